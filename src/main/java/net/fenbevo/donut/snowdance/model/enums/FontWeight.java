/*
 * Defines the nine font weights so that Gson can read each one from its numeric string, such as
 * "700", or from its lowercase name, such as "bold"; isBold then sorts a parsed weight into bold
 * or not bold.
 */
package net.fenbevo.donut.snowdance.model.enums;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FontWeight {
    @SerializedName(alternate = "thin", value = "100") THIN,
    @SerializedName(alternate = "extralight", value = "200") EXTRA_LIGHT,
    @SerializedName(alternate = "light", value = "300") LIGHT,
    /**
     * Both "regular" and "normal" parse to REGULAR, so two names map to weight 400.
     */
    @SerializedName(alternate = {"regular", "normal"}, value = "400") REGULAR,
    @SerializedName(alternate = "medium", value = "500") MEDIUM,
    @SerializedName(alternate = "semibold", value = "600") SEMI_BOLD,
    @SerializedName(alternate = "bold", value = "700") BOLD,
    @SerializedName(alternate = "extrabold", value = "800") EXTRA_BOLD,
    @SerializedName(alternate = "black", value = "900") BLACK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns true for SEMI_BOLD and heavier (600 to 900), so MEDIUM (500) and every lighter
     * weight returns false.
     */
    public final boolean isBold() {
        return this == SEMI_BOLD || this == BOLD || this == EXTRA_BOLD || this == BLACK;
    }
}
