/*
 * Builds a term-weight map per document, either from a text source or from a CSV file, and groups
 * the documents with Weka's constrained MPCKMeans. The optional TFIDF and normalization steps
 * apply only to the text source, and the must-link and cannot-link pairs come from a constraints
 * file. The full constructor runs `cluster` several times on fresh single-run instances and keeps
 * the run with the lowest objective. `cluster` writes the map to an ARFF file and the pairs to a
 * Weka constraints file, both named from the map's hash code. It then fills `labels`, `centers`,
 * the learned term weights, the violated-pair lists and the objective, so the getters only have
 * meaningful values after a run. `main` turns the chosen result into a tree, scores it with
 * FScore, labels it when text was used, and hands it to Tree2XML.
 */
package cluster;

import cluster.evaluation.FScore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.FileIO;
import pretext.Monitor;
import pretext.TermNormalize;
import pretext.TermTFIDF;

import torch.util.CSV2HashMap;
import torch.util.Initialization;
import torch.util.TorchLogger;
import torch.util.Tree2XML;

import weka.clusterers.metriclearners.WEuclideanLearner;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;
import weka.core.converters.ArffLoader;
import weka.core.metrics.WeightedEuclidean;

/**
 * Clustering through MPCKMeans technique
 */
public class MPCKMeans extends Cluster 
{

    /**
     * Each entry is a string "key1;key2" naming two object keys of the input map, in the form
     * `main` builds them.
     */
    private ArrayList ML; //array de pares Must-Link por usuario
    private ArrayList CL; //array de pares Cannot-Link por usuario
    /**
     * Filled by `cluster`, so it stays null until a run has completed.
     */
    private ArrayList VML; //array de pares MUST-LINK violados por usuario
    private ArrayList VCL; //array de pares CANNOT-LINK violados por usuario
    
    /**
     * Object key mapped to its Integer cluster index, from 0 to numClusters-1.
     */
    private HashMap labels = new HashMap(); //map de clusters
    private ArrayList centers = new ArrayList(); //arrays de centroides
    private int maxIters; //máximo de iteraciones
    private int numClusters; //número de clusters
    /**
     * Holds the value of Weka's `objectiveFunction()` and is what `getSSE` returns.
     */
    private Double JMPCKM = 0.0; //valor da função objetiva para MPCKMeans
    private boolean verbose = false;
    private weka.clusterers.MPCKMeans mpckmeans;
    
    private HashMap attrWeights;

    /**
     * Values for the training tags below; `cluster` selects TRAINING_INTERNAL.
     */
    public static final int TRAINING_NONE = 1;
    public static final int TRAINING_EXTERNAL = 2;
    public static final int TRAINING_INTERNAL = 4;

/**
 * Run MPCKMeans tests
 * 
 * @param String[] args
*/
public static void main( String[] args ) 
{
    try
    {
        // args[0] is the configuration path; if it is missing, the exception falls into the catch
        // below.
        Initialization ini = new Initialization( args[0] );

        HashMap config = ini.getConfig();
        String textSource = null;
        String stemLanguage = null;
        Integer maxKeywords = null;
        String stopWordsFile = null;

        String termWeighting = null;
        String normalization = null;                
        
        // When a CSV file is configured, the text-source, weighting and normalization keys are
        // never read.
        String csvFile = (String)config.get( "CSV Data File" );
        
        if( csvFile == null ){
            textSource = (String)config.get( "Text Source" );
            stemLanguage = (String)config.get( "Stem Language" );
            // A missing numeric key makes `toString()` throw, which ends the run in the catch
            // block.
            maxKeywords = Integer.valueOf( config.get( "Max. Keywords").toString() );
            stopWordsFile = (String)config.get( "Stopwords File" );

            termWeighting = (String)config.get( "Term Weighting" );
            normalization = (String)config.get( "Normalization" );        // "Yes"/"No"
        }
        
        Integer numClusters = Integer.valueOf( config.get( "Number of Clusters" ).toString() );
        Integer maxIters = Integer.valueOf( config.get( "Max. Iterations" ).toString() );
        Integer maxIni = Integer.valueOf( config.get( "Max. Initializations" ).toString() );

        String proximityMeasure = (String)config.get( "Proximity Measure" );
        String constraintsFile = (String)config.get( "Constraints File" );
        String clusterLabelingMeasure = (String)config.get( "Cluster Labeling Measure" );
        Integer numberDescriptors = Integer.valueOf( config.get( "Number of Descriptors" ).toString() );
        String outputFile = (String)config.get( "Output File" );
                
        Monitor m = null; 
        
        HashMap E;
        if( csvFile == null ){
            m = new Monitor( textSource, stemLanguage, maxKeywords, stopWordsFile );
            E = m.listen();
        
            if( termWeighting.equals("TFIDF") )
            {
                //Perform term-weighting TFIDF
                TermTFIDF tfidf = new TermTFIDF( E );
                E = tfidf.getE();
            }

            // Only the three spellings tested here enable normalization; any other value skips it.
            if( normalization.equals("Yes") || normalization.equals("yes") || normalization.equals("YES") )
            {
                //Perform document normalization
                TermNormalize norm = new TermNormalize( E );
                E = norm.getNormalizedE();
            }
            
        } else {
            CSV2HashMap csv = new CSV2HashMap( csvFile );
            E = csv.getE();
        }

        FileIO fio = new FileIO();
	// Each line should be "key1;key2;ML" or "key1;key2;CL". For example, "a.1;b.2;ML" adds
	// "a.1;b.2" to userML, and lines with another field count or tag are ignored.
	String[] c_txt = fio.Read( constraintsFile ).trim().split( "\n" );
        ArrayList userML = new ArrayList();        
        ArrayList userCL = new ArrayList();        
        for( int i=0; i < c_txt.length; i++ )
        {
            String[] v = c_txt[i].trim().split( ";" );
            if( v.length == 3 )
            {
                if( v[2].equals("ML") )
                    userML.add( v[0] + ";" + v[1] );
                
                if( v[2].equals("CL") )
                    userCL.add( v[0] + ";" + v[1] );                
            }
        }

        MPCKMeans mpckm = new MPCKMeans( E, numClusters.intValue(), maxIters.intValue(), maxIni.intValue(), proximityMeasure, userML, userCL );
        
        DefaultMutableTreeNode tree = mpckm.getTree();

        //Matriz de Confusão
        FScore F = new FScore( tree );
        
        Labelling L;
        // Labelling needs the stemmed documents and words held by the Monitor, which exists only
        // when the text source was used.
        if( csvFile == null ){
            L = new Labelling( tree, m.getStemDoc() );

            L.computeRanking( clusterLabelingMeasure );

            L.selectDescriptors( numberDescriptors );

            L.computeUserTopics( m.getStemWords() );
        }
        
        Tree2XML t2x = new Tree2XML( tree, outputFile );
        
        TorchLogger.out( "FScore Global: " + F.getGlobalFScore() );
        TorchLogger.out( "FScore Classes: " + F.getFScoreValues() );

    }
    catch( Exception e )
    {
        TorchLogger.out( "An unexpected error occurred. :(\n" );
        e.printStackTrace();
    }

}

/**
 * Construtor
 * 
 * @param HashMap<String, HashMap<String, Double>> E
 * @param int numClusters
 * @param int maxIters
 * @param int maxIni
 * @param String proximityMeasure
 * @param ArrayList ML
 * @param ArrayList CL
 * 
 */
public MPCKMeans( HashMap E, int numClusters, int maxIters, int maxIni, String proximityMeasure, ArrayList ML, ArrayList CL )
{
    // Fresh runs on the same map reuse the same temporary file names, because both names come from
    // E's hash code.
    MPCKMeans mpckm = null;
    this.numClusters = numClusters;

    int MinVC = Integer.MAX_VALUE;
    Double minSSE = Double.MAX_VALUE;        

    TorchLogger.out( "MPCKMeans starting [" + E.size() + " objects] ..." );
    TorchLogger.out( "Must-Link constraints: " + ML );
    TorchLogger.out( "Cannot-Link constraints: " + CL );    
    
    for( int i=0; i < maxIni; i++ )
    {
        MPCKMeans mpckm_temp = new MPCKMeans( numClusters, maxIters, ML, CL );

        // A failed run throws a RuntimeException that leaves this constructor.
        mpckm_temp.cluster( E );

        if( mpckm_temp.getSSE() < minSSE ){
            mpckm = mpckm_temp;
            MinVC = mpckm_temp.getNumberOfViolatedConstraints();
            minSSE = mpckm_temp.getSSE();
        }
        TorchLogger.out( "MPCKMeans [k=" + numClusters + "]: run [" + i + "] with " + mpckm_temp.getNumberOfViolatedConstraints() + " violated constraints" + " J=" + mpckm_temp.getSSE() );
    }
    TorchLogger.out( "MPCKMeans [k=" + numClusters + "]: selected with " + MinVC + " violated constraints" + " (J=" + minSSE + ")" );

    centers = mpckm.getCenters();
    labels = mpckm.getLabels();
    JMPCKM = mpckm.getSSE();
    attrWeights = mpckm.attrWeights;
    
    TorchLogger.out( "MPCKMeans finish :)" );
}

/**
 * Sets up a single run; `cluster` has to be called before any getter returns results.
 */
public MPCKMeans( int numClusters, int maxIters, ArrayList ML, ArrayList CL )
{
    this.numClusters = numClusters;
    this.maxIters = maxIters;
    this.ML = ML;
    this.CL = CL;
}

@Override
public DefaultMutableTreeNode getTree()
{
    /* Construindo a árvore que vai representar
     * a estrutura dos clusters */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode( "Root" );

    // For each cluster index, every label is scanned, so building the tree costs clusters ×
    // objects. A cluster with no objects still gets a node with an empty list.
    Set<String> objKeySet = labels.keySet();

    for( int i = 0; i < centers.size(); i++ )
    {
        Centroid C = (Centroid)centers.get( i );
        ArrayList objList = new ArrayList();

        for ( String objKey: objKeySet )
        {
            int L = (Integer) labels.get( objKey );

            if( L == i )
                objList.add( objKey );
        }

        TreeNode TN1 = new TreeNode( C, objList );
        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
        node.setUserObject(TN1);

        root.add(node);
    }

    return root;
}

/**
 * Define the TAGs of trainability
 * 
 */
public static final Tag[] TAGS_TRAINING = {
    new Tag(TRAINING_NONE, "None"),
    new Tag(TRAINING_EXTERNAL, "External"),
    new Tag(TRAINING_INTERNAL, "Internal")
  };

@Override
public void cluster(HashMap E)
{
    
    try
    {        
        // Recupera (e inicializa) as instancias (vetores, objetos, etc.)        
        Instances data = null;
        Instances clusterData = null;
            
        ArrayList labeledPairs = null;

        // The row order of `data` matches `instancesKey`, so Weka's assignment at position i
        // belongs to `instancesKey.get(i)`.
        HashMap arffData = getArff( E );
        data = (Instances)arffData.get( "instances" );
        ArrayList instancesKey = (ArrayList)arffData.get( "instancesKey" );

            // Definindo o atributo "class" como o atributo alvo!
            int classIndex = data.numAttributes() - 1;
            // The last ARFF attribute is the class built from each key's prefix in `getArff`.
            data.setClassIndex( classIndex );

            // clusterData is a copy without the class column, holding only term columns; `data`
            // keeps the class for `setTotalTrainWithLabels` and `buildClusterer`.
            clusterData = new Instances( data );
            clusterData.setClassIndex( -1 );
            clusterData.deleteAttributeAt( classIndex );
            
            TorchLogger.out( "Setting classIndex: " + classIndex );

            mpckmeans = new weka.clusterers.MPCKMeans();
            
            mpckmeans.setNumClusters( numClusters );
            mpckmeans.setMaxIterations( maxIters );                        
            mpckmeans.setVerbose( false );
            mpckmeans.setSeedable( true );

            mpckmeans.setTotalTrainWithLabels( data );
            mpckmeans.setUseMultipleMetrics( false );

            WeightedEuclidean metric = new WeightedEuclidean();
            WEuclideanLearner metricLearner = new WEuclideanLearner();
            
            mpckmeans.setMetric( metric );
            mpckmeans.setMetricLearner( metricLearner );
            mpckmeans.setRegularize( true );            
            mpckmeans.setTrainable( new SelectedTag( TRAINING_INTERNAL, TAGS_TRAINING ) );

            // The pairs are rewritten with row indices, because Weka's constraint reader works on
            // instance positions rather than object keys.
            String constraintsFile = getConstraintsFile4Weka( E, ML, CL, instancesKey );

            // Recuperando as constraints a partir do arquivo
            labeledPairs = mpckmeans.readConstraints( constraintsFile );
            TorchLogger.out( "Reading constraints from: " + constraintsFile );
            TorchLogger.out( "#Constraints: " + labeledPairs.size() );
            
            // Executando o agrupamento com as constraints
            mpckmeans.buildClusterer( labeledPairs, clusterData, data, numClusters, data.numInstances() );            

            // The weights line up with clusterData's attributes. Removing "word_" restores the
            // term key, so attribute "word_data" is stored under "data".
            double[] weights = mpckmeans.getMetric().getWeights();
            
            attrWeights = new HashMap();
            for( int i=0; i < weights.length; i++ )
            {
                attrWeights.put( clusterData.attribute( i ).name().replace( "word_", "" ), weights[i] );
            }
            
            labels = new HashMap();
            centers = new ArrayList();

            // One Centroid is created per cluster index, so each assignment can index `centers`
            // directly.
            for( int i=0; i < numClusters; i++ ){
                centers.add( new Centroid() );
            }

            for( int i=0; i < instancesKey.size(); i++ )
            {
                int cluster_i = mpckmeans.getClusterAssignments()[i];

                HashMap obj = (HashMap)E.get( instancesKey.get( i ) );
                Centroid C = (Centroid)centers.get( cluster_i );
                C.insertObject( obj );

                labels.put( instancesKey.get( i ), cluster_i );
            }

            VML = new ArrayList();
            VCL = new ArrayList();

            // A must-link pair is violated when its two objects end up with different labels.
            // `Objects.equals` compares the Integer values, whereas `!=` on boxed values above 127
            // would compare references.
            for( int w=0; w < ML.size(); w++ )
            {
                String[] v = ML.get( w ).toString().split( ";" );

                Integer L1 = (Integer)labels.get( v[0] );
                Integer L2 = (Integer)labels.get( v[1] );

                if( !Objects.equals( L1, L2 ) ){
                    VML.add( ML.get( w ) );
                }
            }

            // A cannot-link pair is violated when both objects share a label.
            for( int w=0; w < CL.size(); w++ )
            {
                String[] v = CL.get( w ).toString().split( ";" );

                Integer L1 = (Integer)labels.get( v[0] );
                Integer L2 = (Integer)labels.get( v[1] );

                if( Objects.equals( L1, L2 ) ){
                    VCL.add( CL.get( w ) );
                }
            }
            
            // This value is what the constructor compares across runs.
            JMPCKM = mpckmeans.objectiveFunction();

    }
    catch( Exception e ){
        TorchLogger.out( "Error: " + e.getLocalizedMessage() );
        e.printStackTrace();
        // A failed run has no labels, objective or violations, so the failure goes to the caller.
        throw new RuntimeException( e );
    }
}

@Override
public HashMap getLabels()
{    
    return labels;
}

public ArrayList getCenters()
{    
    return centers;
}

private String getConstraintsFile4Weka( HashMap E, ArrayList ML, ArrayList CL, ArrayList instancesKey )
{  
    // The hash code makes the name repeat for an equal map, so a leftover file from an earlier run
    // is deleted first.
    String constraintsFile = Math.abs( E.hashCode() ) + ".constraints";

    File temp = new File( constraintsFile );
    if ( (temp.exists()) && (temp.isFile()) ) 
        temp.delete();
    
    // Maps each object key to its ARFF row index, following the same order as `instancesKey`.
    HashMap map = new HashMap();
    for( int i=0; i < instancesKey.size(); i++ ) {
        map.put( instancesKey.get( i ), i );
    }
    
    StringBuilder str = new StringBuilder();
    
    for( int i=0; i < ML.size(); i++ )
    {        
        String[] v = ML.get( i ).toString().split( ";" );
        
        // A key missing from the objects gives a null here, and unboxing it throws.
        int a = (Integer)map.get( v[0] );
        int b = (Integer)map.get( v[1] );

        // Each line is written as "low\thigh\t1" for must-link. For example, indices 5 and 2 give
        // "2\t5\t1". A pair whose two keys have the same index is dropped.
        if( a < b )
            str.append( a ).append( "\t" ).append( b ).append( "\t1\n" );
        else if( a > b )
            str.append( b ).append( "\t" ).append( a ).append( "\t1\n" );
    }
    
    for( int i=0; i < CL.size(); i++ )
    {
        String[] v = CL.get( i ).toString().split( ";" );
        
        int a = (Integer)map.get( v[0] );
        int b = (Integer)map.get( v[1] );
        
        // Cannot-link lines use the same layout with -1 as the last field.
        if( a < b )
            str.append( a ).append( "\t" ).append( b ).append( "\t-1\n" );
        else if( a > b )
            str.append( b ).append( "\t" ).append( a ).append( "\t-1\n" );
    }
    
    FileIO fio = new FileIO();
    // Trimming removes the final newline.
    fio.WriteSub( new File( constraintsFile ), str.toString().trim() );
    
    return constraintsFile;
}

private HashMap getArff( HashMap E ) throws Exception 
{
    HashMap arffData = new HashMap();
    ArrayList instancesKey = new ArrayList();

    StringBuilder str = new StringBuilder();
    str.append( "@RELATION clusterMPCKMeans\n\n" );

    // The same unchanged set is iterated for the header and for every row, so the column order
    // stays consistent.
    HashSet<String> attrs = new HashSet<>();
    Set<String> objKeySet = E.keySet();

    for ( String objKey: objKeySet )
    {
        HashMap obj = (HashMap)E.get( objKey );
        // The keySet iteration order here fixes the row order used throughout `cluster`.
        instancesKey.add( objKey );
        
        attrs.addAll( obj.keySet() );
    }

    for ( String attr : attrs )
        str.append( "@ATTRIBUTE\t" ).append( "word_" ).append( attr ).append( "\tNUMERIC" ).append( "\n" );

    HashSet<String> classes = new HashSet<>();
    for( int i = 0; i < instancesKey.size(); i++ )
    {
        // The class is the part of the key before the first '.', so "sports.12" gives "sports"; a
        // key with no dot is its own class.
        String[] v = instancesKey.get( i ).toString().split( "\\." );
        classes.add( v[0].trim() );
    }

    String classes_str = "";
    for ( String cl : classes )
        classes_str += cl + ",";
    
    // Appending "#" and removing ",#" drops the trailing comma, so "a,b," becomes "a,b".
    classes_str = (classes_str + "#").replace( ",#", "" );
    
    str.append( "@ATTRIBUTE\t" ).append( "class" ).append( "\t{" ).append( classes_str ).append( "}" ).append( "\n" );
    str.append( "\n@DATA\n\n" );

    for( int i = 0; i < instancesKey.size(); i++ )
    {
        String docKey = (String)instancesKey.get( i );
        HashMap obj = (HashMap)E.get( docKey );

        for ( String attr : attrs )
        {
            // Terms absent from a document are written as 0.0, so every row holds a value for each
            // attribute.
            Double w = 0.0;
            if( obj.containsKey( attr ) )
                w = (Double)obj.get( attr );
            
            str.append( w ).append( "," );
        }
        String[] v = docKey.split( "\\." );
        // Rows end with the class value, which matches the class attribute declared last.
        str.append( v[0].trim() ).append( "\n" );
    }

    String fName = Math.abs( E.hashCode() ) + ".arff";    
    File temp = new File( fName );
    if ( (temp.exists()) && (temp.isFile()) ) 
        temp.delete();
    
    FileIO fio = new FileIO();
    File arffFile = new File( fName );
    fio.WriteSub( arffFile, str.toString() );
    
    ArffLoader arff = new ArffLoader();
    arff.setFile( arffFile );

    // Reads the written file back so Weka parses the attributes and class values itself.
    Instances instances = arff.getDataSet();
    arffData.put( "instancesKey", instancesKey );
    arffData.put( "instances", instances );
    
    return arffData;
}

public Double getSSE()
{
    return JMPCKM;
}

/**
 * Only valid after `cluster`; before that, VML is null.
 */
public int getNumberOfViolatedConstraints()
{
    return VML.size() + VCL.size();
}

public ArrayList getCL()
{
    return CL;
}

public ArrayList getML()
{
    return ML;
}

public ArrayList getVCL()
{
    return VCL;
}

public ArrayList getVML()
{
    return VML;
}

public void setVerbose( boolean verbose )
{
    this.verbose = verbose;
}

/**
 * Term mapped to its learned metric weight, taken from the chosen run.
 */
public HashMap getWeights()
{
    return attrWeights;
}

}
