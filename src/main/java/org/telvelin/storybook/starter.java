package org.telvelin.storybook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The starter service module; the app only declares fields of this type.
 */
public class starter extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
