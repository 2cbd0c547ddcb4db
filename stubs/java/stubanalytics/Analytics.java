// Stand-in for the analytics library behind main._ga (it needs Google Play services, which this
// project cannot use), written for this project from its callers. It sends nothing: events are
// only recorded in a list.
package stubanalytics;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;
import java.util.HashMap;

public class Analytics {
    /** The events sent, as name and parameters. */
    public final ArrayList<Object[]> events = new ArrayList<Object[]>();

    /** True when the Play services package is installed on the device. */
    public boolean getIsGooglePlayServicesAvailable() {
        try {
            // Only the package's presence is checked here, while the library's check also turns
            // down outdated or disabled Play services.
            BA.applicationContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void SendEvent(String name, Map params) {
        events.add(new Object[] {name, new HashMap<Object, Object>(params.getObject())});
    }
}
