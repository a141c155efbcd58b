/*
 * Scans JSF page files for UI attributes holding literal text instead of EL expressions and prints
 * a report to standard output. validateAll gathers .jsff and .jspx files recursively from three
 * fixed directories, and processFile parses each file with JDOM's SAXBuilder and walks every
 * element. For each element, inspectAttributeValue checks shortDesc plus one attribute chosen by
 * element name, and prints a line when the value is non-empty and does not start with "#{". A file
 * that fails to parse or read is reported and skipped, and each file's output ends with a
 * separator line.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.HspFileTypeFilter;
import com.brinera.planning.HspUtils;
import com.brinera.planning.OrFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class HspFindHardCodedLabels {

    /**
     * Extensions given to HspFileTypeFilter to select page files.
     */
    public static final String FILE_TYPE_JSFF = ".jsff";
    public static final String FILE_TYPE_JSPX = ".jspx";

    /**
     * Compared with Element.getName, which is the local name, so a prefixed tag such as
     * af:outputText matches "outputText".
     */
    public static final String ELM_TAG_OUTPUT_LABEL = "outputLabel";
    public static final String ELM_TAG_OUTPUT_FORMATTED = "outputFormatted";
    public static final String ELM_TAG_OUTPUT_TEXT = "outputText";
    public static final String ELM_TAG_COMMAND_IMAGE_LINK = "commandImageLink";
    public static final String ELM_TAG_COMMAND_BUTTON = "commandButton";
    public static final String ELM_TAG_COMMAND_MENU_ITEM = "commandMenuItem";
    public static final String ELM_TAG_COMMAND_TOOLBAR_BUTTON = "commandToolbarButton";
    public static final String ELM_TAG_PANEL_BOX = "panelBox";
    public static final String ELM_TAG_DIALOG = "dialog";

    public static final String ATTR_TAG_LABEL = "label";
    public static final String ATTR_TAG_SHORT_DESC = "shortDesc";
    public static final String ATTR_TAG_VALUE = "value";
    public static final String ATTR_TAG_TEXT = "text";
    public static final String ATTR_TAG_TITLE = "title";

    /**
     * Arguments are ignored; the scanned directories are fixed in validateAll.
     */
    public static void main(String[] args) throws Exception {
        validateAll();
    }

    public static void validateAll() throws Exception {
        System.out.println("========== HspFindHardCodedLables.validateAll() BEGIN ========== ");
    
        // A directory that does not exist adds no files, because getAllFilesForDirectory returns
        // an empty list for it.
        List<File> sourceDirs = new ArrayList<File>();
        
        //Labels WebApp folder
        sourceDirs.add(new File("L:\\planning\\web\\WEB-INF\\taskflows"));
        sourceDirs.add(new File("L:\\planning\\web\\adfpages"));
        sourceDirs.add(new File("L:\\planning\\web\\fuse"));

        Filter jsffFilter = new HspFileTypeFilter(FILE_TYPE_JSFF);
        Filter jspxFilter = new HspFileTypeFilter(FILE_TYPE_JSPX);
        // getAllFilesForDirectory tests each file name against this combined filter via matches.
        Filter fileFilter = new OrFilter(new Filter[] {
                                             jsffFilter, jspxFilter
                                         });
        
        for (File dir : sourceDirs) {
            List<File> allViewFiles = getAllFilesForDirectory(dir, fileFilter);
            for (File f : allViewFiles)
                processFile(f);
        }
        System.out.println("========== HspFindHardCodedLables.validateAll() END ========== ");
    }

    public static void processFile(File file) {    
        if (file == null) return;
        System.out.println("Processing file: " + file.getPath());
        
        
        Document doc = null;
        try {
            // Parse errors and read errors are handled separately below; either way the file gets
            // a separator and is skipped.
            doc = new SAXBuilder().build(file);
            
        } catch (JDOMException e) {
            System.out.println("Got SAX parsing exception for file: " + file.getPath());
            e.printStackTrace(System.out);
            addLine();
            return;
        } catch (IOException ioe) {
            System.out.println("Got error reading file: " + file.getPath());
            ioe.printStackTrace(System.out);
            addLine();
            return;
        }
        if (doc == null) {
            System.out.println("HspFindHardCodedLabels.processFile: Got null Document for file: " + file.getPath());
            addLine();
            return;
        }
        // getDescendants also returns text, comment and other non-element nodes, which the
        // instanceof check skips.
        Iterator itr = doc.getDescendants();
        while (itr.hasNext()) {
            
            Object node = itr.next();
            if (!(node instanceof Element))
                continue;
            Element elm = (Element)node;
            String elmName = elm.getName();
            // shortDesc is checked on every element in addition to the attribute picked below, so
            // a commandButton with shortDesc="Save" and text="Save" prints two lines.
            inspectAttributeValue(elm, ATTR_TAG_SHORT_DESC);
            if (ELM_TAG_OUTPUT_LABEL.equals(elmName) || ELM_TAG_OUTPUT_FORMATTED.equals(elmName) ||
                ELM_TAG_OUTPUT_TEXT.equals(elmName))
                inspectAttributeValue(elm, ATTR_TAG_VALUE);
            else if (ELM_TAG_COMMAND_IMAGE_LINK.equals(elmName) || ELM_TAG_COMMAND_BUTTON.equals(elmName) ||
                     ELM_TAG_COMMAND_MENU_ITEM.equals(elmName) || ELM_TAG_COMMAND_TOOLBAR_BUTTON.equals(elmName) ||
                     ELM_TAG_PANEL_BOX.equals(elmName))
                inspectAttributeValue(elm, ATTR_TAG_TEXT);
            else if (ELM_TAG_DIALOG.equals(elmName))
                inspectAttributeValue(elm, ATTR_TAG_TITLE);
            else
                inspectAttributeValue(elm, ATTR_TAG_LABEL);
        }
        addLine();
    }

    private static void addLine() {
        System.out.println("________________________________________________________________________________________________________________");
    }
    /**
     * Null arguments, values HspUtils.isNullOrEmpty rejects, and EL values after trimming are
     * skipped; e.g. " #{res.title}" is skipped while "Save" is printed.
     */
    public static void inspectAttributeValue(Element elm, String attrName) {
        if (elm == null || attrName == null)
            return;
        String attrValue = getAttributeValue(elm, attrName);
        if (HspUtils.isNullOrEmpty(attrValue) || attrValue.trim().startsWith("#{"))
            return;
            
        Attribute attrId = elm.getAttribute("id");
        // Without an id attribute, a warning line is printed, followed by a report line that has
        // no [ID] part.
        String attrIdValue = attrId != null ? attrId.getValue() : "";
        if (attrId == null){
            System.out.println("WARRNING Component Name: "+elm.getName()+" ID is missing.");
            System.out.println("[Component Name]: "+elm.getName()+" [Hard Coded Property Name]: "+attrName+" [Property Value]: "+attrValue);
        }else{
        System.out.println("[Component Name]: " + elm.getName() + " [ID]: " + attrIdValue + " [Hard Coded Property Name]: " + attrName + " [Property Value]: " + attrValue);
    }
    }

    /**
     * Returns null when either argument is null or the element has no such attribute.
     */
    public static String getAttributeValue(Element elm, String attrName) {
        if (elm == null || attrName == null)
            return null;
        Attribute attr = elm.getAttribute(attrName);
        return attr != null ? attr.getValue() : null;
    }

    /**
     * Without a filter, every file under the directory is returned.
     */
    public static List<File> getAllFilesForDirectory(File parentDir) {
        return getAllFilesForDirectory(parentDir, null);
    }

    public static List<File> getAllFilesForDirectory(File parentDir,Filter filter) {
        List<File> result = new ArrayList<File>();
        // A null or non-directory argument gives an empty list rather than an error.
        if (parentDir == null || !parentDir.isDirectory())
            return result;
        boolean applyFilter = filter != null;
        File[] files = parentDir.listFiles();
        // listFiles returns null on an I/O error, which is treated the same as an empty directory.
        if (files == null)
            return result;
        // Subdirectories are always searched, depth first; the filter is applied only to the names
        // of plain files, and order follows listFiles.
        for (File f : files) {
            if (f.isDirectory())
                result.addAll(getAllFilesForDirectory(f, filter));
            else if (applyFilter && !filter.matches(f.getName()))
                continue;
            else
                result.add(f);
        }
        return result;
    }
}
