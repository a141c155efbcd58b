/*
 * Describes a folder artifact by adding its own artifact path to the fields it inherits from
 * ArtifactObject. When a file name is built, that path is used in place of the artifact id, and no
 * parent prefix is added.
 */
package com.brinera.planning.lcm;

import java.util.Locale;
import java.util.Properties;

public class ArtifactFolder extends ArtifactObject {

    private String    artifactPath;

    public ArtifactFolder(	String artifactPath,
    						String parentPath, 
    						String artifactId, 
    						String artifactType, 
    						Properties options,  
    						Locale[] locales) {
    	
        super(parentPath, artifactId, artifactType, options, locales);
        setArtifactPath(artifactPath);
    }

    public void setArtifactPath(String artifactPath) {
        this.artifactPath = artifactPath;
    }

    public String getArtifactPath() {
        return artifactPath;
    }

    /**
     * The parent is passed as null, so no "parent/" prefix is added. For example, path "a/b" with
     * the extension gives "a%2Fb.xml", where ".xml" is the inherited default.
     */
    public String getFileName(boolean addFileExtension) {
        return getFileName(null, getArtifactPath(), addFileExtension);
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append(super.toString());
        text.append("...").append("artifactPath-->").append(getArtifactPath()).append('\n');
        return text.toString();
    }
}
