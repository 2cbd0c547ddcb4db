/*
 * Drives the Book page's delete panel. A trash icon opens the panel, imgdelete confirms and
 * imgcancel closes it. The tests then check the cached page images, the info files and the page
 * stack. DownloadTest's helpers open a language, cache chapters and list the cached pages.
 */
package org.telvelin.storybook;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.telvelin.storybook.DownloadTest.icon;
import static org.telvelin.storybook.DownloadTest.pages;

/** J10 (a chapter's trash icon), J11 (the title bar's trash icon) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
    /**
     * These are the info files a viewed, downloaded book leaves in its language folder; deleting
     * the whole book removes all of them.
     */
    static final String[] INFO = {"RightToLeft.txt", "ChapterPageCount.list", "ChapterList.list",
            "CurrentChapter.txt", "CurrentPage.txt", "AudioPresent.txt", "AudioPosition.txt"};

    @Test
    public void deleteChapter() throws Exception {
        viewbook vb = DownloadTest.open("English");
        icon(vb, 1, vb._mcol_download).performClick();
        StartApp.settle();
        // Row 1 is chapter 2, and its trash icon is visible once the download has settled.
        icon(vb, 1, vb._mcol_trash).performClick();
        assertEquals(View.VISIBLE, find(R.id.pnldelete).getVisibility());
        assertEquals("The Dry Season", vb._lbldeletetitle.getText());
        // A chapter delete shows the chapter's title as text and hides the title image.
        assertEquals(View.GONE, find(R.id.imgdeletetitle).getVisibility());
        find(R.id.imgdelete).performClick();
        // All of chapter 2's pages go, including 2-1, which was cached for the icons, while the
        // other chapters keep their first pages.
        assertEquals("[1-1, 3-1]", pages("english"));
        assertEquals(View.GONE, find(R.id.pnldelete).getVisibility());
        StartApp.settle();
        ImageView download = icon(vb, 1, vb._mcol_download);
        assertEquals(View.GONE, icon(vb, 1, vb._mcol_trash).getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertTrue(download.isEnabled());
        assertTrue(DownloadTest.shows(download, "download.png"));
        assertEquals("Book", top());
    }

    @Test
    public void deleteBook() throws Exception {
        viewbook vb = reopened();
        icon(vb, 0, vb._mcol_view).performClick();
        StartApp.settle();
        ((View) b4xpages._roots.get("Chapter").getObject()).findViewById(R.id.imgback).performClick();
        for (String f : INFO) {
            assertTrue(f, new File(mtt._filefolder, "english/" + f).exists());
        }
        find(R.id.imgtrash).performClick();
        assertEquals(View.VISIBLE, find(R.id.pnldelete).getVisibility());
        // A whole-book delete shows an empty label and the title image instead.
        assertEquals("", vb._lbldeletetitle.getText());
        assertEquals(View.VISIBLE, find(R.id.imgdeletetitle).getVisibility());
        find(R.id.imgdelete).performClick();
        StartApp.settle();
        assertEquals("[]", pages("english"));
        for (String f : INFO) {
            assertFalse(f, new File(mtt._filefolder, "english/" + f).exists());
        }
        // Deleting the book returns to MainPage, and LanguagesSave.json stays.
        assertEquals("MainPage", top());
        assertTrue(new File(mtt._filefolder, "LanguagesSave.json").exists());
    }

    /** Cancel hides the panel and keeps the files; the title bar's trash (tag 0) then means the whole book. */
    @Test
    public void cancelKeepsFilesAndTagZeroIsTheWholeBook() throws Exception {
        viewbook vb = reopened();
        // Row 0's trash icon opens the panel first, and the panel is then cancelled.
        icon(vb, 0, vb._mcol_trash).performClick();
        find(R.id.imgcancel).performClick();
        assertEquals(View.GONE, find(R.id.pnldelete).getVisibility());
        assertEquals("[1-1, 1-2, 1-3, 2-1, 3-1]", pages("english"));
        find(R.id.imgtrash).performClick();
        find(R.id.imgdelete).performClick();
        StartApp.settle();
        assertEquals("[]", pages("english"));
        assertEquals("MainPage", top());
    }

    /** The Book page again after chapter 1 was downloaded, Back and the language tapped once more. */
    private static viewbook reopened() throws Exception {
        viewbook vb = DownloadTest.open("English");
        icon(vb, 0, vb._mcol_download).performClick();
        StartApp.settle();
        find(R.id.imgback).performClick();
        assertTrue(DownloadTest.click((View) b4xpages._roots.get("MainPage").getObject(), "English"));
        StartApp.settle();
        // The title bar's trash icon must be visible before the title-bar delete can be tapped.
        assertEquals(View.VISIBLE, find(R.id.imgtrash).getVisibility());
        return vb;
    }

    private static View find(int id) {
        return ((View) b4xpages._roots.get("Book").getObject()).findViewById(id);
    }

    private static String top() {
        // Returns the last entry of b4xpages' page stack.
        return b4xpages._stack.get(b4xpages._stack.size() - 1);
    }
}
