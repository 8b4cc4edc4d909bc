// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.player;

import java.util.UUID;

/** One player's connection: who it is and its Netty channel. */
public class User {
    private final Object channel;
    private final UserProfile profile;
    private final int entityId;

    public User(Object channel, UserProfile profile, int entityId) {
        this.channel = channel;
        this.profile = profile;
        this.entityId = entityId;
    }

    public UUID getUUID() {
        return profile.getUUID();
    }

    public String getName() {
        return profile.getName();
    }

    public int getEntityId() {
        return entityId;
    }

    public UserProfile getProfile() {
        return profile;
    }

    /** An io.netty.channel.Channel. */
    public Object getChannel() {
        return channel;
    }
}
