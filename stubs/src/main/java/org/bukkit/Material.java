// Stand-in for Bukkit's Material: the stand-in world's blocks and the items the config names.
package org.bukkit;

public enum Material {
    AIR, STONE, BEDROCK, DIAMOND, IRON_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE;

    public boolean isSolid() {
        return this == STONE || this == BEDROCK;
    }
}
