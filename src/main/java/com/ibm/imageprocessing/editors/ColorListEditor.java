/*
 * Builds a JavaBeans property editor for a ColorList that shows a scrollable colour panel with Add
 * and Delete buttons beneath it. Button clicks are passed on to the ColorListPanel, which edits
 * the list. The panel's change events come back through propertyChange and are re-fired to this
 * editor's own listeners. After each change, and after setValue, the Delete button is enabled only
 * while the list holds at least one colour. In a property sheet, paintValue draws a row of colour
 * swatches under a centred prompt taken from the resource bundle.
 */
package com.ibm.imageprocessing.editors;

import com.ibm.imageprocessing.ColorList;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class ColorListEditor extends java.awt.Panel 
                             implements java.beans.PropertyChangeListener, 
                                        java.beans.PropertyEditor, 
                                        java.awt.event.ActionListener
{
  /**
   * Holds this editor's own listeners, kept apart from the panel's listeners; propertyChange
   * relays panel events to them.
   */
  PropertyChangeSupport changes = new PropertyChangeSupport(this);

  private ColorListPanel colorListPanel;
  private Panel buttonsPanel;
  private Button addButton;
  private Button deleteButton;

  /**
   * Field initialisers, including res below, run before this body, so initialize() can already
   * read labels from the bundle.
   */
  public ColorListEditor() 
  {
    initialize();
  }

  /**
   * Transient because ResourceBundle is not serializable; readObject loads it again after
   * deserialization.
   */
  private transient ResourceBundle res = ResourceBundle.getBundle("com.ibm.imageprocessing.editors.ColorListEditorResources");
  
  public void actionPerformed(ActionEvent event) 
  {
    if (event.getSource().equals(getAddButton())) 
      getColorListPanel().insertColor();
    if (event.getSource().equals(getDeleteButton())) 
      getColorListPanel().deleteSelectedColor();
  }

  public void propertyChange(PropertyChangeEvent event) 
  {
    // The old value is null, so PropertyChangeSupport never treats old and new as equal and fires
    // every time, even though the same list object is passed each time.
    changes.firePropertyChange("colorList", null, getColorListPanel().getColorList());
    // Allow or forbid deletion of colors
    updateButtonState();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) 
  {
    changes.addPropertyChangeListener(listener);
  }  

  public void removePropertyChangeListener(PropertyChangeListener listener) 
  {
    changes.removePropertyChangeListener(listener);
  }  

  public String getAsText() 
  {
    return null;
  }
  
  /**
   * Created lazily, and this editor registers itself as a listener at that moment, so every path
   * to the panel also sets up the relay of change events.
   */
  public ColorListPanel getColorListPanel() 
  {
    if (colorListPanel == null) 
    {
      colorListPanel = new ColorListPanel();
      colorListPanel.addPropertyChangeListener(this);
    }

    return colorListPanel;
  }
  
  public Component getCustomEditor() 
  {
    return this;
  }
  
  public Insets getInsets() 
  {
    // Puts 10 pixels of space to the left and right of the editor and none above or below.
    return new Insets(0, 10, 0, 10);
  }
  
  public String getJavaInitializationString() 
  {
    return getColorListPanel().getColorList().paramString();
  }
  
  public String[] getTags() 
  {
    return null;
  }
  
  public Object getValue() 
  {
    return getColorListPanel().getColorList();
  }
  
  public boolean isPaintable() 
  {
    return true;
  }
  
  /**
   * Each colour becomes a 5-pixel-wide bar, and bars start 9 pixels apart. Bars that pass r's
   * right edge are cut off by the clip. The prompt is centred on top of the bars; for example,
   * with r.height 20 and ascent 12 the baseline is r.y + 20 - 4 = r.y + 16.
   */
  public void paintValue(Graphics g, Rectangle r) 
  {
    String text = res.getString("CLICK");
    Font f = g.getFont();
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);

    // Saves the caller's clip so it can be put back at the end; drawing in between stays inside r.
    Shape oldClip = g.getClip();
    g.setClip(r.x, r.y, r.width, r.height);

    g.setColor(Color.white);
    g.fillRect(r.x, r.y, r.width, r.height);
    
    Enumeration c = ((ColorList)getValue()).getColors();

    final int width = 5;
    int cx = 0;

    while (c.hasMoreElements()) 
    {
      g.setColor((Color)c.nextElement());
      g.fillRect(r.x + cx + 2, r.y + 2, width, r.height - 4);
      g.setColor(Color.black);
      g.drawRect(r.x + cx + 2, r.y + 2, width, r.height - 4);
      cx += (width + 4);
    }
    
    g.setColor(Color.black);   
    g.drawString(text, 
                 r.x + (r.width - fm.stringWidth(text))/2, 
                 r.y + r.height - (r.height - fm.getAscent())/2);
    g.setClip(oldClip);
  }
  
  public void setAsText(String text) throws java.lang.IllegalArgumentException 
  {
    // cannot set from a string
  }
  
  /**
   * Anything that is not a ColorList, null included, is rejected. The panel's setColorList does
   * not fire a change, so no event reaches this editor's listeners from this call.
   */
  public void setValue(Object value) 
  {
    if (!(value instanceof ColorList))
      throw new IllegalArgumentException(res.getString("ILLEGAL_VALUE"));
    getColorListPanel().setColorList((ColorList)value);
    // Allow or forbid deletion of colors
    updateButtonState();
  }
  
  public boolean supportsCustomEditor() 
  {
    return true;
  }

  /**
   * Delete is enabled only while the list has at least one colour.
   */
  private void updateButtonState() 
  {
    if (getColorListPanel().getColorList().size() > 0)
      getDeleteButton().setEnabled(true);
    else 
      getDeleteButton().setEnabled(false);
  }

  private Button getAddButton() 
  {
    if (addButton == null) 
    {
      addButton = new Button();
      addButton.setName("AddButton");
      addButton.setLabel(res.getString("ADDLABEL"));
      addButton.addActionListener(this);
    }
    return addButton;
  }

  private void initialize() 
  {
    setLayout(new BorderLayout());
    add("North", new Label(res.getString("COLORLIST")));
    add("Center", getColorListPanel());
    add("South", getButtonsPanel());

    updateButtonState();
  }

  private Button getDeleteButton() 
  {
    if (deleteButton == null) 
    {
      deleteButton = new Button();
      deleteButton.setName("DeleteButton");
      deleteButton.setLabel(res.getString("DELETELABEL"));
      deleteButton.addActionListener(this);
    }

    return deleteButton;
  }

  /**
   * buttonsPanel is assigned before the nested getButtonsPanel() calls, so those calls return it
   * rather than building it again. The two buttons share row 0 in columns 0 and 1, with equal
   * weight, so they split the width evenly.
   */
  private Panel getButtonsPanel() 
  {
    GridBagConstraints gridBagConstraints;
    GridBagConstraints gridBagConstraints1;

    if (buttonsPanel == null) 
    {
      buttonsPanel = new Panel();
      buttonsPanel.setName("ButtonsPanel");
      buttonsPanel.setLayout(new GridBagLayout());

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.0D;
      gridBagConstraints.insets = new Insets(5, 10, 5, 10);
      ((GridBagLayout)getButtonsPanel().getLayout()).setConstraints(getAddButton(), 
                                                                    gridBagConstraints);

      getButtonsPanel().add(getAddButton());

      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.gridwidth = 1;
      gridBagConstraints1.gridheight = 1;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.anchor = GridBagConstraints.CENTER;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.weighty = 0.0D;
      gridBagConstraints1.insets = new Insets(5, 10, 5, 10);
      ((GridBagLayout)getButtonsPanel().getLayout()).
        setConstraints(getDeleteButton(), gridBagConstraints1);

      getButtonsPanel().add(getDeleteButton());
    }
    return buttonsPanel;
  }

  
  /**
   * Restores the default fields, then reloads the transient bundle that paintValue and setValue
   * need.
   */
  private void readObject(java.io.ObjectInputStream s) throws ClassNotFoundException, IOException 
  {
    s.defaultReadObject();
    res = ResourceBundle.getBundle("com.ibm.imageprocessing.editors.ColorListEditorResources");
  }  
}
