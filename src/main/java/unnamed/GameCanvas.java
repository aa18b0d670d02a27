/*
 * Drives a fixed 176x208 MIDP canvas through a numbered screen state machine: splash and logo
 * screens that advance after 100 ticks, a sound prompt, a title menu, help, about and exit
 * screens, and a play state whose init, update, paint and key steps are left to abstract methods.
 * start() launches the loop thread, which each tick counts, advances the state, updates the shared
 * Engine and repaints. setState loads each screen's images and resets the tick counter before
 * publishing the new code, and the paint and key dispatchers switch on that same static state.
 * Music runs through one looping MIDI player gated by soundOn.
 */
package unnamed;

import game.GameMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public abstract class GameCanvas extends Canvas implements Fonts, Runnable {
    /**
     * Shared singleton that run() updates once per tick, after updateState.
     */
    public static Engine engine = Engine.getInstance();
    /**
     * Loop condition for run(); it is set before the thread starts so the first check passes.
     */
    public static boolean running;
    /**
     * Milliseconds each loop tick is padded to: 20 from start, raised to 80 when the title screen
     * opens.
     */
    public static int frameDelay;
    /**
     * Ticks since the last setState; the increment in run and the reset in resetFrameCounter both
     * hold the canvas lock, so the 100-tick checks in updateState count from zero.
     */
    public int frameCount;
    /**
     * Current screen code read by paintState, keyPressed, keyReleased and updateState; in this
     * class only setState assigns it.
     */
    public static int state;
    /**
     * Raw code of the latest key press; the private key handlers read this rather than taking a
     * parameter.
     */
    public int lastKey;
    public Thread thread;
    /**
     * 1 when music is enabled and 0 when off; resetMusic does nothing unless it is 1.
     */
    public static byte soundOn;
    /**
     * Set by checkForSave; while false the title menu skips entry 1 and will not continue.
     */
    public boolean hasSave;
    public static String recordName = "QINDIGUO";
    public RecordStore recordStore;
    public static Player[] players;
    public static int counter = 0;
    /**
     * Set by the title menu just before entering state 20: false for a new game, true when
     * continuing from the save.
     */
    public static boolean continueSaved = false;
    public Image splashImage;
    public Image logoImage;
    public Image splashLogoImage;
    public Image soundImage;
    public Image gameLogoImage;
    public Image titleImage;
    public Image titleMenuImage;
    public Image arrowImage;
    public Image helpBgImage;
    public String[] helpLines = null;
    /**
     * Title menu cursor, kept within 0..6 by handleMenuKey and reset to 0 whenever the title
     * opens.
     */
    public int selection;
    public static byte flag = 0;

    /**
     * setState(10) runs after the thread starts, so the first ticks may see the default state 0,
     * which paints and updates nothing.
     */
    public final void start() {
        this.setFullScreenMode(true);
        running = true;
        frameDelay = 20;
        startMusic();
        (this.thread = new Thread(this)).start();
        this.setState(10);
    }

    /**
     * Builds one realized MIDI player set to loop indefinitely but does not start it; playback
     * begins through resetMusic. A failed load is only printed.
     */
    public static void startMusic() {
        GameCanvas.players = new Player[1];
        try {
            GameCanvas.players[0] = Manager.createPlayer("".getClass().getResourceAsStream("/music/0.mid"), "audio/midi");
            GameCanvas.players[0].realize();
            GameCanvas.players[0].setLoopCount(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void paint(final Graphics graphics) {
        this.paintState(graphics);
    }

    /**
     * Both fill helpers reset the clip to the full 176x208 area first, so a clip left by earlier
     * drawing cannot shrink the fill.
     */
    public static void fillBackground(final Graphics graphics, final int color) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 176, 208);
    }

    public static void fillWhite(final Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 176, 208);
    }

    /**
     * Each screen code picks one painter; codes 21, 24, 25 and any unlisted code paint nothing,
     * and 15, 16 and 20 draw without clearing first.
     */
    public final void paintState(final Graphics graphics) {
        switch (GameCanvas.state) {
            case 10: {
                fillWhite(graphics);
                this.paintSplash(graphics);
                break;
            }
            case 11:
            case 12: {
                fillWhite(graphics);
                this.paintLogos(graphics);
                break;
            }
            case 14: {
                fillWhite(graphics);
                this.paintSoundPrompt(graphics);
                break;
            }
            case 15: {
                this.paintLogo(graphics);
                break;
            }
            case 16: {
                this.paintTitle(graphics);
                break;
            }
            case 20: {
                this.paintScene(graphics);
                break;
            }
            case 21: {
                break;
            }
            case 22: {
                this.paintHelp(graphics);
                break;
            }
            case 23: {
                this.paintAbout(graphics);
                break;
            }
            case 24: {
                break;
            }
            case 25: {
                break;
            }
            case 26: {
                this.paintExitConfirm(graphics);
                break;
            }
            case 27: {
                this.paintMoreGames(graphics);
                break;
            }
            case 30: {
                this.paintQuitPrompt(graphics);
                break;
            }
            default: {}
        }
    }

    /**
     * Tiles helpBgImage along the top and bottom edges: with a 40-pixel tile, 175 / 40 + 1 = 5
     * copies at x = 0..160 cover the width. The heading is centred as four wide glyphs, e.g. (176
     * - 4 * 12) / 2 = 64 at 12 pixels each, and the lines wrapped by setState start at y = 35, one
     * font height apart.
     */
    private void paintAbout(final Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 175 / this.helpBgImage.getWidth() + 1; ++i) {
            graphics.drawImage(this.helpBgImage, i * this.helpBgImage.getWidth(), 0, 0);
        }
        for (int i = 0; i < 175 / this.helpBgImage.getWidth() + 1; ++i) {
            graphics.drawImage(this.helpBgImage, i * this.helpBgImage.getWidth(), 208 - this.helpBgImage.getHeight(), 0);
        }
        graphics.setColor(16777215);
        final Font smallFont = Fonts.smallFont;
        graphics.setFont(smallFont);
        final int charWidth = smallFont.charWidth('\u6211');
        final int height = smallFont.getHeight();
        graphics.drawString("游戏关于", (176 - 4 * charWidth) / 2, 10, 0);
        for (int j = 0; j < this.helpLines.length; ++j) {
            graphics.drawString(this.helpLines[j], 8, 35 + j * height, 0);
        }
    }

    /**
     * Same layout as paintAbout, with helpLines holding the key guide wrapped when state 22 was
     * entered.
     */
    private void paintHelp(final Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 175 / this.helpBgImage.getWidth() + 1; ++i) {
            graphics.drawImage(this.helpBgImage, i * this.helpBgImage.getWidth(), 0, 0);
        }
        for (int i = 0; i < 175 / this.helpBgImage.getWidth() + 1; ++i) {
            graphics.drawImage(this.helpBgImage, i * this.helpBgImage.getWidth(), 208 - this.helpBgImage.getHeight(), 0);
        }
        graphics.setColor(16777215);
        final Font smallFont = Fonts.smallFont;
        graphics.setFont(smallFont);
        final int charWidth = smallFont.charWidth('\u6211');
        final int height = smallFont.getHeight();
        graphics.drawString("游戏帮助", (176 - 4 * charWidth) / 2, 10, 0);
        for (int j = 0; j < this.helpLines.length; ++j) {
            graphics.drawString(this.helpLines[j], 8, 35 + j * height, 0);
        }
    }

    /**
     * Each line is centred by its character count times one wide glyph's width; the two soft-key
     * labels use anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) at the bottom corners.
     */
    private void paintExitConfirm(final Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setClip(0, 0, 176, 208);
        final Font smallFont = Fonts.smallFont;
        final int charWidth = smallFont.charWidth('\u6211');
        final int height = smallFont.getHeight();
        graphics.setColor(16777215);
        graphics.drawString("你确定要访问", (176 - 6 * charWidth) / 2, 52, 0);
        graphics.drawString("游戏频道并", (176 - 5 * charWidth) / 2, 52 + height, 0);
        graphics.drawString("退出游戏吗？", (176 - 6 * charWidth) / 2, 52 + 2 * height, 0);
        graphics.drawString("确定", 0, 208, 36);
        graphics.drawString("返回", 176, 208, 40);
    }

    /**
     * Anchor 33 is BOTTOM|HCENTER, so the question ends at y = 52, centred on x = 88.
     */
    private void paintQuitPrompt(final Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("是否退出？", 88, 52, 33);
        graphics.drawString("是", 0, 208, 36);
        graphics.drawString("否", 176, 208, 40);
    }

    /**
     * Three centred lines one small-font height apart, with corner labels placed as in the other
     * prompts.
     */
    private void paintMoreGames(final Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setClip(0, 0, 176, 208);
        final int height = Fonts.smallFont.getHeight();
        graphics.setColor(16777215);
        graphics.drawString("更多精彩游戏", 88, 52, 33);
        graphics.drawString("尽在游戏频道", 88, 52 + height, 33);
        graphics.drawString("wap.fun.example", 88, 52 + 2 * height, 33);
        graphics.drawString("确定", 0, 208, 36);
        graphics.drawString("退出", 176, 208, 40);
    }

    public abstract void paintScene(final Graphics graphics);

    /**
     * The arrows swing with frameCount % 7: the mirrored left one moves from x = 58 down to 52
     * while the right one moves from 111 up to 117, repeating every seven ticks. The clip shows
     * one 11-pixel row of the menu strip, and shifting the strip up by rowHeight * row puts the
     * chosen row in that window.
     */
    private void paintTitle(final Graphics graphics) {
        graphics.drawImage(this.titleImage, 88, 104, 3);
        // The left arrow is the same image drawn mirrored.
        drawMirrored(graphics, this.arrowImage, 58 - this.frameCount % 7, 140, 0);
        graphics.drawImage(this.arrowImage, 118 + this.frameCount % 7 - 7, 140, 0);
        graphics.setClip(63, 138, 88, 11);
        final int x = 88;
        final int baseY = 138;
        final int rowHeight = 11;
        // menu entries 5 and 6 sit at different rows of the menu strip image
        int row;
        // Example: selection 5 uses row 8, so the strip is drawn at y = 138 - 88 = 50.
        if (this.selection == 5) {
            row = this.selection + 3;
        } else if (this.selection == 6) {
            row = this.selection - 1;
        } else {
            row = this.selection;
        }
        // Example: row 3 draws the strip at y = 138 - 33 = 105.
        graphics.drawImage(this.titleMenuImage, x, baseY - rowHeight * row, 17);
    }

    private void paintLogo(final Graphics graphics) {
        graphics.drawImage(this.gameLogoImage, (176 - this.gameLogoImage.getWidth()) / 2, (208 - this.gameLogoImage.getHeight()) / 2, 0);
    }

    /**
     * The shift binds after the subtraction, so the text top is (208 - h) / 2; a 40-pixel sound
     * image gives y = 84. soundImage must be loaded, which setState(14) does.
     */
    private void paintSoundPrompt(final Graphics graphics) {
        fillBackground(graphics, 0);
        graphics.setColor(16777215);
        graphics.setFont(largeFont);
        graphics.drawString("是否开启声音？", 88, 208 - this.soundImage.getHeight() >> 1, 17);
        graphics.drawString("是", 0, 208, 36);
        graphics.drawString("否", 176, 208, 40);
    }

    /**
     * Only codes 11 and 12 reach here from paintState; each image is centred, e.g. a 100x50 logo
     * lands at (38, 79).
     */
    private void paintLogos(final Graphics graphics) {
        switch (GameCanvas.state) {
            case 11: {
                graphics.drawImage(this.logoImage, (176 - this.logoImage.getWidth()) / 2, (208 - this.logoImage.getHeight()) / 2, 0);
                break;
            }
            case 12: {
                graphics.drawImage(this.splashLogoImage, (176 - this.splashLogoImage.getWidth()) / 2, (208 - this.splashLogoImage.getHeight()) / 2, 0);
                break;
            }
            default: {}
        }
    }

    private void paintSplash(final Graphics graphics) {
        graphics.drawImage(this.splashImage, (176 - this.splashImage.getWidth()) / 2, (208 - this.splashImage.getHeight()) / 2, 0);
    }

    /**
     * Releases matter only during play; the superclass handler runs first.
     */
    public void keyReleased(final int keyCode) {
        super.keyReleased(keyCode);
        switch (GameCanvas.state) {
            case 20: {
                this.releaseAction();
                break;
            }
            default: {}
        }
    }

    public abstract void releaseAction();

    /**
     * The key is stored before dispatching because every handler except handleKeyAction reads
     * lastKey. States 10, 11, 12 and 15 ignore keys, so those screens advance only by tick count.
     */
    public void keyPressed(final int keyCode) {
        this.lastKey = keyCode;
        switch (GameCanvas.state) {
            case 10:
            case 11:
            case 12:
            case 15: {
                break;
            }
            case 14: {
                this.handleSoundChoice();
                break;
            }
            case 16: {
                this.handleMenuKey();
                break;
            }
            case 20: {
                this.handleKeyAction(keyCode);
                break;
            }
            case 21: {
                break;
            }
            case 22: {
                this.onBackFromHelp();
                break;
            }
            case 23: {
                this.onBackFromAbout();
                break;
            }
            case 24: {
                break;
            }
            case 25: {
                break;
            }
            case 26: {
                this.handleExitKey();
                break;
            }
            case 27: {
                this.handleMoreGamesKey();
                break;
            }
            case 30: {
                this.handleQuitKey();
                break;
            }
            default: {}
        }
    }

    /**
     * Help and About leave only on the key mapped to -7, returning to the title, which reloads its
     * images and resets the cursor.
     */
    private void onBackFromAbout() {
        if (mapKeyCode(this.lastKey) == -7) {
            this.setState(16);
        }
    }

    /**
     * Same rule as onBackFromAbout.
     */
    private void onBackFromHelp() {
        if (mapKeyCode(this.lastKey) == -7) {
            this.setState(16);
        }
    }

    public abstract void handleKeyAction(final int keyCode);

    /**
     * Code -3 moves the cursor back and -4 forward, wrapping between 0 and 6; without a save,
     * entry 1 is stepped over in the direction of travel, so from 2 backwards gives 0 and from 0
     * forwards gives 2. Either -6 or -5 activates the current entry.
     */
    private void handleMenuKey() {
        if (mapKeyCode(this.lastKey) == -3) {
            if (--this.selection < 0) {
                this.selection = 6;
            }
            if (this.selection == 1 && !this.hasSave) {
                --this.selection;
            }
        } else if (mapKeyCode(this.lastKey) == -4) {
            if (++this.selection > 6) {
                this.selection = 0;
            }
            if (this.selection == 1 && !this.hasSave) {
                ++this.selection;
            }
        } else if (mapKeyCode(this.lastKey) == -6 || mapKeyCode(this.lastKey) == -5) {
            switch (this.selection) {
                case 0: {
                    continueSaved = false;
                    this.setState(20);
                    break;
                }
                case 1: {
                    // Entry 1 rechecks hasSave, so activating it does nothing without a save.
                    if (this.hasSave) {
                        continueSaved = true;
                        this.setState(20);
                    }
                    break;
                }
                case 2: {
                    // Toggles between 0 and 1; turning sound off stops every player and turning it
                    // on starts track 0 through resetMusic.
                    soundOn = (byte)(1 - soundOn);
                    if (soundOn == 0) {
                        stopMusic();
                    }
                    else if (soundOn == 1) {
                        resetMusic(0);
                    }
                    break;
                }
                case 3: {
                    this.setState(22);
                    break;
                }
                case 4: {
                    this.setState(23);
                    break;
                }
                case 5: {
                    this.setState(26);
                    break;
                }
                case 6: {
                    this.setState(30);
                    break;
                }
                default: {}
            }
        }
    }

    /**
     * Keys other than -6, -5 and -7 return early and keep the prompt up. Either answer drops the
     * prompt image, then checkForSave sets hasSave before the title menu, reached after the
     * state-15 logo, relies on it.
     */
    private void handleSoundChoice() {
        if (mapKeyCode(this.lastKey) == -6 || mapKeyCode(this.lastKey) == -5) {
            // soundOn must be 1 before resetMusic, which otherwise does nothing.
            soundOn = 1;
            this.soundImage = null;
            ImageLoader.unload("/sound.png");
            resetMusic(0);
        }
        else if (mapKeyCode(this.lastKey) == -7) {
            soundOn = 0;
            this.soundImage = null;
            ImageLoader.unload("/sound.png");
        }
        else {
            return;
        }
        this.checkForSave();
        this.setState(15);
    }

    /**
     * Confirm leaves through openUrl, which ends the MIDlet; -7 returns to the title menu.
     */
    private void handleExitKey() {
        if (mapKeyCode(this.lastKey) == -6 || mapKeyCode(this.lastKey) == -5) {
            openUrl();
        }
        else if (mapKeyCode(this.lastKey) == -7) {
            this.setState(16);
        }
    }

    /**
     * Confirming the quit prompt leads to the more-games screen rather than exiting directly; -7
     * returns to the title.
     */
    private void handleQuitKey() {
        if (mapKeyCode(this.lastKey) == -6 || mapKeyCode(this.lastKey) == -5) {
            this.setState(27);
        }
        else if (mapKeyCode(this.lastKey) == -7) {
            this.setState(16);
        }
    }

    /**
     * Confirm opens the page through openUrl; -7 ends the game through GameMIDlet.exitGame
     * instead.
     */
    private void handleMoreGamesKey() {
        if (mapKeyCode(this.lastKey) == -6 || mapKeyCode(this.lastKey) == -5) {
            openUrl();
        }
        else if (mapKeyCode(this.lastKey) == -7) {
            GameMIDlet.exitGame();
        }
    }

    // opens the game channel page, then closes the MIDlet
    private static void openUrl() {
        boolean shouldExit = true;
        try {
            GameMIDlet.instance.platformRequest("http://portal.example/gcomm1/portal/spchannel.do?url=http://play.example/wap/s.do?j=3channel");
            // The 200 ms pause sits between the platform request and notifyDestroyed; if the
            // request throws, the exception is printed and the MIDlet is still destroyed because
            // shouldExit stays true.
            Thread.sleep(200L);
            shouldExit = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldExit) {
            GameMIDlet.instance.notifyDestroyed();
        }
    }

    /**
     * Each case loads the images its screen paints before the code is assigned, so they are in
     * place when the state switches; codes without a case only reset the counter. The counter is
     * reset before the assignment so updateState counts its 100 ticks from the new state.
     */
    public final void setState(final int newState) {
        switch (newState) {
            case 10: {
                this.splashImage = ImageLoader.load("/yd.png");
                break;
            }
            case 11: {
                this.logoImage = ImageLoader.load("/logo.png");
                break;
            }
            case 12: {
                this.splashLogoImage = ImageLoader.load("/splogo.png");
                break;
            }
            case 14: {
                this.soundImage = ImageLoader.load("/sound.png");
                break;
            }
            case 15: {
                this.gameLogoImage = ImageLoader.load("/gamelogo.png");
                break;
            }
            case 16: {
                // Slows the loop to 80 ms per tick from the title onwards; no other case in this
                // class changes frameDelay.
                frameDelay = 80;
                this.titleImage = ImageLoader.load("/title.png");
                this.titleMenuImage = ImageLoader.load("/titlemenu.png");
                this.arrowImage = ImageLoader.load("/arrowhead.png");
                this.selection = 0;
                break;
            }
            case 20: {
                this.initGame();
                break;
            }
            case 22: {
                // Wrapped at 156 pixels, which leaves 8-pixel margins either side of the 176-pixel
                // width, matching the x = 8 used by paintHelp.
                this.helpLines = wrapText("按键说明:\n左软键:确定或调用相关菜单\n右软键:取消或调用系统菜单\n确定键和5键:确定或攻击或与NPC对话\n方向键和2/4/6/8键:主角行走\n0键:调用游戏地图\n*键:选择当前快捷方式\n#键:使用当前快捷功能\n", 156);
                this.helpBgImage = ImageLoader.load("/helpbg.png");
                break;
            }
            case 23: {
                this.helpLines = wrapText("代理发行商：示例发行方\n开发商：示例开发方\n版本：V1.0.0\n客服电话：0000-0000000\n邮箱：service@mail.example", 156);
                this.helpBgImage = ImageLoader.load("/helpbg.png");
                break;
            }
        }
        this.resetFrameCounter();
        GameCanvas.state = newState;
    }

    public abstract void initGame();

    /**
     * Each tick increments frameCount under the lock, advances the state machine, updates the
     * engine and requests a repaint, then sleeps what is left of frameDelay; with frameDelay 20
     * and 6 ms of work it sleeps 14 ms, and a tick over budget starts the next at once. Clearing
     * running ends the loop after the current tick.
     */
    public void run() {
        while (running) {
            final long frameStart = System.currentTimeMillis();
            synchronized (this) {
                ++this.frameCount;
            }
            this.updateState();
            engine.update();
            this.repaint();
            final long now;
            if ((now = System.currentTimeMillis()) - frameStart < frameDelay) {
                try {
                    Thread.sleep(frameDelay - (now - frameStart));
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The timed screens advance when frameCount reaches exactly 100, which works because setState
     * resets it and run adds one per tick; at 20 ms per tick that is at least two seconds each.
     * States 14 and 16 wait for keys, and state 20 hands every tick to updateGame.
     */
    private void updateState() {
        switch (GameCanvas.state) {
            case 10: {
                if (this.frameCount == 100) {
                    this.setState(11);
                    return;
                }
                break;
            }
            case 11: {
                if (this.frameCount == 100) {
                    this.setState(12);
                    return;
                }
                break;
            }
            case 12: {
                if (this.frameCount == 100) {
                    this.setState(14);
                    return;
                }
                break;
            }
            case 14: {
                return;
            }
            case 15: {
                if (this.frameCount == 100) {
                    this.setState(16);
                    return;
                }
                break;
            }
            case 16: {
                return;
            }
            case 20: {
                this.updateGame();
                break;
            }
            default: {}
        }
    }

    public abstract void updateGame();

    /**
     * Synchronized like the increment in run, so a reset from the key event thread and the loop's
     * increment do not interleave.
     */
    private synchronized void resetFrameCounter() {
        this.frameCount = 0;
    }

    // maps soft keys and number keys to the directional/action key codes
    public static int mapKeyCode(final int keyCode) {
        int mapped = 0;
        // Each pair collapses two codes to one result: -22 with -7, -21 with -6, KEY_NUM5 with -5,
        // KEY_NUM6 with -4, KEY_NUM4 with -3, KEY_NUM8 with -2 and KEY_NUM2 with -1.
        switch (keyCode) {
            case -22:
            case -7: {
                mapped = -7;
                break;
            }
            case -21:
            case -6: {
                mapped = -6;
                break;
            }
            case -5:
            case KEY_NUM5: {
                mapped = -5;
                break;
            }
            case -4:
            case KEY_NUM6: {
                mapped = -4;
                break;
            }
            case -3:
            case KEY_NUM4: {
                mapped = -3;
                break;
            }
            case -2:
            case KEY_NUM8: {
                mapped = -2;
                break;
            }
            case -1:
            case KEY_NUM2: {
                mapped = -1;
                break;
            }
            // Unlisted codes also yield -1, the same result as -1 and KEY_NUM2.
            default: {
                mapped = -1;
                break;
            }
        }
        return mapped;
    }

    /**
     * Draws the whole image flipped left to right through drawRegion, with the anchor applied to
     * the flipped region.
     */
    public static void drawMirrored(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
    }

    /**
     * Nothing happens unless soundOn is 1, and only index 0 is handled: every player is stopped,
     * then player 0 is started again.
     */
    public static void resetMusic(final int index) {
        if (GameCanvas.soundOn == 1) {
            switch (index) {
                case 0: {
                    stopMusic();
                    startPlayer(index);
                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * A start failure is printed and ignored, so the game goes on without music.
     */
    public static void startPlayer(final int index) {
        try {
            GameCanvas.players[index].start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each stop has its own try block, so one failing player does not leave the others playing.
     */
    public static void stopMusic() {
        for (int i = 0; i < GameCanvas.players.length; ++i) {
            try {
                GameCanvas.players[i].stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A newline is appended so the last line is flushed like the others. A line is cut when its
     * running width reaches maxWidth or a newline arrives; the triggering character opens the next
     * line unless it is the newline, which is dropped. With maxWidth 156 and 12-pixel glyphs the
     * thirteenth glyph brings the width to 156, so the line keeps twelve and the thirteenth starts
     * the next. A trailing newline in s yields an empty last line.
     */
    public static String[] wrapText(final String s, final int maxWidth) {
        int lineStart = 0;
        int lineWidth = 0;
        Vector vector = new Vector();
        final StringBuffer sb = new StringBuffer(String.valueOf(s));
        sb.append('\n');
        final String string = sb.toString();
        for (int i = 0; i < string.length(); ++i) {
            lineWidth += Fonts.smallFont.charWidth(string.charAt(i));
            if (lineWidth >= maxWidth || string.charAt(i) == '\n') {
                vector.addElement(new String(string.substring(lineStart, i)));
                lineStart = i;
                lineWidth = Fonts.smallFont.charWidth(string.charAt(i));
                if (string.charAt(i) == '\n') {
                    ++lineStart;
                    lineWidth = 0;
                }
            }
        }
        String[] array = new String[vector.size()];
        for (int j = 0; j < vector.size(); ++j) {
            array[j] = (String) vector.elementAt(j);
        }
        return array;
    }

    /**
     * Opens the store named by recordName, creating it if absent, and sets hasSave from whether it
     * holds any record; an exception leaves hasSave unchanged.
     */
    public final void checkForSave() {
        try {
            final RecordStore store;
            if ((store = RecordStore.openRecordStore(recordName, true)).getNumRecords() > 0) {
                this.hasSave = true;
            } else {
                this.hasSave = false;
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
