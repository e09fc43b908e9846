package com.ibm.imageprocessing;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.io.Serializable;

/**
 * The Mirror class extends ImageFilter and reflects the image pixels
 * horizontally (the Y-axis) or vertically (the X-axis).
 */

class Mirror extends ImageFilter implements Serializable {

   /**
    * Image size reported by setDimensions. Used to detect partial deliveries and to size the
    * accumulation buffer.
    */
   private int width;
   private int height;

   // the axis used by the filter
   private String axis = MirrorFilter.YAXIS;

   /**
    * True when the last setPixels call carried the whole height, so imageComplete has nothing left
    * to mirror.
    */
   private boolean singlePass = true;
   private int[] multiPassIntPixels;

   // the array used to store the reflected pixels; each consumer mirrors through its own copy of
   // this filter (getFilterInstance), which hands its array to the original
   transient int[] pixelsChanged = null;
   private Mirror original = this;

   private static final boolean DEBUG = false;

   /**
    * Used to define the axis used by the Mirror filter.
    */
   void setAxis (String newAxis) {
      axis = newAxis;
   }

   /**
    * Used to request the axis used by the Mirror filter.
    */
   String getAxis () {
      return axis;
   }

   /**
    * The set model methods are overridden so that they always use the default
    * RGB color model.
    */
   public void setColorModel (ColorModel model) {
      // Ignores the incoming model because all output is converted to default RGB ints.
      consumer.setColorModel (ColorModel.getRGBdefault ());
   }

   /**
    * Set the image filter to deliver the pixels top down, left to right, in a
    * single pass of complete scanlines.
    */
   public void setHints (int hints) {
      // The consumer is always told that the pixels come as one complete top-down pass, because
      // mirrored pixels are only sent after a full frame is available.
      consumer.setHints (ImageConsumer.SINGLEFRAME |
                         ImageConsumer.TOPDOWNLEFTRIGHT |
                         ImageConsumer.SINGLEPASS |
                         ImageConsumer.COMPLETESCANLINES);
   }

   /**
    * The setDimensions methods are overridden so to pass through the size of
    * the image. Note the width and height.
    */
   public void setDimensions (int w, int h) {
      width = w;
      height = h;

      consumer.setDimensions (w, h);
   }

   /**
    * The setPixels method is overridden so that the pixels are mirrored. If
    * the pixels arrive in several calls they are accumulated into a buffer and
    * mirrored once the image is complete.
    */
   public void setPixels (int x, int y, int w, int h, ColorModel model,
                          int[] pixels, int offset, int scansize) {
      // A call that does not cover the full height is treated as part of a multi-pass delivery and
      // only buffered here.
      if (h !=height) {
         singlePass = false;
         handleMultiPassIntPixels (x, y, w, h, model, pixels, offset, scansize);
         return;
      }
      singlePass = true;
      // MirrorFilter reads the original's buffer after filtering as the result pixels.
      pixelsChanged = original.pixelsChanged = new int [w * h];
      mirrorPixels (x, y, w, h, model, pixels, null, offset, scansize);
   }

   /**
    * The setPixels method is overridden so that the pixels are mirrored. If
    * the pixels arrive in several calls they are accumulated into a buffer and
    * mirrored once the image is complete.
    */
   public void setPixels (int x, int y, int w, int h, ColorModel model, byte[] pixels, int offset, int scansize) {
      if (h !=height) {
         singlePass = false;
         handleMultiPassBytePixels (x, y, w, h, model, pixels, offset, scansize);
         return;
      }
      singlePass = true;
      pixelsChanged = original.pixelsChanged = new int [w * h];

      mirrorPixels (x, y, w, h, model, null, pixels, offset, scansize);
   }

   /**
    * The imageComplete method is overridden to pass through the complete
    * message to the consumer.
    */
   public void imageComplete (int status) {
      // Multi-pass data are converted to default RGB when buffered, so the default model is used
      // to read them back.
      if (!singlePass) {
         // the pixels were accumulated over several calls, mirror them now
         pixelsChanged = original.pixelsChanged = new int [width * height];
         mirrorPixels (0, 0, width, height, ColorModel.getRGBdefault (),
                       multiPassIntPixels, null, 0, width);
      }
      // Drops the buffer so the next image starts a fresh accumulation.
      multiPassIntPixels = null;
      consumer.imageComplete(status);
   }

   private void mirrorPixels (int x, int y, int w, int h, ColorModel model,
                              int[] intPixels, byte[] bytePixels,
                              int offset, int scansize) {
      // Y-axis flips each row left to right. For w = 4, output column 0 reads source column 3.
      if (axis.equals (MirrorFilter.YAXIS)) {
         for (int row = y; row < (y + h); row++) {
            for (int col = x; col < (x + w); col++) {
               // Byte pixels are masked with 0xff so indices 128 to 255 do not become negative.
               if (bytePixels == null) {
                  pixelsChanged[(row - y) * w + (col - x)] =
                     model.getRGB (intPixels [(w - (1 + (col - x))) +
                                              (row - y) * scansize +
                                              offset]);
               } else {
                  pixelsChanged[(row - y) * w + (col - x)] =
                     model.getRGB (bytePixels [(w - (1 + (col - x))) +
                                               (row - y) * scansize +
                                               offset]
                                   & 0xff);
               }
            }
         }
      } else {
         // Any axis other than Y-axis flips top to bottom. For h = 3, output row 0 reads source
         // row 2.
         for (int row = y; row < (y + h); row++) {
            for (int col = x; col < (x + w); col++) {
               if (bytePixels == null) {
                  pixelsChanged[(row - y) * w + (col - x)] =
                     model.getRGB (intPixels [(col - x) +
                                              (h - (1 + (row - y))) *
                                              scansize + offset]);
               } else {
                  pixelsChanged [(row - y) * w + (col - x)] =
                     model.getRGB (bytePixels [(col - x) +
                                               (h - (1 + (row - y))) *
                                               scansize + offset] & 0xff);
               }
            }
         }
      }
      // Always delivered at origin 0,0 using the mirrored buffer width as the scanline size.
      consumer.setPixels (0, 0, w, h, ColorModel.getRGBdefault (),
                          pixelsChanged, 0, w);
   }

   /**
    * Copies a partial block into the full-size buffer at absolute coordinates, converting each
    * pixel to default RGB.
    */
   private void handleMultiPassIntPixels (int x, int y, int w, int h,
		                          ColorModel model, int[] pixels,
                                          int offset, int scansize) {
      // Sized from setDimensions, so it must have been called before any pixels arrive.
      if (multiPassIntPixels == null) {
         // assume single frame
         multiPassIntPixels = new int [width * height];
      }

      // copy the pixels into the internal int array
      for (int row = y; row < (y + h); row++) {
         for (int col = x; col < (x + w); col++) {
            int value = model.getRGB(pixels[(row - y) * scansize +
                                          (col - x) + offset]);
            multiPassIntPixels [(row * width) + col] = value;
         }
      }
   }

   private void handleMultiPassBytePixels (int x, int y, int w, int h,
                                           ColorModel model, byte[] pixels,
                                           int offset, int scansize) {
      if (multiPassIntPixels == null) {
         // assume single frame
         multiPassIntPixels = new int [width * height];
      }

      // copy the pixels into the internal int array
      for (int row = y; row < (y + h); row++) {
         for (int col = x; col < (x + w); col++) {
            int value = model.getRGB (pixels
                                      [(row - y) * scansize +
                                       (col - x) + offset] & 0xff);
            multiPassIntPixels [(row * width) + col] = value;
         }
      }
   }
}
