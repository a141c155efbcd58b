/*
 * Copies the member content of each base Dimension element from a SAX stream into a temporary XML
 * file, then loads that file into the planning model. A Dimension whose dimensionName is not
 * Alias, Attribute or Scenario opens a temp file with a writer and a root element. Nested tags are
 * rewritten to it as they arrive: Alias tags with attributes and text, Member and the dimension
 * wrapper tags with attributes, and any other tag as a plain text element. At the Dimension end
 * tag the root is closed and the file is parsed for the dimension's id and imported. Errors are
 * then reported and collected, and the file is deleted.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.xml.writer.HspXMLFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspBaseMemberParserHandler extends HspSAXContentHandler
{
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
  /**
   * Text of the current element, restarted on each start tag and cleared on each end tag.
   */
  private StringBuffer currentTag = null;
  /**
   * When false, a failure inside the member import is logged and reported but does not stop the
   * parse.
   */
  private boolean throwErrorIfFail = false;
  private boolean inBaseDimension = false;
  private HashMap dimensionAttributes = null;
  private HyperionPlanningBean planning = null;
  private String dimType = null;
  /**
   * Temp file for the dimension in progress; set at a base Dimension start and nulled at its end.
   */
  private File file = null;
  /**
   * Writer for the temp file, null outside a base dimension. The tag-copy branches do nothing
   * while it is null.
   */
  private HspXMLFileWriter hspXMLFileWriter = null;

  private HspBaseMemberParserHandler()
  {
  }

  public HspBaseMemberParserHandler(HyperionPlanningBean HspPlanning, boolean throwErrorIfFail)
  {
    this.planning = HspPlanning;
    this.throwErrorIfFail = throwErrorIfFail;
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    if (this.currentTag != null)
    {
      this.currentTag.append(ch, start, length);
    }
  }

  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
  {
    this.currentTag = new StringBuffer();

    if (name.equals("Dimension"))
    {
      this.dimType = attributes.getValue("dimensionName");
      handleStartElement(name, attributes);
    }
    else if ((this.inBaseDimension) && (isTagWithAttributesNValue(name)))
    {
      if (this.hspXMLFileWriter != null)
        this.hspXMLFileWriter.addXMLstartElement(name, attributes, true);
    }
    else if ((this.inBaseDimension) && (isTagWithAttributes(name)))
    {
      if (this.hspXMLFileWriter != null)
        this.hspXMLFileWriter.addXMLstartElement(name, attributes);
    }
  }

  public void endElement(String uri, String localName, String name) throws SAXException
  {
    if (name.equals("Dimension"))
    {
      handleEndElement(name);
      this.dimType = null;
    }
    else if ((this.inBaseDimension) && (isTagWithAttributesNValue(name)))
    {
      if (this.hspXMLFileWriter != null)
        this.hspXMLFileWriter.addXMLendElement(name, this.currentTag.toString());
    }
    else if ((this.inBaseDimension) && (isTagWithAttributes(name)))
    {
      if (this.hspXMLFileWriter != null)
        this.hspXMLFileWriter.addXMLendElement(name);
    }
    else if ((this.inBaseDimension) && (this.hspXMLFileWriter != null))
    {
      this.hspXMLFileWriter.addXMLelement(name, this.currentTag.toString());
    }

    this.currentTag = null;
  }

  private void handleStartElement(String name, Attributes attributes)
  {
    // The null check lets a Dimension tag without a dimensionName attribute pass through without
    // starting a capture.
    if ((this.dimType != null) &&
      (!this.dimType.equalsIgnoreCase("Alias")) && (!this.dimType.equalsIgnoreCase("Attribute")) && (!this.dimType.equalsIgnoreCase("Scenario")))
    {
      this.dimensionAttributes = new HashMap();
      copyAttributesValues(attributes, this.dimensionAttributes);
      this.inBaseDimension = true;
      // The temp file must exist before the writer is built on it. The root element repeats the
      // Dimension tag's name and attributes.
      createTempFile();
      this.hspXMLFileWriter = new HspXMLFileWriter(this.file);
      this.hspXMLFileWriter.addXMLRootElement(this.dimType, name, attributes);
    }
  }

  private void handleEndElement(String name)
  {
    if ((this.dimType != null) &&
      (!this.dimType.equalsIgnoreCase("Alias")) && (!this.dimType.equalsIgnoreCase("Attribute")) && (!this.dimType.equalsIgnoreCase("Scenario")))
    {
      // The root is closed before parsing, so the loader reads a finished document.
      if (this.hspXMLFileWriter != null)
        this.hspXMLFileWriter.closeXMLRootElement(name);
      // HspRuntimeException passes through unchanged. HspHUBException is wrapped without logging,
      // and anything else is logged and wrapped; both use MSG_LOADING_DIMENSION_MEMBERS_FAILED.
      try
      {
        handleParseNloadMembers(this.file);
      }
      catch (HspRuntimeException hre)
      {
        throw hre;
      }
      catch (HspHUBException x)
      {
        throw new HspRuntimeException("MSG_LOADING_DIMENSION_MEMBERS_FAILED", x);
      }
      catch (Exception exception)
      {
        logger.finer("Failed to load dimension Members", exception);
        throw new HspRuntimeException("MSG_LOADING_DIMENSION_MEMBERS_FAILED", exception);
      }
      finally
      {
        // Cleanup runs on success and failure alike, so the temp file is removed and the next
        // Dimension starts fresh.
        deleteTempFile();
        this.inBaseDimension = false;
        this.dimensionAttributes.clear();
        this.dimensionAttributes = null;
        this.hspXMLFileWriter = null;
      }
    }
  }

  private void handleParseNloadMembers(File file) throws Exception
  {
    String dimType = (String)this.dimensionAttributes.get("dimensionName");

    logger.finer("processing members for dimension with dimensionName {0}, name {1}", (String)this.dimensionAttributes.get("dimensionName"), (String)this.dimensionAttributes.get("name"));

    // Progress messages go out only when a message writer is attached.
    if (this.msgWriter != null)
    {
      Properties props = new Properties();
      props.put("DIM_NAME", (String)this.dimensionAttributes.get("name"));
      this.msgWriter.writeResourceMessage("INFO_MSG_EPMA_BEGIN_LOAD_MBRS_FORDIM", props, true, false);
    }

    HspDimension dim = getDimByDimClass(this.planning, this.dimensionAttributes, dimType);

    if ((dimType.equalsIgnoreCase("Alias")) || (dimType.equalsIgnoreCase("Attribute")) || (dimType.equalsIgnoreCase("Scenario")))
    {
      return;
    }

    int dimId = dim.getDimId();

    HspXMLParser xmlParser = new HspXMLParser(true);
    // The temp file is parsed into a document for this dimension's id, and that document is then
    // imported into the bean.
    HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(this.planning, dimId, file, this.planning.getHspMsgs(), false);

    if (xmldoc == null)
    {
      // A null document ends the load here; handleEndElement wraps this exception like any other.
      throw new IllegalStateException("failed to parse dimension");
    }
    if ((xmlParser != null) && (xmldoc != null))
    {
      try
      {
        xmlParser.importParsedXMLModel(this.planning, xmldoc, this.planning.getHspMsgs());
      }
      catch (HspRuntimeException ex)
      {
        throw ex;
      }
      catch (Exception e)
      {
        logger.finer(e);
        logger.finer("Error while Loading members for Dimension: {0}", this.planning.getDimension(dim.getName()));

        logger.finer("Error while Loading members for Dimension: {0}", this.planning.getDimension(dim.getName()));
        // Other import failures are rethrown only when throwErrorIfFail is set. Otherwise loading
        // goes on, and the parser's recorded errors carry the failure.
        if (this.throwErrorIfFail) {
          throw e;
        }
      }
      finally
      {
        // Whatever the outcome, the writer gets MSG_DT_DONE when the parser recorded no errors.
        // Otherwise it gets each error and a failure message. The parser's errors are always added
        // to this handler's list.
        if (this.msgWriter != null)
        {
          Properties props = new Properties();
          props.put("DIM_NAME", this.dimensionAttributes.get("name"));
          if (xmlParser.getErrors().size() == 0)
          {
            this.msgWriter.appendResourceMessage("MSG_DT_DONE", true);
          }
          else {
            this.msgWriter.writeMessage("", false, true);
            for (Throwable t : xmlParser.getErrors()) {
              this.msgWriter.writeException(t);
            }
            this.msgWriter.writeResourceMessage("INFO_MSG_EPMA_FAILED_LOAD_MBRS_FORDIM", props);
          }
        }
        this.errors.addAll(xmlParser.getErrors());
      }
      // After the time-period dimension loads, calendar positions are readjusted, with the year
      // total passed for both arguments.
      if (xmldoc.getDimId() == HspConstants.kDimensionTimePeriod)
      {
        this.planning.adjustCalendarPositionsForDesktop(this.planning.getYearTotal(), this.planning.getYearTotal(), true);
      }
      logger.finer("Load members completed  for Dimension: {0}", this.planning.getDimension(dim.getName()));
    }
    else
    {
      throw new Exception("Model is not parsed or parser is not initialized");
    }
  }

  private void copyAttributesValues(Attributes attributes, HashMap dimensionAttributes)
  {
    if (attributes != null)
    {
      for (int i = 0; i < attributes.getLength(); ++i)
      {
        String key = attributes.getQName(i);
        String value = attributes.getValue(key);

        dimensionAttributes.put(key, value);
      }
    }
  }

  private boolean isTagWithAttributes(String name)
  {
    return (name.equals("Member")) || (name.equals("AttributeMember")) || (name.equals("BaseDimension")) || (name.equals("AttributeDimension"));
  }

  private boolean isTagWithAttributesNValue(String name)
  {
    return name.equals("Alias");
  }

  /**
   * The file lands in the working directory. Example: dimType "My Dim" at millisecond 42 gives
   * "My_Dim-42-<n>AWB.xml". Creation is atomic, so each call gets its own file.
   */
  private void createTempFile()
  {
    long now = System.currentTimeMillis();
    try
    {
      // The prefix always exceeds the three characters createTempFile requires, since it holds the
      // timestamp and two dashes.
      this.file = File.createTempFile(toFileNamePart(this.dimType) + "-" + now + "-", "AWB.xml", new File("."));
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Failed to create temp file", e);
    }
  }

  /**
   * Replaces each character other than a letter, digit, dash or underscore with an underscore; for
   * example, Entity/Region becomes Entity_Region.
   */
  private static String toFileNamePart(String value)
  {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); ++i)
    {
      char c = value.charAt(i);
      sb.append((Character.isLetterOrDigit(c) || c == '-' || c == '_') ? c : '_');
    }
    return sb.toString();
  }

  private void deleteTempFile()
  {
    this.file.delete();
    // Nulling file means the next dimension must create its own temp file.
    this.file = null;
  }
}
