/*
 * Builds a tree of artifact folders in which all folders of one tree share a single path-keyed
 * listing map, created by the root (parent null) and handed down to each child on construction.
 * The addChildFolder overloads prefix this folder's path, look up the full path in the shared
 * listing and hand back the existing folder if present, so repeated calls never duplicate a
 * folder. Each folder also keeps insertion-ordered maps of child folders by path and child
 * resources by id, created on first add; their getters return null until then.
 */
package com.brinera.planning.lcm;

import com.brinera.planning.sql.HspObject;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArtifactListingFolder extends ArtifactListingObject {
    
    /**
     * Shared by every folder built from one root; maps each full path to its folder, so lookups by
     * path work from any folder of the tree.
     */
    private Map<String, ArtifactListingFolder> listing;
    private Map<String, ArtifactListingFolder> childFolders;
    private Map<String, ArtifactListingResource> childResources;
    private ArtifactQuery query;

    private ArtifactListingFolder() {}

    /**
     * The root creates the listing and each child reuses its parent's map, so the folder lands in
     * the tree-wide index. setPath must run before addFolder2Listing because the path is the key.
     */
    public ArtifactListingFolder(ArtifactListingFolder parent, String path) {
        if (parent == null) {
            this.listing = new LinkedHashMap<String, ArtifactListingFolder>();
        } else {
            this.listing = parent.getListing();
        }
        setPath(path);
        setParent(parent);
        addFolder2Listing();
    }

    private void addFolder2Listing() {
        this.listing.put(this.getPath(), this);
    }

    public Map<String, ArtifactListingFolder> getChildFolders() {
        return this.childFolders;
    }

    public boolean hasChildFolders() {
        return childFolders != null && childFolders.size() > 0;
    }

    public Map<String, ArtifactListingResource> getChildResources() {
        return this.childResources;
    }

    public boolean hasChildResources() {
        return childResources != null && childResources.size() > 0;
    }

    public Map<String, ArtifactListingFolder> getListing() {
        return this.listing;
    }

    public ArtifactListingFolder getChildFolder(String pathKey) {
        if (hasChildFolders()) {
            return getChildFolders().get(pathKey);
        }
        return null;
    }

    public ArtifactQuery getQuery() {
        return this.query;
    }

    public void setChildFolders(Map<String, ArtifactListingFolder> childFolders) {
        this.childFolders = childFolders;
    }

    public void setChildResources(Map<String, ArtifactListingResource> childResources) {
        this.childResources = childResources;
    }

    public void setQuery(ArtifactQuery query) {
        this.query = query;
    }

    public void addChildFolder(ArtifactListingFolder folder) {
        // An empty map counts as absent too, so an empty map set through setChildFolders is
        // swapped for a new one.
        if (!hasChildFolders()) {
            this.childFolders = new LinkedHashMap<String, ArtifactListingFolder>();
        }
        // A folder already held under the same path is kept and the new one is ignored.
        if (childFolders.get(folder.getPath()) == null) {
            childFolders.put(folder.getPath(), folder);
        }
    }
    
    /**
     * The name serves as id, name and relative path, with type "folder" and no description or
     * modification data.
     */
    public ArtifactListingFolder addRootFolder(  ArtifactQuery query, final String name ) {
        return addChildFolder( query, name, name );
    }

    public ArtifactListingFolder addChildFolder( ArtifactQuery query, final String name, final String path ) {
        return addChildFolder( query, name, name, path, null, null, null, "folder" );
    }
    
    
    /**
     * The artifact must not be null, as its description, modified time and author are read
     * directly; the id becomes its decimal string, e.g. 42 gives "42".
     */
    public ArtifactListingFolder addChildFolder( ArtifactQuery query, final int id, final String name, final String path, final HspObject artifact, final String type ) {
        return addChildFolder( query, String.valueOf( id ), name, path, artifact.getDescription(), artifact.getModified(), artifact.getModifiedBy(), type );
    }

    private ArtifactListingFolder addChildFolder(   final ArtifactQuery query, 
                                                    final String id, 
                                                    final String name, 
                                                    final String path, 
                                                    final String description, 
                                                    final Timestamp lastUpdated, 
                                                    final String modifiedBy,
                                                    final String type) {

        // No separator is inserted, so the caller's path must carry it: "/Plan" plus "/Forms"
        // gives "/Plan/Forms".
        final String _path = this.getPath() + path ;
        // If the path is already listed, that folder is returned unchanged and the given query and
        // attributes are dropped.
        if( this.listing.get( _path ) == null ) {
            ArtifactListingFolder folder = new ArtifactListingFolder( this, _path );
            
            folder.setId(id);
            folder.setName(name);
            folder.setDescription(description);
            folder.setLastUpdated(lastUpdated);
            folder.setModifiedBy(modifiedBy);
            folder.setType(type);
            folder.setQuery(query);
            // The constructor already put the folder in the shared listing; this also links it
            // under this folder.
            addChildFolder(folder);
            return folder;
        }
        return this.listing.get(_path);
    }

    public void addChildResource( ArtifactListingResource resource ) {
        if( !hasChildResources() ) {
            childResources = new LinkedHashMap<String, ArtifactListingResource>();
        }
        // A resource with an id already present replaces the earlier one.
        this.childResources.put( resource.getId(), resource );
    }

    public ArtifactListingResource getChildResource( String idKey ) {
        if( hasChildResources() ) {
            return this.getChildResources().get( idKey );
        }
        return null;
    }

}
