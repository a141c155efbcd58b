package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidAliasTableException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.POV;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLBusinessRule;
import com.brinera.planning.smartview.XMLCopyVersion;
import com.brinera.planning.smartview.XMLDetails;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLPUnit;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.utils.HspBytesEncoder;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class is the provider for Hsp-specific Smart View functionality.
 */
public class HspSmartViewProvider {

    private final HspJSHome home;

    /**
     * XML response written back to the client.
     */
    private final XMLResponse response;

    private boolean called;

    /**
     * User session.
     */
    private HspOfficeSession session;

    /**
     * Grid handling form requests.
     */
    private XMLFormGrid xmlGrid;

    /**
     * Grid handling ad hoc requests.
     */
    private XMLAdhocGrid2 xmlAdhocGrid2;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /**
     * Zero until setAlsTable selects a table. It is passed unchanged to every Cells and POV
     * created afterwards.
     */
    int alsTableId = 0;

    public void getFormInstruction(String formName) throws LoginException, InvalidFormException,
            IOException, SAXException {

        logger.entering(formName);

        called = true;

        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
        HspAnnotation annotation = null;

        // A plain form is looked up first, so a plain form with the same name hides a composite
        // form.
        HspForm form = getFormByName(formName);

        if (form != null) {
            // Access is checked before any instructions are read, so a user without access gets
            // only the error.
            if (!hspSecDB.userHasFormAccess(form, session.getHspSessionId())) {
                throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
            }

            Vector instructions = hspFMDB.getFormInstructions(form.getId(),
                    session.getHspSessionId());
            // Only the first instruction is returned. With none, the instruction element carries
            // null.
            if (instructions != null && instructions.size() > 0)
                annotation = (HspAnnotation) instructions.get(0);
        } else {
            HspCompositeForm compForm = getCompositeFormByName(formName);
            if (compForm == null) {
                throw new InvalidFormException(formName);
            }

            if (!hspSecDB.userHasCompositeFormAccess(compForm, session.getHspSessionId())) {
                throw new HspRuntimeException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV");
            }

            Vector instructions = hspFMDB.getFormInstructions(compForm.getId(),
                    session.getHspSessionId());
            if (instructions != null && instructions.size() > 0)
                annotation = (HspAnnotation) instructions.get(0);
        }

        response.startResponse("GetFormInstruction");
        response.dataDoNotRemoveNewLine("instruction",
                (annotation != null && annotation.getContents() != null) ? annotation.getContents() : null);
        response.submit();

        logger.exiting();
    }

    public void setAlsTable(String aliasTbl) throws LoginException {
        logger.entering(aliasTbl);

        HspJS hspJS = session.getHspJS(home);
        // A null, blank or "none" (any case) name leaves alsTableId unchanged, so an earlier
        // selection stays in effect.
        if (aliasTbl != null && aliasTbl.trim().length() > 0 && !aliasTbl.equalsIgnoreCase("none")) {
            HspAliasTable tbl = hspJS.getAlsDB(session.getHspSessionId()).getAliasTable(aliasTbl);
            if (tbl == null) {
                Properties pr = new Properties();
                pr.put("ALIAS_TABLE", aliasTbl);
                throw new HspSmartViewProviderException(1000, "MSG_INVALID_ALIAS_TABLE", pr);
            }

            // createCells and createPOV read this id, so the table must be selected before they
            // are called.
            alsTableId = tbl.getId();
        }

        logger.exiting(Integer.valueOf(alsTableId));
    }

    public Cells createCells() throws LoginException {
        return new Cells(session.getHspJS(home), alsTableId, session.getHspSessionId());
    }

    public XMLPUnit createXMLPUnit(Attributes attributes) throws LoginException,
            InvalidAliasTableException {
        logger.entering(attributes);
        HspJS hspJS = session.getHspJS(home);
        HspAliasTable hspAlsTbl = null;
        if (attributes != null) {
            for (int n = 0; n < attributes.getLength(); n++) {
                // The attribute name is matched case-insensitively. Only the first alsTblID
                // attribute is looked at, because of the break below.
                if (attributes.getQName(n).compareToIgnoreCase("alsTblID") == 0) {
                    String alsTbl = attributes.getValue(n).trim();
                    if (alsTbl != null && alsTbl.length() > 0) {
                        HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());
                        // A non-numeric value throws NumberFormatException. A numeric id with no
                        // alias table throws InvalidAliasTableException.
                        hspAlsTbl = hspAlsDB.getAliasTable(Integer.parseInt(alsTbl));
                        if (hspAlsTbl == null)
                            throw new InvalidAliasTableException(alsTbl);
                    }
                    break;
                }
            }
        }
        logger.exiting();
        return new XMLPUnit(hspJS, session.getHspMsgs(), session.getHspSessionId());
    }

    public XMLCopyVersion createXMLCopyVersion(Attributes attributes) throws LoginException,
            InvalidAliasTableException {
        return new XMLCopyVersion((HspJSImpl) session.getHspJS(home), session.getHspMsgs(),
                session.getHspSessionId());
    }

    public POV createPOV() throws LoginException {
        return new POV(session.getHspJS(home).getDEDB(session.getHspSessionId()), alsTableId,
                session.getHspSessionId());
    }
    

    public XMLDetails createDetails(int ordinal) {
        // A cube in the session selects the ad hoc grid. Otherwise the form grid creates the
        // details.
        return (session.getCube() != null) ? xmlAdhocGrid2.createDetails(ordinal) : xmlGrid.createDetails(ordinal);
    }

    public void getDetails(String cubeName, POV pov, Cells cells) throws Exception {
        logger.entering(cubeName, pov, cells);

        called = true;
        HspJS hspJS = session.getHspJS(home);

        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
        HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);

        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        // There is one column detail per cell, in the same order as the cell indexes, each
        // resolved against the given POV.
        HspColumnDetail columnDetails[] = new HspColumnDetail[cells.size()];
        for (int i = 0; i < columnDetails.length; i++) {
            columnDetails[i] = hspFMDB.getColumnDetail(cells.getCoordinates(i, pov),
                    cube.getPlanType(), session.getHspSessionId());
        }

        HspSupportingDetail detail = new HspSupportingDetail(columnDetails, cells.getDimIds(),
                null);

        response.startResponse("GetDetails");
        response.startElement("details");

        XMLDetails details = new XMLDetails(detail);
        // Each supporting detail row is written as its own entry inside the details element.
        for (int row = 0; row < detail.getNumberRows(); row++) {
            details.write(response, row);
        }

        response.endElement("details");
        response.submit();

        logger.exiting();
    }

    public void exportCalcScripts(String planTypeName, String formName, String runOnSave,
            String hasRTP) throws LoginException, HspOlapException, SAXException, IOException,
            InvalidCalcException {
        logger.entering(planTypeName, formName, runOnSave, hasRTP);

        called = true;
        HspJSImpl hspJSimpl = (HspJSImpl) session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJSimpl.getFMDB(session.getHspSessionId());

        HspFormCalc hspFormCalc[];

        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJSimpl.getDEDB(session.getHspSessionId());
        // A plan type name takes precedence over a form name. With neither,
        // IllegalArgumentException is thrown.
        if (planTypeName != null) {
            HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
            hspFormCalc = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
        } else if (formName != null) {
            HspForm form = getFormByName(formName);
            if (form == null) {
                logger.finer("form {0} does not exist in planning", formName);
                throw new IllegalStateException("form " + formName + " does not exist in planning");
            }

            Vector calcs;
            boolean bRunOnSaveFilter = HspUtils.getBooleanFromString(runOnSave);
            boolean bhasRTPFilter = HspUtils.getBooleanFromString(hasRTP);

            // With neither filter set, all filtered form calcs are used. Any filter goes through
            // getFilteredCalcs.
            if (!bRunOnSaveFilter && !bhasRTPFilter) {
                calcs = hspFMDB.getFilteredFormCalcs(form.getId(), session.getHspSessionId());
            } else {
                calcs = getFilteredCalcs(hspJSimpl, hspFMDB, hspDEDB, form.getId(),
                        bRunOnSaveFilter, bhasRTPFilter);
            }

            hspFormCalc = new HspFormCalc[calcs.size()];
            calcs.toArray(hspFormCalc);
        } else {
            throw new IllegalArgumentException();
        }

        response.startResponse("exportCalcScripts");
        response.startElement("rules");
        String fileName;
        if (hspFormCalc != null) {
            for (int i = 0; i < hspFormCalc.length; i++) {
                logger.finer(hspFormCalc[i].calcType + " " + hspFormCalc[i].getName());
                // Only calcs of type 3 are exported. All other types are just logged.
                if (hspFormCalc[i].calcType == 3)// 3== calc
                {
                    fileName = createUniquelocalFileName();
                    HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
                    if (hspFormCalc[i].getName() != null && hspFormCalc[i].getName().trim() != null) {
                        // The server writes the calc script to a local file,
                        // which is sent encoded to the client and then deleted.
                        try {
                            hspJSimpl.createLocalObject(session.getHspSessionId(),
                                    hspCube.getName(), hspFormCalc[i].getName(),
                                    2L, fileName);
                            // The inner catch lets deleteLocalObject still run when encoding or
                            // writing the element fails.
                            try {
                                AttributesImpl atts = new AttributesImpl();
                                atts.addAttribute("", "name", "", "", hspFormCalc[i].getName());
                                response.dataElement("calc", atts, HspBytesEncoder.encodeFile(fileName));
                            } catch (Throwable t) {
                                logger.error("HSP-16005", t);
                            }
                            hspJSimpl.deleteLocalObject(session.getHspSessionId(), fileName);
                        } catch (Throwable t) {
                            logger.error("HSP-16007", t);
                        }
                    }
                }
            }
        }
        response.endElement("rules");
        response.submit();
        logger.exiting();
    }

    /**
     * Enumerates all the rules associated with a form.
     */
    public void enumBusinessRulesForForm(String formName) throws LoginException, HspOlapException,
            SAXException, IOException, InvalidCalcException {
        logger.entering();

        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());

        HspForm form = getFormByName(formName);
        if (form == null) {
            logger.fine("form " + formName + " does not exist in planning");
            throw new IllegalStateException("form " + formName + " does not exist in planning");
        }

        Vector calcs = hspFMDB.getFilteredFormCalcs(form.getId(), session.getHspSessionId());

        response.startResponse("EnumBusinessRulesForForm");
        response.startElement("rules");
        if (calcs != null) {
            for (int n = 0; n < calcs.size(); n++) {
                XMLBusinessRule rule = new XMLBusinessRule(hspJS, session.getApplication(),
                        session.getHspSessionId());
                HspFormCalc calc = (HspFormCalc) calcs.elementAt(n);
                // A calc of type 3 named CURRENCY, in any letter case, is left out of the listing.
                if (calc.getCalcType() == 3
                        && calc.getName().compareToIgnoreCase("CURRENCY") == 0)
                    continue;
                HspCube cube = hspDEDB.getCubeByPlanType(calc.getPlanType());
                // The run-on-save and run-on-load flags are true only when the stored value is
                // exactly 1.
                rule.write(response, calc, (cube != null) ? cube.getCubeName() : null,
                        calc.getRunOnSave() == 1, calc.getRunOnLoad() == 1, getHspBaseMsg(),
                        false);
                // isComposite: always false here
            }
        }
        response.endElement("rules");
        response.submit();
        logger.exiting();
    }

    /**
     * Enumerates the rules of a plan type or, when no plan type is given, of a form or
     * composite form, optionally filtered by run on save and runtime prompts.
     */
    public void enumBusinessRules(String planTypeName, String formName, String runOnSave,
            String hasRTP) throws LoginException, InvalidCubeException, InvalidFormException,
            HspOlapException, SAXException, IOException, InvalidCalcException {
        logger.entering(planTypeName, formName, runOnSave, hasRTP);

        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
        HspFormCalc hspFormCalcs[];
        boolean bRunOnSaveFilter = HspUtils.getBooleanFromString(runOnSave);
        boolean bhasRTPFilter = HspUtils.getBooleanFromString(hasRTP);

        int formId = 0;
        HspForm form = null;
        boolean bCompositeContext = false;
        // A plan type takes precedence over the form name. With neither, error 1000 is raised.
        if (planTypeName != null) {
            HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
            // An unknown plan type name is rejected here, before any response element is started.
            if (hspCube == null)
                throw new InvalidCubeException(planTypeName);

            hspFormCalcs = hspFMDB.getAllCalcList(hspCube.getPlanType(), session.getHspSessionId());
        } else if (formName != null) {
            form = getFormByName(formName);

            // Failing a plain form, the name is tried as a composite form. Only when both lookups
            // fail is InvalidFormException thrown.
            if (form != null)
                formId = form.getId();
            else {
                HspCompositeForm compositeForm = getCompositeFormByName(formName);
                if (compositeForm == null)
                    throw new InvalidFormException(formName);

                formId = compositeForm.getId();
                bCompositeContext = true;
            }

            Vector calcs;
            // This must be set before getFilteredCalcs runs, because HBRuleHasNonHiddenRTPs reads
            // the run-on-save state from the session to decide where prompt values come from.
            session.setRunOnSaveState(bRunOnSaveFilter);

            if (!bRunOnSaveFilter && !bhasRTPFilter) {
                if (!bCompositeContext) {
                    calcs = hspFMDB.getFilteredFormCalcs(formId, session.getHspSessionId());
                } else {
                    // For a composite form, both filter arguments are passed as false, matching
                    // this unfiltered branch.
                    calcs = hspFMDB.getFilteredFormCalcsForComposite(formId, false, false, session.getHspSessionId());
                }
            } else {
                calcs = getFilteredCalcs(hspJS, hspFMDB, hspDEDB, formId, bRunOnSaveFilter,
                        bhasRTPFilter);
            }

            hspFormCalcs = (HspFormCalc[]) (HspFormCalc[]) calcs.toArray(
                    new HspFormCalc[calcs.size()]);
        } else {
            throw new HspSmartViewProviderException(1000, "MSG_PROVIDER_ERROR");
        }
        response.startResponse("EnumBusinessRules");
        response.startElement("rules");

        if (hspFormCalcs != null) {
            HspCube cube;
            String cubeName;
            // Enumerate rules
            XMLBusinessRule rule = new XMLBusinessRule(hspJS, session.getApplication(),
                    session.getHspSessionId());
            for (HspFormCalc hspCalc : hspFormCalcs) {
                if (planTypeName != null) {
                    HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planTypeName);
                    // Only calcs whose plan type includes every bit of the cube's plan type are
                    // listed. For example, with cube plan type 2, a calc with plan type 3 passes
                    // (3 & 2 = 2), while a calc with plan type 1 is skipped (1 & 2 = 0).
                    if ((hspCalc.getPlanType() & hspCube.getPlanType()) == hspCube.getPlanType()) {
                        rule.write(response, hspCalc, hspCube.getCubeName(),
                                bRunOnSaveFilter, false, getHspBaseMsg(), bCompositeContext);
                    }
                } else {
                    // Without a plan type, each calc is written under the cube of its own plan
                    // type. A missing cube gives an empty name.
                    cube = hspDEDB.getCubeByPlanType(hspCalc.getPlanType());
                    cubeName = (cube != null) ? cube.getCubeName() : "";
                    rule.write(response, hspCalc, cubeName, bRunOnSaveFilter, false, getHspBaseMsg(), bCompositeContext);
                }
            }
        }
        response.endElement("rules");
        response.submit();
        logger.exiting();
    }

    /**
     * Returns the form's calcs filtered by run on save and/or non-hidden runtime prompts.
     */
    protected Vector getFilteredCalcs(HspJS hspJS, HspFMDBImpl hspFMDB, HspDEDBImpl hspDEDB,
            int formId, boolean bRunOnSaveFilter, boolean bhasRTPFilter) {
        Vector calcs = new Vector();
        // Each branch handles one combination of the two filters. With both flags false, no branch
        // matches and an empty vector is returned, so callers handle that case themselves.
        if (bRunOnSaveFilter && !bhasRTPFilter) {
            List runOnSaveCalcs = hspFMDB.getRunOnSaveCalcs(formId, session.getHspSessionId());
            calcs = new Vector(runOnSaveCalcs);
        } else if (bhasRTPFilter && !bRunOnSaveFilter) {
            try {
                Vector RTPcalcs = hspFMDB.getHBRRunOnSaveRTP(formId,
                        session.getHspSessionId());
                if (RTPcalcs != null) {
                    for (int n = 0; n < RTPcalcs.size(); n++) {
                        HspFormCalc hspFormCalc = (HspFormCalc) RTPcalcs.elementAt(n);
                        if (HBRuleHasNonHiddenRTPs(hspJS, hspFormCalc, formId))
                            calcs.add(hspFormCalc);
                    }
                }
            } catch (Exception e) {
                logger.finer("failed to list of HBR business rules.");
            }

        } else if (bRunOnSaveFilter && bhasRTPFilter) {
            List runOnSaveCalcs = hspFMDB.getRunOnSaveCalcs(formId, session.getHspSessionId());
            try {
                // This lookup tells whether formId is a composite form, which decides below
                // whether prompts are checked.
                HspCompositeForm cf = hspFMDB.getCompositeForm(formId, session.getHspSessionId());
                Vector RTPcalcs = hspFMDB.getHBRRunOnSaveRTP(formId,
                        session.getHspSessionId());
                if (RTPcalcs != null) {
                    Iterator it = runOnSaveCalcs.iterator();
                    calcs = new Vector();
                    while (it.hasNext()) {
                        HspFormCalc OnSaveCalc = (HspFormCalc) it.next();
                        for (int n = 0; n < RTPcalcs.size(); n++) {
                            HspFormCalc hspFormCalc = (HspFormCalc) RTPcalcs.elementAt(n);
                            // The result is the run-on-save calcs whose calc id also appears in
                            // the prompt list. A calc is added once per matching entry in that
                            // list.
                            if (OnSaveCalc.getCalcId() == hspFormCalc.getCalcId()) {
                                // A non-null composite form means formId names a composite form.
                                // Then every matching calc is kept without checking its prompts.
                                if (cf != null) {
                                    calcs.add(OnSaveCalc);
                                } else if (HBRuleHasNonHiddenRTPs(hspJS, hspFormCalc, formId)) {
                                    calcs.add(OnSaveCalc);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.finer("failed to list of HBR business rules.");
            }
        }
        return calcs;
    }

    protected boolean HBRuleHasNonHiddenRTPs(HspJS hspJS, HspFormCalc calc, int formId) {
        boolean bRes = false;
        // A null hspJS is rejected before the session is touched.
        if (hspJS == null)
            throw new IllegalArgumentException();

        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        try {
            HBRParam[] param;
            // When a form id is given and the calc uses most-recent values or run on save is
            // requested, prompt values come from the form's recent pages. Otherwise the calc's own
            // prompts are read.
            if (formId != 0 && (calc.getUseMru() || session.getRunOnSaveState())){
                param = HspRTPUtils.getRTPValueFromForm(calc, formId, session.getRecentPages(), session.getApplication(), hspJS, session.getHspSessionId());
            }
            else {
                param = hspFMDB.getRTPs(calc, session.getHspSessionId());
            }
            HspRTPUtils.setHiddenValues(param, calc.getPlanType(), null, hspJS, session.getHspSessionId());
            // Under the same condition, a visible prompt alone is not enough. Either the prompt
            // must not be hidden, or some prompt must also be visible or editable.
            if (formId != 0 && (calc.getUseMru() || session.getRunOnSaveState())) {
                bRes = HspRTPUtils.containsVisibleRTPs(param)
                    && (!calc.getHidePrompt()
                            || HspRTPUtils.containsVisibleOrEditableRTPs(param));
            } else {
                bRes = HspRTPUtils.containsVisibleRTPs(param);
            }
        } catch (Exception e) {
            // Any failure while reading or evaluating prompts is only logged, so the calc counts
            // as having no visible prompts.
            logger.finer(e);
        }
        return bRes;
    }

}
