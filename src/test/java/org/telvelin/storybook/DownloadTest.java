/*
 * Tests the Book page's downloads against the stub ContentServer. open starts the app, taps a
 * language on MainPage and returns the Book page. Icon clicks or touch events on the title bar
 * then start downloads, and StartApp.settle lets them finish. Results are read from the cache
 * under mtt._filefolder through pages, and from the icons and the title GIF's content description.
 * DeleteTest reuses these static helpers.
 */
package org.telvelin.storybook;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import stubcontent.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 (a chapter's download icon), J6 (a tap on the title GIF) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The offline switch lives in the stub server, so it is reset after every test.
     */
    @After
    public void online() throws Exception {
        ContentServer.setOffline(false);
    }

    @Test
    public void downloadOneChapter() throws Exception {
        viewbook vb = open("English");
        ImageView download = icon(vb, 1, vb._mcol_download);
        download.performClick();
        // While a chapter downloads, its icon is hidden and the GIF changes to the downloading
        // image.
        assertEquals(View.GONE, download.getVisibility());
        assertEquals("downloading.gif", gif(vb));
        StartApp.settle();
        // Chapter 2 now has both of its pages, and the other chapters keep the first page fetched
        // for the icons.
        assertEquals("[1-1, 2-1, 2-2, 3-1]", pages("english"));
        assertTrue(new File(mtt._filefolder, "english/audio/episode-2.mp3").isFile());
        assertEquals(View.VISIBLE, icon(vb, 1, vb._mcol_trash).getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertTrue(shows(download, "downloaded.png"));
        // Chapter 1 is still not cached, so its download and trash icons stay as they were.
        assertTrue(shows(icon(vb, 0, vb._mcol_download), "download.png"));
        assertEquals(View.GONE, icon(vb, 0, vb._mcol_trash).getVisibility());
        // The book is incomplete, so the GIF returns to the start image.
        assertEquals("startdownload.gif", gif(vb));
    }

    /** Another download tap while one runs starts nothing. */
    @Test
    public void tapsWhileDownloadingAreIgnored() throws Exception {
        viewbook vb = open("English");
        icon(vb, 0, vb._mcol_download).performClick();
        // The whole-book tap and the second chapter tap both arrive while chapter 1 is
        // downloading, and only chapter 1's pages arrive.
        tap(vb, gifCentre(vb), gifCentre(vb));
        icon(vb, 1, vb._mcol_download).performClick();
        assertEquals(View.VISIBLE, icon(vb, 1, vb._mcol_download).getVisibility());
        StartApp.settle();
        assertEquals("[1-1, 1-2, 1-3, 2-1, 3-1]", pages("english"));
    }

    @Test
    public void downloadWholeBook() throws Exception {
        viewbook vb = open("English");
        tap(vb, gifCentre(vb), gifCentre(vb));
        assertEquals("downloading.gif", gif(vb));
        StartApp.settle();
        assertEquals("[1-1, 1-2, 1-3, 2-1, 2-2, 3-1, 3-2]", pages("english"));
        for (int row = 0; row < 3; row++) {
            assertEquals(View.VISIBLE, icon(vb, row, vb._mcol_trash).getVisibility());
            assertTrue(shows(icon(vb, row, vb._mcol_download), "downloaded.png"));
        }
        assertEquals("downloaddone.gif", gif(vb));
    }

    /** A swipe over the GIF or a tap beside it starts nothing. */
    @Test
    public void onlyATapOnTheGifDownloadsTheBook() throws Exception {
        viewbook vb = open("English");
        // Down and up 40 pixels apart count as a swipe, and the point 1,1 lies beside the GIF.
        tap(vb, gifCentre(vb) - 20, gifCentre(vb) + 20);
        tap(vb, 1, 1);
        StartApp.settle();
        assertEquals("[1-1, 2-1, 3-1]", pages("english"));
        assertEquals("startdownload.gif", gif(vb));
    }

    /** Cached pages are not fetched again: the whole book walks past chapter 1 and the chapter icons. */
    @Test
    public void cachedPagesAreSkipped() throws Exception {
        viewbook vb = open("English");
        icon(vb, 0, vb._mcol_download).performClick();
        StartApp.settle();
        // Chapter 1's files get an old timestamp; the times are unchanged after the whole-book
        // download, which shows the files were not written again.
        File[] cached = new File(mtt._filefolder, "english/images").listFiles();
        for (File f : cached) {
            assertTrue(f.setLastModified(1000000000000L));
        }
        tap(vb, gifCentre(vb), gifCentre(vb));
        StartApp.settle();
        assertEquals("[1-1, 1-2, 1-3, 2-1, 2-2, 3-1, 3-2]", pages("english"));
        for (File f : cached) {
            assertEquals(f.getName(), 1000000000000L, f.lastModified());
        }
    }

    /** A chapter on its own ends at "start" until every chapter is cached, then at "done"; no audio without it. */
    @Test
    public void chapterDownloadsEndAtDoneOnlyWhenTheBookIsComplete() throws Exception {
        viewbook vb = open("Español");
        // Each chapter is downloaded in turn, and the GIF stays at the start image until the last
        // one completes the book.
        for (int row = 0; row < 3; row++) {
            assertEquals("startdownload.gif", gif(vb));
            icon(vb, row, vb._mcol_download).performClick();
            StartApp.settle();
        }
        assertEquals("[1-1, 1-2, 1-3, 2-1, 2-2, 3-1, 3-2]", pages("spanish"));
        assertEquals("downloaddone.gif", gif(vb));
        // Unlike english, which gets episode-2.mp3, spanish gets no audio folder.
        assertFalse(new File(mtt._filefolder, "spanish/audio").exists());
    }

    @Test
    public void offlineStopsTheDownload() throws Exception {
        viewbook vb = open("English");
        ContentServer.setOffline(true);
        tap(vb, gifCentre(vb), gifCentre(vb));
        StartApp.settle();
        // Exactly one dialog is shown for the failed download.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not connected to the internet", shadowOf(d).getMessage().toString());
        // Going back online does not resume the download on its own; only the first pages stay
        // cached until the GIF is tapped again.
        ContentServer.setOffline(false);
        StartApp.settle();
        assertEquals("[1-1, 2-1, 3-1]", pages("english"));
        tap(vb, gifCentre(vb), gifCentre(vb));
        StartApp.settle();
        assertEquals("[1-1, 1-2, 1-3, 2-1, 2-2, 3-1, 3-2]", pages("english"));
    }

    /** main, then a tap on the language's row: the Book page with its chapter icons fetched. */
    static viewbook open(String language) throws Exception {
        // device() runs before the activity is built, and settle() runs after each step so pending
        // work finishes.
        StartApp.device();
        Robolectric.buildActivity(main.class).setup();
        StartApp.settle();
        assertTrue(click((View) b4xpages._roots.get("MainPage").getObject(), language));
        StartApp.settle();
        return b4xpages._mainpage(null)._bookpage;
    }

    /**
     * Searches depth first for a TextView with exactly this text, clicks the first match and
     * returns whether the click was handled, or false when nothing matches.
     */
    static boolean click(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The view of the row's column (the row panel holds columns 1 to 5 as children 0 to 4). */
    static ImageView icon(viewbook vb, int row, int col) {
        return (ImageView) ((ViewGroup) ((ViewGroup) vb._scrtemplate.getPanel().getObject()).getChildAt(row))
                .getChildAt(col - 1);
    }

    /** The GIF shown on the title bar, by its name. */
    static String gif(viewbook vb) {
        // The GIF view's first child carries the file name as its content description.
        return String.valueOf(((ViewGroup) vb._b4xgifview1._mbase.getObject()).getChildAt(0).getContentDescription());
    }

    static float gifCentre(viewbook vb) {
        // The x position halfway across the GIF view, taken from its left edge and width.
        return vb._b4xgifview1._mbase.getLeft() + vb._b4xgifview1._mbase.getWidth() / 2f;
    }

    /** A finger down at x1 and up at x2 on the title bar. */
    static void tap(viewbook vb, float x1, float x2) {
        View title = ((View) b4xpages._roots.get("Book").getObject()).findViewById(R.id.pnltitle);
        // Both events share the down time, and the up event comes 50 ms later; both are at y 20.
        long t = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 20, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, 20, 0));
    }

    /** The cached pages of the language as "chapter-page", sorted. */
    static String pages(String language) {
        // Names are the prefix, then chapter-page, then .jpg, so stripping leaves for example 2-1;
        // File.list returns null for a missing folder, so the images folder must exist.
        String[] names = new File(mtt._filefolder, language + "/images").list();
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].replace("good-and-evil-chapter-", "").replace(".jpg", "");
        }
        // Sorting makes the result independent of directory order.
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    /** Whether the view shows the asset's bitmap (compared by the colour at the centre). */
    static boolean shows(ImageView v, String asset) throws Exception {
        // The drawable must be a BitmapDrawable; the asset is decoded afresh and only the centre
        // pixels of the two bitmaps are compared.
        Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == b.getPixel(b.getWidth() / 2,
                    b.getHeight() / 2);
        }
    }
}
