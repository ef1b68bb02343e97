// Stand-in for ExoPlayer's cast extension DefaultMediaItemConverter (not served by any registry).
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;

public final class DefaultMediaItemConverter implements MediaItemConverter {

    /** The queue item carries the item's uri as content id and its mime type as content type. */
    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem item) {
        return new MediaQueueItem(item.uri.toString(), item.mimeType);
    }
}
