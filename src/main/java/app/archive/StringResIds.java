/*
 * Holds two public int constants, firstId and secondId, with no behavior.
 */
package app.archive;

public final class StringResIds {
    public static final int firstId = 0x7F05001E;

    public static final int secondId = 0x7F050029;
}
