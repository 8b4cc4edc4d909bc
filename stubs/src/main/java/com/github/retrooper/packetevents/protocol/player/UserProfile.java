// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A game profile: id, name and properties (the skin). */
public final class UserProfile {
    private final UUID uuid;
    private final String name;
    private List<TextureProperty> textureProperties;

    public UserProfile(UUID uuid, String name, List<TextureProperty> textureProperties) {
        this.uuid = uuid;
        this.name = name;
        this.textureProperties = new ArrayList<>(textureProperties);
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public List<TextureProperty> getTextureProperties() {
        return textureProperties;
    }

    public void setTextureProperties(List<TextureProperty> textureProperties) {
        this.textureProperties = textureProperties;
    }

    /** A separate profile with the same values. */
    public UserProfile copy() {
        return new UserProfile(uuid, name, textureProperties);
    }
}
