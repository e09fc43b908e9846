package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ProcessingErrorEvent;
import com.ibm.imageprocessing.event.ProcessingErrorListener;

import java.util.Vector;

/**
 * The ProcessingErrorSupport class is used by the filter beans to fire ProcessingErrorEvents.
 * @see com.ibm.imageprocessing.event.ProcessingErrorListener
 */

class ProcessingErrorSupport extends ListenerSupport {

   private static final boolean DEBUG = false;

   /**
    * Codes for fireProcessingErrorEvent. Any other code notifies no listener.
    */
   static final int IMAGE_NOT_LOADED = 1;
   static final int IMAGE_INTERRUPTED = 2;
   static final int IMAGE_FETCH_ABORTED = 3;

   ProcessingErrorSupport (Object newSource) {
      super (newSource);
   }

   void addProcessingErrorListener (ProcessingErrorListener newListener) {
      addListener (newListener);
   }

   void removeProcessingErrorListener (ProcessingErrorListener newListener) {
      removeListener (newListener);
   }

   /**
    * Notifies the registered listeners about a processing error.
    * @param newOrigin Indicates where the failure occured.
    * @param code Selects the listener method: IMAGE_NOT_LOADED, IMAGE_INTERRUPTED or
    * IMAGE_FETCH_ABORTED.
    * @param type The message code carried by the event.
    * @param exception Any Exception object that was trapped.
    * @param message The text describing the error.
    */
   void fireProcessingErrorEvent (Object newOrigin, int code, int type, Exception exception,
                                  String message) {
      // Iterates a copy, so listeners may unregister themselves while the error is fired.
      Vector targets = getListeners ();
      // type becomes the event's message code, while code only picks the listener method; the two
      // are independent.
      ProcessingErrorEvent e = new ProcessingErrorEvent (newOrigin, type, exception, message);
      for (int i = 0; i < targets.size(); i++) {
         ProcessingErrorListener l = (ProcessingErrorListener)targets.elementAt(i);
         // The switch sits inside the loop, so an unknown code still builds the event and walks
         // the list but calls nothing.
         switch (code) {
            case IMAGE_NOT_LOADED:
               l.imageNotLoaded (e);
               break;
            case IMAGE_INTERRUPTED:
               l.imageInterrupted (e);
               break;
            case IMAGE_FETCH_ABORTED:
               l.imageFetchAborted (e);
               break;
            default:
               break;
         }
      }
   }
}
