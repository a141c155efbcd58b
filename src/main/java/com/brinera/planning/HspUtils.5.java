package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

import oracle.epm.representations.EPMUtils;

public final class HspUtils {

    private static final HspODLLogger logger = HspODLLogger.getLogger(
        HspLogComponent.PLANNING);

    private static final String FILE_SEPARATOR = System.getProperty(
        "file.separator"); // $NON-NLS-1$
    private static String epmOracleHome;
    private static String epmOracleInstance;

    public static String stripFormattingHTML(String category) {
        // Only the last "<span style" is unwrapped. The + 1 skips its '<', so indexOf(">") finds
        // the end of that opening tag. With no span, -1 + 1 keeps the whole string.
        int lastSpanIndex = category.lastIndexOf("<span style");
        String tempCategory = category.substring(lastSpanIndex + 1);
        int spanClosingIndex = tempCategory.indexOf(">");
        int spanEndIndex = tempCategory.indexOf("</span>");
        // A missing '>', or a "</span>" before it, falls back to the full input, and the tag
        // removal below still runs. For example "<p><span style=\"a\">Hi</span></p>" yields "Hi".
        if (spanClosingIndex != -1 && spanEndIndex >= spanClosingIndex) {
            tempCategory = tempCategory
                .substring(spanClosingIndex + 1, spanEndIndex);
        } else {
            //Just to make sure that even if it's not able to parse html properly, it
            //doesn't screw up the actual comment
            tempCategory = category;
        }
        // replaceAll takes regular expressions, but these four literals contain no special
        // characters.
        tempCategory = tempCategory.replaceAll("<br/>", "");
        tempCategory = tempCategory.replaceAll("<p>", "");
        tempCategory = tempCategory.replaceAll("</p>", "");
        tempCategory = tempCategory.replaceAll("&nbsp;", "");
        return tempCategory;
    }

    /**
     * This method checks for certain malicious string
     * attacks on Planning
     * @param sRedirect
     * @return boolean
     */
    public static boolean validateRedirect(String sRedirect) {
        String[] badCharsinRedirect = {"<script>", "<", ">",
            "</script>"};
        // A null value passes. Any '<' or '>' anywhere fails, which also covers the script tags.
        if (sRedirect != null) {
            for (int i = 0; i < badCharsinRedirect.length; i++) {
                if (sRedirect.indexOf(badCharsinRedirect[i]) != -1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This method checks for certain malicious string attacks in URL parameters
     *
     * @param param
     * @return boolean
     */
    public static boolean validateRequestParam(String param) {
        String[] badCharsinRequestParam = {"<script>", "<", ">", "</script>"};
        if (param != null) {
            for (int i = 0; i < badCharsinRequestParam.length; i++) {
                if (param.indexOf(badCharsinRequestParam[i]) != -1) {
                    return false;
                }
            }
        }
        return true;
    }


    public static void addXMLAttribute(final PrintWriter out, final String attribute,
        final String value) {
        // The leading space lets calls follow an element name directly. A null value writes an
        // empty attribute, attr="".
        out.print(" ");
        out.print(attribute);
        out.print("=\"");
        if (value != null) {
            out.print(escapeForXML(value));
        }
        out.print("\"");
    }


    /**
     * This method validates a TEXT string
     *
     * @param text
     */
    public static void validateTextString(String text)
        throws RuntimeException {
        if (text == null) {
            throw new IllegalArgumentException("Text String is: null");
        }
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) {
                Properties p = new Properties();
                p.put("ATTRIBUTE_NAME",
                               text);
                throw new HspRuntimeException("MSG_ATTRIB_TEXT_NAME_INVALID",
                                              p);
            }
        }
    }

    /**
     * This method validates a Boolean string
     *
     * @param text
     */
    public static void validateBoolean(String text)
        throws RuntimeException {
        if (text == null) {
            throw new IllegalArgumentException("Text String is: null");
        }
        // Only "true" or "false" in any letter case pass; surrounding spaces fail.
        if (!text.equalsIgnoreCase("False") &&
            !text.equalsIgnoreCase("True")) {
            Properties p = new Properties();
            p.put("ATTRIBUTE_NAME",
                           text);
            throw new HspRuntimeException("MSG_ATTRIB_BOOLEAN_NAME_INVALID", p);
        }
    }


    /**
     * This methods validates a Numeric string
     * @param text
     */
    public static void validateNumericString(String text)
        throws RuntimeException {
        if (text == null) {
            throw new IllegalArgumentException("Numeric String is: null");
        }

        try {
            // Double.valueOf also accepts "NaN", "Infinity", exponents, hex floats, a trailing d
            // or f, and surrounding whitespace. Out-of-range input such as "1e400" becomes
            // Infinity and is rejected below.
            Double textDouble = Double.valueOf(text);

            //NumberFormatException fails to  throw exception for NaN value
            if (textDouble.isNaN()) {
                // In the NaN and Infinity branches the message property holds the Double rather
                // than the original text.
                Properties p = new Properties();
                p.put("ATTRIBUTE_NAME",
                               textDouble);

                throw new HspRuntimeException("MSG_ATTRIB_NUMERIC_NAME_INVALID",
                                              p);
            }

            //Fails to throw exceptions for Infinity
            if (textDouble.isInfinite()) {
                Properties p = new Properties();
                p.put("ATTRIBUTE_NAME",
                               textDouble);

                throw new HspRuntimeException("MSG_ATTRIB_NUMERIC_NAME_INVALID",
                                              p);
            }

        } catch (NumberFormatException x) {
            Properties p = new Properties();
            p.put("ATTRIBUTE_NAME",
                           text);
            throw new HspRuntimeException("MSG_ATTRIB_NUMERIC_NAME_INVALID",
                                          p);

        }
    }

    /**
     * This method reverses the order of the delimited tokens of the given input string
     * @param input
     * @param delim
     * @return reversedString
     */
    public static String reverseString(String input, String delim) {
        if (input == null)
            throw new IllegalArgumentException("Input String is: null");
        // Consecutive delimiters yield no empty tokens, and delim is appended after every token,
        // so "a..b.c" with "." gives "c.b.a.". Empty input gives "".
        Stack stack = new Stack();
        StringBuffer revStr = new StringBuffer();
        StringTokenizer st = null;
        if (input != null) {
            st = new StringTokenizer(input, delim);
            while (st.hasMoreTokens()) {
                stack.push(st.nextElement());
            }
            while (!stack.empty()) {
                revStr.append(stack.pop());
                revStr.append(delim);
            }

        }
        return revStr.toString();
    }


    /**
     * Utility to read contents of a file
     * and returns result as a buffer.
     *
     * @param fileName -  The name
     *                            of the file to be read.
     * @return fileContents -
     *             A buffer containing the contents of the file.
     */

    public static StringBuffer readFile(String fileName) {
        StringBuffer fileContents = new StringBuffer();
        String line = null;

        // Every line, including the last, ends with "\n". Any exception leaves the buffer holding
        // what was read up to that point.
        try {
            File file = new File(fileName);
            // A missing file returns a message text instead of contents.
            if (file.exists()) {
                try (BufferedReader bif =
                    new BufferedReader(new FileReader(file))) {
                    while ((line = bif.readLine()) != null) {
                        fileContents.append(line);
                        fileContents.append("\n");
                    }
                }
            } else {
                HspBaseMsgs HspMsgs = new HspBaseMsgs();
                fileContents.append(HspMsgs.MSG_NO_CLEAR_CELL_DETAILS_REPORT);

            }
        } catch (Exception e) {
        }
        return fileContents;
    }

    /**
     * Returns an array with the thousand separator as the first element, and 
     * the decimal separator as the second.  If the value is "none" or the user
     * has the default settings (value 255), the array value is then "".
     * 
     * @return String[thousandSeparator ,decimalSeparator]
     * @param userPrefs - object of type HspPrefs
     * 
     */
    public static String[] getPreferences(final HspPrefs userPrefs) {
        // null preferences give two empty strings.
        String[] prefArr = new String[] { "", "" };
        if (userPrefs != null) {
            return getPreferences(userPrefs.getThousandsSeparator(),
                                  userPrefs.getDecimalSeparator());
        }
        return prefArr;
    }

    /**
     * Returns an array with the thousand separator as the first element, and the
     * decimal separator as the second. If the value is "none", for example, the
     * array value is then "". If the user has the default settings, the
     * calling method should set the corresponding values to 255
     * and this method returns "".
     *
     * @param thousandsSeparator
     * @param decimalSeparator
     * @return
     */
    public static String[] getPreferences(int thousandsSeparator,
        int decimalSeparator) {
        String[] prefArr = new String[] { "", "" };
        // Thousands codes are 1 ",", 2 "." and 3 " "; decimal codes are 1 "," and 0 ".". 255 and
        // any other code give "".
        if (thousandsSeparator != 255) {
            prefArr[0] =
                    thousandsSeparator == 1 ? "," : thousandsSeparator == 2 ?
                                                    "." :
                                                    thousandsSeparator == 3 ?
                                                    " " : "";
        }
        if (decimalSeparator != 255) {
            prefArr[1] =
                    decimalSeparator == 1 ? "," : decimalSeparator == 0 ? "." :
                                                          "";
        }
        return prefArr;
    }

    /**
     * This method parses a text to a number 
     * @param str
     * @return Number
     */
    public static Number parseToNumber(String str) {
        Number num = null;
        // Parsing follows the JVM default locale and reads only a leading number, so "12abc" gives
        // 12. null is returned when nothing at the start parses.
        NumberFormat localeFormate = NumberFormat.getInstance();
        try {
            num = localeFormate.parse(str);
        } catch (ParseException e) {
            logger.finer(e);
        }

        return num;
    }

    /**
     * This method formats the String to a Currency Cell
     * @param String, HyperionPlanningBean
     * @return String
     */
    public static String localeFormatCurrencyTableCell(String frmCurr,
        HyperionPlanningBean hspPlan) {
        if ("".equals(frmCurr))
            return frmCurr;
        Number num = HspUtils.parseToNumber(frmCurr);
        // Double.toString plus toPlainString avoids exponent notation and always keeps a fraction
        // digit. For example 1.0E7 becomes "10000000.0", and "1234" becomes "1234.0", shown as
        // "1,234.0" with "," as thousands separator.
        frmCurr = new BigDecimal(Double.toString(num.doubleValue())).toPlainString();
        String toCurr = formatCurrencyCell(frmCurr, hspPlan);
        return toCurr;
    }

    /**
     * This method formats the String to a Currency Cell and appends 
     * the number of decimals. 
     * @param String, int, HyperionPlanningBean
     * @return String
     */
    public static String localeFormatCurrencyTableCell(String frmCurr,
        int numFractionDigits,
        HyperionPlanningBean hspPlan) {
        if ("".equals(frmCurr))
            return frmCurr;

        // The pattern has no grouping, so formatCurrencyCell adds the separators. A minimum above
        // 2 also raises the maximum, so 1234.5 with 3 digits gives "1234.500".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(numFractionDigits);
        Number num = HspUtils.parseToNumber(frmCurr);
        frmCurr = df.format(num);

        String toCurr = formatCurrencyCell(frmCurr, hspPlan);
        return toCurr;
    }

    /**
     * This method formats the String to a Currency Cell
     * @param String, HyperionPlanningBean
     * @return String
     */
    public static String formatCurrencyCell(String frmCurr,
        HyperionPlanningBean hspPlan) {

        String toCurr = "";
        String leftSubStr = "";
        String rightSubStr = "";
        String[] prefArr = null;
        // Only the separator codes are taken from preferences. prefArr[0] is the thousands
        // separator and prefArr[1] the decimal separator, each "" when unset.
        prefArr = getPreferences(hspPlan.getPreferencesOrDefault());
        String commaSeperator = prefArr[1];
        // The input must use '.' as its decimal point, whatever the user's separators are. The
        // integer and fraction parts are split on it.
        if (frmCurr.indexOf(".") != -1) {
            leftSubStr = frmCurr.split("\\.")[0];
            rightSubStr = frmCurr.split("\\.")[1];
        } else {
            leftSubStr = frmCurr;
        }
        // The sign is removed so grouping counts only digits; it is added back at the end from
        // frmCurr.
        if (leftSubStr.startsWith("-")) {
            leftSubStr = leftSubStr.substring(1);
        }
        if (!"".equals(prefArr[0])) {
            int i = 0;
            // Groups of three digits are taken from the right. For example "1234567" with "."
            // gives ".567", then ".234.567", and the loop stops with i = 1.
            for (i = leftSubStr.length(); i > 3; i-= 3) {
                toCurr = prefArr[0] + leftSubStr.substring(i - 3, i) + toCurr;
            }
            // The 1 to 3 leading digits left over go in front, giving "1.234.567".
            toCurr = leftSubStr.substring(0, i)+toCurr;

        } else {
            toCurr = leftSubStr;
        }
        // The decimal separator falls back to "." when the preference is unset. For example
        // "-1234567.89" with "." and "," becomes "1.234.567,89" before the sign is added back.
        if (!"".equals(toCurr) && !"".equals(rightSubStr)) {
            toCurr =
                    toCurr + (!"".equals(prefArr[1]) ? prefArr[1] : ".") + rightSubStr;
        }
        // An empty integer part, as in ".5" or "-", returns the input unchanged, with no grouping
        // or separator change.
        if ("".equals(toCurr)) {
            return frmCurr;
        }
        return frmCurr.startsWith("-") ? "-" + toCurr : toCurr;
    }

    /**
    * If a Planning unit is blocked to calculate a presentation text String is returned to describe the 
    * state of the PU. In all other cases a formatted value is returned.
    * The format strategy is the Following:
    * (1) Use the user reporting currency as defined in his settings. If not available
    * (2) Use Default currency as defined at system level settings when multi-currency is on. If not available
    * (3) Use no symbol.
     * Preferences used are: 
     * (1) Value scale from currency
     * (2) Value precision from currency
     * (3) Separators from currency and preferences
     * (4) Negative style from currency and preferences
     * Returns an empty string if the PU has no value definition members.
     *
     * @param planning
     * @param pu
     * @return
     */
    public static String getFormattedPUValue(HyperionPlanningBean planning, HspPlanningUnit pu) {
        String scoreValue = "";
        verifyArgumentNotNull(planning, "planning"); //$NON-NLS-1$
        verifyArgumentNotNull(pu, "pu"); //$NON-NLS-1$
        HspMbrSelection valueDefMbrSel = pu.getValueDefinitionMembers();
        // Without value-definition members the result stays "".
        if (valueDefMbrSel != null && valueDefMbrSel.getMemberSelections() != null &&
            valueDefMbrSel.getMemberSelections().length != 0) {
            HspBaseMsgs msgs = planning.getHspMsgs();
            // Statuses 2 and 3 show a status label instead of a number.
            if (pu.getValueStatus() == 2) {
                scoreValue =
                        msgs.getHTMLResource(msgs.getLabelPUValueStatus(pu.getValueStatus())); //Message is already escaped for HTML
            } else if (pu.getValueStatus() == 3) {
                scoreValue =
                        msgs.getHTMLResource(msgs.getLabelPUValueStatus(pu.getValueStatus())); //Message is already escaped for HTML
            } else {
                HspPrefs prefs = planning.getPreferencesOrDefault();
                // The reporting currency id falls back to 0 when there are no preferences.
                HspCurrency currency =
                    planning.getCurrency(prefs !=
                                                   null ?
                                                   prefs.getReportingCurrency() :
                                                   0);
                //If no currency is found default to default currency.
                if (currency == null && planning.isMultiCurrency()) {
                    // The system default currency is loaded only when multi-currency is on.
                    currency =
                            (HspCurrency)planning.getDimMember(37,
                                                               planning.getSystemCfg().getDefCurId());
                }
                if (currency != null) {
                    int[] formattingInfo =getFormattingInfo(currency , prefs);

                    String[] formatPrefs =getPreferences(formattingInfo[0], formattingInfo[1]);
                    scoreValue =
                            EPMUtils.getFormattedValue(pu.getTotalValue(), currency.getScale(), currency.getSymbol(),
                                                       true, currency.getPrecision(), currency.getPrecision(),
                                                       formattingInfo[2], formatPrefs[0], formatPrefs[1]);
                } else {
                    int[] formattingInfo =getFormattingInfo(null , prefs);

                    String[] formatPrefs =getPreferences(formattingInfo[0], formattingInfo[1]);
                    // With no currency, scale and precisions are -1 and no symbol is shown;
                    // separators and negative style come from preferences only.
                    scoreValue =
                            EPMUtils.getFormattedValue(pu.getTotalValue(), -1, null, false, -1, -1, formattingInfo[2],
                                                       formatPrefs[0], formatPrefs[1]);
                }
            }
        } 
        return scoreValue;
    }

    /**
     * Returns {thousandsSeparator, decimalSeparator, negativeStyle}, taken from the
     * currency and overridden by user preferences that are not the default (255).
     */
    public static int[] getFormattingInfo(HspCurrency reportingCurrency , HspPrefs userPreferences) {
        // 255 marks "not set". Currency values are taken first, and any user value other than 255
        // overrides them. For example currency thousands 1 with user 3 gives 3; neither set gives
        // 255, which getPreferences turns into "".
        int thousandsSeparator=255;
        int decimalSeparator=255;
        int negativeStyle=255;
        
        if (reportingCurrency != null) {
            thousandsSeparator =
                    reportingCurrency.getThousandsSeparator();
            decimalSeparator =
                    reportingCurrency.getDecimalSeparator();
            negativeStyle = reportingCurrency.getNegativeStyle();
        }
        if (userPreferences != null) {
            if (userPreferences.getThousandsSeparator() != 255) {
                thousandsSeparator =
                        userPreferences.getThousandsSeparator();
            }
            if (userPreferences.getDecimalSeparator() != 255) {
                decimalSeparator =
                        userPreferences.getDecimalSeparator();
            }
            if (userPreferences.getNegativeStyle() != 255) {
                negativeStyle = userPreferences.getNegativeStyle();
            }
        }
        return new int[]{thousandsSeparator, decimalSeparator, negativeStyle};
    }

    /**
     * formatAmountByCurrency This method formats the double to a Currency Cell
     * @param amount
     * @param currencyId
     * @param planningBean
     * @return String
     */
    public static String formatAmountByCurrency(double amount, int currencyId,
        HyperionPlanningBean planningBean) {
        String formattedValue = new BigDecimal(Double.toString(amount)).toPlainString();
        // The sign is read from amount because formatNegative strips the first character of the
        // formatted text. For example -1234 becomes "-1234.0", then "-1,234.0" with ",", and
        // "$-1,234.0" when the currency is not found.
        boolean negative = amount < 0;

        formattedValue =
                localeFormatCurrencyTableCell(formattedValue, planningBean);
        formattedValue = formatNegative(planningBean, currencyId, formattedValue,
                                        negative);
        return formattedValue;
    }

    /**
     * formatAmountByCurrency This method formats the double to a Currency Cell
     * @param amount
     * @param currencyId
     * @param numFractionDigits
     * @param planningBean
     * @return String
     */
    public static String formatAmountByCurrency(double amount, int currencyId,
        int numFractionDigits, HyperionPlanningBean planningBean) {
        String formattedValue = new BigDecimal(Double.toString(amount)).toPlainString();
        boolean negative = amount < 0;

        formattedValue = localeFormatCurrencyTableCell(formattedValue,numFractionDigits, planningBean);
        formattedValue = formatNegative(planningBean, currencyId, formattedValue, negative);
        return formattedValue;
    }

    /**
     * Apply the format appropriate to the number value being
     * returned for the region.
     * 
     * @param planningBean
     * @param currencyId
     * @param formattedValue
     * @param negative
     * @return
     */
    private static String formatNegative(HyperionPlanningBean planningBean, int currencyId,
        String formattedValue, boolean negative) {
        if (negative) {
            // Removes the '-' placed by formatCurrencyCell so the sign can be written again.
            formattedValue = formattedValue.substring(1);

        }
        HspCurrency currency = planningBean.getCurrency(currencyId);
        // "$" is used when currencyId has no currency.
        String symbol = currency == null ? "$" : currency.getSymbol();

        planningBean.getPreferencesOrDefault();
        int negativeStyle = 255;
        if (negative) {
            if (negativeStyle == 0) {
                formattedValue = "-" + formattedValue;
            } else if (negativeStyle == 1) {
                formattedValue = formattedValue + "-";
            } else if (negativeStyle == 2) {
                formattedValue = "(" + formattedValue + ")";
            } else{
                formattedValue = "-" + formattedValue;
            }
        }

        // The symbol always goes first, before any sign or parenthesis.
        formattedValue = symbol + formattedValue;
        return formattedValue;
    }


    /**
     * To find the EPM_ORACLE_HOME location, the following are checked in order:
     *    1. JVM property "EPM_ORACLE_HOME"
     *    2. Env property "EPM_ORACLE_HOME" (logs a warning to use the JVM property)
     *    3. JVM property "hyperion.home" (logs a warning to use the JVM property)
     *    4. Env property "HYPERION_HOME" (logs a warning to use the JVM property)
     * If all above fail, or the value is empty, an IllegalStateException is thrown.
     * @return
     */
    public static String getEPMOracleHomeLocation() {
        // Resolved once and cached in a static field; later changes to properties or environment
        // have no effect.
        if (epmOracleHome == null) {
            //EPM Home:1. Check JVM property: EPM_ORACLE_HOME
            String epmHome = System.getProperty("EPM_ORACLE_HOME");
            if (epmHome != null) {
                logger.finer(
                "{0} ( {1} ) is set from JVM property \" {2} \".",
                "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME");
            } else {
                //EPM Home:2. Check Env property: EPM_ORACLE_HOME
                epmHome = System.getenv("EPM_ORACLE_HOME");
                if (epmHome != null ) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from Env property \" {2} \". Please change to JVM property \" {3} \".",
                         "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME", "EPM_ORACLE_HOME");
                }
            }
            
            if (epmHome == null) {
                //EPM Home: 3. Check JVM property: hyperion.home
                epmHome = System.getProperty("hyperion.home");
                if (epmHome != null ) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from JVM property[hyperion.home]. Please change to JVM property \" {2} \".",
                                 "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME");
                }
            }
            if (epmHome == null) {
                //EPM Home: 4. Check Env property: HYPERION_HOME
                epmHome = System.getenv("HYPERION_HOME");
                if (epmHome != null) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from Env property[HYPERION_HOME]. Please change to JVM property \" {2} \".",
                                 "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME");
                }
            }
            
            // A value found at an earlier step is never replaced by a later one, so a blank JVM
            // property throws here rather than falling through to the environment. The value is
            // stored trimmed.
            if (epmHome == null) {
                throw new IllegalStateException(
                "JVM property \"EPM_ORACLE_HOME\" must be defined.");
            } else if (epmHome.trim().length() == 0) {
                    throw new IllegalStateException(
                        "JVM property \"EPM_ORACLE_HOME\" cannot be empty.");
            }
            epmOracleHome = epmHome.trim();
        }
        return epmOracleHome;
    }

    /**
     * To find the EPM_ORACLE_INSTANCE location, the following are checked in order:
     *    1. JVM property "EPM_ORACLE_INSTANCE"
     *    2. Env property "EPM_ORACLE_INSTANCE" (logs a warning to use the JVM property)
     *    3. If above fail, EPM_ORACLE_INSTANCE is assumed to be EPM_ORACLE_HOME.
     * If all above fail, or the value is empty, an IllegalStateException is thrown.
     * @return
     */
    public static String getEPMOracleInstanceLocation() {
        // Cached like the home location. A blank JVM or environment value throws instead of
        // falling back to the home.
        if (epmOracleInstance == null) {
            //EPM Instance:1. Check JVM property: EPM_ORACLE_INSTANCE
            String epmInstance =
                System.getProperty("EPM_ORACLE_INSTANCE");
            if (epmInstance != null ) {
                logger.finer(" {0} ( {1} ) is set from JVM property[ {2}  ].",
                             "EPM_ORACLE_INSTANCE", epmInstance,
                             "EPM_ORACLE_INSTANCE");
            } else {
                //EPM INSTANCE:2. Check Env property: EPM_ORACLE_INSTANCE 
                epmInstance = System.getenv("EPM_ORACLE_INSTANCE");
                if (epmInstance != null ) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from Env property \" {2} \". Please change to JVM property \" {3} \".",
                                 "EPM_ORACLE_INSTANCE", epmInstance, "EPM_ORACLE_INSTANCE", "EPM_ORACLE_INSTANCE");
                }
            }

            //If EPM_ORACLE_INSTANCE is not available, then set EPM_ORACLE_HOME to this.
            if (epmInstance == null) {
                // Falls back to the home location, which itself throws when no home is set.
                logger.finer("[WARNING] JVM property \" {0} \" not found. Trying to set it from JVM property \" {1} \".",
                             "EPM_ORACLE_INSTANCE", "EPM_ORACLE_HOME");
                epmInstance = getEPMOracleHomeLocation();
            }
            
            if (epmInstance == null) {
                throw new IllegalStateException(
                "JVM property \"EPM_ORACLE_INSTANCE\" must be defined.");
            } else if (epmInstance.trim().length() == 0) {
                    throw new IllegalStateException(
                        "JVM property \"EPM_ORACLE_INSTANCE\" cannot be empty.");
            }
            epmOracleInstance = epmInstance.trim();
        }
        return epmOracleInstance;
    }

    public static String getEPMPlanningHomeLocation() {
            StringBuilder hpPath = new StringBuilder();
            // For example home "/u01/epm" gives "/u01/epm/products/Planning" when "/" is the file
            // separator.
            hpPath.append(getEPMOracleHomeLocation()).append(FILE_SEPARATOR);
            hpPath.append("products").append(FILE_SEPARATOR);
            hpPath.append("Planning");
            return hpPath.toString();
        }
        
    public static String getEPMPlanningInstanceLocation() {
        StringBuilder hpPath = new StringBuilder();
        // For example instance "/u01/inst" gives "/u01/inst/Planning/planning1".
        hpPath.append(getEPMOracleInstanceLocation()).append(FILE_SEPARATOR);
        hpPath.append("Planning").append(FILE_SEPARATOR);
        hpPath.append("planning1");
        return hpPath.toString();
    }
    
    public static String getEPMPlanningLogLocation() { 
        StringBuilder hpPath = new StringBuilder();
        hpPath.append(getEPMOracleInstanceLocation()).append(FILE_SEPARATOR);
        hpPath.append("diagnostics").append(FILE_SEPARATOR);
        hpPath.append("logs").append(FILE_SEPARATOR);
        hpPath.append("planning");
        
        //Best effort to create the <EPM_ORACLE_INSTANCE>/diagnostics/logs/planning/ directory.
        createFolderIfNotExist(hpPath.toString());
        // The path is returned even when the folder could not be created, since the mkdirs result
        // is not checked.
        return hpPath.toString();
        
    }
    
    /**
     * Creates directory(ies) for the given path if not exist.
     * 
     * @param folderPath
     * @return <code>true</code> if and only if the directory was created; <code>false</code> otherwise
     */
    public static boolean createFolderIfNotExist(String folderPath) {
        verifyArgumentNotNull(folderPath, "folderPath");
        // Returns false both when the folder already exists and when it cannot be created.
        return new File(folderPath).mkdirs();
    }
    


    /**
     * Compares the hierarchy positions of two members of the same dimension.
     * If no common ancestor found in the dimension hierarchy of two members being compared, a RuntimeException is thrown.
     ***/
    public static int compareHierarchyPositions(final HspMember a, final HspMember b, final HspDEDB hspDEDB) {
        // Result is -1, 0 or 1 from the positions of a and b, or of their ancestors that share a
        // parent. It is -2 when the walk up from b reaches the current a1, and 2 when the walk up
        // from a reaches b. A member compared with itself shares its own parent and gives 0.
        verifyArgumentNotNull(a, "a"); //$NON-NLS-1$
        verifyArgumentNotNull(b, "b"); //$NON-NLS-1$
        verifyArgumentNotNull(hspDEDB, "hspDEDB"); //$NON-NLS-1$

        // Members of different dimensions have no common root, so they are rejected before any
        // lookup.
        if (a.getDimId() != b.getDimId()) {
            throw new RuntimeException("Members being compared are in different dimensions.");
        }

        HspMember a1 = a;
        HspMember b1 = b;

        // Siblings are compared directly by position, with Double.compare mapped to exactly -1, 0
        // or 1.
        if (a1.getParentId() == b1.getParentId()) {
            // Same parent.
            final int result = Double.compare(a1.getPosition(), b1.getPosition());

            // Convert to int.
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        // Look for common ancestor.
        do {
            // Check A against the ancestors of B.
            while (a1.getParentId() != b1.getParentId()) {
                // Get parent of B.
                if (b1.getId() != b1.getDimId()) {
                    // A member whose id equals its dimension id is the dimension root. It has no
                    // parent to load, so b1 stays on it.
                    b1 = hspDEDB.getDimMember(b1.getDimId(), b1.getParentId());
                }
                if (b1 == null) {
                    throw new RuntimeException("Unable to retrieve member.");
                }
                // Check if same member.
                if (b1.getId() == a1.getId()) {
                    // On the first outer pass a1 is a itself, so -2 means a is an ancestor of b.
                    return -2;
                }
                // Check for top of dimension.
                if (b1.getId() == b1.getDimId()) {
                    // Reaching the root ends this pass. The outer loop then moves a1 one level up
                    // and restarts from b, so lookups grow with the product of the two depths.
                    break;
                }
            }

            // Have we found compare member's parent?
            if (a1.getParentId() == b1.getParentId()) {
                // a1 and b1 are now siblings under the common ancestor and are compared by
                // position below.
                break;
            }

            // Compare Parent of A with all ancestors of B.
            b1 = b;
            // Get parent of A.
            if (a1.getId() != a1.getDimId()) {
                // Each outer pass climbs from a one level. b1 was reset to b just above, so every
                // ancestor of b is tried against the new a1.
                a1 = hspDEDB.getDimMember(a1.getDimId(), a1.getParentId());
            }
            if (a1 == null) {
                throw new RuntimeException("Unable to retrieve member.");
            }
            // Check if same member.
            if (a1.getId() == b1.getId()) {
                // b is the current a1, so on the first pass b is the parent of a; this mirrors -2.
                return 2;
            }
            // Check for top of dimension.
            if (a1.getId() == a1.getDimId()) {
                // When a1 reaches the root the search stops. The check below compares a1 with b
                // once more before throwing.
                break;
            }
        } while (true);

        // Check for common ancestor
        if (a1.getParentId() == b1.getParentId()) {
            // Have common ancestor.
            final int result = Double.compare(a1.getPosition(), b1.getPosition());
            // Convert to int.
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        // No common ancestor.
        throw new RuntimeException("Did not find a common ancestor of both members.");
    }
}
