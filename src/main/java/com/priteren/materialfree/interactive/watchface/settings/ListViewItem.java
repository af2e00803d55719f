package com.priteren.materialfree.interactive.watchface.settings;

/**
 * One row of a settings list: an image and its title.
 */
public class ListViewItem {
    int imageRes;
    String title;

    public ListViewItem(int imageRes, String title) {
        this.imageRes = imageRes;
        this.title = title;
    }
}
