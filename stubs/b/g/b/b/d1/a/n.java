// Stand-in for ExoPlayer's cast extension MediaItemConverter (not served by any registry).
package b.g.b.b.d1.a;

import com.google.android.exoplayer2.ext.cast.MediaItem;

import b.g.b.c.d.k_2;

public interface n {

    /** Converts a media item to a cast queue item. */
    k_2 a(MediaItem item);
}
