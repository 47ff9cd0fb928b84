package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MApp is one block of the active panel list: the panel id, NUL-padded to 8 bytes. A block whose first byte is 0 ends
 * the list.
 */
public class MApp {

  public static final int AP_LENGTH = 8;

  public byte[] ap = new byte[AP_LENGTH];  // The active panel id

  /**
   * This method reads the block from the server.
   * 
   * @param in
   *          is the stream from the server
   * @throws IOException
   */
  public void read(InputStream in) throws IOException {
    new DataInputStream(in).readFully(ap);
  }
}
