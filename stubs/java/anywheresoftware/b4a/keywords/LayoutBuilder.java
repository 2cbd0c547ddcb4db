// Stand-in for the BASIC-for-Android runtime's LayoutBuilder (layout loading and the designer
// scripts' helpers), written for this project from its callers on the real Android API.
package anywheresoftware.b4a.keywords;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LoadLayout: inflates res/layout/(lower-case name).xml into the panel (its top element fills the
 * panel, and its views are placed by left/top margins). Every view with an id is bound to the field
 * _(id) of the loading class (ba.eventsTarget): a view wrapper field gets the view, and the view
 * raises (id)_click, and for panels (id)_touch, when the class has such a sub; a field whose type is
 * a custom view class (b4xgifview, b4xseekbar) gets _initialize(ba, target, id) and
 * _designercreateview(view, null, null), so it is built on the view of that id. Then the designer
 * scripts designerscripts.LS_(lower-case name).LS_general and, where the class has it, LS_320x480_1
 * run with the views by id and the panel's size.
 */
public class LayoutBuilder {
    private static double scaleRate;

    /** A view as the designer scripts see it. */
    public static class ViewWrapperAndAnchor {
        public ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales the position, size and text size of every view by 1 + rate * (width in dip / 320 - 1):
     * unchanged on a 320 dip wide screen (the design size), larger on wider ones.
     */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        for (ViewWrapperAndAnchor a : views.values()) {
            View v = a.vw.getObject();
            LayoutValues lv = LayoutValues.getDeviceLayoutValues(v.getContext());
            double s = 1 + scaleRate * (lv.Width / lv.Scale / 320.0 - 1);
            ViewGroup.LayoutParams p = v.getLayoutParams();
            ViewWrapper.setBounds(v, (int) (ViewWrapper.getLeft(v) * s), (int) (ViewWrapper.getTop(v) * s),
                    p.width >= 0 ? (int) (p.width * s) : null, p.height >= 0 ? (int) (p.height * s) : null);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * s));
            }
        }
    }

    /**
     * Layouts here come from Android layout resources under res/layout, unlike the real runtime,
     * which reads the visual designer's .bal layout files from the app's assets.
     */
    public static void loadLayout(String layout, ViewGroup parent, BA ba) throws Exception {
        String name = layout.toLowerCase();
        int id = parent.getResources().getIdentifier(name, "layout", parent.getContext().getPackageName());
        View top = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        parent.addView(top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        bind(top, ba, views);
        LayoutValues lv = LayoutValues.getDeviceLayoutValues(parent.getContext());
        int width = parent.getWidth() > 0 ? parent.getWidth() : lv.Width;
        int height = parent.getHeight() > 0 ? parent.getHeight() : lv.Height;
        Class<?> scripts;
        try {
            scripts = Class.forName(ba.eventsTarget.getClass().getPackage().getName() + ".designerscripts.LS_" + name);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (String script : new String[] {"LS_general", "LS_320x480_1"}) {
            Method m;
            try {
                m = scripts.getMethod(script, BA.class, View.class, LayoutValues.class, Map.class, Map.class,
                        int.class, int.class, float.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                m.invoke(null, ba, parent, lv, new HashMap<String, Object>(), views, width, height, lv.Scale);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(View v, BA ba, Map<String, ViewWrapperAndAnchor> views) throws Exception {
        if (v.getLayoutParams() instanceof FrameLayout.LayoutParams
                && ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity == -1) {
            ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity = Gravity.LEFT | Gravity.TOP;
        }
        boolean custom = false;
        if (v.getId() != View.NO_ID && v.getId() != 0) {
            String id = v.getResources().getResourceEntryName(v.getId());
            Object target = ba.eventsTarget;
            Field f = null;
            try {
                f = target.getClass().getField("_" + id);
            } catch (NoSuchFieldException e) {
                // a view without a field still raises the events the class handles
            }
            Class<?> type = f == null ? null : f.getType();
            Object value = f == null ? null : f.get(target);
            ViewWrapper w;
            if (type != null && ViewWrapper.class.isAssignableFrom(type)) {
                w = value != null ? (ViewWrapper) value : (ViewWrapper) type.getDeclaredConstructor().newInstance();
            } else {
                w = v instanceof WebView ? new WebViewWrapper() : v instanceof ScrollView ? new ScrollViewWrapper()
                        : v instanceof ViewGroup ? new PanelWrapper() : v instanceof ImageView ? new ImageViewWrapper()
                        : v instanceof TextView ? new LabelWrapper() : new ConcreteViewWrapper();
            }
            w.setObject(v);
            views.put(id.toLowerCase(), new ViewWrapperAndAnchor(w));
            if (type != null && B4AClass.class.isAssignableFrom(type)) {
                custom = true;
                if (value == null) {
                    value = type.getDeclaredConstructor().newInstance();
                    f.set(target, value);
                }
                invoke(value, "_initialize", ba, target, id);
                invoke(value, "_designercreateview", v, null, null);
            } else {
                if (type != null) {
                    if (ViewWrapper.class.isAssignableFrom(type)) {
                        f.set(target, w);
                    } else if (value instanceof anywheresoftware.b4a.ObjectWrapper) {
                        ((anywheresoftware.b4a.ObjectWrapper) value).setObject(v);
                    }
                }
                w.hookEvents(ba, id, true);
            }
        }
        if (v instanceof ViewGroup && !custom && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                bind(g.getChildAt(i), ba, views);
            }
        }
    }

    private static void invoke(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(o, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                return;
            }
        }
    }
}
