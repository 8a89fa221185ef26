/*
 * The ChIP-seq tab. Run MACS calls macs14 through python3 on the treatment and control paths and
 * records peaksName. Run PeakAnalyzer refuses to run until peaksName is set, then passes
 * <peaksName>_peaks.bed in and <peaksName>_genes.txt out. Input pathways opens a
 * PathwayLoadingDialog, and addPADataset adds dataset rows to the table. Cross mapping runs
 * CrossMappingSummaryData on the selected rows and echoes the result file. currentDirectory is
 * shared with MainWindow through setCurrentDirectory.
 */
package edu.lantatec.csb.IODA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * ChIP-seq module: calls peaks with MACS, finds the genes nearest the peaks with PeakAnalyzer and
 * cross maps the pathways enriched from them.
 */
public class MACSPanel extends JPanel {

	private MainWindow main;
	/**
	 * An empty string means no folder has been picked yet, and browse then gives FileChooser null.
	 */
	private String currentDirectory = "";
	private JTextField treatmentTextField;
	private JTextField controlTextField;
	private JTextArea resultTextArea;
	private JTable pathwaysTable;
	/**
	 * The treatment path less its extension, as given to MACS with -n by the last run; null before
	 * the first run.
	 */
	private String peaksName = null;

	public MACSPanel(MainWindow main) {
		this.main = main;
		// main has to be assigned first, because setCurrentDirectory writes the value back to it.
		setCurrentDirectory(main.getCurrentDirectory());
		initGUI();
	}

	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String currentDirectory) {
		this.currentDirectory = currentDirectory;
		main.setCurrentDirectory(currentDirectory);
	}

	private void initGUI() {
		// The panel uses absolute positions; each component gets its place from setBounds.
		setLayout(null);

		treatmentTextField = addFileRow("Treatment file", 12);
		controlTextField = addFileRow("Control file", 67);

		JButton runMACSButton = new JButton("Run MACS");
		runMACSButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The paths are trimmed both when checked and when passed to TestMACS.
				if (treatmentTextField.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "Please input Treatment file.");
				} else if (controlTextField.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(null, "Please input Control file.");
				} else {
					TestMACS(treatmentTextField.getText().trim(), controlTextField.getText().trim());
				}
			}
		});
		runMACSButton.setToolTipText("Call the peaks of the treatment against the control");
		runMACSButton.setBounds(12, 124, 150, 25);
		add(runMACSButton);

		JButton peakAnalyzerButton = new JButton("Run PeakAnalyzer");
		peakAnalyzerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// peaksName is set as soon as MACS is launched, not when MACS ends.
				if (peaksName == null) {
					JOptionPane.showMessageDialog(null, "Please run MACS first.");
				} else {
					ArrayList<String> cmd = new ArrayList<String>();
					cmd.add("sh");
					cmd.add("PeakAnalyzer.sh");
					// For example, peaksName /data/test gives the input /data/test_peaks.bed and
					// the output /data/test_genes.txt.
					cmd.add(peaksName + "_peaks.bed");
					cmd.add(peaksName + "_genes.txt");
					new AutoCMDThread("PeakAnalyzer", cmd, resultTextArea).start();
				}
			}
		});
		peakAnalyzerButton.setToolTipText("Find the genes nearest the peaks of the last MACS run");
		peakAnalyzerButton.setBounds(174, 124, 170, 25);
		add(peakAnalyzerButton);

		JScrollPane scrollPane = new JScrollPane();
		// The external commands write into this area, and cross mapping results are appended here
		// too.
		scrollPane.setBounds(12, 161, 601, 330);
		add(scrollPane);
		resultTextArea = new JTextArea();
		scrollPane.setViewportView(resultTextArea);

		JButton inputPathwaysButton = new JButton("Input pathways");
		inputPathwaysButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new PathwayLoadingDialog(MACSPanel.this).setVisible(true);
			}
		});
		inputPathwaysButton.setToolTipText("Input Enriched Pathways for different datasets");
		inputPathwaysButton.setBounds(12, 503, 145, 25);
		add(inputPathwaysButton);

		JButton crossMappingButton = new JButton("Cross mapping");
		crossMappingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Any exception, such as an IOException while reading datasets, is only logged at
				// SEVERE and no dialog is shown.
				try {
					CrossMappingButtonActionPerformed();
				} catch (Exception ex) {
					Logger.getLogger(MACSPanel.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});
		crossMappingButton.setToolTipText("Cross mapping the Pathways");
		crossMappingButton.setBounds(174, 503, 140, 25);
		add(crossMappingButton);

		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(12, 540, 601, 120);
		add(scrollPane_1);
		// The single Dataset column holds the paths that CrossMappingButtonActionPerformed reads
		// back.
		pathwaysTable = new JTable(new DefaultTableModel(new Object[][] {}, new String[] { "Dataset" }));
		scrollPane_1.setViewportView(pathwaysTable);
	}

	/**
	 * A label, a text field and a Browse button that fills the field; returns the field.
	 */
	private JTextField addFileRow(String label, int y) {
		JLabel lblFile = new JLabel(label);
		// The label sits at y, with the field and button 20 pixels lower.
		lblFile.setBounds(12, y, 200, 15);
		add(lblFile);
		// The field is final so the Browse listener can capture it.
		final JTextField field = new JTextField();
		field.setBounds(12, y + 20, 480, 25);
		add(field);
		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				browse(field);
			}
		});
		browseButton.setBounds(504, y + 20, 100, 25);
		add(browseButton);
		return field;
	}

	private void browse(JTextField field) {
		// Element 0 is the picked file and element 1 becomes the current directory; when element 0
		// is null nothing changes.
		File[] chosen = new FileChooser().Chooser(null,
				currentDirectory.equals("") ? null : new File(currentDirectory));
		if (chosen[0] != null) {
			field.setText(chosen[0].getAbsolutePath());
			setCurrentDirectory(chosen[1].getAbsolutePath());
		}
	}

	/**
	 * Runs MACS on BED files; it writes <treatment less its extension>_peaks.bed and its other
	 * files beside the treatment file.
	 */
	public void TestMACS(String treatment, String control) {
		int indexOfDot = treatment.lastIndexOf('.');
		// The extension is stripped only when the last dot comes after the last separator: with /
		// as separator, /data/test.bed gives /data/test, while /data/run.v1/test stays whole.
		peaksName = indexOfDot > treatment.lastIndexOf(File.separator) ? treatment.substring(0, indexOfDot) : treatment;
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add("python3");
		cmd.add("macs14");
		cmd.add("-t");
		cmd.add(treatment);
		cmd.add("-c");
		cmd.add(control);
		cmd.add("-f");
		cmd.add("BED");
		cmd.add("-n");
		cmd.add(peaksName);
		// The method returns at once while MACS runs; its output files appear later.
		new AutoCMDThread("MACS", cmd, resultTextArea).start();
	}

	public void addPADataset(String datasetFileName) {
		((DefaultTableModel) pathwaysTable.getModel()).addRow(new Object[] { datasetFileName });
	}

	private void CrossMappingButtonActionPerformed() throws Exception {
		// Both an empty table and a table with no row selected are rejected with a message.
		if (pathwaysTable.getRowCount() < 1) {
			JOptionPane.showMessageDialog(null, "Please add one dataset at least!");
		} else if (pathwaysTable.getSelectedRowCount() < 1) {
			JOptionPane.showMessageDialog(null, "Uh, choosing at least one dataset should make sense!");
		} else {
			List<String> files = new ArrayList<String>();
			for (int index : pathwaysTable.getSelectedRows()) {
				// Files are taken in the order of the selected rows, and the first one decides the
				// folder where CrossMapping_result.txt is written.
				files.add(String.valueOf(pathwaysTable.getValueAt(index, 0)));
			}
			String resultpath = new CrossMappingSummaryData(files, main).OutputData();
			// OutputData returns "" when there are no pathways or the file can't be written, and
			// nothing is appended then.
			if (!resultpath.equals("")) {
				resultTextArea.append("Cross mapping pathway results:\n" + resultpath + "\n");
				// The whole result file is read back and shown line by line below its path.
				for (String line : Files.readAllLines(Paths.get(resultpath))) {
					resultTextArea.append(line + "\n");
				}
			}
		}
	}
}
