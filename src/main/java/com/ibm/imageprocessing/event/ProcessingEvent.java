package com.ibm.imageprocessing.event;

import java.util.EventObject;

/**
 * Tells that a bean started or finished processing its input image; the method called says which.
 */
public class ProcessingEvent extends EventObject {
	private final static boolean DEBUG = false;

	/**
	 * Construct a <code>ProcessingEvent</code> object.
	 *
	 * @param source
	 *          the object that originated the event
	 */
	public ProcessingEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so each event needs its
		// bean.
		super(source);
	}

}
