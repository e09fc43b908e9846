/*
 * Checks ColorList as a set of distinct colours kept in insertion order. It then checks the error
 * events the list fires, instead of failing, on a colour that is absent or a position out of
 * range.
 */
package com.ibm.imageprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.imageprocessing.event.ColorListErrorEvent;
import com.ibm.imageprocessing.event.ColorListErrorListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The colour list and its error events.
 */
public class ColorListTest {

    @Test
    public void colorsAreAddedRemovedReadAndChangedInOrder() {
        // The second red is dropped, so after blue the list is red, green, blue: three colours
        // with green at index 1.
        ColorList list = new ColorList(new Color[] {Color.red, Color.green, Color.red});
        list.addColor(Color.blue);
        assertEquals(3, list.size());
        assertEquals(Color.green, list.getColorAt(1));

        assertTrue(list.changeColorAt(Color.white, 1));
        // Red is still at index 0, so putting it at index 1 would duplicate it and is refused.
        assertFalse("a colour already in the list", list.changeColorAt(Color.red, 1));
        list.removeColor(Color.red);

        // addColor returns the list, so the chained expression builds the expected white, blue
        // list, and paramString is source text that rebuilds it.
        assertEquals(new ColorList(Color.white).addColor(Color.blue), list);
        assertEquals("new com.ibm.imageprocessing.ColorList( )"
            + ".addColor( new java.awt.Color(255, 255, 255) )"
            + ".addColor( new java.awt.Color(0, 0, 255) )", list.paramString());

        ColorList clone = (ColorList) list.clone();
        clone.addColor(Color.black);
        assertEquals(2, list.size());
        assertNotSame(list, clone);
    }

    @Test
    public void aMissingColorOrABadPositionFiresAnError() {
        ColorList list = new ColorList(Color.red);
        list.NOTIFY_USER = false;
        final List<String> errors = new ArrayList<String>();
        list.addColorListErrorListener(new ColorListErrorListener() {
            public void colorDoesNotExist(ColorListErrorEvent e) {
                errors.add("colorDoesNotExist " + e.getMessageCode());
            }
            public void illegalPositionSet(ColorListErrorEvent e) {
                errors.add("illegalPositionSet " + e.getMessageCode() + " " + e.getMessage());
            }
        });

        list.removeColor(Color.blue);
        assertNull(list.getColorAt(1));
        assertFalse(list.changeColorAt(Color.blue, -1));

        // Code 1 is for the absent blue and code 2 for each bad position; the failed read returned
        // null and the failed change returned false, and none of them altered the list.
        assertEquals("[colorDoesNotExist 1, illegalPositionSet 2 There is no color at position 1.,"
            + " illegalPositionSet 2 There is no color at position -1.]", errors.toString());
        assertEquals(1, list.size());
    }
}
