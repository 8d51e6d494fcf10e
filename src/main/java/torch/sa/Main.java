/*
 * Runs a pos/neg classification experiment on the data file named by the first argument, read
 * through Arff2HashMap. The documents are split 70/30 into training and test maps. A global CBC is
 * trained and its hit rate printed. The training set is then clustered into a tree, and a local
 * CBC is trained on each node and tested on the full test set. getStats gathers global and local
 * results per document, getTopline reports the share of documents that at least one classifier
 * labelled correctly, and printStats prints every row.
 */
package torch.sa;

import cluster.TreeNode;
import cluster.XSectingKmeans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.Arff2HashMap;

public class Main {

    public static void main(String[] args) throws Exception {
        
        Arff2HashMap arff2hashmap = new Arff2HashMap(args[0]);

        HashMap E = arff2hashmap.getE();
        
        // v[0] is the training map and v[1] the test map.
        Object[] v = sampling(E, 0.70);

        HashMap E_train = (HashMap) v[0];
        HashMap E_test = (HashMap) v[1];
        
        System.out.println("E: " + E.keySet().size());
        System.out.println("E_train: " + E_train.keySet().size());
        System.out.println("E_test: " + E_test.keySet().size());
        
        // global clustering...
        CBC cbc = new CBC();
        cbc.train(E_train);
        
        // This fills cbc's classifierResults, which clustering, verify and getStats read later, so
        // it must run before them.
        double t = cbc.test(E_test);
        
        System.out.println("E_test = " + E_test.keySet());
        
        System.out.println("Taxa de Acerto: " + t);
        System.out.println("Empates: " + cbc.getTie());
        
        DefaultMutableTreeNode root = clustering(E_train, E_test, cbc);
        
        HashMap stats = getStats(cbc.getClassifierResults(), root);
        
        getTopline(stats);
        printStats(stats);
        
    }
        
    /**
     * Prints one line per CR, grouped by document in HashMap iteration order, which is
     * unspecified.
     */
    public static void printStats(HashMap stats) {
            
        Set s = stats.keySet();
        Iterator i = s.iterator();
        
        while(i.hasNext()) {
            String docKey = i.next().toString();
           
            ArrayList L = (ArrayList) stats.get(docKey);

            for(int k=0; k < L.size(); k++) {
                CR cr = (CR) L.get(k);
                System.out.println(cr);
            }
        }
    }
    
    /**
     * Walks the cluster tree in preorder through getNextNode, skipping the root. For each node it
     * copies that node's training documents into a sub-map and trains a local CBC on it. When both
     * local centroids hold more than one document, it tests the local CBC on the whole test set,
     * stores it on the node under "cbcLocal" for getStats, and calls verify. Returns the same tree
     * it walked.
     */
    public static DefaultMutableTreeNode clustering(HashMap E_train, HashMap E_test, CBC cbcGlobal) {
        
        // Clusterizando a Base de Treinamento...
        XSectingKmeans XSKM = new XSectingKmeans(2, 30, 1, -1);
        XSKM.cluster(E_train);
        
        DefaultMutableTreeNode tree = XSKM.getTree();
        
        for(DefaultMutableTreeNode temp = tree; temp != null; temp = temp.getNextNode()) {

               if(! temp.isRoot()) {

                   TreeNode TN = (TreeNode) temp.getUserObject();
                   
                   HashMap E_sub_train = new HashMap();
                   
                   // Adiciona Objetos...
                   for(int i = 0; i < TN.getDocuments().size(); i++) {
                       E_sub_train.put(TN.getDocuments().get(i), E_train.get(TN.getDocuments().get(i)));
                   }

                   // database training...
                   CBC cbcLocal = new CBC();
                   cbcLocal.train(E_sub_train);
                   
                   // Somente se houver exemplos positivos E negativos!
                   if(cbcLocal.getPosCentroid().getNumObjs() > 1 && cbcLocal.getNegCentroid().getNumObjs() > 1) {
                    
                       // XXX: Esperando resultado do cluster local
                       cbcLocal.test(E_test);
                       
                       // Adicionando cbcLocal ao TreeNode
                       TN.setUserObject("cbcLocal", cbcLocal);
                       
                       // XXX: Verificando se houve acerto por Hierarquia
                       verify(cbcGlobal.getClassifierResults(), cbcLocal.getClassifierResults(), temp);
                       
                   }
                   
               }
        }
        
        return XSKM.getTree();
        
    }
    /**
     * Prints each document that the global classifier labelled wrongly but this node's classifier
     * labels correctly, along with the node's level and depth. A label counts as correct when the
     * document key contains it, so a key "doc_pos_7" labelled "pos" is a hit. Cosine entries are
     * skipped, and documents tied locally have no local label, so the containsKey check passes
     * over them.
     */
    public static void verify(HashMap classifierResultsGlobal, HashMap classifierResultsLocal, DefaultMutableTreeNode node) {

        Set s = classifierResultsGlobal.keySet();
        Iterator i = s.iterator();

        while(i.hasNext()) {
            String docKey = i.next().toString();
            
            // Desconsidera valores dos cosenos
            if(docKey.contains("_cos_neg") || docKey.contains("_cos_pos")) {
                continue;
            }
            
            String resultGlobal = classifierResultsGlobal.get(docKey).toString();

            // Verifica se docKey esta nos resultados locais
            if(classifierResultsLocal.containsKey(docKey)) {
                // Verifica se o cbc Global acertou
                if(docKey.contains(resultGlobal)) {
                    // Ok... nada a fazer...
                    continue;
                }else {
                    String resultLocal = classifierResultsLocal.get(docKey).toString();
                    if(docKey.contains(resultLocal)) {
                        System.out.println("Documento " + docKey + " foi corrigido!");
                        System.out.println("CBC level: " + node.getLevel());
                        System.out.println("CBC depth: " + node.getDepth());
                                
                    }
                }
            }
        }
    }        
    
    /**
     * Counts a document once if any of its rows, global or from any cluster node, is a hit, then
     * divides by the number of documents in stats. With 4 documents, 3 of which have at least one
     * hit, it prints 0.75. The break stops after the first hit so no document is counted twice.
     */
    public static void getTopline(HashMap stats) {
        
        Set s = stats.keySet();
        Iterator i = s.iterator();
        
        int totalHits = 0;
        
        while(i.hasNext()) {
            String docKey = i.next().toString();
           
            ArrayList L = (ArrayList) stats.get(docKey);

            for(int k=0; k < L.size(); k++) {
                CR cr = (CR) L.get(k);
                
                if(cr.isHit() == true) {
                    totalHits ++;
                    break;
                }
            }
        }
        
        double t = (double) totalHits / stats.keySet().size();
        System.out.println("Topline: " + t);
    }
    
    /**
     * Builds a map from document key to a list of CR rows. Each document's global row comes first
     * and has a null node. The tree is then walked in preorder, and each node carrying a
     * "cbcLocal" classifier adds one row per document it labelled. Every local classifier was
     * tested on the whole test set, so a document gets one row per such node. Tied documents have
     * no label entry and get no row from that classifier.
     */
    public static HashMap getStats(HashMap classifierResultsGlobal, DefaultMutableTreeNode root) {
        
        HashMap stats = new HashMap();
        
        Set s = classifierResultsGlobal.keySet();
        Iterator i = s.iterator();
        
        while(i.hasNext()) {
            String docKey = i.next().toString();
            
            if(docKey.contains("_cos_neg") || docKey.contains("_cos_pos")) {
                continue;
            }else {
            
                String resultGlobal = (String) classifierResultsGlobal.get(docKey);

                CR cr = new CR();
                cr.setDocKey(docKey);
                cr.setNode(null);
                cr.setResult(resultGlobal);
                // CBC.test writes both cosine keys for every document it labels, so these lookups
                // find values for any key that reaches here.
                cr.setCos_neg((Double) classifierResultsGlobal.get(docKey + "_cos_neg"));
                cr.setCos_pos((Double) classifierResultsGlobal.get(docKey + "_cos_pos"));

                if(docKey.contains(resultGlobal)) {
                    cr.setHit(true);
                }else {
                    cr.setHit(false);
                }

                if(!stats.containsKey(docKey)) {
                    stats.put(docKey, new ArrayList());
                }

                ArrayList L = (ArrayList) stats.get(docKey);

                L.add(cr);
                stats.put(docKey, L);
            }
        }

        for(DefaultMutableTreeNode temp = root; temp != null; temp = temp.getNextNode()) {

            if(! temp.isRoot()) {

                TreeNode TN = (TreeNode) temp.getUserObject();
                CBC cbcLocal = (CBC) TN.getUserObject("cbcLocal");

                if(cbcLocal != null) {

                    HashMap classifierResultsLocal = cbcLocal.getClassifierResults();

                    Set sLocal = classifierResultsLocal.keySet();
                    Iterator iLocal = sLocal.iterator();

                    while(iLocal.hasNext()) {
                        String docKey = iLocal.next().toString();
            
                        // Desconsidera valores dos cosenos
                        if(docKey.contains("_cos_neg") || docKey.contains("_cos_pos")) {
                            continue;
                        }
                        
                            String resultLocal = (String) classifierResultsLocal.get(docKey);

                            CR cr = new CR();
                            cr.setDocKey(docKey);
                            cr.setNode(temp);
                            cr.setResult(resultLocal);
                            cr.setCos_neg((Double) classifierResultsLocal.get(docKey + "_cos_neg"));
                            cr.setCos_pos((Double) classifierResultsLocal.get(docKey + "_cos_pos"));

                            if(docKey.contains(resultLocal)) {
                                cr.setHit(true);
                            }else {
                                cr.setHit(false);
                            }

                            if(!stats.containsKey(docKey)) {
                                stats.put(docKey, new ArrayList());
                            }

                            ArrayList L = (ArrayList) stats.get(docKey);

                            L.add(cr);
                            stats.put(docKey, L);
              
                    }

                 
                
                }
                
            } // if
            
        } // for
        
        return stats;
    }
       

    /**
     * Shuffles the keys with a time-seeded Random, puts the first pctTrain share in the training
     * map and the rest in the test map, so every key lands in exactly one. The training count
     * truncates: 7 documents at 0.70 give 4.9, so 4 go to training and 3 to test.
     */
    public static Object[] sampling(HashMap E, double pctTrain) {
        // Training Set
        int numExamplesTrain = (int) (pctTrain * E.keySet().size());
        
        ArrayList keyList = new ArrayList();
        keyList.addAll(E.keySet());
        
        Collections.shuffle(keyList, new Random(System.currentTimeMillis()));
        
        HashMap E_train = new HashMap();
        
        for(int i = 0; i < numExamplesTrain; i++) {
            E_train.put(keyList.get(i).toString(), E.get(keyList.get(i).toString()));
        }
        
        // Test Set
        HashMap E_test = new HashMap();
        
        for(int i = numExamplesTrain; i < keyList.size(); i++) {
            E_test.put(keyList.get(i).toString(), E.get(keyList.get(i).toString()));
        }
     
        Object[] v = new Object[2];
        v[0] = E_train;
        v[1] = E_test;

        return v;
    }
    
}
