/*
 * Cast session availability listener type that also holds mutable static fly offsets in its nested
 * Constants holder.
 */
package app.browser.tabs;

import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;

public interface PlaybackSettings extends SessionAvailabilityListener {

    final class Constants {
        public static int flyOffsetX;
        public static int flyOffsetY;
        public static final Constants INSTANCE = new Constants();
    }
}
