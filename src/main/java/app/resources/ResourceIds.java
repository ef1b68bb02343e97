/*
 * Holds two fixed arrays of resource ids, eleven in sliderIds and twelve in playerIds. Each array
 * is a run of consecutive values, and none is computed at runtime.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] sliderIds = new int[] {
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264 };

    /**
     * Continues directly after the last slider id.
     */
    public static final int[] playerIds = new int[] {
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276 };
}
