/*
 * Describes the EdgeDetectionFilter bean to JavaBeans introspection: a display name, four icons,
 * five properties, six event sets and one descriptor per public method. Each descriptor names
 * accessor or listener methods by string, so the bean class must declare them. If one is missing,
 * the descriptor constructor throws IntrospectionException, which the getters turn into an Error.
 * Builder tools read these getters instead of deriving the information by reflection, and the
 * expert flags set here mark features for advanced views only.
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

public class EdgeDetectionFilterBeanInfo extends SimpleBeanInfo {
  private static final boolean DEBUG = false;

  public EdgeDetectionFilterBeanInfo() {}

  /**
   * All property, event and method descriptors below are built against this class.
   */
  private static final Class beanClass = EdgeDetectionFilter.class;

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(EdgeDetectionFilter.class);
    bd.setDisplayName("EdgeDetectionFilter");
    return bd;
  }

  /**
   * Maps each of the four standard icon kinds to a GIF resource loaded relative to this class by
   * SimpleBeanInfo.loadImage; any other kind yields null, as does a resource that fails to load.
   */
  public Image getIcon(int iconKind) {
    if (iconKind == BeanInfo.ICON_COLOR_16x16)
      return loadImage("EdgeDetectionIconColor16.gif");
    if (iconKind == BeanInfo.ICON_COLOR_32x32)
      return loadImage("EdgeDetectionIconColor32.gif");
    if (iconKind == BeanInfo.ICON_MONO_16x16)
      return loadImage("EdgeDetectionIconMono16.gif");
    if (iconKind == BeanInfo.ICON_MONO_32x32)
      return loadImage("EdgeDetectionIconMono32.gif");
    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Passing null for the setter makes result read-only to tools; because it is bound, tools
      // may listen for its property change events.
      PropertyDescriptor result =
	new PropertyDescriptor("result", beanClass,
			       "getResult",
			       null);
      result.setDisplayName("result");
      result.setBound(true);

      // Only a setter is named, so tools can feed an image in but never read it back.
      PropertyDescriptor inputImage =
	new PropertyDescriptor("inputImage", beanClass,
			       null,
			       "setInputImage");
      inputImage.setDisplayName("inputImage");

      // Read-only and expert, so tools show it only in advanced views.
      PropertyDescriptor imageFilter =
	new PropertyDescriptor("imageFilter", beanClass,
			       "getImageFilter",
			       null);
      imageFilter.setDisplayName("imageFilter");
      imageFilter.setExpert(true);

      PropertyDescriptor autoAction =
	new PropertyDescriptor("autoAction", beanClass,
			       "getAutoAction",
			       "setAutoAction");
      autoAction.setDisplayName("autoAction");
      autoAction.setBound(true);

      PropertyDescriptor debug =
	new PropertyDescriptor("debug", beanClass,
			       "getDebug",
			       "setDebug");
      debug.setDisplayName("debug");
      debug.setBound(true);
      debug.setExpert(true);

      return new PropertyDescriptor [] {
      	result,
	inputImage,
	imageFilter,
	autoAction,
	debug,
      };
    } catch (IntrospectionException e) {
      // The exception means the bean class does not declare a named accessor; wrapping it in an
      // Error keeps the inherited signature, which declares no checked exception.
      throw new Error(e.toString());
    }
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    try {
      // The single-method form relies on the standard add and remove listener method names and one
      // listener method, here fetchArgumentsCalled.
      EventSetDescriptor fetchArguments =
	new EventSetDescriptor(beanClass, "fetchArguments",
			       FetchArgumentsListener.class,
			       "fetchArgumentsCalled");
      EventSetDescriptor triggerNextAction =
	new EventSetDescriptor(beanClass, "triggerNextAction",
			       TriggerNextActionListener.class,
			       "triggerNextActionCalled");
      // Multi-method listeners need their method names and the add and remove methods spelled out,
      // and each string must match the listener interface and the bean exactly.
      String [] processingMethodNames = { "processingStarted", "processingOver" };
      EventSetDescriptor processing =
	new EventSetDescriptor(beanClass, "processing",
			       ProcessingListener.class,
			       processingMethodNames,
			       "addProcessingListener", "removeProcessingListener");
      processing.setExpert(true);
      String [] processingErrorMethodNames = { "imageNotLoaded", "imageInterrupted", "imageFetchAborted" };
      EventSetDescriptor processingError =
	new EventSetDescriptor(beanClass, "processingError",
			       ProcessingErrorListener.class,
			       processingErrorMethodNames,
			       "addProcessingErrorListener", "removeProcessingErrorListener");
      EventSetDescriptor imageProcessed =
	new EventSetDescriptor(beanClass, "imageProcessed",
			       ImageProcessedListener.class,
			       "imageProcessed");
      imageProcessed.setExpert(true);
      EventSetDescriptor propertyChange =
	new EventSetDescriptor(beanClass, "propertyChange",
			       PropertyChangeListener.class,
			       "propertyChange");

      return new EventSetDescriptor [] {
	fetchArguments,
	triggerNextAction,
	processing,
	imageProcessed,
	processingError,
	propertyChange,
      };
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  public MethodDescriptor[] getMethodDescriptors() {
    // getMethods returns every public method, inherited ones included, so those of Object also get
    // descriptors.
    Method[] methods = beanClass.getMethods();

    MethodDescriptor[] methodDescriptors = new MethodDescriptor[methods.length];

    for (int i = 0; i < methods.length; i++) {
      methodDescriptors[i] = new MethodDescriptor(methods[i]);
      // Only these five names are flagged expert; the processing-error listener methods and all
      // other methods stay in the normal view.
      if (methods[i].getName().equals("getImageFilter") ||
	  methods[i].getName().equals("addImageProcessedListener") ||
	  methods[i].getName().equals("addProcessingListener") ||
	  methods[i].getName().equals("removeImageProcessedListener") ||
	  methods[i].getName().equals("removeProcessingListener"))
	methodDescriptors[i].setExpert(true);
    }

    return methodDescriptors;
  }

} // class EdgeDetectionFilterBeanInfo
