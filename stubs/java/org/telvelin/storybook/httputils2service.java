// Stand-in for the service module of the HTTP utilities library that the BASIC-for-Android
// toolchain compiles into the app; the app only declares fields of this type (httpjob keeps its
// responses in memory and needs no temp folder).
package org.telvelin.storybook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Empty here, whereas the library's service runs the job queue.
 */
public class httputils2service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
