/*
 * Plays the opening story sequence. The constructor reads sprite layout tables from the "/data"
 * resource. paint draws the centered background, four sprites for the current animation step,
 * fifteen randomly placed particles and a page of story text. update fades the text through a gray
 * ramp and turns pages. paint reads and resets game.frameCount to cycle six animation steps, while
 * update, run only on even Game.tick values, advances colorIndex and textOffset and calls
 * game.onIntroFinished once the page offset passes the last story line.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class IntroScene {

    /**
     * Rows of four values read from "/data": the source x and y of a frame in Game.introSprites,
     * then its width and height, which paint uses as the clip size.
     */
    private int[][] frameBounds;
    /**
     * Two rows of six 1-based frame numbers, one per animation step; paint adds 5, so a stored 1
     * selects frameBounds row 6.
     */
    private byte[][] frameIndices;
    /**
     * Per-step x,y offsets from the background's top-left corner; posA and posB place the frames
     * picked by frameIndices, posC and posD those picked by indexPairs.
     */
    private int[][] posA;
    private int[][] posB;
    /**
     * Like frameIndices, but paint only subtracts 1, so a stored 1 selects frameBounds row 0.
     */
    private byte[][] indexPairs;
    private int[][] posC;
    private int[][] posD;
    /** 剧情文本内容 */
    private final String[] storyLines =
            {
                "在战国末年的秦国，",
                "秦国君为秦王赢政。",
                "国内势力三足鼎立。",
                "秦王、吕不韦和嫪毐。",
                "八年，谣言从赵国起，",
                "“赢政根本不姓赢，",
                "他不是异人的儿子，",
                "而是吕不韦的儿子，",
                "是篡君夺国的阴谋。”",
                "赢政的弟弟赢成蟜",
                "在浮丘伯的计谋下，",
                "王室支持，举兵造反"
            };


    /** 当前颜色索引 */
    private int colorIndex;
    /** 颜色数组 */
    private int[] colors;
    /** 文本滚动偏移 */
    private int textOffset;

    /** 每页显示的行数 */
    private int linesPerPage;
    private Random random;

    private Game game;

    /**
     * 构造函数 初始化开场动画场景
     * @param game 游戏主类引用
     */
    public IntroScene(Game game) {
        // Sixteen steps from black to white, white held for three entries, then back down, ending
        // with two blacks: 34 entries that update walks through to fade each page in and out.
        colors = new int[]
                        {0x000000, 0x191919, 0x2e2e2e, 0x3f3f3f, 0x4f4f4f, 0x5f5f5f, 0x6f6f6f, 0x7f7f7f, 0x8f8f8f, 0x9f9f9f, 0xaeaeae, 0xbababa, 0xc6c6c6, 0xd4d4d4, 0xe7e7e7, 0xffffff,
                         0xffffff, 0xffffff, 0xe7e7e7, 0xd4d4d4, 0xc6c6c6, 0xbababa, 0xaeaeae, 0x9f9f9f, 0x8f8f8f, 0x7f7f7f, 0x6f6f6f, 0x5f5f5f, 0x4f4f4f, 0x3f3f3f, 0x2e2e2e, 0x191919,
                         0x000000, 0x000000};
        colorIndex = 0;
        textOffset = 0;
        // With twelve story lines, pages start at offsets 0, 5 and 10, and the last page shows
        // only two lines.
        linesPerPage = 5;
        random = new Random();
        this.game = game;
        loadResources();
    }

    /**
     * 加载游戏资源，包括帧边界、索引等
     */
    private void loadResources() {
        frameBounds = new int[12][4];
        frameIndices = new byte[2][6];
        posA = new int[6][2];
        posB = new int[6][2];
        indexPairs = new byte[2][6];
        posC = new int[6][2];
        posD = new int[6][2];
        // Bytes are read in a fixed order that must match the resource layout: 48 for frameBounds,
        // then 12 for each of the six other tables, 120 in all; read() returns -1 past the end, so
        // a short resource fills the rest with -1.
        InputStream is = getClass().getResourceAsStream("/data");
        try {
            int i = 0;

            for(i = 0; i < this.frameBounds.length; i++) {
                for(int j = 0; j < this.frameBounds[i].length; j++) {
                    this.frameBounds[i][j] = is.read();
                }
            }

            for(i = 0; i < this.frameIndices.length; i++) {
                for(int j = 0; j < this.frameIndices[i].length; j++) {
                    this.frameIndices[i][j] = (byte)is.read();
                }
            }

            for(i = 0; i < this.posA.length; i++) {
                for(int j = 0; j < this.posA[i].length; j++) {
                    this.posA[i][j] = is.read();
                }
            }

            for(i = 0; i < this.posB.length; i++) {
                for(int j = 0; j < this.posB[i].length; j++) {
                    this.posB[i][j] = is.read();
                }
            }

            for(i = 0; i < this.indexPairs.length; i++) {
                for(int j = 0; j < this.indexPairs[i].length; j++) {
                    this.indexPairs[i][j] = (byte)is.read();
                }
            }

            for(i = 0; i < this.posC.length; i++) {
                for(int j = 0; j < this.posC[i].length; j++) {
                    this.posC[i][j] = is.read();
                }
            }

            for(i = 0; i < this.posD.length; i++) {
                for(int j = 0; j < this.posD[i].length; j++) {
                    this.posD[i][j] = is.read();
                }
            }
            is.close();
        } catch (IOException e) {
            // Tables not yet read keep their zero defaults.
            e.printStackTrace();
        }

    }


    /**
     * 绘制开场动画
     * @param g 图形画布
     */
    public final void paint(Graphics g) {
        // Clears the whole 176x208 screen; the background is centered horizontally, and its left
        // edge, startX, is the origin for every sprite and particle position.
        g.setClip(0, 0, 176, 208);
        g.setColor(0x000000);
        g.fillRect(0, 0,  176, 208);
        int startX = ( 176 - Game.introBackground.getWidth())/2;
        int startY = 0 ;
        g.drawImage(Game.introBackground, startX, startY, 0);

        int actorIndex;
        // Each animation step lasts five values of game.frameCount, so 27 gives step 5, while 30
        // gives 6, which wraps to step 0 and restarts the shared counter.
        if ((actorIndex = game.frameCount / 5) > 5) {
            actorIndex = 0;
            game.frameCount = 0;
        }

        int frame0 = frameIndices[0][actorIndex] + 6 - 1;
        int frame1 = frameIndices[1][actorIndex] + 6 - 1;
        // Clipping to the frame's width and height at its destination, then drawing the whole
        // sheet shifted back by the frame's source x,y, shows only that frame.
        g.setClip(startX + posA[actorIndex][0], startY+ posA[actorIndex][1], frameBounds[frame0][2], frameBounds[frame0][3]);
        g.drawImage(Game.introSprites, startX + posA[actorIndex][0] - frameBounds[frame0][0], startY+ posA[actorIndex][1] - frameBounds[frame0][1], 0);
        g.setClip(startX + posB[actorIndex][0], startY + posB[actorIndex][1], frameBounds[frame1][2], frameBounds[frame1][3]);
        g.drawImage(Game.introSprites, startX + posB[actorIndex][0] - frameBounds[frame1][0], startY + posB[actorIndex][1] - frameBounds[frame1][1], 0);
        frame0 = indexPairs[0][actorIndex] - 1;
        frame1 = indexPairs[1][actorIndex] - 1;
        g.setClip(startX + posC[actorIndex][0], startY+ posC[actorIndex][1], frameBounds[frame0][2], frameBounds[frame0][3]);
        g.drawImage(Game.introSprites, startX + posC[actorIndex][0] - frameBounds[frame0][0],startY+ posC[actorIndex][1] - frameBounds[frame0][1], 0);
        g.setClip(startX + posD[actorIndex][0], startY + posD[actorIndex][1], frameBounds[frame1][2], frameBounds[frame1][3]);
        g.drawImage(Game.introSprites, startX + posD[actorIndex][0] - frameBounds[frame1][0], startY + posD[actorIndex][1] - frameBounds[frame1][1], 0);
        // Particles and text are drawn after the sprites, so they appear on top.
        this.paintParticles(g, startX, startY);
        this.paintText(g);
    }

    /**
     * 绘制背景效果
     * @param g 图形画布
     * @param x X偏移
     * @param y Y偏移
     */
    private void paintParticles(Graphics g, int x, int y) {
        // Resets the clip left by the last sprite draw, so particles can land anywhere on screen.
        g.setClip(0, 0, 176, 208);
        int backgroundHeight = Game.introBackground.getHeight();
        int particleHeight = Game.introParticle.getHeight();

        for(int i = 0; i < 15; ++i) {
            // x falls in [0,176) from the background's left edge, and y keeps the particle's full
            // height inside the background; positions change on every paint.
            g.drawImage(Game.introParticle, x + this.randomOffset(176), y+ this.randomOffset(backgroundHeight - particleHeight), 0);
        }

    }

    /**
     * 绘制剧情文本
     * @param g 图形画布
     */
    private void paintText(Graphics g) {
        g.setFont(Fonts.textFont);
        // The text color follows the fade ramp, so each page fades in from black and out again.
        g.setColor(colors[colorIndex]);
        int charWidth = Fonts.textFont.charWidth('我');
        int lineHeight = Fonts.textFont.getHeight();

        for(int i = 0; i < this.linesPerPage; ++i) {
            // The last page has fewer lines, so drawing stops at the end of storyLines.
            if (this.textOffset + i >= this.storyLines.length) {
                return;
            }

            // Every line is centered using the first story line's length and the width of a
            // full-width character; with nine characters at 12 pixels, x is (176-108)/2 = 34.
            // Lines start at y 117 and step by the font height.
            g.drawString(this.storyLines[this.textOffset + i], (176 - charWidth * this.storyLines[0].length()) / 2, 117 + lineHeight * i, 0);
        }

    }

    /**
     * 生成随机偏移值
     * @param range 范围值
     * @return 随机偏移值
     */
    private int randomOffset(int range) {
        int value;
        int divisor;
        // A positive range is made non-negative by the unsigned shift, giving a result in [0,
        // range). A negative range keeps the sign, giving results between range and -range
        // exclusive. A range of zero makes the modulo throw ArithmeticException.
        if (range > 0) {
            value = this.random.nextInt() >>> 1;
            divisor = range;
        } else {
            value = this.random.nextInt();
            divisor = -range;
        }

        return value % divisor;
    }

    /**
     * 更新文本滚动效果
     */
    public final void update() {
        // Acts only on every other tick, so one 34-step pass through the ramp spans 68 ticks.
        if (Game.tick % 2 == 0) {
            ++colorIndex;
            colorIndex %= colors.length;
            // Reaching the final black entry turns the page while the text is invisible, and the
            // next step wraps to index 0 to fade the new page in. Offsets go 0, 5, 10, 15, and 15
            // passes the twelve lines, ending the intro.
            if (colorIndex == colors.length - 1) {
                textOffset += linesPerPage;
                if (textOffset >= storyLines.length) {
                    game.onIntroFinished();
                }
            }
        }
    }
}
