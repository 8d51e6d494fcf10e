/*
 * Combines co-association matrices by weighted sum: addEvidence stores each matrix with its
 * weight, and getCoAssociationMatrix adds up weight times value for each key.
 */
package torch.bc2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class EAC {

    private ArrayList evidences = new ArrayList();

    public void addEvidence(HashMap coAssociationMatrix, Double w) {
        EACObj obj = new EACObj(coAssociationMatrix, w);
        evidences.add(obj);
    }

    /**
     * Keys found in only some matrices get only those weighted terms; with weights 0.7 and 0.3 and
     * values 1.0 and 0.0, a key gets 0.7. The result is a new map, and the stored matrices are
     * only read.
     */
    public HashMap getCoAssociationMatrix() {
        HashMap m = new HashMap();

        // Summing the weighted co-association matrices
        for (int i = 0; i < evidences.size(); i++) {
            EACObj obj = (EACObj) evidences.get(i);
            HashMap coAssociationMatrix = obj.getCoAssociationMatrix();

            // Getting each value in each pair
            Set<String> idSet = coAssociationMatrix.keySet();

            for (String id : idSet) {

                //  Co-associations weighted...
                Double v = (((Double) coAssociationMatrix.get(id)) * obj.getWeight());

                if (!m.containsKey(id)) {
                    m.put(id, v);
                } else {
                    Double v1 = ((Double) m.get(id));
                    m.put(id, (v1 + v));
                }
            }
        }

        return m;
    }

    private class EACObj {

        private HashMap coAssociationMatrix;
        private Double weight;

        /**
         * Keeps the matrix reference itself, so later changes to that map show up in the sum.
         */
        public EACObj(HashMap coAssociationMatrix, Double w) {
            this.coAssociationMatrix = coAssociationMatrix;
            this.weight = w;
        }

        public HashMap getCoAssociationMatrix() {
            return this.coAssociationMatrix;
        }

        public Double getWeight() {
            return this.weight;
        }
    }
}
