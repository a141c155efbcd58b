package com.brinera.planning.utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  Dialog used to display information about the component.  There are 2 basic constructors:
 *   1. String text
 *   2. Vector of text Strings
 */
public class HspPopupDialog extends JDialog {
  
  private JScrollPane jScrollPane;

  /**
   *  Creates a dialog showing a single text String
   */
  public HspPopupDialog(JFrame parent, String title, String text, int width, int height) {
    // The dialog is modal, so setVisible(true) blocks the caller until the dialog is closed.
    super(parent, title, true);
    createDialog(text, width, height);
  }

  /**
   *  Creates a dialog showing a vector of Strings
   */
  public HspPopupDialog(JFrame parent, String title, Vector text, int width, int height) {
    super(parent, title, true);
    // join the vector entries into one text, one entry per line
    StringBuffer textBuf = new StringBuffer();
    // Each entry is written through its string form and followed by a newline, including the last.
    // An empty vector gives an empty text area.
    for (int loop1 = 0; loop1 < text.size(); loop1++) {
      textBuf.append(text.elementAt(loop1));
      textBuf.append("\n");
    }
    createDialog(textBuf.toString(), width, height);
  }
  
  /**
   *  Creates a dialog showing a list of strings
   */
  private void createDialog (JList textList, int width, int height) {  
    this.jScrollPane = new JScrollPane();
    this.jScrollPane.setViewportView(textList);
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    cp.add(this.jScrollPane, BorderLayout.CENTER);
    JButton JBClose = new JButton("Close");
    JBClose.addActionListener(new ActionListener() {
        // dispose releases the dialog and lets a blocked modal setVisible call return.
        public void actionPerformed(ActionEvent e) { dispose(); }
    } );
    cp.add(JBClose, BorderLayout.SOUTH);
    setSize(width, height);    
  }

  /**
   *  Creates a dialog showing a String value
   */
  private void createDialog(String text, int width, int height) {
    this.jScrollPane = new JScrollPane();
    JTextArea textArea = new JTextArea(text);
    // set the textArea property
    textArea.setEditable(false);
    // Word wrapping keeps long lines within the width, so only vertical scrolling is needed.
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    this.jScrollPane.setViewportView(textArea);
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    cp.add(this.jScrollPane, BorderLayout.CENTER);
    JButton JBClose = new JButton("Close");
    JBClose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { dispose(); }
    } );
    cp.add(JBClose, BorderLayout.SOUTH);    
    setSize(width, height);
  }
}
