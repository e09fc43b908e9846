/*
 * Turns an input image into its colour negative as a bean. setInputImage stores the image and
 * calls evaluate when autoAction is on. startProcessing pushes the image through the Negative
 * filter, waits on a MediaTracker until the filtered result is ready and grabs its pixels into an
 * ARGB array. A successful run is bracketed by processing started and over events and ends with an
 * image processed event; load, interrupt and abort failures go to error listeners and end the run
 * early. A bound result change fires only when the new pixels differ from the last run's, and
 * serialization keeps the input's pixels and size instead of Image objects.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

 public class NegativeFilter extends ImageProcessing {
    private static final boolean DEBUG=false;
  
    /**
     * The single Negative instance applied to every input, also handed out by getImageFilter.
     */
    private Negative imageFilter;
    /**
     * Image objects are not serializable, so these are transient; writeObject and readObject carry
     * the input as pixels and size instead.
     */
    private transient Image inputImage;
    private transient Image result;
    /**
     * ARGB ints of the last grabbed image in row-major order, width times height long, and null
     * after a run with no input.
     */
    private int pixels[];
    /**
     * Panel used as the MediaTracker component, as the image observer when reading sizes and as
     * the factory for created images.
     */
    private Panel dp;
    /**
     * When true, each error message is also printed to standard error before the error event
     * fires.
     */
    public boolean NOTIFY_USER = true;
    private ProcessingSupport ps;
    private ProcessingErrorSupport pes;
    private ImageProcessedSupport ips;
    /**
     * Previous result, passed as the old value of the result property change.
     */
    transient private Image oldResult;
    /**
     * Pixels from the previous run, compared with the new ones to decide whether result changed.
     */
    private int[] oldPixels;
    /**
     * Size of the image last passed to handleImage; writeObject sets both to zero to mark that no
     * pixels were saved.
     */
    private int width, height;
 
    public NegativeFilter() {
        // Messages for errors and null input come from this bundle, which readObject fetches again
        // after deserializing.
        res = ResourceBundle.getBundle("com.ibm.imageprocessing.NegativeFilterResources");
        imageFilter = new Negative();
        dp = new Panel();
        ps = new ProcessingSupport(this);
        pes = new ProcessingErrorSupport(this);
        ips = new ImageProcessedSupport(this);
    }
  
    public Image getResult() {
        return result;
    }
  
    public void setInputImage(Image inputImage) {
        // A null image is rejected only in debug mode; otherwise it is stored and the next run
        // yields a null result.
        if (inputImage == null && getDebug()) {
            String message = res.getString("NULL_IMAGE");
            throw new IllegalArgumentException(message);
        }
        // While a run is in progress the new image is dropped without notice rather than queued.
        if (processing)
            return;
        this.inputImage = inputImage;
        if (getAutoAction())
        	evaluate();
    }
    
    public ImageFilter getImageFilter() {
        return imageFilter;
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
        pes.addProcessingErrorListener(l);
    }
  
    public synchronized void removeProcessingErrorListener(ProcessingErrorListener l) {
        pes.removeProcessingErrorListener(l);
    } 
       
 	/**
 	 * Fires processing started before the work and processing over after. A null input in
 	 * non-debug mode still completes the cycle with a null result.
 	 */
 	protected void startProcessing() {
        if (inputImage == null) {
            if (getDebug()) {
                processing = false;
                String message = res.getString("NULL_IMAGE"); 
                throw new NullPointerException(message);
            } else {
                ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
                result = null;
                pixels = null;
            }
        } else {
            // Listeners hear processing started before the input is loaded. If handleImage fails
            // below, its error event has already fired and the method returns without processing
            // over or image processed events.
            ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);

            // Initialization of image attributes
            if(!handleImage(inputImage)) return;
            
            // The filter is applied through the producer chain; handleImage inside loadPixels
            // waits until the filtered image is complete before its pixels are grabbed.
            result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
            
            if (result != null) {
                if(!loadPixels(result)) return;
            }
        }   
        // For example, processing the same input twice gives equal arrays, so the second run fires
        // no result change, though oldResult is still replaced.
        boolean equals = compareImages(oldPixels,pixels);
        oldPixels = pixels;
        
        Runtime.getRuntime().gc();
        if (!equals)
            pcs.firePropertyChange("result", oldResult, result);
        oldResult = result;
        ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
        ips.fireImageProcessedEvent(this, inputImage, result);
    }
    
    private boolean loadPixels(Image image) {
        if (!handleImage(image)) return false;
        if(!handlepixels(image, 0, 0, width, height)) return false;
        return true;
    }

    /**
     * The arrays count as equal when both are null, or when they have the same length and the same
     * ints. A single null counts as a change, for instance a null input following a real one.
     */
    private boolean compareImages(int[] oldPixels, int[] newPixels) {
        if (oldPixels == null && newPixels == null)
            return true;
        if (oldPixels == null || newPixels == null)
            return false;
        if (oldPixels.length != newPixels.length)
            return false;
        for (int i=0;i<newPixels.length;i++) {
            if (oldPixels[i] != newPixels[i])
                return false;
        }
        return true;
}
    
    /**
     * Waits until the image is fully loaded after a one-millisecond pause, then reads its width
     * and height. Returns false after firing an image not loaded event if waiting is interrupted
     * or the tracker reports an error.
     */
    private boolean handleImage(Image image) {
        // Short pause before waiting on the tracker
        try {
            // An interrupt during the pause restores the thread's interrupt status rather than
            // discarding it.
            Thread.sleep(1);
        } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        
        MediaTracker mt = new MediaTracker(dp);
        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
        } catch (InterruptedException e) {
            fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
            return false;
        }
        
        // Throwing and catching the InterruptedException here only supplies an exception object
        // for the error event.
        if (mt.isErrorAny()) {
            try {
                throw new InterruptedException();
            } catch(InterruptedException e) {
                fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
                return false;
            }
        }
        width = image.getWidth(dp);
        height = image.getHeight(dp);
        mt.removeImage(image);
        return true;
    }

    /**
     * Grabs a w by h region into a new pixels array with scan width w, so pixel (x, y) lands at
     * y*w + x; a 4 by 3 image fills 12 ints and its pixel (1, 2) is at index 9.
     */
    private boolean handlepixels(Image image, int x, int y, int w, int h) {	
        pixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(image, x, y, w, h,
	                                       pixels, 0, w);
        pg.setColorModel(ColorModel.getRGBdefault());
        pg.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | 
                    ImageConsumer.SINGLEPASS);
        try {
            pg.startGrabbing();
            pg.grabPixels();
        } catch (InterruptedException e) {
            fireErrorMessage("ERROR_INTERRUPTED", 2, e, ProcessingErrorSupport.IMAGE_INTERRUPTED);
            return false;
        }
        
        // An aborted grab is reported as fetch aborted with type 3, distinct from the interrupted
        // case with type 2.
        if ((pg.getStatus () & ImageObserver.ABORT) != 0) {
            try {
                throw new InterruptedException();}
            catch(InterruptedException e) {
                fireErrorMessage("ERROR_FETCHING", 3, e,
                    ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
                return false;
            }    
        }
        return true;
    }
	
    /**
     * The type and code arguments are passed straight into the error event. The same key is
     * looked up in the resource bundle for the message.
     */
    private void fireErrorMessage(String key, int type, Exception exception, int code) {
    	String message = res.getString(key); 
        // Printing happens before listeners are told, and only while the public NOTIFY_USER flag
        // is set.
        if (NOTIFY_USER) System.err.println(message);
        pes.fireProcessingErrorEvent(this, code, type, exception, message);
    }
    
    private void writeObject(ObjectOutputStream s)
    	throws IOException
    {
	// loadPixels fills pixels, width and height from the input image, so the stream carries the
	// input rather than the result; a null input or a failed load leaves zero size as the marker.
	if ( inputImage == null || !loadPixels(inputImage) ) {
	    width = 0;
	    height = 0;
	}
	s.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream s)
         throws ClassNotFoundException, IOException
    {
        s.defaultReadObject();
        
        res = ResourceBundle.getBundle("com.ibm.imageprocessing.NegativeFilterResources");
        
        // A nonzero size means writeObject saved pixels; otherwise both images stay null.
        if ( (height != 0) || (width != 0) ) {
           // Rebuilds the input from the saved ARGB ints with scan width equal to width, matching
           // the row-major layout handlepixels produces.
           inputImage = dp.createImage(new MemoryImageSource(width, height, pixels, 0, width));
           handleImage(inputImage);

           // The result is recomputed through the filter rather than stored, and becomes
           // oldResult, the old value for the next result change.
           result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
           handleImage(result);
           oldResult = result;
        }
    }
 }
