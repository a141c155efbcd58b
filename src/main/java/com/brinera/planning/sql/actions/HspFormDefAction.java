/*
 * Persists a complete form definition (base form, instructions annotation, access control,
 * dimension layout, member layout, calc scripts, attributes, context menus, user variables and
 * data validation rules) through named SQL statements and internal child actions. add writes every
 * piece in turn; update deletes and re-inserts the layout, members, calcs, attributes, menus and
 * variables, and merges data validation rules against the rows already stored for the form. delete
 * removes the form's rule rows before handing the base form to the parent action. addMembers
 * groups members into object definitions through an in-memory location/axis map, so membersHash
 * and maxObjDefId must be set before it runs. The static helpers read the next id for each table
 * from a single-row query.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspCSM;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMbrSelection;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The form and membersHash fields are overwritten at the start of add and update, and maxObjDefId
 * is re-read there, while locationaxisHash is only ever added to, by addEntrytoHash, for the life
 * of the action object.
 */
public class HspFormDefAction extends HspFormAction {

    /**
     * Creates a form from an HspFormDef: the base form goes first through the parent action, then
     * the instructions, access control, layout rows, member rows, calcs, attributes, menus,
     * variables and data validation rules, and a created event last.
     */
    public void add(Object in) throws Throwable {
        HspFormDef formDef = (HspFormDef) in;
        // Every child row written below carries form.getId(), so the base form must be present
        // before anything else is done.
        form = formDef.getBaseForm();
        if (form == null)
            throw new IllegalArgumentException("Form Object passed in null");

        // The parent action adds the base form before any child row takes its id.
        super.add(form);

        // Form instructions are stored as an annotation on the form; when the definition has none,
        // no annotation row is written.
        HspAnnotation formInstructions =
            formDef.getFormInstructionAsAnnotation();

        if (formInstructions != null) {
            // The annotation is tied to the new form's id and to the defining user, and it always
            // gets the title "Instructions".
            formInstructions.setObjectId(form.getId());
            formInstructions.setAuthorID(formDef.getUserId());
            formInstructions.setTitle("Instructions");
            HspAction h =
                createInternalAction(HspAnnotationAction.class);
            h.add(formInstructions);
        }

        // Access control has three sources, tried in order: the ACL of an older form (when the old
        // id is not -1), an explicit list on the definition, or a single default entry for the
        // defining user.
        if (formDef.getOldFormId() != -1) {
            Object[] params =
                new String[] { idToString(formDef.getOldFormId()) };
            // Reads the old form's ACL rows as HspAccessControl objects; each one is re-pointed at
            // the new form and added, so the old form's own entries are left as they are.
            Vector acl = executeQuery("SQL_GET_ACCESS_CONTROL_LIST_FOR_OBJECT", params, HspAccessControl.class);

            if (acl != null) {
                HspAction accessControlAction =
                    createInternalAction(HspAccessControlAction.class);
                Iterator it = acl.iterator();
                while (it.hasNext()) {
                    HspAccessControl accessControl = (HspAccessControl) it.next();
                    // Without this the copied entry would be inserted again under the old form's
                    // id instead of the new one.
                    accessControl.setObjectId(formDef.getBaseForm().getId());
                    accessControlAction.add(accessControl);
                }
            }
        }
        else if (formDef.getAccessControls() != null) {
            // Entries supplied with the definition are re-targeted to the new form's id before
            // they are added, whatever object id they held before.
            Vector<HspAccessControl> acl = formDef.getAccessControls();
            if (acl != null) {
                HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
                Iterator it = acl.iterator();
                while (it.hasNext()) {
                    HspAccessControl accessControl = (HspAccessControl) it.next();
                    accessControl.setObjectId(formDef.getBaseForm().getId());
                    accessControlAction.add(accessControl);
                }
            }
        }
        else {
            // No ACL source was given, so the defining user alone is granted access mode 3 with
            // flags 0.
            HspAccessControl accessControl = new HspAccessControl();
            accessControl.setUserId(formDef.getUserId());
            accessControl.setObjectId(formDef.getBaseForm().getId());
            accessControl.setAccessMode(3);
            accessControl.setFlags(0);
            if(accessControl != null)
            {
                HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
                accessControlAction.add(accessControl);
            }
        }
        
        // The members hash maps a Double location to a Hashtable of dimension id to a Vector of
        // HspFormMember; addMembers depends on it being non-empty.
        membersHash = formDef.getMembersHash();
        
        if (membersHash == null || membersHash.size() ==0) 
            throw new IllegalArgumentException(" Members hash passed in is Empty/null");

        // Seeds the counter that addMembers hands out and increments for each new object
        // definition.
        maxObjDefId = getMaxUniqueObjectDefId(this);
        
        Vector povDimensions = formDef.getPOVDimensions();
        Vector pageDimensions = formDef.getPageDimensions();
        Vector rowDimensions = formDef.getRowDimensions();
        Vector colDimensions = formDef.getColDimensions();

        if ((povDimensions == null && povDimensions.size() == 0)
                || (pageDimensions == null && pageDimensions.size() == 0)
                || (rowDimensions == null && rowDimensions.size() == 0)
                || (colDimensions == null && colDimensions.size() == 0))
            throw new IllegalArgumentException("Dimension Vectors is Empty/null");


        // POV dimensions are stored with axis code 0, and the position is the 1-based loop index
        // as a double; for example, the third POV dimension gets position 3.0.
        for (int loop = 0; loop < povDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) povDimensions.elementAt(loop);
            // The per-dimension style stored in the last layout column comes from the definition's
            // dimension properties for that id.
            int povStyle = formDef.getDimensionProperties(intDimId);

            Object[] params =
                { idToString(form.getId()),
                  Integer.toString(0),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(povStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop POV

        // Page dimensions use axis code 1 and the same 1-based positions.
        for (int loop = 0; loop < pageDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) pageDimensions.elementAt(loop);
            int pageStyle = formDef.getDimensionProperties(intDimId);

            Object[] params =
                { idToString(form.getId()),
                  Integer.toString(1),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(pageStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop PAGE

        // Row dimensions use axis code 2.
        for (int loop = 0; loop < rowDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) rowDimensions.elementAt(loop);
            int rowStyle = formDef.getDimensionProperties(intDimId);

            Object[] params =
                { idToString(form.getId()),
                  Integer.toString(2),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(rowStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop ROW

        // Column dimensions use axis code 3.
        for (int loop = 0; loop < colDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) colDimensions.elementAt(loop);
            int colStyle = formDef.getDimensionProperties(intDimId);

            Object[] params =
                { idToString(form.getId()),
                  Integer.toString(3),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(colStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop COL
        
        // Member rows are written after the layout rows; addMembers reads membersHash, maxObjDefId
        // and form, all of which were set above.
        addMembers(formDef);
        Vector formCalcs = formDef.getCalcScripts();
        if (formCalcs != null && formCalcs.size() > 0)
        {
            // Each calc script gets its own id from a fresh max-id query, so two scripts in one
            // definition do not share an id; null entries are skipped.
            for(int loop=0;loop<formCalcs.size();loop++){
               HspFormCalc formCalc = (HspFormCalc)formCalcs.elementAt(loop);
	       if(formCalc != null)
	       {
	           // The params hold form id, calc id, name, run-on-load and run-on-save flags, plan
	           // type, calc type, and the use-MRU and hide-prompt values converted with the
	           // inherited toString helper.
	           Object[] params = new String[] { idToString(form.getId()),
                                       idToString(getMaxUniqueCalcScriptId(this)),
	                           formCalc.getCalcName(),
	                           Integer.toString(formCalc.getRunOnLoad()),
	                           Integer.toString(formCalc.getRunOnSave()),
	                           Integer.toString(formCalc.getPlanType()),
	                           Integer.toString(formCalc.getCalcType()),
	                           toString(formCalc.getUseMru()),
	                           toString(formCalc.getHidePrompt()) };
	           executeUpdate("SQL_ADD_FORM_CALC", params);
	       }
            }
        }
        
        Vector formAttributes = formDef.getFormAttributes();
        if (formAttributes != null && formAttributes.size() > 0)
        {
            // Attribute positions are the vector index plus one, counted before null entries are
            // skipped; for example, [x, null, y] stores x at 1 and y at 3.
            for(int a=0;a<formAttributes.size();a++){
               HspFormAttribute fa = (HspFormAttribute)formAttributes.elementAt(a);
               if(fa != null)
               {
                   Object[] params = new String[] { idToString(form.getId()),
                                       idToString(a+1),
                                       Integer.toString(fa.getDimId()),
                                       Integer.toString(fa.getAttDimId()) };
                   executeUpdate("SQL_ADD_FORM_ATTRIBUTE", params);
               }
           }
        }
        
        Vector formMenus = formDef.getContextMenus();
        if (formMenus != null && formMenus.size() > 0)
        {
            // Context menus are numbered by vector index plus one, in the same way as attributes,
            // and each row stores the menu id.
            for(int m=0;m<formMenus.size();m++){
               HspFormContextMenu fm = (HspFormContextMenu)formMenus.elementAt(m);
               if(fm != null)
               {
                   Object[] params = new String[] { idToString(form.getId()),
                                       idToString(m+1),
                                       idToString(fm.getMenuId()) };
                   executeUpdate("SQL_ADD_FORM_MENU", params);
               }
           }
        }
        
        Vector formVariables = formDef.getDynamicUserVariables();
        if (formVariables != null && formVariables.size() > 0)
        {
            // Dynamic user variables are likewise numbered by index plus one, with each row
            // storing the variable id.
            for(int v=0;v<formVariables.size();v++){
               HspFormVariable fv = (HspFormVariable)formVariables.elementAt(v);
               if(fv != null)
               {
                   Object[] params = new String[] { idToString(form.getId()),
                                       idToString(v+1),
                                       idToString(fv.getVariableId()) };
                   executeUpdate("SQL_ADD_FORM_VARIABLES", params);
               }
           }
        }
        
        Vector rules = formDef.getDataValidationRules();
        if (rules != null && rules.size() > 0)
        {
            // Each rule is inserted under a newly queried id, and then its conditions are written
            // under that id, in the order given by getConditionsSorted.
            for(int i=0;i<rules.size();i++){
               HspDVRule rule = (HspDVRule)rules.get(i);
               if(rule != null)
               {
                   // A new id is queried for every rule, not once for the loop, because each
                   // insert is expected to raise the stored maximum.
                   int ruleId = getMaxUniqueDVRuleId(this);
                   
                   Object[] params = { idToString(ruleId),
                                       rule.getName(),
                                       rule.getDescription(),
                                       Integer.toString(rule.getPosition()),
                                       rule.getRowLocation(),
                                       rule.getColLocation(),
                                       idToString(form.getId()),
                                       Integer.toString(rule.getRunOptions()),
                                       rule.isEnabled() ? "1" : "0"
                                       };
                   executeUpdate("SQL_ADD_DV_RULE", params);
                   // The conditions need ruleId, which exists only after the rule row has been
                   // inserted.
                   addDVRuleConditions(rule.getConditionsSorted(), ruleId);
               }
           }
        }
        

        // The created event is raised only after every write above has returned without throwing.
        addChangeEvent(new HspChangeEvent(HspFormDef.class, formDef,
            HspChangeEvent.ACTION_CREATED));
    }
    
    /**
     * Writes each non-null condition of a rule, replacing compare values with member selection ids
     * where a selection is attached, and then writes the condition's PM rules under the new
     * condition id.
     */
    private void addDVRuleConditions(HspDVCond[] conditions, int ruleId) throws Throwable
    {
        for(int j=0;j<conditions.length;j++){
            HspDVCond cond = conditions[j];
            if(cond != null)
            {
                // The plain compare value is used unless a member selection is attached; in that
                // case the selection is stored first and its id, as text, becomes the value (for
                // example, selection id 42 gives "42").
                String compareValue = cond.getCompareValue();
                if (cond.getCompareValueMbrSelection() != null)
                {
                    HspMbrSelection mbrSel = cond.getCompareValueMbrSelection();
                    // Read-only selections are cloned with cloneForUpdate before being added, so
                    // the instance passed to the selection action can be modified by it.
                    if(mbrSel.isReadOnly())
                        mbrSel = (HspMbrSelection)mbrSel.cloneForUpdate();
                    int compareValueSelId = addSelMbr(mbrSel);
                    compareValue = String.valueOf(compareValueSelId);
                }
                
                // The compare-to side follows the same rule as the compare side: a selection
                // attached to it replaces the text value with that selection's id.
                String compareToValue = cond.getCompareToValue();
                if (cond.getCompareToValueMbrSelection() != null)
                {
                    HspMbrSelection mbrSel = cond.getCompareToValueMbrSelection();
                    if(mbrSel.isReadOnly())
                        mbrSel = (HspMbrSelection)mbrSel.cloneForUpdate();
                    int compareValueSelId = addSelMbr(mbrSel);
                    compareToValue = String.valueOf(compareValueSelId);
                }
                
                // The condition id is queried for each condition, so each row in the loop gets its
                // own id.
                int condId = getMaxUniqueDVCondId(this);
                
                // A null background colour is passed through as null instead of a number, and the
                // boolean flags become "1" or "0".
                String[] params = {
                    idToString(condId),
                    Integer.toString(cond.getType()),
                    cond.isNegate() ? "1" : "0",
                    Integer.toString(cond.getGroupOpenNestingLevel()),
                    Integer.toString(cond.getGroupCloseNestingLevel()),
                    Integer.toString(cond.getCompareType()),
                    compareValue,
                    Integer.toString(cond.getOperator()),
                    Integer.toString(cond.getCompareToType()),
                    compareToValue,
                    Integer.toString(cond.getPosition()),
                    Integer.toString(cond.getLogicalOperator()),
                    idToString(ruleId),
                    idToString(cond.getStyleId()),
                    cond.getBgcolor() != null ? Integer.toString(cond.getBgcolor().intValue()) : null,
                    cond.isValid() ? "1" : "0",
                    cond.getTooltip(),
                    toString(cond.isHonorPmRules()),
                    Integer.toString(cond.getDisplayMessageOptions())   
                };
                
                executeUpdate("SQL_ADD_DV_CONDITION", params);
                
                // PM rules reference condId, so they are written only after the condition row
                // exists.
                addDVPMRules(cond.getPMRulesSorted(), condId);
            }
        }
    }
    
    /**
     * For each non-null PM rule, stores the applicable and related member selections first, then
     * the PM rule row that points at both selection ids, then the rule's users.
     */
    private void addDVPMRules(HspDVPMRule[] pmRules, int condId) throws Throwable
    {
        for (HspDVPMRule pmRule : pmRules) {
            if(pmRule != null)
            {
                // Read-only selections are cloned before being added, just as in
                // addDVRuleConditions.
                HspMbrSelection applMbrSel = pmRule.getApplicableSelection();
                if(applMbrSel.isReadOnly())
                    applMbrSel = (HspMbrSelection)applMbrSel.cloneForUpdate();
                int applcableSelId = addSelMbr(applMbrSel);
                
                HspMbrSelection relMbrSel = pmRule.getRelatedSelection();
                if(relMbrSel.isReadOnly())
                    relMbrSel = (HspMbrSelection)relMbrSel.cloneForUpdate();
                int relatedSelId = addSelMbr(relMbrSel);
                
                // The PM rule id is queried for each rule, after both selections have been stored.
                int id = getMaxUniqueDVPMRuleId(this);
                
                String[] params = {
                    idToString(id),
                    idToString(condId),
                    idToString(applcableSelId),
                    idToString(relatedSelId),
                    Integer.toString(pmRule.getAddUserAt()),
                    Integer.toString(pmRule.getAddUserType()),
                    pmRule.getSenderMessage(),
                    pmRule.getReceiverMessage(),
                    Integer.toString(pmRule.getPosition()),
                    Integer.toString(pmRule.getAddUserSelType()),
                    Integer.toString(pmRule.getIntProp1()),
                    pmRule.getStrProp1()    
                };
                executeUpdate("SQL_ADD_DV_PM_RULE", params);
                // User rows reference the PM rule id just inserted.
                addDVPMRuleUsers(pmRule.getUsers(), id);
            }
        }
    }
      
    /**
     * Writes one row for each user id, linking it to the PM rule; a null or empty array writes
     * nothing.
     */
    private void addDVPMRuleUsers(Integer[] users, int pmRuleId) throws SQLException
    {
        if(users == null || users.length == 0)
            return;
        
        for(int i=0;i<users.length;i++){
            String[] params = {
                idToString(pmRuleId),
                idToString(users[i])    
            };

            executeUpdate("SQL_ADD_DV_USER_IN_PM_RULE", params);
        }
    }
    
    /**
     * Adds the selection through an internal HspMbrSelectionAction and returns the selection's id
     * as read after that add; a null selection adds nothing and returns -1.
     */
    private int addSelMbr(HspMbrSelection mbrSelection) throws Throwable
    {
        if (mbrSelection == null)
           return -1;
        
        createInternalAction(HspMbrSelectionAction.class).add(mbrSelection);
              
        return mbrSelection.getSelId();
    }

    /**
     * Updates a form: the base form and instructions are updated in place, the layout, member,
     * calc, attribute, menu and variable rows are deleted and re-inserted from the definition, and
     * data validation rules are merged with the rows already stored.
     */
    public void update(Object in) throws Throwable {
        HspFormDef formDef = (HspFormDef) in;

        form = formDef.getBaseForm();
        if (form == null)
            throw new IllegalArgumentException("Form Object passed in null");

        // The base form is updated first, and form.getId() below is taken from the same object
        // afterwards.
        super.update(form);
        HspAnnotation formInstructions =
            formDef.getFormInstructionAsAnnotation();

        // Only an update is issued, tied to the form id; no author or title is set here, unlike in
        // add.
        if (formInstructions != null) {
            formInstructions.setObjectId(form.getId());
            HspAction h =
                createInternalAction(HspAnnotationAction.class);
            h.update(formInstructions);
        }

        Object[] params = new String[] { idToString(form.getId()) };

        // 1st delete the form layout & formobjdef_mem rows for this formObj
        // and then readd them
        executeUpdate("SQL_DELETE_FORM_LAYOUT", params);
        // Member rows are removed before the object definition rows they belong to, and the layout
        // is cleared along with them, so addMembers starts from an empty set for this form.
        executeUpdate("SQL_DELETE_FORMOBJ_DEF_MBR", params);
        executeUpdate("SQL_DELETE_FORMOBJ_DEF", params);
        
        // The members hash must again be non-empty; it is read only after the old rows have
        // already been deleted.
        membersHash = formDef.getMembersHash();
        
        if (membersHash == null || membersHash.size() ==0) 
            throw new IllegalArgumentException(" Members hash passed in is Empty/null");

        // Object definition ids are re-seeded after the delete, so the new definitions get ids
        // from the current maximum.
        maxObjDefId = getMaxUniqueObjectDefId(this);
        
        Vector povDimensions = formDef.getPOVDimensions();
        Vector pageDimensions = formDef.getPageDimensions();
        Vector rowDimensions = formDef.getRowDimensions();
        Vector colDimensions = formDef.getColDimensions();

        if ((povDimensions == null && povDimensions.size() == 0)
                || (pageDimensions == null && pageDimensions.size() == 0)
                || (rowDimensions == null && rowDimensions.size() == 0)
                || (colDimensions == null && colDimensions.size() == 0))
            throw new IllegalArgumentException("Dimension Vectors is Empty/null");


        // The layout is rebuilt with the same axis codes (0 POV, 1 page, 2 row, 3 column) and
        // 1-based positions as in add.
        for (int loop = 0; loop < povDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) povDimensions.elementAt(loop);
            int povStyle = formDef.getDimensionProperties(intDimId);

            params =
                new Object[]  { idToString(form.getId()),
                  Integer.toString(0),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(povStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop POV

        for (int loop = 0; loop < pageDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) pageDimensions.elementAt(loop);
            int pageStyle = formDef.getDimensionProperties(intDimId);

            params =
                new Object[]  { idToString(form.getId()),
                  Integer.toString(1),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(pageStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop PAGE

        for (int loop = 0; loop < rowDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) rowDimensions.elementAt(loop);
            int rowStyle = formDef.getDimensionProperties(intDimId);

            params =
                new Object[]  { idToString(form.getId()),
                  Integer.toString(2),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(rowStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop ROW

        for (int loop = 0; loop < colDimensions.size(); loop++) {
        
            Integer intDimId = (Integer) colDimensions.elementAt(loop);
            int colStyle = formDef.getDimensionProperties(intDimId);

            params =
                new Object[]  { idToString(form.getId()),
                  Integer.toString(3),
                  (double) loop + 1d,
                  idToString(intDimId),
                  Integer.toString(colStyle) };
            executeUpdate("SQL_ADD_FORM_LAYOUT", params);

        } // loop COL
        
        // Re-adds the member rows and object definitions that were deleted above.
        addMembers(formDef);
        
        params = new String[] {  idToString(form.getId()) };
        // All calcs for the form are deleted and then re-inserted with new ids, so calc ids do not
        // carry over from one save to the next.
        executeUpdate("SQL_DELETE_FORM_CALCS", params);
        Vector formCalcs = formDef.getCalcScripts();
        if (formCalcs != null && formCalcs.size() > 0)
        {
            for(int loop=0;loop<formCalcs.size();loop++){
               HspFormCalc formCalc = (HspFormCalc)formCalcs.elementAt(loop);
	       if(formCalc != null)
	       {
                   params = new String[] { idToString(form.getId()),
                                       idToString(getMaxUniqueCalcScriptId(this)),
	                           formCalc.getCalcName(),
	                           Integer.toString(formCalc.getRunOnLoad()),
	                           Integer.toString(formCalc.getRunOnSave()),
	                           Integer.toString(formCalc.getPlanType()),
	                           Integer.toString(formCalc.getCalcType()),
	                           toString(formCalc.getUseMru()),
	                           toString(formCalc.getHidePrompt()) };
	           executeUpdate("SQL_ADD_FORM_CALC", params);
	       }
            }
        }
        
        params = new String[] {  idToString(form.getId()) };
        // Attributes are replaced as a whole, and positions are again counted as index plus one.
        executeUpdate("SQL_DELETE_FORM_ATTRIBUTES", params);
        Vector formAttributes = formDef.getFormAttributes();
        if (formAttributes != null && formAttributes.size() > 0)
        {
            for(int a=0;a<formAttributes.size();a++){
               HspFormAttribute fa = (HspFormAttribute)formAttributes.elementAt(a);
               if(fa != null)
               {
                   params = new String[] { idToString(form.getId()),
                                       idToString(a+1),
                                       Integer.toString(fa.getDimId()),
                                       Integer.toString(fa.getAttDimId()) };
                   executeUpdate("SQL_ADD_FORM_ATTRIBUTE", params);
               }
           }
        }
        
        params = new String[] {  idToString(form.getId()) };
        // Menus are replaced as a whole.
        executeUpdate("SQL_DELETE_FORM_MENUS", params);
        Vector formMenus = formDef.getContextMenus();
        if (formMenus != null && formMenus.size() > 0)
        {
            for(int m=0;m<formMenus.size();m++){
               HspFormContextMenu fm = (HspFormContextMenu)formMenus.elementAt(m);
               if(fm != null)
               {
                   params = new String[] { idToString(form.getId()),
                                       idToString(m+1),
                                       idToString(fm.getMenuId()) };
                   executeUpdate("SQL_ADD_FORM_MENU", params);
               }
           }
        }
        
        params = new String[] {  idToString(form.getId()) };
        // Variables are replaced as a whole.
        executeUpdate("SQL_DELETE_FORM_VARIABLES", params);
        Vector formVariables = formDef.getDynamicUserVariables();
        if (formVariables != null && formVariables.size() > 0)
        {
            for(int v=0;v<formVariables.size();v++){
               HspFormVariable fv = (HspFormVariable)formVariables.elementAt(v);
               if(fv != null)
               {
                   params = new String[] { idToString(form.getId()),
                                       idToString(v+1),
                                       idToString(fv.getVariableId()) };
                   executeUpdate("SQL_ADD_FORM_VARIABLES", params);
               }
           }
        }

        Vector rules = formDef.getDataValidationRules();
        // The form's existing rule ids are captured before any rule is added or updated, so
        // deleteRules can compare them against what is kept.
        Vector exitingRuleIdsForForm = executeQuery(
                         "SQL_GET_DV_RULES_FOR_FORM",
                         new String[]  { idToString(form.getId()) },
                         Properties.class);
        // Collects the id of every rule written in this call, whether it is new or updated.
        Vector<Integer> ruleIdsToKeep = new Vector<Integer>();
        if(rules != null)
        {
            // Conditions, PM rules, their users and their selections are wiped only when the
            // incoming list has rules, because every condition is re-inserted below.
            if(rules.size()>0)
                deleteRuleArtifacts(form.getId());
            
            for(int i=0;i<rules.size();i++){
               HspDVRule rule = (HspDVRule)rules.get(i);
               if(rule != null)
               {
                   int ruleId = rule.getRuleId();
                   // A rule id of zero or less marks a rule not yet stored; it gets a freshly
                   // queried id and is inserted, while any positive id updates the existing row.
                   if(ruleId <= 0) // new rule
                   {
                       ruleId = getMaxUniqueDVRuleId(this);
                       params = new Object[] {
                                           idToString(ruleId),
                                           rule.getName(),
                                           rule.getDescription(),
                                           idToString(rule.getPosition()),
                                           rule.getRowLocation(),
                                           rule.getColLocation(),
                                           idToString(form.getId()),
                                           Integer.toString(rule.getRunOptions()),
                                           rule.isEnabled() ? "1" : "0"
                       };
                       // The newly assigned id is kept, so deleteRules does not remove the rule
                       // inserted just above.
                       ruleIdsToKeep.add(ruleId);
                       executeUpdate("SQL_ADD_DV_RULE", params);
                   }
                   else {
                       // update the rule
                       params = new Object[] {
                           rule.getName(),
                           rule.getDescription(),
                           idToString(rule.getPosition()),
                           rule.getRowLocation(),
                           rule.getColLocation(),
                           idToString(form.getId()),
                           Integer.toString(rule.getRunOptions()),
                           rule.isEnabled() ? "1" : "0",
                           idToString(ruleId)
                        };

                        ruleIdsToKeep.add(ruleId);
                        // The update statement takes the rule id as its last parameter, after the
                        // changed fields.
                        executeUpdate("SQL_UPDATE_DV_RULE", params);
                   }
                   
                   // Conditions are re-added for both new and updated rules, since the old ones
                   // were removed by deleteRuleArtifacts.
                   addDVRuleConditions(rule.getConditionsSorted(), ruleId);
                   
               }
           }
        }
        
        // For example, if the stored ids are 5 and 7 and the incoming rules are 7 and a new rule
        // given id 9, then ruleIdsToKeep is [7, 9] and only rule 5 is deleted.
        deleteRules(form.getId(), ruleIdsToKeep, exitingRuleIdsForForm);
        
        // The modified event is raised only after all the rule deletes have returned without
        // throwing.
        addChangeEvent(new HspChangeEvent(HspFormDef.class, formDef,
            HspChangeEvent.ACTION_MODIFIED));
    }
    
   
   /**
    * Removes all condition-level data for a form's rules (PM rule users, PM rules, their
    * applicable and related selections, condition selections and conditions), but keeps the rule
    * rows themselves.
    */
   private void deleteRuleArtifacts(int formId) throws SQLException{
        String[] params = { idToString(formId) };
        // Applicable and related selection ids are read before the PM rule rows are deleted, and
        // those selections are deleted afterwards.
        Vector applMbrSels = executeQuery(
                         "SQL_GET_APPLICABLE_MBR_SELS",
                         params,
                         Properties.class);
        
        Vector relatedMbrSels = executeQuery(
                         "SQL_GET_RELATED_MBR_SELS",
                         params,
                         Properties.class);
        
        // User rows are deleted before the PM rules they belong to.
        executeUpdate("SQL_DELETE_DV_USERS_IN_PM_RULE", params);
        executeUpdate("SQL_DELETE_PM_RULES", params);

        deleteMbrSelections(applMbrSels);
        deleteMbrSelections(relatedMbrSels);
        
        // This query takes the form id twice, once for each of its parameters.
        Vector condMbrSels = executeQuery(
                         "SQL_GET_DV_RULE_COND_MBR_SELS",
                         new String[] { idToString(formId),
                                        idToString(formId)},
                         Properties.class);

        deleteMbrSelections(condMbrSels);

        // Conditions are deleted last, after the selections they referenced have been removed.
        executeUpdate("SQL_DELETE_DV_CONDITIONS", params);

    }
    
   
   /**
    * Deletes stored rules that are missing from ruleIdsToKeep; when that list is null or empty, it
    * instead removes every rule artifact and every rule for the form, without reading
    * exitingRuleIdsForForm.
    */
   private void deleteRules(int formId, 
                            Vector<Integer> ruleIdsToKeep,
                            Vector exitingRuleIdsForForm) throws SQLException
   {
       if (ruleIdsToKeep != null && ruleIdsToKeep.size() > 0)
       {
            Iterator it = exitingRuleIdsForForm.iterator();
            while(it.hasNext())
            {
                Properties p = (Properties)it.next();
                   
                // RULE_ID may come back as a Number or as a String; a string that cannot be parsed
                // leaves the id at 0.
                int ruleId = 0;
                try {
                    ruleId = ((Number)p.get("RULE_ID")).intValue();
                }
                catch (Exception e) {
                    try {
                        ruleId = Integer.parseInt((String)p.get("RULE_ID"));
                    } catch (NumberFormatException ne) {
                        //ignore
                    }
                }
                
                // contains boxes the int to an Integer and compares it by equals against the kept
                // ids.
                if(!ruleIdsToKeep.contains(ruleId))
                    executeUpdate("SQL_DELETE_DV_RULE",
                                  new String[] { idToString(ruleId)});
            }
       }
       else {
           // The artifacts go first, so that the rules can then be deleted for the whole form.
           deleteRuleArtifacts(formId);
           executeUpdate("SQL_DELETE_DV_RULES_FOR_FORM", 
                         new String[] { idToString(formId) });
       }
                            
   }
   
   /**
    * Deletes each selection named by a SEL_ID in the result rows: its items first, then the
    * selection itself.
    */
   private void deleteMbrSelections(Vector condMbrSels) throws SQLException
   {
       Iterator it = condMbrSels.iterator();
         while(it.hasNext())
         {
             Properties p = (Properties)it.next();
                
             // SEL_ID is read as a Number, falling back to parsing it as a String; an unparseable
             // string leaves the id at 0, and that 0 is still passed to the deletes.
             int selId = 0;
             try {
                 selId = ((Number)p.get("SEL_ID")).intValue();
             }
             catch (Exception e) {
                 try {
                     selId = Integer.parseInt((String)p.get("SEL_ID"));
                 } catch (NumberFormatException ne) {
                     //ignore
                 }
             }
             
             executeUpdate("SQL_DELETE_MBR_SEL_ITEMS", 
                           new String[] { idToString(selId) });
             executeUpdate("SQL_DELETE_MBR_SELS", 
                        new String[] { idToString(selId) });
         }
   }

    /**
     * Deletes a form definition: all data validation rows for the form are removed, then the
     * parent action deletes the base form; a definition without a base form deletes nothing.
     */
    public void delete(Object in) throws Throwable {
        
        HspFormDef formDef = (HspFormDef) in;

        HspForm form = formDef.getBaseForm();
        if (form != null) {
            // Passing null keep and existing lists selects the branch that wipes every rule for
            // the form.
            deleteRules(form.getId(), null, null);   
            super.delete(form);
        }
    }

    /**
     * Moving a form definition is not supported; every call throws.
     */
    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not supported");
    }

    /**
     * Writes member rows from membersHash, location by location in the order of the key list
     * returned by HspCSM.sortedKeysD, and the first member met for each (integer location, layout
     * type) pair creates that pair's object definition row.
     */
    private void addMembers(HspFormDef formDefinition) throws SQLException {
        if (membersHash != null) {
            Double dLoc = new Double(0.0);
            Integer intDimId = new Integer(0);
            Enumeration keyDimEnum;

            // The keys are Double locations; each maps to a Hashtable from dimension id to that
            // dimension's member vector.
            Vector keyLocList = HspCSM.sortedKeysD(membersHash);
            if (keyLocList != null) {
                for (int k = 0; k < keyLocList.size(); k++) {

                    // Get a subHash for each Location
                    dLoc = (Double) keyLocList.elementAt(k);
                    Hashtable subHash = (Hashtable) membersHash.get(dLoc);
                    // A location key with no dimension table, a dimension with no vector, or a
                    // null member all abort with a RuntimeException.
                    if (subHash == null)
                        throw new RuntimeException("Location Hash Null");

                    // Dimensions within a location are taken in Hashtable key order, which is not
                    // specified.
                    keyDimEnum = subHash.keys(); // ind. dimensions for
                                 // location
                    while (keyDimEnum.hasMoreElements()) {
                        intDimId = (Integer) keyDimEnum.nextElement();

                        Vector subVector = (Vector) subHash.get(intDimId);
                        // The sequence restarts for each dimension vector and counts from 1.0; for
                        // example, three members get 1.0, 2.0 and 3.0.
                        double sequence = 0.0;
                        if (subVector == null)
                            throw new RuntimeException("Dimension Hash Null");

                        for (int loop = 0; loop < subVector.size(); loop++) {
                            sequence += 1.0;
                            HspFormMember hspFormMember =
                                (HspFormMember) subVector.elementAt(loop);
                            if (hspFormMember == null)
                                throw new RuntimeException(
                                    "Member Object Null");

                            // The location is truncated to int for the lookup, so locations 2.0
                            // and 2.7 on the same layout type share one object definition.
                            int iLocalObjDefId =
                                    getObjDefId(
                                    (int) hspFormMember.getLocation(),
                                    hspFormMember.getLayoutType());
                            // A negative result means no definition exists yet for this location
                            // and axis: one is inserted under maxObjDefId, the member row is
                            // linked to it, and the id is recorded and then incremented; for
                            // example, with a seed of 10 the first two new pairs get 10 and 11.
                            if (iLocalObjDefId < 0) // This objdefid has not
                                         // been used...
                            {
//                              add formobjdef_def
                                Object[] params =
                                { idToString(maxObjDefId),
                                  idToString(form.getId()),
                                  Integer.toString(
                                          hspFormMember.getLayoutType()),
                                  new Double(hspFormMember.getLocation()),
                                  Integer.toString(
                                      formDefinition.getLocationProperties(
                                      hspFormMember.getLayoutType(),
                                                hspFormMember.getLocation())),
                                  hspFormMember.getFormula(),
                                  formDefinition.getSegmentSize(
                                          hspFormMember.getLayoutType(),
                                              (int) hspFormMember.getLocation())
                                };

                                // The definition row stores the form id, layout type, the full
                                // Double location, the location properties, the member's formula
                                // and the segment size for that axis and location.
                                executeUpdate("SQL_ADD_FORM_OBJDEF", params);

//                              add formobjdef_mem
                                params =
                                new Object[] {
                                    idToString(maxObjDefId),
                                    new Double(hspFormMember.getOrdinal()),
                                    Integer.toString(hspFormMember.getMbrId()),
                                    Integer.toString(
                                      hspFormMember.getQueryType()),
                                    new Double(sequence),
                                    hspFormMember.getSubstVar(),
                                    hspFormMember.getLabel(),
                                    (hspFormMember.getQueryType() ==
                                       -1002)?
                                       Integer.valueOf(
                                               hspFormMember.getDataType()):null,
                                    (hspFormMember.getQueryType() ==
                                       -1002)?
                                       idToString(
                                               hspFormMember.getEnumerationId()):null
                                       
                                    };

                                // The data type and enumeration id are filled only for members
                                // whose query type is -1002; for all other members both are null.
                                executeUpdate("SQL_ADD_FORMOBJ_DEF_MBR",
                                        params);
                                // Recording the id here lets later members at the same location
                                // and axis take the branch that reuses it.
                                addEntrytoHash(
                                        (int) hspFormMember.getLocation(),
                                        hspFormMember.getLayoutType(),
                                        maxObjDefId);
                                maxObjDefId++;
                            }
                            else if (iLocalObjDefId > 0) // objdefid already assigned
                            {
                                     // add formobjdef_mem with this objdefid
                                Object[] params =
                                new Object[] {
                                    idToString(iLocalObjDefId),
                                    new Double(hspFormMember.getOrdinal()),
                                    Integer.toString(hspFormMember.getMbrId()),
                                    Integer.toString(
                                    hspFormMember.getQueryType()),
                                    new Double(sequence),
                                    hspFormMember.getSubstVar(),
                                    hspFormMember.getLabel(),
                                    (hspFormMember.getQueryType() ==
                                        -1002)?
                                        Integer.valueOf(
                                                hspFormMember.getDataType()):null,                            
                                     (hspFormMember.getQueryType() ==
                                       -1002)?
                                       idToString(
                                               hspFormMember.getEnumerationId()):null               
                                };
                                // A positive id from the map reuses the existing definition, and
                                // only the member row is written.
                                executeUpdate("SQL_ADD_FORMOBJ_DEF_MBR",
                                                  params);
                            }

                        } // for ( int loop=0; loop<subVector.size(); loop++ )
                    } // While enumeration
                } // For keyLocList
            }
        } else
            throw new RuntimeException("Members Hash Null");
    }

    /**
     * Records an object definition id under location and then axis in locationaxisHash, using
     * HspCSM.expandHashTree to get a Hashtable for the location and then a Vector for the axis,
     * and appends the id to that vector; throws if the map is null.
     */
    private void addEntrytoHash(int location, int axis, int objdefId) {

        Integer intLoc = new Integer(location);
        Integer intAxis = new Integer(axis);
        Integer intObjDefId = new Integer(objdefId);

        if (locationaxisHash != null) {

            // Expand Key Location
            Hashtable subHash = (Hashtable)HspCSM.expandHashTree(locationaxisHash,
                intLoc,
                Hashtable.class);
            if (subHash != null) // Always a sub hash
            {
                // Expand Key Axis
                Vector subVector = (Vector)HspCSM.expandHashTree(subHash,
                                intAxis,
                                Vector.class);
                if (subVector != null) // Always a vector
                {
                    // Finally add the object definition id
                    subVector.addElement(intObjDefId);
                }
            }
        } else
            throw new IllegalArgumentException("LocationAxis hash is null");

    }

    /**
     * Looks up the object definition for a location and axis, returning element 0 of the stored
     * vector, or -1 when either level is missing; throws if the map is null.
     */
    private int getObjDefId(int location, int axis) {

        Integer intLoc = new Integer(location);
        Integer intAxis = new Integer(axis);

        if (locationaxisHash != null) {

            // Expand Key Location
            Hashtable subHash = (Hashtable) locationaxisHash.get(intLoc);
            if (subHash != null) {
                // Expand Key Axis
                Vector subVector = (Vector) subHash.get(intAxis);
                if (subVector != null) {
                    // Only the first id appended for a pair is ever returned, which is the one
                    // addEntrytoHash stored when that pair's definition was created.
                    Integer objDefId = (Integer) subVector.elementAt(0);
                    return objDefId.intValue();
                }
            }
        } else
            throw new IllegalArgumentException("LocationAxis hash is null");

        return -1;
    }

    /**
     * Returns the ID column of the first row from the max object definition query, using 1 when
     * the result is null or the value is 0; it is synchronized on the class, as are the other id
     * helpers below.
     */
    protected static synchronized int getMaxUniqueObjectDefId(HspFormDefAction action)
            throws SQLException {
        int nextOpenId = 1;
        Vector v = action.executeQuery("SQL_GET_MAX_OBJDEF_ID",
                                    (Object[])null,
                                     Properties.class);

        // A null result stands for no data, and 1 is then used as the first id.
        if (v == null)
            return nextOpenId;
        Properties p = (Properties) v.elementAt(0);
        nextOpenId = ( (Number) p.get("ID")).intValue();

        // A stored value of 0 is mapped to 1, so an id of 0 is never handed out.
        if (nextOpenId == 0)
            nextOpenId = 1;            
        return nextOpenId;
    }
    
    /**
     * Same pattern as getMaxUniqueObjectDefId, reading the data validation rule id.
     */
    protected static synchronized int getMaxUniqueDVRuleId(HspFormDefAction action)
         throws SQLException {
        int nextOpenId = 1;
        Vector v = action.executeQuery("SQL_GET_MAX_DV_RULE_ID",
                                     (Object[])null,
                                     Properties.class);

        if (v == null)
            return nextOpenId;
        Properties p = (Properties) v.elementAt(0);
        nextOpenId = ((Number) p.get("ID")).intValue();

        if (nextOpenId == 0)
            nextOpenId = 1;         
        return nextOpenId;
     }

    /**
     * Same pattern, reading the data validation condition id.
     */
    protected static synchronized int getMaxUniqueDVCondId(HspFormDefAction action)
          throws SQLException {
        int nextOpenId = 1;
         Vector v = action.executeQuery("SQL_GET_MAX_DV_COND_ID",
                                      (Object[])null,
                                      Properties.class);

         if (v == null)
             return nextOpenId;
         Properties p = (Properties) v.elementAt(0);
         nextOpenId = ((Number) p.get("ID")).intValue();

        if (nextOpenId == 0)
            nextOpenId = 1;
        return nextOpenId;
    
    }
    
    /**
     * Same pattern, reading the member selection id, and it accepts any HspAction as the query
     * runner.
     */
    static synchronized int getMaxUniqueSelId(HspAction action)
        throws SQLException {
    int nextOpenId = 1;
     Vector v = action.executeQuery("SQL_GET_MAX_SEL_ID",
                                  (Object[])null,
                                  Properties.class);

     if (v == null)
         return nextOpenId;
     Properties p = (Properties) v.elementAt(0);
     nextOpenId = ((Number) p.get("ID")).intValue();

    if (nextOpenId == 0)
        nextOpenId = 1;
    return nextOpenId;

    }

    /**
     * Same pattern, reading the PM rule id.
     */
    protected static synchronized int getMaxUniqueDVPMRuleId(HspFormDefAction action)
        throws SQLException {
         int nextOpenId = 1;
         Vector v = action.executeQuery("SQL_GET_MAX_DV_PM_RULE_ID",
                                   (Object[])null,
                                    Properties.class);

            if (v == null)
            return nextOpenId;
            Properties p = (Properties) v.elementAt(0);
            nextOpenId = ((Number) p.get("ID")).intValue();

            if (nextOpenId == 0)
                nextOpenId = 1;
            return nextOpenId;
    }

    /**
     * Same pattern, reading the calc script id.
     */
    protected static synchronized int getMaxUniqueCalcScriptId(HspFormDefAction action)
                throws SQLException {
     int nextOpenId = 1;
     Vector v = action.executeQuery("SQL_GET_MAX_CS_ID",
                                   (Object[])null,
                                   Properties.class);

     if (v == null)
        return nextOpenId;
     Properties p = (Properties) v.elementAt(0);
     nextOpenId = ((Number) p.get("ID")).intValue();

     if (nextOpenId == 0)
        nextOpenId = 1;
     return nextOpenId;
    }

    /**
     * Returns the first member stored for dimId at location 1.0, or null when membersHash, that
     * location or that dimension is missing; an empty vector makes firstElement throw
     * NoSuchElementException.
     */
    private HspFormMember getFirstDimMember(Integer dimId) {
        HspFormMember formMember = null;
        if (membersHash != null) {
            Double dLoc = new Double(1.0);
            Hashtable subHash = (Hashtable) membersHash.get(dLoc);
            if (subHash != null) {
                Vector subVector = (Vector) subHash.get(dimId);
                if (subVector != null) {
                    formMember = (HspFormMember) subVector.firstElement();
                }
            }
        }

        return formMember;
    }

    /**
     * The base form of the current add or update; its id keys every child row.
     */
    private HspForm form = new HspForm();
    /**
     * The next object definition id that addMembers will assign.
     */
    private int maxObjDefId = 0;
    /**
     * Maps location (Double) to dimension id to a vector of members, copied from the definition at
     * the start of add or update.
     */
    private Hashtable membersHash = new Hashtable();
    /**
     * Maps integer location to layout axis to a vector of object definition ids, and is filled by
     * addMembers through addEntrytoHash.
     */
    private Hashtable locationaxisHash = new Hashtable();
}
