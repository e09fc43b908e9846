package com.ibm.imageprocessing;

import com.ibm.imageprocessing.event.ColorListErrorListener;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A <B>ColorList</B> is a convenience class used to contain a list of Color
 * objects in a specific order.
 * <P>
 * The order of a ColorList is determined by a list of Color objects, which is
 * implemented as a Vector.  Colors can be added to a ColorList using the
 * addColor method, and the Color objects in a ColorList can be retrieved using
 * the getColors method, which returns an Enumeration.
 */

public class ColorList
    implements Serializable, Cloneable {

    private final static boolean DEBUG = false;

    /**
     * Determines if error messages are sent to the standard err stream
     */
    public boolean NOTIFY_USER = true;

    /* Color List */
    Vector colorList;

    /* Color List ErrorSupport variable */
    ColorListErrorSupport ces;

    /**
     * Creates an empty ColorList.
     */
    public ColorList() {
        // The res initializer below has already run at this point, because field initializers run
        // before any constructor body.
        colorList = new Vector();
        ces = new ColorListErrorSupport(this);
    } /* constructor */

    /**
     * Transient, so readObject has to load the bundle again.
     */
    private transient ResourceBundle res =
        ResourceBundle.getBundle
        ("com.ibm.imageprocessing.ColorListResources");

    /**
     * Creates a new ColorList object.
     *
     * @param colorArray  Color[]  an array of colors
     */
    public ColorList(Color[] colorArray) {

        // this() must run first so that colorList exists. Duplicates are skipped. A null element
        // throws after the earlier colors have been added, and a null array throws
        // NullPointerException.
        this();
        for (int i=0;i<colorArray.length;i++) {
            addColor(colorArray[i]);
        }

    } /* constructor */

    /**
     * Creates a ColorList with one color in the list.
     *
     * @param color  Color the first color to be added to the ColorList
     */
    public ColorList(Color color) {
        this();
        addColor(color);
    } /* constructor */

    /**
     * Adds a color to a ColorList if the color does not already exist in the
     * ColorList.  Returns a reference to this ColorList.
     *
     * @param color  Color the color to be added to the ColorList.
     * @throws IllegalArgumentException if color is null
     * @return ColorList  return ColorList reference
     */
    public ColorList addColor(Color color) {
        // Color.equals compares RGB values including alpha, so two Color objects with the same
        // value count as duplicates. Returning this allows chaining, as paramString produces.
        if (color == null) {
            String msg = res.getString("NULL_COLOR");
            throw new IllegalArgumentException(msg);
        } else { /* can use color if it is not already added */
            if (! colorList.contains(color)) {
                colorList.addElement(color);
            } /* ignore if it is already present */
        }
        return this;
    } /* addColor */

    /**
     * Removes a color from a ColorList if the color is already contained by the
     * ColorList.  Returns a reference to this ColorList.  If the color is not
     * contained by the ColorList, an error event is fired.
     *
     * @param color the color to be removed from the ColorList
     * @throws IllegalArgumentException if color is null
     */
    public ColorList removeColor(Color color) {
        if (color == null) {
            String msg = res.getString("NULL_COLOR");
            throw new IllegalArgumentException(msg);
        } else { /* can remove color if it is contained by the ColorList */
            if (colorList.contains(color)) {
                colorList.removeElement(color);
            } else {
                // A missing color does not throw. The exception exists only to pass to listeners,
                // and the event uses id 1.
                String msg = MessageFormat.format(res.getString
                      ("NONEXISTENT_COLOR"), new Object[] {color});
                try {
                    throw new NoSuchElementException(msg);
                } catch (NoSuchElementException e) {
                    if (NOTIFY_USER) {
                        System.err.println(msg);
                    }
                    ces.fireColorListErrorEvent
                        (this,ColorListErrorSupport.NONEXISTENT_COLOR_ERROR,
                         1,e,msg);

                }
            }
        }
        return this;
    } /* removeColor */

    /**
     * Changes the color at a specific position in the ColorList to be a new
     * color, if that position exists already and the new color is not already
     * contained by the ColorList.  If the position does not exist, an error
     * event is fired.
     * @param color the new color to be set
     * @param position  Integer position of the color to be changed
     * @return return true if the color was set at the position
     * @throws IllegalArgumentException if the position is valid and color is null
     */
    public boolean changeColorAt(Color color, int position) {
        // Position is checked before color, so an invalid position with a null color returns false
        // instead of throwing.
        if ((position >= colorList.size()) || (position < 0)) {
            String msg = MessageFormat.format(res.getString("ILLEGAL_POSITION"),
                                              new Object[] {new Integer(position)});
            try {
                throw new IllegalArgumentException(msg);
            } catch (IllegalArgumentException e) {
                if (NOTIFY_USER) {
                    System.err.println(msg);
                }
                ces.fireColorListErrorEvent
                    (this,ColorListErrorSupport.ILLEGAL_POSITION_ERROR,
                     2,e,msg);
                return false;
            }
        } else if (color == null) {
            String msg = res.getString("NULL_COLOR");
            throw new IllegalArgumentException(msg);
        } else { /* position is okay and color is okay */
            // A color already present anywhere, even at this same position, leaves the list
            // unchanged and returns false. Example: setting position 0 to the color already at 0
            // returns false.
            if (! colorList.contains(color)) {
                colorList.setElementAt(color,position);
                return true;
            } /* ignore if it is already present */
        }
        /* the color is already contained by the ColorList */
        return false;
    } /* changeColorAt */

    /**
     * Returns true if the ColorList contains the input color.
     *
     * @param color input color
     * @throws IllegalArgumentException if color is null
     * @return true if color is contained within the ColorList
     */
    public boolean contains(Color color) {
        if (color == null) {
            String msg = res.getString("NULL_COLOR");
            throw new IllegalArgumentException(msg);
        } else {
            return colorList.contains(color);
        }
    } /* contains */

    /**
     * Returns the color in the list at a specificed position, or null if the
     * position is not valid, in which case an error event is fired.
     *
     * @param position position of the color in the ColorList
     * @return Color color at the specified position
     */
    public Color getColorAt(int position) {
        // Negative or too-large positions fail in elementAt. That failure is turned into an error
        // event and a null return.
        try { /* get element for specific position */
            return (Color) colorList.elementAt(position);
        } catch (Exception e) {
            String msg = MessageFormat.format(res.getString("ILLEGAL_POSITION"),
                                              new Object[] {new Integer(position)});
            try {
                throw new IllegalArgumentException(msg);
            } catch (IllegalArgumentException ex) {
                if (NOTIFY_USER) {
                    System.err.println(msg);
                }
                ces.fireColorListErrorEvent
                    (this,ColorListErrorSupport.ILLEGAL_POSITION_ERROR,
                     2,ex,msg);
                return null;
            }
        }
    } /* getColorAt */

    /**
     * Gets the list of colors contained in the ColorList as an Enumeration.
     *
     * @return Enumeration of colors in the ColorList.
     */
     public Enumeration getColors() {
        return colorList.elements();
    } /* getColors */

    /**
     * Returns the number of colors in the ColorList.
     * @return      the number of colors in the ColorList.
     */
     public int size() {
        return colorList.size();
    } /* size */

    /**
     * Adds a ColorListErrorListener to this ColorList.
     *
     * @param cel ColorListErrorListener a ColorListErrorListener to be added
     */
    public synchronized void addColorListErrorListener
           (ColorListErrorListener cel) {
        ces.addColorListErrorListener(cel);
    } /* addColorListErrorListener */

    /**
     * Removes a previously registered ColorListErrorListener from this
     * ColorList.
     *
     * @param cel ColorListErrorListener a ColorListErrorListener to be removed
     */
    public synchronized void removeColorListErrorListener
           (ColorListErrorListener cel) {
        ces.removeColorListErrorListener(cel);
    } /* removeColorListErrorListener */

    /**
     * Compares two ColorList objects for equality, and returns
     * <code>true</code> if and only if the two ColorList objects contain the
     * same list of colors in the same order.
     *
     * @param obj  the object to be compared to
     * @return <code>true</code> iff the two ColorList objects contain the same
     *                          list of colors in the same order
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof ColorList) {
            ColorList cl = (ColorList) obj;
            // Equal sizes are required first, so the paired enumerations end together.
            if (this.size() == cl.size()) {
                Enumeration ce1 = this.getColors();
                Enumeration ce2 = cl.getColors();
                while(ce1.hasMoreElements()) {
                    if (((Color)ce1.nextElement()).getRGB() !=
                        ((Color)ce2.nextElement()).getRGB()) {
                        return false;
                    }
                }
                return true;
            }
        }

        return false;

    } /* equals */

    /**
     * Returns a hash code value for this ColorList.  The hash code is defined
     * to be the sum of the RGB values of the colors in the list.
     *
     * @return value the hash code value for this ColorList.
     */
    public int hashCode() {
        // The sum of getRGB values wraps on overflow. Example: opaque black 0xFF000000 (-16777216)
        // plus white 0xFFFFFFFF (-1) gives -16777217. Lists that are equal have equal sums.
        int hash = 0;
        Enumeration e = getColors();
        while(e.hasMoreElements()) {
            Color c = (Color) e.nextElement();
            hash += c.getRGB();
        }
        return hash;
    } /* hashCode */

    /**
     * Clones a ColorList object and returns the cloned object.
     *
     * @return Object a clone this instance.
     */
    public Object clone() {
         try
         {
            // The clone gets an error support of its own, with no listeners, so that each list's
            // errors reach only its own listeners. Only the Vector is copied; its Color elements
            // are shared.
            ColorList cloned = (ColorList) super.clone();
            cloned.colorList = (Vector) colorList.clone();
            cloned.ces = new ColorListErrorSupport(cloned);

            return cloned;
         }
         catch( CloneNotSupportedException e )
         {
             //This should never happen
             throw new InternalError();
         }
     } /* clone */

    /**
     * Returns a parameter string as a set of Java statements that can be used to
     * create a new instance having the same state as this object.
     *
     * @return String a string representation of this instance
     */
    public String paramString() {
        // Example output: new com.ibm.imageprocessing.ColorList( ).addColor( new
        // java.awt.Color(255, 0, 0) ).
        StringBuffer str = new StringBuffer
            ("new " + getClass().getName() + "( )");

        for (int i=0;i<colorList.size();i++) {
            str.append(".addColor( ");
            str.append(getColorString((Color)colorList.elementAt(i)));
            str.append(" )");
        }
        return str.toString();
    } /* paramString */

    /**
     * Returns a String representing a Color.  This is an aid for generating code
     * for paramString().
     *
     * @param testColor the Color to be output to a String
     * @return String a String representation of the Color
     */
    protected String getColorString(Color testColor) {
        // Only red, green and blue are written, so the alpha of a color is not reproduced.
        return new String("new java.awt.Color(" +testColor.getRed() + ", " +
                testColor.getGreen() + ", " + testColor.getBlue() + ")");
    } /* getColorString */

    private void readObject(ObjectInputStream in )
        throws ClassNotFoundException, IOException {
        // colorList and ces come from the stream. Only the transient bundle needs restoring.
        in.defaultReadObject();

        res =
            ResourceBundle.getBundle
            ("com.ibm.imageprocessing.ColorListResources");
    } /* readObject */

} /* ColorList */
