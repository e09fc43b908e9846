package com.ibm.imageprocessing.event;

import java.awt.Image;
import java.util.EventObject;

/**
 * Carries the input image of a finished processing and its result; the result is null when there
 * was no input image.
 */
public class ImageProcessedEvent extends EventObject {
	private final static boolean DEBUG = false;

	/**
	 * Transient: the images are not written when the event is serialized, so a deserialized event
	 * returns null from both getters.
	 */
	private transient Image inputImage;
	private transient Image result;

	/**
	 * Construct an <code>ImageProcessedEvent</code> object with given parameters.
	 *
	 * @param source
	 *          the object that originated the event
	 * @param input
	 *          the image that was processed
	 * @param result
	 *          the processed image
	 */
	public ImageProcessedEvent(Object source, Image input, Image result) {
		super(source);
		this.inputImage = input;
		this.result = result;
	}

	/**
	 * Get the image that was processed.
	 *
	 * @return the input image
	 */
	public Image getInputImage() {
		return (this.inputImage);
	}

	/**
	 * Get the processed image.
	 *
	 * @return the result
	 */
	public Image getResult() {
		return (this.result);
	}

}
