/*
 * Abstract base for an artifact descriptor. It holds the parent path, id, type, options, locales,
 * a warning flag and a file extension that defaults to ".xml". Its main logic builds a file name
 * from the parent path, a slash, the artifact name with slashes escaped, and an optional
 * extension. Subclasses such as ArtifactFolder reuse the final helper with their own name and
 * parent.
 */
package com.brinera.planning.lcm;

import java.util.Locale;
import java.util.Properties;

public abstract class ArtifactObject {

    private String     parentPath;
    private String     artifactId;
    private String     type;
    private Properties options;
    /**
     * Stays ".xml" until setFileExtension is called.
     */
    private String     fileExtension = ".xml";
    private Locale[]   locales;
    private boolean    hasWarnings   = false;

    public ArtifactObject(String parentPath, String artifactId, String type, Properties options, Locale[] locales) {
        setParentPath(parentPath);
        setArtifactId(artifactId);
        setType(type);
        setOptions(options);
        setLocales(locales);
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getType() {
        return type;
    }

    public Properties getOptions() {
        return options;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOptions(Properties options) {
        this.options = options;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileExtension() {
        return this.fileExtension;
    }
    
    public Locale[] getLocales() {
        return this.locales;
    }

    public void setLocales(Locale[] locales) {
        this.locales = locales;
    }
    
    public boolean hasWarnings() {
        return this.hasWarnings;
    }


    public void setHasWarnings( boolean hasWarnings ) {
        this.hasWarnings = hasWarnings;
    }

    /**
     * Includes the file extension.
     */
    public String getFileName() {
        return getFileName(true);
    }

    public String getFileName(boolean addFileExtension) {
        return getFileName(getParentPath(), getArtifactId(), addFileExtension);
    }

    /**
     * Being final, subclasses can change only the arguments, not the format. For example, parent
     * "/Forms", name "Sales/East" and true give "/Forms/Sales%2FEast.xml". A null parent adds no
     * prefix. StringBuilder appends a null name as "null".
     */
    protected final String getFileName(String parentPath, String artifactName, boolean addFileExtension) {
        StringBuilder fileName = new StringBuilder();
        
        if( parentPath!=null) {
            fileName.append(parentPath).append("/");
        }
        fileName.append(processArtifactNameForLogicalPathSeparator(artifactName));

        if (addFileExtension) {
            fileName.append(getFileExtension());
        }

        return fileName.toString();
    }

    // Escapes slashes so the artifact name stays a single path segment.
    private String processArtifactNameForLogicalPathSeparator(String artifactName ) {
        if( artifactName==null) {
            return artifactName;
        }
        // replaceAll takes a regular expression, and "/" has no special meaning in one, so each
        // slash is replaced.
        return artifactName.replaceAll("/", "%2F");
    }
    
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append('\n');
        text.append("...").append("artifactId-->").append(getArtifactId()).append('\n');
        text.append("...").append("parentPath-->").append(getParentPath()).append('\n');
        text.append("...").append("type-->").append(getType()).append('\n');
        text.append("...").append("options-->").append(getOptions()).append('\n');
        text.append("...").append("locales-->").append(getLocales()).append('\n');
        return text.toString();
    }

}
