/*
 * Writes business-rule runtime prompt parameters into an XML response and checks submitted prompt
 * values against them. write emits one rtp element per parameter: its name and description, then
 * an element named from the type table by the parameter's type code, holding dimension lists,
 * enumeration limits or cell-reference sub-prompts, followed by the default value, optional
 * numeric limits and the allowMissing flag. validateBusinessRulesRTP looks up each parameter's
 * submitted value by its full name and reports only the values that fail. Both methods use
 * getFullParamName, so the names written and the names looked up are built the same way.
 */
package com.brinera.planning.smartview;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRParamCellRefPrompt;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.MissingRTPValueException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.utils.HspCellValueConverter;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLRunTimePrompt {

    private static final String POUND_MISSING = "#MISSING";
    private static final String RTP = "rtp";
    private static final String NAME = "name";
    private static final String ERROR = "error";
    private static final String PROMPTS = "prompts";
    private static final String PROMPT = "prompt";
    private static final String STATUS = "status";
    private static final String VALID = "valid";
    private static final String INVALID = "invalid";

    // XML element name per HBRParam type code
    private static final String type[] = {"string", "integer", "real", "percent", "dimension", "member", "member",
            "string", "string", "date", "cellref", "mbrrange", "PlanType"};

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /**
     * Elements are opened and closed in strictly nested order: rtp, then the type element, then
     * any prompt children. The type code indexes the type table directly, so a code outside 0 to
     * 12 throws ArrayIndexOutOfBoundsException once the type element is opened. hspCube may be
     * null; it is only needed for dimension prompts, where it can be resolved from the parameter.
     */
    public static void write(HBRParam param, XMLResponse xmlResponse, HspDEDB hspDEDB, HspBaseMsgs hspBaseMsg,
            HspCube hspCube, int sessionID) throws SAXException {
        logger.entering(param, hspCube);

        xmlResponse.startElement(RTP);

        xmlResponse.data(NAME, getFullParamName(param));
        // Cell-reference (10) and member-range (11) parameters use their own description as
        // written, falling back to the name when it is empty. Every other type runs promptText
        // through the message resources and writes an empty string when that gives null.
        if(param.type == 10 ||
           param.type == 11) {
            String description = param.getDescription();
            if(description == null || description.length() == 0) {
                description = param.getName();
            }
            xmlResponse.data("description", description);
        } else {
            String desc = getPromptString(param.promptText, hspBaseMsg);
            if (desc == null) {
                desc = "";
            }
            xmlResponse.data("description", desc);
        }
        

        AttributesImpl atts = new AttributesImpl();
        // Types 5 and 6 both produce a "member" element, and only the choice attribute tells them
        // apart. The dim attribute is left out when no dimension is set.
        if (param.type == 5 || param.type == 4) {
            if (param.dimension != null) {
                atts.addAttribute("", "dim", "", "", param.dimension);
            }
            atts.addAttribute("", "choice", "", "", "single");
        } else if (param.type == 6) {
            if (param.dimension != null) {
                atts.addAttribute("", "dim", "", "", param.dimension);
            }
            atts.addAttribute("", "choice", "", "", "multiple");
        }

        xmlResponse.startElement(type[param.type], atts);

        if (param.type == 4) {
            // With no cube passed in, the cube is looked up by the parameter's plan type name. If
            // that name is empty or the lookup fails, no dims list is written.
            if (hspCube == null) {
                String PlanTypeName = param.getDatabase();
                if (PlanTypeName != null && PlanTypeName.length() > 0) {
                    hspCube = hspDEDB.getCubeByPlanTypeName(PlanTypeName);
                }
            }
            if (hspCube != null) {
                Vector vDims = hspDEDB.getBaseDimensions(hspCube.getPlanType(), sessionID);
                if (vDims != null) {
                    xmlResponse.startList("dims");
                    for (int n = 0; n < vDims.size(); n++) {
                        xmlResponse.listElement(((HspDimension) vDims.elementAt(n)).getName());
                    }
                    xmlResponse.endList("dims");
                }
            }
        } else if (param.type == 1 || param.type == 2
                || param.type == 3) {
            // For integer, real and percent parameters tied to an enumeration, the selected entry
            // names are turned into entry IDs. For example, two selected names matching entries
            // with IDs 3 and 7 give limits "3|7". Matching ignores case, names with no matching
            // entry are dropped, and the IDs follow the order of the selected list. The enumId is
            // written even when nothing is selected.
            if (param.getEnumName() != null && param.getEnumName().length() > 0) {

                HspEnumeration enumeration = hspDEDB.getEnumeration(param.getEnumName());
                if (enumeration != null) {
                    HspEnumeration.Entry[] entries = enumeration.getEntries();
                    xmlResponse.data("enumId", Integer.toString(enumeration.getEnumerationId()));
                    if (param.selected != null && param.selected.length() > 0) {
                        Vector limitV = HspCSM.parseNamesFromString(param.selected);
                        StringBuffer sLimit = new StringBuffer();
                        for (int n = 0; n < limitV.size(); n++) {
                            String entriName = (String) limitV.elementAt(n);
                            for (int i = 0; i < entries.length; i++) {
                                if (entriName.equalsIgnoreCase(entries[i].getName())) {
                                    if (sLimit.length() > 0) {
                                        sLimit.append("|");
                                    }
                                    sLimit.append(entries[i].getEntryId());
                                }
                            }
                        }
                        xmlResponse.data("limits", sLimit.toString());
                    }
                }
            }

        } else if (param.type == 10
                || param.type == 11) {
            HBRParamCellRefPrompt[] prompts = param.getPrompts();
            // Prompts with null or empty text are skipped entirely. A missing dimension is written
            // as UNKNOWN rather than being left out.
            for(int n=0;n<prompts.length;n++) {
                HBRParamCellRefPrompt prompt = prompts[n];
                if(prompt.getPromptText() != null && prompt.getPromptText().length() > 0) {
         xmlResponse.startElement(PROMPT);
        
        String desc = getPromptString(prompt.getPromptText(), hspBaseMsg);
        if(desc == null) {
         desc = "";
        }
        xmlResponse.data("description", desc);
        
        String dim = prompt.getDimension();
        if(dim == null || dim.length() == 0) {
           xmlResponse.data("dimension", "UNKNOWN");
        } else {
           xmlResponse.data("dimension", dim);
        }
        xmlResponse.data("default", prompt.getMember());
        xmlResponse.endElement(PROMPT);
                }
            }
        }

        // Cell-reference and member-range types carry their defaults on each prompt, so they get
        // no top-level default.
        if (!(param.type == 10)
                && !(param.type == 11)) {
            String defaultValue = param.getLaunchValue();
            // The launch value is used only when useLaunchValue is set and the value is non-empty.
            // Otherwise the parameter's stored or default value is taken.
            if (!param.useLaunchValue || defaultValue == null || defaultValue.length() == 0) {
                defaultValue = HspRTPUtils.getRTPValueOrDefault(param);
            }
            if (defaultValue != null) {
                // Date defaults are parsed with the default locale's short date format and written
                // as an integer date key. Any failure in parsing or conversion is logged and
                // leaves the default empty.
                if (param.type == 9) {
                    try {
                        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
                        Date date = HspCellValueConverter.createDateFromString(defaultValue.trim(), dateFormat);
                        // for key data get the key integer
                        int keyInt = HspCellValueConverter.createIntFromDate(date, null);
                        defaultValue = new Integer(keyInt).toString();
                    } catch (Throwable e) {
                        logger.fine("invalid launch value {0}", defaultValue);
                        defaultValue = "";
                    }
                }
                // A value made only of whitespace is written as empty. Any other value is written
                // untrimmed.
                xmlResponse.data("default", defaultValue.trim().length() > 0 ? defaultValue : "");
            } else {
                xmlResponse.data("default", "");
            }
        }

        if (param.numberLimited) {
            xmlResponse.data("min", param.lowerLimit);
            xmlResponse.data("max", param.upperLimit);
        }
        xmlResponse.endElement(type[param.type]);
        // allowMissing is written after the type element closes, so it sits directly under rtp.
        xmlResponse.data("allowMissing", param.allowMissing ? "1" : "0");
           
        xmlResponse.endElement(RTP);

        logger.exiting();
    }

    /**
     * Returns the bare name when sequencePath is empty, and otherwise joins them with a dot. For
     * example, name "Entity" with path "2" gives "Entity.2". A null parameter throws instead of
     * returning.
     */
    public static String getFullParamName(HBRParam param) {
        if (param == null) {
            throw new RuntimeException("invalid argument");
        }
        if (param.sequencePath.length() == 0) {
            return param.name;
        }
        StringBuffer paramName = new StringBuffer(param.name);
        return paramName.append(".").append(param.sequencePath).toString();
    }

    public static String getPromptString(String promptText, HspBaseMsgs hspBaseMsg) {
        // Null prompt text becomes an empty string before the resource lookup.
        String promptString = HspUtils.nullToEmpty(promptText);
        promptString = hspBaseMsg.getResource(promptString, true);
        return promptString;
    }

    /**
     * Returns without writing anything when params is null. Parameters with no submitted value are
     * skipped. Values that pass produce no output, so an empty prompts element means every
     * submitted value was accepted.
     */
    public static void validateBusinessRulesRTP(RTP rtp, HBRParam[] params, XMLResponse xmlResponse, int plantype,
            String appName, int sessionId, HspJS hspJS, Locale locale, HspBaseMsgs baseMsg) throws SAXException {
        logger.entering(plantype, appName, locale);
        if (params == null) {
            return;
        }

        xmlResponse.startElement(PROMPTS);

        for (HBRParam param : params) {
            String value = rtp.getParamValue(getFullParamName(param));

            if (value != null) {
                // Quotes around substitution variables are removed before validation, so the
                // validator sees the bare value.
                value = HspRTPUtils.removeQuotesForSubstVARs(value);
                boolean bValid = false;
                // The generic invalid-value message stays in place unless one of the four known
                // validation exceptions supplies a localized one. Any other exception is only
                // logged, and the value is still reported as invalid with the generic message.
                String errorString = baseMsg.MSG_INVALID_RTP_VALUE;
                try {
                    bValid = HspRTPUtils.validateRTPValue(param, value, plantype, appName, hspJS, false, sessionId);
                } catch (InvalidDimensionException e) {
                    logger.fine(e);
                    errorString = e.getLocalizedMessage(locale);
                } catch (MissingRTPValueException e) {
                    logger.fine(e);
                    errorString = e.getLocalizedMessage(locale);
                } catch (InvalidMemberException e) {
                    logger.fine(e);
                    errorString = e.getLocalizedMessage(locale);
                } catch (InvalidRTPValueException e) {
                    logger.fine(e);
                    errorString = e.getLocalizedMessage(locale);
                } catch (Exception e) {
                    logger.fine(e);
                }

                // bValid is false both when validation returns false and when it throws, because
                // the assignment never completes in the second case.
                if (!bValid) {
                    xmlResponse.startElement(RTP);

                    xmlResponse.data(NAME, getFullParamName(param));
                    xmlResponse.data(STATUS, INVALID);
                    xmlResponse.data(ERROR, errorString);

                    xmlResponse.endElement(RTP);
                }

            }
        }
        xmlResponse.endElement(PROMPTS);
        logger.exiting();
    }
}
