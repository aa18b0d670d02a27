/*
 * Builds one game object from a fixed-size record of big-endian shorts in the shared Game.data
 * buffer and loads its images; each render call then both draws the object and advances its
 * animation counters. The constructor reads stats and grid sizes, then loadAssets picks images by
 * type and sizes the frame box, and reset puts the object at the origin facing direction 5. Type 0
 * draws through a SpriteRenderer with timed frames and can play a direction-based effect while
 * Game.stageActive is set. Types 1–6 cut frames from one sheet, and types 10 and up run short
 * timed states through renderNpc and setAnimation. The fields animFrame and animTimer are frame
 * counters for types 1–5 and also the guard that setAnimation checks, and this class reads and
 * writes several Game statics.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A game object (type 0 or an NPC) with position, stats, animation state
 * and rendering.
 */
public final class Actor {

    public int id;
    public String spritePath;
    public int type;
    /**
     * Read from the record but not used by any code in this class.
     */
    public int chaseRange;
    public int melee;
    public int ranged;
    public int armor;
    public int speed;
    public int health;
    public int maxHealth;
    /**
     * Counts renders while animState is 6; renderNpc resets it to 0 when the sequence ends.
     */
    public int vanishTimer;
    public int rows;
    public int columns;
    public int step;
    public int defense;
    public int attack;
    /**
     * Hit box origin relative to x/y; containsPoint tests against hx, hy, hw and hh, not against w
     * and h.
     */
    public int hx;
    public int hy;
    public int hw;
    public int hh;
    /**
     * Type 0 starts at 100; for types 10 and up it counts renders in animStates 1, 3 and 4 and is
     * reset to 0 when each ends.
     */
    public int hitTimer;
    public int facing;
    public int x;
    public int y;
    /**
     * Offsets that walk accumulates and compares with its bounds; they change by the same amount
     * as x/y, but move alone leaves them untouched.
     */
    public int ox;
    public int oy;
    public int w;
    public int h;
    /**
     * 5–8 are the diagonals that set directionParts and anim; 1–4 are straight codes that match
     * move's cases.
     */
    public byte dir;
    public boolean active;
    /**
     * Counts renders of the type 0 stage effect; runs 1 to 12, then returns to 0.
     */
    public int effectFrame;
    /**
     * Counts down once per render while the type 0 slash strip is drawn; only read inside the
     * stage-active branch.
     */
    public int slashTimer;
    public String name;
    /**
     * Two move codes for a diagonal: index 0 is vertical (1 or 2), index 1 is horizontal (3 or 4).
     */
    public byte directionParts[];
    /**
     * One sheet for types 1–6 and two shared sheets for types 10–18; null for type 0, which uses
     * spriteSheet.
     */
    public Image images[];
    public byte animState;
    /**
     * Byte cursor into Game.data; readShort advances it by 2 per call.
     */
    public int offset;
    /**
     * Once true, render returns at once; the constructor clears it, and state 6 of renderNpc sets
     * it.
     */
    public boolean hidden;
    /**
     * For type 0, the frame index within the current anim; for NPCs, a tick counter inside states
     * 0 and 2.
     */
    public int frame;
    public int frameTimer;
    /**
     * Row of sprite.blocks used for type 0; setDirection sets it per diagonal, and setVariant and
     * loadAssets set it to 0.
     */
    public int anim;
    public SpriteRenderer sprite;
    public Image spriteSheet;
    public int flashTimer;
    /**
     * Set when a type 0 animation wraps around; no code in this class clears it.
     */
    public boolean animDone;
    public int stateTick;
    /**
     * Advanced once per render; types 1–5 use it as the column index, and setAnimation refuses a
     * change while it is not above animTimer.
     */
    public int animFrame;
    public int animTimer;

    /**
     * Reads 14 shorts (28 bytes) of the type's record and then loads images. Because loadAssets
     * divides by rows and columns, these must be read first, and a zero value would throw
     * ArithmeticException.
     */
    public Actor(int actorType, int actorId) {
        type = actorType;
        id = actorId;
        animState = 0;
        name = "";
        directionParts = new byte[2];

        // Only type 0 starts with this value; other types start at 0 by Java's default.
        if (type == 0) {
            hitTimer = 100;
        }

        // Records are 28 bytes each after a 2-byte header, so type 3 reads bytes 86 to 113.
        offset = 2 + actorType * 28;

        // The first value of the record is skipped
        readShort();
        chaseRange = readShort();
        // The same short fills both melee and ranged, the next fills both armor and speed, and the
        // next fills health and maxHealth.
        melee = ranged = readShort();
        armor = speed = readShort();
        health = maxHealth = readShort();

        rows = readShort();
        columns = readShort();
        step = readShort();
        defense = readShort();
        attack = readShort();
        hx = readShort();
        hy = readShort();
        hw = readShort();
        hh = readShort();

        // Gives "/" plus the type's kind name; types 1–6 append ".png" to load their sheet.
        StringBuffer sb = new StringBuffer();
        sb.append("/");
        sb.append(Game.kindNames[type]);
        spritePath = sb.toString();

        hidden = false;
        // Must come after all reads, because it sizes w and h from rows and columns and ends by
        // calling reset.
        loadAssets();
    }

    private void loadAssets() {
        // Only types 0, 1–6 and 10–18 load images here; any other type leaves images null.
        switch (type) {
        case 0:
            // The resource stream is parsed by SpriteRenderer.load into the blocks and lengths
            // tables that renderPlayer reads.
            sprite = new SpriteRenderer();
            InputStream in = getClass().getResourceAsStream("/music/11.wav");
            DataInputStream dis = new DataInputStream(in);
            sprite.load(dis);

            spriteSheet = ImageLoader.load("/0.11.png");

            facing = 1;
            // Replaces the step read from the record, so type 0 moves 2 pixels vertically and 4
            // horizontally per move.
            step = 2;
            anim = 0;
            frameTimer = 0;
            frame = 0;
            w = 25;
            h = 38;
            break;

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            images = new Image[1];
            images[0] = ImageLoader.load(spritePath + ".png");
            break;

        // Each NPC kind loads its two images once into a static Game array the first time any
        // actor of that kind is built. Later actors only copy the references, so all actors of one
        // kind share the same Image objects.
        case 10: // NPC 0
            images = new Image[2];
            if (Game.npc0Images == null) {
                Game.npc0Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc0_").append(i).append(".png");
                    Game.npc0Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc0Images[i];
            }
            break;

        case 11: // NPC 1
            images = new Image[2];
            if (Game.npc1Images == null) {
                Game.npc1Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc1_").append(i).append(".png");
                    Game.npc1Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc1Images[i];
            }
            break;

        case 12: // NPC 2
            images = new Image[2];
            if (Game.npc2Images == null) {
                Game.npc2Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc2_").append(i).append(".png");
                    Game.npc2Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc2Images[i];
            }
            break;

        case 13: // NPC 3
            images = new Image[2];
            if (Game.npc3Images == null) {
                Game.npc3Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc3_").append(i).append(".png");
                    Game.npc3Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc3Images[i];
            }
            break;

        case 14: // NPC 4
            images = new Image[2];
            if (Game.npc4Images == null) {
                Game.npc4Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc4_").append(i).append(".png");
                    Game.npc4Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc4Images[i];
            }
            break;

        case 15: // NPC 5
            images = new Image[2];
            if (Game.npc5Images == null) {
                Game.npc5Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc5_").append(i).append(".png");
                    Game.npc5Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc5Images[i];
            }
            break;

        case 16: // NPC 6
            images = new Image[2];
            if (Game.npc6Images == null) {
                Game.npc6Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc6_").append(i).append(".png");
                    Game.npc6Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc6Images[i];
            }
            break;

        case 17: // NPC 7
            images = new Image[2];
            if (Game.npc7Images == null) {
                Game.npc7Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc7_").append(i).append(".png");
                    Game.npc7Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc7Images[i];
            }
            break;

        case 18: // NPC 8
            images = new Image[2];
            if (Game.npc8Images == null) {
                Game.npc8Images = new Image[2];
                StringBuffer npcPath;
                for (int i = 0; i < 2; i++) {
                    npcPath = new StringBuffer();
                    npcPath.append("/npc8_").append(i).append(".png");
                    Game.npc8Images[i] = ImageLoader.load(npcPath.toString());
                }
            }
            for (int i = 0; i < 2; i++) {
                images[i] = Game.npc8Images[i];
            }
            break;
        }

        // For non-player types the sheet is a rows by columns grid, so a 96×128 image with 3
        // columns and 4 rows gives 32×32 frames. Type 0 ends with a fixed 17×38 box.
        if (type == 0) {
            w = 17;
            h = 38;
        } else {
            w = images[0].getWidth() / columns;
            h = images[0].getHeight() / rows;
        }

        reset();
    }

    // Resets actor to initial state
    public final void reset() {
        // Clears position and walk offsets but not the animation timers, frame or flash counters.
        y = 0;
        x = 0;
        oy = 0;
        ox = 0;
        animState = 0;
        // Goes through setDirection, so directionParts and anim are also set to the values for
        // direction 5.
        setDirection(5);
        active = true;
    }

    public final void render(Graphics g, int baseX, int baseY) {
        if (hidden) {
            return;
        }
        // Screen position is the caller's base plus the actor's own coordinates.
        int rx = baseX + x;
        int ry = baseY + y;

        if (type < 10) {
            switch (type) {
            case 0:
                renderPlayer(g, baseX, baseY);
                return;

            case 1:
            case 2:
            case 3:
            case 4:
                // The clip shows one w×h cell, and the sheet is shifted so that the cell at column
                // animFrame % columns and row (dir - 5) % rows lands at rx, ry. For example, w=32,
                // columns=2 and animFrame=5 pick column 1, so the sheet is drawn at rx-32.
                g.setClip(rx, ry, w, h);
                g.drawImage(images[animState], rx - (animFrame % columns) * w,
                        ry - ((dir - 5) % rows) * h, 0);
                animTimer++;
                // animTimer runs 1 to 9 and resets at 9, so the column advances every 9 renders.
                if (animTimer > 8) {
                    animTimer = 0;
                    animFrame++;
                }
                return;

            case 5:
                g.setClip(rx, ry, w, h);
                g.drawImage(images[animState], rx - (animFrame % columns) * w,
                        ry - ((dir - 5) % rows) * h, 0);
                animTimer++;
                // Same cell selection as types 1–4, but the column advances every 3 renders.
                if (animTimer > 2) {
                    animTimer = 0;
                    animFrame++;
                }
                return;

            case 6:
                g.setClip(rx, ry, w, h);
                // Draws the single image with no frame selection or timer.
                g.drawImage(images[0], rx, ry, 0);
                return;
            }

        } else {
            // Types 7–9 reach neither branch and draw nothing.
            if (type >= 10) {
                renderNpc(g, baseX, baseY);
            }
        }
    }

    private void renderPlayer(Graphics g, int baseX, int baseY) {
        int rx = baseX + x;
        int ry = baseY + y;
        // The player is clipped to a fixed 28×28 box, whatever w and h are.
        g.setClip(rx, ry, 28, 28);

        // While flashTimer is above 3 the flash image is drawn at rx; for the last three ticks it
        // is shifted left by half its width. Game.flashing is cleared in those last ticks.
        if (flashTimer > 0) {
            Game.flashing = true;

            flashTimer--;
            if (flashTimer > 3) {
                g.drawImage(Game.flashImage, rx, ry, 0);
            } else {
                g.drawImage(Game.flashImage, rx - Game.flashImage.getWidth() / 2, ry, 0);
                Game.flashing = false;
            }
        }

        // blocks[anim] holds pairs of frame id and duration, so frame*2 picks the id and frame*2+1
        // its duration.
        sprite.drawFrame(g, spriteSheet, rx, ry + h, sprite.blocks[anim][frame * 2], 1);

        // Draws the same frame a second time on even flashTimer values while the shared flash flag
        // is set.
        if (Game.flashing && flashTimer % 2 == 0) {
            sprite.drawFrame(g, spriteSheet, rx, ry + h, sprite.blocks[anim][frame * 2], 1);
        }

        // Frames advance only when no stage effect is playing. A duration of 3 keeps a frame for 4
        // renders, because frameTimer counts 0 to 3 before the frame changes.
        if (!Game.stageActive) {
            if (frameTimer < sprite.blocks[anim][frame * 2 + 1]) {
                frameTimer++;
            } else {
                frameTimer = 0;
                frame++;
                // lengths[anim] is the frame count of the row; reaching it wraps to 0 and raises
                // animDone.
                if (frame >= sprite.lengths[anim]) {
                    frame = 0;
                    animDone = true;
                }
            }
        } else {
            // Only directions 5–8 play an effect, each in a 126×122 clip placed differently.
            // effectFrame 1 shows image 0, 2–3 image 1, 4–5 image 2, 6–7 image 1, 8–9 image 2 and
            // 10–11 image 3. At 12 it ends the stage, resets the counter and sets Game.stageShift
            // to -8.
            switch (dir) {
            case 5:
                g.setClip(rx + 28 - 63, (ry + 6) - 61, 126, 122);
                effectFrame++;
                if (effectFrame < 2) {
                    g.drawImage(Game.effectImages[0], rx + 28 - 63, (ry + 6) - 61, 0);
                } else if (effectFrame < 4) {
                    g.drawImage(Game.effectImages[1], rx + 28 - 63 + 7, ((ry + 6) - 61) + 12, 0);
                } else if (effectFrame < 6) {
                    g.drawImage(Game.effectImages[2], rx + 28 - 63 + 49, ((ry + 6) - 61) + 29, 0);
                } else if (effectFrame < 8) {
                    g.drawImage(Game.effectImages[1], rx + 28 - 63 + 7, ((ry + 6) - 61) + 12, 0);
                } else if (effectFrame < 10) {
                    g.drawImage(Game.effectImages[2], rx + 28 - 63 + 49, ((ry + 6) - 61) + 29, 0);
                } else if (effectFrame < 12) {
                    g.drawImage(Game.effectImages[3], rx + 28 - 63 + 41, ((ry + 6) - 61) + 28, 0);
                } else {
                    Game.stageActive = false;
                    effectFrame = 0;
                    Game.stageShift = -8;
                }
                break;

            case 6:
                g.setClip(rx - 23 - 63, (ry + 6) - 61, 126, 122);
                effectFrame++;
                if (effectFrame < 2) {
                    g.drawImage(Game.effectImages[0], rx - 23 - 63, (ry + 9) - 61, 0);
                } else if (effectFrame < 4) {
                    g.drawImage(Game.effectImages[1], rx - 23 - 63 + 7, ((ry + 9) - 61) + 12, 0);
                } else if (effectFrame < 6) {
                    g.drawImage(Game.effectImages[2], rx - 23 - 63 + 49, ((ry + 9) - 61) + 29, 0);
                } else if (effectFrame < 8) {
                    g.drawImage(Game.effectImages[1], rx - 23 - 63 + 7, ((ry + 9) - 61) + 12, 0);
                } else if (effectFrame < 10) {
                    g.drawImage(Game.effectImages[2], rx - 23 - 63 + 49, ((ry + 9) - 61) + 29, 0);
                } else if (effectFrame < 12) {
                    g.drawImage(Game.effectImages[3], rx - 23 - 63 + 41, ((ry + 9) - 61) + 28, 0);
                } else {
                    Game.stageActive = false;
                    effectFrame = 0;
                    Game.stageShift = -8;
                }
                break;

            case 7:
                g.setClip(rx + 28 - 63, ry - 61, 126, 122);
                effectFrame++;
                if (effectFrame < 2) {
                    g.drawImage(Game.effectImages[0], rx + 28 - 63, ry - 61, 0);
                } else if (effectFrame < 4) {
                    g.drawImage(Game.effectImages[1], rx + 28 - 63 + 7, (ry - 61) + 12, 0);
                } else if (effectFrame < 6) {
                    g.drawImage(Game.effectImages[2], rx + 28 - 63 + 49, (ry - 61) + 29, 0);
                } else if (effectFrame < 8) {
                    g.drawImage(Game.effectImages[1], rx + 28 - 63 + 7, (ry - 61) + 12, 0);
                } else if (effectFrame < 10) {
                    g.drawImage(Game.effectImages[2], rx + 28 - 63 + 49, (ry - 61) + 29, 0);
                } else if (effectFrame < 12) {
                    g.drawImage(Game.effectImages[3], rx + 28 - 63 + 41, (ry - 61) + 28, 0);
                } else {
                    Game.stageActive = false;
                    effectFrame = 0;
                    Game.stageShift = -8;
                }
                break;

            case 8:
                g.setClip(rx - 20 - 63, ry - 61, 126, 122);
                effectFrame++;
                if (effectFrame < 2) {
                    g.drawImage(Game.effectImages[0], rx - 20 - 63, ry - 61, 0);
                } else if (effectFrame < 4) {
                    g.drawImage(Game.effectImages[1], rx - 20 - 63 + 7, (ry - 61) + 12, 0);
                } else if (effectFrame < 6) {
                    g.drawImage(Game.effectImages[2], rx - 20 - 63 + 49, (ry - 61) + 29, 0);
                } else if (effectFrame < 8) {
                    g.drawImage(Game.effectImages[1], rx - 20 - 63 + 7, (ry - 61) + 12, 0);
                } else if (effectFrame < 10) {
                    g.drawImage(Game.effectImages[2], rx - 20 - 63 + 49, (ry - 61) + 29, 0);
                } else if (effectFrame < 12) {
                    g.drawImage(Game.effectImages[3], rx - 20 - 63 + 41, (ry - 61) + 28, 0);
                } else {
                    Game.stageActive = false;
                    effectFrame = 0;
                    Game.stageShift = -8;
                }
                break;
            }

            // Picks the 25-pixel column Math.abs(slashTimer - 7) of a horizontal strip, so
            // slashTimer 10 and 4 both show column 3 and 7 shows column 0. The clip position
            // depends on dir.
            if (slashTimer > 0) {
                if (dir == 5) {
                    g.setClip(rx + 2, (ry + 31) - h, 25, 37);
                    g.drawImage(Game.effectImage,
                            (rx + 2) - Math.abs(slashTimer - 7) * 25, (ry + 31) - h, 0);
                } else if (dir == 7) {
                    g.setClip(rx + 5, (ry + 26) - h, 25, 37);
                    g.drawImage(Game.effectImage,
                            (rx + 5) - Math.abs(slashTimer - 7) * 25, (ry + 26) - h, 0);
                } else if (dir == 8) {
                    g.setClip(rx - 15, (ry + 23) - h, 25, 37);
                    g.drawImage(Game.effectImage,
                            (rx - 15) - Math.abs(slashTimer - 7) * 25, (ry + 23) - h, 0);
                } else if (dir == 6) {
                    g.setClip(rx - 11, (ry + 34) - h, 25, 37);
                    g.drawImage(Game.effectImage,
                            (rx - 11) - Math.abs(slashTimer - 7) * 25, (ry + 34) - h, 0);
                }

                // When the timer is 1 it is zeroed and then decremented, so this run ends at -1
                // rather than 0.
                if (slashTimer == 1) {
                    slashTimer = 0;
                }
                slashTimer--;
            }
        }
    }

    /**
     * Each animState value is a short state that draws for a fixed count of ticks and then returns
     * to state 0 through setAnimation(0).
     */
    private void renderNpc(Graphics g, int baseX, int baseY) {
        // NPC rendering logic
        int rx = baseX + x;
        int ry = baseY + y;

        // Each state below either draws inside this w×h clip or sets its own clip.
        g.setClip(rx, ry, w, h);

        // Works like the player flash, but never touches Game.flashing.
        if (flashTimer > 0) {
            flashTimer--;
            if (flashTimer > 3) {
                g.drawImage(Game.flashImage, rx, ry, 0);
            } else {
                g.drawImage(Game.flashImage, rx - Game.flashImage.getWidth() / 2, ry, 0);
            }
        }

        // Counted before any state runs, so a setAnimation call made below always sees at least
        // one render since the last state-0 reset.
        animFrame++;

        // Over 12 renders the column goes 0, 1, 0, 2: frames 1–2 show column 0, 3–5 column 1, 6–8
        // column 0, 9–11 column 2, and 12 shows column 0 and restarts the cycle.
        if (animState == 0) {
            frame++;
            if (frame < 3) {
                g.drawImage(images[animState], rx, ry - ((dir - 5) % rows) * h, 0);
            } else if (frame < 6) {
                g.drawImage(images[animState], rx - w, ry - ((dir - 5) % rows) * h, 0);
            } else if (frame < 9) {
                g.drawImage(images[animState], rx, ry - ((dir - 5) % rows) * h, 0);
            } else if (frame < 12) {
                g.drawImage(images[animState], rx - 2 * w, ry - ((dir - 5) % rows) * h, 0);
            } else {
                g.drawImage(images[animState], rx, ry - ((dir - 5) % rows) * h, 0);
                frame = 0;
            }
        } else if (animState == 2) {
            frame++;
            if (frame < 6) {
                g.drawImage(images[1], rx, ry - ((dir - 5) % rows) * h, 0);
            } else if (frame < 12) {
                g.drawImage(images[1], rx - w, ry - ((dir - 5) % rows) * h, 0);
            } else {
                g.drawImage(images[1], rx - w, ry - ((dir - 5) % rows) * h, 0);
                setAnimation(0);
                frame = 0;
            }
        } else if (animState == 5) {
            frameTimer++;
            if (frameTimer < 40) {
                g.drawImage(images[0], rx, ry - ((dir - 5) % rows) * h, 0);
                g.setClip(rx - 2, ry - 2, Game.dustImage.getWidth() / 3, Game.dustImage.getHeight());
                g.drawImage(Game.dustImage,
                        (rx - 2) - (frameTimer % 3) * Game.dustImage.getWidth() / 3, ry - 2, 0);
                // Restores a full-screen clip of 176×208 after the dust strip narrowed it.
                g.setClip(0, 0, 176, 208);
            } else {
                g.drawImage(images[0], rx, ry - ((dir - 5) % rows) * h, 0);
                setAnimation(0);
                frameTimer = 0;
            }
        } else if (animState == 4) {
            hitTimer++;
            if (hitTimer >= 10) {
                setAnimation(0);
                hitTimer = 0;
            } else if (hitTimer % 2 == 0) {
                g.setClip(rx, ry, Game.hitImage.getWidth(), Game.hitImage.getHeight());
                g.drawImage(Game.hitImage, rx, ry, 0);
            }
        } else if (animState == 1) {
            hitTimer++;
            if (hitTimer < 20) {
                g.setClip(rx, ry, Game.hurtImage.getWidth(), Game.hurtImage.getHeight());
                g.drawImage(Game.hurtImage, rx, ry, 0);
            } else {
                setAnimation(0);
                hitTimer = 0;
            }
        } else if (animState == 3) {
            hitTimer++;
            if (hitTimer >= 10) {
                setAnimation(0);
                hitTimer = 0;
            } else if (hitTimer % 2 == 0) {
                g.setClip(rx, ry, Game.deathImage.getWidth(), Game.deathImage.getHeight());
                g.drawImage(Game.deathImage, rx, ry, 0);
            }
        } else if (animState == 6) {
            vanishTimer++;
            if (vanishTimer < 5) {
                g.drawImage(Game.projectileImage, rx, ry, 0);
            } else if (vanishTimer < 8) {
                g.drawImage(Game.projectileImage, rx - Game.projectileImage.getWidth() / 6, ry, 0);
            } else if (vanishTimer < 12) {
                g.drawImage(Game.projectileImage, rx - 2 * Game.projectileImage.getWidth() / 6, ry, 0);
            } else if (vanishTimer < 14) {
                g.drawImage(Game.projectileImage, rx - 3 * Game.projectileImage.getWidth() / 6, ry, 0);
            } else if (vanishTimer < 16) {
                g.drawImage(Game.projectileImage, rx - 4 * Game.projectileImage.getWidth() / 6, ry, 0);
            } else if (vanishTimer < 58) {
                g.drawImage(Game.projectileImage, rx - 5 * Game.projectileImage.getWidth() / 6, ry, 0);
            } else if (vanishTimer < 68) {
                if (vanishTimer % 3 == 0) {
                    g.drawImage(Game.projectileImage, rx - 5 * Game.projectileImage.getWidth() / 6,
                            ry, 0);
                }
            } else {
                vanishTimer = 0;
                hidden = true;
            }
        }
    }

    // Loads the sprite set for the given variant
    public final void setVariant(int variant) {
        // Each listed variant swaps in a matching pair of sprite data and sheet; any other value
        // keeps the current pair but still resets the fields below.
        switch (variant) {
        case 4:
            sprite = new SpriteRenderer();
            InputStream in = getClass().getResourceAsStream("/music/11.wav");
            DataInputStream dis = new DataInputStream(in);
            sprite.load(dis);

            spriteSheet = ImageLoader.load("/0.11.png");
            break;

        case 5:
            sprite = new SpriteRenderer();
            in = getClass().getResourceAsStream("/music/12.wav");
            dis = new DataInputStream(in);
            sprite.load(dis);

            spriteSheet = ImageLoader.load("/0.22.png");
            break;

        case 6:
            sprite = new SpriteRenderer();
            in = getClass().getResourceAsStream("/music/13.wav");
            dis = new DataInputStream(in);
            sprite.load(dis);

            spriteSheet = ImageLoader.load("/0.33.png");
            break;
        }

        step = 2;
        // Sets anim to 0 instead of the value the current direction chose; the next setDirection
        // to a diagonal replaces it.
        anim = 0;
        frameTimer = 0;
        frame = 0;
        w = 17;
        h = 38;
    }

    // Reads an unsigned big-endian short from the data buffer
    private int readShort() {
        // Unsigned, so each value is 0 to 65535; bytes 0x01 and 0x2C give 300.
        return (Game.data[offset++] & 0xff) << 8 | Game.data[offset++] & 0xff;
    }

    public static int getDir(String dirStr) {
        // Returns direction integer from string
        String dir = dirStr.toLowerCase();
        if (dir.compareTo("u_l") == 0) {
            return 5;
        }
        if (dir.compareTo("u_r") == 0) {
            return 6;
        }
        if (dir.compareTo("d_l") == 0) {
            return 7;
        }
        return dir.compareTo("d_r") != 0 ? -1 : 8;
    }

    // Sets direction for movement
    public final void setDirection(int direction) {
        // Diagonals store one vertical and one horizontal move code; for example, 5 stores {2, 4},
        // which moves y by -step and x by -2*step. Straight codes 1–4 change only dir, and other
        // values are ignored.
        switch (direction) {
        case 5:
            dir = 5;
            directionParts[0] = 2;
            directionParts[1] = 4;
            anim = 6;
            break;

        case 6:
            dir = 6;
            directionParts[0] = 2;
            directionParts[1] = 3;
            anim = 16;
            break;

        case 7:
            dir = 7;
            directionParts[0] = 1;
            directionParts[1] = 4;
            anim = 1;
            break;

        case 8:
            dir = 8;
            directionParts[0] = 1;
            directionParts[1] = 3;
            anim = 11;
            break;

        case 1:
            dir = 1;
            break;

        case 2:
            dir = 2;
            break;

        case 3:
            dir = 3;
            break;

        case 4:
            dir = 4;
            break;

        }
    }

    public final boolean containsPoint(int px, int py) {
        // Edges are inclusive, so x=10, hx=4 and hw=6 accept px from 14 to 20.
        if (px >= x + hx && py >= y + hy && px <= x + hx + hw && py <= y + hy + hh) {
            return true;
        } else {
            return false;
        }
    }

    public final void move(int dir) {
        // Moves actor in given direction
        switch (dir) {
        case 1:
            y += step;
            break;

        case 2:
            y -= step;
            break;

        case 3:
            x += 2 * step;
            break;

        case 4:
            x -= 2 * step;
            break;

        }
    }

    public final void walk(int dir, int minOffsetX, int minOffsetY, int maxOffsetX, int maxOffsetY) {
        // The bound is checked before the step, so the offset can pass it by up to one step: oy=3,
        // maxOffsetY=4 and step 2 give oy=5. Once at or past a bound, that direction does nothing.
        // Codes other than 1–4 are ignored.
        switch (dir) {
        case 1:
            if (oy < maxOffsetY) {
                oy += step;
            } else {
                return;
            }
            break;

        case 2:
            if (oy > minOffsetY) {
                oy -= step;
            } else {
                return;
            }
            break;

        case 3:
            if (ox < maxOffsetX) {
                ox += 2 * step;
            } else {
                return;
            }
            break;

        case 4:
            if (ox > minOffsetX) {
                ox -= 2 * step;
            } else {
                return;
            }
            break;

        default:
            return;
        }
        move(dir);
    }

    // Sets animation for actor
    public final void setAnimation(int animIndex) {
        // For non-player types a change is refused until animFrame has passed animTimer. After
        // state 2 sets animTimer to 2, at least three renders must pass before another state can
        // take over.
        if (animFrame <= animTimer && type != 0) {
            return;
        }
        animState = (byte) animIndex;
        // State 0 clears the counters so the guard passes again after one render.
        switch (animState) {
        case 0:
            animTimer = 0;
            animFrame = 0;
            stateTick = 0;
            columns = 2;
            break;

        case 2:
            if (type >= 10) {
                stateTick = 0;
                columns = 2;
                animTimer = columns;
            }
            break;
        }

        // Recomputes the frame box for the new state: state 2 splits the second sheet into 2
        // columns and 4 rows, state 6 takes one sixth of the strip, and other states use 3 columns
        // and 4 rows of the first sheet.
        if (type != 0) {
            if (animState == 2) {
                w = images[1].getWidth() >> 1;
                h = images[1].getHeight() >> 2;
            } else if (animState == 6) {
                w = Game.projectileImage.getWidth() / 6;
                h = Game.projectileImage.getHeight();
            } else {
                w = images[0].getWidth() / 3;
                h = images[0].getHeight() >> 2;
            }
        }
    }

    // Turns the actor to the opposite direction
    public final void turnAround(int direction) {
        // Straight codes flip to their opposite. For diagonals, dir and anim take the opposite
        // diagonal, but directionParts is then set back to the pair of the incoming direction;
        // turnAround(6) leaves dir 7 and anim 16 replaced by 1, with parts {2, 3}.
        switch (direction) {
        case 2:
            setDirection(1);
            break;

        case 1:
            setDirection(2);
            break;

        case 4:
            setDirection(3);
            break;

        case 3:
            setDirection(4);
            break;

        case 6:
            setDirection(7);
            directionParts[0] = 2;
            directionParts[1] = 3;
            break;

        case 5:
            setDirection(8);
            directionParts[0] = 2;
            directionParts[1] = 4;
            break;

        case 8:
            setDirection(5);
            directionParts[0] = 1;
            directionParts[1] = 3;
            break;

        case 7:
            setDirection(6);
            directionParts[0] = 1;
            directionParts[1] = 4;
            break;

        }
    }

    public final boolean inBounds(int px, int py) {
        // Uses the whole w×h frame box with inclusive edges, unlike containsPoint's hit box.
        if (px >= x && py >= y && px <= x + w && py <= y + h) {
            return true;
        } else {
            return false;
        }
    }

}
