/*
 * Tests the preferences editor from end to end. Each test opens the dialog through a Globals entry
 * point on the event thread, types values into its named text fields and clicks OK or Cancel. It
 * then checks the option values in memory and whether the ini file in a temporary folder was
 * written. The @Before hook points the options at a fresh path for each test, and the @After hook
 * disposes every window. The static find helper is also used by SecureConnectionTest to locate
 * dialog buttons.
 */
package doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the preferences editor under Xvfb; each test closes the dialog with its own buttons.
 */
public class PropertySheetTest {
    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so saved
     * preferences never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File ini;

    @Before
    public void options() {
        // The file is only named here, not created; the Cancel and no-save tests depend on it
        // still not existing when they finish.
        ini = new File(tmp.getRoot(), "preferences.ini");
        // The assertions that read or test ini depend on Globals saving to this path.
        Globals.setIniFile(ini.getPath(), null);
    }

    @After
    public void closeWindows() {
        // Disposing every window, including any left by a failed test, keeps edit's scan for a
        // showing PropertySheet from finding a stale dialog in the next test.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** Finds the component of that name, or the button of that text, inside container. */
    public static Component find(Container container, String name) {
        // The search is depth first in component order, testing each component before its
        // children, and returns the first match or null. A component with no name never matches,
        // because equals on null gives false. A null name throws.
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName()) || ((c instanceof AbstractButton) && name.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            // Every Swing component is a Container, so the recursion reaches fields nested in any
            // depth of panels.
            Component found = (c instanceof Container) ? find((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the editor as the menu does, types the values into their text fields and presses the button. */
    private static PropertySheet edit(Runnable open, String button, String... tagsAndValues) throws Exception {
        // Open runs later on the event thread, so the test thread can go on to poll for the window
        // even if opening blocks until the dialog closes.
        SwingUtilities.invokeLater(open);
        PropertySheet sheet = null;
        // The loop polls every 50 ms with no bound of its own; the test's timeout is what stops it
        // if no PropertySheet ever shows.
        while (sheet == null) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if ((window instanceof PropertySheet) && window.isShowing()) {
                    sheet = (PropertySheet) window;
                }
            }
        }
        // The lambda needs an effectively final copy because sheet is reassigned in the loop.
        PropertySheet dialog = sheet;
        SwingUtilities.invokeAndWait(() -> {
            // The values come in name/value pairs. For example, ("initialFontSize", "20",
            // "screenRows", "many") sets two fields. An odd count, a missing name or a component
            // that is not a JTextField throws instead.
            for (int i = 0; i < tagsAndValues.length; i += 2) {
                ((JTextField) find(dialog, tagsAndValues[i])).setText(tagsAndValues[i + 1]);
            }
            ((AbstractButton) find(dialog, button)).doClick();
        });
        // This empty task runs only after the events the click queued, so the dialog has been
        // disposed before isDisplayable is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(dialog.isDisplayable());
        return dialog;
    }

    @Test(timeout = 60000)
    public void okAppliesAndSavesTheChangedValuesThatFitTheirType() throws Exception {
        // Since "many" is not an integer, the test expects screenRows to keep 21 and stay out of
        // the file. Only initialFontSize=20 is applied and saved under its section.
        edit(Globals::launchEditor, "OK", "initialFontSize", "20", "screenRows", "many");
        assertEquals(20, Globals.getOptionValueInteger("initialFontSize"));
        assertEquals(21, Globals.getOptionValueInteger("screenRows"));
        String saved = Files.readString(ini.toPath());
        assertTrue(saved, saved.contains("[Default:Startup]\ninitialFontSize=20\n"));
        assertFalse(saved, saved.contains("screenRows"));
    }

    @Test(timeout = 60000)
    public void cancelChangesAndSavesNothing() throws Exception {
        edit(Globals::launchEditor, "Cancel", "initialFontSize", "20");
        // After Cancel, initialFontSize must still hold 14 and no file may have been written.
        assertEquals(14, Globals.getOptionValueInteger("initialFontSize"));
        assertFalse(ini.exists());
    }

    @Test(timeout = 60000)
    public void theNoSaveEditorShowsItsSectionAndSavesNothing() throws Exception {
        // The editor opened for "Startup" alone has no SSLMode field. Its OK still applies 20 in
        // memory but writes no file.
        PropertySheet sheet = edit(() -> Globals.launchEditorNoSave("Startup"), "OK", "initialFontSize", "20");
        assertNull(find(sheet, "SSLMode"));
        assertEquals(20, Globals.getOptionValueInteger("initialFontSize"));
        assertFalse(ini.exists());
    }
}
