package comm.msg;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * MAddItem is the add item request: the active panel id (8 bytes) and the field name (32 bytes), NUL-padded, then
 * the row and the column as big-endian ints.
 */
public class MAddItem {

  public static final Charset CHARSET = StandardCharsets.ISO_8859_1;

  private byte[] ap;
  private byte[] fld;
  private int row;
  private int col;

  public MAddItem(String ap, String fld, int r, int c) {
    this.ap = pad(ap, MApp.AP_LENGTH);
    this.fld = pad(fld, MFld.NAME_LENGTH);
    row = r;
    col = c;
  }

  /**
   * This method writes the request to the server.
   * 
   * @param out
   *          is the stream to the server
   * @throws IOException
   */
  public void write(OutputStream out) throws IOException {
    out.write(ByteBuffer.allocate(ap.length + fld.length + 8).put(ap).put(fld).putInt(row).putInt(col).array());
  }

  /**
   * This method converts text to a NUL-padded block, cut to its length.
   */
  public static byte[] pad(String text, int length) {
    return Arrays.copyOf(text.getBytes(CHARSET), length);
  }

  /**
   * This method converts a NUL-padded block back to text.
   */
  public static String unpad(byte[] block) {
    int end = 0;
    while (end < block.length && block[end] != 0) {
      end++;
    }
    return new String(block, 0, end, CHARSET);
  }
}
