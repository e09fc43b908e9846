package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;
import com.ibm.imageprocessing.event.ZoomErrorListener;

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
* Zooms the image referenced by setInputImage().
* <p>
* This class makes use of the <code> Zoom </code>
* ("com.ibm.imageprocessing.Zoom") filter.
* <p>
* The result (an <code> Image </code>) can be obtained either through the
* ImageProcessedListener callback received when processing ended
* or through the getResult() method.
* <p>
* Working parameters: <ul>
* <li> <code> inputImage </code> :
*               The current image to be processed.
* <li> <code> zoomFactor </code> :
*               The zoom factor.
*      Default: <code> 100 </code>.
* <li> <code> imageFilter </code> :
*               The instance of the <code> ImageFilter </code>
*               used to zoom the image.
*      Default: <code> Zoom() </code>.
* </ul>
* Default Behaviors:<ul>
*   <li> if 'autoAction' is enabled, evaluate() is called
*        for every modification of working parameters;
*   <li> if 'debug' is not enabled, errors are sent to the
*        listeners using events;
*   <li> if 'debug' is enabled an exception is thrown.
*        The exception type is IllegalArgumentException if the caller is
*        a setter method or NullPointerException
*        if processing starts without an input image.
*   <li> if NOTIFY_USER is set, error messages are also printed
*        with <code> System.err.println() </code>.
* </ul>
* For more details please see the class <code> ImageProcessing </code>.
*/
public class ZoomFilter extends ImageProcessing {
    private final static boolean DEBUG = false;

   /**
   * Notify user?
   */
    public boolean NOTIFY_USER = true;

   /**
   * Zoom ImageFilter
   */
    private Zoom imageFilter;
   /**
   * The image pixels
   */
    private int[] pixels;
   /**
   * The panel
   */
    private Panel dp;
   /**
   * The ProcessingSupport
   */
    private ProcessingSupport ps;
   /**
   * The ProcessingErrorSupport
   */
    private ProcessingErrorSupport pes;
   /**
   * The ZoomErrorSupport
   */
    private ZoomErrorSupport zes;
   /**
   * The ImageProcessedSupport
   */
    private ImageProcessedSupport ips;
   /**
   * The image width
   */
    private int width;
   /**
   * The image height
   */
    private int height;
   /**
   * The input image
   */
    private transient Image inputImage;
   /**
   * The previous pixels
   */
    private int[] oldPixels;
   /**
   * The Zoom Factor
   */
    private int zoomFactor = 100;
   /**
   * The processed image
   */
    private transient Image result;
   /**
   * The previous processed image
   */
    private transient Image oldResult;

   /**
   * Constructor ZoomFilter
   */
    public ZoomFilter () {
	// res is declared in ImageProcessing; every message key used below is read from this bundle.
	res = ResourceBundle.getBundle("com.ibm.imageprocessing.ZoomFilterResources");
        imageFilter = new Zoom(); 
        dp = new Panel();
        ps = new ProcessingSupport(this);
        pes = new ProcessingErrorSupport(this);
        zes = new ZoomErrorSupport(this);
        ips = new ImageProcessedSupport(this);
    }
   /**
   * @return Image : The processed image
   */
    public Image getResult() { return result; }
   /**
   * Image setting method
   * It calls also evaluate() if Autoaction is
   * enabled:
   * @param image Image to be set
   * @see ImageProcessing#evaluate()
   * @see ImageProcessing#setAutoAction(boolean)
   */
    public void setInputImage ( Image image ) {
      // A null image is rejected only in debug mode; otherwise it is stored and startProcessing
      // deals with it.
      if( image == null && getDebug() ) {
        String exString = res.getString("NULL_IMAGE");
        throw new IllegalArgumentException(exString);
      }
      // While processing runs, a new image is ignored without notice.
      if(!processing){
         inputImage = image;
         if( getAutoAction() ) evaluate();
      }
    }
   /**
   * Method to access the filter instance
   * @return ImageFilter : The ImageFilter instance
   */
    public ImageFilter getImageFilter() { return imageFilter; }


   /**
   * Method setting the zoom factor
   * @param zf The zoom factor
   */
    public void setZoomFactor( int zf ) {
     // The factor must be at least 1. The exception is thrown and caught only so there is an
     // instance to pass to listeners.
     if(zf <= 0){
        String exString = res.getString("ZOOMFACTOR_ERROR");
        try{
          throw new IllegalArgumentException(exString);
        }catch(IllegalArgumentException ill){
          if (NOTIFY_USER) System.err.println(exString);
          // At design time or in debug mode the caller gets the exception; otherwise listeners get
          // error code 4 and the old factor stays.
          if(Beans.isDesignTime() || getDebug()){
            throw new IllegalArgumentException(exString);
          } else { //fire the invalid zoom factor error event;
            zes.fireZoomErrorEvent(this , ZoomErrorSupport.ZOOMFACTOR_ERROR, 4, ill, exString);
            return;
          }
        }
     }

     // Checked after validation, so a bad value is still reported during processing, while a good
     // one is ignored.
     if(processing) return;
      Integer oldValue = new Integer(zoomFactor);
      zoomFactor = zf;
      // A new Zoom replaces the old one, so a filter obtained earlier from getImageFilter keeps
      // the old factor.
      imageFilter = new Zoom();
      imageFilter.setZoomFactor(zoomFactor);
      pcs.firePropertyChange("zoomFactor",
                oldValue, new Integer(zf));
      // At design time the factor is stored but no processing starts.
      if( getAutoAction() && !Beans.isDesignTime() )
          evaluate();
    }
   /**
   * @return int The current Zoom factor
   */
    public int getZoomFactor() { return zoomFactor; }
   /**
   * @param jl jl The ImageProcessedListener to be added
   * @see ImageProcessedListener
   */
    public synchronized void addImageProcessedListener(ImageProcessedListener jl){
        ips.addImageProcessedListener(jl);
    }
   /**
   * @param jl jl The ImageProcessedListener to be removed
   * @see ImageProcessedListener
   */
    public synchronized void removeImageProcessedListener(ImageProcessedListener jl){
        ips.removeImageProcessedListener(jl);
    }
   /**
   * @param jl jl The ProcessingListener to be added
   * @see ProcessingListener
   */
    public synchronized void addProcessingListener(ProcessingListener jl){
        ps.addProcessingListener(jl);
    }
   /**
   * @param jl jl The ProcessingListener to be removed
   * @see ProcessingListener
   */
    public synchronized void removeProcessingListener(ProcessingListener jl){
        ps.removeProcessingListener(jl);
    }
   /**
   * @param j The ProcessingErrorListener to be added
   * @see ProcessingErrorListener
   */
    public synchronized void addProcessingErrorListener(ProcessingErrorListener j){
        pes.addProcessingErrorListener(j);
    }
   /**
   * @param j The ProcessingErrorListener to be removed
   * @see ProcessingErrorListener
   */
    public synchronized void removeProcessingErrorListener(ProcessingErrorListener j){
        pes.removeProcessingErrorListener(j);
    }
   /**
   * @param jl The ZoomErrorListener to be added to listeners array
   * @see ZoomErrorListener
   */
    public synchronized void addZoomErrorListener(ZoomErrorListener jl){
        zes.addZoomErrorListener(jl);
    }
   /**
   * @param jl The ZoomErrorListener to be removed from listeners array
   * @see ZoomErrorListener
   */
    public synchronized void removeZoomErrorListener(ZoomErrorListener jl){
        zes.removeZoomErrorListener(jl);
    }

   /**
   * Processing start
   */
    protected void startProcessing(){
      // With no input the debug path clears the processing flag and throws; the other path still
      // ends normally with a null result.
      if(inputImage == null){
         if(getDebug()){
           processing = false;
           String exString = res.getString("NULL_IMAGE");
           throw new NullPointerException(exString);
         } else {
           ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
           result = null;
           pixels = null;
         }
      }else{
         ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
         // On a load failure handleImage has already fired the error event; PROCESSING_OVER is not
         // fired.
         if( !handleImage(inputImage) ) return; //loading
         result = dp.createImage(new FilteredImageSource(
                          inputImage.getSource(), imageFilter));
         // A null result skips the wait; pixels are still taken from the filter.
         if( result != null && !handleImage(result) ) return;
         pixels = imageFilter.pixelsChanged;
      }
      // "result" is only fired when the pixels differ from the previous run
      boolean pixelsEqual = compareImages(oldPixels, pixels);
      // Kept for the comparison on the next run.
      oldPixels = pixels;
      System.gc();
      // Listeners receive the previous result as the old value.
      if(!pixelsEqual) pcs.firePropertyChange("result", oldResult, result);
      oldResult = result;
      ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
      ips.fireImageProcessedEvent(this, inputImage, result);
    }

    /**
     * handleImage must run first: it sets width and height, which the pixel grab then uses.
     */
    private boolean loadPixels(Image im){
      if( !handleImage(im) ) return false;//waitimage
      if( !handlepixels(im, 0, 0, width, height) ) return false;
      return true;
    }

   /**
   * Returns true when both arrays are null or hold the same values.
   */
    private boolean compareImages( int[] operand1, int[] operand2 ){
        if( operand1 == null && operand2 == null ) return true;
        if( operand1 == null || operand2 == null ||
             operand1.length != operand2.length ) return false;
        for( int i = 0; i < operand2.length; i++ )
            if( operand1[i] != operand2[i] ) return false;
        return true;
    }


   /**
   * Waits until the image is loaded and stores its size.
   */
    private boolean handleImage(Image im){
        try{
          // If the sleep is interrupted, the flag is set again so the caller can still see it.
          Thread.sleep(1);
        }catch(java.lang.InterruptedException e) {Thread.currentThread().interrupt();};

        // The single image is tracked under ID 0.
        MediaTracker tracker = new MediaTracker(dp);
        tracker.addImage(im, 0);
        try{
            tracker.waitForID(0);
        }catch(java.lang.InterruptedException ee){
            fireErrorMessage("ERROR_LOADING", 1, ee, ProcessingErrorSupport.IMAGE_NOT_LOADED);
            tracker = null;
            return false;
        }

        // A failed load is reported like an interrupted wait: same key, type 1 and
        // IMAGE_NOT_LOADED code, with a new exception.
        if ( tracker.isErrorAny() ){
          try{
            throw new java.lang.InterruptedException();
          }catch(java.lang.InterruptedException ue){
            fireErrorMessage("ERROR_LOADING", 1, ue, ProcessingErrorSupport.IMAGE_NOT_LOADED);
            tracker = null;
            return false;
          }
        }
        // Side effect: these fields hold the size of the last image handled, which loadPixels and
        // serialization rely on.
        width = im.getWidth(dp);
        height = im.getHeight(dp);
        tracker.removeImage(im);
        tracker = null;
        return true;
    }

    private boolean handlepixels(Image im, int x, int y, int w, int h){
        // One int per pixel, replacing the pixels field; a 640x480 image takes 307200 ints.
        pixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(im, x, y, w, h, pixels, 0, w);
        // With the default RGB model every grabbed int is packed ARGB, whatever the source model.
        pg.setColorModel(ColorModel.getRGBdefault());
        pg.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                    ImageConsumer.SINGLEPASS);
        try{
          pg.startGrabbing();
          pg.grabPixels();
        } catch(java.lang.InterruptedException ie){
            fireErrorMessage("ERROR_INTERRUPTED", 2, ie, ProcessingErrorSupport.IMAGE_INTERRUPTED);
            return false;
          }

        // An aborted grab is reported with type 3 and IMAGE_FETCH_ABORTED.
        if ( (pg.getStatus() & ImageObserver.ABORT) != 0 ){
            try{
              throw new java.lang.InterruptedException();
            }catch(java.lang.InterruptedException fa){
              fireErrorMessage("ERROR_FETCHING", 3, fa, ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
              return false;
            }//catch
        }//if
        return true;
    }

    /**
     * key is looked up in the bundle; the text is printed only when NOTIFY_USER is set, but
     * listeners always get it.
     */
    private void fireErrorMessage(String key, int msgType, Exception ex, int code){
        String message = res.getString(key);
        if (NOTIFY_USER) System.err.println(message);
        pes.fireProcessingErrorEvent(this, code, msgType, ex, message);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
      // loadPixels fills pixels, width and height so the input survives as data; a size of 0 x 0
      // tells readObject there is no image. Loading here can fire error events.
      if(inputImage == null || !loadPixels(inputImage)) width = height = 0;
      out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
      in.defaultReadObject();
      res = ResourceBundle.getBundle("com.ibm.imageprocessing.ZoomFilterResources");
      // The input is rebuilt from the saved pixels with a scanline of width; a 4x3 image uses 12
      // ints, 4 per row.
      if( height != 0 || width != 0 ){
        inputImage = dp.createImage(new MemoryImageSource(width, height, pixels, 0, width));
        handleImage(inputImage);
        // The result is produced again with the deserialized filter and made the old result, so
        // the next "result" change event carries it.
        result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
        handleImage(result);
	oldResult = result;
      }
    }
}
