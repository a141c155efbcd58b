/*
 * Stores each form as a base object row from HspObjectAction plus a form row of precision,
 * scaling, type, cube and layout settings, with a PDF print options row alongside. add and update
 * call the superclass first, then write the form row, then pass print options to an internal
 * HspPDFPrintOptionsAction, using defaults when the form has none. delete runs the other way,
 * clearing each dependent table keyed by form id before the form row and finally the base object.
 * Each step queues its change event, and the class keeps its own static id counter.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPDFPrintOptions;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspFormAction extends HspObjectAction { 

  public void add(Object in) throws Throwable {
    // The base object row goes in before the form row that shares its id.
    super.add(in);
    
    HspForm form = (HspForm)in;
    String[] params = new String[] {
      idToString(form.getId()),
      Integer.toString(form.getMinPrecision1()),
      Integer.toString(form.getMinPrecision2()),
      Integer.toString(form.getMinPrecision3()),
      Integer.toString(form.getMaxPrecision1()),
      Integer.toString(form.getMaxPrecision2()),
      Integer.toString(form.getMaxPrecision3()),
      Integer.toString(form.getScaling()),
      Integer.toString(form.getFmtPrecedence()),
      Integer.toString(form.getFormType()),
      Integer.toString(form.getCubeId()),
      Long.toString(form.getOptions()),
      Integer.toString(form.getColumnWidth()),
      Integer.toString(form.getRowHeight()),
      toString(form.getRowLabel())
    };
    // Parameter order must match SQL_ADD_FORM, with the form id first; update binds the same
    // fields with the id last.
    executeUpdate("SQL_ADD_FORM", params);
    
    HspPDFPrintOptions printOptions = form.printOptions;
    // A form without print options still gets a print options row, built from a fresh
    // HspPDFPrintOptions.
    if (printOptions == null)
      printOptions = new HspPDFPrintOptions();
    // The object id is overwritten with the form id even when the options came from the form, so
    // they always point at this form.
    printOptions.objectId = form.getId();
    HspAction printOptionAction = createInternalAction(HspPDFPrintOptionsAction.class);
    printOptionAction.add(printOptions);
    
    addChangeEvent(new HspChangeEvent(HspForm.class, form, HspChangeEvent.ACTION_CREATED));
    addChangeEvent(new HspChangeEvent(HspPDFPrintOptions.class, printOptions, HspChangeEvent.ACTION_CREATED));
  }
  
  public void update(Object in) throws Throwable {
    super.update(in);
    
    HspForm form = (HspForm)in;    
    
    String[] params = new String[] {
        Integer.toString(form.getMinPrecision1()),
        Integer.toString(form.getMinPrecision2()),
        Integer.toString(form.getMinPrecision3()),
        Integer.toString(form.getMaxPrecision1()),
        Integer.toString(form.getMaxPrecision2()),
        Integer.toString(form.getMaxPrecision3()),
        Integer.toString(form.getScaling()),
        Integer.toString(form.getFmtPrecedence()),
        Integer.toString(form.getFormType()),
        Integer.toString(form.getCubeId()),
        Long.toString(form.getOptions()),
        Integer.toString(form.getColumnWidth()),
        Integer.toString(form.getRowHeight()),
        toString(form.getRowLabel()),
        idToString(form.getId())
    };

    executeUpdate("SQL_UPDATE_FORM", params);

    HspPDFPrintOptions printOptions = form.printOptions;
    if (printOptions == null)
      printOptions = new HspPDFPrintOptions();
    printOptions.objectId = form.getId();
    HspAction printOptionAction = createInternalAction(HspPDFPrintOptionsAction.class);
    // When the form has no options, a default object is passed to update here rather than to add.
    printOptionAction.update(printOptions);

    addChangeEvent(new HspChangeEvent(HspForm.class, form, HspChangeEvent.ACTION_MODIFIED));
    addChangeEvent(new HspChangeEvent(HspPDFPrintOptions.class, printOptions, HspChangeEvent.ACTION_MODIFIED));

  }

  public void delete(Object in) throws Throwable {
    HspForm form = (HspForm)in;
    // Every statement below takes just the form id.
    String [] params = new String[] { idToString(form.getId()) };
    // delete form layout
    executeUpdate("SQL_DELETE_FORM_LAYOUT", params);
    // and its member definitions
    executeUpdate("SQL_DELETE_FORMOBJ_DEF_MBR", params);
    // and form axes
    executeUpdate("SQL_DELETE_FORMOBJ_DEF", params);
    // Raised without an object, since all of the form's axis definitions go in one statement.
    addChangeEvent(new HspChangeEvent(HspFormDef.class, HspChangeEvent.ACTION_DELETED));
    // and form instructions
    HspAnnotation formInstructions = new HspAnnotation();
    if (formInstructions != null) {
      // An annotation carrying only the form id is handed to HspAnnotationAction, which removes
      // the form's instructions.
      formInstructions.setObjectId(form.getId());
      HspAction annotationAction = createInternalAction(HspAnnotationAction.class);
      annotationAction.delete(formInstructions);
    }
    // and its calculations
    executeUpdate("SQL_DELETE_FORM_CALCS", params);
    // and its properties
    executeUpdate("SQL_DELETE_FORM_ATTRIBUTES", params);
    // pdf print options
    HspPDFPrintOptions printOptions = new HspPDFPrintOptions();
    // The print options are deleted through their own action, using a new object that carries only
    // the form id.
    printOptions.objectId = form.getId();
    HspAction printOptionAction = createInternalAction(HspPDFPrintOptionsAction.class);
    printOptionAction.delete(printOptions);
    addChangeEvent(new HspChangeEvent(HspPDFPrintOptions.class, printOptions, HspChangeEvent.ACTION_DELETED));
    // and its menus
    executeUpdate("SQL_DELETE_FORM_MENUS", params);
    // and its form variables
    executeUpdate("SQL_DELETE_FORM_VARIABLES", params);  
    // grid status var
    executeUpdate("SQL_DELETE_GRID_STAT", params);
    // excel template - allow failure
    try{
      // Any failure here is swallowed and the delete continues. The Excel format event is then
      // skipped too, because it follows the statement inside the try.
      executeUpdate("SQL_DELETE_FORM_FORMAT_FOR_FORM", params);
      HspExcelFormFormat excelFormFormat = new HspExcelFormFormat(form.getId(),0);
      addChangeEvent(new HspChangeEvent(HspExcelFormFormat.class, excelFormFormat, HspChangeEvent.ACTION_DELETED));
    }catch (Throwable t){
        //consume error
    }
    // content builder content
    executeUpdate("SQL_DELETE_CB_FORM_CONTENT_FOR_FORM", params);
    // The event carries a new HspCBFormContent holding only the form id, since all of the form's
    // content rows were removed in one statement.
    HspCBFormContent cbFormContent = new HspCBFormContent();
    cbFormContent.setFormId(form.getId());
    addChangeEvent(new HspChangeEvent(HspCBFormContent.class, cbFormContent, HspChangeEvent.ACTION_DELETED));
    // now form
    executeUpdate("SQL_DELETE_FORM", params);
    addChangeEvent(new HspChangeEvent(HspForm.class, form, HspChangeEvent.ACTION_DELETED));
    // delete object
    super.delete(in);
  }
  /**
   * Same rule as HspFolderAction's counter, but using this class's own expectedId, so the two
   * counters are tracked apart. HspFXTableAction's counter also takes an HspFormAction to run its
   * query. For example, expectedId 12 and a database answer of 9 give 13.
   */
  protected synchronized static int createUniqueObjectId(HspFormAction action) throws SQLException {
    int nextOpenId = 1;
    Vector v = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", null, Properties.class);
    Properties p = (Properties) v.elementAt(0);
    //next open id
    nextOpenId = ((Number)p.get("ID")).intValue();
    //expected next open id
    expectedId++;
    //if the database returns a lower id than expected, use the expected id
    if (nextOpenId < expectedId)
      return expectedId;
    else {
      expectedId = nextOpenId;
      return expectedId;
    }
  }
  
  //last id handed out by createUniqueObjectId
  private static int expectedId = 0;
}
