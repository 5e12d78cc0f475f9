/*
 * Holds three public compile-time int constants and no other members.
 */
package app.res.ids;

public final class ResourceIds {
  public static final int firstResId = 2130903082;

  public static final int secondResId = 2130903564;

  public static final int thirdResId = 2130903787;
}
