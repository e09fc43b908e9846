/*
 * Describes the LowPassFilter bean to JavaBeans introspection and builder tools: a display name,
 * four icon sizes, five properties, six event sets and a descriptor for every public method. Each
 * getter builds new descriptors on every call, and some entries are marked expert so that tools
 * can hide them from basic views. Any IntrospectionException from building a descriptor is
 * rethrown as an Error.
 */
package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingListener;
import com.ibm.imageprocessing.event.TriggerNextActionListener;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

//class file name: BeanInfo class name must match the capitalization of the Bean class name
public class LowPassFilterBeanInfo extends java.beans.SimpleBeanInfo {
	static private final boolean DEBUG = false;
	private static final Class beanClass = LowPassFilter.class;

	//bean metamethods begin here

	public java.beans.BeanDescriptor getBeanDescriptor() {

		BeanDescriptor bd = new BeanDescriptor(LowPassFilter.class);
		// BeanDescriptor att's begin here
		bd.setDisplayName("LowPassFilter");

		// BeanDescriptor att's end here
		return bd;
	}

	/**
	 * Maps each of the four BeanInfo icon kinds to a GIF loaded through SimpleBeanInfo.loadImage,
	 * which resolves the name relative to this class; any other kind gets null.
	 */
	public java.awt.Image getIcon(int i) {
		if (i == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("LowPassIconColor16.gif");
		} else if (i == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("LowPassIconColor32.gif");
		} else if (i == BeanInfo.ICON_MONO_16x16) {
			return loadImage("LowPassIconMono16.gif");
		} else if (i == BeanInfo.ICON_MONO_32x32) {
			return loadImage("LowPassIconMono32.gif");
		}
		return null;
	}

	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// A null write method makes result read-only; being bound tells tools to expect
			// property change events for it.
			PropertyDescriptor result = new PropertyDescriptor("result", beanClass, "getResult", null);
			// per att's follow
			result.setDisplayName("result");
			result.setBound(true);

			// A null read method makes inputImage write-only.
			PropertyDescriptor inputImage =
				new PropertyDescriptor("inputImage", beanClass, null, "setInputImage");
			// per att's follow
			inputImage.setDisplayName("inputImage");

			PropertyDescriptor imageFilter =
				new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
			// per att's follow
			imageFilter.setDisplayName("imageFilter");
			imageFilter.setExpert(true);

			PropertyDescriptor autoAction =
				new PropertyDescriptor("autoAction", beanClass, "getAutoAction", "setAutoAction");
			// per att's follow
			autoAction.setDisplayName("autoAction");
			autoAction.setBound(true);

			// Debug is readable and writable, and is both bound and expert.
			PropertyDescriptor debug = new PropertyDescriptor("debug", beanClass, "getDebug", "setDebug");
			// per att's follow
			debug.setDisplayName("debug");
			debug.setBound(true);
			debug.setExpert(true);

			// Tools list the properties in this array order.
			return new PropertyDescriptor[] { result, inputImage, imageFilter, autoAction, debug };
		} catch (java.beans.IntrospectionException ex) {
			//should not happen
			throw new Error(ex.toString());
		}
	}

	public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// These names must match methods of the listener interface, or the constructor throws
			// IntrospectionException.
			String[] processingEvents = { "processingStarted", "processingOver" };
			String[] errorEvents = { "imageNotLoaded", "imageInterrupted", "imageFetchAborted" };

			// This four-argument form derives the registration methods from the event set name:
			// for example, "fetchArguments" becomes addFetchArgumentsListener and
			// removeFetchArgumentsListener.
			EventSetDescriptor fetchArguments =
				new EventSetDescriptor(
					beanClass,
					"fetchArguments",
					FetchArgumentsListener.class,
					"fetchArgumentsCalled");
			EventSetDescriptor triggerNextAction =
				new EventSetDescriptor(
					beanClass,
					"triggerNextAction",
					TriggerNextActionListener.class,
					"triggerNextActionCalled");
			// The add and remove method names are given explicitly here.
			EventSetDescriptor processing =
				new EventSetDescriptor(
					beanClass,
					"processing",
					ProcessingListener.class,
					processingEvents,
					"addProcessingListener",
					"removeProcessingListener");
			// per att's follow
			processing.setExpert(true);
			EventSetDescriptor processingError =
				new EventSetDescriptor(
					beanClass,
					"processingError",
					ProcessingErrorListener.class,
					errorEvents,
					"addProcessingErrorListener",
					"removeProcessingErrorListener");
			EventSetDescriptor imageProcessed =
				new EventSetDescriptor(
					beanClass,
					"imageProcessed",
					ImageProcessedListener.class,
					"imageProcessed");
			// per att's follow
			imageProcessed.setExpert(true);
			// By the same rule this expects addPropertyChangeListener and
			// removePropertyChangeListener on LowPassFilter.
			EventSetDescriptor propertyChange =
				new EventSetDescriptor(
					beanClass,
					"propertyChange",
					PropertyChangeListener.class,
					"propertyChange");

			return new EventSetDescriptor[] {
				fetchArguments,
				triggerNextAction,
				processing,
				imageProcessed,
				processingError,
				propertyChange };
		} catch (java.beans.IntrospectionException ex) {
			//should not happen
			throw new Error(ex.toString());
		}
	}

	public java.beans.MethodDescriptor[] getMethodDescriptors() {
		// getMethods returns every public method, inherited ones included, so the descriptor array
		// also covers methods from superclasses and Object.
		java.lang.reflect.Method[] methods = beanClass.getMethods();
		java.beans.MethodDescriptor[] methodDescriptors =
			new java.beans.MethodDescriptor[methods.length];
		for (int i = 0; i < methods.length; i++) {
			methodDescriptors[i] = new java.beans.MethodDescriptor(methods[i]);
			// Matching is by name alone, so every overload with one of these names is marked
			// expert.
			if (methods[i].getName().equals("getImageFilter")
				|| methods[i].getName().equals("addImageProcessedListener")
				|| methods[i].getName().equals("addProcessingListener")
				|| methods[i].getName().equals("removeImageProcessedListener")
				|| methods[i].getName().equals("removeProcessingListener")) {
				methodDescriptors[i].setExpert(true);
			}
		}
		return methodDescriptors;
	}

}
