/*
 * Shows a message in a small window with an Ok button beneath it; the constructor makes the frame
 * visible, and pressing Ok or closing the window disposes the frame.
 */
package com.brinera.planning;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class HspSwingMsgBox extends JFrame implements ActionListener {

    private JButton button;

    public HspSwingMsgBox(String msg){
        this.setSize(200,100);
        getContentPane().setLayout(new GridLayout (2,1));
        getContentPane().add( new JLabel(msg));
        button= new JButton("Ok");
        button.addActionListener(this);
        getContentPane().add(button);
        // pack() resizes the frame to fit the label and button, replacing the 200 by 100 size set
        // above.
        pack();
        this.setVisible(true);
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }


    public void actionPerformed(ActionEvent event){

        if ( event.getSource() == button)
            this.dispose();
    }

}
