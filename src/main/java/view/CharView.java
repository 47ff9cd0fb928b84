/*
 * Starts the client and runs its design requests over one server connection. main loads the
 * preferences, applies the command-line overrides, builds the window on the event thread, connects
 * and then records the login used. Each menu action builds a transaction and passes it to send,
 * which checks the connection and hands the transaction the shared streams while holding the
 * view's lock, so only one transaction uses them at a time. Results and errors go to a read-only
 * text area, always appended on the event thread. connect must succeed before any send, or send
 * throws "Not connected".
 */
package view;

import comm.AppxInputStream;
import comm.AppxOutputStream;
import comm.AppxTrustManager;
import comm.TAddField;
import comm.TAddItem;
import comm.TAppList;
import comm.Transaction;
import comm.msg.MAddItem;
import comm.msg.MApp;
import comm.msg.MFld;

import doc.Globals;
import doc.Secure;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.Socket;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocket;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * CharView is the client's main view. It owns the connection to the APPX server, sends it the design transactions
 * and shows what comes back.
 */
public class CharView extends JPanel {

    // the view of the running client
    public static CharView currentView;

    /**
     * Null until connect succeeds; isConnected tests both that and whether it has been closed.
     */
    private Socket socket;

    /**
     * Built in connect from the socket and given the output stream as well as the socket's input.
     */
    private AppxInputStream in;

    private AppxOutputStream out;

    // the results and errors shown
    private final JTextArea text;

    /**
     * Sizes and fonts come from the options when the view is built, so the preferences must
     * already be loaded; main loads them before it opens the window.
     */
    public CharView() {
        super(new BorderLayout());
        text = new JTextArea(Globals.getOptionValueInteger("screenRows"), Globals.getOptionValueInteger("screenColumns"));
        text.setEditable(false);
        text.setLineWrap(true);
        text.setFont(new Font(Globals.getOptionValueString("baseFontName"), Font.PLAIN, Globals.getOptionValueInteger("initialFontSize")));
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /**
     * Starts the client: reads the preferences, applies the -tag=value arguments, opens the window and connects.
     * 
     * @param args
     *            -tag=value options
     */
    public static void main(String[] args) throws Exception {
        // The preferences are loaded before the loop below, so each -tag=value argument is set
        // after them and its value is the one that ends up set.
        Globals.setArgs(args);
        Globals.setLaunchName(Secure.getSystemProperty("appx.launchName"));
        Globals.setIniFile(null, null);
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // eq > 1 needs at least one character of tag: "-a=b" sets a to "b", "-=x" and
            // arguments without a leading '-' or an '=' are skipped, and "-a=" sets a to the empty
            // string.
            if (arg.startsWith("-") && (eq > 1)) {
                Globals.setOptionValue(arg.substring(1, eq), arg.substring(eq + 1));
            }
        }
        // The mask is recomputed after the arguments, since they may switch log options on or off.
        Globals.updateDebugMask();
        // invokeAndWait returns only after openWindow has run, so currentView is set before
        // connect is called on this thread.
        SwingUtilities.invokeAndWait(CharView::openWindow);
        try {
            currentView.connect();
        } catch (IOException e) {
            // Returning here skips recording and saving the last login.
            currentView.showMessage("Connection failed: " + e);
            return;
        }
        // The options that were just used to connect are copied into the last* options before the
        // profile is saved.
        Globals.setOptionValue("lastTab", "Remote");
        Globals.setOptionValue("lastHost", Globals.getOptionValueString("remoteHost"));
        Globals.setOptionValue("lastPort", Globals.getOptionValueString("remotePort"));
        Globals.setOptionValue("lastUser", Globals.getOptionValueString("remoteUser"));
        Globals.setOptionValue("lastPassword", Globals.getOptionValueString("remotePassword"));
        Globals.save(null);
    }

    private static void openWindow() {
        currentView = new CharView();
        JFrame frame = new JFrame(Globals.getOptionValueString("windowTitle"));
        JMenu file = new JMenu("File");
        // The Preferences item is added only when hidePrefsMenuItem is off.
        if (!Globals.getOptionValueBoolean("hidePrefsMenuItem")) {
            addMenuItem(file, "Preferences...", e -> Globals.launchEditor());
        }
        addMenuItem(file, "New Window", e -> Globals.newInstance());
        JMenu design = new JMenu("Design");
        addMenuItem(design, "Active Panels", e -> currentView.showPanels());
        addMenuItem(design, "Fields", e -> currentView.showFields());
        addMenuItem(design, "Add Item...", e -> currentView.askItem());
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        menuBar.add(design);
        frame.setJMenuBar(menuBar);
        frame.add(currentView);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // JFrame runs its window listeners before its exit-on-close action, so the connection is
        // closed, sending what is still held, before the process ends.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                    currentView.close();
                } catch (IOException ex) {
                    System.err.println("CharView.close() failed.  Exception=" + ex);
                }
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    private static void addMenuItem(JMenu menu, String label, ActionListener action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(action);
        menu.add(item);
    }

    /**
     * Shows a line of results or errors.
     */
    public void showMessage(String line) {
        // Callers include main's thread and menu actions, so the append is queued on the event
        // thread rather than made directly.
        SwingUtilities.invokeLater(() -> text.append(line + "\n"));
    }

    public boolean isConnected() {
        return (socket != null) && !socket.isClosed();
    }

    /**
     * Connects to the remoteHost and remotePort options, with SSL as the SSLMode option says.
     * 
     * @throws IOException
     *             when no connection was made
     */
    public void connect() throws IOException {
        String host = Globals.getOptionValueString("remoteHost");
        int port = Globals.getOptionValueInteger("remotePort");
        try {
            // A failed open leaves socket unchanged, so isConnected keeps its earlier answer.
            socket = open(host, port);
        } catch (IOException e) {
            // ask again on the next try
            AppxTrustManager.setTrustLevel(null);
            throw e;
        }
        // Nagle's algorithm is switched off when tcpNoDelay is true.
        socket.setTcpNoDelay(Globals.getOptionValueBoolean("tcpNoDelay"));
        // out is created first because the input stream is constructed with it.
        out = new AppxOutputStream(socket.getOutputStream());
        in = new AppxInputStream(socket.getInputStream(), out);
        String subject = AppxTrustManager.getCurrentCertificateSubjectName();
        // The certificate subject is shown only when the trust manager has one; with a plain
        // socket, the trust level was cleared in open.
        showMessage("Connected to " + host + ":" + port + ", " + AppxTrustManager.getTrustLevel().desc() + ((subject == null) ? "" : ", " + subject));
    }

    /**
     * "disabled" gives a plain socket. "optional" tries SSL with a timeout and falls back to plain
     * on failure unless the certificate was refused. Any other value tries SSL with no timeout and
     * rethrows every failure.
     */
    private static Socket open(String host, int port) throws IOException {
        String mode = Globals.getOptionValueString("SSLMode");
        if ("disabled".equals(mode)) {
            return new Socket(host, port);
        }
        SSLSocket ssl = (SSLSocket) AppxTrustManager.getAppxSSLSocketFactory().createSocket(host, port);
        try {
            if ("optional".equals(mode)) {
                // The option is in seconds: SSLHandshakeTimeout 10 gives 10000 ms, so a server
                // that never answers the handshake cannot block forever.
                ssl.setSoTimeout(Globals.getOptionValueInteger("SSLHandshakeTimeout") * 1000);
            }
            ssl.startHandshake();
            // 0 means no timeout, so reads after the handshake wait for as long as the server
            // takes.
            ssl.setSoTimeout(0);
            return ssl;
        } catch (IOException e) {
            // The failed SSL socket is closed before either rethrowing or opening the plain one.
            ssl.close();
            // A refused certificate is thrown even in optional mode, so it never leads to the
            // plain fallback.
            if (!"optional".equals(mode) || refusedCertificate(e)) {
                throw e;
            }
        }
        // an older server that speaks no SSL
        AppxTrustManager.setTrustLevel(null);
        // The fallback is a second, fresh connection to the same host and port.
        return new Socket(host, port);
    }

    // did the trust manager refuse the server's certificate?
    private static boolean refusedCertificate(Throwable e) {
        // Walks the cause chain: an exception that wraps a CertificateException at any depth
        // returns true, and a chain with none returns false.
        for (; e != null; e = e.getCause()) {
            if (e instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a transaction over the connection.
     * 
     * @param t
     *            the transaction
     * @param type
     *            its type byte
     * @throws IOException
     */
    public synchronized void send(Transaction t, byte type) throws IOException {
        // Holding the lock here keeps one transaction's writes and reads from interleaving with
        // another's on the shared streams.
        if (!isConnected()) {
            throw new IOException("Not connected");
        }
        t.send(type, in, out);
    }

    /**
     * Closes the connection, after sending what is still held.
     * 
     * @throws IOException
     */
    public synchronized void close() throws IOException {
        // Does nothing when no connection was made or it is already closed.
        if (isConnected()) {
            out.close();
        }
    }

    /**
     * Shows the active panels of the server.
     */
    public void showPanels() {
        try {
            // A new transaction for each request; its reply is read during send, so the list is
            // complete when send returns.
            TAppList panels = new TAppList();
            send(panels, TAppList.type);
            showMessage("Active panels:");
            for (MApp app : panels.getList()) {
                // unpad stops at the first NUL, so an 8-byte id such as "AB" followed by six NULs
                // shows as "AB".
                showMessage("  " + MAddItem.unpad(app.ap));
            }
        } catch (IOException e) {
            showMessage("Active Panels failed: " + e);
        }
    }

    /**
     * Shows the fields of the server, with their widgets.
     */
    public void showFields() {
        try {
            // true makes each field block carry its widget text, so getWidgetText below is read
            // from the reply, not left null.
            TAddField fields = new TAddField(true);
            send(fields, TAddField.type);
            showMessage("Fields:");
            for (MFld fld : fields.getList()) {
                showMessage("  " + fld.getName() + ", " + fld.getCols() + " columns, widget: " + fld.getWidgetText());
            }
        } catch (IOException e) {
            showMessage("Fields failed: " + e);
        }
    }

    private void askItem() {
        JTextField ap = new JTextField(8);
        JTextField fld = new JTextField(32);
        JTextField row = new JTextField(4);
        JTextField col = new JTextField(4);
        Object[] fields = { "Panel", ap, "Field", fld, "Row", row, "Column", col };
        // The fields' text is sent only on OK; Cancel or closing the dialog sends nothing.
        if (JOptionPane.showConfirmDialog(this, fields, "Add Item", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            addItem(ap.getText(), fld.getText(), row.getText(), col.getText());
        }
    }

    /**
     * Adds an item to a panel; a row or column that is not a number sends nothing.
     */
    public void addItem(String ap, String fld, String row, String col) {
        try {
            // Both numbers are parsed before anything is sent, and trim allows " 5 " but not "5a",
            // which goes to the NumberFormatException branch.
            TAddItem item = new TAddItem(ap, fld, Integer.parseInt(row.trim()), Integer.parseInt(col.trim()));
            // Holding the view's lock across send and flush keeps another transaction from writing
            // between them; send's own lock is reentrant for this thread.
            synchronized (this) {
                send(item, TAddItem.type);
                // no reply is read to this request: send it now
                out.flush();
            }
            showMessage("Item added: " + ap + ", " + fld + " at row " + row + ", column " + col);
        } catch (NumberFormatException e) {
            showMessage("Row and column must be numbers: " + row + ", " + col);
        } catch (IOException e) {
            showMessage("Add Item failed: " + e);
        }
    }
}
