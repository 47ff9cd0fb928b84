package comm;

import comm.msg.MApp;

import debug.AppxDebug;

import java.io.IOException;
import java.util.Vector;

/**
 * This class extends the Transaction. This class is used to send the list of
 * active panels request and get the list back. This method generates a vector
 * of MAPP messages which corresponds to the active panel list returned.
 */
public class TAppList extends Transaction {
  public static final String what_str = //$NON-NLS-1$
  "@(#)Appx $Header: /src/cvs/joe/comm/TAppList.java,v 1.1.2.2 2007/08/02 15:10:23 builder Exp $";

  public static final byte type = 28;

  public Vector<MApp> appBlocks;

  public Vector<MApp> getList() {
    return appBlocks;
  }

  public void start() throws IOException {

    // A new list on each start; getList returns null before start runs.
    appBlocks = new Vector<MApp>();

    MApp app = new MApp(); // Read in array
    app.read(in);
    // The list ends at a block whose first ap byte is zero; that block is read from the stream but
    // not added.
    while (app.ap[0] != 0) {
      appBlocks.addElement(app);
      app = new MApp();
      app.read(in);
    }
  }

  /**
   * This method checks the debug level to see if this call should be logged
   */
  public TAppList() {
    AppxDebug.log(1, "TAppList Created"); //$NON-NLS-1$
  }
}
