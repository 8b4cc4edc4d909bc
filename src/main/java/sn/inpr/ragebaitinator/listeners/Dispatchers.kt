/*
 * Routes server events and packets to the plugin's commands. Each Bukkit handler in
 * EventDispatcher and each packet callback in PacketDispatcher calls dispatch with one subscriber
 * interface. Dispatch then walks the registered commands and calls that interface's method on each
 * command that implements it. A few handlers do shared work after the commands have run: clicks,
 * drags and closes go on to GuiHandler, and deaths and quits remove the player, through drop, from
 * toggle trolls marked with the matching attribute.
 */
package sn.inpr.ragebaitinator.listeners

import com.github.retrooper.packetevents.event.PacketListener
import com.github.retrooper.packetevents.event.PacketReceiveEvent
import com.github.retrooper.packetevents.event.PacketSendEvent
import java.util.logging.Level
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.entity.AreaEffectCloudApplyEvent
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.entity.EntityPickupItemEvent
import org.bukkit.event.entity.EntityRegainHealthEvent
import org.bukkit.event.entity.EntityResurrectEvent
import org.bukkit.event.entity.EntityShootBowEvent
import org.bukkit.event.entity.EntityToggleGlideEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.entity.PotionSplashEvent
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.entity.ProjectileLaunchEvent
import org.bukkit.event.inventory.FurnaceStartSmeltEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryDragEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bukkit.event.player.PlayerBedEnterEvent
import org.bukkit.event.player.PlayerBucketEmptyEvent
import org.bukkit.event.player.PlayerBucketFillEvent
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.event.player.PlayerFishEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerItemConsumeEvent
import org.bukkit.event.player.PlayerItemDamageEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.event.player.PlayerRespawnEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.event.player.PlayerTeleportEvent
import org.bukkit.event.player.PlayerToggleSneakEvent
import sn.inpr.ragebaitinator.Main
import sn.inpr.ragebaitinator.command.CommandManager
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo.Attribute
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.gui.GuiHandler

/**
 * Hands [event] to every registered command that is an [S]; one failing command does not keep
 * the event from the others.
 */
inline fun <reified S> dispatch(event: Any, call: (S) -> Unit) {
    // S is reified, so the is-test checks the real interface at runtime. A command that implements
    // several subscriber interfaces is reached once per matching handler, and commands are visited
    // in the order the commands map yields its values.
    for (command in CommandManager.commands.values) if (command is S) try {
        // This runs on whatever thread fired the event, so for AsyncPlayerChatEvent and for packet
        // events the subscriber is usually not on the main server thread.
        call(command)
    } catch (e: Exception) {
        // Only Exception is caught, so an Error still escapes. The log names the failing command
        // and the event class and keeps the stack trace, and the loop goes on to the next command.
        Main.instance().logger.log(Level.SEVERE, "${command.info.name} failed on ${event.javaClass.simpleName}", e)
    }
}

/**
 * Removes the player from every toggle that carries [attribute].
 */
private fun drop(player: org.bukkit.entity.Player, attribute: Attribute, reason: RemoveReason) =
    CommandManager.commands.values.filterIsInstance<BaseToggleTroll>()
        .filter { attribute in it.info.attributes }
        .forEach { Main.guard("removing ${player.name} from ${it.info.name}") { it.removePlayer(player, reason) } }

/**
 * The plugin's one Bukkit listener: one handler per subscribed event type. Handlers take
 * cancelled events too. Teleports and potion splashes have their own handler lists in Bukkit, so
 * they get their own handlers here, and the move and hit handlers skip them where a server
 * hands them a subtype.
 */
object EventDispatcher : Listener {
    @EventHandler fun on(event: AreaEffectCloudApplyEvent) { dispatch<AreaEffectCloudApplySubscriber>(event) { it.onAreaEffectCloudApply(event) } }
    @EventHandler fun on(event: AsyncPlayerChatEvent) { dispatch<AsyncPlayerChatSubscriber>(event) { it.onAsyncPlayerChat(event) } }
    @EventHandler fun on(event: BlockBreakEvent) { dispatch<BlockBreakSubscriber>(event) { it.onBlockBreak(event) } }
    @EventHandler fun on(event: BlockPlaceEvent) { dispatch<BlockPlaceSubscriber>(event) { it.onBlockPlace(event) } }
    @EventHandler fun on(event: EntityChangeBlockEvent) { dispatch<EntityChangeBlockSubscriber>(event) { it.onEntityChangeBlock(event) } }
    /**
     * No subtype is filtered here, so where a server hands this handler an
     * EntityDamageByEntityEvent, EntityDamageSubscriber sees that hit as well as
     * EntityDamageByEntitySubscriber.
     */
    @EventHandler fun on(event: EntityDamageEvent) { dispatch<EntityDamageSubscriber>(event) { it.onEntityDamage(event) } }
    @EventHandler fun on(event: EntityDamageByEntityEvent) { dispatch<EntityDamageByEntitySubscriber>(event) { it.onEntityDamageByEntity(event) } }
    @EventHandler fun on(event: EntityDeathEvent) { dispatch<EntityDeathSubscriber>(event) { it.onEntityDeath(event) } }
    @EventHandler fun on(event: EntityExplodeEvent) { dispatch<EntityExplodeSubscriber>(event) { it.onEntityExplode(event) } }
    @EventHandler fun on(event: EntityPickupItemEvent) { dispatch<EntityPickupItemSubscriber>(event) { it.onEntityPickupItem(event) } }
    @EventHandler fun on(event: EntityRegainHealthEvent) { dispatch<EntityRegainHealthSubscriber>(event) { it.onEntityRegainHealth(event) } }
    @EventHandler fun on(event: EntityResurrectEvent) { dispatch<EntityResurrectSubscriber>(event) { it.onEntityResurrect(event) } }
    @EventHandler fun on(event: EntityShootBowEvent) { dispatch<EntityShootBowSubscriber>(event) { it.onEntityShootBow(event) } }
    @EventHandler fun on(event: EntityToggleGlideEvent) { dispatch<EntityToggleGlideSubscriber>(event) { it.onEntityToggleGlide(event) } }
    @EventHandler fun on(event: FurnaceStartSmeltEvent) { dispatch<FurnaceStartSmeltSubscriber>(event) { it.onFurnaceStartSmelt(event) } }
    /**
     * Subscribers run before GuiHandler, so a command sees a menu click before the menu's own
     * handling. Because dispatch catches command exceptions, a throwing command cannot keep the
     * click from reaching GuiHandler.
     */
    @EventHandler fun on(event: InventoryClickEvent) { dispatch<InventoryClickSubscriber>(event) { it.onInventoryClick(event) }; GuiHandler.click(event) }
    /**
     * Same order as clicks: subscribers first, then GuiHandler.close.
     */
    @EventHandler fun on(event: InventoryCloseEvent) { dispatch<InventoryCloseSubscriber>(event) { it.onInventoryClose(event) }; GuiHandler.close(event) }
    /**
     * Drags follow the same order as clicks, with GuiHandler.drag last.
     */
    @EventHandler fun on(event: InventoryDragEvent) { dispatch<InventoryDragSubscriber>(event) { it.onInventoryDrag(event) }; GuiHandler.drag(event) }
    @EventHandler fun on(event: InventoryOpenEvent) { dispatch<InventoryOpenSubscriber>(event) { it.onInventoryOpen(event) } }
    @EventHandler fun on(event: PlayerBedEnterEvent) { dispatch<PlayerBedEnterSubscriber>(event) { it.onPlayerBedEnter(event) } }
    @EventHandler fun on(event: PlayerBucketEmptyEvent) { dispatch<PlayerBucketEmptySubscriber>(event) { it.onPlayerBucketEmpty(event) } }
    @EventHandler fun on(event: PlayerBucketFillEvent) { dispatch<PlayerBucketFillSubscriber>(event) { it.onPlayerBucketFill(event) } }
    @EventHandler fun on(event: PlayerCommandPreprocessEvent) { dispatch<PlayerCommandPreprocessSubscriber>(event) { it.onPlayerCommandPreprocess(event) } }
    /**
     * Removal happens after the death subscribers, so a toggle with the DEATH attribute still
     * holds the player while its own death handler runs.
     */
    @EventHandler fun on(event: PlayerDeathEvent) { dispatch<PlayerDeathSubscriber>(event) { it.onPlayerDeath(event) }; drop(event.entity, Attribute.DEATH, RemoveReason.DEATH) }
    @EventHandler fun on(event: PlayerDropItemEvent) { dispatch<PlayerDropItemSubscriber>(event) { it.onPlayerDropItem(event) } }
    @EventHandler fun on(event: PlayerExpChangeEvent) { dispatch<PlayerExpChangeSubscriber>(event) { it.onPlayerExpChange(event) } }
    @EventHandler fun on(event: PlayerFishEvent) { dispatch<PlayerFishSubscriber>(event) { it.onPlayerFish(event) } }
    @EventHandler fun on(event: PlayerInteractEvent) { dispatch<PlayerInteractSubscriber>(event) { it.onPlayerInteract(event) } }
    @EventHandler fun on(event: PlayerItemConsumeEvent) { dispatch<PlayerItemConsumeSubscriber>(event) { it.onPlayerItemConsume(event) } }
    @EventHandler fun on(event: PlayerItemDamageEvent) { dispatch<PlayerItemDamageSubscriber>(event) { it.onPlayerItemDamage(event) } }
    @EventHandler fun on(event: PlayerItemHeldEvent) { dispatch<PlayerItemHeldSubscriber>(event) { it.onPlayerItemHeld(event) } }
    /**
     * Teleports are sent to move subscribers by the PlayerTeleportEvent handler below; without
     * this check, a teleport handed here as a subtype would reach them twice.
     */
    @EventHandler fun on(event: PlayerMoveEvent) { if (event !is PlayerTeleportEvent) dispatch<PlayerMoveSubscriber>(event) { it.onPlayerMove(event) } }
    @EventHandler fun on(event: PlayerRespawnEvent) { dispatch<PlayerRespawnSubscriber>(event) { it.onPlayerRespawn(event) } }
    @EventHandler fun on(event: PlayerSwapHandItemsEvent) { dispatch<PlayerSwapHandItemsSubscriber>(event) { it.onPlayerSwapHandItems(event) } }
    @EventHandler fun on(event: PlayerToggleSneakEvent) { dispatch<PlayerToggleSneakSubscriber>(event) { it.onPlayerToggleSneak(event) } }
    @EventHandler fun on(event: PotionSplashEvent) { dispatch<PotionSplashSubscriber>(event) { it.onPotionSplash(event) } }
    /**
     * Potion splashes go only to PotionSplashSubscriber; this check keeps a splash handed here as
     * a subtype from also reaching ProjectileHitSubscriber.
     */
    @EventHandler fun on(event: ProjectileHitEvent) { if (event !is PotionSplashEvent) dispatch<ProjectileHitSubscriber>(event) { it.onProjectileHit(event) } }
    @EventHandler fun on(event: ProjectileLaunchEvent) { dispatch<ProjectileLaunchSubscriber>(event) { it.onProjectileLaunch(event) } }
    /**
     * A teleport reaches move subscribers as a move. A subscriber that must tell the two apart has
     * to test the event for PlayerTeleportEvent itself.
     */
    @EventHandler fun on(event: PlayerTeleportEvent) { dispatch<PlayerMoveSubscriber>(event) { it.onPlayerMove(event) } }
    /**
     * No subscriber interface exists for quitting. The player leaves toggles with the LOGOUT
     * attribute first, and GuiHandler.quit runs after that.
     */
    @EventHandler fun on(event: PlayerQuitEvent) { drop(event.player, Attribute.LOGOUT, RemoveReason.LOGOUT); GuiHandler.quit(event.player) }
}

/**
 * The plugin's one PacketEvents listener.
 */
object PacketDispatcher : PacketListener {
    /**
     * The expression body returns dispatch's Unit. Since dispatch catches command exceptions, a
     * throwing subscriber is logged and does not propagate back into PacketEvents.
     */
    override fun onPacketReceive(event: PacketReceiveEvent) =
        dispatch<PacketEventReceiveSubscriber>(event) { it.onPacketReceive(event) }

    /**
     * Outgoing packets follow the same path as incoming ones, with PacketEventSendSubscriber.
     */
    override fun onPacketSend(event: PacketSendEvent) = dispatch<PacketEventSendSubscriber>(event) { it.onPacketSend(event) }
}
