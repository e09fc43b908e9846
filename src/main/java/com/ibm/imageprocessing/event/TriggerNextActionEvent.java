package com.ibm.imageprocessing.event;

import java.util.EventObject;

/**
 * Sent by a bean after it has processed, so that the next bean of a chain can be evaluated.
 */
public class TriggerNextActionEvent extends EventObject {
	private final static boolean DEBUG = false;

	/**
	 * Construct a <code>TriggerNextActionEvent</code> object.
	 *
	 * @param source
	 *          the object that originated the event
	 */
	public TriggerNextActionEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so each event needs its
		// bean.
		super(source);
	}

}
