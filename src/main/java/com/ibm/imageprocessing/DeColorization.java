package com.ibm.imageprocessing;

import java.awt.Color;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;

/**
 * Filter that ANDs each pixel with the inverse of a color, removing that color's channels while
 * keeping alpha.
 */
class DeColorization extends RGBImageFilter implements Serializable {
	
		
	//Debug switch
	//Change DEBUG to true to activate debugging
	//and recompile
	private static final boolean DEBUG = false;
	  
	private Color color;
	/**
	 * Mask built by negativeColor; must be recomputed whenever color changes.
	 */
	private int negative;
	

	/**
	 * Creates a new DeColorization object initialized to 
	 * the color red.
	 */
	DeColorization(){
		this(Color.red);//a default color 
	}

	/**
	 * Creates a new DeColorization object from a color. 
	 * 
	 * @param 		c   the color
	 */
	DeColorization(Color c){
		color=c;
		negativeColor(color);
		// Result depends only on rgb, so palette entries can be filtered instead of every pixel.
		this.canFilterIndexColorModel = true;
	}

	/**
	 * Changes the RGB value of the Color property.
	 * 
	 * @param 		c   the color
	 */
	void setColor(Color c){
		color=c;
		negativeColor(color);
	}

	/**
	 * Returns the color of the filter.
	 * 
	 * @return 		the color
	 */
	Color getColor(){ return color; }

	/**
	 * filterRGB(int x, int y, int rgb) masks the RGB value
	 * of a pixel with the negative of the color.
	 * 
	 * @param 		x   the x value
	 * @param 		y   the y value
	 * @param 		rgb   the RGB value
	 * @return 		int
	 */
	public int filterRGB(int x, int y, int rgb) {
		// E.g. red gives mask 0xff00ffff, so 0xff8040c0 becomes 0xff0040c0.
		return rgb & negative;
	}


	/**
	 * negativeColor(Color c) calculates the mask called "negative":
	 * the alpha value of the color combined with its inverted 
	 * red, green and blue values.
	 */
	private void negativeColor(Color c){
		int c_RGB=c.getRGB();
		int n_RGB=~c_RGB;

		// Alpha comes from the color itself, not inverted; opaque colors keep pixel alpha
		// unchanged.
		negative=0 |(c_RGB & 0xff000000)|
	       (n_RGB & 0x00ff0000)|
	       (n_RGB & 0x0000ff00)|
	       (n_RGB & 0x000000ff);
	}
}
