/*
 * Stores a user's most recently used member for each dimension. add writes one row per dimension
 * key of the HspMRUMembers object, delete removes every row of the user, and update chains the
 * two. None of these methods queues a change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspMRUMembers;

import java.util.Enumeration;

public class HspMRUAction extends HspAction {

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.actions.HspAction#add(java.lang.Object)
	 */
	@Override
	public void add(Object in) throws Throwable
	{
	    HspMRUMembers MRU = (HspMRUMembers) in;
	    int userId = MRU.getUserId();
	    int dim, member;
	    
	    Enumeration dimKeys = MRU.getDimensions();
	    // Each dimension key is an Integer, and MRU.get returns the member stored for it, so each
	    // key yields one user/dimension/member row.
	    while (dimKeys.hasMoreElements())
	    {
	        dim = ((Integer) dimKeys.nextElement()).intValue();
	        member = MRU.get(dim);
	        
            String[] params = { idToString(userId), idToString(dim), idToString(member) };
	    	executeUpdate("SQL_ADD_MRU_MEMBERS", params);
	    
	    }
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.actions.HspAction#update(java.lang.Object)
	 */
	@Override
	public void update(Object in) throws Throwable
	{
	    HspMRUMembers MRU = (HspMRUMembers) in;
		// Delete must run first: it clears all of the user's rows, so the re-insert leaves only
		// the dimensions the object holds now.
		delete(in);
		add(in);
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.actions.HspAction#delete(java.lang.Object)
	 */
	@Override
	public void delete(Object in) throws Throwable
	{
        HspMRUMembers MRU = (HspMRUMembers) in;
        String[] params = { idToString(MRU.getUserId()) };
		executeUpdate("SQL_DELETE_MRU_MEMBERS", params);
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.actions.HspAction#move(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void move(Object in, Object newParent) throws Throwable
	{
		throw new RuntimeException("Not Implemented");
	}

}
