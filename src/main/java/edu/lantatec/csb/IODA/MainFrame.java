/*
 * Shows a small about window, centered on the screen, with an icon read from a resources folder
 * under the working directory and a read-only text pane of release details. The panel uses
 * absolute positioning, and closing the window disposes only this frame.
 */
package edu.lantatec.csb.IODA;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame {

	private JPanel contentPane;
	private JLabel label;
	private JTextPane infoTextPane;

	private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	/**
	 * Create the frame.
	 */
	public MainFrame() {
		initGUI();
	}

	private void initGUI() {
		setTitle("About IOA");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		
		// Centers the 350x240 window; on a 1920x1080 screen x = (1920-350)/2 = 785 and y =
		// (1080-240)/2 = 420.
		setBounds((screenSize.width - 350) / 2, (screenSize.height - 240) / 2, 350, 240);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		label = new JLabel("");
		// The icon path is built from the working directory rather than the classpath, so the
		// image only appears when the program runs from a folder that holds resources/IOD.png.
		label.setIcon(new ImageIcon(System.getProperty("user.dir")+System.getProperty("file.separator")
				+"resources"+System.getProperty("file.separator")+"IOD.png"));
		label.setBounds(122, 12, 80, 80);
		contentPane.add(label);
		
		infoTextPane = new JTextPane();
		infoTextPane.setEditable(false);
		infoTextPane.setText("Name: Integrative Outlier Detection (IOD)\nVersion: v1.0\nRelease date: 2016-05-25\nEmail: contact@mail.example");
		infoTextPane.setBounds(29, 109, 281, 80);
		contentPane.add(infoTextPane);
	}
}
