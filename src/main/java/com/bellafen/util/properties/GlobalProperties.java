package com.bellafen.util.properties;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

public class GlobalProperties {

    private static Properties _properties = null;

    /**
     * Constructs a GlobalProperties given a filename for a property file.
     *
     * <p>
     * If the static member _properties has not been instantiated, then
     * instantiate it.
     *
     * @param propertyFilename A String with the property file on the current system
     */
    public GlobalProperties(String propertyFilename) throws Exception {
        // Only the first constructor call whose file or stream loads sets the table; later
        // instances share that table and ignore their own filename or stream.
        if (_properties == null) {
            // The field is set only after loading, so if load throws it stays null and the next
            // constructor tries again.
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(propertyFilename)) {
                properties.load(in);
            }
            _properties = properties;
        }
    }

    /**
     * Constructs a GlobalProperties given an InputStream for a property file.
     *
     * <p>
     * If the static member _properties has not been instantiated, then instantiate it.
     *
     * @param is An InputStream with the property file from e.g. the getClassLoader()
     */
    public GlobalProperties(InputStream is) throws Exception {
        if (_properties == null) {
            Properties properties = new Properties();
            // The stream is not closed here; the caller keeps ownership of it.
            properties.load(is);
            _properties = properties;
        }
    }

    private static final String ALLOC_ERR = "Error: GlobalProperties not yet allocated. ";

    /**
     * Gets a property from the _properties property file.
     *
     * <p>
     * If the properties have not been allocated, or the property is missing, throws an exception.
     *
     * @param key   Key to property table.
     * @return Return the String property with given key.
     */
    public static String getProperty(String key) throws Exception {
        String result;
        // Reading before any constructor has run throws rather than returning null.
        if (_properties == null)
            throw new NullPointerException(ALLOC_ERR);

        result = _properties.getProperty(key);
        if (result == null) /* No property found. */
            throw new NullPointerException("GlobalProperties: no property: \"" + key + "\"\n");
        return result;
    }

    /**
     * Gets a property from the _properties property file.
     *
     * <p>
     * If the properties have not been allocated, or neither the property nor the default exists, throws an exception.
     *
     * @param key   Key to property table.
     * @param defaultValue The default returned value if we can't find property
     * @return Return the String property with given key.
     */
    public static String getProperty(String key, String defaultValue) throws Exception {
        String result;
        if (_properties == null)
            throw new NullPointerException(ALLOC_ERR);

        // A missing key yields defaultValue; the exception fires only when defaultValue is also
        // null.
        result = _properties.getProperty(key, defaultValue);
        if (result == null) /* No property found. */
            throw new NullPointerException("GlobalProperties: no property: \"" + key + "\"\n");
        return result;
    }

    /**
     * List the global property values.
     */
    public static void list(PrintStream out) {
        // Throws NullPointerException if no instance has been constructed yet.
        _properties.list(out);
    }

    /**
     * Returns a reference to the global properties
     *
     * @return properties instance
     */
    public static Properties getProperties() {
        // Returns the shared table itself, or null before construction, so changes affect every
        // reader.
        return _properties;
    }
}
