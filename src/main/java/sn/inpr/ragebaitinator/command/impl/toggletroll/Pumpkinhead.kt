/*
 * Makes a target see a carved pumpkin in their own helmet slot, and makes others see one on the
 * target's head, purely through outgoing packets. init records the target's entity id in a shared
 * set and pushes the pumpkin at once. From then on, the packet hook rewrites every server packet
 * that would reveal the real helmet, whether it goes to the wearer or to viewers. The click hook
 * keeps the wearer from touching the helmet slot. On removal the id leaves the set and, unless the
 * player logged out, the real helmet is resent so clients drop the pumpkin.
 */
package sn.inpr.ragebaitinator.command.impl.toggletroll

import com.github.retrooper.packetevents.event.PacketSendEvent
import com.github.retrooper.packetevents.protocol.item.ItemStack
import com.github.retrooper.packetevents.protocol.item.type.ItemTypes
import com.github.retrooper.packetevents.protocol.packettype.PacketType
import com.github.retrooper.packetevents.protocol.player.Equipment
import com.github.retrooper.packetevents.protocol.player.EquipmentSlot
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityEquipment
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetPlayerInventory
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSetSlot
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerWindowItems

import io.github.retrooper.packetevents.util.SpigotConversionUtil

import java.util.concurrent.ConcurrentHashMap

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryType

import sn.inpr.ragebaitinator.command.def.Args
import sn.inpr.ragebaitinator.command.def.BaseToggleTroll
import sn.inpr.ragebaitinator.command.def.CommandInfo
import sn.inpr.ragebaitinator.command.def.RemoveReason
import sn.inpr.ragebaitinator.listeners.InventoryClickSubscriber
import sn.inpr.ragebaitinator.listeners.PacketEventSendSubscriber
import sn.inpr.ragebaitinator.type.Placeholders
import sn.inpr.ragebaitinator.type.RbPlayer
import sn.inpr.ragebaitinator.type.sendPacket

@CommandInfo(
    name = "pumpkinhead",
    description = "Can't see a thing. Puts a (client-side) pumpkin on a player's head.",
    category = CommandInfo.Category.ILLUSIONS,
    icon = Material.CARVED_PUMPKIN,
    attributes = [CommandInfo.Attribute.LOGOUT, CommandInfo.Attribute.DEATH]
)
class Pumpkinhead : BaseToggleTroll(), PacketEventSendSubscriber, InventoryClickSubscriber {

    private companion object {
        // Helmet slot in the player's own inventory window (window id 0)
        const val HELMET_MENU_SLOT = 5
        // Helmet slot as indexed by the player inventory
        const val HELMET_INVENTORY_SLOT = 39
    }

    /**
     * Entity ids of current wearers. It is read by the packet hook and written by the command and
     * removal paths, so it is a concurrent set.
     */
    private val wearers = ConcurrentHashMap.newKeySet<Int>()

    /**
     * Builds a fresh stack on every call, so rewritten packets never share one item object.
     */
    private fun pumpkin(): ItemStack = ItemStack.builder()
        .type(ItemTypes.CARVED_PUMPKIN)
        .amount(1)
        .build()

    override fun init(sender: CommandSender, target: RbPlayer, args: Args): Placeholders {
        // The id is added before show, so any inventory packet sent in between is already
        // rewritten.
        wearers.add(target.entityId)
        show(target, pumpkin())
        return placeholdersOr(
            "init",
            "%prefix% %c1%%player% %c2%now has a pumpkin on their head",
            target
        )
    }

    /**
     * Only returns the message; the set and the helmet are reset in onRemovePlayer.
     */
    override fun deinit(sender: CommandSender, target: RbPlayer): Placeholders {
        return placeholdersOr(
            "deinit",
            "%prefix% %c1%%player% %c2%has taken the pumpkin off",
            target
        )
    }

    override fun onRemovePlayer(player: RbPlayer, reason: RemoveReason) {
        wearers.remove(player.entityId)
        // After a logout there is no client left to correct. Otherwise the real helmet, or air
        // when the slot is empty, replaces the pumpkin.
        if (!player.isOnline || reason === RemoveReason.LOGOUT) return
        val helmet = player.helmet ?: org.bukkit.inventory.ItemStack(Material.AIR)
        val stack = SpigotConversionUtil.fromBukkitItemStack(helmet)
        show(player, stack)
    }

    /**
     * Tells the wearer that inventory slot 39 holds the given stack and sends viewers a matching
     * equipment entry, without changing the server-side inventory.
     */
    private fun show(player: RbPlayer, helmet: ItemStack) {
        player.sendPacket(WrapperPlayServerSetPlayerInventory(HELMET_INVENTORY_SLOT, helmet))
        val equipment = WrapperPlayServerEntityEquipment(
            player.entityId,
            listOf(Equipment(EquipmentSlot.HELMET, helmet))
        )
        player.viewers(false).sendPacket(equipment)
    }

    override fun onPacketSend(event: PacketSendEvent) {
        // Cheap exit when nobody wears a pumpkin, before any packet is wrapped.
        if (wearers.isEmpty()) return
        val type = event.packetType
        if (type === PacketType.Play.Server.SET_PLAYER_INVENTORY) {
            if (!wearers.contains(event.user.entityId)) return
            val wrapper = WrapperPlayServerSetPlayerInventory(event)
            // Only slot 39 is replaced; other slots sent with this packet type pass through
            // unchanged.
            if (wrapper.slot != HELMET_INVENTORY_SLOT) return
            wrapper.stack = pumpkin()
        } else if (type === PacketType.Play.Server.SET_SLOT) {
            if (!wearers.contains(event.user.entityId)) return
            val wrapper = WrapperPlayServerSetSlot(event)
            // Window 0 is the player's own inventory, where the helmet sits at menu slot 5; other
            // open windows lay out their slots differently.
            if (wrapper.windowId != 0) return
            if (wrapper.slot != HELMET_MENU_SLOT) return
            wrapper.item = pumpkin()
        } else if (type === PacketType.Play.Server.WINDOW_ITEMS) {
            if (!wearers.contains(event.user.entityId)) return
            val wrapper = WrapperPlayServerWindowItems(event)
            if (wrapper.windowId != 0) return
            // Guards the index write below: a list of 5 or fewer items has no index 5.
            if (wrapper.items.size <= HELMET_MENU_SLOT) return
            wrapper.items = wrapper.items.toMutableList().also {
                it[HELMET_MENU_SLOT] = pumpkin()
            }
        } else if (type === PacketType.Play.Server.ENTITY_EQUIPMENT) {
            // Here the check uses the entity the packet describes, not the receiving user, so both
            // viewers and the wearer get the pumpkin.
            val wrapper = WrapperPlayServerEntityEquipment(event)
            if (!wearers.contains(wrapper.entityId)) return
            // Drops any real helmet entry and appends the pumpkin, so even a packet that only
            // changes, say, a chestplate also gains a helmet entry.
            wrapper.equipment = wrapper.equipment
                .filter { it.slot !== EquipmentSlot.HELMET } +
                    Equipment(EquipmentSlot.HELMET, pumpkin())
        }
    }

    override fun onInventoryClick(event: InventoryClickEvent) {
        val player = event.whoClicked as? Player ?: return
        // The condition matches only clicks on armor slot 39 of the wearer's own inventory; clicks
        // anywhere else are not matched.
        cancelIf(
            event,
            wearers.contains(player.entityId)
                    && event.clickedInventory == player.inventory
                    && event.slotType === InventoryType.SlotType.ARMOR
                    && event.slot == HELMET_INVENTORY_SLOT
        )
    }
}
