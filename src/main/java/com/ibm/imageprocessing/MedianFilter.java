package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

/**
 * This class applies a median filter to an input image.
 */

public class MedianFilter extends ImageProcessing {
	static private final boolean DEBUG = false;

	// when true, error messages are also printed to System.err
	public boolean NOTIFY_USER = true;

	private Median imageFilter;
	private int pixels[];
	private Panel dp;
	private ProcessingSupport ps;
	private ProcessingErrorSupport pes;
	private ImageProcessedSupport ips;
	private int width, height;
	private transient Image inputImage;
	private int oldPixels[];
	private transient Image result, oldResult;

	/**
	 * The constructor sets all the default values.
	 */
	public MedianFilter() {
		// Also reloaded in readObject, since res is not restored by default serialization.
		res = ResourceBundle.getBundle("com.ibm.imageprocessing.MedianFilterResources");
		
		imageFilter = new Median();
		dp = new Panel();
		ps = new ProcessingSupport(this);
		pes = new ProcessingErrorSupport(this);
		ips = new ImageProcessedSupport(this);
	}

	/**
	 * Return the filtered image.
	 */
	public Image getResult() {
		return result;
	}

	/**
	 * Set the input image.
	 */
	public void setInputImage(Image input) {
		if (input == null && getDebug()) {
			
			String s = res.getString("NULL_IMAGE");
			
			throw new IllegalArgumentException(s);
		}
		// An image set during processing is ignored entirely, not queued.
		if (!processing) {
			inputImage = input;
			if (getAutoAction()) {
				evaluate();
			}
		}
	}

	/**
	 * Return the filter.
	 */
	public ImageFilter getImageFilter() {
		return imageFilter;
	}

	/**
	 * Add an ImageProcessedListener.
	 */
	public synchronized void addImageProcessedListener(ImageProcessedListener ipl) {
		ips.addImageProcessedListener(ipl);
	}

	/**
	 * Remove an existing ImageProcessedListener.
	 */
	public synchronized void removeImageProcessedListener(ImageProcessedListener ipl) {
		ips.removeImageProcessedListener(ipl);
	}

	/**
	 * Add a ProcessingListener.
	 */
	public synchronized void addProcessingListener(ProcessingListener pl) {
		ps.addProcessingListener(pl);
	}

	/**
	 * Remove an existing ProcessingListener.
	 */
	public synchronized void removeProcessingListener(ProcessingListener pl) {
		ps.removeProcessingListener(pl);
	}

	/**
	 * Add a ProcessingErrorListener.
	 */
	public synchronized void addProcessingErrorListener(ProcessingErrorListener pel) {
		pes.addProcessingErrorListener(pel);
	}

	/**
	 * Remove an existing ProcessingErrorListener.
	 */
	public synchronized void removeProcessingErrorListener(ProcessingErrorListener pel) {
		pes.removeProcessingErrorListener(pel);
	}

	/**
	 * This method is called by the evaluate() method in the superclass. It fires a processing
	 * started event and applies the median filter to the input image. If the input image is null
	 * and debugging is turned on, an exception is thrown; otherwise the result is cleared. If the
	 * resulting pixels differ from the previous ones, a property change is fired. Finally a
	 * processing over event and an imageProcessed event are fired.
	 */
	protected void startProcessing() {
		boolean imagesEqual;

		if (inputImage == null) {
			if (getDebug()) {
				// The processing flag is cleared before throwing so later calls are not rejected
				// as still busy.
				processing = false;
				String s = res.getString("NULL_IMAGE");
				
				throw new NullPointerException(s);
			}
			ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
			result = null;
			pixels = null;
		} else {
			ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);

			// Waiting for the input to load also sets width and height; on a load error the error
			// event is fired and no processing over event follows.
			if (!handleImage(inputImage))
				return;

			result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
			if (result != null) {
				if (!handleImage(result))
					return;
			}

			// Reads the buffer the filter filled while the image was produced.
			pixels = imageFilter.pixelsChanged;
		}

		// A change is fired only when the pixels differ, so refiltering an identical image stays
		// silent.
		imagesEqual = compareImages(oldPixels, pixels);
		oldPixels = pixels;

		System.gc();
		if (!imagesEqual)
			pcs.firePropertyChange("result", oldResult, result);
		oldResult = result;
		ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);

		ips.fireImageProcessedEvent(this, inputImage, result);
	}
	private boolean loadPixels(Image source) {
		if (!handleImage(source))
			return false;
		if (!handlepixels(source, 0, 0, width, height))
			return false;
		return true;
	}
	private boolean compareImages(int oldP[], int newP[]) {
		// if both are null, they are considered equal
		if (oldP == null && newP == null)
			return true;
		// if they're different lengths, obviously they're different images
		if (oldP == null || newP == null || oldP.length != newP.length)
			return false;
		// compare each pixel
		for (int i = 0; i < newP.length; i++)
			if (oldP[i] != newP[i])
				return false;
		// equal
		return true;
	}

	/*
	 * Wait until the image is loaded and make sure there are no errors.
	 */
	private boolean handleImage(Image image) {
		try {
			// A short sleep before tracking; an interrupt during it is kept for waitForID.
			Thread.sleep(1);
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}

		MediaTracker tracker = new MediaTracker(dp);
		tracker.addImage(image, 0);

		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
			image = null;
			return false;
		}
		// A tracker error is reported as an InterruptedException so listeners get the same
		// exception type as for a real interrupt.
		if (tracker.isErrorAny()) {
			try {
				throw new InterruptedException();
			} catch (InterruptedException e) {
				fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
				image = null;
				return false;
			}
		}
		// Valid only after loading has finished; on success these fields are overwritten with the
		// size of every handled image.
		width = image.getWidth(dp);
		height = image.getHeight(dp);
		
		tracker.removeImage(image);
		image = null;
		return true;
	}

	private boolean handlepixels(Image source, int x, int y, int w, int h) {
		// Replaces pixels with the grabbed default-ARGB copy, which is what writeObject
		// serializes.
		pixels = new int[w * h];
		
		PixelGrabber pg = new PixelGrabber(source, x, y, w, h, pixels, 0, w);
		pg.setColorModel(ColorModel.getRGBdefault());
		pg.setHints(PixelGrabber.TOPDOWNLEFTRIGHT | PixelGrabber.SINGLEPASS);

		try {
			pg.startGrabbing();
			pg.grabPixels();
		} catch (InterruptedException e) {
			fireErrorMessage("ERROR_INTERRUPTED", 2, e, ProcessingErrorSupport.IMAGE_INTERRUPTED);
			return false;
		}

		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			try {
				throw new InterruptedException();
			} catch (InterruptedException e) {
				fireErrorMessage("ERROR_FETCHING", 3, e,
					ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
				return false;
			}
		}
		return true;
	}

	private void fireErrorMessage(String messagekey, int typeOfError, Exception e, int code) {
		// look up the message text for the given key
		String errorText = res.getString(messagekey);
		if (NOTIFY_USER)
			System.err.println(errorText);
		pes.fireProcessingErrorEvent(this, code, typeOfError, e, errorText);

	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Captures the input pixels and size before default serialization, since the Image fields
		// are transient; an input that fails to load is saved as none.
		if (inputImage == null || !loadPixels(inputImage))
			width = height = 0;

		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
		res = ResourceBundle.getBundle("com.ibm.imageprocessing.MedianFilterResources");
		// Zero size marks a bean saved without an input image, so no images are rebuilt.
		if (height == 0 && width == 0) {
			return;
		}
		// Rebuilds the input from the saved pixels, one row of width entries per scan line.
		inputImage = dp.createImage(new MemoryImageSource(width, height, pixels, 0, width));

		handleImage(inputImage);
		result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
		handleImage(result);
		oldResult = result;
	}
}
