/*
 * Handles /whitelisted status. It reads the ping setting from the validated config, then reports
 * backend health and the last contact and last successful contact times kept by Verifier. A note
 * is added when periodic pinging is off.
 */
package moe.telnenor.whitelisted.commands;

import com.mojang.brigadier.context.CommandContext;

import java.time.Instant;

import moe.telnenor.whitelisted.Verifier;
import moe.telnenor.whitelisted.Whitelisted;
import moe.telnenor.whitelisted.utils.TextUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;

public class Status extends CommandBase {
    public Status(String name) { super(name); }

    @Override
    public int execute(@NotNull CommandContext<CommandSourceStack> c) {
        boolean pingBackend;
        try {
            // getConfig throws IllegalStateException while the config is invalid, for example
            // right after a default file was generated. In that case the command stops with a
            // short notice instead of a status report.
            pingBackend = Whitelisted.getConfig().isPingBackend();
        } catch (IllegalStateException _ignored) {
            c.getSource().sendSuccess(() -> TextUtils.chatMessage("Config is not ready."), false);
            return 1;
        }
        MutableComponent baseMessage;
        if (Verifier.isServerHealthy()) {
            baseMessage = TextUtils.chatMessage(Component.literal("Connected to the backend.")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            baseMessage = TextUtils.chatMessage(Component.literal("Lost connection to the backend.")
                    .withStyle(ChatFormatting.RED));
        }

        Instant lastContact = Verifier.getLastContact();
        Instant lastSuccess = Verifier.getLastSuccessfulContact();

        // append mutates baseMessage in place. When pinging is enabled, an empty literal is
        // appended, which adds no visible text.
        c.getSource().sendSuccess(() -> baseMessage
                .append(Component
                        .literal("\n  Last contact: %s".formatted(TextUtils.formatTimeWithDuration(lastContact)))
                    .withStyle(ChatFormatting.GRAY))
                .append(Component
                    .literal("\n  Last successful contact: %s".formatted(TextUtils.formatTimeWithDuration(lastSuccess)))
                    .withStyle(ChatFormatting.GRAY))
                .append(Component
                        .literal(pingBackend ? "" : "\n  Periodic backend ping is disabled.")
                        .withStyle(ChatFormatting.AQUA))
        , false);

        return 1;
    }
}
