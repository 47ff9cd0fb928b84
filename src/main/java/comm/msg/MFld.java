package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MFld is one field definition block: the field name, NUL-padded to 32 bytes, and its columns as a big-endian int.
 * When widgets are read, the widget text follows as a big-endian int length and that many bytes. A block with 0
 * columns ends the list.
 */
public class MFld {

  public static final int NAME_LENGTH = 32;

  private byte[] name = new byte[NAME_LENGTH];
  private int cols;
  private String widgetText;
  private boolean readWidgets;

  public MFld(boolean readWidgets) {
    this.readWidgets = readWidgets;
  }

  /**
   * This method reads the block from the server.
   * 
   * @param in
   *          is the stream from the server
   * @throws IOException
   */
  public void read(InputStream in) throws IOException {
    DataInputStream data = new DataInputStream(in);
    data.readFully(name);
    cols = data.readInt();
    if (readWidgets) {
      byte[] widget = new byte[data.readInt()];
      data.readFully(widget);
      widgetText = new String(widget, MAddItem.CHARSET);
    }
  }

  public int getCols() {
    return cols;
  }

  public String getName() {
    return MAddItem.unpad(name);
  }

  /**
   * @return the widget text, or null when widgets were not read
   */
  public String getWidgetText() {
    return widgetText;
  }
}
