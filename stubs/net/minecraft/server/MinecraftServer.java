// Stand-in for Minecraft's MinecraftServer, which cannot be had here: it holds the advancements.
package net.minecraft.server;

public class MinecraftServer {
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }
}
