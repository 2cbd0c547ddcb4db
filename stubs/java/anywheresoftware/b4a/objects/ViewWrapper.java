// Stand-in for the BASIC-for-Android runtime's ViewWrapper (base of the view wrappers), written for
// this project from its callers on the real Android API.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Wraps a view placed in a FrameLayout panel by left/top margins. Left, top, width and height live in
 * the view's LayoutParams, so they read back what was set even before the first layout pass.
 */
public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {

    /** Makes the wrapper's view; each wrapper type makes its own kind. */
    protected abstract T createView(Context context);

    /** Creates the view on the activity and hooks its events under eventName (empty: none). */
    public void Initialize(BA ba, String eventName) {
        setObject(createView(ba.context()));
        hookEvents(ba, eventName, false);
    }

    /**
     * Hooks the listeners that raise eventName_click (and, for panels, eventName_touch) on ba with the
     * view as sender. With onlyHandled (views bound by LoadLayout), a listener is hooked only when the
     * loading class has the sub, so views without a handler stay transparent to touches.
     */
    public void hookEvents(final BA ba, final String eventName, boolean onlyHandled) {
        if (eventName == null || eventName.length() == 0) {
            return;
        }
        final View v = getObject();
        if (!onlyHandled || ba.subExists(eventName + "_click")) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ba.raiseEvent(v, eventName + "_click");
                }
            });
        }
    }

    static ViewGroup.MarginLayoutParams lp(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            p = p == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(p);
            v.setLayoutParams(p);
        }
        return (ViewGroup.MarginLayoutParams) p;
    }

    public static int getLeft(View v) {
        return v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? lp(v).leftMargin : v.getLeft();
    }

    public static int getTop(View v) {
        return v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? lp(v).topMargin : v.getTop();
    }

    public static int getWidth(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        return p != null && p.width >= 0 ? p.width : v.getWidth();
    }

    public static int getHeight(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        return p != null && p.height >= 0 ? p.height : v.getHeight();
    }

    public static void setBounds(View v, Integer left, Integer top, Integer width, Integer height) {
        ViewGroup.MarginLayoutParams p = lp(v);
        if (left != null) {
            p.leftMargin = left;
        }
        if (top != null) {
            p.topMargin = top;
        }
        if (width != null) {
            p.width = width;
        }
        if (height != null) {
            p.height = height;
        }
        v.setLayoutParams(p);
    }

    public int getLeft() {
        return getLeft(getObject());
    }

    public void setLeft(int left) {
        setBounds(getObject(), left, null, null, null);
    }

    public int getTop() {
        return getTop(getObject());
    }

    public void setTop(int top) {
        setBounds(getObject(), null, top, null, null);
    }

    public int getWidth() {
        return getWidth(getObject());
    }

    public void setWidth(int width) {
        setBounds(getObject(), null, null, width, null);
    }

    public int getHeight() {
        return getHeight(getObject());
    }

    public void setHeight(int height) {
        setBounds(getObject(), null, null, null, height);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getEnabled() {
        return getObject().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    /** Sets a solid background colour. */
    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }
}
