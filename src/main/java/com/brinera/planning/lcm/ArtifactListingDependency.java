/*
 * Holds one dependency reference to an id, a path and a name. ArtifactListingResource stores these
 * keyed by the id followed directly by the path.
 */
package com.brinera.planning.lcm;

public class ArtifactListingDependency {
    
    private String idRef;
    private String pathRef;
    private String nameRef;
    
    public String getIdRef() {
        return idRef;
    }
    
    public String getPathRef() {
        return pathRef;
    }
    
    public String getNameRef() {
        return nameRef;
    }
    
    public void setIdRef( String idRef ) {
        this.idRef = idRef;
    }
    
    public void setPathRef( String path ) {
        this.pathRef = path;
    }
    
    public void setNameRef( String nameRef ) {
        this.nameRef = nameRef;
    }

}
