/*
 * A bean that blurs an input image with a LowPass filter and reports the outcome to listeners.
 * setInputImage stores the image and, with autoAction on, calls evaluate. startProcessing then
 * waits for the input to load, builds the filtered image through a hidden Panel, waits for that
 * image so the filter runs, and collects the filter's output pixels. A result property change
 * fires only when those pixels differ from the previous run's; processing-over and image-processed
 * events follow. Load failures go out as processing-error events and end the run early. Custom
 * serialization saves the input's pixels and rebuilds both images when read back.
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
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

public class LowPassFilter extends ImageProcessing {
  private static final boolean DEBUG = false;
  /**
   * When true, each error message is also printed to standard error before the error event fires.
   */
  public boolean NOTIFY_USER = true;

  /**
   * Transient because an Image is not serializable; writeObject saves its pixels and readObject
   * rebuilds it from them.
   */
  private transient Image inputImage;

  private transient Image result;
  private LowPass imageFilter;

  /**
   * Holds the filter output after a run, but writeObject replaces it with the input image's pixels
   * so that readObject can rebuild the input.
   */
  private int [] pixels;
  /**
   * Set by handleImage from the last image it loaded; also serialized, with 0 by 0 meaning no
   * input image.
   */
  private int width, height;

  /**
   * Never displayed; it creates the images and observes their loading.
   */
  private Panel dp;
  private ProcessingSupport ps;
  private ProcessingErrorSupport pes;
  private ImageProcessedSupport ips;

  /**
   * Pixels of the previous run, against which compareImages checks new output to decide whether
   * result changed.
   */
  private int [] oldPixels;
  /**
   * The previous result, sent as the old value of the property change.
   */
  private transient Image oldResult;

  public LowPassFilter() {
    // The bundle supplies the messages looked up by key for null input and for loading errors.
    res = ResourceBundle.getBundle("com.ibm.imageprocessing.LowPassFilterResources");
    imageFilter = new LowPass();
    dp = new Panel();
    ps = new ProcessingSupport(this);
    pes = new ProcessingErrorSupport(this);
    ips = new ImageProcessedSupport(this);
  }

  public Image getResult() {
    return result;
  }

  public void setInputImage(Image inputImage) {
    // Null is refused only in debug mode; otherwise it is stored, and a later run yields a null
    // result.
    if (inputImage == null && getDebug() == true) {
      String message = res.getString("NULL_IMAGE");
      throw new IllegalArgumentException(message);
    }
    // While a run is in progress, a new image is ignored rather than queued.
    if (!processing) {
      this.inputImage = inputImage;
      if (getAutoAction() == true)
        evaluate();
    }
  }

  public ImageFilter getImageFilter() {
    return imageFilter;
  }

  public synchronized void addImageProcessedListener(ImageProcessedListener listener) {
    ips.addImageProcessedListener(listener);
  }

  public synchronized void removeImageProcessedListener(ImageProcessedListener listener) {
    ips.removeImageProcessedListener(listener);
  }

  public synchronized void addProcessingListener(ProcessingListener listener) {
    ps.addProcessingListener(listener);
  }

  public synchronized void removeProcessingListener(ProcessingListener listener) {
    ps.removeProcessingListener(listener);
  }

  public synchronized void addProcessingErrorListener(ProcessingErrorListener listener) {
    pes.addProcessingErrorListener(listener);
  }

  public synchronized void removeProcessingErrorListener(ProcessingErrorListener listener) {
    pes.removeProcessingErrorListener(listener);
  }

  protected void startProcessing() {
    boolean unchanged = false;

    // With no input, debug mode clears the processing flag and throws. Otherwise the run goes on
    // with null result and pixels, and it fires a change only if the previous run had pixels.
    if (inputImage == null) {
      if (getDebug() == true) {
        processing = false;
        String message = res.getString("NULL_IMAGE");
        throw new NullPointerException(message);
      }
      else
        ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
      result = null;
      pixels = null;
    } else {
      ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
      // A failed load returns right after its error event, so no processing-over or
      // image-processed event follows.
      if (!handleImage(inputImage))
        return;
      // Loading this image is what pushes the input through LowPass, so the filter output is
      // complete only once handleImage returns.
      result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
      if (result != null)
        if (!handleImage(result))
          return;
      // Takes the blurred pixels from the filter's buffer filled while result was being loaded.
      pixels = imageFilter.pixelsChanged;
    }
    // Example: two runs over the same image give equal arrays, so the second run fires no property
    // change but still fires both closing events.
    unchanged = compareImages(oldPixels, pixels);
    oldPixels = pixels;
    System.gc();
    if (!unchanged)
      pcs.firePropertyChange("result", oldResult, result);
    oldResult = result;
    ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
    ips.fireImageProcessedEvent(this, inputImage, result);
  }

  // Loads the given image and stores its pixel data in "pixels".
  // Used when the Bean is serialized, so the image can be rebuilt
  // after the Bean is deserialized.
  private boolean loadPixels(Image image) {
    if (handleImage(image) == false)
      return false;
    if (handlepixels(image, 0, 0, width, height) == false)
      return false;
    return true;
  }

  private boolean compareImages(int[] oldimage, int[] newimage) {
    // Two null arrays count as equal; null against non-null, or a length mismatch, counts as
    // changed.
    if (oldimage == null && newimage == null)
      return true;
    if (oldimage == null || newimage == null)
      return false;
    if (oldimage.length != newimage.length)
      return false;
    for (int i = 0; i < newimage.length; i++)
      if (oldimage[i] != newimage[i])
        return false;
    return true;
  }

  private boolean handleImage(Image image) {
 // first sleep for an arbitrary period of time to let the image prepare
     try {
      // A 1 ms sleep lets the image start preparing; an interruption here is kept for waitForID.
      Thread.sleep(1);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    // Waiting on ID 0 blocks until the image has finished loading, been aborted or hit an error.
    MediaTracker tracker = new MediaTracker(dp);
    tracker.addImage(image, 0);

    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {
      fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
      return false;
    }

    // A load error is reported through the same path as an interruption, with a new
    // InterruptedException carrying it.
    if (tracker.isErrorAny()) {
      try {
        throw new InterruptedException();
      } catch (InterruptedException e) {
        fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
        return false;
      }
    }

    // Dimensions are read after loading finishes, when they are known; these fields then size the
    // pixel grab and the serialized image.
    width = image.getWidth(dp);
    height = image.getHeight(dp);

    tracker.removeImage(image);
    tracker = null;
    return true;
  }

  private boolean handlepixels(Image image, int x, int y, int w, int h) {
    // Replaces pixels with a fresh array of w * h default-RGB ints, in rows of w.
    pixels = new int[w * h];
    PixelGrabber grabber;
    grabber = new PixelGrabber(image, x, y, w, h, pixels, 0, w);
    grabber.setColorModel(ColorModel.getRGBdefault());
    grabber.setHints(PixelGrabber.TOPDOWNLEFTRIGHT | PixelGrabber.SINGLEPASS);

    try {
      grabber.startGrabbing();
      grabber.grabPixels();
    } catch (InterruptedException e) {
      fireErrorMessage("ERROR_INTERRUPTED", 2, e, ProcessingErrorSupport.IMAGE_INTERRUPTED);
      return false;
    }
    // A grab can end without an exception and still be aborted, which only the ABORT bit reveals.
    if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
      try {
        throw new InterruptedException();
      } catch (InterruptedException e) {
        fireErrorMessage("ERROR_FETCHING", 3, e, ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
        return false;
      }
    }
    return true;
  }

  /**
   * The message is looked up by key, and the type number and event code are both passed on with
   * it.
   */
  private void fireErrorMessage(String key, int type, Exception except, int code) {
    String message = res.getString(key);
    if (NOTIFY_USER)
      System.err.println(message);
    pes.fireProcessingErrorEvent(this, code, type, except, message);
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    // With no input, or one that fails to load, 0 by 0 tells readObject there is nothing to
    // rebuild.
    if (inputImage == null || !loadPixels(inputImage))
      width = height = 0;
    oos.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    ois.defaultReadObject();
    // Constructors do not run on deserialization, so the bundle is loaded again here.
    res = ResourceBundle.getBundle("com.ibm.imageprocessing.LowPassFilterResources");
    // Rebuilds the input from the saved pixels and reruns the filter, so result exists again
    // without any event being fired.
    if (height != 0 || width != 0) {
      inputImage = dp.createImage(new MemoryImageSource(width, height, pixels, 0, width));
      handleImage(inputImage);
      result = dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
      handleImage(result);
      // Setting oldResult keeps the old value of the next change event in line with the restored
      // result.
      oldResult = result;
    }
  }

} // LowPassFilter
