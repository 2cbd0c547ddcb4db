/*
 * Robolectric tests of the language list and the Book page. Each test resets the device state,
 * builds main, settles the app, and taps labels found by a depth-first search under a page's root
 * view. The checks read the files the app writes under the files dir: the current language and
 * chapter, the per-book lists and flags, the version, and the cached chapter icons. They also read
 * the b4xpages stack and the titles in the book's scroll view.
 */
package org.telvelin.storybook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J3 choose a language, J4 restart with a language saved, J12 back from the book (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {
    private static final List<String> ENGLISH = Arrays.asList("The Two Gardens", "The Dry Season", "The Shared Well");

    @Before
    public void setUp() throws Exception {
        StartApp.device();
    }

    private static ActivityController<main> start() throws Exception {
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        StartApp.settle();
        return c;
    }

    /** Taps the view showing this text on the page. */
    static void tap(String page, String text) throws Exception {
        // b4xpages._roots holds each page's root view by page name, so only labels on that page
        // can be tapped; a missing label fails the assertion with its text.
        View v = find((View) b4xpages._roots.get(page).getObject(), text);
        assertNotNull(text, v);
        v.performClick();
        StartApp.settle();
    }

    private static View find(View v, String text) {
        // Only an exact, whole-text match counts; the first match in depth-first order wins, so of
        // two equal labels the earlier child is tapped.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Because of the instanceof test in the loop condition, a view that is not a group stops
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static String top() {
        // The last entry of the page stack is the page on top.
        return b4xpages._stack.get(b4xpages._stack.size() - 1);
    }

    private static List<String> bookRows() {
        return StartApp.rows((View) b4xpages._roots.get("Book").getObject());
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static String read(String name) throws Exception {
        // Reads the raw bytes as UTF-8, so non-Latin titles compare exactly.
        return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
    }

    /** The views of a chapter row: picture, title, trash, download, read. */
    private static ViewGroup row(int chapter) {
        // Rows sit in the scroll view's inner panel in chapter order, so chapter n is child n - 1.
        return (ViewGroup) b4xpages._mainpage(null)._bookpage._scrtemplate.getPanel().getObject().getChildAt(chapter - 1);
    }

    /** The row's picture shows the chapter's portrait icon (3:4) instead of the square placeholder. */
    private static boolean iconShown(int chapter) {
        ViewGroup.LayoutParams p = row(chapter).getChildAt(0).getLayoutParams();
        // Integer math: a 90-high picture must be exactly 67 wide (90 * 3 / 4 = 67). A square
        // never matches unless its height is 0.
        return p.width == p.height * 3 / 4;
    }

    @Test
    public void choosingALanguageOpensItsBookWithOneRowPerChapter() throws Exception {
        start();
        tap("MainPage", "English");
        assertEquals("english", read("CurrentLanguage.txt"));
        assertEquals("Book", top());
        assertEquals(ENGLISH, bookRows());
        // A leading 0, then the page counts of chapters 1 to 3 (3, 2 and 2); trim drops the
        // trailing newline.
        assertEquals("0\n3\n2\n2", read("english/ChapterPageCount.list").trim());
        assertEquals(String.join("\n", ENGLISH), read("english/ChapterList.list").trim());
        assertEquals("false", read("english/RightToLeft.txt"));
        assertEquals("true", read("english/AudioPresent.txt"));
        assertEquals("1.0", read("english/AppVersion.txt"));
        for (int c = 1; c <= 3; c++) {
            assertTrue(file("english/images/good-and-evil-chapter-" + c + "-1.jpg").exists());
            assertTrue(iconShown(c));
            // Child indexes are 0-based here: the trash icon (2) is gone, while download (3) and
            // read (4) show.
            assertEquals(View.GONE, row(c).getChildAt(2).getVisibility());
            assertEquals(View.VISIBLE, row(c).getChildAt(3).getVisibility());
            assertEquals(View.VISIBLE, row(c).getChildAt(4).getVisibility());
        }
    }

    /** A template title fills in the chapter number; the tap on the row's English name reaches its key too. */
    @Test
    public void aTitleTemplateNamesEveryChapter() throws Exception {
        start();
        tap("MainPage", "Arabic");
        assertEquals("arabic", read("CurrentLanguage.txt"));
        assertEquals(Arrays.asList("الفصل 1", "الفصل 2", "الفصل 3"), bookRows());
        assertEquals("true", read("arabic/RightToLeft.txt"));
    }

    @Test
    public void savedBookInfoIsUsedWhileItsAppVersionMatches() throws Exception {
        ActivityController<main> c = start();
        tap("MainPage", "English");
        c.get().onBackPressed();
        // With AppVersion.txt still at 1.0, the changed list is shown as saved. Setting the
        // version to 0.9 makes the app rebuild the list and write 1.0 again.
        Files.write(file("english/ChapterList.list").toPath(), "A\nB\nC\n".getBytes("UTF-8"));
        tap("MainPage", "English");
        assertEquals(Arrays.asList("A", "B", "C"), bookRows());
        c.get().onBackPressed();
        Files.write(file("english/AppVersion.txt").toPath(), "0.9".getBytes("UTF-8"));
        tap("MainPage", "English");
        assertEquals(ENGLISH, bookRows());
        assertEquals("1.0", read("english/AppVersion.txt"));
    }

    /** The chain fetches a missing icon, walks over the cached ones after it and asks for nothing past chapter 3. */
    @Test
    public void theIconChainStopsAtTheLastChapter() throws Exception {
        ActivityController<main> c = start();
        tap("MainPage", "Spanish");
        c.get().onBackPressed();
        assertTrue(file("spanish/images/good-and-evil-chapter-2-1.jpg").delete());
        // Cleared first, so only the second opening's log under the B4A tag is checked.
        ShadowLog.clear();
        tap("MainPage", "Spanish");
        assertTrue(file("spanish/images/good-and-evil-chapter-2-1.jpg").exists());
        assertTrue(iconShown(1) && iconShown(2) && iconShown(3));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("B4A")) {
            assertFalse(item.msg, item.msg.startsWith("******"));
        }
    }

    @Test
    public void aRestartOpensTheSavedBookAndChapter() throws Exception {
        ActivityController<main> c = start();
        tap("MainPage", "Spanish");
        // Destroying and starting again within the same test process; the next start reads the
        // saved language and puts Book on top of MainPage.
        c.pause().stop().destroy();
        c = start();
        assertEquals(Arrays.asList("MainPage", "Book"), b4xpages._stack);
        assertEquals(Arrays.asList("Los dos jardines", "La estación seca", "El pozo compartido"), bookRows());
        // The language list is still built beneath the book, with three rows.
        assertEquals(3, StartApp.rows((View) b4xpages._roots.get("MainPage").getObject()).size());
        tap("Book", "La estación seca");
        assertEquals("Chapter", top());
        c.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("MainPage", "Book", "Chapter"), b4xpages._stack);
        // The saved chapter is its number as text, here 2 for the second title.
        assertEquals("2", read("spanish/CurrentChapter.txt"));
    }

    @Test
    public void backFromTheBookKeepsTheListAsLanguagesSave() throws Exception {
        ActivityController<main> c = start();
        // Taken before any tap, for comparison with the file that exists after Back.
        String list = read("Languages.json");
        tap("MainPage", "English");
        c.get().onBackPressed();
        assertEquals("MainPage", top());
        // After Back the same text sits in LanguagesSave.json, Languages.json is gone, and
        // MainPage still lists three languages.
        assertEquals(list, read("LanguagesSave.json"));
        assertFalse(file("Languages.json").exists());
        assertEquals(3, StartApp.rows((View) b4xpages._roots.get("MainPage").getObject()).size());
    }
}
