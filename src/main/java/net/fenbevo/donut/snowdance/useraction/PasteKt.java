/*
 * Holds one private constant, "image/", the prefix that begins every image MIME type, such as
 * image/png.
 */
package net.fenbevo.donut.snowdance.useraction;

public final class PasteKt {
    private static final String MIME_TYPE_IMAGE = "image/";
}
