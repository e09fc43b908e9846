/*
 * Describes ColorizationFilter to JavaBeans builder tools: a display name, four icons chosen by
 * type, six properties, six event sets and a reflective method list with a few entries marked
 * expert. A non-null array returned by a SimpleBeanInfo override replaces what the Introspector
 * would otherwise find by naming patterns for that category. Every descriptor method builds new
 * objects on each call and turns any IntrospectionException into an Error.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;
import com.ibm.imageprocessing.event.TriggerNextActionListener;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class ColorizationFilterBeanInfo extends SimpleBeanInfo {

	//Debug switch
	//Change DEBUG to true to activate debugging
	//and recompile
	private static final boolean DEBUG = false;
  
	/**
	 * Target class shared by every property, event set and method descriptor below.
	 */
	private static final Class beanClass=ColorizationFilter.class;
                 
	/**
	 * Returns the description of this class. 
	 */
	public BeanDescriptor getBeanDescriptor(){
    	BeanDescriptor beanDescriptor= 
    		new BeanDescriptor(ColorizationFilter.class);
    		beanDescriptor.setDisplayName("ColorizationFilter");
    	return beanDescriptor;
	}		

	/**
	 * Returns the icon for this bean  
	 */
	public Image getIcon(int iconType){
		// Each of the four standard icon types maps to one GIF that loadImage resolves relative to
		// this class; any other type returns null, which tools read as no icon.
		if (iconType == java.beans.BeanInfo.ICON_COLOR_16x16){
    		return loadImage("ColorizationIconColor16.gif");
    	} else if (iconType == java.beans.BeanInfo.ICON_COLOR_32x32){
    	    return loadImage("ColorizationIconColor32.gif");
    	} else if (iconType == java.beans.BeanInfo.ICON_MONO_16x16){
    	    return loadImage("ColorizationIconMono16.gif");
    	} else if (iconType == java.beans.BeanInfo.ICON_MONO_32x32){
        	return loadImage("ColorizationIconMono32.gif");
    	} else {
    		return null;
    	}
	}
	
	/**
	 * Returns the PropertyDescriptor for this bean
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try{
			
      		// A null write method makes result read-only, and bound tells tools it fires property
      		// changes, as startProcessing does only when the new pixels differ from the old ones.
      		PropertyDescriptor result= 
        		new PropertyDescriptor("result", beanClass, "getResult", null); 
      		result.setDisplayName("result");
      		result.setBound(true); 

      		// A null read method makes inputImage write-only, since only setInputImage exists.
      		PropertyDescriptor inputImage= 
        		new PropertyDescriptor("inputImage", beanClass, null, "setInputImage"); 
      		inputImage.setDisplayName("inputImage");
      		
      		PropertyDescriptor imageFilter=
        		new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
      		imageFilter.setDisplayName("imageFilter");
      		imageFilter.setExpert(true);
      		
      		// The two-argument form looks up getColor and setColor by naming convention and throws
      		// IntrospectionException if either is missing.
      		PropertyDescriptor color=
        		new PropertyDescriptor("color", beanClass);
      		color.setDisplayName("color");
      		color.setBound(true);
      		
      		// getAutoAction and setAutoAction are not declared in ColorizationFilter, so they
      		// resolve to inherited public methods of beanClass.
      		PropertyDescriptor autoAction=
        		new PropertyDescriptor("autoAction", beanClass, "getAutoAction", "setAutoAction");
      		autoAction.setDisplayName("autoAction");
      		autoAction.setBound(true);
      		
      		PropertyDescriptor debug=
      			new PropertyDescriptor("debug",beanClass,"getDebug","setDebug");
      		debug.setDisplayName("debug");
      		debug.setBound(true);
      		debug.setExpert(true);
      		/////////////////////////////////////////////////////


      		PropertyDescriptor pds [] = {
      			result,inputImage,imageFilter,color,autoAction,debug
			};

      		return pds;      
    	}
    	catch(IntrospectionException e){
			// IntrospectionException is checked; rethrowing as Error makes a misnamed accessor
			// fail at the first introspection and keeps only the message text.
			throw new Error(e.toString());
		}
    }

	/**
	 * Returns the EventSetDescriptor for this bean
	 */
	public EventSetDescriptor[] getEventSetDescriptors(){
		try{
      		/////////////////////////////////////////////////////
      		String[] processingListener={
      			"processingStarted",
      			"processingOver"
      			};
      		
      		String[] processingErrorListener={
      			"imageNotLoaded",
      			"imageInterrupted",
      			"imageFetchAborted"
      			};
      		/////////////////////////////////////////////////////

      		EventSetDescriptor fetchArguments=new EventSetDescriptor(
      			beanClass,
      			"fetchArguments",
      			FetchArgumentsListener.class,
      			"fetchArgumentsCalled"
      			);

      		// The four-argument form follows the single-method pattern, here expecting
      		// addTriggerNextActionListener and removeTriggerNextActionListener on beanClass and a
      		// single triggerNextActionCalled method; fetchArguments above is built the same way.
      		EventSetDescriptor triggerNextAction=new EventSetDescriptor(
      			beanClass,
      			"triggerNextAction",
      			TriggerNextActionListener.class,
      			"triggerNextActionCalled"
      			);

      		// Add and remove methods are named explicitly because this listener has two methods,
      		// taken from the array above.
      		EventSetDescriptor processingEvent=new EventSetDescriptor(
      			beanClass,
      			"processing",
      			ProcessingListener.class,
      			processingListener,
      			"addProcessingListener",
      			"removeProcessingListener"
      			);
      		// Expert sets are hidden from tools' basic views, like imageProcessed below.
      		processingEvent.setExpert(true);

      		EventSetDescriptor processingErrorEvent=new EventSetDescriptor(
      			beanClass,
      			"processingError",
      			ProcessingErrorListener.class,
      			processingErrorListener,
      			"addProcessingErrorListener",
      			"removeProcessingErrorListener"
      			);

      		EventSetDescriptor imageProcessed=new EventSetDescriptor(
      			beanClass,
      			"imageProcessed",
      			ImageProcessedListener.class,
      			"imageProcessed"
      			);
      		imageProcessed.setExpert(true);

      		// Property change listeners receive the bound color, result, autoAction and debug
      		// changes.
      		EventSetDescriptor propertyChange=new EventSetDescriptor(
      			beanClass,
      			"propertyChange",
				PropertyChangeListener.class,
      			"propertyChange"
      			);
      		/////////////////////////////////////////////////////

      		EventSetDescriptor [] edsArray={
      			fetchArguments,triggerNextAction,processingEvent,imageProcessed,processingErrorEvent,propertyChange
			};
      		return edsArray;      
    	}
    	catch(IntrospectionException e){
      		throw new Error(e.toString());
    	}
	}
	
    public MethodDescriptor[] getMethodDescriptors(){
    	// getMethods returns every public method, inherited ones from Object included, so the
    	// array gets exactly one descriptor per public method.
    	Method[] baseMethods=beanClass.getMethods();
    	MethodDescriptor[] mds=new MethodDescriptor[baseMethods.length];
    	for(int i=0;i<baseMethods.length;i++){
    		mds[i]=new MethodDescriptor(baseMethods[i]);
    		//Mark some of the methods as expert
    		if (	baseMethods[i].getName().equals("getImageFilter") ||
    				baseMethods[i].getName().equals("addImageProcessedListener") ||
    				baseMethods[i].getName().equals("addProcessingListener") ||
    				baseMethods[i].getName().equals("removeImageProcessedListener") ||
    				baseMethods[i].getName().equals("removeProcessingListener")
    			){
    			// The check is by name only, so every overload of a listed name is marked expert
    			// too.
    			mds[i].setExpert(true);
    		}
    	}
		return mds;
    }
}
