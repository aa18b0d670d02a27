/*
 * Each test writes the static state the code reads (Game.data, Engine.mode or
 * SpriteRenderer.useDirect), builds its object from hand-made input and checks exact numbers.
 * kind11 places one 28-byte record in an otherwise zero Game.data for three tests to share.
 * renderer() assembles a sprite file in memory and passes it to load.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules under the jobs: Actor's records, walk and hit box, Sprite's paging and motion,
 * SpriteRenderer's frames, wrapText and mapKeyCode.
 */
public class RulesTest extends MidletTest {

    /** Kind 11's record holds 300, 3, 4, ... 14 and 65535; every other byte is 0. */
    static Actor kind11() {
        // Two leading bytes, then 19 records of 28 bytes; kind 11's record starts at 2 + 11 * 28 =
        // 310.
        Game.data = new byte[2 + 19 * 28];
        final int[] record = {7, 300, 3, 4, 5, 4, 3, 8, 9, 10, 11, 12, 13, 65535};
        for (int i = 0; i < record.length; ++i) {
            // Values are stored big-endian, high byte first: 300 becomes 0x01, 0x2C and 65535
            // becomes two 0xFF bytes.
            Game.data[2 + 11 * 28 + 2 * i] = (byte) (record[i] >> 8);
            Game.data[2 + 11 * 28 + 2 * i + 1] = (byte) record[i];
        }
        return new Actor(11, 0);
    }

    @Test
    public void actorReadsItsKindsRecordAndDividesItsSheet() {
        final Actor a = kind11();
        assertEquals(300, a.chaseRange);
        assertEquals(3, a.melee);
        assertEquals(3, a.ranged);
        assertEquals(4, a.armor);
        assertEquals(4, a.speed);
        assertEquals(5, a.health);
        assertEquals(5, a.maxHealth);
        final int[] rest = {a.rows, a.columns, a.step, a.defense, a.attack, a.hx, a.hy, a.hw, a.hh};
        assertArrayEquals(new int[] {4, 3, 8, 9, 10, 11, 12, 13, 65535}, rest);
        assertEquals("72 pixels in 3 columns", 24, a.w);
        assertEquals("128 pixels in 4 rows", 32, a.h);
        assertEquals(5, a.dir);
    }

    @Test
    public void walkStopsOnceTheOffsetHasPassedItsLimit() {
        final Actor a = kind11();
        // Each row is a direction and then the expected ox and oy; the offsets carry over, so each
        // row keeps the axis that earlier rows left.
        final int[][] walks = {{3, 16, 0}, {4, -16, 0}, {1, -16, 16}, {2, -16, -16}};
        for (final int[] walk : walks) {
            for (int i = 0; i < 10; ++i) {
                // Ten calls against a limit of 10 end at 16 or -16, because the move that passes
                // the limit is kept; with the record's step of 8 the offset runs 0, 8, 16.
                a.walk(walk[0], -10, -10, 10, 10);
            }
            assertEquals(walk[1], a.ox);
            assertEquals(walk[2], a.oy);
            assertEquals(a.ox, a.x);
            assertEquals(a.oy, a.y);
        }
        // Direction 5 leaves x unchanged even with limits of 100.
        a.walk(5, -100, -100, 100, 100);
        assertEquals(-16, a.x);
    }

    @Test
    public void hitBoxCountsItsEdges() {
        final Actor a = kind11();
        // The record left hh at 65535, and 14 gives a bottom edge that can be tested.
        a.hh = 14;
        // Both far edges count: x runs from 11 to 11 + 13 = 24 and y from 12 to 12 + 14 = 26, so
        // 10 and 27 fall outside.
        assertTrue(a.containsPoint(11, 12));
        assertTrue(a.containsPoint(24, 26));
        assertFalse(a.containsPoint(10, 12));
        assertFalse(a.containsPoint(24, 27));
    }

    @Test
    public void dialoguePagesOnFireOnlyAndEndsInPlay() {
        final Sprite dialogue = new Sprite(null, new String[] {"a", "b"}, 0, 0, 0, 0, 0, 0, 0, 0);
        Engine.mode = 0;
        // Up (-1) is not fire and turns no page.
        dialogue.handleKey(-1);
        assertEquals(2, Game.remaining);
        // 53, the digit 5, acts as fire, so one page turns and the mode stays 0.
        dialogue.handleKey(53);
        assertEquals(1, Game.remaining);
        assertEquals(0, Engine.mode);
        // Fire on the last page leaves remaining at 1 and sets the mode to 1.
        dialogue.handleKey(-5);
        assertEquals(1, Game.remaining);
        assertEquals(1, Engine.mode);
        Engine.mode = 0;
        dialogue.finished = true;
        dialogue.handleKey(-5);
        assertEquals(0, Engine.mode);
    }

    @Test
    public void panelSlidesInWaitsAndLeaves() {
        final Sprite panel = new Sprite(null, new String[] {"a", "b"}, 0, -30, 0, 40, 0, 2, 30, 3);
        // Two strings give 15 plus twice the small font's height.
        assertEquals(15 + 2 * Fonts.smallFont.getHeight(), panel.extent);
        int updates = 0;
        while (panel.y < 40) {
            panel.update();
            // The same counter keeps running through the leaving phase below, so 200 bounds both
            // phases together.
            assertTrue(++updates < 100);
        }
        final int rest = panel.y;
        for (int i = 0; i < 14; ++i) {
            panel.update();
        }
        assertEquals(rest, panel.y);
        // While leaving, y never rises above its rest value and ends finished at -extent, just
        // above the top edge.
        while (!panel.finished) {
            panel.update();
            assertTrue(panel.y <= rest);
            assertTrue(++updates < 200);
        }
        assertEquals(-panel.extent, panel.y);
    }

    @Test
    public void risingAndFallingSpritesSettleAtRestAndTurnedOnesStay() {
        final Sprite rising = new Sprite(null, null, 0, 208, 0, 150, 0, -20, 10, 1);
        final Sprite falling = new Sprite(null, null, 0, -20, 0, 100, 0, 5, 10, 1);
        // turned passes 1 where the others pass 0 as the seventh argument, and it must stay at its
        // start of 50.
        final Sprite turned = new Sprite(null, null, 0, 50, 0, 100, 1, 5, 10, 1);
        for (int i = 0; i < 20; ++i) {
            rising.update();
            falling.update();
            turned.update();
        }
        assertEquals(150, rising.y);
        assertEquals(0, rising.state);
        assertEquals(100, falling.y);
        assertEquals(0, falling.state);
        assertEquals(50, turned.y);
    }

    /** Two rectangles on an 8x4 sheet: the whole sheet and its right half; frames of each with each flip. */
    static final int[][] FRAMES = {{0, 0, 0, 0}, {0, 1, 8, 0}, {0, 2, 0, 4}, {0, 3, 8, 4}, {1, 0, 0, 0}, {1, 1, 4, 0}};
    /**
     * A FRAMES row is a rect index, flip bits (1 for x, 2 for y), then the rect's width if it is
     * flipped in x and its height if it is flipped in y, otherwise 0.
     */
    static final int[][] RECTS = {{0, 0, 8, 4}, {4, 0, 4, 4}};

    static SpriteRenderer renderer() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        // 8 counts the shorts that follow: two rectangles of four values each.
        out.writeInt(8);
        for (final int[] rect : RECTS) {
            for (final int v : rect) {
                out.writeShort(v);
            }
        }
        out.writeInt(FRAMES.length);
        for (final int[] frame : FRAMES) {
            // Each frame is written as a byte count of 4, followed by its four bytes.
            out.writeByte(4);
            for (final int v : frame) {
                out.writeByte(v);
            }
        }
        out.writeInt(0);
        final SpriteRenderer renderer = new SpriteRenderer();
        renderer.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return renderer;
    }

    @Test
    public void framesDrawTheirPiecesFlippedAlikeOnBothPaths() throws IOException {
        final int[] sheetPixels = new int[32];
        for (int i = 0; i < 32; ++i) {
            // Red carries the column and green the row, so every pixel differs from the others and
            // from black: column 3, row 2 gives 0x600000 + 0x8000 + 0x80 = 0x608080.
            sheetPixels[i] = (i % 8) * 0x200000 + (i / 8) * 0x4000 + 0x80;
        }
        final Image sheet = Image.createRGBImage(sheetPixels, 8, 4, false);
        final SpriteRenderer renderer = renderer();
        for (int direct = 0; direct < 2; ++direct) {
            SpriteRenderer.useDirect = direct == 1;
            for (int f = 0; f <= FRAMES.length; ++f) {
                // the last round draws frame 0 in layout 0, which mirrors it
                final int[] frame = FRAMES[f % FRAMES.length];
                // == and != bind tighter than ^, so this is the frame's x bit XOR the last round.
                final boolean flipX = (frame[1] & 1) != 0 ^ f == FRAMES.length;
                final boolean flipY = (frame[1] & 2) != 0;
                final int[] rect = RECTS[frame[0]];
                final Image target = Image.createImage(30, 30);
                final Graphics g = target.getGraphics();
                g.setColor(0);
                g.fillRect(0, 0, 30, 30);
                renderer.drawFrame(g, sheet, 10, 10, f % FRAMES.length, f == FRAMES.length ? 0 : 1);
                final int[] drawn = new int[rect[2] * rect[3]];
                target.getRGB(drawn, 0, rect[2], 10, 10, rect[2], rect[3]);
                for (int i = 0; i < drawn.length; ++i) {
                    final int x = i % rect[2];
                    final int y = i / rect[2];
                    // A flip reads from the far edge: in frame 1, drawn column 0 must show column
                    // 7 of the 8-wide rect.
                    final int sx = rect[0] + (flipX ? rect[2] - 1 - x : x);
                    final int sy = rect[1] + (flipY ? rect[3] - 1 - y : y);
                    assertEquals("frame " + f + " direct " + direct + " at " + x + "," + y, sheetPixels[sy * 8 + sx], drawn[i] & 0xffffff);
                }
                final int[] outside = new int[1];
                // The pixel just right of the piece (column 18, or 14 for the narrow rect) must
                // stay black, so the piece is neither shifted nor widened.
                target.getRGB(outside, 0, 1, 10 + rect[2], 10, 1, 1);
                assertEquals(0, outside[0] & 0xffffff);
            }
        }
        SpriteRenderer.useDirect = false;
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndBeforeTheWidthIsReached() {
        assertArrayEquals(new String[] {"ab", "cd"}, GameCanvas.wrapText("ab\ncd", 1000));
        // A trailing newline yields an empty last line.
        assertArrayEquals(new String[] {"ab", ""}, GameCanvas.wrapText("ab\n", 1000));
        final int w = Fonts.smallFont.charWidth('x');
        // Three x's would reach exactly 3w, so each line holds only two.
        assertArrayEquals(new String[] {"xx", "xx"}, GameCanvas.wrapText("xxxx", 3 * w));
    }

    @Test
    public void mapKeyCodeFoldsSoftKeysAndDigitsOntoArrowsAndFire() {
        // -21 and -22 fold onto -6 and -7; digits 5, 2, 8, 4 and 6 fold onto -5, -1, -2, -3 and
        // -4; folded codes stay the same; 35 and 0 both give -1.
        final int[][] pairs = {{-21, -6}, {-6, -6}, {-22, -7}, {-7, -7}, {53, -5}, {-5, -5}, {50, -1}, {-1, -1},
            {56, -2}, {-2, -2}, {52, -3}, {-3, -3}, {54, -4}, {-4, -4}, {35, -1}, {0, -1}};
        for (final int[] pair : pairs) {
            assertEquals("key " + pair[0], pair[1], GameCanvas.mapKeyCode(pair[0]));
        }
    }
}
