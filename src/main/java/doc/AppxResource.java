package doc;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * AppxResource gives the client's images, loaded from the resources in the jar.
 */
public class AppxResource {

    /**
     * The client's graphics, each with the resource it is loaded from.
     */
    public enum Gfx {
        CERT_ICON("/images/cert.png");

        private final String path;

        private Gfx(String resourcePath) {
            path = resourcePath;
        }

        /**
         * Loads the image as an icon.
         * 
         * @return the icon
         */
        public Icon icon() {
            return new ImageIcon(AppxResource.class.getResource(path));
        }
    }
}
