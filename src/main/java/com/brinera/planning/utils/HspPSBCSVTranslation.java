/*
 * Produces translated copies of the upgrade CSV artifacts in a source folder, one set per language
 * properties file in a base folder, written as UTF-8 into a destination folder. main reads the
 * folder options, falls back to fixed default paths and checks them. Then, for every properties
 * file and every CSV artifact, it rewrites member names, parent names and quoted names in the
 * eighth column, using that file's entries as a lookup table and keeping any key with no entry
 * unchanged. Any exception stops the whole run with exit status 1.
 */
package com.brinera.planning.utils;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.Properties;

/**
 * The Class HspPSBCSVTranslation.
 */
public class HspPSBCSVTranslation {

	/**
	 * Creates the properties from the URL object.
	 *
	 * @param url the url
	 * @return the properties
	 * @throws IOException if file not found
	 */
	private static Properties createProperties(URL url) throws IOException {
		// The finally closes the stream even when loading fails, and the exception still reaches
		// the caller.
		Properties props = new Properties();
		InputStream is = url.openConnection().getInputStream();
		try {
			props.load(is);
		} finally {
			is.close();
		}
		return props;
	}

	/**
	 * The main method.
	 *
	 * @param args such as input language properties file, source folder and target folder
	 */
	public static void main(String[] args) {
		System.out.println(" In HspPSBCSVTranslation");

		// The single catch wraps all the work, so this is only ever zero or one.
		int errors = 0;

		try {
			String resourcesFolderName = null;
			String destinationFolderName = null;
			String baseFileFolderName = null;
			boolean showHelp = false;
			boolean debug = false;
			boolean invalidArgs = false;
			// Options match by prefix, ignoring case, so "/s:C:\in" sets the source to "C:\in". A
			// later duplicate option overwrites an earlier one, and the first unrecognized option
			// stops parsing.
			if (args != null && args.length > 0) {
				for ( int i = 0; i < args.length; i++ ) {
					String arg = args[i];
					if ( arg == null ) {
						continue;
					}
					if ( arg.equalsIgnoreCase("/DEBUG") ) {
						debug = true;
					}
					else if ( arg.regionMatches(true, 0, "/S:", 0, 3) ) {
						resourcesFolderName = arg.substring(3);
					}
					else if ( arg.regionMatches(true, 0, "/D:", 0, 3) ) {
						destinationFolderName = arg.substring(3);
					}
					else if ( arg.regionMatches(true, 0, "/P:", 0, 3) ) {
						baseFileFolderName = arg.substring(3);
					}
					else if ( arg.equalsIgnoreCase("/?") ) {
						showHelp = true;
					}
					else {
						System.err.println("Unrecognized option: " + arg);
						invalidArgs = true;
						break;
					}
				}
			}
			else {
				// If no arguments, display help
				invalidArgs = true;
			}
			// default folders for the ones not given
			if (resourcesFolderName == null) {
				resourcesFolderName = "L:\\planning\\HspJS\\resources\\PSB\\Common\\Upgrade\\11_1_2_3_500";
			}
			if (destinationFolderName == null) {
				destinationFolderName = "L:\\planning\\HspJS\\resources\\PSB\\TempForBuild";
			}
			if (baseFileFolderName == null) {
				baseFileFolderName = "L:\\planning\\HspJS\\resources\\PSB\\SRC";
			}
			File upgradeBaseFolder = new File(resourcesFolderName);
			if ( !upgradeBaseFolder.exists() || upgradeBaseFolder.isFile() ) {
				System.err.println("Invalid source folder: " + resourcesFolderName);
				invalidArgs = true;
			}
			File destinationFolder = new File(destinationFolderName);
			// mkdir creates only the last folder level, so a missing parent leaves the folder
			// absent and the check below reports it.
			if ( !destinationFolder.exists() ) {
				destinationFolder.mkdir();
			}
			if ( !destinationFolder.exists() || destinationFolder.isFile() ) {
				System.err.println("Invalid destination folder: " + destinationFolderName);
				invalidArgs = true;
			}
			File propertyFiles = new File(baseFileFolderName);
			if ( !propertyFiles.exists() || propertyFiles.isFile() ) {
				System.err.println("Invalid source folder: " + propertyFiles);
				invalidArgs = true;
			}
			if (invalidArgs || showHelp) {
				// Usage
				System.out.println("");

				System.out.println("Usage: HspPSBCSVTranslation [/S:sourceFolder] [/D:destinationFolder] [/P:filenameWithoutExtension]");
				System.out.println("Example: HspPSBCSVTranslation /S:L:\\planning\\HspJS\\resources\\PSB\\Common\\Upgrade\\11_1_2_3_500 /D:L:\\planning\\HspJS\\resources\\PSB\\TempForBuild /P:L:\\planning\\HspJS\\resources\\PSB\\SRC");
				System.exit(1);
			}
			
			File[] artifacts = upgradeBaseFolder.listFiles();
			File[] languagePropertyFiles = propertyFiles.listFiles();
			// Each properties file yields its own full set of output files, and the artifact
			// listing is reused for every language.
			for (File languagePropertyFile : languagePropertyFiles) {
				if (languagePropertyFile.getName().endsWith(".properties")) {
					Properties baseProperties = createProperties(languagePropertyFile.toURL());
					String fileName = languagePropertyFile.getName();
					// The language is the text between "memberNames_" (12 characters) and the last
					// dot, e.g. "memberNames_fr.properties" gives "fr" and suffix "_fr", while
					// "en" gives no suffix. Without that marker, the whole name before the dot is
					// used.
					int firstIndexForLanguage = 0;
					int indexOfMemberNames = fileName.indexOf("memberNames_");
					if (indexOfMemberNames > -1) {
						firstIndexForLanguage = indexOfMemberNames + 12;
					}
					int lastIndexForLanguage = fileName.lastIndexOf(".");
					String language = fileName.substring(firstIndexForLanguage, lastIndexForLanguage);
					String languageCode = language.equals("en") ? "" : ("_" + language);
					for (File artifact : artifacts) {
						if ( artifact.getName().endsWith("csv") ) {
							String artifactFileName = artifact.getName();
							String artifactName = artifactFileName.substring(0, artifactFileName.lastIndexOf("."));
							// E.g. "Dim_Entity.csv" in a folder named "11_1_2_3_500" with language
							// "fr" becomes "Dim_Entity_11_1_2_3_500_fr.csv".
							String translatedArtifactName = artifactName + "_" + upgradeBaseFolder.getName() + languageCode + ".csv";
						
					
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(
									destinationFolder.getAbsolutePath() + File.separator + translatedArtifactName), "UTF-8"));
				try {
				
				
				FileInputStream csvFileInputStream = new FileInputStream(artifact);
				InputStreamReader csvISR = new InputStreamReader(csvFileInputStream, "UTF8");
									BufferedReader in = new BufferedReader(csvISR
											);
				try {
	
				
				CsvStreamTokenizer csvStrTok = new CsvStreamTokenizer(in);
				// get the header list of each csv file
				List<String> headerCellList = csvStrTok.readLine();
				listToCSVFileEntry(headerCellList, out);
				// get the record after the header of each csv file
				while (true) {
					List<String> recordCellList = csvStrTok.readLine();
					// break for end of file
					if (recordCellList.size() != headerCellList.size()) {
						break;
					}
					String memberName = recordCellList.get(0);
					String parentMemberName = recordCellList.get(1);
					String translatedString;
					translatedString = baseProperties.getProperty(memberName, memberName);
					recordCellList.set(0, translatedString);
					// The parent name is trimmed before lookup and written back with one leading
					// space.
					translatedString = baseProperties.getProperty(parentMemberName.trim(), parentMemberName.trim());
					recordCellList.set(1, " "+ translatedString);
												// Rows need at least eight cells, or this throws and
												// the outer catch aborts the whole run. The first
												// character of the cell is dropped before scanning.
												String input = recordCellList.get(7).toString();
					input = input.length() > 0 ? input.substring(1) : input;
					if(!input.trim().equals(""))
					{
						HspUtils.removeQuotes(input);
					String quoteString = "\"";
					boolean alwaysReplace = false;
					StringBuffer output = new StringBuffer();
												output.append(" \"");
					
					
						int index = 0;
						int lastIndex = 0;
						int quoteStringLen = quoteString.length();
						boolean insideKey = false;
						String key;
						// Quote characters split the cell into alternating segments. For a "Sales"
						// b, "a " is copied as it is, Sales is looked up and its replacement is
						// passed through HspUtils.addQuotes and re-quoted, then " b" is appended
						// after the loop; the whole result is wrapped in a space-quote and a
						// closing quote.
						while( (index = input.indexOf(quoteString, lastIndex)) >= 0) {
							key = input.substring(lastIndex, index);
							
							if (insideKey) {
								String replace = baseProperties.getProperty(key, key);
								if (alwaysReplace) {
									key = replace;
								} else {
									if (replace != null) {
										key = "\"" + HspUtils.addQuotes(replace) + "\"";
									} else {
										// Just output the original stream
										key = input.substring(lastIndex-quoteStringLen, index+quoteStringLen);
									}
								}
							}
							// Toggling on each quote means text after an unmatched final quote is
							// treated as outside text and appended after the loop.
							insideKey = !insideKey;
							if (key != null) {
								output.append(key);
							}
							lastIndex = index + quoteStringLen;
						}
						output.append(input.substring(lastIndex, input.length()));
												output.append("\"");
												recordCellList.set(7, output.toString());
					}
						listToCSVFileEntry(recordCellList, out);

				}
				} finally {
				// The readers close inside the writer's try, so the output file is still closed
				// when reading fails.
				in.close();
						csvISR.close();
						csvFileInputStream.close();
				}
				} finally {
				out.close();
				}
									System.out.println("Translated and created " + translatedArtifactName);
						}
					}
				}
			}
			
		} catch (Exception e) {
			errors++;
			e.printStackTrace();
		}
		
		if ( errors > 0 ) {
			System.out.println("Errors occured in HspPSBCSVTranslation");
			System.exit(1);
		} else {
			System.out.println("PSB Upgrade Artifacts are successfully translated");
		}
	}

	/**
	 * list to the entry of modifies CSV file
	 * 
	 * @param recordCellList
	 *            item list of each record
	 * @param out the output writer
	 * @throws Exception the exception
	 */
	private static void listToCSVFileEntry(List<String> recordCellList, BufferedWriter out) throws Exception {
		// Cells are joined with bare commas and no quoting is added, so each cell must already
		// carry the quotes it needs. newLine ends each row with the platform line separator.
		boolean firstTime = true;
		for (String text : recordCellList) {
			if (firstTime) {
				out.write(text);
				firstTime = false;
			} else {
				out.write("," + text);
			}
		}
		out.newLine();
	}
}
