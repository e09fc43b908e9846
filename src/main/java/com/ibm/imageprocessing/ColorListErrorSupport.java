package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ColorListErrorEvent;
import com.ibm.imageprocessing.event.ColorListErrorListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The ColorListErrorSupport class is used to provide support for Color List
 * errors.  ColorListErrorSupport also handles Serialization of
 * ColorListErrorListeners to and from objects.
 */

class ColorListErrorSupport
    implements Serializable {

    /* Constant Error Codes */
    final static int NONEXISTENT_COLOR_ERROR = 1;
    /**
     * These codes pick the listener method in fireColorListErrorEvent. Any other code notifies
     * nobody.
     */
    final static int ILLEGAL_POSITION_ERROR = 2;

    /* Instance Variables */
    private transient Vector listeners;
    private transient ResourceBundle res;
    private Object source;

    private final static boolean DEBUG = false;

/**
 * Creates a new ColorListErrorSupport object with the specified source.
 * @param source  Object
 */
    ColorListErrorSupport(Object source) {

        this.source = source;
        res =
            ResourceBundle.getBundle
            ("com.ibm.imageprocessing.ColorListErrorSupportResources");

    }

    /**
     * Adds an ColorListErrorListener to the listener list.
     *
     * @param l Listener to be added
     */
    synchronized void addColorListErrorListener(ColorListErrorListener l) {

        if ( l == null) {
            String msg = res.getString("NULL_LISTENER");
            throw new IllegalArgumentException( msg );
        }

        // Created lazily. Null means that no listener was ever added.
        if (listeners == null) {
            listeners = new Vector();
        }

        // Adding a listener that is already present has no effect.
        if ( !listeners.contains(l) ) {
            listeners.addElement(l);
        }

    } /* addColorListErrorListener */

    /**
     * Removes an ColorListErrorListener from the listener list
     *
     * @param l Listener to be removed
     */
    synchronized void removeColorListErrorListener(ColorListErrorListener l) {

        if (l == null) {
            String msg = res.getString("NULL_LISTENER");
            throw new IllegalArgumentException( msg );
        }

        // Removing before any add is a no-op.
        if (listeners == null) {
            return;
        }

        listeners.removeElement(l);

    } /* removeColorListErrorListener */

    /**
     * Send ColorListErrorEvent to the ColorListErrorListener for errors that
     * occur as result of working with ColorList.
     *
     * @param source  Object source of this object
     * @param errorCode int errorCode selecting the listener method to call
     * @param id int id of the event
     * @param e Exception e to be fired (if any)
     * @param msg String msg describing error code (used directly, not retrieved from the resources)
     */
    void fireColorListErrorEvent(Object source, int errorCode, int id, Exception e,
                                 String msg) {
        Vector l;
        // Copying under the lock lets listeners add or remove themselves during dispatch without
        // affecting this round, and the callbacks run outside the lock.
        synchronized(this) {
            if (listeners == null) return;
            l = (Vector) listeners.clone();
        }

        // One event object is shared by all listeners.
        ColorListErrorEvent event = new ColorListErrorEvent(source,id,e,msg);
        for(int i=0; i < l.size(); i++) {
            ColorListErrorListener listener = (ColorListErrorListener) l.elementAt(i);
            switch(errorCode) {
            case NONEXISTENT_COLOR_ERROR:
                listener.colorDoesNotExist(event);
                break;
            case ILLEGAL_POSITION_ERROR:
                listener.illegalPositionSet(event);
                break;
            }
        }
    } /* fireColorListErrorEvent */

    /*
      Set this value to the next higher integer if this class is ever
      changed such that older serialized forms could not be properly
      read using the newer format.
    */
    private int ColorListErrorSupportSerializedDataVersion = 1;

    /**
     * Writes this ColorListErrorSupport object and its serializable
     * listeners to the stream.
     *
     * @param out The stream to write to.
     */
    private void writeObject(ObjectOutputStream out) throws IOException{

        Vector l = null;

        // Write order is default fields, then each serializable listener, then a null terminator.
        // readObject must read in the same order.
        out.defaultWriteObject();

        /* Save Listeners */
        synchronized(this) {
            if (listeners != null) {
                l = (Vector) listeners.clone();
            }
        }

        if ( l != null ) {
            for(int i=0; i < l.size(); i++) {
                ColorListErrorListener listener = (ColorListErrorListener) l.elementAt(i);
                // Listeners that are not serializable are dropped from the stream without notice.
                if (listener instanceof Serializable) {
                    out.writeObject(listener);
                }
            }
        }

        /* null value 'ends' list of ColorListErrorListeners */
        out.writeObject(null);
    } /* writeObject */

    /**
     * Reconstructs a ColorListErrorSupport object and its listeners from
     * the stream.
     *
     * @param in  The stream to read from.
     */
    private void readObject(ObjectInputStream in)
        throws ClassNotFoundException, IOException {

        Object o;

        in.defaultReadObject();
        // Acquire the resources
        res =
            ResourceBundle.getBundle
            ("com.ibm.imageprocessing.ColorListErrorSupportResources");

        /* Restore Listeners */
        while ((o = in.readObject()) != null) {
            // Re-adding through the add method creates the vector and skips duplicates. The null
            // terminator ends the loop.
            addColorListErrorListener((ColorListErrorListener)o);
        }
    } /* readObject */

} /* ColorListErrorSupport */
