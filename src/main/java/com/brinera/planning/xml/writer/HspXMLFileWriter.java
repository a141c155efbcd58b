/*
 * Streams XML to a file in pieces, as a caller emits elements one at a time from SAX-style
 * attributes. addXMLRootElement opens the file, writes the XML header and the root start tag, and
 * the start, end and element methods append nested content through the shared writer.
 * closeXMLRootElement writes the root end tag, flushes and closes the stream, then clears both
 * fields. The root must therefore be opened first and closed last, because the other methods write
 * to `out`.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

import org.xml.sax.Attributes;

public class HspXMLFileWriter
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    private FileOutputStream fileStream = null;
    private File file = null;
    private PrintWriter out = null;    
    
    public HspXMLFileWriter(File file)
    {
        this.file = file;
    }
    
    public void addXMLRootElement(String dimType, String tagName, Attributes attributes)
    {
        try
        {
            fileStream = new FileOutputStream (file);
            // The writer uses the encoding that XMLWriter reports and is buffered with autoflush
            // off, so text reaches the file only when closeXMLRootElement flushes.
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fileStream, XMLWriter.getXMLEncoding())), false);
        }
        catch (Exception ex)
        {
            logger.finer(ex);
            // An open failure is logged and rethrown unchecked with the file in the message, so
            // callers do not have to handle a checked IOException.
            throw new IllegalStateException("Cannot open XML output file " + file, ex);
        }
        
        XMLWriter.openXML(out);
        Properties props = new Properties();
        if (attributes != null)
        {
            // SAX attributes are copied into Properties keyed by qualified name; if two attributes
            // share a qualified name, only one entry is kept.
            for(int i = 0; i < attributes.getLength(); i++)
            {
                String key = attributes.getQName(i);
                String value = attributes.getValue(key);
                
                props.put(key, value);
            }
        }
        
        XMLWriter.addXMLelementWithProp(out, tagName, props, null, false);
    }
    
    public void closeXMLRootElement(String tagName)
    {
        try
        {
            XMLWriter.closeXMLelement(out, tagName);      
            
            // Flushing before closing the underlying stream pushes the buffered text out, so the
            // last elements are not lost.
            out.flush();
            fileStream.close();
        }
        catch (IOException ex)
        {
            // A failure while closing is only logged, and the fields below are cleared anyway.
            logger.finer(ex);
        }

        // After this, writes fail until addXMLRootElement opens a new file.
        out = null;
        fileStream = null;
    }
    
    public void addXMLstartElement(String tagName, Attributes attributes)
    {
        addXMLstartElement(tagName, attributes, false);
    }
    
    /**
     * addValueLater is passed inverted as the last flag. Use true when the text and end tag will
     * follow through addXMLendElement(tagName, value).
     */
    public void addXMLstartElement(String tagName, Attributes attributes, boolean addValueLater)
    {
        Properties props = new Properties();
        if (attributes != null)
        {
            for(int i = 0; i < attributes.getLength(); i++)
            {
                String key = attributes.getQName(i);
                String value = attributes.getValue(key);
                
                props.put(key, value);
            }
        }
        
        XMLWriter.addXMLelementWithProp(out, tagName, props, null, false, !addValueLater);
    }
    
    /**
     * Writes the text first and then the end tag, which pairs with a start tag written with
     * addValueLater set to true.
     */
    public void addXMLendElement(String tagName, String value)
    {
        XMLWriter.addXMLelementValue(out, value);
        addXMLendElement(tagName);
    }
    
    public void addXMLendElement(String tagName)
    {
        XMLWriter.closeXMLelement(out, tagName);      

    }
    
    public void addXMLelement(String tagName, String value)
    {
        XMLWriter.addXMLelement(out, tagName, value);
    }
    
}
