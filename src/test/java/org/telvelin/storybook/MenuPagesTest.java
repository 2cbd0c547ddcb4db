/*
 * Checks the menu shared by the language list, Book and Chapter pages. The menu image toggles the
 * menu panel. Each item (share, QR code, privacy, contact) opens its target, hides the menu, and
 * Back returns to the page it came from. One activity serves each whole test: loops reach Book and
 * Chapter by tapping from the page before, so pages must be visited in PAGES order.
 */
package org.telvelin.storybook;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13: the menu of the language list, the Book page and the Chapter page (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
    /**
     * Built once per test in setUp. Its shadow yields the intents it started, and its
     * onBackPressed pops the page stack.
     */
    private main activity;

    @Before
    public void setUp() throws Exception {
        StartApp.device();
        activity = Robolectric.buildActivity(main.class).setup().get();
        StartApp.settle();
    }

    /** The three pages with the menu, each opened from the one before. */
    private static final String[] PAGES = {"MainPage", "Book", "Chapter"};

    /**
     * The main page is already on top after setUp. Book is reached by tapping the Spanish row and
     * Chapter by tapping a book title on Book, so each call needs the previous page on top.
     */
    private static void open(String page) throws Exception {
        if (page.equals("Book")) {
            BookPageTest.tap("MainPage", "Spanish");
        } else if (page.equals("Chapter")) {
            BookPageTest.tap("Book", "Los dos jardines");
        }
        assertEquals(page, top());
    }

    private static String top() {
        // The last entry of b4xpages._stack is the page shown.
        return b4xpages._stack.get(b4xpages._stack.size() - 1);
    }

    private static View view(String page, String id) {
        View root = (View) b4xpages._roots.get(page).getObject();
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /** Opens the page's menu and taps the item; the menu hides. */
    private static void item(String page, String id) throws Exception {
        view(page, "imgmenu").performClick();
        view(page, id).performClick();
        StartApp.settle();
        // After an item is tapped, the menu panel must be GONE, not merely invisible.
        assertEquals(View.GONE, view(page, "pnlmenu").getVisibility());
    }

    @Test
    public void theMenuImageTogglesTheMenu() throws Exception {
        for (String page : PAGES) {
            open(page);
            view(page, "imgmenu").performClick();
            // The page name is the assert message, so a failure names the page.
            assertEquals(page, View.VISIBLE, view(page, "pnlmenu").getVisibility());
            view(page, "imgmenu").performClick();
            assertEquals(page, View.GONE, view(page, "pnlmenu").getVisibility());
        }
    }

    @Test
    public void shareOffersTheAppLink() throws Exception {
        // Expected shared link per page in PAGES order: Book shares the same link as the main
        // page, Chapter a different one.
        String[] links = {"https://books.example/app/", "https://books.example/app/", "https://storybook.example/app/"};
        for (int i = 0; i < PAGES.length; i++) {
            open(PAGES[i]);
            item(PAGES[i], "imgshare");
            // The share item starts a chooser wrapping an ACTION_SEND of plain text whose
            // EXTRA_TEXT is the link.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(links[i], send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void theQrPageShowsTheCodeAndBackReturns() throws Exception {
        for (String page : PAGES) {
            open(page);
            item(page, "imgqrcode");
            assertEquals("QR", top());
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view("QR", "imgqrcode").getLayoutParams();
            // The QR image is 256 square, with a left margin of 32.
            assertEquals(Arrays.asList(32, 256, 256), Arrays.asList(p.leftMargin, p.width, p.height));
            // Back returns to the calling page, and the next loop iteration opens the next page
            // from there.
            activity.onBackPressed();
            assertEquals(page, top());
        }
    }

    /**
     * Shared by the privacy and contact tests. From each page, the item must open pageId with url
     * as its web view's last loaded URL, and Back must return to that page.
     */
    private void webPage(String id, String pageId, String url) throws Exception {
        for (String page : PAGES) {
            open(page);
            item(page, id);
            assertEquals(pageId, top());
            assertEquals(url, shadowOf((WebView) view(pageId, "wvwpage")).getLastLoadedUrl());
            activity.onBackPressed();
            assertEquals(page, top());
        }
    }

    @Test
    public void thePrivacyPageLoadsThePolicyAndBackReturns() throws Exception {
        webPage("imgprivacy", "Privacy", "https://www.iubenda.com/privacy-policy/00000000");
    }

    @Test
    public void theContactPageLoadsTheContactUrlAndBackReturns() throws Exception {
        webPage("imgcontact", "Web", "https://books.example/contact.html");
    }
}
