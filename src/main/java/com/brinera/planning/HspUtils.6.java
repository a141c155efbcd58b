package com.brinera.planning;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.ReadOnlyCachedObject;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.utils.HspCellValueConverter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class HspUtils {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    public static final String UTF8BOM = new String(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});

    public static int getRTPDateValue(HyperionPlanningBean planningBean, String dateValue) {
        // Null, empty or unparseable input gives -1. The value is trimmed before parsing.
        int intVal = -1;
        if (dateValue != null && dateValue.length() > 0) {
            try {
                SimpleDateFormat df = planningBean.getDateformat();
                Date date = HspCellValueConverter.createDateFromString(dateValue.trim(), df);
                intVal = HspCellValueConverter.createIntFromDate(date, null);
            } catch (Exception e) {
                // not a valid date; keep the default value
            }
        }
        return intVal;
    }


    public static String escapeForHTML(String source) {
        return HspUtils.createHTMLFormValueString(source);
    }

    /**
     * Finds the earliest occurrence, at or after startAt, of any of the given strings. Returns its
     * position and the index in searchFor of the string found.
     */
    public static int[] nextIndexOf(String source, String[] searchFor, int startAt) {
        int nextIndex = -1;
        int matchIndex = -1;
        if (source != null) {
            nextIndex = source.length();
            for (int s = 0; s < searchFor.length; s++) {
                int tempIndex = source.indexOf(searchFor[s], startAt);
                // The strict < keeps the earliest position, and on a tie the earlier entry in
                // searchFor wins.
                if (tempIndex != -1 && tempIndex < nextIndex) {
                    nextIndex = tempIndex;
                    matchIndex = s;
                }
                // Nothing can match before startAt, so the remaining strings need not be tried.
                if (nextIndex == startAt) {
                    break;
                }
            }
        }
        // No match yields {source.length(), -1}; a null source yields {-1, -1}.
        return new int[] {nextIndex, matchIndex};
    }

    public static String escapeForJavascript(String source) {
        String[] escaping = new String[] {"'", "\"", "\\", "\r", "\n", "<", ">"};
        String[] replacing = new String[] {"\\\'", "\\\"", "\\\\", "\\r", "\\n", "\\x3C", "\\x3E"};
        if (null == source || source.length() == 0) {
            return source;
        }

        StringBuffer result = new StringBuffer();

        int start = 0;
        int[] nextIndex = nextIndexOf(source, escaping, 0);
        // A result equal to the source length means no further match. Each escaped token is one
        // character long, so the scan resumes one past it: "it's" becomes "it\'s". Escaping < and
        // > keeps the output from closing an enclosing script element.
        while (nextIndex[0] >= 0 && nextIndex[0] < source.length()) {
            result.append(source.substring(start, nextIndex[0]));
            result.append(replacing[nextIndex[1]]);
            start = nextIndex[0] + 1;
            nextIndex = nextIndexOf(source, escaping, start);
        }
        if (start >= 0 && start < source.length()) {
            result.append(source.substring(start));
        }
        return result.toString();
    }

    public static boolean fileContainsUTF8BOM(String fileName) throws IOException {
        boolean isUtf8 = false;
        FileInputStream in = new FileInputStream(fileName);
        try {
            byte[] bom = new byte[3];
            // A single read may return fewer than three bytes. A shorter file, or a short read,
            // reports no mark.
            int n = in.read(bom, 0, bom.length);
            if ((n == 3) && (bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
                isUtf8 = true;
            }
        } finally {
            in.close();
        }
        return isUtf8;
    }


    public static Reader createUTF8Reader(InputStream is) throws IOException {
        boolean isBOMUTF8 = false;

        // reset() below needs mark support, hence the buffered wrapper.
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }
        // A read limit of 3 covers the most bytes read before the reset.
        is.mark(3);
        int b = is.read();
        if (b != -1 && b == 0xef) {
            b = is.read();
            if (b != -1 && b == 0xbb) {
                b = is.read();
                if (b != -1 && b == 0xbf) {
                    isBOMUTF8 = true;
                }
            }
        }

        logger.finer("Input has UTF-8 BOM:   {0}", isBOMUTF8);

        // A complete three-byte mark is consumed. For anything else the stream rewinds, so no
        // leading byte is lost.
        if (!isBOMUTF8) {
            is.reset();
        }

        return new BufferedReader(new InputStreamReader(is, "UTF-8"));
    }


    public static String removeUTFBOMChars(String inputString) {
        if (inputString != null) {
            // Only one leading mark is removed. The decoded U+FEFF form is checked before the
            // three-byte form.
            if (inputString.startsWith("\uFEFF")) {
                return inputString.substring("\uFEFF".length());
            } else if (inputString.startsWith(HspUtils.UTF8BOM)) {
                return inputString.substring(HspUtils.UTF8BOM.length());
            }
        }
        return inputString;
    }

    public static int countApplicationParameterInURL(String URL) {
        // The match is case-sensitive and counts every occurrence, including inside longer words
        // or values. "?Application=a&MyApplication=b" counts 2.
        Pattern p = Pattern.compile("Application");
        // A null URL makes matcher throw, which is why removeApplicationFromURL checks for null
        // first.
        Matcher m = p.matcher(URL);
        int count = 0;
        while (m.find())
            count++;
        return count;
    }

    public static String removeApplicationFromURL(String URL) {
        String outputURL = URL;
        int count = outputURL != null ? countApplicationParameterInURL(outputURL) : 0;
        if (outputURL != null && outputURL.length() > 0) {
            // HspCSM.removeValue is called once per counted occurrence. A null or empty URL is
            // returned unchanged.
            for (int appCount = 0; appCount < count; appCount++) {
                outputURL = HspCSM.removeValue(outputURL, "Application");
            }
        }
        return outputURL;
    }

    /**
     * returns the cookie for accessibility
     *
     * @param cookieValue
     *
     * @return
     */
    public static javax.servlet.http.Cookie createAccessibilityCookie(String cookieValue) {
        javax.servlet.http.Cookie cookie = new Cookie("ORA_HP_508Cookie", cookieValue);
        if (cookie != null) {
            // 32140800 seconds is 372 days.
            cookie.setMaxAge(32140800);
        }
        return cookie;
    }

    public static Document loadXMLString(String xmlString) throws ParserConfigurationException, IOException,
                                                                  SAXException {

        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domFactory.setExpandEntityReferences(false);
        Document doc = null;
        // The builder is created only after the features are set, because it takes the factory
        // settings as they stand at creation.
        DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
        InputSource ip = new InputSource(new StringReader(xmlString));
        doc = domBuilder.parse(ip);
        return doc;
    }

    /**
     * return the locale for application initialization; Portuguese is mapped to pt-BR
     *
     * @return
     */
    public static final Locale getAppInitLocale() {
        Locale locale = Locale.getDefault();
        // Chinese keeps its country, which tells the script variants apart. Other languages drop
        // it, so en_US becomes en and pt_PT becomes pt_BR.
        if (Locale.CHINESE.getLanguage().equalsIgnoreCase(locale.getLanguage())) {
            return locale;
        }
        //for pt it should be pt-BR
        else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
            return new Locale(locale.getLanguage(), "BR");
        } else {
            return new Locale(locale.getLanguage());
        }
    }

    /**
     * Returns an encoded URI component
     * Encodes the $uri parameter with encodeURL
     * then replaces all plus (+) signs with
     * the ASCII character code for space (%20)
     * This method is intended to mimic the behavior of
     * the JavaScript <code>encodeURIComponent()</code> function
     */
    public static String encodeURIComponent(String uri) {
        String encoded = encodeURL(uri);
        if (encoded != null) {
            // A null result passes through; every "+" in the encoded output becomes "%20".
            encoded = encoded.replace("+",
                                      "%20");
        }
        return encoded;
    }

    /**
     * Adds the objects contained in the provided list to a map using the provided key definition. If the list of objects is null or empty, the returned
     * map will be a new empty map. If the provided key definition is null, the CACHED_OBJECT_ID_KEY will be used. For example, if you pass in a list
     * containing members A,B,and C,and the key definition specifies to use the name property, then the resulting map will be:
     * <ul>
     * <li>A.getName() -->&gt; A</li>
     * <li>B.getName() -->&gt; B</li>
     * <li>C.getName() -->&gt; C</li>
     * </ul>
     *
     * @param lst
     * @param keyDef
     *
     * @return
     */

    public static <T extends CachedObject> Map<Object, T> createMap(Collection<T> lst, CachedObjectKeyDef keyDef) {

        Map<Object, T> result;
        if (lst == null || lst.isEmpty()) {
            // Null or empty input still gives a new mutable map, never null.
            result = new HashMap<Object, T>(0);
        } else {
            if (keyDef == null) {
                keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
            }
            result = new HashMap<Object, T>();
            for (T object : lst) {
                if (object != null) {
                    // With duplicate keys the later object replaces the earlier one. Null elements
                    // are skipped.
                    Object key = keyDef.createKey(object);
                    result.put(key,
                               object);
                }
            }
        }
        return result;
    }

    public static <T extends CachedObject> Map<Object, List<T>> createMapWithCollectionAsValue(List<T> lst,
                                                                                               CachedObjectKeyDef keyDef) {

        Map<Object, List<T>> result;
        if (lst == null || lst.isEmpty()) {
            result = new HashMap<Object, List<T>>(0);
        } else {
            if (keyDef == null) {
                keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
            }
            result = new HashMap<Object, List<T>>();
            for (T object : lst) {
                if (object != null) {
                    Object key = keyDef.createKey(object);
                    List<T> collection = result.get(key);
                    if (collection == null) {
                        collection = new ArrayList<T>();
                        result.put(key,
                                   collection);
                    }
                    // Objects that share a key stay in input order.
                    collection.add(object);
                }
            }
        }

        return result;

    }

    public static <C extends Collection,T extends CachedObject> Map<Object, Collection<T>> createMapWithCollectionAsValue(List<T> lst,
                                                                                               Class<C> collectionType,
                                                                                               CachedObjectKeyDef keyDef) {

        Map<Object, Collection<T>> result;
        if (lst == null || lst.isEmpty()) {
            result = new HashMap<Object, Collection<T>>(0);
        } else {
            if (keyDef == null) {
                keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
            }
            result = new HashMap<Object, Collection<T>>();
            for (T object : lst) {
                if (object != null) {
                    Object key = keyDef.createKey(object);
                    Collection<T> collection = result.get(key);
                    if (collection == null) {
                        try {
                            // Falls back to ArrayList when the type cannot be instantiated, e.g.
                            // an interface such as List.class or a class without an accessible
                            // no-argument constructor.
                            collection = collectionType.newInstance();
                        }catch(Exception e) {
                            collection = new ArrayList<T>();
                        }
                        result.put(key,
                                   collection);
                    }
                    collection.add(object);
                }
            }
        }

        return result;

    }

    public static <O,C extends Collection<O>> C wrapInCollection(C toCollection,
                                                                 O object,
                                                                 boolean returnNullIfObjectNull) {
        verifyArgumentNotNull(toCollection,
                              "collection");
        // A null object is never added. The flag chooses between returning null and returning the
        // collection unchanged.
        if (object == null) {
            if (returnNullIfObjectNull) {
                return null;
            }
            return toCollection;
        }
        toCollection.add(object);
        return toCollection;
    }

    public static String getVersionNameList(Vector<HspVersion> versions, String delimiter) {
        StringBuffer objectNames = new StringBuffer();
        for (int i = 0; i < versions.size(); i++) {
            // The delimiter is added only once some text is present, so leading empty names get no
            // delimiter: names "" and "B" give "B".
            if (objectNames.length() > 0) {
                objectNames.append(delimiter);
            }
            objectNames.append((versions.elementAt(i)).getName());
        }
        return objectNames.toString();
    }


    public static String getName(HspObject hspObject) {
        return hspObject == null ? null : hspObject.getName();
    }


    public static boolean isObjectInFunction(ReadOnlyCachedObject obj, int queriedMbr, int queryType) {
        // The codes come in pairs that differ only in nonStrict: 3/4, 5/6, 8/9, 12/13 and 21/22
        // pass false, then true. Code 10 is rejected, and any unlisted code tests plain id
        // equality.
        switch (queryType) {
            case -9:
                return isObjectLevelODescendantOfMbr(queriedMbr,
                                                     obj);

            case 3:
                return isObjectAncestorOfMbr(queriedMbr,
                                             obj,
                                             false);
            case 4:
                return isObjectAncestorOfMbr(queriedMbr,
                                             obj,
                                             true);
            case 5:
                return isObjectChildOfMbr(queriedMbr,
                                          obj,
                                          false);
            case 6:
                return isObjectChildOfMbr(queriedMbr,
                                          obj,
                                          true);
            case 8:
                return isObjectDescendantOfMbr(queriedMbr,
                                               obj,
                                               false);
            case 9:
                return isObjectDescendantOfMbr(queriedMbr,
                                               obj,
                                               true);
            case 10:
                throw new UnsupportedOperationException("Query type not supported: " + queryType);
            case 12:
                return isObjectSiblingOfMbr(queriedMbr,
                                            obj,
                                            false);
            case 13:
                return isObjectSiblingOfMbr(queriedMbr,
                                            obj,
                                            true);
            case 21:
                return isObjectParentOfMbr(queriedMbr,
                                           obj,
                                           false);
            case 22:
                return isObjectParentOfMbr(queriedMbr,
                                           obj,
                                           true);
            default:
                return obj.getIdForCache() == queriedMbr;

        }
    }

    public static boolean isObjectParentOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        Vector children = obj.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            ReadOnlyCachedObject childMbr = (ReadOnlyCachedObject) children.get(i);
            if (childMbr.getIdForCache() == queriedMbr) {
                return true;
            }
        }
        return false;
    }

    public static boolean isObjectChildOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        ReadOnlyCachedObject parentObj = obj.getParent();
        return parentObj != null && parentObj.getIdForCache() == queriedMbr;
    }

    /**
     * obj is one of its parent's children, so its own id matches in the loop below even when
     * nonStrict is false, as long as it has a parent.
     */
    public static boolean isObjectSiblingOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        ReadOnlyCachedObject parentObj = obj.getParent();
        if (parentObj == null) {
            return false;
        }
        Vector<ReadOnlyCachedObject> siblings = parentObj.getChildren();
        if (siblings == null || siblings.size() == 0) {
            return false;
        }
        for (ReadOnlyCachedObject hspCachedObject : siblings) {
            if (hspCachedObject.getIdForCache() == queriedMbr) {
                return true;
            }
        }
        return false;
    }

    private static boolean isObjectLevelODescendantOfMbr(int queriedMbr, ReadOnlyCachedObject obj) {
        // Only an object whose children vector is null qualifies; an empty non-null vector does
        // not. The object itself counts as a match.
        if (obj.getChildren() == null) {
            return isObjectDescendantOfMbr(queriedMbr,
                                           obj,
                                           true);
        }
        return false;
    }

    public static boolean isObjectDescendantOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        ReadOnlyCachedObject parent = obj.getParent();
        // Walks up until it reaches a null parent, so the parent chain must end.
        while (parent != null) {
            if (parent.getIdForCache() == queriedMbr) {
                return true;
            } else {
                parent = parent.getParent();
            }
        }
        return false;
    }

    public static boolean isObjectAncestorOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        return nonStrict && obj.getIdForCache() == queriedMbr || isObjectAncestorOfMbr(obj,
                                                                                       queriedMbr);
    }

    public static boolean isObjectAncestorOfMbr(ReadOnlyCachedObject obj, int queriedMbr) {
        boolean isChild = false;
        Vector children = obj.getChildren();
        ReadOnlyCachedObject childMbr;
        // This is a depth-first search of the subtree. The !isChild check stops the loop once a
        // deeper match is found. Recursion depth equals the depth of the subtree.
        for (int i = 0; !isChild && children != null && i < children.size(); i++) {
            childMbr = (ReadOnlyCachedObject) children.get(i);
            if (childMbr.getIdForCache() == queriedMbr) {
                return true;
            } else {
                isChild = isObjectAncestorOfMbr(childMbr,
                                                queriedMbr);
            }
        }
        return isChild;
    }

    /**
     * Compares items in fromCollection to items in toCollection and creates a list of TriVal, consisting of the action to
     * perform to update the items in toCollection to reflect the state of the items in fromCollection.
     *
     * @param fromCollection
     * @param toCollection
     * @param keyDef
     * @param <T>
     *
     * @return
     */
    public static <T> List<TriVal<Integer, T, T>> getMergeActions(Collection<T> fromCollection,
                                                                  Collection<T> toCollection,
                                                                  CachedObjectKeyDef keyDef) {
        if (fromCollection == null) {
            fromCollection = Collections.emptyList();
        }
        if (toCollection == null) {
            toCollection = Collections.emptyList();
        }
        List<TriVal<Integer, T, T>> result = new ArrayList<TriVal<Integer, T, T>>();
        Map<Object, T> keyToObjectMap = new LinkedHashMap<Object, T>(fromCollection.size());
        Object key;
        for (T fromObj : fromCollection) {
            // CachedObjects are keyed through keyDef. Anything else, or every item when keyDef is
            // null, is its own key and relies on equals and hashCode. A later item with the same
            // key replaces an earlier one.
            key = fromObj instanceof CachedObject && keyDef != null ? keyDef.createKey((CachedObject) fromObj)
                                                                    : fromObj;
            keyToObjectMap.put(key,
                               fromObj);
        }
        T fromObj;
        T toObj;
        Object toKey;
        Integer mergeAction;
        TriVal<Integer, T, T> mergeActionTriVal;
        for (T currentToItem : toCollection) {
            toObj = currentToItem;
            toKey = toObj instanceof CachedObject && keyDef != null ? keyDef.createKey((CachedObject) toObj) : toObj;
            // Removing the match leaves only unmatched from items for the final loop. A second to
            // item with the same key therefore gets action 0.
            fromObj = keyToObjectMap.remove(toKey);
            if (fromObj != null) {
                if (!propertiesEquivalentTo(fromObj,
                                            toObj)) {
                    // 1: key in both collections, properties differ
                    mergeAction = 1;
                    mergeActionTriVal = new TriVal<Integer, T, T>(mergeAction,
                                                                  toObj,
                                                                  fromObj);
                    result.add(mergeActionTriVal);
                } else {
                    // Matching keys with equivalent properties produce no action.
                    continue;
                }
            } else {
                // 0: key only in toCollection
                mergeAction = 0;
                mergeActionTriVal = new TriVal<Integer, T, T>(mergeAction,
                                                              toObj,
                                                              null);
                result.add(mergeActionTriVal);
            }
        }
        // 2: key only in fromCollection
        for (T item : keyToObjectMap.values()) {
            mergeAction = 2;
            mergeActionTriVal = new TriVal<Integer, T, T>(mergeAction,
                                                          item,
                                                          null);
            result.add(mergeActionTriVal);
        }
        // Results list the to items in toCollection order, then the leftover from items in
        // fromCollection order, which the LinkedHashMap keeps.
        return result;
    }

    public static boolean propertiesEquivalentTo(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        } else if (object1 == null || object2 == null) {
            return false;
        } else {
            // Only object1 is checked for PropertiesComparable, so swapping the arguments can
            // change the result.
            return object1 instanceof PropertiesComparable ? ((PropertiesComparable) object1).propertiesEquivalentTo(object2)
                                                           : object1.equals(object2);
        }
    }

    public static void updateParentIdsOfChildren(HspObject parentObj) {
        if (parentObj != null) {
            Object item;
            Vector children = parentObj.getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    item = children.get(i);
                    // Read-only children and items that are not HspObjects keep their parent id.
                    if ((item instanceof HspObject) && !((HspObject)item).isReadOnly()) {
                        ((HspObject)item).setParentId(parentObj.getId());
                    }
                }
            }
        }
    }


    public static int autoGenEntryId(List<HspEnumeration.Entry> entries) {
        int autoGenId = 1;
        HspEnumeration.Entry entry;
        int prevEntryId = 0;
        int lastEntryId = 0;
        int numEntries = 0;
        if (entries != null) {
            numEntries = entries.size();
        }
        if (numEntries > 0) {
            if (entries.size() == 1) {
                entry = entries.get(0);
                if (entry != null) {
                    lastEntryId = entry.getEntryId();
                }
            } else {
                entry = entries.get(numEntries - 2);
                if (entry != null) {
                    prevEntryId = entry.getEntryId();
                }
                entry = entries.get(numEntries - 1);
                if (entry != null) {
                    lastEntryId = entry.getEntryId();
                } else {
                    // A null last entry counts as one past the entry before it, so ids 7 then null
                    // give 9.
                    lastEntryId = prevEntryId + 1;
                }
            }
            // equal ids would give a step of zero; use a step of one
            if (lastEntryId == prevEntryId) {
                prevEntryId = lastEntryId - 1;
            }
            // The next id repeats the step between the last two ids, so ids 10 and 20 give 30. A
            // single entry is stepped from zero, so id 5 gives 10. An empty or null list gives 1.
            autoGenId = lastEntryId + (lastEntryId - prevEntryId);
        }
        return autoGenId;
    }

    public static <T> T getFutureValue(Future<T> future) throws Exception {
        try {
            // Blocks until the task is done. An exception thrown by the task is rethrown as itself
            // rather than wrapped. Interruption and cancellation propagate unchanged.
            return future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            //should only have Exceptions so this should not happen
            throw new RuntimeException(e.getCause());
        }
    }

    public static <T> Future<T> waitOnFuture(Future<T> future, long timeoutMillis) throws Exception {
        try {
            // Every Throwable, timeout included, is swallowed. The same future comes back whether
            // or not it finished, so callers must check isDone or call get.
            future.get(timeoutMillis,
                       TimeUnit.MILLISECONDS);
        }catch(Throwable t) {
            //ignore
        }
        return future;
    }

    public static <T,L extends List<T>> L createFilteredList(List<T> sourceList, Filter filter) {
        return filterIntoList(sourceList,
                              (L) null,
                              filter);
    }
    public static <T,L extends List<T>> L filterIntoList(List<T> sourceList,L destinationList, Filter filter) {

        // A null source returns the destination as given, so createFilteredList returns null for
        // it. filter must be non-null when the source has elements.
        if(sourceList == null) return destinationList;
        if(destinationList == null) destinationList = (L) new ArrayList<T>();

        for(T object : sourceList) {
            if(filter.matches(object)) destinationList.add(object);
        }
        return destinationList;
    }

    /**
     * Gets a list of all children of the provided parent matching the
     * provided filter. Children that do not match are searched recursively.
     *
     * @param parent
     * @param filter
     * @param <T>
     * @return
     */
    public static <T extends CachedObject> List<T> getFilteredChildren(T parent, Filter filter) {
        List<T> children = new ArrayList<T>();
        if(parent == null) return children;
        Vector<T> childVector = parent.getChildren();
        if(childVector == null) return children;
        // With no filter, the vector from getChildren is returned itself, not the new list.
        if(filter == null) {
            return childVector;
        }
        for(T child : childVector) {
            // A matching child is taken without searching below it. A non-matching one is replaced
            // by its matching descendants.
            if(filter.matches(child)) {
                children.add(child);
            }else {
                children.addAll(getFilteredChildren(child, filter));
            }
        }

        return children;
    }

    public static <T> T[] removeNulls(T ... objects) {
        ArrayList<T> list = new ArrayList<T>(objects.length);
        for(T o : objects) {if(o!= null) list.add(o);}
        // The result array has the runtime component type of the input, so String[] in gives
        // String[] out. Order is kept.
        return list.toArray((T[]) Array.newInstance(objects.getClass().getComponentType(),list.size()));
    }

    public static String createTextAreaWithLinks(String input, String divWrapperAttributes, String linkAttributes) {

        // replace encoded line feeds and carriage returns with <br>
        input = input.replaceAll("&#10;", " <br>");

        // Encoded line breaks become " <br>" before links are matched. The space ends any URL just
        // before them, so the entity text never becomes part of an href.
        input = input.replaceAll("&#13;", " <br>");

        if (input.contains(" www.")) {
            input = input.replaceAll(" www.",
                                     " http://www.");
        }
        linkAttributes = HspUtils.nullToEmpty(linkAttributes);
        StringBuilder linkReplacement = new StringBuilder();
        // A URL runs until whitespace or a double quote. $0 is the whole match and serves as both
        // the href and the link text. The attributes get a leading space only when they are
        // non-empty.
        input = input.replaceAll("(((http)|(https)|(file)|(ftp))://[^\\s\"]*)",
                                 "<a href=\"$0\"" + (linkAttributes.length() == 0 ? "" : " " + linkAttributes) + ">$0</a>");

        input = input.replaceAll("\n",
                                 "<br>");
        input = input.replaceAll("\t",
                                 "    ");
        // This runs after the anchors are built, and anchor tags hold only single spaces, so they
        // are left alone. Each pair of spaces becomes "&nbsp; ", so a tab, already four spaces,
        // ends up as "&nbsp; &nbsp; ".
        input = input.replaceAll("  ",
                                 "&nbsp; ");

        linkReplacement.append(input);

        input = linkReplacement.toString();

        return input;
    }
}
