package com.brinera.planning;

import com.brinera.planning.db.HspAlsDBImpl;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDBImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.smartview.Enumeration;
import com.brinera.planning.smartview.POV;
import com.brinera.planning.smartview.XMLMenu;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Each public method sets called, writes exactly one response from startResponse to submit, and
 * brackets its work with logger entering and exiting.
 */
public class HspSmartViewProvider {

    private final HspJSHome home;
    private final XMLResponse response;
    private boolean called;
    private HspOfficeSession session;
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /*
     * Verify Merged Form Page Members
     * For each form, writes the page dimensions for which none of the
     * selected members is among the form's page members, followed by
     * the list of selected members that are invalid.
     */
    public void VerifyMergedFormPageMbrs (String formsList, POV PageSelection)
    throws LoginException, Exception {
        logger.entering(formsList, PageSelection);
        // This is set on entry, so it is true even when the method later throws.
        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());

        Vector forms = parseFormsList (hspFMDB, formsList);

        boolean bMembersFound = false;
        // Selections are parsed once per dimension id for all forms, so an invalid member is
        // reported once however many forms share the dimension. An empty selection caches nothing
        // and is looked up again on the next page.
        HashMap dimMembersSent = new HashMap();     // caches selected members per dimension
        HspFormDef formDef;
        HspForm hspForm;    // Base form for form passed in
        HspForm form;
        HashMap missDimsForFormHash = new HashMap(); // hash of all missing dims
        
        HashSet missingDims = null;
        
        String mbrsList;    // Members for a single page
        HashSet invMembers = new HashSet();    // Invalid members     

        for (int n = 0; n < forms.size (); n++) {
            form = (HspForm)forms.elementAt(n);
            formDef = hspFMDB.getFormDef(form.formId, session.getHspSessionId());
            Vector pageDims = formDef.getPageDimensions ();
            hspForm = formDef.getBaseForm();
            if (pageDims != null) {
                HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(hspForm, session.getHspSessionId());
                HspFormCell pages[][] = emptyGrid.getPages();
                // pageDimIds runs parallel to pages: pages[i] holds the cells of dimension
                // pageDimIds[i].
                int pageDimIds[] = emptyGrid.getPageDimIds();
                
                for(int pageInd = 0; pageInd < pages.length; pageInd++)
                {
                    bMembersFound = false;
                    Integer nDimId = new Integer (pageDimIds[pageInd]);

                    if (dimMembersSent.containsKey(nDimId) == false) {
                        mbrsList = PageSelection.getPageMbrListFormDimId (pageDimIds[pageInd]);
                        if (mbrsList != null && mbrsList.length() > 0) {
                            HashSet mbrs = parseSelectedMembers (pageDimIds[pageInd], form.getPlanType(), mbrsList, invMembers);
                            dimMembersSent.put (nDimId, mbrs);
                        }
                    }
                    
                    // A null here means the dimension had no selection, so every form page on that
                    // dimension is reported as missing.
                    HashSet mbrs = (HashSet)dimMembersSent.get(nDimId);
                    if (mbrs != null) {
                        // compare with page members 
                        HspFormCell[] cells = pages[pageInd];
                        for(int mbrIndex = 0; mbrIndex < cells.length; mbrIndex++) {
                            // Matching is by member name against the page cell name, not by member
                            // id.
                            if(mbrs.contains(cells[mbrIndex].getName())) {
                                bMembersFound = true;
                                break;
                            }
                        }
                    }
                    if(bMembersFound == false) {
                        missingDims = null;
                        // Missing dims are keyed by form name, so two forms with the same name
                        // share one entry.
                        if (missDimsForFormHash.containsKey (form.getName())) {
                            missingDims = (HashSet)missDimsForFormHash.get (form.getName());                            
                        }
                        if (missingDims == null) {
                            missingDims = new HashSet ();
                        }
                        missingDims.add (nDimId);
                        missDimsForFormHash.put (form.getName(), missingDims);
                    }
                } //for(int pageInd = 0 ...
            }
        }
            
        // Output starts only after all database work, so a failure above leaves no partial
        // response.
        response.startResponse("VerifyMergedFormPageMbrs");
        HspMember mbr;
        if (missDimsForFormHash.isEmpty() == false) {
            missingDims = null;
            Iterator it = missDimsForFormHash.keySet().iterator();
            while (it.hasNext()) {
                String formName = (String)it.next();
                AttributesImpl atts = new AttributesImpl();
                atts.addAttribute ("", "name", "", "", formName);
                response.startElement("form", atts);    

                response.startList ("dims");                       
                missingDims = (HashSet)missDimsForFormHash.get(formName);           
                // write missing dims for the form 
                Iterator it2 = missingDims.iterator();
                while (it2.hasNext()) {
                    Integer keyDmId = (Integer)it2.next();
                    mbr = hspDEDB.getDimRoot (keyDmId.intValue());
                    // A dimension with no root is left out, but its form element is still written,
                    // possibly with an empty dims list.
                    if (mbr != null) {
                        response.listElement (mbr.getName ());
                    }
                }
                response.endList ("dims");    
                response.endElement ("form");
            }
        }

        // Write invalid members
        if (invMembers.isEmpty() == false) {
            Iterator it = invMembers.iterator();
            response.startList("invalid");
            while (it.hasNext()) {
                String mbrName = (String)it.next();
                response.listElement(mbrName);    
            }
            response.endList("invalid");
        }
        
        response.submit(); 
       
        logger.exiting();
    }
    
    /**
     * Evaluate Expression in all cubes with Expression in 
     * a Standard Dimension
     * Returns evaluate result across all cubes 
     * @param expression -expression string
     * @exception Exception
     */
    public void EvaluateExpression (String cube, String sDimension, String expression)
	throws Exception {

    	logger.entering(cube, sDimension, expression);

        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        
        HspDimension dimension = hspDEDB.getDimRoot(sDimension);
	    if (dimension == null) throw new IllegalStateException("Dimension is not found");
        
        Vector cubes = hspDEDB.getCubes(session.getHspSessionId());
        // vMembers[n] holds the result for cubes.elementAt(n). A cube whose result is null is
        // skipped when writing.
        Vector[] vMembers = new Vector[cubes.size()];

    	for (int n = 0; n < cubes.size(); n++) {   	
    	    HspCube hspcube = (HspCube) cubes.elementAt(n);
    	    if (hspcube == null) throw new IllegalStateException("cube is not found");

    		try{ 
    			vMembers[n] = HspRTPUtils.getEvaluatedMembersVectorFromExpression(
    					dimension.dimId, hspcube.getPlanType(), expression,
    					hspJS, session.getHspSessionId(), getUserID (hspJS, session));
    		}    
    		catch (InvalidMemberException e) {
    		    // Both failures are wrapped and rethrown before startResponse, so one bad cube
    		    // aborts the whole result. Invalid members are logged only at fine level.
    		    logger.fine(e);
    			throw new Exception(e);
     		}
     		catch (Throwable t) {
     		    logger.error("HSP-16008", t);
    			throw new Exception(t);
     		}    	   	   
    	} // for each cube

        response.startResponse("EvaluateExpression");
        
        response.startList("mbrs");

        // check for duplicates
        HashSet hs = new HashSet ();

        for(int cubeIndex = 0; cubeIndex < cubes.size (); cubeIndex++) { 
            Vector vMbrs = vMembers[cubeIndex];
        	if (vMbrs != null) {
                for(int mbrIndex = 0; mbrIndex < vMbrs.size (); mbrIndex++) {
                    if(!hs.contains (vMbrs.elementAt(mbrIndex))) {
                		response.listElement (((HspFormCell)vMbrs.elementAt(mbrIndex)).getName());
                        hs.add (vMbrs.elementAt(mbrIndex));
                    }
                }
        	}
        }
        response.endList("mbrs");
        response.submit();
       
        logger.exiting();
    } 
    
    /** Get the selected menu items
     * @param menuIdList -menu ids
     * @exception Exception
     */
    public void getMenuItems (String menuIdList)
    throws Exception {
        logger.entering(menuIdList);
        called = true;
        HspJS hspJS = session.getHspJS(home);
        XMLMenu xmlMenu = new XMLMenu (null, hspJS, session.getHspSessionId(), session.getHspMsgs());
        response.startResponse("GetMenuItems");
        xmlMenu.writeMenuItemsInfo (response, menuIdList);
        response.submit();
     
        logger.exiting();
    }
    
    /**Get enums by enum ids
     * @param enumIdList
     */
    public void getEnumerations (String enumIdList)
    throws IOException, SAXException, LoginException {
        logger.entering(enumIdList);
        called = true;
		HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        response.startResponse ("GetEnumerations");
        Vector<HspEnumeration> vEnums = parseEnumList (hspDEDB, enumIdList);
        
        Enumeration.writeEnumDetails (response, vEnums, getHspBaseMsg ());

        response.submit();
        
        logger.exiting();
    }
    
    /**
     * @param enumIdList
     * @param sPageSize
     * @param currEntry
     * @param filter
     * @throws IOException
     * @throws SAXException
     * @throws LoginException
     */
    public void getFilteredEnumeration (String enumIdList, String sPageSize,
                            String currEntry, String filter)
    throws IOException, SAXException, LoginException {
        logger.entering(enumIdList, sPageSize, currEntry, filter);
        called = true;

        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        response.startResponse ("GetFilteredEnumeration");
        Vector<HspEnumeration> vEnums = parseEnumList (hspDEDB, enumIdList);
        // only a single enumeration is filtered
        if (vEnums.size() > 1) {
            Enumeration.writeEnumDetails (response, vEnums, getHspBaseMsg ());            
        }else{
            // If no id in the list is found, vEnums is empty and get(0) throws. -1 is passed as
            // the fallback when currEntry or sPageSize is not a number.
            Enumeration.writeFilterEnumDetails (response, vEnums.get(0),
                                        HspUtils.getIntegerFromString (currEntry, -1),
                                        HspUtils.getIntegerFromString (sPageSize, -1),
                                        filter, getHspBaseMsg ());
        }
        
        response.submit();

        logger.exiting();
    }
    
    /**Writes the ids of the smart lists used by Business Rules.
     * Each id is listed once.
     * 
     * @param sessionID
     * @throws IOException
     * @throws SAXException
     * @throws LoginException
     */
    public void getEnumIdsForHBR (String sessionID)
    throws IOException, SAXException, LoginException {

        logger.entering(sessionID);        
        called = true;
        
        // Ids are kept as strings in a set, so names that resolve to the same smart list give one
        // id. The output order follows the set, not the order of names.
        Set hbrEnumIdSet = new HashSet ();

        // This local session hides the field, so only this method works on the session named by
        // sessionID. Every other method and helper here, including parseEnumList, uses the field.
        HspOfficeSession session = this.getSession(sessionID);
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());

        int plnSessionId = session.getHspSessionId();

        String[] enumNames = null;
        // A failure to read the names is only logged; the response is then an empty enumId list.
        try {
            enumNames = hspFMDB.getHbrSmartLists (plnSessionId);
        }catch(Exception e) {
            logger.fine(" Error getting HBR Smart List Names.");
        }
        if (enumNames != null && enumNames.length > 0) {
            for (int i=0; i<enumNames.length; i++) {
                String enumName = enumNames[i];
                if (enumName != null && enumName.length() > 0) {
                    HspEnumeration smartList = hspDEDB.getEnumeration(enumName);
                    if (smartList==null) {
                        logger.fine("Enumeration {0} in Business Rules is not found in Planning.", enumName);
                        continue;
                    }
                    hbrEnumIdSet.add (String.valueOf(smartList.enumerationId));
                }
            }
        }

        String[] hbrEnumIds = (String[])hbrEnumIdSet.toArray(new String[0]);

        response.startResponse ("GetEnumIdsForHBR");
        response.startList("enumId");
        if (hbrEnumIds!=null && hbrEnumIds.length>0) {
            for (int i=0; i<hbrEnumIds.length; i++) {
                response.listElement (hbrEnumIds[i]);
            }
        }
        response.endList("enumId");
        response.submit();

        logger.exiting();
    }
    
    /**parses list of enumeration ids separated by "|"
     * and returns a vector of enumerations
     * @param hspDEDB
     * @param enumIdList
     * @return Vector<HspEnumeration>
     */
    protected Vector<HspEnumeration> parseEnumList(HspDEDB hspDEDB, String enumIdList) {
        // Only the exact string "*" selects all enumerations, and a null list throws here.
        if (enumIdList.compareTo ("*") == 0) {
            return hspDEDB.getEnumerations(session.getHspSessionId());
        } else {
            Vector<HspEnumeration> vEnums = new Vector<HspEnumeration>();
            // The -1 limit keeps empty tokens, so "3|" yields "3" and "", and parseInt("") throws
            // NumberFormatException. Unlike parseFormsList, an empty id here fails the whole call
            // instead of being skipped.
            String[] sValues = enumIdList.split("\\|", -1);            
            for (String s : sValues) {
                if (s == null) {
                    continue;
                }
                HspEnumeration smartList = hspDEDB.getEnumeration(Integer.parseInt(s));
                if (smartList == null) {
                    // The id is parsed again only to log it, and it always parses because the
                    // lookup above succeeded.
                    logger.fine("smartList with Id ={0} is not found in Planning, ignoring this id", Integer.parseInt(s));
                    continue;
                } else {
                    vEnums.add(smartList);
                }
            }
            return vEnums;
        }
    }
    
    protected Vector parseFormsList (HspFMDB hspFMDB, String formsList) throws LoginException {
        Vector<HspForm> vForms = new Vector<HspForm>();
        if (formsList.compareTo ("*") == 0) { // no need to analyse: all will be evaluated
            Vector v = hspFMDB.getForms(session.getHspSessionId());
            for (int ind = 0; ind < v.size (); ind++) {
                vForms.add ((HspForm)v.elementAt(ind));
            }
        } else {
            HspForm form;
            
            // StringTokenizer drops empty tokens, so "a||b" gives just a and b. Unknown names are
            // logged and skipped, so the result may be empty.
            StringTokenizer token = new StringTokenizer (formsList, "|");
            while(token.hasMoreElements())
            {
                String formName = token.nextToken();
                form = getFormByName(formName);
                if(form == null) {
                    logger.fine("form {0} is not found in Planning.", formName);
                    continue;
                }
                vForms.add (form);
            }
        }
        return vForms;        
    }

    /**
     * writes the base dimensions of a cube
     * @param cubeName
     * @throws IOException
     * @throws SAXException
     * @throws LoginException
     */
    public void enumDimensions (String cubeName)
    throws IOException, SAXException, LoginException {
        logger.entering(cubeName);
        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        
        HspCube hspCube = hspDEDB.getCubeByPlanTypeName(cubeName);
        Vector vDimensions = hspDEDB.getBaseDimensions(hspCube.getPlanType(), session.getHspSessionId());
        
        response.startResponse ("enumDimensions");
        response.startList ("dims");
        
        for (int n = 0; n < vDimensions.size(); n++) {
            response.listElement (((HspDimension)vDimensions.elementAt(n)).getName());
        }
        
        response.endList ("dims");
        response.submit();
        
        logger.exiting();
    }
    
    public void getMergedFormPageMbrs (String formsList) throws Exception {
        
        logger.entering(formsList);
        called = true;
        
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl)hspJS.getDEDB(session.getHspSessionId());
        HspAlsDBImpl hspAlsDB = (HspAlsDBImpl)hspJS.getAlsDB(session.getHspSessionId());
        HspPrefDBImpl hspPrefDB = (HspPrefDBImpl)hspJS.getPrefDB(session.getHspSessionId());
        
        // Aliases are written from the alias table chosen in the user's preferences.
        int hspAlsTableId = hspPrefDB.getAliasTableId(session.getHspSessionId());
        int pageIndex;
        int n;
        Vector v;
        
        Vector forms = parseFormsList (hspFMDB, formsList);

        HashMap dimsHash = new HashMap();
        HashMap substHash = new HashMap();
        
        for (n = 0; n < forms.size (); n++) {
            HspForm form = (HspForm)forms.elementAt (n);
            HspFormDef formDef = hspFMDB.getFormDef (form.formId, session.getHspSessionId());
            Vector pageDims = formDef.getPageDimensions ();
            HspForm hspForm = formDef.getBaseForm();
            if (pageDims != null) {                
                // This pass runs once for each page dimension but builds the same grid each time.
                // Because results go into sets, the extra passes add nothing, though each one
                // repeats the database calls.
                for (pageIndex = 0; pageIndex < pageDims.size (); pageIndex++) {
                    HspFormGrid emptyGrid = hspFMDB.getEmptyFormGrid(hspForm, session.getHspSessionId());

                    HspFormCell pages[][] = emptyGrid.getPages();
                    
                    int pageDimIds[] = emptyGrid.getPageDimIds();
                    int pageInd;
                    
                    for(pageInd = 0; pageInd < pages.length; pageInd++) {
                        HspFormCell[] cells = pages[pageInd];
                        HashSet members;
                        
                        // Only form members that carry a substitution variable are used here; page
                        // members themselves come from the grid cells.
                        v = formDef.getMembers (1, pageDimIds[pageInd]);
                        for (int m = 0; m < v.size (); m++) {
                            HspFormMember fm = (HspFormMember) v.elementAt(m);
                            if (fm.getSubstVar() != null) {
                                HspMember mbrSubst = 
                                    hspDEDB.getSubstitutionVariableMember (
                                        fm.getSubstVar(), pageDimIds[pageInd], 
                                        hspForm.getPlanType(), session.getHspSessionId());
                                // Variables that resolve to no member in this dimension and plan
                                // type are skipped.
                                if (mbrSubst != null) {
                                    HashSet substMembers;
                                    if(substHash.containsKey(new Integer(pageDimIds[pageInd])))
                                    {
                                        substMembers = (HashSet)substHash.get(new Integer(pageDimIds[pageInd]));
                                        substMembers.add (mbrSubst.getName ());
                                    }
                                    else
                                    {
                                        substMembers = new HashSet ();
                                        substMembers.add (mbrSubst.getName ());
                                        substHash.put (new Integer (pageDimIds[pageInd]), substMembers);
                                    }
                                }
                            }
                        }

                        // Members are merged per dimension id across all forms, so a dimension
                        // shared by several forms yields one dim element.
                        if(dimsHash.containsKey(new Integer(pageDimIds[pageInd])))
                        {//already present
                            members = (HashSet)dimsHash.get(new Integer(pageDimIds[pageInd]));
                        }
                        else
                        {
                            members = new HashSet ();
                        }

                        for(int ind = 0; ind < cells.length; ind++)
                        {
                            members.add (hspDEDB.getDimMember(pageDimIds[pageInd], cells[ind].mbrId));
                        }
                        dimsHash.put (new Integer(pageDimIds[pageInd]), members);
                    }
                }
            }
        }
        
        response.startResponse ("GetMergedFormPageMbrs");
        
        HspMember mbr;
        HashSet mbrsHash;
        Set set = dimsHash.keySet();
        Iterator it = set.iterator();
        while(it.hasNext())
        {
            Integer keyDmId = (Integer)it.next();
            mbr = hspDEDB.getDimRoot (keyDmId.intValue());
            mbrsHash = (HashSet)dimsHash.get(keyDmId);
            // The root is taken out of the set so it appears only once, at index 0.
            if(mbrsHash.contains(mbr))
            {
                mbrsHash.remove (mbr);
            }
            Vector vMembers = new Vector (mbrsHash);
            vMembers.insertElementAt (mbr.cloneForUpdate(), 0);    // root is in index 0 
            HspObjectTree tree = new HspMemberTree (vMembers, null, null, null, -1, keyDmId.intValue (), null, false, null);

            AttributesImpl atts = new AttributesImpl();
            atts.addAttribute("", "name", "", "", mbr.getName());
            response.startElement ("dim", atts);
             
            response.startList ("mbrs");
            writeTreeMembers ((HspMember)tree.getRoot(), false, response);
            response.endList ("mbrs");

            response.startList ("gens");
            writeTreeGeneration ((HspMember)tree.getRoot(), 0, false, response);
            response.endList ("gens");
            
            response.startList ("alss");
            writeTreeAliases (hspAlsDB, hspAlsTableId, (HspMember)tree.getRoot(), false, response);
            response.endList ("alss");
            
            // Write descriptions
            response.startList ("descriptions");
            writeTreeDescriptions ((HspMember)tree.getRoot(), false, response);
            response.endList ("descriptions");
            
            // The substVars element is written only for dimensions where at least one substitution
            // variable resolved.
            if (substHash.containsKey (keyDmId)) {
                // The plan type passed is the one reported by the dimension root.
                writeSubstVars (response, keyDmId.intValue (), mbr.getUsedIn (), (HashSet)substHash.get(keyDmId));
            }

            response.endElement ("dim");
        }
        
        
        response.submit();
        
        logger.exiting();
    }
    
    private void writeSubstVars (XMLResponse response, int dimId, int planType) 
    throws IOException, SAXException, LoginException {
        
        HspJS hspJS = session.getHspJS(home);
        HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
        HspFMDB hspFMDB = hspJS.getFMDB(session.getHspSessionId());
               
        HspEssVariable substVars[] = hspFMDB.essListVariables2 (session.getApplication(), planType, session.getHspSessionId());
        // Now write substitution and user variables and all of their values        
        response.startElement("substVars");
        // One attribute set is reused for every var element; index 0 is name and index 1 is type,
        // so these two adds must stay in this order.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", null);
        atts.addAttribute("", "type", "", "", null);

        // Write substitution vars
        if (substVars != null) {
            for (HspEssVariable var : substVars) {
            	if (var != null) {
                    // strip quotes for strings, variable names only  pe: "Plan2" --> Plan2
                    String substVarName = var.getName ();
                    if (substVarName != null) {
                        // A name that is exactly one quote character passes both checks, and
                        // substring(1, 0) then throws StringIndexOutOfBoundsException. A longer
                        // quoted name such as "Plan2" becomes Plan2.
                        if (substVarName.startsWith("\"") && substVarName.endsWith("\"")) {
                            substVarName = substVarName.substring (1, substVarName.length()-1);
                        }
            			// A substitution variable is written only if its value is a member of this
            			// dimension, and the written value is that raw value.
            			if (hspDEDB.getDimMember(dimId, var.getValue()) != null) {
                            atts.setValue(0, substVarName);
            				atts.setValue(1, "1");  // type: Substitution variable
            				// write the value for the variable
            				response.dataElement("var", atts, var.getValue ());
            			}
                    }
            	}
            }
        }

        // Write user vars
        Vector userVariables = hspDEDB.getUserVariables (dimId, session.getHspSessionId());
        if(userVariables != null) {

            // User variable values are per user, so each caller gets its own selections.
            int userId = getUserID (hspJS, session);

            for (int j = 0, size = userVariables.size(); j < size; j++) {

                HspUserVariable userVar = (HspUserVariable) userVariables.get(j);
                if (userVar == null)
                    continue;

                HspUserVariableValue userVarVal = hspDEDB.getUserVariableValue(userId, userVar.getVariableId());
                if (userVarVal != null) {
                    // A user variable whose member is not in this dimension is skipped.
                    HspMember mbr = hspDEDB.getDimMember(dimId, userVarVal.getMemberId());
                    if (mbr == null)
                        continue;

                    atts.setValue (0, userVar.getName());
                    atts.setValue (1, "2");    // type: User variable
                    // write the value for the variable
                    response.dataElement("var", atts, mbr.getName ());
                }
            }
        }
        response.endElement("substVars");
    }
}
