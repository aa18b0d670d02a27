/*
 * Holds one animated text element: the constructor picks an acceleration and motion state from the
 * signs of speed and direction, update moves it vertically each tick until it settles at restY or
 * passes a screen edge and is marked finished, and drawSprite renders it by type. Type 0 shows one
 * line at a time at the bottom, with handleKey stepping through the lines; type 3 is a multi-line
 * panel that can fall to restY, wait 15 ticks and rise off the top. Line progress lives in the
 * static Game.remaining, shared with Game and Engine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    // 字段
    public int type;             // kind
    public int x, y;             // position
    public int extent;           // vertical extent
    public String[] lines;       // text lines
    public int restY;            // resting y
    /**
     * Values -1 and 1 are the moving phases update handles; 0 means at rest, and 2 or -2, set when
     * direction is non-zero, are not moved by update.
     */
    public int state;            // motion state
    public int targetState;      // target motion state
    public boolean finished;     // set once the sprite has left the screen
    public int speed;            // velocity y
    public int direction;        // direction sign
    public int acceleration;     // vertical acceleration
    public int accelSign;        // secondary acceleration
    public int frameCount;       // frame counter
    public int waitCount;        // frames waited at rest
    public Image icon;           // icon image

    /**
     * Setting Game.remaining here makes each new sprite reset the shared line counter to its own
     * line count. Negative speed gives acceleration -3 with state -1; positive speed gives 25 with
     * both states 1; type 3 then switches acceleration to 1 and sizes a panel of several lines as
     * 15 plus one font height per line, e.g. 15 + 3 * 14 = 57. A non-zero direction finally
     * overrides both states with 2.
     */
    public Sprite(final Image[] images, final String[] lines, final int x, final int y, final int reserved, final int restY, final int direction, final int speed, final int extent, final int type) {
        this.lines = lines;
        this.x = x;
        this.y = y;
        this.restY = restY;
        this.direction = direction;
        this.speed = speed;
        this.extent = extent;
        this.type = type;
        if (this.lines != null) {
            Game.remaining = (byte)this.lines.length;
        }
        this.state = -1;
        this.targetState = -1;
        this.finished = false;
        if (this.speed < 0) {
            this.acceleration = -3;
        }
        else if (this.speed > 0) {
            this.acceleration = 25;
            this.state = 1;
            this.targetState = 1;
        }
        if (this.type == 3) {
            this.acceleration = 1;
            if (Game.remaining > 1) {
                this.extent = 15 + Game.remaining * Fonts.smallFont.getHeight();
            }
        }
        if (this.direction < 0) {
            this.accelSign = -20;
            this.state = 2;
            this.targetState = 2;
        }
        else if (this.direction > 0) {
            this.accelSign = 20;
            this.state = 2;
            this.targetState = 2;
        }
    }

    /**
     * Each tick y grows by speed and speed by acceleration: from speed 4 with acceleration 25, y
     * moves 4, 29, 54 and so on. While state equals targetState a non-panel sprite snaps to restY
     * and stops (state 0) once it passes restY in its travel direction; when they differ, passing
     * 208 + extent below or -extent above marks it finished instead.
     */
    public final void update() {
        if (this.finished) {
            return;
        }
        switch (this.state) {
            case -1:
            case 1: {
                if (this.type != 3) {
                    this.y += this.speed;
                    this.speed += this.acceleration;
                    if (this.targetState == -1) {
                        if (this.state == this.targetState) {
                            if (this.y < this.restY) {
                                this.y = this.restY;
                                this.state = 0;
                            }
                        }
                        else if (this.y > 208 + this.extent) {
                            this.y = 208 + this.extent;
                            this.finished = true;
                        }
                    }
                    else if (this.state == this.targetState) {
                        if (this.y > this.restY) {
                            this.y = this.restY;
                            this.state = 0;
                        }
                    }
                    else if (this.y < -this.extent) {
                        this.y = -this.extent;
                        this.finished = true;
                    }
                }
                else if (this.state == -1) {
                    this.y += this.speed;
                    this.speed += this.acceleration;
                    if (this.y < -this.extent) {
                        this.y = -this.extent;
                        this.finished = true;
                    }
                }
                else if (this.state == this.targetState) {
                    if (this.y >= this.restY) {
                        ++this.waitCount;
                        if (this.waitCount >= 15) {
                            this.state = -this.targetState;
                            this.speed = 0;
                            this.direction = 0;
                            this.acceleration = -this.acceleration;
                            this.accelSign = -this.accelSign;
                        }
                    }
                    else {
                        this.y += this.speed;
                        this.speed += this.acceleration;
                    }
                }
            }
            case 2:
            case -2: {}
            default: {}
        }
    }

    /**
     * Only type 0 reacts, and only to the key mapped to -5. Each press lowers Game.remaining,
     * which drawSprite turns into the next line: with 3 lines it shows lines[0], then lines[1],
     * then lines[2]. A press on the last line keeps remaining at 1, sets Engine.mode to 1 and,
     * when Game.sendState is 1, runs a Submitter, recording 10 if send returns false and 0 if it
     * returns true.
     */
    public final void handleKey(final int keyCode) {
        if (this.finished) {
            return;
        }
        if (this.type == 0 && GameCanvas.mapKeyCode(keyCode) == -5) {
            if (Game.remaining > 1) {
                --Game.remaining;
            } else {
                Game.remaining = 1;
                Engine.mode = 1;
                if (Game.sendState == 1) {
                    final Submitter submitter = new Submitter();
                    if (!submitter.send()) {
                        Game.sendState = 10;
                        System.out.println("sending");
                    } else {
                        Game.sendState = 0;
                    }
                }
            }
        }
    }

    /**
     * For type 0 the counter rises once per draw, so the white disc covers the icon only on the
     * second and fourth draws, a brief flash after creation.
     */
    public final void drawSprite(final Graphics graphics) {
        if (this.finished) {
            return;
        }
        graphics.setClip(0, 0, 176, 208);
        switch (this.type) {
            case 0: {
                graphics.drawImage(Game.pointerImage, 0, 208, 36);
                graphics.drawImage(this.icon, 176 - this.icon.getWidth() - 4, 208 - this.icon.getHeight() - 2, 0);
                ++this.frameCount;
                graphics.setColor(16777215);
                if (this.frameCount < 5 && this.frameCount % 2 == 0) {
                    graphics.fillArc(176 - this.icon.getWidth() - 4, 208 - this.icon.getHeight() - 2, this.icon.getWidth(), this.icon.getHeight(), 0, 360);
                }
                graphics.drawString(this.lines[this.lines.length - Game.remaining], 6, 208 - Fonts.smallFont.getHeight() - 2, 0);
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                // The box behind the panel appears only while Game.currentKey is 32; the lines are
                // drawn either way at x = 3, one font height apart from y.
                if (Game.currentKey == 32) {
                    Game.drawBox(graphics, this.x - 20, this.y - 5, 200, this.extent);
                }
                graphics.setColor(16777215);
                for (int i = 0; i < this.lines.length; ++i) {
                    graphics.drawString(this.lines[i], 3, this.y + i * Fonts.smallFont.getHeight(), 0);
                }
                break;
            }
            default: {}
        }
    }
}
