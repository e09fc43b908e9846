/*
 * Shows a ColorList as a vertical list of 20-pixel rows, with a 20-pixel scrollbar at the right
 * edge and a small ".." button placed on the selected row. Mouse, keyboard and the button lead to
 * insert, edit, delete and selection changes; colours are chosen in a ColorDialog that is created
 * once and reused. After the list changes, updateView moves the button and drops the cached
 * offscreen image, updateScrollbar resizes the scroll range, and fireChanges tells listeners.
 * selectedIndex is -1 when nothing is selected. The scroll value is kept at whole multiples of
 * ITEM_HEIGHT.
 */
package com.ibm.imageprocessing.editors;

import com.ibm.imageprocessing.ColorList;
import com.ibm.uicontrols.ColorDialog;
import com.ibm.uicontrols.PanelDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

public class ColorListPanel extends java.awt.Panel 
                            implements java.awt.event.AdjustmentListener, 
                                       java.awt.event.ActionListener,
                                       java.awt.event.MouseListener,
                                       java.awt.event.KeyListener                            
{
  private final int ITEM_HEIGHT = 20;
  private final int ITEM_WIDTH = 70;

  ColorList colorList = new ColorList();
  /**
   * Cached drawing of all rows; paint rebuilds it only when it is null, and updateView sets it to
   * null.
   */
  Image offscrImage;
  Scrollbar vertBar = new Scrollbar(Scrollbar.VERTICAL);
  private int selectedIndex = -1;
  private Button launchButton;
  private ColorDialog colorDialog;
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);

  public ColorListPanel() 
  {
    super();
    setLayout(null);
    initialize();
  }

  /**
   * Runs no initialize(), so a panel made this way has no scrollbar, button or listeners wired up.
   */
  public ColorListPanel(LayoutManager layout) 
  {
    super(layout);
  }
  
  /**
   * If nothing was selected, the first row becomes selected even when the list size does not
   * change. The view, scrollbar and listeners are updated only when the size does change.
   */
  void addColor(Color c) 
  {
    int oldSize = colorList.size();

    colorList.addColor(c);
 
    if (selectedIndex == -1) selectedIndex = 0;
  
    if (oldSize != colorList.size()) 
    {
      updateView();
      updateScrollbar();
      fireChanges();
    }
  }

  public void insertColor() 
  {     
    // Blocks until the dialog closes; the colour is added only if OK was chosen.
    getColorDialog().setVisible(true);
    
    if (getColorDialog().getResult().equals(PanelDialog.BUTTON_OK)) 
       addColor(getColorDialog().getValue());
      
    requestFocus();
  }

  public ColorDialog getColorDialog() 
  {
    if (colorDialog == null)
      colorDialog = new ColorDialog(new Frame());
    return colorDialog;
  }

  public ColorList getColorList() 
  {
    return colorList;
  }

  public void setColorList(ColorList newColorList) 
  {
    // A new list starts with no selection, as the first list does.
    colorList = newColorList;
    selectedIndex = -1;
    updateView();
    updateScrollbar();
  }

  public int getSelectedIndex() 
  {
    return selectedIndex;
  }

  /**
   * An out-of-range index, -1 included, clears the selection and hides the button. A row above or
   * below the visible area is scrolled to the top. For example, with index 5, scroll value 0 and
   * 100 pixels visible, 100 >= 0 + 100, so the value becomes 100.
   */
  public void select(int index) 
  {
    if (index < 0 || index >= colorList.size())
    {
      selectedIndex = -1;

      getLaunchButton().setVisible(false);
      repaint();
      return;
    }

    if (index == selectedIndex) return;

    if ( (index * ITEM_HEIGHT) < vertBar.getValue()) // if the selection is not visible
        vertBar.setValue(index * ITEM_HEIGHT);
    else
      if ( (index * ITEM_HEIGHT) >= (vertBar.getValue() + vertBar.getVisibleAmount()) )  // if the selection is not visible
        vertBar.setValue(index * ITEM_HEIGHT);

    selectedIndex = index;       

    getLaunchButton().setLocation(0, index * ITEM_HEIGHT - vertBar.getValue());
    getLaunchButton().setVisible(true);
    repaint();
  }
  
  public void initialize() 
  {
    vertBar.setUnitIncrement(ITEM_HEIGHT);
    vertBar.setBlockIncrement(ITEM_HEIGHT);
    // Starts with value 0, visible amount 20 and range 0 to 0. setBounds and updateScrollbar set
    // the real sizes later.
    vertBar.setValues(0, ITEM_HEIGHT, 0, 0);    
    add(vertBar);
    vertBar.addAdjustmentListener(this);
    add(getLaunchButton());
    getLaunchButton().addActionListener(this);
    
    addMouseListener(this);
    addKeyListener(this);
  }
  
  public Dimension getMinimumSize() 
  {
    return new Dimension(ITEM_WIDTH + 20, 6 * ITEM_HEIGHT);
  }

  public Dimension getPreferredSize() 
  {
    return getMinimumSize();
  }
  
  public void keyPressed(KeyEvent e) 
  {
    switch (e.getKeyCode()) 
    {
      case KeyEvent.VK_DOWN :
        selectNext();
        break;

      case KeyEvent.VK_UP :
        selectPrevious();
        break;

      case KeyEvent.VK_ENTER :
        if (selectedIndex != -1) 
          modifySelectedColor();
        break;

      case KeyEvent.VK_DELETE :
        this.deleteSelectedColor();
        break;

      case KeyEvent.VK_INSERT :
        insertColor();
        break;
    }
  }
  
  public void keyReleased(KeyEvent e) 
  {}

  public void keyTyped(KeyEvent e) 
  {}
  
  /**
   * Turns the click's y-position plus the scroll offset into a row index; for example, y 15 with
   * scroll 40 gives 55 / 20 = row 2. A double click on an existing row selects that row and opens
   * the editor for it.
   */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() > 1) {
      int y = e.getY() + vertBar.getValue();
      int index = y / ITEM_HEIGHT;

      if (index < colorList.size()) 
      {
        select(index);
        modifySelectedColor();
      }
    }
  }
  
  public void mouseEntered(MouseEvent e) 
  {
  }
  
  public void mouseExited(MouseEvent e) 
  {
  }
  
  public void mousePressed(MouseEvent e) 
  {
    requestFocus();
  }
  
  /**
   * Any mouse release on an existing row selects it. Clicks below the last row are ignored, so the
   * current selection stays.
   */
  public void mouseReleased(MouseEvent e) 
  {
    int y = e.getY() + vertBar.getValue();
    int index = y / ITEM_HEIGHT;

    if (index < colorList.size()) select(index);
  }
  
  public void setBounds(int x, int y, int width, int height) 
  {
    super.setBounds(x, y, width, height);
    // The scrollbar fills the right 20 pixels, and its visible amount equals the panel height.
    vertBar.setBounds(width - 20, 0, 20, height);
    vertBar.setVisibleAmount(height);
    updateView();
  }
  
  public void paint(Graphics g) 
  {
    int itemWidth = getSize().width - 20;

    if (offscrImage == null) 
    {
      // An empty list still gets a 1×1 image, because an image cannot have a height of zero.
      if (colorList.size() == 0) 
        offscrImage = createImage(1, 1);
      else
        offscrImage = createImage(itemWidth, colorList.size() * ITEM_HEIGHT );
    
      Graphics osGraphics = offscrImage.getGraphics();

      osGraphics.setColor(Color.white);
      osGraphics.fillRect(0, 0, itemWidth, colorList.size() * ITEM_HEIGHT);
      osGraphics.setColor(Color.black);
      osGraphics.drawRect(0 , 0, itemWidth - 1, colorList.size() * ITEM_HEIGHT - 1) ;

      Enumeration c = colorList.getColors();
      // Rows start 3 pixels down. After each row cy grows by 20, so the dividing line at cy - 3
      // falls exactly on the row edge: 20, 40, and so on.
      int cy = 3;
      
      while (c.hasMoreElements()) 
      {
        osGraphics.setColor((Color)c.nextElement());
        osGraphics.fillRect(3, cy + 1, itemWidth - 6, ITEM_HEIGHT - 7);
        osGraphics.setColor(Color.black);
        osGraphics.drawRect(3, cy + 1, itemWidth - 7, ITEM_HEIGHT - 8);
        cy += ITEM_HEIGHT;
        osGraphics.drawLine(0, cy - 3, itemWidth, cy - 3);
      }

      osGraphics.dispose();
    }

    g.setColor(Color.white);
    g.fillRect(0, 0, getSize().width, getSize().height);
    g.setColor(Color.black);
    g.drawRect(0, 0, getSize().width - 21, getSize().height - 1);
    // Shifting the image up by the scroll value makes the rows scroll.
    g.drawImage(offscrImage, 0 , - vertBar.getValue(), this);
    
    if (selectedIndex != -1) 
    {
      g.setColor(Color.white);
      // XOR mode draws the selection frame so that it shows against both light and dark swatches.
      g.setXORMode(Color.black);
      g.drawRect(1, selectedIndex * ITEM_HEIGHT + 1 - vertBar.getValue(), itemWidth - 2, ITEM_HEIGHT - 2);
      g.setPaintMode();
    }
               
    super.paint(g);
  }
  
  /**
   * Skips the default clear-before-paint, because paint already fills the whole area.
   */
  public void update(Graphics g) 
  {
    paint(g);
  }
  
  public void actionPerformed(ActionEvent e) 
  {
    if (e.getSource().equals(getLaunchButton())) modifySelectedColor();
  }
  
  public void addPropertyChangeListener(PropertyChangeListener l) 
  {
    changes.addPropertyChangeListener(l);
  }  
  
  public void removePropertyChangeListener(PropertyChangeListener l) 
  {
    changes.removePropertyChangeListener(l);
  }  
  
  public void adjustmentValueChanged(AdjustmentEvent event) 
  {
    int val = event.getValue();
    // Rounds the scroll value down to a whole row, for example 47 becomes 40, so rows stay lined
    // up with the top edge.
    val = (val / ITEM_HEIGHT) * ITEM_HEIGHT;
    vertBar.setValue(val);

    if (getSelectedIndex() != -1) 
      getLaunchButton().setLocation(0, getSelectedIndex() * ITEM_HEIGHT - vertBar.getValue());

    this.repaint();
  }
  
  protected void fireChanges() 
  {
    changes.firePropertyChange("colorList", null, colorList);
  }

  /**
   * Removes by colour value at the selected index. If the last row was deleted, the selection
   * moves up one row: with three rows, deleting row 2 leaves selectedIndex 1, and deleting the
   * only row leaves -1. Any exception along the way is swallowed and the panel only repaints.
   */
  void deleteSelectedColor() 
  {
    try 
    {
      Color color = getColorList().getColorAt(selectedIndex);
      getColorList().removeColor(color);

      if (selectedIndex == getColorList().size()) 
        selectedIndex--;
    
      updateView();
      updateScrollbar();
      fireChanges();
    }
    catch (Exception e) 
    {
      repaint();
    }
  }
  
  /**
   * Updates only the view; no change event is fired and the scrollbar range is not updated.
   */
  void removeColor(Color c) 
  {
    colorList.removeColor(c);
    updateView();
  }

  private Button getLaunchButton() 
  {
    if (launchButton == null) 
    {
      launchButton = new Button("..");
      launchButton.setSize(10, ITEM_HEIGHT);
    }

    return launchButton;
  }

  /**
   * Walks the enumeration to selectedIndex, so it needs a valid selection. Listeners are told only
   * when OK was chosen and changeColorAt reports a change.
   */
  private void modifySelectedColor()
  {
    Enumeration c = getColorList().getColors();

    int z = -1;
    
    while (++z != selectedIndex) 
      c.nextElement();
    
    getColorDialog().setValue((Color)c.nextElement());
    getColorDialog().setVisible(true);
    
    if (getColorDialog().getResult().equals(PanelDialog.BUTTON_OK)) 
      if (getColorList().changeColorAt(getColorDialog().getValue(), selectedIndex)) 
      {
        updateView();
        fireChanges();
      }
    requestFocus();
  }

  private void selectNext() 
  {
    if (selectedIndex >= getColorList().size() - 1) 
      return;

    select(selectedIndex + 1);
  }
    
  
  private void selectPrevious()
  {
    if (selectedIndex < 1) 
      return;

    select(selectedIndex -1);
  }

  private void updateScrollbar() 
  {
    // The range maximum is rows × 20 and the visible amount is the panel height; the current
    // scroll value is kept.
    vertBar.setValues(vertBar.getValue(), getSize().height, 0, colorList.size() * ITEM_HEIGHT);   
  }
  
  private void updateView() 
  {
    if (selectedIndex != -1) 
    {
      getLaunchButton().setVisible(true);
      getLaunchButton().setLocation(0, selectedIndex * ITEM_HEIGHT - vertBar.getValue());
    }
    else
      getLaunchButton().setVisible(false);
    
    vertBar.setVisible(true);
    offscrImage = null;
    
    repaint();
  }  
}
