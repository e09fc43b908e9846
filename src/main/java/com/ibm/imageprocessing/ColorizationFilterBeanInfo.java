package com.ibm.imageprocessing;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * BeanInfo for ColorizationFilter: names, icons, properties, events and expert flags shown to bean
 * builder tools.
 */
public class ColorizationFilterBeanInfo extends SimpleBeanInfo {

	//Debug switch
	//Change DEBUG to true to activate debugging
	//and recompile
	private static final boolean DEBUG = false;
  
	/**
	 * Loads the bean class once, sharing the cache field with getBeanDescriptor.
	 */
	private static final Class beanClass=(ColorizationFilterBeanInfo.colorizationFilterClass!=null?ColorizationFilterBeanInfo.colorizationFilterClass:(ColorizationFilterBeanInfo.colorizationFilterClass=loadClass("com.ibm.imageprocessing.ColorizationFilter")));
                 
	/**
	 * Lazily filled class caches; each is set on first use by loadClass.
	 */
	static Class colorizationFilterClass;
	static Class fetchArgumentsListenerClass;
	static Class triggerNextActionListenerClass;
	static Class processingListenerClass;
	static Class processingErrorListenerClass;
	static Class imageProcessedListenerClass;
	static Class propertyChangeListenerClass;
	
	/**
	 * Returns the description of this class. 
	 */
	public BeanDescriptor getBeanDescriptor(){
    	BeanDescriptor beanDescriptor= 
    		new BeanDescriptor((colorizationFilterClass!=null?colorizationFilterClass:(colorizationFilterClass=loadClass("com.ibm.imageprocessing.ColorizationFilter"))));
    		beanDescriptor.setDisplayName("ColorizationFilter");
    	return beanDescriptor;
	}		

	/**
	 * Returns the icon for this bean  
	 */
	public Image getIcon(int iconType){
		if (iconType == java.beans.BeanInfo.ICON_COLOR_16x16){
    		return loadImage("ColorizationIconColor16.gif");
    	} else if (iconType == java.beans.BeanInfo.ICON_COLOR_32x32){
    	    return loadImage("ColorizationIconColor32.gif");
    	} else if (iconType == java.beans.BeanInfo.ICON_MONO_16x16){
    	    return loadImage("ColorizationIconMono16.gif");
    	} else if (iconType == java.beans.BeanInfo.ICON_MONO_32x32){
        	return loadImage("ColorizationIconMono32.gif");
    	} else {
    		// Other icon types have no icon.
    		return null;
    	}
	}
	
	/**
	 * Returns the PropertyDescriptor for this bean
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try{
			
      		// Read-only property: setter name null.
      		PropertyDescriptor result= 
        		new PropertyDescriptor("result", beanClass, "getResult", null); 
      		result.setDisplayName("result");
      		result.setBound(true); 

      		// Write-only property: getter name null.
      		PropertyDescriptor inputImage= 
        		new PropertyDescriptor("inputImage", beanClass, null, "setInputImage"); 
      		inputImage.setDisplayName("inputImage");
      		
      		PropertyDescriptor imageFilter=
        		new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
      		imageFilter.setDisplayName("imageFilter");
      		imageFilter.setExpert(true);
      		
      		PropertyDescriptor color=
        		new PropertyDescriptor("color", beanClass);
      		color.setDisplayName("color");
      		color.setBound(true);
      		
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
			// Descriptor errors mean the method names above do not match the bean class; they are
			// raised as Error, not recovered.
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
      		
      		// Method names must exist on ProcessingErrorListener, otherwise construction throws
      		// IntrospectionException.
      		String[] processingErrorListener={
      			"imageNotLoaded",
      			"imageInterrupted",
      			"imageFetchAborted"
      			};
      		/////////////////////////////////////////////////////

      		EventSetDescriptor fetchArguments=new EventSetDescriptor(
      			beanClass,
      			"fetchArguments",
      			(fetchArgumentsListenerClass!=null?fetchArgumentsListenerClass:(fetchArgumentsListenerClass=loadClass("com.ibm.imageprocessing.event.FetchArgumentsListener"))),
      			"fetchArgumentsCalled"
      			);

      		EventSetDescriptor triggerNextAction=new EventSetDescriptor(
      			beanClass,
      			"triggerNextAction",
      			(triggerNextActionListenerClass!=null?triggerNextActionListenerClass:(triggerNextActionListenerClass=loadClass("com.ibm.imageprocessing.event.TriggerNextActionListener"))),
      			"triggerNextActionCalled"
      			);

      		EventSetDescriptor processingEvent=new EventSetDescriptor(
      			beanClass,
      			"processing",
      			(processingListenerClass!=null?processingListenerClass:(processingListenerClass=loadClass("com.ibm.imageprocessing.event.ProcessingListener"))),
      			processingListener,
      			"addProcessingListener",
      			"removeProcessingListener"
      			);
      		processingEvent.setExpert(true);

      		EventSetDescriptor processingErrorEvent=new EventSetDescriptor(
      			beanClass,
      			"processingError",
      			(processingErrorListenerClass!=null?processingErrorListenerClass:(processingErrorListenerClass=loadClass("com.ibm.imageprocessing.event.ProcessingErrorListener"))),
      			processingErrorListener,
      			"addProcessingErrorListener",
      			"removeProcessingErrorListener"
      			);

      		EventSetDescriptor imageProcessed=new EventSetDescriptor(
      			beanClass,
      			"imageProcessed",
      			(imageProcessedListenerClass!=null?imageProcessedListenerClass:(imageProcessedListenerClass=loadClass("com.ibm.imageprocessing.event.ImageProcessedListener"))),
      			"imageProcessed"
      			);
      		imageProcessed.setExpert(true);

      		EventSetDescriptor propertyChange=new EventSetDescriptor(
      			beanClass,
      			"propertyChange",
				(propertyChangeListenerClass!=null?propertyChangeListenerClass:(propertyChangeListenerClass=loadClass("java.beans.PropertyChangeListener"))),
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
    	// Includes every public method, inherited ones too, then flags some as expert.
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
    			mds[i].setExpert(true);
    		}
    	}
		return mds;
    }

	/**
	 * A missing class becomes NoClassDefFoundError, which propagates from static initialization.
	 */
	static Class loadClass(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
