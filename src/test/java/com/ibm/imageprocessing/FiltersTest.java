/*
 * Checks every filter bean by its pixels. Images.make(width, pixels...) builds an image from ARGB
 * ints in row order. Setting it, or a parameter, reevaluates the bean because autoAction is on by
 * default, and the result is compared with values worked out by hand. Error tests count the error
 * events and check that the rejected value was not kept; the design-time test expects an exception
 * instead. The last test nests one bean's filtering inside another's to show the beans share no
 * working state.
 */
package com.ibm.imageprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ibm.imageprocessing.event.MirrorErrorEvent;
import com.ibm.imageprocessing.event.MirrorErrorListener;
import com.ibm.imageprocessing.event.ZoomErrorEvent;
import com.ibm.imageprocessing.event.ZoomErrorListener;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.beans.Beans;
import java.beans.Expression;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * Each filter bean, with autoAction, on a small image; the expected pixels are worked out by hand.
 */
public class FiltersTest {

    @Test
    public void blackAndWhiteAveragesTheChannelsAndKeepsAlpha() throws Exception {
        BlackAndWhiteFilter filter = new BlackAndWhiteFilter();
        // (200 + 100 + 30) / 3 = 110
        filter.setInputImage(Images.make(1, 0x80c8641e));
        // 0x6e is 110 in each colour channel, and the 0x80 alpha is carried over unchanged.
        assertArrayEquals(new int[] {0x806e6e6e}, Images.pixels(filter.getResult()));
    }

    @Test
    public void colorizationAndsWithTheColorAndRefiltersWhenItChanges() throws Exception {
        ColorizationFilter filter = new ColorizationFilter();
        final List<Object> colors = new ArrayList<Object>();
        filter.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("color"))
                    colors.add(e.getNewValue());
            }
        });
        filter.setInputImage(Images.make(1, 0xff80c040));
        // The default colour is red, so 0x80c040 AND 0xff0000 keeps only the 0x80 in red.
        assertArrayEquals(new int[] {0xff800000}, Images.pixels(filter.getResult()));

        filter.setColor(Color.green);
        // Color.green is 0x00ff00, so only the 0xc0 green survives.
        assertArrayEquals(new int[] {0xff00c000}, Images.pixels(filter.getResult()));
        // Setting the input image fired no color change; only setColor did, carrying the new
        // colour.
        assertEquals(1, colors.size());
        assertEquals(Color.green, colors.get(0));
    }

    @Test
    public void deColorizationRemovesTheChannelsOfTheColor() throws Exception {
        DeColorizationFilter filter = new DeColorizationFilter();
        filter.setInputImage(Images.make(1, 0xff8040c0));
        // By default the red channel is cleared; with blue the 0xc0 blue channel goes and red
        // comes back.
        assertArrayEquals(new int[] {0xff0040c0}, Images.pixels(filter.getResult()));

        filter.setColor(Color.blue);
        assertArrayEquals(new int[] {0xff804000}, Images.pixels(filter.getResult()));
    }

    @Test
    public void edgeDetectionAppliesTheLaplacianClampedPerChannel() throws Exception {
        EdgeDetectionFilter filter = new EdgeDetectionFilter();
        filter.setInputImage(Images.make(3,
            0xff000000, 0xff100030, 0xff000000,
            0xff800000, 0xff404040, 0xff0000ff,
            0xff000000, 0xffffffff, 0xff000000));
        // red 16 + 128 + 0 + 255 - 4 * 64 = 143; green 255 - 256 = -1 gives 0; blue 302 gives 255.
        // The border is not filtered and stays 0.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0xff8f00ff, 0, 0, 0, 0},
            Images.pixels(filter.getResult()));
    }

    @Test
    public void lowPassAveragesTheNeighbourhood() throws Exception {
        LowPassFilter filter = new LowPassFilter();
        filter.setInputImage(Images.make(3,
            0xff005aff, 0xff0a5a00, 0xff145a00,
            0xff1e5a00, 0x80285a00, 0xff325a00,
            0xff3c5a00, 0xff465a00, 0xff505a00));
        // red (0 + 10 + ... + 80) / 9 = 40, green 90, blue 255 / 9 = 28; the centre's alpha stays.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0x80285a1c, 0, 0, 0, 0},
            Images.pixels(filter.getResult()));
    }

    @Test
    public void medianTakesTheMiddleValueOfEachChannel() throws Exception {
        MedianFilter filter = new MedianFilter();
        filter.setInputImage(Images.make(3,
            0xff0a0009, 0xffc80008, 0xff1e0007,
            0xff280006, 0xff32ff05, 0xff3cff04,
            0xff46ff03, 0xff50ff02, 0xff5aff01));
        // red 10 200 30 40 50 60 70 80 90 gives 60; green four 0 and five 255 give 255; blue 5.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0xff3cff05, 0, 0, 0, 0},
            Images.pixels(filter.getResult()));
    }

    @Test
    public void mirrorFlipsOnBothAxesAndRejectsAnyOther() throws Exception {
        MirrorFilter filter = new MirrorFilter();
        filter.NOTIFY_USER = false;
        final List<MirrorErrorEvent> errors = new ArrayList<MirrorErrorEvent>();
        filter.addMirrorErrorListener(new MirrorErrorListener() {
            public void invalidAxisSet(MirrorErrorEvent e) {
                errors.add(e);
            }
        });
        filter.setInputImage(Images.make(2, 1, 2, 3, 4));
        // The default axis swaps left and right, so the 2x2 rows 1 2 / 3 4 become 2 1 / 4 3; the
        // X-axis swaps top and bottom instead.
        assertArrayEquals(new int[] {2, 1, 4, 3}, Images.pixels(filter.getResult()));

        filter.setAxis(MirrorFilter.XAXIS);
        assertArrayEquals(new int[] {3, 4, 1, 2}, Images.pixels(filter.getResult()));

        filter.setAxis("Z-axis");
        assertEquals(1, errors.size());
        // The rejected Z-axis fired one event and left the previous axis in place.
        assertEquals(MirrorFilter.XAXIS, filter.getAxis());
    }

    @Test
    public void mirrorTakesNewImagesAfterFailingInDebugWithoutOne() throws Exception {
        MirrorFilter filter = new MirrorFilter();
        filter.setDebug(true);
        try {
            // In debug an evaluation without an input image throws; the subclass must clear the
            // processing flag before throwing, or the bean would ignore the input image set next.
            filter.evaluate();
            fail("processing without an image is a misuse in debug");
        } catch (NullPointerException expected) {
        }
        filter.setInputImage(Images.make(2, 1, 2));
        assertNotNull("the input image was ignored", filter.getResult());
        assertArrayEquals(new int[] {2, 1}, Images.pixels(filter.getResult()));
    }

    @Test
    public void negativeInvertsTheColorAndKeepsAlpha() throws Exception {
        NegativeFilter filter = new NegativeFilter();
        filter.setInputImage(Images.make(1, 0x80123456));
        // Each colour channel becomes 255 minus itself: 0x12, 0x34, 0x56 give 0xed, 0xcb, 0xa9.
        assertArrayEquals(new int[] {0x80edcba9}, Images.pixels(filter.getResult()));
    }

    @Test
    public void transparencyClearsTheAlphaOfListedColors() throws Exception {
        TransparentFilter filter = new TransparentFilter();
        filter.setInputImage(Images.make(2, 0xff102030, 0xff405060));

        filter.addColor(new Color(0x102030));
        // Only the listed colour, matched on its RGB, loses its alpha; each change to the list
        // refilters at once.
        assertArrayEquals(new int[] {0x00102030, 0xff405060}, Images.pixels(filter.getResult()));

        filter.removeColor(new Color(0x102030));
        assertArrayEquals(new int[] {0xff102030, 0xff405060}, Images.pixels(filter.getResult()));

        filter.setColorList(new ColorList(new Color(0x405060)));
        // setColorList replaces the list, so only the second pixel turns transparent.
        assertArrayEquals(new int[] {0xff102030, 0x00405060}, Images.pixels(filter.getResult()));
    }

    @Test
    public void zoomScalesByThePercentAndRejectsAFactorOfZero() throws Exception {
        ZoomFilter filter = new ZoomFilter();
        filter.NOTIFY_USER = false;
        final List<ZoomErrorEvent> errors = new ArrayList<ZoomErrorEvent>();
        filter.addZoomErrorListener(new ZoomErrorListener() {
            public void invalidZoomFactorSet(ZoomErrorEvent e) {
                errors.add(e);
            }
        });
        filter.setInputImage(Images.make(2, 1, 2));

        filter.setZoomFactor(200);
        Image result = filter.getResult();
        // 200 percent doubles both sides: the 2x1 image 1 2 becomes two rows of 1 1 2 2, four
        // pixels wide.
        assertArrayEquals(new int[] {1, 1, 2, 2, 1, 1, 2, 2}, Images.pixels(result));
        assertEquals(4, result.getWidth(null));

        filter.setZoomFactor(0);
        assertEquals(1, errors.size());
        // A factor of 0 is refused with one event, and the earlier 200 is kept.
        assertEquals(200, filter.getZoomFactor());
    }

    @Test
    public void atDesignTimeAnInvalidAxisOrZoomFactorIsThrownToTheBuilder() {
        MirrorFilter mirror = new MirrorFilter();
        mirror.NOTIFY_USER = false;
        ZoomFilter zoom = new ZoomFilter();
        zoom.NOTIFY_USER = false;
        // At design time the same invalid values throw IllegalArgumentException to the builder
        // instead of firing an event; the finally resets this static flag so later tests run
        // outside design time.
        Beans.setDesignTime(true);
        try {
            try {
                mirror.setAxis("Z-axis");
                fail("an invalid axis is thrown at design time");
            } catch (IllegalArgumentException expected) {
            }
            try {
                zoom.setZoomFactor(-1);
                fail("an invalid zoom factor is thrown at design time");
            } catch (IllegalArgumentException expected) {
            }
        } finally {
            Beans.setDesignTime(false);
        }
    }

    /**
     * Plain ARGB pixels whose first read once armed runs another filtering, as a second thread
     * would in the middle of this image.
     */
    static class Interleaving extends ColorModel {
        /**
         * Armed by the test and run at most once, by the first getRGB call that finds it set.
         */
        Runnable other;

        Interleaving() {
            super(32);
        }

        public int getRed(int pixel) { return pixel >> 16 & 0xff; }
        public int getGreen(int pixel) { return pixel >> 8 & 0xff; }
        public int getBlue(int pixel) { return pixel & 0xff; }
        /**
         * The unsigned shift keeps the alpha in 0 to 255; a signed shift would give -1 for 0xff.
         */
        public int getAlpha(int pixel) { return pixel >>> 24; }

        public int getRGB(int pixel) {
            Runnable run = other;
            // Cleared before running, so reads made by the nested filtering do not start it again.
            other = null;
            if (run != null)
                run.run();
            return pixel;
        }
    }

    private static Image filter(Object bean, Image input) throws Exception {
        // Calls the bean's methods by name through Statement and Expression, so one helper serves
        // every bean class; the result is read right after the set because autoAction has already
        // evaluated it.
        new Statement(bean, "setInputImage", new Object[] {input}).execute();
        return (Image) new Expression(bean, "getResult", null).getValue();
    }

    @Test
    public void twoBeansFilteringAtOnceEachKeepTheirOwnResult() throws Exception {
        int[] small = {0xff000000, 0xff102030, 0xff405060, 0xff708090, 0xffa0b0c0,
            0xffd0e0f0, 0xff112233, 0xff445566, 0xff778899};
        int[] large = new int[25];
        for (int i = 0; i < large.length; i++)
            large[i] = 0xff000000 | (i + 1) * 0x0a0b0c;
        final Image second = Images.make(5, large);
        Class<?>[] kinds = {EdgeDetectionFilter.class, LowPassFilter.class, MedianFilter.class,
            MirrorFilter.class, ZoomFilter.class};
        for (Class<?> kind : kinds) {
            // Reference results: each image is filtered by a fresh bean with nothing interleaved.
            int[] alone = Images.drawn(filter(kind.newInstance(), Images.make(3, small)));
            int[] secondAlone = Images.drawn(filter(kind.newInstance(), second));

            final Object otherBean = kind.newInstance();
            final Image[] otherResult = new Image[1];
            Interleaving model = new Interleaving();
            Image first = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(3, 3, model, small, 0, 3));
            // ImageIcon loads the image completely while other is still null, so reads made during
            // loading cannot start the nested filtering.
            new ImageIcon(first);
            model.other = new Runnable() {
                public void run() {
                    try {
                        otherResult[0] = filter(otherBean, second);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            // The first getRGB call made while this bean filters runs the other bean's whole
            // filtering of the 5x5 image on the same thread, before this one finishes.
            Image result = filter(kind.newInstance(), first);

            assertArrayEquals(kind.getSimpleName(), alone, Images.drawn(result));
            // Both must match their solo results, so neither bean may keep working data where the
            // other can overwrite it.
            assertArrayEquals(kind.getSimpleName(), secondAlone, Images.drawn(otherResult[0]));
        }
    }
}
