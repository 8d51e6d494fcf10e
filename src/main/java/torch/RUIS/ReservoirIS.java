package torch.RUIS;

import java.util.HashMap;

import torch.bc2.Reservoir;

public class ReservoirIS {

	public ReservoirIS(HashMap E_ds, int n){
		
		// reservoir IS
		Reservoir rv = new Reservoir();
		// Plain reservoir sampling with no clustering, as a baseline for KmeansIS. The size is
		// capped at the data set, as KmeansIS caps it.
		int s = n;
		if (s > E_ds.size()) s = E_ds.size();
		HashMap E_sel = rv.getSampling(E_ds, s);
		
		// validando
		new Eval(E_ds,E_sel,"rv_"+n+"_"+E_sel.size());
		
	}

}
