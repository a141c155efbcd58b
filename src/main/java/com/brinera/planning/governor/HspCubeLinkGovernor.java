/*
 * Estimates the number of blocks a cube link would move by running an export and reading the block
 * total from the INFO elements of the single export file. The file's contents are wrapped in an
 * EXPORT root and parsed as XML. The number is taken from between "Total blocks: [" and the next
 * "]", along with a yes/no timed-out attribute. Export files are deleted after each check,
 * whatever the outcome. analyze turns the resulting criterion into a threshold exception when in
 * health-check mode or when the value is in the error range.
 */
package com.brinera.planning.governor;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssbaseDataExporter;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HspCubeLinkGovernor implements HspGovernor 
{

	private final HspCubeLink 		cubeLink;
	
	private final HspCubeLinkDB 		cubeLinkDB;

	private static String INFO_TAG = "INFO";
	
	/**
	 * Delimiters of the count inside INFO text. For example, "Total blocks: [1234]" yields 1234.
	 */
	private static String BLOCK_START_TAG = "Total blocks: [";
	
	private static String BLOCK_END_TAG = "]";
	
	/**
	 * Wrapping the file contents in one root lets content with several top-level INFO elements
	 * still parse as a single well-formed document.
	 */
	private static String EXPORT_ROOT_BEGIN_TAG = "<EXPORT>";
	
	private static String EXPORT_ROOT_END_TAG = "</EXPORT>";

	private static String ATTRIB_FAST_DRYRUN_TIMED_OUT = "fast_dryrun_timed_out";

	private final String appName;
	private final int sessionId;
	private final HspJS hspJS;

	private final static HspODLLogger logger	= HspODLLogger.getLogger();

	private final HspEssbaseDataExporter dataExporter;

	public HspCubeLinkGovernor(HspJS hspJS, HspCubeLinkDB cubeLinkDB, HspCubeLink cubeLink, int sessionId)
	{
		this.cubeLinkDB = cubeLinkDB;
		this.cubeLink = cubeLink;
		this.hspJS = hspJS;
		this.appName = hspJS.getAppName();
		this.sessionId = sessionId;
		// The cube name is resolved from the cube link's plan type through the session's DEDB.
		this.dataExporter = new HspEssbaseDataExporter(hspJS, hspJS.getDEDB(sessionId).getCubeNameByPlanType(cubeLink.getPlanType()), sessionId);
	}

	@Override
	public HspHealthCheckCriteria performHealthCheck()
	{

		String[] clientFileNames = null;
		HspHealthCheckCriteria statistics = null;
		try
		{
			// No statistics are produced when the export yields no file or more than one file, and
			// analyze then returns quietly.
			clientFileNames = cubeLinkDB.exportData(cubeLink, true,
					120, sessionId);

			//Only a single export file is expected
			if(clientFileNames != null && clientFileNames.length == 1)
			{
				DualVal<Long, Boolean> blockInfo = getNumberOfBlocksInfo(clientFileNames[0]);
				statistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName, HspConstants.CUBE_LINK_NUM_OF_BLOCKS_CRITERIA);
				//A timed out dry run may report too few blocks, so treat it as beyond the error threshold
				if(blockInfo.getVal2() && blockInfo.getVal1() < statistics.getErrorThreshold())
				{
					statistics.setCurrentValue(statistics.getErrorThreshold() + 1);
				}
				else
				{
					statistics.setCurrentValue(blockInfo.getVal1());
				}
			}


		}
		catch (Exception e)
		{

			// Any failure, including XML parsing or number parsing, is logged at fine level and
			// rethrown under the data export error key.
			logger.fine("*********Exception in HspCubeLinkGovernor", e, new Object[0]);
			throw new HspRuntimeException("MSG_ERROR_DATA_EXPORT", e);
		}
		finally
		{
			// Every returned file is deleted even when parsing failed, and each delete result is
			// ignored.
			if(clientFileNames != null)
			{
				for(String clientFileName : clientFileNames)
				{
					File tempFileObject = new File(clientFileName);
					tempFileObject.delete();
				}
			}
		}

		return statistics;
	}


	@Override
	public void analyze() 
	{
		HspHealthCheckCriteria statistics = performHealthCheck();			        
		if (statistics == null)
		{
			return;
		}
		// Quiet return when not in health-check mode and the value is outside the error range.
		if (!HspSystemHealthChecker.isRunningInHealthCheckMode() && !statistics.isValueInErrorRange ())
		{
			return;
		}			          

		final Properties params = new Properties ();
		params.setProperty("ERROR_THRESHOLD", String.valueOf(statistics.getErrorThreshold()));
		params.setProperty("WARN_THRESHOLD", String.valueOf(statistics.getWarningThreshold()));
		params.setProperty("VALUE", String.valueOf(statistics.getCurrentValue()));
		params.put("CHECK_CRITERIA", statistics);

		throw new HspGovernorThresholdException("MSG_CUBE_LINK_GOVERNOR_THRESHOLD_EXCEEDED", params);
	}

	/**
	 * Each INFO element overwrites the timed-out flag, so the last element decides it. The last
	 * element that contains the start delimiter decides the count. With no match the result is -1
	 * and false. A missing closing bracket makes substring throw, and non-digit text makes
	 * Long.valueOf throw.
	 */
	public static DualVal<Long, Boolean> getNumberOfBlocksInfo(String fileName) throws Exception
	{

		long numBlocks = -1;
		boolean dryrunTimedOut = false;
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream is = new ByteArrayInputStream(getFileContentsAsXml(fileName).getBytes());

		if (is != null) 
		{
			document = builder.parse(is);
			NodeList infoNodes = document.getElementsByTagName(INFO_TAG);

			if(infoNodes != null)
			{
				for (int i = 0; i < infoNodes.getLength(); i++) 
				{
					Element infoNode = (Element) infoNodes.item(i);

					// The flag is true only for a value of "yes", compared case-insensitively.
					dryrunTimedOut = infoNode.getAttribute(ATTRIB_FAST_DRYRUN_TIMED_OUT) != null 
							&& infoNode.getAttribute(ATTRIB_FAST_DRYRUN_TIMED_OUT).equalsIgnoreCase("yes");


					String info = infoNode.getTextContent();
					if(info != null)
					{
						int index = info.indexOf(BLOCK_START_TAG);
						if(index >= 0)
						{
							int endIndex = info.indexOf(BLOCK_END_TAG, index + BLOCK_START_TAG.length());
							numBlocks = Long.valueOf(info.substring(index + BLOCK_START_TAG.length(), endIndex));
						}
					}
				}
			}

		}
		else
		{
			throw new Exception("Could not load the file");
		}

		return new DualVal<Long, Boolean>(numBlocks, dryrunTimedOut);
	}

	/**
	 * Reads the file in the XML encoding into an in-memory buffer between the root tags and
	 * decodes it with the same encoding.
	 */
	private static String getFileContentsAsXml(String fileName) throws Exception 
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream ();
		final PrintWriter writer = new PrintWriter (new BufferedWriter (new OutputStreamWriter (bos, XMLFormat.getXMLEncoding ())));
		Reader reader = new BufferedReader (new InputStreamReader (new FileInputStream (fileName), XMLFormat.getXMLEncoding ()));
		try
		{
			writer.write(EXPORT_ROOT_BEGIN_TAG);
			HspUtils.copyReaderToWriter (reader, writer, false);
			writer.write(EXPORT_ROOT_END_TAG);
			// The flush pushes buffered characters into the byte stream before its bytes are read.
			// Without it the returned string could be cut short.
			writer.flush ();
			return new String (bos.toByteArray (), XMLFormat.getXMLEncoding ());                
		}
		finally
		{
			if(bos != null)
			{
				bos.close ();
			}
			// The nested finally closes the writer even when closing the reader throws.
			try
			{
				reader.close ();                
			}
			finally
			{
				writer.close ();                
			}
		}              
	}

}
