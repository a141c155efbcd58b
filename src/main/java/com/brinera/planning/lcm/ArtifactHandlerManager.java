/*
 * Finds the ArtifactHandler for an artifact. The first segment of the path, or "/"+name when there
 * is no path, is looked up in the root-level map of handler classes, and that class is
 * instantiated by reflection. When asked, the handler found is then asked for a deeper child
 * handler. Resource lookups dive deep and copy the handler's file extension onto the resource.
 * Query lookups stop at the root level. A path of exactly "/" is answered by a new RootArtifacts
 * itself. No state is kept besides the logger.
 */
package com.brinera.planning.lcm;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.lcm.artifacts.ArtifactHandler;
import com.brinera.planning.lcm.artifacts.RootArtifacts;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ArtifactHandlerManager {

    private static final HspODLLogger logger     = HspODLLogger.getLogger();

    /**
     * Builds a new RootArtifacts on every call, so each lookup reads a fresh child map.
     */
    private static Map<String, Class> getRootLevelArtifacts() {
        return new RootArtifacts().getChildArtifacts();
    }

    /**
     * Creates one handler per map value, in the map's iteration order. A class that cannot be
     * instantiated adds a null entry, because getArtifactInstance returns null in that case.
     */
    public static List<ArtifactHandler> getArtifactHandlers( Map<String, Class> artifacts ) {
        List<ArtifactHandler> handlers = new ArrayList<ArtifactHandler>();
        ArtifactHandler handler;
        Iterator<Class> itr = artifacts.values().iterator();
        while (itr.hasNext()) {
            handler = ArtifactHandlerManager.getArtifactInstance( itr.next() );
            handlers.add( handler );
        }
        return handlers;
    }

    /**
     * newInstance needs an accessible no-argument constructor. Any exception, including a failed
     * cast, is logged under HSP-02004, and null is returned.
     */
    private static ArtifactHandler getArtifactInstance( Class artifactClass ) {
        ArtifactHandler handler = null;
        try {
            handler = (ArtifactHandler) artifactClass.newInstance();
        } catch (Exception e) {
            logger.error("HSP-02004", e, new Object[0]);
        }
        return handler;
    }

    /**
     * Falls back to the display name when the parent path is blank. It also sets the resource's
     * file extension from the handler found.
     */
    public static ArtifactHandler lookupArtifactHandler( ArtifactResource resource ) {
        ArtifactHandler handler = lookupRootArtifactHandler( resource.getParentPath(), resource.getDisplayName(), true );
        resource.setFileExtension( handler.getFileExtension() );
        return handler;
    }
    
    /**
     * Passes no name and no deep dive, so the query is served by a root-level handler only.
     */
    public static ArtifactHandler lookupArtifactHandler( ArtifactQuery query ) {
        return lookupRootArtifactHandler( query.getParentPath(), null, false );
    }
    
    public static ArtifactHandler lookupArtifactHandler( Map<String,Class> artifacts, String path, String name ) {
        return lookupArtifactHandler( artifacts, path, name, true );
    }
    
    /**
     * With deepDive false, the handler for the first segment is returned. With deepDive true, that
     * handler resolves the full path and name through lookupChildArtifactHandler.
     */
    public static ArtifactHandler lookupArtifactHandler( Map<String,Class> artifacts, String path, String name, boolean deepDive ) {
        ArtifactHandler handler = ArtifactHandlerManager.lookupArtifactHandler0( artifacts, path, name );
        return (deepDive) ? handler.lookupChildArtifactHandler( path, name ) : handler;
    }


    /**
     * The path wins over the name. For example, path "/Forms/Sales" gives the key "/Forms", and a
     * blank path with name "Forms" gives "/Forms". When both are blank, null is returned. A key
     * missing from the map throws HspRuntimeException with ARTIFACT_PATH set to that key.
     */
    private static ArtifactHandler lookupArtifactHandler0( Map<String, Class> artifacts, String path, String name ) {
        String basePath = "";
        if( path!=null && path.trim().length()>0) {
            basePath = ArtifactHandlerManager.getRootPath(path); 
        }else if (name!=null && name.trim().length()>0){
            basePath = ArtifactHandlerManager.generatePath(name);
        }else {
            return null;   
        }
        
        Class cls = artifacts.get( basePath );
        if( cls == null ) {
            Properties props = new Properties();
            props.setProperty("ARTIFACT_PATH", basePath);
            throw new HspRuntimeException( "MSG_LCM_ERROR__UNKNOWN_ARTIFACT_PATH", props );
        }
        ArtifactHandler handler = ArtifactHandlerManager.getArtifactInstance( cls );
        return handler;
    }
    
    private static ArtifactHandler lookupRootArtifactHandler( String path, String name, boolean deepDive ) {
        // Only the exact string "/" is caught here. A null path goes on to the map lookup, which
        // may then use the name.
        if( !"/".equals(path)) {
            return ArtifactHandlerManager.lookupArtifactHandler( ArtifactHandlerManager.getRootLevelArtifacts(), path, name, deepDive );
        }
        return new RootArtifacts();
    }

    private static String generatePath( final String name ) {
        return "/" + name;
    }
    
    // Returns the first path segment, e.g. "/a/b" gives "/a".
    private static String getRootPath( String path ) {
        // The search for a slash starts at index 1, which skips a leading slash. With no second
        // slash the path is returned whole, so "/a" gives "/a". A path without a leading slash,
        // such as "a/b", gives "a".
        if( path.length() > 0) {
            int slash = path.indexOf("/", 1);
            if(slash > 0) {
                return path.substring(0, slash);
                
            }
        }
        return path;
        
    }
}
