/*
 * Holds the four cells of a two-by-two table plus a separate frequency, and scores them as
 * accuracy, precision, F1, chi-square, information gain, odds ratio, TF-IDF or a random value.
 * Hits act as true positives, noise as false positives, misses as false negatives and rejects as
 * true negatives. Callers set the cells first. Every score reads them afresh, so nothing is
 * cached.
 */
package cluster;

import java.io.Serializable;

public class ContingencyTable implements Serializable{
	private int hits = 0;
	private int noise = 0;
	private int misses = 0;
	private int rejects = 0;
	private double frequency = 0;
	
	public ContingencyTable(){		
	}
	
	public double getFrequency() {
		return frequency;
	}
	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}
	public int getHits() {
		return hits;
	}
	public void setHits(int hits) {
		this.hits = hits;
	}
	public int getMisses() {
		return misses;
	}
	public void setMisses(int misses) {
		this.misses = misses;
	}
	public int getNoise() {
		return noise;
	}
	public void setNoise(int noise) {
		this.noise = noise;
	}
	public int getRejects() {
		return rejects;
	}
	public void setRejects(int rejects) {
		this.rejects = rejects;
	}
	
	public Double Accuracy(){
		double tp = this.getHits();
		double fp = this.getNoise();
		double fn = this.getMisses();
		double tn = this.getRejects();
		double Acc = (tp + tn)/(tp + fp + fn + tn);
		return Acc;
	}
	
	public Double Precision(){
		double tp = this.getHits();
		double fp = this.getNoise();
		double precision = tp/(tp + fp); 
		return precision;
	}
	
	public Double F1(){
		double tp = this.getHits();
		double fp = this.getNoise();
		double fn = this.getMisses();
		double precision = tp/(tp + fp); 
		double recall = tp/(tp + fn);
		// A term with no hits has F1 0, not 0/0.
		if (tp == 0) {
			return 0.0;
		}
		double F1 = (2 * precision * recall) / (precision + recall);
		return F1;
	}
	/** Compute Chi Square value. */
	public Double ChiSquare(){
		double tp = this.getHits();
		double fp = this.getNoise();
		double fn = this.getMisses();
		double tn = this.getRejects();
		// Ppos is the share of positives overall, and each expected cell is its row total times
		// that share. With tp=10, fp=10, fn=0, tn=20, Ppos is 0.25 and expected tp is 5, giving
		// (10-5)^2/5 = 5; the four terms sum to about 13.33.
		double Ppos = (tp + fn)/(tp + fp + fn + tn);
		double tpTerm = t(tp, ((tp + fp) * Ppos));
		
		double fnTerm = t(fn, ((fn + tn) * Ppos));
		double Pneg = (fp + tn)/(tp + fp + fn + tn); 
		double fpTerm = t(fp, ((tp + fp) * Pneg));
		
		double tnTerm = t(tn, ((fn + tn) * Pneg));
		double Chi = tpTerm + fnTerm + fpTerm + tnTerm;		
		return Chi;
		
	}
	
	private Double t(double count, double expect){		
		return ((count - expect)*(count - expect))/expect;
	}
	
	/** Compute Info Gain value. */
	public Double InfoGain(){
		double tp = this.getHits();
		double fp = this.getNoise();
		double fn = this.getMisses();
		double tn = this.getRejects();
		double pos = (tp + fn);
		double neg = (fp + tn);
		double Pword = (tp + fp)/(tp + fp + fn + tn);
		double PNoWord = 1 - Pword;
		// Subtracts from the entropy of positives against negatives the entropies of the with-word
		// split (tp, fp) and the without-word split (fn, tn), each weighted by its share of all
		// counts.
		double IG = e(pos, neg) - (Pword * e(tp, fp) + PNoWord * e(fn, tn));
		return IG;		
		
	}
		
	private Double e(double x, double y){		
		Double Entropy = -(x/(x + y))*log2(x/(x + y)) - (y/(x + y))*log2(y/(x + y)); 
		// When x or y is 0, 0 times log2(0) yields NaN; returning -0.0 gives such a pure split an
		// entropy of zero.
		if (Entropy.isNaN()){
			return -0.0;
		}
		else{
			return Entropy;
		}
	}
	
	private double log2(double num){
		return (Math.log(num)/Math.log(2));
	}
	
	/** Compute Odds Ratio value. */	
	public Double OddsRatio(){
		double tp = this.getHits();
		double fp = this.getNoise();
		double fn = this.getMisses();
		double tn = this.getRejects();
		double numerator = tp * tn;
		double denominator = fp * fn;
		// A zero in the denominator is replaced by 1, so tp=4, tn=5, fp=0 gives 20 rather than
		// infinity.
		if (denominator == 0){
			denominator = 1;
		}		
		double Odds = numerator/denominator;
		return Odds;
	}
	
	public Double Random(){
		return Math.random();
	}
	
	public Double Frequency(){
		return this.getFrequency();
	}
	
	/** Compute TF-IDF value. */
	public Double TFIDF(){
		double Freq = this.getFrequency();
		double tp = this.getHits();
		double fp = this.getNoise();
		double fn = this.getMisses();
		double tn = this.getRejects();
		double N = tp + fp + fn + tn;
		// With N=8, tp+fp=2 and frequency 3, the result is 3 * log2(4) = 6.
		return Freq * log2(N/(tp + fp));
		
		
	}
	
	
}
