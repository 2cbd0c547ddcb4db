// Stand-in for the BASIC-for-Android runtime's LayoutValues, written for this project from its
// callers on the real Android API.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen: width and height in pixels, and the density (pixels per dip). */
public class LayoutValues {
    public int Width;
    public int Height;
    public float Scale;

    public static LayoutValues getDeviceLayoutValues(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }
}
