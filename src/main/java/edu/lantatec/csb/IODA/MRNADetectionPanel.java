/*
 * A Swing panel with two workflows. The first lists mRNA expression datasets, each a file name
 * with four sample-column bounds. Run builds a MicroarrayDataset per selected row, separates its
 * expression, collects outliers for the chosen algorithm and quantile into outliersOfDatasets, and
 * passes that map to main. The second lists pathway files: Cross mapping feeds the selected ones
 * to CrossMappingSummaryData and prints the file it writes. Show results charts the static counts
 * from CrossMappingSummaryData and fills the count combo, whose value Output uses as the threshold
 * when saving pathways. Rows arrive through addDataset and addPADataset, and every result and
 * status message goes to resultTextArea or main's result area.
 */
package edu.lantatec.csb.IODA;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * mRNA expression profiling-based outlier detection module.
 */
public class MRNADetectionPanel extends JPanel {

    private JScrollPane scrollPane_1;
    private JScrollPane scrollPane_2;
    private JTable datasetsTable;
    private JTable pathwaysTable;
    private JLabel lblAddDatasetsAnd;
    private JButton addDatasetButton;
    private JButton runButton;
    private JButton deleteDatasetButton;
    private JScrollPane scrollPane;
    private JScrollPane chartScrollPane;
    private JTextArea resultTextArea;
    private JComboBox algorithmChooserComboBox;
    private JSlider quantileSlider;
    private JLabel lblChooseAlgorithm;
    private JLabel lblChooseOutlierQuantile;
    private MainWindow main;
    /**
     * An empty string means no directory has been chosen, and the save dialog then opens at the
     * chooser's default location.
     */
    private String currentDirectory = "";
    private JButton resetButton;
    private JButton crossMappingButton;
    private JButton inputPathwaysButton;
    private JButton showResultsButton;
    private JButton refreshButton;
    private JButton enlargeButton;
    private JButton resetResultsButton;
    private JLabel crossPathwaysLabel;
    private JButton outputButton;
    /**
     * Stays null until Show results builds a chart; Refresh passes whatever is held here to
     * showChart.
     */
    private JFreeChart barChart;
    private JPanel barChartPanel;
    /**
     * Rebuilt by each showChart call; Enlarge moves this same component into a pop-up frame.
     */
    private ChartPanel chartPanel;
    private JComboBox datasetCountComboBox;
    /**
     * Read once when the panel is created and used only to centre the Enlarge frame.
     */
    private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * Keyed by the MicroarrayDataset instances created in one run. Each run, Reset and
     * resetFromOutter clear it, and the whole map is handed to main.syncOutliers.
     */
    private HashMap<MicroarrayDataset, String[]> outliersOfDatasets = new HashMap<MicroarrayDataset, String[]>();

    private Map<String, Integer> pathway = new HashMap<>();

    public String getCurrentDirectory()
    {
        return this.currentDirectory;
    }

    /**
     * Keeps main's directory in step with this panel's, so both share the last folder used.
     */
    public void setCurrentDirectory(String path)
    {
        this.currentDirectory = path;
        main.setCurrentDirectory(path);
    }

    public MRNADetectionPanel(MainWindow main) {
        // Must be assigned before setCurrentDirectory, which calls back into main.
        this.main = main;
        setCurrentDirectory(main.getCurrentDirectory());
        initGUI();
    }

    private void initGUI() {
        // Null layout: every component below is placed by absolute pixel bounds, so moving one
        // means editing its setBounds call.
        setLayout(null);

        lblAddDatasetsAnd = new JLabel("Add mRNA expression datasets and set sample classifications.");
        lblAddDatasetsAnd.setBounds(12, 12, 601, 15);
        add(lblAddDatasetsAnd);

        scrollPane_1 = new JScrollPane();
        scrollPane_1.setBounds(12, 71, 601, 85);
        add(scrollPane_1);

        datasetsTable = new JTable();
        // The tooltip repeats the hovered cell's value, so a long dataset path cut off in the
        // narrow column can still be read.
        datasetsTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point p = e.getPoint();
                int row = datasetsTable.rowAtPoint(p);
                int column = datasetsTable.columnAtPoint(p);
                datasetsTable.setToolTipText(String.valueOf(datasetsTable.getValueAt(row, column)));
            }
        });
        scrollPane_1.setViewportView(datasetsTable);
        // Column 0 holds the dataset file path and columns 1 to 4 the sample bounds, in the same
        // order addDataset fills them and runButtonActionPerformed reads them.
        datasetsTable.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Dataset", "Normal start", "Normal end", "Cancer start", "Cancer end"
                }
        ) {
            Class[] columnTypes = new Class[]{
                String.class, Integer.class, Integer.class, Integer.class, Integer.class
            };

            // Declaring Integer for the bound columns makes JTable use its numeric renderer and
            // editor for them.
            public Class getColumnClass(int columnIndex) {
                return columnTypes[columnIndex];
            }
        });

        addDatasetButton = new JButton("Add dataset");
        addDatasetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addDatasetButtonActionPerformed();
            }
        });
        addDatasetButton.setToolTipText("Browse to choose the dataset and set profiles");
        addDatasetButton.setBounds(12, 39, 121, 25);
        add(addDatasetButton);

        runButton = new JButton("Run");
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Checks run in order: the table is not empty, some row is selected, and an
                // algorithm other than the placeholder at index 0 is chosen.
                if (datasetsTable.getRowCount() < 1) {
                    JOptionPane.showMessageDialog(null, "Please add one dataset at least!");
                } else if (datasetsTable.getSelectedRowCount() < 1) {
                    JOptionPane.showMessageDialog(null, "Uh, choosing at least one dataset should make sense!");
                } else if (algorithmChooserComboBox.getSelectedIndex() == 0) {
                    JOptionPane.showMessageDialog(null, "Choose one algorithm to make me functional!");
                } else {
                    int performingDatasetCount = datasetsTable.getSelectedRowCount();
                    String performingAlgorithm = algorithmChooserComboBox.getSelectedItem().toString();
                    // The slider runs from 1 to 10 percent, so a value of 5 becomes a quantile of
                    // 0.05.
                    double performingQuantile = quantileSlider.getValue() / 100.0;
                    int confirmValue = JOptionPane.showConfirmDialog(null, "You sure perform this/these " + performingDatasetCount
                            + " dataset(s) by " + performingAlgorithm + " with the quantile of " + performingQuantile + " ?");
                    // No, Cancel and closing the dialog do nothing.
                    if (confirmValue == JOptionPane.YES_OPTION) {
                        // Only the selected rows are processed, so any unselected datasets in the
                        // table are left out of the run.
                        int[] performingIndices = datasetsTable.getSelectedRows();
                        runButtonActionPerformed(performingIndices, performingQuantile, performingAlgorithm);
                    }
                }
            }
        });
        runButton.setToolTipText("Six algorithms testing");
        runButton.setBounds(512, 193, 94, 25);
        add(runButton);

        scrollPane = new JScrollPane();

        scrollPane.setBounds(12, 232, 600, 146);
        add(scrollPane);

        resultTextArea = new JTextArea();
        scrollPane.setViewportView(resultTextArea);

        inputPathwaysButton = new JButton("Input pathways");
        inputPathwaysButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Opens the pathway loading dialog, which is given this panel.
                addPADatasetButtonActionPerformed();
            }
        });
        inputPathwaysButton.setBounds(12, 390, 145, 25);
        inputPathwaysButton.setToolTipText("Input Enriched Pathways for different datasets");
        add(inputPathwaysButton);

        crossMappingButton = new JButton("Cross mapping");
        crossMappingButton.setBounds(174, 390, 140, 25);
        crossMappingButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Any failure during cross mapping is only logged; the user gets no dialog for it.
                try {
                    CrossMappingButtonActionPerformed();
                } catch (Exception ex) {
                    Logger.getLogger(MRNADetectionPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        crossMappingButton.setToolTipText("Cross mapping the Pathways");
        add(crossMappingButton);

        scrollPane_2 = new JScrollPane();

        scrollPane_2.setBounds(12, 425, 601, 90);
        add(scrollPane_2);
        pathwaysTable = new JTable();
        pathwaysTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point p = e.getPoint();
                int row = pathwaysTable.rowAtPoint(p);
                int column = pathwaysTable.columnAtPoint(p);
                pathwaysTable.setToolTipText(String.valueOf(pathwaysTable.getValueAt(row, column)));
            }
        });
        scrollPane_2.setViewportView(pathwaysTable);
        // A single column holding pathway file names, read as file paths by
        // MapButtonActionPerformed.
        pathwaysTable.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Dataset"
                }
        ) {
            Class[] columnTypes = new Class[]{
                String.class
            };

            public Class getColumnClass(int columnIndex) {
                return columnTypes[columnIndex];
            }
        });
        showResultsButton = new JButton("Show results");
        showResultsButton.setBounds(330, 390, 130, 25);
        showResultsButton.setToolTipText("Show the pathway results");
        add(showResultsButton);

        showResultsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Only a Yes answer builds the chart; No, Cancel or closing the prompt leave the
                // current chart and combo as they are.
                int requestConfirmValue = JOptionPane.showConfirmDialog(null, "Will you get the distribution of pathways?");
                if (requestConfirmValue == JOptionPane.YES_OPTION) {
                    runResultsButtonActionPerformed();
                }
            }
        });
        resetResultsButton = new JButton("Reset results");
        resetResultsButton.setBounds(480, 390, 130, 25);

        resetResultsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Clears the text area, the pathway map and the pathway table, but leaves the
                // chart and the count combo in place.
                resultTextArea.setText("");
                pathway.clear();
                 // Rows are removed from last to first so each remaining index stays valid while
                 // the table shrinks.
                 for (int i = pathwaysTable.getRowCount() - 1; i >= 0; i--) 
                   ((DefaultTableModel) pathwaysTable.getModel()).removeRow(i);
            }
        });
        resetResultsButton.setToolTipText("Reset the pathway enrichment results");
        add(resetResultsButton);

        chartScrollPane = new JScrollPane();

        chartScrollPane.setBounds(12, 550, 501, 140);
        add(chartScrollPane);


        barChartPanel = new JPanel();
        chartScrollPane.setViewportView(barChartPanel);


        refreshButton = new JButton("Refresh");
        refreshButton.setBounds(12, 520, 121, 25);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Builds a new ChartPanel around the chart held in barChart; after Enlarge this
                // puts a chart back in the embedded area.
                showChart(barChart);
            }
        });
        refreshButton.setToolTipText("Refresh the barChart");
        add(refreshButton);

        enlargeButton = new JButton("Enlarge");
        enlargeButton.setBounds(252, 520, 121, 25);
        enlargeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Before the first chart there is nothing to enlarge.
                if (chartPanel == null) {
                    return;
                }

                JFrame pop = new JFrame("Bar chart for testing");
                // Centres a 600 by 400 frame: on a 1920 by 1080 screen it sits at 660, 340. pack
                // then resizes it to the chart's preferred size but keeps that position.
                pop.setBounds((screenSize.width - 600) / 2, (screenSize.height - 400) / 2, 600, 400);

                // A Swing component has only one parent, so adding chartPanel here takes it out of
                // barChartPanel until showChart makes a new one.
                pop.getContentPane().add(chartPanel);
                pop.pack();
                pop.setVisible(true);
            }
        });
        enlargeButton.setToolTipText("Six algorithms testing");
        add(enlargeButton);

        crossPathwaysLabel = new JLabel("Cross pathways");
        crossPathwaysLabel.setBounds(517, 555, 121, 15);
        add(crossPathwaysLabel);


        datasetCountComboBox = new JComboBox();
        // Editable so a threshold can be typed as well as picked from the numbers Show results
        // puts in.
        datasetCountComboBox.setEditable(true);
        datasetCountComboBox.setBounds(517, 580, 121, 25);
        add(datasetCountComboBox);


        outputButton = new JButton("Output");
        outputButton.setBounds(517, 615, 121, 25);
        outputButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

                try {
                    // Write failures during Output are logged rather than shown to the user.
                    OutputButtonActionPerformed();
                } catch (IOException ex) {
                    Logger.getLogger(MRNADetectionPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        outputButton.setToolTipText("Output");
        add(outputButton);


        deleteDatasetButton = new JButton("Delete dataset");
        deleteDatasetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                deleteDatasetButtonActionPerformed();
            }
        });
        deleteDatasetButton.setToolTipText("Delete the selected dataset");
        deleteDatasetButton.setBounds(252, 39, 141, 25);
        add(deleteDatasetButton);

        resetButton = new JButton("Reset");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Does the same work as resetFromOutter: drops the outliers, turns off main's save
                // button, and empties the dataset table and the text area.
                outliersOfDatasets.clear();
                main.setSaveButton(false);
                for (int i = datasetsTable.getRowCount() - 1; i >= 0; i--) {
                    ((DefaultTableModel) datasetsTable.getModel()).removeRow(i);
                }
                resultTextArea.setText("");
            }
        });
        resetButton.setBounds(512, 39, 94, 25);
        add(resetButton);
        algorithmChooserComboBox = new JComboBox();
        // The entries after the placeholder are passed by name to MicroarrayDataset.getOutliers as
        // the algorithm.
        algorithmChooserComboBox.setModel(new DefaultComboBoxModel(new String[]{"Please choose", "LSOSS", "MOST", "COPA", "ORT", "OS", "T"}));
        algorithmChooserComboBox.setBounds(12, 195, 169, 21);
        add(algorithmChooserComboBox);

        quantileSlider = new JSlider();
        // Set to 5 while the default 0 to 100 range still applies; the range is then narrowed to 1
        // to 10, which keeps 5.
        quantileSlider.setValue(5);
        quantileSlider.setToolTipText("Slide to choose, 1 means 1%.");
        quantileSlider.setSnapToTicks(true);
        quantileSlider.setPaintLabels(true);
        quantileSlider.setMinorTickSpacing(1);
        quantileSlider.setMinimum(1);
        quantileSlider.setMaximum(10);
        quantileSlider.setMajorTickSpacing(1);
        quantileSlider.setBounds(252, 193, 169, 31);
        add(quantileSlider);

        lblChooseAlgorithm = new JLabel("Choose algorithm");
        lblChooseAlgorithm.setBounds(12, 168, 169, 15);
        add(lblChooseAlgorithm);

        lblChooseOutlierQuantile = new JLabel("Choose outlier quantile");
        lblChooseOutlierQuantile.setBounds(252, 166, 196, 15);
        add(lblChooseOutlierQuantile);

    }

    private void runResultsButtonActionPerformed() {
        // The chart has one bar per row of the pathways table, and GetPathwayCount must return at
        // least that many entries or the copy loop overruns the array.
        int count = pathwaysTable.getRowCount();
        double[][] pathwayCounts = new double[1][count];
        int[] result = CrossMappingSummaryData.GetPathwayCount(count);
        for (int k = 0; k < count; k++) {
            pathwayCounts[0][k] = result[k];
        }

        String[] datacount = new String[count];
        
        // Category k+1 is labelled ">=k+1 data", so with three pathway files the labels are ">=1
        // data", ">=2 data" and ">=3 data".
        for (int i = 0; i < count; i++) {
            if (i == 0)
                datacount[i] = ">=1 data";
            else
                datacount[i] = ">=" + (i + 1) + " data";
        }
        String[] rowKeys = {"Number of enriched mRNA Pathway shared by various pathways "};
    
        main.appendResultTextArea("Creating bar chart...\n");
        // One series (the single row key) across count categories, with values taken from row 0 of
        // pathwayCounts.
        CategoryDataset categoryDataset = DatasetUtilities.createCategoryDataset(rowKeys, datacount, pathwayCounts);
        barChart = ChartFactory.createBarChart("Distribution of Enriched pathways", "mRNA level", "amount", categoryDataset, PlotOrientation.VERTICAL, true, false, false);

        CategoryPlot categoryPlot = barChart.getCategoryPlot();

       NumberAxis numberAxis = (NumberAxis) categoryPlot.getRangeAxis();
        // The values are whole counts, so the range axis is limited to integer ticks.
        numberAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

       showChart(barChart);
       
        main.appendResultTextArea("Complete show cross pathways.\n");

        // Fills the combo with 1 to count to match the chart categories; Output parses the
        // selected number as its threshold.
        datasetCountComboBox.removeAllItems();
        for (int k = 0; k < count; k++) {
            datasetCountComboBox.addItem( k + 1);
        }
    }

    private void CrossMappingButtonActionPerformed() throws Exception {
        // The same validation order as Run, applied to the pathways table.
        if (pathwaysTable.getRowCount() < 1) {
            JOptionPane.showMessageDialog(null, "Please add one dataset at least!");
        } else if (pathwaysTable.getSelectedRowCount() < 1) {
            JOptionPane.showMessageDialog(null, "Uh, choosing at least one dataset should make sense!");
        } else {
            int performingDatasetCount = pathwaysTable.getSelectedRowCount();
            int confirmValue = JOptionPane.showConfirmDialog(null, "Are you sure to perform cross mapping on these "
                    + performingDatasetCount + " datasets.");
            if (confirmValue == JOptionPane.YES_OPTION) {
                int[] performingIndices = pathwaysTable.getSelectedRows();
                MapButtonActionPerformed(performingIndices);
            }
        }
    }

    private void showChart(JFreeChart barChart) {
        // The old chart component is removed before the new one is added, so the panel only ever
        // shows one chart.
        barChartPanel.removeAll();
        // The second argument turns on JFreeChart's off-screen buffer for this chart panel.
        chartPanel = new ChartPanel(barChart, true);
        barChartPanel.add(chartPanel);
        // revalidate is needed because the child component changed; the repaints then redraw the
        // scroll pane and the main window.
        barChartPanel.revalidate();
        chartScrollPane.repaint();
        main.repaint();

    }

    private void addDatasetButtonActionPerformed() {
        // Opens the dataset loading dialog, which is given this panel.
        DatasetLoadingDialog datasetLoading = new DatasetLoadingDialog(this);
        datasetLoading.setVisible(true);
    }

    private void addPADatasetButtonActionPerformed() {
        PathwayLoadingDialog pathwayLoading = new PathwayLoadingDialog(this);
        pathwayLoading.setVisible(true);
    }

    private void OutputButtonActionPerformed() throws IOException {
        // The selected value is taken as the ">=k data" threshold passed to GetPathwayByCount:
        // a number that Show results put in the combo, or one typed into it.
        int countnumber;
        try {
            // With nothing selected, String.valueOf gives the text "null", which fails to parse
            // and leads to the prompt below.
            countnumber = Integer.parseInt(String.valueOf(datasetCountComboBox.getSelectedItem()).trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Please show results first, or type a number of datasets.");
            return;
        }

        // Opens at the remembered directory when one is set.
        JFileChooser jfc = currentDirectory.equals("") ? new JFileChooser() : new JFileChooser(currentDirectory);
        jfc.setDialogTitle("Save file");
        File outputFile = null;
        // Cancelling or closing the save dialog ends the action without writing anything.
        if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            outputFile = jfc.getSelectedFile();
            if (outputFile.exists()) {
                int confirmingOutputFile = JOptionPane.showConfirmDialog(null, "Overwrite the selected file?");
                // Only the Yes answer writes the file; No, Cancel or closing the prompt abandon the
                // save.
                if (confirmingOutputFile != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            // FileWriter truncates an existing file, which is why the overwrite prompt comes
            // first.
            BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile));
            List<String> result = CrossMappingSummaryData.GetPathwayByCount(countnumber);
            // Writes one pathway per line, each ending with a newline.
            for (String s : result) {
                bw.write(s + "\n");

            }
            // An IOException thrown while writing skips close and the success message and reaches
            // the Output listener, which logs it.
            bw.close();
            JOptionPane.showMessageDialog(null, "Save finished.", "Information", JOptionPane.INFORMATION_MESSAGE);
        }

    }

    private void deleteDatasetButtonActionPerformed() {
        // JTable returns the selected rows in ascending order, which the index shift below depends
        // on.
        int[] selectedRowIndices = datasetsTable.getSelectedRows();
        if (selectedRowIndices.length > 0) {
            int confirmValue = JOptionPane.showConfirmDialog(null, "You sure delete this(these) " + selectedRowIndices.length + " dataset\\(s\\)?");
            if (confirmValue == JOptionPane.YES_OPTION) {
                int removingCount = 0;
                for (int i = 0; i < selectedRowIndices.length; i++) {
                    // Each removal moves later rows up by one. For selected rows 1 and 3, row 1 is
                    // removed first, and the old row 3 is then found at 3 - 1 = 2.
                    int removingIndice = selectedRowIndices[i] - removingCount;
                    String fileName = String.valueOf(datasetsTable.getValueAt(removingIndice, 0));
                    ((DefaultTableModel) datasetsTable.getModel()).removeRow(removingIndice);
                    // Only the part after the last platform separator is logged; when no separator
                    // is found, lastIndexOf gives -1 and the whole name is kept.
                    int indexLastSlash = fileName.lastIndexOf(System.getProperty("file.separator"));
                    main.appendResultTextArea(fileName.substring(indexLastSlash + 1) + " deleted\n");
                    removingCount++;
                }
            }
        } else {
            JOptionPane.showMessageDialog(null, "Uh, select at least one dataset to delete.");
        }
    }

    private void runButtonActionPerformed(int[] performingIndices
            , double performingQuantile
            , String performingAlgorithm) {
        // Outliers from any earlier run are dropped, so the map holds only datasets from this run.
        outliersOfDatasets.clear();
        // Slots after a failed dataset stay null because the loop breaks.
        MicroarrayDataset[] performingDatasets = new MicroarrayDataset[performingIndices.length];
        for (int i = 0; i < performingIndices.length; i++) {
            String fileName = String.valueOf(datasetsTable.getValueAt(performingIndices[i], 0));
            // Cells hold Integers from the table model. Going through String.valueOf and parseInt
            // also accepts cells that were edited as text; a cell cleared in the table holds null
            // and stops the run like a dataset that cannot be separated.
            int normalStart, normalEnd, cancerStart, cancerEnd;
            try {
                normalStart = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 1)));
                normalEnd = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 2)));
                cancerStart = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 3)));
                cancerEnd = Integer.parseInt(String.valueOf(datasetsTable.getValueAt(performingIndices[i], 4)));
            } catch (NumberFormatException e) {
                // Stops the loop: datasets after this one are not processed, but results already
                // collected are kept.
                JOptionPane.showMessageDialog(null, new File(fileName).getName() + " not accessable or wrong column localization.");
                break;
            }
            // The four bounds are passed in table order: normal start, normal end, cancer start,
            // cancer end.
            performingDatasets[i] = new MicroarrayDataset(new File(fileName), normalStart, normalEnd, cancerStart, cancerEnd);
            main.appendResultTextArea("Performing " + performingDatasets[i].getFileName() + "\n");
            try {
                // Expression has to be separated before getOutliers is called; if it fails, this
                // and all later datasets are skipped.
                performingDatasets[i].separateExpression();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        performingDatasets[i].getFileName()
                        + " not accessable or wrong column localization.");
                break;
            }

            try {
                // Uses the quantile and algorithm name chosen in the confirmed dialog, or the
                // fixed values from runTestFromOutter.
                String[] tempOutliers = performingDatasets[i].getOutliers(
                        performingQuantile, performingAlgorithm);
                // Stored before printing, so main later receives these outliers even if printing
                // stops partway.
                outliersOfDatasets.put(performingDatasets[i], tempOutliers);
                resultTextArea.append("Outliers for " + performingDatasets[i].getFileName() + " :\n");
                for (String tempOutlier : tempOutliers) {
                    resultTextArea.append(tempOutlier + "\n");
                }
            } catch (Exception e) {
                // The stack trace goes to standard error, and the user sees only the short message
                // below.
                e.printStackTrace();
                JOptionPane.showMessageDialog(null,
                        performingDatasets[i].getFileName() + " outlier detection failed.");
                break;
            }

        }

        // Runs even after a break, so main may receive a partial or empty map and the save button
        // is still turned on.
        main.syncOutliers(outliersOfDatasets);
        main.setSaveButton(true);
    }

    private void MapButtonActionPerformed(int[] performingIndices

    ) throws Exception {

        // File names are gathered in selection order, which is the order CrossMappingSummaryData
        // receives them in.
        List<String> files = new ArrayList<String>();

        for (int i = 0; i < performingIndices.length; i++) {
            String fileName = String.valueOf(pathwaysTable.getValueAt(performingIndices[i], 0));

            files.add(fileName);
        }
        CrossMappingSummaryData sd = new CrossMappingSummaryData(files, main);
        // OutputData returns the path of the file it writes; an empty string means there is
        // nothing to display.
        String resultpath = sd.OutputData();

        if (!"".equals(resultpath)) {


            // Any read error propagates to the Cross mapping listener, which logs it.
            BufferedReader br = new BufferedReader(new FileReader(resultpath));
            String strreader;
            // The header and the path are printed first, then the file's lines follow unchanged.
            resultTextArea.append("Cross mapping pathway results:\n" + resultpath + "\n");
            while ((strreader = br.readLine()) != null) {
                resultTextArea.append(strreader + "\n");

            }
            br.close();
        }
    }

    /**
     * profile is a comma-separated list whose first four fields are the bounds in order, for
     * example "1,10,11,20". Extra fields are ignored. Fewer than four fields, or a field that is
     * not a number, throws before any row is added.
     */
    public void addDataset(String datasetFileName, String profile) {
        int[] profiles = new int[4];
        String[] strProfiles = profile.split(",");
        for (int i = 0; i < 4; i++) {
            profiles[i] = Integer.parseInt(strProfiles[i]);
        }
        ((DefaultTableModel) datasetsTable.getModel()).addRow(
                new Object[]{datasetFileName,
                    profiles[0],
                    profiles[1],
                    profiles[2],
                    profiles[3]});
    }

    /**
     * Adds a one-column row holding the pathway file name, which MapButtonActionPerformed later
     * opens.
     */
    public void addPADataset(String datasetFileName) {

        ((DefaultTableModel) pathwaysTable.getModel()).addRow(
                new Object[]{datasetFileName});
    }

    /**
     * Runs LSOSS at a 0.05 quantile on row 0 without the Run checks or the confirmation. At least
     * one dataset row must exist first, or reading row 0 fails.
     */
    public void runTestFromOutter() {
        int[] performingIndices = {0};
        double performingQuantile = 0.05;
        String performingAlgorithm = "LSOSS";

        // The slider and combo are set to match the fixed parameters, so the controls show what
        // was run.
        quantileSlider.setValue(5);

        algorithmChooserComboBox.setSelectedIndex(1);
        runButtonActionPerformed(performingIndices, performingQuantile, performingAlgorithm);
    }

    /**
     * Same steps as the Reset button, for callers outside this panel.
     */
    public void resetFromOutter() {
        outliersOfDatasets.clear();
        main.setSaveButton(false);
        for (int i = datasetsTable.getRowCount() - 1; i >= 0; i--) {
            ((DefaultTableModel) datasetsTable.getModel()).removeRow(i);
        }
        resultTextArea.setText("");
    }
}
