/*
 * Copies sample Project Financial Planning data files and security files out of HspPPIT.jar in the
 * Planning home lib folder into a target directory, keeping only entries whose names contain "_"
 * plus the requested language. main requires exactly two arguments and an existing target
 * directory, then runs the data export followed by the security export. Each export opens the jar
 * on its own, filters its entries with a folder pattern, makes sure the root folder exists, copies
 * matching entries and ends the process with status 1 on failure.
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

public class HspPFPSampleExportUtil {

	public static final String PFP_SAMP_DATAFILE_PATH = "DataFiles";
	public static final String PFP_SAMP_SECURITY_PATH = "Security";
	/**
	 * The jar path is resolved once, when the class initialises.
	 */
	public static final String PP_TEMPLATE_JAR_FILE_LOC = HspUtils.getEPMPlanningHomeLocation() + File.separator + "lib" + File.separator + "HspPPIT.jar";

	private static final Pattern DATAFILE_FILTER = Pattern.compile(PFP_SAMP_DATAFILE_PATH+"/*.*");
	private static final Pattern SECURITY_FILTER = Pattern.compile(PFP_SAMP_SECURITY_PATH+"/*.*");

	public void exportDataFiles(String destPath,String lang) {

		Enumeration jarEntries = null;
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(PP_TEMPLATE_JAR_FILE_LOC);
			jarEntries = jarFile.entries();
		} catch (IOException e) {
			System.err.println("Error reading " + "Project Financial Planning Template files" + " from " + "HspPPIT"
					+ " jar");
			// Exiting here means the code below never runs with a null jar or enumeration.
			System.exit(1);
		}

		try {
			List<JarEntry> entries = filterDataFileEntries(jarEntries);
			File rootDir = new File(destPath + File.separator + PFP_SAMP_DATAFILE_PATH);
			if (rootDir.isDirectory()) {
				System.out.println("Project Planning root directory [" + PFP_SAMP_DATAFILE_PATH + "] already exists... Overwriting data files");
			} else{
				// mkdir creates only the final folder, and main has already checked that destPath
				// exists.
				rootDir.mkdir();
			}
			System.out.println("Started exporting Project Financial Planning DataFiles ...");
			for (JarEntry inputFile : entries) {
				// The language test is a plain substring, so lang "en" selects "Emp_en.csv" and
				// also any name containing "_en" elsewhere, such as "_en_GB".
				if(inputFile.getName().contains("_"+lang)){
					// The entry name already starts with its jar folder, so files land under
					// destPath/DataFiles/... when the entries sit at the jar root.
					File outputFile = new File(destPath + File.separator + inputFile.getName());
					if (inputFile.isDirectory()) {
						outputFile.mkdirs();						
					} else {
						// createNewFile does nothing for an existing file, but FileOutputStream
						// truncates it, so existing files are overwritten.
						outputFile.createNewFile();
						InputStream inputStream = jarFile.getInputStream(inputFile);
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						// Copies one byte per call until the stream reports no more available
						// bytes.
						while (inputStream.available() > 0) {
							outputStream.write(inputStream.read());
						}
						outputStream.close();
						outputStream.flush();
						inputStream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error occurred while exporting Data files to location :" + destPath);
			System.exit(1);
		} finally {
			try {
				// Closes the jar after the copy, or when an exception other than an exit occurs.
				jarFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		System.out.println("Completed exporting Project Planning Data Files to location ["+destPath+"]");
	}
	
	public void exportSecurityFiles(String destPath,String lang) {

		Enumeration jarEntries = null;
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(PP_TEMPLATE_JAR_FILE_LOC);
			jarEntries = jarFile.entries();
		} catch (IOException e) {
			System.err.println("Error reading " + "Project Financial Planning Security files" + " from " + "HspPPIT"
					+ " jar");
			System.exit(1);
		}

		try {
			// Same flow as exportDataFiles, but it selects entries under the Security folder and
			// writes them beneath destPath/Security.
			List<JarEntry> entries = filterSecurityEntries(jarEntries);
			File rootDir = new File(destPath + File.separator + PFP_SAMP_SECURITY_PATH);
			if (rootDir.isDirectory()) {
				System.out.println("Project Planning root directory [" + PFP_SAMP_SECURITY_PATH + "] already exists... Overwriting Security files");
			} else{
				rootDir.mkdir();
			}
			System.out.println("Started exporting Project Financial Planning SecurityFiles ...");
			for (JarEntry inputFile : entries) {
				if(inputFile.getName().contains("_"+lang)){
					File outputFile = new File(destPath + File.separator + inputFile.getName());
					if (inputFile.isDirectory()) {
						outputFile.mkdirs();						
					} else {
						outputFile.createNewFile();
						InputStream inputStream = jarFile.getInputStream(inputFile);
						FileOutputStream outputStream = new FileOutputStream(outputFile);
						while (inputStream.available() > 0) {
							outputStream.write(inputStream.read());
						}
						outputStream.close();
						outputStream.flush();
						inputStream.close();
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error occurred while exporting Security files to location :" + destPath);
			System.exit(1);
		} finally {
			try {
				jarFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		System.out.println("Completed exporting Project Planning Security Files to location ["+destPath+"]");
	}

	private List<JarEntry> filterDataFileEntries(Enumeration jarEntries) {

		List<JarEntry> entries = new ArrayList();
		while (jarEntries.hasMoreElements()) {
			JarEntry entry = (JarEntry) jarEntries.nextElement();
			Matcher mat = DATAFILE_FILTER.matcher(entry.getName());
			// Keeps matching entries but drops the bare folder entry itself.
			if (mat.find() && (!entry.getName().endsWith(PFP_SAMP_DATAFILE_PATH + "/"))) {
				entries.add(entry);
			}
		}

		return entries;
	}
	
	private List<JarEntry> filterSecurityEntries(Enumeration jarEntries) {

		List<JarEntry> entries = new ArrayList();
		while (jarEntries.hasMoreElements()) {
			JarEntry entry = (JarEntry) jarEntries.nextElement();
			Matcher mat = SECURITY_FILTER.matcher(entry.getName());
			if (mat.find() && (!entry.getName().endsWith(PFP_SAMP_SECURITY_PATH + "/"))) {
				entries.add(entry);
			}
		}

		return entries;
	}

	public static void main(String[] args) {

		// Exactly two arguments are required: the export path and the language suffix.
		if (args == null || args.length != 2) {
			System.err.println("Usage: ExportPFPSampleApp <export-path> <Language>");
			System.exit(1);
		}

		File templatesDir = new File(args[0]);
		if (!templatesDir.isDirectory()) {
			System.err.println("Target location <export-path> [" + args[0] + "] does not exist.");
			System.exit(1);
		}

		HspPFPSampleExportUtil sampExportUtil = new HspPFPSampleExportUtil();
		// Data files are exported first and security files second; each call reopens the jar, and
		// a failure in the first exits before the second runs.
		sampExportUtil.exportDataFiles(args[0],args[1]);
		sampExportUtil.exportSecurityFiles(args[0],args[1]);
	}
}
