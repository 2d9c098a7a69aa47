/*
 * Gives each subcommand a Brigadier literal node named after it and wired to its execute method.
 * Subclasses override execute. The inherited version only reports in red that nothing was defined
 * for the command.
 */
package moe.telnenor.whitelisted.commands;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class CommandBase implements CommandInterface {
    /**
     * The literal the subcommand answers to. This instance field hides the constant of the same
     * name in CommandInterface.
     */
    public final String name;


    /** Commands take on the name of the base command, e.g /whitelisted reload -> reload */
    public CommandBase(String name) { this.name = name; }

    @Override
    public ArgumentBuilder<CommandSourceStack, LiteralArgumentBuilder<CommandSourceStack>> register() {
        // The method reference binds this instance, so an override of execute in a subclass is
        // what Brigadier runs when the literal is typed with no further arguments.
        return Commands.literal(name).executes(this::execute);
    }

    /** This default method will return success, prompting the implementor to override it. */
    @Override
    public int execute(@NotNull CommandContext<CommandSourceStack> context) {
        // The false flag keeps the message from being relayed to other operators and the log.
        context.getSource().sendSuccess(
                () -> Component
                        .literal("""
        %s BUG: do not know what to run for the command `%s`. it might help if the default method is overridden to something useful."""
                                .formatted("whitelisted", name))
                        .withStyle(ChatFormatting.RED),
                false
        );
        // Returning 1 reports success to Brigadier even though nothing useful ran.
        return 1;
    }
}
