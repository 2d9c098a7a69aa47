// Stand-in for Minecraft's Style: colour, bold, underline and the click and hover events of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withUnderlined(boolean underlined) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? new Style(color, true, underlined, clickEvent, hoverEvent) : withColor(format);
    }
}
