/*
 * Stand-in for Brigadier's StringReader (com.mojang.brigadier): a cursor over the command line
 * that argument types read from. Written for the stand-in dispatcher and argument types.
 */
package com.mojang.brigadier;

/** A cursor over a command line. */
public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    /** Reads up to the next space or the end of the line. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }
}
