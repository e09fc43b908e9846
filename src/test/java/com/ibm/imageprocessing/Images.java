package com.ibm.imageprocessing;

import java.awt.Image;
import java.awt.Toolkit;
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
        return Toolkit.getDefaultToolkit().createImage(
            new MemoryImageSource(width, argb.length / width, argb, 0, width));
    }

    /** The ARGB pixels of the image, row by row. */
    static int[] pixels(Image image) throws InterruptedException {
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        grabber.grabPixels();
        return (int[]) grabber.getPixels();
    }
}
