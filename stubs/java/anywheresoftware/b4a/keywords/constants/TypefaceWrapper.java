// Stand-in for the BASIC-for-Android runtime's Typeface keyword, written for this project from its
// callers on the real Android API.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

public class TypefaceWrapper {
    public static final Typeface DEFAULT = Typeface.DEFAULT;
    public static final int STYLE_ITALIC = Typeface.ITALIC;

    /** The typeface in the given style. */
    public static Typeface CreateNew(Typeface typeface, int style) {
        return Typeface.create(typeface, style);
    }
}
