/*
 * Stand-in for ZenteTra's CrowdingBalance (com.alex.test.village.stats): how building space is
 * written. Written from the mod's calls.
 */
package com.alex.test.village.stats;

import java.util.Locale;

/** Formatting of building space. */
public final class CrowdingBalance {

    /** The space with one decimal, e.g. "37.5". */
    public static String format(float space) {
        return String.format(Locale.ROOT, "%.1f", space);
    }

    private CrowdingBalance() {
    }
}
