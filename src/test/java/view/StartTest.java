/*
 * Runs CharView.main end to end against a StandIn process. Preferences are first written to
 * .appx/preferences.ini in the real user home. The test then checks that the file's values apply,
 * that command-line arguments override them, that the view connects, and that the login is saved
 * without the password.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import doc.Globals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class StartTest {
    @After
    public void closeWindows() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test(timeout = 60000)
    public void theStartAppliesPreferencesAndArgumentsConnectsAndSavesTheLogin() throws Exception {
        // This is the real user home, so any preferences.ini already there is overwritten.
        File ini = new File(System.getProperty("user.home"), ".appx" + File.separator + "preferences.ini");
        ini.getParentFile().mkdirs();
        Files.writeString(ini.toPath(), "[Default:Startup]\ninitialFontSize=20\nscreenColumns=100\n");
        // The try-with-resources block stops the server process even when an assertion fails.
        try (StandIn server = new StandIn()) {
            // Arguments take the form -name=value. -initialFontSize=22 must override the file's
            // 20, while screenColumns=100 comes from the file alone.
            CharView.main(new String[] { "-remoteHost=localhost", "-remotePort=" + server.port, "-remoteUser=bob", "-remotePassword=secret", "-initialFontSize=22" });
            assertTrue(CharView.currentView.isConnected());
            assertEquals(100, Globals.getOptionValueInteger("screenColumns"));
            assertEquals(22, Globals.getOptionValueInteger("initialFontSize"));

            String saved = Files.readString(ini.toPath());
            assertTrue(saved, saved.contains("lastHost=localhost\nlastPort=" + server.port + "\nlastUser=bob\nlastTab=Remote\n"));
            // The saved login holds the host, port, user and tab but never the password.
            assertFalse(saved, saved.contains("secret"));
            CharView.currentView.close();
        }
    }
}
