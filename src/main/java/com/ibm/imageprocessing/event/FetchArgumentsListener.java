package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners are asked for the arguments of a bean, such as its input image, before it processes.
 */
public interface FetchArgumentsListener extends EventListener {
	/**
	 * The bean is about to process.
	 *
	 * @param event
	 *            the <code>FetchArgumentsEvent</code> for this event.
	 */
	void fetchArgumentsCalled(FetchArgumentsEvent event);
}
