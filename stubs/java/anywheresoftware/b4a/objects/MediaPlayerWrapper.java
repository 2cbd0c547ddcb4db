// Stand-in for the BASIC-for-Android runtime's MediaPlayerWrapper, written for this project from
// its callers on the real android.media.MediaPlayer.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** Plays a local file; raises eventName_Complete when playback reaches the end. */
public class MediaPlayerWrapper extends AbsObjectWrapper<MediaPlayer> {

    public void Initialize2(final BA ba, final String eventName) {
        if (getObjectOrNull() != null) {
            getObject().release();
        }
        MediaPlayer mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer m) {
                ba.raiseEvent(MediaPlayerWrapper.this, eventName + "_complete");
            }
        });
        setObject(mp);
    }

    /** Loads (and prepares) the file dir/file; the data source is that path. */
    public void Load(String dir, String file) throws java.io.IOException {
        MediaPlayer mp = getObject();
        // The path goes straight to setDataSource, so files in the app's assets cannot be loaded
        // here, unlike the real Load, which also accepts the assets folder.
        mp.setDataSource(new java.io.File(dir, file).getPath());
        mp.prepare();
    }

    public void Play() {
        getObject().start();
    }

    public void Pause() {
        getObject().pause();
    }

    public boolean IsPlaying() {
        return getObject().isPlaying();
    }

    /** Position in milliseconds. */
    public int getPosition() {
        return getObject().getCurrentPosition();
    }

    public void setPosition(int ms) {
        getObject().seekTo(ms);
    }

    /** Duration in milliseconds. */
    public int getDuration() {
        return getObject().getDuration();
    }
}
