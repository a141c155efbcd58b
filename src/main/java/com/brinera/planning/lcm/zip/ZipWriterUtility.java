package com.brinera.planning.lcm.zip;

import com.brinera.planning.lcm.LCMUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Utility class to create zip files by adding entries
 * 
 */
public class ZipWriterUtility {

  private String fileName;

  /**
   * Wrapper class for input stream; this automatically closes stream on read
   * completion and deletes the zip file
   * 
   * 
   */
  class ZipInputStreamWrapper extends FileInputStream {

    private String zipFilePath;

    private boolean deleteZipFile;

    public String getZipFilePath() {
      return zipFilePath;
    }

    /**
     * The file is deleted on close only when deleteZipFile is true. Only the array reads
     * auto-close at end of stream. A caller using read() byte by byte, or stopping early, must
     * call close itself.
     */
    public ZipInputStreamWrapper(String fname, boolean deleteZipFile) throws IOException {
      super(fname);
      zipFilePath = fname;
      this.deleteZipFile = deleteZipFile;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.FileInputStream#read(byte[])
     */
    @Override
    public int read(byte[] data) throws IOException {
      int ret = super.read(data);
      if (ret == -1) {
        close();
      }
      return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.FileInputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] data, int off, int len) throws IOException {
      int ret = super.read(data, off, len);
      if (ret == -1) {
        close();
      }
      return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.FileInputStream#close()
     */
    @Override
    public void close() throws IOException {
      // The handle is released before the delete, because some platforms refuse to delete an open
      // file. A second close only repeats a delete that returns false.
      super.close();
      if (deleteZipFile) {
        new File(zipFilePath).delete();
      }
    }

  }

  /**
   * With the OutputStream constructor, fos and fileName stay null. getZipFileStream then needs one
   * of the file-based constructors to have a file to open.
   */
  private ZipOutputStream zos = null;

  private FileOutputStream fos = null;

  /**
   * Constructor for new temp zip path
   * 
   * @throws Exception
   */
  public ZipWriterUtility() throws Exception {
    this(ZipHelper.generateTempFile(null));
  }

  /**
   * Constructor for new zip file with name passed as file
   * 
   * @param zipFile
   *          name
   * @throws Exception
   */
  public ZipWriterUtility(File zipFile) throws Exception {
    // A directory gets a new temp zip created inside it. Any other path is written directly and
    // truncated if it exists.
    if (zipFile.isDirectory()) {
      fileName = ZipHelper.generateTempFile(zipFile.getAbsolutePath()).getAbsolutePath();
    } else {
      fileName = zipFile.getAbsolutePath();
    }
    fos = new FileOutputStream(fileName);
    initilize(fos);
  }

  /**
   * This method copies the entire content of file from the entry name to the
   * name in the current zip. The name of the entries must be unidque in the
   * zip.
   * 
   * @param file
   */
  @SuppressWarnings("unchecked")
public void copyEntries(File file) throws Exception {
    // Errors are printed and thrown. A duplicate entry name makes putNextEntry throw a
    // ZipException, which ends the copy. Entries copied before that stay in this zip.
    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(file);
      Enumeration entries = zipFile.entries();

      if (entries != null && entries.hasMoreElements()) {
        ZipEntry entry = null;
        while (entries.hasMoreElements()) {
          entry = (ZipEntry) entries.nextElement();
          addNewEntry(entry.getName(), zipFile.getInputStream(entry));
        }
      }
    } catch (ZipException e) {
      e.printStackTrace();
      throw e;
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Constructor accepting an OutputStream
   * 
   * @param out
   * @throws Exception
   */
  public ZipWriterUtility(OutputStream out) throws Exception {
    initilize(out);
  }

  /**
   * Contructor accepting the file name for the new zip file to be created
   * 
   * @param fileName
   */
  public ZipWriterUtility(String fileName) throws Exception {
    this(ZipHelper.generateTempFile(fileName));
  }

  private void initilize(OutputStream out) throws Exception {
    zos = new ZipOutputStream(out);
  }

  /**
   * Method to add a new entry to the zip file
   * 
   * @param fileName
   *          of the entry
   * @param content
   *          of the entry
   */
  public void addNewEntry(String fileName, String content) throws Exception {
    addNewEntry(fileName, LCMUtil.covertString2InputStream(content));
  }

  public void addNewEntry(File file) throws Exception {
    // The entry name is the file's full absolute path, not just its file name.
    addNewEntry(file.getAbsolutePath(), file);
  }

  public void addNewEntry(String fileName, File file) throws Exception {
    addNewEntry(fileName, new BufferedInputStream(new FileInputStream(file), 4096));
  }

  /**
   * Method to add a new entry to the zip file
   * 
   * @param fileName
   *          of the entry
   * @param content
   *          of the entry
   */
  public void addNewEntry(String fileName, InputStream content, boolean closeInputStream) throws Exception {
    // Entries are written one at a time to the same stream, so this cannot run after closeZipFile.
    // A name already added makes putNextEntry throw a ZipException.
    ZipEntry entry = new ZipEntry(fileName);
    zos.putNextEntry(entry);
    LCMUtil.write2OutputStream(zos, content, closeInputStream);
    zos.closeEntry();
    // The flush pushes each finished entry to the underlying stream before the next one starts.
    zos.flush();
  }

  /**
   * @see addNewEntry()
   */
  public void addNewEntry(String fileName, InputStream content) throws Exception {
    addNewEntry(fileName, content, true);
  }

  /**
   * Method to close the zip file
   */
  public void closeZipFile() throws IOException {
    // Closing zos writes the archive's central directory. The finally block closes fos even if
    // that write fails.
    try {
      zos.close();
    } finally {
      if (fos != null) {
        fos.close();
      }
    }
  }

  /**
   * Method to return the input stream of the created zip file
   * 
   * @return zip file input stream
   */
  public InputStream getZipFileStream() throws Exception {
    // By default the file is deleted once the returned stream is closed or read to the end. Call
    // closeZipFile first, or the file lacks its central directory.
    return getZipFileStream(true);
  }

  /**
   * Method to return the input stream of created zip file, must close this
   * stream AND set deleteFlag to true if you want zip file to be deleted on
   * close
   * 
   * @param deleteFlag
   * @return zip file input stream
   * @throws Exception
   */
  public InputStream getZipFileStream(boolean deleteFlag) throws Exception {
    ZipInputStreamWrapper fis = new ZipInputStreamWrapper(fileName, deleteFlag);
    return fis;
  }
}
