/*
 * Supplies JavaBeans introspection data for NegativeFilter: a display name, four icons, five
 * explicit properties, six event sets and a descriptor for each public method. Each getter builds
 * new descriptors on every call and resolves the named methods against NegativeFilter as it does
 * so. A failed lookup surfaces as an IntrospectionException that is rethrown as an Error. Renaming
 * an accessor or listener method on the bean therefore breaks introspection rather than quietly
 * hiding the entry.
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

public class NegativeFilterBeanInfo extends SimpleBeanInfo {
    private static final boolean DEBUG=false;
  
    /**
     * Class against which every descriptor below looks up its named methods.
     */
    private final static Class beanClass = NegativeFilter.class;
    
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor =
            new BeanDescriptor(NegativeFilter.class);
        // The display name is set explicitly, and a fresh descriptor is returned each call.
        beanDescriptor.setDisplayName("NegativeFilter");
        return beanDescriptor;
    }
    
    /**
     * Each of the four standard icon kinds maps to its own GIF loaded relative to this class; any
     * other kind returns null, meaning no icon.
     */
    public Image getIcon(int iconKind) {
        if (iconKind == BeanInfo.ICON_COLOR_16x16)
            return loadImage("NegativeIconColor16.gif");
        if (iconKind == BeanInfo.ICON_COLOR_32x32)
            return loadImage("NegativeIconColor32.gif");
        if (iconKind == BeanInfo.ICON_MONO_16x16)
            return loadImage("NegativeIconMono16.gif");
        if (iconKind == BeanInfo.ICON_MONO_32x32)
            return loadImage("NegativeIconMono32.gif");
        return null;
    }
    
  
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // A null setter makes result read-only; bound, so tools expect a PropertyChangeEvent
            // named result when it changes.
            PropertyDescriptor result = new PropertyDescriptor("result",
	                        beanClass,
	                        "getResult",
	                        null);
	                    result.setDisplayName("result");
	                    result.setBound(true);
            // A null getter makes inputImage write-only, so tools can set an image but cannot read
            // it back here.
            PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", 
                            beanClass, 
                            null, 
                            "setInputImage");
            inputImage.setDisplayName("inputImage");
            // Read-only and expert, so tools hiding expert features leave it out by default.
            PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", 
                            beanClass, 
                            "getImageFilter", 
                            null);
            imageFilter.setDisplayName("imageFilter");
            imageFilter.setExpert(true);
	  		// Both accessors are named explicitly; bound, so tools expect a property change when
	  		// autoAction is switched.
	  		PropertyDescriptor autoAction = new PropertyDescriptor("autoAction",
	                beanClass, "getAutoAction", "setAutoAction");
	  		autoAction.setDisplayName("autoAction");
	  		autoAction.setBound(true);
            // In NegativeFilter, debug mode turns a null input into an exception instead of a null
            // result; bound and marked expert.
            PropertyDescriptor debug = new PropertyDescriptor("debug", 
                    beanClass,
                    "getDebug", 
                    "setDebug");
            debug.setDisplayName("debug");
            debug.setBound(true);
            debug.setExpert(true);
            // Tools receive the five properties in this array order.
            PropertyDescriptor[] propertyDescriptors = {result, inputImage, 
	                                        imageFilter, autoAction, debug};
            return propertyDescriptors;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
    
    /**
     * The four-argument event set form derives add and remove names from the event set name, so
     * triggerNextAction needs addTriggerNextActionListener and removeTriggerNextActionListener.
     * The six-argument form lists several listener methods and names the add and remove methods
     * explicitly.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            String processingEvents[] = new String[] { "processingStarted", 
			                                "processingOver" };
            // Three listener methods on ProcessingErrorListener, one for each kind of error the
            // filter can report.
            String processingErrorEvents[] = new String[] { "imageNotLoaded", 
			                                "imageInterrupted", 
			                                "imageFetchAborted" };
            EventSetDescriptor fetchArguments = new EventSetDescriptor(
			                                    beanClass,
			                                    "fetchArguments", 
			                                    FetchArgumentsListener.class,
			                                    "fetchArgumentsCalled");
            EventSetDescriptor triggerNextAction = new EventSetDescriptor(
		                                        beanClass,
		                                        "triggerNextAction", 
		                                        TriggerNextActionListener.class,
		                                        "triggerNextActionCalled");
            EventSetDescriptor processing = new EventSetDescriptor(
		                                        beanClass,
		                                        "processing", 
		                                        ProcessingListener.class,
		                                        processingEvents,
		                                        "addProcessingListener", 
                                                "removeProcessingListener");
            // Marked expert, like imageProcessed below, so tools hiding expert features omit these
            // sets from default views.
            processing.setExpert(true);
            EventSetDescriptor processingError = new EventSetDescriptor(
		                                        beanClass,
		                                        "processingError", 
		                                        ProcessingErrorListener.class,
		                                        processingErrorEvents,
                                                "addProcessingErrorListener", 
                                                "removeProcessingErrorListener");
            EventSetDescriptor imageProcessed = new EventSetDescriptor(
		                                        beanClass,
		                                        "imageProcessed", 
		                                        ImageProcessedListener.class,
		                                        "imageProcessed");
            imageProcessed.setExpert(true);
            EventSetDescriptor propertyChange = new EventSetDescriptor(
		                                            beanClass,
		                                            "propertyChange", 
		                                            PropertyChangeListener.class,
		                                            "propertyChange");
            // Tools receive the sets in this order, with imageProcessed listed before
            // processingError although it is built after it.
            EventSetDescriptor[] eventSetDescriptors = {fetchArguments, 
                                                        triggerNextAction, 
                                                        processing,
                                                        imageProcessed, 
                                                        processingError,
                                                        propertyChange};
            return eventSetDescriptors;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
    
    /**
     * Reports every public method of NegativeFilter, including those inherited from superclasses
     * and Object, in whatever order getMethods returns them. The five names checked below are
     * marked expert, and every overload sharing one of those names is marked too.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        Method[] methods = beanClass.getMethods();
        MethodDescriptor[] methodDescriptors = new MethodDescriptor[methods.length];
        for (int i=0;i<methods.length;i++) {
            methodDescriptors[i] = new MethodDescriptor(methods[i]);
 	        if ((methods[i].getName().equals("getImageFilter")) ||
 	    	    (methods[i].getName().equals("addImageProcessedListener")) ||
 	    	    (methods[i].getName().equals("addProcessingListener")) ||
 	    	    (methods[i].getName().equals("removeImageProcessedListener")) ||
 	    	    (methods[i].getName().equals("removeProcessingListener")))
                methodDescriptors[i].setExpert(true);
        }
        return methodDescriptors;
    }
  
}
