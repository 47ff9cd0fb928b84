package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comm.AppxTrustManager;
import comm.AppxTrustManager.TrustLevel;
import comm.TAppList;

import doc.Globals;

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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * No test here may open the certificate dialog: each is decided by the key store or the SSL options.
 */
public class SecureConnectionTest {
    private static StandIn plainServer;

    private static StandIn tlsServer;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        plainServer = new StandIn();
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
        Globals.setOptionValue("userHome", tmp.getRoot().getPath());
        Globals.setOptionValue("remoteHost", "localhost");
        AppxTrustManager.setTrustLevel(null);
    }

    private static CharView connect(StandIn server) throws IOException {
        Globals.setOptionValue("remotePort", server.port);
        CharView view = new CharView();
        view.connect();
        return view;
    }

    @Test(timeout = 30000)
    public void aCertificateInTheKeyStoreIsTrustedWithoutADialog() throws Exception {
        KeyStore server = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/appxserver.p12")) {
            server.load(in, "appxstub".toCharArray());
        }
        X509Certificate cert = (X509Certificate) server.getCertificate("appxserver");
        KeyStore accepted = KeyStore.getInstance(KeyStore.getDefaultType());
        accepted.load(null, null);
        accepted.setCertificateEntry(cert.getSerialNumber() + "", cert);
        try (OutputStream out = new FileOutputStream(Globals.getOptionValueString("cacheRoot") + File.separator + "keystore")) {
            accepted.store(out, "changeit".toCharArray());
        }

        CharView view = connect(tlsServer);
        assertEquals(TrustLevel.SELF_SIGNED, AppxTrustManager.getTrustLevel());
        TAppList panels = new TAppList();
        view.send(panels, TAppList.type);
        assertFalse(panels.getList().isEmpty());
        view.close();
    }

    @Test
    public void theEmbeddedCertificateIsTrustedAsAnonymous() throws Exception {
        Field pem = AppxTrustManager.class.getDeclaredField("cert");
        pem.setAccessible(true);
        X509Certificate anonymous = (X509Certificate) CertificateFactory.getInstance("X509")
                .generateCertificate(new ByteArrayInputStream(((String) pem.get(null)).getBytes(StandardCharsets.ISO_8859_1)));

        new AppxTrustManager(null).checkServerTrusted(new X509Certificate[] { anonymous }, "RSA");
        assertEquals(TrustLevel.ANONYMOUS, AppxTrustManager.getTrustLevel());
        assertEquals("Anonymous SSL", AppxTrustManager.getCurrentCertificateSubjectName());
    }

    @Test(timeout = 30000)
    public void aSelfSignedServerIsRefusedWhenNotAllowed() throws Exception {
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
        CharView view = connect(plainServer);
        assertEquals(TrustLevel.UNPROTECTED, AppxTrustManager.getTrustLevel());
        TAppList panels = new TAppList();
        view.send(panels, TAppList.type);
        assertFalse(panels.getList().isEmpty());
        view.close();

        Globals.setOptionValue("SSLMode", "required");
        try {
            connect(plainServer);
            fail("required SSL connected to a plain server");
        } catch (IOException e) {
            // expected
        }
    }
}
