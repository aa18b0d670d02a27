/*
 * Follows startup through MidletTest's waitFor, pixel and press: splash states 10 to 12 each show
 * their colour at 88,104 on a white corner, then the sound prompt (state 14) appears on black.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends MidletTest {

    @Test
    public void splashLogosSoundPromptGameLogoAndTitleFollowInTurn() throws InterruptedException {
        final int[][] screens = {{10, 0xc82828}, {11, 0x28a028}, {12, 0x2828c8}};
        for (final int[] s : screens) {
            waitFor("state " + s[0], () -> GameCanvas.state == s[0]);
            assertEquals(s[1], pixel(88, 104));
            assertEquals(0xffffff, pixel(2, 2));
        }
        waitFor("the sound prompt", () -> GameCanvas.state == 14);
        assertEquals(0, pixel(2, 2));
        // -7 answers the prompt with sound off and moves at once to state 15.
        press(-7);
        assertEquals(0, GameCanvas.soundOn);
        assertEquals(15, GameCanvas.state);
        assertEquals(0x783c14, pixel(88, 104));
        waitFor("the title menu", () -> GameCanvas.state == 16);
        assertEquals(0xe6c83c, pixel(100, 142));
    }
}
