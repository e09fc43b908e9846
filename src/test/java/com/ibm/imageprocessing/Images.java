package com.ibm.imageprocessing;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Makes the small test images and reads back the pixels of a result.
 */
final class Images {

    private Images() {
    }

    /** An image of the given width whose ARGB pixels are listed row by row. */
    static Image make(int width, int... argb) {
        // The height is argb.length / width in integer division, so pixels past the last full row
        // are dropped.
        return Toolkit.getDefaultToolkit().createImage(
            new MemoryImageSource(width, argb.length / width, argb, 0, width));
    }

    /** The ARGB pixels of the image, row by row. */
    static int[] pixels(Image image) throws InterruptedException {
        // -1, -1 grabs the whole image, and true forces the default ARGB model, so getPixels gives
        // an int[].
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        grabber.grabPixels();
        return (int[]) grabber.getPixels();
    }

    /** The ARGB pixels of a loaded image as it was delivered, drawn without producing it again. */
    static int[] drawn(Image image) {
        // getWidth(null) is -1 for an image not yet loaded, which the BufferedImage constructor
        // rejects.
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        // Src writes each pixel, alpha included, without blending it with the blank copy.
        g.setComposite(AlphaComposite.Src);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy.getRGB(0, 0, width, height, null, 0, width);
    }
}
