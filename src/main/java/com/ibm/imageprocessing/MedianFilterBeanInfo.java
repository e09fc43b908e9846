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
 * BeanInfo for MedianFilter that lists the properties, events and methods a builder tool shows,
 * marking the less common ones as expert.
 */
public class MedianFilterBeanInfo extends SimpleBeanInfo {

   private static final boolean DEBUG = false;

   /**
    * Resolved once on class initialization and cached in medianFilterClass, so later lookups reuse
    * the same Class object.
    */
   private static final Class beanClass = (MedianFilterBeanInfo.medianFilterClass!=null) ? MedianFilterBeanInfo.medianFilterClass : (MedianFilterBeanInfo.medianFilterClass = loadClass("com.ibm.imageprocessing.MedianFilter"));

   public BeanDescriptor getBeanDescriptor() {
      // Resolves the class lazily through the shared static cache, so repeated calls do not reload
      // it by name.
      BeanDescriptor beanDescriptor = new BeanDescriptor((medianFilterClass!=null) ? medianFilterClass : (medianFilterClass = loadClass("com.ibm.imageprocessing.MedianFilter")));
      beanDescriptor.setDisplayName("MedianFilter");
      return beanDescriptor;
   }

   /**
    * Returns null for any icon kind other than the four standard color and mono sizes.
    */
   public Image getIcon(int iconKind) {
      if (iconKind==BeanInfo.ICON_COLOR_16x16) {
         return loadImage("MedianIconColor16.gif");
      } else if (iconKind==BeanInfo.ICON_COLOR_32x32) {
         return loadImage("MedianIconColor32.gif");
      } else if (iconKind==BeanInfo.ICON_MONO_16x16) {
         return loadImage("MedianIconMono16.gif");
      } else if (iconKind==BeanInfo.ICON_MONO_32x32) {
         return loadImage("MedianIconMono32.gif");
      }
      return null;
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         // Read-only: passing null as the write method name means no setter is exposed. It is
         // bound, so tools expect a property change event when it changes.
         PropertyDescriptor result = new PropertyDescriptor("result", beanClass, "getResult", null);
         result.setDisplayName("result");
         result.setBound(true);

         // Write-only: no getter is named, so tools can set the image but not read it back.
         PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", beanClass, null, "setInputImage");
         inputImage.setDisplayName("inputImage");

         // Read-only and marked expert, so it is hidden from the basic property view.
         PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
         imageFilter.setDisplayName("imageFilter");
         imageFilter.setExpert(true);

         PropertyDescriptor autoAction = new PropertyDescriptor("autoAction", beanClass, "getAutoAction", "setAutoAction");
         autoAction.setDisplayName("autoAction");
         autoAction.setBound(true);

         PropertyDescriptor debug = new PropertyDescriptor("debug", beanClass, "getDebug", "setDebug");
         debug.setDisplayName("debug");
         debug.setBound(true);
         debug.setExpert(true);

         return new PropertyDescriptor[] {result,
                                          inputImage,
                                          imageFilter,
                                          autoAction,
                                          debug};
      } catch (IntrospectionException ex) {
         // An IntrospectionException means a named accessor is missing on the bean class. It is
         // rethrown as an Error because the BeanInfo cannot be built without it.
         throw new Error(ex.toString());
      }
   }

   public EventSetDescriptor[] getEventSetDescriptors() {
      try {
         // These names must match the methods of ProcessingListener, or the descriptor constructor
         // throws IntrospectionException.
         String[] processingListenerMethodNames = new String[] { "processingStarted",
                                                                 "processingOver"};
         String[] processingErrorListenerMethodNames = new String[] { "imageNotLoaded",
                                                                      "imageInterrupted",
                                                                           "imageFetchAborted"};

         // This form of the constructor derives add and remove method names from the event set
         // name, here addFetchArgumentsListener and removeFetchArgumentsListener.
         EventSetDescriptor fetchArguments = new EventSetDescriptor(beanClass,
                                                                    "fetchArguments",
                                                                    (fetchArgumentsListenerClass!=null) ? fetchArgumentsListenerClass : (fetchArgumentsListenerClass = loadClass("com.ibm.imageprocessing.event.FetchArgumentsListener")),
                                                                    "fetchArgumentsCalled");

         EventSetDescriptor triggerNextAction = new EventSetDescriptor(beanClass,
                                                                       "triggerNextAction",
                                                                       (triggerNextActionListenerClass!=null) ? triggerNextActionListenerClass : (triggerNextActionListenerClass = loadClass("com.ibm.imageprocessing.event.TriggerNextActionListener")),
                                                                       "triggerNextActionCalled");

         EventSetDescriptor processing = new EventSetDescriptor(beanClass,
                                                                "processing",
                                                                (processingListenerClass!=null) ? processingListenerClass : (processingListenerClass = loadClass("com.ibm.imageprocessing.event.ProcessingListener")),
                                                                processingListenerMethodNames,
                                                                "addProcessingListener",
                                                                "removeProcessingListener");
         processing.setExpert(true);

         EventSetDescriptor processingError = new EventSetDescriptor(beanClass,
                                                                     "processingError",
                                                                     (processingErrorListenerClass!=null) ? processingErrorListenerClass : (processingErrorListenerClass = loadClass("com.ibm.imageprocessing.event.ProcessingErrorListener")),
                                                                     processingErrorListenerMethodNames,
                                                                     "addProcessingErrorListener",
                                                                     "removeProcessingErrorListener");

         EventSetDescriptor imageProcessed = new EventSetDescriptor(beanClass,
                                                                    "imageProcessed",
                                                                    (imageProcessedListenerClass!=null) ? imageProcessedListenerClass : (imageProcessedListenerClass = loadClass("com.ibm.imageprocessing.event.ImageProcessedListener")),
                                                                    "imageProcessed");
         imageProcessed.setExpert(true);

         EventSetDescriptor propertyChange = new EventSetDescriptor(beanClass,
                                                                    "propertyChange",
                                                                    (propertyChangeListenerClass!=null) ? propertyChangeListenerClass : (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")),
                                                                    "propertyChange");


         // The array order is the order tools list the event sets. It differs from the order in
         // which they are built above.
         return new EventSetDescriptor[] {fetchArguments,
                                          triggerNextAction,
                                          processing,
                                          imageProcessed,
                                          processingError,
                                          propertyChange};
      } catch (IntrospectionException ex) {
         throw new Error(ex.toString());
      }
   }

   public MethodDescriptor[] getMethodDescriptors() {
      // Includes every public method, inherited ones too, so the descriptor count follows the
      // bean's full public API.
      Method[] methods = beanClass.getMethods();
      MethodDescriptor[] rv = new MethodDescriptor[methods.length];
      for (int count = 0; count<methods.length; count++) {
         rv[count] = new MethodDescriptor(methods[count]);
         // Listener methods for image processed and processing events, and getImageFilter, are
         // marked expert. Other methods keep their default visibility.
         if ((methods[count].getName().equals("getImageFilter")) ||
             (methods[count].getName().equals("addImageProcessedListener")) ||
             (methods[count].getName().equals("addProcessingListener")) ||
             (methods[count].getName().equals("removeImageProcessedListener")) ||
             (methods[count].getName().equals("removeProcessingListener"))) {
            rv[count].setExpert(true);
         }
      }
      return rv;
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
    * used in static initializers and field expressions.
    */
   static Class loadClass(java.lang.String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * Lazily filled caches of loaded classes, shared by all instances.
    */
   static Class medianFilterClass;
   static Class fetchArgumentsListenerClass;
   static Class triggerNextActionListenerClass;
   static Class processingListenerClass;
   static Class processingErrorListenerClass;
   static Class imageProcessedListenerClass;
   static Class propertyChangeListenerClass;
}
