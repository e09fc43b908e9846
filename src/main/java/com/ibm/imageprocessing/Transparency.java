/*
 * Makes chosen colours fully transparent as an RGB filter. filterRGB clears the alpha byte of any
 * pixel whose colour is in the ColorList and passes all others through unchanged. The list is
 * edited through addColor and deleteColor, and it is handed in and out as clones.
 */
package com.ibm.imageprocessing;

import java.awt.Color;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;
import java.util.Enumeration;

class Transparency extends RGBImageFilter implements Serializable{
	private static final boolean DEBUG = false;

	private ColorList colorList = new ColorList ();

	Transparency(Color colors[]) {
		this();
		for (int i=0; i<colors.length; i++) this.addColor(colors[i]);
	}

	Transparency(Color color) {
		this();
		this.addColor(color);
	}

	Transparency() {
		// Lets RGBImageFilter filter an IndexColorModel's palette entries once, instead of
		// filtering each pixel.
		canFilterIndexColorModel = true;
	}
	
	void addColor(Color color) {
		colorList.addColor(color);
	}

	void deleteColor(Color color) {
		colorList.removeColor(color);
	}

	public int filterRGB(int x, int y, int rgbValue) {
		if (colorList.size() == 0) return rgbValue;

		// Color(int) ignores the alpha byte, so a pixel matches whatever its current transparency
		// is.
		Color color = new Color (rgbValue);

		if (!colorList.contains(color)) return rgbValue;

		return (rgbValue & 0x00ffffff); // return pixel value with alpha 0;
	}

	ColorList getColorList() {
		return (ColorList) this.colorList.clone();
	}

	void setColorList(ColorList list) {
		this.colorList = (ColorList) list.clone();
	}

	Color []getColors() {
		// Returns null, not an empty array, when no colour is set.
		if (this.colorList.size() == 0) return null;
		synchronized (this) {
			Color []colors = new Color [this.colorList.size()];
			Enumeration colorEnum = this.colorList.getColors();	
			int index = 0;
			while (colorEnum.hasMoreElements()) {
				colors[index++] = (Color) colorEnum.nextElement();
			}
			return colors;
		}
	}	
}
