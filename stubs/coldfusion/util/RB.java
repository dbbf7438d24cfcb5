// Plain stand-in for the host application server: messages from the bundle beside the owner.
package coldfusion.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class RB {

    /**
     * Looks the key up in messages.properties of the owner's package, owner being an object or a
     * class; an unknown key comes back as itself.
     */
    public static String getString(Object owner, String key) {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        try {
            return ResourceBundle.getBundle(type.getPackageName() + ".messages", java.util.Locale.ROOT, type.getClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(Object owner, String key, Object arg) {
        return MessageFormat.format(getString(owner, key), arg);
    }
}
