/*
 * Merges a set of per-rule XML files into one combined XML document, choosing the inputs from
 * command-line options. main parses the options and calls createBigXml, which derives the
 * list-file, variable-file and output paths from the module, DP_type and currency combination. It
 * then copies the global variables, and for each filebase entry in the list loads a rule file and
 * its template file, renumbers their ids and appends copies to the output tree. Last, it rewrites
 * every application and scope property to the combined application name and writes the document.
 * The variableId counter and the output variables element are shared by the global and per-rule
 * steps, so later lookups by name see every variable added so far.
 */
package com.brinera.planning.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class HspPSBCalcMgrFileCreator {
/*
  This class creates the xml file for CalcMgr rules.
*/
  public static void main(String[] args) throws Exception {
    String psbFileList = "";
    String planTypeFolder = "";
    String module = "";
    String outputFileName = "";
    String DP_type = "";
    String currency = "";
    boolean invalidArgs = false;
    
    try {
      // Null or empty args leave every option as the empty string, which matches no combination in
      // createBigXml and ends the process with status 1.
      if ( (args != null) && (args.length > 0) ) {
        for (int i = 0; i < args.length; i++) {
          String arg = args[i];
          if (arg != null) {
            // The prefix test ignores case, so "/f:C:\lists" sets psbFileList to "C:\lists"; a
            // repeated option keeps its last value.
            if (arg.regionMatches(true, 0, "/F:", 0, 3)) {
              psbFileList = arg.substring(3);
            } else if (arg.regionMatches(true, 0, "/T:", 0, 3)) {
              planTypeFolder = arg.substring(3);
            } else if (arg.regionMatches(true, 0, "/M:", 0, 3)) {
               module = arg.substring(3);
            } else if (arg.regionMatches(true, 0, "/O:", 0, 3)) {
               outputFileName = arg.substring(3);
            } else if (arg.regionMatches(true, 0, "/D:", 0, 3)) {
               DP_type = arg.substring(3);
            } else if (arg.regionMatches(true, 0, "/C:", 0, 3)) {
               currency = arg.substring(3);
            } else {
              // The first unrecognized option stops parsing, and createBigXml is then never
              // called.
              invalidArgs = true;
              System.err.println("Unrecognized option: " + arg);
              break;
            }
          }
        }
      }
      
      if (invalidArgs) {
        System.out.println("Arguments are not proper in HspPSBCalcMgrFileCreator.java");
      }else {
        // A false result becomes exit status 1; on success main simply returns.
        if (!HspPSBCalcMgrFileCreator.createBigXml(psbFileList,planTypeFolder,module,outputFileName,DP_type,currency)) {
          System.exit(1);
        }
      }
    }catch (Exception e) {
      System.out.println(" Errors in the HspPSBCalcMgrFileCreator.java");
      e.printStackTrace();
    }
  }
  /**
   * Returns true after the output file is written, and false after printing the stack trace of any
   * exception; an unknown option combination ends the process instead of returning.
   */
  public static boolean createBigXml(String psbFileList,String planTypeFolder,String module,String outputFileName,String DP_type,String currency) {
    try {
      String psbFileListPath = "";
      String variableFilePath = "";
      String ps2_xmlPath = "";
      String appName = "";
      String shortName = "";
      
       // Twelve combinations are accepted, and unlike the option prefixes these comparisons are
       // case-sensitive. DP adds a DP_type subfolder to the list path and SC adds "_s" to its file
       // name; for example "C:\lists", "Position", "DP", "SC" gives
       // "C:\lists\Position\DP\p_s_psbfilelist.xml".
       if (module.equals("EmpPos") && DP_type.equals("DP") && currency.equals("SC")) {
        psbFileListPath = psbFileList + "\\" + module + "\\" + DP_type + "\\ep_s_psbfilelist.xml";
        variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_EP_CMV_Variables.xml";
        ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
        shortName = "EP";

      }else if(module.equals("EmpPos") && DP_type.equals("nDP") && currency.equals("SC")){
        psbFileListPath = psbFileList + "\\" + module +  "\\ep_s_psbfilelist.xml";
        variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_EP_CMV_Variables.xml";
        ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
        shortName = "EP";
      } else if(module.equals("EmpPos") && DP_type.equals("DP") && currency.equals("MC")){
          psbFileListPath = psbFileList + "\\" + module + "\\" + DP_type + "\\ep_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_EP_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "EP";
        }else if(module.equals("EmpPos") && DP_type.equals("nDP") && currency.equals("MC")){
          psbFileListPath = psbFileList + "\\" + module +  "\\ep_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_EP_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "EP";
        }else if (module.equals("Employee") && DP_type.equals("DP") && currency.equals("SC")) {
          psbFileListPath = psbFileList + "\\" + module + "\\" + DP_type + "\\e_s_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_E_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "E";
        }else if(module.equals("Employee") && DP_type.equals("nDP") && currency.equals("SC")){
          psbFileListPath = psbFileList + "\\" + module +  "\\e_s_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_E_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "E";
        }else if(module.equals("Employee") && DP_type.equals("DP") && currency.equals("MC")){
          psbFileListPath = psbFileList + "\\" + module + "\\" + DP_type + "\\e_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_E_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "E";
        }else if(module.equals("Employee") && DP_type.equals("nDP") && currency.equals("MC")){
          psbFileListPath = psbFileList + "\\" + module +  "\\e_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_E_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "E";
        }else if (module.equals("Position") && DP_type.equals("DP") && currency.equals("SC")) {
          psbFileListPath = psbFileList + "\\" + module + "\\" + DP_type + "\\p_s_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_P_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "P";
        }else if(module.equals("Position") && DP_type.equals("nDP") && currency.equals("SC")){
          psbFileListPath = psbFileList + "\\" + module +  "\\p_s_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_P_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "P";
        }else if(module.equals("Position") && DP_type.equals("DP") && currency.equals("MC")){
          psbFileListPath = psbFileList + "\\" + module + "\\" + DP_type + "\\p_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_P_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "P";
        }else if(module.equals("Position") && DP_type.equals("nDP") && currency.equals("MC")){
          psbFileListPath = psbFileList + "\\" + module +  "\\p_psbfilelist.xml";
          variableFilePath = planTypeFolder + "\\" + module + "\\" + DP_type + "_P_CMV_Variables.xml";
          ps2_xmlPath = planTypeFolder + "\\" + module + "\\" + outputFileName;
          shortName = "P";
        }else{
          System.out.println("Error has occured while creating BIG XML");
          // System.exit ends the JVM here, so the caller never gets a false result for an
          // unmatched combination.
          System.exit(1);
        }
      
      // Application name used below for every application and scope property; for example
      // "Employee", "nDP", "MC" gives "EnDPMC".
      appName = shortName + DP_type + currency;
      
      File psbFileList_xml = new File(psbFileListPath);
      File ps2_xmlFile = new File(ps2_xmlPath);
      File variables_file = new File(variableFilePath);
   
      SAXBuilder psbFileList_builder = new SAXBuilder();
      org.jdom.Document psbFileList_doc = psbFileList_builder.build(psbFileList_xml);
      org.jdom.Element psbFiles = psbFileList_doc.getRootElement();
      
      // If no artifact child has the name "calcmgrrule", this is null, the later getChildren call
      // throws, and the method returns false.
      org.jdom.Element calcMgrRule = HspPSBCalcMgrFileCreator.getElementByElementNameAttributeNameValue(psbFiles,"artifact","name", "calcmgrrule");      
      
      // An existing writable output file is deleted and recreated empty before any rule file is
      // read.
      ps2_xmlFile = HspPSBCalcMgrFileCreator.removeAndCreate(ps2_xmlFile);      
          
      org.jdom.Element ps2_root = new org.jdom.Element("HBRRepo");
      org.jdom.Document ps2_doc = new org.jdom.Document(ps2_root);
      ps2_root.setAttribute("version", "11.1.2.2.00");
      
      //*************VARIABLES START************************************
      org.jdom.Element variables = new org.jdom.Element("variables");
      // Sections are added in this order, and the XML output keeps it: variables, rulesets, rules,
      // components, templates.
      ps2_root.addContent(variables);     
      
      //Add Global Variables to variables here!!!!!
      SAXBuilder variables_builder = new SAXBuilder();
      org.jdom.Document variables_doc = variables_builder.build(variables_file);
      org.jdom.Element variables_root = variables_doc.getRootElement();
      // The variable file's root must have a variables child, or the call chain throws and the
      // method returns false.
      List variableFile_variables = variables_root.getChild("variables").getChildren("variable");
      // Ids are numbered in sequence from this start, and per-rule variables continue the same
      // counter so no two copied variables share an id; three global variables take 11300 to
      // 11302, and the next rule variable gets 11303.
      int variableId=11300;
      for (int i=0;i<variableFile_variables.size();i++){
        org.jdom.Element var = (org.jdom.Element) variableFile_variables.get(i);
        // The id is set on the parsed source and then cloned, because a JDOM element that already
        // has a parent cannot be added under another one.
        var.getAttribute("id").setValue(variableId + "");
        variables.addContent((org.jdom.Element)var.clone());
        variableId++;
      }
      //END  Add Global Variables
      
      //*************VARIABLES END**************************************
      
      //*************RULESET START**************************************
      org.jdom.Element rulesets = new org.jdom.Element("rulesets");
      ps2_root.addContent(rulesets);
      //*************RULESET END****************************************
      
      //*************RULES START****************************************
      org.jdom.Element rules = new org.jdom.Element("rules");
      ps2_root.addContent(rules);      
      //*************RULES END******************************************
      
      //*************COMPONENTS START***********************************
      org.jdom.Element components = new org.jdom.Element("components");
      ps2_root.addContent(components);      
      //*************COMPONENTS END*************************************
      
      //*************TEMPLATES START************************************
      org.jdom.Element templates = new org.jdom.Element("templates");
      ps2_root.addContent(templates);     
      //*************TEMPLATES END**************************************
      
      //*************PROCESSING XML FILE*********************************
      List psb_rules = calcMgrRule.getChildren("filebase");
      //Parse thru the <filebase> tag in PSBxml
      int ruleId=5200;
      // Each rule and each template loaded below takes the next value of its own counter.
      int templateId=4400;
      for(int i=0;i<psb_rules.size();i++){
        // For example, planTypeFolder "D:\pt", module "Employee" and filebase text "Calc1" load
        // "D:\pt\Employee\E_CMR_Calc1.xml".
        File cmr = new File(planTypeFolder + "\\" + module + "\\" + shortName + "_CMR_" + ((org.jdom.Element)psb_rules.get(i)).getText() + ".xml");
        SAXBuilder cmr_builder = new SAXBuilder();
        org.jdom.Document cmr_doc = cmr_builder.build(cmr);        
        org.jdom.Element cmr_rootNode = cmr_doc.getRootElement();
        
        // Only the first rule element of each rule file is used.
        org.jdom.Element cmr_rule = cmr_rootNode.getChild("rules").getChild("rule");
        cmr_rule.getAttribute("id").setValue(ruleId+"");
        
        List cmr_variables = cmr_rootNode.getChild("variables").getChildren("variable");
        // References for this rule are matched to its variables by the name attribute.
        org.jdom.Element cmr_vrcs = cmr_rootNode.getChild("rules").getChild("rule").getChild("variable_references");
        
        for(int m=0;m<cmr_variables.size();m++){
          org.jdom.Element cmr_variable = (org.jdom.Element) cmr_variables.get(m);
          // A "property" child named "rule" marks the variable as belonging to its rule.
          org.jdom.Element cmr_variable_rule = HspPSBCalcMgrFileCreator.getElementByElementNameAttributeNameValue(cmr_variable,"property","name", "rule");
          // The lookup searches the merged output, which includes rule variables added for earlier
          // rules.
          org.jdom.Element v_variable = HspPSBCalcMgrFileCreator.getElementByElementNameAttributeNameValue(variables,"variable","name", cmr_variable.getAttribute("name").getValue());
          org.jdom.Element cmr_vrcs_vr = HspPSBCalcMgrFileCreator.getElementByElementNameAttributeNameValue(cmr_vrcs,"variable_reference","name", cmr_variable.getAttribute("name").getValue());
          
          // A variable without a rule property that already exists by name in the output reuses
          // that id, including one added by an earlier rule.
          if(v_variable != null && cmr_variable_rule == null){ //Variable already present so we might just update reference of the variable
            cmr_vrcs_vr.getAttribute("id").setValue(v_variable.getAttribute("id").getValue());
          }else if(v_variable == null && cmr_variable_rule == null){
            // A variable without a rule property that is not in the output has its reference
            // removed from the rule and is not copied.
            cmr_vrcs.removeContent(cmr_vrcs_vr);
          }else{
            // Any variable with a rule property takes a new id and is copied, even if the output
            // already holds a variable of the same name.
            cmr_variable.getAttribute("id").setValue(variableId+"");
            // ruleId still holds this rule's id here because it is incremented only after the
            // loop, so the variable and its reference point at the rule.
            cmr_variable_rule.setText(ruleId+"");
            
            org.jdom.Element cmr_vrcs_vr_rule = HspPSBCalcMgrFileCreator.getElementByElementNameAttributeNameValue(cmr_vrcs_vr,"property","name", "rule");
            cmr_vrcs_vr_rule.setText(ruleId+"");	        
            
            variables.addContent((org.jdom.Element)cmr_variable.clone());
            
            cmr_vrcs_vr.getAttribute("id").setValue(variableId+"");
            
            variableId++;
          }
        }
        
        org.jdom.Element cmr_templateRef = cmr_rule.getChild("statement").getChild("template_ref");
        cmr_templateRef.getAttribute("id").setValue(templateId+"");
        // Incremented only after every use of this rule's id, including the variable links above.
        ruleId++;
        
        // Templates are read from the plan type folder itself, not from the module subfolder; a
        // template name used by two rules is loaded twice and gets two ids.
        File cmt = new File(planTypeFolder + "\\CMT_" + cmr_templateRef.getAttribute("name").getValue() + ".xml");
        SAXBuilder cmt_builder = new SAXBuilder();
        org.jdom.Document cmt_doc = cmt_builder.build(cmt);        
        org.jdom.Element cmt_rootNode = cmt_doc.getRootElement();      
        
        // The template's new id matches the template_ref set on the rule just above, which keeps
        // the pair linked.
        cmt_rootNode.getChild("templates").getChild("template").getAttribute("id").setValue(templateId+"");
        templateId++;
	      
	      // Clones are added because the source elements still belong to their parsed documents.
	      rules.addContent((org.jdom.Element) cmr_rule.clone());
	      templates.addContent((org.jdom.Element) cmt_rootNode.getChild("templates").getChild("template").clone());
      }
      
      // Matching properties are collected first and changed afterwards, so the text changes happen
      // outside the live descendant iteration. Each property must carry a name attribute, or the
      // comparison throws.
      Iterator it = ps2_root.getDescendants(new ElementFilter("property"));
      List prpty_app = new ArrayList();
      List prpty_scope = new ArrayList();
      while(it.hasNext()){
        org.jdom.Element prprty = (org.jdom.Element) it.next();
        if(prprty.getAttribute("name").getValue().equals("application")){
          prpty_app.add(prprty);
        }else if(prprty.getAttribute("name").getValue().equals("scope")){
          prpty_scope.add(prprty);
        }
      }
      
      for(int x=0;x<prpty_app.size();x++){
        org.jdom.Element property_app = (org.jdom.Element) prpty_app.get(x);
        property_app.setText(appName);
      }
      
      for(int x=0;x<prpty_scope.size();x++){
        org.jdom.Element property_scope = (org.jdom.Element) prpty_scope.get(x);
        // Without a dot the whole text becomes appName; otherwise only the text before the first
        // dot is replaced, so "Old.Plan1.X" becomes "EnDPMC.Plan1.X".
        if(property_scope.getText().indexOf(".")== -1) {
          property_scope.setText(appName);
        }else{
          property_scope.setText(appName + property_scope.getText().substring(property_scope.getText().indexOf(".")));
        }
      }      
      //*************PROCESSING XML FILE ENDED**************************
      
      //*************WRITE CONTENT TO XML************************************
      XMLOutputter xmlOutput = new XMLOutputter();      
      FileOutputStream ps2_writer = new FileOutputStream(ps2_xmlFile);
      // The finally block closes the stream even when output throws; that exception still reaches
      // the IOException catch below.
      try {
        xmlOutput.output(ps2_doc, ps2_writer);
      } finally {
        ps2_writer.close();
      }
      //*************WRITE CONTENT TO XML************************************
      
      System.out.println("HspPSBCalcMgrFileCreator.java is successfully completed for " + module + " " + DP_type + " " + currency);
      
      return true;
    }catch (IOException io) {
      io.printStackTrace();
      System.out.println("Error occurred in HspPSBCalcMgrFileCreator.java for " + module + " " + DP_type + " " + currency);
      return false;
    }catch(JDOMException e){
      e.printStackTrace();
      System.out.println("Error occured in HspPSBCalcMgrFileCreator.java for " + module + " " + DP_type + " " + currency);
      return false;
    }catch (Exception e) {
      e.printStackTrace();
      System.out.println("Error occured in HspPSBCalcMgrFileCreator.java for " + module + " " + DP_type + " " + currency);
      return false;
    }
         
  }
  
  /**
   * Searches only direct children named elementName and returns the first whose attribute equals
   * the value, or null if none does; a child without that attribute makes the call throw.
   */
  private static org.jdom.Element getElementByElementNameAttributeNameValue(org.jdom.Element e, String elementName, String attributeName, String attributeValue) {
    List l = e.getChildren(elementName);
    if (l.size() < 0) {
      return null;
    } else {
      for (int i = 0; i < l.size(); i++) {
        org.jdom.Element f = (org.jdom.Element) l.get(i);
        if (f.getAttribute(attributeName).getValue().equals(attributeValue)) {
          return f;
        }
      }
    }
    return null;
  }

  /**
   * canWrite is true only for an existing writable file, which is deleted and recreated empty. Any
   * other file comes back unchanged, and the FileOutputStream opened later creates or truncates
   * it. After an IOException the message is printed and null is returned.
   */
  private static File removeAndCreate(File file) {
    File newFile = null;
    try {
      if (file.canWrite()) {
        if (file.exists()) {
          String fileName = file.getAbsolutePath();
          file.delete();
          File recreated = new File(fileName);
          recreated.createNewFile();
          newFile = recreated;
        }else{
          file.createNewFile();
          newFile = file;
        }
      } else {
        newFile = file;
      }
    } catch (FileNotFoundException ex) {
      System.out.println(ex.getMessage() + " in the specified directory.");
    } catch (IOException e) {
      System.out.println(e.getMessage());
    }

    return newFile;
  }
}
