/*
 * Stand-in for ZenteTra's CrowdingBalance (com.alex.test.village.stats). Written from the mod's
 * calls.
 */
package com.alex.test.village.stats;

import java.util.Locale;

/** Building space formatting. */
public final class CrowdingBalance {

    /** One decimal, e.g. "37.5". */
    public static String format(float space) {
        return String.format(Locale.ROOT, "%.1f", space);
    }

    private CrowdingBalance() {
    }
}
