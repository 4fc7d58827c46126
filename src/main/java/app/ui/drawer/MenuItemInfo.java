/*
 * Holds a drawer item's id, title, subtitle and icon, all set by the constructor and left as
 * public mutable fields.
 */
package app.ui.drawer;

import android.graphics.drawable.Drawable;

public class MenuItemInfo {
    public int itemId;
    public String title;
    public String subtitle;
    public Drawable icon;

    public MenuItemInfo(int itemId, String title, String subtitle, Drawable icon) {
        this.itemId = itemId;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }
}
