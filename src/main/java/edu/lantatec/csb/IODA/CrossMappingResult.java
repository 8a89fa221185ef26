/*
 * Gathers genes for one pathway along with the groups each gene appears in; AddGene merges a
 * repeated gene name into its existing entry instead of adding a duplicate. GetData writes
 * "pathway<TAB>count<TAB>" followed by each gene's own GetData text, ':'-joined; AddGene leaves
 * count unchanged. GetDataOmicsType writes "g1(L1-A,L1-B):g2(L1-A)", using this result's level for
 * every group.
 */
package edu.lantatec.csb.IODA;

import java.util.ArrayList;
import java.util.List;

public class CrossMappingResult {
	public String pathway;
	public int count;
	public String level;
	public List<CrossMappingGeneInGroups> genes=new ArrayList<CrossMappingGeneInGroups>();
	public void AddGene(String gene,String group){
		boolean exist=false;
		for(CrossMappingGeneInGroups g:genes){
			if(g.gene.equals(gene))
			{
				g.groups.add(group);
				exist=true;
				break;
			}
		}
		if(!exist){
			CrossMappingGeneInGroups gg=new CrossMappingGeneInGroups();
			gg.gene=gene;
			gg.AddGroup(group);
			genes.add(gg);
		}
	}
	public String GetData(){
		StringBuilder sb=new StringBuilder();
		sb.append(pathway);
		sb.append("\t");
		sb.append(String.valueOf(count));
		sb.append("\t");
		for(CrossMappingGeneInGroups gene:genes){
			sb.append(gene.GetData());
			sb.append(":");
		}
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	public String GetDataOmicsType(){
		StringBuilder sb=new StringBuilder();
		for(CrossMappingGeneInGroups gene:genes){
			sb.append(gene.gene);
			sb.append("(");
			for(String str:gene.groups){
				sb.append(this.level+"-"+str);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append("):");
		}
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
}
