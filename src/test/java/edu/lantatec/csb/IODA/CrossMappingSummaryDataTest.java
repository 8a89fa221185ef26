/*
 * Tests CrossMappingSummaryData on files in a temporary folder. One test cross maps three datasets
 * and checks the result file and both static queries. The other checks GetPathwayLevel across two
 * omics levels. A MainWindow is built on the event thread for OutputData, which appends the saved
 * path to it.
 */
package edu.lantatec.csb.IODA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrossMappingSummaryDataTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String name, String... lines) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), Arrays.asList(lines));
		return file.getPath();
	}

	/**
	 * Builds a tab-separated dataset line with fixed middle fields and the comma-separated genes
	 * last; the expected output joins id and name with a space.
	 */
	private static String pathway(String id, String name, String genes) {
		return id + "\t" + name + "\t2\t8\t0.01\t0.02\t" + genes;
	}

	@Test
	public void crossMapsPathwaysOfSeveralDatasets() throws Exception {
		// The blank line in a.txt checks that ReadGroup skips empty lines.
		String a = write("a.txt", pathway("hsa04110", "Cell cycle", "CDK1,CCNB1"), "",
				pathway("hsa04210", "Apoptosis", "BAX"));
		String b = write("b.txt", pathway("hsa04110", "Cell cycle", "CCNB1,PCNA"));
		String c = write("c.txt", pathway("hsa04110", "Cell cycle", "CCNB1"));
		final MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main[0] = new MainWindow();
			}
		});

		String path = new CrossMappingSummaryData(Arrays.asList(a, b, c), main[0]).OutputData();
		main[0].dispose();

		// The result is written in the folder of the first file, which here is the temporary root.
		assertEquals(new File(folder.getRoot(), "CrossMapping_result.txt").getAbsolutePath(), path);
		assertEquals(Arrays.asList(
				"hsa04110 Cell cycle\t3\tCDK1(a.txt):CCNB1(a.txt,b.txt,c.txt):PCNA(b.txt)",
				"hsa04210 Apoptosis\t1\tBAX(a.txt)"), Files.readAllLines(new File(path).toPath()));
		// Cell cycle is in 3 datasets and Apoptosis in 1, so k=0 counts both (2), while k=1 and
		// k=2 count only Cell cycle (1 each).
		assertArrayEquals(new int[] { 2, 1, 1 }, CrossMappingSummaryData.GetPathwayCount(3));
		// Only pathways listed by at least 2 datasets are returned.
		assertEquals(Arrays.asList("hsa04110 Cell cycle\t3\tCDK1(a.txt):CCNB1(a.txt,b.txt,c.txt):PCNA(b.txt)"),
				CrossMappingSummaryData.GetPathwayByCount(2));
	}

	@Test
	public void pathwayLevelGivesEachGeneItsLevelsAndDatasets() throws Exception {
		String mRNA = write("m.txt", pathway("hsa04310", "Wnt signaling pathway", "APC,MYC"));
		String chip = write("c.txt", pathway("hsa04310", "Wnt signaling pathway", "MYC"),
				pathway("hsa04630", "JAK-STAT signaling pathway", "JAK1"));
		List<CrossMappingPathLevel> list = Arrays.asList(new CrossMappingPathLevel(mRNA, "mRNA level"),
				new CrossMappingPathLevel(chip, "Chip-seq level"));

		// GetPathwayLevel is static and needs no MainWindow.
		String path = CrossMappingSummaryData.GetPathwayLevel(list);

		assertEquals(new File(folder.getRoot(), "CrossMappingLevel_result.txt").getAbsolutePath(), path);
		// Each gene lists its level and dataset pairs in file order, and Wnt is counted 2 because
		// both files list it.
		assertEquals(Arrays.asList(
				"hsa04310 Wnt signaling pathway\t2\tAPC(mRNA level-m.txt):MYC(mRNA level-m.txt,Chip-seq level-c.txt)",
				"hsa04630 JAK-STAT signaling pathway\t1\tJAK1(Chip-seq level-c.txt)"),
				Files.readAllLines(new File(path).toPath()));
	}
}
