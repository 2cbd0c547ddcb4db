// Stand-in for the BASIC-for-Android runtime's PanelWrapper, written for this project from its
// callers on the real Android API (a FrameLayout placing children by left/top margins).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context context) {
        return new FrameLayout(context);
    }

    /**
     * Besides the click, hooks eventName_touch(action, x, y); a Boolean result of the sub decides
     * whether the touch is consumed, any other result from a sub that ran consumes it.
     */
    @Override
    public void hookEvents(final BA ba, final String eventName, boolean onlyHandled) {
        super.hookEvents(ba, eventName, onlyHandled);
        if (eventName == null || eventName.length() == 0 || (onlyHandled && !ba.subExists(eventName + "_touch"))) {
            return;
        }
        final View v = getObject();
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent e) {
                Object r = ba.raiseEvent(v, eventName + "_touch", e.getAction(), e.getX(), e.getY());
                return r instanceof Boolean ? (Boolean) r : r != null;
            }
        });
    }

    /** Adds the view at left/top with the given size. */
    public void AddView(View view, int left, int top, int width, int height) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
        p.leftMargin = left;
        p.topMargin = top;
        getObject().addView(view, p);
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public ConcreteViewWrapper GetView(int index) {
        ConcreteViewWrapper w = new ConcreteViewWrapper();
        w.setObject(getObject().getChildAt(index));
        return w;
    }

    public int getNumberOfViews() {
        return getObject().getChildCount();
    }
}
