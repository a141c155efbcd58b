/*
 * Turns each descendant of a dimension's root member into a planning unit, reading scenario,
 * version, dimension and an optional member id from a positional parameter array. Each unit starts
 * as a copy of the detail record matched by the member's primary and secondary ids in a cache
 * built over a detail loader, or as a new unit when the lookup yields null. Member lookup and the
 * detail loader both come through the DataSource, which the HspDEDB constructors build by
 * delegating to the database and to cloneWithParams on the given loader. loadObjects indexes
 * params directly, so it needs an array of at least three entries.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.PUUniqueByPrimaryIdSecondaryIdKeyDef;

import java.util.Vector;

/**
 * Loads the planning units for the descendants of a PM dimension's root
 * member, merging in the cached planning unit details for each member.
 * Members and detail loaders come from the supplied data source.
 */
public class HspPMPUCacheLoader extends MultiPartCacheLoader<HspPlanningUnit> {
    // given a dimension id and a member id, returns the member;
    // also supplies the loader for planning unit details.
    public static interface DataSource {
        public HspMember getDimMember( int dimId, int memberId );    
        public MultiPartCacheLoader<HspPlanningUnit> getDetailCacheLoader( Object[] params );
    }
    
    private final DataSource dataSource;
    /**
     * Positional arguments: scenario id, version id, dimension id, and optionally a member id at
     * index 3; null when built through the constructors without params.
     */
    private final Object[] params;
    
    
    public HspPMPUCacheLoader( MultiPartCacheLoader<HspPlanningUnit> puDetailCacheLoader , 
                               final HspDEDB hspDEDB) {

        this( null, puDetailCacheLoader , hspDEDB );
    }
    
    public HspPMPUCacheLoader( Object[] params ,
                               final MultiPartCacheLoader<HspPlanningUnit> puDetailCacheLoader , 
                               final HspDEDB hspDEDB) {

        this( params, new DataSource() {
            public HspMember getDimMember( int dimId, int memberId ) {
                return hspDEDB.getDimMember( dimId, memberId );
            }
            public MultiPartCacheLoader<HspPlanningUnit> getDetailCacheLoader( Object[] params ) {
                return puDetailCacheLoader.cloneWithParams( params );
            }
        } );
    }

    public HspPMPUCacheLoader( DataSource source ){
        this( null, source );
    }

    public HspPMPUCacheLoader( Object[] params, DataSource source ) {
        super( HspPlanningUnit.class );
        
        this.dataSource = source;
        this.params = params;
        
    }

    public Vector<HspPlanningUnit> loadObjects() throws Exception {

        // Each entry goes through String.valueOf, so strings and numbers both parse; a missing or
        // non-numeric entry throws from the array index or parseInt.
        int scenarioId = Integer.parseInt( String.valueOf( params[0] ) );
        int versionId = Integer.parseInt( String.valueOf( params[1] ) );
        int dimId      = Integer.parseInt( String.valueOf( params[2] ) );
        // Zero stands for no member id; any value of 0 or less later selects the two-argument
        // detail loader.
        int dpMemberId = 0;

        if(params.length > 3) {
            dpMemberId   = Integer.parseInt( String.valueOf( params[3] ) );
        }
        // the dimension's root member has the same id as the dimension.
        HspMember rootMember = dataSource.getDimMember( dimId , dimId );  
        
        PUUniqueByPrimaryIdSecondaryIdKeyDef puKeyDef = PUUniqueByPrimaryIdSecondaryIdKeyDef.PU_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF;

        if( rootMember != null) {
            Vector<HspPMMember> pmMembers = rootMember.getDescendants( false , true );
            
            if(pmMembers != null && pmMembers.size()>0) {
                Vector<HspPlanningUnit> results = new Vector<HspPlanningUnit>( pmMembers.size() );
                
                GenericCache<HspPlanningUnit> puDetailCache = null;
                
                // Example: params {"1","2","5","7"} give dpMemberId 7, so the detail loader
                // receives {"1","2",7}; with only three params it receives {"1","2"}.
                if(dpMemberId > 0) {
                    // Registering puKeyDef on the cache is what lets each member be matched below
                    // by its primary and secondary id pair.
                    puDetailCache = new GenericCache<HspPlanningUnit>( dataSource.getDetailCacheLoader( 
                        new Object[] { String.valueOf( params[0] ), String.valueOf( params[1] ), idToInteger(dpMemberId)   } ),
                        null ,
                        new CachedObjectKeyDef[] { CachedObjectIdKeyDef.ORDERED_OBJECT_ID_KEY_DEF, puKeyDef } );
                    } else {
                    puDetailCache = new GenericCache<HspPlanningUnit>( dataSource.getDetailCacheLoader( 
                            new Object[] { String.valueOf( params[0] ), String.valueOf( params[1] ) } ),
                            null ,
                            new CachedObjectKeyDef[] { CachedObjectIdKeyDef.ORDERED_OBJECT_ID_KEY_DEF, puKeyDef } );
                }

                for( HspPMMember pmMember: pmMembers ) {
                    // When the lookup yields null, createPU starts a fresh unit instead of a copy.
                    results.add( createPU( scenarioId, versionId, dpMemberId, pmMember, 
                        puDetailCache.getObject( puKeyDef, puKeyDef.createKeyFromPrimaryIdSecondaryId( pmMember.getPrimaryMemberId() , pmMember.getSecondaryMemberId() ) ) ) );
                }
                return results;
            }
        }

        // Reached when the root member is missing or has no descendants, so this method returns an
        // empty vector rather than null.
        return new Vector<HspPlanningUnit>(0);
    }

    private HspPlanningUnit createPU(int scenarioId, int versionId, int dpMemberId, HspPMMember pmMember, HspPlanningUnit pu ) {
        // Cached details are copied through cloneForUpdate, and the copy, not the cached object,
        // receives the member, scenario, version and dpMemberId fields.
        pu = pu == null ? new HspPlanningUnit( ) : (HspPlanningUnit) pu.cloneForUpdate();
        pu.setEntityId(pmMember.getId());
        pu.setSecondaryMemberId(pmMember.getSecondaryMemberId());
        pu.setParentId(pmMember.getParentId());
        pu.setPMMember(pmMember);
        pu.setScenarioId(scenarioId);
        pu.setVersionId(versionId);
		// Stays 0 when no member id was passed in params.
		pu.setDpMemberId(dpMemberId);
		return pu;
    }

    public HspPlanningUnit loadObject( Object objectKey ) throws Exception {
        // This loader supports only bulk loading through loadObjects; single-object and key-only
        // loads throw.
        throw new UnsupportedOperationException();
    }

    public Vector<HspPlanningUnit> loadKeys() throws Exception {
        throw new UnsupportedOperationException();
    }

    public boolean isStale( HspPlanningUnit object ) throws Exception {
        // Always reports loaded units as current.
        return false;
    }
    
    public HspPMPUCacheLoader cloneWithParams( final Object[] params ) {
        // The clone shares this loader's DataSource and uses only the new parameter array.
        return new HspPMPUCacheLoader( params, dataSource );
    }
    
    /**
     * Maps ids of 0 or less to null and positive ids to an Integer; loadObjects only calls it with
     * a positive id.
     */
    protected Integer idToInteger( int i ) {
        if(i<=0) {
            return null;
        }
        return new Integer(i);
    }

}
