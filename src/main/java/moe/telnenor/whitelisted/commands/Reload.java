/*
 * Handles /whitelisted reload. It re-reads and validates the configuration file through the shared
 * Config and reports the outcome in chat. On success it pings the backend with the running server.
 * Each failure kind gets its own message, and every path returns 1, so Brigadier counts the
 * command as handled.
 */
package moe.telnenor.whitelisted.commands;

import com.mojang.brigadier.context.CommandContext;

import moe.telnenor.whitelisted.Verifier;
import moe.telnenor.whitelisted.Whitelisted;
import moe.telnenor.whitelisted.exceptions.CreatedNewConfigurationException;
import moe.telnenor.whitelisted.utils.TextUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.databind.DatabindException;

// It reloads the config.
public class Reload extends CommandBase implements CommandInterface {
    private final Logger LOGGER = LoggerFactory.getLogger(Reload.class);

    public Reload(String name) { super(name); }
    @Override
    public int execute(@NotNull CommandContext<CommandSourceStack> c) {
        // Sent before the reload starts, so the admin sees progress even if reading then fails.
        c.getSource().sendSuccess(() -> TextUtils.chatMessage("reloading config..."), false);

        try {
            // reloadAtomic stores settings and validity only after validation passes. A parse or
            // validation failure therefore leaves the earlier settings in effect. The case where a
            // missing file is recreated with defaults is the exception.
            Whitelisted.getRawConfig().reloadAtomic();
        } catch (CreatedNewConfigurationException _e) {
            // Reached when the file was absent and defaults were just written. Config is left
            // invalid in that case. The true flag also relays this warning to other operators and
            // the log.
            c.getSource().sendSuccess(() -> TextUtils.chatMessage(
                    Component
                            .literal("")
                            /// Notify the admin that this wasn't supposed to happen
                            .append(Component.literal("The old configuration file went missing for some reason, but a new one has been created with default parameters.")
                                    .withStyle(ChatFormatting.BLUE))
                            /// Warn about the security implications until it's been changed.
                            .append(Component.literal("\nIMPORTANT: ")
                                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                            .append(Component.literal("For security, no players will be able to enter the server from now on, until the configuration file is updated and reloaded.")
                                    .withStyle(ChatFormatting.RED))
            ), true);
            return 1;
        } catch (DatabindException e) {
            // Only the parser message is logged here, without a stack trace.
            LOGGER.error("cannot reload configuration due to syntax errors: {}", e.getMessage());
            c.getSource().sendSuccess(() ->
                    TextUtils.chatMessage(Component
                                    .literal("the configuration has one or more syntax errors.\n" + e.getMessage())
                                    .withStyle(ChatFormatting.RED)),
                    true
            );

            return 1;
        } catch (Exception e) {
            // Catches the remaining checked exceptions declared by reloadAtomic, such as
            // validation failures and I/O errors, and shows the exception's toString.
            c.getSource().sendSuccess(() -> TextUtils.chatMessage(
                    Component.literal("reload failed due to an error: ")
                            .withStyle(ChatFormatting.RED)
                            .append(e.toString())
            ), true);

            return 1;
        }

        c.getSource().sendSuccess(() -> TextUtils.chatMessage(Component
                .literal("config reloaded successfully!")
                .withStyle(ChatFormatting.GREEN)
        ), true);

        // Reached only after a successful reload, so the backend is contacted with the newly
        // stored settings.
        Verifier.pingBackend(c.getSource().getServer());

        return 1;
    }
}
