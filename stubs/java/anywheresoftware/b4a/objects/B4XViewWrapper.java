// Stand-in for the BASIC-for-Android runtime's B4XViewWrapper (cross-platform view wrapper, and
// its XUI helper), written for this project from its callers on the real Android API.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

/** Wraps an android.view.View; the page roots and the custom views' base views are such wrappers. */
public class B4XViewWrapper extends AbsObjectWrapper<Object> {

    private View view() {
        return (View) getObject();
    }

    /** Loads a layout file into this panel (see LayoutBuilder). */
    public void LoadLayout(String layout, BA ba) throws Exception {
        LayoutBuilder.loadLayout(layout, (ViewGroup) getObject(), ba);
    }

    public int getLeft() {
        return ViewWrapper.getLeft(view());
    }

    public int getWidth() {
        return ViewWrapper.getWidth(view());
    }

    public int getHeight() {
        return ViewWrapper.getHeight(view());
    }

    public void setVisible(boolean visible) {
        view().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The cross-platform helper; the pages only hold one. */
    public static class XUI {
    }
}
