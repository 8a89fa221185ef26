/*
 * Copies the demo treatment and control BED files into a temporary folder and runs TestMACS on
 * them. It waits up to 60 seconds (600 polls of 100 ms) for test_peaks.bed. Then it checks that
 * each of four positions lies inside at least one peak.
 */
package edu.lantatec.csb.IODA;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MACSPanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testMACSWritesThePeaksOfThePlantedClusters() throws Exception {
		for (String name : new String[] { "test.bed", "control.bed" }) {
			Files.copy(Paths.get("demo", "ChIP-seq_data", name), folder.getRoot().toPath().resolve(name));
		}
		final MACSPanel[] panel = new MACSPanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new MACSPanel(new MainWindow());
			}
		});

		// peaksName becomes <root>/test, so MACS writes test_peaks.bed into the temporary folder.
		panel[0].TestMACS(new File(folder.getRoot(), "test.bed").getPath(), new File(folder.getRoot(), "control.bed").getPath());

		File peaks = new File(folder.getRoot(), "test_peaks.bed");
		// TestMACS returns right away, so the test waits until the peaks file exists.
		for (int i = 0; i < 600 && !peaks.exists(); i++) Thread.sleep(100);
		List<String> lines = Files.readAllLines(peaks.toPath());
		for (int cluster : new int[] { 150000, 400000, 620000, 850000 }) {
			boolean found = false;
			for (String line : lines) {
				String[] fields = line.split("\t");
				// Fields 1 and 2 are the peak start and end, and both ends count as inside.
				found |= Integer.parseInt(fields[1]) <= cluster && cluster <= Integer.parseInt(fields[2]);
			}
			assertTrue("no peak at " + cluster + " in " + lines, found);
		}
	}
}
