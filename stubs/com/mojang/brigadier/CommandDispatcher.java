// Stand-in for Brigadier's CommandDispatcher, which cannot be had here: words are separated by a
// space, a literal matches its whole word and a greedy argument takes the rest of the line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier merges a root registered twice under one name into a single node; this stub keeps
     * both, and execute follows only the first whose literal and requirement match.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input;
        next:
        while (!rest.isEmpty()) {
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    int end = rest.indexOf(' ');
                    if (!literal.getLiteral().equals(end < 0 ? rest : rest.substring(0, end))) {
                        continue;
                    }
                    rest = end < 0 ? "" : rest.substring(end + 1);
                } else {
                    RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) child;
                    arguments.put(argument.getName(), argument.getType().parse(rest));
                    rest = "";
                }
                node = child;
                children = child.getArguments();
                continue next;
            }
            break;
        }
        if (!rest.isEmpty() || node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
