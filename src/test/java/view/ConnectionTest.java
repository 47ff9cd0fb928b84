/*
 * Runs the client's three transactions (panel list, field list, add item) against a StandIn server
 * process shared by the class, and checks buffering in AppxOutputStream. Expected panels and
 * fields are read from the same data file the server loads, so both sides agree. Before each test,
 * options point at localhost and the server's port with SSL disabled. Add-item requests return
 * nothing, so they are verified by reading the line the server prints.
 */
package view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comm.AppxInputStream;
import comm.AppxOutputStream;
import comm.TAddField;
import comm.TAddItem;
import comm.TAppList;
import comm.msg.MAddItem;
import comm.msg.MApp;
import comm.msg.MFld;

import doc.Globals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionTest {
    /**
     * One process serves every test in the class, so next() reads the server's printed lines in
     * the order they accumulate across tests.
     */
    private static StandIn server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void options() {
        Globals.setIniFile(new File(tmp.getRoot(), "preferences.ini").getPath(), null);
        Globals.setOptionValue("remoteHost", "localhost");
        // The port is the one the StandIn process reported at startup, after binding to port 0 for
        // a free port.
        Globals.setOptionValue("remotePort", server.port);
        Globals.setOptionValue("SSLMode", "disabled");
    }

    @Test(timeout = 30000)
    public void theThreeTransactionsRunOverTheConnection() throws Exception {
        List<String> panels = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        // Data lines look like "panel|ID" or "field|NAME|COLUMNS|WIDGET TEXT", and substring(6)
        // drops the six-character prefix. For example, "field|X|10|text" becomes "X|10|text", the
        // same form built from each MFld below. Other lines, such as '#' comments, are skipped.
        for (String line : Files.readAllLines(Path.of(StandIn.DATA))) {
            if (line.startsWith("panel|")) {
                panels.add(line.substring(6));
            } else if (line.startsWith("field|")) {
                fields.add(line.substring(6));
            }
        }
        CharView view = new CharView();
        view.connect();

        TAppList appList = new TAppList();
        view.send(appList, TAppList.type);
        List<String> gotPanels = new ArrayList<>();
        for (MApp app : appList.getList()) {
            // The server pads each panel ID with zero bytes to 8, so the received IDs are unpadded
            // before being compared.
            gotPanels.add(MAddItem.unpad(app.ap));
        }
        assertEquals(panels, gotPanels);

        TAddField fieldList = new TAddField(true);
        view.send(fieldList, TAddField.type);
        List<String> gotFields = new ArrayList<>();
        for (MFld fld : fieldList.getList()) {
            gotFields.add(fld.getName() + "|" + fld.getCols() + "|" + fld.getWidgetText());
        }
        assertEquals(fields, gotFields);

        // nothing reads after the add item request: the close sends it
        view.send(new TAddItem("ORDERENT", "ORDER DATE", 4, 12), TAddItem.type);
        view.close();
        // next skips printed lines until one starts with "item", blocking until it arrives or the
        // process's output ends.
        assertEquals("item panel=ORDERENT field=ORDER DATE row=4 col=12", server.next("item"));
    }

    @Test(timeout = 30000)
    public void anItemWhoseRowIsNotANumberIsNotSent() throws Exception {
        CharView view = new CharView();
        view.connect();
        // Because "five" is not a number, this call must send nothing. The first item line the
        // server prints must therefore come from the second call.
        view.addItem("CUSTMNT", "CUSTOMER ID", "five", "3");
        view.addItem("CUSTMNT", "CUSTOMER ID", "5", "3");
        assertEquals("item panel=CUSTMNT field=CUSTOMER ID row=5 col=3", server.next("item"));
        // This waits for the error text queued on the event thread to be shown before the text
        // area is read.
        SwingUtilities.invokeAndWait(() -> { });
        // The view's first child is expected to be a scroll pane wrapping the message text area.
        String shown = ((JTextArea) ((JScrollPane) view.getComponent(0)).getViewport().getView()).getText();
        assertTrue(shown, shown.contains("Row and column must be numbers: five, 3"));
        view.close();
    }

    @Test
    public void writtenBytesAreHeldUntilTheNextReadOrTheClose() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        AppxOutputStream out = new AppxOutputStream(sent);
        out.write(TAppList.type);
        out.write(new byte[] { 1, 2 });
        // Written bytes stay buffered; nothing has reached the underlying stream yet.
        assertEquals(0, sent.size());
        // The input stream is given the output stream, and the test expects a read to flush the
        // pending request first.
        AppxInputStream in = new AppxInputStream(new ByteArrayInputStream(new byte[] { 9 }), out);
        assertEquals(9, in.read());
        assertArrayEquals(new byte[] { TAppList.type, 1, 2 }, sent.toByteArray());
        out.write(3);
        // Closing the stream flushes the byte still held.
        out.close();
        assertArrayEquals(new byte[] { TAppList.type, 1, 2, 3 }, sent.toByteArray());
    }
}
