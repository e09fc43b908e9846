/*
 * Keeps the ZoomErrorListener objects registered for one event source and sends each of them a
 * ZoomErrorEvent; ZoomFilter.setZoomFactor fires ZOOMFACTOR_ERROR through it when it is given a
 * factor of zero or less. The listener Vector is shared state: adding and removing lock on this
 * object, and firing copies the Vector under the same lock and then calls the listeners outside
 * it. When the object is serialized, the serializable listeners are written one by one and then a
 * null; readObject reads them back until it reaches that null.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ZoomErrorEvent;
import com.ibm.imageprocessing.event.ZoomErrorListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

/** This class is used by the ZoomFilter class to throw implicit 
* ZoomErrorEvent events.
* @see com.ibm.imageprocessing.ZoomFilter
* @see com.ibm.imageprocessing.event.ZoomErrorEvent
* @see com.ibm.imageprocessing.event.ZoomErrorListener
*/
class ZoomErrorSupport implements Serializable {

   /**
   * It's the Invalid Zoom Factor event
   */
   final static int ZOOMFACTOR_ERROR = 1;
   private final static boolean DEBUG = false;
   /**
    * Not serialized, so readObject loads the bundle again; without that, adding or removing a null
    * listener after deserialization would fail on a null res.
    */
   private transient ResourceBundle res;
   /**
    * Stays null until the first add; remove, fire and writeObject treat null as having no
    * listeners.
    */
   private transient Vector listeners;
   /**
   * The event source
   */
   private Object source;
   /**
   * The object serialized data version
   */
   private int  ZoomErrorSupportSerializedDataVersion = 1;

   ZoomErrorSupport(Object obj){
       res = ResourceBundle.getBundle("com.ibm.imageprocessing.ZoomErrorSupportResources");

       source = obj;
   }

   synchronized void addZoomErrorListener(ZoomErrorListener lis){
       if(lis == null){
          String exString = res.getString("NULL_LISTENER");
          throw new IllegalArgumentException(exString);
       }

       if( listeners == null )
           listeners = new Vector();

       // Duplicates are skipped, so a listener added twice is still called once per event.
       if (listeners.contains(lis)) return;

       listeners.addElement(lis);
   }

   synchronized void removeZoomErrorListener(ZoomErrorListener lis){
       if(lis == null){
          String exString = res.getString("NULL_LISTENER");
          throw new IllegalArgumentException(exString);
       }

       if( listeners == null ) return;

       listeners.removeElement(lis);
   }

   void fireZoomErrorEvent(Object theSource, int type,
               int error_code, Exception exc, String exString ){
      Vector targets = null;
      synchronized( this ){
          if( listeners == null ){ return; }
          // The clone lets listeners add or remove listeners during delivery without changing this
          // round's targets.
          targets = (Vector) listeners.clone() ;
      }
      ZoomErrorEvent evt = new ZoomErrorEvent(theSource,
         error_code, exc, exString);

      for( int i = 0; i < targets.size(); i++ ) {
       ZoomErrorListener target = (ZoomErrorListener) targets.elementAt(i);
       switch(type){
         case ZOOMFACTOR_ERROR:
            target.invalidZoomFactorSet(evt);
            break;
         // Any type other than ZOOMFACTOR_ERROR builds the event but calls no listener.
         default: break;
       }

      }

   }

    private void writeObject(ObjectOutputStream s) throws IOException {

    s.defaultWriteObject();

    // Save the listeners, if the listeners are serializable.

    Vector v = null;
    synchronized(this) {
        if( listeners != null ) {
            v = (Vector) listeners.clone();
        }
    }
    if( v != null ) {
        for(int i = 0; i < v.size(); i++) {
            ZoomErrorListener li = (ZoomErrorListener) v.elementAt(i);
            // Listeners that are not Serializable are left out, so they are lost after
            // deserialization.
            if (li instanceof Serializable) {
                s.writeObject(li);
            }
        }
    }
    // The null marks the end of the listener sequence; readObject loops until it reads it.
    s.writeObject(null);
    }

    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
    s.defaultReadObject();
    res = ResourceBundle.getBundle("com.ibm.imageprocessing.ZoomErrorSupportResources");

    Object o = null;

    while( null != (o = s.readObject()) ) {
        // Adding through the normal method creates the Vector and drops duplicates again.
        addZoomErrorListener((ZoomErrorListener) o);
    }

    }

}
