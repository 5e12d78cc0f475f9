/*
 * Lists the three horizontal text alignments, each with a fixed icon-font character string, and
 * exposes them through a Kotlin EnumEntries list that is built once from values().
 */
package net.fenbevo.donut.snowdance.model.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextAlign {
    LEFT("\ue06d"), CENTER("\ue06c"), RIGHT("\ue06e");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String iconCode;

    TextAlign(String iconCode) {
        this.iconCode = iconCode;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getIconCode() {
        return iconCode;
    }
}
