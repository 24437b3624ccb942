/*
 * Creates in-memory images and blocks until an AWT image that loads asynchronously is ready.
 * waitForImage registers an ImageObserver that sets a flag under a private lock, and starts
 * loading by asking for the size and drawing onto a 1x1 probe. It then waits in short slices until
 * the flag is set, a probe draw reports completion, the deadline passes or the thread is
 * interrupted.
 */
package com.fr.stable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Image helpers that need no screen.
 */
public class CoreGraphHelper {

    /**
     * The wait limit in milliseconds, that is 30 seconds.
     */
    private static final long WAIT_TIMEOUT = 30000L;

    private CoreGraphHelper() {
    }

    /**
     * An ARGB image. A width or height below 1 is taken as 1.
     */
    public static BufferedImage createBufferedImage(int width, int height) {
        return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * An image of the given BufferedImage type. A width or height below 1 is taken as 1, since
     * BufferedImage refuses empty images.
     */
    public static BufferedImage createBufferedImage(int width, int height, int imageType) {
        return new BufferedImage(Math.max(width, 1), Math.max(height, 1), imageType);
    }

    /**
     * Waits until the image is fully loaded, has failed, or 30 seconds have passed.
     *
     * @param image the image; null returns at once
     */
    public static void waitForImage(Image image) {
        // A BufferedImage already holds its pixels, so there is nothing to wait for.
        if (image == null || image instanceof BufferedImage) {
            return;
        }
        final Object lock = new Object();
        // A one-element array, so the anonymous observer can set a flag that the waiting loop
        // reads. Both access it under the lock.
        final boolean[] done = new boolean[1];
        ImageObserver observer = new ImageObserver() {
            public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
                if ((infoflags & (ALLBITS | FRAMEBITS | ERROR | ABORT)) != 0) {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                    // Returning false tells AWT that this observer needs no further updates.
                    return false;
                }
                return true;
            }
        };
        // Asking for the size and drawing it starts the loading and registers the observer.
        int width = image.getWidth(observer);
        int height = image.getHeight(observer);
        if (width > 0 && height > 0) {
            BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = probe.createGraphics();
            // drawImage returns true when the image is fully available, which lets the method
            // return without waiting.
            boolean complete = g.drawImage(image, 0, 0, 1, 1, observer);
            g.dispose();
            if (complete) {
                return;
            }
        }
        long end = System.currentTimeMillis() + WAIT_TIMEOUT;
        synchronized (lock) {
            while (!done[0]) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return;
                }
                try {
                    // Waking at least every 100 ms lets the loop recheck the deadline and the size
                    // even when no notification arrives.
                    lock.wait(Math.min(left, 100L));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before giving up, so the caller can still see
                    // the interrupt.
                    Thread.currentThread().interrupt();
                    return;
                }
                // The size may arrive only through the observer; drawing then finishes the load.
                if (!done[0] && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
                    BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                    java.awt.Graphics2D g = probe.createGraphics();
                    boolean complete = g.drawImage(image, 0, 0, 1, 1, observer);
                    g.dispose();
                    if (complete) {
                        return;
                    }
                }
            }
        }
    }
}
