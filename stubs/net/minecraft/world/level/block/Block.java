// Stand-in for Minecraft's Block, which cannot be had here.
package net.minecraft.world.level.block;

public class Block {
}
