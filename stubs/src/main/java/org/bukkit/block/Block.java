// Bukkit stand-in.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private final Material type;
    private final int y;

    /**
     * Has no world or x and z, unlike Bukkit's Block.
     */
    public Block(Material type, int y) { this.type = type; this.y = y; }

    public Material getType() { return type; }
    public int getY() { return y; }
}
