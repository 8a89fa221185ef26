/*
 * Holds one gene and the dataset names that list it, in the order added, and prints them as
 * gene(name,name).
 */
package edu.lantatec.csb.IODA;

import java.util.ArrayList;
import java.util.List;

public class CrossMappingGeneInGroups {
	public String gene;
	public List<String> groups=new ArrayList<String>();
	public void AddGroup(String group){
		groups.add(group);
	}
	/**
	 * The gene with its groups, e.g. "TP53(a.txt,b.txt)".
	 */
	public String GetData(){
		return gene+"("+String.join(",",groups)+")";
	}
}
