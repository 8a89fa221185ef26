/*
 * A Swing panel for finding outliers in microarray datasets. The user lists dataset files with
 * their sample column ranges, selects rows, picks an algorithm and a quantile, and confirms.
 * runButtonActionPerformed builds a MicroarrayDataset for each selected row, separates its
 * expression data and asks it for outliers. It prints the outliers in the panel's result area and
 * records them in outliersOfDatasets, keyed by dataset. That map is handed to the MainWindow
 * through syncOutliers and the main window's save button is enabled. Reset and resetFromOutter
 * clear the map, disable saving and empty both the table and the result area.
 */
package edu.lantatec.csb.IODA;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

public class ChipDetectionPanel extends JPanel {

	private JScrollPane scrollPane_1;
	private JTable datasetsTable;
	private JLabel lblAddDatasetsAnd;
	private JButton addDatasetButton;
	private JButton runButton;
	private JButton deleteDatasetButton;
	private JScrollPane scrollPane;
	private JTextArea resultTextArea;
	
	@SuppressWarnings("rawtypes")
	private JComboBox algorithmChooserComboBox;
	private JSlider quantileSlider;
	private JLabel lblChooseAlgorithm;
	private JLabel lblChooseOutlierQuantile; 
	
	private MainWindow main;
	private String currentDirectory = "";
	private JButton resetButton;
	/**
	 * Accumulates across runs; only Reset and resetFromOutter clear it, so a second run adds to
	 * the entries left by the first.
	 */
	private HashMap<MicroarrayDataset, String[]> outliersOfDatasets = 
			new HashMap<MicroarrayDataset, String[]>();
	
	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String currentDirectory) {
		this.currentDirectory = currentDirectory;
		this.main.setCurrentDirectory(currentDirectory);
	}

	public ChipDetectionPanel(MainWindow main) {
		this.main = main;
		// Starts from the main window's directory; the setter also passes the value back to main.
		this.setCurrentDirectory(main.getCurrentDirectory());
		initGUI();
	}

	private void initGUI() {
		// Null layout: every component below is placed only by the absolute bounds it is given.
		setLayout(null);
		
		lblAddDatasetsAnd = new JLabel("Add datasets and set sample classificationss.");
		lblAddDatasetsAnd.setBounds(12, 12, 501, 15);
		add(lblAddDatasetsAnd);
		
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(12, 71, 501, 85);
		add(scrollPane_1);
		
		datasetsTable = new JTable();
		datasetsTable.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				int row = datasetsTable.rowAtPoint(p);
				int column = datasetsTable.columnAtPoint(p);
				// The tooltip shows, as text, the value of whichever cell the pointer is over.
				datasetsTable.setToolTipText(String.valueOf(
						datasetsTable.getValueAt(row, column)));
			}
		});
		scrollPane_1.setViewportView(datasetsTable);
		
		datasetsTable.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Dataset", "Normal start", "Normal end", "Cancer start", "Cancer end"
			}
		) {
			// These types let the table treat the four range columns as integers; column 0 holds
			// the file name as a string.
			Class[] columnTypes = new Class[] {
				String.class, Integer.class, Integer.class, Integer.class, Integer.class
			};
			public Class getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
		});
		
		addDatasetButton = new JButton("Add dataset");
		addDatasetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				addDatasetButtonActionPerformed();
			}
		});
		addDatasetButton.setToolTipText("Browse to choose the dataset and set profiles");
		addDatasetButton.setBounds(12, 39, 121, 25);
		add(addDatasetButton);
		
		runButton = new JButton("Run");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Checks run in order: the table has rows, some are selected, then an algorithm is
				// chosen, where index 0 is the "Please choose" placeholder.
				if(datasetsTable.getRowCount() < 1){					
					JOptionPane.showMessageDialog(null, 
							"Please, please add one dataset at least!");
				} else{
					if(datasetsTable.getSelectedRowCount() < 1){
						JOptionPane.showMessageDialog(null, 
								"Uh, choosing at least one dataset should make sense!");
					} else if(algorithmChooserComboBox.getSelectedIndex() == 0){ 
						JOptionPane.showMessageDialog(null, 
								"Choose one algorithm to make me functional!");
					} else {
						int performingDatasetCount = datasetsTable.getSelectedRowCount();
						String performingAlgorithm = algorithmChooserComboBox.getSelectedItem().toString();
						// Slider values 1 to 10 become quantiles 0.01 to 0.10; the default 5 gives
						// 0.05.
						double performingQuantile = quantileSlider.getValue() / 100.0;

						int confirmValue = JOptionPane.showConfirmDialog(null, 
								"You sure perform this/these " + performingDatasetCount
								+ " dataset(s) by " + performingAlgorithm 
								+ " with the quantile of " + performingQuantile + " ?");

						// No, Cancel or closing the dialog runs nothing.
						if(confirmValue == JOptionPane.YES_OPTION){
							int[] performingIndices = datasetsTable.getSelectedRows();
							runButtonActionPerformed(
									performingIndices,
									performingQuantile,
									performingAlgorithm);
						}
					}
				}
			}
		});
		runButton.setToolTipText("Six algorithms testing");
		runButton.setBounds(419, 193, 94, 25);
		add(runButton);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(12, 252, 501, 134);
		add(scrollPane);
		
		resultTextArea = new JTextArea();
		scrollPane.setViewportView(resultTextArea);
		
		deleteDatasetButton = new JButton("Delete dataset");
		deleteDatasetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				deleteDatasetButtonActionPerformed();
			}
		});
		deleteDatasetButton.setToolTipText("Delete the selected dataset");
		deleteDatasetButton.setBounds(197, 39, 141, 25);
		add(deleteDatasetButton);
		
		resetButton = new JButton("Reset");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				outliersOfDatasets.clear();
				main.setSaveButton(false);
				// Rows are removed from the last index down, so no removal shifts a row still
				// waiting to be removed.
				for(int i = datasetsTable.getRowCount() - 1; i >= 0; --i){
					((DefaultTableModel)datasetsTable.getModel()).removeRow(i);
				}
				resultTextArea.setText("");
			}
		});
		resetButton.setBounds(415, 39, 98, 25);
		add(resetButton);
		
		algorithmChooserComboBox = new JComboBox();
		// Index 0 is the placeholder; runTestFromOutter relies on LSOSS sitting at index 1.
		algorithmChooserComboBox.setModel(new DefaultComboBoxModel(new String[] {"Please choose", "LSOSS", "MOST", "COPA", "ORT", "OS", "T"}));
		algorithmChooserComboBox.setBounds(12, 195, 169, 21);
		add(algorithmChooserComboBox);
		
		quantileSlider = new JSlider();
		quantileSlider.setValue(5);
		quantileSlider.setToolTipText("Slide to choose, 1 means 1%.");
		quantileSlider.setSnapToTicks(true);
		quantileSlider.setPaintLabels(true);
		quantileSlider.setMinorTickSpacing(1);
		quantileSlider.setMinimum(1);
		quantileSlider.setMaximum(10);
		quantileSlider.setMajorTickSpacing(1);
		quantileSlider.setBounds(197, 193, 169, 31);
		add(quantileSlider);
		
		lblChooseAlgorithm = new JLabel("Choose algorithm");
		lblChooseAlgorithm.setBounds(12, 168, 169, 15);
		add(lblChooseAlgorithm);
		
		lblChooseOutlierQuantile = new JLabel("Choose outlier quantile");
		lblChooseOutlierQuantile.setBounds(197, 166, 196, 15);
		add(lblChooseOutlierQuantile);

	}

	private void addDatasetButtonActionPerformed() {

		// The dialog receives this panel, whose public addDataset and addPADataset methods append
		// table rows.
		DatasetLoadingDialog datasetLoading = new DatasetLoadingDialog(this);
		datasetLoading.setVisible(true);
	}

	private void deleteDatasetButtonActionPerformed() {

		int[] selectedRowIndices = datasetsTable.getSelectedRows();
		if(selectedRowIndices.length > 0){
			
			int confirmValue = JOptionPane.
					showConfirmDialog(null, "You sure delete this(these) " 
							+ selectedRowIndices.length + " dataset\\(s\\)?");
			if(confirmValue == JOptionPane.YES_OPTION){
				int removingCount = 0;
				// Example: with rows 1 and 3 selected, row 1 is removed, then row 3 - 1 = 2, which
				// is the old row 3. This relies on getSelectedRows returning indices in ascending
				// order.
				for(int i = 0; i < selectedRowIndices.length; i++){
					// earlier removals shift the remaining rows up
					int removingIndice = selectedRowIndices[i] - removingCount;
					
					String fileName = String.valueOf(datasetsTable.getValueAt(
							removingIndice, 0));
					((DefaultTableModel)datasetsTable.getModel()).removeRow(removingIndice);

					// Only the part after the last platform separator is shown: "/data/a.txt"
					// gives "a.txt". With no separator the index is -1 and the whole name is kept.
					int indexLastSlash = fileName.lastIndexOf(
							System.getProperty("file.separator"));
					
					main.appendResultTextArea("...." + fileName.substring(indexLastSlash+1) +
							" deleted\n");
					++removingCount;
				}
			}
		} else{
			JOptionPane.showMessageDialog(null, 
					"Uh, select at least one dataset to delete.");
		}
	}

	private void runButtonActionPerformed(int[] performingIndices, 
			double performingQuantile, String performingAlgorithm) {
		
		// Indexed like performingIndices; entries for skipped rows stay null.
		MicroarrayDataset[] performingDatasets = 
				new MicroarrayDataset[performingIndices.length];
		
		for(int i = 0; i < performingIndices.length; i++){
			
			String fileName = String.valueOf(datasetsTable.getValueAt(performingIndices[i], 0));
			
			// Columns 1 to 4 hold normal start, normal end, cancer start and cancer end. A row
			// without them, such as one added by addPADataset, is skipped with a message.
			int normalStart, normalEnd, cancerStart, cancerEnd;
			try {
				normalStart = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 1)));
				normalEnd =   Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 2)));
				cancerStart = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 3)));
				cancerEnd =   Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 4)));
			} catch(NumberFormatException e){
				JOptionPane.showMessageDialog(null, 
						new File(fileName).getName() + 
						" not accessable or wrong column localization.");
				continue;
			}
			
			// Column 0 holds the file path; the four parsed values give the normal and cancer
			// column ranges.
			performingDatasets[i] = new MicroarrayDataset(new File(fileName),
					normalStart, normalEnd, cancerStart, cancerEnd);
			
			main.appendResultTextArea("....Performing " + performingDatasets[i].getFileName() 
					+ "\n");
			
			// If separation fails, a dialog is shown and the dataset is skipped.
			try{				
				performingDatasets[i].separateExpression();
			} catch(Exception e){
				JOptionPane.showMessageDialog(null, 
						performingDatasets[i].getFileName() + 
						" not accessable or wrong column localization.");
				continue;
			}
			
			try{				
				// On failure the exception is printed and a dialog is shown. No map entry is added
				// for that dataset, and the loop moves on to the next row.
				String[] tempOutliers = performingDatasets[i].getOutliers(performingQuantile, 
						performingAlgorithm);
				outliersOfDatasets.put(performingDatasets[i], tempOutliers);
				
				resultTextArea.append("Outliers for " + performingDatasets[i].getFileName() 
						+ " :\n");
				for(String tempOutlier : tempOutliers){
					resultTextArea.append(".." + tempOutlier + "\n");
				}
			} catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, 
						performingDatasets[i].getFileName() + " outlier detection failed.");
			}
		}
		
		// Save is enabled even when every dataset in this run failed; each failure was shown.
		main.syncOutliers(outliersOfDatasets);
		main.setSaveButton(true);
	}
	 
	/**
	 * Parses up to four comma-separated integers: "2,5,6,9" gives 2, 5, 6 and 9. Missing values
	 * stay 0, and an empty profile gives four zeros. A non-number throws NumberFormatException to
	 * the caller, and more than four values overrun the array.
	 */
	public void addDataset(String datasetFileName, String profile) {
		// profile is "normalStart,normalEnd,cancerStart,cancerEnd"
		int[] profiles = new int[4];
		int tempNum = 0;
		// Each pass takes the text before the next comma, or the whole rest when no comma is left,
		// and then drops it from profile.
		while(!profile.equals("")){
			int indexOfComma = profile.indexOf(',');
			profiles[tempNum] = indexOfComma >= 0 ? Integer.parseInt(
					profile.substring(0, indexOfComma)) : Integer.parseInt(profile);
			profile = indexOfComma >= 0 ? profile.substring(indexOfComma + 1) : "";
			++tempNum;
		}


		((DefaultTableModel)datasetsTable.getModel()).addRow(new Object[] {datasetFileName,
				profiles[0], profiles[1], profiles[2], profiles[3]});
	}
	
	/**
	 * Adds a row holding only the file name; the four range cells are left null.
	 */
	public void addPADataset(String datasetFileName) {
		((DefaultTableModel)datasetsTable.getModel()).addRow(new Object[] {datasetFileName});
	}
	/**
	 * Runs the first table row with LSOSS at 0.05, with no checks and no confirmation, and sets
	 * the slider and combo to match. The table must hold at least one row.
	 */
	public void runTestFromOutter(){
		int[] performingIndices={0};
		double performingQuantile = 0.05;
		String performingAlgorithm= "LSOSS";
		quantileSlider.setValue(5);
		algorithmChooserComboBox.setSelectedIndex(1);
		runButtonActionPerformed(performingIndices,performingQuantile,performingAlgorithm);
	}
	
	/**
	 * Does the same as the Reset button, removing row 0 until the table is empty.
	 */
	public void resetFromOutter(){
		outliersOfDatasets.clear();
		main.setSaveButton(false);
		while(datasetsTable.getRowCount() > 0){
			((DefaultTableModel)datasetsTable.getModel()).removeRow(0);
		}
		resultTextArea.setText("");
	}
}
