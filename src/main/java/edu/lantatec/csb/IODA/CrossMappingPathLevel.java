/*
 * Plain holder pairing a pathway string with a level label.
 */
package edu.lantatec.csb.IODA;

public class CrossMappingPathLevel {
	public String path;
	public String level;
	public CrossMappingPathLevel(String p,String l){
		path=p;
		level=l;
	}
}
