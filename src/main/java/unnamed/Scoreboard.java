/*
 * Draws a horizontally scrolling race-track background for a 240 by 320 screen, using static state
 * shared with GameScreen. loadImages must run before render, because render reads image sizes
 * directly without null checks; unloadImages drops the references again. Each render call advances
 * the cloud drift and recomputes scrollLimit from the track length picked by GameScreen.itemIndex.
 * It then paints the sky, the ground layers scrolled by scrollOffset, the finish image, and four
 * rows of markers whose look comes from the row flag arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scoreboard {
    /**
     * Slots 0 to 7 hold map/k0 to map/k7: 0 is the sky tile, 1, 2 and 4 are tiled ground strips, 3
     * is the large floor, 6 is the cloud, and 5 and 7 are the two marker states.
     */
    private static Image[] mapImages = new Image[8];
    private static Image paiImage;
    private static Image endImage;

    /**
     * 规定地图长度
     */
    public static int[] trackLengths = {2000, 2300, 2700};

    /**
     * With scrollOffset 500, a world x of 710 lands at screen x 210.
     */
    static int toScreenX(int worldX) {
        return worldX - scrollOffset;
    }

    static int toScreenY(int worldY) {
        return worldY - scrollBase;
    }

    /**
     * Both render and drawRowMarkers overwrite scrollLimit as track length minus 360. Every
     * scrolled layer subtracts scrollOffset; scrollBase is used only by toScreenY.
     */
    public static int scrollLimit = 0, scrollOffset, scrollBase;
    /**
     * Holds one flag per marker slot: 0 draws mapImages[5], 1 draws mapImages[7], and any other
     * value leaves the slot empty. Rows 1 to 3 use their own arrays the same way.
     */
    public static int[] row0Flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] row1Flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] row2Flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] row3Flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static void loadImages() {
        for (int i = 0; i < mapImages.length; i++) {
            mapImages[i] = GameScreen.loadImage(new StringBuffer().append("map/k").append(i).toString());
        }

        GameScreen.loadImage("map/length");
        paiImage = GameScreen.loadImage("map/pai");
        endImage = GameScreen.loadImage("map/end");
    }

    public static void unloadImages() {
        for (int i = 0; i < mapImages.length; i++) {
            mapImages[i] = null;
        }
        paiImage = null;
        endImage = null;
    }

    private static int cloudScroll;

    // 绘制滚动背景
    public static void render(Graphics g) {
        // 设置裁剪区
        g.setClip(0, 0, 240, 320);
        // Counts render calls, so the clouds drift one pixel left per frame whatever scrollOffset
        // is.
        cloudScroll++;

        //地图长度
        scrollLimit = trackLengths[GameScreen.itemIndex] - 120 - 240;

        // Clouds are spaced width plus 40 apart, so resetting after exactly that distance puts the
        // next cloud where the first was, with no visible jump; a 60-pixel cloud resets every 100
        // frames.
        if (cloudScroll >= mapImages[6].getWidth() + 40) cloudScroll = 0;

        // The sky row is not scrolled; a 60-pixel tile gives 240 / 60 = 4 tiles.
        for (int i = 0; i < 240 / mapImages[0].getWidth(); i++) {
            g.drawImage(mapImages[0], 0 + i * mapImages[0].getWidth(), 0, 20);
        }

        // The strips stack by summed heights: k1 under k0, k4 under k1, and k2 under k4, even
        // though k2 is painted before k4.
        drawTiledGround(g, mapImages[1], 0, mapImages[0].getHeight(), 1); // 背景地板(n)

        drawTiledGround(g, mapImages[2], 0, mapImages[0].getHeight() + mapImages[1].getHeight() + mapImages[4].getHeight(), 1); // 地板(n + 1)

        drawTiledGround(g, mapImages[4], 0, mapImages[0].getHeight() + mapImages[1].getHeight(), 1); // 小地板(n)

        // The pai strip sits at a fixed y of 170 and is painted after the ground strips, so it
        // covers them where they overlap.
        drawTiledGround(g, paiImage, 0, 178 - 8, 1);

        //地板
        g.drawImage(mapImages[3], 0 - scrollOffset, 216, 20); // 大地板

        // Three copies cover the width; cloud i starts at i times (width + 40), minus the drift.
        for (int i = 0; i < 3; i++)
            g.drawImage(mapImages[6], 0 + i * (mapImages[6].getWidth() + 40) - cloudScroll, 2, 20); // 云朵

        // 绘制终点
        g.drawImage(endImage, scrollLimit + 71 - scrollOffset, 215, 20); // end

        // Each call recomputes scrollLimit and the spacing itself, so it does not rely on render's
        // earlier assignment.
        drawRowMarkers(g, row0Flags, 0);
        drawRowMarkers(g, row1Flags, 1);
        drawRowMarkers(g, row2Flags, 2);
        drawRowMarkers(g, row3Flags, 3);
    }

    // 按标记数组在指定行上等间距绘制标记图片
    private static void drawRowMarkers(Graphics g, int[] rowFlags, int rowIndex) {
        //地图长度
        scrollLimit = trackLengths[GameScreen.itemIndex] - 120 - 240;

        // Marker spacing per level; any itemIndex other than 0 or 1 uses 220.
        int speedLimit = 0;
        if (GameScreen.itemIndex == 0)
            speedLimit = 150;
        else if (GameScreen.itemIndex == 1)
            speedLimit = 180;
        else speedLimit = 220;

        // These are row offsets added to base y 199 for image 5 or 211 for image 7, so an image-5
        // marker in row 3 sits at y 265.
        int[] rowYs = {0, 21, 43, 66};

        // Gives 10 markers on every level, matching the ten flags per row: (1640 - 140) / 150,
        // (1940 - 140) / 180 and (2340 - 140) / 220 all equal 10.
        int b = (scrollLimit - 140) / speedLimit;

        for (int i = 0; i < b; i++) {
            // Each case reads only flag i, so a count above 10 would fall to default and draw
            // nothing. Marker i sits at world x spacing × (i + 1) + 60, giving 210, 360, 510 and
            // so on for level 0. The state-1 image is moved 11 right and 12 down.
            switch (i) {
                case 0:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[0] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 1:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[1] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 2:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[2] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 3:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[3] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 4:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[4] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 5:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[5] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 6:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[6] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 7:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[7] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 8:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[8] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                case 9:
                    if (rowFlags[i] == 0)
                        g.drawImage(mapImages[5], speedLimit + 60 + i * speedLimit - scrollOffset, 199 + rowYs[rowIndex], 20);
                    else if (rowFlags[9] == 1) {
                        g.drawImage(mapImages[7], speedLimit + 71 + i * speedLimit - scrollOffset, 211 + rowYs[rowIndex], 20);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 横向平铺绘制图片，随 scrollOffset 滚动
    private static void drawTiledGround(Graphics g, final Image image, final int r, final int y, final int unused) {
        // Records the last step reached, so a caught exception's log line shows where it failed: 5
        // means during drawing.
        int d = 0;
        try {
            if (image != null) {
                d = 1;

                final int w = image.getWidth();
                d = 2;
                image.getHeight();
                d = 3;

                // The tiles must span 240 pixels plus up to w - 1 pixels of shift. For w 50, n
                // starts at 5 (250 pixels, only 10 past the screen), so it becomes 6. For w 60,
                // the first 5 tiles reach 60 past the screen and n stays 5.
                int n = 240 / w + 1;
                d = 4;
                if (n * w - 240 < w) {
                    n++;
                }
                // This is the pattern's phase within one tile: with w 50, a scrollOffset of 130
                // shifts each tile 30 left, which looks the same as 130.
                final int b = scrollOffset % w;

                // r and unused are ignored.
                for (int i = n - 1; i >= 0; --i) {
                    d = 5;
                    // Anchor 20 is TOP | LEFT, so x is the tile's left edge.
                    g.drawImage(image, 0 + i * w - b, y, 20);
                }
            }
        } catch (Exception exception) {
            // The exception is logged and not rethrown, so one failing layer stays blank while the
            // rest of the frame still draws.
            System.out.println(new StringBuffer().append("drawGround = ").append(exception).append("   debug = ")
                    .append(d).toString());
        }
    }
}
