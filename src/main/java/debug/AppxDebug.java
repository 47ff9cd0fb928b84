package debug;

/**
 * AppxDebug prints the client's debug messages to System.err, as the bits of the debug mask ask.
 * <p>
 * The mask bits are set by Globals.updateDebugMask() from the LogOptions (1 = logClassCreation, 64 = logBitsSent, ...).
 */
public class AppxDebug {
    public static final int LOG_BITS_SENT = 64;

    // the log bits that are switched on
    public static int debugMask = 0;

    // names of the debug severity levels, indexed by the debugNotifyLevel and debugLogLevel options
    public static final String[] severityText = { "Emergency", "Alert", "Critical", "Error", "Warning", "Notice", "Info", "Debug" };

    /**
     * Prints a message when the mask holds any of the bits of its level.
     * 
     * @param level
     *            the log bits this message belongs to
     * @param msg
     *            the message to print
     */
    public static void log(int level, String msg) {
        // The level may hold several bits, and any one of them set in the mask prints the message;
        // a level of 0 never prints.
        if ((debugMask & level) != 0) {
            System.err.println(msg);
        }
    }

    /**
     * Prints len bytes sent to the server, from offset off, in hex, when logBitsSent is on.
     * 
     * @param b
     *            the bytes sent
     * @param off
     *            where they start
     * @param len
     *            how many of them
     */
    public static void logOutBytes(byte[] b, int off, int len) {
        // Checked first, so no hex text is built while logBitsSent is off.
        if ((debugMask & LOG_BITS_SENT) == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("Sent:");
        for (int i = off; i < off + len; i++) {
            // A negative byte prints as its unsigned value, so (byte) 0xff gives " ff", and {0x46,
            // 0x0a} prints as "Sent: 46 0a".
            sb.append(String.format(" %02x", b[i]));
        }
        System.err.println(sb);
    }

    /**
     * Prints all the bytes sent, in hex, when logBitsSent is on.
     * 
     * @param b
     *            the bytes sent
     */
    public static void logOutBytes(byte[] b) {
        logOutBytes(b, 0, b.length);
    }

    /**
     * Prints a single byte sent, in hex, when logBitsSent is on.
     * 
     * @param b
     *            the byte sent
     */
    public static void logOutByte(byte b) {
        logOutBytes(new byte[] { b }, 0, 1);
    }
}
