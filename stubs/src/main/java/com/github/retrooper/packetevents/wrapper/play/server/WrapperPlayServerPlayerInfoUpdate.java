// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.player.UserProfile;
import com.github.retrooper.packetevents.wrapper.PacketWrapper;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** Adds players to (or updates them in) the client's player list; ADD_PLAYER carries each profile with its skin. */
public class WrapperPlayServerPlayerInfoUpdate extends PacketWrapper<WrapperPlayServerPlayerInfoUpdate> {
    public enum Action {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME
    }

    /** One player's entry. */
    public static class PlayerInfo {
        private UserProfile gameProfile;
        private boolean listed;

        /**
         * PacketEvents entries also hold latency, game mode and display name; this stub keeps only
         * the profile and the listed flag, so those update actions carry no values here.
         */
        public PlayerInfo(UserProfile gameProfile, boolean listed) {
            this.gameProfile = gameProfile;
            this.listed = listed;
        }

        public UUID getProfileId() {
            return gameProfile.getUUID();
        }

        public UserProfile getGameProfile() {
            return gameProfile;
        }

        public boolean isListed() {
            return listed;
        }

        @Override
        public String toString() {
            String skin = gameProfile.getTextureProperties().stream()
                    .filter(p -> p.getName().equals("textures")).map(p -> p.getValue()).findFirst().orElse("none");
            return gameProfile.getName() + "(skin " + skin + ")";
        }
    }

    private EnumSet<Action> actions;
    private List<PlayerInfo> entries;

    public WrapperPlayServerPlayerInfoUpdate(EnumSet<Action> actions, List<PlayerInfo> entries) {
        super(PacketType.Play.Server.PLAYER_INFO_UPDATE);
        this.actions = actions;
        this.entries = entries;
    }

    /** A view of the packet the event carries. */
    public WrapperPlayServerPlayerInfoUpdate(PacketSendEvent event) {
        // PacketEvents decodes the event's packet buffer into this wrapper's own fields; this stub
        // instead shares the event's packet object, so setEntries changes it directly.
        super(event, WrapperPlayServerPlayerInfoUpdate.class);
    }

    public EnumSet<Action> getActions() {
        return of.actions;
    }

    public List<PlayerInfo> getEntries() {
        return of.entries;
    }

    public void setEntries(List<PlayerInfo> entries) {
        of.entries = entries;
    }

    @Override
    protected void deepen() {
        actions = EnumSet.copyOf(actions);
        List<PlayerInfo> copied = new ArrayList<>();
        for (PlayerInfo e : entries) copied.add(new PlayerInfo(e.getGameProfile().copy(), e.isListed()));
        entries = copied;
    }

    @Override
    public String toString() {
        return of.actions.stream().map(a -> a.name().toLowerCase()).collect(Collectors.joining(","))
                + " " + of.entries;
    }
}
