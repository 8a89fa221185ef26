/*
 * A Swing dialog that lets the user pick one pathway dataset file and hands its absolute path to
 * the owner panel passed to the constructor. Each constructor stores one owner and leaves the
 * other five null. browse() and the OK action test the owners in the same fixed order and fall
 * through to the MicroRNA detection panel when none of the other five is set. browse() opens the
 * file chooser in the owner's remembered directory and writes the chosen file's parent directory
 * back to the owner, so the next dialog starts there. Cancel closes the dialog without notifying
 * the owner.
 */
package edu.lantatec.csb.IODA;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PathwayLoadingDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField filePathTextField;
	public static MicroarrayDataset dataset;
	private TestPanel testPanel = null;
	private MicroRNADetectionPanel detectionPanel = null;
	private MRNADetectionPanel mrnadetectionpanel = null;
	private ChipDetectionPanel chipdetectionpanel=null;
	private MACSPanel macspanel=null;
	private IntergrativePanel intergrativepanel=null;
	/**
	 * The working directory with a trailing separator. The chooser starts here when an owner other
	 * than the test panel has no remembered directory.
	 */
	public static String DEFAULTDIR = System.getProperty("user.dir")+System.getProperty("file.separator");

	// Create the dialog

	public PathwayLoadingDialog(TestPanel testPanel) {
		this.testPanel = testPanel;
		initGUI();
	}
	public PathwayLoadingDialog(MicroRNADetectionPanel detectionPanel) {
		this.detectionPanel = detectionPanel;
		initGUI();
	}
	public PathwayLoadingDialog(MRNADetectionPanel mrnadetectionpanel) {
		this.mrnadetectionpanel = mrnadetectionpanel;
		initGUI();
	}
	public PathwayLoadingDialog(ChipDetectionPanel chipdetectionpanel) {
		this.chipdetectionpanel = chipdetectionpanel;
		initGUI();
	}
	public PathwayLoadingDialog(MACSPanel macspanel) {
		this.macspanel = macspanel;
		initGUI();
	}
	public PathwayLoadingDialog(IntergrativePanel intergrativepanel) {
		this.intergrativepanel = intergrativepanel;
		initGUI();
	}
	/**
	 * contentPanel uses a null layout, so the text field and the Browse button are placed by fixed
	 * pixel bounds.
	 */
	private void initGUI() {
		setTitle("Browse to select pathway dataset");
		setBounds(100, 100, 450, 266);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		filePathTextField = new JTextField();
		// Not editable, so the path can only come from browse().
		filePathTextField.setEditable(false);
		filePathTextField.setBounds(12, 39, 300, 27);
		contentPanel.add(filePathTextField);

		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				browse();
			}
		});
		browseButton.setBounds(324, 39, 87, 27);
		contentPanel.add(browseButton);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					okButtonActionPerformed();

				}
			});
			// Makes Enter trigger OK while the dialog has focus.
			getRootPane().setDefaultButton(okButton);
			buttonPane.add(okButton);
		}
		{
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					dispose();
				}
			});
			buttonPane.add(cancelButton);
		}
	}

	/**
	 * An empty path shows a message and keeps the dialog open. Otherwise the path goes to the
	 * owner's addPADataset and the dialog closes.
	 */
	private void okButtonActionPerformed() {
		if (filePathTextField.getText() == null || filePathTextField.getText().equals("")) {
			JOptionPane.showMessageDialog(null, "Please select dataset first.");
		}
		else {
			String datasetPath = filePathTextField.getText();
			if(testPanel != null){
				testPanel.addPADataset(datasetPath);
			}
			else if(mrnadetectionpanel != null){
				mrnadetectionpanel.addPADataset(datasetPath);
			}
			else if(chipdetectionpanel != null){
				chipdetectionpanel.addPADataset(datasetPath);
			}
			else if(macspanel != null){
				macspanel.addPADataset(datasetPath);
			}
			else if(intergrativepanel != null){
				intergrativepanel.addPADataset(datasetPath);
			}
			else{
				detectionPanel.addPADataset(datasetPath);
			}
			this.dispose();
		}
	}

	private void browse() {
		JFileChooser jfc;
		if(testPanel != null){
			// For the test panel, an empty remembered directory opens the chooser's default
			// directory rather than DEFAULTDIR, unlike the other owners.
			jfc = testPanel.getCurrentDirectory().equals("")? new JFileChooser(): new JFileChooser(testPanel.getCurrentDirectory());
		}
		else if(mrnadetectionpanel != null){
			jfc = mrnadetectionpanel.getCurrentDirectory().equals("")? new JFileChooser(DEFAULTDIR): new JFileChooser(mrnadetectionpanel.getCurrentDirectory());
		}
		else if(chipdetectionpanel != null){
			jfc = chipdetectionpanel.getCurrentDirectory().equals("")? new JFileChooser(DEFAULTDIR): new JFileChooser(chipdetectionpanel.getCurrentDirectory());
		}
		else if(macspanel != null){
			jfc = macspanel.getCurrentDirectory().equals("")? new JFileChooser(DEFAULTDIR): new JFileChooser(macspanel.getCurrentDirectory());
		}
		else if(intergrativepanel != null){
			jfc = intergrativepanel.getCurrentDirectory().equals("")? new JFileChooser(DEFAULTDIR): new JFileChooser(intergrativepanel.getCurrentDirectory());
		}
		else{
			jfc = detectionPanel.getCurrentDirectory().equals("")? new JFileChooser(DEFAULTDIR): new JFileChooser(detectionPanel.getCurrentDirectory());
		}
		// Only an approved selection changes the text field and the remembered directory.
		// Cancelling the chooser leaves both as they were.
		int returnVal = jfc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			filePathTextField.setText(jfc.getSelectedFile().getAbsolutePath());
			// The absolute path always contains the separator, so lastSlash is non-negative. A
			// file at the Unix filesystem root gives an empty currentDir, which browse() treats as
			// unset next time.
			int lastSlash = jfc.getSelectedFile().getAbsolutePath().lastIndexOf(System.getProperty("file.separator"));
			// Example: /data/paths/set.txt gives currentDir /data/paths.
			String currentDir = jfc.getSelectedFile().getAbsolutePath().substring(0, lastSlash);
			if(testPanel != null){
				testPanel.setCurrentDirectory(currentDir);
			}
			else if(mrnadetectionpanel != null){
				mrnadetectionpanel.setCurrentDirectory(currentDir);
			}
			else if(chipdetectionpanel != null){
				chipdetectionpanel.setCurrentDirectory(currentDir);
			}
			else if(macspanel!= null){
				macspanel.setCurrentDirectory(currentDir);
			}
			else if(intergrativepanel != null){
				intergrativepanel.setCurrentDirectory(currentDir);
			}
			else{
				detectionPanel.setCurrentDirectory(currentDir);
			}
		}
	}
	
	
}
