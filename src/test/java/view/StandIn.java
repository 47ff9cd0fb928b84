package view;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the stand-in APPX server of stubs/ as a separate process, on a free port.
 */
class StandIn implements Closeable {
    static final String DATA = "stubs/appx-data.txt";

    final int port;

    private final Process process;

    private final BufferedReader output;

    /**
     * @param keystore
     *            none for a plain server, or the keystore for TLS
     */
    StandIn(String... keystore) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "stubs/AppxServer.java", "0", DATA));
        command.addAll(Arrays.asList(keystore));
        // Errors are merged into the output, so an error line printed first makes the port parsing
        // below fail.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = output.readLine(); // AppxServer listening on port N
        // In "AppxServer listening on port N", N is word 4; a " (TLS)" suffix does not shift it. A
        // null first line throws NullPointerException.
        port = Integer.parseInt(first.split(" ")[4]);
    }

    /**
     * @return the next line the stand-in prints that starts with prefix
     */
    String next(String prefix) throws IOException {
        // Lines read here are consumed, and null means the process output ended first.
        for (String line = output.readLine(); line != null; line = output.readLine()) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    public void close() {
        process.destroy();
    }
}
