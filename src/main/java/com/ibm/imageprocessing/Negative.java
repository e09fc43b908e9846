package com.ibm.imageprocessing;

import java.awt.image.RGBImageFilter;
import java.io.Serializable;

/**
 * Pixel filter that inverts colours. Its output depends only on the pixel value, so it can work
 * directly on index colour model palettes.
 */
class Negative extends RGBImageFilter implements Serializable {
      private static final boolean DEBUG = false;
      
      Negative() {
	 // Safe to set because filterRGB ignores x and y, which lets palette images be filtered
	 // through their colour table.
	 canFilterIndexColorModel = true;
      }

      /**
       * Inverts the red, green and blue components of a pixel,
       * keeping its alpha value.
       */
      public int filterRGB(int x, int y, int obytergb) {
	 // Example: 0x80123456 gives 0x80EDCBA9, with alpha 0x80 kept and each colour byte replaced by
	 // 255 minus its value.
	 int res = ~obytergb;
	 return 
             (obytergb & 0xff000000) | // alpha is kept
             (res & 0x00ff) |         // BLUE
             (res & 0xFF00) |         // GREEN
             (res & 0xFF0000);        // RED
      }
}
