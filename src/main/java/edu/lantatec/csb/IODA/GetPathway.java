/*
 * A fixed-size Swing window that takes a gene list file and an output file and runs perl
 * getpathway.pl on them. The two Browse buttons only fill the text fields, and only Run starts
 * work. Run checks both fields and stops unless GetPathwayKeggLocal.overwriteConfirmed accepts the
 * output. It then deletes the old output and starts the command on an AutoCMDThread without
 * waiting for it. Finally it passes that thread and a finish message to
 * GetPathwayKeggLocal.showWhenFinished.
 */
package edu.lantatec.csb.IODA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window that runs the online KEGG pathway enrichment client on a gene list file and writes the
 * result to an output file.
 */
public class GetPathway extends JFrame {

    private JTextField jtxtDEFile;
    private JTextField jtxtOutput;

    public GetPathway() {
        initComponents();
    }

    private void initComponents() {
        setTitle("Online Pathway Enrichment");
        setResizable(false);
        setSize(510, 230);
        // With a null layout every component is placed by setBounds, so all coordinates below must
        // fit the 510 by 230 frame.
        setContentPane(new JPanel(null));

        // The first row takes y 18 to 64 (18 + 21 + 25), and the second row starts at 76 to leave
        // a gap.
        jtxtDEFile = addFileRow("Differentially expressed genes file", 18, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnDEFileActionPerformed(evt);
            }
        });
        jtxtOutput = addFileRow("Output file", 76, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnOutputActionPerformed(evt);
            }
        });

        JButton jbtnRun = new JButton("Run");
        jbtnRun.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnRunActionPerformed(evt);
            }
        });
        // The Run button sits below the second row, which ends at 76 + 21 + 25 = 122.
        jbtnRun.setBounds(21, 140, 108, 43);
        getContentPane().add(jbtnRun);
    }

    /**
     * A label, a text field and a Browse button that runs browse; returns the field.
     */
    private JTextField addFileRow(String label, int y, ActionListener browse) {
        // Each row is the label at y, with the field and button 21 pixels lower, so a row is 46
        // pixels tall.
        JLabel jLabel = new JLabel(label);
        jLabel.setBounds(21, y, 400, 15);
        getContentPane().add(jLabel);
        JTextField jtxtFile = new JTextField();
        jtxtFile.setBounds(21, y + 21, 350, 25);
        getContentPane().add(jtxtFile);
        JButton jbtnFile = new JButton("Browse");
        jbtnFile.addActionListener(browse);
        jbtnFile.setBounds(389, y + 21, 95, 25);
        getContentPane().add(jbtnFile);
        return jtxtFile;
    }

    private void jbtnRunActionPerformed(ActionEvent evt) {
        // Both paths are trimmed, and a blank one shows a message and returns before any file is
        // touched.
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
        // Run checks again, because a path typed straight into the field never passes the Browse
        // check.
        if (!GetPathwayKeggLocal.overwriteConfirmed(outputFile, jtxtOutput)) {
            return;
        }
        // The old output is removed before the run, so an output file that exists afterwards was
        // written by this run; the boolean result of delete is ignored, so a missing file is fine.
        outputFile.delete();

        // Command line: perl getpathway.pl --fg <input> --out <output>, run in lib beside the jar.
        ArrayList<String> param = new ArrayList<String>();
        param.add("perl");
        param.add("getpathway.pl");
        param.add("--fg");
        param.add(strDEFile);
        param.add("--out");
        param.add(strOutput);

        // The command starts on its own thread and this handler returns right away, without
        // waiting for it to end.
        Thread cmd = new AutoCMDThread("GetPathway", param);
        cmd.start();
        GetPathwayKeggLocal.showWhenFinished(cmd, "Online pathway enrichment finished.");
    }

    private void jbtnDEFileActionPerformed(ActionEvent evt) {
        JFileChooser fcOpen = new JFileChooser();
        // The chooser always opens in the process working directory, not in the last folder
        // picked.
        fcOpen.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fcOpen.setDialogTitle("Select differentially expressed genes file");
        if (fcOpen.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            jtxtDEFile.setText(fcOpen.getSelectedFile().getPath());
        }
    }

    private void jbtnOutputActionPerformed(ActionEvent evt) {
        JFileChooser fcsave = new JFileChooser();
        fcsave.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fcsave.setDialogTitle("Select output file");
        // The save dialog proposes result.xls as the default name.
        fcsave.setSelectedFile(new File("result.xls"));
        if (fcsave.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            File outputFile = fcsave.getSelectedFile();
            // The chosen path goes into the field only when overwriteConfirmed accepts it.
            if (GetPathwayKeggLocal.overwriteConfirmed(outputFile, jtxtOutput)) {
                jtxtOutput.setText(outputFile.getPath());
            }
        }
    }
}
