package com.brinera.planning.lcm;

import java.sql.Timestamp;

/**
 * Common data of a node of an artifact listing: a folder or a resource, with its id, name, path,
 * type, description, last update and the folder it belongs to.
 */
public abstract class ArtifactListingObject {

    private String id;
    private String name;
    private String path;
    private String description;
    private Timestamp lastUpdated;
    private String modifiedBy;
    private String type;
    private ArtifactListingFolder parent;
    /**
     * Size of the artifact's content in bytes; 0 while it is not known, as when only listed.
     */
    private long size = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Timestamp getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Timestamp lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The folder holding this node; null for a root folder.
     */
    public ArtifactListingFolder getParent() {
        return parent;
    }

    public void setParent(ArtifactListingFolder parent) {
        this.parent = parent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
