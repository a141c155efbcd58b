/*
 * Builds two resources from the public fields of HspODLMsgs and their HspMsgInfo annotations: a
 * name=message properties file and an XML message catalogue. main first applies optional
 * system-property overrides to the two output paths, then calls print, generateProperties and
 * generateMessages. The XML path nests generateXMLFile, addProductTag, addMessages, addMessage and
 * addCauses, all writing through one PrintWriter and XMLWriter. Both generators read the field
 * list again on their own, so they share only the two path fields.
 */
package com.brinera.planning.odl;

import com.brinera.planning.HspUtils;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** <PRE>
 * Generate message properties and xml files based on the Annotations defined in HspODLMsgs class.
 */
public class HspODLResourcesGenerator {

    public HspODLResourcesGenerator() {};

    /**
     * Default properties output path, used unless main sees the hsp.odl.propertyFile system
     * property.
     */
    String propertyFileName =  "L:/planning/HspJS/resources/HspLogMsgs.properties";

    /**
     * Default XML output path, used unless main sees the hsp.odl.messageFile system property.
     */
    String messageXMLFileName =  "L:/planning/xml/ODL/messages.xml";

    /**
     * Element names written into the XML catalogue by the methods below.
     */
    public static final String MESSAGES = "messages";
    public static final String MESSAGE = "message";
    public static final String COMPONENT = "component";
    public static final String PREFIX = "prefix";
    public static final String NUMBER = "number";
    public static final String TEXT = "text";
    public static final String CATEGORY = "category";
    public static final String TYPE = "type";
    public static final String LEVEL = "level";
    public static final String NAME = "name";
    public static final String DOCUMENTED = "documented";
    public static final String CAUSES = "causes";
    public static final String CAUSE = "cause";
    public static final String ACTION = "action";


    /**
     * Written as the number attribute of the single component element that wraps every message.
     */
    public static final String COMPONENT_NUMBER = "555";


    /** Pass the property file and/or message xml files as a system property if needed.
     * Otherwise values defined by the property and messageXMLFileName instance variables are used.
     * @param args
     */
    public static void main(String[] args) {
        HspODLResourcesGenerator msgGenerator = new HspODLResourcesGenerator();

        if(System.getProperty("hsp.odl.propertyFile") != null) {
            msgGenerator.setPropertyFileName(System.getProperty("hsp.odl.propertyFile"));
        }
        if(System.getProperty("hsp.odl.messageFile") != null) {
            msgGenerator.setMessageXMLFileName(System.getProperty("hsp.odl.messageFile"));
        }

        // print and generateProperties share one try, so an exception from print skips the
        // properties file, while the separate try below lets the XML file still be written when
        // the properties step fails.
        try {
            msgGenerator.print();
            msgGenerator.generateProperties();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            msgGenerator.generateMessages();
        }
        catch(Exception x) {
            x.printStackTrace();
        }
    }

    /** Generate the Message properties based on the annotations in the HspODLMsgs class.
     *
     * @throws Exception
     */
    public void generateProperties() throws Exception {
        System.out.println("Generating Resource file at " + new File(propertyFileName).getAbsolutePath());
        PrintWriter writer = new PrintWriter(propertyFileName);
        List<String> invalidFields = new ArrayList<String>();

        // Only public fields are seen; fields whose names start with DBG are left out of the
        // properties file.
        Field[] fields  = HspODLMsgs.class.getFields();
        for (Field field : fields) {
            if(field.getName().startsWith("DBG"))
                continue;
            HspMsgInfo msgInfo = field.getAnnotation(HspMsgInfo.class);
            // Fields with no annotation or an empty message are collected rather than written, so
            // every valid entry still reaches the file before the exception is thrown.
            if(msgInfo == null || msgInfo.message() == null || msgInfo.message().length() == 0) {
                invalidFields.add(field.getName());
            }
            else {
                // An entry is written only when exclude is null or its string form has at most two
                // characters; otherwise the field is left out silently and is not reported as
                // invalid.
                if(msgInfo.exclude() == null || HspUtils.toString(msgInfo.exclude()).length() <= 2) {
                    writer.print(field.getName());
                    writer.print("=");
                    writer.println(msgInfo.message().trim());
                }
            }
        }

        // Closing before the throw below means a partial file is still saved when some fields lack
        // a message.
        writer.close();

        if(invalidFields.size() > 0) {
            throw new  Exception("Message not specified for " + invalidFields);
        }
    }

    /**
     * Dumps each public field's name, its value read as a String ID, and the cause and action
     * arrays of any HspMsgInfo annotation to standard output, one line per field.
     */
    public void print() {
        Field[] fields  = HspODLMsgs.class.getFields();
        for (Field field : fields) {
            try {
                System.out.print(field.getName() + " MSG_ID=" + (String) field.get(null));
            }
            catch (IllegalAccessException e) {
                //ignore
            }
            Annotation[] annotations = field.getAnnotations();
            for (Annotation msgInfo : annotations) {
                if(msgInfo instanceof HspMsgInfo) {
                    if(msgInfo != null) {
                        System.out.print(" CAUSE:" + HspUtils.toString(((HspMsgInfo) msgInfo).cause()) + " ACTION:" +
                        HspUtils.toString(((HspMsgInfo) msgInfo).action()));
                    }
                }
            }

            System.out.println();
        }
    }

    /** Generate the ODL message file based on the Annotations in the HspODLMsgs class.
     * Refer to the documentation on ODL messages for details.
     * @throws FileNotFoundException
     */
    public void generateMessages() throws FileNotFoundException {
        System.out.println("Generating Messages XML file at " + new File(messageXMLFileName).getAbsolutePath());
        // The PrintWriter is flushed in generateXMLFile and closed here.
        PrintWriter out = new PrintWriter(messageXMLFileName);
        try {
            generateXMLFile(out);
        }
        finally {
            out.close();
        }
    }


    /** Generate the ODL XML file
     * @param out
     */
    public void generateXMLFile(PrintWriter out) {
        // Produces messages > component > message* nesting; the component wrapper comes from
        // addProductTag.
        XMLWriter xmlWriter = new XMLWriter();
        xmlWriter.openXML(out);

        xmlWriter.addXMLelementWithProp(out, MESSAGES, null, "", false);
        addProductTag(xmlWriter, out);
        xmlWriter.closeXMLelement(out, MESSAGES);
        out.flush();
    }


    public void addProductTag(XMLWriter xmlWriter, PrintWriter out) {
        Properties compProps = new Properties();
        // The component element carries COMPONENT_NUMBER as its number attribute and holds every
        // generated message.
        compProps.put (NUMBER, COMPONENT_NUMBER);
        xmlWriter.addXMLelementWithProp(out, COMPONENT, compProps, "", false);

        addMessages(xmlWriter, out);

        xmlWriter.closeXMLelement(out, COMPONENT);
    }

    private void addMessages(XMLWriter xmlWriter, PrintWriter out) {
        Field[] fields  = HspODLMsgs.class.getFields();
        List<String> invalidFields = new ArrayList<String>();
        // Unlike generateProperties, this loop ignores exclude, so excluded messages still appear
        // in the XML file.
        for (Field field : fields) {
            HspMsgInfo msgInfo = field.getAnnotation(HspMsgInfo.class);
            if(msgInfo != null && msgInfo.message() != null && msgInfo.message().length() != 0) {
                addMessage(xmlWriter, out, field, msgInfo);
            }
            else {
                invalidFields.add(field.getName());
            }
        }

        //Todo: Log a message here with the fields which were skipped.

    }

    private void addMessage(XMLWriter xmlWriter, PrintWriter out, Field field, HspMsgInfo msgInfo) {

        //Skip the Debug messages
        if(field.getName().startsWith("DBG"))
            return;

        // The message element is opened before the try and closed after the catch, so an
        // IllegalAccessException still leaves the element balanced, only empty.
        xmlWriter.addXMLelementWithProp(out, MESSAGE, null, "", false);
        try {
            String msgID = (String) field.get(null);
            // The field value must contain a dash; it is split at the first one, so "HSP-101"
            // gives prefix "HSP" and number "101", and any later dashes stay in the number.
            String prefix = msgID.substring(0 , msgID.indexOf('-'));
            String num = msgID.substring(msgID.indexOf('-')+1);

            xmlWriter.addXMLelement(out, PREFIX, prefix);
            xmlWriter.addXMLelement(out, NUMBER, num);
            xmlWriter.addXMLelement(out, TEXT, msgInfo.message().trim());
            xmlWriter.addXMLelement(out, CATEGORY, msgInfo.category().trim());
            xmlWriter.addXMLelement(out, TYPE, getMessageType(msgInfo).trim());
            xmlWriter.addXMLelement(out, LEVEL, getMessageLevel(msgInfo));
            xmlWriter.addXMLelement(out, NAME, field.getName());
            xmlWriter.addXMLelement(out, DOCUMENTED, field.getName().startsWith("DBG") ? "No" : "Yes");
            addCauses(xmlWriter, out, msgInfo);
        }
        catch (IllegalAccessException e) {
            //ignore

        }
        xmlWriter.closeXMLelement(out, MESSAGE);
    }

    private String getMessageLevel(HspMsgInfo msgInfo) {
        // Maps severity to the level text; only CONFIG and FINER give "16", FINEST gives "32", the
        // other listed severities give "1", and an unlisted severity gives null.
        switch(msgInfo.severity()) {
        case Severity.INCIDENT_ERROR: return "1";
        case Severity.ERROR: return "1";
        case Severity.WARNING: return "1";
        case Severity.CONFIG: return "16";
        case Severity.INFO: return "1";
        case Severity.FINE: return "1";
        case Severity.FINER: return "16";
        case Severity.FINEST: return "32";
        default: return null;
        }
    }

    private String getMessageType(HspMsgInfo msgInfo) {
        // CONFIG and INFO both map to NOTIFICATION, and FINE, FINER and FINEST all map to TRACE;
        // an unlisted severity returns null, which makes the trim call in addMessage throw.
        switch(msgInfo.severity()) {
            case Severity.INCIDENT_ERROR: return "INCIDENT_ERROR";
            case Severity.ERROR: return "ERROR";
            case Severity.WARNING: return "WARNING";
            case Severity.CONFIG: return "NOTIFICATION";
            case Severity.INFO: return "NOTIFICATION";
            case Severity.FINE: return "TRACE";
            case Severity.FINER: return "TRACE";
            case Severity.FINEST: return "TRACE";
            default: return null;
            }
    }

    private void addCauses(XMLWriter xmlWriter, PrintWriter out, HspMsgInfo msgInfo) {
        // The causes element is always written, even when there are no causes.
        xmlWriter.addXMLelementWithProp(out, CAUSES, null, "", false);
        String[] causes = msgInfo.cause();
        String[] actions = msgInfo.action();
        if(causes != null) {
            // Actions are paired with causes by index, and the causes array sets the count. With
            // two causes and one action the output is cause, action, cause; actions beyond the
            // last cause are never written.
            for (int i = 0; i < causes.length; i++) {
                xmlWriter.addXMLelement(out, CAUSE, causes[i]);
                if(actions != null && actions.length > i && actions[i] != null) {
                    xmlWriter.addXMLelement(out, ACTION, actions[i]);
                }
            }
        }
        xmlWriter.closeXMLelement(out, CAUSES);

    }



    public void setPropertyFileName(String propertyFileName) {
        this.propertyFileName = propertyFileName;
    }

    public String getPropertyFileName() {
        return propertyFileName;
    }


    public void setMessageXMLFileName(String messageXMLFileName) {
        this.messageXMLFileName = messageXMLFileName;
    }

    public String getMessageXMLFileName() {
        return messageXMLFileName;
    }
}
