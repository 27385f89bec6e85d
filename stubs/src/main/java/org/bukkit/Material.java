// Bukkit stand-in.
package org.bukkit;

/**
 * Only two materials, where Bukkit has hundreds.
 */
public enum Material {
    STONE, TORCH;

    public boolean isSolid() { return this == STONE; }
}
