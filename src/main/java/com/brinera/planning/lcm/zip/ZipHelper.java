/*
 * Creates temporary zip files and extracts zip archives into a directory. The one-argument
 * generateTempFile picks or creates the target file, and the stream overload fills that file from
 * an InputStream. unzip walks the archive's entries and skips any whose canonical path falls
 * outside the target directory. For each remaining file entry it creates the parent folders and
 * copies the bytes through extractFileFromZip.
 */
package com.brinera.planning.lcm.zip;

import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);
	
	/**
	 * 
	 * @param fileName - null means new random file in JVM temp dir, if fileName
	 * is a folder, a new random file is generated in it, else the file itself is returned
	 * @return the zip file
	 * @throws Exception
	 */
	public static File generateTempFile(String fileName) throws Exception {

	    File tempZipFile = null;

	    // A null name gives a new "temp_*.zip" in the JVM temp dir, and a directory gets a new
	    // random file inside it. Any other path is returned as is, without being created or
	    // checked.
	    if (fileName == null) {
	        tempZipFile = File.createTempFile("temp_", ".zip");
	    } else {
	        File temp = new File(fileName);
	        if (temp.isDirectory()) {
	            tempZipFile = File.createTempFile("temp_", ".zip", temp);
	        } else {
	            tempZipFile = temp;
	        }
	    }
	    return tempZipFile;

	}
	
	public static File generateTempFile(InputStream content, String fileName) throws Exception {
	    File tempZipFile = ZipHelper.generateTempFile(fileName);
	    FileOutputStream fos = new FileOutputStream(tempZipFile);
	    LCMUtil.write2OutputStream(fos, content, true);
	    fos.close();
	    return tempZipFile;
	}
	  
	 public static void unzip(File srcZipFile, String directoryToExtractTo)
	  {
	    ZipFile zipFile = null;
	    try
	    {
	      zipFile = new ZipFile(srcZipFile);
	      Enumeration entriesEnum = zipFile.entries();

	      File directory = new File(directoryToExtractTo);
	      // mkdir creates only the last path level, not missing parents.
	      if (!(directory.exists())) {
	        directory.mkdir();
	        logger.finer("...directory to extract created - " + directory.getAbsolutePath());
	      }
	      while (entriesEnum.hasMoreElements())
	        try
	        {
	          ZipEntry entry = (ZipEntry)entriesEnum.nextElement();
	          // For example, entry "../x.txt" under /out resolves canonically to /x.txt, which
	          // lacks the "/out/" prefix, so it is skipped. The appended separator also rejects a
	          // sibling such as /out2.
	          File destinationFilePath = new File(directory.getAbsolutePath(), entry.getName());

	          // skip entries that would be written outside the target directory
	          if (!destinationFilePath.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
	            logger.finer("Skipping entry outside target directory - " + entry.getName());
	            continue;
	          }

	          // A directory entry "a/" only creates its parent here; "a" itself appears once a
	          // file inside it is extracted.
	          destinationFilePath.getParentFile().mkdirs();

	          if (!(entry.isDirectory())) {
	            logger.finer("Extracting..." + destinationFilePath);
	            extractFileFromZip(zipFile, destinationFilePath, entry);
	          }
	        } catch (Exception e) {
	          // A failure on one entry is logged and the loop moves on to the next entry.
	          logger.throwing(e);
	        }

	    }
	    catch (Exception e)
	    {
	      logger.throwing(e);
	    } finally {
	      // The archive is closed whether extraction succeeded or failed.
	      if (zipFile != null)
	        try {
	          zipFile.close();
	        } catch (Exception e) {
	          logger.throwing(e);
	        }
	    }
	  }

	  /**
	   * Writes the entry's bytes to outputFilePath, overwriting any existing file there.
	   */
	  private static void extractFileFromZip(ZipFile zipFile, File outputFilePath, ZipEntry entry)
	    throws IOException
	  {
	    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));

	    FileOutputStream fos = new FileOutputStream(outputFilePath);

	    BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);

	    LCMUtil.write2OutputStream(bos, bis, true);
	    bos.flush();
	    bos.close();
	  }
}
