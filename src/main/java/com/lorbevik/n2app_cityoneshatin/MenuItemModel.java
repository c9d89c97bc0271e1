/*
 * Plain data for one row of the navigation drawer: title and iconRes are resource ids, isHeader
 * marks a section header, and counter is a badge; the shorter constructors default header to false
 * and counter to 0.
 */
package com.lorbevik.n2app_cityoneshatin;

public class MenuItemModel {
    public int title;
    public int iconRes;
    public boolean isHeader;
    public int counter;

    public MenuItemModel(int title, int iconRes, boolean header, int counter) {
        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = header;
        this.counter = counter;
    }

    public MenuItemModel(int title, int iconRes, boolean header) {
        this(title, iconRes, header, 0);
    }

    public MenuItemModel(int title, int iconRes) {
        this(title, iconRes, false);
    }
}
