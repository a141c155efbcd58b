/*
 * Builds an inverted lookup table, from each property's text back to its key, and hands it to the
 * XMLLocalizer base class. templatize then runs one format pass from an XML input to an output.
 * Keys in the inverted table are matched without regard to case or surrounding spaces.
 */
package com.brinera.planning.utils;

import com.brinera.calcmgr.common.FileUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import org.xml.sax.SAXException;

public class XMLTemplatizer extends XMLLocalizer {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public XMLTemplatizer(Properties prop) {
        // The superclass receives the inverted table, not prop itself, and null for its other two
        // arguments.
        super(switchKeyValue(prop), null, null);
    }

    /**
     * Example: {"label.total"="Total "} becomes {"total"="label.total"}, and getProperty(" TOTAL")
     * then returns "label.total"; a null prop gives an empty table.
     */
    public static Properties switchKeyValue(Properties prop) {
        Properties newProp = new CProperties();
        if (null != prop) {
            Enumeration<Object> en = prop.keys();
            while (en.hasMoreElements()) {
                String key = en.nextElement().toString();
                String value = prop.getProperty(key);
                // Values are compared after lower-casing and trimming, so "Total" and " total"
                // collide; the first one enumerated wins, and Properties gives no fixed
                // enumeration order.
                if (newProp.getProperty(value) != null) {
                    logger.finer("Duplicate key value:{0} : {1}", key, value);
                } else {
                    newProp.setProperty(value, key);
                }
            }

        }
        return newProp;
    }

    /**
     * Same inversion for a bundle; getKeys also walks keys inherited from parent bundles.
     */
    public static Properties switchKeyValue(ResourceBundle resourceBundle) {
        Properties newProp = new CProperties();
        if (null != resourceBundle) {
            Enumeration<String> en = resourceBundle.getKeys();
            while (en.hasMoreElements()) {
                String key = en.nextElement().toString();
                String value = resourceBundle.getString(key);
                if (newProp.getProperty(value) != null) {
                    logger.finer("Duplicate key value:{0} : {1}", key, value);
                } else {
                    newProp.setProperty(value, key);
                }
            }
        }
        return newProp;
    }

    public void templatize(Object xmlStream, Object outputStream) throws IOException, SAXException {
        try {
            super.format(xmlStream, outputStream);
        } finally {
            // Nested finally blocks hand the output stream to FileUtils.closeStream even when
            // format or dispose throws.
            try {
                super.dispose();
            } finally {
                FileUtils.closeStream(outputStream);
            }
        }
    }

    /**
     * Normalization applies only through getProperty(String) and setProperty; the inherited
     * Hashtable put and get bypass it.
     */
    static class CProperties extends Properties {

        private static final long serialVersionUID = 748495294776375586L;

        @Override
        public String getProperty(String key) {
            return super.getProperty(key.toLowerCase().trim());
        }

        @Override
        public Object setProperty(String key, String value) {
            return super.setProperty(key.toLowerCase().trim(), value.trim());
        }

    }
}
