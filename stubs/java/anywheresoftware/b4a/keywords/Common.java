// Stand-in for the BASIC-for-Android runtime's Common keywords, written for this project from its
// callers on the real Android API.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /** Locale for case changes that must not depend on the device language. */
    public static final java.util.Locale stringLocale = java.util.Locale.US;

    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final anywheresoftware.b4a.keywords.DateTime DateTime = new anywheresoftware.b4a.keywords.DateTime();
    public static final anywheresoftware.b4a.keywords.Regex Regex = new anywheresoftware.b4a.keywords.Regex();
    public static final anywheresoftware.b4a.keywords.Bit Bit = new anywheresoftware.b4a.keywords.Bit();

    public static boolean Not(boolean value) {
        return !value;
    }

    /**
     * logId and color are ignored. Each message is also echoed to standard output, so a
     * Robolectric run shows it in the console.
     */
    public static void LogImpl(String logId, String message, int color) {
        Log.i("B4A", message);
        System.out.println(message);
    }

    public static int DipToCurrent(int length) {
        return Math.round(length * BA.applicationContext.getResources().getDisplayMetrics().density);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        return LayoutValues.getDeviceLayoutValues(ba.context());
    }

    public static int PerXToCurrent(float percentage, BA ba) {
        return (int) (percentage / 100 * GetDeviceLayoutValues(ba).Width);
    }

    public static int PerYToCurrent(float percentage, BA ba) {
        return (int) (percentage / 100 * GetDeviceLayoutValues(ba).Height);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height,
            boolean keepAspectRatio) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.InitializeResize(dir, fileName, width, height, keepAspectRatio);
        return b;
    }

    /** Shows a dialog with an OK button on the running Activity; it does not wait for the user. */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        // This returns at once and ignores ba, unlike the runtime's Msgbox, which is modal and
        // returns only after the dialog closes.
        new AlertDialog.Builder(BA.activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** The progress dialog on screen, if any; nothing in this app shows one. */
    private static android.app.Dialog progressDialog;

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The sender of the event being handled. */
    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static ExceptionWrapper LastException(BA ba) {
        ExceptionWrapper e = new ExceptionWrapper();
        e.setObject(ba.getLastException());
        return e;
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.Initialize();
        l.getObject().addAll(java.util.Arrays.asList(array));
        return l;
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
            int minimumFractions, boolean groupingUsed) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance();
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(minimumFractions);
        f.setGroupingUsed(groupingUsed);
        return f.format(number);
    }

    public static String GetType(Object object) {
        return object.getClass().getName();
    }
}
