/*
 * Drives the listplease commands end to end. startServer runs once for the class: it builds the
 * mod, fills the global item and block registries, their tags and the server's advancements, then
 * posts RegisterCommandsEvent to fill the shared DISPATCHER. Each test runs command strings
 * through run, whose source appends every reply to that instance's messages list; JUnit makes a
 * new instance per test, so the list starts empty. Assertions check both the count a command
 * returns and the exact lines it sends.
 */
package org.evberio.listplease;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.evberio.listplease.commands.ListPleaseCommand;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListpleaseCommandsTest {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    /**
     * Sorted as strings, so the order is gear_0, gear_1, gear_10 … gear_19, gear_2, gear_20 …
     * gear_24, gear_3 … gear_9, and the first 20 end at gear_4; the tests expect the command to
     * list ids in this order.
     */
    private static final List<String> GEARS = IntStream.range(0, 25).mapToObj(i -> "testmod:gear_" + i).sorted().toList();

    @TempDir
    static Path gameDir;

    private final List<String> messages = new ArrayList<>();

    @BeforeAll
    static void startServer() {
        FMLPaths.loadAbsolutePaths(gameDir);
        new Listplease(BusBuilder.builder().build());
        GEARS.forEach(id -> item(id));
        item("testmod:sword_mold");
        // Both swords go in minecraft:swords, since a tag id without a namespace gets minecraft.
        // sword_mold is untagged and iron_sword is in the minecraft namespace, so "modid:testmod
        // contains:sword #swords" keeps only copper_sword.
        for (String sword : List.of("minecraft:iron_sword", "testmod:copper_sword")) {
            BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("swords")), item(sword));
        }
        for (String log : List.of("minecraft:oak_log", "testmod:ash_log")) {
            BuiltInRegistries.BLOCK.addToTag(TagKey.create(Registries.BLOCK, ResourceLocation.parse("logs")),
                    Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(log), new Block()));
        }
        // Untagged, so a #logs query must leave it out.
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse("minecraft:stone"), new Block());
        for (String advancement : List.of("minecraft:story/root", "testmod:first_gear", "othermod:done")) {
            SERVER.getAdvancements().add(new AdvancementHolder(ResourceLocation.parse(advancement)));
        }
        // DISPATCHER gets its commands only through handlers of this event, posted once all
        // content is in place.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    private static Item item(String id) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), new Item());
    }

    private int run(CommandDispatcher<CommandSourceStack> dispatcher, String command, int permission) throws CommandSyntaxException {
        return dispatcher.execute(command, new CommandSourceStack(message -> messages.add(message.getString()), permission, SERVER));
    }

    private int run(String command) throws CommandSyntaxException {
        // Level 2 suffices; needsPermissionLevelTwo shows that level 0 is refused.
        return run(DISPATCHER, command, 2);
    }

    @Test
    void itemsTakeEveryFilterAndCapTheChatList() throws CommandSyntaxException {
        assertEquals(1, run("listplease items modid:testmod contains:sword #swords"));
        assertEquals(List.of("List Please found 1 items.", "testmod:copper_sword"), messages);

        messages.clear();
        assertEquals(25, run("listplease items modid:testmod contains:gear"));
        // With 25 matches, the 22 lines are the header, 20 ids and the hint. The chat list stops
        // at 20, while the return value still counts all 25.
        assertEquals(22, messages.size());
        assertEquals(GEARS.subList(0, 20), messages.subList(1, 21));
        assertEquals("Showing first 20 entries. Print list for more: /listplease items file", messages.get(21));
    }

    @Test
    void blocksFilterByTagInMinecraftByDefault() throws CommandSyntaxException {
        // oak_log in the result shows that blocks, unlike advancements, keep the minecraft
        // namespace by default.
        assertEquals(2, run("listplease blocks #logs"));
        assertEquals(List.of("List Please found 2 blocks.", "minecraft:oak_log", "testmod:ash_log"), messages);
    }

    @Test
    void advancementsLeaveOutMinecraft() throws CommandSyntaxException {
        assertEquals(2, run("listplease advancements"));
        // minecraft:story/root is dropped, and the other two come back sorted by id.
        assertEquals(List.of("List Please found 2 advancements.", "othermod:done", "testmod:first_gear"), messages);
        assertEquals(0, run("listplease advancements modid:minecraft"));
    }

    @Test
    void fileWritesEveryIdInTheGameDirectory() throws Exception {
        assertEquals(25, run("listplease items file contains:gear"));
        // The file holds all 25 ids in GEARS order, not capped as chat is; the file keyword may
        // come before the filters.
        assertEquals(GEARS, Files.readAllLines(gameDir.resolve("listplease/items.txt")));
    }

    @Test
    void bareCommandAndHelpPrintUsage() throws CommandSyntaxException {
        assertEquals(1, run("listplease"));
        assertEquals(1, run("listplease help"));
        assertEquals(6, messages.size());
        // Bare listplease and help each return 1 and print the same three lines.
        assertEquals(messages.subList(0, 3), messages.subList(3, 6));
        assertEquals("Usage: /listplease <items|blocks|advancements|help> [filters...] [chat|file]", messages.get(0));
    }

    @Test
    void olderCommandListsTheFirstPage() throws CommandSyntaxException {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // register is called straight on a fresh dispatcher, apart from the event. This command
        // pages by 10, so 25 hits make 3 pages, and the first page is GEARS 0 to 9 with a dash
        // prefix.
        ListPleaseCommand.register(dispatcher);
        assertEquals(1, run(dispatcher, "listplease items modid:testmod contains:gear chat", 2));
        assertEquals("§eFound 25 items. Showing first page of 3:", messages.get(0));
        assertEquals(GEARS.subList(0, 10).stream().map(id -> " - " + id).toList(), messages.subList(1, 11));
    }

    @Test
    void needsPermissionLevelTwo() {
        // Level 0 fails the requirement, so the dispatcher throws before the command can send
        // anything.
        assertThrows(CommandSyntaxException.class, () -> run(DISPATCHER, "listplease items", 0));
        assertEquals(List.of(), messages);
    }

    @Test
    void filterErrorsListNothing() throws CommandSyntaxException {
        List<String> commands = List.of("items bogus", "items contains:", "items modid:bad!", "advancements #logs");
        for (String command : commands) {
            assertEquals(0, run("listplease " + command), command);
        }
        // Each bad command returns 0 and sends one error line, in the order run. "bad!" has a
        // character outside a namespace's [a-z0-9_.-], and tag filters are refused for
        // advancements.
        assertEquals(List.of("Unknown filter: bogus", "contains filter cannot be blank.", "Invalid modid filter: modid:bad!",
                "Tag filters are only supported for items and blocks."), messages);
    }
}
