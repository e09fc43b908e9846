/*
 * Describes TransparentFilter to bean builder tools: a display name, four icon sizes, six event
 * sets, six properties, and a method list in which some names are marked expert. Each descriptor
 * is built by reflection on the bean class. An IntrospectionException from a missing or renamed
 * method is rethrown as an Error, so such a change on the bean fails here.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.editors.ColorListEditor;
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

public class TransparentFilterBeanInfo extends SimpleBeanInfo {
	private static final boolean DEBUG = false;
private static final Class beanClass = TransparentFilter.class;
public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor beanDescriptor = new BeanDescriptor  (TransparentFilter.class);
		beanDescriptor.setDisplayName ( "TransparentFilter" );
	return beanDescriptor;     
}
public EventSetDescriptor[] getEventSetDescriptors() {
	try {
		String processingNames [] = { "processingStarted", "processingOver" };
		String processingErrorNames [] = { "imageNotLoaded", "imageInterrupted", "imageFetchAborted" };
		// Given only a listener method name, EventSetDescriptor looks for add and remove methods
		// named after the set with its first letter capitalised, such as
		// addFetchArgumentsListener, on the bean class or its superclasses.
		EventSetDescriptor fetchArguments = new EventSetDescriptor (beanClass, "fetchArguments", FetchArgumentsListener.class, "fetchArgumentsCalled");
		EventSetDescriptor triggerNextAction = new EventSetDescriptor (beanClass, "triggerNextAction", TriggerNextActionListener.class, "triggerNextActionCalled");
		// The processing and processingError sets name their add and remove methods explicitly and
		// list each listener method that events may call.
		EventSetDescriptor processing = new EventSetDescriptor (beanClass, "processing", ProcessingListener.class, processingNames, "addProcessingListener", "removeProcessingListener");
		processing.setExpert ( true );
		EventSetDescriptor processingError = new EventSetDescriptor (beanClass, "processingError", ProcessingErrorListener.class, processingErrorNames, "addProcessingErrorListener", "removeProcessingErrorListener");
		EventSetDescriptor imageProcessed = new EventSetDescriptor (beanClass, "imageProcessed", ImageProcessedListener.class, "imageProcessed");
		imageProcessed.setExpert ( true );
		// Exposes PropertyChangeListener registration for the bound properties described below.
		EventSetDescriptor propertyChange = new EventSetDescriptor (beanClass, "propertyChange", PropertyChangeListener.class, "propertyChange");
		return new EventSetDescriptor[] { fetchArguments, triggerNextAction, processing, 
			imageProcessed, processingError, propertyChange} ;
	} catch(IntrospectionException ie) {
		throw new Error(ie.toString());
	}
}
public Image getIcon(int iconKind) {
	// loadImage finds each GIF as a resource next to this class; any kind other than the four
	// colour and mono sizes gets null.
	if (iconKind == BeanInfo.ICON_COLOR_16x16) {
		return loadImage( "TransparentIconColor16.gif" );
	}
	else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
		return loadImage( "TransparentIconColor32.gif" );
	}
	else if (iconKind == BeanInfo.ICON_MONO_16x16) {
		return loadImage( "TransparentIconMono16.gif" );
	}
	else if (iconKind == BeanInfo.ICON_MONO_32x32) {
		return loadImage( "TransparentIconMono32.gif" );
	}
	else
		return null;
}
public PropertyDescriptor[] getPropertyDescriptors() {
	try {
		// Read-only, and bound because startProcessing fires "result" when the pixels differ.
		PropertyDescriptor result = new PropertyDescriptor ("result", beanClass, "getResult", null );
		result.setDisplayName ( "result" );
		result.setBound ( true );
		// Write-only, because the descriptor names no getter for the input.
		PropertyDescriptor inputImage = new PropertyDescriptor ("inputImage", beanClass, null, "setInputImage" );
		inputImage.setDisplayName ( "inputImage" );
		PropertyDescriptor imageFilter = new PropertyDescriptor ("imageFilter", beanClass, "getImageFilter", null );
		imageFilter.setDisplayName ( "imageFilter" );
		imageFilter.setExpert ( true );
		// Bound because the colour setters fire "colorList"; the value is edited through
		// ColorListEditor.
		PropertyDescriptor colorList = new PropertyDescriptor ("colorList", beanClass, "getColorList", "setColorList" );
		colorList.setPropertyEditorClass( ColorListEditor.class );
		colorList.setBound ( true );
		// The autoAction and debug accessors are found by reflection among public methods,
		// inherited ones included.
		PropertyDescriptor autoAction = new PropertyDescriptor ("autoAction", beanClass, "getAutoAction", "setAutoAction" );
		autoAction.setDisplayName ( "autoAction" );
		autoAction.setBound ( true );
		PropertyDescriptor debug = new PropertyDescriptor ("debug", beanClass, "getDebug", "setDebug" );
		debug.setDisplayName ( "debug" );
		debug.setBound ( true );
		debug.setExpert ( true );
		return new PropertyDescriptor[] { result, inputImage, imageFilter, colorList, 
			autoAction, debug} ;
	} catch(IntrospectionException ie) {
		throw new Error(ie.toString());
	}
}
public MethodDescriptor[] getMethodDescriptors() {
	// getMethods returns every public method, inherited ones included, and each gets a descriptor.
	// Matching is by name, so every overload of a listed name is marked expert.
	Method methods[] = beanClass.getMethods();
	MethodDescriptor ret[] = new MethodDescriptor[methods.length];
	for (int i=0; i<ret.length; i++) {
		ret[i] = new MethodDescriptor(methods[i]);
		if (methods[i].getName().equals("getImageFilter") ||
			methods[i].getName().equals("addImageProcessedListener") ||
			methods[i].getName().equals("addProcessingListener") ||
			methods[i].getName().equals("removeImageProcessedListener") ||
			methods[i].getName().equals("removeProcessingListener") ||
			methods[i].getName().equals("addColor") ||
			methods[i].getName().equals("removeColor"))
			ret[i].setExpert(true);
	}
	return ret;
}
}
