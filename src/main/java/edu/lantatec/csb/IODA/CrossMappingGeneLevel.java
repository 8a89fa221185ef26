/*
 * Holds one gene with its level-group pairs. GetData renders them as "g1(L1-A,L2-B):". With an
 * empty list, the final trim removes the "(", giving "g1):".
 */
package edu.lantatec.csb.IODA;

import java.util.ArrayList;
import java.util.List;

public class CrossMappingGeneLevel {
	public String gene;
	public List<CrossMappingLevelGroup> levelgroup=new ArrayList<CrossMappingLevelGroup>(); 
	public String GetData(){
		StringBuilder sb=new StringBuilder();
		sb.append(gene);
		sb.append("(");
		for(CrossMappingLevelGroup lg:levelgroup){
			sb.append(lg.level);
			sb.append("-");
			sb.append(lg.group);
			sb.append(",");
		}
		sb.deleteCharAt(sb.length()-1);
		sb.append("):");
		return sb.toString();
	}
}
