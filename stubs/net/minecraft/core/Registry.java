// Stand-in for Minecraft's Registry, which cannot be had here: entries by id, and tags, which the
// game binds from data packs and a host here fills with addToTag.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<T, ResourceLocation> ids = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Minecraft's registry throws on an id already taken; this stub accepts it, and registering
     * one value again only replaces its id.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.ids.put(value, id);
        return value;
    }

    public void addToTag(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, unused -> new HashSet<>()).add(value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return ids.entrySet().stream()
                .map(entry -> Map.entry(new ResourceKey<T>(key.location(), entry.getValue()), entry.getKey()))
                .collect(Collectors.toSet());
    }

    public Set<ResourceLocation> keySet() {
        return new HashSet<>(ids.values());
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public boolean is(TagKey<T> tag) {
                return tags.getOrDefault(tag, Set.of()).contains(value);
            }
        };
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of()).stream().map(this::wrapAsHolder).toList();
    }
}
