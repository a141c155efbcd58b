package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRParamCellRefPrompt;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchServerImpl;
import com.brinera.planning.calcmgr.HspCalcMgrParseMemberSelect;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrEssFunctionEvaluatorImpl;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrPlanningFunctionEvaluatorImpl;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import com.brinera.planning.utils.HspCellValueConverter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class HspRTPUtils {

   /**
    * Shared logger; swallowed evaluation errors are logged at finer level and unknown
    * cell-reference dimensions at fine level.
    */
   private static final HspODLLogger logger = HspODLLogger.getLogger();

   /**
    * Parses the expression without member filtering, then evaluates functions and substitution
    * variables for the given user id, whereas getEvaluatedMembersVectorFromString takes the user
    * id from the session. Returns null when the text is null, empty or the word "null", because
    * the parse step returns null for those and the evaluation step passes null through.
    */
   public static Vector getEvaluatedMembersVectorFromExpression(int dimId, int planType,
         String membersString, HspJS hspJS, int sessionId, int userId) throws Exception {
      Vector result = getMembersVectorFromString(dimId, planType, membersString, false, hspJS,
            sessionId);
      return evaluateMembersVectorAndSubstitutionVars(result, planType, hspJS, userId, sessionId);
   }

   /**
    * Returns true as soon as one non-null parameter has a readWriteMode other than 1 and 2; a null
    * array, an empty array or one holding only nulls gives false. Example: modes {2, 1, 0} stop at
    * the third entry and return true, while {2, 1} returns false.
    */
   public static boolean containsVisibleOrEditableRTPs(HBRParam rtps[]) {
      boolean containsVisibleEditable = false;
      if (rtps != null) {
         for (int loop1 = 0; loop1 < rtps.length; loop1++) {
            HBRParam rtp = rtps[loop1];
            if (rtp != null) {
               if (rtp.readWriteMode != 2 && rtp.readWriteMode != 1) {
                  containsVisibleEditable = true;
                  break;
               }
            }
         }
      } else {
         containsVisibleEditable = false;
      }
      return containsVisibleEditable;
   }

   /**
    * True when any non-null parameter has a mode other than 2, so {2, 1} returns true because of
    * the 1 and {2, 2} returns false.
    */
   public static boolean containsVisibleRTPs(HBRParam rtps[]) {
      boolean containsVisible = false;
      if (rtps != null) {
         for (int loop1 = 0; loop1 < rtps.length; loop1++) {
            HBRParam rtp = rtps[loop1];
            if (rtp != null) {
               if (rtp.readWriteMode != 2) {
                  containsVisible = true;
                  break;
               }
            }
         }
      } else {
         containsVisible = false;
      }
      return containsVisible;
   }

   /**
    * True when any non-null parameter has a mode other than 1, so {1, 2} returns true because of
    * the 2 and {1, 1} returns false.
    */
   public static boolean containsEditableRTPs(HBRParam rtps[]) {
      boolean containsEditable = false;
      if (rtps != null) {
         for (int loop1 = 0; loop1 < rtps.length; loop1++) {
            HBRParam rtp = rtps[loop1];
            if (rtp != null) {
               if (rtp.readWriteMode != 1) {
                  containsEditable = true;
                  break;
               }
            }
         }
      } else {
         containsEditable = false;
      }
      return containsEditable;
   }

   /**
    * Checks only mode-2 parameters: returns false at the first one that neither uses its launch
    * value nor allows #MISSING and whose value is null or empty. A null array, or no such
    * parameter, gives true.
    */
   public static boolean validateHiddenRtps(HBRParam rtps[]) throws InvalidRTPValueException {
      boolean rValue = true;
      if (rtps != null) {
         for (int loop1 = 0; loop1 < rtps.length; loop1++) {
            HBRParam rtp = rtps[loop1];
            if (rtp != null) {
               if (rtp.readWriteMode == 2) {
                  if (!rtp.useLaunchValue && !rtp.isAllowMissing()) {
                     // No trim is applied, so a value made only of spaces counts as present here.
                     if ("".equals(rtp.value) || rtp.value == null) {
                        rValue = false;
                        break;
                     }
                  }
               }
            }

         }
      }

      return rValue;
   }

   /**
    * For each mode-2 parameter whose launch value is blank or not in use, copies value into
    * launchValue and runs the full setRTPValue with updateHidden set, so the mode-2 skip in
    * setRTPValue does not apply. Parameters with a blank value that do not allow #MISSING are left
    * as they are. The planning bean is preferred; without it the HspJS and its application name
    * are used, and with neither only launchValue is copied.
    */
   public static void setHiddenValues(HBRParam rtps[], int planType,
                                      HyperionPlanningBean planning, HspJS hspJS, int sessionId) {
      if (rtps != null) {
         for (int loop1 = 0; loop1 < rtps.length; loop1++) {
            HBRParam rtp = rtps[loop1];
            if (rtp != null) {
               if (rtp.readWriteMode == 2) {
                  if ((rtp.launchValue == null || rtp.launchValue.trim().length() < 1) ||
                      !rtp.useLaunchValue) {
                     if ((rtp.isAllowMissing()) || (rtp.value != null && rtp.value.trim().length() > 0)) {
                        rtp.launchValue = rtp.value;
                        try {
                           if (planning != null) {
                              setRTPValue(rtp, rtp.value, planType, true, planning);
                           } else if (hspJS != null) {
                              setRTPValue(rtp, rtp.value, planType, true, hspJS.getAppName(), hspJS, sessionId);
                           }
                        } catch (Exception e) {
                           // Any validation failure is absorbed here by setting the mode to 0
                           // instead of being thrown to the caller.
                           rtp.readWriteMode = 0;
                        }

                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Drops the last entry when it equals "PLACEHOLDER" ignoring case, returning a shorter copy;
    * otherwise the input array itself is returned. Only the last entry is checked, so {"A",
    * "placeholder"} becomes {"A"} while {"PLACEHOLDER", "A"} comes back unchanged; null and empty
    * arrays pass through.
    */
   public static String[] removeDummyRTPValues(String[] input) {
      String[] rtpValues = input;
      if (input != null && input.length > 0) {
         int lastIndex = input.length - 1;
         String value = input[lastIndex];
         if ("PLACEHOLDER".equalsIgnoreCase(value)) {
            rtpValues = new String[input.length - 1];
            System.arraycopy(input, 0, rtpValues, 0, rtpValues.length);
         }
      }
      return rtpValues;
   }

   /**
    * Looks up the cluster of an application through the static home. It returns an empty string
    * when no home is available or the application is unknown, so the result can always be put into
    * an error's INSTANCE_NAME property.
    */
   public static String getInstanceByAppName(String appName) {
      String clusterName = "";
      HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
      if (hspJSHome != null) {
         try {
            clusterName = hspJSHome.getClusterByAppName(appName);
         } catch (InvalidApplicationException e) {
            // ignore
         }
      }
      return clusterName;
   }

   /**
    * Same as the full overload, with date text converted from the session date format.
    */
   public static boolean validateRTPValue(HBRParam rtp, String value, int planType, String currentApp, HspJS hspJS, int sessionId) throws
      InvalidRTPValueException, InvalidMemberException, InvalidDimensionException, MissingRTPValueException {
      return validateRTPValue(rtp, value, planType, currentApp, hspJS, true, sessionId);
   }

   /**
    * Derives the plan type from the cube named by the parameter's database rather than from any
    * value a caller passes. When no cube matches, it fails with MSG_INVALID_PLAN_TYPE carrying
    * that database name.
    */
   private static int getPlanType(HBRParam rtp, HspJS hspJS, int sessionId) {
      int planType = -1;
      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
      HspCube cube = hspDEDB.getCube(rtp.getDatabase());
      if (cube != null) {
         planType = cube.getPlanType();
      }

      // Invalid plan type - throw exception
      if (planType == -1) {
         Properties params = new Properties();
         params.setProperty("PLAN_TYPE", rtp.getDatabase());
         throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE", params);
      }
      return planType;
   }

   /**
    * Checks a candidate value against the parameter's type and, on success, normalizes
    * rtp.launchValue, and for cell-reference types the prompts' members; it returns true or
    * throws, never false. Blank, #MISSING or "#MISSING" become #MISSING only when the parameter
    * allows missing values. Types without a case in the switch pass unchecked.
    */
   public static boolean validateRTPValue(HBRParam rtp, String value, int planType, String currentApp, HspJS hspJS, boolean cnvrtDateFromString, int sessionId) throws
           InvalidRTPValueException, InvalidMemberException, InvalidDimensionException, MissingRTPValueException {
      // When the parameter names another application and the current one is not a classic
      // application, or uses the calc-manager engine, the remote application's HspJS, name and
      // session replace the local ones for every lookup below.
      if ((!hspJS.isClassicApp() || hspJS.isCalcEngineCalcManager()) && rtp.getApplication() != null && !rtp.getApplication().equalsIgnoreCase(currentApp)) {
         HyperionPlanningBean planning = getRemoteBean(hspJS, rtp.getApplication(), sessionId);
         hspJS = planning.getHspJS();
         currentApp = planning.getCurrentApplication();
         sessionId = planning.getSessionId();
      }

      // The planType argument is overwritten here, so all lookups use the plan type of the
      // parameter's own database.
      planType = getPlanType(rtp, hspJS, sessionId);
      HspDimension dim = null;
      String[] members = null;
      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
      HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
      switch (rtp.type) {
         // Type 1 takes an integer. When isExeDBCheck is set nothing is checked at all. Otherwise
         // text such as "12.5" fails Integer.parseInt and raises InvalidRTPValueException, and a
         // set numeric limit is checked against the parsed value.
         case 1:
         {
            int i = 0;
            if (!(rtp.isExeDBCheck)) {
            if (value.trim().length() == 0 || value.equalsIgnoreCase("#MISSING") || value.equalsIgnoreCase("\"#MISSING\"")) {
               if (rtp.isAllowMissing()) {
                  value = "#MISSING";
                  rtp.launchValue = value;
               } else {
                  throw new InvalidRTPRangeValueException(rtp);
               }
            } else {
               try {
                  i = Integer.parseInt(value);
                  if (rtp.numberLimited) {
                     if (!HspUtils.isDoubleInRange(i, rtp.lowerLimit, rtp.upperLimit)) {
                        throw new InvalidRTPRangeValueException(rtp);
                     }
                  }
               } catch (Exception e) {
                  throw new InvalidRTPValueException(rtp, value);
               }
            }
            }
            break;
         }
         // Types 2 and 3 take a decimal. The range is checked on the number as entered, and type 3
         // then divides by 100 into launchValue: "25" with limits 0 to 100 passes and stores
         // "0.25". A missing value that is not allowed raises MissingRTPValueException, or
         // InvalidRTPRangeValueException when limits are set.
         case 2:
         case 3:
            if (value.trim().length() == 0 || value.equalsIgnoreCase("#MISSING") || value.equalsIgnoreCase("\"#MISSING\"") ) {
               if (rtp.isAllowMissing()) {
                  value = "#MISSING";
                  rtp.launchValue = value;
               } else {
                  if (!rtp.numberLimited) {
                     throw new MissingRTPValueException(rtp);
                  } else {
                     throw new InvalidRTPRangeValueException(rtp);
                  }
               }
            } else {
               double d = 0;
               try {
                  d = Double.parseDouble(value);

                  if (rtp.numberLimited) {
                     if (!HspUtils.isDoubleInRange(d, rtp.lowerLimit, rtp.upperLimit)) {
                        throw new InvalidRTPRangeValueException(rtp);
                     }
                  }
                  if (rtp.type == 3) {
                     d = d / 100.0;
                     rtp.launchValue = String.valueOf(d);
                  }
               } catch (Exception e) {
                  throw new InvalidRTPValueException(rtp, value);
               }
            }
            break;
         // Type 4 names a dimension; quotes are removed before the lookup and an unknown name
         // raises InvalidDimensionException.
         case 4:
            if (hspDEDB.getDimRoot(HspUtils.replace(value, "\"", "")) == null) {
               // Invalid dimension name
               throw new InvalidDimensionException(value);
            }
            break;
         // Type 5 must resolve to exactly one member inside the parameter's selected and excluded
         // limits. The value is quoted first when it holds characters such as a comma or space, so
         // "New York" is looked up as one name instead of being split. The single result is stored
         // in joined form, e.g. Jan becomes "\"Jan\"" and a substitution variable stays "&Name".
         case 5:
            dim = hspDEDB.getDimRoot(HspUtils.replace(rtp.dimension, "\"", ""));
            if (dim == null) {
               // Invalid dimension name
               throw new InvalidDimensionException(rtp.dimension);
            }
            try {
               // An InvalidMemberException from the lookup is rethrown unchanged so its message
               // reaches the caller; any other failure becomes InvalidRTPValueException for this
               // parameter and value.
               members = memberIntersection(addQoutesIfNeeded(value), rtp.selected, rtp.excluded,
                     dim.getId(), planType, currentApp, hspJS, sessionId);
            } catch (InvalidMemberException ime) {
               throw ime;
            } catch (Exception e) {
               throw new InvalidRTPValueException(rtp, value);
            }
            // Both an empty result and more than one member are rejected with the same exception.
            if (members == null || members.length == 0) {
               throw new InvalidRTPValueException(rtp, value);
            }
            else if (members.length > 1) {
               throw new InvalidRTPValueException(rtp, value);
            } else {
               rtp.launchValue = memberNamesToString(members);
            }
            break;
         // Type 6 accepts any non-zero number of members. The value is not quoted first, so "A,B"
         // is split into two names, and launchValue becomes the comma-joined quoted list such as
         // "\"A\",\"B\"", in the hash-set order returned by memberIntersection rather than entry
         // order.
         case 6:
            dim = hspDEDB.getDimRoot(HspUtils.replace(rtp.dimension, "\"", ""));
            if (dim == null) {
               // Invalid dimension name
               throw new InvalidDimensionException(rtp.dimension);
            }
            try {
               members = memberIntersection(value, rtp.selected, rtp.excluded, dim.getId(),
                     planType, currentApp, hspJS, sessionId);
            } catch (InvalidMemberException ime) {
               throw ime;
            } catch (Exception e) {
               throw new InvalidRTPValueException(rtp, value);
            }
            if (members == null || members.length == 0) {
               throw new InvalidRTPValueException(rtp, value);
            } else {
               rtp.launchValue = memberNamesToString(members);
            }
            break;
         // Type 8 stores the id of a text cell instead of the text: launchValue becomes the id
         // returned by the form database for the value, as a decimal string.
         case 8:
            if (value.trim().length() == 0 || value.equalsIgnoreCase("#MISSING") || value.equalsIgnoreCase("\"#MISSING\"") ) {
               if (rtp.isAllowMissing()) {
                  value = "#MISSING";
                  rtp.launchValue = value;
               } else {
                  throw new MissingRTPValueException(rtp);
               }
            } else {
               try {
                  rtp.launchValue = Integer.toString(hspFMDB.getTextCellId(value, true, sessionId));
               } catch (Exception e) {
                  throw new InvalidRTPValueException(rtp, value);
               }
            }
            break;
         // Type 9 takes a date and stores it as an integer in launchValue. With conversion on, the
         // text is parsed with the session date format set lenient and converted to an int; with
         // conversion off the text must already be that integer. Limits are checked on the
         // integer.
         case 9:
            if (value.trim().length() == 0 || value.equalsIgnoreCase("#MISSING") || value.equalsIgnoreCase("\"#MISSING\"")) {
               if (rtp.isAllowMissing()) {
                  value = "#MISSING";
                  rtp.launchValue = value;
               } else {
                  throw new MissingRTPValueException(rtp);
               }
            } else {

               try {
                  DateFormat dateFormat = hspJS.getDateFormat(sessionId);
                  dateFormat.setLenient(true);
                  int intVal = 0;
                  if (cnvrtDateFromString) {
                     Date date = HspCellValueConverter.createDateFromString((value.trim()), dateFormat);
                     intVal = HspCellValueConverter.createIntFromDate(date, null);
                  } else {
                     try {
                        intVal = Integer.parseInt(value.trim());
                     } catch (Exception ex) {
                        throw new InvalidRTPValueException(rtp);
                     }
                  }

                  if (rtp.numberLimited) {
                     if (!HspUtils.isDoubleInRange(intVal, rtp.lowerLimit, rtp.upperLimit)) {
                        throw new InvalidRTPRangeValueException(rtp, dateFormat);
                     }
                  }
                  rtp.launchValue = Integer.toString(intVal);
               } catch (InvalidRTPRangeValueException irtpe) {
                  throw irtpe;
               } catch (Exception e) {
                  // invalid date
                  throw new InvalidRTPValueException(rtp, value);
               }
            }
            break;

         // Types 10 and 11 hold cell-reference prompts; type 11 may resolve to several members per
         // dimension, type 10 to exactly one.
         case 10:
         case 11:
            String rtpValue = rtp.getValue();
            boolean isRange = (rtp.type == 11);

            try {
               // The candidate sits in rtp.value only while setRTPMemberValues parses it into the
               // prompts, and the finally block restores the previous value whether or not parsing
               // fails.
               rtp.setValue(value);

               setRTPMemberValues(rtp, planType, isRange, currentApp, hspJS,
                     sessionId);

            } catch(InvalidRTPValueException e) {
            	throw e;

            } catch (Exception e) {
               throw new InvalidRTPValueException(rtp, value);
            } finally {
               rtp.setValue(rtpValue);
            }

            // Each prompt's member is then intersected with that prompt's own selection, with no
            // exclusion list. Failures stop validation only for prompts that have prompt text;
            // prompts without text keep whatever member they held.
            HBRParamCellRefPrompt[] cellRefPrompts = rtp.getPrompts();
            if (cellRefPrompts != null && cellRefPrompts.length > 0) {
               for (int loop1 = 0; loop1 < cellRefPrompts.length; loop1++) {
                  HBRParamCellRefPrompt prompt = cellRefPrompts[loop1];
                  dim = hspDEDB.getDimRoot(HspUtils.replace(prompt.getDimension(), "\"", ""));
                  if (dim == null) {
                     // Invalid dimension name
                     throw new InvalidDimensionException(prompt.getDimension());
                  }
                  try {
                     members = memberIntersection(
                        prompt.getMember(), prompt.getSelected(),
                        null, dim.getId(), planType, currentApp, hspJS, sessionId);
                     // This exception is caught by the generic handler below, so it is only raised
                     // again, as InvalidRTPValueException, for prompts with text.
                     if ((!isRange) && members.length != 1) {
                        Properties props = new Properties();
                        props.setProperty("DIM_NAME", dim.getName());
                        throw new InvalidRTPValueException(
                           HspCalcMgrParseMemberSelect.getRtpTypeString(isRange),
                           prompt.getSelected(),
                           new HspRuntimeException("MSG_MULTIPLE_MEMBERS_NOT_ALLOWED", props));
                     }
                  } catch (InvalidMemberException ime) {
                     if (prompt.getPromptText() != null && prompt.getPromptText().length() > 0) {
                        // this is a prompt do not allow errors here.
                        throw ime;
                     }
                  } catch (Exception e) {
                     if (prompt.getPromptText() != null && prompt.getPromptText().length() > 0) {
                        // this is a prompt do not allow errors here.
                        throw new InvalidRTPValueException(rtp, value);
                     }
                  }
                  // An empty result is an error only for prompts with text; a non-empty result
                  // replaces the prompt member with the quoted, comma-joined names.
                  if (members == null || members.length == 0) {
                     if (prompt.getPromptText() != null && prompt.getPromptText().length() > 0) {
                        // this is a prompt do not allow errors here.
                        throw new InvalidRTPValueException(rtp, value);
                     }
                  } else {
                     prompt.setMember(memberNamesToString(members));
                  }
               }
            }
            break;
         default:
      }
      return true;
   }

   /**
    * Convenience overload that leaves mode-2 parameters untouched.
    */
   public static void setRTPValue(HBRParam rtp, String value, int planType, HyperionPlanningBean planning) throws InvalidRTPValueException,
           InvalidMemberException, InvalidDimensionException, MissingRTPValueException {
      setRTPValue(rtp, value, planType, false, planning);
   }

   /**
    * Does nothing when the planning bean is null; otherwise takes HspJS, session id and current
    * application from it.
    */
   public static void setRTPValue(HBRParam rtp, String value, int planType, boolean updateHidden, HyperionPlanningBean planning) throws InvalidRTPValueException,
           InvalidMemberException, InvalidDimensionException, MissingRTPValueException {
      if (planning != null) {
         HspJS hspJS = planning.getHspJS();
         int sessionId = planning.getSessionId();
         String currentApp = planning.getCurrentApplication();
         setRTPValue(rtp, value, planType, updateHidden, currentApp, hspJS, sessionId);
      }
   }

   /**
    * Same as the full overload, with date text converted from the session date format.
    */
   public static void setRTPValue(HBRParam rtp, String value, int planType, boolean updateHidden, String currentApp, HspJS hspJS, int sessionId) throws
           InvalidRTPValueException, InvalidMemberException, InvalidDimensionException, MissingRTPValueException {
      setRTPValue(rtp, value, planType, updateHidden, currentApp, hspJS, true, sessionId);
   }

   /**
    * Stores the entry and validates it; the parameter is skipped when it is null, or when its mode
    * is 2 and updateHidden is false. Validation exceptions propagate after the raw entry has
    * already been written, and defaultValue is updated only when validation succeeds.
    */
   public static void setRTPValue(HBRParam rtp, String value, int planType, boolean updateHidden, String currentApp, HspJS hspJS, boolean convertDate, int sessionId)
                                 throws InvalidRTPValueException, InvalidMemberException, InvalidDimensionException, MissingRTPValueException {
      if (rtp != null && (rtp.readWriteMode != 2 || updateHidden)) {

         // Null becomes an empty string, which types 1, 2, 3, 8 and 9 then treat like #MISSING.
         value = HspUtils.nullToEmpty(value);

         // All three fields get the raw entry before validation because validateRTPValue reads
         // rtp.value for cell-reference types and may replace launchValue with the normalized
         // form.
         rtp.launchValue = value;
         rtp.userEnteredValue = value;
         rtp.value = value;

         validateRTPValue(rtp, value, planType, currentApp, hspJS, convertDate, sessionId);

         // The default kept for the user depends on the type: type 3 keeps the entry as typed
         // ("25", not "0.25"), types 1 and 2 keep the normalized launch value (#MISSING for a
         // blank entry), type 5 keeps the entry quoted when needed, and types 6, 8, 9, 10 and 11
         // keep the raw entry. Any other type gets an empty default.
         String userDefaultValue = "";
         if (rtp.type == 3) {
            userDefaultValue = value;
         } else if (rtp.type == 1 || rtp.type == 2) {
            userDefaultValue = rtp.launchValue;
         } else if (rtp.type == 5) {
            userDefaultValue = addQoutesIfNeeded(value);
         } else if (rtp.type == 6 || rtp.type == 11
               || rtp.type == 10) {
            userDefaultValue = value;
         } else if (rtp.type == 8) {
            userDefaultValue = value;
         } else if (rtp.type == 9) {
            userDefaultValue = value;
         }

         rtp.defaultValue = userDefaultValue;
      }
   }

   /**
    * Removes the double quotes around substitution variables: "\"&Cur\"" gives "&Cur". Trace: the
    * & is at index 1, the quote at 0 is deleted, the next quote searched from index 1 is at 4 and
    * is deleted, and no further & follows. Null, empty and text starting with & are returned as
    * given.
    */
   public static String removeQuotesForSubstVARs(String sInput) {
      if ((sInput == null) || (sInput.length() == 0)) {
         return sInput;
      }
      int n = sInput.indexOf("&", 0);
      if (n == 0) {
         return sInput;
      }
      else {
         StringBuffer sb = new StringBuffer(sInput);
         while (n > 0) {
            // Only an & directly preceded by a quote is unquoted; the closing quote removed is the
            // first quote after it.
            if (sb.charAt(n - 1) == '"') {
               sb.deleteCharAt(n - 1); // remove previous qoute
               n = sb.indexOf("\"", n);
               if (n > 0) {
                  sb.deleteCharAt(n);
               }
               n = sb.indexOf("&", n);
            }
            else {
               // An & without a leading quote is stepped over and the search continues after it.
               n = sb.indexOf("&", n+1);
            }
         }
         return sb.toString();
      }
   }

   /**
    * Checks each form member against the parameter's memberList, ignoring case; nothing is checked
    * when either list is null or empty. A null member raises InvalidMemberException, and a name
    * outside the list raises InvalidMemberForRTPException naming it.
    */
   public static void validateRTPMemberLimit(HBRParam rtp, Vector members)
                                             throws InvalidRTPValueException {

      String memberList [] = rtp.memberList;
      if (memberList == null || members == null || memberList.length <= 0 ||
          members.size() <= 0) {
         return;
      }
      HashSet set = new HashSet();

      for (int loop1 = 0; loop1 < memberList.length; loop1++) {
         if (memberList[loop1] != null) {
            set.add(memberList[loop1].toLowerCase());
         }
      }

      for (int loop1 = 0; loop1 < members.size(); loop1++) {
         HspFormMember member = (HspFormMember)members.elementAt(loop1);
         if (member == null) {
            throw new InvalidMemberException((String)null);
         } else {
            if (member.getMbrName() == null ||
                !set.contains(member.getMbrName().toLowerCase())) {
               throw new InvalidMemberForRTPException(rtp, member.getMbrName());
            }
         }
      }
   }

   /**
    * Checks member names against the parameter's selected and excluded limits after evaluating
    * both through the member parser. Any error while evaluating the limits, including an exclusion
    * without a selection, is logged and ignored, leaving the failed list null so that limit is not
    * applied.
    */
   public static void validateRTPMemberLimit(HBRParam rtp, int dimId,
                                             int planType, String[] members,
                                             HspJS hspJS, int sessionId) throws
         InvalidRTPValueException {

      String selected = rtp.selected;
      String excluded = rtp.excluded;
      Vector selectedList = null;
      Vector excludedList = null;
      try {
         if (selected != null && selected.length() > 0) {
            selectedList = getEvaluatedMembersVectorFromString(dimId, planType,
                  selected, hspJS, sessionId);
            if (selectedList == null) { // Invalid selected members, no selection
               throw new InvalidMemberException("Selected Members List is invalid, no selection is allowed. Please check run-time prompt limit setting.");
            }
         }
         if (excluded != null && excluded.length() > 0) {
            if (selected != null && selected.length() > 0) {
               excludedList = getEvaluatedMembersVectorFromString(dimId, planType,
                     excluded, hspJS, sessionId);
            } else { // there are excluded members, but there is no selection
               throw new InvalidMemberException("Excluded Members List is invalid, no selection is allowed. Please check run-time prompt limit setting.");
            }
         }
      } catch (Exception e) {
         logger.finer(e);
         // ignore and let the member be entered
      }

      if (members != null && members.length > 0) {
         HashSet selectedSet = new HashSet();
         HashSet excludedSet = new HashSet();
         if (selectedList != null && selectedList.size() > 0) {
            for (int loop1 = 0; loop1 < selectedList.size(); loop1++) {
               HspFormMember member = (HspFormMember) selectedList.elementAt(loop1);
               if (member != null) {
                  // Names are compared in lower case on both sides.
                  selectedSet.add(member.getName().toLowerCase());
               }
            }
         }
         if (excludedList != null && excludedList.size() > 0) {
            for (int loop1 = 0; loop1 < excludedList.size(); loop1++) {
               HspFormMember member = (HspFormMember) excludedList.elementAt(loop1);
               // Shared members in the exclusion list are not added, so excluding a shared member
               // leaves its name allowed.
               if (member != null && !member.isSharedMember()) {
                  excludedSet.add(member.getName().toLowerCase());
               }
            }
         }

         for (int loop1 = 0; loop1 < members.length; loop1++) {
            String member = members[loop1];
            if (member == null) {
               throw new InvalidMemberException((String) null);
            } else {
               // The selection check passes the lower-cased member through HspUtils.removeQuotes,
               // while the exclusion check uses the lower-cased member as given; an empty
               // selection set allows every name.
               if ( member == null || (selectedSet.size() > 0 &&
                     !selectedSet.contains(HspUtils.removeQuotes(member.toLowerCase()))) ||
                        excludedSet.contains(member.toLowerCase())) {
                  throw new InvalidMemberForRTPException(rtp, member);
               }
            }
         }
      }
   }

   /**
    * Takes HspJS and session id from the planning bean and delegates.
    */
   public static String[] memberSelection(String selected, String excluded,
                                          int dimId, int planType,
                                          HyperionPlanningBean planning) throws
         Exception {
      HspJS hspJS = planning.getHspJS();
      int sessionId = planning.getSessionId();
      String currentApp = planning.getCurrentApplication();
      return memberSelection(selected, excluded, dimId, planType, hspJS, sessionId);
   }

   /**
    * Returns the member names from memberSelectionA in selection order, or null rather than an
    * empty array when nothing is left.
    */
   public static String[] memberSelection(String selected, String excluded,
                                          int dimId, int planType,
                                          HspJS hspJS, int sessionId) throws
         Exception {
      String[] retVal = null;
      HspFormMember[] members = null;
      members = memberSelectionA(selected, excluded, dimId, planType, hspJS, sessionId);
      if (members != null && members.length > 0) {
         retVal = new String[members.length];
         for (int i = 0; i < members.length; i++) {
            retVal[i] = members[i].getMbrName();
         }
      }
      return retVal;
   }

   public static HspFormMember[] memberSelectionA(String selected, String excluded,
                                                  int dimId, int planType,
                                                  HyperionPlanningBean planning) throws
         Exception {
      HspJS hspJS = planning.getHspJS();
      int sessionId = planning.getSessionId();
      String currentApp = planning.getCurrentApplication();
      return memberSelectionA(selected, excluded, dimId, planType, hspJS, sessionId);
   }

   /**
    * Evaluates the selected and excluded strings and returns the selected members whose ids are
    * not excluded, in selection order. An empty selection string leaves the list empty and gives
    * an empty array; a selection that evaluates to null, or an exclusion with no selection, gives
    * null.
    */
   public static HspFormMember[] memberSelectionA(String selected, String excluded,
                                                  int dimId, int planType,
                                                  HspJS hspJS, int sessionId) throws
         Exception {
      HspFormMember[] retVal = null;
      Vector selectedList = new Vector();
      Vector excludedList = new Vector();
      Hashtable mbrHash = new Hashtable();

      List retList = new ArrayList();

      try {
         if (selected != null && selected.length() > 0) {
            selectedList = getEvaluatedMembersVectorFromString(dimId, planType,
                  selected, hspJS, sessionId);
            if (selectedList == null) { // Invalid selected members, no selection
               return retVal;
            }
         }
         if (excluded != null && excluded.length() > 0) {
            if (selected != null && selected.length() > 0) {
               excludedList = getEvaluatedMembersVectorFromString(dimId, planType,
                     excluded, hspJS, sessionId);
            } else { // there are excluded members, but there is no selection
               return retVal;
            }
         }
      } catch (Exception e) {
         // Evaluation errors are only logged; the list being built keeps its earlier value, an
         // empty Vector, so a failing selection yields an empty array and a failing exclusion
         // excludes nothing.
         logger.finer(e);
         // ignore and let the member be entered
      }

      HashSet selectedSet = new HashSet();
      HashSet excludedSet = new HashSet();
      if (selectedList != null && selectedList.size() > 0) {
         for (int loop1 = 0; loop1 < selectedList.size(); loop1++) {
            HspFormMember member = (HspFormMember) selectedList.elementAt(loop1);
            if (member != null) {
               selectedSet.add(new Integer(member.getMbrId()));
            }
         }
      }
      if (excludedList != null && excludedList.size() > 0) {
         for (int loop1 = 0; loop1 < excludedList.size(); loop1++) {
            HspFormMember member = (HspFormMember) excludedList.elementAt(loop1);
            if (member != null) {
               excludedSet.add(new Integer(member.getMbrId()));
            }
         }
      }

      for (int loop1 = 0; loop1 < selectedList.size(); loop1++) {
            HspFormMember member = (HspFormMember) selectedList.elementAt(loop1);

            if (member == null) {
               throw new InvalidMemberException((String) null);
            } else {
               // A negative member id raises InvalidMemberException, as does a null entry.
               if (member.getMbrId() < 0) {
                  throw new InvalidMemberException((String)null);
               }
               Integer mbrId = new Integer(member.getMbrId());

               // Exclusion compares member ids. With selected ids 10, 42 and 7 and excluded id 42
               // the result holds the members with ids 10 and 7 in that order; repeats are dropped
               // when HspFormMember.equals matches them.
               if (! (excludedSet.contains(mbrId)) &&
                   ! (retList.contains(member))) {
                  retList.add(member);
               }
            }
         }

      retVal = (HspFormMember[]) retList.toArray(new HspFormMember[0]);
      return retVal;
   }

   /**
    * Like memberSelectionA but returns the lower-cased names of the remaining members as a set. An
    * empty or null selection string, a selection that evaluates to null, or an exclusion without a
    * selection gives null; an evaluation error is logged and leaves the affected list empty.
    */
   public static Set memberSelectionB(String selected, String excluded,
                                          int dimId, int planType,
                                          HspJS hspJS, int sessionId) throws
         Exception {
      Vector selectedList = new Vector();
      Vector excludedList = new Vector();
      HashSet retSet = new HashSet();

      try {
         if (selected != null && selected.length() > 0) {
            selectedList = getEvaluatedMembersVectorFromString(dimId, planType,
                  selected, hspJS, sessionId);
            if (selectedList == null) { // Invalid selected members, no selection
               return null;
            }
         } else {
            return null;
         }
         if (excluded != null && excluded.length() > 0) {
            if (selected != null && selected.length() > 0) {
               excludedList = getEvaluatedMembersVectorFromString(dimId, planType,
                     excluded, hspJS, sessionId);
            } else { // there are excluded members, but there is no selection
               return null;
            }
         }
      } catch (Exception e) {
         logger.finer(e);
         // ignore and let the member be entered
      }

      HashSet selectedSet = new HashSet();
      HashSet excludedSet = new HashSet();
      if (selectedList != null && selectedList.size() > 0) {
         for (int loop1 = 0; loop1 < selectedList.size(); loop1++) {
            HspFormMember member = (HspFormMember) selectedList.elementAt(loop1);
            if (member != null) {
               selectedSet.add(member.getName().toLowerCase());
            }
         }
      }
      if (excludedList != null && excludedList.size() > 0) {
         for (int loop1 = 0; loop1 < excludedList.size(); loop1++) {
            HspFormMember member = (HspFormMember) excludedList.elementAt(loop1);
            // Shared members in the exclusion list are skipped, so their names stay in the result.
            if (member != null && !member.isSharedMember()) {
               excludedSet.add(member.getName().toLowerCase());
            }
         }
      }

      for (int loop1 = 0; loop1 < selectedList.size(); loop1++) {
            HspFormMember member = (HspFormMember) selectedList.elementAt(loop1);
            if (member == null) {

               throw new InvalidMemberException((String) null);
            } else {
               // A member without a name raises InvalidMemberException instead of being skipped.
               if (member.getMbrName() == null) {
                  throw new InvalidMemberException((String)null);
               }
               if (selectedSet.contains(member.getMbrName().toLowerCase()) &&
                   ! (excludedSet.contains(member.getMbrName().toLowerCase()))) {
                  String mbrName = member.getMbrName().toLowerCase();

                  if (! (retSet.contains(mbrName))) {
                     retSet.add(mbrName);
                  }
               }
            }
         }

      // The set holds lower-cased names, so callers must lower-case a name before testing
      // membership.
      return retSet;
   }

   /**
    * Takes HspJS, session id and current application from the planning bean and delegates.
    */
   public static String[] memberIntersection(String value, String selected,
                                             String excluded, int dimId,
                                             int planType,
                                             HyperionPlanningBean planning) throws
         Exception {
      HspJS hspJS = planning.getHspJS();
      int sessionId = planning.getSessionId();
      String currentApp = planning.getCurrentApplication();
      return memberIntersection(value, selected, excluded, dimId, planType,
                                currentApp, hspJS, sessionId);
   }

   /**
    * Evaluates value and returns the names inside the selected list and outside the excluded list,
    * as an array in hash-set order; an empty array means nothing matched. Errors evaluating value
    * propagate, while errors in the limits are wrapped into InvalidMemberException with the
    * offending list and logged. A member that came from a server substitution variable is returned
    * as "&Name", so the variable rather than its current value is kept.
    */
   public static String[] memberIntersection(String value, String selected,
                                             String excluded, int dimId,
                                             int planType, String currentApp,
                                             HspJS hspJS, int sessionId) throws
         Exception {

      String[] retVal = new String[0];
      Vector members = null;
      HashSet retSet = new HashSet();
      HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
      members = getEvaluatedMembersVectorFromString(dimId, planType,
            value, hspJS, sessionId);

      Vector selectedList = null;
      Vector excludedList = null;
      boolean isUseVar = false;
      // A selection that evaluates to null raises MSG_INVALID_SELECTED_MEMBERS, which the catch
      // below wraps into MSG_INVALID_SELECTED_MEMBERS2 carrying the selection text.
      try {
         if (selected != null && selected.length() > 0) {
            selectedList = getEvaluatedMembersVectorFromString(dimId, planType,
                  selected, hspJS, sessionId);
            if (selectedList == null) { // Invalid selected members, no selection
               throw new InvalidMemberException("MSG_INVALID_SELECTED_MEMBERS", (Properties) null);
            }
         }
      } catch (Exception e) {
         Properties params = new Properties();
         params.setProperty("SELECTED_LIST", selected);
         InvalidMemberException mbrExcp = new InvalidMemberException("MSG_INVALID_SELECTED_MEMBERS2", params, e);
         logger.throwing(mbrExcp);
         throw mbrExcp;
      }

      // Exclusions without a selection are rejected here, not ignored as in memberSelectionA.
      try {
         if (excluded != null && excluded.length() > 0) {
            if (selected != null && selected.length() > 0) {
               excludedList = getEvaluatedMembersVectorFromString(dimId, planType,
                     excluded, hspJS, sessionId);
            } else { // there are excluded members, but there is no selection
               throw new InvalidMemberException("MSG_INVALID_EXCLUDED_MEMBERS", (Properties) null);
            }
         }
      } catch (Exception e) {
         Properties params = new Properties();
         params.setProperty("EXCLUDED_LIST", excluded);
         InvalidMemberException mbrExcp = new InvalidMemberException("MSG_INVALID_EXCLUDED_MEMBERS2", params, e);
         logger.throwing(mbrExcp);
         throw mbrExcp;
      }

      // Limit names are compared with exact case, unlike the lower-cased sets of the other
      // selection methods, and substitution variables in either list are replaced by their current
      // server value for this application and plan type.
      if (members != null && members.size() > 0) {
         HashSet selectedSet = new HashSet();
         HashSet excludedSet = new HashSet();
         if (selectedList != null && selectedList.size() > 0) {
            for (int loop1 = 0; loop1 < selectedList.size(); loop1++) {
               HspFormMember member = (HspFormMember) selectedList.elementAt(
                     loop1);
               if (member != null) {
                  String mbrName = member.isItSubstitution()?
                        hspFMDB.essGetVariable(currentApp, planType,
                                               member.getSubstVar(), sessionId) :
                              member.getMbrName();

                  selectedSet.add(mbrName);
               }
            }
         }
         if (excludedList != null && excludedList.size() > 0) {
            String mbrName = null;
            for (int loop1 = 0; loop1 < excludedList.size(); loop1++) {
               HspFormMember member = (HspFormMember) excludedList.elementAt(
                     loop1);
               if (member != null && !member.isSharedMember()) {
                  mbrName = member.isItSubstitution()?
                        hspFMDB.essGetVariable(currentApp, planType,
                                               member.getSubstVar(), sessionId) :
                              member.getMbrName();
                  excludedSet.add(mbrName);
               }
            }
         }
         String mbrName = null;
         HspDEDB hspDEDB;

         // Each evaluated member becomes a name; substitution variables are looked up on the
         // server first.
         for (int loop1 = 0; loop1 < members.size(); loop1++) {
            HspFormMember member = (HspFormMember) members.get(
                  loop1);
            if (member == null) {
               throw new InvalidMemberException((String) null);
            }
            else {
               mbrName = member.isItSubstitution() ?
                         hspFMDB.essGetVariable(
                               currentApp, planType,
                               member.getSubstVar(), sessionId) :
                         member.getMbrName();
               // A server variable must resolve to a member of the dimension being checked; one
               // pointing into another dimension or to no member raises MSG_INVALID_SUBVAR_MEMBERS
               // with the variable name.
               if (member.isItSubstitution() && mbrName != null) {
                     // need to check that the substitution variable applies to
                     // the right dimension
                     hspDEDB = hspJS.getDEDB(sessionId);
                     HspMember mem = hspDEDB.getMemberByName(planType, HspUtils.removeQuotes(mbrName));
                     if (mem == null || (mem != null && mem.getDimId() != dimId)) {
                        Properties params = new Properties();
                        params.setProperty("SUB_VAR_NAME", member.getSubstVar());
                        throw new InvalidMemberException("MSG_INVALID_SUBVAR_MEMBERS", params);
                     }

               } else if (member.isItSubstitution() && mbrName == null) {
                  // fall back to the user variable value
                  int userId = hspJS.getMyUserId(sessionId);
                  // When no server variable exists, the user's own variable of that name is tried;
                  // its member name is used directly and isUseVar records that, so the name is
                  // returned instead of "&Name".
                  hspDEDB = hspJS.getDEDB(sessionId);
                  HspUserVariable userVar = hspDEDB.getUserVariable(member.getSubstVar(), sessionId);
                  if (userVar != null) {
                     HspUserVariableValue userVarVal = hspDEDB.getUserVariableValue(userId,
                                                                                    userVar.getVariableId());
                     if (userVarVal != null) {
                        HspMember mbr = hspDEDB.getDimMember(userVar.getDimId(),
                                                             userVarVal.getMemberId());
                        if (mbr != null) {
                           mbrName = mbr.getName();
                           isUseVar = true;
                        }
                     }
                  }
               }

               // A name that still cannot be resolved raises InvalidMemberException with the
               // variable or member name.
               if (mbrName == null) {
                  throw new InvalidMemberException(member.isItSubstitution()? member.getSubstVar() : member.getMbrName());
               } else {
                  // An empty selection set lets every member through. Example: value "Jan,Feb"
                  // with selection {Jan, Feb, Mar} and exclusion {Feb} gives {"Jan"}.
                  if ((selectedSet.isEmpty() || selectedSet.contains(HspUtils.removeQuotes(mbrName))) && ! (excludedSet.contains(mbrName))) {
                     if (member.isItSubstitution() && isUseVar == false) {
                        mbrName = "&" + member.getSubstVar();
                     }

                     if (! (retSet.contains(mbrName))) {
                        retSet.add(mbrName);
                     }
                  }
               }
               // The flag is reset for every member so a user-variable match does not change how
               // the next member is returned.
               isUseVar =  false;
            }
         }
      }

      if (retSet != null && retSet.size() > 0) {
         retVal = (String[]) retSet.toArray(new String[0]);
      }

      return retVal;
   }

   /**
    * Picks the value to show or launch with, in fixed priority: the database name when the id is
    * -1; the value when the parameter is an override and the launch value is not in use; a
    * non-empty saved default when saveUserValue is set; a non-empty launch value; a non-empty
    * value; otherwise null. Example: saveUserValue on, defaultValue "\"Jan\"" and launchValue
    * "\"Feb\"" give "\"Jan\"".
    */
   public static String getRTPValueOrDefault(HBRParam rtp) {

      String value = null;

      if (rtp != null) {
         if (rtp.id == -1) {
            value = rtp.getDatabase();
         } else if (rtp.isUseAsOverrideValue() && !rtp.useLaunchValue) {
            value = rtp.value;
         }else if (rtp.saveUserValue && rtp.defaultValue != null &&
             rtp.defaultValue.length() > 0) {
            value = rtp.defaultValue;
         } else if (rtp.launchValue != null && rtp.launchValue.length() > 0) {
            value = rtp.launchValue;
         } else if (rtp.value != null && rtp.value.length() > 0) {
            value = rtp.value;
         }
      }
      return value;
   }

   /**
    * Stores a non-empty value as the saved default when saveUserValue is set, otherwise as the
    * value, and turns off useLaunchValue so an override parameter is then read from value by
    * getRTPValueOrDefault. Null or empty input leaves the parameter unchanged.
    */
   public static void setRTPValueOrDefault(HBRParam rtp, String rtpValue) {

      if (rtp != null) {
         if (rtpValue != null && rtpValue.length() > 0) {
            if (rtp.saveUserValue) {
               rtp.defaultValue = rtpValue;

            } else {
               rtp.value = rtpValue;
            }
            rtp.useLaunchValue = false;
         }
      }
   }

	/**
	 * Joins names with commas, putting double quotes around each name except substitution
	 * variables: {"Jan", "&Cur"} gives "\"Jan\",&Cur". A null array gives an empty string. This is
	 * the form validateRTPValue stores in launchValue for member prompts.
	 */
	public static String memberNamesToString(String[] members) {
	    String memberName;
	    StringBuffer memberBuffer = new StringBuffer();
	    if (members != null) {
	        for (int loop1 = 0; loop1 < members.length; loop1++) {
	        	memberName = "";
                memberName = members[loop1];
                // Names starting with & are kept bare so they stay substitution-variable
                // references when parsed again.
                if (memberName.startsWith("&")) {
                   memberBuffer.append(memberName);
                } else {
                   memberBuffer.append("\"");
                   memberBuffer.append(memberName);
                   memberBuffer.append("\"");
                }
	            if (loop1 + 1 < members.length) {
	                memberBuffer.append(",");
	            }
	        }
	    }
        return memberBuffer.toString();
	}

   /**
    * Delegates with the planning bean's HspJS and session id.
    */
   public static Vector getEvaluatedMembersVectorFromString(
           int dimId, int planType,
           String membersString,
           HyperionPlanningBean planning)
           throws Exception {
           HspJS hspJS = planning.getHspJS();
           int sessionId = planning.getSessionId();
           return getEvaluatedMembersVectorFromString(dimId, planType, membersString, hspJS, sessionId);
   }

   /**
    * Same as getEvaluatedMembersVectorFromString but for names already split into a vector; the
    * user id for user variables comes from the session.
    */
   public static Vector getEvaluatedMembersVectorFromStringVector(
         int dimId, int planType,
         Vector members,
         HspJS hspJS, int sessionId)
         throws Exception {
         Vector result = getMembersVectorFromStringVector(dimId, planType, members, false, hspJS, sessionId);
         return evaluateMembersVectorAndSubstitutionVars(result, planType, hspJS,
		            hspJS.getMyUserId(sessionId), sessionId);
   }

   /**
    * Parses the text without member filtering, then evaluates functions and substitution variables
    * with security filtering on, for the session's user.
    */
   public static Vector getEvaluatedMembersVectorFromString(
           int dimId, int planType,
           String membersString,
           HspJS hspJS, int sessionId)
           throws Exception {
           Vector result = getMembersVectorFromString(dimId, planType, membersString, false, hspJS, sessionId);
           return evaluateMembersVectorAndSubstitutionVars(result, planType, hspJS,
	            hspJS.getMyUserId(sessionId), sessionId);
   }

   /**
    * Evaluates with security filtering on.
    */
   public static Vector evaluateMembersVectorAndSubstitutionVars(Vector members, int planType, HspJS hspJS, int userID, int sessionId) {

      return evaluateMembersVectorAndSubstitutionVars(members, planType , hspJS, userID, true, sessionId);
   }

   /**
    * Expands each parsed member into the members its query type yields, appending all results in
    * input order. Substitution members are first replaced by their current member; one that
    * resolves to nothing is dropped without error. A null input gives null, while an input whose
    * members all vanish gives an empty Vector.
    */
   public static Vector evaluateMembersVectorAndSubstitutionVars(Vector members, int planType, HspJS hspJS,
	            int userID, boolean filterBySecurity, int sessionId) {
	   Vector result = null;
	   if (members != null) {
	      HspFormCell cell;
	      Vector subResult = null;
	      HspFormMember member;
	      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	      HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
	      result = new Vector();
	      for (int loop1 = 0; loop1 < members.size(); loop1++) {
	         member = (HspFormMember) members.elementAt(loop1);
	         if (member.isItSubstitution()) {
	            member = getEvaluatedSubstitutionMember(member, planType, hspDEDB,
                        userID, sessionId);
	         }
	         if (member != null) {
	            cell = null;
	            // The form database evaluates cells, so plain members are wrapped in a new
	            // HspFormCell while existing cells are passed as they are.
	            if (member instanceof HspFormCell) {
	               cell = (HspFormCell)member;
	            } else {
	               cell = new HspFormCell(member);
	            }
	            // The query type set from a parsed function by setMemberFunction decides how the
	            // member is expanded here.
	            subResult = hspFMDB.evaluateFunction(cell, member.getQueryType(),
	                  planType, filterBySecurity, sessionId);
	            if (subResult != null) {
	               result.addAll(subResult);
	            }
	         }
	      }
	   }
	   return result;
	}

   /**
    * Resolves a substitution member to a copy pointing at its current member, trying the server
    * variable for the plan type first and then the user's own variable on the member's dimension.
    * The copy has its substitution name cleared so later steps treat it as a plain member. Returns
    * null when the input is not a substitution member or neither variable yields a member.
    */
   public static HspFormMember getEvaluatedSubstitutionMember(HspFormMember formMember,
            int planType, HspDEDB hspDEDB, int userID, int sessionID) {
	   HspFormMember evaluatedFMbr = null;
	   if (formMember.isItSubstitution()) {
	      evaluatedFMbr = hspDEDB.evaluateSubstitutionVariable(formMember,
                  planType, sessionID);
	      if (evaluatedFMbr == null) {
	         String userVarName = formMember.getSubstVar();
	         // User variables are looked up without the leading &, so "&Region" is searched as
	         // "Region".
	         if (userVarName.startsWith("&")) {
	            userVarName = userVarName
	                  .substring(1);
	         }
	         HspUserVariable userVariable = hspDEDB.getUserVariable(
	               formMember.getDimId(), userVarName);
	         if (userVariable != null) {
	            HspUserVariableValue userVariableValue = hspDEDB
	                  .getUserVariableValue(userID, userVariable
	                        .getVariableId());
	            HspMember member = null;
	            if (userVariableValue != null) {
	               member = hspDEDB.getDimMember(formMember
	                     .getDimId(), userVariableValue
	                     .getMemberId());
	            }
	            if (member != null) {
	               evaluatedFMbr = (HspFormMember)formMember
	               .cloneForUpdate();
	               evaluatedFMbr.setMbrId(member.getId());
	               evaluatedFMbr.setBaseMemberId(member
	                     .getBaseMemberId());
	               evaluatedFMbr.setName(member.getMemberName());
	               evaluatedFMbr.setSubstVar(null);
	            }
	         }
	      }
	   }
	   return evaluatedFMbr;
	}

   /**
    * Parses without member filtering.
    */
   public static Vector getMembersVectorFromString(int dimId, int planType, String membersString,
         HyperionPlanningBean planning) throws Exception {
      return getMembersVectorFromString(dimId, planType, membersString, false, planning);
   }

	/**
	 * Delegates with the planning bean's HspJS and session id.
	 */
	public static Vector getMembersVectorFromString(int dimId, int planType, String membersString,
          boolean filter, HyperionPlanningBean planning) throws Exception {
	      HspJS hspJS = planning.getHspJS();
	      int sessionId = planning.getSessionId();
	      return getMembersVectorFromString(dimId, planType, membersString, filter, hspJS, sessionId);
	}

   /**
    * Convenience to get a member from an alias using the user's preferred alias table.
    */
   public static HspMember getMemberFromAlias(HspJS hspJS, int dimId, String aliasName, int sessionId) {
      // Uses the alias table chosen in the user's preferences; 14 is kept as the table id when no
      // HspJS or preference database is available.
      int alsTblId = 14;
      if (hspJS != null) {
         HspPrefDB prefDB = hspJS.getPrefDB(sessionId);
         if ( prefDB != null) {
            alsTblId = prefDB.getAliasTableId(sessionId);
         }
      }
      return getMemberFromAlias(hspJS, dimId, aliasName, alsTblId, sessionId);
   }

   /**
    * Get a member by using the alias table as a basis.
    */
   public static HspMember getMemberFromAlias(HspJS hspJS, int dimId, String aliasName, int alsTblId, int sessionId) {
      // Only an id above zero from the alias database counts as a match; a missing alias database
      // or no match gives null.
      HspMember retVal = null;
      
      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
      HspAlsDB hspAlsDB = hspJS.getAlsDB(sessionId);
      
      if (hspAlsDB != null) {
         int memberId = hspAlsDB.getMemberId(alsTblId, dimId, aliasName);
         if (memberId > 0) {
            retVal =  hspDEDB.getDimMember(dimId, memberId);
         }
      }
      
      return retVal;
   }
   
   /**
    * An alias table id of -1 makes the parser use the preferred alias table and skip the
    * time-period alias map.
    */
   public static Vector getMembersVectorFromStringVector(
           int dimId, int planType,
           Vector memberNames,
           boolean filter,
           HspJS hspJS, int sessionId) throws Exception {

       return getMembersVectorFromStringVector(dimId, planType, memberNames, filter, hspJS, -1, sessionId);
   }

	/**
	 * Resolves each name in order into one form member, so the result has one entry per input
	 * name; a null or empty vector gives null, and any name that cannot be resolved raises
	 * InvalidMemberException with its original text. Lookups run in a fixed order: substitution
	 * variable for names starting with &, else member name (with parent::member creating a missing
	 * child), then attribute member, then alias. A real member therefore wins over an attribute or
	 * alias with the same text.
	 */
	public static Vector getMembersVectorFromStringVector(int dimId, int planType,
	        Vector memberNames, boolean filter, HspJS hspJS, int alsTblId, int sessionId) throws
	        InvalidMemberException {
	    if (memberNames == null || memberNames.size() == 0) {
	    	return null;
	    }
	    Vector membersVector = new Vector(memberNames.size());
	    HspMember member = null;
	    HspFormMember formMember = null;
	    String memberName = null;
	    String fcn = null;
	    boolean found = false;
	    HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	    for (int m = 0; m < memberNames.size(); m++) {
	    	found = false;
	    	// parse for function
	        if (alsTblId == - 1) {
	             fcn = parseForFunction(memberNames.elementAt(m).toString());
	        } else {
	             // With an explicit alias table, a map from each time-period member's alias to its
	             // name is built, so a function written with a period's alias resolves to that
	             // period's name.
	             HspCalDB hspCalDB = hspJS.getCalDB(sessionId);
	             Vector dtsMbrs = hspCalDB.GetDTSCollection(sessionId);
	             HashMap<String, String> map = new HashMap();
	             for (Iterator iterator = dtsMbrs.iterator(); iterator.hasNext();) {
                    HspTimePeriod tp = (HspTimePeriod)iterator.next();
                    HspAlias als = hspJS.getAlsDB(sessionId).getAlias(alsTblId, tp.getId());
                    if (als != null) {
                        map.put(als.getName(), tp.getName());
                    }
                           } 
                  fcn = parseForFunction(memberNames.elementAt(m).toString(),map);
	        }
	        // A recognized function splits the text into function and operand; enabled status is
	        // checked only for the time-period functions.
	        if (fcn != null) {
	           if (isDTSFunction(fcn)) {
	              if (! hspDEDB.isDTSMemberEnabled(fcn)) {
	                 throw new InvalidMemberException(memberNames.elementAt(m).toString());
	              }
	           }
	           memberName = parseForOperand(memberNames.elementAt(m).toString()).trim();
	        } else {
	            memberName = memberNames.elementAt(m).toString().trim();
	        }
	        // remove leading and trailing quotes
	        if (memberName.startsWith("\"") && memberName.endsWith("\"")) {
	        	// Quotes are removed only when present at both ends, so "\"Jan\"" becomes Jan
	        	// while "\"Jan" is kept as is.
	        	memberName = memberName.substring(1, memberName.length() - 1);
	        }

	        // Check to see if this is a substitution variable. If it is, lookup the member.
            if (memberName.startsWith("&")) {
            	memberName = memberName.substring(1);
		         // A plan type of -1 is looked up as 0, and the change persists for the later
		         // names in this call.
		         if (planType == -1) planType = 0;
                 // Names starting with & are looked up only as variables; when none matches, no
                 // member or alias lookup follows and the name fails below.
                 member = hspDEDB.getSubstitutionVariableMember(memberName, dimId, planType, sessionId);
                 if (member != null) {
                     // Check to see if the caller wants support for functions
                     formMember = new HspFormMember(member);
                     formMember.setSubstVar(memberName);
                     if (fcn != null) {
                        setMemberFunction(formMember, fcn);                    	
                     }
                     membersVector.addElement(formMember);
                     found = true;
                 }
            } else {
                 // Check for nested member (parent::member)
                 int parentSepIndex = memberName.indexOf("::");
                 // For "P::C" only C is looked up; when it is missing it is created under P, which
                 // must exist, otherwise InvalidMemberException names P.
                 if (parentSepIndex > -1) {
                      String parentName = memberName.substring(0, parentSepIndex);                 	
                      memberName = memberName.substring(parentSepIndex + 2);
                      member = hspDEDB.getDimMember(dimId, memberName, filter, sessionId);

                      // Not found, so add it on-the-fly.
                      if (member == null) {
                         HspMember parent = hspDEDB.getDimMember(dimId, parentName, filter, sessionId);
                         if (parent == null) {
                            throw new InvalidMemberException(parentName);
                         } else {
                            try {
                               // Any failure while creating the member becomes a RuntimeException.
                               member = hspDEDB.saveMemberOnTheFly(parent, memberName, sessionId);
                            } catch (Exception e) {
                               throw new RuntimeException("Failed to add member on the fly ...");
                            }
                         }
                      }
                 } else {
                      // Non-nested
                      member = hspDEDB.getDimMember(dimId, memberName, filter, sessionId);
                 }

                 // Check to see if the caller wants support for functions
                 if (member != null) {
                    formMember = new HspFormMember(member);
                    if (fcn != null) {
                       setMemberFunction(formMember, fcn);
                    }
                    membersVector.addElement(formMember); // we found it, process
                    found = true;
                 }

                 // Not found, try an attribute dimension.
                 if (! found) {
                     // Attribute members for the dimension are tried only when no regular member
                     // matched.
                     member = hspDEDB.getAttributeMember(dimId, memberName);
                     if (member != null) {
                        // Only comparison functions can be applied to attributes
                        if (fcn != null && ! fcn.equalsIgnoreCase("Equal") &&
                            ! fcn.equalsIgnoreCase("NotEqual") &&
                            ! fcn.equalsIgnoreCase("Less") &&
                            ! fcn.equalsIgnoreCase("LessOrEqual") &&
                            ! fcn.equalsIgnoreCase("Greater") &&
                            ! fcn.equalsIgnoreCase("GreaterOrEqual")) {
                           // Only the six comparison functions may wrap an attribute; any other
                           // function raises MSG_CANNOT_APPLY_FN_TO_ATTRIBS.
                           throw new InvalidMemberException("MSG_CANNOT_APPLY_FN_TO_ATTRIBS", memberNames.elementAt(m).toString());
                        }

                        formMember = new HspFormMember(member, dimId);
                        if (fcn != null) {
                           setMemberFunction(formMember, fcn);
                        }
                        membersVector.addElement(formMember); // we found it, process
                        found = true;
                     }
                 }

                 // Try aliases last.
                 if (!found) {

                    // Aliases are tried last, through the explicit table or the preferred one.
                    if (alsTblId == - 1) {
                        member = getMemberFromAlias(hspJS, dimId, memberName, sessionId );
                    } else {
                        member = getMemberFromAlias(hspJS, dimId, memberName, alsTblId, sessionId );
                    }

                    if (member != null) {
                        formMember = new HspFormMember(member);
                        if (fcn != null) {
                            setMemberFunction(formMember, fcn);
                        }
                        membersVector.addElement(formMember);
                        found = true;
                    }
                 }
            }

            if (! found) {
                throw new InvalidMemberException(memberNames.elementAt(m).toString());

            }
	      }
	      return membersVector;
	  }

	/**
	 * Turns member-selection text into form members. Null, empty or the word "null" in any case
	 * gives null. Text containing "@" is first expanded as a whole by the calc-manager function
	 * evaluator for the dimension and plan type, and the resulting list is then split into names
	 * by HspCSM.parseNamesFromString and resolved one by one.
	 */
	public static Vector getMembersVectorFromString(int dimId, int planType, String membersString,
	         boolean filter, HspJS hspJS, int sessionId) throws Exception {
	      if (membersString != null && ! membersString.equalsIgnoreCase("null") &&  membersString.length() > 0) {
	          // Evaluate member functions through Essbase
	          if (membersString.indexOf("@") >= 0) {
	              HspDimension dim = hspJS.getDEDB(sessionId).getDimRoot(dimId);
	              HspCube cube = hspJS.getDEDB(sessionId).getCubeByPlanType(planType);
	              // An unknown plan type raises a RuntimeException before any evaluation.
	              if (cube == null) {
	                 throw new RuntimeException("Invalid plan type was specified: " + planType);
	              }
	              String planTypeName = cube.getPlanTypeName();
	              // The evaluator is created for the HspJS application, and dimension and plan
	              // type are passed to it by name.
	              HspCalcMgrFunctionEvaluator essEvaluator = new HspCalcMgrEssFunctionEvaluatorImpl(hspJS.getAppName(), sessionId);
	              membersString = essEvaluator.getMemberList(membersString, dim.getName(), planTypeName);
	          }
	          return getMembersVectorFromStringVector(dimId, planType, HspCSM.parseNamesFromString(membersString), filter, hspJS, sessionId);
	      }
	      return null;
	    }

	    /**
	     * Function parsing without a time-period alias map.
	     */
	    public static String parseForFunction(String equation) {
	    	return parseForFunction(equation,null);
	         }
	    
	    /**
	     * Returns the name before the first "(" when it is one of the known member, time-period or
	     * comparison functions, compared ignoring case and returned as written. Other names are
	     * looked up in the alias map with exact case, yielding the mapped period name or null.
	     * Text with no "(" or with "(" at index 0 gives null: "Equal(Red)" gives "Equal", "(Jan)"
	     * gives null.
	     */
	    public static String parseForFunction(String equation,HashMap<String, String> dtsAliasNames) {
	        int where = equation.indexOf("(");
	        String fcn = null;
	        if (where > 0 && where < equation.length()) {
	            fcn = equation.substring(0, where);
	            // A quote before the function name is dropped so the name still matches.
	            if (fcn.startsWith("\"")) {
	            	fcn = fcn.substring(1);
	            }
	            if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_ANCESTORS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_IANCESTORS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_CHILDREN) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_ICHILDREN) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DESCENDANTS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_IDESCENDANTS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_SIBLINGS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_ISIBLINGS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_IPARENTS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_PARENTS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_ILVL0DESCENDANTS) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_GENERATION) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_HTD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_YTD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_PTD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_STD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_QTD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_MTD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_WTD) ||
	                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_DTD)||
	                  fcn.equalsIgnoreCase("Equal") ||
	                  fcn.equalsIgnoreCase("NotEqual") ||
	                  fcn.equalsIgnoreCase("Greater") ||
	                  fcn.equalsIgnoreCase("GreaterOrEqual") ||
	                  fcn.equalsIgnoreCase("Less") ||
	                  fcn.equalsIgnoreCase("LessOrEqual") ) {
	                return fcn;
	            } else { 	            
	            return dtsAliasNames != null ? dtsAliasNames.get(fcn):null;
	        }
	        }
	        return null;
	    }

	    /**
	     * Returns the text between the first "(" and the last ")" with surrounding quotes removed,
	     * or the whole text when there is no such pair or "(" is at index 0. Example:
	     * "Equal(\"Red\")" gives Red, and "Jan" gives Jan.
	     */
	    public static String parseForOperand(String equation) {
	        int start = equation.indexOf("(");
	        int finish = equation.lastIndexOf(")");
	        String op = null;
	        if (start > 0 && start < finish && finish < equation.length()) {
	            op = equation.substring(start + 1, finish);
	            if (op.startsWith("\"") && op.endsWith("\"")) {
	            	op = op.substring(1, op.length() - 1);
	            }
	            return op;
	        }
	        return equation; // no function found
	    }

	    /**
	     * Builds a member-function expression for a form member: the quoted member name, or
	     * "&Name" for a substitution variable, is put in place of %MBR% in the template for its
	     * query type. A null member or an unknown member id gives null. Query types without a case
	     * here raise MSG_CL_ERROR__UNSUPPORTED_FCN with the type number.
	     */
	    public static String getEssbaseFunction(HspFormMember fm, HspJS hspJS, int planType, int sessionId) {
	        if (fm == null) return null;
	        String fcn = null;
	        String subVarTag = "&";

	        if (fm.isItSubstitution()) {
	            fcn = subVarTag + fm.getSubstVar();
	        } else {
	            HspMember mbr = hspJS.getDEDB(sessionId).getDimMember(fm.getDimId(), fm.getMbrId());
	            if (mbr != null) {
	                fcn = mbr.getEssName();
	            }
	            if (fcn != null) {
		            fcn = HspUtils.addQuotes(fcn);
	            }
	        }

	        // replace appropriately
	        String param = "%MBR%";
	        if (fcn == null) return null;
	        switch (fm.getQueryType()) {
	        case HspConstants.ESS_QUERY_ILVL0DESCENDANTS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_RELATIVE, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_ICHILDREN:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_ICHILDREN, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_CHILDREN:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_CHILDREN, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_DESCENDANTS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_DESCENDANTS, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_IANCESTORS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_IANCESTORS, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_ANCESTORS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_ANCESTORS, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_IDESCENDANTS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_IDESCENDANTS, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_SIBLINGS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_SIBLINGS, param, fcn);
	            break;
	        case HspConstants.ESS_QUERY_ISIBLINGS:
	            fcn = HspUtils.replace(HspConstants.ESS_FN_ISIBLINGS, param, fcn);
	            break;
	        // An unspecified query type yields the bare quoted name or variable.
	        case HspConstants.ESS_QUERY_UNSPECIFIED:
	            break;
	        // For parents only the quoted parent name is returned; a substitution variable is
	        // resolved first, and no parent gives null.
	        case HspConstants.ESS_QUERY_PARENTS:
	            if (fcn.startsWith(subVarTag)) {
	               HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	               fm = hspDEDB.evaluateSubstitutionVariable(fm, planType, sessionId);
	            }
	            if (fm == null || fm.getParentName() == null || fm.getParentName().length() <= 0) {
	               fcn = null;
	            } else {
	               fcn = HspUtils.addQuotes(fm.getParentName());
	            }
	            break;
	        // For inclusive parents the member, with a substitution variable resolved to its old
	        // or current name, is followed by a comma and its quoted parent, e.g.
	        // "\"Jan\",\"Q1\""; without a parent the member alone is returned.
	        case HspConstants.ESS_QUERY_IPARENTS:
	        	if (fcn.startsWith(subVarTag)) {
	  		       HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	               fm = hspDEDB.evaluateSubstitutionVariable(fm, planType, sessionId);
	               if (fm != null) {
	            	   fcn = HspUtils.addQuotes(fm.getOldName()!=null?fm.getOldName():fm.getMbrName());
	               } else {
	            	   fcn = null;
	               }
	            }
	        	if (fm != null && fm.getParentName() != null && fm.getParentName().length() > 0) {
	                fcn = fcn + ",";
	            	fcn = fcn + HspUtils.addQuotes(fm.getParentName());
	            }
	    	break;
	        default:
	            Properties props = new Properties();
	            props.setProperty("TYPE", Integer.toString(fm.getQueryType()));
	            throw new HspRuntimeException("MSG_CL_ERROR__UNSUPPORTED_FCN", props);

	        }
	        return fcn;
	    }

		/**
		 * Delegates with the planning bean's HspJS, session id and current application.
		 */
		public static void setRTPValues(HBRParam[] rtps, HspMRUMembers mruMembers,
				                        int planType, HyperionPlanningBean planning) {
	    	HspJS hspJS = planning.getHspJS();
			int sessionId = planning.getSessionId();
			String currentApp = planning.getCurrentApplication();
			setRTPValues(rtps, mruMembers, planType, currentApp, hspJS, sessionId);
		}

		/**
		 * Fills member prompts from most-recently-used members: each dimension's stored member id
		 * is turned into a quoted member name and the resulting map is applied through
		 * setRTPValues. Nothing happens when the MRU holder or HspJS is null, or when no member
		 * resolves.
		 */
		public static void setRTPValues(HBRParam[] rtps,
			                            HspMRUMembers mruMembers, int planType, String currentApp,
			                            HspJS hspJS, int sessionId) {
	      if (mruMembers == null || hspJS == null) {
	         return;
	      }
	      Map valueByDimMap = new HashMap();
	      Enumeration dimensions = mruMembers.getDimensions();
	      Integer dimIdKey;
	      int memberId;
	      HspMember member;
	      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	      if (hspDEDB != null) {
	         while (dimensions.hasMoreElements()) {
	            dimIdKey = (Integer) dimensions.nextElement();
	            memberId = mruMembers.get(dimIdKey);
	            member = hspDEDB.getDimMember(dimIdKey.intValue(), memberId);
	            if (member != null && member.getMemberName() != null) {
						String memberName = '"' + member.getMemberName() + '"';
	               valueByDimMap.put(dimIdKey, memberName);
	            }
	         }
	      }
	      if (valueByDimMap.size() > 0) {
	         setRTPValues(rtps, valueByDimMap, planType, currentApp, hspJS, sessionId);
	      }
		}

	    /**
	     * Applies a map from dimension id (Integer) to member text through
	     * getRTPValuesFromContext. Calc type -1 is passed so two prompts on one dimension are
	     * always both demoted, and range handling is on so types 6 and 11 are filled too. Null
	     * parameters, map or HspJS make it return at once.
	     */
	    public static void setRTPValues(HBRParam[] rtps,
	    		                        Map valueByDimMap,
	    		                        int planType, String currentApp,
	    		                        HspJS hspJS, int sessionId) {
	    	if (logger.isLogFinerEnabled()) {
		    	logger.finer("SetRTPValues for plan type {0}.", planType);
		    	logger.finer("\tPre RTPs: {0}", HspUtils.toString(rtps));
		    	logger.finer("\tValueByDimMap: {0}", valueByDimMap);
	    	}
	    	if (rtps == null || valueByDimMap == null || hspJS == null) {
	            return;
	        }
	    	getRTPValuesFromContext(rtps, valueByDimMap, -1/*calcType*/, true/*handleRange*/, planType, currentApp, hspJS, sessionId);
	    	if (logger.isLogFinerEnabled()) {
	    		logger.finer("After updating RTP values from context: {0}", HspUtils.toString(rtps));
	    	}
	   	}

      /**
       * Fills the text prompts of one cell-reference parameter from the map, or from its own
       * prompts when it is an override, then revalidates the whole parameter. previousDims is
       * shared with the caller, so a member prompt and a cell-reference prompt on one dimension
       * see each other. Missing databases make it return without changes.
       */
      private static void setMRUValuesInCellRefRTP(HBRParam rtp, Hashtable<Integer, HBRParam> previousDims,
            Map valueByDimMap, int planType, String currentApp, HspJS hspJS, int sessionId) {
         HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
         HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
         if (hspDEDB == null) {
            return;
         }
         if (hspFMDB == null) {
            return;
         }
         HBRParamCellRefPrompt[] cellRefPrompts = rtp.getPrompts();
         if (cellRefPrompts != null && cellRefPrompts.length > 0) {
            boolean hideCellRef = true;
            for (int loopCellRef = 0; loopCellRef < cellRefPrompts.length; loopCellRef++) {
               HBRParamCellRefPrompt prompt = cellRefPrompts[loopCellRef];
               HspDimension dim = hspDEDB.getDimRoot(HspUtils.replace(prompt.getDimension(), "\"", ""));
               if (dim == null) {
                  InvalidDimensionException ide = new InvalidDimensionException(prompt.getDimension());
                  logger.fine(ide);
                  hideCellRef = false;
               } else {
                  if (prompt.getPromptText() != null && prompt.getPromptText().length() > 0) {
                     String mbrName = rtp.isUseAsOverrideValue() ? prompt.getMember() : (String) valueByDimMap.get(dim.getId());
                     if (mbrName != null && mbrName.length() > 0) {
                        // A value starting with & is resolved to a member name, trying the server
                        // substitution variable first and then the user's own variable; when both
                        // fail the "&Name" text is kept.
                        if (mbrName.startsWith("&")) {
                           String mbrNameU = hspFMDB.essGetVariable(currentApp, planType, mbrName.substring(1), sessionId);
                           if (mbrNameU == null) {
                              HspUserVariable uV = hspDEDB.getUserVariable(mbrName.substring(1), sessionId);
                              int userId = hspJS.getMyUserId(sessionId);
                              if (uV != null) {
                                 HspUserVariableValue uVVal = hspDEDB.getUserVariableValue(userId, uV.getVariableId());
                                 if (uVVal != null) {
                                    HspMember mbr = hspDEDB.getDimMember(uV.getDimId(), uVVal.getMemberId());
                                    if (mbr != null) {
                                       mbrName = mbr.getName();
                                    }
                                 }
                              }

                           } else {
                              mbrName = mbrNameU;
                           }
                        }

                        if (mbrName != null && mbrName.length() > 0) {
                           prompt.setMember(mbrName);
                        }
                        // The first parameter on a dimension is remembered; a later one on the
                        // same dimension sets both to mode 0 and stops this one from being hidden.
                        if (!previousDims.containsKey(new Integer(dim.getId()))) {
                           previousDims.put(new Integer(dim.getId()), rtp);
                        } else {
                           rtp.readWriteMode = 0;
                           HBRParam prevRtp = previousDims.get(new Integer(dim.getId()));
                           if (prevRtp != null) {
                              prevRtp.readWriteMode = 0;
                           }
                           hideCellRef = false;
                        }
                     } else {
                        // A text prompt with no value also stops the parameter from being hidden.
                        hideCellRef = false;
                     }
                  }
               }
            }
            try {
               // The prompts are joined back into the UI value format and validated as a whole
               // with updateHidden, which also rechecks each prompt against its selection.
               String value = HspCalcMgrLaunchServerImpl.getMembersStringInUIFormat(rtp.getPrompts(), false, false);
               setRTPValue(rtp, value, planType, true, currentApp, hspJS, sessionId);
               // for MRU the launch value is used
               rtp.useLaunchValue = true;
               // Only when every text prompt resolved without a clash is the mode set to 1,
               // keeping an existing 2; otherwise, or when validation fails, the mode becomes 0
               // and the launch value is not used.
               if (hideCellRef) {
                  if (rtp.readWriteMode != 2) {
                     rtp.readWriteMode = 1;
                  }

               } else {
                  rtp.readWriteMode = 0;
                  rtp.useLaunchValue = false;
               }
            } catch (Exception e) {
               rtp.readWriteMode = 0;
               rtp.useLaunchValue = false;
            }
         }
      }

	  /**
	   * Returns the HspJS of the launch application when it differs from the current one and the
	   * current application is not classic or uses the calc-manager engine; otherwise returns the
	   * given HspJS. A failure to get the instance becomes MSG_ERROR_RETRIEVING_REMOTE_BEAN with
	   * the application and its cluster, and a null instance leaves the given HspJS in place.
	   */
	  public static HspJS getLaunchAppHspJS(HspJS hspJS, String launchAppName,
                                   String currentApp, int sessionId) {
        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);

        if ( (! hspJS.isClassicApp() || hspJS.isCalcEngineCalcManager()) &&
              launchAppName != null &&
              ! launchAppName.equalsIgnoreCase(currentApp)) {
           String location = launchAppName;
           try {
              HyperionPlanningBean planning = HspAppInstanceManager.getInstance().getAppInstance(sessionId, location, hspJS.GetToken(sessionId));
              if (planning != null) {
                 hspJS = planning.getHspJS();
                 hspDEDB = hspJS.getDEDB(planning.getSessionId());
              }
           } catch (Exception e) {
              Properties params = new Properties();
              params.setProperty("APP_NAME", launchAppName);
              params.setProperty("INSTANCE_NAME", getInstanceByAppName(launchAppName));
              throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_BEAN", params, e);
           }
        }
        return hspJS;
	  }

	  /**
	   * Gets and initializes the application instance for this session and token. Any failure,
	   * including a null instance since initialize is then called on null inside the try, becomes
	   * MSG_ERROR_RETRIEVING_REMOTE_BEAN.
	   */
	  public static HyperionPlanningBean getRemoteBean(HspJS hspJS, String remoteApp, int sessionId) {

        HyperionPlanningBean remotePlanning = null;
        try {
           remotePlanning = HspAppInstanceManager.getInstance().getAppInstance(sessionId, remoteApp, hspJS.GetToken(sessionId));
           remotePlanning.initialize();
           return remotePlanning;
        } catch (Exception e) {
           Properties params = new Properties();
           params.setProperty("APP_NAME", remoteApp);
           params.setProperty("INSTANCE_NAME", getInstanceByAppName(remoteApp));
           throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_BEAN", params, e);
        }
	  }

      /**
       * Adds double quotes around a function operand where missing: "Children(Total Year)" becomes
       * "Children(\"Total Year\")". Text after the last ")" is dropped, and text without a
       * function is returned unchanged.
       */
      public static String quoteOperandOfFn(String equation) {
	         int start = equation.indexOf("(");
	         int finish = equation.lastIndexOf(")");
	         String op = null;
	         if (start > 0 && start < finish && finish < equation.length()) {
	            op = equation.substring(start + 1, finish);
	            if (! op.startsWith("\"")) {
	            	op = "\"" + op;
	            }
	            if (! op.endsWith("\"")) {
	            	op = op + "\"";
	            }
	            op = equation.substring(0, start) + "(" + op + ")";
                return op;
	         }
	         return equation; // no function found
      }

      /**
       * Sets the form member's query type from a function name, ignoring case; null or an unknown
       * name leaves the query type as it was. Each fixed function name that parseForFunction
       * accepts has a branch here.
       */
      public static void setMemberFunction(HspFormMember fMember, String fcn) {
          if (fcn == null) return;
          if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_ANCESTORS)) {
            fMember.setQueryType(HspConstants.ESS_QUERY_ANCESTORS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_IANCESTORS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_IANCESTORS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_CHILDREN)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_CHILDREN);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_ICHILDREN)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ICHILDREN);
     }

     else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DESCENDANTS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DESCENDANTS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_IDESCENDANTS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_IDESCENDANTS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_SIBLINGS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_SIBLINGS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_ISIBLINGS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ISIBLINGS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_IPARENTS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_IPARENTS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_PARENTS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_PARENTS);
     } 
     // support for special dynamic children types
     else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_ILVL0DESCENDANTS)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ILVL0DESCENDANTS);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_GENERATION)) {
              // The generation function maps to the generation-members query type.
              fMember.setQueryType(HspConstants.ESS_QUERY_GENMBRS);
     } 
     
     // Support for Time Period dynamic children types
     else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_HTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_HTD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_YTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_YTD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_STD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_STD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_QTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_QTD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_PTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_PTD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_MTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_MTD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_WTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_WTD);
     } else if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_DTD)) {
              fMember.setQueryType(HspConstants.ESS_QUERY_DTS_DTD);                  
     }
     
     // comparison functions
     else if (fcn.equalsIgnoreCase("Equal")) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ATTR_EQUAL);
     } else if (fcn.equalsIgnoreCase("NotEqual")) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ATTR_NOT_EQUAL);
     } else if (fcn.equalsIgnoreCase("Less")) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ATTR_LESS);
     } else if (fcn.equalsIgnoreCase("LessOrEqual")) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ATTR_LESS_EQUAL);
     } else if (fcn.equalsIgnoreCase("Greater")) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ATTR_GREATER);
     } else if (fcn.equalsIgnoreCase("GreaterOrEqual")) {
              fMember.setQueryType(HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL);
     }
      }

      /**
       * Wraps the text in double quotes when it is not already quoted and holds a comma, #, *,
       * space or hyphen: "Total Year" becomes "\"Total Year\"" and Jan stays Jan. The text must
       * not be empty because its first character is read first; a lone quote counts as already
       * quoted.
       */
      public static String addQoutesIfNeeded(String optionText) {
          if ( !(optionText.charAt(0) == '"' && optionText.charAt(optionText.length()-1) == '"') &&
              (optionText.indexOf(",") != -1 || optionText.indexOf("#") != -1 ||
               optionText.indexOf("*") != -1 || optionText.indexOf(" ") != -1 ||
               optionText.indexOf("-") != -1 ))
            optionText = '"'+optionText+'"';
            return optionText;
      }

      /**
       * True for the eight time-period functions, ignoring case; the parser uses it to require
       * that such a member is enabled.
       */
      public static boolean isDTSFunction(String fcn) {
    	  if (fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_HTD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_YTD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_STD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_QTD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_PTD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_MTD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_WTD) ||
                  fcn.equalsIgnoreCase(HspConstants.ESS_Q_DTS_DTD) ) {

    		  return true;
    	  }
    	  return false;
      }

	/**
	 * Delegates with the planning bean's HspJS, session id and current application.
	 */
	public static void setRTPMemberValues(HBRParam rtp, int planType,
				boolean isRange, HyperionPlanningBean planning) throws Exception {

		HspJS hspJS = planning.getHspJS();
		int sessionId = planning.getSessionId();
		String currentApp = planning.getCurrentApplication();

		setRTPMemberValues(rtp, planType, isRange, currentApp, hspJS, sessionId);
	}

	/**
	 * Splits a cell-reference value into members per dimension and writes them into the
	 * parameter's prompts. The value is getValue(), or getDefaultValue() when that is null, and is
	 * parsed by a calc-manager evaluator bound to the current application and plan type. An
	 * unknown plan type raises a RuntimeException.
	 */
	public static void setRTPMemberValues(HBRParam rtp, int planType,
			boolean isRange, String currentApp, HspJS hspJS, int sessionId)
			throws Exception {

		HspCalcMgrFunctionEvaluator evaluator;
		String planTypeName = null;
		HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
		HspCube cube = hspDEDB.getCubeByPlanType(planType);
		if (cube == null) {
			throw new RuntimeException("Invalid plan type was specified: "
					+ planType);
		}
		planTypeName = cube.getPlanTypeName();

		HspCalcMgrKey calcMgrKey = new HspCalcMgrKey("localhost", currentApp,
				planTypeName, "", "", hspJS.GetToken(sessionId), sessionId);

		evaluator = new HspCalcMgrPlanningFunctionEvaluatorImpl(calcMgrKey, Locale.ENGLISH);
		HspCalcMgrParseMemberSelect parseMember = new HspCalcMgrParseMemberSelect();

		Map dimMemberMap = new HashMap();
		String value = (rtp.getValue()!=null)?rtp.getValue():rtp.getDefaultValue();
		if (value != null && value.trim().length() > 0) {
			// A blank value leaves the map empty, so only the clearing rule below applies.
			dimMemberMap = parseMember.getDimMemberMappings(value, isRange, planTypeName, evaluator);
		}

		HBRParamCellRefPrompt[] cellRefPrompts = rtp.getPrompts();
		StringBuffer errorMsg = new StringBuffer();
		Map cellRefMap = new HashMap();
		// Prompts are keyed by their dimension text exactly as written; when two prompts share a
		// dimension, only the later one is kept and updated.
		for (int i = 0; i < cellRefPrompts.length; i++) {
			cellRefMap.put(cellRefPrompts[i].getDimension(), cellRefPrompts[i]);
		}

		for (Iterator itr = cellRefMap.keySet().iterator(); itr.hasNext();) {
			String dimName = itr.next().toString();
			HBRParamCellRefPrompt prompt = (HBRParamCellRefPrompt) cellRefMap.get(dimName);
			ArrayList mbrs = (ArrayList) dimMemberMap.get(dimName);
			// A dimension found in the value replaces the prompt's member with the joined member
			// list; a prompt with text and no entry is cleared, while a prompt without text keeps
			// its member.
			if(mbrs != null){
				prompt.setMember(HspCalcMgrParseMemberSelect.toString(mbrs));
			}
			else if(prompt.getPromptText() != null && prompt.getPromptText().length() > 0 )
			{
				prompt.setMember("");
			}
		}
	}

    /**
     * Finds a dimension from an alias: each dimension of the plan type is searched for a member
     * with that alias in the table, and the first hit gives that member's dimension. When no alias
     * matches, the text is looked up as a dimension name, and null is returned when that fails
     * too.
     */
    public static HspDimension getDimension(String aliasDimName, int planType, HspDEDB hspDEDB, int alsTableId, int hspSessionId){
    	HspDimension dim = null;

    	Vector dims = hspDEDB.getAllDimensions(planType, hspSessionId);

    	if(dims!=null){
    		Iterator it = dims.iterator();
    		while(it.hasNext()){
    			HspDimension hspDim = (HspDimension)it.next();

    			if(hspDim != null){
    				HspMember mbr = hspDEDB.getDimMemberFromAlias(hspDim.getId(), aliasDimName, alsTableId);
    				if(mbr != null){
    					dim = hspDEDB.getDimRoot(mbr.getDimId());
    					break;
    				}
    			}
    		}
    	}
    	if(dim == null){
			dim = hspDEDB.getDimRoot(aliasDimName);    		
    	}
    	return dim;
    }


    /**
     * Looks the text up as an alias first, unless the table id is 0, then as a member name.
     */
    public static HspMember getMember(int dimId, String aliasOrMbrName, int alsTableId, HspDEDB hspDEDB){
    	HspMember mbr = null;
		if(alsTableId != 0){
			mbr = hspDEDB.getDimMemberFromAlias(dimId, aliasOrMbrName , alsTableId);
		}
		if(mbr==null){
			mbr = hspDEDB.getDimMember(dimId, aliasOrMbrName);
		}
		return mbr;
    }

	/**
	 * Applies the dimension-to-member map to each parameter in order and returns the same array.
	 * Types 5, and 6 with handleRange, take the mapped value or, for overrides, their own value;
	 * otherwise a parameter named ExecDB that is not mode 2 gets mode 1; otherwise types 10, and
	 * 11 with handleRange, go to setMRUValuesInCellRefRTP. Other parameters are untouched.
	 */
	private static HBRParam[] getRTPValuesFromContext(HBRParam[] rtps,
				Map valueByDimMap, int calcType, boolean handleRange, int planType, String currentApp, HspJS hspJS,
				int sessionId)  {

	      HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
	      // Records the first parameter filled for each dimension id; the cell-reference helper
	      // shares it.
	      Hashtable<Integer, HBRParam> dimHash = new Hashtable<Integer, HBRParam>();
	      for (HBRParam rtp1 : rtps) {
	         if (rtp1.type == 5 || (handleRange && rtp1.type == 6)) {
				int rtpDimId = -1;
				HspDimension dimObj = hspDEDB.getDimRoot(rtp1.dimension);
				// A parameter whose dimension cannot be found is left untouched.
				if (dimObj != null) {
					rtpDimId = dimObj.getId();

	            String mbrName = null;
	            mbrName = rtp1.isUseAsOverrideValue() ? rtp1.value : (String) valueByDimMap.get(Integer.valueOf(rtpDimId));
	            if (mbrName != null && mbrName.length() > 0) {
	               try {
	                  // A successful fill marks the launch value as used. The first parameter on a
	                  // dimension becomes mode 1 unless it is 2; a later one on the same dimension
	                  // sets both to mode 0, except for calc type 2 where the later one also gets
	                  // mode 1 and replaces the recorded one.
	                  setRTPValue(rtp1, mbrName, planType, true, currentApp, hspJS, sessionId);
	                  rtp1.useLaunchValue = true;
	                  if (dimHash.containsKey(new Integer(rtpDimId)) && calcType != 2) {
	                     rtp1.readWriteMode = 0;
	                     HBRParam rtp = dimHash.get(new Integer(rtpDimId));
	                     if (rtp != null) {
	                        rtp.readWriteMode = 0;
	                     }
	                  } else {
	                     dimHash.put(rtpDimId, rtp1);
	                     if (rtp1.readWriteMode != 2) {
	                        rtp1.readWriteMode = 1;
	                     }
	                  }
					    } catch (Exception e) {
	                  // When validation fails the mapped text is still kept in value and
	                  // defaultValue, but the parameter becomes mode 0 and does not use the launch
	                  // value.
	                  rtp1.readWriteMode = 0;
	                  rtp1.value = mbrName;
	                  rtp1.defaultValue = mbrName;
	                  rtp1.useLaunchValue = false;
					    }

	            } else {
	               // No mapped value means mode 0.
	               rtp1.readWriteMode = 0;
					}
				}
	
	         } else if (rtp1.name.equalsIgnoreCase("ExecDB") && rtp1.readWriteMode != 2) {
	            rtp1.readWriteMode = 1;
	         } else if (rtp1.type == 10 || (handleRange && rtp1.type == 11)) {
	            setMRUValuesInCellRefRTP(rtp1, dimHash, valueByDimMap, planType, currentApp, hspJS, sessionId);
	         }
	      }
	      return rtps;
	}

	/**
	 * Loads the runtime prompts of a form's rule and, when the rule uses MRU, fills them from the
	 * form context. Calc type 3 gives null without loading, and a load failure is logged and gives
	 * null. Without MRU, or with no prompts, the loaded array is returned unfilled.
	 */
	public static HBRParam[] getRTPValueFromForm(HspFormCalc formcalc,
			   int formId, HspFormCell[] pages, String currentApp, HspJS hspJS, int sessionId) {
		HBRParam[] rtps = null;

        if (formcalc != null) {
        	// Get all the RTP values
                HspFMDB hspFMDB = hspJS.getFMDB(sessionId);

                if (formcalc.getCalcType() != 3) {
                try {
                	rtps = hspFMDB.getRTPs(formcalc, formcalc.getPlanType(), sessionId);
                    } catch (Exception e) {
                        logger.finer("HSP-19289", formcalc.getName());
                    }
                    if (rtps != null && rtps.length > 0) {
	                    if (formcalc.getUseMru()) {
	                    	//set up a hash of dimension ids and member names to pass to the MRU function
	                    	Map valueByDimMap = new HashMap();
	                    	// The first member the form definition returns for each POV dimension,
	                    	// queried with 1 and the dimension id, goes into the map.
	                    	HspFormDef formDef = hspFMDB.getFormDef(formId, sessionId);
	                    	Vector dims = formDef.getPOVDimensions();
	                    	if (dims != null && dims.size() > 0) {
	                    		for (int loop3 = 0; loop3 < dims.size(); loop3++) {
	                   				int dimId = (Integer) dims.elementAt(loop3);
	                   				Vector vectorMembers = formDef.getMembers(1, dimId);
	                   				if (vectorMembers != null && vectorMembers.size() > 0) {
	                   					HspFormMember fMember = (HspFormMember) vectorMembers.get(0);
	                   					if (fMember != null) {
	                   						// Substitution variables are entered as "&Name" and
	                   						// plain members in double quotes, the forms
	                   						// setRTPValue accepts.
	                   						String mbrName = fMember.isItSubstitution() ? "&" + fMember.getSubstVar() : fMember.getMbrName();
	                   						if (mbrName != null && mbrName.length() > 0) {
	                   							if (! fMember.isItSubstitution()) {
	                   								mbrName = "\"" + mbrName + "\"";
	                   							}
	                   							valueByDimMap.put(dimId, mbrName);
	                   						}
	                   					}
	                   				}
	        					}
	        				}
	                		// Page selections are added after POV members, so a page member
	                		// replaces the POV member of the same dimension.
	                		if (pages != null && pages.length > 0) {
	                			for (int loop4 = 0; loop4 < pages.length; loop4++) {
	                				int dimId = pages[loop4].dimId;
	                				String mbrName = pages[loop4].isItSubstitution() ? "&" + pages[loop4].getSubstVar() : pages[loop4].getMbrName();
	                				if (mbrName != null && mbrName.length() > 0) {
	                				   if (! pages[loop4].isItSubstitution()) {
	                					   mbrName = "\"" + mbrName + "\"";
	                				   }
	                					valueByDimMap.put(dimId, mbrName);
	                				}
	        					}
	        				}
	        				// Range prompts are not filled from a form, and the form's calc type
	        				// decides the dimension-clash rule.
	        				return getRTPValuesFromContext(rtps, valueByDimMap, formcalc.getCalcType(), false/*handleRange*/, formcalc.getPlanType(), currentApp, hspJS, sessionId);
	     	               }
                    }
                }
        }

		return rtps;
	}


    /**
     * Same as getRTPValueFromForm, but the context comes from the composite grid's first pane: its
     * shared POV members first, then its selected pages, which replace POV members of the same
     * dimension.
     */
    public static HBRParam[] getRTPValueFromComposite(HspFormCalc formcalc,
                    HspCompositeGrid compositeGrid, String currentApp, HspJS hspJS, int sessionId) {

            HBRParam[] rtps = null;

            if (formcalc != null) {
            	// Get all the RTP values
                    HspFMDB hspFMDB = hspJS.getFMDB(sessionId);

                    if (formcalc.getCalcType() != 3) {
                    try {
                    	rtps = hspFMDB.getRTPs(formcalc, formcalc.getPlanType(), sessionId);
                        } catch (Exception e) {
                            logger.finer("HSP-19289", formcalc.getName());
                        }
                        if (rtps != null && rtps.length > 0) {
                            if (formcalc.getUseMru()) {
                                Map valueByDimMap = new HashMap();
                                Vector vectorMembers = compositeGrid.getActualSharedPOVs(compositeGrid.getPane(0));
                                if (vectorMembers != null && vectorMembers.size() > 0) {
                           for (int m=0; m < vectorMembers.size(); m++) {
                              HspFormMember fMember = (HspFormMember)vectorMembers.elementAt(m);
                                    if (fMember != null) {
                                        String mbrName = fMember.isItSubstitution() ? "&" + fMember.getSubstVar() : fMember.getMbrName();
                                           if (mbrName != null && mbrName.length() > 0) {
                                             if (! fMember.isItSubstitution()) {
                                        mbrName = "\"" + mbrName + "\"";
                                             }
                                             valueByDimMap.put(fMember.getDimId(), mbrName);
                                          }
                                               }
                           }
                                }
                                vectorMembers = compositeGrid.getActualSelectedPages(compositeGrid.getPane(0));
                               if (vectorMembers != null && vectorMembers.size() > 0) {
                                  for (int m=0; m < vectorMembers.size(); m++) {
                                     HspFormMember fMember = (HspFormMember)vectorMembers.elementAt(m);
                                           if (fMember != null) {
                                                String mbrName = fMember.isItSubstitution() ? "&" + fMember.getSubstVar() : fMember.getMbrName();
                                                 if (mbrName != null && mbrName.length() > 0) {
                                                 if (! fMember.isItSubstitution()) {
                                           mbrName = "\"" + mbrName + "\"";
                                                }
                                          valueByDimMap.put(fMember.getDimId(), mbrName);
                                          }
                                  }
                                     }

                           }
                          return getRTPValuesFromContext(rtps, valueByDimMap, formcalc.getCalcType(), false/*handleRange*/, formcalc.getPlanType(), currentApp, hspJS, sessionId);
                        }
                    }
            }
          }
         return rtps;
        }

    /**
     * Loads a form rule's prompts and fills them from the form's POV and page members like
     * getRTPValueFromForm, but does the filling inline. Only types 5 and 10 are filled, mapped
     * values are used even for override parameters, and cell-reference prompts get the mapped text
     * without resolving substitution variables. Calc type 3 or a load failure gives null.
     */
    public static HBRParam[] getRTPValueFromFormOrig(HspFormCalc formcalc,
			   int formId, HspFormCell[] pages, String currentApp, HspJS hspJS, int sessionId) {
		HBRParam[] rtps = null;
        if (formcalc != null) {
        	// Get all the RTP values
                HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
                HspDEDB hspDEDB = hspJS.getDEDB(sessionId);

                if (formcalc.getCalcType() != 3) {
                try {
                	rtps = hspFMDB.getRTPs(formcalc, formcalc.getPlanType(), sessionId);
                    } catch (Exception e) {
                        logger.finer("HSP-19289", formcalc.getName());
                    }
                    if (rtps != null && rtps.length > 0) {
                      	if (formcalc.getUseMru()) {
                    		Hashtable dimHash = new Hashtable();
                    		Map valueByDimMap = new HashMap();
                    		HspFormDef formDef = hspFMDB.getFormDef(formId, sessionId);
                    		Vector dims = formDef.getPOVDimensions();
                    		if (dims != null && dims.size() > 0) {
                			for (int loop3 = 0; loop3 < dims.size(); loop3++) {
                				int dimId = (Integer) dims.elementAt(loop3);
                				Vector vectorMembers = formDef.getMembers(1, dimId);
                				if (vectorMembers != null && vectorMembers.size() > 0) {
                					 HspFormMember fMember = (HspFormMember) vectorMembers.get(0);
                    					if (fMember != null) {
                    						String mbrName = fMember.isItSubstitution() ? "&" + fMember.getSubstVar() : fMember.getMbrName();
                    						if (mbrName != null && mbrName.length() > 0) {
                    							if (! fMember.isItSubstitution()) {
                    								mbrName = "\"" + mbrName + "\"";
                    							}
                    							valueByDimMap.put(new Integer(dimId), mbrName);
                    						}
                    					}
                				}
        					}
        				}
	                		if (pages != null && pages.length > 0) {
	                			for (int loop4 = 0; loop4 < pages.length; loop4++) {
	                				int dimId = pages[loop4].dimId;
	                				String mbrName = pages[loop4].isItSubstitution() ? "&" + pages[loop4].getSubstVar() : pages[loop4].getMbrName();
	                				if (mbrName != null && mbrName.length() > 0) {
	                				   if (! pages[loop4].isItSubstitution()) {
	                					   mbrName = "\"" + mbrName + "\"";
	                				   }
	                					valueByDimMap.put(new Integer(dimId), mbrName);
	                				}
	        					}
	        				}                  

	                		for (int loop2 = 0; loop2 < rtps.length; loop2++) {
	                			// Type 5 follows the same rules as getRTPValuesFromContext: the
	                			// first parameter per dimension becomes mode 1 unless it is 2, a
	                			// later one demotes both unless the calc type is 2, and a failed
	                			// validation keeps the text with mode 0.
	                			if (rtps[loop2].type == 5) {
	                				int rtpDimId = -1;
	                				HspDimension rtpDim = hspDEDB.getDimRoot(rtps[loop2].dimension);
	                				if (rtpDim != null) rtpDimId = rtpDim.getId();
	                				String mbrName = (String)valueByDimMap.get(new Integer(rtpDimId));
	                				if (mbrName != null && mbrName.length() > 0) {
	                					try {
	                						setRTPValue(rtps[loop2], mbrName, formcalc.getPlanType(), true, currentApp, hspJS, sessionId);
	                						rtps[loop2].useLaunchValue = true;
	                						if (dimHash.containsKey(new Integer(rtpDimId)) && formcalc.getCalcType() != 2) {
	                							rtps[loop2].readWriteMode = 0;
	                							HBRParam rtp = (HBRParam)dimHash.get(new Integer(rtpDimId));
	                							if (rtp != null) {
	                								rtp.readWriteMode = 0;
	                							}
	                						} else {
	                							dimHash.put(new Integer(rtpDimId), rtps[loop2]);
	                							if (rtps[loop2].readWriteMode != 2) {
	                								rtps[loop2].readWriteMode = 1;
	                							}
	                						}
	                					} catch (Exception e) {
	                						rtps[loop2].readWriteMode = 0;
	                						rtps[loop2].value = mbrName;
	                						rtps[loop2].defaultValue = mbrName;
	                						rtps[loop2].useLaunchValue = false;
	                					}
	                				} else {
	                					rtps[loop2].readWriteMode = 0;
	                				}
	                			} else if (rtps[loop2].name.equalsIgnoreCase("ExecDB") && formcalc.getHidePrompt()) {
	                				// ExecDB gets mode 1 only when the form calc hides its prompt,
	                				// whatever its current mode.
	                				rtps[loop2].readWriteMode = 1;
	                			} else if (rtps[loop2].type == 10) {
	                				// Each text prompt takes the mapped member of its dimension; a
	                				// missing dimension, a missing value or a second parameter on
	                				// the dimension outside calc type 2 stops the parameter from
	                				// being hidden.
	                				HBRParamCellRefPrompt[] cellRefPrompts = rtps[loop2].getPrompts();
	                				if (cellRefPrompts != null && cellRefPrompts.length > 0) {
	                					boolean hideCellRef = true;
	                					for (int loopCellRef = 0; loopCellRef < cellRefPrompts.length; loopCellRef++) {
	                						HBRParamCellRefPrompt prompt =cellRefPrompts[loopCellRef];
	                						HspDimension dim = hspDEDB.getDimRoot(HspUtils.replace(prompt.getDimension(), "\"", ""));
	                						if (dim == null) {
	                							InvalidDimensionException ide = new InvalidDimensionException(prompt.getDimension());
	                							logger.fine(ide);
	                							hideCellRef = false;
	                						} else {
	                							String mbrName = (String)valueByDimMap.get(new Integer(dim.getId()));
	                							if (prompt.getPromptText() != null && prompt.getPromptText().length() > 0) {
	                								if (mbrName != null && mbrName.length() > 0) {
	                									prompt.setMember(mbrName);
	                									if (dimHash.containsKey(new Integer(dim.getId())) && formcalc.getCalcType() != 2) {
	                										rtps[loop2].readWriteMode = 0;
	                										HBRParam rtp = (HBRParam)dimHash.get(new Integer(dim.getId()));
	                										if (rtp != null) {
	                											rtp.readWriteMode = 0;
	                										}
	                										hideCellRef = false;
	                									} else {
	                										dimHash.put(new Integer(dim.getId()), rtps[loop2]);
	                									}
	                								} else {
	                									hideCellRef = false;
	                								}
	                							}
	                						}
	                					}
	                					// The prompts are joined and validated as one value;
	                					// success with no clash gives mode 1 or keeps 2, anything
	                					// else gives mode 0 without the launch value.
	                					try {
	                						String value = HspCalcMgrLaunchServerImpl.getMembersStringInUIFormat(rtps[loop2].getPrompts(),false,false);
	                						setRTPValue(rtps[loop2], value, formcalc.getPlanType(), true, currentApp, hspJS, sessionId);
	                						// for MRU the launch value is used
	                						rtps[loop2].useLaunchValue = true;
	                						if (hideCellRef) {
	                							if (rtps[loop2].readWriteMode != 2) {
	                								rtps[loop2].readWriteMode = 1;
	                							}
	                						} else {
	                							rtps[loop2].readWriteMode = 0;
	                							rtps[loop2].useLaunchValue = false;
	                						}
	                					} catch (Exception e) {
	                						rtps[loop2].readWriteMode = 0;
	                						rtps[loop2].useLaunchValue = false;
	                					}
	                				}
	                			}
	                		}
	        			}
                    }
                }
        }

		return rtps;
	}

    /**
     * Applies a dimension-to-member map to types 5, 6 and 10 in array order. Unlike setRTPValues,
     * a dimension that cannot be found for type 5 or 6 throws InvalidDimensionException, which is
     * unchecked since this method declares none. Parameters named ExecDB that are not of those
     * types get mode 1 unless they are mode 2.
     */
    public static void setRTPValuesOrig(    HBRParam[] rtps,
	                                        Map valueByDimMap,
	                                        int planType, String currentApp,
	                                        HspJS hspJS, int sessionId) {
		   if (logger.isLogFinerEnabled()) {
		      logger.finer("SetRTPValues for plan type {0}.", planType);
		      logger.finer("\tPre RTPs: ", HspUtils.toString(rtps));
		      logger.finer("\tValueByDimMap: {0}", valueByDimMap);
		   }
			if (rtps == null || valueByDimMap == null || hspJS == null) {
				return;
			}

			HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
			HspFMDB hspFMDB = hspJS.getFMDB(sessionId);

			if (hspDEDB == null || hspFMDB == null) {
			   return;
			}

			// iterate through rtps and set any MEMBER RTPs (for that plan type)
			// to the ones in the Hash Table
			Hashtable previousDims = new Hashtable();
			for (int i = 0; i < rtps.length; i++) {
		    	    Integer dimKey = null;
		    		String memberName = null;
			    if (rtps[i].type == 6
						|| rtps[i].type == 5
						|| rtps[i].type == 10) {
			    	// Cell-reference parameters go through the shared helper with the same
			    	// previousDims table.
			    	if (rtps[i].type == 10) {
                       setMRUValuesInCellRefRTP(rtps[i], previousDims, valueByDimMap, planType, currentApp,
                             hspJS, sessionId);
			    	} else {
					    HspDimension dimension = hspDEDB.getDimRoot(rtps[i].dimension);
					    if (dimension == null) {
					       throw new InvalidDimensionException(rtps[i].dimension);
					    }
					    dimKey = dimension.getId();
					    // Get the value ...
					    memberName = (String) valueByDimMap.get(dimKey);
					    if (memberName != null && memberName.length() > 0) {
					       try {
						    // Update the rtp
	                        if (logger.isLogFinerEnabled()) {
	                           logger.finer("Setting RTP value {0} to {1} for RTP: {2}", dimKey, memberName, rtps[i].getPromptText());
	                        }
		            setRTPValue(rtps[i], memberName, planType, true, currentApp, hspJS, sessionId);
				    // A parameter whose dimension was already filled is set to mode 0 unless it is
				    // 2, and the earlier parameter is not changed, unlike getRTPValuesFromContext;
				    // otherwise the mode is left as it is.
				    if (previousDims.containsKey(dimKey)) {
				       if (rtps[i].readWriteMode != 2) {
                          rtps[i].readWriteMode = 0;
                       }
		    	    }
				    rtps[i].useLaunchValue = true;

		    			} catch (Exception e) {
		    		    	   // A failed validation only turns off the launch value; the stored
		    		    	   // text is what setRTPValue wrote before validating.
		    		    	   rtps[i].useLaunchValue = false;
		    		}
			    } else {
					if (rtps[i].type != 6 && rtps[i].type != 5) {
				rtps[i].launchValue = rtps[i].value;
				 rtps[i].useLaunchValue = true;
				 }
					else
					rtps[i].useLaunchValue = false;
			    }
			    previousDims.put(dimKey, rtps[i]);
	        	}
	             } else if ( "ExecDB".equalsIgnoreCase(rtps[i].name) && rtps[i].readWriteMode != 2 ) {
	                rtps[i].readWriteMode = 1;
	             }
	    }

	      
	      if (logger.isLogFinerEnabled()) {
	         logger.finer("After updating the RTPs: {0}", HspUtils.toString(rtps));
	      }
	}

     /**
      * Joins current member names.
      */
     public static String memberNamesToString(List<? extends HspFormMember> members) {
         return memberNamesToString(members, false);
     }

     /**
      * Joins form-member names with commas, quoting all but substitution variables; with
      * useOldNames the old name is used where one is set. A null list gives an empty string.
      */
     public static String memberNamesToString(List<? extends HspFormMember> members, boolean useOldNames) {
     
         StringBuilder memberBuffer = new StringBuilder();
         String memberName = null;
         if (members != null) {
             for (int loop1 = 0; loop1 < members.size(); loop1++) {
                 memberName = "";
                 memberName = useOldNames && members.get(loop1).getOldName() != null?
                       members.get(loop1).getOldName():members.get(loop1).getMbrName();

                 if (memberName.startsWith("&")) {
                    memberBuffer.append(memberName);
                 } else {
                    memberBuffer.append("\"");
                    memberBuffer.append(memberName);
                    memberBuffer.append("\"");
                 }
                 if (loop1 + 1 < members.size()) {
                     memberBuffer.append(",");
                 }
             }
         }
         return memberBuffer.toString();
     }
     
    /**
     * Splits a prompt value into names after removing one leading comma, so ",A,B" is parsed as
     * "A,B". Null or empty input gives an empty array.
     */
    public static String[] parseRTPValuesForPMSecurity(String input) {
         String output = input;
         if (input != null && input.length() > 0) {
             // Allow one leading "," only, since it indicates that the first member is empty.
             if (input.startsWith(",")) {
                 int pos = input.indexOf(",", 0);
                 output = input.substring(pos + 1, input.length());
             }
             Vector vecRTPValues = HspCSM.parseNamesFromString(output);
             return (String[]) vecRTPValues.toArray(new String[vecRTPValues.size()]);
         }
         return new String[0];
     }
                         
    /**
     * Builds a form calc for the given plan type, rule name and calc type.
     */
    public static HspFormCalc createFormCalc(int planType, String ruleName, String calcType) throws HspException {
        // Builds a form calc for the plan type and rule name; MSG_NO_PLAN_SPECIFIED is raised when
        // the calc reports a negative plan type after it is set, and MSG_NO_CALC for a null or
        // "null" rule name.
        HspFormCalc calc = new HspFormCalc();
        calc.setPlanType(planType);
        if (calc.getPlanType() < 0) {
            throw new HspException("MSG_NO_PLAN_SPECIFIED");
        }
        if (ruleName == null || ruleName.equals("null")) { // not specified or bad parameter passed in ...
            throw new HspException("MSG_NO_CALC");
        }
        calc.setCalcName(ruleName);
        // The calc type text is converted by HspUtils.getIntegerFromString with 3 given as its
        // fallback.
        calc.setCalcType(HspUtils.getIntegerFromString(calcType, 3)); 
        return calc;
     }
                         
     /**
      * Utility method which gets the evaluated member name, this supports functions and substitution variables.
      */
     private static String getEvaluatedMemberName(int dimId, int planType, String memberString, HspJS hspJS, int sessionId) {
         // Returns the name of the first member the text evaluates to, or null. Every evaluation
         // error is swallowed, so invalid text reads the same as text that names no member.
         Vector memberList = null;
         try {
               memberList = getEvaluatedMembersVectorFromString(dimId, planType, 
                                   memberString, hspJS, sessionId);
           } catch (Exception e) {
              // No-Op
           }
         return (memberList != null && memberList.size() > 0) ? ((HspFormCell) memberList.get(0)).getName() : null;
     }
                                  
     /**
      * Goes through the RTPs and preprocess the business rules.
      */
     public static void performValidateRTPPreProcessing(HBRParam [] params, HspJS hspJS, int sessionId) throws HspDynamicChildrenExhaustedException {
                                     
         // Generic applications get no pre-processing.
         if(hspJS.isGenericApp()){
            return;
         }

         HspDEDB hspDEDB;
         HspDimension dim;
         HspMember parent;
         Object rule = null;
                                             
         String parentName = null;
         String inputString = null;
         String memberName = null;
         // The launch application's HspJS and session are kept so each parameter starts from them;
         // a switch to another application applies to that parameter only.
         HspJS launchJS = hspJS;
         int launchSessionId = sessionId;
         for (HBRParam param : params) {
            hspJS = launchJS;
            sessionId = launchSessionId;
            // The switch to another app's hspJS and session applies to this param only.
            if ((param.getApplication() != null && ! param.getApplication().equalsIgnoreCase(hspJS.getAppName()))) {
               HyperionPlanningBean planning = getRemoteBean(hspJS, param.getApplication(), sessionId);
               hspJS = planning.getHspJS();
               sessionId = planning.getSessionId();
            }
            hspDEDB = hspJS.getDEDB(sessionId);
            // Every parameter must belong to a known plan type, since getPlanType throws
            // otherwise, even when it needs no pre-processing.
            int planType = getPlanType(param, hspJS, sessionId);
                                                 
            String ruleName = param.getRuleName();
            rule = null;
            // The rule is looked up by name, so a parameter without a rule name is never
            // pre-processed.
            if (ruleName != null) {
                rule = hspJS.getFMDB(sessionId).getRule(planType, sessionId, ruleName);
            }
            // check if we have a business rule attached and
            // that we have a pre processing rtp.
            if (param.getType() == 5 &&
                param.getDynamicMemberParent() != null &&
                rule != null  &&  (rule instanceof HspCalcMgrRule) &&
                ((HspCalcMgrRule) rule).isPreProcessingEnabled()) {

                    // Check to the member to be added exists
                    dim = hspDEDB.getDimRoot(HspUtils.replace(param.dimension, "\"", ""));
                    // Pre-processing runs only for type-5 parameters with a dynamic-member parent
                    // whose rule is a calc-manager rule with pre-processing enabled; an unknown
                    // dimension then raises InvalidDimensionException.
                    if (dim == null) {
                       // Invalid dimension name
                       throw new InvalidDimensionException(param.dimension);
                    } else {
                    // Quotes are removed from the entered value before evaluation, and the same
                    // unquoted text is the name given to a new member.
                    inputString = HspUtils.replace((param.getValue()),"\"","");
                       memberName = getEvaluatedMemberName(dim.getId(), planType,
                                                           inputString,
                                                           hspJS, sessionId);
                       Properties props = new Properties();
                       // A value that already names a member needs nothing. Otherwise the parent
                       // text must evaluate to a member enabled for dynamic children before the
                       // child is created: value "P9" with parent "Projects" creates P9 under
                       // Projects when P9 does not exist.
                       if (memberName == null) { // does not exist, may be we can add it
                           // check to see if parent exists
                           parentName = getEvaluatedMemberName(dim.getId(),
                           planType,
                           param.getDynamicMemberParent(), hspJS, sessionId);
                           if (parentName == null) { // parent does not exist
                              props.setProperty("PARENT_NAME", param.getDynamicMemberParent());
                              throw new HspRuntimeException("MSG_BR_PRE_PROC_INVALID_PARENT", props);
                           } else {
                              // check if member creation enabled
                              parent = hspDEDB.getDimMember(dim.getId(), parentName, true, sessionId);
                              if (!hspDEDB.isMemberEnabledForDynamicChildren(parent.getId(), sessionId)) {
                                 props.setProperty("PARENT_NAME", param.getDynamicMemberParent());
                                 props.setProperty("MEMBER_NAME", inputString);
                                 throw new HspRuntimeException("MSG_BR_PRE_PROC_DYNCHILD_NOT_ENABLED", props);
                              } else {
                                 // create the member on-the-fly
                                 try {
                   				 	hspDEDB.saveMemberOnTheFly(parent,inputString, sessionId);
							} catch (HspDynamicChildrenExhaustedException e) {
								// The exhausted-children exception passes through as declared; any
								// other save failure becomes MSG_BR_PRE_PROC_MEMBER_ADD_FAILED
								// with the member name.
								throw e;
                                 } catch (Exception e) {
                                       props.setProperty("MEMBER_NAME", inputString);
                                       throw new HspRuntimeException("MSG_BR_PRE_PROC_MEMBER_ADD_FAILED", props, e);
                                 }

                              }
                           }
                        }
                     } // end dimension check
                } // end if preprocessing
            }                                                                             
     }
}
