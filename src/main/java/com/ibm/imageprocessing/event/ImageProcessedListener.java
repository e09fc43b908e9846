package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners are given the input image and the result each time a processing is over.
 */
public interface ImageProcessedListener extends EventListener {
	/**
	 * An image has been processed.
	 *
	 * @param event
	 *            the <code>ImageProcessedEvent</code> for this event.
	 */
	void imageProcessed(ImageProcessedEvent event);
}
