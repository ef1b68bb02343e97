// Stand-in for SNavigationDrawer's MenuItem (not served by any registry): a drawer entry with its
// title and icon.
package com.shrikanthravi.customnavigationdrawer2.data;

public final class MenuItem {

    public final String title;
    public final int imageId;

    public MenuItem(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }
}
