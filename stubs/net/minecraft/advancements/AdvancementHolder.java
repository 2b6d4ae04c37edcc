// Stand-in for Minecraft's AdvancementHolder, which cannot be had here: the id alone.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {
}
