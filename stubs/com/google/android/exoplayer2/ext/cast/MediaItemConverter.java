// Stand-in for ExoPlayer's cast extension MediaItemConverter (not served by any registry).
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;

public interface MediaItemConverter {

    /** Converts a media item to a cast queue item. */
    MediaQueueItem toMediaQueueItem(MediaItem item);
}
