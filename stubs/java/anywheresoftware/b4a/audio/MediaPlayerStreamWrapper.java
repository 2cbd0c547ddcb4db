// Stand-in for the BASIC-for-Android runtime's audio library MediaPlayerStreamWrapper, written for
// this project from its callers on the real android.media.MediaPlayer.
package anywheresoftware.b4a.audio;

import android.media.MediaPlayer;

import anywheresoftware.b4a.BA;

/**
 * Plays audio from a URL. Load prepares it in the background and raises eventName_StreamReady, or
 * eventName_StreamError(message, what); eventName_StreamBuffer(percent) while buffering and
 * eventName_Complete at the end. Not an object wrapper: the callers wrap the player itself in a
 * JavaObject and reach getPosition/setPosition by reflection.
 */
public class MediaPlayerStreamWrapper {
    private MediaPlayer mp;
    private BA ba;
    private String eventName;

    public void Initialize(BA ba, String eventName) {
        if (mp != null) {
            mp.release();
        }
        this.ba = ba;
        this.eventName = eventName;
        mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer m) {
                raise("_streamready");
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer m, int what, int extra) {
                raise("_streamerror", "MediaPlayer error " + what + " (" + extra + ")", what);
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                raise("_streambuffer", percent);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer m) {
                raise("_complete");
            }
        });
    }

    private void raise(String event, Object... args) {
        ba.raiseEvent(this, eventName + event, args);
    }

    public boolean IsInitialized() {
        return mp != null;
    }

    /** Starts preparing the stream at url; the result comes as StreamReady or StreamError. */
    public void Load(BA ba, String url) throws java.io.IOException {
        mp.setDataSource(url);
        mp.prepareAsync();
    }

    public void Play() {
        mp.start();
    }

    public void Pause() {
        mp.pause();
    }

    public boolean IsPlaying() {
        return mp.isPlaying();
    }

    /** Duration in milliseconds. */
    public int getDuration() {
        return mp.getDuration();
    }

    /** Position in milliseconds. */
    public int getPosition() {
        return mp.getCurrentPosition();
    }

    public void setPosition(int ms) {
        mp.seekTo(ms);
    }
}
