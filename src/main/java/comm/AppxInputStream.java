package comm;

import java.io.IOException;
import java.io.InputStream;

/**
 * AppxInputSteam class handles all incoming data and reconciles any data not merged into a "Write" transaction from
 * the AppxOutputStream
 * <p>
 * 1) Flush any data from the AppxOutputStream<br>
 * 2) Method will be aliased to the Java InputStream class<br>
 * 3) Method will simply read from the InputStream
 */
public class AppxInputStream extends InputStream {
	/**
	 * Only the read methods flush the paired output stream; available, skip, mark and reset go
	 * straight to the wrapped stream.
	 */
	public static final String what_str = "@(#)Appx $Header: /src/cvs/joe/comm/AppxInputStream.java,v 1.1.2.4 2007/07/24 14:26:29 builder Exp $"; //$NON-NLS-1$

	private InputStream stream;
	private AppxOutputStream outStream;

	/**
	 * This method is used to associate the OutputStream with the InputStream
	 * 
	 * @param out
	 *            AppxOutputStream to associate with this InputStream
	 */
	public final void setOutStream(AppxOutputStream out) {
		// A stream built with the one-argument constructor must get its output stream here before
		// the first read, because every read calls flush on it.
		outStream = out;
	}

	/**
	 * This method wraps the available() method and returns the number of available bytes to be read from the InputStrean
	 * 
	 * @throws IOException
	 */
	public int available() throws IOException {
		// Does not flush held output, so it counts only bytes the server has already sent.
		return stream.available();
	}

	/**
	 * This method wraps the close() method and closes the InputStream when finished with it.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		stream.close();
	}

	/**
	 * This method creates an AppxInputStream to manage incoming data.
	 * 
	 * @param in
	 *            the Java input strem
	 */
	public AppxInputStream(InputStream in) {
		stream = in;
	}

	/**
	 * This method creeates an AppxInputStream to manage incoming data.
	 * 
	 * @param in
	 *            the Java input strem
	 */
	public AppxInputStream(InputStream in, AppxOutputStream out) {
		stream = in;
		outStream = out;
	}

	/**
	 * This method wraps the mark() method and sets a mark in the InputStream
	 * 
	 * @param readlimit
	 *            is the maximum limit of bytes that can be read before the mark position becomes invalid
	 */
	public synchronized void mark(int readlimit) {
		stream.mark(readlimit);
	}

	/**
	 * This method wraps the markSupported() method and tests if this input stream supports the mark() and reset()
	 * methods.
	 * 
	 * @return a boolean indicating if this stream type supports the mark and reset methods.
	 */
	public boolean markSupported() {
		return stream.markSupported();
	}

	/**
	 * This method wraps the read() method and reads bytes from the InputStream into the byte array.
	 * 
	 * @param b
	 *            is the byte array used for data read from the stream
	 * @return the total number of bytes read into the buffer, or -1 if there is no more data
	 * @throws IOException
	 */
	public int read(byte b[]) throws IOException {
		// Held request bytes must reach the server before reading; a reply to bytes still sitting
		// in the hold buffer cannot arrive, so skipping the flush could leave the read waiting.
		outStream.flush();
		return stream.read(b);
	}

	/**
	 * This method wraps the read() method. Reads bytes from the InputStream into the byte array.
	 * 
	 * After reaching the end of input, subsequent calls to a read() will return -1.
	 * 
	 * @param b
	 *            is the byte array used for data read from the stream
	 * @param off
	 *            is the offset index in the byte array for the data that is read
	 * @param len
	 *            is the length of the data to read.
	 * @return the total number of bytes read, or -1 if there is no more data
	 * @throws IOException
	 */
	public int read(byte b[], int off, int len) throws IOException {
		// Same rule as the other reads: send held output first, then read.
		outStream.flush();
		return stream.read(b, off, len);
	}

	/**
	 * This method wraps the read() method and reads the next byte of data from the input stream
	 * 
	 * @return the next byte of data read, or -1 if the end of stream is reached.
	 * @throws IOException
	 */
	public int read() throws IOException {
		// Same rule as the other reads: send held output first, then read.
		outStream.flush();
		return stream.read();
	}

	/**
	 * This method wraps the reset() method and repositions the stream to the last marked position
	 * 
	 * @throws IOException
	 */
	public synchronized void reset() throws IOException {
		stream.reset();
	}

	/**
	 * This method wraps the skip() method and skips over a specified number of bytes of input data, discarding the
	 * skipped bytes
	 * 
	 * @param n
	 *            is the number of bytes to skip
	 * @return the actual number of bytes skpped.
	 * @throws IOException
	 */
	public long skip(long n) throws IOException {
		return stream.skip(n);
	}

}
