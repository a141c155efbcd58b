package com.brinera.planning.lcm.zip;

import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility class to make a zip file available as ZIP entries
 * 
 */
public class ZipReaderUtility {

  private final static HspODLLogger logger = HspODLLogger.getLogger();

  private ZipFile zipFile;

  private String zipFileName;

  /**
   * Filled once by the constructor. All name lookups go through this snapshot in archive order.
   */
  private List<String> zipEntryNames = new ArrayList<String>();

  /**
   * Constructor accepting zip file absolute name
   * 
   * @param fileName
   */
  public ZipReaderUtility(String fileName) throws Exception {
    this(new File(fileName));
  }

  /**
   * Constructor accepting zip file handle
   * 
   * @param file
   */
  public ZipReaderUtility(File file) throws Exception {
    // The absolute path is kept so that close() deletes exactly this file.
    zipFileName = file.getAbsolutePath();
    zipFile = new ZipFile(file);
    generateZipEntryNames();
  }

  /**
   * Constructor accepting zip file stream
   * 
   * @param in
   */
  public ZipReaderUtility(InputStream in) throws Exception {
    // The stream is copied into a new temp file in the JVM temp dir, and close() deletes that
    // copy.
    this(ZipHelper.generateTempFile(new BufferedInputStream(in, 4096), null));
  }

  /**
   * Method to return the number of entries in the zip file
   * 
   * @return zip file entry count
   */
  public int getZipSize() {
    return zipFile.size();
  }

  /**
   * Method to return the zip file entries as enumeration
   * 
   * @return zip file entries enumaration
   */
  @SuppressWarnings("unchecked")
public Enumeration getZipEntries() {
    return zipFile.entries();
  }

  /**
   * Method to return an input stream from one zip entry and based on an entry
   * name
   * 
   * @param name
   *          of the entry
   * @return zip entry content
   */
  public InputStream getInputStream(String name) throws IOException {

    // getZipEntry returns null when no name matches, and then null is returned here as well.
    ZipEntry entry = getZipEntry(name);
    if (entry == null) {
      return null;
    }
    return zipFile.getInputStream(entry);

  }

  /**
   * Return zip entry name in the zip file given the entry partial or full name,
   * partial name is the entry name without the extension
   * 
   * @param name
   * @return the matching entry name, or null if none matches
   */
  public String getZipEntryName(String name) {

    if (name != null && zipEntryNames != null && !zipEntryNames.isEmpty()) {

      // An exact name wins. Otherwise the first entry in archive order whose name without its last
      // extension equals name is used. For example, "plan" matches "plan.xml", but "data.tar" is
      // what "data.tar.gz" reduces to.
      if (zipEntryNames.contains(name)) {
        return name;
      }

      for (String entryName : zipEntryNames) {
        if (entryName.startsWith(name) && FilenameUtils.removeExtension(entryName).equals(name)) {
          logger.finer("...found a matching file entry in ZIP as: {0}", entryName);
          return entryName;
        }
      }

    }

    return null;

  }

  /**
   * Method to return zip entry given the entry partial or full name, partial
   * name is the entry name without the extension
   * 
   * @param name
   * @return zip entry content
   */
  public ZipEntry getZipEntry(String name) {

    String entryName = getZipEntryName(name);

    if (entryName != null) {
      return zipFile.getEntry(entryName);
    }

    return null;
  }

  /**
   * Method to close and delete the zip file
   */
  public void close() throws IOException {
    // The file is deleted even when it was passed in by the caller through the File or String
    // constructor, not only for temp copies.
    zipFile.close();
    (new File(zipFileName)).delete();
  }

  /**
   * Generates and adds zip entry names to the zipEntryNames list
   * 
   */
  private void generateZipEntryNames() {

    // zipFile is always set here because this is only called from the constructor after the
    // ZipFile is opened.
    if (zipFile != null) {
      logger.finer("Listing archive file(s) for ZIP: {0}", zipFileName);
      Enumeration entries = getZipEntries();

      if (entries != null) {
        while (entries.hasMoreElements()) {
          ZipEntry entry = ((ZipEntry) entries.nextElement());
          zipEntryNames.add(entry.getName());
          logger.finer("Name:{0}, size:{1}", entry.getName(), entry.getSize());
        }
      } else {
        logger.warn("HSP-02001");
      }
    } else {
      logger.warn("HSP-02000");
    }

  }
}
