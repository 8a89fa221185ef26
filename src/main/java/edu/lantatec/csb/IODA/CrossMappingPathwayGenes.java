/*
 * Parses one tab-separated line: columns 0 and 1 form the pathway as "id name", and column 6 is a
 * comma-separated gene list. Fewer than seven columns throws.
 */
package edu.lantatec.csb.IODA;

import java.util.ArrayList;
import java.util.List;

public class CrossMappingPathwayGenes {
	public String pathway;
	public List<String> genes=new ArrayList<String>();
	public CrossMappingPathwayGenes(String str){
		String[] splits=str.split("\t");
		String pathwayId=splits[0];
		String pathwayName=splits[1];
		pathway=pathwayId+" "+pathwayName;
		String[] g=splits[6].split(",");
		for(int i=0;i<g.length;i++){
			genes.add(g[i]);
		}
	}
}
