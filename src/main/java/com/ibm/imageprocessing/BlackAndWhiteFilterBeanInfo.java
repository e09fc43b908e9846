/*
 * Describes BlackAndWhiteFilter to JavaBeans introspection, giving its display name, four icons,
 * five properties, six event sets and one descriptor for each of its public methods. Every
 * descriptor is resolved by name against beanClass, so inherited public methods count. If a named
 * method cannot be found, the descriptor constructor throws IntrospectionException, which is
 * rethrown as an Error. The error therefore appears when a tool introspects the bean, not when
 * this class loads.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;
import com.ibm.imageprocessing.event.TriggerNextActionListener;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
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
    private final static Class beanClass = BlackAndWhiteFilter.class;

    /**
     * Return the bean descriptor.
     */

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(BlackAndWhiteFilter.class);
        bd.setDisplayName("BlackAndWhiteFilter");

        return bd;

    } /* getBeanDescriptor */

    /**
     * Return the icon.
     */

    public Image getIcon(int iconKind) {
        // Each standard icon kind maps to its own GIF, which SimpleBeanInfo.loadImage resolves
        // relative to this class.
        if (iconKind == BeanInfo.ICON_COLOR_16x16)
            return loadImage("BlackAndWhiteIconColor16.gif");
        if (iconKind == BeanInfo.ICON_COLOR_32x32)
            return loadImage("BlackAndWhiteIconColor32.gif");
        if (iconKind == BeanInfo.ICON_MONO_16x16)
            return loadImage("BlackAndWhiteIconMono16.gif");
        if (iconKind == BeanInfo.ICON_MONO_32x32)
            return loadImage("BlackAndWhiteIconMono32.gif");
        // Returning null tells the introspector that there is no icon for any other requested
        // kind.
        return null;
    } /* getIcon */

    /**
     * Return the properties.
     */

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The null write-method name makes result read-only. It is marked bound because
            // BlackAndWhiteFilter.startProcessing fires a "result" property change, but only when
            // the newly grabbed pixels differ from the previous ones.
            PropertyDescriptor _result = new PropertyDescriptor("result",
                beanClass, "getResult", null);
            _result.setDisplayName("result");
            _result.setBound(true);

            // The null read-method name makes inputImage write-only, because the filter has only
            // setInputImage.
            PropertyDescriptor _inputImage = new PropertyDescriptor("inputImage",
                beanClass, null, "setInputImage");
            _inputImage.setDisplayName("inputImage");

            PropertyDescriptor _imageFilter = new PropertyDescriptor("imageFilter",
               beanClass, "getImageFilter", null);
            _imageFilter.setDisplayName("imageFilter");
            _imageFilter.setExpert(true);

            // Neither autoAction nor debug has accessors declared in BlackAndWhiteFilter itself,
            // so these names must resolve to public methods it inherits.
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
            throw new Error(e.toString());
        }
    } /* getPropertyDescriptors */

    /**
     * Return the event targets.
     */

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {

            // Each name must be a method of ProcessingListener, or the EventSetDescriptor
            // constructor throws.
            String processingEventNames[] = { "processingStarted",
                                              "processingOver" };
            String processingErrorEventNames[] = { "imageNotLoaded",
                                                   "imageInterrupted",
                                                   "imageFetchAborted" };

            // This four-argument form derives the registration methods from the event set name,
            // here addFetchArgumentsListener and removeFetchArgumentsListener on beanClass. The
            // single named method must be one of the listener interface's methods.
            EventSetDescriptor _fetchArguments = new EventSetDescriptor(beanClass,
                  "fetchArguments",
                  FetchArgumentsListener.class,
                  "fetchArgumentsCalled");

            EventSetDescriptor _triggerNextAction = new EventSetDescriptor(beanClass,
                "triggerNextAction",
                TriggerNextActionListener.class,
                "triggerNextActionCalled");

            // Unlike the four-argument form, this six-argument form lists several listener methods
            // and gives the add and remove methods explicitly; those are the synchronized methods
            // BlackAndWhiteFilter declares.
            EventSetDescriptor _processing = new EventSetDescriptor( beanClass,
                "processing",
                ProcessingListener.class,
                processingEventNames,
                "addProcessingListener",
                "removeProcessingListener");
            _processing.setExpert(true);

            EventSetDescriptor _processingError = new EventSetDescriptor( beanClass,
                "processingError",
                ProcessingErrorListener.class,
                processingErrorEventNames,
                "addProcessingErrorListener",
                "removeProcessingErrorListener");

            EventSetDescriptor _imageProcessed = new EventSetDescriptor(beanClass,
                "imageProcessed",
                ImageProcessedListener.class,
                "imageProcessed");
            _imageProcessed.setExpert(true);

            // For this event set the derived registration methods are addPropertyChangeListener
            // and removePropertyChangeListener.
            EventSetDescriptor _propertyChange = new EventSetDescriptor(beanClass,
                "propertyChange",
                PropertyChangeListener.class,
                "propertyChange");

            EventSetDescriptor rv1[] =
                { _fetchArguments, _triggerNextAction, _processing,
                  _imageProcessed, _processingError, _propertyChange };
            return rv1;

        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }// end try-catch
    } /* getEventSetDescriptors */

    public MethodDescriptor[] getMethodDescriptors() {
        // getMethods returns every public method, including those inherited from Object and
        // ImageProcessing, so each one gets a plain descriptor here.
        Method[] publicMethods =
            beanClass.getMethods();
        MethodDescriptor[] pmd = new MethodDescriptor[publicMethods.length];
        for (int i=0;i<publicMethods.length;i++) {
            // Mark the filter accessor and listener management methods as expert

            pmd[i] = new MethodDescriptor(publicMethods[i]);

            // Methods are matched by name alone, so every overload of these five names is marked
            // expert. The ProcessingError listener methods keep their normal status.
            if (publicMethods[i].getName().equals("getImageFilter") ||
                publicMethods[i].getName().equals("addImageProcessedListener") ||
                publicMethods[i].getName().equals("addProcessingListener") ||
                publicMethods[i].getName().equals("removeImageProcessedListener") ||
                publicMethods[i].getName().equals("removeProcessingListener"))
                pmd[i].setExpert(true);
        }
        return pmd;
    }//end getMethodDescriptors

}
