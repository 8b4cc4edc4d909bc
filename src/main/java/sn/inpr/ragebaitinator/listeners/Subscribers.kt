/*
 * Declares one single-method interface per event type that the dispatchers route. A command opts
 * into an event by implementing the matching interface, and it may implement any number of them,
 * since dispatch picks commands by an is-test on each interface. Each interface here is paired
 * with exactly one call site in EventDispatcher or PacketDispatcher, so adding an event needs both
 * an interface and a handler there. Player quits have no interface; they only drive toggle removal
 * and menu cleanup.
 */
package sn.inpr.ragebaitinator.listeners

import com.github.retrooper.packetevents.event.PacketReceiveEvent
import com.github.retrooper.packetevents.event.PacketSendEvent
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
import org.bukkit.event.player.PlayerRespawnEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.event.player.PlayerToggleSneakEvent

// A command implementing one of these receives that event from EventDispatcher or PacketDispatcher,
// cancelled ones included.

interface AreaEffectCloudApplySubscriber { fun onAreaEffectCloudApply(event: AreaEffectCloudApplyEvent) }
/**
 * Usually called off the main server thread, since Bukkit fires this event asynchronously for
 * player chat.
 */
interface AsyncPlayerChatSubscriber { fun onAsyncPlayerChat(event: AsyncPlayerChatEvent) }
interface BlockBreakSubscriber { fun onBlockBreak(event: BlockBreakEvent) }
interface BlockPlaceSubscriber { fun onBlockPlace(event: BlockPlaceEvent) }
interface EntityChangeBlockSubscriber { fun onEntityChangeBlock(event: EntityChangeBlockEvent) }
/**
 * May also be handed damage-by-entity events where the server delivers that subtype to this
 * handler.
 */
interface EntityDamageSubscriber { fun onEntityDamage(event: EntityDamageEvent) }
/**
 * Only hits with an entity as the damager arrive here.
 */
interface EntityDamageByEntitySubscriber { fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) }
interface EntityDeathSubscriber { fun onEntityDeath(event: EntityDeathEvent) }
interface EntityExplodeSubscriber { fun onEntityExplode(event: EntityExplodeEvent) }
interface EntityPickupItemSubscriber { fun onEntityPickupItem(event: EntityPickupItemEvent) }
interface EntityRegainHealthSubscriber { fun onEntityRegainHealth(event: EntityRegainHealthEvent) }
interface EntityResurrectSubscriber { fun onEntityResurrect(event: EntityResurrectEvent) }
interface EntityShootBowSubscriber { fun onEntityShootBow(event: EntityShootBowEvent) }
interface EntityToggleGlideSubscriber { fun onEntityToggleGlide(event: EntityToggleGlideEvent) }
interface FurnaceStartSmeltSubscriber { fun onFurnaceStartSmelt(event: FurnaceStartSmeltEvent) }
/**
 * Runs before GuiHandler.click, so clicks inside the plugin's own menus arrive here too.
 */
interface InventoryClickSubscriber { fun onInventoryClick(event: InventoryClickEvent) }
/**
 * Runs before GuiHandler.close for the same inventory close.
 */
interface InventoryCloseSubscriber { fun onInventoryClose(event: InventoryCloseEvent) }
/**
 * Runs before GuiHandler.drag.
 */
interface InventoryDragSubscriber { fun onInventoryDrag(event: InventoryDragEvent) }
/**
 * Unlike clicks, drags and closes, opening an inventory has no GUI step after the subscribers.
 */
interface InventoryOpenSubscriber { fun onInventoryOpen(event: InventoryOpenEvent) }
/**
 * Called from PacketDispatcher for each packet PacketEvents reports as received.
 */
interface PacketEventReceiveSubscriber { fun onPacketReceive(event: PacketReceiveEvent) }
/**
 * Packets sent with RbPlayer.sendPacketSilently skip the packet listeners, so they do not arrive
 * here.
 */
interface PacketEventSendSubscriber { fun onPacketSend(event: PacketSendEvent) }
interface PlayerBedEnterSubscriber { fun onPlayerBedEnter(event: PlayerBedEnterEvent) }
interface PlayerBucketEmptySubscriber { fun onPlayerBucketEmpty(event: PlayerBucketEmptyEvent) }
interface PlayerBucketFillSubscriber { fun onPlayerBucketFill(event: PlayerBucketFillEvent) }
interface PlayerCommandPreprocessSubscriber { fun onPlayerCommandPreprocess(event: PlayerCommandPreprocessEvent) }
/**
 * When this runs, toggles with the DEATH attribute still hold the dying player; they drop the
 * player afterwards.
 */
interface PlayerDeathSubscriber { fun onPlayerDeath(event: PlayerDeathEvent) }
interface PlayerDropItemSubscriber { fun onPlayerDropItem(event: PlayerDropItemEvent) }
interface PlayerExpChangeSubscriber { fun onPlayerExpChange(event: PlayerExpChangeEvent) }
interface PlayerFishSubscriber { fun onPlayerFish(event: PlayerFishEvent) }
interface PlayerInteractSubscriber { fun onPlayerInteract(event: PlayerInteractEvent) }
interface PlayerItemConsumeSubscriber { fun onPlayerItemConsume(event: PlayerItemConsumeEvent) }
interface PlayerItemDamageSubscriber { fun onPlayerItemDamage(event: PlayerItemDamageEvent) }
interface PlayerItemHeldSubscriber { fun onPlayerItemHeld(event: PlayerItemHeldEvent) }
/**
 * Receives ordinary moves and, through a separate handler, teleports too, so the event may be a
 * PlayerTeleportEvent.
 */
interface PlayerMoveSubscriber { fun onPlayerMove(event: PlayerMoveEvent) }
interface PlayerRespawnSubscriber { fun onPlayerRespawn(event: PlayerRespawnEvent) }
interface PlayerSwapHandItemsSubscriber { fun onPlayerSwapHandItems(event: PlayerSwapHandItemsEvent) }
interface PlayerToggleSneakSubscriber { fun onPlayerToggleSneak(event: PlayerToggleSneakEvent) }
/**
 * The only route for potion splashes; they never arrive at ProjectileHitSubscriber.
 */
interface PotionSplashSubscriber { fun onPotionSplash(event: PotionSplashEvent) }
/**
 * Receives projectile hits other than potion splashes.
 */
interface ProjectileHitSubscriber { fun onProjectileHit(event: ProjectileHitEvent) }
/**
 * Called when a projectile is launched.
 */
interface ProjectileLaunchSubscriber { fun onProjectileLaunch(event: ProjectileLaunchEvent) }
