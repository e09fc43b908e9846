package com.ibm.imageprocessing.event;

import java.util.EventObject;

/**
 * Sent by a bean before it processes, so that a connected bean can hand in its arguments.
 */
public class FetchArgumentsEvent extends EventObject {
	private final static boolean DEBUG = false;

	/**
	 * Construct a <code>FetchArgumentsEvent</code> object.
	 *
	 * @param source
	 *          the object that originated the event
	 */
	public FetchArgumentsEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so each event needs its
		// bean.
		super(source);
	}

}
