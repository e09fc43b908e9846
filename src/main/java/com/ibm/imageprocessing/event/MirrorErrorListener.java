/*
 * Declares a single-callback listener that receives MirrorErrorEvent error notifications.
 */
package com.ibm.imageprocessing.event;

import java.util.EventListener;

public interface MirrorErrorListener extends EventListener {
	
	/**
	 * The event carries a message code, the caught exception and a message.
	 */
	void invalidAxisSet(MirrorErrorEvent event);
}
