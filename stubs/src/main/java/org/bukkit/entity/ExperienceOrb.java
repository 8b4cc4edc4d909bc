// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.entity.ExperienceOrb.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
    int getExperience();
    void setExperience(int value);
}
