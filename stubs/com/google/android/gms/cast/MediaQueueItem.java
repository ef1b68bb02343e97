// Stand-in for Google Cast's MediaQueueItem (not served by any registry): an item to queue on a
// cast device.
package com.google.android.gms.cast;

public final class MediaQueueItem {

    public final String contentId;
    public final String contentType;

    public MediaQueueItem(String contentId, String contentType) {
        this.contentId = contentId;
        this.contentType = contentType;
    }
}
