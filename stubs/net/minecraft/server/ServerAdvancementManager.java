// Stand-in for Minecraft's ServerAdvancementManager, which cannot be had here: the game loads
// advancements from data packs, a host here adds them.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;

public class ServerAdvancementManager {
    private final List<AdvancementHolder> advancements = new ArrayList<>();

    public void add(AdvancementHolder advancement) {
        advancements.add(advancement);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements;
    }
}
