/*
 * Supplies JavaBeans introspection data for MirrorFilter, so a builder tool gets a fixed display
 * name, icons, property list, event sets and method list rather than what it would find by
 * reflecting on naming patterns. Each getter builds fresh descriptor objects on every call. The
 * only state the getters share is the beanClass constant. Any IntrospectionException is rethrown
 * as an Error, for example one raised when a named accessor or listener method is not found on
 * MirrorFilter. A renamed bean method therefore breaks introspection outright instead of silently
 * dropping a descriptor.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.editors.AxisEditor;
import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.MirrorErrorListener;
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

public class MirrorFilterBeanInfo extends SimpleBeanInfo {
    private static final boolean DEBUG=false;
  
    /**
     * Class that every property and event descriptor below is resolved against; the named
     * accessors and listener methods are looked up on it when each descriptor is built.
     */
    private final static Class beanClass = MirrorFilter.class;
    
    public BeanDescriptor getBeanDescriptor() {
        // The display name is set explicitly, and a new descriptor is returned on each call.
        BeanDescriptor beanDescriptor =
            new BeanDescriptor(MirrorFilter.class);
        beanDescriptor.setDisplayName("MirrorFilter");
        return beanDescriptor;
    }
    
    /**
     * Maps each of the four standard BeanInfo icon kinds to its own GIF, loaded by
     * SimpleBeanInfo.loadImage relative to this class; any other kind returns null, which tools
     * read as no icon of that kind.
     */
    public Image getIcon(int iconKind) {
        if (iconKind == BeanInfo.ICON_COLOR_16x16)
            return loadImage("MirrorIconColor16.gif");
        if (iconKind == BeanInfo.ICON_COLOR_32x32)
            return loadImage("MirrorIconColor32.gif");
        if (iconKind == BeanInfo.ICON_MONO_16x16)
            return loadImage("MirrorIconMono16.gif");
        if (iconKind == BeanInfo.ICON_MONO_32x32)
            return loadImage("MirrorIconMono32.gif");
        return null;
    }
  
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // A null setter name makes result read-only, and setBound tells tools to expect a
            // PropertyChangeEvent named result when it changes.
            PropertyDescriptor result = new PropertyDescriptor("result",
	                        beanClass,
	                        "getResult",
	                        null);
	                    result.setDisplayName("result");
	                    result.setBound(true);
            // A null getter name makes inputImage write-only, so tools can feed an image in but
            // cannot read it back through this property.
            PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", 
                            beanClass, 
                            null, 
                            "setInputImage");
            inputImage.setDisplayName("inputImage");
            // Read-only and marked expert, so tools that hide expert features leave it out of
            // their default view.
            PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", 
                            beanClass, 
                            "getImageFilter", 
                            null);
            imageFilter.setDisplayName("imageFilter");
            imageFilter.setExpert(true);
            // The two-argument constructor finds the accessors by the standard getAxis or isAxis
            // and setAxis naming and throws if either is absent.
            PropertyDescriptor axis = new PropertyDescriptor("axis", beanClass);
            // Tools edit axis through AxisEditor instead of a default editor chosen from the
            // property type.
            axis.setPropertyEditorClass(AxisEditor.class);
            axis.setDisplayName("axis");
            axis.setBound(true);
	        PropertyDescriptor autoAction = new PropertyDescriptor("autoAction",
	                beanClass, "getAutoAction", "setAutoAction");
	        autoAction.setDisplayName("autoAction");
	        autoAction.setBound(true);
            PropertyDescriptor debug = new PropertyDescriptor("debug", 
                    beanClass,
                    "getDebug", 
                    "setDebug");
            debug.setDisplayName("debug");
            debug.setBound(true);
            debug.setExpert(true);
            // Tools receive the six properties in this array order.
            PropertyDescriptor[] propertyDescriptors = {result, inputImage, imageFilter, axis, 
                                                        autoAction, debug};
            return propertyDescriptors;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
    
    /**
     * Event sets are built in two forms. The four-argument form derives the add and remove method
     * names from the event set name and takes one listener method; for example fetchArguments
     * gives addFetchArgumentsListener and removeFetchArgumentsListener. The six-argument form
     * names several listener methods and gives the add and remove methods explicitly.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            String processingEvents[] = new String[] { "processingStarted", 
			                                "processingOver" };
            String processingErrorEvents[] = new String[] { "imageNotLoaded", 
			                                "imageInterrupted", 
			                                "imageFetchAborted" };
            // The mirror error set has a single listener method, invalidAxisSet on
            // MirrorErrorListener.
            String mirrorErrorEvents[] = new String[] { "invalidAxisSet" };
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
            // Started and over notifications are marked expert, as is imageProcessed below, so
            // tools that hide expert features omit them from default views.
            processing.setExpert(true);
            EventSetDescriptor imageProcessed = new EventSetDescriptor(
		                                        beanClass,
		                                        "imageProcessed", 
		                                        ImageProcessedListener.class,
		                                        "imageProcessed");
            imageProcessed.setExpert(true);
            EventSetDescriptor processingError = new EventSetDescriptor(
		                                        beanClass,
		                                        "processingError", 
		                                        ProcessingErrorListener.class,
		                                        processingErrorEvents,
                                                "addProcessingErrorListener", 
                                                "removeProcessingErrorListener");
       	    EventSetDescriptor mirrorError = new EventSetDescriptor(
			                                    beanClass,
			                                    "mirrorError", 
			                                    MirrorErrorListener.class,
			                                    mirrorErrorEvents,
			                                    "addMirrorErrorListener", 
			                                    "removeMirrorErrorListener");
            // Lets tools wire a PropertyChangeListener to the bound properties declared above
            // through addPropertyChangeListener and removePropertyChangeListener, the names
            // derived from propertyChange.
            EventSetDescriptor propertyChange = new EventSetDescriptor(
		                                            beanClass,
		                                            "propertyChange", 
		                                            PropertyChangeListener.class,
		                                            "propertyChange");
            EventSetDescriptor[] eventSetDescriptors = {fetchArguments, 
                                                        triggerNextAction, 
                                                        processing,
                                                        imageProcessed, 
                                                        processingError,
                                                        mirrorError,
                                                        propertyChange};
            return eventSetDescriptors;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
    
    /**
     * Reports every public method of MirrorFilter, including those inherited from superclasses and
     * Object, in whatever order getMethods returns them. The five names checked below are marked
     * expert. All overloads sharing one of those names are marked, and a name the class lacks
     * simply matches nothing.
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
