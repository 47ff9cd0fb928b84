package comm;

import debug.AppxDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * AppxOuputStream class is used to store bytes flowing from a send method in a hold buffer. This buffer is emptied
 * when flush() is called, which the AppxInputStream does before each read.
 */
public class AppxOutputStream extends OutputStream {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/joe/comm/AppxOutputStream.java,v 1.1.2.4 2007/12/11 19:31:33 builder Exp $"; //$NON-NLS-1$

	private OutputStream stream;
	/**
	 * Hold buffer: written bytes stay here and reach the wrapped stream only on flush or close.
	 */
	private ByteArrayOutputStream byteSave = new ByteArrayOutputStream();

	/**
	 * This method wraps the close() method and closes the OutputStream when finished with it, after sending the bytes
	 * still held.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Flush first so bytes still held are sent rather than dropped when the stream closes.
		flush();
		stream.close();
	}

	/**
	 * The flush() methods wraps the flush() method of the OutputStream and flushes the OutputStream to ensure all the
	 * bytes are sent to the server-side.
	 * 
	 * @throws IOException
	 */
	public void flush() throws IOException {
		// With nothing held, neither write nor the underlying flush happens, so the flush before
		// every read costs nothing when idle.
		if (byteSave.size() > 0) {
			stream.write(byteSave.toByteArray());
			// Cleared only after the write succeeds; if write throws, the bytes stay held and are
			// sent again on the next flush.
			byteSave.reset();
			stream.flush();
		}
	}

	/**
	 * This method creates an AppxOutputStream
	 * 
	 * @param out
	 *            the Java OutputStream to write bytes to the server
	 */
	public AppxOutputStream(OutputStream out) {
		this.stream = out;
	}

	/**
	 * This method wraps the write() method. Writes len bytes from the specified byte array starting at offset off to
	 * this output stream.
	 * 
	 * @param b
	 *            is data to be written
	 * @param off
	 *            is offset within the data
	 * @param len
	 *            is length of data
	 */
	public void write(byte b[], int off, int len) throws IOException {

		// Only buffered and logged here; nothing goes to the server until flush.
		byteSave.write(b, off, len);
		AppxDebug.logOutBytes(b, off, len);
	}

	/**
	 * Wraps the write method and adds data bytes to the hold buffer for the server-side.
	 * 
	 * @param b
	 *            is data to be written
	 */
	public void write(byte b[]) throws IOException {

		byteSave.write(b);
		AppxDebug.logOutBytes(b);
	}

	/**
	 * This method wraps the write() method. Writes a single byte output stream
	 * 
	 * @param b
	 *            is a byte of data to be written to the outputstream
	 */
	public void write(int b) throws IOException {
		byteSave.write(b);
		AppxDebug.logOutByte((byte) b);
	}
}
