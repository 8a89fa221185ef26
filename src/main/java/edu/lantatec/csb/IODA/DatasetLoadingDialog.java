/*
 * Collects a dataset file path and the start and end column indexes of normal and malignant
 * samples, then hands them to whichever owning panel built the dialog. Each constructor stores one
 * of four panel types and leaves the other three null. Both browse and okButtonActionPerformed
 * pick the panel by testing testPanel, mrnadetectionpanel and chipdetectionpanel in that order,
 * falling back to detectionPanel. Browse opens the chooser in the panel's remembered directory and
 * writes the chosen file's folder back to it, so the next dialog built on the same panel starts
 * there. OK checks the five fields, passes the path and a comma-joined column string to the panel,
 * and closes the dialog.
 */
package edu.lantatec.csb.IODA;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DatasetLoadingDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JTextField filePathTextField;
	private JLabel label;
	private JLabel label_1;
	private JTextField normalStartTextField;
	private JLabel label_2;
	private JTextField normalEndTextField;
	private JTextField cancerEndTextField;
	private JLabel label_3;
	private JTextField cancerStartTextField;
	private JLabel label_4;
	private JLabel label_5;
	public static MicroarrayDataset dataset;
	private TestPanel testPanel=null;
	private MicroRNADetectionPanel detectionPanel=null;
	private MRNADetectionPanel mrnadetectionpanel=null;
	private ChipDetectionPanel chipdetectionpanel=null;
	/**
	 * The working directory with a trailing separator, e.g. "/work/" on Linux; browse opens the
	 * chooser here when the owning panel's remembered directory is the empty string.
	 */
	public static String DEFAULTDIR=System.getProperty("user.dir")
			+System.getProperty("file.separator");
	/**
	 * Create the dialog.
	 */
	public DatasetLoadingDialog(TestPanel testPanel) {
		// Only testPanel is set; the other three panel fields stay null, and that is what the
		// dispatch chains in browse and okButtonActionPerformed test.
		this.testPanel=testPanel;
		initGUI();
	}
	
	/**
	 * With this constructor the other three panel fields are null, so both dispatch chains fall
	 * through to their final else branch and use detectionPanel.
	 */
	public DatasetLoadingDialog(MicroRNADetectionPanel detectionPanel){
		this.detectionPanel=detectionPanel;
		initGUI();
	}
	public DatasetLoadingDialog(MRNADetectionPanel mrnadetectionpanel){
		this.mrnadetectionpanel=mrnadetectionpanel;
		initGUI();
	}
	public DatasetLoadingDialog(ChipDetectionPanel chipdetectionpanel){
		this.chipdetectionpanel=chipdetectionpanel;
		initGUI();
	}
	/**
	 * Places every widget at fixed pixel bounds because contentPanel has no layout manager; moving
	 * or resizing a field means editing its setBounds numbers, and they must still fit inside the
	 * 450x266 dialog.
	 */
	private void initGUI(){
		setTitle("Browse to select dataset and set profiles");
		setBounds(100, 100, 450, 266);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		{
			filePathTextField = new JTextField();
			// Not editable, so the path can only come from an approved choice in browse; OK treats
			// the empty text as "no dataset chosen yet".
			filePathTextField.setEditable(false);
			filePathTextField.setBounds(12, 39, 300, 27);
			contentPanel.add(filePathTextField);
		}
		{
			JButton browseButton = new JButton("Browse");
			browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					browse();
				}
			});
			browseButton.setBounds(324, 39, 87, 27);
			contentPanel.add(browseButton);
		}
		{
			label = new JLabel("Columns of normal samples:");
			label.setBounds(12, 105, 228, 15);
			contentPanel.add(label);
		}
		{
			label_1 = new JLabel("From");
			label_1.setBounds(240, 105, 37, 15);
			contentPanel.add(label_1);
		}
		{
			normalStartTextField = new JTextField();
			// On leaving the field, warns if the text is not an int but keeps the text and lets
			// focus move on; an empty field is skipped here and is caught by OK instead. The other
			// three column fields repeat this listener.
			normalStartTextField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if(!(normalStartTextField.getText()==null||normalStartTextField.getText().equals(""))){
						try{
							// Parsed only to test the format; the value is dropped, and OK parses
							// the text again.
							Integer.parseInt(normalStartTextField.getText());
						}catch(NumberFormatException n){
							JOptionPane.showMessageDialog(null, "Only digit allowed.");
						}
					}
				}
			});
			normalStartTextField.setToolTipText("Type in start column of normal samples,head column as 0.");
			normalStartTextField.setColumns(10);
			normalStartTextField.setBounds(286, 99, 37, 21);
			contentPanel.add(normalStartTextField);
		}
		{
			label_2 = new JLabel("To");
			label_2.setBounds(333, 105, 25, 15);
			contentPanel.add(label_2);
		}
		{
			normalEndTextField = new JTextField();
			normalEndTextField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if(!(normalEndTextField.getText()==null||normalEndTextField.getText().equals(""))){
						try{
							Integer.parseInt(normalEndTextField.getText());
						}catch(NumberFormatException n){
							JOptionPane.showMessageDialog(null, "Only digit allowed.");
						}
					}
				}
			});
			normalEndTextField.setToolTipText("Type in end column of normal samples,head column as 0.");
			normalEndTextField.setColumns(10);
			normalEndTextField.setBounds(367, 99, 37, 21);
			contentPanel.add(normalEndTextField);
		}
		{
			cancerEndTextField = new JTextField();
			cancerEndTextField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if(!(cancerEndTextField.getText()==null||cancerEndTextField.getText().equals(""))){
						try{
							Integer.parseInt(cancerEndTextField.getText());
						}catch(NumberFormatException n){
							JOptionPane.showMessageDialog(null, "Only digit allowed.");
						}
					}
				}
			});
			cancerEndTextField.setToolTipText("Type in end column of maglinant samples,head column as 0.");
			cancerEndTextField.setColumns(10);
			cancerEndTextField.setBounds(367, 124, 37, 21);
			contentPanel.add(cancerEndTextField);
		}
		{
			label_3 = new JLabel("To");
			label_3.setBounds(333, 130, 25, 15);
			contentPanel.add(label_3);
		}
		{
			cancerStartTextField = new JTextField();
			cancerStartTextField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if(!(cancerStartTextField.getText()==null||cancerStartTextField.getText().equals(""))){
						try{
							Integer.parseInt(cancerStartTextField.getText());
						}catch(NumberFormatException n){
							JOptionPane.showMessageDialog(null, "Only digit allowed.");
						}
					}
				}
			});
			cancerStartTextField.setToolTipText("Type in start column of maglinant samples,head column as 0.,");
			cancerStartTextField.setColumns(10);
			cancerStartTextField.setBounds(286, 124, 37, 21);
			contentPanel.add(cancerStartTextField);
		}
		{
			label_4 = new JLabel("From");
			label_4.setBounds(240, 130, 37, 15);
			contentPanel.add(label_4);
		}
		{
			label_5 = new JLabel("Columns of maglinant samples:");
			label_5.setBounds(12, 130, 228, 15);
			contentPanel.add(label_5);
		}
		{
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
				buttonPane.add(okButton);
				// Default button, so pressing Enter in any field runs the same checks as clicking
				// OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// Cancel only disposes and calls no addDataset, but a file already
						// approved in browse has by then set the panel's current directory.
						DatasetLoadingDialog.this.dispose();
					}
				});
				buttonPane.add(cancelButton);
			}
		}
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first empty one with a message naming
	 * it, so only one problem is reported per click.
	 */
	private void okButtonActionPerformed(){
		if(this.filePathTextField.getText()==null||this.filePathTextField.getText().equals("")){
			JOptionPane.showMessageDialog(null, "Please select dataset first.");
			return;
		}
		if(this.normalStartTextField.getText()==null||this.normalStartTextField.getText().equals("")){
			JOptionPane.showMessageDialog(null, "Please set start column of normal samples first.");
			return;
		}else if(this.normalEndTextField.getText()==null||this.normalEndTextField.getText().equals("")){
			JOptionPane.showMessageDialog(null, "Please set end column of normal samples first.");
			return;
		}else if(this.cancerStartTextField.getText()==null||this.cancerStartTextField.getText().equals("")){
			JOptionPane.showMessageDialog(null, "Please set start column of malignant samples first.");
			return;
		}else if(this.cancerStartTextField.getText()==null||this.cancerEndTextField.getText().equals("")){
			JOptionPane.showMessageDialog(null, "Please set end column of malignant samples first.");
			return;
		}
		String datasetPath=this.filePathTextField.getText();
		// parseInt accepts a sign, so negative numbers get through. Nothing here checks that start
		// is not after end. A non-numeric value leaves the dialog open with a message.
		int normalStart, normalEnd, cancerStart, cancerEnd;
		try{
			normalStart=Integer.parseInt(this.normalStartTextField.getText());
			normalEnd=Integer.parseInt(this.normalEndTextField.getText());
			cancerStart=Integer.parseInt(this.cancerStartTextField.getText());
			cancerEnd=Integer.parseInt(this.cancerEndTextField.getText());
		}catch(NumberFormatException n){
			JOptionPane.showMessageDialog(null, "Only digit allowed.");
			return;
		}
		// The column string is rebuilt from the parsed ints, so the panel gets normalized numbers:
		// fields "01", "5", "6" and "+10" give "1,5,6,10".
		if(this.testPanel!=null)
			this.testPanel.addDataset( datasetPath, normalStart+","
		                +normalEnd+","+cancerStart+","+cancerEnd);
		else if(this.mrnadetectionpanel!=null)
			this.mrnadetectionpanel.addDataset( datasetPath, normalStart+","
		                +normalEnd+","+cancerStart+","+cancerEnd);
		else if(this.chipdetectionpanel!=null)
			this.chipdetectionpanel.addDataset( datasetPath, normalStart+","
		               +normalEnd+","+cancerStart+","+cancerEnd);
		else
			this.detectionPanel.addDataset( datasetPath, normalStart+","
	                +normalEnd+","+cancerStart+","+cancerEnd);
		// Reached only after addDataset returns; an exception from the panel leaves the dialog
		// open.
		this.dispose();
	}
	/**
	 * Opens the chooser in the owning panel's remembered directory, or in DEFAULTDIR when that is
	 * the empty string, and only on an approved choice fills the path field and updates the
	 * panel's directory.
	 */
	private void browse(){
		JFileChooser jfc;
		if(this.testPanel!=null)
			jfc = this.testPanel.getCurrentDirectory().equals("") 
			    ? new JFileChooser(DEFAULTDIR)
			        : new JFileChooser(testPanel.getCurrentDirectory());
		else if(this.mrnadetectionpanel!=null)
			jfc = this.mrnadetectionpanel.getCurrentDirectory().equals("") 
			    ? new JFileChooser(DEFAULTDIR)
			        : new JFileChooser(mrnadetectionpanel.getCurrentDirectory());
		else if(this.chipdetectionpanel!=null)
			jfc = this.chipdetectionpanel.getCurrentDirectory().equals("") 
			    ? new JFileChooser(DEFAULTDIR)
			        : new JFileChooser(chipdetectionpanel.getCurrentDirectory());
		else
			jfc = this.detectionPanel.getCurrentDirectory().equals("") 
			    ? new JFileChooser(DEFAULTDIR)
			        : new JFileChooser(detectionPanel.getCurrentDirectory());
        // Cancel or an error leaves both the path field and the panel's directory as they were.
        int returnVal = jfc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	this.filePathTextField.setText(
        			jfc.getSelectedFile().getAbsolutePath());
        	int lastSlash=jfc.getSelectedFile().getAbsolutePath()
        			.lastIndexOf(System.getProperty("file.separator"));
        	// An absolute path always contains a separator, so lastSlash is not -1; e.g.
        	// "C:\data\set.txt" gives "C:\data".
        	String currentDir=jfc.getSelectedFile().getAbsolutePath().substring(0,lastSlash);
        	// Stored without a trailing separator, unlike DEFAULTDIR; the next browse on the same
        	// panel opens here.
        	if(this.testPanel!=null)
        		this.testPanel.setCurrentDirectory(currentDir);
        	else if(this.mrnadetectionpanel!=null)
        		this.mrnadetectionpanel.setCurrentDirectory(currentDir);
        	else if(this.chipdetectionpanel!=null)
        		this.chipdetectionpanel.setCurrentDirectory(currentDir);
        	else
        		this.detectionPanel.setCurrentDirectory(currentDir);
        }
	}
}
