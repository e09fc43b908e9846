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
 * Bean that removes a color from an image with a DeColorization filter. Processing runs through
 * evaluate() from the base class, which calls startProcessing().
 */
public class DeColorizationFilter extends ImageProcessing {
	
	//Debug switch
	//Change DEBUG to true to activate debugging
	//and recompile
	private static final boolean DEBUG = false;

	//Change the NOTIFY_USER value to false to surpress
	//error messages dumped to the standard error stream
	public boolean NOTIFY_USER=true;

	/**
	 * Replaced, not changed, on every color change; getImageFilter() may return a different object
	 * after setColor.
	 */
	private DeColorization imageFilter;
	/**
	 * Pixels of the last result, or of the input image right after writeObject; serialized so
	 * readObject can rebuild the input image.
	 */
	private int [] pixels;
	private Panel dp;
	private ProcessingSupport ps;
	private ProcessingErrorSupport pes;
	private ImageProcessedSupport ips;
	private int width,height;
	private transient Image inputImage;
	/**
	 * Pixels of the previous result, kept to decide whether a "result" property change must be
	 * fired.
	 */
	private int [] oldPixels;
	private Color color=Color.red;

	private transient Image result;
	private transient Image oldResult;

	/** 
	 * Creates a new DeColorizationFilter object initialized with a null image. 
	 * The default processing color is red
	 */
	public DeColorizationFilter() {
		// A ResourceBundle is not serializable, so readObject loads it again.
		res=ResourceBundle.getBundle("com.ibm.imageprocessing.DeColorizationFilterResources");
		imageFilter=new DeColorization(color);
		dp=new Panel();
		ps=new ProcessingSupport(this);
		pes=new ProcessingErrorSupport(this);
		ips=new ImageProcessedSupport(this);
	}
	
	/**********************************************************

	             INPUT/OUTPUT METHODS

	***********************************************************/
	/** 
	 * getResult() returns the processed image.
	 * This method is bound and emits property changes.
	 * 
	 * @return 		result   	the processed image or null if 
	 * 							if the image is not yet filtered.
	 */
	public Image getResult() {
		return result;
	}

	/** 
	 * setInputImage(Image inputImage) sets the input image.
	 * Changing the input image is a non-bound event. 
	 * The image is filtered only if the AutoAction property is true.
	 *
	 * If the input image is changed while the processing
	 * was already started, it is simply ignored.
	 *
	 * If Debug is turned on a null image is considered
	 * to be a misuse and causes an IllegalArgumentException. 
	 * @param 		newValue   					the image to filter
	 * @exception 	IllegalArgumentException 	if the image is not suited 
	 * 											for filtering. Only when debug is turned on.
	 */
	public void setInputImage(Image newValue) {
		// A null image is rejected only in debug mode; otherwise it is stored and startProcessing
		// yields a null result.
		if((newValue==null)&& getDebug()){
			String exceptionInfo=res.getString("NULL_IMAGE");
			throw new IllegalArgumentException(exceptionInfo);
		}
		// While processing, the new image is dropped silently, not queued.
		if(!processing){
			inputImage=newValue;
			if(getAutoAction()) evaluate();
		}
	}

	/** 
	 * getImageFilter() returns the filter used to 
	 * perform the DeColorization
	 * 
	 * @return 		the ImageFilter   	the filter used
	 */
	public ImageFilter getImageFilter() {
		return imageFilter;
	}

	/*********************************************************

	               PROPERTY ACCESS METHODS

	**********************************************************/  

	/** 
	 * setColor(Color newColor) sets the color for the filter.
	 * Changing the color is a bound event. It causes the 
	 * DeColorizationFilter to refilter the image if AutoAction 
	 * is true and it is not design time.
	 *
	 * Changing the color while the processing has already 
	 * started is ignored.
	 * 
	 * A null color is considered to be a misuse and causes 
	 * an IllegalArgumentException. 
	 * @param 		newValue   					the color to filter
	 * @exception 	IllegalArgumentException 	if the color is null.
	 */
	public void setColor(Color newValue) {
		if(newValue==null){
			String exceptionInfo=res.getString("NULL_COLOR");
			throw new IllegalArgumentException(exceptionInfo);
		}
		if(!processing){
			// The filter is rebuilt before the event so listeners reacting to "color" already see
			// the new filter.
			imageFilter =new DeColorization(newValue);
			Color oldValue=color;
			color=newValue;
			/*Fire a property change event*/
			pcs.firePropertyChange("color",oldValue,newValue);
			// At design time the color is stored but no filtering runs.
			if(getAutoAction() && !Beans.isDesignTime()) 
				evaluate();
		}
	}

	/** 
	 * getColor() returns the color used by the filter
	 * to perform the DeColorization
	 * 
	 * @return 		the Color   	the color used for the DeColorization
	 */
	public Color getColor () {
		return color;
	}

	/**********************************************************

	                EVENT HANLER METHODS

	***********************************************************/	  
	/** 
	 * Adds the specified ImageProcessedListener to the list 
	 * of listeners.
	 * The registered ImageProcessedListeners are notified 
	 * whenever a processing process is finished. The event 
	 * is notified even if the filtered image is the same 
	 * as the previous result.
	 * 
	 * @param		target	the target listener
	 */
	public synchronized void addImageProcessedListener(ImageProcessedListener target) {
		ips.addImageProcessedListener(target);
	}

	/** 
	 * Removes the specified ImageProcessedListener from the list 
	 * of listeners. 
	 *
	 * @param		target	the listener to remove
	 */
	public synchronized void removeImageProcessedListener(ImageProcessedListener target) {
		ips.removeImageProcessedListener(target);
	}

	/** 
	 * Adds the specified ProcessingListener to the list 
	 * of listeners. 
	 * The registered ProcessingListeners are notified when 
	 * a processing process has been started and when the 
	 * processing is finished. 
	 * 
	 * @param		target  the target listener
	 */
	public synchronized void addProcessingListener(ProcessingListener target) {
		ps.addProcessingListener(target);
	}

	/**
	 * Removes the specified ProcessingListener from the list 
	 * of listeners.
	 * 
	 * @param		target	the listener to remove
   	 */
	public synchronized void removeProcessingListener(ProcessingListener target) {
		ps.removeProcessingListener(target);
	}

	/** 
	 * Adds the specified ProcessingErrorListener to the list 
	 * of listeners.
	 * The registered ProcessingErrorListeners are notified 
	 * whenever an exeptional condition occurs while processing. 
	 * 
	 * @param		target	the target listener
	 */
	public synchronized void addProcessingErrorListener(ProcessingErrorListener target) {
		pes.addProcessingErrorListener(target);
	}

	/** 
	 * Removes the specified ProcessingErrorListener from the list 
	 * of listeners.
	 *   
	* @param		target	the listener to remove
	*/
	public synchronized void removeProcessingErrorListener(ProcessingErrorListener target) {
		pes.removeProcessingErrorListener(target);
	}

	/**********************************************************

	                 PROCESSING METHOD

	***********************************************************/
	/**
	 * Starts the processing.
	 * A property change for the result is fired only if the
	 * filtered pixels differ from the previous ones.
	 */
	protected void startProcessing(){
		
		// Null input in debug mode clears the processing flag before throwing, so later calls are
		// not ignored.
		if(inputImage==null){
			if(getDebug()){
				processing=false;
				String exceptionInfo=res.getString("NULL_IMAGE");
				throw new java.lang.NullPointerException(exceptionInfo);
			}
			else{
				ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
				result=null;
				pixels=null;
			}
		}
		else{
			ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_STARTED);
			// On a load failure it returns after "processing started" with no "processing over"
			// event; the error listeners are told instead.
			if(!handleImage(inputImage)) return;
			result=dp.createImage(new FilteredImageSource(inputImage.getSource(), imageFilter));
			// If loading the result fails, the old result stays in oldResult and oldPixels, and no
			// events follow.
			if( (result!=null) && (!loadPixels(result)) ){
				return;
			}
		}

		// Two null arrays count as equal, so repeated null inputs fire no "result" change.
		boolean imagesEqual=compareImages(oldPixels, pixels);
		oldPixels=pixels;

		System.gc();
		if(!imagesEqual){
			// Fired only when the pixels changed, but ImageProcessed below is always fired.
			pcs.firePropertyChange("result",oldResult,result);
		}
		oldResult=result;
		ps.fireProcessingEvent(this, ProcessingSupport.PROCESSING_OVER);
		ips.fireImageProcessedEvent(this, inputImage, result);
	}

	/**********************************************************

	                HELPER METHODS

	***********************************************************/
	private boolean loadPixels(Image imageSource){
		//first add the image polling
		if( !handleImage(imageSource) )
			return false;

		//fetch the pixels
		else if( !handlepixels(imageSource, 0, 0, width, height) )
			return false;

		//everything went fine!
		return true;
	}

	private boolean compareImages(int oldPixel [], int newPixel []){
		if((oldPixel==null)&&(newPixel==null)) return true;

		if((oldPixel==null)||(newPixel==null)) return false;
		if(oldPixel.length!=newPixel.length) return false;

		for(int i=0;i<newPixel.length;i++){
			if(oldPixel[i]!=newPixel[i]) return false;
		}
		return true;
	}

        //waits until the image is loaded and stores its size
        private boolean handleImage(Image imageSource){
                try {
                         Thread.sleep(1); //give system time to breath!
                } catch (InterruptedException e){Thread.currentThread().interrupt();};

		MediaTracker imageTracker=new MediaTracker(dp);
		imageTracker.addImage(imageSource,0);
		try{
			imageTracker.waitForID(0);
			// A load error is turned into an InterruptedException so it shares the error path
			// below.
			if (imageTracker.isErrorAny()) throw new InterruptedException();
		}
		catch(InterruptedException e){
			fireErrorMessage("ERROR_LOADING", 1, e, ProcessingErrorSupport.IMAGE_NOT_LOADED);
			return false; /*the image was not polled*/
		}
		// Width and height are overwritten on every call, including for the result image, and
		// later feed handlepixels and serialization.
		width=imageSource.getWidth(dp);
		height=imageSource.getHeight(dp);
		imageTracker.removeImage(imageSource);
		return true;
	}

	private boolean handlepixels(Image imageSource, int startX, int startY, int width, int height){
		// Replaces pixels with a fresh width*height array, e.g. 4x3 gives 12 ints in row order
		// with scan width 4.
		pixels=new int[width*height];
		PixelGrabber pixelGrabber;
		pixelGrabber=new PixelGrabber(imageSource, startX, startY, width, height, pixels, 0, width);
		// Tell the PixelGrabber to deliver the pixels
		// in the default RGBA color model.
		pixelGrabber.setColorModel(ColorModel.getRGBdefault());
		pixelGrabber.setHints(ImageConsumer.TOPDOWNLEFTRIGHT|
		    			      ImageConsumer.SINGLEPASS);

		try{
			pixelGrabber.startGrabbing();
			pixelGrabber.grabPixels();
		}
		catch(InterruptedException ee){	
			fireErrorMessage("ERROR_INTERRUPTED", 2, ee, ProcessingErrorSupport.IMAGE_INTERRUPTED);
			return false;
		}

		// An aborted grab is reported as an InterruptedException so listeners get the same
		// exception type.
		if ((pixelGrabber.getStatus() & ImageObserver.ABORT) != 0) {
			try{
				throw	new InterruptedException();
			}
			catch(InterruptedException e){
				fireErrorMessage("ERROR_FETCHING", 3, e,
					ProcessingErrorSupport.IMAGE_FETCH_ABORTED);
				return false;
			}
		}
		return true;

	}
  
	/**
	 * The error type and code passed in are always the same numbers here: 1 loading, 2
	 * interrupted, 3 aborted.
	 */
	private void fireErrorMessage(String errorKey, int errorType, Exception exception, int code){
		String message;
		message=res.getString(errorKey);
		if(NOTIFY_USER) System.err.println(message);
		pes.fireProcessingErrorEvent(this, code, errorType, exception, message);
	}

	/**********************************************************

	          		SERIALIZATION RELATED

	***********************************************************/
	private void writeObject(ObjectOutputStream out) throws IOException {
		//- transform the image in a pixel[] array
		if(inputImage==null || !loadPixels(inputImage)) {
			// Zero size tells readObject there is no image to rebuild, also when it failed to load.
			width=0;
			height=0;
		}
		
		out.defaultWriteObject();
	}

        private void readObject(ObjectInputStream in) 
                        throws ClassNotFoundException,IOException{
                in.defaultReadObject();

		//load the resources (the bundle does not serialise)
		res=ResourceBundle.getBundle("com.ibm.imageprocessing.DeColorizationFilterResources");  
		
		//regenerate the input image
		if((height!=0)||(width!=0)){
			// Rebuilds the input from the saved pixels with scan width equal to width.
			inputImage=dp.createImage( new 
				MemoryImageSource(
					width,height,pixels,0,width
					)
			);
			handleImage(inputImage);

			//generate the result;
			result=dp.createImage( new FilteredImageSource(inputImage.getSource(),imageFilter) );
			// Waits for the filtered result so it is ready for getResult; oldResult is set to
			// match so the next run compares against it.
			handleImage(result);
			oldResult=result;
		}
	}

}
