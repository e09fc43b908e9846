/*
 * Stand-in for ColorDialog of the outside com.ibm.uicontrols dialog library, which cannot be had
 * here. A person picks a colour in the JDK's JColorChooser and presses OK or Cancel.
 */
package com.ibm.uicontrols;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JColorChooser;

public class ColorDialog extends PanelDialog
{
  private JColorChooser chooser;

  public ColorDialog(Frame owner)
  {
    this(owner, new JColorChooser());
  }

  private ColorDialog(Frame owner, JColorChooser chooser)
  {
    super(owner, "Color", chooser);
    this.chooser = chooser;
  }

  public void setValue(Color color)
  {
    chooser.setColor(color);
  }

  public Color getValue()
  {
    return chooser.getColor();
  }
}
