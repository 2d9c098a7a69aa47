// Stand-in for Brigadier's CommandDispatcher: walks a typed line through the registered literals and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** A node whose requirement the source does not meet is unknown to it, as in Brigadier. */
    public int execute(String input, S source) {
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            // Throws IllegalArgumentException here; Brigadier throws CommandSyntaxException for
            // unknown or incomplete commands.
            node = nodes.stream()
                    .filter(n -> n instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word))
                    .filter(n -> n.getRequirement().test(source))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown or incomplete command: " + input));
            nodes = node.getArguments();
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
