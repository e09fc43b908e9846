package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners are told when a bean starts and when it finishes processing.
 */
public interface ProcessingListener extends EventListener {
	/**
	 * Processing has started.
	 *
	 * @param event
	 *            the <code>ProcessingEvent</code> for this event.
	 */
	void processingStarted(ProcessingEvent event);

	/**
	 * Processing is over.
	 *
	 * @param event
	 *            the <code>ProcessingEvent</code> for this event.
	 */
	void processingOver(ProcessingEvent event);
}
