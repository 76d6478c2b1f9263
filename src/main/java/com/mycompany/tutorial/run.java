/*
 * Starts the client. On the Swing event thread it shows a connection dialog that asks for address
 * mode, IP, user name and team. If OK is pressed, it opens the main window built from those
 * values; after Cancel nothing more happens. createAndShowGUIWithValues passes the values straight
 * into MyPanel.
 */
package com.mycompany.tutorial;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class run {

    public static void main(String[] args)   {
            
            // invokeLater builds every component on the event dispatch thread.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                
                JPanel SelectionPanel = new JPanel();

                JTextField IPBar = new JTextField();
                JTextField NameBar = new JTextField();
                SelectionPanel.setPreferredSize(new Dimension(300, 300));

                SelectionPanel.add(new JLabel("Use IP Address?:"));
                // "localhost" must stay spelled exactly like the literal tested below.
                String[] AddressStrings = {"localhost", "Other"};

                JComboBox AddressList = new JComboBox(AddressStrings);
                SelectionPanel.add(AddressList);

                boolean debug = true;

                SelectionPanel.add(new JLabel("IP Address:"));
                IPBar.setPreferredSize(new Dimension(250, 20));
                IPBar.setText("IP Address: ");
                SelectionPanel.add(IPBar);
                // Focus gain empties the field only while it holds the prompt, so a typed address stays.
                IPBar.addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        if (IPBar.getText().equals("IP Address: ")) IPBar.setText("");
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                    }
                });


                SelectionPanel.add(new JLabel("User Name:"));
                NameBar.setPreferredSize(new Dimension(250, 20));
                NameBar.setText("Name");
                SelectionPanel.add(NameBar);
                SelectionPanel.add(new JLabel("Team:"));
                String[] TeamStrings = {"1", "2"};

                JComboBox TeamList = new JComboBox(TeamStrings);
                SelectionPanel.add(TeamList);

                if (debug && (NameBar.getText()!="Name")) {
                    // Blocks until the dialog closes; only the OK button returns OK_OPTION, and
                    // closing or cancelling skips the rest.
                    int result = JOptionPane.showConfirmDialog(null, SelectionPanel, "Connection", JOptionPane.OK_CANCEL_OPTION);
                    if (result == JOptionPane.OK_OPTION) {
                        String NameString = NameBar.getText();
                        // Read and printed as typed, before the address mode decides whether the
                        // text is used.
                        String IPString = IPBar.getText();
                        boolean IPBoolean = false;
                        System.out.println(IPString);
                        // The array entry and this literal are the same interned compile-time
                        // constant, and getSelectedItem returns the array element, so this
                        // identity check matches when "localhost" is chosen.
                        if (AddressList.getSelectedItem()!="localhost") {
                            IPBoolean = false;
                            // If the field was never focused, the text used here is still the
                            // prompt "IP Address: ".
                            IPString = IPBar.getText();
                        } else {
                            IPBoolean = true;
                            IPString = "localhost";
                        }
                        int TeamNumber = 0;
                        // Matches by identity, like the address check; any selection other than
                        // "1" becomes team 2.
                        if (TeamList.getSelectedItem()=="1") {
                            TeamNumber = 1;
                        } else {
                            TeamNumber = 2;
                        }
                        createAndShowGUIWithValues(IPString,IPBoolean,NameString,TeamNumber);
                    }
                }
            }
        });
    }    
    /**
     * pack sizes the frame to its contents' preferred sizes, and EXIT_ON_CLOSE ends the JVM when
     * the window closes.
     */
    private static void createAndShowGUIWithValues(String ipstring, boolean uselocalhost, String PlayerName,int TeamNumber) {


        JFrame f = new JFrame("c0000000 -project 288");
        f.setResizable(true);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.add(new MyPanel(ipstring, uselocalhost, PlayerName,TeamNumber));
        f.pack();
        f.setVisible(true);
    }
}
