/*
 * Extracts the import template files for one language from HspPPITEPMA.jar under the planning home
 * into an existing directory. main checks its two arguments and calls exportTemplates. That method
 * opens the jar, keeps the entries picked by filterEntries, makes sure the language's template
 * folder exists and copies each entry under its own name below the target directory. Progress is
 * logged at finer level and failures at error level with a message key; any failure ends the JVM
 * with status 1.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HspPFPTemplatesExportUtil_EPMA
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	public static final String PFP_TEMPLATE_ROOT_PATH = "PFP Import Templates";
	public static final String PP_TEMPLATE_JAR_FILE_LOC = HspUtils.getEPMPlanningHomeLocation() + File.separator + "lib" + File.separator + "HspPPITEPMA.jar";
	/**
	 * This method will export the templates to directory provided as a parameter
	 * @param destTemplatePath
	 * @param language
	 */
	public void exportTemplates(String destTemplatePath, String language)
	{
		// If the jar cannot be opened, or a copy fails, the JVM exits with status 1.
		Enumeration  jarEntries = null;
		JarFile jarFile = null;
		try
		{
			jarFile = new JarFile(PP_TEMPLATE_JAR_FILE_LOC);
			jarEntries = jarFile.entries();			
		} 
		catch (IOException e)
		{
			logger.error("HSP-13057",e,new Object[] {});
			System.exit(1);	
		}
		try
		{
			List<JarEntry> entries = filterEntries(jarEntries,language);
			File rootDir = new File(destTemplatePath + File.separator+ PFP_TEMPLATE_ROOT_PATH + "_"+language);
			// Passes the root and the language as two arguments of one message; for example, PFP
			// Import Templates and en describe the folder PFP Import Templates_en.
			if(rootDir.isDirectory())
				logger.finer(
						"Project Planning root directory [ {0} _ {1}] already exists... Overwriting template files",
						PFP_TEMPLATE_ROOT_PATH, language);
			else
				rootDir.mkdir();
			
			logger.finer("Started exporting Project Financial Planning Templates ...");
			
			for(JarEntry inputFile : entries)
			{

				File outputFile = new File(destTemplatePath + File.separator+ inputFile.getName());
				if(inputFile.isDirectory())
				{				
					outputFile.mkdirs();
				}	
				else
				{
					
					outputFile.createNewFile();
					
					InputStream inputStream = jarFile.getInputStream(inputFile);
					// The inner finally closes the output stream and the outer one closes the
					// input stream, so both are closed even when the copy throws.
					try
					{
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						try
						{
							while (inputStream.available() > 0)
							{
								outputStream.write(inputStream.read());
							}
							outputStream.flush();
						}
						finally
						{
							outputStream.close();
						}
					}
					finally
					{
						inputStream.close();
					}
				}
			}
		}
		catch(Exception e)
		{
			// The destination path is the message's argument. System.exit does not return, so the
			// finally below is not reached on this path.
			logger.error("HSP-13058",e,new Object[] {destTemplatePath});
			System.exit(1);
		}
		finally
		{
			if (jarFile != null)
			{
				try
				{
					jarFile.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		logger.finer(
				"Completed exporting Project Planning Templates to location [ {0} ]",
				destTemplatePath);

	}
	
	private List<JarEntry> filterEntries(Enumeration  jarEntries, String language)
	{
		List<JarEntry> entries = new ArrayList<JarEntry>();
		Pattern TEMPLATE_FILTER =  Pattern.compile(PFP_TEMPLATE_ROOT_PATH+"_"+language+"/*.*");
		while(jarEntries.hasMoreElements())
		{
			JarEntry entry = (JarEntry)jarEntries.nextElement();
			Matcher mat = TEMPLATE_FILTER.matcher(entry.getName());
			if(mat.find())
				if(!entry.getName().endsWith(PFP_TEMPLATE_ROOT_PATH+"_"+language+"/"))
					entries.add(entry);
		}
		return entries;
	}
	
	
	public static void main(String[] args)
	{
		if(args == null || args.length != 2)
		{
			// Usage and missing-path messages go to the logger at finer level, and then the tool
			// exits with status 1.
			logger.finer("Usage: ExportPFPTemplates <templates-export-path> <language>");
			System.exit(1);
		}
		File templatesDir = new File(args[0]);
		if(!templatesDir.isDirectory())
		{
			logger.finer("Target location <templates-export-path> [ {0} ] does not exist.",args[0]);
			System.exit(1);
		}
		HspPFPTemplatesExportUtil_EPMA templatesExportUtil = new HspPFPTemplatesExportUtil_EPMA();
		templatesExportUtil.exportTemplates(args[0],args[1]);
	}
	

}
