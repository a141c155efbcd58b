package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspTaskListFolder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.codehaus.jackson.map.ObjectMapper;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class HspUtils 
 { 

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    public static boolean isADFFaces(final String appName) {
        boolean defaultValue = true;
        HspJSHome jsHome = HspJSHomeImpl.getStaticHome();
        HspApplicationEntry appEntry = jsHome.getApplicationEntry(appName);
        if (appEntry != null) {
            HspProperty adfUIProp = jsHome.getAppPropertyFromDB("", appEntry.getAppId());
            if (adfUIProp != null) {
            return getBooleanFromString(adfUIProp.getPropertyValue(), defaultValue);
            }
        }
    return defaultValue;
    }

    public static boolean isNullOrEmpty(final String str) {
        return (str == null || str.isEmpty());
    }
    
    public static boolean isNullOrEmpty(final Collection coll) {
        return (coll == null || coll.isEmpty());
    }
    
    public static boolean isNullOrEmpty(final Map map) {
        return (map == null || map.isEmpty());
    }
 
    public static boolean isNullOrEmpty(final Object[] arr) {
        return (arr == null || arr.length < 1);
    }

    private static String decryptWebPassword(String password) {
        String key = "";
        byte baseByte = 0x41;
        return applyXORKey(stringFromFourBit(password,baseByte),key);
    }

    public static <T> ArrayList<T> moveElementInArrayList(ArrayList<T> list, int oldIndex, int newIndex){
        //Moving to same location implies, nothing to do here!
        if(oldIndex == newIndex) {
            return list;
        }
        
        // Copy the element getting relocated at desired new location in arraylist.
        list.add(newIndex, list.get(oldIndex));
        
        // Remove the old element at oldIndex if newIndex is greater than oldIndex,
        // else remove the element at oldIndex + 1 (shifted by the insert)
        list.remove((newIndex > oldIndex) ? oldIndex : oldIndex + 1);
        
        return list;
    }

    /*
     * Maps a language or country code to a locale. The code may also be a date
     * format itself (MM-DD-YYYY / DD-MM-YYYY / YYYY-MM-DD).
     */
    
    public static Locale getLocaleFromCode(String dateLocaleLanguageOrCountryCode) {
        Locale locale = null;
        
        if (dateLocaleLanguageOrCountryCode == null) {
            return Locale.US;
        }
        if (dateLocaleLanguageOrCountryCode.equalsIgnoreCase("MM-DD-YYYY") ||
            dateLocaleLanguageOrCountryCode.equalsIgnoreCase("MM/dd/YYYY")) {
            locale = Locale.US;
        } else if (dateLocaleLanguageOrCountryCode.equalsIgnoreCase("DD-MM-YYYY") ||
                   dateLocaleLanguageOrCountryCode.equalsIgnoreCase("DD/MM/YYYY")) {
            locale = Locale.FRANCE;
        } else if (dateLocaleLanguageOrCountryCode.equalsIgnoreCase("YYYY-MM-DD") ||
                   dateLocaleLanguageOrCountryCode.equalsIgnoreCase("YYYY/MM/DD"))  {
            locale = Locale.PRC;
        }
        
        return locale;
    }

    public static String[] convertSVListToStringArray(String vals, boolean enc)
    {
        String[] sVals = convertSVListToArray(vals);
        if (!enc)
          return sVals;
        for(int n=0; n<sVals.length; n++)
            if ((sVals[n] != null) && (sVals[n].length() != 0)) {
            	sVals[n] = HspCSM.replace(HspCSM.replace(sVals[n],"", "|"), "", "^");
            }
        
        return sVals;
    }
    
    
    public static Integer[] convertSVListToIntArray(String vals)
    {
        String[] sVals = convertSVListToArray(vals);
        if (sVals == null)
            return new Integer[0];
        
        Integer[] values = new Integer[sVals.length];
        
        for(int n=0; n<sVals.length; n++)
            if ((sVals[n] != null) && (sVals[n].length() != 0))
                try {
                    values[n] = Integer.parseInt(sVals[n]);
                } catch (Exception e) {
                }
        
        return values;
    }

    public static String[] convertSVListToArray(String svcList) {
    	String[] sVals = svcList.split("\\|", -1);
      return sVals;
    }

    public static void debugPrintXMLFile(File file) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            org.jdom.Document doc = builder.build(file);
            Format fmt = Format.getRawFormat();
            fmt.setOmitDeclaration(false);
            XMLOutputter xmlOP = new XMLOutputter(fmt);
            logger.finer("XMLContent: \n  {0}",xmlOP.outputString(doc));
        } catch (Exception e) {
            logger.finer("Could not print file due to exception",e);
        }
    }

    public static void debugPrintln(boolean isDevMode, String logStmt) {
        if (isDevMode)
            logger.finer(logStmt);
        else 
            logger.finer(logStmt);
    }
    
    public static int[] convertListToIntArray(List<Integer> listOfInts) {
        if (listOfInts == null || listOfInts.isEmpty())
            return null;
        int[] intArray = new int[listOfInts.size()];
        for (int i = 0, iSize = listOfInts.size(); i < iSize; i++)
            intArray[i] = listOfInts.get(i);
        return intArray;
    }
 
    public static List<Integer> convertIntArrayToList(int[] intArray) {
      List<Integer> listOfInts = new ArrayList<Integer>();
      if (intArray != null && intArray.length > 0) {
            for (int i = 0, iSize = intArray.length; i < iSize; i++)
              listOfInts.add(intArray[i]);
      }
      return listOfInts;
    }
    
    public static int[] getEmptyForNull(int[] intArray) {
        return intArray == null ? new int[0] : intArray;
    }
    
    public static <T> T getDefaultIfNull(T value, T defaultValue) {
        return (value != null) ? value : defaultValue;
      }

    public static <T> T nullifyEmptyStringObject(Class <T> type, Object object) {
        return (object != null && !object.toString().isEmpty()) ? (T) object : null;
    }

    public static <T extends Exception> void logAndThrowException(HspODLLogger logger, T e) throws T {
        logger.throwing(e);
        throw e;
      }

    // Utility method to concat a variable number of arrays
    public static <T> T[] concatArrays(T[] first, T[]... rest) {
      int totalLength = first.length;
      for (T[] array : rest) {
        totalLength += array.length;
      }
      T[] output = Arrays.copyOf(first, totalLength);
      int offset = first.length;
      for (T[] array : rest) {
        System.arraycopy(array, 0, output, offset, array.length);
        offset += array.length;
      }
      return output;
    }

    public static boolean isUnableToLocateBaseMbrError(Exception x) {
        if(x instanceof HspRuntimeException)
        {
            if(((HspRuntimeException)x).getResourceKey().equals("MSG_UNABLE_TO_LOCATE_BASE_MEMBER"))
                return true;
        }
        return false;
    }
    
    public static String[] makeFilterPattern(String filterString) {
        String[] pattern = null;
        Vector vPattern = new Vector();

        if (filterString != null) {
            int wildcardIndex;
            int searchFrom = 0;

            for (wildcardIndex = filterString.indexOf("*"); 
                wildcardIndex >= 0;
                wildcardIndex = filterString.indexOf("*", searchFrom))
            {
                if (wildcardIndex != searchFrom) {
                    vPattern.add(filterString.substring(searchFrom, wildcardIndex));
                }
                vPattern.add("*");
                searchFrom = wildcardIndex + 1;
            }

            // add the remaining string
            if (searchFrom < filterString.length()) {
                vPattern.add(filterString.substring(searchFrom));
            }

            // convert to string array
            pattern = new String[vPattern.size()];
            
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = (String) vPattern.elementAt(i);
            }
            
        }
        
        return pattern;
    }
    
    public static boolean filterMatch(String[] filterPattern, String filterMe) {
        int searchFrom = 0;
        int foundAt = -1;

        if (filterPattern != null) {
            if (filterMe == null) {
                return false;
            }            
            // all comparisons should be case insensitive
            filterMe = filterMe.toLowerCase();
            String currentFilter = null;

            // go through the filters and check if they all match
            // OPTIMIZE: if one filter's length is greater than the length of the remaining
            // filterMe return false
            for (int i = 0; i < filterPattern.length; i++) {
                currentFilter = filterPattern[i];
                // all comparisons should be case insensitive
                currentFilter = currentFilter.toLowerCase();
                // if the filter is a '*', then continue
                if (currentFilter.equals("*")) {
                    continue;
                    
                }
                foundAt = filterMe.indexOf(currentFilter, searchFrom);

                if ((i == 0) && (foundAt == 0)) {
                    // success, first match
                    searchFrom = currentFilter.length();
                
                } else if ((i == (filterPattern.length -1)) &&
                           ((foundAt + currentFilter.length()) == filterMe.length())) {
                    // success, last match
                    continue;
                } else if (foundAt < 0) {
                    return false;

                } else {
                    searchFrom = foundAt + currentFilter.length();
                }
            }
        }
       
        return true;
    }

    public static Object getObjectFromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        final ObjectInputStream oas = new ObjectInputStream(bais);
        Object serializableObject = oas.readObject();
        oas.close();
        bais.close();

        return serializableObject;
    }

    public static byte[] getByteArrayFromObject(Object serializableObject) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream oas = new ObjectOutputStream(baos);
        oas.writeObject(serializableObject);
        oas.flush();
        oas.close();
        baos.close();

        return baos.toByteArray();
    }
    
    
    public static boolean stringArgsNotNulls(String... args) {
      for (String arg : args) {
          if (arg == null)
            return false;
      }
      return true;
    }
    
    public static String truncateString(String label, int length) {
        if (label.length() > length)
        	label = label.substring(0, length) + "...";
        return label;
    }
    
    /**
     * Concatenates two strings and a specified separator.
     * 
     * @param s1 first string
     * @param s2 second string
     * @param separator string to be inserted between 1st and 2nd string
     * 
     * @return returns the concatenated string
     **/
    public static String concatStrings(String s1, String s2, String separator) {
        return concatStrings(s1, s2, separator, false);
    }

    /**
     * Concatenates two strings and a specified separator. Optionally can specify not to concatenate 2nd string if duplicate values.
     * 
     * @param s1 first string
     * @param s2 second string
     * @param separator string to be inserted between 1st and 2nd string
     * @param doNotConcatIfDuplicate
     * 
     * @return returns the concatenated string
     **/
    public static String concatStrings(String s1, String s2, String separator, boolean doNotConcatIfDuplicate) {
        boolean s1IsNullOrEmpty = isNullOrEmpty(s1);
        boolean s2IsNullOrEmpty = isNullOrEmpty(s2);

        if (s1IsNullOrEmpty && s2IsNullOrEmpty)
            return null;

        if (s1IsNullOrEmpty)
            return s2;

        if (s2IsNullOrEmpty)
            return s1;
        
        if (doNotConcatIfDuplicate && s1.equals(s2)) {
            return s1;
        }

        return new StringBuilder().append(s1).append(nullToEmpty(separator)).append(s2).toString();
    }
    
    public static String concatMemberNamesList(List<String> memberNames, String separtator) {
        verifyArgumentNotNull(separtator, "separtator");
        StringBuilder sb = new StringBuilder("");
        
        if (isNullOrEmpty(memberNames))
          return sb.toString();
        
        for (String memberName : memberNames) {
            if (sb.length() > 0)
                sb.append(separtator);
            sb.append(quoteQuotelessStringContainingComma(memberName));
        }
        
        return sb.toString();
    }
    
    public static <T> String concatListValues(List<T> list, String separtator) {
        verifyArgumentNotNull(separtator, "separtator");
        StringBuilder sb = new StringBuilder("");
        
        if (isNullOrEmpty(list))
            return sb.toString();
          
        for (T t : list) {
            if (sb.length() > 0)
                sb.append(separtator);
            sb.append(t.toString());
        }
        
        return sb.toString();
    }
    
    /**
     * Compares two timestamps. Handles null values by returning a
     * meaningful comparison value.
     * 
     * @param t1
     * @param t2
     * 
     * @return a negative integer, zero, or a positive integer as t1 is less than, equal to, or
     *         greater than t2; also returns 1 when first Timestamp t1 is null and -1 if t2 is null
     */
	public static int compare(final Timestamp t1, final Timestamp t2) {
		int result;
		if (t1 == null)
			result = 1;
		else if (t2 == null)
			result = -1;
		else
			result = t1.compareTo(t2);
			
		return result;
	}
    
    public static int compareDate(String dateFormat, Timestamp t1, Timestamp t2) throws ParseException {
        return compare(t1, t2);
    }

    public static String[] getColumnLetters() {
      String[] columnLetters = new String[261];
        
        int i=0, iChar=65;
        
        while(i<26) {
          columnLetters[i++] = ""+ (char)iChar++;
        }
        
        int index = 26;
        for (int j=0; j < 8; j++) {
            i=0;
            iChar=65;
            while(i<26) {
                columnLetters[index++] = columnLetters[j] + (char)iChar++;
                
                if((++i)==26)
                    iChar=65;
            }
        }
        
        return columnLetters;
    }
    
    public static String replaceMultipleCommasWithSingle(String param) {
        if (isNullOrEmpty(param))
            return param;
      
        String result = param;
        while (result.indexOf(",,") > -1) {
            result = result.replace(",,", ",");
        }
        
        return result;
    }

    public static String removeLeadingAndTrailingCommas(String param) {
        if (isNullOrEmpty(param))
                return param;
            
            boolean hasLeadingOrTrailingCommas = false;
            int startIndex = 0;
            int length = param.length();
            
            if (param.charAt(0) == ',') {
                startIndex = 1;
                hasLeadingOrTrailingCommas = true;
            }
            
            if (param.charAt(length-1) == ',' && length > startIndex) {
                length --;
                hasLeadingOrTrailingCommas = true;
            }
            
            return (hasLeadingOrTrailingCommas) ? param.substring(startIndex, length) : param;
    }
    
    /**
     * This method determines whether the report name is a validation report
     * @param planning
     * @param taskListParentId
     * @return boolean value whether the report name is a validation report
     */
    public static boolean isValidationReport(HyperionPlanningBean planning,  int taskListParentId) {
        HspTaskListFolder puErrorReportFolder = planning.getTaskListFolder("PU Error Reports");
        int puErrorReportFolderId = puErrorReportFolder != null ? puErrorReportFolder.getId() : 0;
        HspTaskListFolder validationReportsFolder = planning.getTaskListFolder("Validation Reports");
        int validationReportsFolderId = validationReportsFolder != null ? validationReportsFolder.getId() : 0;
        
        if (taskListParentId != puErrorReportFolderId &&
                taskListParentId != validationReportsFolderId)
            return false;
        
        return true;
    }
    
    /**
     * This method parses members from a member string.
     * 
     * @param memberString
     * From a member string like this:
     *   Alias Default (STOREDECOMP),"Alias Default (ACCOUNTS)", "Alias Default (LOCATION)"
     *   "Alias Default (STOREDECOMP)","Alias Default (ACCOUNTS)",Alias Default (LOCATION)
     * We can expect a member name list:
     *   Alias Default (STOREDECOMP), Alias Default (ACCOUNTS), Alias Default (LOCATION)
     */
    public static List<String> parseMemberNamesFromString(String memberString) {
      List<String> result = new ArrayList<String>();

      if (isNullOrEmpty(memberString))
        return result;
      
      boolean memberNameStart = true;
      boolean memberNameEnd = false;
      boolean skipChar = false;
      boolean memberStartsWithQuote = false;
      boolean innerQuoteExists = false;
      
      char ch;
      StringBuilder memberName = null;
      
      int iSize = memberString.length();
      for (int i = 0; i < iSize; i++) {
          ch = memberString.charAt(i);
          skipChar = false;
          
          if (memberNameStart) {
              if (ch == ' ' || ch == ',')
                  continue;
              
              memberNameStart = false;
              memberStartsWithQuote = (ch == '"');
              memberName = (memberStartsWithQuote) ? new StringBuilder() : new StringBuilder().append(ch);
              skipChar = true;
          }
          else if (memberStartsWithQuote) {
              if (ch == '"') {
                  memberNameEnd = true;
                  skipChar = true;
              }
          }
          else if ((ch == ',') && (! innerQuoteExists)) {
              memberNameEnd = true;
              skipChar = true;
          }
          else if (ch == '"') {
              innerQuoteExists = ! innerQuoteExists;
          }

          if (! skipChar) {
              memberName.append(ch);
          }

          if (memberNameEnd || (i+1) == iSize) {
              result.add(memberName.toString().trim());
              
              memberNameEnd = false;
              memberNameStart = true;
              memberStartsWithQuote = false;
          }
      }

      return result;
    }
    
    public static HashMap<String, Vector<HspDPTypeQuestion>> arrangeQuestionsByCategory(HspDPType dpType) {
        HspDPTypeQuestion[] questions = dpType.getQuestions();
        HashMap<String, Vector<HspDPTypeQuestion>> categoryQuestionMap = new HashMap();
        
        for (HspDPTypeQuestion question : questions) {
            HspDPTypeQuestion questionClone = (HspDPTypeQuestion) question.cloneForUpdate();
            String category = stripFormattingHTML(question.getQuestionTitle());
            if (categoryQuestionMap.containsKey(category)) {
                categoryQuestionMap.get(category).add(questionClone);
            }
            else {
                Vector<HspDPTypeQuestion> questionList = new Vector();
                questionList.add(questionClone);
                categoryQuestionMap.put(category, questionList);
            }
        }
        
        return categoryQuestionMap;
    }
    
    public static HspMember getDTSMemberByName(String mbrName, HspDEDB hspDEDB) {
        HspMember dtsMember = null;
        if (mbrName.startsWith(HspConstants.ESS_Q_DTS_HTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_HTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_YTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_YTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_STD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_STD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_WTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_WTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_PTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_PTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_MTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_MTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_QTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_QTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_DTD)) {
            dtsMember = hspDEDB.getDimMember(34, HspConstants.ESS_Q_DTS_DTD);
        }
        
        return dtsMember;
    }
    
    public static int getQueryTypeForDTSMember(String mbrName) {
        int queryType = -1;
        if (mbrName.startsWith(HspConstants.ESS_Q_DTS_HTD)) {
            queryType = 26;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_YTD)) {
            queryType = 27;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_STD)) {
            queryType = 28;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_WTD)) {
            queryType = 32;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_PTD)) {
            queryType = 29;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_MTD)) {
            queryType = 31;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_QTD)) {
            queryType = 30;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_DTD)) {
            queryType = 33;
        }
        
        return queryType;
    }
    
	/**
	* Helper method to convert map object to JSON format
	* @param input
	* @return JSON String
	*/
	public static String convertMapToJson(Map input) {
		ObjectMapper mapper = new ObjectMapper();
		String json = "";
		try {
			json = mapper.writeValueAsString(input);
		} catch (Exception e) {
			logger.finer(e.getMessage());
		}

		return json;
	}
	
	/**
	 * Helper method to convert JSON string to Map object
	 *
	 * @param jsonString
	 * @return Map
	 */
	public static Map<String, Object> convertJsonToMap(final String jsonString) {
		Map<String, Object> result = new HashMap<String, Object>();
		if(isNullOrEmpty(jsonString))	return result;
		
		try {				
			result = new ObjectMapper().readValue(jsonString, Map.class);				
		} catch(Exception e) {
			logger.warn("", e, jsonString);
		}
		
		return result;
	}
  
}
