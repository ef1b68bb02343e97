// Stand-in for SNavigationDrawer's MenuItem (not served by any registry): a drawer entry with its
// title and icon.
package b.j.a.c;

public final class a {

    public final String title;
    public final int imageId;

    public a(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }
}
