/*
 * Carries the same four constructor values as MenuItemInfo, plus a selection flag.
 */
package app.ui.drawer;

import android.graphics.drawable.Drawable;

public class MenuItemState {
    public int itemId;
    public String title;
    public String subtitle;
    public Drawable icon;
    /**
     * Starts false for every new instance; the constructor never sets it, so it changes only by
     * direct assignment.
     */
    public boolean selected = false;

    public MenuItemState(int itemId, String title, String subtitle,
                         Drawable icon) {
        super();
        this.itemId = itemId;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;

    }

}
