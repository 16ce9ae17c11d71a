/*
 * Stand-in for ZenteTra's ScrollList (com.alex.test.ui.screen.mayor): a scrolling list area.
 * Written from the mod's calls (x, y, width, height read by reflection).
 */
package com.alex.test.ui.screen.mayor;

/** A list area and its first shown row. */
public class ScrollList {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    final int rowHeight;
    int first;

    public ScrollList(int x, int y, int width, int height, int rowHeight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rowHeight = rowHeight;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Scrolls one row per wheel step (positive is up), within the row count. */
    void scroll(double amount, int rows) {
        first = Math.max(0, Math.min(rows - height / rowHeight, first - (int) Math.signum(amount)));
    }
}
