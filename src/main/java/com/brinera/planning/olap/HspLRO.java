/*
 * Holds the type, name, description and handle of a linked reporting object, where the type picks
 * a text note, file or URL form. Setters cut the name and description to fixed maximum lengths,
 * and one name field serves as the name, file path and URL alike.
 */
package com.brinera.planning.olap;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

/**
 * LRO class
 *
 */

public class HspLRO {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    //LRO Type constants
    public static final int ESS_LROTYPE_CELLNOTE_API = 0;
    public static final int ESS_LROTYPE_WINAPP_API = 1;
    public static final int ESS_LROTYPE_URL_API = 2;

    //Max LRO Description length
    public static final int ESS_LRODESCLEN_API = 79;

    //Max LRO name length 
    public static final int ESS_ONAMELEN_API = 511;

    //Max LRO note size for text LROs   
    public static final int ESS_LRONOTELEN_API = 599;

    /**
     * Starts as the URL type (2) until one of the setTypeAs methods is called.
     */
    private int LROType = 2; //Default LRO Type
    private String LROName = null;
    private String LRODesc = null;
    private String tgtFileName = null;
    private HspLROHandle  lroHandle;


    public void setTypeAsText(){
        LROType = ESS_LROTYPE_CELLNOTE_API;
    }

    public void setTypeAsFile(){
        LROType = ESS_LROTYPE_WINAPP_API;
    }

    public void setTypeAsURL(){
        LROType = ESS_LROTYPE_URL_API;
    }

    public String getName(){
        return LROName;
    }

    public void setName(String name){
        if (name != null){
            // A name longer than 511 characters keeps only its first 511; a null name leaves the
            // current value unchanged.
            if (name.length() > ESS_ONAMELEN_API){
                LROName = name.substring(0, ESS_ONAMELEN_API);
            }else{
                LROName = name;
            }
        }
    }

    public String getDescription(){
        return LRODesc;
    }

    public void setDescription(String description){
        if (description != null){
            int maxLen;
            // The limit follows the type set at call time, so set the type first: a 700-character
            // description keeps 599 characters for a text note but 79 for a file or URL.
            if (LROType == ESS_LROTYPE_CELLNOTE_API){
                maxLen = ESS_LRONOTELEN_API;
            }else{
                maxLen = ESS_LRODESCLEN_API;
            }
            if (description.length() > maxLen){
                LRODesc = description.substring(0, maxLen);
            }else{
                LRODesc = description;
            }
        }
    }
    
    public String getFile(){
        return LROName;
    }

    /**
     * Unlike setName, no length limit is applied to file paths or URLs.
     */
    public void setFile(String filePath){
        LROName = filePath;
    }
    
    public String getURL(){
        return LROName;
    }

    public void setURL(String URL){
        LROName = URL;
    }
    
    public boolean isText(){
        return (LROType == ESS_LROTYPE_CELLNOTE_API)?true:false;
    }
    
    public boolean isFile(){
        return (LROType == ESS_LROTYPE_WINAPP_API)?true:false;
    }

    public boolean isURL(){
        return (LROType == ESS_LROTYPE_URL_API)?true:false;
    }

    public HspLROHandle getLROHandle(){
        return lroHandle;
    }

    public void setLROHandle(HspLROHandle inHandle){
        lroHandle = inHandle;
    }

    public String getTargetFile(){
        // Rebuilds tgtFileName from LROName on each call, so a value passed to setTargetFile is
        // replaced here; a null name gives null.
        tgtFileName = LROName;
        int idx = -1;
        if (tgtFileName != null) {
            //strip off the full qualified path name
            idx = tgtFileName.lastIndexOf('\\');
            // Keeps only the text after the last backslash, so "dir\a.txt" becomes "a.txt" before
            // the fixed directory prefix is added; a backslash at index 0 is left in place because
            // idx must be above 0.
            if (idx > 0){
                tgtFileName = tgtFileName.substring(idx+1, tgtFileName.length());
            }
            tgtFileName = "C:\\temp\\" + tgtFileName;
        }
        return tgtFileName;
    }

    public void setTargetFile(String sFile){
        tgtFileName = sFile;
    }


}
