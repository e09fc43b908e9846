package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.MirrorErrorListener;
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
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

/**
 * A MirrorFilter object will modify an image by creating a reflection of the
 * image across the axis selected.
 */
public class MirrorFilter extends ImageProcessing {

   // incase you want to print out error messages instead of firing an event
   public boolean NOTIFY_USER = true;
   // Two constants defining the axis are provided for the MirrorFilter
   public static final String XAXIS = "X-axis";
   public static final String YAXIS = "Y-axis";
   private static final boolean DEBUG = false;

   private int[] pixels;
   private String axis = YAXIS;
   private Mirror imageFilter;
   /**
    * Images are transient. writeObject stores the input pixels and size, and readObject rebuilds
    * both images from them.
    */
   private transient Image result, inputImage;
   private Panel dp;
   private int[] oldPixels;
   private transient Image oldResult;
   private ProcessingSupport ps;
   private ProcessingErrorSupport pes;
   private MirrorErrorSupport mes;
   private ImageProcessedSupport ips;
   private int width, height;

   /**
    * Constructs a MirrorFilter which acts on an input image with the axis
    * set to the Y-axis.
    */
   public MirrorFilter () {
      res = ResourceBundle.getBundle("com.ibm.imageprocessing.MirrorFilterResources");
      imageFilter = new Mirror();
      dp = new Panel();
      ps = new ProcessingSupport(this);
      pes = new ProcessingErrorSupport(this);
      mes = new MirrorErrorSupport(this);
      ips = new ImageProcessedSupport(this);
   }

   /**
    * Retrieves the image resulting from applying the filter to the input image.
    * @return The resulting image.
    */
   public Image getResult() {
      return result;
   }

   /**
    * Sets the source image to be acted upon by a MirrorFilter object.
    * @param newInputImage The source image to be passed to the MirrorFilter.
    */
   public void setInputImage(Image newInputImage) {
      String message;

      // Null is rejected only in debug mode. Otherwise a null input makes startProcessing clear
      // the result.
      if ((newInputImage == null) && (getDebug())) {
         message = res.getString("NULL_IMAGE");
         throw new IllegalArgumentException(message);
      }
      // Changes made while processing is in progress are silently ignored.
      if (!processing) {
         inputImage = newInputImage;
         if (getAutoAction()) {
            evaluate();
         }
      }
   }

   /**
    * Sets the axis to flip about when the image is filtered by a
    * MirrorFilter object.
    * @param newAxis The axis to flip the image around.
    */
   public void setAxis(String newAxis) {
      String message;

      // don't let a null axis be passed in
      if (newAxis == null) {
         message = res.getString("NULL_AXIS");
         throw new IllegalArgumentException(message);
      }
      // don't let an axis other than XAXIS or YAXIS be passed in
      if (!(newAxis.equals(XAXIS)) && !(newAxis.equals(YAXIS))){
         message = res.getString("AXIS_ERROR");
         // At run time an invalid axis is reported through the error event and the call returns
         // leaving the axis unchanged. At design time it is thrown to the builder tool.
         try {
            throw new IllegalArgumentException(message);
         } catch (IllegalArgumentException e) {
            // print this message out for use without builder tools
            if (NOTIFY_USER) {
               System.err.println (message);
            }
            // fire an error event to let tools know something is wrong
            if (!Beans.isDesignTime()) {
               // error id 4 denotes an invalid axis
               mes.fireMirrorErrorEvent (this, MirrorErrorSupport.AXIS_ERROR, 4, e, message);
               return;
            } else {
               throw new IllegalArgumentException(message);
            }
         }
      }
      if (!processing) {
         String oldAxis = axis;
         axis = newAxis;
         // A new Mirror is created so the new axis starts with no buffered state from a previous
         // image.
         imageFilter = new Mirror();
         imageFilter.setAxis(newAxis);
         pcs.firePropertyChange("axis", oldAxis,  axis);

         if (getAutoAction()) {
            // Skipped at design time, even though autoAction would otherwise trigger evaluation on
            // an axis change.
            if (!Beans.isDesignTime()) {
               evaluate();
            }
         }
      }
   }

   /**
    * Gets the axis being used to filter the image.
    *
    * @return a String containing the axis being used to filter the image.
    */
   public String getAxis() {
      return axis;
   }

   /**
    * Gets the image filter being used to filter the image.
    *
    * @return an ImageFilter containing the actual filter being used to filter the image.
    */
   public ImageFilter getImageFilter() {
      return imageFilter;
   }

   /*****
    * ImageProcessedListener, ProcessingListener, ProcessingErrorListener subscription methods
    *****/

   /**
    * The ImageProcessedListener will fire events notifying anyone interested
    * that the image has been processed.
    *
    * @see com.ibm.imageprocessing.event.ImageProcessedListener
    * @see com.ibm.imageprocessing.event.ImageProcessedEvent
    */
   public synchronized void addImageProcessedListener (ImageProcessedListener newListener) {
      ips.addImageProcessedListener(newListener);
   }

   /**
    * The ImageProcessedListener will fire events notifying anyone interested
    * that the image has been processed.
    *
    * @see com.ibm.imageprocessing.event.ImageProcessedListener
    * @see com.ibm.imageprocessing.event.ImageProcessedEvent
    */
   public synchronized void removeImageProcessedListener(ImageProcessedListener newListener) {
      ips.removeImageProcessedListener(newListener);
   }

   /**
    * The MirrorFilter generates events anytime internal processing takes place.
    * Two events are broadcast: processing started and processing finished.
    *
    * @see com.ibm.imageprocessing.event.ProcessingListener
    * @see com.ibm.imageprocessing.event.ProcessingEvent
    */
   public synchronized void addProcessingListener(ProcessingListener newListener) {
      ps.addProcessingListener(newListener);
   }

   /**
    * The MirrorFilter generates events anytime internal processing takes place.
    * Two events are broadcast: processing started and processing finished.
    *
    * @see com.ibm.imageprocessing.event.ProcessingListener
    * @see com.ibm.imageprocessing.event.ProcessingEvent
    */
   public synchronized void removeProcessingListener(ProcessingListener newListener) {
      ps.removeProcessingListener(newListener);
   }

   /**
    * The MirrorFilter object generates events anytime there is an error in the processing.
    *
    * @see com.ibm.imageprocessing.event.ProcessingErrorListener
    * @see com.ibm.imageprocessing.event.ProcessingErrorEvent
    */
   public synchronized void addProcessingErrorListener(ProcessingErrorListener newListener) {
      pes.addProcessingErrorListener(newListener);
   }

   /**
    * The MirrorFilter object generates events anytime there is an error in the processing.
    *
    * @see com.ibm.imageprocessing.event.ProcessingErrorListener
    * @see com.ibm.imageprocessing.event.ProcessingErrorEvent
    */
   public synchronized void removeProcessingErrorListener(ProcessingErrorListener newListener) {
      pes.removeProcessingErrorListener(newListener);
   }

   /**
    * The MirrorFilter will fire events when the axis is set to an invalid state.
    *
    * @see com.ibm.imageprocessing.event.MirrorErrorListener
    * @see com.ibm.imageprocessing.event.MirrorErrorEvent
    */
   public synchronized void addMirrorErrorListener (MirrorErrorListener newListener) {
      mes.addMirrorErrorListener(newListener);
   }

   /**
    * The MirrorFilter will fire events when the axis is set to an invalid state.
    *
    * @see com.ibm.imageprocessing.event.MirrorErrorListener
    * @see com.ibm.imageprocessing.event.MirrorErrorEvent
    */
   public synchronized void removeMirrorErrorListener(MirrorErrorListener newListener) {
      mes.removeMirrorErrorListener(newListener);
   }

   /**
    * The startProcessing method begins a cycle of processing the inputImage
    * with the imageFilter. The result is then recreated and a
    * property change event is fired if the pixels changed. If there is no
    * input image, the result is set to null.
    */
   protected void startProcessing() {
      // Without debug, a null input still fires the start event and clears result and pixels. It
      // then goes on to the change check and the end event.
      if (inputImage == null) {
         if (getDebug()) {
            String message;

            // reset the processing flag before failing
            processing = false;
            message = res.getString("NULL_IMAGE");
            throw new NullPointerException(message);
         } else {
            ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
            result = null;
            pixels = null;
         }
      }
      else {
         ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
         if (handleImage(inputImage)) {
            // handleImage on the result forces the filter to run, and that fills
            // imageFilter.pixelsChanged, which is read just after.
            result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));

            if ((result != null) && (!handleImage(result))) {
               return;
            }

            // Reads the pixels that this bean's filter has just mirrored.
            pixels = imageFilter.pixelsChanged;
         } else {
            // handleImage reported an error, so stop here
            return;
         }
      }

      // compare the two sets
      boolean pixelsChanged = !compareImages(oldPixels, pixels);
      oldPixels = pixels;

      // garbage collect
      System.gc();

      // only notify about the result if the pixels changed
      if (pixelsChanged) {
         pcs.firePropertyChange("result", oldResult,  result);
      }
      // Kept so the next change event carries the previous result as its old value.
      oldResult = result;
      ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
      ips.fireImageProcessedEvent(this, inputImage, result);
   }

   private boolean loadPixels(Image newImage) {

      if (!handleImage(newImage)) {
         return false;
      }
      // Uses the width and height that handleImage has just stored.
      if (!handlepixels(newImage, 0, 0, width, height)) {
         return false;
      }
      return true;
   }

   private boolean compareImages (int[] oldData, int [] newData) {
      // Two null arrays count as equal, so repeated null inputs do not refire the result event.
      if ((oldData == null) && (newData == null)) {
         return true;
      }
      if ((oldData == null) || (newData == null)) {
         return false;
      }
      if (oldData.length != newData.length) {
         return false;
      }
      for (int count = 0; count < newData.length; count++) {
         if (oldData [count] != newData [count]) {
            return false;
         }
      }
      return true;
   }

   /**
    * The handleImage method waits for the image to be loaded and reports
    * any errors. On success the width and height of the image are stored.
    *
    * @return true if the image was loaded without errors
    */
   private boolean handleImage(Image localImage) {
      String message;

   	try {
         // Short sleep before tracking. An interruption here is kept for waitForID.
         Thread.sleep (1);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }

      MediaTracker mt = new MediaTracker(dp);
      mt.addImage (localImage, 0);

      // wait for all images to finish loading before continuing
      try {
         mt.waitForID (0);
      } catch (InterruptedException e) {
         message = res.getString("ERROR_LOADING");
         fireErrorMessage(message, 1,
                          e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
         localImage = null;
         return false;
      }

      // if any image failed to load, then we must return
      if (mt.isErrorAny()) {
         try {
             throw new InterruptedException();
         } catch (InterruptedException e) {
            message = res.getString("ERROR_LOADING");
            fireErrorMessage(message, 1,
                             e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
            localImage = null;
            return false;
         }
      }

      // Size is stored only when loading succeeds, and handlepixels and writeObject depend on it.
      width = localImage.getWidth(dp);
      height = localImage.getHeight(dp);

      mt.removeImage(localImage);
      localImage = null;
      return true;
   }

   /**
    * Replaces the pixels field with the grabbed default RGB data in row-major order with a
    * scanline of w.
    */
   private boolean handlepixels(Image localImage, int x, int y, int w, int h) {
      String message;

      // get the pixels
      pixels = new int[w * h];
      PixelGrabber pg = new PixelGrabber(localImage, x, y, w, h, pixels, 0, w);

      // get the pixels into an int array
      pg.setColorModel(ColorModel.getRGBdefault());
      pg.setHints(ImageConsumer.TOPDOWNLEFTRIGHT|ImageConsumer.SINGLEPASS);

      try {
         pg.startGrabbing ();
         pg.grabPixels ();
      } catch (InterruptedException e) {
         message = res.getString ("ERROR_INTERRUPTED");
         fireErrorMessage (message, 2,
                          e, ProcessingErrorSupport.IMAGE_INTERRUPTED);
         return false;
      }
      // if grabbing the pixels was aborted, report the failure
      if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
         try {
            throw new InterruptedException ();
         } catch (InterruptedException e) {
            message = res.getString ("ERROR_FETCHING");
            fireErrorMessage (message, 3,
                              e, ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
            return false;
         }
      }
      return true;
   }

/*****************************************************************
 * The fireErrorMessage method prints the error if requested and
 * passes it on to the processing error listeners.
 ****************************************************************/
   private void fireErrorMessage (String errorMessage, int type, Exception exception, int code) {
      // print this message out for use without builder tools
      if (NOTIFY_USER) {
         System.err.println(errorMessage);
      }
      // fire an error event to let tools know something is wrong
      pes.fireProcessingErrorEvent(this, code, type, exception, errorMessage);
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      // load the pixels of the input image into the pixels array. Pixels of the input image are
      // grabbed before default writing, so the serialized pixels field holds the input, not the
      // result.
      if (inputImage == null || !loadPixels(inputImage)) {
         // Zero size tells readObject that there is no image to rebuild, or none that loaded.
         width = 0;
         height = 0;
      }

      // write the default output information
      out.defaultWriteObject();
   }

   private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
      // read the default input information
      in.defaultReadObject();

      res = ResourceBundle.getBundle("com.ibm.imageprocessing.MirrorFilterResources");

      // rebuild the images from the stored pixels
      if ((height != 0) || (width != 0)) {
         inputImage = dp.createImage(new MemoryImageSource(width, height, pixels, 0, width));
         handleImage(inputImage);

         result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
         handleImage(result);
         oldResult = result;
      }
   }
}
