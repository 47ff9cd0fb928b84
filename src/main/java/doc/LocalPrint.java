package doc;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LocalPrint hands documents and command lines to the local machine.
 */
public class LocalPrint {

    /**
     * Returns the font used for input by default: a monospaced font that Java has everywhere. It is called while the
     * option table of Globals is built, so it must not call Globals.
     * 
     * @return the font name
     */
    public static final String getDefaultInputFontName() {
        return Font.MONOSPACED;
    }

    /**
     * Starts a command line as a separate process, and does not wait for it. It runs through the commandShell option
     * when that is set, else through the platform's shell.
     * 
     * @param commandLine
     *            the command line to run
     */
    public static final void startWindowsDocument(String commandLine) {
        List<String> command = new ArrayList<>();
        // The commandShell option is split into its quoted parts, and each part loses its quotes,
        // so a shell path with spaces stays one argument.
        String shell = Globals.getOptionValueString("commandShell");
        if (shell != null) {
            for (String part : Globals.parseQuotedStrings(shell)) {
                command.add(Globals.stripQuotesFromString(part));
            }
        } else if (Globals.isWindowsOS()) {
            // an empty title, so that start does not take a quoted command line for one
            command.addAll(Arrays.asList("cmd", "/c", "start", "\"\""));
        } else {
            command.addAll(Arrays.asList("/bin/sh", "-c"));
        }
        // The whole command line goes in as the last single argument, for the shell to split.
        command.add(commandLine);
        try {
            // inheritIO sends the child's output to this console; start() returns at once.
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            // The failure is only printed; the caller is not told.
            System.err.println("LocalPrint.startWindowsDocument() failed.  Exception=" + e);
        }
    }
}
