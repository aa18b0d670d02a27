/*
 * Drives the game scene frame by frame. The frame loop is stopped once, and each test then steps
 * updateGame, Engine.update and a paint itself, so all timings are exact tick counts. newGame
 * reaches state 20 through the title menu. play also skips the intro through onIntroFinished and
 * pages through the opening dialogue. The tests cover the intro-to-panel sequence, the order state
 * at a dialogue's end, walking, NPC chase and attack spacing, strikes and defeats, and saving and
 * continuing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game scene, with the frame loop stopped so that the test steps the frames itself.
 */
public class PlayTest extends MidletTest {

    @BeforeClass
    public static void stopFrameLoop() throws InterruptedException {
        // Clears the loop flag and waits for the loop thread to end, so no frame runs between the
        // test's own steps.
        GameCanvas.running = false;
        canvas.thread.join();
    }

    /** What GameCanvas.run does in state 20 each frame, then a paint. */
    static void frames(final int count) {
        for (int i = 0; i < count; ++i) {
            // Advances frameCount as the loop would.
            ++canvas.frameCount;
            canvas.updateGame();
            GameCanvas.engine.update();
            screen();
        }
    }

    static void newGame() {
        title(0);
        // Fire on title entry 0 starts a new game, which begins with the intro.
        press(-5);
    }

    /** A new game past its intro and opening dialogue. */
    static void play() {
        newGame();
        canvas.onIntroFinished();
        // Three fire presses page through the dialogue; the last sets Engine.mode to 1, and the
        // following frame swaps the dialogue for the goal panel.
        press(-5);
        press(-5);
        press(-5);
        frames(1);
    }

    @Test
    public void newGamePlaysTheIntroThenTheDialogueAndTheGoalPanel() {
        newGame();
        assertEquals(20, GameCanvas.state);
        int ticks = 0;
        while (canvas.intro != null) {
            frames(1);
            assertTrue(++ticks < 300);
        }
        assertEquals("the pages turn at ticks 66, 134 and 202", 202, ticks);
        assertEquals(0, Engine.mode);
        assertEquals(3, Game.remaining);
        assertEquals(0x14143c, pixel(1, 207));
        press(-5);
        press(-5);
        assertEquals(1, Game.remaining);
        frames(1);
        // Two presses leave one page, and an update alone does not close the dialogue.
        assertNotNull("the dialogue waits for its last page", canvas.dialogue);
        press(-5);
        assertEquals(1, Engine.mode);
        frames(1);
        assertNull(canvas.dialogue);
        final Sprite panel = (Sprite) GameCanvas.engine.sprites.elementAt(0);
        assertEquals(3, panel.type);
        int lowest = panel.y;
        while (!panel.finished) {
            frames(1);
            lowest = Math.max(lowest, panel.y);
            assertTrue(++ticks < 400);
        }
        // The panel reaches at least y = 40 before it finishes, and Engine then removes it.
        assertTrue(lowest >= 40);
        assertTrue(GameCanvas.engine.sprites.isEmpty());
    }

    @Test
    public void orderAtTheEndOfADialogueAnswersUnpaid() {
        newGame();
        canvas.onIntroFinished();
        // sendState 1 is untouched by the first two pages and becomes 10 on the last one.
        Game.sendState = 1;
        press(-5);
        press(-5);
        assertEquals(1, Game.sendState);
        press(-5);
        assertEquals(10, Game.sendState);
        // Reset, so the shared state starts at 0 in the other tests.
        Game.sendState = 0;
    }

    @Test
    public void playerWalksFourWaysAndStopsAtTheEdges() {
        play();
        final Actor player = canvas.player;
        // key, facing, the corner it ends in
        final int[][] walks = {{-1, 5, 0, 0}, {-4, 6, 159, 0}, {-2, 8, 159, 170}, {-3, 7, 0, 170}};
        for (final int[] walk : walks) {
            canvas.keyPressed(walk[0]);
            // Holding the key for 100 frames reaches the edge from any start; the corner checks
            // allow a few pixels of slack for the step size.
            frames(100);
            canvas.keyReleased(walk[0]);
            assertEquals(walk[1], player.dir);
            assertTrue(player.x + "," + player.y, Math.abs(player.x - walk[2]) < 4 && Math.abs(player.y - walk[3]) < 2);
        }
        final int x = player.x;
        frames(10);
        assertEquals("no key held, no step", x, player.x);
    }

    @Test
    public void npcComesAndAttacksAtMostOnceIn20Ticks() {
        play();
        final Actor npc = canvas.actors[7];
        final int distance = Math.abs(npc.x - canvas.player.x) + Math.abs(npc.y - canvas.player.y);
        int lastAttack = -1;
        int attacks = 0;
        for (int tick = 0; tick < 200; ++tick) {
            final int before = npc.animState;
            frames(1);
            if (npc.animState == 2 && before != 2) {
                assertTrue(canvas.player.flashTimer > 0);
                // Consecutive attacks start at least 20 ticks apart, the spacing that stateTick
                // enforces.
                assertTrue(lastAttack < 0 || tick - lastAttack >= 20);
                lastAttack = tick;
                ++attacks;
            }
        }
        assertTrue(attacks >= 2);
        assertTrue(Math.abs(npc.x - canvas.player.x) + Math.abs(npc.y - canvas.player.y) < distance);
    }

    /** Puts the NPC where the player's centre is the middle of its hit box. */
    static Actor face(final int index) {
        final Actor npc = canvas.actors[index];
        // This is the point updateGame chases toward, so dx and dy are 0 and the NPC stays put
        // while the frame advances its stateTick.
        npc.x = canvas.player.x + canvas.player.w / 2 - npc.hx - npc.hw / 2;
        npc.y = canvas.player.y + canvas.player.h / 2 - npc.hy - npc.hh / 2;
        frames(1);
        return npc;
    }

    @Test
    public void fireHurtsThenDefeatsAndEachDefeatChangesThePlayersLook() {
        play();
        final Actor npc = face(7);
        press(-5);
        assertEquals("8 health less max(1, 5 - 1)", 4, npc.health);
        assertEquals(1, npc.animState);
        assertTrue(Game.stageActive);
        press(-5);
        assertEquals("no second strike while the effect runs", 4, npc.health);
        // After 12 frames the field shakes with stageShift at -8, which climbs back to 0 over the
        // next 8 frames.
        frames(12);
        assertEquals(-8, Game.stageShift);
        frames(8);
        assertEquals(0, Game.stageShift);
        press(-5);
        assertEquals(0, npc.health);
        assertEquals(6, npc.animState);
        // The first defeat moves the player to sprite set 5, whose sheet is /0.22.png.
        assertEquals(5, canvas.variant);
        assertSame(ImageLoader.load("/0.22.png"), canvas.player.spriteSheet);
        frames(70);
        // The defeat animation hides the NPC within 70 frames.
        assertTrue(npc.hidden);
        assertEquals(0x3cc8dc, pixel(canvas.player.x + 3, canvas.player.y + 3));
        // A second NPC, struck twice 12 frames apart, moves the player to set 6.
        final Actor second = face(8);
        press(-5);
        frames(12);
        press(-5);
        assertEquals(0, second.health);
        assertSame(ImageLoader.load("/0.33.png"), canvas.player.spriteSheet);
    }

    @Test
    public void rightSoftKeySavesAndContinueResumesThePlayer() {
        play();
        final Actor player = canvas.player;
        canvas.keyPressed(-4);
        frames(5);
        canvas.keyReleased(-4);
        // Forces the last sprite set, so the save must carry it.
        canvas.variant = 6;
        player.setVariant(6);
        final int[] saved = {player.x, player.y, player.ox, player.oy, player.dir};
        // Cleared, so the check below proves that saving sets it again.
        canvas.hasSave = false;
        press(-7);
        assertEquals(16, GameCanvas.state);
        assertTrue(canvas.hasSave);
        // Down from entry 0 lands on continue only because a save now exists.
        press(-4);
        assertEquals("continue is offered", 1, canvas.selection);
        press(-5);
        assertEquals(20, GameCanvas.state);
        assertNull(canvas.intro);
        assertEquals(1, Engine.mode);
        final Actor resumed = canvas.player;
        // Continue rebuilds the actors, so the player is a new object carrying the saved fields.
        assertTrue(resumed != player);
        assertEquals(saved[0], resumed.x);
        assertEquals(saved[1], resumed.y);
        assertEquals(saved[2], resumed.ox);
        assertEquals(saved[3], resumed.oy);
        assertEquals(saved[4], resumed.dir);
        assertEquals(6, canvas.variant);
        assertSame(ImageLoader.load("/0.33.png"), resumed.spriteSheet);
    }
}
