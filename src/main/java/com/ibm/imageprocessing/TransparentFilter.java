/*
 * A bean that returns a copy of its input image in which the listed colours are made transparent,
 * using a Transparency filter through a FilteredImageSource. The colour and input setters rebuild
 * state and, when autoAction is on, call evaluate. startProcessing waits for the input and the
 * filtered result to load, grabs the result's pixels and compares them with the previous run's,
 * firing a "result" property change only when they differ. Processing, error and image-processed
 * events go out through the three support objects. The pixels, width and height fields are shared
 * by the load and grab helpers and by serialization.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

public class TransparentFilter extends com.ibm.imageprocessing.ImageProcessing{
	private static final boolean DEBUG = false;
	/**
	 * When true, each error message is also printed to System.err before the error event fires.
	 */
	public boolean NOTIFY_USER = true;
	/**
	 * Pixels from the previous run, compared with the new ones to decide whether "result" changed.
	 */
	private int[] oldPixels;
	private Transparency imageFilter;
	/**
	 * Used only as the component for createImage, MediaTracker and the width and height observers.
	 */
	private Panel dp;
	private ProcessingSupport ps;
	private ProcessingErrorSupport pes;
	private ImageProcessedSupport ips;
	private int width;
	private int height;
	private int[] pixels;
	private transient Image inputImage;
	private transient Image result, oldResult;

	public TransparentFilter() {
		res = ResourceBundle.getBundle("com.ibm.imageprocessing.TransparentFilterResources");
		imageFilter = new Transparency();
		dp = new Panel();
		ps = new ProcessingSupport (this);
		pes = new ProcessingErrorSupport (this);
		ips = new ImageProcessedSupport (this);
	}

	public Image getResult() {
		return result;
	}

	public void setInputImage(Image inputImage) {
		// A null image is rejected only in debug mode; otherwise it is stored, and startProcessing
		// later clears the result.
		if (inputImage == null && this.getDebug()) {
			String s = res.getString("NULL_IMAGE");
			throw new IllegalArgumentException (s);
		}
		// While processing is set, the call is dropped without effect.
		if (!processing) {
			this.inputImage = inputImage;
			if (this.getAutoAction()) 
				this.evaluate();
		}
	}

	public void addColor(Color color) {
		if (color == null) {
			String s = res.getString("NULL_COLOR");
			throw new IllegalArgumentException(s);
		}
		if (!processing) {
			ColorList old = this.getColorList();
			int oldSize = old.size();
			ColorList temp = this.imageFilter.getColorList();
			// A fresh Transparency carries the edited list, so the filter object returned earlier
			// by getImageFilter keeps its old colours.
			this.imageFilter = new Transparency();
			this.imageFilter.setColorList(temp);
			this.imageFilter.addColor(color);
			// The change event fires only when the list size changes, so an add that leaves the
			// size as it was reports nothing.
			if (oldSize != this.getColorList().size()) {
				pcs.firePropertyChange ("colorList", old, this.getColorList());
			}
			if (this.getAutoAction()) 
				this.evaluate(); 
		}
	}

	public void removeColor(Color color) {
		if (color == null) {
			String s = res.getString("NULL_COLOR");
			throw new IllegalArgumentException(s);
		}
		if (!processing) {
			ColorList old = this.getColorList();
			int oldSize = old.size();
			ColorList temp = this.imageFilter.getColorList();
			this.imageFilter = new Transparency();
			this.imageFilter.setColorList(temp);
			this.imageFilter.deleteColor(color);
			// As in addColor, a removal that leaves the size unchanged fires nothing.
			if (oldSize != this.getColorList().size()) {
				pcs.firePropertyChange ("colorList", old, this.getColorList());
			}
			if (this.getAutoAction()) 
				this.evaluate(); 
		}	
	}

	public ImageFilter getImageFilter() {
		return this.imageFilter;
	}

	public void setColorList(ColorList colorList) {
		// The old list is read before the null check, and unlike addColor the event fires without
		// a size comparison.
		ColorList old = this.getColorList();
		if (colorList == null) {
			String s = res.getString("NULL_COLORS");
			throw new IllegalArgumentException (s);
		}
		if (!processing) {
			this.imageFilter = new Transparency();
			this.imageFilter.setColorList(colorList);
			pcs.firePropertyChange ("colorList", old, colorList);
			// At design time the new list is recorded, but no image is processed.
			if (this.getAutoAction() && !Beans.isDesignTime()) 
			{
				this.evaluate();
			}
		}
	}

	public ColorList getColorList() {
		return this.imageFilter.getColorList();
	}

	public synchronized void addImageProcessedListener(ImageProcessedListener l) {
		ips.addImageProcessedListener(l);
	}
	
	public synchronized void removeImageProcessedListener(ImageProcessedListener l) {
		ips.removeImageProcessedListener(l);
	}

	public synchronized void addProcessingListener(ProcessingListener l) {
		ps.addProcessingListener(l);
	}
	public synchronized void removeProcessingListener(ProcessingListener l) {
		ps.removeProcessingListener(l);
	}
	public synchronized void addProcessingErrorListener(ProcessingErrorListener l) {
		pes.addProcessingErrorListener (l);
	}
	public synchronized void removeProcessingErrorListener(ProcessingErrorListener l) {
		pes.removeProcessingErrorListener(l);
	}

	protected void startProcessing() {
		//check if the input image is null and whether an exception has to be thrown
		if (inputImage == null) {
			// With no input, debug mode throws. Otherwise the run goes ahead with a null result
			// and null pixels, which counts as unchanged when the previous run had no pixels
			// either.
			if (this.getDebug()) {
				processing = false;
				String s = res.getString("NULL_IMAGE");
				throw new NullPointerException(s); 
			} else {
				this.ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
				result = null;
				pixels = null;
			}
		} else {
			this.ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
			// A failed load returns early after its error event, so listeners see
			// PROCESSING_STARTED with no PROCESSING_OVER.
			if (!handleImage (inputImage)) return;
			// The filtered image only loads when it is waited on in loadPixels.
			result = dp.createImage (new FilteredImageSource (inputImage.getSource(), imageFilter));
			if (result != null) { 
				if (!loadPixels(result)) return; 
			}
		}
		boolean same = compareImages (oldPixels, pixels);
		//prepare for next time
		this.oldPixels = this.pixels;
		System.gc();
		if (!same)
			pcs.firePropertyChange ("result", oldResult, result);
		oldResult = result;
		ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
		ips.fireImageProcessedEvent (this, inputImage, result);
	}

	/**
	 * Waits for the image, which sets width and height, then grabs that many pixels into the
	 * pixels field; it stops at the first failure.
	 */
	private boolean loadPixels (Image result) {
		if (!handleImage (result)) return false;
		if (!handlepixels (result, 0, 0, width, height)) return false;
		return true;
	}

	/**
	 * Two nulls count as equal. Otherwise the arrays must match in length and in every element;
	 * for example, {1,2} and {1,3} differ at index 1.
	 */
	private boolean compareImages (int []pixels1, int []pixels2) {
		if (pixels1 == null && pixels2 == null) return true;
		if (pixels1 == null || pixels2 == null) return false;
		if (pixels1.length != pixels2.length) return false;
		for (int i=0; i< pixels2.length; i++) {
			if (pixels1[i] != pixels2[i]) return false;
		}
		return true;
	}

	/**
	 * Blocks until the image has loaded, then records its size in width and height for
	 * handlepixels.
	 */
	private boolean handleImage(Image im) {
		MediaTracker tracker = new MediaTracker(dp);
		tracker.addImage(im,0);
		try{
			tracker.waitForID(0);
		}catch(InterruptedException interrupt){
			fireErrorMessage ("ERROR_LOADING", 1, interrupt,
				ProcessingErrorSupport.IMAGE_NOT_LOADED);
			return false;
		}
		if(tracker.isErrorAny()){
			Exception ex = null;
			// The error event needs an exception, so a new InterruptedException is caught and
			// passed on.
			try {
				throw new InterruptedException();
			} catch (InterruptedException e) {ex = e;}
			fireErrorMessage ("ERROR_LOADING", 1, ex, ProcessingErrorSupport.IMAGE_NOT_LOADED);
			return false;
		}

		/*set the width and height*/
		width  = im.getWidth(dp);
		height = im.getHeight(dp);

		tracker.removeImage(im);
		im = null;
		return true;
	}

	private boolean handlepixels(Image im, int x, int y, int w, int h)  {
		// Holds one int per pixel, row by row with scan width w, so a 4 by 3 image gives 12
		// entries.
		pixels = new int[w*h];
		PixelGrabber pixelgrabber = new PixelGrabber(im, x, y, w, h, pixels, 0, w);
		// Forcing the default model makes each int a 0xAARRGGBB value, whatever model the image
		// itself uses.
		pixelgrabber.setColorModel(ColorModel.getRGBdefault());
		pixelgrabber.setHints(PixelGrabber.SINGLEPASS |
													PixelGrabber.TOPDOWNLEFTRIGHT);
		Exception ex = null;
		try {
			pixelgrabber.startGrabbing();
			pixelgrabber.grabPixels();
		} catch (InterruptedException grabproblem) {
			fireErrorMessage ("ERROR_INTERRUPTED", 2, grabproblem,
				ProcessingErrorSupport.IMAGE_INTERRUPTED);
			return false;
		}
		// An ABORT status bit means the grab stopped before all pixels arrived.
		if((pixelgrabber.getStatus() & ImageObserver.ABORT) != 0){
			try {
				throw new InterruptedException();
			} catch (InterruptedException e) {ex = e;}
			fireErrorMessage ("ERROR_FETCHING", 3, ex, ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
			return false;
		}
		return true;
	}

	/**
	 * Looks up the message by key in the resource bundle; id tells apart the load (1), interrupt
	 * (2) and abort (3) failures.
	 */
	private void fireErrorMessage (String s, int id, Exception e, int code) {
		String message = res.getString(s);
		if (NOTIFY_USER)
			System.err.println (message);
		pes.fireProcessingErrorEvent (this, code, id, e, message);
	}

	private void writeObject (ObjectOutputStream s) throws IOException {
		// Loading the input overwrites pixels with the unfiltered input pixels, so the stream
		// carries the source image; a zero size marks that none could be saved.
		if (this.inputImage == null || !this.loadPixels (this.inputImage)) {
			this.width = 0;
			this.height = 0;
		}
		s.defaultWriteObject();
	}
	private void readObject (ObjectInputStream s) throws ClassNotFoundException, IOException {
		s.defaultReadObject();
		res = ResourceBundle.getBundle("com.ibm.imageprocessing.TransparentFilterResources");
		// Rebuilds the transient images from the saved pixels, filtering again to get result, and
		// sets oldResult so the next "result" event reports it as the old value.
		if (this.height != 0 || this.width != 0) {
			this.inputImage = dp.createImage(new MemoryImageSource(this.width, this.height, 
				this.pixels, 0, this.width));
			this.handleImage(this.inputImage);
			result = dp.createImage (new FilteredImageSource (inputImage.getSource(), imageFilter));
			this.handleImage (this.result);
			oldResult = result;
		}
	}

}
