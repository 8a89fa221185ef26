/*
 * Builds the main application window: a menu bar, a tabbed pane of analysis panels, and a
 * right-hand column of action buttons above a message log. Each panel receives this window and can
 * call appendResultTextArea, setSaveButton and syncOutliers; the map handed over by syncOutliers
 * is what the save button writes out. Menu items and the demo switch tabs by index, so those
 * indices depend on the order initGUI adds the tabs: 0 Home, 1 Test, 2 mRNA, 3 microRNA, 4
 * ChIP-seq, 5 Meta analysis, 6 Document. main builds the window on the Swing event thread.
 */
package edu.lantatec.csb.IODA;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainWindow extends JFrame {

	private JPanel contentPane;
	private JPanel homeTab;
	private MicroRNADetectionPanel microRNAdetectionTab;
	private MRNADetectionPanel mRNAdetectionTab;
	private IntergrativePanel intergrativepanel;
	private MACSPanel macspanel;
	private JLabel lblWelcomeToIntegrated;
	private JButton getpathwayButton;
	private JButton getLocalPathwayButton;
	private JButton clearOperateMsgButton;
	private JPanel panel;
	private JPanel panel_2;
	private JTextArea runtimeTextArea;
	private JButton saveButton;
	private JScrollPane scrollPane;
	private JTabbedPane tabbedPane;
	private JLabel label_2;
	
	public MainWindow() {
		initGUI();
	}

	/**
	 * An empty string means the save dialog opens in the file chooser's default directory; any
	 * other value is used as its starting folder.
	 */
	private String currentDirectory = "";
	private JLabel label_3;

	private TestPanel testTab;
	private JButton runDemoButton;
	
	private JButton clearButton;
	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(String currentDirectory) {
		this.currentDirectory = currentDirectory;
	}
	
	/**
	 * syncOutliers replaces this whole map with the caller's map. The save routine then writes
	 * datasets in HashMap key order, which follows no insertion or name order.
	 */
	private HashMap<MicroarrayDataset,String[]> outliersOfDatasets=new HashMap<MicroarrayDataset,String[]>();
	private JMenuBar menuBar;
	private JMenu mnTools;
	private JMenuItem demoMenuItem;
	private JMenuItem testMenuItem;
	private JMenuItem detectionMenuItem;
	private JMenuItem quitMenuItem;
	
	private JMenu mnHelp;
	private JMenuItem helpMenuItem;
	private JMenuItem aboutMenuItem;
	
	private JPanel documentationTab;
	private JScrollPane scrollPane_1;
	private JTextArea documentationPane;

	private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	private void initGUI() {
		setResizable(false);
		setTitle("Integrative 'Omics' Data Analysis (IODA)");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		
		// Centers the fixed 889x900 window; on a 1920x1080 screen x = (1920-889)/2 = 515 and y =
		// (1080-900)/2 = 90.
		setBounds((screenSize.width-889) / 2, (screenSize.height-900) / 2, 889, 900);
		menuBar =  new JMenuBar();
		setJMenuBar(menuBar);
		
		// Tools menu
		mnTools = new JMenu("Tools");
		menuBar.add(mnTools);
		
		demoMenuItem = new JMenuItem("Run demo");
		demoMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runDemoButtonActionPerformed();
			}
		});
		mnTools.add(demoMenuItem);
		
		testMenuItem = new JMenuItem("Test datasets");
		testMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runtimeTextArea.append("Test datasets tab selected.\n");
				// Index 1 is the "Test algorithm" tab, the second tab added below.
				tabbedPane.setSelectedIndex(1);
			}
		});
		mnTools.add(testMenuItem);
		
		detectionMenuItem = new JMenuItem("Run detection");
		detectionMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runtimeTextArea.append("Run outlier tab selected.\n");
				// Index 2 is the "Run mRNA" tab.
				tabbedPane.setSelectedIndex(2);
			}
		});
		mnTools.add(detectionMenuItem);
		
		quitMenuItem = new JMenuItem("Quit");
		quitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int confirmValue = JOptionPane.showConfirmDialog(null, "You sure to exit?");
				// Only Yes ends the process, with exit status 1; No, Cancel or closing the dialog
				// keep the application running.
				if(confirmValue==JOptionPane.YES_OPTION) System.exit(1);
			}
		});
		mnTools.add(quitMenuItem);
		
		// Help menu
		mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);

		helpMenuItem = new JMenuItem("Documentation");
		helpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Index 6 is the "Document" tab that shows the release notes.
				tabbedPane.setSelectedIndex(6);
			}
		});
		mnHelp.add(helpMenuItem);

		aboutMenuItem = new JMenuItem("About");
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Each click opens a new about window, and that window is disposed when it is
				// closed.
				new MainFrame().setVisible(true);
			}
		});
		mnHelp.add(aboutMenuItem);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every child needs setBounds, or it is not shown at a usable size.
		contentPane.setLayout(null);
		
        
		panel_2 = new JPanel();
		panel_2.setAlignmentX(Component.RIGHT_ALIGNMENT);
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		// The column starts at x=672, just right of the tabbed pane, which ends at 12+650=662.
		panel_2.setBounds(672, 12, 204, 826);
		contentPane.add(panel_2);
		panel_2.setLayout(null);
		
		
		runDemoButton = new JButton("Run demo");
		runDemoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runDemoButtonActionPerformed();
			}
		});
		runDemoButton.setBounds(12, 12, 180, 30);
		panel_2.add(runDemoButton);
		
		saveButton = new JButton("Save outliers");
		saveButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try{
					saveButtonActionPerformed();
				}catch(IOException ex){
					JOptionPane.showMessageDialog(null, "Output file not accessable!");
				}
			}
		});
		saveButton.setBounds(12,54, 180, 30);
		// The button stays disabled until a panel calls setSaveButton(true), so nothing can be
		// saved before any outliers exist.
		saveButton.setEnabled(false);
		panel_2.add(saveButton);
		getLocalPathwayButton = new JButton("Local Pathway Enrichment");
		getLocalPathwayButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		getLocalPathwayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Each click builds a new window; HIDE_ON_CLOSE only hides it on close. Any
					// exception thrown while it is created or shown ends in the same error dialog.
					GetPathwayKeggLocal getPathway = new GetPathwayKeggLocal();
					getPathway
							.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
					// The size is set before centering so the getWidth and getHeight calls below
					// use 510x400. The online window below is not resized here, so its centering
					// uses whatever size its own constructor set.
					getPathway.setSize(510, 400);
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					int x = (int) (toolkit.getScreenSize().getWidth() - getPathway
							.getWidth()) / 2;
					int y = (int) (toolkit.getScreenSize().getHeight() - getPathway
							.getHeight()) / 2;
					getPathway.setLocation(x, y);
					getPathway.setVisible(true);
				}

				catch (Exception e1) {
					JOptionPane.showMessageDialog(null,
							"GetPathway file not accessable!");
				}
			}
		});
		getLocalPathwayButton.setBounds(12, 96, 180, 30);
		getLocalPathwayButton.setEnabled(true);
		panel_2.add(getLocalPathwayButton);
		getpathwayButton = new JButton("Online Pathway Enrichment");
		getpathwayButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		getpathwayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					GetPathway getPathway = new GetPathway();
					getPathway
							.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					int x = (int) (toolkit.getScreenSize().getWidth() - getPathway
							.getWidth()) / 2;
					int y = (int) (toolkit.getScreenSize().getHeight() - getPathway
							.getHeight()) / 2;
					getPathway.setLocation(x, y);
					getPathway.setVisible(true);
				}

				catch (Exception e1) {
					JOptionPane.showMessageDialog(null,
							"GetPathway file not accessable!");
				}
			}
		});
		getpathwayButton.setBounds(12, 138, 180, 30);
		getpathwayButton.setEnabled(true);
		panel_2.add(getpathwayButton);
		
		JLabel lblOperateMsg = new JLabel("Message");
		lblOperateMsg.setBounds(12,170, 80, 30);
		panel_2.add(lblOperateMsg);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(12, 200, 180, 580);
		panel_2.add(scrollPane);
		
		runtimeTextArea = new JTextArea();
		runtimeTextArea.setEditable(false);
		scrollPane.setViewportView(runtimeTextArea);
		
		clearOperateMsgButton = new JButton("Clear");
		clearOperateMsgButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		clearOperateMsgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runtimeTextArea.setText("");
			}
		});
		clearOperateMsgButton.setToolTipText("Clear Operation Messages");
		clearOperateMsgButton.setBounds(12, 780, 180, 30);
		panel_2.add(clearOperateMsgButton);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// The tabbed pane starts at y=102, just below the header panel, which spans y 12 to 92.
		tabbedPane.setBounds(12, 102, 650, 736);
		contentPane.add(tabbedPane);
		
		homeTab= new JPanel();
		tabbedPane.addTab("Home", null, homeTab, null);
		homeTab.setLayout(null);
		
		label_3 = new JLabel("");
		label_3.setBounds(0, 0, 645, 730);
		label_3.setVerticalAlignment(SwingConstants.TOP);
		// The home image is loaded from the classpath and scaled to 645x690 to fit inside the
		// 645x730 label.
		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/Home.png"));
		icon.setImage(icon.getImage().getScaledInstance(645, 690, java.awt.Image.SCALE_SMOOTH));
		label_3.setIcon(icon);
		homeTab.add(label_3);
		
		// Adding the tabs in this order fixes the indices that the menu actions and the demo pass
		// to setSelectedIndex.
		testTab=new TestPanel(this);
		tabbedPane.addTab("Test algorithm", null, testTab, null);
		
		mRNAdetectionTab = new MRNADetectionPanel(this);
		tabbedPane.addTab("Run mRNA", null, mRNAdetectionTab, null);
		
		microRNAdetectionTab = new MicroRNADetectionPanel(this);
		tabbedPane.addTab("Run microRNA", null, microRNAdetectionTab, null);
		
		macspanel = new MACSPanel(this);
		tabbedPane.addTab("Run ChIP-seq", null, macspanel, null);
		
		intergrativepanel = new IntergrativePanel(this);
		tabbedPane.addTab("Meta analysis", null, intergrativepanel, null);
		
		
		documentationTab = new JPanel();
		tabbedPane.addTab("Document", null, documentationTab, null);
		documentationTab.setLayout(null);
		
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(10, 10, 625, 685);
		documentationTab.add(scrollPane_1);
		
		documentationPane = new JTextArea();
		documentationPane.setLineWrap(true);
		documentationPane.setEditable(false);
		try {
			// When the release note resource is absent, getResource returns null and the resulting
			// NullPointerException falls into the catch below, leaving the Document tab empty.
			InputStream is = this.getClass().getResource("/resources/Releasenote.txt").openStream();
			// The reader decodes bytes with the platform default charset.
			BufferedReader bf = new BufferedReader(new InputStreamReader(is));
			String line="";
			while((line=bf.readLine())!=null){
				documentationPane.append(line+"\n");
			}
			bf.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		scrollPane_1.setViewportView(documentationPane);
		
		panel = new JPanel();
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setBounds(12, 12, 550, 80);
		contentPane.add(panel);
		panel.setLayout(null);
		
		label_2 = new JLabel("");
		label_2.setIcon(new ImageIcon(getClass().getResource("/resources/Pathway.jpg")));
		label_2.setBounds(0, 0, 80, 80);
		panel.add(label_2);
		
		lblWelcomeToIntegrated = new JLabel("<html><head></head><body>Integrative 'Omics' data analysis (IODA) software.<br /><p align=right>Alex Doe, Sam Roe, Kim Poe </p><p align=right>Institute of Sample Research, </p><p align=right>Placeholder College.</p></body></html>");
		lblWelcomeToIntegrated.setHorizontalAlignment(SwingConstants.RIGHT );
		lblWelcomeToIntegrated.setBounds(94, 12, 400, 68);
		panel.add(lblWelcomeToIntegrated);
	}
	
	/**
	 * Runs the whole demo synchronously on the thread that fired the action, normally the event
	 * thread. For each panel it selects the tab, then calls reset, then adds the datasets, then
	 * runs. Demo files are resolved under the working directory's demo folder.
	 */
	private void runDemoButtonActionPerformed(){
		
			runtimeTextArea.append("Running demo:\n");
			runtimeTextArea.append("Test datasets tab selected.\n");
			tabbedPane.setSelectedIndex(1);
			testTab.resetFromOutter();
			
			String demoDirectory=System.getProperty("user.dir")+System.getProperty("file.separator")			
			+"demo"+System.getProperty("file.separator")		
			+"microRNA_level_data"+System.getProperty("file.separator");
			
			testTab.addDataset( demoDirectory+"preprocessed_GSE8126.txt",
					"1,16,17,76");
			testTab.addDataset( demoDirectory+"preprocessed_GSE21036.txt",
					"1,28,29,141");
			testTab.addDataset(demoDirectory+"preprocessed_GSE23022.txt",
					"1,20,21,40");
			
			// The test run uses all three microRNA datasets, while the detection run below uses
			// only the first one.
			testTab.runTestFromOutter();
			
			runtimeTextArea.append("Run detection tab selected.\n");
			// Index 3 is the "Run microRNA" tab, even though the log line says "Run detection".
			tabbedPane.setSelectedIndex(3);
			microRNAdetectionTab.resetFromOutter();
			
			
			microRNAdetectionTab.addDataset(demoDirectory+"preprocessed_GSE8126.txt",
					"1,16,17,76");
			
			
			microRNAdetectionTab.runTestFromOutter();
			runtimeTextArea.append("Run detection tab selected.\n");
			// Index 2 is the "Run mRNA" tab.
			tabbedPane.setSelectedIndex(2);
			
			demoDirectory=System.getProperty("user.dir")+System.getProperty("file.separator")			
			+"demo"+System.getProperty("file.separator")		
			+"mRNA_level_data"+System.getProperty("file.separator");
			mRNAdetectionTab.resetFromOutter();
			
			mRNAdetectionTab.addDataset( demoDirectory+"preprocessed_GSE3325.txt",
					"1,6,7,19");
			
			mRNAdetectionTab.runTestFromOutter();
			runtimeTextArea.append("Run Chip-seq tab selected.\n");
			// Index 4 is the "Run ChIP-seq" tab. The MACS panel gets no reset call; it takes the
			// test and control BED paths directly.
			tabbedPane.setSelectedIndex(4);
			
			demoDirectory=System.getProperty("user.dir")+System.getProperty("file.separator")			
			+"demo"+System.getProperty("file.separator")		
			+"ChIP-seq_data"+System.getProperty("file.separator");
			macspanel.TestMACS(demoDirectory+"test.bed",demoDirectory+"control.bed");
			runtimeTextArea.append("Demo finished.\n");
			
	}
	private void saveButtonActionPerformed() throws IOException{
		JFileChooser jfc=currentDirectory.equals("")?new JFileChooser():new JFileChooser(currentDirectory);
		File outputFile = null;
		// If the dialog is cancelled the whole block is skipped and no file is touched.
		if(jfc.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
			outputFile=jfc.getSelectedFile();
		// Only an explicit Yes overwrites the existing file; No, Cancel or closing the dialog keep
		// it.
		if(outputFile.exists()){
			int confirmingOutputFile=JOptionPane.showConfirmDialog(null,"Overwrite the selected file?");
			if(confirmingOutputFile!=JOptionPane.YES_OPTION) outputFile =null;
		}
		// the user declined to overwrite the existing file
		if(outputFile==null) return;
		
		// FileWriter truncates an existing file and uses the platform default charset. If a write
		// throws, the writer is not closed and the IOException reaches the button listener, which
		// shows the "not accessable" dialog.
		BufferedWriter bw=new BufferedWriter(new FileWriter(outputFile));
		// Writes one header line per dataset followed by one outlier ID per line; an empty map
		// gives an empty file.
		for(MicroarrayDataset tempDataset:outliersOfDatasets.keySet()){
			bw.write("Outliers for "+tempDataset.getFileName()+":\n");
			String[] tempOutliers=outliersOfDatasets.get(tempDataset);
			for(String tempOutlier:tempOutliers)
				bw.write(tempOutlier+"\n");
		}
		
		bw.close();
		}
		
	}
	/**
	 * Panels call this to log progress into the shared message area; the text is appended as
	 * given, so callers supply their own newlines.
	 */
	public void appendResultTextArea(String text){
		runtimeTextArea.append(text);
	}
	public void setSaveButton(boolean bool){
		saveButton.setEnabled(bool);
	}
	
	public void syncOutliers(HashMap<MicroarrayDataset,String[]> outliersOfDatasets){
		// Stores the caller's map itself rather than a copy, so later changes the caller makes to
		// it are also saved.
		this.outliersOfDatasets=outliersOfDatasets;
	}
	
	
	public static void main(String[] args) {
		// invokeLater builds and shows the window on the event dispatch thread. Exceptions are
		// only printed, so a failed start leaves no window open.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainWindow frame = new MainWindow();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
