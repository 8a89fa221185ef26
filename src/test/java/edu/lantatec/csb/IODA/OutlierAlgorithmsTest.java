package edu.lantatec.csb.IODA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutlierAlgorithmsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String[] outliers(File file, int normal, int cancer, double quantile, String algorithm) throws Exception {
		MicroarrayDataset dataset = new MicroarrayDataset(file, 1, normal, normal + 1, normal + cancer);
		dataset.separateExpression();
		return dataset.getOutliers(quantile, algorithm);
	}

	/** Small steady noise, the same for every gene. */
	private static double noise(int gene, int column) {
		return 0.1 * ((gene * 7 + column * 3) % 5 - 2);
	}

	private File write(List<String> rows, int columns) throws Exception {
		StringBuilder header = new StringBuilder("ID");
		for (int j = 1; j <= columns; j++) header.append("\tS").append(j);
		rows.add(0, header.toString());
		File file = folder.newFile();
		Files.write(file.toPath(), rows);
		return file;
	}

	@Test
	public void eachAlgorithmRanksThePlantedOutliersAboveThePlainGenes() throws Exception {
		File demo = new File("demo/microRNA_level_data/preprocessed_GSE8126.txt");
		for (String algorithm : new String[] { "LSOSS", "MOST", "COPA", "ORT", "OS", "T" }) {
			List<String> found = Arrays.asList(outliers(demo, 16, 60, 0.05, algorithm));
			assertTrue(algorithm + " " + found, found.contains("hsa-miR-21") && found.contains("hsa-miR-96"));
		}
	}

	@Test
	public void getOutliersCutsAtTheQuantileAndKeepsTheFileOrder() throws Exception {
		// T grows with the shift of the cancer values; the two largest shifts stand first in the file.
		List<String> rows = new ArrayList<String>();
		int[] shifts = { 9, 8, 1, 2, 3, 4, 5, 6, 7, 0 };
		for (int i = 0; i < shifts.length; i++) {
			StringBuilder row = new StringBuilder("G" + i);
			for (int j = 0; j < 8; j++) row.append('\t').append(5 + noise(i, j) + (j >= 4 ? shifts[i] : 0));
			rows.add(row.toString());
		}
		// 10 genes at 0.2: the cut lies between the 8th and 9th of the ordered statistics.
		assertArrayEquals(new String[] { "G0", "G1" }, outliers(write(rows, 8), 4, 4, 0.2, "T"));
	}

	@Test
	public void mostFindsHighValuesInTheLastCancerColumns() throws Exception {
		// 19 genes whose cancer values are all raised by 3, and one whose last three cancer values
		// are raised by 10.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			StringBuilder row = new StringBuilder(i == 19 ? "LATE" : "G" + i);
			for (int j = 0; j < 30; j++) {
				double raised = j < 10 ? 0 : i < 19 ? 3 : j >= 27 ? 10 : 0;
				row.append('\t').append(5 + noise(i, j) + raised);
			}
			rows.add(row.toString());
		}
		File file = write(rows, 30);
		for (int run = 0; run < 5; run++) {
			assertArrayEquals(new String[] { "LATE" }, outliers(file, 10, 20, 0.05, "MOST"));
		}
	}
}
