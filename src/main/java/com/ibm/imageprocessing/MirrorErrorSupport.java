package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.MirrorErrorEvent;
import com.ibm.imageprocessing.event.MirrorErrorListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The MirrorErrorSupport class provides methods for firing MirrorErrorEvents.
 */

class MirrorErrorSupport implements Serializable {

   private static final boolean DEBUG = false;

   // a ResourceBundle to hold all of the localized messages used in this class
   private transient ResourceBundle res;

   // the set of listener objects registered as MirrorErrorListeners
   private transient Vector listeners;

   private Object source;

   /**
    * Type code for fireMirrorErrorEvent. Any other type notifies no listener.
    */
   static final int AXIS_ERROR = 1;

   /**
    * A MirrorErrorSupport object stores and maintains a list of
    * MirrorErrorListeners that have registered by calling the addMirrorErrorListener
    * method.
    */
   private int MirrorErrorSupportSerializedDataVersion = 1;
   /**
    * Creates a MirrorErrorSupport object associated with a particular
    * source object.
    * @param newSource The object associated with this MirrorErrorSupport
    * object.
    */
   MirrorErrorSupport (Object newSource) {
      // The bundle is transient and is reloaded in readObject.
      res = ResourceBundle.getBundle ("com.ibm.imageprocessing.MirrorErrorSupportResources");
      source = newSource;
   }

   /**
    * Adds a listener to be notified about mirror errors.
    * @param newListener The MirrorErrorListener to be added to the list of
    * listeners to receive events about mirror errors.
    */
    synchronized void addMirrorErrorListener (MirrorErrorListener newListener) {
      String message;

      if (newListener == null) {
         message = res.getString("NULL_LISTENER");
         throw new IllegalArgumentException(message);
      }
      if (listeners == null) {
         listeners = new Vector();
      }
      // Duplicate registrations are ignored, so each listener gets each event only once.
      if (!listeners.contains(newListener)) {
         listeners.addElement(newListener);
      }
   }

   /**
    * Removes a listener that was notified about mirror errors.
    * @param newListener The MirrorErrorListener to be removed from the list of
    * listeners to receive events about mirror errors.
    */
    synchronized void removeMirrorErrorListener(MirrorErrorListener newListener) {
      String message;

      // Null is rejected even on remove, matching add.
      if (newListener == null) {
         message = res.getString("NULL_LISTENER");
         throw new IllegalArgumentException (message);
      }
      if (listeners == null) {
         return;
      }
      listeners.removeElement (newListener);
   }

   /**
    * Notifies the registered listeners about a mirror error, such as an invalid axis.
    * @param newOrigin Indicates where the failure occured.
    * @param type Used to indicate which type of error ocurred.
    * @param id The unique identifier of the error.
    * @param exception Any Exception object that was trapped.
    * @param message The text describing the error.
    */
   void fireMirrorErrorEvent (Object newOrigin, int type, int id, Exception exception, String message) {
      Vector targets = null;
      synchronized (this) {
         if (listeners == null) {
            return;
         }
         // Copied under the lock so listeners can add or remove themselves during dispatch without
         // affecting this loop.
         targets = (Vector) listeners.clone ();
      }

      MirrorErrorEvent e = new MirrorErrorEvent (newOrigin, id, exception, message);
      for (int i = 0; i < targets.size(); i++) {
         MirrorErrorListener l = (MirrorErrorListener)targets.elementAt(i);
         switch (type) {
            case AXIS_ERROR:
               l.invalidAxisSet (e);
               break;
           default:
               break;
         }
      }
   }

   /**
    * The writeObject method will write this object and its serializable
    * listeners to an object output stream so that it can later be reloaded.
    * @param out The stream to write to.
    *
    */
   private void writeObject (ObjectOutputStream out) throws IOException {
      out.defaultWriteObject ();

      Vector v = null;
      synchronized (this) {
         if (listeners != null) {
            v = (Vector) listeners.clone ();
         }
      }
      if (v != null) {
         for (int i = 0; i < v.size(); i++) {
            MirrorErrorListener l = (MirrorErrorListener) v.elementAt (i);
            // Non-serializable listeners are silently dropped from the stream.
            if (l instanceof Serializable) {
               out.writeObject (l);
            }
         }
      }
      // Null ends the listener sequence that readObject loops over.
      out.writeObject (null);
   }

   /**
    * The readObject method will read this object and its listeners from an
    * object input stream.
    * @param in The stream to read from.
    */
   private void readObject (ObjectInputStream in) throws ClassNotFoundException, IOException {
      in.defaultReadObject ();

      res = ResourceBundle.getBundle ("com.ibm.imageprocessing.MirrorErrorSupportResources");
      Object o;
      while ((o = in.readObject()) != null) {
         // Rebuilds the transient listener list through the normal add path, which removes
         // duplicates again.
         addMirrorErrorListener((MirrorErrorListener)o);
      }
   }
}
