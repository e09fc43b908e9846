/*
 * Checks the event protocol of the image processing bean through a NegativeFilter, whose expected
 * result inverts the red, green and blue of each pixel and keeps its alpha. A Recorder registered
 * for every listener kind logs event names in the order they arrive, so each test compares the
 * whole sequence at once. The tests cover processing started by setting an image, by evaluate with
 * the image handed in by a fetch listener, a null image with debug off and on, and an image that
 * cannot load.
 */
package com.ibm.imageprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.imageprocessing.event.FetchArgumentsEvent;
import com.ibm.imageprocessing.event.FetchArgumentsListener;
import com.ibm.imageprocessing.event.ImageProcessedEvent;
import com.ibm.imageprocessing.event.ImageProcessedListener;
import com.ibm.imageprocessing.event.ProcessingErrorEvent;
import com.ibm.imageprocessing.event.ProcessingErrorListener;
import com.ibm.imageprocessing.event.ProcessingEvent;
import com.ibm.imageprocessing.event.ProcessingListener;
import com.ibm.imageprocessing.event.TriggerNextActionEvent;
import com.ibm.imageprocessing.event.TriggerNextActionListener;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The bean protocol of ImageProcessing, through a NegativeFilter.
 */
public class ImageProcessingTest {

    /**
     * Width 2 with two pixels gives a 2 by 1 image; the second pixel has alpha 0x80, so the tests
     * also see that alpha is kept.
     */
    private static final Image INPUT = Images.make(2, 0xff102030, 0x80ff0000);

    /** Records the events of a bean by name, in the order they come. */
    static class Recorder implements ProcessingListener, ProcessingErrorListener,
            ImageProcessedListener, FetchArgumentsListener, TriggerNextActionListener,
            PropertyChangeListener {
        /**
         * All callbacks append here, so property changes and bean events land in one ordered list.
         */
        final List<String> events = new ArrayList<String>();
        ImageProcessedEvent processed;

        void listenTo(NegativeFilter filter) {
            filter.addProcessingListener(this);
            filter.addProcessingErrorListener(this);
            filter.addImageProcessedListener(this);
            filter.addFetchArgumentsListener(this);
            filter.addTriggerNextActionListener(this);
            filter.addPropertyChangeListener(this);
        }

        public void processingStarted(ProcessingEvent e) { events.add("processingStarted"); }
        public void processingOver(ProcessingEvent e) { events.add("processingOver"); }
        public void imageNotLoaded(ProcessingErrorEvent e) { events.add("imageNotLoaded"); }
        public void imageInterrupted(ProcessingErrorEvent e) { events.add("imageInterrupted"); }
        public void imageFetchAborted(ProcessingErrorEvent e) { events.add("imageFetchAborted"); }
        public void imageProcessed(ImageProcessedEvent e) { events.add("imageProcessed"); processed = e; }
        public void fetchArgumentsCalled(FetchArgumentsEvent e) { events.add("fetchArgumentsCalled"); }
        public void triggerNextActionCalled(TriggerNextActionEvent e) { events.add("triggerNextActionCalled"); }
        /**
         * Logs the property name, which is how "result" appears between processingStarted and
         * processingOver.
         */
        public void propertyChange(PropertyChangeEvent e) { events.add(e.getPropertyName()); }
    }

    @Test
    public void autoActionProcessesTheInputAndFiresTheEventsInOrder() throws Exception {
        NegativeFilter filter = new NegativeFilter();
        Recorder recorder = new Recorder();
        recorder.listenTo(filter);

        // Auto action is left on, so setting the image alone runs the whole processing pass.
        filter.setInputImage(INPUT);

        assertEquals(Arrays.asList("fetchArgumentsCalled", "processingStarted", "result",
                "processingOver", "imageProcessed", "triggerNextActionCalled"), recorder.events);
        // Each colour byte becomes 0xff minus itself: 0x10, 0x20, 0x30 give 0xef, 0xdf, 0xcf, and
        // 0xff, 0x00, 0x00 give 0x00, 0xff, 0xff, while alphas 0xff and 0x80 stay as they were.
        assertArrayEquals(new int[] {0xffefdfcf, 0x8000ffff}, Images.pixels(filter.getResult()));
        assertEquals(INPUT, recorder.processed.getInputImage());
        assertEquals(filter.getResult(), recorder.processed.getResult());
    }

    @Test
    public void withoutAutoActionAFetchListenerHandsInTheImageWhenEvaluated() throws Exception {
        final NegativeFilter filter = new NegativeFilter();
        filter.setAutoAction(false);
        filter.setInputImage(INPUT);
        // With auto action off, setting the image processes nothing and the result stays null.
        assertNull(filter.getResult());

        filter.addFetchArgumentsListener(new FetchArgumentsListener() {
            public void fetchArgumentsCalled(FetchArgumentsEvent e) {
                filter.setInputImage(Images.make(1, 0xff000000));
            }
        });
        // evaluate fires fetchArgumentsCalled before processing, so the listener's image replaces
        // INPUT and only the 1 by 1 black image is inverted, to white.
        filter.evaluate();

        assertArrayEquals(new int[] {0xffffffff}, Images.pixels(filter.getResult()));
    }

    @Test
    public void aNullInputThrowsInDebugAndGivesANullResultOtherwise() throws Exception {
        NegativeFilter filter = new NegativeFilter();
        filter.setInputImage(INPUT);
        filter.setInputImage(null);
        // Outside debug, a null image clears the earlier result instead of throwing.
        assertNull(filter.getResult());

        filter.setDebug(true);
        try {
            filter.setInputImage(null);
            fail("a null image is a misuse in debug");
        } catch (IllegalArgumentException expected) {
        }
        try {
            filter.evaluate();
            fail("processing without an image is a misuse in debug");
        } catch (NullPointerException expected) {
        }
        // The bean is not left processing: a new image is still taken.
        filter.setInputImage(INPUT);
        assertArrayEquals(new int[] {0xffefdfcf, 0x8000ffff}, Images.pixels(filter.getResult()));
    }

    @Test
    public void anImageThatCannotLoadFiresImageNotLoaded() {
        NegativeFilter filter = new NegativeFilter();
        filter.NOTIFY_USER = false;
        Recorder recorder = new Recorder();
        recorder.listenTo(filter);

        // The default toolkit returns an Image even for a file that does not exist; the failure
        // only shows once its pixels are requested.
        filter.setInputImage(Toolkit.getDefaultToolkit().createImage("no-such-file.png"));

        // After a failed load no result change, processingOver or imageProcessed is expected, but
        // triggerNextActionCalled still comes last and the result stays null.
        assertEquals(Arrays.asList("fetchArgumentsCalled", "processingStarted", "imageNotLoaded",
                "triggerNextActionCalled"), recorder.events);
        assertNull(filter.getResult());
    }
}
