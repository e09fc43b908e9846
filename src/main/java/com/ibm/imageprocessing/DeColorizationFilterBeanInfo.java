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

/**
 * A <code>BeanInfo</code> class for the <code>DeColorization</code> bean,
 * that assigns a bean descriptor and a few listener descriptors, 
 * event descriptor and icons for the bean.
 */
public class DeColorizationFilterBeanInfo extends SimpleBeanInfo {
   private static final boolean DEBUG = false;

   /**
    * Returns the <code>BeanDescriptor</code> for the 
    * <code>DeColorization</code> 
    * @return the <code>BeanDescriptor</code> for the 
    * <code>DeColorization</code> 
    */
   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor result = new BeanDescriptor(DeColorizationFilter.class);
      result.setDisplayName("DeColorizationFilter");
      return result;
   }

   /**
    * Returns an <code>Image</code> object of the appropriate size.
    * @param iconType specifies the size of the icon to be returned.
    * @return an <code>Image</code> object of the appropriate size.
    */
   public Image getIcon(int iconType) {
      if (iconType == ICON_COLOR_16x16) {
         return loadImage("DeColorizationIconColor16.gif");
      } else
         if (iconType == ICON_COLOR_32x32) {
            return loadImage("DeColorizationIconColor32.gif");
         } else
            if (iconType == ICON_MONO_16x16) {
               return loadImage("DeColorizationIconMono16.gif");
            } else
               if (iconType == ICON_MONO_32x32) {
                  return loadImage("DeColorizationIconMono32.gif");
               }
      return null;
   }

/**
 * Returns array of <code>PropertyDescriptor</code>'s for the 
 * <code>DeColorization</code> 
 * @return array of <code>PropertyDescriptor</code>'s for the 
 * <code>DeColorization</code> 
 */
   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         // A null write method makes "result" read-only; setBound only marks it as bound, and the
         // bean must fire "result" property changes itself.
         PropertyDescriptor result = new PropertyDescriptor("result", beanClass, "getResult", null);
         result.setDisplayName("result");
         result.setBound(true);
         // A null read method makes "inputImage" write-only, so builders can set it but cannot
         // show its current value.
         PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", beanClass, null, "setInputImage");
         inputImage.setDisplayName("inputImage");
         PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
         imageFilter.setDisplayName("imageFilter");
         imageFilter.setExpert(true);
         // This two-argument form expects getColor and setColor on the bean class; if either is
         // missing, introspection fails and the Error below is thrown.
         PropertyDescriptor color = new PropertyDescriptor("color", beanClass);
         color.setDisplayName("color");
         color.setBound(true);
         PropertyDescriptor autoAction = new PropertyDescriptor("autoAction", beanClass, "getAutoAction", "setAutoAction");
         autoAction.setDisplayName("autoAction");
         autoAction.setBound(true);
         PropertyDescriptor debug = new PropertyDescriptor("debug", beanClass, "getDebug", "setDebug");
         debug.setDisplayName("debug");
         debug.setBound(true);
         debug.setExpert(true);
         return new PropertyDescriptor[] {result, inputImage, imageFilter, color, autoAction, debug};
      } catch (IntrospectionException e) {
         // Introspection failures are rethrown as an unchecked Error, so a renamed accessor on the
         // bean breaks every caller of this method, not just this property.
         throw new Error(e.toString());
      }
   }

   /**
    * Returns an array of <code>EventSetDescriptor</code>'s for the
    * <code>DeColorization</code> 
    * @return an array of <code>EventSetDescriptor</code>'s for the
    * <code>DeColorization</code> 
    */
   public EventSetDescriptor[] getEventSetDescriptors() {

      try {
         String[] pevents = {"processingStarted", "processingOver"};
         String[] perrors = {"imageNotLoaded", "imageInterrupted", "imageFetchAborted"};
         // This form takes the add and remove method names from the event set name, so the bean
         // must declare addFetchArgumentsListener and removeFetchArgumentsListener.
         EventSetDescriptor fetchArguments = new EventSetDescriptor(beanClass, "fetchArguments", FetchArgumentsListener.class, "fetchArgumentsCalled");
         EventSetDescriptor triggerNextAction = new EventSetDescriptor(beanClass, "triggerNextAction", TriggerNextActionListener.class, "triggerNextActionCalled");
         // The names in pevents must match methods declared by ProcessingListener, or the
         // constructor throws IntrospectionException.
         EventSetDescriptor processing = new EventSetDescriptor(beanClass, "processing", ProcessingListener.class, pevents, "addProcessingListener", "removeProcessingListener");
         processing.setExpert(true);
         EventSetDescriptor imageProcessed = new EventSetDescriptor(beanClass, "imageProcessed", ImageProcessedListener.class, "imageProcessed");
         imageProcessed.setExpert(true);
         // The names in perrors must match methods declared by ProcessingErrorListener, or the
         // constructor throws IntrospectionException.
         EventSetDescriptor processingError = new EventSetDescriptor(beanClass, "processingError", ProcessingErrorListener.class, perrors, "addProcessingErrorListener", "removeProcessingErrorListener");
         EventSetDescriptor propertyChange = new EventSetDescriptor(beanClass, "propertyChange", PropertyChangeListener.class, "propertyChange");

         // The array order is the order builders list the event sets in.
         return new EventSetDescriptor[] {fetchArguments, triggerNextAction, processing, imageProcessed, processingError, propertyChange};
      } catch (IntrospectionException e) {
         throw new Error(e.toString());
      }
   }

   /**
    * Returns array of <code>MethodDescriptor</code>'s for the 
    * <code>DeColorization</code> 
    * @return array of <code>MethodDescriptor</code>'s for the 
    * <code>DeColorization</code> 
    */
   public MethodDescriptor[] getMethodDescriptors() {
      // getMethods returns only public methods, including those inherited from Object, so every
      // one of them gets a descriptor.
      Method[] methods = beanClass.getMethods();
      MethodDescriptor[] methodDescriptors = new MethodDescriptor[methods.length];
      for (int i = 0; i < methods.length; i++) {
         methodDescriptors[i] = new MethodDescriptor(methods[i]);
         // Only these names are marked expert; matching is by name alone, so every overload with
         // one of these names is marked too.
         if (methods[i].getName().equals("getImageFilter") || methods[i].getName().equals("addImageProcessedListener") || methods[i].getName().equals("addProcessingListener") || methods[i].getName().equals("removeImageProcessedListener") || methods[i].getName().equals("removeProcessingListener")) {
            methodDescriptors[i].setExpert(true);
         }
      }
      return methodDescriptors;
   }

   private static final Class beanClass = DeColorizationFilter.class;
}
