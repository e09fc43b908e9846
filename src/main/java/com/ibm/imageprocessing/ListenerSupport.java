package com.ibm.imageprocessing;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Vector;

/**
 * A list of listeners of one kind, kept for a bean by ImageProcessing and by the support classes
 * that fire its processing events. The serializable listeners are written with the list and added
 * back when it is read.
 */

class ListenerSupport implements Serializable {

   private static final boolean DEBUG = false;

   // the set of registered listener objects
   private transient Vector listeners;

   // the bean whose listeners these are
   private Object source;

   private int ListenerSupportSerializedDataVersion = 1;

   ListenerSupport (Object newSource) {
      source = newSource;
   }

   /**
    * Adds a listener; a listener that is already present is not added twice.
    */
   synchronized void addListener (EventListener newListener) {
      // listeners is null until the first add, and again after deserialization until readObject
      // adds one; hence the null checks.
      if (listeners == null) {
         listeners = new Vector();
      }
      // contains compares with equals, so a listener equal to a registered one is not added
      // either.
      if (!listeners.contains(newListener)) {
         listeners.addElement(newListener);
      }
   }

   synchronized void removeListener (EventListener newListener) {
      if (listeners == null) {
         return;
      }
      listeners.removeElement (newListener);
   }

   /**
    * Returns a copy of the listeners, so that a listener can add or remove itself while an event
    * is fired to the others.
    */
   synchronized Vector getListeners () {
      if (listeners == null) {
         return new Vector();
      }
      return (Vector) listeners.clone ();
   }

   private void writeObject (ObjectOutputStream out) throws IOException {
      // Writes source, so the bean must be serializable or writing fails with
      // NotSerializableException.
      out.defaultWriteObject ();

      Vector v = getListeners ();
      for (int i = 0; i < v.size(); i++) {
         // Non-serializable listeners are dropped from the stream.
         if (v.elementAt (i) instanceof Serializable) {
            out.writeObject (v.elementAt (i));
         }
      }
      // Null ends the listener sequence that readObject loops over.
      out.writeObject (null);
   }

   private void readObject (ObjectInputStream in) throws ClassNotFoundException, IOException {
      in.defaultReadObject ();

      Object o;
      // Reads until the null written last; addListener rebuilds the list and drops duplicates.
      while ((o = in.readObject()) != null) {
         addListener((EventListener)o);
      }
   }
}
