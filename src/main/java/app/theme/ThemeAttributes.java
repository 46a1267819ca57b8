package app.theme;

/**
 * Keep the ids ascending and in this order, because styled attribute lookups read values by
 * position in this array.
 */
public abstract class ThemeAttributes {
  // Styleable attribute ids: three framework attributes followed by the app's own attributes
  public static final int[] attributeIds = {
        android.R.attr.orientation,
        android.R.attr.clipToPadding,
        android.R.attr.descendantFocusability,
        2130837516,
        2130837517,
        2130837518,
        2130837519,
        2130837520,
        2130837540,
        2130837556,
        2130837576,
        2130837577,
  };
}
