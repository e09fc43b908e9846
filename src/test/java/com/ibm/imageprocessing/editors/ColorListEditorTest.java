/*
 * Drives the colour list property editor and its panel inside a shown frame, answering the modal
 * colour dialog from a second thread as a user would. The tests add, change and delete colours
 * through the dialog while watching the editor's value and its colorList property changes, then
 * check the panel's launch button after scrolling and after a shorter list, and where paintValue
 * draws. The frame a test shows is disposed after it.
 */
package com.ibm.imageprocessing.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ibm.imageprocessing.ColorList;
import com.ibm.uicontrols.ColorDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The colour list editor, in a frame under a display, with its colour dialog answered as a person
 * would.
 */
public class ColorListEditorTest {

    /**
     * Only the dialog test creates a frame, so closeFrame checks for null.
     */
    private Frame frame;

    @After
    public void closeFrame() {
        if (frame != null)
            frame.dispose();
    }

    /** The button of that name or label inside the container. */
    private static Button button(Container container, String name) {
        // Depth-first: nested containers are searched in order and the first button matching by
        // name or label wins; null when none matches.
        for (Component child : container.getComponents()) {
            if (child instanceof Button && (name.equals(child.getName())
                    || name.equals(((Button) child).getLabel())))
                return (Button) child;
            if (child instanceof Container) {
                Button found = button((Container) child, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void press(Button button) {
        // The event is delivered on the calling thread, so when the listener opens the modal
        // dialog this call does not return until the dialog closes.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
                                             button.getActionCommand()));
    }

    /** Once the dialog shows, picks the colour (if any) and presses the button. */
    private static void answer(final ColorDialog dialog, final Color color, final String label) {
        // Must run off the calling thread, which is blocked inside the press that shows the modal
        // dialog; polling every 10 ms waits until the dialog is on screen.
        new Thread() {
            public void run() {
                try {
                    while (!dialog.isShowing())
                        Thread.sleep(10);
                    // Setting the colour and pressing the button run on the event dispatch thread,
                    // where the dialog's own events are handled.
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            if (color != null)
                                dialog.setValue(color);
                            press(button(dialog, label));
                        }
                    });
                } catch (Exception e) {
                    // A failure here ends only the answering thread; the test sees it through a
                    // wrong value or a dialog left open.
                    throw new RuntimeException(e);
                }
            }
        }.start();
    }

    @Test
    public void addChangeAndDeleteColorsThroughTheDialog() {
        ColorListEditor editor = new ColorListEditor();
        final List<Object> changes = new ArrayList<Object>();
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                changes.add(e.getPropertyName());
            }
        });
        editor.setValue(new ColorList(Color.red));
        frame = new Frame();
        frame.add(editor);
        frame.pack();
        frame.setVisible(true);
        ColorListPanel panel = editor.getColorListPanel();
        ColorDialog dialog = panel.getColorDialog();

        // Each answer is started before its press, since the press does not return until the
        // dialog is closed.
        answer(dialog, Color.green, "OK");
        press(button(editor, "AddButton"));
        answer(dialog, Color.blue, "Cancel");
        press(button(editor, "AddButton"));
        // OK added green; Cancel left the list as it was, with no blue added.
        assertEquals(new ColorList(Color.red).addColor(Color.green), editor.getValue());

        // double-click the second row
        answer(dialog, Color.yellow, "OK");
        // No time or modifiers, point (5, 25), click count 2, not a popup trigger.
        panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 25, 2, false));
        assertEquals(new ColorList(Color.red).addColor(Color.yellow), editor.getValue());

        press(button(editor, "DeleteButton"));
        assertEquals(new ColorList(Color.red), editor.getValue());
        // One colorList change each for the add, the change and the delete; the cancelled add
        // fires none.
        assertEquals("[colorList, colorList, colorList]", changes.toString());
        assertEquals("new com.ibm.imageprocessing.ColorList( )"
            + ".addColor( new java.awt.Color(255, 0, 0) )", editor.getJavaInitializationString());
    }

    @Test
    public void theLaunchButtonFollowsTheScrolledSelection() {
        ColorListPanel panel = new ColorListPanel();
        panel.setBounds(0, 0, 90, 60);
        // Ten colours are more than the 60-pixel-high panel shows at once, so selecting row 5
        // scrolls the list.
        for (int i = 0; i < 10; i++)
            panel.addColor(new Color(i, 0, 0));
        panel.select(5);
        panel.addColor(Color.white);

        Button launch = button(panel, "..");
        // Expected at y 0 after one more colour is added: the button goes with the selected row as
        // scrolled, not with its unscrolled offset.
        assertEquals(0, launch.getY());
    }

    @Test
    public void aNewListClearsASelectionPastItsEnd() {
        ColorListPanel panel = new ColorListPanel();
        panel.setColorList(new ColorList(new Color[] {Color.red, Color.green, Color.blue}));
        panel.select(2);

        panel.setColorList(new ColorList(Color.red));
        // Selection 2 lies past the end of the one-colour list, so it is cleared to -1 and the
        // launch button hidden.
        assertEquals(-1, panel.getSelectedIndex());
        assertFalse(button(panel, "..").isVisible());
        // Enter with no selection opens no dialog and throws nothing.
        panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }

    @Test
    public void theValueIsPaintedInsideTheGivenRectangle() {
        ColorListEditor editor = new ColorListEditor();
        editor.setValue(new ColorList(Color.red));
        BufferedImage sheet = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);

        editor.paintValue(sheet.getGraphics(), new Rectangle(100, 30, 100, 30));

        // Outside the rectangle the new TYPE_INT_RGB image is untouched and stays black; masking
        // drops the alpha byte that getRGB adds.
        assertEquals(0, sheet.getRGB(10, 10) & 0xffffff);
        // Near the rectangle's right edge the expected colour is white, and at (105, 40) red, the
        // single colour of the value.
        assertEquals(0xffffff, sheet.getRGB(198, 31) & 0xffffff);
        assertEquals(0xff0000, sheet.getRGB(105, 40) & 0xffffff);
    }
}
