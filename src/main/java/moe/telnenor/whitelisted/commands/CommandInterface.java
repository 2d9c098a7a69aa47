/*
 * Contract that every subcommand meets: register builds its Brigadier node and execute handles it.
 * The name field is an implicitly static final constant fixed at null, not per-instance state.
 */
package moe.telnenor.whitelisted.commands;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;

import org.jetbrains.annotations.NotNull;

// This interface defines the structure of custom commands
public interface CommandInterface {
    String name = null;

    ArgumentBuilder<CommandSourceStack, LiteralArgumentBuilder<CommandSourceStack>> register();
    int execute(@NotNull CommandContext<CommandSourceStack> context);
}
