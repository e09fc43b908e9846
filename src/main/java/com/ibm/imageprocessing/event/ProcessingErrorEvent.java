package com.ibm.imageprocessing.event;

import java.util.EventObject;

/**
 * Carries an error raised while an image is loaded or its pixels are grabbed; code, exception and
 * message are stored as given and never change after construction.
 */
public class ProcessingErrorEvent extends EventObject {
	private final static boolean DEBUG = false;

	/**
	 * Not transient: serializing the event writes the exception and the message with it.
	 */
	private int messageCode;
	private Exception currentException;
	private String message;

	/**
	 * Construct a <code>ProcessingErrorEvent</code> object with given parameters.
	 *
	 * @param source
	 *          the object that originated the event
	 * @param msgCode
	 *          a code identifying the message
	 * @param ex
	 *          the exception which was raised and caught
	 * @param msg
	 *          a message corresponding to the message code and/or exception
	 */
	public ProcessingErrorEvent(Object source, int msgCode, Exception ex,
			String msg) {
		super(source);
		// msgCode is the type passed to fireProcessingErrorEvent, not the code that chose the
		// listener method. All values, nulls included, are kept as given.
		this.messageCode = msgCode;
		this.currentException = ex;
		this.message = msg;
	}

	/**
	 * Get the message code for this event.
	 *
	 * @return an integer indicating the message number
	 */
	public int getMessageCode() {
		return (this.messageCode);
	}

	/**
	 * Get the <code>Exception</code> that was caught.
	 *
	 * @return an exception identifying the error which occurred
	 */
	public Exception getCurrentException() {
		return (this.currentException);
	}

	/**
	 * Get the message for this event.
	 *
	 * @return the message for the event
	 */
	public String getMessage() {
		return (this.message);
	}

}
