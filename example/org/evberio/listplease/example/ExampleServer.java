/*
 * main keeps a fixed order: the mod is built, then the static registries and this server's
 * advancements are filled from the file at args[0], and only then are commands registered. Because
 * of that order, every command typed on standard input sees the full content.
 */
package org.evberio.listplease.example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.evberio.listplease.Listplease;

/**
 * Does the host's part: loads the mod, fills the registries and advancements from a content file
 * (one entry a line: item|block|advancement id [tag id...]) and runs the commands typed on
 * standard input as the server console.
 */
public final class ExampleServer {
    public static void main(String[] args) throws IOException {
        new Listplease(BusBuilder.builder().build());
        MinecraftServer server = new MinecraftServer();
        // Lines are trimmed and split on whitespace runs. A blank line or an unknown first word
        // matches no case and is skipped, while a kind given without an id throws and ends main.
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "item" -> add(BuiltInRegistries.ITEM, new Item(), words);
                case "block" -> add(BuiltInRegistries.BLOCK, new Block(), words);
                case "advancement" -> server.getAdvancements().add(new AdvancementHolder(ResourceLocation.parse(words[1])));
            }
        }

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // Level 4 passes any hasPermission check up to 4; each reply is printed as plain text.
        CommandSourceStack console = new CommandSourceStack(message -> System.out.println(message.getString()), 4, server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                // A leading slash is dropped, so "/listplease items" and "listplease items" run
                // alike.
                dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, console);
            } catch (CommandSyntaxException exception) {
                // A syntax error, such as an unknown command, is printed and reading goes on.
                System.out.println(exception.getMessage());
            }
        }
    }

    /**
     * Tags are created in the registry's own key, so "block testmod:ash_log testmod:logs"
     * registers the block and puts it in block tag testmod:logs.
     */
    private static <T> void add(Registry<T> registry, T value, String[] words) {
        Registry.register(registry, ResourceLocation.parse(words[1]), value);
        for (int i = 2; i < words.length; i++) {
            registry.addToTag(TagKey.create(registry.key(), ResourceLocation.parse(words[i])), value);
        }
    }
}
