package com.ibm.imageprocessing;

import java.awt.Color;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;

/**
 * Implementation of an ImageFilter that takes the average value of red, green,
 * and blue, and sets the color to the average value.
 */

class BlackAndWhite
    extends RGBImageFilter implements Serializable {

    private final static boolean DEBUG = false;

    /**
     * Creates a black and white image filter
     */
    BlackAndWhite() {
        // Lets RGBImageFilter filter the palette of an indexed image once instead of each pixel;
        // this works because the result depends only on the pixel value, never on x or y.
        canFilterIndexColorModel = true;
    } /* BlackAndWhite */

    /**
     * Averages red, green, and blue, and sets the color to the average value.
     *
     * @param x      x-coordinate of pixel in original image
     * @param y      y-coordinate of pixel in original image
     * @param color  pixel in RGB color model
     */
    public int filterRGB(int x, int y, int color) {
        Color tempcolor = new Color(color);
        int red = tempcolor.getRed(),
        green = tempcolor.getGreen(),
        blue = tempcolor.getBlue(),
        grey = (red + green + blue) / 3;
        // Alpha is kept and the grey value goes into red, green and blue. Example: (200, 100, 30)
        // gives 330 / 3 = 110. Grey is at most 255, so the masks change nothing.
        return((color & 0xff000000) | ((grey & 0xff) << 16) | ((grey & 0xff) << 8) | ((grey & 0xff) << 0));
    } /* filterRGB */

} /* BlackAndWhite */
