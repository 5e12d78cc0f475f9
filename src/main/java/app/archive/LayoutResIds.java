/*
 * Holds one public int constant, id, and has no behavior.
 */
package app.archive;

public final class LayoutResIds {
    public static final int id = 0x7F0B0030;
}
