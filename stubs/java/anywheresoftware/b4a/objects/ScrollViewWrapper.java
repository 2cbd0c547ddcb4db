// Stand-in for the BASIC-for-Android runtime's ScrollViewWrapper, written for this project from its
// callers on the real Android API (a vertical ScrollView around one FrameLayout panel).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    @Override
    protected ScrollView createView(Context context) {
        ScrollView sv = new ScrollView(context);
        // The inner panel starts 0 pixels high, while the real ScrollView takes that height in
        // Initialize(Height).
        sv.addView(new FrameLayout(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return sv;
    }

    /** The inner panel that holds the scrolled views; its height is the scrolled height. */
    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((ViewGroup) getObject().getChildAt(0));
        return p;
    }

    public void setScrollPosition(int y) {
        getObject().scrollTo(0, y);
    }
}
