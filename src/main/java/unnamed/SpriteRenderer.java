/*
 * Loads packed sprite tables from a data stream and draws a frame as a list of rectangles cut from
 * one sprite image. load must run before drawFrame, since it fills rects and frameCommands.
 * drawFrame decodes each four-byte command, shifts flipped pieces, picks a transform through
 * rotationFor and hands the cut to drawRotated. drawRotated draws with standard MIDP calls or,
 * when the static useDirect flag is set, with Nokia DirectGraphics.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 精灵渲染器 负责从数据流加载精灵数据并进行绘制
 */
public final class SpriteRenderer {

    /** 精灵块矩形数据 (x, y, width, height) */
    private short[] rects;

    /** 帧绘制命令数据 */
    private byte[][] frameCommands;

    /** 各精灵块定义中的块数量 */
    public byte[] lengths;

    /** 原始精灵块数据 */
    public byte[][] blocks;

    /** 是否使用诺基亚 DirectGraphics 绘制 */
    public static boolean useDirect = false;

    /**
     * 从数据流加载精灵信息
     * @param inputStream 数据流
     */
    public final void load(DataInputStream inputStream) {
        try {
            // The leading int is read only to skip it.
            inputStream.readInt();
            // rectCount counts shorts, not rectangles: drawFrame reads four per rectangle, so a
            // count of 40 holds ten rectangles.
            int rectCount = inputStream.readInt();
            rects = new short[rectCount];

            for (int i = 0; i < rectCount; i++) {
                rects[i] = inputStream.readShort();
            }

            int frameCount = inputStream.readInt();
            frameCommands = new byte[frameCount][];

            for (int i = 0; i < frameCount; i++) {
                // A frame's command list is at most 255 bytes, since its length is an unsigned
                // byte; drawFrame reads it in groups of four.
                int length = inputStream.readUnsignedByte();
                frameCommands[i] = new byte[length];
                inputStream.readFully(frameCommands[i], 0, length);
            }

            int blockCount = inputStream.readInt();
            lengths = new byte[blockCount];
            blocks = new byte[blockCount][];

            for (int i = 0; i < blockCount; i++) {
                lengths[i] = inputStream.readByte();
            }

            for (int i = 0; i < blockCount; i++) {
                // Each block stores lengths[i]*2 bytes, so a length of 3 reads six bytes.
                blocks[i] = new byte[lengths[i] * 2];
                inputStream.readFully(blocks[i], 0, lengths[i] * 2);
            }

            // The stream passed in is closed here, so the caller cannot read from it afterwards.
            inputStream.close();
        } catch (Exception e) {
            // Any failure, including an early end of stream, is printed, and tables not yet
            // reached stay null.
            e.printStackTrace();
        }
    }

    /**
     * 绘制指定帧的精灵
     * @param g 图形画布
     * @param sprite 精灵图像
     * @param x 绘制X坐标
     * @param y 绘制Y坐标
     * @param frameIndex 精灵帧索引
     * @param layoutType 布局类型
     */
    public final void drawFrame(Graphics g, Image sprite, int x, int y, int frameIndex, int layoutType) {
        byte[] frameData = frameCommands[frameIndex];
        for (int j = 0; j < frameData.length; j += 4) {
            // Command layout is an unsigned rectangle number, a flag byte, then signed x and y
            // offsets; the number is multiplied by four to index rects.
            int rectIdx = (frameData[j] & 255) << 2;
            int transform = frameData[j + 1] & 255;
            int rectX = rects[rectIdx + 0];
            int rectY = rects[rectIdx + 1];
            int rectWidth = rects[rectIdx + 2];
            int rectHeight = rects[rectIdx + 3];

            // Bit 0 of the flags mirrors horizontally and bit 1 vertically; other bits are
            // ignored.
            boolean flipX = (transform & 1) != 0;
            boolean flipY = (transform & 2) != 0;

            // A flipped piece is shifted back by its size, so its offset marks the right or bottom
            // edge: offset 10, width 16 and flipX place it at x - 6.
            int drawX = x + frameData[j + 2] - (flipX ? rectWidth : 0);
            int drawY = y + frameData[j + 3] - (flipY ? rectHeight : 0);

            drawRotated(g, drawX, drawY, sprite, rectX, rectY, rectWidth, rectHeight, rotationFor(flipX, flipY, layoutType));
        }
    }

    /**
     * 根据变换模式绘制精灵
     */
    private static void drawRotated(Graphics g, int destX, int destY, Image source, int posX, int posY, int width, int height, int transform) {
        if (!useDirect) {
            // An untransformed piece is clipped to its destination, and the whole image is drawn
            // shifted by the source position.
            if (transform == 0) {
                g.setClip(destX, destY, width, height);
                g.drawImage(source, destX - posX, destY - posY, 0);
            } else {
                int rotation;
                switch (transform) {
                    // The DirectGraphics transforms are translated to the matching Sprite
                    // transforms, and a vertical flip equals mirror plus 180.
                    case DirectGraphics.ROTATE_180:
                        rotation = Sprite.TRANS_ROT180;
                        g.setClip(destX, destY, width, height);
                        break;
                    case DirectGraphics.FLIP_HORIZONTAL:
                        rotation = Sprite.TRANS_MIRROR;
                        g.setClip(destX, destY, width, height);
                        break;
                    case DirectGraphics.FLIP_VERTICAL:
                        rotation = Sprite.TRANS_MIRROR_ROT180;
                        g.setClip(destX, destY, width, height);
                        break;
                    // rotationFor returns no value that reaches this case, so calls from drawFrame
                    // only take the three cases above.
                    default:
                        rotation = transform;
                        break;
                }
                // drawRegion cuts the source rectangle itself, so no shifted whole-image draw is
                // needed.
                g.drawRegion(source, posX, posY, width, height, rotation, destX, destY, 0);
            }
        } else {
            if (transform == 0) {
                g.setClip(destX, destY, width, height);
                g.drawImage(source, destX - posX, destY - posY, 0);
                return;
            }

            // DirectGraphics draws the whole transformed image, so each case moves the destination
            // so the wanted rectangle lands on the clip. For a horizontal mirror of a 128-wide
            // image, a rectangle at source x 32 with width 16 sits at 128-32-16 = 80, so the image
            // is drawn 80 pixels left of destX.
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            switch (transform) {
                // The 90 and 270 rotations are exchanged before the image is drawn.
                case DirectGraphics.ROTATE_90:
                    transform = DirectGraphics.ROTATE_270;
                    g.setClip(destX, destY, width, height);
                    destX -= source.getHeight() - posX - height;
                    destY -= posY;
                    break;
                case DirectGraphics.ROTATE_180:
                    g.setClip(destX, destY, width, height);
                    destX -= source.getWidth() - posX - width;
                    destY -= source.getHeight() - posY - height;
                    break;
                case DirectGraphics.ROTATE_270:
                    transform = DirectGraphics.ROTATE_90;
                    g.setClip(destX, destY, width, height);
                    destX -= posX;
                    destY -= source.getWidth() - posY - width;
                    break;
                case DirectGraphics.FLIP_HORIZONTAL:
                    g.setClip(destX, destY, width, height);
                    destX -= source.getWidth() - posX - width;
                    destY -= posY;
                    break;
                case DirectGraphics.FLIP_VERTICAL:
                    g.setClip(destX, destY, width, height);
                    destX -= posX;
                    destY -= source.getHeight() - posY - height;
                    break;
            }
            directG.drawImage(source, destX, destY, 0, transform);
        }
    }

    /**
     * 获取精灵的变换值 用于在不同方向上正确翻转
     */
    private static int rotationFor(boolean flipX, boolean flipY, int layoutType) {
        // Layout type 1 maps the flags directly to transforms. Any other layout adds a horizontal
        // mirror, so no flags give FLIP_HORIZONTAL, flipX cancels to 0, flipY gives ROTATE_180 and
        // both flags give FLIP_VERTICAL.
        if (layoutType == 1) {
            if (!flipX && !flipY) {
                return 0;
            } else if (flipX && !flipY) {
                return DirectGraphics.FLIP_HORIZONTAL;
            } else if (!flipX && flipY) {
                return DirectGraphics.FLIP_VERTICAL;
            } else {
                return DirectGraphics.ROTATE_180;
            }
        } else {
            if (!flipX && !flipY) {
                return DirectGraphics.FLIP_HORIZONTAL;
            } else if (flipX && !flipY) {
                return 0;
            } else if (!flipX && flipY) {
                return DirectGraphics.ROTATE_180;
            } else {
                return DirectGraphics.FLIP_VERTICAL;
            }
        }
    }
}
