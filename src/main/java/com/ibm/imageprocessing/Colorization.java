package com.ibm.imageprocessing;

import java.awt.Color;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;

/**
 * Filters each ARGB pixel by a bitwise AND with the color. Example: pixel 0xFF80C040 with opaque
 * red 0xFFFF0000 gives 0xFF800000.
 */
class Colorization
    extends RGBImageFilter implements Serializable {

    private final static boolean DEBUG = false;

    /**
     * Color whose RGB value masks every filtered pixel.
     */
     private Color color;

    /**
     * Creates a new Colorization with red as the default color
     */
    Colorization() {
        this(Color.red);
    } /* constructor */

    /**
     * Creates a new Colorization
     */
    Colorization(Color color) {
        this.color = color;
        // Palette filtering works because the result depends only on the pixel value.
        canFilterIndexColorModel = true;
    } /* constructor */

    /**
     * Sets the color used to filter image.
     * @param newColor  Color The color to set.
     */
    void setColor(Color newColor) {
        // The new color applies only to filterRGB calls made after this.
        color = newColor;
    } /* setColor */

    /**
     * Gets the color which performs the coloring
     * @return color Color which performs the coloring
     */
    Color getColor() {
        return color;
    } /* getColor */

    public int filterRGB(int x, int y, int color) {
        return (color)&(this.color.getRGB());
    } /* filterRGB */

} /* Colorization */
