package comm;

import doc.AppxResource;
import doc.Globals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;

import view.CharView;

/**
 * A TrustManager that accepts SSL Certificates signed by one of several CA's or it will accept an Appx Anonymous cert.
 * Plus, user can optionally approve self-signed.
 */
public class AppxTrustManager implements X509TrustManager {

	/**
	 * Various levels of trust that we have for current server
	 */
	public enum TrustLevel {
		/**
		 * The descriptions are shown as the heading of the certificate dialog.
		 */
		UNPROTECTED("No SSL Certificate"), ANONYMOUS("Embedded APPX Certificate"), SELF_SIGNED(
				"Untrusted Self-Signed Certificate"), APPX_SIGNED("APPX Signed Certificate"), AUTHENTICATED(
				"Trusted Authority Signed Certificate");

		private final String desc;

		private TrustLevel(String description) {
			desc = description;
		}

		/**
		 * A textual description of the trust level
		 */
		public String desc() {
			return desc;
		}
	}

	/**
	 * What we ultimately delegate to to determine if things are ok, or not
	 */
	private X509TrustManager standardTrustManager = null;

	/**
	 * Current certificate we are viewing
	 */
	private static X509Certificate currentCertificate = null;

	/**
	 * Cert we use for anon SSL
	 */
	private static X509Certificate ourCert = null;

	/**
	 * Cert we use for anon SSL
	 */
	private static final String cert = "-----BEGIN CERTIFICATE-----\nMIIDbDCCAtWgAwIBAgIJAIYJHffYskHyMA0GCSqGSIb3DQEBBAUAMIGBMQswCQYD\nVQQGEwJVUzEQMA4GA1UECBMHRmxvcmlkYTEVMBMGA1UEBxMMSmFja3NvbnZpbGxl\nMRwwGgYDVQQKExNBcHB4IFNvZnR3YXJlLCBJbmMuMQowCAYDVQQDFAEqMR8wHQYJ\nKoZIhvcNAQkBFhBzdXBwb3J0QGFwcHguY29tMB4XDTA2MDUyNDE5NTEyNFoXDTA2\nMDYyMzE5NTEyNFowgYExCzAJBgNVBAYTAlVTMRAwDgYDVQQIEwdGbG9yaWRhMRUw\nEwYDVQQHEwxKYWNrc29udmlsbGUxHDAaBgNVBAoTE0FwcHggU29mdHdhcmUsIElu\nYy4xCjAIBgNVBAMUASoxHzAdBgkqhkiG9w0BCQEWEHN1cHBvcnRAYXBweC5jb20w\ngZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMQU2IGYa/dina27SEj/fozvx7CR\nwjCA6MzeQMdzI3m7QohDPgG+G/YKnMhtr1YGVbnwDfcf7dMw5Ha8NnMp1St0g6c/\nSYqi0nR2OhvC8+eShEcrbGF/miSkbskEk2wL5VvLNCVwIf+RRshp+P0o/Iul6+dv\ncJqrDEnG1TBuWGrFAgMBAAGjgekwgeYwHQYDVR0OBBYEFC3cOrHd9FAmWR782Ned\n1ZeJuGHhMIG2BgNVHSMEga4wgauAFC3cOrHd9FAmWR782Ned1ZeJuGHhoYGHpIGE\nMIGBMQswCQYDVQQGEwJVUzEQMA4GA1UECBMHRmxvcmlkYTEVMBMGA1UEBxMMSmFj\na3NvbnZpbGxlMRwwGgYDVQQKExNBcHB4IFNvZnR3YXJlLCBJbmMuMQowCAYDVQQD\nFAEqMR8wHQYJKoZIhvcNAQkBFhBzdXBwb3J0QGFwcHguY29tggkAhgkd99iyQfIw\nDAYDVR0TBAUwAwEB/zANBgkqhkiG9w0BAQQFAAOBgQBLhpsXbI0Ex6AHn5P+u9Dl\n09m1+wXbPcn40oG/kbYSyfDiTt2jGIovEeEU0fnArWy2urmD7VpvFse8caAfp6ou\ngFTgSM5O+PBvg2KItfmDzd1/I3CfLf5p8J70Ph31OWdOs/2CUMlhV4NmBLsODQjE\n6jtVuI+41GuEDjjV6ek+RQ==\n-----END CERTIFICATE-----\n"; //$NON-NLS-1$

	/**
	 * Returns the key store in the cache root that holds the certificates the user accepted permanently.
	 * 
	 * @return local key store
	 */
	private final KeyStore getKeyStore() {

		KeyStore ks = null;
		// Must match the password used in addCertificateToStore, or a stored file cannot be loaded
		// again.
		char[] pwd = { 'c', 'h', 'a', 'n', 'g', 'e', 'i', 't' };
		try {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			File file = new File(Globals.getOptionValueString("cacheRoot") + File.separator + "keystore"); //$NON-NLS-1$//$NON-NLS-2$
			if (file.exists()) {
				FileInputStream fi = new FileInputStream(file);
				ks.load(fi, pwd);
			} else {
				// Loading null creates an empty store, so lookups on a first run find nothing
				// instead of failing.
				ks.load(null, pwd);
			}
		} catch (Exception ex) {
			// On failure this returns null or an unloaded store; getCertificateFromStore turns the
			// resulting exception into "not found".
			System.err.println("AppxTrustManager.getKeyStore() Exception=" + ex);//$NON-NLS-1$
		}

		return ks;
	}

	/**
	 * Trust level of current server
	 */
	private static TrustLevel trustLevel = null;

	/**
	 * What is the trustLevel of the server we are currently talking to?
	 */
	public static TrustLevel getTrustLevel() {
		// Null means no server check has completed since the last reset.
		if (trustLevel == null) {
			return TrustLevel.UNPROTECTED;
		}
		return trustLevel;
	}

	/**
	 * Fetch embedded certificate
	 * 
	 * @return certificate
	 */
	private static X509Certificate getOurCert() {

		// Parsed once and cached; if parsing fails it stays null, is tried again next call, and no
		// server certificate can equal it.
		if (ourCert == null) {
			try {
				byte[] byteArray = cert.getBytes("ISO-8859-1"); //$NON-NLS-1$
				InputStream is = new ByteArrayInputStream(byteArray);
				CertificateFactory cf = CertificateFactory.getInstance("X509"); //$NON-NLS-1$
				ourCert = (X509Certificate) cf.generateCertificate(is);
				is.close();
			} catch (Exception e) {
				System.err.println("AppxTrustManager.getOurCert() exception=" + e); //$NON-NLS-1$
			}
		}
		return ourCert;
	}

	/**
	 * Fetch factory that is SSL aware for creating sockets
	 * 
	 * @return socket factory using this trust manager
	 */
	public static SSLSocketFactory getAppxSSLSocketFactory() {

		SSLContext context = null;
		try {
			context = SSLContext.getInstance("SSL"); //$NON-NLS-1$
			// A null key store makes the factory use the JRE's default trusted certificates.
			context.init(null, new TrustManager[] { new AppxTrustManager(null) }, null);
		} catch (Exception e) {
			System.err.println("AppxTrustManager.getAppxSSLSocketFactory() exception=" + e); //$NON-NLS-1$
		}
		return context.getSocketFactory();
	}

	/**
	 * Construct from saved keystore
	 * 
	 * @param keystore
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public AppxTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {

		TrustManagerFactory factory = TrustManagerFactory.getInstance("SunX509"); //$NON-NLS-1$
		factory.init(keystore);
		TrustManager trustmanagers[] = factory.getTrustManagers();
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("SunX509 trust manager not supported"); //$NON-NLS-1$
		}
		// Only the first trust manager the factory returns is used.
		standardTrustManager = (X509TrustManager) trustmanagers[0];
	}

	/**
	 * Test if client passes our policy.
	 */
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		standardTrustManager.checkClientTrusted(certificates, authType);
	}

	/**
	 * Check server certificate validity vs. what we will follow
	 */
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

		/* Already determined for this certificate, don't repeat question */
		if (trustLevel != null && certificates.length > 0 && certificates[0].equals(currentCertificate)) {
			return;
		}
		// Cleared before checking so that an exception below leaves the level null and the next
		// handshake is evaluated again.
		trustLevel = null;
		currentCertificate = null;

		/* Take the server's first certificate */
		if (certificates.length > 0) {
			currentCertificate = certificates[0];
		}

		/* Single certificate: the embedded anonymous one or, if allowed, a self-signed one */
		if (currentCertificate != null && certificates.length == 1) {
			if (Globals.getOptionValueBoolean("SSLAnonAllowed") && certificates[0].equals(getOurCert())) {
				trustLevel = TrustLevel.ANONYMOUS;
				return;
			}
			if (Globals.getOptionValueBoolean("SSLSelfSignedAllowed")) {
				trustLevel = TrustLevel.SELF_SIGNED;
				// Level is set before the prompt because the dialog text reads it. The alias is
				// the serial number in decimal, matching addCertificateToStore; the user is asked
				// unless that exact certificate is stored.
				if (!currentCertificate.equals(getCertificateFromStore(currentCertificate.getSerialNumber() + ""))) { //$NON-NLS-1$
					approveCertificate("Untrusted Self-signed Certificate", currentCertificate); //$NON-NLS-1$
				}
				return;
			}
		}

		/* Use JRE's default checks to confirm certificate */
		standardTrustManager.checkServerTrusted(certificates, authType);
		// Reached only if the standard check did not throw. The level is set before the prompt for
		// the dialog, and a trusted certificate is still offered for approval unless stored.
		trustLevel = TrustLevel.AUTHENTICATED;
		if (!currentCertificate.equals(getCertificateFromStore(currentCertificate.getSerialNumber() + ""))) { //$NON-NLS-1$
			approveCertificate("Trusted Certificate", currentCertificate); //$NON-NLS-1$
		}
	}

	/**
	 * Store certificate in the local key store
	 * 
	 * @param cert
	 *        -- certificate to store
	 */
	private void addCertificateToStore(X509Certificate cert) {
		try {
			char[] pwd = { 'c', 'h', 'a', 'n', 'g', 'e', 'i', 't' };
			KeyStore ks = getKeyStore();
			// Keyed by serial number, so another certificate with the same serial replaces the
			// stored one.
			ks.setCertificateEntry(cert.getSerialNumber() + "", cert); //$NON-NLS-1$

			/* Save certificate to store */
			FileOutputStream fo = new FileOutputStream(Globals.getOptionValueString("cacheRoot") + File.separator + "keystore"); //$NON-NLS-1$ //$NON-NLS-2$
			ks.store(fo, pwd);
		} catch (Exception ex) {
			System.err.println("AppxStrustManager.addCertificateToStore() Exception=" + ex); //$NON-NLS-1$
		}
	}

	/**
	 * Look up a certificate in the local key store
	 * 
	 * @param alias
	 *        -- alias of the certificate
	 * @return the certificate, or null if not found
	 */
	private Certificate getCertificateFromStore(String alias) {

		try {
			return getKeyStore().getCertificate(alias);
		} catch (Exception e) {
			// Any failure counts as not stored, which leads to asking the user.
			return null;
		}
	}

	/**
	 * Ask user if they want to approve certificate
	 * 
	 * @param certType
	 *        -- what kind of certificate?
	 * @param cert
	 *        -- determines if certificate is acceptable
	 * @throws CertificateException
	 */
	private void approveCertificate(String certType, X509Certificate cert) throws CertificateException {
		/* Ask the user if they want to accept or store */
		Object[] options = { "Accept", "Accept Permenantly", "Reject" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The result is the index into options: 0 accept once, 1 accept and store, 2 reject, or
		// CLOSED_OPTION if the dialog is dismissed. The default button is option 1.
		int result = JOptionPane.showOptionDialog(CharView.currentView, AppxTrustManager.getCurrentCertificateDesc(),
				"Certificate Viewer", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, //$NON-NLS-1$
				AppxResource.Gfx.CERT_ICON.icon(), options, options[1]);

		/* Accept permanently: add certificate to the key store */
		if (result == 1) {
			addCertificateToStore(cert);
		}

		/* Rejected or dialog closed: trust not established */
		if (result == 2 || result == JOptionPane.CLOSED_OPTION) {
			// Cleared so the next handshake is checked again instead of matching the early return.
			trustLevel = null;
			throw new CertificateException();
		}
	}

	/**
	 * Convert a certificate into something that is force-line breaking and readable by humans
	 * 
	 * @return HTML representation of certificate
	 */
	public static final String getCurrentCertificateDesc() {
		String resultString = "<html>"; //$NON-NLS-1$
		resultString += "<font size=4><b>Server Certificate Information&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</b></font><br>"; //$NON-NLS-1$

		// Needs trustLevel and currentCertificate set; checkServerTrusted sets both before calling
		// approveCertificate.
		resultString += "<font size=3><b>" + trustLevel.desc() + "</b></font><br>&nbsp;"; //$NON-NLS-1$//$NON-NLS-2$

		/* Add subject and issuer info */
		resultString += "<table cellspacing=1 cellpadding=0>"; //$NON-NLS-1$
		resultString += certName2HTML("Issued To", currentCertificate.getSubjectX500Principal().getName());//$NON-NLS-1$
		if (trustLevel == TrustLevel.APPX_SIGNED || trustLevel == TrustLevel.AUTHENTICATED) {
			resultString += certName2HTML("Issued By", currentCertificate.getIssuerX500Principal().getName());//$NON-NLS-1$
		}

		/* Add validity info */
		resultString += "<tr><th align=left colspan=2>Validity</th></tr>"; //$NON-NLS-1$
		resultString += "<tr><td>&nbsp;&nbsp;Issued On:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
				+ DateFormat.getDateInstance(DateFormat.LONG).format(currentCertificate.getNotBefore()) + "</td></tr>";//$NON-NLS-1$
		resultString += "<tr><td>&nbsp;&nbsp;Expires On:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
				+ DateFormat.getDateInstance(DateFormat.LONG).format(currentCertificate.getNotAfter()) + "</td></tr>"; //$NON-NLS-1$
		resultString += "<tr><td>&nbsp;&nbsp;Serial No:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
				+ currentCertificate.getSerialNumber() + "</td></tr>"; //$NON-NLS-1$
		resultString += "<tr><td colspan=2>&nbsp;</td></tr>"; //$NON-NLS-1$
		resultString += "</table>"; //$NON-NLS-1$
		resultString += "</html>"; //$NON-NLS-1$
		return resultString;
	}

	/**
	 * Convert a certificate name into a humand readable string
	 * 
	 * @param title
	 *        - heading for the name
	 * @param name
	 *        - X500Principal name to convert
	 * @return HTML representatio of name
	 */
	private static final String certName2HTML(String title, String name) {

		// Escaped commas become tabs before splitting on commas, and 588 turns them back, so a
		// value containing a comma stays whole: "O=A\, B,C=US" gives Company "A, B" and Country
		// "US".
		StringTokenizer st = new StringTokenizer(name.replaceAll("\\\\,", "\t"), ","); //$NON-NLS-1$ //$NON-NLS-2$

		/* Return value */
		String resultString = ""; //$NON-NLS-1$

		resultString += "<tr><th align=left colspan=2>" + title + "</th></tr>"; //$NON-NLS-1$ //$NON-NLS-2$

		/* Iterate over the name's attributes, and build human readable reps. */
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Only the text between the first and second "=" is shown as the value; parts without
			// "=" are skipped.
			StringTokenizer st2 = new StringTokenizer(token.replaceAll("\t", ","), "="); //$NON-NLS-1$ //$NON-NLS-2$
			if (st2.countTokens() > 1) {
				String workStr = st2.nextToken();
				if (workStr.equals("O")) { //$NON-NLS-1$
					resultString += "<tr><td>&nbsp;&nbsp;Company:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
							+ st2.nextToken() + "</td></tr>"; //$NON-NLS-1$
				} else if (workStr.equals("L")) { //$NON-NLS-1$
					resultString += "<tr><td>&nbsp;&nbsp;City:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
							+ st2.nextToken() + "</td></tr>"; //$NON-NLS-1$
				} else if (workStr.equals("ST")) { //$NON-NLS-1$
					resultString += "<tr><td>&nbsp;&nbsp;State:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
							+ st2.nextToken() + "</td></tr>"; //$NON-NLS-1$
				} else if (workStr.equals("C")) { //$NON-NLS-1$
					resultString += "<tr><td>&nbsp;&nbsp;Country:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
							+ st2.nextToken() + "</td></tr>"; //$NON-NLS-1$
				} else if (workStr.equals("CN")) { //$NON-NLS-1$
					resultString += "<tr><td>&nbsp;&nbsp;Common Name:&nbsp;&nbsp;</td><td>"// //$NON-NLS-1$
							+ st2.nextToken() + "</td></tr>"; //$NON-NLS-1$
				} else {
					resultString += "<tr><td>&nbsp;&nbsp;" + workStr // //$NON-NLS-1$
							+ ":&nbsp;&nbsp;</td><td>" + st2.nextToken() + "</td></tr>"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		return resultString;
	}

	/**
	 * Return an set of accepted certificate issuers
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return standardTrustManager.getAcceptedIssuers();
	}

	/**
	 * Return the subject name of the certificate we are currently viewing
	 * 
	 * @return certificate subject
	 */
	public static final String getCurrentCertificateSubjectName() {
		if (currentCertificate != null) {
			if (currentCertificate.equals(getOurCert())) {
				return "Anonymous SSL"; //$NON-NLS-1$
			} else {
				StringBuffer buf = new StringBuffer(currentCertificate.getSubjectDN().getName());
				int backQuote = -1;
				int singleQuote = -1;
				int doubleQuote = -1;
				String cnString = null;

				/* Replace commas outside quotes with <br> */
				for (int i = 0; i < buf.length(); i++) {
					if (buf.charAt(i) == '\"') {
						doubleQuote *= -1;
					}
					if (buf.charAt(i) == '\'') {
						singleQuote *= -1;
					}
					if (buf.charAt(i) == '`') {
						backQuote *= -1;
					}
					if (backQuote < 0 && singleQuote < 0 && doubleQuote < 0) {
						if (buf.charAt(i) == ',') {
							buf.replace(i, i + 1, "<br>"); //$NON-NLS-1$
						}
					}
				}

				/* Extract CN= part */
				String work = buf.substring(buf.indexOf("CN=") + 3); //$NON-NLS-1$
				int end = work.indexOf("<br>"); //$NON-NLS-1$
				cnString = end < 0 ? work : work.substring(0, end);
				return ("Authenticated SSL: " + cnString); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * Used to reset certificate warning (within a session)
	 * 
	 * @param l
	 *        new trust level, or null to check the next server again
	 */
	public static void setTrustLevel(TrustLevel l) {
		trustLevel = l;
	}

}
