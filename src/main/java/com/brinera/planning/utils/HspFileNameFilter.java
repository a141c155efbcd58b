/*
 * FilenameFilter that accepts only regular files whose lower-cased name ends with ext and, unless
 * the prefix is empty or *, also starts with pre.
 */
package com.brinera.planning.utils;

import java.io.File;
import java.io.FilenameFilter;

//This class fetches the file names based on user input.
public class HspFileNameFilter implements FilenameFilter {
    private String pre, ext;

    public HspFileNameFilter(String pre, String ext) {
        this.pre = pre.toLowerCase();
        this.ext = ext.toLowerCase();
    }

    public boolean accept(File dir, String name) {
        if (!(new File(dir, name).isFile()))
            return false;
        name = name.toLowerCase();
        // Case is ignored on both sides, so pre Form_ and ext .xml accept FORM_Sales.XML.
        if (pre == null || pre.length() <= 0 || pre.equalsIgnoreCase("*"))    // no prefix
            return name.endsWith(ext);
        else    
            return name.startsWith(pre) && name.endsWith(ext);
    }
}
