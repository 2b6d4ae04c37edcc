// Stand-in for Minecraft's CommandSource, which cannot be had here: it receives every message that
// a command sends.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component component);
}
