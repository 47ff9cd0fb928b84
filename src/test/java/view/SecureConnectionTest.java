/*
 * Tests the TLS trust decisions of AppxTrustManager, both through real connections and by calling
 * checkServerTrusted directly. Two StandIn processes are shared by the class: a plain one and a
 * TLS one presenting a self-signed certificate. The trust level is static state, so @Before clears
 * it along with fresh options that allow self-signed certificates. Tests that expect the
 * certificate dialog start an answer() thread first, which clicks the named button once a window
 * shows it. Certificates accepted in advance are written by accepted() to a key store under the
 * cacheRoot option.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comm.AppxTrustManager;
import comm.AppxTrustManager.TrustLevel;
import comm.TAppList;

import doc.Globals;
import doc.PropertySheetTest;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A test that opens the certificate dialog answers it with answer().
 */
public class SecureConnectionTest {
    private static StandIn plainServer;

    private static StandIn tlsServer;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        plainServer = new StandIn();
        // Passing a key store path makes the process serve over TLS with that store's certificate.
        tlsServer = new StandIn("stubs/appxserver.p12");
    }

    @AfterClass
    public static void stopServers() {
        plainServer.close();
        tlsServer.close();
    }

    @Before
    public void options() {
        Globals.setIniFile(new File(tmp.getRoot(), "preferences.ini").getPath(), null);
        // userHome is set to the temporary folder, so anything a test writes there is discarded
        // with the folder.
        Globals.setOptionValue("userHome", tmp.getRoot().getPath());
        Globals.setOptionValue("remoteHost", "localhost");
        Globals.setOptionValue("SSLSelfSignedAllowed", true);
        // The trust level is static, so a level left by an earlier test would otherwise affect
        // these assertions.
        AppxTrustManager.setTrustLevel(null);
    }

    private static X509Certificate serverCertificate() throws Exception {
        // This is the same PKCS12 file the TLS server loads, so the certificate under "appxserver"
        // is the one presented in the handshake.
        KeyStore server = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/appxserver.p12")) {
            server.load(in, "appxstub".toCharArray());
        }
        return (X509Certificate) server.getCertificate("appxserver");
    }

    private static X509Certificate anonymousCertificate() throws Exception {
        // The private static cert field of AppxTrustManager is read by reflection and parsed as
        // ISO-8859-1 text into the embedded certificate.
        Field pem = AppxTrustManager.class.getDeclaredField("cert");
        pem.setAccessible(true);
        return (X509Certificate) CertificateFactory.getInstance("X509")
                .generateCertificate(new ByteArrayInputStream(((String) pem.get(null)).getBytes(StandardCharsets.ISO_8859_1)));
    }

    // the key store of the certificates accepted permanently, holding cert under alias
    private static void accepted(String alias, X509Certificate cert) throws Exception {
        // load(null, null) initialises an empty store, which must happen before an entry can be
        // set. The store then overwrites any earlier "keystore" file.
        KeyStore accepted = KeyStore.getInstance(KeyStore.getDefaultType());
        accepted.load(null, null);
        accepted.setCertificateEntry(alias, cert);
        try (OutputStream out = new FileOutputStream(Globals.getOptionValueString("cacheRoot") + File.separator + "keystore")) {
            accepted.store(out, "changeit".toCharArray());
        }
    }

    // clicks the button of the next dialog that opens, until interrupted
    private static Thread answer(String button) {
        // The thread polls every 50 ms over all showing windows, clicks the first matching button
        // on the event thread, then ends. An interrupt ends it when no dialog comes.
        Thread clicker = new Thread(() -> {
            try {
                while (true) {
                    for (Window window : Window.getWindows()) {
                        // A component matched only by name, not a button, would fail this cast.
                        AbstractButton found = window.isShowing() ? (AbstractButton) PropertySheetTest.find(window, button) : null;
                        if (found != null) {
                            SwingUtilities.invokeLater(found::doClick);
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // no dialog came
            }
        });
        clicker.start();
        return clicker;
    }

    private static CharView connect(StandIn server) throws IOException {
        // The port has to be set before CharView connects, since the connection reads it from the
        // options.
        Globals.setOptionValue("remotePort", server.port);
        CharView view = new CharView();
        view.connect();
        return view;
    }

    @Test(timeout = 30000)
    public void aCertificateInTheKeyStoreIsTrustedWithoutADialog() throws Exception {
        X509Certificate cert = serverCertificate();
        // The alias is the serial number in decimal. With the matching certificate stored, the
        // test expects no dialog and the level SELF_SIGNED.
        accepted(cert.getSerialNumber() + "", cert);

        CharView view = connect(tlsServer);
        assertEquals(TrustLevel.SELF_SIGNED, AppxTrustManager.getTrustLevel());
        TAppList panels = new TAppList();
        view.send(panels, TAppList.type);
        assertFalse(panels.getList().isEmpty());
        view.close();
    }

    @Test
    public void theEmbeddedCertificateIsTrustedAsAnonymousAndAnotherIsCheckedAgain() throws Exception {
        // No connection is made here; chains are passed to checkServerTrusted directly.
        AppxTrustManager trustManager = new AppxTrustManager(null);
        trustManager.checkServerTrusted(new X509Certificate[] { anonymousCertificate() }, "RSA");
        assertEquals(TrustLevel.ANONYMOUS, AppxTrustManager.getTrustLevel());
        assertEquals("Anonymous SSL", AppxTrustManager.getCurrentCertificateSubjectName());

        // Once the embedded certificate is trusted as anonymous, another certificate must still be
        // checked again, and it is refused when self-signed certificates are not allowed.
        Globals.setOptionValue("SSLSelfSignedAllowed", false);
        try {
            trustManager.checkServerTrusted(new X509Certificate[] { serverCertificate() }, "RSA");
            fail("a second server was trusted unchecked");
        } catch (CertificateException e) {
            // expected
        }
    }

    @Test(timeout = 30000)
    public void aCertificateWhoseSerialNumberIsStoredIsAskedForAndARejectionEndsTheTrust() throws Exception {
        X509Certificate cert = serverCertificate();
        // A different certificate is stored under the server certificate's serial, so the serial
        // matches but the certificate does not. The test expects a dialog, answered with Reject,
        // to end in CertificateException and UNPROTECTED.
        accepted(cert.getSerialNumber() + "", anonymousCertificate());
        // The clicker starts before the check because the check does not return until the dialog
        // is answered.
        Thread clicker = answer("Reject");
        try {
            new AppxTrustManager(null).checkServerTrusted(new X509Certificate[] { cert }, "RSA");
            fail("trusted without asking");
        } catch (CertificateException e) {
            assertEquals(TrustLevel.UNPROTECTED, AppxTrustManager.getTrustLevel());
        } finally {
            // Interrupting the clicker stops it if no dialog ever opened, so it cannot click a
            // button in a later test.
            clicker.interrupt();
        }
    }

    @Test(timeout = 30000)
    public void aSelfSignedServerIsRefusedWhenNotAllowed() throws Exception {
        // With self-signed certificates not allowed, connecting is expected to fail with no
        // dialog, the CertificateException arriving as the cause of an IOException.
        Globals.setOptionValue("SSLSelfSignedAllowed", false);
        try {
            connect(tlsServer);
            fail("connected to a self-signed server");
        } catch (IOException e) {
            assertTrue(e.getCause() instanceof CertificateException);
        }
        assertEquals(TrustLevel.UNPROTECTED, AppxTrustManager.getTrustLevel());
    }

    @Test(timeout = 30000)
    public void optionalFallsBackToPlainAndRequiredFails() throws Exception {
        // With SSLMode not set by this class, connecting to the plain server is expected to
        // succeed at level UNPROTECTED.
        CharView view = connect(plainServer);
        assertEquals(TrustLevel.UNPROTECTED, AppxTrustManager.getTrustLevel());
        TAppList panels = new TAppList();
        view.send(panels, TAppList.type);
        assertFalse(panels.getList().isEmpty());
        view.close();

        // After SSLMode is set to required, the same plain server must be refused with an
        // IOException.
        Globals.setOptionValue("SSLMode", "required");
        try {
            connect(plainServer);
            fail("required SSL connected to a plain server");
        } catch (IOException e) {
            // expected
        }
    }
}
