// Stand-in for ExoPlayer's cast extension MediaItem (not served by any registry); the callers also
// name it b.g.b.b.d1.a.m_2. An item to play: its uri `a`, title and mime type.
package com.google.android.exoplayer2.ext.cast;

import android.net.Uri;

public final class MediaItem {

    /** The uri of the media. */
    public final Uri a;
    public final String title;
    public final String mimeType;

    /** The last two arguments (DRM configuration and tag) are passed null by every caller. */
    public MediaItem(Uri uri, String title, String mimeType, Object drmConfiguration, Object tag) {
        this.a = uri;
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
