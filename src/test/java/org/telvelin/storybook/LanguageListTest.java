/*
 * Starts the app's main activity under Robolectric and checks the language list on the main page.
 * The cases are a first download that is saved and listed, a later offline start that reads the
 * saved copy, the fallback to LanguagesSave.json, and the not-connected dialog when neither file
 * exists. It also checks the order, with the device language first and the rest by key, and the
 * view positions the designer scripts give at widths 320 and 480. The stub content server's
 * offline switch and the default locale are both process-wide, so each test resets them
 * afterwards.
 */
package org.telvelin.storybook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubcontent.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 first start, J2 offline start, J14 designer scripts (issue 2). */
@RunWith(RobolectricTestRunner.class)
public class LanguageListTest {
    /**
     * Captured when the test instance is built and restored in tearDown, because the tests change
     * the JVM's default locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        StartApp.device();
    }

    @After
    public void tearDown() throws Exception {
        ContentServer.setOffline(false);
        Locale.setDefault(locale);
    }

    /**
     * Runs main through its whole setup lifecycle, then StartApp.settle lets queued work finish,
     * so the download and list building are done before any assert.
     */
    private static void start() throws Exception {
        Robolectric.buildActivity(main.class).setup();
        StartApp.settle();
    }

    private static List<String> rows() {
        return StartApp.rows((View) b4xpages._roots.get("MainPage").getObject());
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /**
     * Reads the languages.json the stub server serves from the folder named by the stub.content
     * property; the saved file and the rows are checked against it.
     */
    private static String served() throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.content"), "languages.json")), "UTF-8");
    }

    /**
     * Expected rows for an English device: English first, then Arabic and Spanish in key order.
     */
    private static final List<String> EN_FIRST = Arrays.asList("English | English", "العربية | Arabic", "Español | Spanish");

    @Test
    public void firstStartDownloadsSavesAndListsThenSecondStartReadsTheSavedList() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        start();
        assertEquals(EN_FIRST, rows());
        // The saved Languages.json must match the served text exactly.
        assertEquals(served(), new String(Files.readAllBytes(file("Languages.json").toPath()), "UTF-8"));
        // A second start offline: the saved list is read, no download is tried (it would fail).
        ContentServer.setOffline(true);
        start();
        assertEquals(EN_FIRST, rows());
        // Either no dialog was ever created or the last one is closed, so the offline second start
        // showed no error.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDeviceLanguageComesFirstThenTheRestByKey() throws Exception {
        Locale.setDefault(new Locale("es"));
        start();
        // On a Spanish device, Spanish moves to the top and the other two keep key order, Arabic
        // before English.
        assertEquals(Arrays.asList("Español | Spanish", "العربية | Arabic", "English | English"), rows());
        // No language of the device: all by key; building again replaces the rows.
        Locale.setDefault(Locale.FRENCH);
        // Calling the build directly with the served text replaces the earlier three rows rather
        // than adding to them.
        b4xpages._mainpage(null)._buildlanguagelist(served());
        assertEquals(Arrays.asList("العربية | Arabic", "English | English", "Español | Spanish"), rows());
    }

    @Test
    public void offlineStartBuildsTheListFromLanguagesSave() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        // Only LanguagesSave.json exists before this start. Offline, the list is built from it,
        // and Languages.json exists afterwards.
        Files.write(file("LanguagesSave.json").toPath(), served().getBytes("UTF-8"));
        ContentServer.setOffline(true);
        start();
        assertEquals(EN_FIRST, rows());
        assertTrue(file("Languages.json").exists());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void offlineStartWithoutASavedListSaysNotConnected() throws Exception {
        // With no saved file of either name and no network, an AlertDialog shows this message, the
        // list stays empty and no Languages.json is written.
        ContentServer.setOffline(true);
        start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        assertEquals("Not connected to the internet", shadowOf((AlertDialog) d).getMessage().toString());
        assertTrue(rows().isEmpty());
        assertFalse(file("Languages.json").exists());
    }

    /** Left, top, width and height of the view of this id on the page. */
    private static List<Integer> box(String page, String id) {
        View root = (View) b4xpages._roots.get(page).getObject();
        // Resolves the id name through the app package's resources; this throws if the page has no
        // such view or its params are not margin params.
        View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return Arrays.asList(p.leftMargin, p.topMargin, p.width, p.height);
    }

    @Test
    public void designerScriptsPlaceTheViewsAtWidth320() throws Exception {
        start();
        // At width 320 the 48-wide icon sits at left 136, which is 160 minus 24, so it is centred.
        assertEquals(Arrays.asList(136, 6, 48, 48), box("MainPage", "imgicon"));
        assertEquals(Arrays.asList(268, 10, 40, 40), box("MainPage", "imgmenu"));
        assertEquals(136, (int) box("Book", "imgicon").get(0));
        assertEquals(30, (int) box("Book", "pnldelete").get(0));
    }

    /** At 480 the rate 0.3 scales by 1.15; the variant script then centres by the scaled sizes. */
    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void designerScriptsScaleAndCentreOnAWiderScreen() throws Exception {
        start();
        // The title panel's height after scaling by 1.15.
        assertEquals(69, (int) box("MainPage", "pnltitle").get(3));
        // 48 times 1.15 is 55.2, giving a 55-wide icon. Java integer division makes 55 / 2 equal
        // 27, so left is 240 - 27 = 213 and top is (int) 7.5 = 7, half the 69 title height less
        // half the icon.
        assertEquals(Arrays.asList(240 - 55 / 2, (int) (34.5 - 55 / 2), 55, 55), box("MainPage", "imgicon"));
        // 40 times 1.15 gives 46; centred on 432, its left is 432 - 23 = 409.
        assertEquals(Arrays.asList(432 - 46 / 2, (int) (34.5 - 46 / 2), 46, 46), box("MainPage", "imgmenu"));
        assertEquals(Arrays.asList(240 - 55 / 2, 6, 55, 55), box("Book", "imgicon"));
        // The 299-wide delete panel is centred on 240, so its left is 240 - 149 = 91.
        assertEquals(240 - 299 / 2, (int) box("Book", "pnldelete").get(0));
    }
}
