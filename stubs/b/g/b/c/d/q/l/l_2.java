// Stand-in for Google Cast's queue-insert-items request of RemoteMediaClient (not served by any
// registry).
package b.g.b.c.d.q.l;

import b.g.b.c.d.k_2;

public final class l_2 {

    public final h_2 client;
    public final k_2[] items;
    public final int insertBeforeItemId;
    public final Object customData;

    public l_2(h_2 client, k_2[] items, int insertBeforeItemId, Object customData) {
        this.client = client;
        this.items = items;
        this.insertBeforeItemId = insertBeforeItemId;
        this.customData = customData;
    }
}
