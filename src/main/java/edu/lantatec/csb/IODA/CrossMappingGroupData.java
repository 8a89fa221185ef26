/*
 * Collects pathway-gene records under a name taken from the last element of the given path:
 * "/x/groupA.txt" gives "groupA.txt". The file itself is not read.
 */
package edu.lantatec.csb.IODA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrossMappingGroupData {
	public String groupname;
	public List<CrossMappingPathwayGenes> data;
	public CrossMappingGroupData(String filepath){
		File f=new File(filepath);
		String filename=f.getName();
		groupname=filename;
		data=new ArrayList<CrossMappingPathwayGenes>();
	}
	public void AddData(CrossMappingPathwayGenes pathwaygenes){
		data.add(pathwaygenes);
	}
}
