/*
 * Stand-in for PanelDialog of the outside com.ibm.uicontrols dialog library, which cannot be had
 * here. It holds only what the colour list editor uses: a modal dialog that shows a panel above
 * OK and Cancel buttons, and tells which of them closed it.
 */
package com.ibm.uicontrols;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PanelDialog extends Dialog implements ActionListener
{
  public static final String BUTTON_OK = "OK";
  public static final String BUTTON_CANCEL = "Cancel";

  private String result = BUTTON_CANCEL;

  public PanelDialog(Frame owner, String title, Component panel)
  {
    super(owner, title, true);
    add("Center", panel);

    Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
    Button ok = new Button(BUTTON_OK);
    Button cancel = new Button(BUTTON_CANCEL);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    buttons.add(ok);
    buttons.add(cancel);
    add("South", buttons);

    // Closing the window counts as Cancel.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        setVisible(false);
      }
    });
    pack();
  }

  /**
   * Showing the dialog blocks until OK or Cancel is pressed; until then the result is Cancel.
   */
  public void setVisible(boolean visible)
  {
    if (visible)
      result = BUTTON_CANCEL;
    super.setVisible(visible);
  }

  public void actionPerformed(ActionEvent event)
  {
    result = event.getActionCommand();
    setVisible(false);
  }

  /**
   * Returns BUTTON_OK or BUTTON_CANCEL, the button that closed the dialog last.
   */
  public String getResult()
  {
    return result;
  }
}
