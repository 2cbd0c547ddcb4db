/*
 * Robolectric tests of a chapter's audio on the Chapter page. Each test opens the English book
 * through ChapterPageTest's helpers and may first download chapter 1. A downloaded chapter plays
 * through the local player _mp, a streamed one through _mps. The tests then press the audio
 * button, advance the main looper's clock and check the player, the button bitmap, the two seek
 * bars and the position saved in english/AudioPosition.txt. The @After hook unpauses the frames
 * that backAndRestart holds and settles pending work, so the next test starts from a quiet looper.
 */
package org.telvelin.storybook;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import anywheresoftware.b4a.keywords.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.telvelin.storybook.ChapterPageTest.idle;

/** J9: chapter audio of the english book (chapter 1: episode-1.mp3, 2160 ms). */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /** Opens chapter 1, after downloading it (J5: the row's download icon) when local. */
    private static viewchapter open(boolean local) throws Exception {
        ChapterPageTest.book("English");
        if (local) {
            // The settle lets the download finish before the chapter opens, so the page sees the
            // local file and uses _mp.
            ChapterPageTest.cell(1, 4).performClick();
            StartApp.settle();
        }
        return ChapterPageTest.read(1);
    }

    private static void audio(viewchapter c) throws Exception {
        c._imgaudio.getObject().performClick();
        StartApp.settle();
    }

    private static boolean icon(viewchapter c, String file) throws Exception {
        // Bitmap.sameAs needs equal size, config and pixels, so the button counts as showing the
        // icon only when it matches the asset exactly.
        return c._imgaudio.getBitmap().sameAs(Common.LoadBitmap(Common.File.getDirAssets(), file).getObject());
    }

    private static boolean shown(b4xseekbar bar) {
        // Checks only the bar's own base view; a hidden parent would not make this false.
        return ((View) bar._mbase.getObject()).getVisibility() == View.VISIBLE;
    }

    /**
     * Back (saving the position), then a new start, which reopens the chapter. Frames are held, so
     * the new page's fade-in moves no time on before the checks.
     */
    private static viewchapter backAndRestart(viewchapter c) throws Exception {
        c._imgback.getObject().performClick();
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(main.class).setup();
        // idle runs the queued work of the new start, including the reopening of the saved
        // chapter, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chapter", b4xpages._stack.get(b4xpages._stack.size() - 1));
        return b4xpages._mainpage(null)._chapterpage;
    }

    @After
    public void settle() throws Exception {
        ShadowChoreographer.setPaused(false);
        StartApp.settle();
    }

    @Test
    public void downloadedAudioPlaysFromTheFile() throws Exception {
        viewchapter c = open(true);
        // A local chapter never creates the streaming player.
        assertTrue(c._isaudiolocal);
        assertFalse(c._mps.IsInitialized());
        assertTrue(c._imgaudio.getVisible());
        assertTrue(icon(c, "play.png"));
        // The bar's range is the audio's length in ms.
        assertEquals(2160, c._skbaudioh._maxvalue);
        audio(c);
        assertTrue(c._mp.IsPlaying());
        assertTrue(icon(c, "pause.png"));
        // One second of play and then a pause: the position is at least 1000 ms and does not
        // change over the next 500 ms.
        idle(1000);
        audio(c);
        assertFalse(c._mp.IsPlaying());
        assertTrue(icon(c, "play.png"));
        int at = c._mp.getPosition();
        assertTrue(at >= 1000);
        idle(500);
        assertEquals(at, c._mp.getPosition());
        audio(c);
        // Starting again near 1000 ms, 1500 ms more passes the 2160 ms end, so playback stops and
        // the play icon returns.
        idle(1500);
        assertFalse(c._mp.IsPlaying());
        assertTrue(icon(c, "play.png"));
    }

    @Test
    public void audioStreamsWhenNotDownloadedAndResumes() throws Exception {
        viewchapter c = open(false);
        assertFalse(c._isaudiolocal);
        assertFalse(c._mp.IsInitialized());
        assertTrue(c._imgaudio.getVisible());
        assertEquals(2160, c._skbaudioh._maxvalue);
        // Before any playback the horizontal bar sits at 0 and the inverted vertical bar at 2160;
        // both mean the start.
        assertEquals(0, c._skbaudioh._value);
        assertEquals(2160, c._skbaudiov._value);
        audio(c);
        assertTrue(c._mps.IsPlaying());
        assertTrue(icon(c, "pause.png"));
        idle(700);
        int at = c._mps.getPosition();
        c = backAndRestart(c);
        // Back stored the stream position as plain text. After the restart the stream plays on
        // from there, the horizontal bar shows at, and the vertical bar shows 2160 - at.
        assertEquals(at + "", Common.File.ReadString(mtt._filefolder, "english/AudioPosition.txt"));
        assertTrue(c._mps.IsPlaying());
        assertEquals(at, c._skbaudioh._value);
        assertEquals(2160 - at, c._skbaudiov._value);
        assertTrue(icon(c, "pause.png"));
        idle(100);
        // The position only grows after resuming, so the stream did not start over from 0.
        assertTrue(c._mps.getPosition() >= at);
    }

    @Test
    public void downloadedAudioResumesWhereBackLeftIt() throws Exception {
        viewchapter c = open(true);
        audio(c);
        idle(900);
        int at = c._mp.getPosition();
        c = backAndRestart(c);
        assertEquals(at + "", Common.File.ReadString(mtt._filefolder, "english/AudioPosition.txt"));
        assertTrue(c._mp.IsPlaying());
        // The clock has not moved since the restart, so the local player is still at exactly the
        // saved ms.
        assertEquals(at, c._mp.getPosition());
    }

    /** From a streamed chapter (3) to a downloaded one (1) and back: only the chapter's own player counts. */
    @Test
    public void switchingStreamedAndLocalChaptersUsesEachOnesPlayer() throws Exception {
        ChapterPageTest.book("English");
        viewchapter c = ChapterPageTest.read(3);
        audio(c);
        idle(700);
        ChapterPageTest.back(c);
        ChapterPageTest.cell(1, 4).performClick();
        StartApp.settle();
        c = ChapterPageTest.read(1);
        // Chapter 1 starts at 0 with the play icon: chapter 3's saved stream position does not
        // carry over, and no stream player is made.
        assertFalse(c._mps.IsInitialized());
        assertEquals(0, c._skbaudioh._value);
        assertTrue(icon(c, "play.png"));
        audio(c);
        assertTrue(c._mp.IsPlaying());
        assertTrue(icon(c, "pause.png"));
        ChapterPageTest.back(c);
        c = ChapterPageTest.read(3);
        assertFalse(c._mp.IsInitialized());
        audio(c);
        assertTrue(icon(c, "pause.png"));
        idle(700);
        int at = c._mps.getPosition();
        ChapterPageTest.back(c);
        // The saved position is chapter 3's stream position, written by this latest Back.
        assertEquals(at + "", Common.File.ReadString(mtt._filefolder, "english/AudioPosition.txt"));
    }

    /** The vertical bar (36x280, thumb radius 10) runs inverted; the bars follow each other. */
    @Test
    public void bothSlidersSeekAndTheVerticalOneIsInverted() throws Exception {
        viewchapter c = open(true);
        assertEquals(2160, c._skbaudiov._value);
        // Touch at y 75 on the 280-high bar with thumb radius 10: (75 - 10) / (280 - 20) = 0.25,
        // so the inverted value is 2160 - 540 = 1620 and the player seeks to 540.
        ChapterPageTest.touch(c._skbaudiov._bar, 18, 75, 18, 75);
        assertEquals(1620, c._skbaudiov._value);
        assertEquals(540, c._mp.getPosition());
        assertEquals(540, c._skbaudioh._value);
        // x 205 gives 0.75 of the horizontal track in the same way: 1620, and the vertical bar
        // follows at 540.
        ChapterPageTest.touch(c._skbaudioh._bar, 205, 18, 205, 18);
        assertEquals(1620, c._skbaudioh._value);
        assertEquals(1620, c._mp.getPosition());
        assertEquals(540, c._skbaudiov._value);
    }

    @Test
    public void horizontalSliderHides6sAfterTheLastTouch() throws Exception {
        viewchapter c = open(true);
        assertFalse(shown(c._skbaudioh));
        // Starting playback shows the bar; the touch at 5 s restarts the 6 s hide timer, so the
        // bar still shows 5.9 s after it and is gone at 6.1 s.
        audio(c);
        assertTrue(shown(c._skbaudioh));
        idle(5000);
        ChapterPageTest.touch(c._skbaudioh._bar, 100, 18, 100, 18);
        idle(5900);
        assertTrue(shown(c._skbaudioh));
        idle(200);
        assertFalse(shown(c._skbaudioh));
    }

    @Test
    public void bookWithoutAudioHidesTheAudioButton() throws Exception {
        // The Spanish book has no audio: the button is hidden and neither player is ever created.
        ChapterPageTest.book("Spanish");
        viewchapter c = ChapterPageTest.read(1);
        assertFalse(c._imgaudio.getVisible());
        assertFalse(c._mp.IsInitialized());
        assertFalse(c._mps.IsInitialized());
    }
}
