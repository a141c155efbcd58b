package com.brinera.planning.sql;

import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;

import java.util.List;
import java.util.Vector;

/**
 * Loads every PM member in one pass from the PM dimension definition; loading by key is not
 * supported.
 */
public class HspPMMemberCacheLoader extends CacheLoader<HspPMMember>
{
	private final DataSource dataSource;

	public HspPMMemberCacheLoader(
			final HspPMDB hspPMDB,
			final HspDEDB hspDEDB,
			final int pmDimId,
			final int sessionId,
			final CacheLoader<HspPMMember> savedMembers)
	{
		// Binds both databases, pmDimId and sessionId into a DataSource; the other constructor
		// accepts any DataSource.
		this(new DataSource()
		{
			public HspMember getDimMember(int dimId, int memberId)
			{
				return hspDEDB.getDimMember(dimId, memberId);
			}

			public HspPMDimDef getPMDimDef()
			{
				return hspPMDB.getPMDimDef(pmDimId, sessionId);
			}

			public List<HspPMMember> getSavedPMMembers() throws Exception
			{
				return savedMembers.loadObjects();
			}
		});
	}

	public HspPMMemberCacheLoader(DataSource dataSource)
	{
		super(HspPMMember.class);

		this.dataSource = dataSource;
	}

	/** Set while this thread loads: the definition reads the members back through this cache. */
	private static final ThreadLocal<Boolean> LOADING = new ThreadLocal<Boolean>();

	public Vector<HspPMMember> loadObjects() throws Exception
	{
		// The definition asks the cache being loaded for its members again: that inner load
		// answers with none, and this load then fills the cache.
		if (LOADING.get() != null)
		{
			return new Vector<HspPMMember>(0);
		}
		LOADING.set(Boolean.TRUE);
		try
		{
			return loadMembers();
		}
		finally
		{
			LOADING.remove();
		}
	}

	private Vector<HspPMMember> loadMembers() throws Exception
	{
		HspPMDimDef pmDimDef = dataSource.getPMDimDef();
		if (pmDimDef != null)
		{
			final HspPMDimension pmDim = pmDimDef.getPMDimension();
			if (pmDim != null)
			{
				// The primary dimension id is passed as both dimension id and member id, so the
				// root is the member whose id equals its dimension id.
				final HspMember rootMember = dataSource.getDimMember(pmDim.getPrimaryDimId(), pmDim.getPrimaryDimId());
				// The saved members keep their ids, one for each unit of the hierarchy.
				final HspPMMember rootPMMember = pmDimDef.createPMMemberTree(rootMember, dataSource.getSavedPMMembers());
				final Vector<HspPMMember> members = rootPMMember.getDescendants(false, true);
				// cached members are stored detached from the tree
				for (HspPMMember member : members)
				{
					member.setParent(null);
					member.setChildren(null);
				}
				return members;
			}
		}

		// Returns an empty vector, never null, when there is no definition or no PM dimension.
		return new Vector<HspPMMember>(0);
	}

	public HspPMMember loadObject(Object key) throws Exception
	{
		// Only loadObjects fills this cache.
		throw new UnsupportedOperationException();
	}

	public Vector<HspPMMember> loadKeys() throws Exception
	{
		throw new UnsupportedOperationException();
	}

	public boolean isStale(HspPMMember object) throws Exception
	{
		// Loaded members are never reported stale by this loader.
		return false;
	}

	public interface DataSource
	{
		public HspMember getDimMember(int dimId, int memberId);

		public HspPMDimDef getPMDimDef();

		public List<HspPMMember> getSavedPMMembers() throws Exception;
	}
}
