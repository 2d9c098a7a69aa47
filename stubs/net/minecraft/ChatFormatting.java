// Stand-in for Minecraft's ChatFormatting: the colours and formats that the mod uses.
package net.minecraft;

public enum ChatFormatting { AQUA, BLUE, BOLD, GOLD, GRAY, GREEN, RED, WHITE }
