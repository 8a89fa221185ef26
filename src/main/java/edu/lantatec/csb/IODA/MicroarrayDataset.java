package edu.lantatec.csb.IODA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Microarray data class, which organize the original data in the orders as below:
 * 	dataFile have the header row;
 * the first column is the ID of gene probes;
 * the next after the fist column is the expression value of the gene probes;
 * the relative columns of normal samples and cancer samples are specified as the parameters.
 */
public class MicroarrayDataset {
    /**
     * Leaves every field at its default; dataFile stays null.
     */
    public MicroarrayDataset(){}
	/** Microarray data */
	private File dataFile;
	private String fileName;
	private String[] outliers;
	private int normalFrom = 0;
	private int normalTo = 0;
	private int cancerFrom = 0;
	private int cancerTo = 0;
	
	
	private int geneNumber=0;
	/** The expression values for each gene of normal and cancer groups*/
	private double[][] normalExpression;
	private double[][] cancerExpression;
	
	
	private String[] geneNames;
	private double[] statistics;
	/** Outlier detection algorithms */
	private OutlierAlgorithms oa;
	
	
	/**
	 * 
	 * @param dataFile microarray data
	 * @param normalFrom the first index of the columns of normal samples (columns are delimited by space(s) or commas)
	 * @param normalTo the last index
	 * @param cancerFrom the first index of the columns of cancer samples
	 * @param cancerTo the last index
	 */
	public MicroarrayDataset(File dataFile, int normalFrom, int normalTo, int cancerFrom, int cancerTo){
		this.dataFile=dataFile;
		this.normalFrom=normalFrom;
		this.normalTo=normalTo;
		this.cancerFrom=cancerFrom;
		this.cancerTo=cancerTo;
		oa=new OutlierAlgorithms();
		
		// geneNumber is still 0 here, so this array is empty until getOutliers replaces it.
		statistics=new double[geneNumber];
	}
	public String getFileName(){
		// Keeps only the last path element; for /data/x.txt it returns x.txt.
		int indexLastSlash=dataFile.getAbsolutePath().lastIndexOf(System.getProperty("file.separator")) ;
		return dataFile.getAbsolutePath().substring(indexLastSlash+1);
	}
	
	
	/**
	 * Split the complete data into the normal and cancer expression values
	 * @throws Exception 
	 */
	public void separateExpression() throws Exception{
		// Reads the file twice: the first pass counts and checks the data lines so that the arrays
		// can be sized, and the second pass fills them. geneNumber is never reset, so this should
		// run once per instance.
		BufferedReader br=new BufferedReader(new FileReader(dataFile));
		
		boolean isUniform =true;
		
		
		int lineNO = 1;
		String tempLine=br.readLine();
		// The header sets the expected column count; fields split on runs of whitespace or on a
		// single comma.
		String[] tempStrArr=tempLine.split("\\s+|,");
		int columns = tempStrArr.length;
		tempLine=br.readLine();
		
		
		// count the data lines and check that none is shorter than the header
		while(tempLine!=null){
			if(tempLine.equals("")){
				tempLine=br.readLine();
				continue;
			}
			// Blank lines are skipped and not counted, so the reported line number counts only
			// non-empty lines, the header being 1.
			lineNO++;
			
			this.geneNumber++;
			String[] tempLineArray=tempLine.split("\\s+|,");
			// The second bound is the largest sample column index plus the ID column; for columns
			// 1-16 normal and 17-76 cancer it is 76+1=77.
			if(tempLineArray.length<columns|| tempLineArray.length < Math.max(normalTo, cancerTo)+1) {
				JOptionPane.showMessageDialog(null, lineNO+"'s line error in length");
				isUniform = false;
				br.close();
				// On a short line the arrays stay null, and the method throws below after the
				// dialog.
				break;
			}
			tempLine=br.readLine();
		}
		
		
		if(isUniform){
		
			geneNames=new String[this.geneNumber];
			normalExpression=new double[this.geneNumber][normalTo-normalFrom+1];
			cancerExpression=new double[this.geneNumber][cancerTo-cancerFrom+1];
		
			br.close();
			
			BufferedReader br1=new BufferedReader(new FileReader(dataFile));
			/*
			 * skip the header line
			 */
			tempLine=br1.readLine();
			
			
			tempLine=br1.readLine();
			int tempInt=0;
			while(tempLine!=null){
				if(tempLine.equals("")){
					tempLine=br1.readLine();
					continue;
				}
				String[] tempLineArray=tempLine.split("\\s+|,");
				// the first column is the ID of the gene
				geneNames[tempInt]=tempLineArray[0];
				
				// Column indices are positions in the split line, where 0 is the gene ID. A
				// non-numeric value throws NumberFormatException out of this method.
				for(int i=normalFrom; i<=normalTo; i++)
				normalExpression[tempInt][i-normalFrom]=Double.parseDouble(tempLineArray[i]);
				
				for(int i=cancerFrom; i<=cancerTo; i++)
					cancerExpression[tempInt][i-cancerFrom]=Double.parseDouble(tempLineArray[i]);
				
				tempInt++;
				tempLine=br1.readLine();
			}
			br1.close();
		}				
		else throw new Exception(lineNO+"'s line error in length");
	}
	

	
	/**
	 * Find outliers
	 * @param outlierQuantile
	 * @param algorithmName suffix of the "processBy" method of OutlierAlgorithms to call
	 * @return Array of outlier gene IDs
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 */
	public String[] getOutliers(double outlierQuantile, String algorithmName) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
			Class algorithmClass=oa.getClass();
			// The method is looked up by name at run time and must take two double[][] arguments,
			// normal first; an unknown name throws NoSuchMethodException.
			String outlierDetectionMethodName = "processBy"+algorithmName;
			Object[] args=new Object[2];
			args[0]=normalExpression;
			args[1]=cancerExpression;
			Method processMethod= algorithmClass.getMethod(outlierDetectionMethodName, normalExpression.getClass(),cancerExpression.getClass());
			statistics =(double[])processMethod.invoke(oa, args);
			
			
			
			// Outliers are the genes whose statistic is at or above the (1 - outlierQuantile)
			// quantile; 0.05 asks for the 0.95 quantile, and ties at the threshold are included.
			double quantileValue=oa.getQuantile(statistics, 1.0-outlierQuantile);
			LinkedList<String> ll=new LinkedList<String>();
			// Assumes statistics holds one value per gene, in the same order as geneNames.
			for(int i=0; i<geneNumber; i++){
				if(statistics[i]>=quantileValue)
				ll.add(geneNames[i]);
				
			}
			
			// Outliers keep the order of the rows in the file.
			outliers=ll.toArray(new String[0]);
			return outliers;
		
	}
	
}
