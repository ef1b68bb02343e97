// Stand-in for Google Cast's MediaQueueItem (not served by any registry): an item to queue on a
// cast device.
package b.g.b.c.d;

public final class k_2 {

    public final String contentId;
    public final String contentType;

    public k_2(String contentId, String contentType) {
        this.contentId = contentId;
        this.contentType = contentType;
    }
}
