/*
 * Drives one bean by reflection alone, as a builder would. The BeanInfo fetched once after
 * instantiation serves every later step: first the event sets for the listener, then the property
 * descriptors for the arguments, then the write method of inputImage and the read method of
 * result. Properties are set before the input image, so the evaluation that the input image
 * triggers uses them. A bad command line, property or editor ends the run with status 2, and a
 * missing result ends it with status 1.
 */
import com.ibm.imageprocessing.event.MirrorErrorEvent;
import com.ibm.imageprocessing.event.MirrorErrorListener;
import com.ibm.imageprocessing.event.ProcessingErrorEvent;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ZoomErrorEvent;
import com.ibm.imageprocessing.event.ZoomErrorListener;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Filters an image file with one of the beans, doing what a bean builder does: it creates the
 * bean by name, sets its properties through their property editors, connects a listener to its
 * error events, hands it the image and saves the result as PNG.
 *
 *   java -cp target/classes examples/FilterImage.java BEAN IN OUT [property=value ...]
 *
 * for instance: MirrorFilter in.png out.png axis=X-axis
 */
public class FilterImage {

    /** Prints the error events that the bean fires. */
    static class ErrorPrinter
            implements ProcessingErrorListener, MirrorErrorListener, ZoomErrorListener {
        public void imageNotLoaded(ProcessingErrorEvent e) { print("imageNotLoaded", e.getMessage()); }
        public void imageInterrupted(ProcessingErrorEvent e) { print("imageInterrupted", e.getMessage()); }
        public void imageFetchAborted(ProcessingErrorEvent e) { print("imageFetchAborted", e.getMessage()); }
        public void invalidAxisSet(MirrorErrorEvent e) { print("invalidAxisSet", e.getMessage()); }
        public void invalidZoomFactorSet(ZoomErrorEvent e) { print("invalidZoomFactorSet", e.getMessage()); }

        private void print(String event, String message) {
            System.out.println("event " + event + ": " + message);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: FilterImage BEAN IN OUT [property=value ...]");
            System.exit(2);
        }
        // The first argument is a simple class name in the beans' package, so MirrorFilter becomes
        // com.ibm.imageprocessing.MirrorFilter.
        Object bean = Beans.instantiate(FilterImage.class.getClassLoader(),
                                        "com.ibm.imageprocessing." + args[0]);
        BeanInfo info = Introspector.getBeanInfo(bean.getClass());

        ErrorPrinter printer = new ErrorPrinter();
        for (EventSetDescriptor events : info.getEventSetDescriptors()) {
            // The printer is added only to event sets whose listener interface it implements; a
            // set like propertyChange is skipped because isInstance is false.
            if (events.getListenerType().isInstance(printer))
                events.getAddListenerMethod().invoke(bean, printer);
        }

        for (int i = 3; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            // Without an '=', indexOf gives -1, and Math.max turns that into an empty name instead
            // of a negative substring end, so the lookup gets a name rather than an exception.
            PropertyDescriptor property = property(info, args[i].substring(0, Math.max(equals, 0)));
            // The editor class declared on the descriptor comes first, for example AxisEditor for
            // axis; otherwise the editor registered for the property type, such as the built-in
            // one for a primitive, is used.
            PropertyEditor editor = property.createPropertyEditor(bean);
            if (editor == null)
                editor = PropertyEditorManager.findEditor(property.getPropertyType());
            if (editor == null) {
                System.err.println("no property editor for " + property.getName());
                System.exit(2);
            }
            // Everything after the first '=' is the text, so axis=X-axis hands X-axis to the
            // editor.
            editor.setAsText(args[i].substring(equals + 1));
            property.getWriteMethod().invoke(bean, editor.getValue());
        }

        Image input = Toolkit.getDefaultToolkit().createImage(args[1]);
        // The result is read right after this set, relying on autoAction to evaluate the bean
        // inside the setter.
        property(info, "inputImage").getWriteMethod().invoke(bean, input);
        Image result = (Image) property(info, "result").getReadMethod().invoke(bean);
        if (result == null) {
            System.err.println("no result: " + args[1] + " was not filtered");
            System.exit(1);
        }

        // Width and height -1 grab the whole image, and forceRGB true delivers default-model ARGB
        // ints, which is why getPixels can be cast to int[] below.
        PixelGrabber grabber = new PixelGrabber(result, 0, 0, -1, -1, true);
        grabber.grabPixels();
        int width = grabber.getWidth();
        int height = grabber.getHeight();
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        output.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
        ImageIO.write(output, "png", new File(args[2]));
        System.out.println(args[0] + " wrote " + args[2] + " (" + width + "x" + height + ")");
        System.exit(0);
    }

    /**
     * Linear search by exact name; a miss exits the process, so the null return is never reached
     * and callers need no null check.
     */
    private static PropertyDescriptor property(BeanInfo info, String name) {
        for (PropertyDescriptor property : info.getPropertyDescriptors()) {
            if (property.getName().equals(name))
                return property;
        }
        System.err.println("no property " + name);
        System.exit(2);
        return null;
    }
}
