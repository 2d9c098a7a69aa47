package moe.telnenor.whitelisted.utils;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * Utility methods for creating Minecraft text components used across the mod.
 */
public class TextUtils {
    /**
     * Creates a clickable link.
     *
     * @param text the displayed text
     * @param link the underlying URL
     * @return a component with an {@link ClickEvent}
     */
    public static MutableComponent makeClickableLink(String text, String link) {
        // URI.create throws IllegalArgumentException on a malformed link, so callers must pass a
        // valid URI.
        return Component.literal(text).withStyle(style ->
                style.withUnderlined(true).withColor(ChatFormatting.AQUA).withClickEvent(
                        new ClickEvent.OpenUrl(URI.create(link))
                ));
    }

    /**
     * Creates a clickable link.
     *
     * @param link the URL to open
     * @return a component with a {@link ClickEvent}
     */
    public static MutableComponent makeClickableLink(String link) {
        return makeClickableLink(link, link);
    }

    /**
     * Creates a component which can be clicked to suggest a command in the chat.
     *
     * @param text the text to display
     * @return a clickable component
     */
    public static MutableComponent makeClickableCommand(String text) {
        // The same text is both shown and suggested, so it must be the full command exactly as it
        // should appear in chat.
        return Component.literal(text).withStyle((style) ->
                style.withColor(ChatFormatting.GOLD).withClickEvent(
                        new ClickEvent.SuggestCommand(text)
                ).withHoverEvent(
                        new HoverEvent.ShowText(Component.literal("Click to copy this command into your chat!"))
                )
        );
    }

    /**
     * Creates a disconnect message with a red highlighted text.
     *
     * @param text the disconnect message
     */
    public static MutableComponent makeDisconnectMessage(String text) {
        // The prefix stays unstyled while only the message is red; appended parts inherit the
        // prefix style, not the red.
        return
                Component.literal("[whitelisted] ").append(
                        Component.literal(text).withStyle(ChatFormatting.RED)
                );
    }

    /**
     * Creates a disconnect message with an additional hint for server admins.
     *
     * @param text the disconnect message
     */
    public static MutableComponent makeServerErrorDisconnectMessage(String text) {
        // The newline puts the admin hint on its own gray line below the red message.
        return
                makeDisconnectMessage(text).append(
                        Component.literal("\nServer admins: please check the configuration and the server logs.").withStyle(ChatFormatting.GRAY)
                );
    }

    /**
     * Prepend the component with the mod's name.
     *
     * @param text the real message
     */
    public static MutableComponent chatMessage(Component text) {
        // White is set on the prefix, so appended text without its own colour also shows white.
        return Component.literal("[whitelisted] ").withStyle(style -> style.withColor(ChatFormatting.WHITE)).append(text);
    }

    /**
     * Formats an {@link Instant} truncated to seconds, followed by the seconds elapsed since then,
     * or "never" if it is null.
     */
    public static String formatTimeWithDuration(Instant instant) {
        if (instant == null)
            return "never";

        Instant now = Instant.now();
        // The elapsed seconds use the untruncated instant, e.g. 12:00:05.9 checked at 12:00:10.0
        // shows 12:00:05Z (4s ago). An instant in the future gives a negative count.
        return "%s (%ss ago)".formatted(
                instant.truncatedTo(ChronoUnit.SECONDS).toString(),
                Duration.between(instant, now).getSeconds()
        );
    }

    /**
     * Prepend the text with the mod's name.
     *
     * @param text the real message
     */
    public static Component chatMessage(String text) {
        return chatMessage(Component.literal(text));
    }
}
