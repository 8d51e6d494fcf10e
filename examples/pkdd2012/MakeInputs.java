// Makes the pkdd2012 input that no program writes, from the outputs of the programs before it,
// with the project's own ReadHierarchy.readObj/writeObj. Run as a source file:
//   java -cp "target/classes:target/lib/*" examples/pkdd2012/MakeInputs.java tree+E TREE E OUT
//     OUT = the tree model TREE with the E of PreProcess added under "E"
import java.util.HashMap;

import torch.pkdd2012.ReadHierarchy;

public class MakeInputs {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		// args[0] is never read. The model comes from TREE, and put replaces any entry already
		// stored under "E".
		HashMap model = ReadHierarchy.readObj(args[1]);
		model.put("E", ReadHierarchy.readObj(args[2]));
		ReadHierarchy.writeObj(args[3], model);
	}
}
