/*
 * Swing panel that gathers pathway dataset files, each tagged with an omics type, into a
 * two-column table and cross-maps a chosen subset of them. Each of the three type buttons stores
 * its label in omicstype and then opens a PathwayLoadingDialog that is handed this panel, and
 * addPADataset stamps the stored label onto each new row. Cross mapping turns every selected row
 * into a CrossMappingPathLevel and passes the list to CrossMappingSummaryData.GetPathwayLevel.
 * When a path comes back, the panel reports it to the main window and copies that file into its
 * own text area.
 */
package edu.lantatec.csb.IODA;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

public class IntergrativePanel extends JPanel {

	private JScrollPane scrollPane_1;
	private JScrollPane scrollPane;
	private JLabel lblAddDatasetsAnd;
	private MainWindow main;
	/**
	 * Directory shared with the main window, because the setter mirrors every change into main.
	 */
	private String currentDirectory = "";
	private JTextArea resultTextArea;
	private JButton mRNAPButton;
	private JButton microPButton;
	private JButton chipPButton;
	private JButton crossMappingButton;
	private JButton resetButton;
	private JTable pathwaysTable;
	/**
	 * Holds the label of the last type button pressed, so a row added after pressing "Pathways of
	 * microRNA" reads "microRNA level".
	 */
	private String omicstype = "";
	private Map<String, Integer> pathway = new HashMap<String, Integer>();

	public IntergrativePanel(MainWindow main) {
		this.main = main;
		// main must be assigned before this call, because the setter also writes the value back
		// into main.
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
		// Setting layout
		this.setLayout(null);

		lblAddDatasetsAnd = new JLabel(
				"Add pathway datasets generated from different level of omics data.");
		lblAddDatasetsAnd.setBounds(12, 12, 501, 15);
		this.add(lblAddDatasetsAnd);

		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(12, 71, 620, 180);
		this.add(scrollPane_1);

		mRNAPButton = new JButton("Pathways of mRNA");
		mRNAPButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The type is stored before the dialog opens so that rows added through it carry
				// this type.
				omicstype = "mRNA level";
				addPADatasetButtonActionPerformed();
			}
		});
		mRNAPButton.setBounds(12, 39, 180, 25);
		mRNAPButton.setToolTipText("Input the mRNA level pathways dataset");
		this.add(mRNAPButton);

		microPButton = new JButton("Pathways of microRNA");
		microPButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				omicstype = "microRNA level";
				addPADatasetButtonActionPerformed();
			}
		});
		microPButton.setBounds(204, 39, 201, 25);
		microPButton
				.setToolTipText("Input the microRNA level pathways dataset");
		this.add(microPButton);

		chipPButton = new JButton("Pathways of Chip-seq");
		chipPButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				omicstype = "Chip-seq level";
				addPADatasetButtonActionPerformed();
			}
		});
		chipPButton.setBounds(416, 39, 191, 25);
		chipPButton.setToolTipText("Input the Chip-seq level pathway dataset");
		this.add(chipPButton);

		pathwaysTable = new JTable();
		pathwaysTable.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				int row = pathwaysTable.rowAtPoint(p);
				int column = pathwaysTable.columnAtPoint(p);
				// The tooltip shows the hovered cell's full text, which helps when a long file
				// name is clipped by the column width.
				pathwaysTable.setToolTipText(String.valueOf(pathwaysTable
						.getValueAt(row, column)));
			}
		});
		scrollPane_1.setViewportView(pathwaysTable);

		pathwaysTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {
				"Dataset", "omics type" }) {
			// Both columns report String, so cells render as plain text.
			Class[] columnTypes = new Class[] { String.class, String.class };

			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
		});

		crossMappingButton = new JButton("Cross mapping different pathways");
		crossMappingButton.setBounds(12, 260, 280, 25);
		crossMappingButton.setToolTipText("Cross mapping the different level pathway results");
		this.add(crossMappingButton);

		crossMappingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (pathwaysTable.getRowCount() <= -1) {
					JOptionPane.showMessageDialog(null,
							"Uh, at least 1 datasets should make sense!");
				} else if (pathwaysTable.getSelectedRowCount() < 1) {
					JOptionPane
							.showMessageDialog(null,
									"Uh, choosing at least one dataset should make sense!");
				} else {
					// This dialog offers Yes, No and Cancel, and any answer but Yes ends here.
					int requestConfirmValue = JOptionPane.showConfirmDialog(null,
							"You sure to run cross mapping with selected "
									+ pathwaysTable.getSelectedRowCount()
									+ " datasets?");

					// No, Cancel or closing the dialog runs nothing.
					if (requestConfirmValue == JOptionPane.YES_OPTION) {
						try {

							// These are view row indices, which is also what the table's
							// getValueAt expects below.
							int[] performingIndices = pathwaysTable
									.getSelectedRows();
							MapButtonActionPerformed(performingIndices);
						} catch (Exception ex) {
							// Any failure in mapping or in reading the result file is only logged
							// at SEVERE level, with no message to the user.
							Logger.getLogger(IntergrativePanel.class.getName())
									.log(Level.SEVERE, null, ex);

						}
					}
				}
			}
		});
		scrollPane = new JScrollPane();
		scrollPane.setBounds(12, 290, 620, 400);
		this.add(scrollPane);

		resultTextArea = new JTextArea();
		scrollPane.setViewportView(resultTextArea);

		resetButton = new JButton("Reset");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				pathway.clear();
				// Remove from the end so that removing a row does not shift the remaining ones
				for (int i = pathwaysTable.getRowCount() - 1; i >= 0; i--) {
					((DefaultTableModel) pathwaysTable.getModel())
							.removeRow(i);
				}
				// Only this panel's result area is cleared; text already appended to the main
				// window stays.
				resultTextArea.setText("");
			}
		});
		resetButton.setBounds(300, 260, 98, 25);
		this.add(resetButton);
	}

	/**
	 * The row takes whatever omicstype holds at call time, not a type passed in.
	 */
	public void addPADataset(String datasetFileName) {
		((DefaultTableModel) pathwaysTable.getModel()).addRow(new Object[] {
				datasetFileName, omicstype });
	}

	private void addPADatasetButtonActionPerformed() {
		// The dialog receives this panel as its parent reference.
		PathwayLoadingDialog pathwayLoading = new PathwayLoadingDialog(this);
		pathwayLoading.setVisible(true);
	}

	private void MapButtonActionPerformed(int[] performingIndices)
			throws Exception {
 
		List<CrossMappingPathLevel> list = new ArrayList<CrossMappingPathLevel>();
		// Column 0 holds the file name and column 1 the omics type, and the list keeps the order
		// of the selected indices.
		for (int i = 0; i < performingIndices.length; i++) {
			// String.valueOf turns a null cell into the text "null" rather than throwing.
			String fileName = String.valueOf(pathwaysTable.getValueAt(
					performingIndices[i], 0));
			String omicsType = String.valueOf(pathwaysTable.getValueAt(
					performingIndices[i], 1));
			CrossMappingPathLevel pl = new CrossMappingPathLevel(fileName, omicsType);
			list.add(pl);
		}

		String outputFilePath = CrossMappingSummaryData
				.GetPathwayLevel(list);
		// A null path means no output file, so nothing is reported or displayed.
		if (outputFilePath != null) {
			// The saved path goes to the main window's area, while the file's lines go to this
			// panel's area.
			main.appendResultTextArea("Saved file path:" + outputFilePath
					+ "\n");
			BufferedReader br = new BufferedReader(new FileReader(outputFilePath));
			String strreader;
			while ((strreader = br.readLine()) != null) {
				// readLine strips line endings, so each line gets "\n" added back to keep the
				// file's line breaks.
				resultTextArea.append(strreader + "\n");
			}
			br.close();

		}
	}

}
