/*
 * Builds a two-dimensional projection of a clustering: the constructor averages each label's
 * entries into a centroid, computes and sorts the distances between all centroid pairs, and trains
 * a square grid of randomly weighted nodes for numIterations passes. It then places each centroid
 * on its nearest free node and scatters each object randomly in a small disc around its centroid's
 * node. The centroidPoints and dataPoints arrays filled by the constructor are what exportToPex
 * and saveProjection read, so both work only on a constructed instance. An optional Silhouette set
 * through setSilhouette only changes the colours and percentages drawn, and an object's class is
 * the text before the first dot of its key.
 */
package cluster.evaluation;

import cluster.Centroid;
import cluster.ProximityMeasure;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import javax.imageio.ImageIO;

public class SOM {
    /**
     * Maps each object key to its attribute map, whose values are read as Doubles.
     */
    private HashMap entries = null;

    /**
     * Maps each object key to its Integer cluster label, which is also the centroid's index in
     * centers and centroidPoints.
     */
    private HashMap labels = null;

    /**
     * Centroids indexed by label, with an empty Centroid standing in for any label between 0 and
     * the highest one that has no objects.
     */
    private ArrayList centers = null;

    private ProximityMeasure proximity = new ProximityMeasure();

    private ArrayList attributes = null;

    private int mapSize;

    private Centroid[][] map;

    /**
     * One CentroidDist per unordered pair of centroids, sorted by ascending distance before
     * projection.
     */
    private ArrayList distances = new ArrayList();

    private double learningRate = 0.5;

    /**
     * Per centroid index, the grid rows it has already won during training; these lists are never
     * cleared, so each win removes a row from that centroid's later searches.
     */
    private HashMap usedX = new HashMap();

    /**
     * Per centroid index, the grid columns it has already won, kept the same way as usedX.
     */
    private HashMap usedY = new HashMap();

    private ArrayList classes = null;

    private ArrayList projectedCentroids = new ArrayList();

    /**
     * Marks nodes already taken by a projected centroid, so no two centroids share a node.
     */
    private boolean usedMap[][];

    /**
     * Indexed by label; each entry is an Object[3] holding the label and the node's X and Y grid
     * coordinates as Doubles.
     */
    private Object[] centroidPoints;

    /**
     * One Object[5] per entry, in the order entries' key set iterates.
     */
    private Object[] dataPoints;

    private Silhouette silhouette = null;
    
    private int numIterations;
    
    public SOM(HashMap entries, HashMap labels, int numIterations) {
        this.entries = entries;
        this.labels = labels;
        this.numIterations = numIterations;
        this.centers = computeCenters();
        this.classes = this.getClasses();
        this.centroidPoints = new Object[this.centers.size()];
        System.out.println("\n--\nProjClus");

        //
        // Computing distance matrix
        //
        System.out.println("Computing distance matrix...");
        this.computeMDist();

        // Sort Distance Matrix
        System.out.println("Sort distance matrix");
        Collections.sort(this.distances, new byDist());

        //
        // Get attributes
        //
        System.out.println("getAttributes");
        // Attributes must be gathered before randomizeMap, since getRandomObj builds each node's
        // random object from them.
        this.attributes = this.getAttributes();

        //
        // Randomize map
        //
        System.out.println("randomizeMap");
        // The grid always has more nodes than centroids, since (sqrt(n)+1)^2 exceeds n; for 5
        // centroids sqrt(5)+1 = 3.24 rounds up to 4, giving 16 nodes.
        this.mapSize = Double.valueOf(Math.ceil(Math.sqrt(this.centers.size()) + 1.0)).intValue();  // mapSize = ceil(sqrt(NC) + 1)
        System.out.println("MapSize = " + mapSize);
        this.map = new Centroid[this.mapSize][this.mapSize];
        this.usedMap = new boolean[this.mapSize][this.mapSize];
        this.randomizeMap();

        //
        // Training the 2D map
        //
        System.out.println("Training 2D Map");
        // Each pass moves the winning node of every centroid toward it, together with the whole
        // grid weighted by distance from the winner.
        for (int n = 0; n < numIterations; n++) {
            System.out.println("Iteration " + (n + 1) + " / " + numIterations);

            for (int c = 0; c < this.centers.size(); c++) {
                Centroid centroid = (Centroid) this.centers.get(c);
                if (!usedX.containsKey(c)) {
                    usedX.put(c, new ArrayList());
                }
                if (!usedY.containsKey(c)) {
                    usedY.put(c, new ArrayList());
                }

                ArrayList xList = (ArrayList) this.usedX.get(c);
                ArrayList yList = (ArrayList) this.usedY.get(c);
                //
                // Searching the most similar node to centroid c
                //
                Double minDist = Double.MAX_VALUE;
                int x = -1, y = -1;

                for (int i = 0; i < this.mapSize; i++) {
                    for (int j = 0; j < this.mapSize; j++) {
                        Centroid node = this.map[i][j];
                        Double dist = proximity.getDist(centroid.getCenter(), node.getCenter());
                        if (dist < minDist) {
                            // A node qualifies only when neither its row nor its column has been
                            // won by this centroid before.
                            if ((!xList.contains(i)) && (!yList.contains(j))) {
                                minDist = dist;
                                x = i;
                                y = j;
                            }
                        }
                    }
                }

                // No free row/column left for this centroid
                if ((x != -1) && (y != -1)) {
                    xList.add(x);
                    yList.add(y);
                    // The winning row and column are recorded before the update, so the next pass
                    // must pick a different row and column for this centroid.
                    this.updateMap(centroid.getCenter(), x, y);
                } else {
                    // The break ends the whole pass over centroids, so the centroids after this
                    // one get no update in this iteration.
                    break;
                }
            }
        }
        //
        // Projecting centroids
        //
        System.out.println("Projecting centroids");
        // Centroids are projected in pair order; a lone centroid has no pair and is projected on
        // its own. projectCentroids skips repeats, so each centroid takes the first free node
        // chosen for it.
        for (int n = 0; n < this.distances.size(); n++) {
            CentroidDist pair = (CentroidDist) this.distances.get(n);
            this.projectCentroids(pair.getC1());
            this.projectCentroids(pair.getC2());
        }
        // With a single centroid there are no pairs in distances, so it is projected directly.
        if (this.centers.size() == 1) {
            this.projectCentroids(0);
        }

        //
        // Projecting Data Points around centroids
        //
        System.out.println("Projecting data points around centroids...");
        Set<String> objKeySet = this.entries.keySet();
        this.dataPoints = new Object[this.entries.size()];
        int counter = 0;
        for (String objKey : objKeySet) {
            // The label must index a centroid already projected, or centroidPoint below is null.
            int centroidKey = (Integer) this.labels.get(objKey);
            Object[] centroidPoint = (Object[]) this.centroidPoints[centroidKey];
            Double centroidX = (Double) centroidPoint[1];
            Double centroidY = (Double) centroidPoint[2];
            // Points = < objKey, X, Y, subcluster, classe >
            Object[] dataPoint = new Object[5];
            dataPoint[0] = objKey;
            Centroid centroid = (Centroid) this.centers.get(centroidKey);
            if (centroid.getNumObjs() == 1) {
                // Cluster Unitário
                double q, r, pointX, pointY;
                // Taking the square root of a uniform value spreads points evenly over the disc
                // instead of bunching them at its centre.
                q = Math.random() * Math.PI * 2.0;
                r = Math.sqrt(Math.random());
                // Objects of single-object clusters sit within 0.3 grid units of the node; for a
                // node at (2, 1) the point falls inside x 1.7 to 2.3.
                pointX = 0.3 * r * Math.cos(q) + centroidX;
                pointY = 0.3 * r * Math.sin(q) + centroidY;
                dataPoint[1] = pointX;
                dataPoint[2] = pointY;
            } else {
                double q, r, pointX, pointY;
                q = Math.random() * Math.PI * 2.0;
                r = Math.sqrt(Math.random());
                // Other objects sit within 0.5 grid units, so clusters on neighbouring nodes do
                // not overlap.
                pointX = r * 0.5 * Math.cos(q) + centroidX;
                pointY = r * 0.5 * Math.sin(q) + centroidY;
                dataPoint[1] = pointX;
                dataPoint[2] = pointY;
            }
            // Subcluster
            dataPoint[3] = this.labels.get(objKey);
            // Classe
            dataPoint[4] = this.getClasse(objKey);
            // Store
            this.dataPoints[counter] = dataPoint;
            counter++;
        }
        System.out.println("ProjClus completed :)");
    }

    public int getNumIterations() {
        return this.numIterations;
    }

    public void setSilhouette(Silhouette silhouette) {
        this.silhouette = silhouette;
    }

    public Silhouette getSilhouette() {
        return this.silhouette;
    }

    // Export to PEX format
    public void exportToPex(String fileName) {
        // The graph is printed to standard output as PEX XML.
        System.out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
        System.out.println("<graph description=\"\">");

        // centroids
        for (int i = 0; i < this.centroidPoints.length; i++) {
            Object[] V = (Object[]) this.centroidPoints[i];
            // Centroid vertices take ids 1 to the number of centroids, that is label plus one.
            System.out.println("<vertex id=\"" + (i + 1) + "\">");
            System.out.println("<valid value=\"1\"/>");
            System.out.println("<x-coordinate value=\"" + V[1] + "\"/>");
            System.out.println("<y-coordinate value=\"" + V[2] + "\"/>");
            System.out.println("<scalars>");
            System.out.println("<scalar name=\"centroid\" value=\"1\"/>");
            System.out.println("</scalars>");
            System.out.println("</vertex>");
        }

        // data points
        for (int i = 0; i < this.dataPoints.length; i++) {
            Object[] V = (Object[]) this.dataPoints[i];
            // Data point vertices follow the centroids, so with 4 centroids the first data point
            // gets id 5.
            System.out.println("<vertex id=\"" + (this.centroidPoints.length + i + 1) + "\">");
            System.out.println("<valid value=\"1\"/>");
            System.out.println("<x-coordinate value=\"" + V[1] + "\"/>");
            System.out.println("<y-coordinate value=\"" + V[2] + "\"/>");
            System.out.println("<scalars>");
            System.out.println("<scalar name=\"subcluster\" value=\"" + V[3] + "\"/>");
            System.out.println("<scalar name=\"classe\" value=\"" + V[4] + "\"/>");
            System.out.println("<scalar name=\"centroid\" value=\"0\"/>");
            System.out.println("</scalars>");
            System.out.println("</vertex>");
        }

        // Condensation edges
        System.out.println("<edges name=\"...\">");
        System.out.println("</edges>");
        System.out.println("<edges name=\"Condensation\">");
        for (int i = 0; i < this.dataPoints.length; i++) {
            Object[] V = (Object[]) this.dataPoints[i];
            // The target is the id of the point's centroid vertex, which is its label plus one.
            int SubCluster = ((Integer) V[3]).intValue() + 1;
            System.out.println("<edge source=\"" + (this.centroidPoints.length + i + 1) + "\" target=\"" + SubCluster + "\" length=\"-1.0\"/>");
        }
        System.out.println("</edges>");

        // SubCluster edges
        for (int c = 0; c < this.centroidPoints.length; c++) {
            // One edge group per centroid repeats the Condensation edges, split by the cluster
            // they belong to.
            System.out.println("<edges name=\"SubCluster" + c + "\">");
            for (int i = 0; i < this.dataPoints.length; i++) {
                Object[] V = (Object[]) this.dataPoints[i];
                int SubCluster = ((Integer) V[3]).intValue() + 1;
                if (SubCluster == c + 1) {
                    System.out.println("<edge source=\"" + (this.centroidPoints.length + i + 1) + "\" target=\"" + SubCluster + "\" length=\"-1.0\"/>");
                }
            }
            System.out.println("</edges>");
        }
        // Ends here...
        System.out.println("</graph>");
    }

    // Salva as projeções em PNG
    public void saveProjection(String fileName, int scale, double pointSize) {
        // Each grid unit spans scale pixels, so a 4-unit grid with scale 50 gives a 200 by 200
        // image.
        BufferedImage bufferedImage = new BufferedImage((this.mapSize * scale), (this.mapSize * scale), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, this.mapSize * scale, this.mapSize * scale);
        //
        // Escrevendo projeção dos pontos em uma imagem
        //
        for (int i = 0; i < this.dataPoints.length; i++) {
            Object[] V = (Object[]) this.dataPoints[i];
            Double X = (Double) V[1];
            Double Y = (Double) V[2];
            this.drawPoint(g2d, scale, X.doubleValue(), Y.doubleValue(), pointSize, (String) V[0]);
        }

        // Salvando imagem
        try {
            // This first file holds only the data points; the centroids are then drawn over the
            // same image, so the second file holds both.
            ImageIO.write(bufferedImage, "png", new File(fileName + ".DataPoints.png"));
        } catch (Exception e) {
            // A failed write is printed and the method goes on to draw and save the centroids.
            e.printStackTrace();
        }

        //
        // Escrevendo projeção dos centros sobre a mesma imagem
        //
        for (int i = 0; i < this.centroidPoints.length; i++) {
            Object[] V = (Object[]) this.centroidPoints[i];
            Double X = (Double) V[1];
            Double Y = (Double) V[2];
            this.drawCentroid(g2d, scale, X.doubleValue(), Y.doubleValue(), (Integer) V[0]);
        }

        // Salvando imagem
        try {
            ImageIO.write(bufferedImage, "png", new File(fileName + ".CentroidPoints.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws a point with x, y coordinates
    public void drawPoint(Graphics2D g2, int scale, double x, double y, double pointSize, String objKey) {
        // Adding scale/2, which is integer division, moves the point to the centre of the cell
        // that the centroid circle fills; the 2.5 pixel shift centres a point of size 5. With
        // scale 20 and x 2.3 this gives 46 - 2.5 + 10 = 53.5.
        Double px = x * scale - 2.5 + scale / 2;
        Double py = y * scale - 2.5 + scale / 2;
        Shape circle = new Ellipse2D.Double(px.doubleValue(), py.doubleValue(), pointSize, pointSize);
        // Positive silhouette draws blue, negative draws red, and zero or no Silhouette at all
        // draws black.
        if (this.getSilhouette() != null) {
            Double objSil = this.getSilhouette().getSilhouette(objKey);
            if (objSil > 0) {
                g2.setColor(Color.BLUE);
                g2.draw(circle);
                g2.fill(circle);
            } else {
                if (objSil < 0) {
                    g2.setColor(Color.RED);
                    g2.draw(circle);
                    g2.fill(circle);
                } else {
                    g2.setColor(Color.BLACK);
                    g2.draw(circle);
                    g2.fill(circle);
                }
            }
        } else {
            g2.setColor(Color.BLACK);
            g2.draw(circle);
            g2.fill(circle);
        }
    }

    // Draws a centroid of a cluster
    public void drawCentroid(Graphics2D g2, int scale, double x, double y, int centroidKey) {
        Color color = null;
        // The circle fills exactly the grid cell from x*scale to x*scale+scale in each direction.
        Shape circle = new Ellipse2D.Double((x * scale), (y * scale), (scale), (scale));
        // dashed line
        Stroke stroke = new BasicStroke(1f,
                BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND,
                0f,
                new float[]{10f, 10f},
                0f);
        // The dashed stroke stays set on g2 for anything drawn after this call.
        g2.setStroke(stroke);
        g2.setColor(Color.GRAY);
        g2.draw(circle);
        if (this.getSilhouette() != null) {
            // The cluster silhouette is shown as a percentage rounded to whole digits, so 0.4567
            // prints as 46%.
            Double clusterSil = this.getSilhouette().getAlternativeClusterSilhouette(centroidKey) * 100.0;
            java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            g2.setColor(Color.BLACK);
            // The text is offset inside the cell; with scale 32 it starts 1 pixel right of and 4
            // pixels below the cell's corner.
            Double px = x * scale + (0.03125 * scale);
            Double py = y * scale + (0.125 * scale);
            g2.drawString(nf.format(clusterSil).toString() + "%", px.intValue(), py.intValue());
        }
    }

    // Update node[x][y] and its neighborhood
    private void updateMap(HashMap obj, int x, int y) {
        // Every node is updated, not just the winner: the winner gets the full learningRate of 0.5
        // and a node at grid distance d gets 0.5/d, so a node two cells away gets 0.25.
        for (int i = 0; i < this.mapSize; i++) {
            for (int j = 0; j < this.mapSize; j++) {
                // The differences are ints, so only the square root is computed in floating point.
                Double euclidean = Math.sqrt((x - i) * (x - i) + (y - j) * (y - j));
                Double learning = this.learningRate;
                if (euclidean != 0.0) {
                    learning = this.learningRate / euclidean;
                }
                HashMap weightedObj = this.getWeightedObj(obj, learning);
                // The weighted copy is inserted into the node's Centroid instead of replacing its
                // center.
                this.map[i][j].insertObject(weightedObj);
            }
        }
    }

    // Computing M distances
    private void computeMDist() {
        // Only pairs with i below j are stored, so n centroids give n*(n-1)/2 entries; 4 centroids
        // give 6.
        this.distances = new ArrayList();
        for (int i = 0; i < this.centers.size(); i++) {
            for (int j = (i + 1); j < this.centers.size(); j++) {
                if ((i < j) && (j < this.centers.size())) {
                    Centroid ci = (Centroid) this.centers.get(i);
                    Centroid cj = (Centroid) this.centers.get(j);
                    Double dist = this.proximity.getDist(ci.getCenter(), cj.getCenter());
                    CentroidDist pair = new CentroidDist(i, j, dist);
                    this.distances.add(pair);
                }

            }
        }
    }

    // Projeção dos centros de forma direta.
    // Escolhe-se o nó mais similar do mapa.
    public void projectCentroids(int centroidKey) {
        // Repeated keys are skipped, so a centroid keeps the first node chosen for it as pairs are
        // walked in order.
        if (!this.projectedCentroids.contains(centroidKey)) {
            Centroid centroid = (Centroid) this.centers.get(centroidKey);
            Double minDist = Double.MAX_VALUE;
            int x = -1, y = -1;

            for (int i = 0; i < this.mapSize; i++) {
                for (int j = 0; j < this.mapSize; j++) {
                    // Only free nodes are compared, and the chosen node is marked used below.
                    if (!this.usedMap[i][j]) {
                        Double dist = this.proximity.getDist(centroid.getCenter(), this.map[i][j].getCenter());
                        if (dist < minDist) {
                            minDist = dist;
                            x = i;
                            y = j;
                        }
                    }
                }
            }

            if ((x == -1) || (y == -1)) {
                System.out.println("Projection Error 2;");
            }
            // Points = < Subcluster id, X, Y>
            Object[] points = new Object[3];
            points[0] = centroidKey;
            // The grid row index becomes the X coordinate and the column index the Y coordinate.
            points[1] = new Double(x);
            points[2] = new Double(y);
            centroidPoints[centroidKey] = points;
            this.projectedCentroids.add(centroidKey);
            this.usedMap[x][y] = true;
        }
    }

    //  Get a HashMap with object obj weighted by learning, with random noise
    public HashMap getWeightedObj(HashMap obj, double learning) {
        HashMap newObj = new HashMap();
        // Only keys present in obj are weighted, so the result has the same keys as obj.
        for (int i = 0; i < obj.keySet().toArray().length; i++) {
            String attr = obj.keySet().toArray()[i].toString();
            Double weight = (Double) obj.get(attr);
            // Each weight becomes (learning + u1) * (weight + u2) with u1 and u2 uniform in [0,
            // 1); for learning 0.5, weight 0.2, u1 0.3 and u2 0.1 that gives 0.8 * 0.3 = 0.24.
            weight = (learning + Math.random()) * (weight + Math.random());
            newObj.put(attr, weight);
        }
        return newObj;
    }

    // Obtém as classes existentes
    public ArrayList getClasses() {
        ArrayList classList = new ArrayList();

        Set<String> objKeySet = this.entries.keySet();
        for (String objKey : objKeySet) {
            // Corpus (classes)
            String[] parts = objKey.split("\\.");
            if (parts.length > 0) {
                if (!classList.contains(parts[0])) {
                    // Classes keep the order in which entries' key set first yields them, which
                    // fixes the numbers getClasse returns.
                    classList.add(parts[0]);
                }
            }
        }
        return classList;
    }

    // Get the class of an object
    public int getClasse(String objKey) {
        // Corpus (classes)
        String[] parts = objKey.split("\\.");
        if (parts.length > 0) {
            for (int i = 0; i < this.classes.size(); i++) {
                if (this.classes.get(i).equals(parts[0])) {
                    // Class numbers are 1-based, leaving 0 for a key whose class is not in the
                    // list.
                    return (i + 1);
                }
            }
        }
        return 0;
    }

    // Obtain a list of all attributes of the centers.
    private ArrayList getAttributes() {
        // Collects the union of attribute names over all centers, in first-seen order, so every
        // node gets every attribute.
        ArrayList attrList = new ArrayList();
        for (int i = 0; i < this.centers.size(); i++) {
            Centroid centroid = (Centroid) this.centers.get(i);
            for (int j = 0; j < centroid.getCenter().keySet().toArray().length; j++) {
                String attr = centroid.getCenter().keySet().toArray()[j].toString();
                if (!attrList.contains(attr)) {
                    attrList.add(attr);
                }
            }
        }
        return attrList;
    }

    // Randomize weights of map
    private void randomizeMap() {
        for (int i = 0; i < this.mapSize; i++) {
            for (int j = 0; j < this.mapSize; j++) {
                HashMap randomObj = this.getRandomObj();
                // Each node starts as a fresh Centroid holding one random object.
                this.map[i][j] = new Centroid();
                this.map[i][j].insertObject(randomObj);
                this.usedMap[i][j] = false;
            }
        }
    }

    // Generate a HashMap composed by random Doubles [0,1]
    private HashMap getRandomObj() {
        HashMap obj = new HashMap();
        for (int i = 0; i < this.attributes.size(); i++) {
            String attr = (String) this.attributes.get(i);
            // Math.random gives values in [0, 1).
            obj.put(attr, Math.random());
        }
        return obj;
    }

    // Guarda a distância entre dois centroids
    private class CentroidDist {
        /**
         * c1 and c2 are indices into centers, with c1 always below c2 as built by computeMDist.
         */
        private int c1;

        private int c2;

        private Double dist;

        public CentroidDist(int c1, int c2, Double dist) {
            this.c1 = c1;
            this.c2 = c2;
            this.dist = dist;
        }

        public int getC1() {
            return this.c1;
        }

        public int getC2() {
            return this.c2;
        }

        public Double getDist() {
            return this.dist;
        }
    }

    // Comparador de distâncias
    private class byDist implements java.util.Comparator {
        @Override
        public int compare(Object a, Object b) {
            // Orders pairs by ascending distance, so the closest pairs are projected first.
            if (((CentroidDist) a).getDist() < ((CentroidDist) b).getDist()) {
                return -1;
            } else {
                if (((CentroidDist) a).getDist() > ((CentroidDist) b).getDist()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
 
    // Compute a list of centers from the object labels
    private ArrayList computeCenters() {
        HashMap centersList = new HashMap();
        Set<String> objKeySet = this.entries.keySet();
        int maxLabel = 0;
        for (String objKey : objKeySet) {
            // Each key must have an Integer label in labels, or unboxing fails.
            int label = (Integer) this.labels.get(objKey);
            if (label > maxLabel) {
                maxLabel = label;
            }
            HashMap obj = (HashMap) this.entries.get(objKey);
            if (centersList.containsKey(label)) {
                Centroid centroid = (Centroid) centersList.get(label);
                centroid.insertObject(obj);
                centersList.put(label, centroid);
            } else {
                Centroid centroid = new Centroid();
                centroid.insertObject(obj);
                centersList.put(label, centroid);
            }
        }
        ArrayList res = new ArrayList();
        // The list index equals the label, with empty Centroids filling the gaps; labels 0 and 2
        // give a list of 3 whose middle entry is empty, and labels below 0 are grouped but never
        // added.
        for (int i = 0; i <= maxLabel; i++) {
            if (centersList.containsKey(i)) {
                res.add(centersList.get(i));
            } else {
                res.add(new Centroid());
            }
        }
        return res;
    }
}
