/*
 * Writes a composite form and its parts to the database through named SQL statements. add inserts
 * the form row first, then the instructions annotation, access control entries, calc scripts,
 * panes, blocks and pane dimensions. update rewrites the form row, deletes the blocks, pane
 * dimensions, panes and calcs, and reinserts them from the in-memory form. delete removes the
 * child rows before the form row. Annotations and access control entries go through internal
 * actions from createInternalAction. Each operation ends by queuing a change event, and calc
 * script IDs come from a static synchronized query helper.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspFormCalc;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The base class runs first in add and update, but last in delete, after every statement here has
 * run.
 */
public class HspCompositeFormAction extends HspObjectAction {

    public HspCompositeFormAction() {
    }

    @Override
    public void add(Object in) throws Throwable {
        // The base class sees the argument before the null check below, so a null form reaches it
        // first; the check then throws before any composite SQL runs.
        super.add(in);

        HspCompositeForm form = (HspCompositeForm) in;
        if (form == null)
            throw new IllegalArgumentException("Form Object passed in null");

        // adding composite form
        String params[] = { idToString(form.getId()),
                Long.toString(form.getFormOpt()),
                Integer.toString(form.getGlobalScope()) };
        // The form row is written before any child row keyed by the same form ID. Its parameters
        // are the form ID, the form options and the global scope.
        executeUpdate("SQL_ADD_COMPOSITE_FORM", params);

        // handle instructions
        HspAnnotation formInstructions = form.getInstructionsAsAnnotation();
        // Instructions are optional. When present they get the form's ID as object ID, the form's
        // user as author and the fixed title "Instructions", and are then added through an
        // internal annotation action.
        if (formInstructions != null) {
            formInstructions.setObjectId(form.getId());
            formInstructions.setAuthorID(form.getUserId());
            formInstructions.setTitle("Instructions");
            HspAction annotationAction = createInternalAction(HspAnnotationAction.class);
            annotationAction.add(formInstructions);
        }

        // adding form access control list

        if (form.getOldFormId() != -1) {
            // When an old form ID is set (anything but -1), the access control list stored for
            // that ID is read. Each entry is re-pointed at the new form ID and added, so the new
            // form gets the same entries. A null result adds none.
            params = new String[] { idToString(form.getOldFormId()), };
            Vector acl = executeQuery("SQL_GET_ACCESS_CONTROL_LIST_FOR_OBJECT",
                    params, HspAccessControl.class);
            if (acl != null) {
                HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
                Iterator it = acl.iterator();
                while (it.hasNext()) {
                    HspAccessControl accessControl = (HspAccessControl) it.next();
                    accessControl.setObjectId(form.getId());
                    accessControlAction.add(accessControl);
                }
            }
        } else {
            // Otherwise add a generic one for this user.
            HspAccessControl accessControl = new HspAccessControl();
            // With no old form ID, a single entry is built for the form's user on the new form,
            // with access mode 3 and flags 0.
            accessControl.setUserId(form.getUserId());
            accessControl.setObjectId(form.getId());
            accessControl.setAccessMode(3);
            accessControl.setFlags(0);
            if (accessControl != null) {
                HspAction accessControlAction = createInternalAction(HspAccessControlAction.class);
                accessControlAction.add(accessControl);
            }
        }

        // add form calc
        Vector formCalcs = form.getCalcScripts();
        // Each non-null calc script becomes one row. Null entries are skipped, and a null or empty
        // vector adds no rows.
        if (formCalcs != null && formCalcs.size() > 0) {
            for (int loop = 0; loop < formCalcs.size(); loop++) {
                HspFormCalc formCalc = (HspFormCalc) formCalcs.elementAt(loop);
                if (formCalc != null) {
                    params = new String[] {
                            idToString(form.getId()),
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

        // add form panes
        Vector panes = form.getPanes();
        // Each non-null pane row stores both its own pane ID and its parent's ID. The pane
        // hierarchy is therefore kept as ID references, not as insertion order.
        if (panes != null) {
            for (int loop = 0; loop < panes.size(); loop++) {
                HspCompositeFormPane pane = (HspCompositeFormPane) panes.elementAt(loop);
                if (pane != null) {
                    params = new String[] { idToString(form.getId()), // form ID
                            Integer.toString(pane.getPaneId()), // Pane ID
                            Integer.toString(pane.getParentId()), // Parent ID
                            pane.getName(), // Pane name
                            Integer.toString(pane.getLayout()), // Pane layout
                            pane.getSplitOrientation(), // Split Orientation
                            Integer.toString(pane.getWidth()), // Width
                            Integer.toString(pane.getWidthUnits()), // Width
                                                                    // Units
                            Integer.toString(pane.getHeight()), // Height
                            Integer.toString(pane.getHeightUnits()), // Height
                                                                     // Units
                            Integer.toString(pane.getFormsPerRow()), // Forms
                                                                     // Per Row
                            Integer.toString(pane.getFormsPerCol()), // Forms
                                                                     // Per
                                                                     // Column
                            Integer.toString(pane.getStyle()), // Style
                            pane.getColorCode() }; // Color Code
                    executeUpdate("SQL_ADD_COMPOSITE_FORM_PANE", params);
                }
            }
        }

        // add form blocks
        Vector blocks = form.getBlocks(panes, false);
        // Blocks are taken from the same panes vector read above. Each non-null block row records
        // its pane ID and its position in that pane.
        if (blocks != null) {
            for (int loop = 0; loop < blocks.size(); loop++) {
                HspCompositeBlock block = (HspCompositeBlock) blocks.elementAt(loop);
                if (block != null) {
                    params = new String[] { idToString(form.getId()), // form ID
                            Integer.toString(block.getPaneId()), // Pane ID
                            Integer.toString(block.getPosition()), // Position
                                                                   // in Pane
                            Integer.toString(block.getResourceType()), // Resource
                                                                       // Type
                            idToString(block.getResourceId()), // Resource ID
                            block.getResourceString(), // Resource string
                            block.getResourceLabel(), // Resource label
                            Integer.toString(block.getDisplayType()), // display
                                                                      // type
                            Integer.toString(block.getChartType()), // Chart
                                                                    // type
                            Integer.toString(block.getLegendLocation()), // legend
                                                                         // location
                            Integer.toString(block.getLabelLocation()), // label
                                                                        // location
                            Integer.toString(block.getFormType()) }; // Form
                                                                     // type
                    executeUpdate("SQL_ADD_COMPOSITE_BLOCK", params);
                }
            }
        }

        // add composite pane dims
        Vector paneDims = form.getPaneDims(panes);
        // Pane dimensions also come from the panes vector. Each row holds pane ID, dimension ID,
        // share level, label and position.
        if (paneDims != null) {
            for (int loop = 0; loop < paneDims.size(); loop++) {
                HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim) paneDims.elementAt(loop);
                if (paneDim != null) {
                    params = new String[] {
                            idToString(form.getId()), // form ID
                            Integer.toString(paneDim.getPaneId()), // Pane ID
                            Integer.toString(paneDim.getDimensionId()), // Dimension
                                                                        // ID
                            Integer.toString(paneDim.getShareLevel()), // Share
                                                                       // Level
                            paneDim.getDimensionLabel(), // Dimension Label
                            Integer.toString(paneDim.getPosition()) }; // Dimension
                                                                       // position
                    executeUpdate("SQL_ADD_COMPOSITE_PANE_DIM", params);
                }
            }
        }

        // The created event is queued only after every insert above has run. An exception from any
        // earlier step leaves it unqueued.
        addChangeEvent(new HspChangeEvent(HspCompositeForm.class, form, HspChangeEvent.ACTION_CREATED));
    }

    @Override
    public void update(Object in) throws Throwable {
        // There is no explicit null check here: a null argument passes the cast and fails at the
        // first getter below.
        super.update(in);
        HspCompositeForm form = (HspCompositeForm) in;

        // update composite form
        String[] params = { Long.toString(form.getFormOpt()),
                Integer.toString(form.getGlobalScope()),
                idToString(form.getId()), };
        // The parameter order differs from the add statement. Form options and scope come first,
        // and the form ID comes last as the key.
        executeUpdate("SQL_UPDATE_COMPOSITE", params);

        // delete blocks, panes, dimensions
        params = new String[] { idToString(form.getId()), };
        // Children are replaced wholesale. All blocks, pane dimensions and panes of this form are
        // deleted and reinserted from the in-memory form, so any part the form object no longer
        // holds is gone after the update.
        executeUpdate("SQL_DELETE_COMPOSITE_BLOCKS", params);
        executeUpdate("SQL_DELETE_COMPOSITE_PANE_DIMS", params);
        executeUpdate("SQL_DELETE_COMPOSITE_FORM_PANES", params);

        // handle instructions
        HspAnnotation formInstructions = form.getInstructionsAsAnnotation();
        // Instructions are updated rather than added, and only the object ID is set here. Author
        // and title stay as the annotation already carries them.
        if (formInstructions != null) {
            formInstructions.setObjectId(form.getId());
            HspAction annotationAction = createInternalAction(HspAnnotationAction.class);
            annotationAction.update(formInstructions);
        }

        // remove all calcs for form.
        params = new String[] { idToString(form.getId()), };
        // Calcs follow the same pattern: they are deleted for the form, then reinserted, each with
        // a calc script ID fetched again from getMaxUniqueCalcScriptId.
        executeUpdate("SQL_DELETE_FORM_CALCS", params);

        // add form calc
        Vector formCalcs = form.getCalcScripts();
        if (formCalcs != null && formCalcs.size() > 0) {
            for (int loop = 0; loop < formCalcs.size(); loop++) {
                HspFormCalc formCalc = (HspFormCalc) formCalcs.elementAt(loop);
                if (formCalc != null) {
                    params = new String[] {
                            idToString(form.getId()),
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

        // add panes
        Vector panes = form.getPanes();
        if (panes != null) {
            for (int loop = 0; loop < panes.size(); loop++) {
                HspCompositeFormPane pane = (HspCompositeFormPane) panes.elementAt(loop);
                if (pane != null) {
                    // The parent ID is turned to text by string concatenation, which yields the
                    // same digits as Integer.toString does in add.
                    params = new String[] { idToString(form.getId()), // form ID
                            Integer.toString(pane.getPaneId()), // Pane ID
                            pane.getParentId() + "", // Parent ID
                            pane.getName(), // Pane name
                            Integer.toString(pane.getLayout()), // Pane layout
                            pane.getSplitOrientation(), // Split Orientation
                            Integer.toString(pane.getWidth()), // Width
                            Integer.toString(pane.getWidthUnits()), // Width
                                                                    // Units
                            Integer.toString(pane.getHeight()), // Height
                            Integer.toString(pane.getHeightUnits()), // Height
                                                                     // Units
                            Integer.toString(pane.getFormsPerRow()), // Forms
                                                                     // Per Row
                            Integer.toString(pane.getFormsPerCol()), // Forms
                                                                     // Per
                                                                     // Column
                            Integer.toString(pane.getStyle()), // Style
                            pane.getColorCode() }; // Color Code
                    executeUpdate("SQL_ADD_COMPOSITE_FORM_PANE", params);
                }
            }
        }

        // add form blocks
        Vector blocks = form.getBlocks(panes, false);
        if (blocks != null) {
            for (int loop = 0; loop < blocks.size(); loop++) {
                HspCompositeBlock block = (HspCompositeBlock) blocks.elementAt(loop);
                if (block != null) {
                    params = new String[] { idToString(form.getId()), // form ID
                            Integer.toString(block.getPaneId()), // Pane ID
                            Integer.toString(block.getPosition()), // Position
                                                                   // in Pane
                            Integer.toString(block.getResourceType()), // Resource
                                                                       // Type
                            idToString(block.getResourceId()), // Resource ID
                            block.getResourceString(), // Resource string
                            block.getResourceLabel(), // Resource label
                            Integer.toString(block.getDisplayType()), // display
                                                                      // type
                            Integer.toString(block.getChartType()), // Chart
                                                                    // type
                            Integer.toString(block.getLegendLocation()), // legend
                                                                         // location
                            Integer.toString(block.getLabelLocation()), // label
                                                                        // location
                            Integer.toString(block.getFormType()) }; // Form
                                                                     // type
                    executeUpdate("SQL_ADD_COMPOSITE_BLOCK", params);
                }
            }
        }

        // add composite pane dims
        Vector paneDims = form.getPaneDims(panes);
        if (paneDims != null) {
            for (int loop = 0; loop < paneDims.size(); loop++) {
                HspCompositeFormPaneDim paneDim = (HspCompositeFormPaneDim) paneDims.elementAt(loop);
                if (paneDim != null) {
                    params = new String[] {
                            idToString(form.getId()), // form ID
                            Integer.toString(paneDim.getPaneId()), // Pane ID
                            Integer.toString(paneDim.getDimensionId()), // Dimension
                                                                        // ID
                            Integer.toString(paneDim.getShareLevel()), // Share
                                                                       // Level
                            paneDim.getDimensionLabel(), // Dimension Label
                            Integer.toString(paneDim.getPosition()) }; // Dimension
                                                                       // position
                    executeUpdate("SQL_ADD_COMPOSITE_PANE_DIM", params);
                }
            }
        }

        // The modified event is queued only when every delete and reinsert above has completed.
        addChangeEvent(new HspChangeEvent(HspCompositeForm.class, form, HspChangeEvent.ACTION_MODIFIED));
    }

    @Override
    public void delete(Object in) throws Throwable {

        HspCompositeForm form = (HspCompositeForm) in;
        String[] params = { idToString(form.getId()), };
        // A fresh annotation that carries only the form ID is passed to the annotation action's
        // delete. The form's own instructions are not read here.
        HspAnnotation formInstructions = new HspAnnotation();
        if (formInstructions != null) {
            formInstructions.setObjectId(form.getId());
            HspAction annotationAction = createInternalAction(HspAnnotationAction.class);
            annotationAction.delete(formInstructions);
        }
        // All five statements share the single-element form ID parameter. The four child tables
        // are cleared before the composite form row itself.
        executeUpdate("SQL_DELETE_FORM_CALCS", params);
        executeUpdate("SQL_DELETE_COMPOSITE_BLOCKS", params);
        executeUpdate("SQL_DELETE_COMPOSITE_PANE_DIMS", params);
        executeUpdate("SQL_DELETE_COMPOSITE_FORM_PANES", params);
        executeUpdate("SQL_DELETE_COMPOSITE_FORM", params);

        // The deleted event is queued before super.delete, which runs as the very last step.
        addChangeEvent(new HspChangeEvent(HspCompositeForm.class, form, HspChangeEvent.ACTION_DELETED));

        super.delete(in);
    }

    /**
     * Runs SQL_GET_MAX_CS_ID with no parameters and returns the ID of its first row as is, without
     * incrementing it. Worked cases: a null result gives 1, an ID of 0 gives 1, and an ID of 42
     * gives 42. The method is static and synchronized, so calls from every instance of this action
     * are serialized on the class.
     */
    protected synchronized static int getMaxUniqueCalcScriptId(HspCompositeFormAction action) throws SQLException {
        Vector v = action.executeQuery("SQL_GET_MAX_CS_ID", null, Properties.class);
        int nextOpenId = 1;

        if (v == null) // No form calcs yet
            return nextOpenId;

        Properties p = (Properties) v.elementAt(0);
        // The value is read as a Number, so any numeric column type works. Only the first row of
        // the result is used.
        nextOpenId = ((Number) p.get("ID")).intValue();
        if (nextOpenId == 0)
            nextOpenId = 1;
        return nextOpenId;
    }
}
