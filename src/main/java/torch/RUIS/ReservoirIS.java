package torch.RUIS;

import java.util.HashMap;

import torch.bc2.Reservoir;

public class ReservoirIS {

	public ReservoirIS(HashMap E_ds, int n){
		
		// reservoir IS
		Reservoir rv = new Reservoir();
		// Plain reservoir sampling with no clustering, as a baseline for KmeansIS.
		HashMap E_sel = rv.getSampling(E_ds, n);
		
		// validando
		new Eval(E_ds,E_sel,"rv_"+n+"_"+E_sel.size());
		
	}

}
