package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ImageProcessedEvent;
import com.ibm.imageprocessing.event.ImageProcessedListener;

import java.awt.Image;
import java.util.Vector;

/**
 * The ImageProcessedSupport class is used by the filter beans to hand each processed image to
 * their ImageProcessedListeners.
 * @see com.ibm.imageprocessing.event.ImageProcessedListener
 */

class ImageProcessedSupport extends ListenerSupport {

   private static final boolean DEBUG = false;

   ImageProcessedSupport (Object newSource) {
      super (newSource);
   }

   void addImageProcessedListener (ImageProcessedListener newListener) {
      addListener (newListener);
   }

   void removeImageProcessedListener (ImageProcessedListener newListener) {
      removeListener (newListener);
   }

   /**
    * Hands the input image and its result to the registered listeners.
    * @param newOrigin The bean that processed the image.
    * @param inputImage The image that was processed.
    * @param result The processed image.
    */
   void fireImageProcessedEvent (Object newOrigin, Image inputImage, Image result) {
      // Works on the copy from getListeners, so a listener may add or remove listeners while it is
      // notified; the change applies from the next event.
      Vector targets = getListeners ();
      // One event object is shared by every listener.
      ImageProcessedEvent e = new ImageProcessedEvent (newOrigin, inputImage, result);
      for (int i = 0; i < targets.size(); i++) {
         ((ImageProcessedListener)targets.elementAt(i)).imageProcessed (e);
      }
   }
}
