/*
 * Serializes a configured MirrorFilter and a ColorList together with a listener, reads them back
 * and checks that the restored bean still holds its data and fires events to the restored
 * listener. Each bean and its listener go through copy in one call, so the listener the restored
 * bean calls is the restored Recorder the test inspects.
 */
package com.ibm.imageprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.imageprocessing.event.ColorListErrorEvent;
import com.ibm.imageprocessing.event.ColorListErrorListener;
import com.ibm.imageprocessing.event.MirrorErrorEvent;
import com.ibm.imageprocessing.event.MirrorErrorListener;
import com.ibm.imageprocessing.event.ProcessingEvent;
import com.ibm.imageprocessing.event.ProcessingListener;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A configured bean, serialized and read back, keeps its images and its listeners.
 */
public class SerializationTest {

    /** A serializable listener that records the events it gets. */
    static class Recorder implements ProcessingListener, MirrorErrorListener,
            ColorListErrorListener, Serializable {
        final List<String> events = new ArrayList<String>();

        public void processingStarted(ProcessingEvent e) { events.add("processingStarted"); }
        public void processingOver(ProcessingEvent e) { events.add("processingOver"); }
        public void invalidAxisSet(MirrorErrorEvent e) { events.add("invalidAxisSet"); }
        public void colorDoesNotExist(ColorListErrorEvent e) { events.add("colorDoesNotExist"); }
        public void illegalPositionSet(ColorListErrorEvent e) { events.add("illegalPositionSet"); }
    }

    /** Writes the objects to one stream and reads them back. */
    private static Object[] copy(Object... objects) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // One array in one stream: Java serialization writes each shared object once, so the
        // filter's reference to the recorder and the recorder in the array come back as the same
        // object.
        out.writeObject(objects);
        out.close();
        return (Object[]) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void aFilterKeepsItsImagesAndListeners() throws Exception {
        MirrorFilter filter = new MirrorFilter();
        Recorder recorder = new Recorder();
        filter.addProcessingListener(recorder);
        filter.addMirrorErrorListener(recorder);
        filter.setAxis(MirrorFilter.XAXIS);
        filter.setInputImage(Images.make(1, 0xff000001, 0xff000002));

        Object[] copies = copy(filter, recorder);
        MirrorFilter restored = (MirrorFilter) copies[0];
        Recorder restoredRecorder = (Recorder) copies[1];
        // Setting the axis and image before the copy already logged events; clearing leaves only
        // those the restored filter fires.
        restoredRecorder.events.clear();

        // The input is 1 wide and 2 high; mirroring about the X axis swaps its two rows, and
        // getting that result from the restored filter shows the input image came through.
        assertArrayEquals(new int[] {0xff000002, 0xff000001}, Images.pixels(restored.getResult()));
        restored.NOTIFY_USER = false;
        restored.setAxis("Z-axis");
        restored.setAxis(MirrorFilter.YAXIS);
        // The invalid axis fires only invalidAxisSet; the valid Y axis reprocesses the kept image,
        // firing processingStarted and processingOver.
        assertEquals("[invalidAxisSet, processingStarted, processingOver]",
            restoredRecorder.events.toString());
    }

    @Test
    public void aColorListKeepsItsColorsAndListeners() throws Exception {
        ColorList list = new ColorList(Color.red);
        Recorder recorder = new Recorder();
        list.addColorListErrorListener(recorder);

        Object[] copies = copy(list, recorder);
        ColorList restored = (ColorList) copies[0];
        restored.NOTIFY_USER = false;
        // Blue is not in the list, so removing it fires colorDoesNotExist on the restored
        // listener.
        restored.removeColor(Color.blue);

        // Compared by equals, so the restored list holds the same colours as the original.
        assertEquals(list, restored);
        assertEquals("[colorDoesNotExist]", ((Recorder) copies[1]).events.toString());
    }
}
