/*
 * Runs the field scene. initGame loads the shared resources once, builds one Actor per stage row,
 * and then either starts an IntroScene or restores a saved player. Each frame, updateGame advances
 * only the first active layer: the intro, then the opening dialogue, then the field, where a held
 * key walks the player and NPCs in range close in and strike. handleKeyAction routes keys in the
 * same order, so the intro ignores keys and an open dialogue takes them all. The intro's end opens
 * the dialogue through onIntroFinished, and the dialogue's last page sets Engine.mode to 1, which
 * updateGame reads to swap the dialogue for the goal panel.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game scene of state 20: the intro, the opening dialogue, then the field where the player
 * walks and fights the NPCs.
 */
public final class MainGame extends Game {
    /**
     * The three pages of the opening dialogue, which onIntroFinished shows with iconImage.
     */
    private static final String[] openingLines = {"秦王：成蟜谋反，", "你率兵前去平叛，", "击败来犯的叛军！"};
    /**
     * Lines of the goal panel that replaces the dialogue once its last page is read.
     */
    private static final String[] goalLines = {"目标：击败叛军", "平定成蟜之乱"};
    /** Kind, x, y and facing of each actor, one row a line of /stage.txt. */
    private int[][] stage;
    /**
     * Rebuilt by every initGame, so a continued game gets new Actor objects in stage-file order.
     */
    public Actor[] actors;
    /**
     * The actor whose type is 0; if several rows have that type, the last one wins.
     */
    public Actor player;
    /**
     * Non-null while the intro plays; updateGame, handleKeyAction and paintScene check it before
     * anything else.
     */
    public IntroScene intro;
    /**
     * Set from onIntroFinished until the last page; while it is set, every key goes to the
     * dialogue and the field is not updated.
     */
    public Sprite dialogue;
    public Image iconImage;
    /** The player's sprite set, 4 to 6; each NPC defeated moves it one step. */
    public int variant;

    /**
     * Title entry 0 (continueSaved false) plays the intro; entry 1 (continueSaved true) puts the
     * saved player back and goes straight to play.
     */
    public void initGame() {
        // Game.data doubles as the loaded flag, so the resources are read only on the first call
        // and later games reuse them.
        if (Game.data == null) {
            Game.data = readResource("/actor.dat");
            loadImages();
            loadStage();
        }
        // Drops sprites left by a previous game, such as a dialogue or goal panel, before the
        // actors are rebuilt.
        engine.sprites.removeAllElements();
        this.actors = new Actor[this.stage.length];
        for (int i = 0; i < this.stage.length; ++i) {
            this.actors[i] = new Actor(this.stage[i][0], i);
            this.actors[i].x = this.stage[i][1];
            this.actors[i].y = this.stage[i][2];
            // Column 3 holds the facing that loadStage parsed with Actor.getDir.
            this.actors[i].setDirection(this.stage[i][3]);
            if (this.actors[i].type == 0) {
                this.player = this.actors[i];
            }
        }
        // Every game starts with sprite set 4; loadGame may replace it from the save.
        this.variant = 4;
        this.dialogue = null;
        // The frame counter, shake, strike lock, flash and held key are all reset, so nothing
        // carries over from the last game.
        Game.tick = 0;
        Game.stageShift = 0;
        Game.stageActive = false;
        Game.flashing = false;
        Game.currentKey = 0;
        // The actors are already rebuilt from the stage at this point, so loadGame overwrites only
        // the player's fields and the NPCs start fresh.
        if (continueSaved) {
            this.intro = null;
            this.loadGame();
            Engine.mode = 1;
        } else {
            this.intro = new IntroScene(this);
            // Mode 0 stays on through the intro and the dialogue until the dialogue's last page
            // sets it to 1.
            Engine.mode = 0;
        }
    }

    /**
     * ImageLoader.load prints a failure and returns null, so a missing file leaves its field null.
     */
    private void loadImages() {
        Game.flashImage = ImageLoader.load("/flash.png");
        Game.effectImage = ImageLoader.load("/slash.png");
        Game.dustImage = ImageLoader.load("/dust.png");
        Game.hitImage = ImageLoader.load("/hit.png");
        Game.hurtImage = ImageLoader.load("/hurt.png");
        Game.deathImage = ImageLoader.load("/death.png");
        Game.projectileImage = ImageLoader.load("/vanish.png");
        Game.pointerImage = ImageLoader.load("/pointer.png");
        Game.introBackground = ImageLoader.load("/introbg.png");
        Game.introSprites = ImageLoader.load("/introsprites.png");
        Game.introParticle = ImageLoader.load("/particle.png");
        Game.effectImages = new Image[4];
        // Loads /effect0.png to /effect3.png.
        for (int i = 0; i < 4; ++i) {
            Game.effectImages[i] = ImageLoader.load("/effect" + i + ".png");
        }
        this.iconImage = ImageLoader.load("/icon.png");
    }

    /**
     * Each line is "kind x y facing", the facing one of u_l, u_r, d_l and d_r.
     */
    private void loadStage() {
        // readResource returns an empty array on failure, and an empty text gives no rows.
        final String text = new String(readResource("/stage.txt"));
        final Vector rows = new Vector();
        int start = 0;
        // Splits the text on '\n'; when there is no final newline, the text's end closes the last
        // line.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim drops a trailing '\r' from CRLF files, and blank lines are skipped.
            final String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() > 0) {
                final int[] row = new int[4];
                int from = 0;
                // Each of the first three fields must end at a single space; for example, "12 40
                // 60 d_l" gives 12, 40 and 60, with "d_l" left for getDir. Fewer fields or a
                // double space make substring or parseInt throw.
                for (int i = 0; i < 3; ++i) {
                    final int to = line.indexOf(' ', from);
                    row[i] = Integer.parseInt(line.substring(from, to));
                    from = to + 1;
                }
                row[3] = Actor.getDir(line.substring(from));
                rows.addElement(row);
            }
        }
        // copyInto keeps file order, so actors[i] is line i of the file.
        this.stage = new int[rows.size()][];
        rows.copyInto(this.stage);
    }

    /**
     * Copies the resource one byte at a time. Any exception, such as a missing resource, is
     * printed, and the bytes read so far are returned, possibly none.
     */
    private byte[] readResource(final String path) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            final InputStream in = this.getClass().getResourceAsStream(path);
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes.toByteArray();
    }

    /**
     * Opens the three-page dialogue with the icon, and sets mode 0 so the dialogue gets the keys.
     * Clearing intro lets updateGame, key handling and paintScene move on from the next frame.
     */
    public void onIntroFinished() {
        final Sprite opening = new Sprite(null, openingLines, 0, 208, 0, 208, 0, 0, 0, 0);
        opening.icon = this.iconImage;
        Engine.mode = 0;
        this.dialogue = opening;
        engine.add(opening);
        this.intro = null;
    }

    public void updateGame() {
        // Counts every frame, including intro and dialogue frames; paintScene uses its low bit for
        // the shake direction.
        ++Game.tick;
        if (this.intro != null) {
            this.intro.update();
            return;
        }
        if (this.dialogue != null) {
            // The last page sets Engine.mode to 1: the dialogue closes and the goal panel slides in
            // from above, waits at y = 40 and leaves.
            if (Engine.mode == 1) {
                // Marking it finished makes Engine.update remove it on the next pass.
                this.dialogue.finished = true;
                this.dialogue = null;
                engine.add(new Sprite(null, goalLines, 0, -30, 0, 40, 0, 2, 30, 3));
            }
            // Nothing on the field moves while a dialogue is up.
            return;
        }
        // A negative stageShift climbs back by 1 each frame, so -8 reaches 0 after 8 frames.
        if (Game.stageShift < 0) {
            ++Game.stageShift;
        }
        // A held key walks the player every frame until releaseAction clears it. Each code walks
        // diagonally: 5 is up-left, 6 up-right, 7 down-left and 8 down-right, the same numbering
        // the NPC chase picks from the signs of dx and dy.
        if (Game.currentKey != 0) {
            switch (mapKeyCode(Game.currentKey)) {
                case -1: {
                    this.walkPlayer(5);
                    break;
                }
                case -4: {
                    this.walkPlayer(6);
                    break;
                }
                case -3: {
                    this.walkPlayer(7);
                    break;
                }
                case -2: {
                    this.walkPlayer(8);
                    break;
                }
                default: {}
            }
        }
        // The player's centre, which the NPCs chase and test against their hit boxes.
        final int px = this.player.x + this.player.w / 2;
        final int py = this.player.y + this.player.h / 2;
        for (int i = 0; i < this.actors.length; ++i) {
            final Actor npc = this.actors[i];
            // Only types from 10 up are NPCs, and those with no health left are skipped.
            if (npc.type < 10 || npc.health <= 0) {
                continue;
            }
            ++npc.stateTick;
            // Steps until the player's centre is at the middle of its hit box, within one step.
            final int dx = px - npc.hx - npc.hw / 2 - npc.x;
            final int dy = py - npc.hy - npc.hh / 2 - npc.y;
            // An NPC needs twice its step to move on x but only one step on y; with a step of 2,
            // it holds still once |dx| < 4 and |dy| < 2.
            final boolean stepX = Math.abs(dx) >= 2 * npc.step;
            final boolean stepY = Math.abs(dy) >= npc.step;
            // It chases only while the player is within chaseRange on both axes and at least one
            // axis still needs a step.
            if (Math.abs(dx) <= npc.chaseRange && Math.abs(dy) <= npc.chaseRange && (stepX || stepY)) {
                // A dx or dy of 0 counts as right or down.
                npc.setDirection(dy < 0 ? (dx < 0 ? 5 : 6) : (dx < 0 ? 7 : 8));
                if (stepY) {
                    // directionParts[0] is the vertical part, where 1 is down, and [1] is the
                    // horizontal part, where 3 is right, as attack also reads them.
                    npc.move(npc.directionParts[0]);
                }
                if (stepX) {
                    npc.move(npc.directionParts[1]);
                }
            }
            // setAnimation(2) restarts stateTick, so an NPC attacks at most once in 20 ticks.
            if (npc.stateTick >= 20 && npc.containsPoint(px, py)) {
                npc.setAnimation(2);
                // Checked after the call, so the player flashes only when animState really became
                // 2.
                if (npc.animState == 2) {
                    this.player.flashTimer = 8;
                }
            }
        }
    }

    /**
     * Turns the player and walks it along both parts of the direction, keeping it on the screen.
     */
    private void walkPlayer(final int direction) {
        this.player.setDirection(direction);
        // The bounds are fixed once, before both steps, and span a 176 by 208 screen less the
        // player's size, measured in the frame that ox and oy give relative to x and y.
        final int minOffsetX = this.player.ox - this.player.x;
        final int minOffsetY = this.player.oy - this.player.y;
        // One call for each part of the diagonal, so the player moves on both axes in the same
        // frame.
        for (int i = 0; i < 2; ++i) {
            this.player.walk(this.player.directionParts[i], minOffsetX, minOffsetY, minOffsetX + 176 - this.player.w, minOffsetY + 208 - this.player.h);
        }
    }

    /**
     * Strikes the point in front of the player: each NPC whose hit box holds it loses
     * max(1, attack - defense) health.
     */
    private void attack() {
        // stageActive locks out a second strike until it is cleared, so pressing again mid-strike
        // does nothing.
        if (Game.stageActive) {
            return;
        }
        Game.stageActive = true;
        this.player.slashTimer = 12;
        // The strike point lies 8 pixels right of centre when the horizontal part is 3, else 8
        // left; and 6 down when the vertical part is 1, else 6 up.
        final int fx = this.player.x + this.player.w / 2 + (this.player.directionParts[1] == 3 ? 8 : -8);
        final int fy = this.player.y + this.player.h / 2 + (this.player.directionParts[0] == 1 ? 6 : -6);
        for (int i = 0; i < this.actors.length; ++i) {
            final Actor npc = this.actors[i];
            if (npc.type >= 10 && npc.health > 0 && npc.containsPoint(fx, fy)) {
                // For example, attack 5 against defense 1 takes 4, so 8 health falls to 4 and then
                // to 0. When defense is at or above attack, each hit still takes 1.
                npc.health -= Math.max(1, this.player.attack - npc.defense);
                // A survivor plays animation 1. A defeat plays 6 and steps the sprite set, capped
                // at 6, so only the first two defeats change the player's look.
                if (npc.health > 0) {
                    npc.setAnimation(1);
                } else {
                    npc.setAnimation(6);
                    if (this.variant < 6) {
                        this.player.setVariant(++this.variant);
                    }
                }
            }
        }
    }

    /**
     * Records the key first, so a key held during the intro or a dialogue still walks the player
     * once the field is active. Only the field reacts to fire (-5) and the right soft key (-7).
     */
    public void handleKeyAction(final int keyCode) {
        Game.currentKey = keyCode;
        if (this.intro != null) {
            return;
        }
        if (this.dialogue != null) {
            this.dialogue.handleKey(keyCode);
            return;
        }
        if (mapKeyCode(keyCode) == -5) {
            this.attack();
        } else if (mapKeyCode(keyCode) == -7) {
            // Saves the player, refreshes the save flag so the title menu offers continue, and
            // then shows the title, state 16.
            this.saveGame();
            this.checkForSave();
            this.setState(16);
        }
    }

    /**
     * Any release clears the held key, even if another key is still down.
     */
    public void releaseAction() {
        Game.currentKey = 0;
    }

    /**
     * One record: position, offsets, facing and sprite set of the player.
     */
    private void saveGame() {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            // The record is four ints (x, y, ox, oy), then one byte for the facing and one for the
            // sprite set, 18 bytes in all; loadGame reads the fields in this order.
            out.writeInt(this.player.x);
            out.writeInt(this.player.y);
            out.writeInt(this.player.ox);
            out.writeInt(this.player.oy);
            out.writeByte(this.player.dir);
            out.writeByte(this.variant);
            final byte[] record = bytes.toByteArray();
            this.recordStore = RecordStore.openRecordStore(recordName, true);
            // The first record added gets id 1, and later saves overwrite it, so the store keeps a
            // single save.
            if (this.recordStore.getNumRecords() > 0) {
                this.recordStore.setRecord(1, record, 0, record.length);
            } else {
                this.recordStore.addRecord(record, 0, record.length);
            }
            this.recordStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadGame() {
        try {
            this.recordStore = RecordStore.openRecordStore(recordName, true);
            // If record 1 is missing, this throws and the exception is printed, leaving the player
            // at its stage position.
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.recordStore.getRecord(1)));
            // The record's bytes are already held in an array, so the store can close before they
            // are parsed.
            this.recordStore.closeRecordStore();
            this.player.x = in.readInt();
            this.player.y = in.readInt();
            this.player.ox = in.readInt();
            this.player.oy = in.readInt();
            final byte dir = in.readByte();
            // The sprite set is kept on MainGame too, so later defeats step on from the saved
            // value.
            this.variant = in.readByte();
            this.player.setVariant(this.variant);
            this.player.setDirection(dir);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The intro while it plays; else the field with every actor, the player last, shaking while
     * stageShift goes back to 0, and the Engine's sprites on top.
     */
    public void paintScene(final Graphics graphics) {
        // Read once into a local, so the null check and the paint see the same object.
        final IntroScene scene = this.intro;
        if (scene != null) {
            scene.paint(graphics);
            return;
        }
        fillBackground(graphics, 0x305020);
        // The sign flips on odd ticks, so a nonzero stageShift jolts the field left and right on
        // alternate frames, and 0 draws it still.
        final int shake = (Game.tick & 1) == 0 ? Game.stageShift : -Game.stageShift;
        for (int i = 0; i < this.actors.length; ++i) {
            // The player is drawn after the other actors, so it stays on top.
            if (this.actors[i] != this.player) {
                this.actors[i].render(graphics, shake, 0);
            }
        }
        this.player.render(graphics, shake, 0);
        // Engine sprites, such as the dialogue and the goal panel, are drawn over the field.
        engine.paint(graphics);
    }
}
