/*
 * Blurs an image with a 3x3 box filter as it streams through the AWT ImageFilter chain, always
 * handing the consumer default-RGB pixels. setDimensions must come before setPixels, because the
 * stored height picks the mode. A setPixels call covering the full height is blurred and forwarded
 * at once, while partial deliveries are collected into multiPassIntPixels and blurred in
 * imageComplete. Both paths call handleSinglePixel, which averages the nine neighbours of one
 * pixel into pixelsChanged. The outermost rows and columns are never visited, so they stay zero,
 * transparent black, in the output.
 */
package com.ibm.imageprocessing;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.io.Serializable;

class LowPass extends ImageFilter implements Serializable {
  private static final boolean DEBUG = false;
  /**
   * The output of the last image filtered. Each consumer filters through its own copy of this
   * filter (getFilterInstance), which fills a buffer of its own and hands it to the original, so
   * LowPassFilter reads its own output after filtering.
   */
  transient int[] pixelsChanged = null;
  /**
   * Object.clone copies this field unchanged, so in every copy made by getFilterInstance it still
   * points at the instance the copy came from.
   */
  private LowPass original = this;

  /**
   * Default-RGB copy of the whole image, indexed row * width + col, filled piece by piece when
   * pixels arrive in several calls.
   */
  private int[] multiPassIntPixels;
  /**
   * Set anew by each setPixels call; imageComplete blurs the stored copy only when the last call
   * was partial.
   */
  private boolean singlePass = true;
  /**
   * Kernel weights in row order; handleSinglePixel divides the weighted sum by 9 whatever these
   * values are.
   */
  private int[] filter = { 1, 1, 1, 1, 1, 1, 1, 1, 1};
  private int width, height;

  public void setColorModel(ColorModel model) {
    // The incoming model is ignored because every pixel is converted to default RGB before it is
    // passed on.
    consumer.setColorModel(ColorModel.getRGBdefault());
  }

  public void setHints(int hintflags) {
    // The producer's hints are replaced because this filter sends its whole result in one top-down
    // setPixels call.
    consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES |
		    SINGLEPASS      | SINGLEFRAME);
  }

  public void setDimensions(int w, int h) {
    width = w; height= h;
    consumer.setDimensions(w, h);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
                        byte pixels[], int off, int scansize) {
    int row, col, pixel;

    // A call counts as the whole image only when its height equals the height from setDimensions;
    // the width is not compared.
    if (h != height) {
      singlePass = false;
      handleMultiPassBytePixels(x, y, w, h, model, pixels, off, scansize);
      return;
    } else singlePass = true;
     // This copy and the original both get the new buffer, so whoever reads the original sees this
     // frame.
     pixelsChanged = original.pixelsChanged = new int [w * h];

     // Rows and columns run from the second to the next-to-last of the block, so a 10x10 block
     // visits 1 through 8. Positions are passed relative to the block, matching the output index y
     // * w + x.
     for (row = y+1; row < (y + h-1); row++) {
       for (col = x+1; col < (x + w-1); col++) {
         // The & 0xff reads the byte as unsigned, so -1 becomes 255 before the model converts it.
         pixel = model.getRGB(pixels[(row - y) * scansize + (col - x) + off] & 0xff);
         handleSinglePixel(col - x, row - y, pixel, off, scansize, null, pixels, model, w);
       }
     }

     // The whole block is sent at the origin, whatever x and y were.
     consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pixelsChanged, 0, w);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
                        int pixels[], int off, int scansize) {
    int row, col, pixel;
    if (h != height) {
      singlePass = false;
      handleMultiPassIntPixels(x, y, w, h, model, pixels, off, scansize);
      return;
    } else singlePass = true;

    pixelsChanged = original.pixelsChanged = new int [w * h];

    for (row = y+1; row < (y + h-1); row++) {
      for (col = x+1; col < (x + w-1); col++) {
	pixel = model.getRGB(pixels[(row - y) * scansize + (col - x) + off]);
	handleSinglePixel(col - x, row - y, pixel, off, scansize, pixels, null, model, w);
      }
    }

    consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pixelsChanged, 0, w);
  }

  public void imageComplete(int status) {
    if (!singlePass) {
      // For partial deliveries the blur runs only now, over the assembled copy, with both scansize
      // and row length equal to width.
      pixelsChanged = original.pixelsChanged = new int[width * height];
      for (int row = 1; row < (height - 1); row++) {
        for (int col = 1; col < (width - 1); col++) {
          handleSinglePixel(col, row, multiPassIntPixels[row * width + col], 0, width, multiPassIntPixels, null, ColorModel.getRGBdefault(), width);
        }
      }
      consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), pixelsChanged, 0, width);
    }
    // Dropping the copy makes the next image allocate a fresh one sized by its own setDimensions.
    multiPassIntPixels = null;
    consumer.imageComplete(status);
  }

  private void handleSinglePixel(int x, int y, int pixel, int off, int scansize, int[] intPixels, byte[] bytePixels, ColorModel model, int w) {
    // Alpha comes from the centre pixel alone; only red, green and blue are averaged.
    int a = ((pixel >> 24) & 0xFF);
    int r, g, b;
    int runningR = 0, runningG = 0, runningB = 0;

    for (int row = -1; row < 2; row++) {
      for (int col = -1; col < 2; col++) {
	// A neighbour is read from whichever array is non-null, at (y + row) * scansize + (x + col) +
	// off, so x and y must lie between 1 and size minus 2. The callers' loops keep them there.
	pixel = r = g = b = 0;
	if (bytePixels == null) {
	  pixel = model.getRGB(intPixels[(y + row) * scansize + (x + col) + off]);
	}
	else {
	  pixel = model.getRGB(bytePixels[(y + row) * scansize + (x + col) + off] & 0xff);
	}

	r = (pixel >> 16) & 0xFF;
	g = (pixel >> 8)  & 0xFF;
	b = (pixel >> 0)  & 0xFF;

	runningR += r * filter[(row + 1) * 3 + col + 1];
	runningG += g * filter[(row + 1) * 3 + col + 1];
	runningB += b * filter[(row + 1) * 3 + col + 1];
      }
    }

    // Example: if one neighbour has red 255 and the other eight have 0, runningR is 255 and
    // integer division gives r = 28.
    r = (runningR / 9);
    g = (runningG / 9);
    b = (runningB / 9);

    // Clamping keeps each channel within 0..255 so it fits its eight bits in the packed pixel.
    if (r > 255) r = 255;
    if (r < 0)   r = 0;
    if (g > 255) g = 255;
    if (g < 0)   g = 0;
    if (b > 255) b = 255;
    if (b < 0)   b = 0;

    // Indexed with w, the block or image width, so pixelsChanged holds rows with no padding.
    pixelsChanged[y * w + x] = (a << 24) | (r << 16) | (g << 8) | (b << 0);
  }

  private void handleMultiPassIntPixels(int x, int y, int w, int h, ColorModel model,
                                        int[] pixels, int off, int scansize) {
    int pixel;
    // Allocated on the first partial delivery, and later calls write into the same array, so width
    // and height from setDimensions must cover every piece.
    if (multiPassIntPixels == null)
      multiPassIntPixels = new int[width * height];

    for (int row = y; row < (y + h); row++) {
      for (int col = x; col < (x + w); col++) {
	pixel = model.getRGB(pixels[(row - y) * scansize + (col - x) + off]);
	// Pieces are stored at absolute image coordinates so that together they form one frame.
	multiPassIntPixels[row * width + col] = pixel;
      }
    }
  }

  private void handleMultiPassBytePixels(int x, int y, int w, int h, ColorModel model,
                         byte[] pixels, int off, int scansize) {
    int pixel;
    if (multiPassIntPixels == null)
      multiPassIntPixels = new int[width * height];

    for (int row = y; row < (y + h); row++) {
      for (int col = x; col < (x + w); col++) {
	pixel = model.getRGB(pixels[(row - y) * scansize + (col - x) + off] & 0xff);
	multiPassIntPixels[row * width + col] = pixel;
      }
    }
  }

} // LowPass
