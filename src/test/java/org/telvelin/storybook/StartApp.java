/*
 * Launches the app's main activity under Robolectric and prints the top page's text rows and the
 * message of any alert dialog still showing; it makes no assertions. device() has to run before
 * the activity is built: it brings the content server up online and makes mediaInfo the provider
 * ShadowMediaPlayer consults for each data source, so players get a real duration computed by
 * mp3DurationMs from the file or stream bytes. settle() then drives the main looper until it is
 * idle and no httpjob download is pending, so page state is read only after downloads have
 * delivered. rows() turns each scroll view's panel into lines of text grouped by top margin, with
 * texts() collecting the strings.
 */
package org.telvelin.storybook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import stubcontent.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Dtest=StartApp): runs the app (main) in Robolectric against the content
 * stand-in, lets it settle and prints what the first screen shows. Not a test: surefire runs it
 * only when named. Tests may use its helpers device(), settle() and rows().
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must come before buildActivity, because setup() already runs the create, start and
        // resume steps, and anything the app requests during them needs the server and the media
        // provider in place.
        device();
        main activity = Robolectric.buildActivity(main.class).setup().get();
        settle();
        // The top page is the last name on _stack; an empty stack would throw
        // IndexOutOfBoundsException here.
        String top = b4xpages._stack.get(b4xpages._stack.size() - 1);
        System.out.println("Page: " + top);
        for (String row : rows((View) b4xpages._roots.get(top).getObject())) {
            System.out.println("  " + row);
        }
        // getLatestDialog may return a dialog that was already dismissed, so isShowing filters
        // those out; non-alert dialogs are not reported.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            System.out.println("Dialog: " + shadowOf((AlertDialog) d).getMessage());
        }
        activity.finish();
    }

    /** What the device and the network give: the content server (online), media info for the player. */
    public static void device() throws Exception {
        ContentServer.start();
        ContentServer.setOffline(false);
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    /** Starts the app as a launch does, lets it settle and gives the main page's BA. */
    public static anywheresoftware.b4a.BA startApp() throws Exception {
        device();
        Robolectric.buildActivity(main.class).setup();
        settle();
        return b4xpages._mainpageobject.ba;
    }

    /** Runs the main looper until no task is due and no download is pending (at most 30 s). */
    public static void settle() throws InterruptedException {
        // This is a wall-clock cap. When it runs out, the method returns silently with work
        // possibly still pending, and callers then read whatever state exists at that point.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idle() runs only the tasks due now. Results posted later from download threads
            // arrive on a later pass, which is why this loops.
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed. A zero pending count alone could leave a posted result
            // unrun, and an idle looper alone could precede a download that has not posted yet.
            if (httpjob._pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // Sleeping gives background download threads time to progress instead of spinning.
            Thread.sleep(10);
        }
    }

    /** The rows of the scroll views under the view: each row's texts joined by " | ". */
    public static List<String> rows(View v) {
        List<String> out = new ArrayList<String>();
        // Only the scroll view's first child is read, and it must be a ViewGroup or the cast
        // throws.
        if (v instanceof ScrollView) {
            ViewGroup panel = (ViewGroup) ((ScrollView) v).getChildAt(0);
            TreeMap<Integer, List<String>> byTop = new TreeMap<Integer, List<String>>();
            for (int i = 0; i < panel.getChildCount(); i++) {
                View c = panel.getChildAt(i);
                List<String> texts = new ArrayList<String>();
                texts(c, texts);
                ViewGroup.LayoutParams lp = c.getLayoutParams();
                // Children with margin layout params are keyed by their top margin, so views at
                // the same height form one row, and the TreeMap orders rows top to bottom. Other
                // children fall back to their child index, which can collide with a margin value.
                // For example, texts "Title" and "3:20" at top 0 and "Next" at top 50 give the
                // rows "Title | 3:20" and "Next".
                int top = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).topMargin : i;
                byTop.computeIfAbsent(top, k -> new ArrayList<String>()).addAll(texts);
            }
            for (List<String> row : byTop.values()) {
                out.add(String.join(" | ", row));
            }
        } else if (v instanceof ViewGroup) {
            // Views that are neither scroll views nor groups contribute nothing, so text outside
            // any scroll view is never reported.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Walks depth first in child order, so the texts in a row keep layout order. TextView
     * subclasses such as buttons count as texts.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The player reads the file or the stream and finds its duration; a stream that can't be
     * fetched never gets ready.
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            // The source string is read from the private field through reflection. If that field
            // is absent, the outer catch rethrows the failure as a RuntimeException.
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = (String) f.get(source);
            byte[] data;
            // Any string starting with "http", which includes https, is fetched as a URL.
            // Everything else is read as a local file path.
            if (s.startsWith("http")) {
                try (InputStream in = new URL(s).openStream()) {
                    data = in.readAllBytes();
                } catch (java.io.IOException e) {
                    // A preparation delay of -1 leaves the shadow player preparing forever, so
                    // neither a ready nor an error callback fires.
                    ShadowMediaPlayer.MediaInfo never = new ShadowMediaPlayer.MediaInfo(0, 0);
                    never.setPreparationDelay(-1);
                    return never;
                }
            } else {
                data = Files.readAllBytes(Paths.get(s));
            }
            // The second argument is the preparation delay, so a readable source becomes prepared
            // without waiting.
            return new ShadowMediaPlayer.MediaInfo(mp3DurationMs(data), 0);
        } catch (Exception e) {
            // A local file that cannot be read ends up here as well, unlike a failed stream, so
            // the player call itself fails.
            throw new RuntimeException(e);
        }
    }

    /** Sums the MPEG audio layer III frames of the file. */
    static int mp3DurationMs(byte[] b) {
        int i = 0;
        // An ID3v2 tag is skipped. Its size in bytes 6 to 9 is syncsafe, using seven bits each,
        // and it excludes the 10-byte header. For example, 00 00 02 01 gives 2<<7|1 = 257, so
        // scanning starts at offset 267.
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        // These are the Layer III bitrate tables in kbit/s for MPEG-1 (v1) and for MPEG-2 and 2.5
        // (v2). rates is indexed by the header's version field, where entry 1 is reserved and
        // null.
        int[] v1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] v2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[][] rates = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
        double ms = 0;
        while (i + 4 <= b.length) {
            int h = (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
            int version = h >>> 19 & 3;
            int bitrateIndex = h >>> 12 & 15;
            int rateIndex = h >>> 10 & 3;
            // The header is rejected unless it has the 11-bit sync, a non-reserved version, layer
            // bits 01 (Layer III), a usable bitrate index and a non-reserved rate. A rejected
            // header advances one byte so the scan can resync.
            if ((h >>> 21) != 0x7ff || version == 1 || (h >>> 17 & 3) != 1 || bitrateIndex == 0 || bitrateIndex == 15
                    || rateIndex == 3) {
                i++;
                continue;
            }
            int rate = rates[version][rateIndex];
            int samples = version == 3 ? 1152 : 576;
            int bitrate = (version == 3 ? v1 : v2)[bitrateIndex] * 1000;
            // Frame length is samples/8 × bitrate / rate plus the padding bit, evaluated left to
            // right in ints. For MPEG-1 at 128 kbit/s and 44100 Hz, 144 × 128000 / 44100 = 417, or
            // 418 bytes when padded.
            i += samples / 8 * bitrate / rate + (h >>> 9 & 1);
            // Each frame adds samples × 1000 / rate milliseconds, about 26.12 ms for MPEG-1 at
            // 44100 Hz. The sum is kept as a double so per-frame fractions are not lost.
            ms += samples * 1000.0 / rate;
        }
        // Data with no valid frame, or a tag size beyond the array, gives 0. A final frame cut off
        // by the end of the data still counts in full.
        return (int) Math.round(ms);
    }
}
