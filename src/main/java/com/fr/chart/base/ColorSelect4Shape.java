/*
 * Selects the region of an image that touches a clicked point and is close to its colour, and
 * returns it as a path of one-pixel-high rectangles. makesureImage must run first to copy the
 * image into an ARGB pixel array. makesureClickPoint then fills outward from the point in
 * horizontal spans and replaces selectedPath, which getSelectedPath returns. hasLoadedImage lets a
 * caller skip reloading the same image object.
 */
package com.fr.chart.base;

import com.fr.stable.CoreGraphHelper;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * 在地图图片上从一个点出发做颜色填充(四连通), 把与该点颜色相近的连通区域取成一个路径.
 */
public class ColorSelect4Shape {

    /** 颜色每个分量允许的差值 */
    private static final int TOLERANCE = 16;

    private Image loadedImage;
    private int[] pixels;
    private int width;
    private int height;
    private GeneralPath selectedPath = new GeneralPath();

    public ColorSelect4Shape() {
    }

    /**
     * 是否已经加载了这张图片.
     */
    public boolean hasLoadedImage(Image image) {
        return image != null && image == loadedImage && pixels != null;
    }

    /**
     * 加载图片的像素.
     */
    public void makesureImage(Image image) {
        // Pixels are cleared first, so a null or zero-sized image leaves none behind and later
        // clicks select nothing.
        loadedImage = image;
        pixels = null;
        if (image == null) {
            return;
        }
        // Waiting matters because Image.getWidth and getHeight return -1 while the image is still
        // loading.
        CoreGraphHelper.waitForImage(image);
        width = image.getWidth(null);
        height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            return;
        }
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buffered.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        pixels = buffered.getRGB(0, 0, width, height, null, 0, width);
    }

    /**
     * 从点(x, y)开始选取颜色相近的连通区域, 结果通过 getSelectedPath 取得.
     */
    public void makesureClickPoint(double x, double y) {
        selectedPath = new GeneralPath();
        int startX = (int) x;
        int startY = (int) y;
        if (pixels == null || startX < 0 || startY < 0 || startX >= width || startY >= height) {
            return;
        }
        int seedColor = pixels[startY * width + startX];
        // Each pixel is marked once when its span is taken, which stops revisits and lets the loop
        // end.
        boolean[] visited = new boolean[width * height];
        List stack = new ArrayList();
        stack.add(new int[]{startX, startY});
        while (!stack.isEmpty()) {
            int[] p = (int[]) stack.remove(stack.size() - 1);
            int py = p[1];
            int left = p[0];
            // Neighbours are pushed without a colour test, so the test happens here when they are
            // popped.
            if (visited[py * width + left] || !isSimilar(pixels[py * width + left], seedColor)) {
                continue;
            }
            // 向左右扩展成一段
            while (left > 0 && !visited[py * width + left - 1] && isSimilar(pixels[py * width + left - 1], seedColor)) {
                left--;
            }
            int right = p[0];
            while (right < width - 1 && !visited[py * width + right + 1] && isSimilar(pixels[py * width + right + 1], seedColor)) {
                right++;
            }
            for (int i = left; i <= right; i++) {
                visited[py * width + i] = true;
                if (py > 0 && !visited[(py - 1) * width + i]) {
                    stack.add(new int[]{i, py - 1});
                }
                if (py < height - 1 && !visited[(py + 1) * width + i]) {
                    stack.add(new int[]{i, py + 1});
                }
            }
            // Each span becomes one rectangle, e.g. columns 3 to 7 on row 10 give (3, 10, 5, 1);
            // false keeps spans unconnected.
            selectedPath.append(new Rectangle2D.Double(left, py, right - left + 1, 1), false);
        }
    }

    /**
     * 最近一次选取的区域.
     */
    public GeneralPath getSelectedPath() {
        return selectedPath;
    }

    private static boolean isSimilar(int c1, int c2) {
        // All four bytes, alpha included, may differ by at most 16: red 0x10 against 0x20 passes,
        // 0x10 against 0x21 fails.
        for (int shift = 0; shift <= 24; shift += 8) {
            if (Math.abs(((c1 >> shift) & 0xFF) - ((c2 >> shift) & 0xFF)) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }
}
