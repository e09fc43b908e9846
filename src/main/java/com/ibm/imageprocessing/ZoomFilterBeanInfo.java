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
 * An explicit BeanInfo class for 'ZoomFilter'.
 */
public class ZoomFilterBeanInfo extends SimpleBeanInfo {
    private static final Class beanClass = ZoomFilterBeanInfo.zoomFilterClass != null ? ZoomFilterBeanInfo.zoomFilterClass :
        (ZoomFilterBeanInfo.zoomFilterClass  = classForName("com.ibm.imageprocessing.ZoomFilter"));
    private static final boolean DEBUG = false;
    static Class zoomFilterClass;
    static Class fetchArgumentsListenerClass;
    static Class triggerNextActionListenerClass;
    static Class processingListenerClass;
    static Class processingErrorListenerClass;
    static Class zoomErrorListenerClass;
    static Class imageProcessedListenerClass;
    static Class propertyChangeListenerClass;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(zoomFilterClass !=  null ? zoomFilterClass :
            (zoomFilterClass = classForName("com.ibm.imageprocessing.ZoomFilter")));
        descriptor.setDisplayName("ZoomFilter");
        return descriptor;
    }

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

            PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", beanClass, null, "setInputImage");
            inputImage.setDisplayName("inputImage");

            PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
            imageFilter.setDisplayName("imageFilter");
            imageFilter.setExpert(true);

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
            throw new Error(e.toString());
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            /* Event set descriptors go here. */
            String processingEvents[] = {"processingStarted", "processingOver"};
            String imageErrorEvents[] = {"imageNotLoaded", "imageInterrupted", "imageFetchAborted"};
            String zoomErrorEvents[] = {"invalidZoomFactorSet"};

            EventSetDescriptor call = new EventSetDescriptor(
                beanClass,
                "fetchArguments",
                fetchArgumentsListenerClass != null ? fetchArgumentsListenerClass :
                (fetchArgumentsListenerClass = classForName("com.ibm.imageprocessing.event.FetchArgumentsListener")),
                "fetchArgumentsCalled"
            );


            EventSetDescriptor nextStep = new EventSetDescriptor(
                beanClass,
                "triggerNextAction",
                triggerNextActionListenerClass != null ? triggerNextActionListenerClass :
                (triggerNextActionListenerClass = classForName("com.ibm.imageprocessing.event.TriggerNextActionListener")),
                "triggerNextActionCalled"
            );


            EventSetDescriptor processing = new EventSetDescriptor(
                beanClass,
                "processing",
                processingListenerClass != null ? processingListenerClass :
                (processingListenerClass = classForName("com.ibm.imageprocessing.event.ProcessingListener")),
                processingEvents,
                "addProcessingListener",
                "removeProcessingListener"
            );
	    processing.setExpert(true);

            EventSetDescriptor processingError = new EventSetDescriptor(
                beanClass,
                "processingError",
                processingErrorListenerClass != null ? processingErrorListenerClass :
                (processingErrorListenerClass = classForName("com.ibm.imageprocessing.event.ProcessingErrorListener")),
                imageErrorEvents,
                "addProcessingErrorListener",
                "removeProcessingErrorListener"
            );

            EventSetDescriptor zoomError = new EventSetDescriptor(
                beanClass,
                "zoomError",
                zoomErrorListenerClass != null ? zoomErrorListenerClass :
                (zoomErrorListenerClass = classForName("com.ibm.imageprocessing.event.ZoomErrorListener")),
                zoomErrorEvents,
                "addZoomErrorListener",
                "removeZoomErrorListener"
            );


            EventSetDescriptor imageProcessed = new EventSetDescriptor(
                beanClass,
                "imageProcessed",
                imageProcessedListenerClass != null ? imageProcessedListenerClass :
                (imageProcessedListenerClass = classForName("com.ibm.imageprocessing.event.ImageProcessedListener")),
                "imageProcessed"
            );
	    imageProcessed.setExpert(true);

            EventSetDescriptor propertyChange = new EventSetDescriptor(
                beanClass,
                "propertyChange",
                propertyChangeListenerClass != null ? propertyChangeListenerClass :
                (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")),
                "propertyChange"
            );

            return new EventSetDescriptor[] { call, nextStep, processing, imageProcessed, processingError,zoomError, propertyChange };
        } catch(IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public MethodDescriptor[] getMethodDescriptors() {
        Method[] methods = beanClass.getMethods();
        MethodDescriptor descriptors[] = new MethodDescriptor[methods.length];
        for (int i = 0; i < methods.length; i++) {
            descriptors[i] = new MethodDescriptor(methods[i]);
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

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
