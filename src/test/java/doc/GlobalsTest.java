/*
 * Tests the option store end to end. The first test loads an ini file, reads its values through
 * the typed getters, then checks what save writes back. The second checks that a path option is
 * expanded from the user home, host and port, that its folder is created, and that the window
 * title is built from host and port. The third runs newInstance against a shell script that
 * records its arguments, then checks the original arguments are passed on, followed by the last
 * login's mode, user and port.
 */
package doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GlobalsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void preferencesLoadIntoTheGettersAndOnlyForcedOrChangedValuesAreSaved() throws Exception {
        File ini = new File(tmp.getRoot(), "preferences.ini");
        // Section names take the form "profile:group", as in "Default:Startup"; both sections hold
        // non-default values for the getters below.
        Files.writeString(ini.toPath(), "[Default:Startup]\ninitialFontSize=20\nscreenAspect=3.5\nshowMenubar=false\n\n[Default:SSL]\nSSLMode=required\n");
        Globals.setIniFile(ini.getPath(), null);
        assertEquals(20, Globals.getOptionValueInteger("initialFontSize"));
        assertEquals(3.5f, Globals.getOptionValueFloat("screenAspect"), 0);
        assertFalse(Globals.getOptionValueBoolean("showMenubar"));
        assertEquals("required", Globals.getOptionValueString("SSLMode"));

        Globals.setOptionValue("lastUser", "bob"); // saved by itself
        Globals.setOptionValue("lastPassword", "secret", true); // never saved
        Globals.setOptionValue("screenRows", 30); // not saved unless forced
        Globals.setOptionValue("screenColumns", 100, true);
        Globals.setOptionValue("initialFontSize", 14, true); // the default: removed
        // The file is then checked for what was kept, added and dropped.
        Globals.save(null);

        String saved = Files.readString(ini.toPath());
        // lastUser was not in the file but is written under its own section.
        assertTrue(saved, saved.contains("[Default:LastLogin]\nlastUser=bob\n"));
        assertTrue(saved, saved.contains("screenColumns=100"));
        // A value that was only loaded from the file, never set, survives the save.
        assertTrue(saved, saved.contains("[Default:SSL]\nSSLMode=required\n"));
        assertFalse(saved, saved.contains("screenRows"));
        assertFalse(saved, saved.contains("initialFontSize"));
        assertFalse(saved, saved.contains("lastPassword") || saved.contains("secret"));
    }

    @Test
    public void nestedPathOptionsExpandAndTheirFoldersAreCreated() {
        Globals.setIniFile(new File(tmp.getRoot(), "preferences.ini").getPath(), null);
        Globals.setOptionValue("userHome", tmp.getRoot().getPath());
        Globals.setOptionValue("remoteHost", "appxhost");
        Globals.setOptionValue("remotePort", 8060);
        // Expected path: <home>/.appx/cache/appxhost/8060/Token, built from userHome, remoteHost
        // and remotePort set above.
        String token = String.join(File.separator, tmp.getRoot().getPath(), ".appx", "cache", "appxhost", "8060", "Token");
        assertEquals("cache: " + token, Globals.expandAppxString("cache: $(tokenCachePath)", true));
        // Expanding with true also creates the folder the path names.
        assertTrue(new File(token).isDirectory());
        assertEquals("APPX - appxhost:8060", Globals.getOptionValueString("windowTitle"));
    }

    @Test(timeout = 30000)
    public void newInstanceStartsTheLauncherWithTheLastLogin() throws Exception {
        File record = new File(tmp.getRoot(), "args");
        File launcher = tmp.newFile("launcher");
        // The script writes one argument per line to a .new file and then renames it, so the
        // polling loop never reads a half-written record.
        Files.writeString(launcher.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + record.getPath() + ".new && mv " + record.getPath() + ".new " + record.getPath() + "\n");
        launcher.setExecutable(true);
        Globals.setIniFile(new File(tmp.getRoot(), "preferences.ini").getPath(), null);
        // The second argument holds a space; the assertion below checks it still arrives as one
        // argument.
        Globals.setArgs(new String[] { "-remoteHost=localhost", "-enginePath=/opt/appx engine" });
        Globals.setLaunchName(launcher.getPath());
        Globals.setOptionValue("lastTab", "Remote");
        Globals.setOptionValue("lastHost", "otherhost");
        Globals.setOptionValue("lastPort", 8061);
        Globals.setOptionValue("lastUser", "bob smith");

        Globals.newInstance();
        // newInstance does not wait for the launcher, so the test polls; the 30-second timeout
        // bounds the wait.
        while (!record.exists()) {
            Thread.sleep(50);
        }
        String args = Files.readString(record.toPath());
        // The original arguments come first, then connectMode, remoteUser from lastUser and
        // remotePort from lastPort; lastHost does not appear.
        assertTrue(args, args.startsWith("-remoteHost=localhost\n-enginePath=/opt/appx engine\n-connectMode=remote\n-remoteUser=bob smith\n-remotePort=8061\n"));
        assertFalse(args, args.contains("otherhost"));
    }
}
