// Stand-in for the BASIC-for-Android runtime's Application keywords, written for this project from
// its callers on the real Android API.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    /** The versionName of the app's manifest. */
    public static String getVersionName() throws PackageManager.NameNotFoundException {
        Context c = BA.applicationContext;
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
    }
}
