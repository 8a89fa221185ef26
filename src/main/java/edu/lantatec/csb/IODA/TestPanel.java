/*
 * A Swing panel that holds a table of microarray dataset files with their normal and cancer column
 * ranges, runs six outlier-detection algorithms on each file, and charts how far each algorithm
 * agrees with the outliers most of them share. Rows enter through addDataset or addPADataset, and
 * the Add button opens a DatasetLoadingDialog that is given this panel. A run, from the button or
 * runTestFromOutter, fills the outliers map, turns it into the overlappingPercentages matrix and
 * builds barChart. Refresh and Enlarge reuse barChart and chartPanel, and the current directory is
 * kept in step with the MainWindow.
 */
package edu.lantatec.csb.IODA;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class TestPanel extends JPanel {
	private JScrollPane scrollPane_1;
	private JTable datasetsTable;
	private JLabel lblAddDatasetsAnd;
	private JButton addDatasetButton;
	private JButton runTestButton;
	private JPanel barChartPanel;
	private JButton deleteDatasetButton;
	/**
	 * Cleared at the start of each run and by resetFromOutter; each value holds one outlier-name
	 * array per algorithm, in algorithmNames order.
	 */
	private HashMap<MicroarrayDataset, String[][]> outliers = new HashMap<MicroarrayDataset, String[][]>();
	/**
	 * Rows follow the iteration order of outliers, not table order; columns follow algorithmNames.
	 */
	private double[][] overlappingPercentages;
	private JScrollPane scrollPane;
	private MainWindow main;
	private String currentDirectory = "";
	private JButton enlargeButton;
	private ChartPanel chartPanel;
	/**
	 * Read once at construction and used only to centre the Enlarge window.
	 */
	private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	private JButton refreshButton;
	private JFreeChart barChart;
	
	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String currentDirectory) {
		this.currentDirectory = currentDirectory;
		// Uses main, so main must already be assigned; the constructor does so first.
		main.setCurrentDirectory(currentDirectory);
	}
	
	//constructor
	public TestPanel(MainWindow main) {
		this.main=main;
		// Starts from the MainWindow's directory and writes the same value back to it.
		this.setCurrentDirectory(main.getCurrentDirectory());
		initGUI();
	}
	
	//initializing GUI
	private void initGUI() {
		// No layout manager, so every component below is placed by setBounds in absolute pixels.
		this.setLayout(null);
		
		lblAddDatasetsAnd = new JLabel("Add datasets and test for the best algorithm.");
		lblAddDatasetsAnd.setBounds(12, 12, 601, 15);
		this.add(lblAddDatasetsAnd);
		
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(12, 71, 601, 85);
		this.add(scrollPane_1);
		
		datasetsTable = new JTable();
		datasetsTable.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
                int row = datasetsTable.rowAtPoint(p);
                int column = datasetsTable.columnAtPoint(p);
                // Shows the whole value of the cell under the pointer, so long file paths can be
                // read in full.
                datasetsTable.setToolTipText(String.valueOf(datasetsTable.getValueAt(row, column)));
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
			// Indexed like the five column names, so the four range columns are typed Integer and
			// shown as numbers.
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
		this.add(addDatasetButton);
		
		runTestButton = new JButton("Run test");
		runTestButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Fewer than three rows only shows a message; otherwise the run starts only if the
				// user answers YES.
				if(datasetsTable.getRowCount()<=2){
					JOptionPane.showMessageDialog(null, "Uh, at least 3 datasets should make sense!");
				}else{
					int requestConfirmValue = JOptionPane.showConfirmDialog(null, "You sure to run test with these "+datasetsTable.getRowCount()+" datasets?");
					if(requestConfirmValue==JOptionPane.YES_OPTION){
						runTestButtonActionPerformed();
					}
				}
			}
		});
		runTestButton.setToolTipText("Six algorithms choice testing");
		runTestButton.setBounds(512, 39, 94, 25);
		this.add(runTestButton);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(12, 200, 601, 442);
		this.add(scrollPane);
		
		barChartPanel = new JPanel();
		scrollPane.setViewportView(barChartPanel);
		
		deleteDatasetButton = new JButton("Delete dataset");
		deleteDatasetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				deleteDatasetButtonActionPerformed();
			}
		});
		deleteDatasetButton.setToolTipText("Delete the selected dataset");
		deleteDatasetButton.setBounds(252, 39, 141, 25);
		this.add(deleteDatasetButton);
		
		enlargeButton = new JButton("Enlarge");
		enlargeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Before the first test there is no chart to enlarge.
				if(chartPanel==null) return;
				
				JFrame pop=new JFrame("Bar chart for testing");
				// Centres a 600 by 400 window, though pack below resizes it to the chart panel's
				// preferred size.
				pop.setBounds((screenSize.width-600)/2, (screenSize.height-400)/2, 600, 400);
				// A Swing component has one parent, so this moves chartPanel out of barChartPanel;
				// Refresh builds a new panel to show the chart there again.
				pop.getContentPane().add(chartPanel);
				
				pop.pack();
				pop.setVisible(true);
				
			}
		});
		enlargeButton.setBounds(518, 165, 94, 25);
		this.add(enlargeButton);
		
		refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Rebuilds the embedded panel from the chart of the last run, which is how the
				// chart comes back after Enlarge took it.
				showChart(barChart);
			}
		});
		refreshButton.setBounds(400, 165, 89, 25);
		this.add(refreshButton);
	}
	
	//add dataset
	private void addDatasetButtonActionPerformed() {
		DatasetLoadingDialog datasetLoading = new DatasetLoadingDialog(this);
		datasetLoading.setVisible(true);
	}
	
	//delete dataset(s)
	private void deleteDatasetButtonActionPerformed() {
		int[] selectedRowIndices = datasetsTable.getSelectedRows();
		if(selectedRowIndices.length>0){
			int confirmValue = JOptionPane.showConfirmDialog(null, "You sure delete this(these) "+selectedRowIndices.length+" dataset\\(s\\)?");
			if(confirmValue == JOptionPane.YES_OPTION){
				int removingCount=0;
				for (int i = 0; i < selectedRowIndices.length; i++) {
					// Selected indices come in ascending order and each removal shifts later rows
					// up by one. Selecting rows 1, 3 and 4 removes index 1, then 3-1=2, then
					// 4-2=2.
					int removingIndice = selectedRowIndices[i]-removingCount;
					String fileName = String.valueOf(datasetsTable.getValueAt(removingIndice, 0));
					((DefaultTableModel)datasetsTable.getModel()).removeRow(removingIndice);
					// With no separator in the name, lastIndexOf gives -1 and substring(0) keeps
					// the whole name.
					int indexLastSlash = fileName.lastIndexOf(System.getProperty("file.separator"));
					main.appendResultTextArea(fileName.substring(indexLastSlash+1)+" deleted\n");
					removingCount++;
				}
				// barChart is kept, so Refresh can still bring back the chart from the last run.
				barChartPanel.removeAll();
			}
		}else{
			JOptionPane.showMessageDialog(null, "Uh, select at least one dataset to delete.");
		}
	}
	
	//run test button
	private void runTestButtonActionPerformed() {
		
		// Everything below reads each row's four integer columns with parseInt. A row without
		// them, such as one added by addPADataset, stops the test with a message.
		MicroarrayDataset[] testDatasets = new MicroarrayDataset[datasetsTable.getRowCount()];
		// This order sets the matrix columns and the chart categories.
		String[] algorithmNames={"LSOSS", "MOST","COPA", "ORT", "OS", "T"};
		// One row per dataset and one column per entry of algorithmNames.
		overlappingPercentages = new double[datasetsTable.getRowCount()][algorithmNames.length];
		String[] rowKeys = new String[datasetsTable.getRowCount()];
		// results of earlier runs must not mix with the current table rows
		outliers.clear();
		
		for (int rowIndice = 0; rowIndice < datasetsTable.getRowCount(); rowIndice++) {
			String[][] outliersForEachDataset = new String[algorithmNames.length][];
			
			String fileName = String.valueOf(datasetsTable.getValueAt(rowIndice, 0));
			int normalStart, normalEnd, cancerStart, cancerEnd;
			try {
				// A null cell becomes the text "null", which parseInt rejects, so it lands in the
				// catch below.
				normalStart = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(rowIndice, 1)));
				normalEnd = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(rowIndice, 2)));
				cancerStart = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(rowIndice, 3)));
				cancerEnd = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(rowIndice, 4)));
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, new File(fileName).getName() + " not accessable or wrong column localization.");
				return;
			}
			
			testDatasets[rowIndice]=new MicroarrayDataset(new File(fileName), normalStart, normalEnd, cancerStart, cancerEnd);
			main.appendResultTextArea("Detecing outliers for "+testDatasets[rowIndice].getFileName()+"\n");
			try {
				testDatasets[rowIndice].separateExpression();
			} catch (Exception e) { // preprocessing dataset
				JOptionPane.showMessageDialog(null, testDatasets[rowIndice].getFileName() + " not accessable or wrong column localization.");
				// The test compares every dataset, so it stops here.
				return;
			}
			for (int algorithmIndice = 0; algorithmIndice < algorithmNames.length; algorithmIndice++) {
				try {
					// Every algorithm gets the same 0.05 argument alongside its name.
					outliersForEachDataset[algorithmIndice]=testDatasets[rowIndice].getOutliers(0.05, algorithmNames[algorithmIndice]);
				} catch (Exception e) {
					e.printStackTrace();
					// Every algorithm's outliers are counted below, so the test stops here.
					JOptionPane.showMessageDialog(null, testDatasets[rowIndice].getFileName() + ": " + algorithmNames[algorithmIndice] + " failed.");
					return;
				}
			}
			// An earlier return leaves this map partly filled and the previous chart on screen.
			outliers.put(testDatasets[rowIndice], outliersForEachDataset);	//store detaction result
			main.appendResultTextArea("Complete detecting for "+testDatasets[rowIndice].getFileName()+"\n");
		}
		
		//calculate the overlapping percentages
		main.appendResultTextArea("Calculating overlapping percentages...\n");
		int tempDatasetIndice=0;
		// HashMap order is not table order; tempDatasetIndice keeps rowKeys and the matrix rows
		// aligned with each other.
		for (MicroarrayDataset tempDataset : outliers.keySet()) {
			String[][] outliersForAlgorithms = outliers.get(tempDataset);
			
			HashMap<String, Integer> outlierCount = new HashMap<String, Integer>();
			// Trusted names are joined with a comma after each one, for example "g3,g7,".
			String trustedOutliers="";
			//count outliers outlierCount
			for (int i = 0; i < outliersForAlgorithms.length; i++) {
				for (int j = 0; j < outliersForAlgorithms[i].length; j++) {
					// Counts reports across all six algorithms; a name listed twice by one
					// algorithm counts twice.
					if(outlierCount.containsKey(outliersForAlgorithms[i][j])){
						int tempOutlierCount = outlierCount.get(outliersForAlgorithms[i][j]);
						outlierCount.put(outliersForAlgorithms[i][j], tempOutlierCount+1);
					}else{
						outlierCount.put(outliersForAlgorithms[i][j], 1);
					}
				}
			}
			//trusted outliers are reported by at least 3 algorithms
			for (String eachOutlier : outlierCount.keySet()) {
				// A name reported by LSOSS, COPA and T reaches 3 and is trusted; one reported by
				// only two algorithms is not.
				if(outlierCount.get(eachOutlier)>=3){
					trustedOutliers+=eachOutlier+",";
				}
			}
			
			//compare
			for (int i = 0; i < outliersForAlgorithms.length; i++) {
				int tempNum=0;
				for (int j = 0; j < outliersForAlgorithms[i].length; j++) {
					// The commas on both sides force a whole-name match: checking g1 against
					// ",g12,g3," looks for ",g1," and finds nothing.
					if((","+trustedOutliers).contains(","+outliersForAlgorithms[i][j]+",")){
						tempNum++;
					}
				}
				// Share of this algorithm's outliers that are trusted, so 4 trusted out of 5 gives
				// 0.8; with zero outliers, double division 0/0 gives NaN.
				overlappingPercentages[tempDatasetIndice][i]=(double)tempNum/outliersForAlgorithms[i].length;
			}
			rowKeys[tempDatasetIndice]=tempDataset.getFileName();
			tempDatasetIndice++;
		}
		
		
		//creating bar chart
		main.appendResultTextArea("Creating bar chart...\n");
		// rowKeys become the series, one per dataset, algorithmNames the categories, and the
		// matrix is read as data[row][column].
		CategoryDataset categoryDataset = DatasetUtilities.createCategoryDataset(rowKeys, algorithmNames, overlappingPercentages);
		// The three flags turn on the legend and leave tooltips and URLs off.
		barChart = ChartFactory.createBarChart(
				"Overlapping percentages", 
				"Algorithms", 
				"Percentage", 
				categoryDataset, 
				PlotOrientation.VERTICAL, 
				true, 
				false, 
				false);
		
		CategoryPlot categoryPlot = barChart.getCategoryPlot();
		NumberAxis numberAxis = (NumberAxis) categoryPlot.getRangeAxis();
		// Standard tick units keep the percentage axis labels readable.
		numberAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
		
		showChart(barChart);
		
		main.appendResultTextArea("Complete testing.\n");
	}
	
	//show bar chart on panel
	private void showChart(JFreeChart barChart) {
		// Empties the holder and wraps the chart in a new buffered ChartPanel each time, also
		// replacing the field that Enlarge uses.
		barChartPanel.removeAll();
		chartPanel=new ChartPanel(barChart, true);
		
		barChartPanel.add(chartPanel);
		barChartPanel.revalidate();
		scrollPane.repaint();
		main.repaint();
	}
	
	//add dataset 
	public void addDataset(String datasetFileName, String profile) {
		
		int[] profiles = new int[4];
		int tempNum=0;
		// Splits comma-separated integers into profiles in order; "1,10,11,20" gives 1, 10, 11,
		// 20. With fewer values the rest stay 0, and non-numeric text makes parseInt throw to the
		// caller.
		while(!profile.equals("")){
			int indexOfComma = profile.indexOf(',');
			//construct array profiles
			profiles[tempNum]=indexOfComma>=0?Integer.parseInt(profile.substring(0, indexOfComma)):Integer.parseInt(profile);
			profile=indexOfComma>=0?profile.substring(indexOfComma+1):"";
			tempNum++;
		}
		((DefaultTableModel)datasetsTable.getModel()).addRow(new Object[]{datasetFileName, profiles[0], profiles[1], profiles[2], profiles[3]});
		
		int indexLastSlash = datasetFileName.lastIndexOf(System.getProperty("file.separator"));
		main.appendResultTextArea(datasetFileName.substring(indexLastSlash+1)+" added\n");
	}
	
	/**
	 * Only the file-name cell is filled; the table fills the four range cells with null.
	 */
	public void addPADataset(String datasetFileName) {
		((DefaultTableModel)datasetsTable.getModel()).addRow(new Object[]{datasetFileName});
	}

	/**
	 * Skips the row-count check and the confirmation dialog of the Run test button.
	 */
	public void runTestFromOutter(){
		runTestButtonActionPerformed();
	}

	/**
	 * Keeps barChart, so Refresh can still show the last chart.
	 */
	public void resetFromOutter(){
		outliers.clear();
		int rowCount = datasetsTable.getRowCount();
		// Removes row 0 rowCount times, since each removal shifts the remaining rows up.
		for (int i = 0; i < rowCount; i++) {
			((DefaultTableModel)datasetsTable.getModel()).removeRow(0);
		}
		barChartPanel.removeAll();
	}
}
