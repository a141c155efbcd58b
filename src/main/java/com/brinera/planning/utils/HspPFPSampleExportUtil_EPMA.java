/*
 * Copies one language's sample data and security files out of the HspPPITEPMA.jar archive under
 * the planning home into a target directory. main checks its two arguments, then runs the
 * data-file export and the security-file export in that order. Each export opens the jar, narrows
 * its entries with its own filter method, and copies the entries whose names contain an underscore
 * plus the language code. Output paths join the target directory with each entry's name, so the
 * jar's folder layout is reproduced there. Any failure ends the JVM with status 1.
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

public class HspPFPSampleExportUtil_EPMA
{
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	
	public static final String PFP_SAMP_DATAFILE_PATH = "DataFiles";
	public static final String PFP_SAMP_SECURITY_PATH = "Security";
	
	
	/**
	 * Computed once at class load from the planning home location; both exports open this path.
	 */
	public static final String PP_TEMPLATE_JAR_FILE_LOC = HspUtils.getEPMPlanningHomeLocation() + File.separator + "lib" + File.separator + "HspPPITEPMA.jar";
	
	private static final Pattern DATAFILE_FILTER= Pattern.compile("DataFiles/*.*");
	/**
	 * Accepts every entry name containing Security, in the same way.
	 */
	private static final Pattern SECURITY_FILTER= Pattern.compile("Security/*.*");
	
	/**
	 * Exports the sample data files for the given language to the directory provided as a parameter
	 * @param destPath
	 * @param lang
	 */
	public void exportDataFiles(String destPath, String lang)
	{
		 // If the jar cannot be opened, or a later step fails, the JVM exits with status 1.
		 Enumeration jarEntries = null;
		 JarFile jarFile = null;
		try
		{
			jarFile = new JarFile(PP_TEMPLATE_JAR_FILE_LOC);
			jarEntries = jarFile.entries();			
		} 
		catch (IOException e)
		{
			logger.error("HSP-13049",e,new Object[] {});
			System.exit(1);	
		}
		try
		{
			List<JarEntry> entries = filterDataFileEntries(jarEntries);
			// mkdir makes a single level, which is enough because main has already checked that
			// destPath is a directory.
			File rootDir = new File(destPath + File.separator + PFP_SAMP_DATAFILE_PATH);
			if(rootDir.isDirectory())
				logger.finer(
						"Project Planning root directory [ {0} ] already exists... Overwriting data files",
						PFP_SAMP_DATAFILE_PATH);
			else
				rootDir.mkdir();
						
			logger.finer("Started exporting Project Financial Planning DataFiles ...");
			
			for(JarEntry inputFile : entries)
			{
				// This is a substring test. With lang "en", DataFiles/Accounts_en.csv is copied to
				// destPath/DataFiles/Accounts_en.csv, while a filtered entry lacking "_en" is
				// skipped.
				if(inputFile.getName().contains("_"+lang)){			
					File outputFile = new File(destPath + File.separator+ inputFile.getName());
					if(inputFile.isDirectory())
					{				
						outputFile.mkdirs();
					}	
					else
					{
						
						// Returns false when the file already exists, and the stream below then
						// overwrites it; a missing parent folder throws IOException, which exits
						// through the catch.
						outputFile.createNewFile();
						
						
						InputStream inputStream = jarFile.getInputStream(inputFile);
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						
						// Copies one byte per pass for as long as the jar stream reports bytes
						// available.
						while (inputStream.available() > 0)
						{
							outputStream.write(inputStream.read());
						}
						
						outputStream.close();
						outputStream.flush();
						inputStream.close();
					}
				}
			}
		}
		catch(Exception e)
		{
			logger.finer(
					"Error occurred while exporting Data files to location :{0}",
					e, destPath);
			System.exit(1);
		}
		finally
		{
			// A failed open has already exited, so jarFile is set by the time this runs; close
			// errors are ignored.
			try { jarFile.close(); } catch (IOException e) {}
		}
		logger.finer(
				"Completed exporting Project Planning Data Files to location [ {0} ]",
				destPath);

	}
	
	/**
	 * Exports the sample security files for the given language to the directory provided as a parameter
	 * @param destPath
	 * @param lang
	 */
	public void exportSecurityFiles(String destPath, String lang)
	{
		 Enumeration jarEntries = null;
		 JarFile jarFile = null;
		try
		{
			jarFile = new JarFile(PP_TEMPLATE_JAR_FILE_LOC);
			jarEntries = jarFile.entries();			
		} 
		catch (IOException e)
		{
			logger.error("HSP-13050",e,new Object[] {});
			System.exit(1);	
		}
		try
		{
			// Repeats the data export's steps with the Security filter and folder, reopening the
			// jar because each method opens and closes its own JarFile.
			List<JarEntry> entries = filterSecurityEntries(jarEntries);
			File rootDir = new File(destPath + File.separator + PFP_SAMP_SECURITY_PATH);
			if(rootDir.isDirectory())
				logger.finer(
						"Project Planning root directory [ {0} ] already exists... Overwriting Security files",
						PFP_SAMP_SECURITY_PATH);
			else
				rootDir.mkdir();
						
			logger.finer("Started exporting Project Financial Planning SecurityFiles ...");
			
			for(JarEntry inputFile : entries)
			{
				if(inputFile.getName().contains("_"+lang)){			
					File outputFile = new File(destPath + File.separator+ inputFile.getName());
					if(inputFile.isDirectory())
					{				
						outputFile.mkdirs();
					}	
					else
					{
						
						outputFile.createNewFile();
						
						
						InputStream inputStream = jarFile.getInputStream(inputFile);
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						
						while (inputStream.available() > 0)
						{
							outputStream.write(inputStream.read());
						}
						
						outputStream.close();
						outputStream.flush();
						inputStream.close();
					}
				}
			}
		}
		catch(Exception e)
		{
			logger.finer(
					"Error occurred while exporting Security files to location : {0}",
					e, destPath);
			System.exit(1);
		}
		finally
		{
			try { jarFile.close(); } catch (IOException e) {}
		}
		logger.finer(
				"Completed exporting Project Planning Security Files to location [ {0} ]",
				destPath);

	}
	
	/**
	 * Drops only the bare DataFiles/ directory entry and leaves the language check to the caller.
	 */
	private List<JarEntry> filterDataFileEntries(Enumeration  jarEntries)
	{
		List<JarEntry> entries = new ArrayList<JarEntry>();
		while(jarEntries.hasMoreElements())
		{
			JarEntry entry = (JarEntry)jarEntries.nextElement();
			Matcher mat = DATAFILE_FILTER.matcher(entry.getName());
			if(mat.find())
				if(!entry.getName().endsWith("DataFiles/"))
					entries.add(entry);
		}
		return entries;
	}
	private List<JarEntry> filterSecurityEntries(Enumeration  jarEntries)
	{
		List<JarEntry> entries = new ArrayList<JarEntry>();
		while(jarEntries.hasMoreElements())
		{
			JarEntry entry = (JarEntry)jarEntries.nextElement();
			Matcher mat = SECURITY_FILTER.matcher(entry.getName());
			if(mat.find())
				if(!entry.getName().endsWith("Security/"))
					entries.add(entry);
		}
		return entries;
	}
	
	
	/**
	 * A wrong argument count, or a path that is not an existing directory, is logged at finer
	 * level and exits with status 1.
	 */
	public static void main(String[] args)
	{
		if(args == null || args.length != 2)
		{
			logger.finer("Usage: ExportPFPSampleApp <export-path> <Language>");
			System.exit(1);
		}
		File templatesDir = new File(args[0]);
		if(!templatesDir.isDirectory())
		{
			logger.finer("Target location <export-path> [ {0} ] does not exist.",args[0]);
			System.exit(1);
		}
		HspPFPSampleExportUtil_EPMA sampExportUtil = new HspPFPSampleExportUtil_EPMA();
		sampExportUtil.exportDataFiles(args[0],args[1]);
		// Runs only after the data export returns, since a failed data export has already exited
		// the JVM.
		sampExportUtil.exportSecurityFiles(args[0],args[1]);
	}
	

}
