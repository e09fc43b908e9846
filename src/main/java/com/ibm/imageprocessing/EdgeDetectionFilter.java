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
 * Edge detection is the process of locating the edges of different objects.
 * This is useful in order to determine the boundaries of objects.
 * For example,it is used in refining images for stereo-image processing, 3D reconstruction, etc.
 * Edge detection works by filtering out all other details in a picture except for sharp
 * details(which constitute edges).<P>
 *
 * An edge is defined as a part of a picture that contains a sharp change in brightness.
 * This program recognizes an edge by looking at one pixel at a time and looking at the
 * pixels around it. It compares the pixels and if there is an abrupt change in
 * brightness, it retains that pixel,ignoring the other pixels. <P>
 *
 *
 * IMPLEMENTATION DETAILS:<P>
 *
 * The program passes a 3X3 matrix through an image. For each position of
 * the matrix, the sum of the pixel values of the image which correspond to
 * the position of the number "1" in the matrix is calculated. The value
 * of the middle position of the matrix is first multiplied by -4 before
 * it enters into the sum.
 * <PRE>
 *   The matrix that is used will be
 *     [ 0 1 0 ]
 *     [ 1 -4 1]
 *     [ 0 1 0 ]
 * </PRE>
 * The sum is computed for each color channel and clamped to the range 0..255.
 * Producers that deliver the pixels in several passes of the setPixels()
 * method are handled as well.
 */
public class EdgeDetectionFilter extends ImageProcessing {
   private int width, height;
   private int[] pixels;
   private int[] oldPixels;
   private Panel dp;
   private ProcessingSupport ps;
   private ProcessingErrorSupport pes;
   private ImageProcessedSupport ips;
   /**
    * When true, error messages are also printed to standard error, as well as being fired to the
    * error listeners.
    */
   public boolean NOTIFY_USER = true;
   private EdgeDetection imageFilter;
   private transient Image result;
   private transient Image oldResult;
   private transient Image inputImage;
   private static final boolean DEBUG = false;

   /**
    * Constructor method for the EdgeDetectionFilter
    * Here, the most basic characteristics of this
    * bean are setup.
    */
   public EdgeDetectionFilter() {
      super();
      // The bundle is loaded again in readObject.
      res = ResourceBundle.getBundle("com.ibm.imageprocessing.EdgeDetectionFilterResources");
      imageFilter = new EdgeDetection();
      dp = new Panel();
      ps = new ProcessingSupport(this);
      pes = new ProcessingErrorSupport(this);
      ips = new ImageProcessedSupport(this);
   }

   /**
    * Returns the result (the image resulting from the
    * application of the ImageFilter).
    * @return the image resulting from the
    * application of the ImageFilter.
    */
   public Image getResult() {
      return result;
   }

   /**
    * Sets the <code>Image</code> to which the filter has to be applied.
    * @param inputImage the <code>Image</code> to be processed
    * @throws IllegalArgumentException if the <code>Image</code> passed in is
    * <code>null</code> and debugging is on
    */
   public void setInputImage(Image inputImage) {
      if (inputImage == null && getDebug()) {
         String message = res.getString("NULL_IMAGE");
         throw new IllegalArgumentException(message);
      }
      // An input set while processing runs is dropped silently, not queued.
      if (!processing) {
         this.inputImage = inputImage;
         if (getAutoAction()) {
            evaluate();
         }
      }
   }

   /**
    * Returns the image filter to be applied on the input <code>Image</code>.
    * @return the image filter to be applied on the input <code>Image</code>.
    */
   public ImageFilter getImageFilter() {
      return imageFilter;
   }

   /**
    * Registers an object the <code>ImageProcessedListener</code>
    * interface. This listener will be notified when the result <code>Image</code>
    * has been formed.
    * @param listener an object whose class implements the
    * <code>ImageProcessedListener</code> interface
    * @see #removeImageProcessedListener(ImageProcessedListener listener)
    */
   public synchronized void addImageProcessedListener(ImageProcessedListener listener) {
      ips.addImageProcessedListener(listener);
   }

   /**
    * Removes an object from the list of <code>ImageProcessedListeners</code>
    * @param listener the listener to be removed from this object
    * @see #addImageProcessedListener(ImageProcessedListener listener)
    */
   public synchronized void removeImageProcessedListener(ImageProcessedListener listener) {
      ips.removeImageProcessedListener(listener);
   }

   /**
    * Registers an object of the <code>ProcessingListener</code>
    * interface. This listener will be notified when the filter begins to
    * filter the input <code>Image</code>, and when the filtering is
    * complete.
    * @param listener an object whose class implements the
    * <code>ProcessingListener</code> interface
    * @see #removeProcessingListener(ProcessingListener listener)
    */
   public synchronized void addProcessingListener(ProcessingListener listener) {
      ps.addProcessingListener(listener);
   }

   /**
    * Removes a procesing completed listener from the list.
    * @param listener a previously registered processing complete listener
    * @see #addProcessingListener(ProcessingListener listener)
    */
   public synchronized void removeProcessingListener(ProcessingListener listener) {
      ps.removeProcessingListener(listener);
   }

   /**
    * Adds an object to the ProcessingErrorListener list.
    * @param listener an object whose class implements the
    * <code>ProcessingErrorListener</code> interface
    * @see #removeProcessingErrorListener(ProcessingErrorListener listener)
    */
   public synchronized void addProcessingErrorListener(ProcessingErrorListener listener) {
      pes.addProcessingErrorListener(listener);
   }

   /**
    * Removes an object from the list of <code>ProcessingErrorListeners</code>
    * @param listener the listener to be removed from this object
    * @see #addProcessingErrorListener(ProcessingErrorListener listener)
    */
   public synchronized void removeProcessingErrorListener(ProcessingErrorListener listener) {
      pes.removeProcessingErrorListener(listener);
   }

   /**
    * Applies the filter to the input <code>Image</code> and notifies the
    * registered listeners of the start, the end and the result.
    */
   protected void startProcessing() {
      boolean imagesEqual;
      // Without debug, a null input still fires the start and end events and clears the result, so
      // listeners see an empty outcome.
      if (inputImage == null) {
         if (getDebug()) {
            processing = false;
            String message = res.getString("NULL_IMAGE");
            throw new NullPointerException(message);
         }
         ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
         result = null;
         pixels = null;
      } else {
         ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
         // On a load failure the error event has already fired and the method returns without
         // firing processing over; the processing flag is not reset here.
         if (!handleImage(inputImage)) {
            return;
         }
         // The Panel is never shown, so createImage here relies on the toolkit allowing it for a
         // component that has no peer.
         result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
         if (result != null) {
            if (!handleImage(result)) {
               return;
            }
         }
         // This reads the buffer that the filter filled while handleImage(result) waited.
         pixels = imageFilter.pixelsChanged;
      }
      // Compared by pixels rather than by image reference, because each run makes a new Image
      // object even when the output is the same.
      imagesEqual = compareImages(oldPixels, pixels);
      oldPixels = pixels;

      System.gc();

      // "result" fires only when the pixels changed.
      if (imagesEqual == false) {
         pcs.firePropertyChange("result", oldResult, result);
      }
      oldResult = result;

      ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
      ips.fireImageProcessedEvent(this, inputImage, result);
   }

   ///////// Methods to read pixels off an Image object.////////////////////

   private boolean loadPixels(Image image) {
      // get the image, and wait for it to load and get all of the pixels
      if (!handleImage(image))
         return false;
      // This uses the width and height that handleImage has just set from the loaded image.
      if (!handlepixels(image, 0, 0, width, height))
         return false;
      return true;
   }

   private boolean compareImages(int[] origpixels, int[] newpixels) {
      // true if both arrays are null or hold the same pixels
      if ((origpixels == null) && (newpixels == null))
         return true;
      if ((origpixels == null) || (newpixels == null))
         return false;
      if (origpixels.length != newpixels.length)
         return false;
      for (int i = 0; i < newpixels.length; ++i) {
         if (origpixels[i] != newpixels[i])
            return false;
      }
      return true;
   }

   private boolean handleImage(Image image) {
      // get the image, and wait for it to load
      try {
         // An interrupt during this short sleep is kept, so that waitForID reports it as an error.
         Thread.sleep(1);
      } catch (InterruptedException er) {
         Thread.currentThread().interrupt();
      }
      MediaTracker tracker = new MediaTracker(dp);
      tracker.addImage(image, 0);
      try {
         tracker.waitForID(0);
      }

      catch (InterruptedException e) {
         fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
         return false;
      }
      // Throwing and catching at once gives fireErrorMessage an exception object to carry for a
      // load error.
      if (tracker.isErrorAny()) {
         try {
            throw new InterruptedException();
         }

         catch (InterruptedException e) {
            fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
            return false;
         }
      }
      width = image.getWidth(dp);
      height = image.getHeight(dp);
      tracker.removeImage(image);
      return true;
   }

   private boolean handlepixels(Image image, int x, int y, int w, int h) {
      // fetch the pixels
      pixels = new int[w * h];
      PixelGrabber grabber = new PixelGrabber(image, x, y, w, h, pixels, 0, w);
      grabber.setColorModel(ColorModel.getRGBdefault());
      // The grabber asks for a single top-down pass in the default RGB model, so pixels hold
      // packed ARGB ints.
      grabber.setHints(PixelGrabber.SINGLEPASS + PixelGrabber.TOPDOWNLEFTRIGHT);
      try {
         grabber.startGrabbing();
         grabber.grabPixels();
      } catch (InterruptedException e) {
         fireErrorMessage("ERROR_INTERRUPTED", 2, e, ProcessingErrorSupport.IMAGE_INTERRUPTED);
         return false;
      }
      if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
         try {
            throw new InterruptedException();
         }

         catch (InterruptedException e) {
            fireErrorMessage("ERROR_FETCHING", 3, e, ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
            return false;
         }
      }
      return true;
   }

   ///////////// error handling routines /////////////////////

   /***
        This method is used to create the error message from the message key
        and fire the error event.
        @param 	errMsgKey 		A key to the ResourceBundle to get the error message.
        @param eventType			This is the type used in ProcessingErrorEvent to determine what error occured.
        @param e					an Exception object which is null if no additional details are to be reported
        @param code				the code that selects the ProcessingErrorListener method
        */
   private void fireErrorMessage(String errMsgKey, int eventType, Exception e, int code) {
      String errmsg = res.getString(errMsgKey);
      if (NOTIFY_USER) {
         System.err.println(errmsg);
      }
      pes.fireProcessingErrorEvent(this, code, eventType, e, errmsg);
   }

   ///////////// serialization support /////////////////////

   private void writeObject(ObjectOutputStream oos) throws IOException {
      // Images are transient, so the input's pixels, width and height are written in their place;
      // 0 x 0 marks that there was no input, or none that could be loaded.
      if (inputImage == null || !loadPixels(inputImage)) {
         width = height = 0;
      }
      oos.defaultWriteObject();
   }

   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
      ois.defaultReadObject();
      res = ResourceBundle.getBundle("com.ibm.imageprocessing.EdgeDetectionFilterResources");
      // The input is rebuilt from the saved pixels and filtered again so that result and oldResult
      // are set.
      if (height != 0 || width != 0) {
         inputImage = dp.createImage(new MemoryImageSource(width, height, pixels, 0, width));
         handleImage(inputImage);
         result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
         handleImage(result);
         oldResult = result;
      }
   }
}
