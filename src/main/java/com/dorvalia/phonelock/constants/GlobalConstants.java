/*
 * Holds app-wide constants, built once when the class loads.
 */
package com.dorvalia.phonelock.constants;

public class GlobalConstants {

    /**
     * Labels of the minute pickers' values 1 to 60, one for each.
     */
    public static final String[] WHEEL_PICKER_DISPLAY_VALUES = new String[60];

    static {
        for (int i = 0; i < WHEEL_PICKER_DISPLAY_VALUES.length; i++) {
            // Index i holds the label of i + 1, so index 0 reads "1" and index 59 reads "60".
            WHEEL_PICKER_DISPLAY_VALUES[i] = String.valueOf(i + 1);
        }
    }
}
