/*
 * Standalone descriptor of one artifact resource: display name, parent path, id, type, options,
 * locales, file extension and warning flag. It does not extend ArtifactObject.
 * ArtifactHandlerManager uses its parent path and display name to find a handler, and then
 * overwrites its file extension with the handler's. Two option keys, ContentVersion and
 * DataContentLocation, have their own getters.
 */
package com.brinera.planning.lcm;

import java.util.Locale;
import java.util.Properties;

public class ArtifactResource implements LCMConstants  {

	private String displayName;
    private String parentPath;
    private String artifactId;
    private String type;
    private Properties options;
    /**
     * Starts as ".xml". A handler lookup through ArtifactHandlerManager replaces it with the
     * handler's extension.
     */
    private String fileExtension = ".xml";
    private Locale[] locales;
    private boolean hasWarnings = false;

    public ArtifactResource(String displayName, String parentPath, String artifactId, String type, Properties options, Locale[] locales ) {
    	setDisplayName(displayName);
        setParentPath(parentPath);
        setArtifactId(artifactId);
        setType(type);
        setOptions(options);
        setLocales(locales);
    }

    public String getArtifactId() {
    	return artifactId;
    }
    public String getDisplayName() {
        return displayName;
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

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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

    public String getFileName() {
        return getFileName(true);
    }
    
    /**
     * Unlike ArtifactObject, this always adds the parent prefix, so a null parent gives "null/…".
     * For example, parent "/Forms" and id "A/B" give "/Forms/A%2FB.xml".
     */
    public String getFileName(boolean addFileExtension) {
        
        StringBuilder fileName = new StringBuilder();
        fileName.append(getParentPath()).append("/");
        fileName.append(processArtifactNameForLogicalPathSeparator(getArtifactId()));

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
        // "/" is not a regex metacharacter, so every slash becomes "%2F".
        return artifactName.replaceAll("/", "%2F");
    }
    
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileExtension() {
        return this.fileExtension;
    }
    
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append('\n');
        text.append("...").append("artifactId-->").append(getArtifactId()).append('\n');
        text.append("...").append("displayName-->").append(getDisplayName()).append('\n');
        text.append("...").append("parentPath-->").append(getParentPath()).append('\n');
        text.append("...").append("type-->").append(getType()).append('\n');
        text.append("...").append("options-->").append(getOptions()).append('\n');
        text.append("...").append("locales-->").append(getLocales()).append('\n');
        return text.toString();
    }

	public Locale[] getLocales() {
		return locales;
	}

	public void setLocales( Locale[] locales ) {
		this.locales = locales;
	}
	
	public boolean hasWarnings() {
		return this.hasWarnings;
	}


	public void setHasWarnings( boolean hasWarnings ) {
		this.hasWarnings = hasWarnings;
	}

    /**
     * Returns null when options is null or the key is absent. getDataContentLocation follows the
     * same rule.
     */
    public String getContentVersion() {
        if( this.options!=null ){
            return this.options.getProperty("ContentVersion");
        }
        return null;
    }

    public String getDataContentLocation() {
        if( this.options!=null ){
            return this.options.getProperty("DataContentLocation");
        }
        return null;
	}
}
