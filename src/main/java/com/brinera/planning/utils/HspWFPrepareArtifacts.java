/*
 * Entry point that creates a WF instance and calls copyArtifacts, createFileList and
 * createMemberNameProperties, in that order. The calls use WF_filelist.xml and
 * WF_filelist_Changes.xml under planning\HspJS\resources\Workforce on drive L:, and a line is
 * printed before and after. Any exception propagates out of main.
 */
package com.brinera.planning.utils;

import java.io.File;

/**
 * Workforce artifacts preparator.
 */

public class HspWFPrepareArtifacts 
{
  public static void main(String args[]) throws Exception
  {
    String pathForL = "L:"+File.separator;
   
    // Prepare Workforce artifacts using the WF class
    WF workforce = new WF();
    System.out.println("Preparing artifacts for Workforce.....");
    workforce.copyArtifacts(null,null,new File(pathForL+"planning\\HspJS\\resources\\Workforce\\WF_filelist.xml"));
    workforce.createFileList(new File(pathForL+"planning\\HspJS\\resources\\Workforce\\WF_filelist.xml")
                            ,new File(pathForL+"planning\\HspJS\\resources\\Workforce\\WF_filelist_Changes.xml"));
    workforce.createMemberNameProperties();
    System.out.println("Prepared artifacts for Workforce.....");
    
  }

}
