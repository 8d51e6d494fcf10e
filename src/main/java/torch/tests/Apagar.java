/*
 * Logs the square root of 50 cast to int, which is 7.
 */
package torch.tests;

import torch.util.TorchLogger;

public class Apagar {
	public static void main(String args[]){
		int n = 50;
		
		TorchLogger.out("R: "+ (int) Math.sqrt(n));
	}

}
