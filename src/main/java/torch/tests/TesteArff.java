package torch.tests;

import torch.util.ArffDiscret2HashMap;

/**
 * Teste da extracao de HashMap a partir de um ARFF
 */
public class TesteArff 
{
    public static void main(String[] args) throws Exception
    {
        ArffDiscret2HashMap arffD2hm = new ArffDiscret2HashMap("/home/researcher/Downloads/iris2.arff");
        // Only the conversion is run; the result is thrown away.
        arffD2hm.getE();
    }
}
