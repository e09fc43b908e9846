package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners receive color list errors; each method gets the same event type, and the method called
 * identifies the kind of error.
 */
public interface ColorListErrorListener extends EventListener {
	/**
	 * <p>Triggered when a color that does not exist in the color list
	 * is requested.</p> 
	 * 
	 * <p>The event informs the listener of the error.</p>
	 * 
	 * @param event
	 *            the <code>ColorListErrorEvent</code> for this event.
	 */
	void colorDoesNotExist(ColorListErrorEvent event);

	/**
	 * <p>Triggered when an illegal position is set in the color list.</p>
	 * 
	 * <p>The event informs the listener of the error.</p>
	 * 
	 * @param event
	 *            the <code>ColorListErrorEvent</code> for this event.
	 */
	void illegalPositionSet(ColorListErrorEvent event);
}
