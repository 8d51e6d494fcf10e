/*
 * Searches, by genetic algorithm, for weights on technical features so that cosine distances
 * between documents in the weighted technical space rank like distances in a privileged space. The
 * constructor fixes the document order from E_priv, gives each technical feature those documents
 * use a chromosome position, and computes the privileged distance vector once. buscarSolucao then
 * runs generations of roulette selection, single-point crossover and mutation. Fitness is the
 * Spearman correlation between the two flattened upper-triangle distance vectors, cached under the
 * chromosome's string form.
 */
package torch.gaml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import torch.util.CSV2HashMap;
import torch.util.TorchLogger;

public class GAML {
    
    /**
     * Number of genes, one per technical feature; the constructor replaces the default of 20 with
     * the feature count.
     */
    private int tamanhoCromossomo = 20;
    private int tamanhoPopulacao = 100;
    private int numGeracao = 1000;
    /**
     * Scales fitness into roulette tickets in selecao.
     */
    private int precisao = 1000;
    
    private HashMap E_tech = null;
    private HashMap E_priv = null;
    /**
     * Maps each technical feature name to its gene index in a chromosome.
     */
    private HashMap techFeatures = new HashMap();
    
    /**
     * Fixed document order; both distance vectors depend on it so that entry k refers to the same
     * document pair in each.
     */
    private Object[] docList = null;
    
    /**
     * Privileged pairwise distances, unweighted and computed once since they never change.
     */
    private ArrayList distMatrixPriv = new ArrayList();
    
    private double taxaMutacao = 0.005;
    /**
     * Fitness keyed by chromosome string; it grows until limpaCacheAptidaoIndividuos clears it
     * between generations.
     */
    private HashMap cacheAptidaoIndividuos = new HashMap();
    private int maxCacheSize =  1000000;
    
    
    public GAML(int tamanhoPopulacao,
                int numGeracao,
                double taxaMutacao,
                int maxCacheSize,
                int precisao,
                HashMap E_tech,
                HashMap E_priv){
        
        this.tamanhoPopulacao = tamanhoPopulacao;
        this.numGeracao = numGeracao;
        this.E_priv = E_priv;
        this.E_tech = E_tech;
        this.taxaMutacao = taxaMutacao;
        this.maxCacheSize = maxCacheSize;
        this.precisao = precisao;
        
        HashSet features = new HashSet();
        
        // Only documents with a privileged vector are used. One with no entry in E_tech gets an
        // empty technical vector.
        docList = E_priv.keySet().toArray();
        for(int i = 0 ; i < docList.length ; i++){
            
            String docKey = docList[i].toString();
            HashMap obj = (HashMap) E_tech.get(docKey);
            if(obj == null){
                obj = new HashMap();
                // This empty entry is inserted into the E_tech map the caller passed in.
                E_tech.put(docKey, obj);
            }
            features.addAll(obj.keySet());
        }
        
        // Features used only by documents absent from E_priv get no gene.
        tamanhoCromossomo = features.size();
        
        Object[] featuresVet = features.toArray();
        for(int i = 0 ; i < featuresVet.length ; i++){
            String feature = (String) featuresVet[i];
            techFeatures.put(feature, i);
        }
        
        distMatrixPriv = computeDistMatrix(this.E_priv,null);
        
    }
    
    /**
     * Each generation builds exactly tamanhoPopulacao children that replace the old population
     * outright; no parent is carried over unchanged.
     */
    public void buscarSolucao(){
                
        ArrayList populacao = gerarPopulacao();
        System.out.println("Solucao Inicial Aleatoria");
        imprimirPopulacao(populacao);

        for(int j = 0 ; j < numGeracao ; j++){

            ArrayList novaPopulacao = new ArrayList();
            System.out.println("Geração: "+j);
            for(int i = 0 ; i < tamanhoPopulacao; i++){

                System.out.println("Selecao do Filho 1");
                double[] individuo1 = selecao(populacao);
                System.out.println("Selecao do Filho 2");
                double[] individuo2 = selecao(populacao);
                System.out.println("Reproducao");
                double[] filho = reproducao(individuo1,individuo2);
                System.out.println("Mutacao");
                filho = mutacao(filho);   
                System.out.println("Adicionando na nova populacao");
                novaPopulacao.add(filho);
            }

            populacao = novaPopulacao;
            imprimirPopulacao(populacao);
            // The size limit is checked once per generation, so the cache may exceed maxCacheSize
            // within a generation.
            limpaCacheAptidaoIndividuos();

        }
        
    }
    
    private void limpaCacheAptidaoIndividuos(){
        if(cacheAptidaoIndividuos.size() > maxCacheSize){
            System.out.println("Limpando cache...");
            cacheAptidaoIndividuos.clear();
        }
    }
    
    /**
     * Uses a strict comparison, so among equal fitnesses the first individual in the list is
     * reported.
     */
    public void imprimirMelhorIndividuo(ArrayList populacao){
        
        double[] melhorIndividuo = null;
        double maxAptidao = Double.NEGATIVE_INFINITY;
        for(int i = 0 ; i < populacao.size() ; i++){
            double[] individuo = (double[]) populacao.get(i);
            double aptidao = aptidao(individuo);
            if(aptidao>maxAptidao){
                maxAptidao=aptidao;
                melhorIndividuo = individuo;
            }
        }
        
        System.out.print("Melhor solucao: ");
        for(int i = 0 ; i < melhorIndividuo.length ; i++){
            System.out.print(melhorIndividuo[i] + ";");
        }
        System.out.print(";Aptidao = "+maxAptidao+"\n");
        
    }
    
    /**
     * Roulette selection: individual i gets (int)(fitness*precisao)+1 tickets, e.g. fitness 0.25
     * with precisao 1000 gives 251 and fitness 0 gives 1. Only the first tamanhoPopulacao entries
     * are read.
     */
    public double[] selecao(ArrayList populacao){
        
        ArrayList roleta = new ArrayList();
        
        for(int i = 0 ; i < tamanhoPopulacao ; i++){
        
            double[] individuo = (double[]) populacao.get(i);

            // A negative correlation below -1/precisao gives a ticket count of zero or less, so
            // that individual is never chosen while another one has a ticket.
            int numFichas = (int)(aptidao(individuo) * precisao) +1;
            for(int j = 0 ; j < numFichas; j ++){
                roleta.add(i);
            }
        }
        
        // When no individual has a ticket, every one of them gets one.
        if(roleta.isEmpty()){
            for(int i = 0 ; i < tamanhoPopulacao ; i++){
                roleta.add(i);
            }
        }

        // Taking the first ticket after a shuffle is a uniform draw over tickets, so each
        // individual's chance is proportional to its ticket count.
        Collections.shuffle(roleta);

        int fichaEscolhida = (Integer) roleta.get(0);
        return (double[]) populacao.get(fichaEscolhida);
        
    }
    
    /**
     * Builds the cache key, e.g. genes {0.5, 1.0} give "0.5;1.0;".
     */
    private String getStringIndividuo(double[] individuo){
        
        String s = "";
        for(int i = 0 ; i < individuo.length ; i++){
            s+=individuo[i]+";";
        }
        
        
        return s;
        
    }
    
    public double aptidao(double[] individuo){
                       
        
        String str = getStringIndividuo(individuo);
        if(cacheAptidaoIndividuos.containsKey(str)){
            
            
            Double aptidao = (Double) cacheAptidaoIndividuos.get(str);
            
            System.out.println("cache hit");
            return aptidao;
            
        }else{
            
            // Weights apply only to the technical space; the privileged vector is fixed.
            ArrayList distMatrixTech = computeDistMatrix(E_tech,individuo);

            SpearmansCorrelation spearmans = new SpearmansCorrelation();

            double[] v1 = new double[distMatrixTech.size()];
            double[] v2 = new double[distMatrixPriv.size()];

            for(int i = 0 ; i < distMatrixTech.size() ; i++ ){
                v1[i] =  (Double) distMatrixTech.get(i);
                v2[i] =  (Double) distMatrixPriv.get(i);
            }

            // Spearman correlation is NaN when a vector is constant, e.g. every distance 1.0; such
            // results give 0 and are not cached, so they are recomputed each time.
            Double s = spearmans.correlation(v1, v2);
            if(s.isInfinite())
                return 0;
            if(s.isNaN())
                return 0;
            

            System.out.println("cache miss");
            cacheAptidaoIndividuos.put(str, s);        
            return s;
        }
    }
    
    /**
     * Mutates in place; each gene is replaced with probability taxaMutacao by a uniform value in
     * [0,1), not by one of the four values geradorGene draws from.
     */
    public double[] mutacao(double[] individuo){
        
        for(int i = 0 ; i < tamanhoCromossomo ; i++){
            double moeda = Math.random();
            if(moeda<taxaMutacao){
                individuo[i] = Math.random();
            }
        }
        
        return individuo;
    }
    
    /**
     * Single-point crossover: the cut lies in [0, n-1], so the last gene always comes from parent
     * 2 and a cut of 0 copies parent 2. E.g. n=5 and cut 2 give p1[0], p1[1], p2[2], p2[3], p2[4].
     */
    public double[] reproducao(double[] individuo1, double[] individuo2){
        
        double[] filho = new double[tamanhoCromossomo];
        
        int pontoCorte = (int)(Math.random() * tamanhoCromossomo);
        for(int i = 0 ;i < tamanhoCromossomo ; i++){
            if(i<pontoCorte)
                filho[i] = individuo1[i];
            else
                filho[i] = individuo2[i];
        }
        
        
        return filho;
    }
    
    public void imprimirPopulacao(ArrayList populacao){
        for(int i = 0 ; i < populacao.size() ; i++){
            double[] individuo = (double[]) populacao.get(i);
            System.out.print("Individuo "+i+" : ");
            for(int j = 0 ; j < tamanhoCromossomo; j++){
                System.out.print(individuo[j]+";");
            }
            // Printing computes every individual's fitness, which fills the cache before the next
            // selection.
            System.out.print("Aptidao = "+aptidao(individuo));
            System.out.print("\n");
        }
    }
    
    public ArrayList gerarPopulacao(){
        
        ArrayList populacao = new ArrayList();
        
        for(int i = 0 ; i< tamanhoPopulacao ; i ++){
            double[] individuo = gerarIndividuoAleatorio();
            populacao.add(individuo);
        }
        
        return populacao;
    }
    
    public double[] gerarIndividuoAleatorio(){
        
        double[] individuo = new double[tamanhoCromossomo];
        
        for (int i = 0 ; i < individuo.length ; i++){
            individuo[i] = geradorGene();
        }
        
        
        
        return individuo;
    }
    
    
    
    
    /**
     * Returns 0, 0.5 or 1 with probability 0.2 each and 1.5 with 0.4, e.g. r=0.45 gives 1; a
     * weight of 0 removes a feature from the distance.
     */
    public double geradorGene(){
        
        double r = Math.random();

        if(r<0.2)
            return 0;
        else if(r>=0.2 && r<0.4)
            return 0.5;
        else if(r>=0.4 && r<0.6)
            return 1;
        else 
            return 1.5;
        
    }
    
    
    /**
     * Returns cosine distances for pairs i<j, flattened row by row, n(n-1)/2 entries; for 4
     * documents the order is (0,1),(0,2),(0,3),(1,2),(1,3),(2,3). Null weights give plain cosine;
     * otherwise each feature value is multiplied by its gene.
     */
    private ArrayList computeDistMatrix(HashMap E, double[] featuresWeight){
            
        ArrayList distMatrix = new ArrayList();
            
        for(int i = 0 ; i < docList.length ;i++){
            String doc1 = docList[i].toString();
            
            for(int j = 0 ; j < docList.length; j++){

                if(i>=j)
                    continue;

                String doc2 = docList[j].toString();

                HashMap V1 = (HashMap) E.get(doc1);
                HashMap V2 = (HashMap) E.get(doc2);

                if(V1.isEmpty() || V2.isEmpty()){
                    distMatrix.add(1.0);
                    continue;
                }
                
                HashMap obj1;
                HashMap obj2;
                
                // The dot product iterates the smaller map; either order gives the same sum.
                if(V1.size()<V2.size()){
                    obj1 = V1;
                    obj2 = V2;
                }else{
                    obj1 = V2;
                    obj2 = V1;
                }

                //Calcula Produto Interno            

                Double prod = 0.0;            
                Set<String> atributes = obj1.keySet();               

                for(String atr : atributes){
                    if(atr!=null)
                        if(obj2.containsKey(atr)){
                            Double f1 = (Double) obj1.get(atr);
                            Double f2 = (Double) obj2.get(atr);
                            
                            if(featuresWeight==null)
                                prod = prod + (f1*f2);
                            else{
                                
                                int featIndex = (Integer) this.techFeatures.get(atr);
                                double w = featuresWeight[featIndex];
                                
                                // The weight multiplies both factors, so a shared feature
                                // contributes w² times its plain product, e.g. w=0.5 quarters it.
                                prod = prod + ((w*f1)*(w*f2)); 
                                
                                
                            }
                        }
                }//Produto interno 

                // A zero dot product gives distance 1.0 without computing the norms.
                if(prod==0)
                    distMatrix.add(1.0);
                else{
                    //Calcula norma doc1
                    Double norm1 = 0.0;
                    // Norms use the same weights, so the result is the cosine of the weighted
                    // vectors.
                    atributes = obj1.keySet();

                    for(String atr : atributes){
                        if(atr!=null){
                            
                            double w = 1;
                            
                            if(featuresWeight!=null){
                                int featIndex = (Integer) techFeatures.get(atr);
                                w = featuresWeight[featIndex];
                            }
                        
                            Double f = (Double) obj1.get(atr);
                            norm1 = norm1 + ((w*f)*(w*f));
                        }
                    }
                    norm1 = Math.sqrt(norm1);

                    Double norm2 = 0.0;
                    atributes = obj2.keySet();

                    for(String atr : atributes){
                        if(atr!=null){
                            
                            double w = 1;
                            
                            if(featuresWeight!=null){
                                int featIndex = (Integer) techFeatures.get(atr);
                                w = featuresWeight[featIndex];
                            }
                            
                            Double f = (Double) obj2.get(atr);
                            norm2 = norm2 + ((w*f)*(w*f));
                        }
                    }
                    norm2 = Math.sqrt(norm2);


                    Double cos = prod / (norm1 * norm2);
                    // Results out of range are clamped: NaN or negative cosine gives 1.0, above 1
                    // gives 0.0, otherwise 1-cos, e.g. 0.8 gives 0.2.
                    if(cos.isNaN()){
                        distMatrix.add(1.0);
                    }
                    else if(cos<0){
                        distMatrix.add(1.0);
                    }
                    else if(cos>1){
                        distMatrix.add(0.0);
                    }                    
                    else{
                        
                        distMatrix.add(1 - cos);
                        
                        
                    }


                }
            }
        }
        
        return distMatrix;
    }
    
    
    
    /**
     * Arguments are population size, generations, mutation rate, cache limit, precision, then the
     * technical and privileged CSV paths.
     */
    public static void main(String[] args) throws Exception{
        
        int tamanhoPopulacao = Integer.valueOf(args[0]);
        int numGeracao = Integer.valueOf(args[1]);
        double taxaMutacao = Double.valueOf(args[2]);
        int maxCacheSize = Integer.valueOf(args[3]);
        int precisao = Integer.valueOf(args[4]);
        
        TorchLogger.out("Reading Technical Information");
        CSV2HashMap csv2HM1 = new CSV2HashMap(args[5]);
        HashMap E_tech = csv2HM1.getE();   
        
        TorchLogger.out("Reading Privileged Information");
        CSV2HashMap csv2HM2 = new CSV2HashMap(args[6]);
        HashMap E_priv = csv2HM2.getE();
        
        
        GAML GA = new GAML(tamanhoPopulacao,numGeracao,taxaMutacao,maxCacheSize,precisao,E_tech,E_priv);
        GA.buscarSolucao();
        
        
    }
    
}
