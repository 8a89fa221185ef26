/*
 * Builds a MainWindow on the event thread before each test and disposes it after. find walks the
 * component tree, and click presses the first button with a matching label. The tests check the
 * tab titles and release note, the Documentation jump, Enlarge with no chart, and the demo run.
 */
package edu.lantatec.csb.IODA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainWindowTest {
	private MainWindow window;
	private JTabbedPane tabs;

	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) found.addAll(find(child, type));
		}
		// Items inside a JMenu live in its popup, so getMenuComponents is needed to reach them.
		if (c instanceof javax.swing.JMenu) {
			for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) found.addAll(find(child, type));
		}
		return found;
	}

	static String text(Component c) {
		StringBuilder sb = new StringBuilder();
		// The text of every text area under c is joined in tree order.
		for (JTextArea area : find(c, JTextArea.class)) sb.append(area.getText());
		return sb.toString();
	}

	private void click(String label) throws Exception {
		click(window.getRootPane(), label);
	}

	private static void click(Component root, String label) throws Exception {
		for (final AbstractButton button : find(root, AbstractButton.class)) {
			if (label.equals(button.getText())) {
				// The button is clicked on the event thread, and the call waits for the handler;
				// only the first match is clicked.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				return;
			}
		}
		// The test fails if no button carries the label.
		throw new AssertionError("no " + label);
	}

	@Before
	public void build() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window = new MainWindow();
			}
		});
		// The first tabbed pane found in the tree is taken as the main tabs.
		tabs = find(window, JTabbedPane.class).get(0);
	}

	@After
	public void close() {
		window.dispose();
	}

	@Test
	public void startShowsTheSevenTabsAndTheReleaseNote() throws Exception {
		String[] titles = { "Home", "Test algorithm", "Run mRNA", "Run microRNA", "Run ChIP-seq", "Meta analysis", "Document" };
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTitleAt(i));
		// Tab 6 is Document.
		assertTrue(text(tabs.getComponentAt(6)).contains("Release date: 2016-05-25"));

		click("Documentation");
		assertEquals(6, tabs.getSelectedIndex());
	}

	@Test
	public void enlargeBeforeAnyChartThrowsNothing() throws Exception {
		// Test algorithm and Run mRNA each have an Enlarge button.
		click(tabs.getComponentAt(1), "Enlarge");
		click(tabs.getComponentAt(2), "Enlarge");
	}

	@Test
	public void demoChartsTheThreeDatasetsAndFindsThePlantedOutliers() throws Exception {
		click("Run demo");
		// The demo result has to be in the text areas by the time the click handler returns.
		assertTrue(text(window.getContentPane()).contains("Demo finished."));

		ChartPanel chart = find(tabs.getComponentAt(1), ChartPanel.class).get(0);
		// Three rows, one for each demo dataset.
		assertEquals(3, chart.getChart().getCategoryPlot().getDataset().getRowCount());
		String microRNA = text(tabs.getComponentAt(3));
		// These are the outlier names the demo data is expected to contain.
		assertTrue(microRNA, microRNA.contains("hsa-miR-21") && microRNA.contains("hsa-miR-96"));
		String mRNA = text(tabs.getComponentAt(2));
		assertTrue(mRNA, mRNA.contains("ERG") && mRNA.contains("KLK3"));
	}
}
