package comm;

import comm.msg.MFld;

import debug.AppxDebug;

import java.io.IOException;
import java.util.Vector;

/**
 * TAddField Class is used to send the add field request, and get the field
 * definition back.
 */
public class TAddField extends Transaction {
  public static final String what_str = "@(#)Appx $Header: /src/cvs/joe/comm/TAddField.java,v 1.1.2.2 2007/08/02 15:10:23 builder Exp $"; //$NON-NLS-1$

  public static final byte type = 72;

  public Vector<MFld> fldBlocks;   // The Field Definition Blocks
  private boolean readFldWidgets = false;

  /**
   * This method is used to get the list of fields read from the server.
   * 
   * @return the vector list of fields.
   */
  public Vector<MFld> getList() {
    return fldBlocks;
  }

  /**
   * Reads field blocks until one with zero columns ends the list.
   */
  public void start() throws IOException {

    // A new list on each start; getList returns null before start runs.
    fldBlocks = new Vector<MFld>();         // This gets the field list

    // Every block gets the widget flag. The zero-column block that ends the list is read from the
    // stream but not added, so a first block with zero columns gives an empty list.
    MFld fld = new MFld(readFldWidgets);    // Read in array
    fld.read(in);
    while (fld.getCols() != 0) {
      fldBlocks.addElement(fld);
      fld = new MFld(readFldWidgets);
      fld.read(in);
    }
  }

  public TAddField(boolean fldWidgets) {
    AppxDebug.log(1, "TAddField Created"); //$NON-NLS-1$
    readFldWidgets = fldWidgets;
  }
}
