/*
 * Runs AutoCMDThread directly and polls instead of joining. One test runs getpathway.pl on five
 * cell cycle genes and looks for Cell cycle in the output. The other checks that a command writing
 * a million bytes to each of stdout and stderr still ends.
 */
package edu.lantatec.csb.IODA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetPathwayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Thread run(String... command) throws Exception {
		Thread cmd = new AutoCMDThread("GetPathway", new ArrayList<String>(Arrays.asList(command)));
		cmd.start();
		// join would wait for the monitor that the running command holds, so the test polls.
		for (int i = 0; i < 300 && cmd.isAlive(); i++) Thread.sleep(100);
		return cmd;
	}

	@Test
	public void onlineEnrichmentWritesTheCellCyclePathway() throws Exception {
		File genes = folder.newFile("genes.txt");
		Files.write(genes.toPath(), Arrays.asList("CCNB1", "CDK1", "CDK2", "E2F1", "PCNA"));
		File output = new File(folder.getRoot(), "result.xls");

		assertFalse(run("perl", "getpathway.pl", "--fg", genes.getPath(), "--out", output.getPath()).isAlive());
		assertTrue(new String(Files.readAllBytes(output.toPath())).contains("Cell cycle"));
	}

	@Test
	public void aToolThatWritesMoreThanAPipeHoldsStillEnds() throws Exception {
		// Prints one million x to stdout and one million y to stderr.
		assertFalse(run("perl", "-e", "print 'x' x 1000000; print STDERR 'y' x 1000000").isAlive());
	}
}
