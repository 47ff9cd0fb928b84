package comm;

import comm.msg.MAddItem;

import debug.AppxDebug;

import java.io.IOException;

/**
 * TAddItem Class is used to send the add an item request for input fields.
 */
public class TAddItem extends Transaction {
  public static final String what_str = "@(#)Appx $Header: /src/cvs/joe/comm/TAddItem.java,v 1.1.2.1 2003/09/25 21:03:04 builder Exp $"; //$NON-NLS-1$

  public static final byte type = 70;

  public boolean success = true;

  private MAddItem addItem;

  /**
   * This method builds the add item request to be sent to the server
   * 
   * @param ap
   *          is the active panel to be added
   * @param fld
   *          is the field id of the item to add
   * @param r
   *          is the row position
   * @param c
   *          is the col position
   */
  public TAddItem(String ap, String fld, int r, int c) {

    this();
    addItem = new MAddItem(ap, fld, r, c);
  }

  /**
   * This method sends the request out, if there is one
   * 
   * @throws IOException
   */
  public void start() throws IOException {

    // Only the four-argument constructor builds a request; after the no-argument constructor,
    // start writes nothing.
    if (addItem != null) {
      addItem.write(out);
    }
  }

  public TAddItem() {
    AppxDebug.log(1, "TAddItem Created"); //$NON-NLS-1$
  }
}
