/*
 * Describes the MedianFilter bean to JavaBeans introspection: its display name, icons for four
 * icon kinds, five properties, six event sets and every public method, with some entries flagged
 * expert so builder tools can keep them out of simple views. Each getter builds new descriptors on
 * every call and keeps no state between calls. All descriptors are resolved against beanClass, so
 * each accessor or listener method named here must exist on MedianFilter, or introspection fails
 * with an Error.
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

public class MedianFilterBeanInfo extends SimpleBeanInfo {

   private static final boolean DEBUG = false;

   /**
    * Shared by every descriptor below; the getter, setter and add/remove names passed with it are
    * looked up by reflection on this class.
    */
   private static final Class beanClass = MedianFilter.class;

   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor beanDescriptor = new BeanDescriptor(MedianFilter.class);
      beanDescriptor.setDisplayName("MedianFilter");
      return beanDescriptor;
   }

   /**
    * loadImage reads each file as a resource next to this class and returns null if it cannot be
    * read, so a missing file means no icon rather than a failure.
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
      // Any other iconKind value has no icon, and null is how a BeanInfo says so.
      return null;
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         // Passing null as the write method makes result read-only; marking it bound tells tools
         // to expect property change events named "result".
         PropertyDescriptor result = new PropertyDescriptor("result", beanClass, "getResult", null);
         result.setDisplayName("result");
         result.setBound(true);

         // Write-only: with a null read method, tools can feed an image in but cannot display the
         // current input.
         PropertyDescriptor inputImage = new PropertyDescriptor("inputImage", beanClass, null, "setInputImage");
         inputImage.setDisplayName("inputImage");

         PropertyDescriptor imageFilter = new PropertyDescriptor("imageFilter", beanClass, "getImageFilter", null);
         imageFilter.setDisplayName("imageFilter");
         imageFilter.setExpert(true);

         // Both accessors are given, so autoAction is read-write and can be edited in a property
         // sheet.
         PropertyDescriptor autoAction = new PropertyDescriptor("autoAction", beanClass, "getAutoAction", "setAutoAction");
         autoAction.setDisplayName("autoAction");
         autoAction.setBound(true);

         PropertyDescriptor debug = new PropertyDescriptor("debug", beanClass, "getDebug", "setDebug");
         debug.setDisplayName("debug");
         debug.setBound(true);
         debug.setExpert(true);

         // Tools list the properties in this array's order.
         return new PropertyDescriptor[] {result,
                                          inputImage,
                                          imageFilter,
                                          autoAction,
                                          debug};
      } catch (IntrospectionException ex) {
         // The Error carries only the exception's text, not the exception itself, so a misspelled
         // method name shows up as a failure during introspection, not as a missing property.
         throw new Error(ex.toString());
      }
   }

   public EventSetDescriptor[] getEventSetDescriptors() {
      try {
         // Each name must be a method of ProcessingListener; each becomes one listener method of
         // the event set.
         String[] processingListenerMethodNames = new String[] { "processingStarted",
                                                                 "processingOver"};
         String[] processingErrorListenerMethodNames = new String[] { "imageNotLoaded",
                                                                      "imageInterrupted",
                                                                           "imageFetchAborted"};

         // With this constructor the add and remove method names are derived from the event set
         // name, e.g. "fetchArguments" gives addFetchArgumentsListener and
         // removeFetchArgumentsListener.
         EventSetDescriptor fetchArguments = new EventSetDescriptor(beanClass,
                                                                    "fetchArguments",
                                                                    FetchArgumentsListener.class,
                                                                    "fetchArgumentsCalled");

         EventSetDescriptor triggerNextAction = new EventSetDescriptor(beanClass,
                                                                       "triggerNextAction",
                                                                       TriggerNextActionListener.class,
                                                                       "triggerNextActionCalled");

         // Here the add and remove method names are passed explicitly, together with the listener
         // methods listed above.
         EventSetDescriptor processing = new EventSetDescriptor(beanClass,
                                                                "processing",
                                                                ProcessingListener.class,
                                                                processingListenerMethodNames,
                                                                "addProcessingListener",
                                                                "removeProcessingListener");
         processing.setExpert(true);

         EventSetDescriptor processingError = new EventSetDescriptor(beanClass,
                                                                     "processingError",
                                                                     ProcessingErrorListener.class,
                                                                     processingErrorListenerMethodNames,
                                                                     "addProcessingErrorListener",
                                                                     "removeProcessingErrorListener");

         EventSetDescriptor imageProcessed = new EventSetDescriptor(beanClass,
                                                                    "imageProcessed",
                                                                    ImageProcessedListener.class,
                                                                    "imageProcessed");
         imageProcessed.setExpert(true);

         // Derived registration methods are addPropertyChangeListener and
         // removePropertyChangeListener, matching the bound properties declared above.
         EventSetDescriptor propertyChange = new EventSetDescriptor(beanClass,
                                                                    "propertyChange",
                                                                    PropertyChangeListener.class,
                                                                    "propertyChange");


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

   /**
    * getMethods returns the public methods including inherited ones, so the result also covers
    * superclass and Object methods, one descriptor per method at the same index.
    */
   public MethodDescriptor[] getMethodDescriptors() {
      Method[] methods = beanClass.getMethods();
      MethodDescriptor[] rv = new MethodDescriptor[methods.length];
      for (int count = 0; count<methods.length; count++) {
         rv[count] = new MethodDescriptor(methods[count]);
         // Names are compared exactly, and every overload with a matching name is flagged; e.g.
         // two addProcessingListener overloads would both become expert.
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
}
