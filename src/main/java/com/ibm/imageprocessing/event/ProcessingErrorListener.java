package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners are told when the input image or the result cannot be processed; the method called
 * identifies the kind of error.
 */
public interface ProcessingErrorListener extends EventListener {
	/**
	 * The image could not be loaded.
	 *
	 * @param event
	 *            the <code>ProcessingErrorEvent</code> for this event.
	 */
	void imageNotLoaded(ProcessingErrorEvent event);

	/**
	 * Grabbing the pixels of the image was interrupted.
	 *
	 * @param event
	 *            the <code>ProcessingErrorEvent</code> for this event.
	 */
	void imageInterrupted(ProcessingErrorEvent event);

	/**
	 * Grabbing the pixels of the image was aborted.
	 *
	 * @param event
	 *            the <code>ProcessingErrorEvent</code> for this event.
	 */
	void imageFetchAborted(ProcessingErrorEvent event);
}
