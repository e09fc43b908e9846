package com.ibm.imageprocessing.editors;

import com.ibm.imageprocessing.MirrorFilter;

import java.beans.PropertyEditorSupport;

/**
 * The property editor of the axis of a MirrorFilter: a builder offers the two axes as tags and
 * sets the one chosen as text.
 */
public class AxisEditor extends PropertyEditorSupport
{
  private final static String[] AXES = { MirrorFilter.XAXIS, MirrorFilter.YAXIS };

  public String[] getTags() 
  {
    return AXES;
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException 
  {
    // Any text is accepted; the filter's axis setter decides whether it is valid.
    setValue(text);
  }

  public String getJavaInitializationString() 
  {
    // Wraps the value in quotes as a Java string literal: X-axis gives "X-axis" with its quotes.
    return "\"" + getValue() + "\"";
  }
}
