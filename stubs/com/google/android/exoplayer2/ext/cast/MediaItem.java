// Stand-in for ExoPlayer's cast extension MediaItem (not served by any registry). An item to play:
// its uri, title and mime type.
package com.google.android.exoplayer2.ext.cast;

import android.net.Uri;

public final class MediaItem {

    public final Uri uri;
    public final String title;
    public final String mimeType;

    /** The last two arguments (DRM configuration and tag) are passed null by every caller. */
    public MediaItem(Uri uri, String title, String mimeType, Object drmConfiguration, Object tag) {
        this.uri = uri;
        this.title = title;
        this.mimeType = mimeType;
    }

    public static final class Builder {

        private Uri uri;
        private String title;
        private String mimeType;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, title, mimeType, null, null);
        }
    }
}
