package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners are told when an unusable zoom factor is set.
 */
public interface ZoomErrorListener extends EventListener {
	/**
	 * Invalid zoom factor set.
	 * 
	 * @param event
	 *            the <code>ZoomErrorEvent</code> for this event.
	 */
	void invalidZoomFactorSet(ZoomErrorEvent event);
	
}
