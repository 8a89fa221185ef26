package edu.lantatec.csb.IODA;

/**
 * The "Run microRNA" tab: outlier detection on microRNA expression datasets.
 */
public class MicroRNADetectionPanel extends ChipDetectionPanel {

	public MicroRNADetectionPanel(MainWindow main) {
		super(main);
	}
}
