/*
 * Turns the alpha of an image into a soft shadow image. The alpha is copied into a buffer with a
 * margin of size pixels on every side. It is blurred with a box filter across and then down, and
 * painted in one colour scaled by opacity.
 */
package com.fr.chart.base;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 根据图像的透明度轮廓生成模糊的阴影(或外发光)图像.
 * 结果图像四周各比原图大 size 个像素.
 */
public class ShadowRenderer {

    private int size;
    private float opacity;
    private Color color;

    public ShadowRenderer(int size, float opacity, Color color) {
        // A negative size is treated as 0: no margin and no blur, only recolouring.
        this.size = Math.max(0, size);
        this.opacity = opacity;
        this.color = color == null ? Color.BLACK : color;
    }

    /**
     * 生成阴影: 取原图的alpha作为遮罩, 做两次(水平+竖直)方框模糊, 再用阴影色着色.
     */
    public BufferedImage createShadow(BufferedImage image) {
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        int width = srcWidth + 2 * size;
        int height = srcHeight + 2 * size;

        int[] alpha = new int[width * height];
        for (int y = 0; y < srcHeight; y++) {
            for (int x = 0; x < srcWidth; x++) {
                alpha[(y + size) * width + x + size] = (image.getRGB(x, y) >>> 24) & 0xFF;
            }
        }

        if (size > 0) {
            alpha = blur(alpha, width, height, size, true);
            alpha = blur(alpha, width, height, size, false);
        }

        BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int rgb = color.getRGB() & 0x00FFFFFF;
        for (int i = 0; i < alpha.length; i++) {
            // E.g. blurred alpha 200 at opacity 0.5 gives 100; the cap keeps opacities above 1
            // within 255.
            int a = Math.min(255, Math.round(alpha[i] * opacity));
            dst.setRGB(i % width, i / width, (a << 24) | rgb);
        }
        return dst;
    }

    /**
     * Keeps a running sum over a window of 2 * radius + 1 values, dropping the oldest and adding
     * the next at each step, so cost does not grow with the radius. Values past the edges count as
     * 0 and the sum is always divided by the full window, so edges fade: radius 1 over [0, 255, 0]
     * gives 85 at every position.
     */
    private static int[] blur(int[] src, int width, int height, int radius, boolean horizontal) {
        int[] dst = new int[src.length];
        int window = 2 * radius + 1;
        int outer = horizontal ? height : width;
        int inner = horizontal ? width : height;
        for (int o = 0; o < outer; o++) {
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                sum += valueAt(src, width, horizontal, o, k, inner);
            }
            for (int i = 0; i < inner; i++) {
                int index = horizontal ? o * width + i : i * width + o;
                dst[index] = sum / window;
                sum -= valueAt(src, width, horizontal, o, i - radius, inner);
                sum += valueAt(src, width, horizontal, o, i + radius + 1, inner);
            }
        }
        return dst;
    }

    private static int valueAt(int[] src, int width, boolean horizontal, int o, int i, int inner) {
        if (i < 0 || i >= inner) {
            return 0;
        }
        return horizontal ? src[o * width + i] : src[i * width + o];
    }
}
