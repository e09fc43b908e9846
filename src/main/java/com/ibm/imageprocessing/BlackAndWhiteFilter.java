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

/**
 * A BlackAndWhiteFilter creates a new image result that is a black and white
 * version of the inputImage Image (if present).
 * <P>
 * BlackAndWhiteFilter is serializable: the image source is saved as an array
 * of int values using a PixelGrabber.
 * See the writeObject and readObject methods for more details.
 */

public class BlackAndWhiteFilter
    extends ImageProcessing {

    private final static boolean DEBUG = false;

    /**
     * Determines if error messages are sent to the standard err stream
     */
    public boolean NOTIFY_USER = true;

    private BlackAndWhite imageFilter;
    /**
     * Holds the filtered result after processing, but writeObject overwrites it with the input
     * image's pixels before the object is written.
     */
    private int[] pixels;
    private Panel dp;

    /* Serializable Supports */
    private ProcessingSupport ps;
    private ProcessingErrorSupport pes;
    private ImageProcessedSupport ips;

    /* Image processed information */
    private int width;
    private int height;
    /**
     * The images are transient. A stream carries only width, height and pixels, and readObject
     * rebuilds both images from them.
     */
    private transient Image inputImage;
    /**
     * Pixels of the last processed result. They are compared with the next result to decide
     * whether a "result" change is fired.
     */
    private int[] oldPixels;
    private transient Image result;
    private transient Image oldResult;

    /**
     * Creates a BlackAndWhiteFilter.
     */

    public BlackAndWhiteFilter() {

        /* Initialize variables */

        res = ResourceBundle.getBundle
            ("com.ibm.imageprocessing.BlackAndWhiteFilterResources");

        imageFilter = new BlackAndWhite();

        // The Panel is used only to create images and as the MediaTracker and ImageObserver
        // component.
        dp = new Panel();

        ps = new ProcessingSupport(this);
        pes = new ProcessingErrorSupport(this);
        ips = new ImageProcessedSupport(this);

    } /* constructor */

    /**
     * Returns the result Image resulting from the application of a
     * BlackAndWhiteFilter image filter to the input image.
     *
     * @return  Image result
     */
    public Image getResult() {
        return result;
    } /* getResult */

    /**
     * Sets the input image to be filtered.  If autoAction is set, the
     * ImageProcessor is evaluated.
     *
     * @param src  input image source
     */
    public void setInputImage(Image src)
    {
        // Null is rejected only in debug mode. Otherwise it is stored, and processing then clears
        // the result.
        if ((src == null) && getDebug()) {
            String msg = res.getString("NULL_IMAGE");
            throw new IllegalArgumentException( msg );
        }
        //if not in midst of a processing, can change the image.
        if( !this.processing )
        {
            inputImage = src;
            if( getAutoAction() ) evaluate();
        }

    } /* setInputImage */

    /**
     * Returns the image filter used to perform the blacking and whiting
     *
     * @return  ImageFilter to perform the blacking and whiting
     */
    public ImageFilter getImageFilter() {
        return imageFilter;
    } /* getImageFilter */

    /**
     * Adds a ImageProcessedListener to this BlackAndWhiteFilter.
     *
     * @param ipl an image processed listener to be added
     */
    public synchronized void addImageProcessedListener(ImageProcessedListener ipl) {
        ips.addImageProcessedListener(ipl);
    } /* addImageProcessedListener */

    /**
     * Removes a previously registered ImageProcessedListener from this
     * BlackAndWhiteFilter.
     *
     * @param ipl an image processed listener to be removed
     */
    public synchronized void removeImageProcessedListener(ImageProcessedListener ipl) {
        ips.removeImageProcessedListener(ipl);
    } /* removeImageProcessedListener */


    /**
     * Adds a ProcessingListener to this BlackAndWhiteFilter.
     *
     * @param pl a processing listener to be added
     */
    public synchronized void addProcessingListener(ProcessingListener pl) {
        ps.addProcessingListener(pl);
    } /* addProcessingListener */

    /**
     * Removes a previously registered ProcessingListener from this
     * BlackAndWhiteFilter.
     *
     * @param pl a processing listener to be removed
     */
    public synchronized void removeProcessingListener(ProcessingListener pl) {
        ps.removeProcessingListener(pl);
    } /* removeProcessingListener */

    /**
     * Adds a ProcessingErrorListener to this BlackAndWhiteFilter.
     *
     * @param pel a processing error listener to be added
     */
    public synchronized void addProcessingErrorListener(ProcessingErrorListener pel) {
        pes.addProcessingErrorListener(pel);
    } /* addProcessingErrorListener */

    /**
     * Removes a previously registered ProcessingErrorListener from this
     * BlackAndWhiteFilter.
     *
     * @param pel a processing error listener to be removed
     */
    public synchronized void removeProcessingErrorListener(ProcessingErrorListener pel) {
        pes.removeProcessingErrorListener(pel);
    } /* removeProcessingErrorListener */

    /* Set up the pixels  */
    protected void startProcessing() {

        // With no input image, debug mode throws. Otherwise result and pixels become null and the
        // code falls through to the comparison, so going from an image to none fires a change to a
        // null result.
        if (inputImage == null) {
            if (getDebug()) {
                /* Reset the processing flag before failing */
                processing = false;
                String msg = res.getString("NULL_IMAGE");
                throw new NullPointerException(msg);
            }
            else {
                /* Notify observers that ImageProcessing has started */
                ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
                result = null;
                pixels = null;
            }
        } else {
            /* Notify observers that ImageProcessing has started */
            ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
            // On a load failure the error event has already been fired. Returning here skips the
            // "done" event, the property change and the image processed event.
            if (!handleImage(inputImage)) {
                return;
            }
            //result is of FilteredImageSource as an Image
            result = dp.createImage( new FilteredImageSource(inputImage.getSource(), imageFilter));

            //loads the pixels of result into pixels
            if( result != null )
            {
                if( ! loadPixels(result) ) return;
            }
        }
        /* Must tell user result is available, but only if its different */
        boolean imagesEqual = compareImages(oldPixels, pixels);
        // This cannot alias the next result, because handlepixels allocates a fresh array on each
        // grab.
        oldPixels = pixels;

        System.gc();
        
        if (!imagesEqual) {
            // The old value is the result from the previous run, kept in oldResult.
            pcs.firePropertyChange("result", oldResult,result);
        }
        oldResult = result;
        /* Notify observers that ImageProcessing is done */
        ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);


        /* Image Processed Event*/
        ips.fireImageProcessedEvent(this, inputImage, result);

    } /* startProcessing */

    /**
     * Blocks until src is loaded, then grabs all width * height pixels into pixels. Returns false
     * after an error event has been fired.
     */
    private boolean loadPixels(Image src) {
        if (!handleImage(src)) {
            return false;  //Error has occurred -> return false
        }
        if (!handlepixels(src,0,0,width,height)) {
            return false;  //Error has occurred -> return false
        }
        return true;    //No error has occurred
    } /* loadPixels */

    /**
     * Both null counts as equal. One null or a different length counts as different. Otherwise the
     * arrays are compared element by element.
     */
    private boolean compareImages(int[] oldPixels, int[] newPixels) {
        if ((oldPixels == null) && (newPixels == null)) {
            return true;
        }
        else if ((oldPixels == null) || (newPixels == null) ||
                 (oldPixels.length != newPixels.length)) {
            return false;
        }
        else for (int i = 0; i < newPixels.length; i++) {
            if (oldPixels[i] != newPixels[i]) {
                return false;
            }
        }
        return true;
    } /* compareImages */

    /**
     * Blocks until src is fully loaded and then stores its size. On interruption or a load error
     * it fires error code 1 and leaves width and height unchanged.
     */
    private boolean handleImage(Image src) {

        /* Brief pause before tracking the image; an interrupt is kept for waitForID below */
        try {
            Thread.sleep(1);  //Sleep for 1 milliseconds
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }


        MediaTracker tracker = new MediaTracker(dp);
        tracker.addImage(src, 0);
        try {
            tracker.waitForID(0);
        }
        catch (InterruptedException e) {
            fireErrorMessage("ERROR_LOADING",
                             1,e,ProcessingErrorSupport.IMAGE_NOT_LOADED);
            return false;  //Error has occurred -> return false
        }
        // The exception is thrown and caught at once only so that listeners get an exception
        // object for a load error.
        if (tracker.isErrorAny()) {
            try {
                throw new InterruptedException();
            }
            catch (InterruptedException e) {
                fireErrorMessage("ERROR_LOADING",
                                 1,e,ProcessingErrorSupport.IMAGE_NOT_LOADED);
                return false;  //Error has occurred -> return false
            }
        }
        // The size is read after the tracker has finished, because getWidth and getHeight return
        // -1 until it is known.
        width = src.getWidth(dp);
        height = src.getHeight(dp);
        tracker.removeImage(src);

        return true;  //No error has occurred
    } /* handleImage */

    private boolean handlepixels(Image src, int x, int y, int w, int h) {
        // Row-major with a scan width of w. For a 4 x 3 image this is 12 ints, and pixel (x, y)
        // sits at y * 4 + x.
        pixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(src,x,y,w,h,pixels,0,w);
        // Forces every int into default ARGB, whatever color model the source uses.
        pg.setColorModel(ColorModel.getRGBdefault());
        pg.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                    ImageConsumer.SINGLEPASS);
        try {
            pg.startGrabbing();
            // Blocks until all pixels are delivered or the thread is interrupted.
            pg.grabPixels();
        }
        catch (InterruptedException e) {
            fireErrorMessage("ERROR_INTERRUPTED",
                             2,e,ProcessingErrorSupport.IMAGE_INTERRUPTED);
            return false;  //Error has occurred -> return false
        }
        // An aborted grab fires error code 3, an interrupted one code 2.
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
            try {
                throw new InterruptedException();
            }
            catch (InterruptedException e) {
                fireErrorMessage("ERROR_FETCHING",
                                 3,e,ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
                return false;  //Error has occurred -> return false
            }
        }

        return true;  //No error has occurred
    } /* handlepixels */

    /**
     * The key selects a message from res. It is printed only when NOTIFY_USER is set, and it is
     * always sent to the error listeners with code and type.
     */
    private void fireErrorMessage(String key, int type, Exception e, int code){
        String msg = res.getString(key);
        if (NOTIFY_USER) {
            System.err.println(msg);
        }
        pes.fireProcessingErrorEvent(this,code,type,e,msg);
    } /* fireErrorMessage */

    /**
     * When a BlackAndWhiteFilter is serialized, its image source must also be
     * serialized.  The way this is done is to run a PixelGrabber on the
     * inputImage when the object needs to be serialized.
     *
     * @see #readObject(ObjectInputStream)
     */
    private void writeObject(ObjectOutputStream out) throws IOException{
        // The input image, not the result, is written as pixels. A width and height of zero mark
        // that there is no image, or none that could be loaded.
        if (inputImage == null || !loadPixels(inputImage))
            width = height = 0;

        out.defaultWriteObject();
    } /* writeObject */

    /**
     * When a BlackAndWhiteFilter is serialized, its image source must also be
     * serialized.  The way this is done is to run a PixelGrabber on the
     * inputImage when the object needs to be serialized.  When the object needs
     * to be deserialized, this image source must be used to create a result
     * Image object.
     *
     * @param in  input stream from which image source is to be read
     * @see #writeObject(ObjectOutputStream)
     */
    private void readObject(ObjectInputStream in)
        throws ClassNotFoundException, IOException {
        in.defaultReadObject();

        // The constructor does not run for a deserialized object, so the bundle is loaded again
        // here.
        res = ResourceBundle.getBundle
            ("com.ibm.imageprocessing.BlackAndWhiteFilterResources");

        /* if no image was saved then we don't have to do anything else */
        if (height == 0 && width == 0)
            return;

        // Rebuilds the input from the saved ARGB pixels, using width as the scan width.
        inputImage = dp.createImage( new MemoryImageSource(width,height,pixels,0,width));
        // Besides waiting for the load, handleImage sets width and height again from the rebuilt
        // image.
        handleImage(inputImage);
        result = dp.createImage( new FilteredImageSource(inputImage.getSource(), imageFilter));
        handleImage(result);
        // Makes this result the old value reported by the next "result" property change.
        oldResult = result;
    } /* readObject */

} /* BlackAndWhiteFilter */
