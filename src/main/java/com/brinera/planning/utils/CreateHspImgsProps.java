/*
 * Command-line tool that loads the English HspImages through HspImagesLoader and passes it, with a
 * writer on the properties file named by the single argument, to HspUtils.listHspMsgs. Each
 * failure prints a message and exits with status 1, and success exits with status 0.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

public class CreateHspImgsProps {

  public static void main (String[] args) {

    // Make sure user has specified file
    if (args == null  ||  args.length != 1)
    {
      System.out.println("Usage: " + "java CreateHspImgsProps <target_file_name.properties>");
      System.exit(1);
    }

    // Get file object and open for writing
    String filename = args[0];
    PrintWriter out = null;
    try {
      // FileWriter creates or truncates the target. FileNotFoundException means the path cannot be
      // opened for writing, for example because its parent directory is missing.
      out = new PrintWriter(new FileWriter(new File(filename)));
    }
    catch (FileNotFoundException fe) {
      System.err.println("Unable to locate file " + filename);
      System.exit(1);
    }
    catch (IOException ioe) {
      System.err.println("Unable to read from file " + filename + " due to error: " + ioe);
      System.exit(1);
    }

    // Load HspImages in english
    try {
      HspImages HspImgs = HspImagesLoader.getHspImgs(Locale.ENGLISH);

      // Make sure we received a HspImages object
      if (HspImgs == null) throw new RuntimeException("HspImagesLoader.getHspImgs returned null.");

      // Write out HspImages properties
      try {
        HspUtils.listHspMsgs(HspImgs, out);
        out.close();
      }
      catch (Exception e) {
        System.err.println("Error writing properties to " + filename + ": " + e);
        System.exit(1);
      }
    }
    catch (Exception e) {
      System.err.println("Error loading HspImgs: " + e);
      System.exit(1);
    }

    System.out.println("HspImgs properties successfully written to " + filename);
    System.exit(0);
  }
}
