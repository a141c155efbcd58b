/*
 * Represents a listed leaf artifact with an optional map of dependencies. Static overloads adapt a
 * CoreBean, an HspObject, a bare id string or explicit fields, and all of them funnel into one
 * method that adds a child resource to a parent folder. That method first records a dependency on
 * dependentResource, if one is given. It skips creating the child when the parent already holds
 * that id. When LCMUtil.loadDependecies(query) returns true, it asks the handler to list the new
 * child's dependencies.
 */
package com.brinera.planning.lcm;

import com.brinera.hbr.beans.CoreBean;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.artifacts.ArtifactHandler;
import com.brinera.planning.sql.HspObject;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArtifactListingResource extends ArtifactListingObject {

    /**
     * Keyed by the id followed directly by the path. For example, id "12" and path "/Forms" give
     * "12/Forms", and a repeat of the same pair replaces the earlier entry.
     */
    private Map<String, ArtifactListingDependency> dependencies;
    
    public Map getDependencies(){
        return this.dependencies;
    }

    public boolean hasDependencies() {
        return dependencies != null && dependencies.size() > 0;
    }

    public void setDependenies( Map<String, ArtifactListingDependency> dependencies ) {
        this.dependencies = dependencies;
    }

    /**
     * The map is created on first use. Java string concatenation writes a null id or path into the
     * key as "null".
     */
    public void addDependency( ArtifactListingDependency dependency ) {
        if (this.dependencies == null) {
            this.dependencies = new LinkedHashMap<String, ArtifactListingDependency>();
        }
        dependencies.put( dependency.getIdRef() + dependency.getPathRef(), dependency );
    }

    public void addDependency( final int id, final String path, final String name ) {
        addDependency( String.valueOf( id ), path, name );
    }
    public void addDependency( final String id, final String path, final String name ) {
        ArtifactListingDependency dependency = new ArtifactListingDependency();
        dependency.setIdRef( id );
        dependency.setPathRef( path );
        dependency.setNameRef( name );
        addDependency( dependency );
    }

    public static void addChildResource( HyperionPlanningBean planning, ArtifactQuery query, ArtifactHandler handler, ArtifactListingFolder parent,
            CoreBean artifact, final String type, ArtifactListingResource dependentResource ) {
        // getLastModified is turned into a Timestamp through new Timestamp(long), which treats the
        // value as milliseconds.
        addChildResource( planning, query, handler, parent, artifact, artifact.getId(), artifact.getName(), artifact.getDescription(), new Timestamp(artifact.getLastModified()), artifact.getModifiedBy(), type, dependentResource );
    }
    
    public static void addChildResource( HyperionPlanningBean planning, ArtifactQuery query, ArtifactHandler handler, ArtifactListingFolder parent,
             HspObject artifact, final String type, ArtifactListingResource dependentResource ) {
        addChildResource( planning, query, handler, parent, artifact, artifact.getId(), artifact.getName(), artifact.getDescription(), artifact.getModified(), artifact.getModifiedBy(), type, dependentResource );
    }
    
    public static void addChildResource( HyperionPlanningBean planning, ArtifactQuery query, ArtifactHandler handler, ArtifactListingFolder parent,
            String idName, final String type, ArtifactListingResource dependentResource ) {
       // The same idName is used as both id and name. The description, time and modifier are null,
       // and a null artifact is passed on to handler.listDependencies.
       addChildResource( planning, query, handler, parent, null, idName, idName, null, null, null, type, dependentResource );
   }
    
   
    public static void addChildResource( HyperionPlanningBean planning, ArtifactQuery query, ArtifactHandler handler, ArtifactListingFolder parent, Object artifact,
            final int id, final String name, final String description, final Timestamp lastUpdated, final String modifiedBy, final String type, ArtifactListingResource dependentResource ) {
        addChildResource( planning, query, handler, parent, artifact, String.valueOf(id), name, description, lastUpdated, modifiedBy, type, dependentResource );
    }
    
    public static void addChildResource(    HyperionPlanningBean planning, 
                                            ArtifactQuery query, 
                                            ArtifactHandler handler, 
                                            ArtifactListingFolder parent, 
                                            Object artifact,
                                            final String id, 
                                            final String name, 
                                            final String description, 
                                            final Timestamp lastUpdated, 
                                            final String modifiedBy, 
                                            final String type, 
                                            ArtifactListingResource dependentResource ) {
        
        // The dependency is recorded even when the child already exists, so every reference is
        // kept while the child itself is created only once. The path recorded is the parent's
        // path.
        if( dependentResource!=null ) {
            dependentResource.addDependency( id, parent.getPath(), name );
        }
        if( parent.getChildResource(id) == null ) {
            ArtifactListingResource child = new ArtifactListingResource();
            
            child.setId(id);
            child.setName(name);
            // A resource's path is its parent folder's path and does not include its own name.
            child.setPath(parent.getPath());
            child.setDescription(description);
            child.setLastUpdated(lastUpdated);
            child.setModifiedBy(modifiedBy);
            child.setType(type);
            child.setParent(parent);
            // The child is attached to the parent before its own dependencies are listed.
            parent.addChildResource(child); 
            if( LCMUtil.loadDependecies(query) ) {
                handler.listDependencies(planning, query, artifact, child);
            }
        }
    }
}
