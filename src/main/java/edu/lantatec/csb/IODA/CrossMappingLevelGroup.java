/*
 * Plain holder pairing a level label with a group label.
 */
package edu.lantatec.csb.IODA;

public class CrossMappingLevelGroup {
	public String level;
	public String group;	
	public CrossMappingLevelGroup(){}
	public CrossMappingLevelGroup(String l,String g){
		level=l;
		group=g;
	}
}
