package comm;

import java.io.IOException;

/**
 * Transaction is the base of the requests the client sends the server. The connection hands it its streams, writes
 * the transaction's type byte and runs start(), which writes the request and reads the reply.
 */
public abstract class Transaction {

  protected AppxInputStream in;    // Replies from the server
  protected AppxOutputStream out;  // Requests to the server, held until the next read

  /**
   * This method writes the request and reads the reply of the transaction.
   * 
   * @throws IOException
   */
  public abstract void start() throws IOException;

  /**
   * This method sends the transaction over a connection.
   * 
   * @param type
   *          is the type byte of the transaction
   * @param input
   *          is the connection's input stream
   * @param output
   *          is the connection's output stream
   * @throws IOException
   */
  public void send(byte type, AppxInputStream input, AppxOutputStream output) throws IOException {
    in = input;
    out = output;
    out.write(type);
    start();
  }
}
