/*
 * Persists partitions together with their areas and mappings, each of which may own a member
 * selection stored through HspMbrSelectionAction. Add allocates a partition id, inserts the
 * partition row and then one area row per area or mapping. Update rewrites the partition row and
 * replaces every area by deleting them, with their member selections, and inserting them again
 * under fresh ids. Delete removes areas before the partition row, and custom only stamps refresh
 * user and time. Partition and area ids come from static counters merged with values read from the
 * database.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspPartition;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class wraps all sql operations related to the HspPartition object.
 */

public class HspPartitionAction extends HspAction {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

	public HspPartitionAction() {
		super();
	}
    @Override
    public void add(Object object) throws Throwable {
    	logger.entering();
        HspPartition partition = ( HspPartition ) object;
        // The id is assigned before the insert because both the partition row and every area row
        // need it.
        int partitionId = createUniqueId( this );
        partition.setPartitionId( partitionId );
        // The stored modifier is always the current user, overwriting whatever the caller set.
        partition.setModifiedBy( getUser().getName() );
        Object[] params = new Object[] {
		        idToInteger(partition.getPartitionId()),
		        partition.getDescription(),
		        new Integer(partition.getPartitionType()),
		        idToInteger(partition.getSrcPlanType()),
		        partition.getSrcComment(),
		        idToInteger(partition.getTgtSvrId()),
		        partition.getTgtAppName(),
		        partition.getTgtCubeName(),
		        partition.getTgtComment(),
		        toObject(partition.isCanUpdateTgt()),
		        toObject(partition.isOtlChangeDirection()),
		        partition.getModifiedBy(),
		        partition.getLastRefresh(),
		        partition.getLastRefreshBy()
		  };
		executeUpdate( "SQL_ADD_PARTITION", params);
		addAreas(partition);
		addChangeEvent(new HspChangeEvent(HspPartition.class, partition, HspChangeEvent.ACTION_CREATED));
        logger.exiting();
    }


    @Override
    public void update(Object object) throws Throwable {
    	logger.entering();
        HspPartition partition = ( HspPartition ) object;
        partition.setModifiedBy( getUser().getName() );
        // Same columns as the insert minus the leading id, which moves to the end as the key; the
        // modifier is passed as the current user name, the value set just above.
        Object[] params = new Object[] {
		        partition.getDescription(),
		        new Integer(partition.getPartitionType()),
		        idToInteger(partition.getSrcPlanType()),
		        partition.getSrcComment(),
		        idToInteger(partition.getTgtSvrId()),
		        partition.getTgtAppName(),
		        partition.getTgtCubeName(),
		        partition.getTgtComment(),
		        toObject(partition.isCanUpdateTgt()),
		        toObject(partition.isOtlChangeDirection()),
		        getUser().getName(),
		        partition.getLastRefresh(),
		        partition.getLastRefreshBy(),
		        idToInteger(partition.getPartitionId())
		  };
		executeUpdate( "SQL_UPDATE_PARTITION", params);
		// Areas are replaced wholesale, so each update gives every area a new area id and a new
		// member selection.
		deleteAreas(partition);
		addAreas(partition);
		addChangeEvent(new HspChangeEvent(HspPartition.class, partition, HspChangeEvent.ACTION_MODIFIED));
        logger.exiting();
    }

    @Override
    public void custom(Object[] in) throws Throwable {
		// A null array does nothing; each element must be an HspPartition, and no change event is
		// queued here.
		HspPartition partition = null;
		if (in != null) {
			for (int i = 0; i < in.length; i++) {
				partition = (HspPartition) in[i];
				partition.setLastRefreshBy(getUser().getName());
				// The object's refresh time comes from the database clock, while only the user
				// name and partition id are passed to the statement.
				partition.setLastRefresh(getCurrentDatabaseTime());
				Object[] params = new Object[] {
						getUser().getName(),
						idToInteger(partition.getPartitionId()) };
				executeUpdate("SQL_UPDATE_PARTITION_REFRESH", params);
			}
		}
    }

    @Override
    public void delete(Object object) throws Throwable  {
    	logger.entering();
        HspPartition partition = ( HspPartition ) object;
        // Areas and their member selections go before the partition row they reference.
        deleteAreas(partition);
        Object[] params = new Object[]{ idToInteger( partition.getPartitionId() ) };
		executeUpdate("SQL_DELETE_PARTITION", params);        
        addChangeEvent( new HspChangeEvent(HspPartition.class, partition, HspChangeEvent.ACTION_DELETED ) );
        logger.exiting();
    }

    @Override
    public void move(Object object, Object newParent) throws Throwable {
        throw new UnsupportedOperationException( );
    }

    /**
     * Areas and mappings are stored alike through addArea; a null array for either is skipped.
     */
    private void addAreas( HspPartition partition ) throws Throwable {
    	logger.entering(partition);
        HspPartition.Area[] areas = partition.getAreas();
        HspPartition.Area[] mappings = partition.getMappings();
        if ( areas != null ) {
            for(int i = 0; i < areas.length; i++) {
                addArea( areas[i], partition );
            }
        }
        if ( mappings != null ) {
            for(int i = 0; i < mappings.length; i++) {
                addArea( mappings[i], partition );
            }
        }
        logger.exiting();
    }

    private void addArea( HspPartition.Area area, HspPartition partition ) throws Throwable {
        int areaId = createAreaUniqueId( this );
        area.setAreaId(areaId);
        HspMbrSelection mbrSel = area.getMbrSelection();
        if (mbrSel != null) {
            // A read-only selection is cloned before being added; the clone receives the new
            // selection id, and the area records that id through setMbrSelectId while still
            // holding the original object.
            if ( mbrSel.isReadOnly() ) {
                mbrSel = (HspMbrSelection) mbrSel.cloneForUpdate();
            }
            int mbrSelId = addMbrSelections(mbrSel);
            mbrSel.setSelId( mbrSelId );
            area.setMbrSelectId(mbrSelId);
        } else {
        	// -1 is stored as the selection id when the area has no member selection.
        	area.setMbrSelectId( -1 ); // don't have a mbrselection
        }
        Object[] params = new Object[] {
                idToInteger(area.getAreaId()),
                idToInteger(partition.getPartitionId()),
                new Integer( area.getPosition() ),
                new Integer( area.getType() ),
                idToInteger( area.getMbrSelectId() ),
                area.getSelection()
        };
        executeUpdate("SQL_ADD_PARTITION_AREA", params);
    }

    private int addMbrSelections( HspMbrSelection mbrSelection ) throws Throwable {
        if (mbrSelection == null ) return -1;
        // The id returned is whatever selection id the object holds once the internal action's add
        // has run.
        createInternalAction( HspMbrSelectionAction.class ).add(mbrSelection);
        return mbrSelection.getSelId();
    }

    private void deleteAreas( HspPartition Partition ) throws Throwable {
        Object[] params = new Object[]{ idToInteger(Partition.getPartitionId()) };
        // Selection ids are read before the area rows are deleted, since those rows are where the
        // ids are found.
        Vector memberSels = executeQuery("SQL_GET_PARTITION_MBR_SELS", params, Properties.class);
        executeUpdate("SQL_DELETE_PARTITION_AREAS", params);
        deleteMbrSelections(memberSels);
    }
    
    /**
     * Each SEL_ID is read as a Number, else parsed as a String; a null value ends in a logged
     * warning with selId left at 0, and the deletes then run with that id.
     */
    private void deleteMbrSelections( Vector condMbrSels ) throws SQLException {
        for(Iterator it = condMbrSels.iterator(); it.hasNext();) {
            Properties p = (Properties) it.next();
            int selId = 0;
            try {
            	selId = ((Number) p.get("SEL_ID")).intValue();
            } catch (Exception e) {
            	//the sel_id may come back as a String
                try {
					selId = Integer.parseInt((String) p.get("SEL_ID"));
				} catch (NumberFormatException ne) {
					logger.fine("Warning: unexpected selection id found: {0}", p.get("SEL_ID"));
				}
            }
            // Selection items are deleted before the selection that owns them.
            executeUpdate("SQL_DELETE_MBR_SEL_ITEMS", new String[] { idToString(selId) } );
            executeUpdate("SQL_DELETE_MBR_SELS", new String[] { idToString(selId) } );            
        }                    
    }
    

    private static int createSelectionUniqueId(HspAction action) throws SQLException {
        Number nId = (Number) action.executeSingleRowQuery("SQL_GET_UNIQUE_PART_SEL_ID", null, null);
        int nextOpenId = (nId == null ) ? 1 : nId.intValue();
        synchronized (HspPartitionAction.class) {
            expectedSelectionId = HspUtils.max( ++expectedSelectionId, nextOpenId );
            return expectedSelectionId;
        }
    }
    /**
     * Static counters shared by every instance in this JVM, starting at 0 and guarded by the class
     * lock.
     */
    private static int expectedSelectionId = 0;
    /**
     * Returns the larger of the previous value plus one and the database value, or 1 when the
     * query returns null; e.g. a counter at 10 with 7 from the database gives 11, and with 15
     * gives 15. Only the counter update is locked, not the query.
     */
    private static int createAreaUniqueId(HspAction action) throws SQLException {
        Number nId = (Number) action.executeSingleRowQuery("SQL_GET_UNIQUE_PART_AREA_ID", null, null);
        int nextOpenId = (nId == null ) ? 1 : nId.intValue();
        synchronized (HspPartitionAction.class) {
            expectedAreaId = HspUtils.max( ++expectedAreaId, nextOpenId );
            return expectedAreaId;
        }
    }
    private static int expectedAreaId = 0;
    private static int createUniqueId(HspAction action) throws SQLException {
        // Uses the same max rule as the area ids with its own counter, so ids handed out in this
        // JVM keep rising even when the database value repeats.
        Number nId = (Number) action.executeSingleRowQuery("SQL_GET_UNIQUE_PARTITION_ID", null, null);
        int nextOpenId = (nId == null) ? 1 : nId.intValue();
        synchronized (HspPartitionAction.class) {
            expectedId = HspUtils.max( ++expectedId, nextOpenId );
            return expectedId;
        }
    }
    private static int expectedId = 0;

}
