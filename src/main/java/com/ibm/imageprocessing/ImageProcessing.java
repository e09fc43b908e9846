package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.FetchArgumentsEvent;
import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.TriggerNextActionEvent;
import com.ibm.imageprocessing.event.TriggerNextActionListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base class of the image processing beans.
 * <p>
 * Working parameters: <ul>
 * <li> <code> autoAction </code> :
 *               if true, setting the input image or a parameter calls evaluate() at once.
 *      Default: <code> true </code>.
 * <li> <code> debug </code> :
 *               if true, a misuse throws an exception instead of firing an event.
 *      Default: <code> false </code>.
 * </ul>
 * evaluate() fires fetchArgumentsCalled, so that a connected bean can hand in the arguments,
 * runs startProcessing() of the subclass, then fires triggerNextActionCalled, so that the next
 * bean of a chain can be evaluated.
 */
public abstract class ImageProcessing implements Serializable {
    private final static boolean DEBUG = false;

   /**
   * The messages of the subclass; reloaded by its readObject
   */
    protected transient ResourceBundle res;
   /**
   * True while startProcessing runs; the subclasses ignore new inputs and parameters meanwhile
   */
    protected boolean processing;
   /**
   * Fires the bound properties
   */
    protected PropertyChangeSupport pcs;

    private boolean autoAction = true;
    private boolean debug = false;
    private ListenerSupport fetchArgumentsListeners;
    private ListenerSupport triggerNextActionListeners;

    public ImageProcessing() {
        // Built in the constructor, not lazily; these fields are not transient, so they are
        // serialized with the bean.
        pcs = new PropertyChangeSupport(this);
        fetchArgumentsListeners = new ListenerSupport(this);
        triggerNextActionListeners = new ListenerSupport(this);
    }

    public boolean getAutoAction() { return autoAction; }

    public void setAutoAction(boolean newValue) {
        boolean oldValue = autoAction;
        autoAction = newValue;
        // PropertyChangeSupport notifies no one when the old and new values are equal.
        pcs.firePropertyChange("autoAction", oldValue, newValue);
    }

    public boolean getDebug() { return debug; }

    public void setDebug(boolean newValue) {
        boolean oldValue = debug;
        debug = newValue;
        pcs.firePropertyChange("debug", oldValue, newValue);
    }

   /**
   * Processes the input image. The processing flag is cleared here when startProcessing returns,
   * and by the subclass itself before it throws.
   */
    public void evaluate() {
        // Fetch listeners run first, before processing is set, so that they can hand in arguments
        // before startProcessing runs.
        Vector targets = fetchArgumentsListeners.getListeners();
        FetchArgumentsEvent fetch = new FetchArgumentsEvent(this);
        for (int i = 0; i < targets.size(); i++)
            ((FetchArgumentsListener) targets.elementAt(i)).fetchArgumentsCalled(fetch);

        // If startProcessing throws, processing stays true unless the subclass cleared it. A bean
        // left that way would ignore every later input and parameter.
        processing = true;
        startProcessing();
        processing = false;

        // Reached only when startProcessing returns normally; an exception skips the next bean of
        // the chain.
        targets = triggerNextActionListeners.getListeners();
        TriggerNextActionEvent next = new TriggerNextActionEvent(this);
        for (int i = 0; i < targets.size(); i++)
            ((TriggerNextActionListener) targets.elementAt(i)).triggerNextActionCalled(next);
    }

   /**
   * Turns the input image into the result and fires the processing events.
   */
    protected abstract void startProcessing();

    /**
     * Registration synchronizes on the bean; the ListenerSupport lists also lock themselves.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    public synchronized void addFetchArgumentsListener(FetchArgumentsListener l) {
        fetchArgumentsListeners.addListener(l);
    }

    public synchronized void removeFetchArgumentsListener(FetchArgumentsListener l) {
        fetchArgumentsListeners.removeListener(l);
    }

    public synchronized void addTriggerNextActionListener(TriggerNextActionListener l) {
        triggerNextActionListeners.addListener(l);
    }

    public synchronized void removeTriggerNextActionListener(TriggerNextActionListener l) {
        triggerNextActionListeners.removeListener(l);
    }
}
