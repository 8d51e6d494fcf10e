/*
 * Loads the saved model map from modelo.obj and opens the explorer window, in mode 2 when any
 * command-line argument is given.
 */
package torch.darlinton;

import java.util.HashMap;

import torch.util.HashWrite;

public class Explorer {

    public static void main(final String[] args) throws Exception {

        HashWrite HW = new HashWrite();
        HashMap HM = HW.readObj("modelo.obj");
        String mode = "1";
        if (args.length>0) mode = "2";
        Explorer2 e2 = new Explorer2(HM, mode);
        e2.setVisible(true);

    }
}
