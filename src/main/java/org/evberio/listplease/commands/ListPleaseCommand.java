/*
 * Registers a /listplease command that lists item or block registry ids, or loaded advancement
 * ids, narrowed by filter tokens, and either prints them in chat or writes them to a text file.
 * Each list subcommand passes its whole trailing text to runList, which splits it into tokens and
 * removes an optional output-mode word. The remaining tokens go to getEntries or getAdvancements,
 * which read modid:, # and contains: tokens and return a sorted list. handleOutput then reports
 * that list. Nothing is kept between calls; all sets and lists are built fresh for each
 * invocation.
 */
package org.evberio.listplease.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ListPleaseCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the greedy filter argument nodes carry executes, so each list subcommand needs some
        // text after it. The greedy string takes the rest of the line, spaces included, and
        // runList does the tokenizing.
        dispatcher.register(Commands.literal("listplease")
                .then(Commands.literal("help")
                        .executes(ctx -> showHelp(ctx.getSource())))
                .then(Commands.literal("items")
                        .then(Commands.argument("filter", StringArgumentType.greedyString())
                                .executes(ctx -> runList(ctx.getSource(), "items", StringArgumentType.getString(ctx, "filter")))
                        )
                )
                .then(Commands.literal("blocks")
                        .then(Commands.argument("filter", StringArgumentType.greedyString())
                                .executes(ctx -> runList(ctx.getSource(), "blocks", StringArgumentType.getString(ctx, "filter")))
                        )
                )
                .then(Commands.literal("advancements")
                        .then(Commands.argument("filter", StringArgumentType.greedyString())
                                .executes(ctx -> runList(ctx.getSource(), "advancements", StringArgumentType.getString(ctx, "filter")))
                        )
                )
        );
    }

    /**
     * Sends each line as a separate chat message and returns 1, Brigadier's success count.
     */
    private static int showHelp(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("§eListPlease Help:"), false);
        source.sendSuccess(() -> Component.literal("/listplease items <filters...> [chat|file]"), false);
        source.sendSuccess(() -> Component.literal("/listplease blocks <filters...> [chat|file]"), false);
        source.sendSuccess(() -> Component.literal("/listplease advancements <filters...> [chat|file]"), false);
        source.sendSuccess(() -> Component.literal("Filters (all optional): modid:<id>, #tag, contains:<word>"), false);
        return 1;
    }

    /**
     * Example: "modid:create contains:gear FILE" splits into three tokens. The last one lowercases
     * to "file", so the mode becomes file and two filter tokens remain. Input that is only "file"
     * leaves no filters, which means everything is listed. Tokens that match no known prefix are
     * ignored later. An unknown type yields an empty list, which handleOutput reports as a
     * failure.
     */
    private static int runList(CommandSourceStack source, String type, String rawInput) {
        String[] parts = rawInput.split("\\s+");
        String outputMode = "chat";
        List<String> filters = new ArrayList<>(Arrays.asList(parts));

        // A trailing "chat" or "file" token selects the output mode and is not a filter
        if (!filters.isEmpty()) {
            // Lowercasing lets "CHAT" or "File" select a mode, and the stored mode is always
            // lowercase.
            String last = filters.get(filters.size() - 1).toLowerCase(Locale.ROOT);
            if (last.equals("file") || last.equals("chat")) {
                outputMode = last;
                filters.remove(filters.size() - 1);
            }
        }

        List<String> results;
        switch (type) {
            case "advancements" -> results = getAdvancements(source, filters);
            case "items", "blocks" -> results = getEntries(type, filters);
            default -> results = List.of();
        }

        return handleOutput(source, results, outputMode, type, filters);
    }

    private static List<String> getEntries(String type, List<String> filters) {
        Set<String> results = new HashSet<>();
        // The "modid:" prefix is matched case-sensitively but its value is lowercased; 6 and 9 are
        // the lengths of the two prefixes. "contains:" is matched in any case.
        Set<String> modids = filters.stream().filter(s -> s.startsWith("modid:")).map(s -> s.substring(6).toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        List<String> tagFilters = filters.stream().filter(s -> s.startsWith("#")).toList();
        List<String> containsFilters = filters.stream()
                .filter(s -> s.toLowerCase(Locale.ROOT).startsWith("contains:"))
                .map(s -> s.substring(9).toLowerCase(Locale.ROOT)).toList();

        if (type.equals("items")) {
            if (!tagFilters.isEmpty()) {
                // Entries must belong to every given tag
                Set<ResourceLocation> intersection = null;
                for (String tagStr : tagFilters) {
                    // The text after '#' is parsed as an id, so "#logs" with no namespace resolves
                    // to minecraft:logs.
                    TagKey<Item> tagKey = TagKey.create(BuiltInRegistries.ITEM.key(), ResourceLocation.parse(tagStr.substring(1)));
                    // getTagOrEmpty gives an empty set for an unknown tag, so one unknown tag
                    // empties the whole intersection.
                    Set<ResourceLocation> tagItems = StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tagKey).spliterator(), false)
                            .map(h -> BuiltInRegistries.ITEM.getKey(h.value())).filter(Objects::nonNull).collect(Collectors.toSet());
                    // The first tag seeds the set and later tags shrink it in place. That set was
                    // collected just above, so retainAll never touches registry data. Example:
                    // #minecraft:logs together with #minecraft:planks shares no entries, giving an
                    // empty result.
                    if (intersection == null) intersection = tagItems;
                    else intersection.retainAll(tagItems);
                }
                // The null check only guards the type; with at least one tag filter the loop
                // always assigns intersection. Entries that survive the tags still have to pass
                // the modid and contains filters.
                if (intersection != null) for (ResourceLocation rl : intersection)
                    if ((modids.isEmpty() || modids.contains(rl.getNamespace())) && matchesContains(rl, containsFilters)) results.add(rl.toString());
            } else {
                // With no tag filter the whole item registry is scanned, so an empty filter list
                // returns every item id.
                for (ResourceLocation rl : BuiltInRegistries.ITEM.keySet())
                    if ((modids.isEmpty() || modids.contains(rl.getNamespace())) && matchesContains(rl, containsFilters)) results.add(rl.toString());
            }
        } else if (type.equals("blocks")) {
            // Mirrors the item branch against the block registry.
            if (!tagFilters.isEmpty()) {
                // Entries must belong to every given tag
                Set<ResourceLocation> intersection = null;
                for (String tagStr : tagFilters) {
                    TagKey<Block> tagKey = TagKey.create(BuiltInRegistries.BLOCK.key(), ResourceLocation.parse(tagStr.substring(1)));
                    Set<ResourceLocation> tagBlocks = StreamSupport.stream(BuiltInRegistries.BLOCK.getTagOrEmpty(tagKey).spliterator(), false)
                            .map(h -> BuiltInRegistries.BLOCK.getKey(h.value())).filter(Objects::nonNull).collect(Collectors.toSet());
                    if (intersection == null) intersection = tagBlocks;
                    else intersection.retainAll(tagBlocks);
                }
                if (intersection != null) for (ResourceLocation rl : intersection)
                    if ((modids.isEmpty() || modids.contains(rl.getNamespace())) && matchesContains(rl, containsFilters)) results.add(rl.toString());
            } else {
                for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet())
                    if ((modids.isEmpty() || modids.contains(rl.getNamespace())) && matchesContains(rl, containsFilters)) results.add(rl.toString());
            }
        }

        // A HashSet removes duplicates, then ids sort as plain strings, so "create:cog" comes
        // before "minecraft:stone".
        return results.stream().sorted().toList();
    }

    /**
     * Every word must appear in the id's path, not its namespace. Example: path "oak_log" passes
     * ["oak","log"] but fails ["oak","plank"]. An empty list accepts every id.
     */
    private static boolean matchesContains(ResourceLocation rl, List<String> filters) {
        if (filters.isEmpty()) return true;
        String path = rl.getPath().toLowerCase(Locale.ROOT);
        for (String f : filters) if (!path.contains(f)) return false;
        return true;
    }

    /**
     * Reads the server's loaded advancements. Tag tokens are not read here, so '#' filters have no
     * effect on advancements.
     */
    private static List<String> getAdvancements(CommandSourceStack source, List<String> filters) {
        Set<String> results = new HashSet<>();
        Set<String> modids = filters.stream().filter(s -> s.startsWith("modid:")).map(s -> s.substring(6).toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        List<String> containsFilters = filters.stream().filter(s -> s.toLowerCase(Locale.ROOT).startsWith("contains:"))
                .map(s -> s.substring(9).toLowerCase(Locale.ROOT)).toList();

        // Vanilla advancements are always skipped
        source.getServer().getAdvancements().getAllAdvancements().forEach(adv -> {
            ResourceLocation id = adv.id();
            // Because minecraft-namespace ids are dropped first, "modid:minecraft" always ends in
            // an empty result.
            if (id.getNamespace().equals("minecraft")) return;
            if (!modids.isEmpty() && !modids.contains(id.getNamespace())) return;
            if (!matchesContains(id, containsFilters)) return;
            results.add(id.toString());
        });

        return results.stream().sorted().toList();
    }

    /**
     * Returns 1 when something was shown or written, and 0 on no results, a write error or an
     * unknown mode.
     */
    private static int handleOutput(CommandSourceStack source, List<String> results, String outputMode, String type, List<String> filters) {
        if (results.isEmpty()) {
            source.sendFailure(Component.literal("§cNo " + type + " found with that filter."));
            return 0;
        }

        if (outputMode.equalsIgnoreCase("chat")) {
            int pageSize = 10;
            // Example: 23 results give ceil(2.3) = 3 pages, but only the first 10 entries are
            // sent. The page count just tells how large the list is.
            int totalPages = (int) Math.ceil(results.size() / (double) pageSize);
            source.sendSuccess(() -> Component.literal("§eFound " + results.size() + " " + type + ". Showing first page of " + totalPages + ":"), false);
            for (int i = 0; i < Math.min(pageSize, results.size()); i++) {
                // The chat lambda needs an effectively final copy of the loop index.
                int finalI = i;
                source.sendSuccess(() -> Component.literal(" - " + results.get(finalI)), false);
            }
        } else if (outputMode.equalsIgnoreCase("file")) {
            // The path is relative, so it resolves against the server process's working directory.
            File configDir = new File("config/listplease");
            if (!configDir.exists()) configDir.mkdirs();
            // Second-level time makes repeated dumps with the same filters land in different
            // files. The same string also goes into the file header.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            String filterName = filters.isEmpty() ? "all" : String.join("_", filters);
            // Example: filters ["modid:create", "#c:gears"] join to "modid:create_#c:gears" and
            // become "modid-create_tag-c-gears". Colons become dashes, '#' becomes "tag-", slashes
            // and backslashes become dashes and whitespace becomes underscores, so the filter text
            // cannot add path separators.
            filterName = filterName.replace(":", "-").replace("#", "tag-").replaceAll("[/\\\\]", "-").replaceAll("\\s+", "_").toLowerCase(Locale.ROOT);
            File outFile = new File(configDir, "listplease_" + type + "_" + filterName + "_" + timestamp + ".txt");

            // try-with-resources closes the writer even if a write fails. Lines end with "\n"
            // whatever the platform separator is.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(outFile))) {
                writer.write("ListPlease " + type + " dump - " + timestamp + "\n");
                for (String entry : results) writer.write(entry + "\n");
            } catch (IOException e) {
                // On a write error the player gets the exception message and the success line
                // below is skipped.
                source.sendFailure(Component.literal("§cFailed to write file: " + e.getMessage()));
                return 0;
            }

            source.sendSuccess(() -> Component.literal("§aWrote " + results.size() + " " + type + " to " + outFile.getAbsolutePath()), false);
        } else {
            source.sendFailure(Component.literal("§cInvalid output mode. Use chat or file."));
            return 0;
        }

        return 1;
    }
}
