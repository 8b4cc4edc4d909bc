// A stand-in for the Minecraft server: the Bukkit API type org.bukkit.attribute.AttributeInstance.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
}
