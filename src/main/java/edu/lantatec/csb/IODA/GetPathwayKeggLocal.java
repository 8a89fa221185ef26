/*
 * Runs a local KEGG pathway enrichment by launching a perl script on a file of differentially
 * expressed genes. Two Browse buttons fill the input and output fields. Run checks the three
 * fields and the overwrite rule, builds the perl command line and starts it on an AutoCMDThread
 * that is given jtxtMsg; a watcher thread then shows a message when that thread ends. The script
 * and its background table are looked up under lib/KEGGPathway in the working directory, so the
 * program has to be started from the folder that holds lib.
 */
package edu.lantatec.csb.IODA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class GetPathwayKeggLocal extends JFrame {

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JButton jbtnDEFile;
    private JButton jbtnOutput;
    private JButton jbtnRun;
    private JTextField jtxtDEFile;
    private JTextField jtxtFDR;
    private JTextArea jtxtMsg;
    private JTextField jtxtOutput;

    public GetPathwayKeggLocal() {
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jtxtDEFile = new JTextField();
        jbtnDEFile = new JButton();
        jLabel2 = new JLabel();
        jtxtFDR = new JTextField();
        jLabel3 = new JLabel();
        jtxtOutput = new JTextField();
        jbtnOutput = new JButton();
        jbtnRun = new JButton();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jtxtMsg = new JTextArea();

        // Closing this window exits the whole JVM, including any other windows the program has
        // open.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setTitle("Local Pathway Enrichment");
        setResizable(false);

        jLabel1.setText("Differentially expressed genes file");

        jtxtDEFile.setToolTipText("");

        jbtnDEFile.setText("Browse");
        jbtnDEFile.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnDEFileActionPerformed(evt);
            }
        });

        jLabel2.setText("Output file");

        // Preset to 0.05; Run passes the trimmed text after --fdr exactly as typed.
        jtxtFDR.setText("0.05");

        jLabel3.setText("False discovery rate (FDR)");

        jbtnOutput.setText("Browse");
        jbtnOutput.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnOutputActionPerformed(evt);
            }
        });

        jbtnRun.setText("Run");
        jbtnRun.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnRunActionPerformed(evt);
            }
        });

        jLabel4.setText("Message");

        jtxtMsg.setEditable(false);
        jtxtMsg.setColumns(20);
        jtxtMsg.setRows(5);
        jScrollPane1.setViewportView(jtxtMsg);

        // Horizontal layout: the labels, the FDR field and the 108px Run button share a left
        // column; the two path fields stretch to the window width with their Browse buttons to the
        // right, and the message area spans the full width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jbtnRun, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jtxtFDR, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel3))
                        .addContainerGap(277, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jScrollPane1)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jtxtOutput)
                                    .addComponent(jtxtDEFile))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jbtnDEFile)
                                    .addComponent(jbtnOutput))))
                        .addGap(23, 23, 23))))
        );
        // Vertical order: DE-file label and row, FDR label and field, output label and row, the
        // 43px Run button, then a gap that takes any spare height before the Message label and the
        // 89px message area.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jtxtDEFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbtnDEFile))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jtxtFDR, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jtxtOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbtnOutput))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtnRun, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27))
        );

    }

    /**
     * Each check returns early with a message and starts nothing; a refused overwrite also clears
     * the output field, so the next click asks for an output file again.
     */
    private void jbtnRunActionPerformed(ActionEvent evt) {

        String strDEFile = jtxtDEFile.getText().trim();
        if (strDEFile.equals("")) {
            JOptionPane.showMessageDialog(null, "Please input Differentially expressed genes file.", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String strOutput = jtxtOutput.getText().trim();
        if (strOutput.equals("")) {
            JOptionPane.showMessageDialog(null, "Please input Output file.", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        File outputFile = new File(strOutput);
        if (!overwriteConfirmed(outputFile, jtxtOutput)) {
            return;
        }
        String strFDR = jtxtFDR.getText().trim();
        if (strFDR.equals("")) {
            JOptionPane.showMessageDialog(null, "Please input False discovery rate (FDR).", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A confirmed overwrite deletes the file only once every field is set, right before the run.
        outputFile.delete();

        ArrayList<String> param = new ArrayList<String>();
        // Paths come from the JVM's working directory, not from where the classes live; e.g. on
        // Linux with working directory /work the script is /work/lib/KEGGPathway/pathfind.pl.
        String curDir = System.getProperty("user.dir");
        String fileseparator = System.getProperties().getProperty("file.separator");

        // On Windows each path is wrapped in quote characters, which cmd.exe takes away; elsewhere
        // every path goes to perl plain, as one argument. The FDR value is never quoted.
        String quote = fileseparator.equals("\\") ? "\"" : "";
        String keggDir = curDir+fileseparator+"lib"+fileseparator+"KEGGPathway"+fileseparator;

        // Resulting list on Windows with working directory C:\work: perl,
        // "C:\work\lib\KEGGPathway\pathfind.pl", --bg, the quoted path to new.hsa.kegg.xls, --fg,
        // the quoted DE path, --out, the quoted output path, --fdr, 0.05.
        param.add("perl");
        param.add(quote+keggDir+"pathfind.pl"+quote);
        param.add("--bg");
        param.add(quote+keggDir+"new.hsa.kegg.xls"+quote);
        // The fields are read again here; the checks above already rejected empty text, so each
        // flag and its value are added on every run that gets this far.
        String strTemp = jtxtDEFile.getText().trim();
        if (!strTemp.equals("")) {
            param.add("--fg");
            param.add(quote + strTemp + quote);
        }
        strTemp = jtxtOutput.getText().trim();
        if (!strTemp.equals("")) {
            param.add("--out");
            param.add(quote + strTemp + quote);
        }
        strTemp = jtxtFDR.getText().trim();
        if (!strTemp.equals("")) {
            param.add("--fdr");
            param.add(strTemp);
        }

        // AutoCMDThread is given the message area, and Run returns right after start, leaving the
        // wait for the end of the run to showWhenFinished.
        Thread cmd = new AutoCMDThread("KEGGPathway", param, jtxtMsg);
        cmd.start();
        showWhenFinished(cmd, "KEGG pathway enrichment finished.");

    }

    /**
     * The overwrite rule for an existing output file: only an explicit Yes lets it be overwritten;
     * No, Cancel or closing the prompt keep it and clear outputField. Run deletes it right before
     * the run.
     */
    static boolean overwriteConfirmed(File outputFile, JTextField outputField) {
        // A file that does not exist yet passes with no prompt, and the field is left as it is.
        if (outputFile.exists()) {
            if (JOptionPane.showConfirmDialog(null, "Overwrite the selected file?") != JOptionPane.YES_OPTION) {
                outputField.setText("");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows message once cmd has ended. The wait runs on its own thread, so the window stays live
     * and paints the messages while the tool runs; the message is shown on the event dispatch
     * thread. An interrupt is logged, and the message still shows.
     */
    static void showWhenFinished(final Thread cmd, final String message) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks only this watcher thread, until cmd's run method returns.
                    cmd.join();
                } catch (InterruptedException ex) {
                    // After an interrupt the wait is cut short, so the message can appear while
                    // cmd is still running.
                    Logger.getLogger(GetPathwayKeggLocal.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Swing dialogs belong on the event dispatch thread, hence invokeLater rather than
                // showing the message from the watcher itself.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, message, "Information", JOptionPane.INFORMATION_MESSAGE);
                    }
                });
            }
        }.start();
    }

    /**
     * Always opens in the working directory, not the last folder used; cancel leaves the field
     * unchanged.
     */
    private void jbtnDEFileActionPerformed(ActionEvent evt) {

        String curDir = System.getProperty("user.dir");
        JFileChooser fcOpen = new JFileChooser();
        fcOpen.setCurrentDirectory(new File(curDir));
        fcOpen.setDialogTitle("Select differentially expressed genes file");
        int result = fcOpen.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            String path = fcOpen.getSelectedFile().getPath();
            jtxtDEFile.setText(path);
        } else {
            return;
        }

    }

    /**
     * Offers result.xls in the working directory as the default name; here the chosen path is only
     * checked for overwrite and written to the field, and the file itself is not touched until
     * Run.
     */
    private void jbtnOutputActionPerformed(ActionEvent evt) {

        String curDir = System.getProperty("user.dir");
        JFileChooser fcsave = new JFileChooser();
        fcsave.setCurrentDirectory(new File(curDir));
        fcsave.setDialogTitle("Select output file");

        fcsave.setSelectedFile(new File("result.xls"));

        int result = fcsave.showSaveDialog(null);

        if (result == JFileChooser.APPROVE_OPTION) {
            File outputFile = fcsave.getSelectedFile();
            // Same overwrite rule as at run time. The file stays until Run confirms and deletes it.
            if (!overwriteConfirmed(outputFile, jtxtOutput)) {
                return;
            }
            String path = fcsave.getSelectedFile().getPath();
            jtxtOutput.setText(path);
        } else {
            return;
        }
    }
}
