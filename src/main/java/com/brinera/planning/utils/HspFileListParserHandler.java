/*
 * SAX handler that collects the file names listed in an XML file list, grouped by artifact type.
 * startElement records the current element, and for each artifact element it picks the artifact
 * type and name prefix from the element's first attribute. characters gathers the text of filebase
 * elements into currentFileName, and endElement hands any gathered name to addFileName and resets
 * the buffer. addFileName appends the prefixed name to a per-type list and stores that list in
 * filesList under an upper-case key such as FORM. isPPApp, fixed at construction, changes some
 * prefixes and keeps three types out of the map; callers read the result through getFilesList
 * after parsing.
 */
package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspFileListParserHandler  extends DefaultHandler{
    
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Compared case-insensitively with the first attribute of each artifact element; a value that
     * matches none of them leaves the previous artifact type in force.
     */
    public static final String TAG_MENU = "menu";
    public static final String TAG_DIMENSION = "dimension";
    public static final String TAG_SMARTLIST = "smartList";
    public static final String TAG_TASKLIST = "taskList";
    public static final String TAG_FORM = "form";
    public static final String TAG_HBR = "businessrule";
    public static final String TAG_CALCMGR = "calcmgrrule";
    public static final String TAG_CMTEMPLATES = "calcmgrtemplates";
    public static final String TAG_CMVARIABLES = "calcmgrvariables";
    public static final String TAG_USERVAR = "userVariable";
    public static final String TAG_REPORT = "report";
    public static final String TAG_DATALOAD = "dataLoad";
    public static final String TAG_DP_TYPE = "dpType";
    /**
     * Maps a category key (MENU, FORM, SMARTLIST, TASKLIST, BUSRULE, CALCMGR, CMTEMPLATES,
     * CMVARIABLES, USERVARIABLE, DIMENSION, REPORT, DATALOAD, DPTYPE) to the same list object held
     * in the matching per-type field, so later additions show up in the map without another put.
     */
    HashMap<String, ArrayList> filesList = null;
    /**
     * Set by startElement from an artifact element and kept until the next recognised one; it is
     * null until then, which stops characters from collecting text.
     */
    String currentArtifact = null;
    String currentModel = null;
    /**
     * Name of the most recently started element, of any kind.
     */
    String currentElement = null;
    String currentCurrencyOption = null;
    
    
    /**
     * Accumulates filebase text across calls, since SAX may split one text node into several
     * characters calls; it is emptied at every end tag.
     */
    String currentFileName = "";
    /**
     * Cleared at every start tag and set at every end tag, so text that follows a closing tag,
     * such as whitespace after </filebase>, is not added to the name.
     */
    boolean endFlag = false;
    /**
     * Prepended to each collected name except dimension names.
     */
    String currentArtifactPrefix = null;
    /**
     * Selects the DIM_ and Report_ prefixes instead of Dim_ and RP_, and keeps CMTEMPLATES,
     * CMVARIABLES and DPTYPE out of filesList.
     */
    boolean isPPApp = false;
    
    /**
     * Each list is created on the first name of its type. The lists outlive setFilesList, so a
     * replaced map receives the whole list, older names included, on the next addition.
     */
    ArrayList menuFiles;
    ArrayList formFiles;
    ArrayList enumFiles;
    ArrayList tasklistFiles;
    ArrayList businessRulesFiles;
    ArrayList calcMgrFiles;
    ArrayList cmTemplatesFiles;
    ArrayList cmVariablesFiles;
    ArrayList dimensionFiles;
    ArrayList userVariableFiles;
    ArrayList reportfiles;
    ArrayList dataLoadFiles;
    ArrayList dpTypeFiles;
   
    HspFileListParserHandler() {
        filesList = new HashMap<String, ArrayList>();
    }
    
    /**
     * appType is stored as isPPApp; the no-argument constructor leaves it false.
     */
    HspFileListParserHandler(boolean appType) {
        filesList = new HashMap<String, ArrayList>();
        isPPApp=appType;
    }
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
        currentElement = tagName;
        endFlag =false;
        // The artifact element must carry at least one attribute, with the type name first,
        // because the name is read by position.
        if (tagName.equalsIgnoreCase("artifact")) {
            String artifactName = attributes.getValue( 0 );
            if(artifactName.equalsIgnoreCase(TAG_MENU)) {
                currentArtifact = "menu";
                currentArtifactPrefix = "Menu_";
            } else if (artifactName.equalsIgnoreCase(TAG_FORM)) {
                currentArtifact = "form";
                currentArtifactPrefix = "Form_";
            } else if (artifactName.equalsIgnoreCase(TAG_DIMENSION)) {
                currentArtifact = "dimension";
                if(isPPApp) {
                    currentArtifactPrefix = "DIM_";
                } else {
                    currentArtifactPrefix = "Dim_";
                }
            } else if (artifactName.equalsIgnoreCase(TAG_SMARTLIST)) {
                currentArtifact = "smartList";
                currentArtifactPrefix = "SL_";
            } else if (artifactName.equalsIgnoreCase(TAG_TASKLIST)) {
                currentArtifact = "taskList";
                currentArtifactPrefix = "TL_";
            } else if (artifactName.equalsIgnoreCase(TAG_HBR)) {
                currentArtifact = "businessrule";
                currentArtifactPrefix = "BR_";
            } else if (artifactName.equalsIgnoreCase(TAG_CALCMGR)) {
                currentArtifact = "calcmgrrule";
                currentArtifactPrefix = "CMR_";
            } else if (artifactName.equalsIgnoreCase(TAG_CMTEMPLATES)) {
                currentArtifact = "calcmgrtemplates";
                currentArtifactPrefix = "CMT_";
            } else if (artifactName.equalsIgnoreCase(TAG_CMVARIABLES)) {
                currentArtifact = "calcmgrvariables";
                currentArtifactPrefix = "CMV_";
            } else if (artifactName.equalsIgnoreCase(TAG_USERVAR)) {
                currentArtifact = "userVariable";
                currentArtifactPrefix = "UV_";
            } else if (artifactName.equalsIgnoreCase(TAG_REPORT)) {
                currentArtifact = "report";
                if(isPPApp) {
                    currentArtifactPrefix = "Report_";
                } else {
                    currentArtifactPrefix = "RP_";
                }
            } else if (artifactName.equalsIgnoreCase(TAG_DATALOAD)) {
                currentArtifact = "dataLoad";
                currentArtifactPrefix = "DL_";
            } else if (artifactName.equalsIgnoreCase(TAG_DP_TYPE)) {
                currentArtifact = "dpType";
                currentArtifactPrefix = "DPT_";
            }
        }
    }
    public void characters(char[] ch, int start, int length) {
        // Text counts only while inside filebase, after an artifact type is known and before any
        // end tag; for example, <filebase>Sales</filebase> under a form artifact gathers Sales.
        if(currentElement.equals("filebase") && currentArtifact != null && !endFlag) {
            currentFileName = currentFileName + new String(ch, start, length);
            
        }
         
    }
    public void endElement(String namespaceUri, String localName, String qualifiedName) throws SAXException {
        // Every end tag flushes the buffer, but only filebase text can be in it, so in practice
        // only filebase closings add names.
        if(currentFileName != null && !currentFileName.equals("")) {
            addFileName(currentFileName);
        }
        currentFileName = "";
        endFlag =true;
    }
    
    /**
     * Reached only with a non-empty name, which characters collects only once currentArtifact is
     * set, so currentArtifact is non-null here. Duplicates are kept: the same name listed twice
     * appears twice.
     */
    private void addFileName(String fileName) {
        // For a menu artifact with filebase Main, the list gains Menu_Main and is stored under
        // MENU; both isPPApp branches store the same key.
        if (currentArtifact.equalsIgnoreCase("menu")) {
            if(menuFiles ==null) {
                menuFiles  = new ArrayList();
                menuFiles.add(currentArtifactPrefix + fileName);
            } else {
                menuFiles.add(currentArtifactPrefix + fileName);
            }
            if (isPPApp) {
                this.filesList.put("MENU", menuFiles);
            } else {
                this.filesList.put("MENU", menuFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("form")) {
            if (formFiles ==null) {
                formFiles  = new ArrayList();
                formFiles.add(currentArtifactPrefix+fileName);
            } else {
                formFiles.add(currentArtifactPrefix+fileName);
            }
            if (isPPApp) {
                this.filesList.put("FORM",formFiles);
            } else {
                this.filesList.put("FORM",formFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("smartList")) {
            if(enumFiles ==null) {
                enumFiles  = new ArrayList();
                enumFiles.add(currentArtifactPrefix+fileName);
            } else {
                enumFiles.add(currentArtifactPrefix+fileName);
            }
            if(isPPApp) {
                this.filesList.put("SMARTLIST",enumFiles);
            } else {
                this.filesList.put("SMARTLIST",enumFiles);
            }
            
        } else if (currentArtifact.equalsIgnoreCase("taskList")) {
            if(tasklistFiles  ==null) {
                tasklistFiles   = new ArrayList();
                tasklistFiles.add(currentArtifactPrefix+fileName);
            } else {
                tasklistFiles.add(currentArtifactPrefix+fileName);
            }
            if(isPPApp) {
                this.filesList.put("TASKLIST",tasklistFiles);
            }else {
                this.filesList.put("TASKLIST",tasklistFiles);
            }
            
        } else if (currentArtifact.equalsIgnoreCase("businessrule")) {
            if (businessRulesFiles ==null) {
                businessRulesFiles  = new ArrayList();
                businessRulesFiles.add(currentArtifactPrefix+fileName);
            } else {
                businessRulesFiles.add(currentArtifactPrefix+fileName);
            }
            // Business rules are stored under BUSRULE whatever the value of isPPApp.
            this.filesList.put("BUSRULE",businessRulesFiles);
        } else if (currentArtifact.equalsIgnoreCase("calcmgrrule")) {
            if (calcMgrFiles  ==null) {
                calcMgrFiles  = new ArrayList();
                calcMgrFiles.add(currentArtifactPrefix+fileName);
            } else {
                calcMgrFiles.add(currentArtifactPrefix+fileName);
            }
            if(isPPApp) {
                this.filesList.put("CALCMGR",calcMgrFiles);
            } else {
                this.filesList.put("CALCMGR",calcMgrFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("calcmgrtemplates")) {
            // Calc manager templates still collect names in PP applications, but the list reaches
            // filesList only when isPPApp is false.
            if (cmTemplatesFiles  ==null) {
                cmTemplatesFiles  = new ArrayList();
            }
            cmTemplatesFiles.add(currentArtifactPrefix+fileName);
            if (!isPPApp) {
                this.filesList.put("CMTEMPLATES",cmTemplatesFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("calcmgrvariables")) {
            if (cmVariablesFiles  ==null) {
                cmVariablesFiles  = new ArrayList();
            }
            cmVariablesFiles.add(currentArtifactPrefix+fileName);
            if (!isPPApp) {
                this.filesList.put("CMVARIABLES", cmVariablesFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("userVariable")) {
            if (userVariableFiles ==null) {
                userVariableFiles = new ArrayList();
                userVariableFiles.add(currentArtifactPrefix+fileName);
            } else {
                userVariableFiles.add(currentArtifactPrefix+fileName);
            }
            if(isPPApp) {
                this.filesList.put("USERVARIABLE",userVariableFiles);
            }else {
                this.filesList.put("USERVARIABLE",userVariableFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("dimension")) {
            // Dimension names are added without currentArtifactPrefix, so filebase Entity is
            // stored as Entity under DIMENSION.
            if(dimensionFiles ==null) {
                dimensionFiles  = new ArrayList();
                dimensionFiles.add(fileName);
            } else {
                dimensionFiles.add(fileName);
            }
            if(isPPApp) {
                this.filesList.put("DIMENSION",dimensionFiles);
            }else {
                this.filesList.put("DIMENSION",dimensionFiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("report")) {
            // With filebase Q1, a report becomes Report_Q1 in a PP application and RP_Q1
            // otherwise.
            if(reportfiles  ==null) {
                reportfiles  = new ArrayList();
                reportfiles.add(currentArtifactPrefix+fileName);
            } else {
                reportfiles.add(currentArtifactPrefix+fileName);
            }
            if(isPPApp) {
                this.filesList.put("REPORT",reportfiles);
            }else {
                this.filesList.put("REPORT",reportfiles);
            }
        } else if (currentArtifact.equalsIgnoreCase("dataLoad")) {
            if (dataLoadFiles ==null) {
                dataLoadFiles = new ArrayList();
            }
            dataLoadFiles.add(currentArtifactPrefix+fileName);
            if(isPPApp) {
                this.filesList.put("DATALOAD",dataLoadFiles);
            } else {
                this.filesList.put("DATALOAD",dataLoadFiles);
            }  
        } else if (currentArtifact.equalsIgnoreCase("dpType")) {
            // dpType follows the same rule as the calc manager templates and variables: it is
            // listed in filesList only outside PP applications.
            if (dpTypeFiles ==null) {
                dpTypeFiles = new ArrayList();
            }
            dpTypeFiles.add(currentArtifactPrefix+fileName);
            if(!isPPApp) {
                this.filesList.put("DPTYPE",dpTypeFiles);
            }    
        }
        
    }
    
    /**
     * Returns the live map, not a copy, so changes made by the caller and by later parsing affect
     * each other.
     */
    public HashMap getFilesList() {
        return filesList;
    }
    /**
     * Replaces the map used by later additions; the per-type lists are not reset.
     */
    public void setFilesList(HashMap filesList) {
        this.filesList = filesList;
    }
}
