/*
 * Computes one outlier score per gene from two matrices whose rows are genes and whose columns are
 * samples, one matrix for normal samples and one for cancer samples. Each public process method is
 * a separate scoring method, and the methods share only the private mean, sum-of-squares, median
 * and quantile helpers. The scores are either t-like ratios or robust ratios built from medians
 * and median absolute deviations, and most of them add 0.01 to the denominator so it stays
 * nonzero. Several methods size their work arrays from the length of row 0, so every row is
 * expected to have that length. processByLSOSS reorders the caller's cancer rows in place, and
 * processByMOST depends on randomly simulated parameters, so repeated calls can differ slightly.
 */
package edu.lantatec.csb.IODA;

import java.util.Arrays;
import java.util.Random;

public class OutlierAlgorithms {
	/**
	 * Plain arithmetic mean; an empty array gives 0/0, which is NaN.
	 */
	private double getMean(double[] ori){
		double sum = 0;
		for(int it = 0; it < ori.length; it++){
			sum += ori[it];
		}
	
		return sum / ori.length;
	}

	// Sum of squared deviations from the mean (not divided by the sample count)
	private double getSumOfSquares(double[] ori){
		// Example: {1, 3} has mean 2 and returns 1 + 1 = 2. An empty array returns 0 because the
		// second loop never runs.
		double sum = 0;
		for(int it = 0; it < ori.length; it++){
			sum += ori[it];
		}
		double mean = sum / ori.length;
		
		sum = 0;
		for(int it = 0; it < ori.length; it++){
			sum += Math.pow(ori[it] - mean, 2);
		}
		return sum ;
	}
	/**
	 * Sorts a copy so the caller's order is kept, and needs at least one value. Even lengths
	 * average the two middle values: {3, 1, 2, 4} sorts to 1, 2, 3, 4 and gives (2 + 3) / 2 = 2.5,
	 * while {5, 1, 9} gives 5.
	 */
	private double getMedian(double[] ori)
	{
		double[] tempA = new double[ori.length];
		for(int i = 0; i < ori.length;i++){
			tempA[i] = ori[i];
		}
		Arrays.sort(tempA);
		if(ori.length%2 == 0){
			return (tempA[tempA.length/2-1] + tempA[tempA.length/2]) / 2.0;
		}else{
			return tempA[(tempA.length-1)/2];
		}
	}
	/**
	 * For each gene, sorts the cancer values high to low and then tries every split size ktest,
	 * treating the top ktest values as outliers and the rest as the remainder. Each split scores
	 * ktest times (outlier mean - normal mean) over sqrt(SS_normal + SS_split) + 0.01. The gene's
	 * statistic is the score at the ktest whose split sum of squares is smallest. result and
	 * cancerAllVar share the [gene][ktest-1] layout, so the chosen column indexes both.
	 */
	public double[] processByLSOSS(double[][] normalExpression,double[][] cancerExpression) {
		int geneNumber = normalExpression.length;
		int cancerSamples = cancerExpression[0].length;
		
		double[] statistics=new double[geneNumber];
		
		double [][]result=new double[geneNumber][cancerSamples]; 
		
		double [][]cancerAllVar=new double[geneNumber][cancerSamples];
		// Sort each gene's cancer samples in descending order (in place)
		for(int i=0;i<geneNumber;i++)
		{
			// tempArray aliases the caller's row, so this exchange sort reorders cancerExpression
			// itself. The branches below rely on index 0 holding the largest value.
			double[] tempArray = cancerExpression[i];
			
			for(int j = 0; j < cancerSamples-1; j++){
				for(int k = j+1; k < cancerSamples; k++){
					if(tempArray[j] <= tempArray[k]){
						double tempExp = tempArray[k];
						tempArray[k] = tempArray[j];
						tempArray[j] = tempExp;
					}
				}
			}
		}
		
		// ktest runs from 1 to cancerSamples. The normal mean and sum of squares do not depend on
		// ktest, but they are recomputed for each gene in each pass.
		for(int ktest=1;ktest<=cancerSamples;ktest++)
		{
			double normalMean=0,normalVar=0,cancerOutlierMean=0,cancerOutlierVar=0,cancerRemainMean=0,cancerRemainVar=0;
			for(int i=0;i<geneNumber;i++)
			{
				double [] tempGeneExp=normalExpression[i];
				normalMean=getMean(tempGeneExp);
				normalVar=getSumOfSquares(tempGeneExp);
				
				// One outlier has a sum of squares of 0, so only the remainder contributes here.
				// With a single cancer sample the remainder is empty and getSumOfSquares returns 0.
				if(ktest==1)
				{
					cancerOutlierMean=cancerExpression[i][0];
					double [] tempArray=new double[cancerSamples-1];
					for(int j=1;j<cancerSamples;j++)
					{
						tempArray[j-1]=cancerExpression[i][j];
					}
					
					cancerRemainMean=getMean(tempArray);
					cancerOutlierVar=getSumOfSquares(tempArray);
					cancerAllVar[i][ktest-1]=cancerOutlierVar;
				}
				else if(ktest<cancerSamples-1)
				{
					// Here both parts hold at least two values, so both sums of squares can be
					// nonzero. For example, with 5 samples and ktest = 3, the outliers are sorted
					// positions 0..2 and the remainder is positions 3..4.
					double[] tempOutlierArray=new double[ktest];
					double[] tempRemainArray=new double[cancerSamples-ktest];
					
					for(int j=0;j<ktest;j++)
					{
						tempOutlierArray[j]=cancerExpression[i][j];
					}
					for(int j=ktest;j<cancerSamples;j++)
					{
						tempRemainArray[j-ktest]=cancerExpression[i][j];
					}
					
					cancerOutlierMean=getMean(tempOutlierArray);
					cancerOutlierVar=getSumOfSquares(tempOutlierArray);
					cancerRemainMean=getMean(tempRemainArray);
					cancerRemainVar=getSumOfSquares(tempRemainArray);
					cancerAllVar[i][ktest-1]=cancerOutlierVar+cancerRemainVar;
				}
				else
				{
					// Reached for ktest = cancerSamples - 1, where the remainder is one value with
					// sum of squares 0, and for ktest = cancerSamples, where the remainder is
					// empty. In both cases only the outlier part contributes.
					double[] tempArray = new double[ktest];
					
					for(int j=0;j<ktest;j++)
					{
						tempArray[j]=cancerExpression[i][j];
					}
					cancerOutlierMean=getMean(tempArray);
					cancerOutlierVar=getSumOfSquares(tempArray);
					cancerAllVar[i][ktest-1]=cancerOutlierVar;
				}
				
				
				// Example: ktest = 2, outlier mean 8, normal mean 5 and combined sum of squares 9
				// give 2 * 3 / (3 + 0.01), about 1.99.
				result[i][ktest-1] = ktest * (cancerOutlierMean - normalMean)/(Math.sqrt(normalVar + cancerAllVar[i][ktest-1]) + 0.01); 		  
				
			}
			
			
		}
		for(int i=0;i<geneNumber;i++)
		{
			int minIndex=0;
			// Strict < keeps the smallest ktest on ties, so if every split has the same sum of
			// squares, the ktest = 1 score is used.
			for(int j=1;j<cancerSamples;j++)
			{
				if(cancerAllVar[i][j]<cancerAllVar[i][minIndex])
				{
					minIndex=j;
				}
			}
			statistics[i]=result[i][minIndex];
		}
		
		return statistics;
	}
	/**
	 * Takes the first ktest values of each gene's cancer values, ordered from high to low, as the
	 * top ktest. Per gene it returns the largest standardized score over all ktest.
	 */
	public double[] processByMOST(double[][] normalExpression, double[][] cancerExpression) {
		int geneNumber = normalExpression.length;
		int cancerSamples = cancerExpression[0].length;
		int normalSamples = normalExpression[0].length;
		
		double[] statistics=new double[geneNumber];
		
		double [][]result=new double[geneNumber][cancerSamples]; 
		
		// Absolute deviations from each group's own median. Pooled per gene, they give the median
		// absolute deviation used as the robust scale.
		double [][]normalDiff = new double[geneNumber][normalSamples];
		double [][]cancerDiff = new double[geneNumber][cancerSamples];
		
		double[] normalMedian=new double[geneNumber];
		double[] cancerMedian=new double[geneNumber];
		double[] stdMedian=new double[geneNumber];
		double[] cancerOutlierMean = new double[geneNumber];
		// Each gene's cancer values from high to low, in a copy, leaving the caller's rows as
		// they are.
		double[][] cancerDescending = new double[geneNumber][cancerSamples];
		for(int i = 0; i < geneNumber; i++){
			double[] ascending = cancerExpression[i].clone();
			Arrays.sort(ascending);
			for(int j = 0; j < cancerSamples; j++){
				cancerDescending[i][j] = ascending[cancerSamples-1-j];
			}
		}
		
		// Row ktest-1 holds the simulated mean and standard deviation of the sum of the top ktest
		// of cancerSamples standard normal values. These standardize result[i][ktest-1].
		double[][] ktestPara=generatePara(cancerSamples);
		for(int i = 0; i < geneNumber; i++){
			normalMedian[i] = getMedian(normalExpression[i]);
			cancerMedian[i] = getMedian(cancerExpression[i]);
			
			for(int j = 0; j < normalSamples; j++){
				normalDiff[i][j] = Math.abs(normalExpression[i][j] - normalMedian[i]);
			}
			for(int j = 0; j < cancerSamples; j++){
				cancerDiff[i][j] = Math.abs(cancerExpression[i][j] - cancerMedian[i]);
			}
		}
		
		for(int i = 0; i < geneNumber; i++){
			double[] normalTemp = normalDiff[i];
			double[] cancerTemp = cancerDiff[i] ;
			double[] allTemp =  new double[normalTemp.length+cancerTemp.length];
			System.arraycopy(normalTemp, 0, allTemp, 0, normalTemp.length);
			System.arraycopy(cancerTemp, 0, allTemp, normalTemp.length, cancerTemp.length);
			
			// The +0.01 keeps the scale positive when the median deviation is zero, as for a gene
			// whose values are mostly identical.
			stdMedian[i] = getMedian(allTemp)+0.01;
		}
		for(int ktest=1;ktest<=cancerSamples;ktest++){
		
			for(int i=0;i<geneNumber;i++){
				if(ktest==1)
				{
					cancerOutlierMean[i]=cancerDescending[i][0];
				}
				else 
				{
					double[] tempArray = new double[ktest];
					
					for(int j=0;j<ktest;j++)
					{
						tempArray[j]=cancerDescending[i][j];
					}
					cancerOutlierMean[i] = getMean(tempArray);
				}
				
				// ktest times the outlier mean is the top-ktest sum, measured from the normal
				// median in units of the pooled deviation; 1.4826 is the usual factor that turns a
				// median absolute deviation into a normal standard deviation. The result is then
				// centered and scaled by the simulated parameters for that ktest. Example: ktest
				// 2, outlier mean 6, normal median 2 and stdMedian 1 give 8 / 1.4826, about 5.40,
				// before centering.
				result[i][ktest-1]=((cancerOutlierMean[i]-normalMedian[i])* ktest / stdMedian[i] / 1.4826 - ktestPara[ktest-1][0])/ ktestPara[ktest-1][1]; 		  
		
			}
		}
		for(int i = 0; i < geneNumber; i++){
			statistics[i] = result[i][0];
			// Strict > keeps the first maximum, so ties go to the smallest ktest.
			for(int j= 1 ; j < cancerSamples;j++){
				if(result[i][j] > statistics[i]){
					statistics[i] = result[i][j];
				}
			}
		}
		return statistics;
	}
	/**
	 * Scores how far the cancer 90th percentile lies above the median of all samples, in units of
	 * the pooled median absolute deviation plus 0.01. Example: q90 = 7, pooled median 3 and median
	 * deviation 1.99 give (7 - 3) / 2.0 = 2.0.
	 */
	public double[] processByCOPA(double[][] normalExpression,
			double[][] cancerExpression) {
		int geneNumber = normalExpression.length;
		
		double[] stdMedian=new double[geneNumber];
		double[] allMedian=new double[geneNumber];
		double []q90 = new double[geneNumber];
		double[] statistics = new double[geneNumber];
		
		for(int i=0;i<geneNumber;i++){
			double[] normalTemp = normalExpression[i];
			double[]cancerTemp = cancerExpression[i];
			double[]allTemp =  new double[normalTemp.length+cancerTemp.length];
			System.arraycopy(normalTemp, 0, allTemp, 0, normalTemp.length);
			System.arraycopy(cancerTemp, 0, allTemp, normalTemp.length, cancerTemp.length);
			allMedian[i]=getMedian(allTemp);
			q90[i] = getQuantile(cancerExpression[i], 0.90);
		}
		// The pooled row is rebuilt here because the first loop kept only its median.
		for(int i=0;i<geneNumber;i++){
			double[] normalTemp = normalExpression[i];
			double[]cancerTemp = cancerExpression[i];
			double[]allTemp =  new double[normalTemp.length+cancerTemp.length];
			System.arraycopy(normalTemp, 0, allTemp, 0, normalTemp.length);
			System.arraycopy(cancerTemp, 0, allTemp, normalTemp.length, cancerTemp.length);
			// Overwriting in place works because allTemp is a fresh copy and each element is read
			// before it is written.
			for(int j = 0; j < allTemp.length; j++){
				allTemp[j] = Math.abs(allTemp[j] - allMedian[i]);
			}
			stdMedian[i]=getMedian(allTemp)+0.01;
			statistics[i] = (q90[i] - allMedian[i]) / stdMedian[i];
		}
		return statistics;
	}
	/**
	 * Flags cancer values above the cutoff q75 + IQR of the normal values, written as 2 * q75 -
	 * q25, and sums how far the flagged values lie above the normal median. That sum is scaled by
	 * the pooled median of within-group absolute deviations plus 0.01. A gene with no flagged
	 * values scores 0.
	 */
	public double[] processByORT(double[][] normalExpression,
			double[][] cancerExpression) {
		int geneNumber=normalExpression.length;
		double[] threshold =new double[geneNumber];
		boolean [][] outlierFlag=new boolean[geneNumber][cancerExpression[0].length];
		
		double[] normalMedian=new double[geneNumber];
		double[] cancerMedian=new double[geneNumber];
		
		
		double [][]normalDiff=new double[geneNumber][normalExpression[0].length];
		double [][]cancerDiff=new double[geneNumber][cancerExpression[0].length];
		
		
		double[] stdMedian=new double[geneNumber];
		double[] statistics = new double[geneNumber];
		
		for(int i=0;i<geneNumber;i++){
			double[] normalTemp = normalExpression[i];
			double[]cancerTemp = cancerExpression[i];
			
			// Example: normal quartiles 1 and 3 give a cutoff of 2 * 3 - 1 = 5, so only cancer
			// values strictly above 5 are flagged.
			threshold[i] = 2 * getQuantile(normalTemp,0.75) - getQuantile(normalTemp,0.25);
			
			for(int j = 0; j < cancerExpression[i].length; j++){
				outlierFlag[i][j] = cancerExpression[i][j] > threshold[i];
			}
			normalMedian[i]=getMedian(normalTemp);
			cancerMedian[i]=getMedian(cancerTemp);
			
			for(int j=0;j<normalExpression[i].length;j++)
				normalDiff[i][j]=Math.abs(normalExpression[i][j]-normalMedian[i]);
			for(int j=0;j<cancerExpression[i].length;j++)
				cancerDiff[i][j]=Math.abs(cancerExpression[i][j]-cancerMedian[i]);
			double[]normalTempDiff=normalDiff[i];
			double[]cancerTempDiff=cancerDiff[i] ;
			double[]allTempDiff=new double[normalTempDiff.length+cancerTempDiff.length];
			System.arraycopy(normalTempDiff, 0, allTempDiff, 0, normalTempDiff.length);
			System.arraycopy(cancerTempDiff, 0, allTempDiff, normalTempDiff.length, cancerTempDiff.length);
			stdMedian[i]=getMedian(allTempDiff)+0.01;
		}
		for(int i = 0; i < geneNumber; i++){
			double firstPart = 0, secondPart = 0;
			
			for(int j = 0; j < cancerExpression[i].length; j++){
				firstPart += cancerExpression[i][j] * (outlierFlag[i][j] ? 1: 0);
				secondPart += (outlierFlag[i][j]? 1: 0);
			}
			// firstPart minus the flagged count times the median equals the sum of (value - normal
			// median) over the flagged samples.
			statistics[i] = (firstPart - secondPart * normalMedian[i]) / stdMedian[i];
		}
		return statistics;
	}
	/**
	 * Works like processByORT, except that the cutoff, the center and the scale all come from the
	 * pooled normal and cancer values, and every step for a gene runs in one pass.
	 */
	public double[] processByOS(double[][] normalExpression,
			double[][] cancerExpression) {
		int geneNumber=normalExpression.length;
		double[] threshold =new double[geneNumber];
		boolean[][] outlierFlag=new boolean[geneNumber][cancerExpression[0].length];
		
		double[][] allDiff=new double[geneNumber][normalExpression[0].length+cancerExpression[0].length];
		
		double[] normalMedian=new double[geneNumber];
		double[] cancerMedian=new double[geneNumber];
		
		double[] allMedian=new double[geneNumber];
		
		
		
		double[] stdMedian=new double[geneNumber];
		double[] statistics = new double[geneNumber];
		
		for(int i=0;i<geneNumber;i++){
			
			double[] allTemp =new double[normalExpression[i].length+cancerExpression[i].length];
			System.arraycopy(normalExpression[i], 0, allTemp, 0, normalExpression[i].length);
			System.arraycopy(cancerExpression[i], 0, allTemp, normalExpression[i].length, cancerExpression[i].length);
			
			
			// Because the quartiles come from the pooled values, extreme cancer values also raise
			// the cutoff they are tested against.
			threshold[i] = 2 * getQuantile(allTemp,0.75) - getQuantile(allTemp,0.25);
			
			for(int j = 0; j < cancerExpression[i].length; j++){
				outlierFlag[i][j] = cancerExpression[i][j] > threshold[i];
			}
			normalMedian[i]=getMedian(normalExpression[i]);
			cancerMedian[i]=getMedian(cancerExpression[i]);
			allMedian[i]=getMedian(allTemp);
			
			for(int j = 0; j <allTemp.length; j++){
				allDiff[i][j]=Math.abs(allTemp[j]-allMedian[i]);
			}
			
			
			
			stdMedian[i]=getMedian(allDiff[i])+0.01;
			double firstPart=0,secondPart=0;
			
			for( int j = 0; j < outlierFlag[i].length; j++){
				firstPart += cancerExpression[i][j] * (outlierFlag[i][j]? 1: 0);
				secondPart += (outlierFlag[i][j]? 1: 0);
			}
			
			statistics[i] = (firstPart - secondPart * allMedian[i]) / stdMedian[i];
		}
		return statistics;
	}
	/**
	 * The denominator is sqrt(SS_normal + SS_cancer) + 0.01, with no division by sample counts.
	 */
	public double[] processByT(double[][] normalExpression,
			double[][] cancerExpression) {
		int geneNumber = normalExpression.length;
		double[] statistics=new double[geneNumber];
		for(int i=0;i<geneNumber;i++)
		{
			double normalMean = getMean(normalExpression[i]);
			double normalVar = getSumOfSquares(normalExpression[i]);
			double cancerMean=getMean(cancerExpression[i]);
			double cancerVar=getSumOfSquares(cancerExpression[i]);
			// Adding the two sums of squares pools the spread of both groups. A gene that is
			// constant within each group has its mean difference divided by 0.01 alone.
			double allVar = normalVar+cancerVar;
			statistics[i] = (cancerMean-normalMean) / (Math.sqrt(allVar) + 0.01);
		}
		return statistics;
	}
	
	// Linear interpolation between order statistics of the sorted values
	public double getQuantile(double[] statistics, double p) {
		// Works on a sorted copy, leaving the caller's array unchanged.
		double[] tempA = new double[statistics.length];
		for (int i = 0; i < statistics.length; i++) {
			tempA[i] = statistics[i];
		}
		Arrays.sort(tempA);

		int j;
		double u;
		int n = tempA.length;
		// j is the 1-based lower order statistic at position n*p + 1 - p, and u is its fractional
		// part. Example: n = 10 and p = 0.9 give 9.1, so j = 9, u = 0.1 and the result is 0.9 *
		// tempA[8] + 0.1 * tempA[9].
		j = (int) (n * p + 1 - p);
		u = n * p + 1 - p - j;
		return (1 - u) * tempA[j - 1] + u * tempA[j];
	}
	
	// Simulates 1000 standard normal samples of size n to get the mean and
	// standard error of the cumulative sums of the top-k ordered values
	private double[][] generatePara(int n) {
		// Each column is one of 1000 replicates and each row a rank position, so every row can be
		// summarized across the replicates.
		double[][] sample=new double[n][1000];
		double[][] ordered=new double[n][1000];
		double[][] cumsumordered=new double[n][1000];
		double [][]ktestPara=new double[n][2];
		
		
        // Random is unseeded, so the parameters, and the MOST scores built on them, can differ
        // slightly between calls.
        Random rand=new Random();
        for (int i=0;i<1000;i++)
        {
        	for(int j=0;j<n;j++){
        		sample[j][i]=rand.nextGaussian();
        		ordered[j][i]=sample[j][i];
        	}
        }
        	
        // Exchange sort run down every column at once. It leaves each replicate's values in
        // descending order, so row 0 holds each replicate's maximum.
        for(int j=0; j<n-1; j++){
        	for(int k=j+1; k<n; k++){
        	
        		for(int i=0; i<1000; i++){
        			if(ordered[k][i]>ordered[j][i]){
        				double tempD=ordered[k][i];
        				ordered[k][i]=ordered[j][i];
        				ordered[j][i]=tempD;
        			}
        		}
        		
        	}
        }
        // cumsumordered[k][r] is the sum of the top k+1 values of replicate r, which matches ktest
        // = k+1 in processByMOST.
        for(int i=0;i<n;i++)
        {
        	for(int j=0;j<1000;j++)
        	{
        		if(i==0)
        		{
        			cumsumordered[i][j]=ordered[i][j];
        		}
        		else
        		{
        			cumsumordered[i][j]=cumsumordered[i-1][j]+ordered[i][j];
        		}
        	}
        }
        
        for(int i=0;i<n;i++)
        {
        	double[] tempArray=cumsumordered[i];
        	ktestPara[i][0]=getMean(tempArray);
        	// Dividing the sum of squares by the 1000 replicates gives their population variance,
        	// and this is the standard deviation across replicates.
        	ktestPara[i][1]=Math.sqrt(getSumOfSquares(tempArray)/tempArray.length);
        }
		return ktestPara;
	}
	
}
