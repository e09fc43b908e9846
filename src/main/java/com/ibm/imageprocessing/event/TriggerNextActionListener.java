package com.ibm.imageprocessing.event;

import java.util.EventListener;

/**
 * Listeners are told when a bean has finished an evaluation, so that they can start the next one.
 */
public interface TriggerNextActionListener extends EventListener {
	/**
	 * The bean has finished its evaluation.
	 *
	 * @param event
	 *            the <code>TriggerNextActionEvent</code> for this event.
	 */
	void triggerNextActionCalled(TriggerNextActionEvent event);
}
