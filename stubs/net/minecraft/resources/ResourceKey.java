// Stand-in for Minecraft's ResourceKey, which cannot be had here: a location in a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
}
