// Stand-in for ExoPlayer's cast extension DefaultMediaItemConverter (not served by any registry).
package b.g.b.b.d1.a;

import com.google.android.exoplayer2.ext.cast.MediaItem;

import b.g.b.c.d.k_2;

public final class l_2 implements n {

    /** The queue item carries the item's uri as content id and its mime type as content type. */
    @Override
    public k_2 a(MediaItem item) {
        return new k_2(item.a.toString(), item.mimeType);
    }
}
