package com.ibm.imageprocessing;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.io.Serializable;

/**
 * This filter replaces each image pixel with the median of its 3x3 neighborhood,
 * computed separately for the red, green and blue channels.
 */
class Median extends ImageFilter implements Serializable {
	static private final boolean DEBUG = false;

	private int width;
	private int height;
	private int[] multiPassIntPixels;
	private boolean singlePass = true;
	/**
	 * The output of the last image filtered. Each consumer filters through its own copy of this
	 * filter (getFilterInstance), which fills a buffer of its own and hands it to the original, so
	 * MedianFilter reads its own output after filtering.
	 */
	transient int pixelsChanged[] = null;
	private Median original = this;

	/**
	 * Sets the default RGB color model on the target, since all output pixels are default RGB.
	 */
	public void setColorModel(ColorModel model) {
		// The source model is ignored because every pixel sent downstream is already converted to
		// default ARGB.
		consumer.setColorModel(ColorModel.getRGBdefault());
	}

	/**
	 * Ignores the hints of the source image and sets fixed hints on the target.
	 */
	public void setHints(int hints) {
		// SINGLEPASS is safe to claim because each image is delivered to the consumer in one
		// setPixels call.
		consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
	}

	/**
	 * Copies the dimensions of the source image to the target.
	 */
	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
		consumer.setDimensions(width, height);
	}
	/**
	 * Set the pixels in the target based on application of the filter algorithm to each pixel
	 * in the source image. This method is called multiple times for each image that is being
	 * tracked.
	 */

	public void setPixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		byte pixels[],
		int off,
		int scansize) {
		// A call covering fewer rows than the full image is one part of a multi-pass delivery; its
		// rows are buffered and filtered in imageComplete.
		if (h != height) {
			singlePass = false;
			handleMultiPassBytePixels(x, y, w, h, model, pixels, off, scansize);
			return;
		}
		singlePass = true;

		// Border pixels are never written by the loop below, so they stay 0, which is fully
		// transparent black in the output.
		pixelsChanged = original.pixelsChanged = new int[w * h];

		// Starting one pixel in from each edge keeps the 3x3 neighborhood inside the source array.
		for (int yy = y + 1; yy < y + h - 1; yy++) {
			for (int xx = x + 1; xx < x + w - 1; xx++) {
				handleSinglePixel(
					xx - x,
					yy - y,
					model.getRGB(pixels[(yy - y) * scansize + (xx - x) + off] & 0xff),
					off,
					scansize,
					null,
					pixels,
					model,
					w);
			}
		}
		// The result is always sent at origin 0,0, so this path assumes the single call covers the
		// whole image with x equal to 0.
		consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pixelsChanged, 0, w);
	}

	/**
	 * Set the pixels in the target based on application of the filter algorithm to
	 * each pixel in the source image. This method is called multiple times for each image that
	 * is being tracked.
	 */

	public void setPixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		int pixelData[],
		int off,
		int scansize) {
		if (h != height) {
			singlePass = false;
			handleMultiPassIntPixels(x, y, w, h, model, pixelData, off, scansize);
			return;
		}
		singlePass = true;

		pixelsChanged = original.pixelsChanged = new int[w * h];

		for (int yy = y + 1; yy < y + h - 1; yy++) {
			for (int xx = x + 1; xx < x + w - 1; xx++) {
				handleSinglePixel(
					xx - x,
					yy - y,
					model.getRGB(pixelData[(yy - y) * scansize + (xx - x) + off]),
					off,
					scansize,
					pixelData,
					null,
					model,
					w);
			}
		}
		consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pixelsChanged, 0, w);
	}

	/**
	 * Signal the end of the image. If the pixels arrived in several passes, the collected
	 * pixels are filtered and sent to the target first.
	 */
	public void imageComplete(int status) {
		// Multi-pass data was buffered as ARGB, so the default RGB model is used when it is read
		// back.
		if (!singlePass) {
			int scansize = width;
			int off = 0;
			pixelsChanged = original.pixelsChanged = new int[width * height];
			for (int yy = 1; yy < height - 1; yy++) {
				for (int xx = 1; xx < width - 1; xx++) {
					handleSinglePixel(
						xx,
						yy,
						multiPassIntPixels[yy * width + xx],
						off,
						scansize,
						multiPassIntPixels,
						null,
						ColorModel.getRGBdefault(),
						width);
				}
			}
			consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), pixelsChanged, 0, width);
		}
		// Dropping the buffer makes the next image allocate a new one at its own size.
		multiPassIntPixels = null;
		consumer.imageComplete(status);
	}


	/**
	 * A convenience method to get the per-pixel statements done for the setPixels methods for
	 * either a one-pass or multi-pass fetch.
	 */
	private void handleSinglePixel(
		int xx,
		int yy,
		int rgb,
		int off,
		int scansize,
		int[] intPixelData,
		byte[] bytePixelData,
		ColorModel model,
		int w) {
		// Alpha comes from the center pixel only; the median is taken on red, green and blue.
		int a = (rgb >> 24) & 0xff;
		int r = 0, g = 0, b = 0, neighborRGB;

		int red[] = new int[9], green[] = new int[9], blue[] = new int[9];
		int filtered = 0;

		int index = 0;
		for (int yTranslate = -1; yTranslate < 2; yTranslate++) {
			for (int xTranslate = -1; xTranslate < 2; xTranslate++) {
				r = g = b = 0;
				// int and byte pixel data have to be read separately
				if (bytePixelData == null) {
					// int pixel data
					neighborRGB =
						model.getRGB(intPixelData[(yy + yTranslate) * scansize + (xx + xTranslate) + off]);
				} else {
					// byte pixel data
					neighborRGB =
						model.getRGB(
							bytePixelData[(yy + yTranslate) * scansize + (xx + xTranslate) + off]
								& 0xff);
				}
				r = (neighborRGB >> 16) & 0xff;
				g = (neighborRGB >> 8) & 0xff;
				b = neighborRGB & 0xff;
				red[index] = r;
				green[index] = g;
				blue[index++] = b;
			}
		}

		// Example: red neighbors 10,200,30,40,50,60,70,80,90 sort so the fifth value is 60, which
		// is used as the red channel.
		filtered = (a << 24) | (medianValue(red) << 16) | (medianValue(green) << 8) | (medianValue(blue));

		pixelsChanged[yy * w + xx] = filtered;
	}

	/**
	 * A convenience method to get the median value (the middle value when the list is sorted).
	 */

	private int medianValue(int[] array) {
		// An exchange sort done in place, so the caller's array ends up sorted.
		for (int index = 0; index < array.length; index++) {
			for (int next = index; next < array.length - 1; next++) {
				if (array[index] > array[next + 1]) {
					int temp = array[index];
					array[index] = array[next + 1];
					array[next + 1] = temp;
				}
			}
		}

		// Index 4 is the middle of nine entries, so the array must always hold exactly nine
		// values.
		return array[4];
	}

	/**
	 * Collect the scan lines until the end of the image is reached.
	 */
	private void handleMultiPassIntPixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		int[] pixelData,
		int off,
		int scansize) {
		// Allocated on the first partial delivery using the dimensions from setDimensions, which
		// must have been called first.
		if (multiPassIntPixels == null) {
			multiPassIntPixels = new int[width * height];
		}

		for (int yy = y; yy < y + h; yy++) {
			for (int xx = x; xx < x + w; xx++) {
				int thePixel = pixelData[(yy - y) * scansize + (xx - x) + off];
				thePixel = model.getRGB(thePixel);
				// Positions use absolute image coordinates, so parts can arrive in any order.
				multiPassIntPixels[yy * width + xx] = thePixel;
			}
		}
	}

	/**
	 * Collect the scan lines until the end of the image is reached.
	 */
	private void handleMultiPassBytePixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		byte[] pixelData,
		int off,
		int scansize) {
		if (multiPassIntPixels == null) {
			multiPassIntPixels = new int[width * height];
		}
		for (int yy = y; yy < y + h; yy++) {
			for (int xx = x; xx < x + w; xx++) {
				int thePixel = pixelData[(yy - y) * scansize + (xx - x) + off] & 0xff;
				thePixel = model.getRGB(thePixel);
				multiPassIntPixels[yy * width + xx] = thePixel;
			}
		}
	}
}
