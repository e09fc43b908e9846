/*
 * Scales an image by a percentage, nearest-neighbour style, as an ImageFilter between a producer
 * and a consumer. setDimensions fixes the output size. A setPixels call that covers the full
 * source height is zoomed at once, while smaller strips are converted to ARGB in
 * multiPassIntPixels and zoomed in imageComplete. zoomPixels looks up the source index for each
 * output row and column in tables built by calculateSize, fills pixelsChanged, and sends it as one
 * full frame in the default RGB model.
 */
package com.ibm.imageprocessing;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.io.Serializable;

class Zoom extends ImageFilter implements Serializable {
	private static final boolean DEBUG = false;
	/**
	 * A percentage of the source size: 100 keeps the size and 50 halves each side.
	 */
	private int zoomFactor = 100;
	/**
	 * The output of the last image zoomed. Each consumer zooms through its own copy of this
	 * filter (getFilterInstance), which fills a buffer of its own and hands it to the original.
	 */
	transient int []pixelsChanged = null;
	private Zoom original = this;
	private int finalWidth, finalHeight;
	private int sourceWidth, sourceHeight;
	private int width, height;
	private boolean singlePass = true;
	/**
	 * An ARGB copy of the whole source, filled strip by strip and dropped after imageComplete.
	 */
	private int multiPassIntPixels[];
	/**
	 * Source row and column for each output index, plus one extra end entry; computed once and
	 * then reused by this instance.
	 */
	private int[] sourceRows;
	private int[] sourceColumns;

	void setZoomFactor(int factor) {
		this.zoomFactor = factor;
	}
	int getZoomFactor() {
		return this.zoomFactor;
	}
	public void setHints(int hintflags) {
		// The incoming flags are ignored, since the output always goes out as one complete
		// top-down frame.
		consumer.setHints(TOPDOWNLEFTRIGHT |
					COMPLETESCANLINES | 
				SINGLEPASS | SINGLEFRAME);
	}   
	/* *---- Dimensions and ColorModel  ---- */
	public void setDimensions(int width, int height) {
		this.sourceWidth = width;
		this.sourceHeight = height;
		// Integer percentage with truncation: a 201 by 150 source at 50 gives 100 by 75.
		this.finalWidth = width * zoomFactor / 100;
		this.finalHeight = height * zoomFactor / 100;
		this.consumer.setDimensions(this.finalWidth, this.finalHeight);
	}
	public void setColorModel(ColorModel model) {
		// The output is always in the default ARGB model, because zoomPixels converts every pixel
		// with getRGB.
		consumer.setColorModel(ColorModel.getRGBdefault());
	}
	public void setPixels(int x, int y, int w, int h,
	ColorModel model, byte []pixels, int off,
	int scansize) {
		// Only a call that covers all source rows is taken as a single pass; anything shorter is
		// buffered for imageComplete.
		if (h != this.sourceHeight) {
			this.singlePass = false;
			this.handleMultiPassBytePixels (x, y, w, h, model, pixels, off, scansize);
		} else {
			this.singlePass = true;
			this.finalWidth = w *zoomFactor/100;
			this.finalHeight = h *zoomFactor/100;
			// The new buffer is also stored on the original, so the original holds the last
			// output.
			this.pixelsChanged = this.original.pixelsChanged = new int [this.finalWidth*this.finalHeight];
			zoomPixels (x, y, w, h, model, null, pixels, off, scansize);
		}
	}
	public void setPixels(int x, int y, int w, int h,
	ColorModel model, int []pixels, int off,
	int scansize) {
		if (h != this.sourceHeight) {
			this.singlePass = false;
			this.handleMultiPassIntPixels (x, y, w, h, model, pixels, off, scansize);
		} else {
			this.singlePass = true;
			this.finalWidth = w *zoomFactor/100;
			this.finalHeight = h *zoomFactor/100;
			this.pixelsChanged = this.original.pixelsChanged = new int [this.finalWidth*this.finalHeight];
			zoomPixels (x, y, w, h, model, pixels, null, off, scansize);
		}
	}
	private void handleMultiPassIntPixels (int x, int y, int w, int h,
	ColorModel model, int []pixels, int off,
	int scansize) {
		if (this.multiPassIntPixels == null) 
			this.multiPassIntPixels = new int [this.sourceWidth*this.sourceHeight]; 
		for (int i=y; i<y+h; i++) {
			for (int j=x; j<x+w; j++) {
				int pixel = pixels[(i-y)*scansize+(j-x) + off];
				// Each pixel is stored at its absolute position, so strips may arrive in any
				// order.
				this.multiPassIntPixels[i*this.sourceWidth+j] = model.getRGB(pixel);
			}
		}
	}
	private void handleMultiPassBytePixels (int x, int y, int w, int h,
	ColorModel model, byte []pixels, int off,
	int scansize) {
		if (this.multiPassIntPixels == null)
			this.multiPassIntPixels = new int [this.sourceWidth*this.sourceHeight]; 
		for (int i=y; i<y+h; i++) {
			for (int j=x; j<x+w; j++) {
				// Masking turns the signed byte into an index from 0 to 255 before the model looks
				// it up.
				int pixel = (pixels[(i-y)*scansize+(j-x) + off]) & 0xff;
				pixel = model.getRGB (pixel);
				this.multiPassIntPixels[i*this.sourceWidth + j] = pixel;
			}
		}
	}
	public void imageComplete(int status) {
		// singlePass reflects the last setPixels call, so only a buffered image is zoomed here.
		if (!this.singlePass) { // if multipass previously
			this.finalWidth = this.sourceWidth*this.zoomFactor/100;
			this.finalHeight = this.sourceHeight*this.zoomFactor/100;
			this.pixelsChanged = this.original.pixelsChanged = new int [this.finalWidth*this.finalHeight];
			this.zoomPixels(0, 0, this.sourceWidth, this.sourceHeight, ColorModel.getRGBdefault(), 
						this.multiPassIntPixels, null, 0, this.sourceWidth);
		}
		this.multiPassIntPixels = null;    //done with it
		this.consumer.imageComplete(status);
	}
	private void zoomPixels (int x, int y, int w, int h,
	ColorModel model, int []pixels, byte []bytePixels, int off,
	int scansize)

	{
		// The tables need the final and source sizes, so they are built on first use after
		// setDimensions.
		if (this.sourceRows == null || this.sourceColumns == null)
			this.calculateSize();

		int newOffset = 0;
		// Gives the output column where source column x lands, rounded; for x 3, source 100 and
		// final 200 it gives (1200+99)/200 = 6.
		int startX = (2 * x * this.finalWidth + this.sourceWidth - 1) / (2 * this.sourceWidth);
		int startY = (2 * y * this.finalHeight + this.sourceHeight - 1) / (2 * this.sourceHeight);
		for (int i = startY; i < this.sourceRows.length; i++) {
			// for each line in the final image, check if it needs to be
			// used; if not, then we don't even have to do anything else
			int desiredLine = this.sourceRows[i];
			if (desiredLine >= y + h) {
				break; // we've done all possible lines now, so stop
			}
			// determine where to start pasting pixels
			int lineOffset = off + scansize * (desiredLine - y);
			// now iterate through the columns in the current line
			for (int j = startX; j < this.sourceColumns.length; j++) {
				int thisColumn = this.sourceColumns[j];
				if (thisColumn >= x + w) {
					break;
				}
				if(bytePixels == null) {
					this.pixelsChanged[newOffset] = model.getRGB(pixels[lineOffset + thisColumn]);
				}
				else {
					byte pixel = bytePixels[lineOffset + thisColumn];
					this.pixelsChanged[newOffset] = model.getRGB(pixel & 0xFF);
				}
				newOffset++;
			}
		}
		this.consumer.setPixels(0, 0, this.finalWidth, this.finalHeight, ColorModel.getRGBdefault(),
			this.pixelsChanged, 0, this.finalWidth);
	}
	/**
	 * Samples each output index at its centre, so row i maps to floor((i + 0.5) * sourceHeight /
	 * finalHeight). For source 4 and final 8, rows 0 to 7 map to 0,0,1,1,2,2,3,3, and the extra
	 * entry maps to 4, which is at least the source size and ends the loops. finalWidth and
	 * finalHeight must be non-zero here, since they divide.
	 */
	private void calculateSize() {
		this.sourceRows = new int [this.finalHeight + 1];
		for (int i = 0; i <= this.finalHeight; i++) {
			this.sourceRows[i] = (2 * i * this.sourceHeight + this.sourceHeight) / (2 * this.finalHeight);
		}
		this.sourceColumns = new int [this.finalWidth + 1];
		for (int i = 0; i <= this.finalWidth; i++) {
			this.sourceColumns[i] = (2 * i * this.sourceWidth + this.sourceWidth) / (2 * this.finalWidth);
		}
	}
}
