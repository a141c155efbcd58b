/*
 * Builds the message tables behind the Planning logger's resource bundle, with one nested
 * ListResourceBundle per locale. Each table is filled once by loadLogContents, through a static
 * field set when its class is initialized. Every declared field of HspODLMsgs supplies a key. The
 * text comes from the localized HspLogMsgs catalog when that catalog has an entry for the field
 * name, and otherwise from the field's HspMsgInfo message. ResourceBundle.getBundle finds the
 * locale classes by adding suffixes such as _de or _pt_BR to the base class name, and falls back
 * from them to the English base.
 */
package com.brinera.planning.odl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.core.ojdl.logging.MessageIdKeyResourceBundle;

/**
 *  Customized Java logging resource bundles to generate message key in log records.
 */
public class HspLoggerBundles {

    /**
     * Base name of the translated catalog searched per locale; its entries are keyed by the field
     * names of HspODLMsgs, not by the message keys.
     */
    public static final String LOG_MESSAGE_BUNDLE_NAME = "HspLogMsgs";

    /**
     * The English base bundle; HspODLLogger registers this class's name, and each locale subclass
     * reached through getBundle gets this bundle as its parent.
     */
    public static class HspLogMessageBundle extends ListResourceBundle implements MessageIdKeyResourceBundle {

        /**
         * Filled when the class is first initialized and returned by every getContents call;
         * ListResourceBundle builds its own lookup table from it on first use.
         */
        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, Locale.ENGLISH);

        @Override
        protected Object[][] getContents() {
            // The base returns only its own table, so keys missing from a locale table are
            // answered through the parent chain by this English one.
            return contents;
        }
    }

    /**
     * The suffix _ar matches the candidate class name getBundle builds for Arabic, which is
     * HspLoggerBundles$HspLogMessageBundle_ar.
     */
    public static class HspLogMessageBundle_ar extends HspLogMessageBundle {

        /**
         * A redeclared static field does not override the parent's, so each subclass needs both
         * its own contents and its own getContents; without the override it would return the
         * English table. rb.getObject also searches the catalog's parents, so a name missing from
         * the Arabic catalog can take the base catalog's text before the annotation text.
         */
        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("ar"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_da extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("da"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_de extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("de"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_es extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("es"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_fi extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("fi"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_fr extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("fr"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_it extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("it"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_ja extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("ja"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_ko extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("ko"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_nl extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("nl"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_no extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("no"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_pl extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("pl"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    /**
     * Language plus country: the suffix _pt_BR matches new Locale("pt", "BR"), and a plain pt
     * locale finds no class here.
     */
    public static class HspLogMessageBundle_pt_BR extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("pt", "BR"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_ru extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("ru"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_sv extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("sv"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_tr extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("tr"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_zh_CN extends HspLogMessageBundle {

        /**
         * zh_CN and zh_TW are separate classes, and each loads the catalog for its own country.
         */
        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("zh", "CN"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    public static class HspLogMessageBundle_zh_TW extends HspLogMessageBundle {

        private static Object[][] contents = loadLogContents(LOG_MESSAGE_BUNDLE_NAME, new Locale("zh", "TW"));

        @Override
        protected Object[][] getContents() {
            return contents;
        }
    }

    /**
     * Builds {key, text} rows for one locale, in the order getDeclaredFields returns, which Java
     * does not specify.
     */
    private static Object[][] loadLogContents(String name, Locale locale) {
        ResourceBundle rb = null;
        try {
            // getBundle can return a fallback catalog, such as the base HspLogMsgs, when none
            // exists for this exact locale.
            rb = ResourceBundle.getBundle(name, locale);
        } catch (MissingResourceException x) {
            // ignore, will use the message catalog values
        }

        // Load catalog messages
        ArrayList<Object[]> contentsArr = new ArrayList<Object[]>();
        // Every declared field is read; a field that is not static makes field.get(null) throw,
        // and that field is then reported and left out.
        Field[] fields = HspODLMsgs.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // The static field's value becomes the key; the field's name is used only to look
                // up the translation.
                Object key = field.get(null);
                Object value = null;
                try {
                    if (rb != null) {
                        // getObject throws MissingResourceException for an absent name, and the
                        // inner catch turns that into no translation.
                        value = rb.getObject(field.getName());
                    }
                } catch (Throwable x) {
                    // ignore
                }
                // Fallback order is the translated catalog, then the HspMsgInfo message; with
                // neither, the row keeps a null text.
                if (value == null) {
                    HspMsgInfo msgInfo = field.getAnnotation(HspMsgInfo.class);
                    if (msgInfo != null) {
                        value = msgInfo.message();
                    }
                }
                contentsArr.add(new Object[] { key, value });
            } catch (Throwable x) {
                // One failing field is printed to standard error and skipped, so the rest of the
                // table still loads.
                System.err.println("Error occurred when loading resource bundles for ODL Logger. " + x);
            }
        }
        // The target array has exactly size rows, so toArray fills it in place and the
        // preallocated inner arrays are replaced by the row arrays.
        return contentsArr.toArray(new Object[contentsArr.size()][2]);
    }
}
