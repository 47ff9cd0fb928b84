/*
 * A stand-in for the APPX server, which can't be had here. It serves the client's design transactions from a small
 * data file, over plain TCP or, given a keystore, over TLS:
 *
 *   java stubs/AppxServer.java PORT DATAFILE [KEYSTORE]
 *
 * PORT 0 takes a free port; the first line printed names the port. KEYSTORE is a PKCS12 file whose password is
 * "appxstub" (stubs/appxserver.p12 holds a self-signed certificate). DATAFILE lines are "panel|ID" and
 * "field|NAME|COLUMNS|WIDGET TEXT"; lines starting with '#' are comments.
 *
 * Each connection sends a type byte, then its request. Type 28 (active panel list) is answered with the panels and
 * an end block; type 72 (field list) with the fields, their widget text and an end block; type 70 (add item) is read
 * and the item printed. Any other type closes the connection. The wire layout is written down in the README.
 */

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppxServer {
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    private static final List<String> panels = new ArrayList<>();

    private static final List<String[]> fields = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[1]), CHARSET)) {
            String[] part = line.split("\\|");
            if (part[0].equals("panel")) {
                panels.add(part[1]);
            } else if (part[0].equals("field")) {
                fields.add(part);
            }
        }
        ServerSocket server = (args.length > 2) ? tlsServerSocket(args[2]) : new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])));
        System.out.println("AppxServer listening on port " + server.getLocalPort() + ((args.length > 2) ? " (TLS)" : ""));
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    private static ServerSocket tlsServerSocket(String keystore) throws Exception {
        char[] password = "appxstub".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getServerSocketFactory().createServerSocket();
    }

    private static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            for (int type = in.read(); type >= 0; type = in.read()) {
                if (type == 28) {
                    for (String panel : panels) {
                        out.write(pad(panel, 8));
                    }
                    out.write(new byte[8]);
                } else if (type == 72) {
                    for (String[] field : fields) {
                        byte[] widget = field[3].getBytes(CHARSET);
                        out.write(pad(field[1], 32));
                        out.writeInt(Integer.parseInt(field[2]));
                        out.writeInt(widget.length);
                        out.write(widget);
                    }
                    out.write(new byte[32 + 4 + 4]);
                } else if (type == 70) {
                    byte[] panel = new byte[8];
                    byte[] field = new byte[32];
                    in.readFully(panel);
                    in.readFully(field);
                    int row = in.readInt();
                    int col = in.readInt();
                    System.out.println("item panel=" + unpad(panel) + " field=" + unpad(field) + " row=" + row + " col=" + col);
                } else {
                    System.out.println("closing a connection on unknown type " + type);
                    return;
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e);
        }
    }

    private static byte[] pad(String text, int length) {
        return Arrays.copyOf(text.getBytes(CHARSET), length);
    }

    private static String unpad(byte[] block) {
        return new String(block, CHARSET).replace("\0", "");
    }
}
