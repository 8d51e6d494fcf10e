/*
 * Reads semicolon-separated records of base, feature count, factor and F-score from the file named
 * in args[0]. For each base and feature count, it compares the F-scores of factor "0" against
 * those of every other factor with a rank-sum test. Each combination whose p-value is below 0.01
 * is printed as one '#'-prefixed line.
 */
package torch.tests;

import java.util.ArrayList;

import javastat.inference.nonparametric.RankSumTest;

import pretext.FileIO;

public class TesteWilcoxon {

	public static void main(String[] args) throws Exception {
						
		FileIO fio = new FileIO();
		String[] data = fio.Read(args[0]).trim().split("\n");
		
		String[] bases = new String[data.length];
		String[] features = new String[data.length];
		String[] factors = new String[data.length];
		Double[] fscore = new Double[data.length];
		
		for(int i=0;i<data.length ;i++){
			// Each line needs at least four fields, and the fourth must parse as a Double, or the
			// run stops with an exception.
			String[] linha = data[i].trim().split(";");

			bases[i] = linha[0];
			features[i] = linha[1];
			factors[i] = linha[2];
			fscore[i] = Double.valueOf(linha[3]);
		}
		
		ArrayList ds = new ArrayList();
		ds.add("ACM1");
		ds.add("ACM3");
		ds.add("ACM4");
		ds.add("ACM5");
		ds.add("ACM7");
		ds.add("ACM8");
		
		ArrayList ft = new ArrayList();		
		ft.add("5");
		ft.add("10");
		ft.add("25");
		ft.add("50");
		ft.add("75");
		ft.add("100");
		ft.add("150");
		ft.add("200");
		
		ArrayList fc = new ArrayList();
		fc.add("0");
		fc.add("0.1");
		fc.add("0.2");
		fc.add("0.3");
		fc.add("0.4");
		fc.add("0.5");
		fc.add("0.6");
		fc.add("0.7");
		fc.add("0.8");
		fc.add("0.9");
		fc.add("1");
		
		//comparacao entre diferentes fatores de composicao
		for(int i=0;i<fc.size();i++){
			for(int j=i+1;j<fc.size();j++){
				
				if(i<j){
					
					// factor1 equals "0" only when i is 0, so the tests run are the 10 pairs of
					// factor "0" against each other factor, times 8 feature counts times 6 bases,
					// which makes 480 tests.
					String factor1 = fc.get(i).toString();
					String factor2 = fc.get(j).toString();
								
					for(int k=0;k<ft.size();k++){							
						
						String feature = ft.get(k).toString();
						
						//comparacao nas diferentes bases
						for(int l=0;l<ds.size();l++){
						
							String base = ds.get(l).toString();
						
							//sempre deve ser em relacao ao factor Zero
							if(factor1.equals("0")){

								// Fields are matched as exact strings, so a factor written as
								// "0.10" in the file would not match "0.1".
								double[] data1 = getData(base, feature, factor1, bases, features, factors, fscore);
								double[] data2 = getData(base, feature, factor2, bases, features, factors, fscore);
																				
								if(wilcoxon(data1, data2)){									
									System.out.println("#;"+ base +";"+ feature +";"+ factor1 + 
											";"+ factor2 + ";");								
								}
							}							
						}
					}
				}
			}		
		}		
	}
	
	public static double[] getData(String base, String feature, String factor, String[] bases, String[] features, 
			String[] factors, Double[] fscore){		
		
		ArrayList sel = new ArrayList();
		for(int i=0;i<bases.length ;i++){
			// A linear scan over all records; when no record matches, it returns an empty array.
			if(bases[i].equals(base) && features[i].equals(feature) && factors[i].equals(factor)){
				sel.add(fscore[i]);							
			}
		}		
		
		System.out.println("> "+sel);	
		
		double[] data = new double[sel.size()];
		for(int i=0;i<sel.size();i++)
			data[i] = (Double)sel.get(i);
		
		return data;
	}
	
	static public boolean wilcoxon(double[] testdata1, double[] testdata2) {
				
		RankSumTest testclass1 = new RankSumTest(0.01,"equal",testdata1,testdata2);		
		double wAlpha = testclass1.wAlpha;
		double testStatistic = testclass1.testStatistic;
		double pValue = testclass1.pValue;			
		
		// The pair counts as significantly different only when the p-value is below the same 0.01
		// level passed to the test.
		if(testclass1.pValue < 0.01)
			return true;

		return false;
	}
}
