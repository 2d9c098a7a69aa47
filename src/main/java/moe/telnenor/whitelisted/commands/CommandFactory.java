/*
 * Hooks into the Fabric command registration event to build the /whitelisted tree. The root node
 * requires admin permission level and, when run alone, prints the version with issue, wiki and
 * license links. The reload and status children come from each subcommand object's register
 * method. Brigadier reaches children only through the root, so they share its permission check.
 * registerCommands must be called before the event fires, or the tree is never added.
 */
package moe.telnenor.whitelisted.commands;

import com.mojang.brigadier.context.CommandContext;

import moe.telnenor.whitelisted.Whitelisted;
import moe.telnenor.whitelisted.utils.TextUtils;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** Registers commands via the CommandRegistrationCallback of Fabric. */
public class CommandFactory {
    public static void registerCommands() {
        // This runs every time Fabric fires the event and creates new subcommand objects each
        // time. The build context and environment are not used.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) ->  {
            dispatcher.register(Commands.literal("whitelisted")
                    .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                    // Basic information in case someone wondered what this is.
                    .executes(CommandFactory::baseCommand)
                    // Reload config
                    .then(new Reload("reload").register())
                    // Display the current status
                    .then(new Status("status").register())
            );
        });
    }

    /**
     * Handles bare /whitelisted. The version string comes from the mod metadata held on
     * Whitelisted.
     */
    private static int baseCommand(CommandContext<CommandSourceStack> c) {
        // Starts from an empty literal so that each section is appended as a sibling with its own
        // style. Gray set on a label also reaches the link appended inside it, unless the link
        // sets its own color.
        var displayString = Component
                .literal("")
                .append(Component.literal("whitelisted ")
                        .append(Component.literal("(v%s)".formatted(Whitelisted.metadata.getVersion()))
                                .withStyle(ChatFormatting.GRAY)))
                .append(Component.literal("\n  Issues: ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(TextUtils.makeClickableLink("https://git.project.example/maintainer/whitelisted/issues")))
                .append(Component.literal("\n  Wiki: ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(TextUtils.makeClickableLink("https://git.project.example/maintainer/whitelisted/wiki")))
                .append(Component.literal("\n\nThis software is licensed under ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(
                                TextUtils.makeClickableLink("Apache-2.0.", "https://git.project.example/maintainer/whitelisted/src/branch/main/LICENSE")
                        ))
                .append(Component.literal("\n\nFor a list of commands, please check the wiki or run ")
                        .append(TextUtils.makeClickableCommand("/help whitelisted")));

        // The supplier returns the component already built. The false flag keeps the message from
        // being relayed to other operators.
        c.getSource()
                .sendSuccess(() -> displayString, false);

        return 1;
    }
}
