/*
 * Extracts the import template files for one language from HspPPIT.jar under the planning home
 * into an existing directory, as a command-line tool. main validates its two arguments and calls
 * exportTemplates. That method opens the jar, takes the entries chosen by filterEntries, creates
 * the language's template folder and copies each entry to the target directory under its own name.
 * Progress goes to standard output, errors go to standard error, and any failure ends the JVM with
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

public class HspPFPTemplatesExportUtil
{
	public static final String PFP_TEMPLATE_ROOT_PATH = "PFP Import Templates";
	public static final String PP_TEMPLATE_JAR_FILE_LOC = HspUtils.getEPMPlanningHomeLocation() + File.separator + "lib" + File.separator + "HspPPIT.jar";
	/**
	 * This method will export the templates to directory provided as a parameter
	 * @param destTemplatePath
	 * @param language
	 */
	public void exportTemplates(String destTemplatePath, String language)
	{
		// If the jar cannot be opened, the JVM exits with status 1. Copy failures print a stack
		// trace and also exit with status 1.
		Enumeration  jarEntries = null;
		JarFile jarFile = null;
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
			List<JarEntry> entries = filterEntries(jarEntries,language);
			// With language "en" this is destTemplatePath/PFP Import Templates_en; mkdir makes
			// just that level, since main has checked that the parent exists.
			File rootDir = new File(destTemplatePath + File.separator+ PFP_TEMPLATE_ROOT_PATH + "_"+language);
			if(rootDir.isDirectory())
				System.out.println("Project Planning root directory [" + PFP_TEMPLATE_ROOT_PATH + "_"+language + "] already exists... Overwriting template files");
			else
				rootDir.mkdir();
			
			System.out.println("Started exporting Project Financial Planning Templates ...");
			
			for(JarEntry inputFile : entries)
			{

				// The entry name carries its folder, so PFP Import Templates_en/Budget.xls lands
				// inside rootDir.
				File outputFile = new File(destTemplatePath + File.separator+ inputFile.getName());
				if(inputFile.isDirectory())
				{				
					outputFile.mkdirs();
				}	
				else
				{
					
					outputFile.createNewFile();
					
					
					InputStream inputStream = jarFile.getInputStream(inputFile);
					// Declared null outside the try so the finally can tell whether the stream was
					// opened; the inner finally still closes the input stream if closing the
					// output throws.
					FileOutputStream outputStream = null;
					try
					{
						outputStream = new FileOutputStream(outputFile);
						
						// Copies one byte per pass for as long as the jar stream reports bytes
						// available.
						while (inputStream.available() > 0)
						{
							outputStream.write(inputStream.read());
						}
						
						outputStream.flush();
					}
					finally
					{
						try
						{
							if (outputStream != null)
								outputStream.close();
						}
						finally
						{
							inputStream.close();
						}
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
			try
			{
				if (jarFile != null)
					jarFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println("Completed exporting Project Planning Templates to location [" + destTemplatePath+ "]");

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
			System.err.println("Usage: ExportPFPTemplates <templates-export-path> <language>");
			System.exit(1);
		}
		File templatesDir = new File(args[0]);
		if(!templatesDir.isDirectory())
		{
			System.err.println("Target location <templates-export-path> [" + args[0]+"] does not exist.");
			System.exit(1);
		}
		HspPFPTemplatesExportUtil templatesExportUtil = new HspPFPTemplatesExportUtil();
		templatesExportUtil.exportTemplates(args[0],args[1]);
	}
	

}
