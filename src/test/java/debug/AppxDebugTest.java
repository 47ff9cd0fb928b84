/*
 * Checks how the debug mask controls output. logClassCreation sets bit 1, so only level-1 messages
 * print. Bytes written through AppxOutputStream are printed in hex only while logBitsSent is on.
 */
package debug;

import static org.junit.Assert.assertEquals;

import comm.AppxOutputStream;

import doc.Globals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppxDebugTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theMaskDecidesWhatIsPrinted() throws Exception {
        Globals.setIniFile(new File(tmp.getRoot(), "preferences.ini").getPath(), null);
        Globals.setOptionValue("logConsoleToFile", false);
        Globals.setOptionValue("logClassCreation", true);
        Globals.updateDebugMask();
        assertEquals(1, AppxDebug.debugMask);

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped to capture output and restored in finally, so a failing step does
        // not leave it redirected.
        System.setErr(new PrintStream(printed, true));
        try {
            AppxOutputStream out = new AppxOutputStream(new ByteArrayOutputStream());
            AppxDebug.log(1, "class created");
            AppxDebug.log(2, "server request");
            // Written while logBitsSent is off, so 1c must not appear in the output.
            out.write(0x1c);
            Globals.setOptionValue("logBitsSent", true);
            Globals.setOptionValue("logClassCreation", false);
            Globals.updateDebugMask();
            out.write(new byte[] { 0x46, 0x0a }, 0, 2);
            AppxDebug.log(1, "class created");
        } finally {
            System.setErr(err);
        }
        // Only the first level-1 message prints: level 2 is outside mask 1, and the last level-1
        // message comes after logClassCreation was switched off.
        assertEquals(String.format("class created%nSent: 46 0a%n"), printed.toString());
    }
}
