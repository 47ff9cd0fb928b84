package doc;

import java.io.File;

/**
 * Secure wraps the calls that a security manager may refuse.
 */
public class Secure {

    /**
     * Returns a Java system property.
     * 
     * @param key
     *            the property's name
     * @return its value, or null where it is unset or refused
     */
    public static final String getSystemProperty(String key) {
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Creates a folder and its parents, where they are missing.
     * 
     * @param path
     *            the folder, or null for none
     */
    public static final void createDirs(String path) {
        if (path != null) {
            new File(path).mkdirs();
        }
    }
}
