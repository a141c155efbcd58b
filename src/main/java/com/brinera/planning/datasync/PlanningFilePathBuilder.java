package com.brinera.planning.datasync;

import com.brinera.awb.datasync.ale2csc.CalcScriptGenerator;
import com.brinera.awb.datasync.ale2csc.FilePathBuilder;

/**
 * @see FilePathBuilder
 */
public class PlanningFilePathBuilder implements FilePathBuilder {

    /**
     * A single backslash, used when no separator or an empty one is given.
     */
    private static final String DEFAULT_PATH_SEPARATOR = "\\";
   
    private String appName;

    private String cubeName;

    private String pathSeparator;

    /**
     * Creates instance of PlanningFilePathBuilder, with default path separator.
     * @param appName application name.
     * @param cubeName cube name.
     */
    public PlanningFilePathBuilder(String appName, String cubeName) {
        this(appName, cubeName, null);
    }

    /**
     * Creates instance of PlanningFilePathBuilder.
     * @param appName application name.
     * @param cubeName cube name.
     * @param pathSeparator path separator; if null or empty, {@link #DEFAULT_PATH_SEPARATOR} is used.
     */
    public PlanningFilePathBuilder(String appName, String cubeName, String pathSeparator) {
        this.appName = appName;
        this.cubeName = cubeName;
        // A null or empty separator falls back to the default, so pathSeparator is never null or
        // empty afterwards.
        this.pathSeparator = (pathSeparator == null || pathSeparator.length() == 0) ? DEFAULT_PATH_SEPARATOR : pathSeparator;
    }

    /*
     * (non-Javadoc)
     * @see com.brinera.awb.datasync.ale2csc.FilePathBuilder#getFileName(java.lang.String)
     */
    @Override
    public String getFileName(String filePath) {
        String retFile = filePath;
        // Takes the text after the last separator. With the default separator, "App\Plan1\abc"
        // gives "abc". A path without the separator is returned whole.
        int index = filePath.lastIndexOf(pathSeparator);
        if (index != -1) {
            retFile = filePath.substring(index + pathSeparator.length());
        }

        return retFile;
    }

    /*
     * (non-Javadoc)
     * @see com.brinera.awb.datasync.ale2csc.FilePathBuilder#getNextFilePath()
     */
    @Override
    public String getNextFilePath() {
        StringBuffer sb = new StringBuffer();
        // Builds appName, cubeName and a random string joined by the separator, for example
        // "App\Plan1\<random>". Calls differ only in the random part.
        sb.append(appName).append(pathSeparator).append(cubeName).append(pathSeparator).append(
                CalcScriptGenerator.getRandomString());

        return sb.toString();
    }
}
