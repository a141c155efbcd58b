/*
 * A command-line tool that extracts the table-column-to-member mapping properties file for one
 * language from HspPPIT.jar under the planning home into an existing directory. main validates the
 * two arguments and calls exportTableMapProp. That method opens the jar, keeps the entries
 * selected by filterEntries and copies each one to the target directory under the entry's own
 * name. Messages go to standard output and standard error, and any failure ends the JVM with
 * status 1.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;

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

public class HspPFPTableMappingExportUtil
{
	public static final String PFP_TEMPLATE_ROOT_PATH = "PFP_TableColumnToMemberMapping";
	
	
	/**
	 * Resolved once at class load from the planning home location.
	 */
	public static final String PP_TEMPLATE_JAR_FILE_LOC = HspUtils.getEPMPlanningHomeLocation() + File.separator + "lib" + File.separator + "HspPPIT.jar";
	
	/**
	 * Exports the table mapping properties file for the given language to the directory provided as a parameter
	 * @param destTemplatePath
	 * @param language
	 */
	public void exportTableMapProp(String destTemplatePath, String language)
	{
		Enumeration  jarEntries = null;
		JarFile jarFile = null;
		// If the jar cannot be opened, the JVM exits with status 1. Copy failures print a stack
		// trace and also exit with status 1.
		try
		{
			jarFile = new JarFile(PP_TEMPLATE_JAR_FILE_LOC);
			jarEntries = jarFile.entries();			
		} 
		catch (IOException e)
		{
			System.err.println("Error reading Project Financial Planning Template files from HspPPIT jar");
			System.exit(1);	
		}
		try
		{
			// No folder is created first, so an entry stored under a jar folder needs that folder
			// to exist below destTemplatePath; otherwise createNewFile throws and the tool exits.
			List<JarEntry> entries = filterEntries(jarEntries,language);
						
			System.out.println("Started exporting Project Financial Planning Table Mapping Properties File ...");
			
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
					// Nested finally blocks close the output stream first and the input stream
					// last, even when the copy or the output close throws.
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
			e.printStackTrace();
			System.err.println("Error occurred while exporting template files to location :" + destTemplatePath);
			System.exit(1);
		}
		finally
		{
			// jarFile can be null only if the open failed, which has already exited; close
			// failures print a trace but do not stop the tool.
			if (jarFile != null)
			{
				try
				{
					jarFile.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		System.out.println("Completed exporting Project Planning Table Mapping Properties file to location [" + destTemplatePath+ "]");

	}
	
	/**
	 * The language becomes part of the regex as given, and find() matches anywhere in the name.
	 * With "fr" the pattern is PFP_TableColumnToMemberMapping_fr.properties, where the dot matches
	 * any character.
	 */
	private List<JarEntry> filterEntries(Enumeration  jarEntries, String language)
	{
		List<JarEntry> entries = new ArrayList<JarEntry>();
		Pattern TEMPLATE_FILTER =  Pattern.compile(PFP_TEMPLATE_ROOT_PATH+"_"+language+".properties");
		while(jarEntries.hasMoreElements())
		{
			JarEntry entry = (JarEntry)jarEntries.nextElement();
			Matcher mat = TEMPLATE_FILTER.matcher(entry.getName());
			if(mat.find())
					entries.add(entry);
		}
		return entries;
	}
	
	
	public static void main(String[] args)
	{
		if(args == null || args.length != 2)
		{
			System.err.println("Usage: ExportPFPTableColumnToMemberMapping <table-mapping-export-path> <language>");
			System.exit(1);
		}
		File templatesDir = new File(args[0]);
		if(!templatesDir.isDirectory())
		{
			System.err.println("Target location <table-mapping-export-path> [" + args[0]+"] does not exist.");
			System.exit(1);
		}
		HspPFPTableMappingExportUtil tableExportUtil = new HspPFPTableMappingExportUtil();
		tableExportUtil.exportTableMapProp(args[0],args[1]);
	}
	

}
