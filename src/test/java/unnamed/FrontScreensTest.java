/*
 * Checks the screens before play: the sound prompt of state 14, the title menu's wrapping cursor,
 * the music toggle, and the help and about pages. All tests share one MIDlet from MidletTest, so
 * each sets the state and fields it depends on. The prompt test deletes the record store it
 * creates, so no save leaks into other tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class FrontScreensTest extends MidletTest {

    @Test
    public void soundPromptYesTurnsMusicOnAndLooksForASave() throws Exception {
        canvas.setState(14);
        press(-1);
        assertEquals("other keys leave the prompt open", 14, GameCanvas.state);
        final RecordStore store = RecordStore.openRecordStore(GameCanvas.recordName, true);
        // Any record counts as a save for the prompt's check, so a single byte is enough.
        store.addRecord(new byte[1], 0, 1);
        store.closeRecordStore();
        press(-5);
        assertEquals(1, GameCanvas.soundOn);
        assertTrue(canvas.hasSave);
        assertEquals(15, GameCanvas.state);
        // With the store deleted, the prompt's other answer (-6) finds no save.
        RecordStore.deleteRecordStore(GameCanvas.recordName);
        canvas.setState(14);
        press(-6);
        assertEquals(false, canvas.hasSave);
    }

    @Test
    public void titleMenuWrapsAndSkipsContinueWithoutSave() {
        title(0);
        canvas.hasSave = false;
        // Without a save, the cursor skips entry 1 (continue) and wraps from 6 back to 0.
        final int[] expected = {2, 3, 4, 5, 6, 0};
        for (int i = 0; i < expected.length; ++i) {
            press(-4);
            assertEquals(expected[i], canvas.selection);
        }
        // Up from 0 wraps to 6, and five more steps lead back to 0.
        press(-3);
        assertEquals(6, canvas.selection);
        press(-3);
        press(-3);
        press(-3);
        press(-3);
        press(-3);
        assertEquals(0, canvas.selection);
        // With a save, down from 0 stops on continue.
        canvas.hasSave = true;
        press(-4);
        assertEquals(1, canvas.selection);
    }

    @Test
    public void musicEntryTurnsSoundOffAndOn() {
        GameCanvas.soundOn = 1;
        title(2);
        press(-5);
        assertEquals(0, GameCanvas.soundOn);
        press(-6);
        assertEquals(1, GameCanvas.soundOn);
    }

    @Test
    public void helpAndAboutShowWrappedTextAndGoBack() {
        final int[][] entries = {{3, 22}, {4, 23}};
        for (final int[] entry : entries) {
            title(entry[0]);
            press(-5);
            assertEquals(entry[1], GameCanvas.state);
            assertTrue(canvas.helpLines.length > 4);
            for (int i = 0; i < canvas.helpLines.length; ++i) {
                assertTrue("fits the screen from x = 8: " + canvas.helpLines[i], 8 + Fonts.smallFont.stringWidth(canvas.helpLines[i]) <= 176);
            }
            final int[] before = screen();
            // The top-left pixel shows the page's background colour.
            assertEquals(0x3c648c, before[0]);
            press(-5);
            assertArrayEquals("only the right soft key goes back", before, screen());
            press(-7);
            assertEquals(16, GameCanvas.state);
        }
    }
}
