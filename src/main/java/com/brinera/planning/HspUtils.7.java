package com.brinera.planning;

import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.essbase.cdf.psb.HSPCDFUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDataQueryBuilder;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.utils.LRUMap;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HspUtils {

        private static final HspODLLogger logger = HspODLLogger
                        .getLogger(HspLogComponent.PLANNING);

        /**
         * Splits the pattern on '*' and requires each piece to occur in order, each search
         * starting after the end of the previous match. For example, "a*d" on "abcde" finds "a" at
         * 0 and then "d" at 3, so it returns true. An exact match returns true before any
         * splitting.
         */
        public static boolean matchWithWildCard(String searchIn, String searchPattern) {
                if (searchIn.equals(searchPattern)) {
                        return true;
                }
                // now split on *
                String[] searchFor = searchPattern.split("\\*");
                int startIndex = 0;
                int endIndex = searchFor.length - 1;
                int currSearchStartIndex = 0;

                for (int j = startIndex; j <= endIndex; j++) {
                        int currFoundIndex = searchIn.indexOf(searchFor[j],
                                        currSearchStartIndex);
                        if (currFoundIndex == -1) {
                                return false;
                        }
                        // Advancing past the whole piece stops two pieces from matching the same
                        // characters.
                        currSearchStartIndex = currFoundIndex + searchFor[j].length();
                }

                return true;

        }

        public static boolean isMemberFunction(String memberFunctionName) {
                // Case is ignored, and a function name anywhere inside the string counts as a
                // match.
                String upperCaseName = memberFunctionName.toUpperCase();
                if (upperCaseName.indexOf(HspConstants.ESS_Q_IEMPLOYEEDESCENDANTS
                                .toUpperCase()) > -1
                                || upperCaseName
                                                .indexOf(HspConstants.ESS_Q_IEMPLOYEEDESCENDANTS
                                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ILVL0DESCENDANTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ANCESTORS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_IANCESTORS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_CHILDREN
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ICHILDREN
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_DESCENDANTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_IDESCENDANTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_SIBLINGS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ISIBLINGS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_PARENTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_IPARENTS
                                                .toUpperCase()) > -1) {
                        return true;
                }
                return false;
        }

        public static String getJDBCDriver(String databaseType) {
                // Unknown types return an empty string, not null.
                if (databaseType.equals("SQL")) {
                        return "weblogic.jdbc.sqlserver.SQLServerDriver";
                } else if (databaseType.equals("ORA")) {
                        return "oracle.jdbc.OracleDriver";
                } else if (databaseType.equals("DB2")) {
                        return "weblogic.jdbc.db2.DB2Driver";
                } else {
                        return "";
                }
        }

        public static String getJDBCURL(String hostName, String port,
                        String dbName, String dbType) {
                // The host is wrapped in brackets before the port. For example, "db1" and "1521"
                // give "[db1]:1521".
                return getJDBCURL("[" + hostName+"]"+":" + port, dbName, dbType);

        }

        /**
         * Any type other than "DB2" or "ORA", including null, gets the SQL Server URL form.
         */
        public static String getJDBCURL(String hostNPort, String dbName, String dbtype) {
                if ("DB2".equals(dbtype)) {
                        return "jdbc:weblogic:db2://"+hostNPort+";DatabaseName="
                                        + dbName
                                        + ";CollectionId=DEFAULT;PackageName=JDBCPKG;CreateDefaultPackage=TRUE;ReplacePackage=TRUE;";
                } else if ("ORA".equals(dbtype)) {
                        return "jdbc:oracle:thin:@"+hostNPort+":"+dbName;
                } else {
                        return "jdbc:weblogic:sqlserver://"+hostNPort+";DatabaseName="+dbName;
                }
        }

        /**
         * returns Integer[]'s int[] <br>
         * <em>null</em> if input is null
         * 
         * @param integers
         * @return int[]
         */
        public static int[] toIntArray(Integer[] integers) {
                if (integers == null)
                        return null;
                int[] ints = new int[integers.length];

                for (int i = 0; i < ints.length; i += 1) {
                        // A null element throws NullPointerException on unboxing.
                        ints[i] = integers[i].intValue();
                }

                return ints;
        }

        /**
         * returns int[]'s Integer[] <br>
         * <em>null</em> if input is null<br>
         * 
         * @param ints
         * @return Integer[]
         */
        public static Integer[] toIntegerArray(int[] ints) {
                if (ints == null)
                        return null;
                Integer[] integers = new Integer[ints.length];

                for (int i = 0; i < ints.length; i += 1) {
                        integers[i] = Integer.valueOf(ints[i]);
                }

                return integers;
        }

        public static String getTaskTypeDisplayIconURI(int taskType,
                        HspImages HspImgs) {
                String taskTypeIconURI = null;

                // Types 0 to 4 each have an icon. Any other type, or null images, returns null.
                if (HspImgs != null) {
                        if (taskType == 0) {
                                taskTypeIconURI = HspImgs.IMG_TASK_DESCRIPTIVE;
                        } else if (taskType == 1) {
                                taskTypeIconURI = HspImgs.IMG_TASK_URL;
                        } else if (taskType == 2) {
                                taskTypeIconURI = HspImgs.IMG_TASK_FORM;
                        } else if (taskType == 3) {
                                taskTypeIconURI = HspImgs.IMG_TASK_RULES;
                        } else if (taskType == 4) {
                                taskTypeIconURI = HspImgs.IMG_TASK_WORKFLOW;
                        }
                }
                return taskTypeIconURI;
        }

        /**
         * if is a user essbase message, then decode it. Otherwise, return null.
         * 
         * @param resultCode
         * @param errorMessage
         * @return exception details. Null if no user exception.
         */
        @SuppressWarnings("unchecked")
        public static DualVal<String, Properties> decodeUserEssbaseMessage(
                        long resultCode, String errorMessage) {
                // Stays null unless the decoded map has a MESSAGE_CODE. ARGS may be null even when
                // a code is present.
                DualVal<String, Properties> exceptionDetails = null;
                HashMap<String, Object> resultMap = HSPCDFUtils
                                .decodeUserEssbaseMessage(resultCode, errorMessage);

                if (resultMap != null && resultMap.get("MESSAGE_CODE") != null) {
                        exceptionDetails = new DualVal<String, Properties>(
                                        (String)resultMap.get("MESSAGE_CODE"), 
                                        (java.util.Properties)resultMap.get("ARGS"));
                }
                return exceptionDetails;
        }

        /**
         * Keeps the first character, every uppercase character, and the character right after each
         * uppercase one. For example, "planningUnitHierarchy" gives "pUnHi". Null or empty input
         * is returned unchanged.
         */
        public static String createShortName(String name) {
                if (name == null || name.length() == 0)
                        return name;
                StringBuilder sb = new StringBuilder();
                char c;
                boolean includeNextChar = true;
                for (int i = 0; i < name.length(); i++) {
                        c = name.charAt(i);
                        if (Character.isUpperCase(c)) {
                                sb.append(c);
                                includeNextChar = true;
                        } else if (includeNextChar) {
                                sb.append(c);
                                includeNextChar = false;
                        }
                }
                return sb.toString();

        }

        public static String toASCIIOrNull(String s)
                        throws UnsupportedEncodingException {
                // Non-ASCII characters take two or more bytes in UTF-8 but become a single '?' in
                // US-ASCII. The byte arrays therefore match only for pure ASCII text. For example,
                // "é" gives 1 byte against 2, so the method returns null.
                return Arrays.equals(s.getBytes("US-ASCII"), s.getBytes("UTF-8")) ? s
                                : null;
        }

        /**
         * counts cross-product for a collection
         * 
         * @param in
         * @return BigInteger
         */
        public static BigInteger countCrossProduct(Object[][] in) {
                if (in == null || in.length == 0) {
                        return BigInteger.ZERO;
                }

                BigInteger crossProduct = null;

                for (Object[] o : in) {
                        if (o == null || o.length == 0)
                                return BigInteger.ZERO;
                        crossProduct = crossProduct == null ? BigInteger.valueOf(o.length)
                                        : crossProduct.multiply(BigInteger.valueOf(o.length));
                }
                return crossProduct == null ? BigInteger.ZERO : crossProduct;
        }

        /**
         * counts cross-product for a collection
         * 
         * @param in
         * @return BigInteger
         */
        public static BigInteger countCrossProduct(Collection[] in) {
                if (in == null || in.length == 0) {
                        return BigInteger.ZERO;
                }

                BigInteger crossProduct = null;

                for (Collection c : in) {
                        if (c == null || c.size() == 0)
                                return BigInteger.ZERO;
                        crossProduct = crossProduct == null ? BigInteger.valueOf(c.size()) : crossProduct
                                        .multiply(BigInteger.valueOf(c.size()));
                }
                return crossProduct == null ? BigInteger.ZERO : crossProduct;
        }

        public static String createURLString(String scheme, String host, int port,
                        String path) {
                try {
                        // The multi-argument URI constructor quotes characters that are illegal in
                        // a path. A port of -1 leaves the port out. Syntax errors are rethrown
                        // unchecked.
                        return new URI(scheme, null, host, port, path, null, null)
                                        .toString();
                } catch (Exception e) {
                        throw new RuntimeException("Unable to create URL: " + e, e);
                }
        }

        private final static LRUMap<String, String> internMap = new LRUMap<String, String>(10000);

        /**
         * Equal strings come back as the single instance stored first, for as long as that entry
         * stays in internMap. Access is synchronized because the map is static and shared by all
         * threads.
         */
        public static String intern(String s) {
                if (s == null)
                        return null;
                synchronized (internMap) {
                        String interned = internMap.get(s);
                        if (interned != null)
                                s = interned;
                        else
                                internMap.put(s, s);
                }
                return s;
        }

        public static Map<? extends String,? extends Object> jsonToMap(String input){
                return jsonToMap(input, null);
        }
        
        /**
         * Returns null for null or blank input. Entries are added to params, which is created only
         * when the first key arrives. An empty object "{}" therefore returns params as passed,
         * which may be null. Parse errors are logged and also return params unchanged.
         */
        public static <V> Map<String, V> jsonToMap(String input, Map<String, V> params) {
                if (input == null || input.trim().length() == 0) {
                        return null;
                }

                JSONObject json;
                try {
                        json = new JSONObject(input);
                        if (json.length() > 0) {
                                Iterator result = json.keys();
                                while (result.hasNext()) {
                                        String key = String.valueOf(result.next());
                                        if (key != null) {
                                                @SuppressWarnings("unchecked")
                                                V value = (V)json.get(key);
                                                if (params == null)
                                                        params = new HashMap<String, V>(json.length());

                                                // Keys are interned so that repeated parses share
                                                // one String per key.
                                                params.put(HspUtils.intern(key), value);
                                        }
                                }
                        }
                } catch (JSONException e) {
                        logger.warn("HSP-19271", e, new Object[]{input});
                }
                return params;
        }

        public static String mapToJson(Map input) {
                if (input == null || input.size() == 0)
                        return null;
                // JSONArray.put wraps the Map as a JSONObject. Reading it back at index 0 yields
                // that object, whose text is returned.
                return new JSONArray().put(input).optJSONObject(0).toString();
        }

        /**
         * transforms objects to its correspondent string and puts them into a map
         * 
         * @param info even number of args
         *            can be in this structure <br>
         *            key1, value1, key2, value2
         */
        public static Map<String, HspTransformer> createTransformerMap(Object... info) {
                // Arguments come in key/value pairs, and every key must be a non-null String. A
                // value that is not already an HspTransformer is wrapped in a SimpleTransformer of
                // String.valueOf(value), so a null value becomes "null". A repeated key keeps the
                // later value.
                if ((info.length % 2) != 0) {
                        throw new IllegalArgumentException("Even number of arguments expected");
                }
                Map<String, HspTransformer> transformerMap = new HashMap<String, HspTransformer>();

                for (int i = 0; i < info.length; i += 2) {
                        if (!(info[i] instanceof String))
                                throw new IllegalArgumentException(
                                                "Arg[" + i + "] is not a valid non null String value: "
                                                                + info[i]);
                        if (info[i + 1] instanceof HspTransformer)
                                transformerMap.put(String.valueOf(info[i]), (HspTransformer)info[i + 1]);
                        else
                                transformerMap.put(String.valueOf(info[i]),
                                                new SimpleTransformer(String.valueOf(info[i + 1])));
                }
                return transformerMap;
        }

        /**
         * Adds the cell to the query builder axis matching its layout type.
         * 
         * @param queryBuilder
         * @param hfc
         */
        public static void addCell(HspDataQueryBuilder queryBuilder,
                        HspFormCell hfc) {
                if (hfc!= null) {
                        int type = hfc.getLayoutType();

                        // Layout types 0 to 3 map to pov, page, row and column. Any other type, or
                        // a null cell, adds nothing.
                        switch (type) {
                        case 0:
                                queryBuilder.addPov(hfc);
                                break;
                        case 1:
                                queryBuilder.addPage(hfc);
                                break;
                        case 2:
                                queryBuilder.addRow(hfc);
                                break;
                        case 3:
                                queryBuilder.addCol(hfc);
                                break;

                        }
                }
        }

        /**
         * Throws when the application is unknown. A missing EDIT_DIM_ENABLED property, or a value
         * that does not parse, counts as false.
         */
        public static boolean isClassicApp(HspJSHome home, String appName) throws InvalidApplicationException {
                HspApplicationEntry appEntry = home.getApplicationEntry(appName);
                if (appEntry == null) {
                    throw new InvalidApplicationException(appName);
                }
                HspProperty property = home.getAppPropertyFromDB(
                                "EDIT_DIM_ENABLED", appEntry.getAppId());
                if (property == null)
                        return false;
                return HspCSM.getBooleanFromString(property.getPropertyValue(), false);
        }

        
        public static boolean getBooleanFromString(String val) {
            return getBooleanFromString(val, false);
        }

    /**
     * Validates the input token(if present) against the currently logged in user.
     * 
     * @param HspPlanning
     *            HyperionPlanningBean
     * @param applicationName
     *            String
     * @param ssoToken
     *            String
     * @param request
     *            HttpServletRequest
     * @return boolean
     */
    public static boolean validateSsoTokenAndApplicationName(HyperionPlanningBean HspPlanning,
                    String applicationName, String ssoToken, HttpServletRequest request) {

            boolean validApplication = false;
            boolean validUser = false;
            if (HspPlanning != null) {
                String beanApplicationName = HspPlanning.getCurrentApplication();

                if (beanApplicationName.equals(applicationName))
                        validApplication = true;
                else
                        validApplication = false;

                if (ssoToken != null) {
                        try {
                                
                                Map context = HspCSM.getCSSLoginContext(request, ssoToken);
                                HspJS hspJS = HspPlanning.getHspJS();
                                CSSUserIF cssUser = hspJS.getSecurityAPI().loginCssUser(context);
                                
                                if (cssUser != null) {
                                        validUser = cssUser.getName().equalsIgnoreCase(HspPlanning.getUser().getName());
                                }

                        } catch (CSSPasswordExpiryWarning pwe) {
                                logger.finer(pwe);
                                validUser = false;
                        } catch (HspSecurityException hse) {
                                logger.finer(hse);
                                validUser = false;
                        } catch (RemoteException e) {
                                logger.finer(e);
                                validUser = false;
                        } catch (Exception e) {
                                logger.finer(e);
                                validUser = false;
                        }
                }

                if (validApplication && validUser) {
                        return true;
            }
                return false;
        }
        return false;
    }    
       
    private static final Object[]  params                = new Object[1];       
        
        /**
         * returns string representation of boolean.
         * 
         * @param val
         * @return "1" for true, "0" for false
         */
        public static String getOneOrZeroStringFromBoolean(boolean val) {
            return val ? "1" : "0";
        }

        public static int[] cloneArray(int[] array) 
        {
                if(array == null) return null;
                int[] result = new int[array.length];
                
                System.arraycopy(array, 0, result, 0, array.length);
                return result;
        }

        /**
         * 
         * @param input
         * @return if string input is numeric
         */
        public static boolean isInteger(String input) {

                // parseInt rejects null, decimals and values outside the int range. For example,
                // "2147483648" gives false. A leading sign is accepted.
                try {
                        Integer.parseInt(input);
                        return true;
                } catch (Exception e) {
                        return false;
                }
        }

        public static String generateRegex(String searchString)
        {
            StringBuilder searchStringPattern = new StringBuilder();
            char[] chars = searchString.toCharArray();
            
            // Anchors are added only when the pattern holds a '*'. Without one, find() accepts the
            // pattern anywhere in the text. For example, "A*#" becomes "^A.*?[0-9]{1}$", while
            // "A#" stays "A[0-9]{1}" and is unanchored.
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('^');
            }

            for ( int index = 0; index < chars.length; index++)
            {
                char ch = chars[index];

                switch (ch)
                {
                case '[':
                    {
                        // A '[' copies the whole bracket class through the next ']' unchanged, and
                        // every '!' inside it becomes '^', so "[!abc]" turns into the negated
                        // class "[^abc]". The index then jumps past the ']'. A '[' with no later
                        // ']' makes indexOf return -1, and the substring call throws.
                        String range = searchString.substring(index, searchString.indexOf(']', index) + 1);

                        range = range.replaceAll("!", "^");
                        index = index + range.length() - 1;
                        searchStringPattern.append(range);

                        break;
                    }

                case '?':
                    {
                        searchStringPattern.append("[a-z]");

                        break;
                    }

                case '*':
                    {
                        searchStringPattern.append(".*?");

                        break;
                    }
                case '#':
                    {
                        searchStringPattern.append("[0-9]{1}");
                        break;
                    }
                default:
                    {
                        // Other characters are appended as they stand, so '.', '+', '(' and the
                        // like keep their regex meaning here.
                        searchStringPattern.append(ch);
                    }
                }
            }
            
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('$');
            }
            
            return searchStringPattern.toString();
        }
        
        public static String generateRegexEscapeSpecial(String searchString)
        {
            StringBuilder searchStringPattern = new StringBuilder();
            char[] chars = searchString.toCharArray();
            
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('^');
            }

            for ( int index = 0; index < chars.length; index++)
            {
                char ch = chars[index];

                switch (ch)
                {
                case '[':
                    {
                        String range = searchString.substring(index, searchString.indexOf(']', index) + 1);

                        range = range.replaceAll("!", "^");
                        index = index + range.length() - 1;
                        searchStringPattern.append(range);

                        break;
                    }

                case '?':
                    {
                        searchStringPattern.append("[a-z]");

                        break;
                    }

                case '*':
                    {
                        searchStringPattern.append(".*?");

                        break;
                    }
                case '#':
                    {
                        searchStringPattern.append("[0-9]{1}");
                        break;
                    }
                default:
                    {
                        // Only { } ^ ( ) + | are escaped. Characters such as '.', '$' and '\'
                        // still pass through with their regex meaning.
                        String escapedStr = escapeSpecialRegex(ch);
                        if (escapedStr != null) {
                            searchStringPattern.append(escapedStr);
                        } else {
                            searchStringPattern.append(ch);
                        }
                    }
                }
            }
            
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('$');
            }
            
            return searchStringPattern.toString();
        }
        private static String escapeSpecialRegex(char ch) {
            String searchStringPattern = null;
            switch (ch) {
            case '{':
            case '}':
            case '^':
            case '(':
            case ')':
            case '+':
            case '|':{
                searchStringPattern = "\\"+ch;
                break;
            }
            }
            return searchStringPattern;
        }
        

        public static boolean performWildCardSearch(Pattern pattern, String searchOn)
        {
            Matcher matcher = null;
            
            // find() matches anywhere in the text unless the pattern carries its own anchors.
            if (searchOn == null)
            {
                return false;
            }

            if (searchOn != null)
            {
                matcher = pattern.matcher(searchOn);
            }

            return matcher.find();
        }
        
        /**
         * Add hspInputValue member, as it's missing from the member cells list.
         * 
         * @param memberCells
         * @return
         */
        public static HspFormCell[] addHspInputValueMember(HspFormCell[] memberCells) {
            // Appends an HSP input value cell only when no cell already has its member id.
            // Otherwise the same array is returned, and null is returned unchanged.
            if (null != memberCells) {
                boolean hspInputValueExists = false;
                for (int i = 0; i < memberCells.length; i++) {
                    if (HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == memberCells[i].mbrId) {
                        hspInputValueExists = true;
                        break;
                    }
                }
                if (!hspInputValueExists) {
                    HspFormCell[] memberCellsWithInputValue = new HspFormCell[memberCells.length + 1];
                    for (int i = 0; i < memberCells.length; i++) {
                        memberCellsWithInputValue[i] = memberCells[i];
                    }
                    memberCellsWithInputValue[memberCellsWithInputValue.length - 1] = 
                                    new HspFormCell(new HspFormMember(HspConstants.MEMBER_HSP_INPUT_VALUE));
                    return memberCellsWithInputValue;
                } else {
                    return memberCells;
                }
            } else {
                return memberCells;
            }
        }
        
         public static Locale getLocaleFromString(String localeStr) {
            return getLocaleFromString(localeStr, "_");
        }
         /**
          * The delimiter is used as a regex by split. Parts are lowercased before use, but a
          * single part is passed as the original string. For example, "en_US" gives Locale("en",
          * "us"). More than three parts returns null.
          */
         public static Locale getLocaleFromString(String localeStr,String delimiter) {
            String[] localeArr = localeStr.toLowerCase().split(delimiter);

            if (localeArr.length == 1) {
                return new Locale(localeStr);
            } else if (localeArr.length == 2) {
                return new Locale(localeArr[0], localeArr[1]);
            } else if (localeArr.length == 3){
                return new Locale(localeArr[0], localeArr[1], localeArr[2]);
            }
            return null;
         }
        
    /**
     * Works on memberList in place and returns the same Vector. Each element is an int[] {dimId,
     * memberId}. Null pairs, unknown members and names without a leading '&' are left as they are.
     */
    public static Vector replaceUserVariables(Vector memberList, HyperionPlanningBean HspPlanning)
    {
        for ( int i = 0; i < memberList.size(); i++ )
        {
            int[] pair = (int[])(int[]) memberList.elementAt( i );

            if ( pair != null )
            {
                int dimId = pair[0];
                int memberId = pair[1];

                HspMember mem = HspPlanning.getDimMember( dimId, memberId );

                if ( mem != null )
                {
                    String memberName = mem.getMemberName();

                    // A leading '&' marks a substitution variable. The name after the '&' is
                    // resolved to a member of the same dimension.
                    if ( ( memberName != null ) && memberName.startsWith( "&" ) )
                    {
                        HspMember newMember = HspPlanning.getSubstitutionVariableMember( dimId,
                            32767, memberName.substring( 1 ) );

                        if ( newMember != null )
                        {
                            memberList.setElementAt( new int[] { dimId, newMember.getId() }, i );
                        }
                        else
                        {
                            // An entry is dropped when its substitution variable does not resolve.
                            // Stepping i back makes the element that slides into slot i get
                            // checked instead of skipped.
                            memberList.remove( i );
                            i--;
                        }
                    }
                }
            }
        }

        return memberList;
    }
    
        
        /**
         * Reports whether the class can be loaded from the classpath. Loading also runs its static
         * initialisation, and any failure of any kind counts as false.
         */
        public static boolean isAdmMode() 
        {     
                boolean admMode = false;
                try
                {
                    Class clz = Class.forName( "com.brinera.ap.hsp.HspAdmDriver" );                    
                    logger.finer("HspUtils.isAdmMode : (class): " + clz);
                    if (clz == null)
                    {
                        admMode = false;
                    }
                    else
                    {
                        admMode = true;                     
                    }
                }
                catch (ClassNotFoundException x)
                {
                    logger.finer("Error when checking if ADM classes are in classpath. If planning mode you can ignore this error:   {0}", x, new Object[0]);
                    admMode = false;
                }   
                catch (Throwable x)
                {
                    logger.finer("Error: ",x, new Object[0]);
                    admMode = false;
                }
                
                return admMode;
        }

        /**
         * Same check as isAdmMode, using the ERPI service class.
         */
        public static boolean isERPIMode() 
        {     
                boolean erpiMode = false;
                try
                {
                    Class clz = Class.forName( "com.brinera.aif.webservices.HPLService" );                    
                    logger.finer("HspUtils.isERPIMode() : (class): " + clz);
                    if (clz == null)
                    {
                        erpiMode = false;
                    }
                    else
                    {
                        erpiMode = true;
                    }
                }
                catch (ClassNotFoundException x)
                {
                    logger.finer("Error when checking if ERPI classes are in classpath. If planning mode you can ignore this error:   {0}", x, new Object[0]);
                    erpiMode = false;
                }   
                catch (Throwable x)
                {
                    logger.finer("Error: ",x, new Object[0]);
                    erpiMode = false;
                }
                
                return erpiMode;
        }        
        }
