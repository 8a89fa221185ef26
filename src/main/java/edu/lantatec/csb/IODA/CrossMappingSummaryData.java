package edu.lantatec.csb.IODA;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cross maps pathway datasets: for each pathway, how many datasets list it and with which genes.
 * A pathway dataset has one pathway a line, read by CrossMappingPathwayGenes.
 */
public class CrossMappingSummaryData {
	/**
	 * The results of the last cross mapping, read by GetPathwayCount and GetPathwayByCount.
	 */
	private static List<CrossMappingResult> results=new ArrayList<CrossMappingResult>();
	private List<CrossMappingGroupData> groups=new ArrayList<CrossMappingGroupData>();
	private List<String> files;
	private MainWindow main;

	public CrossMappingSummaryData(List<String> files,MainWindow main) throws IOException{
		this.files=files;
		this.main=main;
		for(String file:files){
			groups.add(ReadGroup(file));
		}
	}

	private static CrossMappingGroupData ReadGroup(String file) throws IOException{
		CrossMappingGroupData group=new CrossMappingGroupData(file);
		BufferedReader br=new BufferedReader(new FileReader(file));
		String line;
		while((line=br.readLine())!=null){
			if(!line.trim().equals("")){
				group.AddData(new CrossMappingPathwayGenes(line));
			}
		}
		br.close();
		return group;
	}

	/**
	 * Writes the lines to the named file in the folder of firstFile; returns its path, or null
	 * when it can't be written.
	 */
	private static String WriteLines(String firstFile,String name,List<String> lines){
		File output=new File(new File(firstFile).getAbsoluteFile().getParentFile(),name);
		try{
			BufferedWriter bw=new BufferedWriter(new FileWriter(output));
			for(String line:lines){
				bw.write(line+"\n");
			}
			bw.close();
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
		return output.getAbsolutePath();
	}

	/**
	 * One result per pathway, in the order first seen, written to CrossMapping_result.txt; returns
	 * its path, or "" when there is nothing to write or it can't be written.
	 */
	public String OutputData(){
		Map<String,CrossMappingResult> map=new LinkedHashMap<String,CrossMappingResult>();
		for(CrossMappingGroupData group:groups){
			for(CrossMappingPathwayGenes pathwaygenes:group.data){
				CrossMappingResult result=map.get(pathwaygenes.pathway);
				if(result==null){
					result=new CrossMappingResult();
					result.pathway=pathwaygenes.pathway;
					map.put(pathwaygenes.pathway,result);
				}
				result.count++;
				for(String gene:pathwaygenes.genes){
					result.AddGene(gene,group.groupname);
				}
			}
		}
		results=new ArrayList<CrossMappingResult>(map.values());
		if(results.isEmpty()){
			return "";
		}
		List<String> lines=new ArrayList<String>();
		for(CrossMappingResult result:results){
			lines.add(result.GetData());
		}
		String path=WriteLines(files.get(0),"CrossMapping_result.txt",lines);
		if(path==null){
			return "";
		}
		main.appendResultTextArea("Saved file path:"+path+"\n");
		return path;
	}

	/**
	 * Element k is the number of pathways of the last cross mapping that at least k+1 datasets
	 * list.
	 */
	public static int[] GetPathwayCount(int count){
		int[] pathwayCount=new int[count];
		for(CrossMappingResult result:results){
			for(int k=0;k<count&&k<result.count;k++){
				pathwayCount[k]++;
			}
		}
		return pathwayCount;
	}

	public static List<String> GetPathwayByCount(int count){
		List<String> lines=new ArrayList<String>();
		for(CrossMappingResult result:results){
			if(result.count>=count){
				lines.add(result.GetData());
			}
		}
		return lines;
	}

	/**
	 * Cross maps datasets of different omics levels; each gene is given with the level and dataset
	 * of each dataset that lists it in that pathway. Returns the path of CrossMappingLevel_result.txt,
	 * or null.
	 */
	public static String GetPathwayLevel(List<CrossMappingPathLevel> list){
		if(list.isEmpty()){
			return null;
		}
		Map<String,Integer> counts=new LinkedHashMap<String,Integer>();
		Map<String,Map<String,CrossMappingGeneLevel>> genes=new HashMap<String,Map<String,CrossMappingGeneLevel>>();
		try{
			for(CrossMappingPathLevel pathlevel:list){
				CrossMappingGroupData group=ReadGroup(pathlevel.path);
				for(CrossMappingPathwayGenes pathwaygenes:group.data){
					Integer count=counts.get(pathwaygenes.pathway);
					counts.put(pathwaygenes.pathway,count==null?1:count+1);
					if(!genes.containsKey(pathwaygenes.pathway)){
						genes.put(pathwaygenes.pathway,new LinkedHashMap<String,CrossMappingGeneLevel>());
					}
					Map<String,CrossMappingGeneLevel> pathwayGenes=genes.get(pathwaygenes.pathway);
					for(String gene:pathwaygenes.genes){
						CrossMappingGeneLevel genelevel=pathwayGenes.get(gene);
						if(genelevel==null){
							genelevel=new CrossMappingGeneLevel();
							genelevel.gene=gene;
							pathwayGenes.put(gene,genelevel);
						}
						genelevel.levelgroup.add(new CrossMappingLevelGroup(pathlevel.level,group.groupname));
					}
				}
			}
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
		List<String> lines=new ArrayList<String>();
		for(String pathway:counts.keySet()){
			StringBuilder sb=new StringBuilder();
			for(CrossMappingGeneLevel genelevel:genes.get(pathway).values()){
				sb.append(genelevel.GetData());
			}
			sb.deleteCharAt(sb.length()-1);
			lines.add(pathway+"\t"+counts.get(pathway)+"\t"+sb);
		}
		return WriteLines(list.get(0).path,"CrossMappingLevel_result.txt",lines);
	}
}
