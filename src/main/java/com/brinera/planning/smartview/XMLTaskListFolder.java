/*
 * Resolves a slash-separated folder path to a task list folder and finds a task list by name
 * inside a folder. Path resolution starts at the folder with id 16 from HspTLDB, checks the first
 * path element against its name, then descends one level per remaining element through
 * getChildren(), matching names case-insensitively. The task list lookup asks HspTLDB for the
 * folder's task lists for a session and scans them.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskListFolder;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class XMLTaskListFolder
{
	private HspTLDB hspTLDB;

	public XMLTaskListFolder(HspTLDB hspTLDB)
	{
		this.hspTLDB = hspTLDB;
	}

	public HspTaskListFolder getTaskListFolder(String taskListFolderPath) 
	{
		// A non-empty path of only slashes, such as "/", passes this check but yields no tokens,
		// so lIt.next() below throws NoSuchElementException.
		if ((taskListFolderPath == null) || (taskListFolderPath.length()==0))
		{
			throw new IllegalArgumentException("taskListFolderPath is null");
		}
		
		LinkedList<String> lFolderPath = new LinkedList<String>();
		// With returnDelims false, empty segments are dropped, so "/Root//Plans/" yields [Root,
		// Plans].
		StringTokenizer st = new StringTokenizer(taskListFolderPath, "/", false);
		
		while (st.hasMoreElements())
		{
			lFolderPath.add((String)st.nextElement());
		}
		ListIterator<String> lIt = lFolderPath.listIterator();
		// The first path element has to name the root task list folder (id 16).
		HspTaskListFolder hspTlstFldr = hspTLDB.getTaskListFolder(16);
		if (lIt.next().compareToIgnoreCase(hspTlstFldr.getName()) != 0)
		{
			throw new IllegalArgumentException("Root folder does not exist");
		}
		
		// Walk down the remaining path elements, matching child folder names case-insensitively.
		while (lIt.hasNext()) {
			String vFolder = lIt.next();		
			Vector vFolders = hspTlstFldr.getChildren();
			// Cleared so that a name with no matching child leaves null and reaches the exception
			// below.
			hspTlstFldr = null;
			for (int n = 0; n < vFolders.size(); n++)
			{
				HspTaskListFolder tlFldr = (HspTaskListFolder)vFolders.elementAt(n);
				if (tlFldr.getName().compareToIgnoreCase(vFolder)==0)
				{
					hspTlstFldr = tlFldr;
					break;
				}
			}
			if (hspTlstFldr == null)
			{
				throw new IllegalArgumentException("Folder is not found.");
			}
		}
		// For a one-element path such as "Root", the loop never runs and the root folder itself is
		// returned.
		return hspTlstFldr;
	}
	
	public HspTaskList getTaskListByNameInFolder(HspTaskListFolder tlFldr, String taskListName, int sessionId)
	{
		Vector vTasks = hspTLDB.getTaskListsInFolder(tlFldr.getId(),  sessionId);		
		if (vTasks!=null)
		{
			for (int i=0;i<vTasks.size();i++)
			{
				HspTaskList tl = (HspTaskList)vTasks.elementAt(i);
				// Unlike the folder walk, this match is case-sensitive; the first equal name wins,
				// and null is returned when the vector is null or nothing matches.
				if (taskListName.compareTo(tl.getName())==0)
				{
					return tl;
				}
				
			}
		}
		return null;
	}
}
