/*
 * Describes one registered village setting: a toggle when number is false, otherwise a number with
 * a default, range and step.
 */
package net.zentetra.menuexpander.api;

public record VillageSetting(String id, String owner, String section, String label,
                             String description, boolean number,
                             int def, int min, int max, int step) {

    /** The facts that change what the setting is, for the freeze fingerprint. */
    String fingerprint() {
        // Leaves out def, owner, section, label and description, so changing only a default or its
        // text keeps the same fingerprint.
        return "village|" + id + "|" + number + "|" + min + "|" + max + "|" + step;
    }
}
