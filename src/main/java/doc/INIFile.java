package doc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INIFile reads and writes a plain text .ini file: "[section]" headers, each followed by its "key=value" lines.
 * Lines starting with ';' or '#' are comments.
 */
public class INIFile {

    private String iniFileName;

    // the sections in file order, each with its keys in file order
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /**
     * Names the file and loads what it holds.
     * 
     * @param fileName
     *            path of the .ini file
     * @return whether the file was there and read
     */
    public boolean setIniFileName(String fileName) {
        iniFileName = fileName;
        sections.clear();
        File file = new File(fileName);
        if (!file.isFile()) {
            return false;
        }
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = sections.computeIfAbsent(line.substring(1, line.length() - 1), k -> new LinkedHashMap<>());
                } else if ((section != null) && (eq > 0) && !line.startsWith(";") && !line.startsWith("#")) {
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            System.err.println("INIFile.setIniFileName() failed.  Exception=" + e);
            return false;
        }
        return true;
    }

    /**
     * Returns the value of a key.
     * 
     * @param section
     *            the section's name, without brackets
     * @param key
     *            the key
     * @param defaultValue
     *            what to return when the key is missing
     * @return the key's value, or the default
     */
    public String getIniString(String section, String key, String defaultValue) {
        Map<String, String> keys = sections.get(section);
        String value = (keys == null) ? null : keys.get(key);
        return (value == null) ? defaultValue : value;
    }

    /**
     * Sets the value of a key, or removes the key.
     * 
     * @param section
     *            the section's name, without brackets
     * @param key
     *            the key
     * @param value
     *            the new value, or null to remove the key
     */
    public void setIniString(String section, String key, String value) {
        if (value != null) {
            sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(key, value);
        } else if (sections.containsKey(section)) {
            sections.get(section).remove(key);
        }
    }

    /**
     * Writes the sections back to the file, creating its folder.
     */
    public void save() {
        File file = new File(iniFileName);
        Secure.createDirs(file.getParent());
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                if (section.getValue().isEmpty()) {
                    continue;
                }
                writer.println("[" + section.getKey() + "]");
                for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                    writer.println(entry.getKey() + "=" + entry.getValue());
                }
                writer.println();
            }
        } catch (IOException e) {
            System.err.println("INIFile.save() failed.  Exception=" + e);
        }
    }
}
