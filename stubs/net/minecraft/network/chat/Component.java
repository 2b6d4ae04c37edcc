// Stand-in for Minecraft's Component, which cannot be had here: plain text alone.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
