package sn.inpr.ragebaitinator.gui

/**
 * A menu redrawn whenever a toggle troll adds or removes a player.
 */
interface TrollToggleSubscriber
