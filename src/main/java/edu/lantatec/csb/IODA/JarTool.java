package edu.lantatec.csb.IODA;

import java.io.File;

/**
 * Locates the folder that holds the running jar (or the classes folder), where lib/ lies.
 */
public class JarTool {
	public static String getJarDir() {
		try {
			File location = new File(JarTool.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return location.getParentFile().getAbsolutePath();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
