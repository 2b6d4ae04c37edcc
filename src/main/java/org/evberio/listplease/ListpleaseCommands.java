/*
 * Registers the op-only /listplease command, which lists registered item and block ids or loaded
 * non-vanilla advancement ids and either prints them to chat or writes them to a text file. Each
 * subcommand sends its optional free-text filters through ParsedArguments.parse, then through a
 * per-type lister that filters and sorts ids, and finally through sendChat or writeFile. Parsing
 * runs before any listing, so a bad token aborts the command before any registry is read.
 * ParsedArguments carries the namespace, tag and substring filters plus the output mode from the
 * parser to the listers and the output step.
 */
package org.evberio.listplease;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class ListpleaseCommands {
    /**
     * Maximum number of ids printed to chat; any beyond this are reachable only through file
     * output.
     */
    private static final int CHAT_LIMIT = 20;

    private ListpleaseCommands() {
    }

    /**
     * Permission level 2 limits the command to operators. The greedy "filters" argument takes the
     * whole rest of the line, so parsing is left to ParsedArguments. Each type literal without
     * arguments runs with an empty filter string, and bare /listplease or /listplease help shows
     * usage.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("listplease")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("items")
                        .executes(context -> run(context, ListType.ITEMS, ""))
                        .then(Commands.argument("filters", StringArgumentType.greedyString())
                                .executes(context -> run(context, ListType.ITEMS,
                                        StringArgumentType.getString(context, "filters")))))
                .then(Commands.literal("blocks")
                        .executes(context -> run(context, ListType.BLOCKS, ""))
                        .then(Commands.argument("filters", StringArgumentType.greedyString())
                                .executes(context -> run(context, ListType.BLOCKS,
                                        StringArgumentType.getString(context, "filters")))))
                .then(Commands.literal("advancements")
                        .executes(context -> run(context, ListType.ADVANCEMENTS, ""))
                        .then(Commands.argument("filters", StringArgumentType.greedyString())
                                .executes(context -> run(context, ListType.ADVANCEMENTS,
                                        StringArgumentType.getString(context, "filters")))))
                .then(Commands.literal("help")
                        .executes(ListpleaseCommands::sendHelp))
                .executes(ListpleaseCommands::sendHelp));
    }

    /**
     * The returned int is the command result: 0 when parsing fails, otherwise the number of
     * matching ids, or 0 when the file write fails.
     */
    private static int run(CommandContext<CommandSourceStack> context, ListType type, String rawFilters) {
        ParsedArguments arguments;
        try {
            arguments = ParsedArguments.parse(rawFilters, type);
        } catch (IllegalArgumentException exception) {
            context.getSource().sendFailure(Component.literal(exception.getMessage()));
            return 0;
        }

        List<String> results = switch (type) {
            case ITEMS -> listItems(arguments);
            case BLOCKS -> listBlocks(arguments);
            case ADVANCEMENTS -> listAdvancements(context.getSource(), arguments);
        };

        // File mode skips chat listing entirely and only reports the path.
        if (arguments.output == Output.FILE) {
            return writeFile(context.getSource(), type, results);
        }

        sendChat(context.getSource(), type, results);
        return results.size();
    }

    /**
     * Each tag filter becomes an item TagKey, and an item must belong to every tag (AND), so with
     * no tags allMatch passes everything. Results are full ids such as "minecraft:stone", sorted
     * as strings.
     */
    private static List<String> listItems(ParsedArguments arguments) {
        List<TagKey<Item>> tags = arguments.tags.stream()
                .map(tag -> TagKey.create(Registries.ITEM, tag))
                .toList();
        return BuiltInRegistries.ITEM.entrySet().stream()
                .filter(entry -> arguments.matches(entry.getKey().location()))
                .filter(entry -> tags.stream().allMatch(tag ->
                        BuiltInRegistries.ITEM.wrapAsHolder(entry.getValue()).is(tag)))
                .map(entry -> entry.getKey().location().toString())
                .sorted()
                .toList();
    }

    /**
     * Same pipeline as listItems but against the block registry and block tags, so "#logs" here
     * checks the block tag and not the item tag of the same name.
     */
    private static List<String> listBlocks(ParsedArguments arguments) {
        List<TagKey<Block>> tags = arguments.tags.stream()
                .map(tag -> TagKey.create(Registries.BLOCK, tag))
                .toList();
        return BuiltInRegistries.BLOCK.entrySet().stream()
                .filter(entry -> arguments.matches(entry.getKey().location()))
                .filter(entry -> tags.stream().allMatch(tag ->
                        BuiltInRegistries.BLOCK.wrapAsHolder(entry.getValue()).is(tag)))
                .map(entry -> entry.getKey().location().toString())
                .sorted()
                .toList();
    }

    /**
     * Advancements come from the running server, so datapack advancements are included. Ids in the
     * "minecraft" namespace are always dropped before the user filters, so "modid:minecraft" here
     * yields an empty list. Tag filters never reach this method because parse rejects them for
     * this type.
     */
    private static List<String> listAdvancements(CommandSourceStack source, ParsedArguments arguments) {
        return source.getServer().getAdvancements().getAllAdvancements().stream()
                .map(AdvancementHolder::id)
                .filter(id -> !"minecraft".equals(id.getNamespace()))
                .filter(arguments::matches)
                .map(ResourceLocation::toString)
                .sorted()
                .toList();
    }

    /**
     * Prints a count header, then at most CHAT_LIMIT ids. For example, 35 results give the header,
     * 20 ids and a hint line naming the file subcommand; exactly 20 results give no hint.
     */
    private static void sendChat(CommandSourceStack source, ListType type, List<String> results) {
        source.sendSuccess(() -> Component.literal("List Please found " + results.size() + " " + type.label + "."), false);
        results.stream().limit(CHAT_LIMIT).forEach(id -> source.sendSuccess(() -> Component.literal(id), false));
        if (results.size() > CHAT_LIMIT) {
            source.sendSuccess(() -> Component.literal("Showing first " + CHAT_LIMIT
                    + " entries. Print list for more: /listplease " + type.command + " file"), false);
        }
    }

    /**
     * Writes one id per line to "<game dir>/listplease/<command>.txt", creating the folder if
     * needed and replacing any earlier list of the same type. The success message is broadcast to
     * other operators because its second argument is true.
     */
    private static int writeFile(CommandSourceStack source, ListType type, List<String> results) {
        Path outputPath = FMLPaths.GAMEDIR.get().resolve("listplease").resolve(type.command + ".txt");
        try {
            Files.createDirectories(outputPath.getParent());
            Files.write(outputPath, results, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            source.sendFailure(Component.literal("Failed to write list: " + exception.getMessage()));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Wrote " + results.size() + " " + type.label + " to "
                + outputPath.toAbsolutePath()), true);
        return results.size();
    }

    /**
     * Always reports success with 1; it shows usage but does not check input.
     */
    private static int sendHelp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.sendSuccess(() -> Component.literal("Usage: /listplease <items|blocks|advancements|help> [filters...] [chat|file]"), false);
        source.sendSuccess(() -> Component.literal("Filters: modid:<id>, #tag, contains:<word>. Repeat filters to narrow results."), false);
        source.sendSuccess(() -> Component.literal("Examples: /listplease items modid:minecraft contains:sword chat"), false);
        return 1;
    }

    private enum Output {
        CHAT,
        FILE
    }

    /**
     * command names the subcommand and output file and appears in the chat hint; label is the noun
     * used in count messages.
     */
    private enum ListType {
        ITEMS("items", "items"),
        BLOCKS("blocks", "blocks"),
        ADVANCEMENTS("advancements", "advancements");

        private final String command;
        private final String label;

        ListType(String command, String label) {
            this.command = command;
            this.label = label;
        }
    }

    /**
     * Immutable result of one parse; namespaces combine with OR, while tags and contains terms
     * combine with AND.
     */
    private static final class ParsedArguments {
        private final Set<String> namespaces;
        private final List<ResourceLocation> tags;
        private final List<String> contains;
        private final Output output;

        private ParsedArguments(Set<String> namespaces, List<ResourceLocation> tags, List<String> contains, Output output) {
            this.namespaces = namespaces;
            this.tags = tags;
            this.contains = contains;
            this.output = output;
        }

        /**
         * Splits on whitespace and lowercases every token before matching, so "FILE" and
         * "Modid:Create" are accepted. chat and file may repeat, and the last one wins. Example:
         * "modid:create contains:gear file" gives namespaces {create}, contains [gear] and FILE
         * output.
         */
        private static ParsedArguments parse(String rawFilters, ListType type) {
            Set<String> namespaces = new HashSet<>();
            List<ResourceLocation> tags = new ArrayList<>();
            List<String> contains = new ArrayList<>();
            Output output = Output.CHAT;

            // An empty or blank input splits to a single blank token, which is filtered out,
            // leaving defaults: no filters and chat output.
            List<String> tokens = Stream.of(rawFilters.trim().split("\\s+"))
                    .filter(Predicate.not(String::isBlank))
                    .toList();

            for (String token : tokens) {
                String lowerToken = token.toLowerCase(Locale.ROOT);
                if ("chat".equals(lowerToken)) {
                    output = Output.CHAT;
                    continue;
                }
                if ("file".equals(lowerToken)) {
                    output = Output.FILE;
                    continue;
                }
                // An empty namespace ("modid:") is passed to isValidNamespace as-is; any namespace
                // that fails the check aborts the command.
                if (lowerToken.startsWith("modid:")) {
                    String namespace = lowerToken.substring("modid:".length());
                    if (!ResourceLocation.isValidNamespace(namespace)) {
                        throw new IllegalArgumentException("Invalid modid filter: " + token);
                    }
                    namespaces.add(namespace);
                    continue;
                }
                if (lowerToken.startsWith("contains:")) {
                    String pathPart = lowerToken.substring("contains:".length());
                    if (pathPart.isBlank()) {
                        throw new IllegalArgumentException("contains filter cannot be blank.");
                    }
                    contains.add(pathPart);
                    continue;
                }
                // The "#" prefix is stripped and the rest parsed as an id, so "#logs" resolves in
                // the default "minecraft" namespace while "#c:ingots" keeps its own.
                if (lowerToken.startsWith("#")) {
                    if (type == ListType.ADVANCEMENTS) {
                        throw new IllegalArgumentException("Tag filters are only supported for items and blocks.");
                    }
                    String tagId = lowerToken.substring(1);
                    ResourceLocation tagLocation = ResourceLocation.tryParse(tagId);
                    if (tagLocation == null) {
                        throw new IllegalArgumentException("Invalid tag filter: " + token);
                    }
                    tags.add(tagLocation);
                    continue;
                }
                // Any other token fails the whole command rather than being ignored.
                throw new IllegalArgumentException("Unknown filter: " + token);
            }

            return new ParsedArguments(namespaces, tags, contains, output);
        }

        /**
         * The namespace must be one of those given, if any, and the lowercased path must contain
         * every contains term. Example: "create:brass_gear" passes contains:gear plus
         * contains:brass but fails modid:minecraft.
         */
        private boolean matches(ResourceLocation id) {
            if (!namespaces.isEmpty() && !namespaces.contains(id.getNamespace())) {
                return false;
            }
            String path = id.getPath().toLowerCase(Locale.ROOT);
            return contains.stream().allMatch(path::contains);
        }
    }
}
