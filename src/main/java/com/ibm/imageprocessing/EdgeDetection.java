package com.ibm.imageprocessing;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.io.Serializable;

/**
 * Implements an edge detection image filter.
 */

class EdgeDetection extends ImageFilter implements Serializable {
   private static final boolean DEBUG = false;

   /**
    * Holds the whole image as default RGB values while a producer sends it in several setPixels
    * calls; imageComplete filters it and then drops it.
    */
   private int[] multiPassIntPixels;
   private int[] filter;
   private boolean singlePass = true;
   /**
    * The output of the last image filtered. Each consumer filters through its own copy of this
    * filter (getFilterInstance), which fills a buffer of its own and hands it to the original, so
    * EdgeDetectionFilter reads its own output after filtering.
    */
   transient int[] pixelsChanged = null;
   private EdgeDetection original = this;
   private int width, height;

   EdgeDetection() {
      // A 3x3 Laplacian kernel in row-major order: 0 1 0 / 1 -4 1 / 0 1 0. It sums to zero, so a
      // flat area gives 0, which is black.
      filter = new int[9];
      filter[1] = 1;
      filter[3] = 1;
      filter[4] = -4;
      filter[5] = 1;
      filter[7] = 1;
   }

   //Called by producer to notify us of the used color model.

   public void setColorModel(ColorModel model) {
      // The output is always sent as default RGB, whatever model the producer uses, because the
      // filtered pixels are packed ARGB ints.
      consumer.setColorModel(ColorModel.getRGBdefault());
   }

   //Called by the producer to notify us of used hints.

   public void setHints(int hintflags) {
      // The producer's hints are ignored; the consumer is promised one complete top-down frame,
      // which holds because the output is sent in one setPixels call.
      consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
   }

   public void setDimensions(int width, int height) {
      this.width = width;
      this.height = height;
      consumer.setDimensions(width, height);
   }

   public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
      // A block shorter than the full image height is buffered until imageComplete, since the
      // kernel needs the rows above and below each pixel.
      if (h != height) {
         singlePass = false;
         handleMultiPassBytePixels(x, y, w, h, model, pixels, off, scansize);
         return;
      }
      singlePass = true;
      // Edge pixels are never written, so the one-pixel border stays 0, which is fully
      // transparent.
      pixelsChanged = original.pixelsChanged = new int[w * h];
      int row = y + 1;
      while (row < y + h - 1) {
         int col = x + 1;
         while (col < x + w - 1) {
            // Byte pixels are masked with 0xFF so that indices of 128 and above do not turn
            // negative before the color model lookup.
            handleSinglePixel(col - x, row - y, model.getRGB(pixels[(row - y) * scansize + (col - x) + off] & 0xFF), off, scansize, null, pixels, model, w);
            col++;
         }
         row++;
      }
      consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pixelsChanged, 0, w);
   }

   public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
      if (h != height) {
         singlePass = false;
         handleMultiPassIntPixels(x, y, w, h, model, pixels, off, scansize);
         return;
      }
      singlePass = true;
      pixelsChanged = original.pixelsChanged = new int[w * h];
      int row = y + 1;
      while (row < y + h - 1) {
         int col = x + 1;
         while (col < x + w - 1) {
            handleSinglePixel(col - x, row - y, model.getRGB(pixels[(row - y) * scansize + (col - x) + off]), off, scansize, pixels, null, model, w);
            col++;
         }
         row++;
      }
      consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pixelsChanged, 0, w);
   }

   public void imageComplete(int status) {
      if (!singlePass) {
         pixelsChanged = original.pixelsChanged = new int[width * height];
         for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
               // The buffer already holds default RGB values, so the default model's getRGB
               // returns them unchanged.
               handleSinglePixel(x, y, multiPassIntPixels[y * width + x], 0, width, multiPassIntPixels, null, ColorModel.getRGBdefault(), width);
            }
         }
         consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), pixelsChanged, 0, width);
      }
      // Releasing the buffer means the next image starts with a fresh buffer of the new size.
      multiPassIntPixels = null;
      consumer.imageComplete(status);
   }

   private void handleSinglePixel(int x, int y, int pixel, int off, int scansize, int[] ipixels, byte[] bpixels, ColorModel model, int w) {
      // Alpha is taken from the centre pixel only; the kernel is applied to the color channels
      // alone.
      int alpha = (pixel >> 24) & 0xff;
      int red;
      int green;
      int blue;
      int newredValue = 0;
      int newgreenValue = 0;
      int newblueValue = 0;
      for (int row = -1; row < 2; row++) {
         for (int col = -1; col < 2; col++) {
            int pix = 0;
            red = 0;
            green = 0;
            blue = 0;
            if (bpixels == null)
               pix = model.getRGB(ipixels[(y + row) * scansize + (x + col) + off]);
            else
               pix = model.getRGB(bpixels[(y + row) * scansize + (x + col) + off] & 0xFF);
            red = ((pix >> 16) & 0xff);
            green = ((pix >> 8) & 0xff);
            blue = ((pix) & 0xff);
            newredValue += red * filter[(row + 1) * 3 + col + 1];
            newgreenValue += green * filter[(row + 1) * 3 + col + 1];
            newblueValue += blue * filter[(row + 1) * 3 + col + 1];
         }
      }
      // Example: a 200 centre with four 0 neighbours gives -800, which is clamped to 0; a 0 centre
      // with four 255 neighbours gives 1020, which is clamped to 255.
      if (newredValue > 255)
         newredValue = 255;
      if (newredValue < 0)
         newredValue = 0;
      if (newgreenValue > 255)
         newgreenValue = 255;
      if (newgreenValue < 0)
         newgreenValue = 0;
      if (newblueValue > 255)
         newblueValue = 255;
      if (newblueValue < 0)
         newblueValue = 0;
      pixelsChanged[y * w + x] = (alpha << 24) | (newredValue << 16) | (newgreenValue << 8) | (newblueValue);
   }

   /**
        * Keeps track of all the pixels into a buffer if setPixels() is called multiple
        * times(because the producer is sending data in multiple passes.
        * Converts the pixels to RGB while they are drawn into the buffer.
        * @param x,y,w,h delimit the area of pixels passed into the setPixels() method.
        * @param model the ColorModel used in the setPixels() method.
         * @param pixels the pixel values for the area defined by x,y,w,h.
         * @param off the offset into the pixels[] array.
         * @param scansize the width into the pixels[] array.
        */
   private void handleMultiPassIntPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
      if (multiPassIntPixels == null)
         multiPassIntPixels = new int[width * height];
      int row, col;
      row = y;
      while (row < y + h) {
         col = x;
         while (col < x + w) {
            int pix = pixels[(row - y) * scansize + (col - x) + off];
            // Pixels are stored at absolute coordinates, so blocks can arrive in any order as long
            // as they cover the image.
            multiPassIntPixels[row * width + col] = model.getRGB(pix);
            col++;
         }
         row++;
      }
   }

   /**
        * Keeps track of all the pixels into a buffer if setPixels() is called multiple
        * times(because the producer is sending data in multiple passes.
        * Converts the pixels to RGB while they are drawn into the buffer.
        * @param x,y,w,h delimit the area of pixels passed into the setPixels() method.
        * @param model the ColorModel used in the setPixels() method.
         * @param pixels the pixel values for the area defined by x,y,w,h.
         * @param off the offset into the pixels[] array.
         * @param scansize the width into the pixels[] array.
        */
   private void handleMultiPassBytePixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
      int rgb;
      if (multiPassIntPixels == null)
         multiPassIntPixels = new int[width * height];
      int row, col;
      row = y;
      while (row < y + h) {
         col = x;
         while (col < x + w) {
            int pix = pixels[(row - y) * scansize + (col - x) + off] & 0xFF;
            rgb = model.getRGB(pix);
            multiPassIntPixels[row * width + col] = rgb;
            col++;
         }
         row++;
      }
   }
}
