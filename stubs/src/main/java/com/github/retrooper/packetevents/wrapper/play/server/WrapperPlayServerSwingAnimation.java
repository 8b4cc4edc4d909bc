// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.component.builtin.item.ItemSwingAnimation;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.InteractionHand;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;

public class WrapperPlayServerSwingAnimation extends PacketWrapper<WrapperPlayServerSwingAnimation> {
    private int entityId;
    private InteractionHand hand;
    private ItemSwingAnimation animation;

    public WrapperPlayServerSwingAnimation(int entityId, InteractionHand hand, ItemSwingAnimation animation) {
        super(PacketType.Play.Server.SWING_ANIMATION);
        this.entityId = entityId;
        this.hand = hand;
        this.animation = animation;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerSwingAnimation(PacketSendEvent event) {
        // PacketEvents decodes the packet's bytes into this wrapper's own fields; this stub
        // decodes nothing and reads the event's wrapper object instead.
        super(event, WrapperPlayServerSwingAnimation.class);
    }

    public int getEntityId() {
        return of.entityId;
    }

    @Override
    public String toString() {
        return "id=" + of.entityId + " " + of.hand.name().toLowerCase() + " " + of.animation;
    }
}
