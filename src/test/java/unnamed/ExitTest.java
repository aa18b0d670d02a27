/*
 * Checks the title menu's channel and quit entries. Each one opens its own screen, and the right
 * soft key returns to the title. Confirming makes the platform request for the channel page and
 * then ends the MIDlet; declining the more-games offer just ends it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ExitTest extends MidletTest {
    /**
     * The platform request string that MidletTest records for the channel visit.
     */
    static final String CHANNEL = "platformRequest http://portal.example/gcomm1/portal/spchannel.do?url=http://play.example/wap/s.do?j=3channel";

    @Test
    public void channelEntryAsksThenVisitsTheChannelAndEnds() {
        title(5);
        press(-5);
        assertEquals(26, GameCanvas.state);
        press(-7);
        assertEquals(16, GameCanvas.state);
        // Nothing reaches the emulator until the entry is confirmed.
        assertTrue(emulatorCalls.isEmpty());
        canvas.selection = 5;
        press(-5);
        press(-6);
        assertEquals(Arrays.asList(CHANNEL, "notifyDestroyed"), emulatorCalls);
        emulatorCalls.clear();
    }

    @Test
    public void quitEntryOffersMoreGamesThenExits() {
        title(6);
        press(-5);
        assertEquals(30, GameCanvas.state);
        press(-7);
        assertEquals(16, GameCanvas.state);
        canvas.selection = 6;
        press(-5);
        press(-5);
        assertEquals(27, GameCanvas.state);
        press(-5);
        assertEquals(Arrays.asList(CHANNEL, "notifyDestroyed"), emulatorCalls);
        emulatorCalls.clear();
        // Re-enters the more-games offer; here the right soft key exits with no channel request
        // and stops the frame loop.
        canvas.setState(27);
        press(-7);
        assertEquals(Arrays.asList("notifyDestroyed"), emulatorCalls);
        assertFalse(GameCanvas.running);
        emulatorCalls.clear();
    }
}
