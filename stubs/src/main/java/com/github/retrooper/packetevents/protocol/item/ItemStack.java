// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.item;

import com.github.retrooper.packetevents.protocol.item.type.ItemType;
import com.github.retrooper.packetevents.protocol.item.type.ItemTypes;

/** An item stack as packets carry it: kind and amount. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(ItemTypes.AIR, 0);

    /**
     * Only kind and amount are kept, unlike PacketEvents' ItemStack, which also carries NBT or
     * components.
     */
    private final ItemType type;
    private final int amount;

    private ItemStack(ItemType type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return type == ItemTypes.AIR || amount <= 0;
    }

    @Override
    public String toString() {
        if (isEmpty()) return "air";
        return amount == 1 ? type.toString() : amount + " " + type;
    }

    public static final class Builder {
        private ItemType type = ItemTypes.AIR;
        private int amount = 1;

        public Builder type(ItemType type) {
            this.type = type;
            return this;
        }

        public Builder amount(int amount) {
            this.amount = amount;
            return this;
        }

        public ItemStack build() {
            return new ItemStack(type, amount);
        }
    }
}
