package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ProcessingEvent;
import com.ibm.imageprocessing.event.ProcessingListener;

import java.util.Vector;

/**
 * The ProcessingSupport class is used by the filter beans to fire ProcessingEvents.
 * @see com.ibm.imageprocessing.event.ProcessingListener
 */

class ProcessingSupport extends ListenerSupport {

   private static final boolean DEBUG = false;

   /**
    * Type codes for fireProcessingEvent. Any other type notifies no listener.
    */
   static final int PROCESSING_STARTED = 1;
   static final int PROCESSING_OVER = 2;

   ProcessingSupport (Object newSource) {
      super (newSource);
   }

   void addProcessingListener (ProcessingListener newListener) {
      addListener (newListener);
   }

   void removeProcessingListener (ProcessingListener newListener) {
      removeListener (newListener);
   }

   /**
    * Notifies the registered listeners that processing started or is over.
    * @param newOrigin The bean that processes.
    * @param type PROCESSING_STARTED or PROCESSING_OVER.
    */
   void fireProcessingEvent (Object newOrigin, int type) {
      Vector targets = getListeners ();
      // The event carries only the origin; the method called tells which phase it reports.
      ProcessingEvent e = new ProcessingEvent (newOrigin);
      for (int i = 0; i < targets.size(); i++) {
         ProcessingListener l = (ProcessingListener)targets.elementAt(i);
         // Any type other than PROCESSING_STARTED or PROCESSING_OVER walks the list without
         // calling anything.
         switch (type) {
            case PROCESSING_STARTED:
               l.processingStarted (e);
               break;
            case PROCESSING_OVER:
               l.processingOver (e);
               break;
            default:
               break;
         }
      }
   }
}
