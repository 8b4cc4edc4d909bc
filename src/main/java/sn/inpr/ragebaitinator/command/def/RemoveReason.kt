package sn.inpr.ragebaitinator.command.def

/**
 * Why a player left a toggle troll.
 */
enum class RemoveReason { DONE, TOGGLED, CLEARED, FAILED, INCOMPATIBLE, LOGOUT, DEATH }
