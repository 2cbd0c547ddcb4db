/*
 * Creates the app's single Activity. On create it builds the process-wide BA and runs the process
 * globals once per process. It then hands a full-screen FrameLayout and a new b4xmainpage to
 * b4xpages._start. A Back press goes through _activity_keypress to b4xpages._backkey, and the
 * Activity's default Back handling runs only when that returns false.
 */
package org.telvelin.storybook;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * The launcher Activity. It holds the pages' root panel and starts the pages with b4xmainpage as
 * the main page; the Back key closes the top page.
 */
public class main extends Activity {
    public static main mostCurrent;
    public static BA processBA;
    public static boolean isFirst = true;
    public Common __c = null;
    /** The device's API level; at 19 and below the app uses plain http. */
    public static int _vsdk = 0;
    public static stubanalytics.Analytics _ga = null;
    public FrameLayout _activity = null;
    public b4xmainpage _b4xmainpage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        BA.activity = this;
        BA.applicationContext = getApplicationContext();
        // processBA has to exist before _activity_create, because b4xpages._start receives it from
        // there.
        processBA = new BA(null, this, null, "org.telvelin.storybook.main");
        processBA.loadHtSubs(main.class);
        _activity = new FrameLayout(this);
        setContentView(_activity);
        try {
            // isFirst is static, so a later instance of this Activity in the same process skips
            // the globals and keeps the values from the first run.
            if (isFirst) {
                initializeProcessGlobals();
            }
            _activity_create(isFirst);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        isFirst = false;
    }

    /** Once per process, as for every module that has process globals. */
    public static void initializeProcessGlobals() throws Exception {
        main._process_globals();
        scrollviews._process_globals();
    }

    public static String _process_globals() throws Exception {
        _vsdk = Build.VERSION.SDK_INT;
        _ga = new stubanalytics.Analytics();
        return "";
    }

    public String _activity_create(boolean _firsttime) throws Exception {
        _b4xmainpage = new b4xmainpage();
        b4xpages._start(processBA, _activity, _b4xmainpage);
        return "";
    }

    /** Back closes the top page; on the main page the activity handles it and finishes. */
    public boolean _activity_keypress(int _keycode) throws Exception {
        if (_keycode == KeyEvent.KEYCODE_BACK) {
            // true means b4xpages used the key, as when it closes a page; false leaves Back to the
            // default handling in onBackPressed.
            return b4xpages._backkey(processBA);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // A consumed Back returns before super.onBackPressed, so closing a page never finishes
            // the Activity.
            if (_activity_keypress(KeyEvent.KEYCODE_BACK)) {
                return;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onBackPressed();
    }
}
