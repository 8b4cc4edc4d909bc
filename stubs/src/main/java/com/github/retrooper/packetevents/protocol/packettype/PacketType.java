// A small working replacement for PacketEvents, written for the stand-in server: only what the plug-in calls.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    private PacketType() {
    }

    public static final class Play {
        private Play() {
        }

        /** Server to client. */
        public enum Server implements PacketTypeCommon {
            SPAWN_ENTITY, SPAWN_PLAYER, SPAWN_POSITION, PLAYER_INFO_UPDATE, PLAYER_INFO_REMOVE,
            PLAYER_ABILITIES, PLAYER_ROTATION, ENTITY_METADATA, ENTITY_EQUIPMENT, ENTITY_VELOCITY,
            ENTITY_ANIMATION, SWING_ANIMATION, ENTITY_STATUS, ENTITY_ROTATION, ENTITY_HEAD_LOOK,
            DESTROY_ENTITIES, SET_PLAYER_INVENTORY, SET_SLOT, WINDOW_ITEMS, RESPAWN, CHANGE_GAME_STATE,
            DAMAGE_EVENT, UPDATE_HEALTH, BLOCK_BREAK_ANIMATION;

            @Override
            public String getName() {
                return name();
            }
        }

        /** Client to server. */
        public enum Client implements PacketTypeCommon {
            CLIENT_STATUS;

            @Override
            public String getName() {
                return name();
            }
        }
    }
}
