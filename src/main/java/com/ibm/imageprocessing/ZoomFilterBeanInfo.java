/*
 * Describes ZoomFilter to bean builder tools: its display name, an icon for each of the four
 * standard kinds, six properties, seven event sets, and one method descriptor for each public
 * method, with some of them marked expert. Each getter builds new descriptor objects on every
 * call. If introspection cannot find a named accessor or listener method, it throws an unchecked
 * Error that carries only the message text.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;
import com.ibm.imageprocessing.event.TriggerNextActionListener;
import com.ibm.imageprocessing.event.ZoomErrorListener;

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
 * An explicit BeanInfo class for 'ZoomFilter'.
 */
public class ZoomFilterBeanInfo extends SimpleBeanInfo {
    /**
     * Every descriptor is built against this class, so the named methods must be public on
     * ZoomFilter or one of its superclasses.
     */
    private static final Class beanClass = ZoomFilter.class;
    private static final boolean DEBUG = false;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(ZoomFilter.class);
        descriptor.setDisplayName("ZoomFilter");
        return descriptor;
    }

   /**
    * The four standard kinds map to GIF resources loaded relative to this class, and any other
    * kind returns null.
    */
   public Image getIcon(int iconKind){
        if(iconKind ==BeanInfo.ICON_COLOR_16x16)
             return loadImage("ZoomIconColor16.gif");
        else if(iconKind ==BeanInfo.ICON_COLOR_32x32)
             return loadImage("ZoomIconColor32.gif");
        else if(iconKind ==BeanInfo.ICON_MONO_16x16)
             return loadImage("ZoomIconMono16.gif");
        else if(iconKind ==BeanInfo.ICON_MONO_32x32)
             return loadImage("ZoomIconMono32.gif");
        else return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            /* Property descriptors go here. */
            PropertyDescriptor result = new PropertyDescriptor("result", beanClass, "getResult", null);
            result.setDisplayName("result");
            result.setBound(true);

            // A null read method makes inputImage write-only for tools.
            PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", beanClass, null, "setInputImage");
            inputImage.setDisplayName("inputImage");

            PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
            imageFilter.setDisplayName("imageFilter");
            imageFilter.setExpert(true);

            // The two-argument form finds getZoomFactor and setZoomFactor by naming convention; it
            // is bound because setZoomFactor fires "zoomFactor".
            PropertyDescriptor zoomFactor = new PropertyDescriptor("zoomFactor", beanClass);
            zoomFactor.setDisplayName("zoomFactor");
            zoomFactor.setBound(true);

            PropertyDescriptor autoAction = new PropertyDescriptor("autoAction", beanClass, "getAutoAction", "setAutoAction");
            autoAction.setDisplayName("autoAction");
            autoAction.setBound(true);

            PropertyDescriptor debug = new PropertyDescriptor("debug", beanClass, "getDebug", "setDebug");
            debug.setDisplayName("debug");
            debug.setBound(true);
            debug.setExpert(true);

            return new PropertyDescriptor[] { result, inputImage, imageFilter, zoomFactor, autoAction, debug };
        } catch(IntrospectionException e) {
            // The overridden method cannot declare the checked IntrospectionException, so it is
            // rethrown as an Error.
            throw new Error(e.toString());
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            /* Event set descriptors go here. */
            String processingEvents[] = {"processingStarted", "processingOver"};
            // Each name must match a method on ProcessingErrorListener, or the descriptor
            // constructor throws.
            String imageErrorEvents[] = {"imageNotLoaded", "imageInterrupted", "imageFetchAborted"};
            String zoomErrorEvents[] = {"invalidZoomFactorSet"};

            // The four-argument form builds the add and remove names from the event set name, here
            // addFetchArgumentsListener and removeFetchArgumentsListener.
            EventSetDescriptor fetchArguments = new EventSetDescriptor(
                beanClass,
                "fetchArguments",
                FetchArgumentsListener.class,
                "fetchArgumentsCalled"
            );


            EventSetDescriptor triggerNextAction = new EventSetDescriptor(
                beanClass,
                "triggerNextAction",
                TriggerNextActionListener.class,
                "triggerNextActionCalled"
            );


            // The explicit form takes the listener method names and the add and remove method
            // names directly.
            EventSetDescriptor processing = new EventSetDescriptor(
                beanClass,
                "processing",
                ProcessingListener.class,
                processingEvents,
                "addProcessingListener",
                "removeProcessingListener"
            );
	    processing.setExpert(true);

            EventSetDescriptor processingError = new EventSetDescriptor(
                beanClass,
                "processingError",
                ProcessingErrorListener.class,
                imageErrorEvents,
                "addProcessingErrorListener",
                "removeProcessingErrorListener"
            );

            // The registration methods named here pass listeners on to ZoomErrorSupport, whose
            // invalidZoomFactorSet calls are reported for bad factors.
            EventSetDescriptor zoomError = new EventSetDescriptor(
                beanClass,
                "zoomError",
                ZoomErrorListener.class,
                zoomErrorEvents,
                "addZoomErrorListener",
                "removeZoomErrorListener"
            );


            EventSetDescriptor imageProcessed = new EventSetDescriptor(
                beanClass,
                "imageProcessed",
                ImageProcessedListener.class,
                "imageProcessed"
            );
	    imageProcessed.setExpert(true);

            EventSetDescriptor propertyChange = new EventSetDescriptor(
                beanClass,
                "propertyChange",
                PropertyChangeListener.class,
                "propertyChange"
            );

            return new EventSetDescriptor[] { fetchArguments, triggerNextAction, processing, imageProcessed,
                processingError,zoomError, propertyChange };
        } catch(IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public MethodDescriptor[] getMethodDescriptors() {
        // getMethods returns every public method, including inherited ones and those from Object.
        Method[] methods = beanClass.getMethods();
        MethodDescriptor descriptors[] = new MethodDescriptor[methods.length];
        for (int i = 0; i < methods.length; i++) {
            descriptors[i] = new MethodDescriptor(methods[i]);
           // Matching by name marks every overload with these names as expert, which agrees with
           // the processing and imageProcessed event sets also being expert.
           if ( methods[i].getName().equals("getImageFilter") ||
                methods[i].getName().equals("addImageProcessedListener") ||
		methods[i].getName().equals("addProcessingListener")  ||
                methods[i].getName().equals("removeImageProcessedListener") ||
		methods[i].getName().equals("removeProcessingListener") ){
                descriptors[i].setExpert(true);
           }
       }
       return descriptors;
     }

}
