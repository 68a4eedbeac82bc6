/*
 * Stand-in for the in-house IPU framework (com.ai.ipu), which no registry serves:
 * only the members this library calls. Error codes take their messages from the
 * registered resource bundles (code=message, {0} filled from the params).
 */
package com.ai.ipu.basic.util;

import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class IpuBaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private static final List<String> bundles = new CopyOnWriteArrayList<String>();

    public IpuBaseException(String code, String[] params) {
        super(message(code, params));
    }

    /**
     * @param bundle resource bundle base name, e.g. com/ns/protocol/parse/exception_messages
     * @param first  true puts the bundle before those already registered
     */
    public static void registerCode(String bundle, boolean first) {
        if (!bundles.contains(bundle)) {
            bundles.add(first ? 0 : bundles.size(), bundle);
        }
    }

    private static String message(String code, String[] params) {
        for (String bundle : bundles) {
            try {
                String pattern = ResourceBundle.getBundle(bundle).getString(code);
                return MessageFormat.format(pattern, (Object[]) params);
            } catch (MissingResourceException e) {
                // try the next bundle
            }
        }
        return code;
    }
}
