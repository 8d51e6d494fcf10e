// Makes the two pkdd2012 inputs that no program writes, from the outputs of the programs before
// them, with the project's own ReadHierarchy.readObj/writeObj. Run as a source file:
//   java -cp "target/classes:target/lib/*" examples/pkdd2012/MakeInputs.java tree+E TREE E OUT
//     OUT = the tree model TREE with the E of PreProcess added under "E"
//   java -cp "target/classes:target/lib/*" examples/pkdd2012/MakeInputs.java trees DIR OUT
//     OUT = leaf code -> tree of each DIR/tree_<code>.obj (XSKM's output), as expansionTrees.obj
import java.io.File;
import java.util.HashMap;

import torch.pkdd2012.ReadHierarchy;

public class MakeInputs {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		if (args[0].equals("tree+E")) {
			HashMap model = ReadHierarchy.readObj(args[1]);
			model.put("E", ReadHierarchy.readObj(args[2]));
			ReadHierarchy.writeObj(args[3], model);
		} else {
			HashMap trees = new HashMap();
			for (File f : new File(args[1]).listFiles()) {
				String cod = f.getName().replace("tree_", "").replace(".obj", "");
				trees.put(cod, ReadHierarchy.readObj(f.getPath()).get("tree"));
			}
			ReadHierarchy.writeObj(args[2], trees);
		}
	}
}
