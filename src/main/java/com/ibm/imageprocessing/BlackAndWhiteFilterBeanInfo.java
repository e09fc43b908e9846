package com.ibm.imageprocessing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * A simple bean info class for <B>BlackAndWhiteFilter</B>.
 */
public class BlackAndWhiteFilterBeanInfo
    extends SimpleBeanInfo {

    private final static boolean DEBUG = false;

    /** The Bean class description. */
    static Class blackAndWhiteFilterClass;

    /**
     * Resolved once when the class is initialized. A missing class surfaces as
     * NoClassDefFoundError from classForName.
     */
    private final static Class beanClass = (blackAndWhiteFilterClass != null) ?
        blackAndWhiteFilterClass :
        (blackAndWhiteFilterClass = classForName(
            "com.ibm.imageprocessing.BlackAndWhiteFilter"));

    /**
     * Return the bean descriptor.
     */

    public BeanDescriptor getBeanDescriptor() {
        // Uses the same lazily filled static cache as beanClass.
        BeanDescriptor bd = new BeanDescriptor((blackAndWhiteFilterClass != null) ?
            blackAndWhiteFilterClass :
            (blackAndWhiteFilterClass = classForName(
                "com.ibm.imageprocessing.BlackAndWhiteFilter")));
        bd.setDisplayName("BlackAndWhiteFilter");

        return bd;

    } /* getBeanDescriptor */

    /**
     * Return the icon.
     */

    public Image getIcon(int iconKind) {
        // Kinds other than the four listed return null, meaning no icon.
        if (iconKind == BeanInfo.ICON_COLOR_16x16)
            return loadImage("BlackAndWhiteIconColor16.gif");
        if (iconKind == BeanInfo.ICON_COLOR_32x32)
            return loadImage("BlackAndWhiteIconColor32.gif");
        if (iconKind == BeanInfo.ICON_MONO_16x16)
            return loadImage("BlackAndWhiteIconMono16.gif");
        if (iconKind == BeanInfo.ICON_MONO_32x32)
            return loadImage("BlackAndWhiteIconMono32.gif");
        return null;
    } /* getIcon */

    /**
     * Return the properties.
     */

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Read-only, with no setter. It is bound because processing fires "result" property
            // changes.
            PropertyDescriptor _result = new PropertyDescriptor("result",
                beanClass, "getResult", null);
            _result.setDisplayName("result");
            _result.setBound(true);

            // Write-only. There is no getter for the input image.
            PropertyDescriptor _inputImage = new PropertyDescriptor("inputImage",
                beanClass, null, "setInputImage");
            _inputImage.setDisplayName("inputImage");

            PropertyDescriptor _imageFilter = new PropertyDescriptor("imageFilter",
               beanClass, "getImageFilter", null);
            _imageFilter.setDisplayName("imageFilter");
            _imageFilter.setExpert(true);

            // The getter and setter must exist on the bean class or one of its superclasses, or
            // introspection fails here.
            PropertyDescriptor _autoAction = new PropertyDescriptor("autoAction",
                beanClass, "getAutoAction", "setAutoAction");
            _autoAction.setDisplayName("autoAction");
            _autoAction.setBound(true);

            PropertyDescriptor _debug = new PropertyDescriptor("debug",
                beanClass, "getDebug", "setDebug");
            _debug.setDisplayName("debug");
            _debug.setBound(true);
            _debug.setExpert(true);

            PropertyDescriptor rv[] =
                {_result, _inputImage, _imageFilter, _autoAction, _debug};
            return rv;
        } catch (IntrospectionException e) {
            // Turns a descriptor mismatch into an unchecked Error, since this method cannot throw
            // IntrospectionException.
            throw new Error(e.toString());
        }
    } /* getPropertyDescriptors */

    /**
     * Return the event targets.
     */

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {

            // These names must match methods of ProcessingListener.
            String processingEventNames[] = { "processingStarted",
                                              "processingOver" };
            // These names must match methods of ProcessingErrorListener.
            String processingErrorEventNames[] = { "imageNotLoaded",
                                                   "imageInterrupted",
                                                   "imageFetchAborted" };

            // This constructor form expects addFetchArgumentsListener and
            // removeFetchArgumentsListener on the bean class, with a single listener method
            // fetchArgumentsCalled.
            EventSetDescriptor _fetchArguments = new EventSetDescriptor(beanClass,
                  "fetchArguments",
                  (fetchArgumentsListenerClass != null) ?
                  fetchArgumentsListenerClass :
                  (fetchArgumentsListenerClass = classForName(
                      "com.ibm.imageprocessing.event.FetchArgumentsListener")),
                  "fetchArgumentsCalled");

            EventSetDescriptor _triggerNextAction = new EventSetDescriptor(beanClass,
                "triggerNextAction",
                (triggerNextActionListenerClass != null) ?
                triggerNextActionListenerClass :
                (triggerNextActionListenerClass = classForName(
                    "com.ibm.imageprocessing.event.TriggerNextActionListener")),
                "triggerNextActionCalled");

            // Add and remove methods are named explicitly because the listener has more than one
            // event method.
            EventSetDescriptor _processing = new EventSetDescriptor( beanClass,
                "processing",
                (processingListenerClass != null) ?
                processingListenerClass :
                (processingListenerClass = classForName(
                    "com.ibm.imageprocessing.event.ProcessingListener")),
                processingEventNames,
                "addProcessingListener",
                "removeProcessingListener");
            _processing.setExpert(true);

            EventSetDescriptor _processingError = new EventSetDescriptor( beanClass,
                "processingError",
                (processingErrorListenerClass != null) ?
                processingErrorListenerClass :
                (processingErrorListenerClass = classForName(
                    "com.ibm.imageprocessing.event.ProcessingErrorListener")),
                processingErrorEventNames,
                "addProcessingErrorListener",
                "removeProcessingErrorListener");

            EventSetDescriptor _imageProcessed = new EventSetDescriptor(beanClass,
                "imageProcessed",
                (imageProcessedListenerClass != null) ?
                imageProcessedListenerClass :
                (imageProcessedListenerClass = classForName(
                    "com.ibm.imageprocessing.event.ImageProcessedListener")),
                "imageProcessed");
            _imageProcessed.setExpert(true);

            // Needs addPropertyChangeListener and removePropertyChangeListener on the bean class.
            EventSetDescriptor _propertyChange = new EventSetDescriptor(beanClass,
                "propertyChange",
                (propertyChangeListenerClass != null) ?
                propertyChangeListenerClass :
                (propertyChangeListenerClass = classForName(
                    "java.beans.PropertyChangeListener")),
                "propertyChange");

            EventSetDescriptor rv1[] =
                { _fetchArguments, _triggerNextAction, _processing,
                  _imageProcessed, _processingError, _propertyChange };
            return rv1;

        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }// end try-catch
    } /* getEventSetDescriptors */

    /**
     * getMethods includes inherited public methods, so every one of them gets a descriptor. Only
     * the listed five are marked expert; the error listener methods are not.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        Method[] publicMethods =
            beanClass.getMethods();
        MethodDescriptor[] pmd = new MethodDescriptor[publicMethods.length];
        for (int i=0;i<publicMethods.length;i++) {
            // Mark the filter accessor and listener management methods as expert

            pmd[i] = new MethodDescriptor(publicMethods[i]);

            if (publicMethods[i].getName().equals("getImageFilter") ||
                publicMethods[i].getName().equals("addImageProcessedListener") ||
                publicMethods[i].getName().equals("addProcessingListener") ||
                publicMethods[i].getName().equals("removeImageProcessedListener") ||
                publicMethods[i].getName().equals("removeProcessingListener"))
                pmd[i].setExpert(true);
        }
        return pmd;
    }//end getMethodDescriptors

    /**
     * Class caches filled lazily by the descriptor methods on first use.
     */
    static Class fetchArgumentsListenerClass;
    static Class triggerNextActionListenerClass;
    static Class processingListenerClass;
    static Class processingErrorListenerClass;
    static Class imageProcessedListenerClass;
    static Class propertyChangeListenerClass;

    /**
     * Converts the checked exception into an unchecked error, so this can be called from field
     * initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }//end try-catch
    }//end classForName

}
