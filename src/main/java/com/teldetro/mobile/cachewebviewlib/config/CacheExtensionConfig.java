/*
 * Holds a set of file extensions stored in lower case and answers whether an extension is among
 * them, ignoring case.
 */
package com.teldetro.mobile.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions whose requests the web cache answers.
 */
public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        // Locale.ROOT makes lower-casing the same in every device locale; "PNG" and "png" are one
        // entry.
        extensions.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean canCache(String extension) {
        // Null gives false, and an empty set accepts nothing.
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
