/*
 * Saves cube links together with their dimension mappings. add assigns a link id, writes the link
 * row, then writes one mapping row per DimMapping and saves each mapping's member selection
 * through HspMbrSelectionAction. update rewrites the link row and then replaces all mappings by
 * deleting them and adding them again. delete removes the mappings and their member selections
 * before the link row. custom removes only the mappings tied to the smart list passed as a
 * parameter. Each of these operations ends with a change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMbrSelection;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspCubeLinkAction extends HspAction
{
	/**
	 * A counter shared by all instances, read and written only under the class lock in
	 * createUniqueId.
	 */
	private static int expectedId = 0;
	/**
	 * Key under which custom expects an HspEnumeration parameter; custom fails if the parameter is
	 * not set.
	 */
	public static final String SMARTLIST_PARAM_KEY = "smartListParam";

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
	public HspCubeLinkAction()
	{
	}

	public void add(Object object) throws Throwable
	{
		logger.entering();
		Object[] params;
		HspCubeLink cubeLink = (HspCubeLink) object;
		// The id is set on the object before the insert, so addDimMappings can stamp it on every
		// mapping.
		int cubeLinkId = createUniqueId(this);
		cubeLink.setCubeLinkId(cubeLinkId);
		cubeLink.setModifiedBy(getUser().getName());
		params = new Object[]{
				idToInteger(cubeLink.getCubeLinkId()),
				cubeLink.getName(),
				cubeLink.getDescription(),
				idToInteger(cubeLink.getPlanType()),
				idToInteger(cubeLink.getColumnDimId()),
				idToInteger(cubeLink.getEssbaseServerId()),
				cubeLink.getReportingApp(),
				cubeLink.getReportingCube(),
				cubeLink.getModifiedBy()
		};
		executeUpdate("SQL_ADD_CUBE_LINK", params);
		addDimMappings(cubeLink);
		addChangeEvent(new HspChangeEvent(HspCubeLink.class, cubeLink, HspChangeEvent.ACTION_CREATED));
		logger.exiting();
	}

	public void update(Object object) throws Throwable
	{
		logger.entering();
		Object[] params;
		HspCubeLink cubeLink = (HspCubeLink) object;
		cubeLink.setModifiedBy(getUser().getName());
		// The link id comes last because it is the key of the update.
		params = new Object[]{
				cubeLink.getName(),
				cubeLink.getDescription(),
				idToInteger(cubeLink.getPlanType()),
				idToInteger(cubeLink.getColumnDimId()),
				idToInteger(cubeLink.getEssbaseServerId()),
				cubeLink.getReportingApp(),
				cubeLink.getReportingCube(),
				cubeLink.getModifiedBy(),
				idToInteger(cubeLink.getCubeLinkId())
		};
		executeUpdate("SQL_UPDATE_CUBE_LINK", params);
		//merge changes into dim mappings for cubelink
		//just rip them out and put them back in
		deleteDimMappings(cubeLink);
		// deleteDimMappings has already removed the old member selections, so every mapping is
		// inserted again with a freshly added selection and new link entry numbers.
		addDimMappings(cubeLink);
		addChangeEvent(new HspChangeEvent(HspCubeLink.class, cubeLink, HspChangeEvent.ACTION_MODIFIED));
		logger.exiting();
	}

	public void delete(Object object) throws Throwable
	{
		logger.entering();
		HspCubeLink cubeLink = (HspCubeLink) object;
		//get and delete any HspMbrSelections from DimMappings
		deleteDimMappings(cubeLink);
		Object[] params = new Object[]{idToInteger(cubeLink.getCubeLinkId())};
		executeUpdate("SQL_DELETE_CUBE_LINK", params);
		addChangeEvent(new HspChangeEvent(HspCubeLink.class, cubeLink, HspChangeEvent.ACTION_DELETED));
		logger.exiting();
	}

	public void move(Object object, Object newParent) throws Throwable
	{
		// Moving a cube link is not supported.
		throw new UnsupportedOperationException();
	}

	public void custom(Object object) throws Throwable
	{
		logger.entering();
		Object[] params;
		HspCubeLink cubeLink = (HspCubeLink) object;
		//delete the DimMappings of this cube link that are associated with the given smartlist
		HspEnumeration sl = (HspEnumeration) getParameter(SMARTLIST_PARAM_KEY);
		params = new Object[]{idToInteger(cubeLink.getCubeLinkId()), idToInteger(sl.getEnumerationId())};
		executeUpdate("SQL_DELETE_CUBE_LINK_DIMMAPS_BY_ENUM_ID", params);
		addChangeEvent(new HspChangeEvent(HspCubeLink.class, cubeLink, HspChangeEvent.ACTION_MODIFIED));
		logger.exiting();
	}

	private void addDimMappings(HspCubeLink cubeLink) throws Throwable
	{
		logger.entering(cubeLink);
		Object[] params;
		HspCubeLink.DimMapping[] dimMaps = cubeLink.getDimMappings();
		if (dimMaps != null && dimMaps.length > 0)
		{
			// One parameter array is reused for every mapping row; slot 0, the link id, is the
			// same for all rows.
			params = new Object[8];
			//cubeLinkId will never change
			params[0] = idToInteger(cubeLink.getCubeLinkId());
			int mbrSelId;
			HspMbrSelection mbrSel;
			for (int i = 0; i < dimMaps.length; i++)
			{
				HspCubeLink.DimMapping dimMap = dimMaps[i];
				mbrSel = dimMap.getMbrSelection();
				if (mbrSel != null)
				{
					//check if this is readonly - that is persisted
					if (mbrSel.isReadOnly()) mbrSel = (HspMbrSelection) mbrSel.cloneForUpdate();
					mbrSelId = addMbrSelections(mbrSel);
					dimMap.setMemberSelId(mbrSelId);
				}
				else
				{
					// A mapping with no member selection is stored with selection id 0.
					dimMap.setMemberSelId(0);
				}
				dimMap.setCubeLinkId(cubeLink.getCubeLinkId());
				// Link entry ids follow array order starting at 1, so the third mapping gets 3;
				// they are renumbered on every add.
				dimMap.setLinkEntryId(i + 1);
				params[1] = idToInteger(dimMap.getLinkEntryId());
				params[2] = toObject(dimMap.getLinkType());
				params[3] = dimMap.getReportingDim();
				params[4] = idToInteger(dimMap.getDimId());
				params[5] = idToInteger(dimMap.getEnumerationId());
				params[6] = idToInteger(dimMap.getMemberSelId());
				params[7] = dimMap.getSelection();
				executeUpdate("SQL_ADD_CUBE_LINK_DIMMAPS", params);
			}
		}
		logger.exiting();
	}

	//get any memberSelId's in dim mappings, and delete any associated memberSels
	private void deleteDimMappings(HspCubeLink cubeLink) throws Throwable
	{
		//get dimMaps - we need to do this prior to deleting the dim maps
		Object[] params = new Object[]{idToInteger(cubeLink.getCubeLinkId())};
		// The selection ids must be read before the mapping rows are deleted; each row comes back
		// as a Properties object keyed by SEL_ID.
		Vector memberSels = executeQuery("SQL_GET_DIMMAPS_MBR_SELS", params, Properties.class);
		//delete CubeLink's DimMaps
		executeUpdate("SQL_DELETE_CUBE_LINK_DIMMAPS", params);
		deleteMbrSelections(memberSels);
	}

	private int addMbrSelections(HspMbrSelection mbrSelection) throws Throwable
	{
		if (mbrSelection == null)
		{
			return -1;
		}
		createInternalAction(HspMbrSelectionAction.class).add(mbrSelection);
		return mbrSelection.getSelId();
	}

	/**
	 * For each SEL_ID row, removes the selection's items and then the selection itself.
	 */
	private void deleteMbrSelections(Vector condMbrSels) throws SQLException
	{
		for (Iterator it = condMbrSels.iterator(); it.hasNext();)
		{
			Properties p = (Properties) it.next();
			//the selection id may come back either as a number or as a string
			int selId = 0;
			try
			{
				// A non-numeric value makes this cast throw, so the string parse below is tried
				// next. A null or unparsable value is only logged, selId stays 0, and the two
				// deletes still run with id 0.
				selId = ((Number) p.get("SEL_ID")).intValue();
			}
			catch (Exception e)
			{
				try
				{
					selId = Integer.parseInt((String) p.get("SEL_ID"));
				}
				catch (NumberFormatException ne)
				{
					//just log
					logger.fine("Warning: unexpected selection id found: {0}", p.get("SEL_ID"));
				}
			}
			executeUpdate("SQL_DELETE_MBR_SEL_ITEMS", new String[]{idToString(selId)});
			executeUpdate("SQL_DELETE_MBR_SELS", new String[]{idToString(selId)});
		}
	}

	/**
	 * Under the lock, returns the larger of the pre-incremented counter and the database's next
	 * open id (1 when null). For example, counter 0 and database 5 give 5; a second call with the
	 * database still at 5 gives 6.
	 */
	private static int createUniqueId(HspAction action) throws SQLException
	{
		Number nId = (Number) action.executeSingleRowQuery("SQL_GET_UNIQUE_CUBE_LINK_ID", null, null);
		int nextOpenId = (nId == null ? 1 : nId.intValue());

		synchronized (HspCubeLinkAction.class)
		{
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}
	}
}
