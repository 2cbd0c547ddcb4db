/*
 * Robolectric tests of the Chapter page, plus static helpers that other tests reuse. book resets
 * the device, starts main and opens a language. cell and read reach the book's rows by position.
 * touch sends a down and an up 100 ms apart, with equal points for a tap and different points for
 * a swipe. idle advances the main looper's clock, so fades and timers run. Checks compare the
 * "chapter-page" position from the page's fields, the image's box, the arrows, and the files saved
 * under spanish/.
 */
package org.telvelin.storybook;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import anywheresoftware.b4a.keywords.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 (read a chapter) and J8 (turn pages) on the Chapter page, from main and the book's rows. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPageTest {

    /** Starts the app and taps the language row with that English name; returns the Book page. */
    static viewbook book(String language) throws Exception {
        StartApp.device();
        // setup runs create, start and resume, so the pages exist before the language label is
        // searched for.
        Robolectric.buildActivity(main.class).setup();
        StartApp.settle();
        // The label must exist on MainPage; otherwise find returns null and the click throws
        // NullPointerException.
        find((View) b4xpages._roots.get("MainPage").getObject(), language).performClick();
        StartApp.settle();
        return b4xpages._mainpage(null)._bookpage;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The view of a column (1 picture, 2 title, 4 download, 5 read) in the chapter's row. */
    static View cell(int chapter, int column) {
        // Goes through the scroll view's first child, the inner panel. Both numbers are 1-based,
        // so (2, 5) is the fifth view of the second row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) b4xpages._mainpage(null)._bookpage._scrtemplate.getObject()).getChildAt(0);
        return ((ViewGroup) rows.getChildAt(chapter - 1)).getChildAt(column - 1);
    }

    /** Taps the chapter's read icon and returns the Chapter page. */
    static viewchapter read(int chapter) throws Exception {
        cell(chapter, 5).performClick();
        StartApp.settle();
        return b4xpages._mainpage(null)._chapterpage;
    }

    /** Back from the Chapter page to the Book page. */
    static void back(viewchapter c) throws Exception {
        c._imgback.getObject().performClick();
        StartApp.settle();
    }

    static void idle(long ms) {
        // Moves the main looper's clock on by exactly ms and runs every task that comes due, so
        // animations and delayed posts advance by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, float x1, float y1, float x2, float y2) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the up is stamped 100 ms later.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        StartApp.settle();
    }

    /** Taps panel1 at (x, y): points outside the picture, which panel1 holds at 25..295 x 0..360. */
    private static void tap(viewchapter c, float x, float y) throws Exception {
        swipe(c, x, y, x, y);
    }

    private static void swipe(viewchapter c, float x1, float y1, float x2, float y2) throws Exception {
        touch(c._panel1.getObject(), x1, y1, x2, y2);
    }

    private static void page(viewchapter c, String chapterAndPage) {
        // Formats the page's current chapter and page, for example "1-2" for chapter 1, page 2.
        assertEquals(chapterAndPage, c._chapter + "-" + c._chapterpage);
    }

    private static String saved(String file) throws Exception {
        return Common.File.ReadString(mtt._filefolder, "spanish/" + file);
    }

    private static void picture(viewchapter c) throws Exception {
        c._imgpage.getObject().performClick();
        StartApp.settle();
    }

    @Test
    public void titlePictureAndReadIconOpenTheChapterAtPage1() throws Exception {
        viewbook b = book("Spanish");
        // chapter 3's first page leaves the cache, so it is fetched and cached again
        new java.io.File(b._getimagedirectory(), b._getimagename(3, 1)).delete();
        // Each pair is a chapter and a column: chapter 2's title, chapter 3's picture and chapter
        // 1's read icon; every one must open at page 1.
        int[][] taps = {{2, 2}, {3, 1}, {1, 5}};
        String[] titles = {"La estación seca", "El pozo compartido", "Los dos jardines"};
        for (int i = 0; i < taps.length; i++) {
            cell(taps[i][0], taps[i][1]).performClick();
            StartApp.settle();
            // 2000 ms covers the 700 ms fade-out and the 1000 ms fade-in, so the final bitmap is
            // on the view.
            idle(2000);
            viewchapter c = b4xpages._mainpage(null)._chapterpage;
            assertEquals("Chapter", b4xpages._stack.get(b4xpages._stack.size() - 1));
            page(c, taps[i][0] + "-1");
            assertEquals(titles[i], c._lbltitle.getText());
            // assertSame: the view must show the very Bitmap object that _newbmp wraps.
            assertSame(c._newbmp.getObject(), c._imgpage.getBitmap());
            assertEquals(taps[i][0] + "", saved("CurrentChapter.txt"));
            assertEquals("1", saved("CurrentPage.txt"));
            back(c);
        }
        // The icon deleted at the start is back in the cache.
        assertTrue(new java.io.File(b._getimagedirectory(), b._getimagename(3, 1)).exists());
    }

    @Test
    public void pictureTapsSideTapsAndSwipesTurnPages() throws Exception {
        book("Spanish");
        viewchapter c = read(1);
        picture(c);
        page(c, "1-2");
        assertEquals("2", saved("CurrentPage.txt"));
        // x 10 is left of the picture, so in this left-to-right book it goes back one page.
        tap(c, 10, 380);
        page(c, "1-1");
        idle(2000);
        Bitmap shown = c._imgpage.getBitmap();
        // page 2 is cached now: the old page fades out (700 ms), then the new one fades in (1000 ms)
        c._imgpage.getObject().performClick();
        // The position already reads 1-2 while the old bitmap stays during the fade-out; 800 ms
        // passes it, and 1000 ms more ends the fade-in at full alpha.
        page(c, "1-2");
        assertSame(shown, c._imgpage.getBitmap());
        idle(800);
        assertSame(c._newbmp.getObject(), c._imgpage.getBitmap());
        idle(1000);
        assertEquals(1f, c._imgpage.getObject().getAlpha(), 0f);
        // x 310 is right of the picture, so it goes to the next page.
        tap(c, 310, 380);
        page(c, "1-3");
        tap(c, 10, 380);
        page(c, "1-2");
        // Leftward and upward swipes go forward, rightward and downward swipes go back, one page
        // at a time across chapter borders: forward from 1-3 is 2-1.
        swipe(c, 200, 380, 100, 380);
        page(c, "1-3");
        swipe(c, 310, 400, 310, 300);
        page(c, "2-1");
        swipe(c, 100, 380, 200, 380);
        page(c, "1-3");
        swipe(c, 310, 300, 310, 400);
        page(c, "1-2");
    }

    @Test
    public void chaptersJoinBothWaysAndArrowsHideAtTheEnds() throws Exception {
        book("Spanish");
        viewchapter c = read(1);
        anywheresoftware.b4a.keywords.LayoutValues lv = anywheresoftware.b4a.keywords.LayoutValues
                .getDeviceLayoutValues(c._imgpage.getObject().getContext());
        // On the first page only the right arrow shows.
        assertFalse(c._imgleft.getVisible());
        assertTrue(c._imgright.getVisible());
        // A back swipe on the first page keeps 1-1.
        swipe(c, 100, 380, 200, 380);
        page(c, "1-1");
        // Picture taps walk through every page; the tap on the last page, 3-2, stays there.
        String[] forward = {"1-2", "1-3", "2-1", "2-2", "3-1", "3-2", "3-2"};
        for (String p : forward) {
            picture(c);
            page(c, p);
            assertTrue(c._imgleft.getVisible());
            if (p.equals("2-2")) {
                // the landscape page: the arrows stack on the left, up at the top and down at the bottom
                assertEquals(Boolean.TRUE, c._imgpage.getTag());
                assertEquals("25,0 270x360", box(c));
                assertEquals(c._imgleft.getLeft(), c._imgright.getLeft());
                assertEquals(c._panel1.getTop() + 10, c._imgleft.getTop());
                assertEquals(lv.Height - 40 - 30, c._imgright.getTop());
            }
        }
        // At the last page the right arrow is hidden; it shows again on every page reached by
        // stepping back.
        assertFalse(c._imgright.getVisible());
        for (String p : new String[] {"3-1", "2-2", "2-1", "1-3"}) {
            swipe(c, 100, 380, 200, 380);
            page(c, p);
            assertTrue(c._imgright.getVisible());
        }
        // Back on portrait page 1-3, the tag is FALSE and the arrows return to their bottom
        // places.
        assertEquals(Boolean.FALSE, c._imgpage.getTag());
        assertEquals(lv.Width - 40 - 30, c._imgright.getLeft());
        assertEquals(lv.Height - 40 - 20, c._imgleft.getTop());
    }

    @Test
    public void rightToLeftBookTurnsTheOtherWay() throws Exception {
        book("Arabic");
        viewchapter c = read(1);
        // The title comes from the book's template with the chapter number filled in.
        assertEquals("الفصل 1", c._lbltitle.getText());
        assertFalse(c._imgright.getVisible());
        assertTrue(c._imgleft.getVisible());
        // In this right-to-left book a picture tap leaves 1-1 unchanged.
        picture(c);
        page(c, "1-1");
        // Rightward swipes, left taps and downward swipes go forward here, and their opposites go
        // back, mirroring the left-to-right book.
        swipe(c, 100, 380, 200, 380);
        page(c, "1-2");
        tap(c, 10, 380);
        page(c, "1-3");
        swipe(c, 310, 300, 310, 400);
        page(c, "2-1");
        tap(c, 310, 380);
        page(c, "1-3");
        swipe(c, 200, 380, 100, 380);
        page(c, "1-2");
        swipe(c, 310, 400, 310, 300);
        page(c, "1-1");
        back(c);
        c = read(3);
        swipe(c, 100, 380, 200, 380);
        page(c, "3-2");
        // On the last page, 3-2, only the right arrow shows, and a further forward swipe keeps
        // 3-2.
        assertFalse(c._imgleft.getVisible());
        assertTrue(c._imgright.getVisible());
        swipe(c, 100, 380, 200, 380);
        page(c, "3-2");
    }

    /** The numbers of _displayimage's comment: a 400x800 box. */
    @Test
    public void landscapePageIsRotatedAndPagesAreFittedAndCentred() throws Exception {
        book("Spanish");
        viewchapter c = read(1);
        c._imgorigratio = 0;
        c._imgpage.setLeft(0);
        c._imgpage.setTop(0);
        c._imgpage.setWidth(400);
        c._imgpage.setHeight(800);
        // 1500x600 is landscape, so it is turned to 600x1500. Fitting 400x800 by height gives a
        // scale of 800/1500, so 320x800, centred at x (400 - 320) / 2 = 40.
        c._displayimage(bitmap(1500, 600));
        assertEquals(Boolean.TRUE, c._imgpage.getTag());
        assertEquals("40,0 320x800", box(c));
        assertEquals("320x800", c._newbmp.getWidth() + "x" + c._newbmp.getHeight());
        // 600x1500 is already portrait and fits the same way: 320x800 at 40,0, with no rotation.
        c._displayimage(bitmap(600, 1500));
        assertEquals(Boolean.FALSE, c._imgpage.getTag());
        assertEquals("40,0 320x800", box(c));
        // 800x1000 is bound by width: 400/800 = 0.5 gives 400x500, centred at y (800 - 500) / 2 =
        // 150.
        c._displayimage(bitmap(800, 1000));
        assertEquals("0,150 400x500", box(c));
        idle(2000);
        assertSame(c._newbmp.getObject(), c._imgpage.getBitmap());
    }

    private static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper bitmap(int w, int h) {
        anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper b =
                new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
        b.setObject(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        return b;
    }

    private static String box(viewchapter c) {
        return c._imgpage.getLeft() + "," + c._imgpage.getTop() + " " + c._imgpage.getWidth() + "x"
                + c._imgpage.getHeight();
    }

    /** 200 px around the middle of the 300x360 picture box do nothing; a turned page splits by height. */
    @Test
    public void tapsInTheMiddleDoNothing() throws Exception {
        book("Spanish");
        viewchapter c = read(1);
        // x 251 and 49 lie just outside the dead band 50..250 and turn a page; 249 and 51 lie
        // inside it and change nothing.
        tap(c, 251, 380);
        page(c, "1-2");
        tap(c, 249, 380);
        tap(c, 51, 380);
        page(c, "1-2");
        tap(c, 49, 380);
        page(c, "1-1");
        back(c);
        c = read(2);
        picture(c);
        page(c, "2-2");
        // On the turned page 2-2 the band runs by height, 80..280 whatever the x. y 81 and 279 do
        // nothing, y 281 goes forward to 3-1, and after a swipe back y 79 goes back to 2-1.
        tap(c, 310, 81);
        tap(c, 10, 279);
        page(c, "2-2");
        tap(c, 10, 281);
        page(c, "3-1");
        swipe(c, 100, 380, 200, 380);
        tap(c, 310, 79);
        page(c, "2-1");
    }
}
