/*
 * Keeps a stack of Widget boxes in a Vector, with the last one current and painted on top.
 * showMenu, removeMenu, bringToFront and release change the stack under the object's lock and keep
 * menu pointing at its top. paint copies the stack under the lock and paints outside it, so boxes
 * shown or removed meanwhile take effect on the next paint. label turns item ids into menu texts
 * from the "-content" store.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The boxes drawn over the screens: popups and dialogs (type 1) and lists and text boxes (type 2),
 * each under an id. They are painted in the order they were shown, so the last one is on top.
 */
public final class MenuView {
    /** The box shown last */
    public Widget menu;

    /** Default insets of a dialog: left, top, right, bottom */
    public int[] bounds = { 8, 8, 8, 8 };

    /** Default right inset of a dialog, widened by callers that keep room beside the text */
    public int rightInset = 8;

    /** 1 centres the rows of lists, as the menus want; 2 starts them at the left */
    public int rowAlignment = 1;

    /**
     * Stack order is paint order; the last element is on top.
     */
    private Vector widgets = new Vector();

    /**
     * Screen size; paint resets the clip to it after each box.
     */
    int width = 240;
    int height = 320;

    /** Menu labels by item id, read once from the "-content" texts */
    private ConfigStore labels;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Shows a new box under id, in place of any box of that id, and makes it the current one.
     */
    public final synchronized void showMenu(int type, String id) {
        // Removing any box with this id first keeps ids unique; the new box goes on top even if
        // the old one was lower down.
        removeMenu(id);
        menu = new Widget(this, type);
        widgets.addElement(menu);
        menu.id = id;
    }

    /**
     * @return the box shown under id, or null
     */
    public final synchronized Widget getItem(String id) {
        for (int i = 0; i < widgets.size(); i++) {
            Widget widget = (Widget) widgets.elementAt(i);
            // Ids are unique through showMenu, so the first match is the only one.
            if (widget.id.equals(id))
                return widget;
        }
        return null;
    }

    /**
     * Removes the box of id; the box shown before it becomes the current one again.
     */
    public final synchronized void removeMenu(String id) {
        Widget widget = getItem(id);
        if (widget == null)
            return;
        widgets.removeElement(widget);
        // When the stack is empty, menu becomes null.
        menu = widgets.size() > 0 ? (Widget) widgets.lastElement() : null;
    }

    /**
     * Brings a box to the top and makes it the current one.
     */
    final synchronized void bringToFront(Widget widget) {
        // A box that is not in the stack is left out, and menu does not change.
        if (widgets.removeElement(widget)) {
            widgets.addElement(widget);
            menu = widget;
        }
    }

    /**
     * Removes every box.
     */
    public final synchronized void release() {
        widgets.removeAllElements();
        menu = null;
    }

    public final void paint(Graphics g) {
        Widget[] list;
        synchronized (this) {
            list = new Widget[widgets.size()];
            widgets.copyInto(list);
        }
        for (int i = 0; i < list.length; i++) {
            list[i].paint(g);
            // Resetting the clip after each box stops one box's clipping from cutting off the
            // next.
            g.setClip(0, 0, width, height);
        }
    }

    /**
     * @return the menu label of an item id ("M" + id in the "-content" texts)
     */
    final synchronized String label(String id) {
        // The store is opened on the first call only.
        if (labels == null) {
            labels = new ConfigStore();
            try {
                labels.open("-content");
            } catch (IOException e) {
                // If the store cannot be opened, the id itself is shown.
                return id;
            }
        }
        String label = labels.read("M" + id);
        return label != null ? label : id;
    }
}
