/*
 * Looks at the beans only through Introspector, the way a builder does. The first test checks that
 * each of the ten beans publishes its display name, the shared properties and event sets, method
 * descriptors and all four icon kinds. The second sets MirrorFilter's axis through the editor its
 * descriptor provides and checks the filtered pixels.
 */
package com.ibm.imageprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A bean builder introspects the ten beans through their BeanInfo classes.
 */
public class BeanInfoTest {

    private static final String[] BEANS = {"BlackAndWhiteFilter", "ColorizationFilter",
        "DeColorizationFilter", "EdgeDetectionFilter", "LowPassFilter", "MedianFilter",
        "MirrorFilter", "NegativeFilter", "TransparentFilter", "ZoomFilter"};

    @Test
    public void everyBeanIntrospectsWithItsDescriptorsAndIcons() throws Exception {
        // kinds and sizes are parallel: sizes[i] is the edge of icon kinds[i], so a 32x32 icon
        // must yield 1024 pixels.
        int[] kinds = {BeanInfo.ICON_COLOR_16x16, BeanInfo.ICON_COLOR_32x32,
            BeanInfo.ICON_MONO_16x16, BeanInfo.ICON_MONO_32x32};
        int[] sizes = {16, 32, 16, 32};
        for (String name : BEANS) {
            BeanInfo info = Introspector.getBeanInfo(Class.forName("com.ibm.imageprocessing." + name));

            assertEquals(name, info.getBeanDescriptor().getDisplayName());
            List<String> properties = new ArrayList<String>();
            for (PropertyDescriptor property : info.getPropertyDescriptors())
                properties.add(property.getName());
            // containsAll lets each bean have extra properties, such as axis or color, beyond the
            // five shared ones.
            assertTrue(name, properties.containsAll(
                Arrays.asList("result", "inputImage", "imageFilter", "autoAction", "debug")));
            List<String> events = new ArrayList<String>();
            for (EventSetDescriptor event : info.getEventSetDescriptors())
                events.add(event.getName());
            assertTrue(name, events.containsAll(Arrays.asList("fetchArguments",
                "triggerNextAction", "processing", "imageProcessed", "processingError",
                "propertyChange")));
            assertTrue(name, info.getMethodDescriptors().length > 0);
            for (int i = 0; i < kinds.length; i++) {
                Image icon = info.getIcon(kinds[i]);
                assertNotNull(name + " icon " + kinds[i], icon);
                assertEquals(name + " icon " + kinds[i], sizes[i] * sizes[i],
                    Images.pixels(icon).length);
            }
        }
    }

    @Test
    public void aBuilderSetsTheMirrorAxisThroughItsEditor() throws Exception {
        MirrorFilter filter = new MirrorFilter();
        // A column one pixel wide holding 1 above 2; the default axis swaps columns and leaves it
        // unchanged, so only an X-axis that was really set can turn it into {2, 1}.
        filter.setInputImage(Images.make(1, 1, 2));
        // Stays null if no property is named axis, and the test then fails on the
        // createPropertyEditor call.
        PropertyDescriptor axis = null;
        for (PropertyDescriptor property : Introspector.getBeanInfo(MirrorFilter.class)
                .getPropertyDescriptors()) {
            if (property.getName().equals("axis"))
                axis = property;
        }

        PropertyEditor editor = axis.createPropertyEditor(filter);
        assertArrayEquals(new String[] {"X-axis", "Y-axis"}, editor.getTags());
        editor.setAsText("X-axis");
        axis.getWriteMethod().invoke(filter, editor.getValue());

        assertArrayEquals(new int[] {2, 1}, Images.pixels(filter.getResult()));
        // The initialization string is the value in quotes, ready to paste into generated source.
        assertEquals("\"X-axis\"", editor.getJavaInitializationString());
    }
}
