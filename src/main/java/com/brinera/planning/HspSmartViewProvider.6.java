package com.brinera.planning;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.POV;
import com.brinera.planning.smartview.XMLMemberTree;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/*
 * Smart View request handlers and helpers that walk member trees to write
 * names, generations and parents.
 */
public class HspSmartViewProvider
{
	private final HspJSHome home;
	private final XMLResponse response;
	private boolean called;
	private HspOfficeSession session;
	private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	/**
	 * Recursively writes the descriptions of the sub-tree that is started at this member.
	 * 
	 * @param m The HspMember to start walking the tree from.
	 * @param suppressRootMember Whether the root member should be excluded.
	 * @param suppressSharedMember Whether shared members should be excluded.
	 * 
	 * @throws SAXException
	 */
    private static void writeTreeDescriptions(HspMember m, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
    {
        if (m == null)
            return;

        if (suppressSharedMember)
        {
            if (m.isSharedMember())
                return;
        }

        String desc = m.getDescription();
        if (!m.isRootMember() || !suppressRootMember)
        {
            if (desc != null)
                response.listElement(desc);
            else
            	response.listElement("");
        }

    	if (m.hasChildren())
    	{
    		Vector children = m.getChildren();
    		for (int i = 0; i < children.size(); i++)
    			writeTreeDescriptions((HspMember) children.get(i), suppressRootMember, suppressSharedMember, response);
    	}
    }
    
	/**
	 * Recursively writes the sub-tree that is started at this member.
	 * 
	 * @param m
	 * @param suppressRootMember
	 * @throws SAXException 
	 */
	private static void writeTreeMembers(HspMember m, boolean suppressRootMember, XMLResponse response) throws SAXException
	{
		writeTreeMembers(m, suppressRootMember, true, response);
	}
	
	/**
	 * Recursively writes the member names of the sub-tree that is started at this member.
	 * 
	 * @param m Start the recursion at this member.
	 * @param suppressRootMember If true then don't include the root member when writing member names.
	 * @param suppressSharedMember if true, don't include shared members.
	 * 
	 * @throws SAXException
	 */
	private static void writeTreeMembers(HspMember m, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
	{
		if (m == null)
			return;

		if (suppressSharedMember)
		{
			if (m.isSharedMember())
				return;
		}

		if (!m.isRootMember() || !suppressRootMember)
			response.listElement(m.getMemberName());

    	if (m.hasChildren())
        	{
    		Vector children = m.getChildren();
    		for (int i = 0; i < children.size(); i++)
    			writeTreeMembers((HspMember) children.get(i), suppressRootMember, suppressSharedMember, response);
    	}
    }
    
    private static void writeTreeGeneration(HspMember m, int generation, boolean suppressRootMember, XMLResponse response) throws SAXException
    {
    	writeTreeGeneration(m, generation, suppressRootMember, true, response);
    }

    private static void parseTreeGeneration(HspMember m, int generation, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
    {
        if (m == null)
            return;

        if (suppressSharedMember)
        {
            if (m.isSharedMember())
                return;
        }

        if (!m.isRootMember() || !suppressRootMember)
            m.generation = generation;

        if (m.hasChildren())
        {
            Vector children = m.getChildren();
            for (int i = 0; i < children.size(); i++)
                parseTreeGeneration((HspMember) children.get(i), generation+1, suppressRootMember, suppressSharedMember, response);
        }
        
    }

    private static void writeTreeGeneration(HspMember m, int generation, boolean suppressRootMember, boolean suppressSharedMember, XMLResponse response) throws SAXException
    {
        if (m == null)
            return;

        if (suppressSharedMember)
        {
            if (m.isSharedMember())
                return;
        }

        if (!m.isRootMember() || !suppressRootMember)
            response.listElement(Integer.toString(generation));

        if (m.hasChildren())
        {
            Vector children = m.getChildren();
            for (int i = 0; i < children.size(); i++)
                writeTreeGeneration((HspMember) children.get(i), generation+1, suppressRootMember, suppressSharedMember, response);
        }
        
    }

    int alsTableId = 0;

    public void enumAliasTables() throws LoginException, SAXException, IOException
	{   
    	logger.entering();
		called = true;
		
		if (session == null)
			throw new LoginException(null);
		
		HspJS hspJS = session.getHspJS(home);
		HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());
		Vector aliasTables = hspAlsDB.getAliasTables(session.getHspSessionId());
		
		HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
		int aliasTblId = hspPrefDB.getAliasTableId(session.getHspSessionId());

		response.startResponse("EnumAliasTables");
			AttributesImpl atts = new AttributesImpl();
			if (aliasTables != null)
			{
				for (int i = 0; i < aliasTables.size(); i++)
				{
					HspAliasTable table = (HspAliasTable) aliasTables.get(i);
					if (table != null)
					{
						if (table.getId() == aliasTblId)
							atts.addAttribute("", "selected", "", "",table.getName());
					}
				}
				
				response.startList("alsTbls",atts);
				for (int i = 0; i < aliasTables.size(); i++)
				{
					HspAliasTable table = (HspAliasTable) aliasTables.get(i);
					if (table != null)
						response.listElement(table.getName());
				}
				response.endList("alsTbls");
			}
		response.submit();
		
		logger.exiting();
	}
	
	/* args are 
	 * 0 - sessionId
	 * 1 - alias table name
	 * 2 - hsp encoded flag
	 * 3 - vbar separated member names 
	 **/
    public void enumAliases(String sessionID, String aliasTbl, String enc, String members) throws LoginException, IOException, SAXException
	{
    	logger.entering(sessionID, aliasTbl, enc, members);
    	called = true;
		boolean decode = "1".equals(enc);

    	if (sessionID == null)
    		throw new IllegalArgumentException();
    	HspOfficeSession session = getSession(sessionID);

		HspJS hspJS = session.getHspJS(home);
		
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());

		int alsTblId = 14; 
		if (aliasTbl != null && aliasTbl.length() != 0)
		{
			HspAliasTable tbl = hspAlsDB.getAliasTable(aliasTbl);
			alsTblId = tbl.getId();
		}
		else
		{
			HspPrefDB prefDB = hspJS.getPrefDB(session.getHspSessionId());
			if (prefDB != null)
				alsTblId = prefDB.getAliasTableId(session.getHspSessionId());
		}		
		StringTokenizer token = new StringTokenizer(members, "|", true);
		int i = 0;

		response.startResponse("EnumAliases");
		response.startList("alss");
			while (token.hasMoreElements())
			{
				String context = token.nextToken();
				if (context.equals("|"))
				{
					i++;
					continue;
				}
				else
				{
				    if (decode && context != null && context.length() > 0)
				    {
				        context = HspCSM.replace(HspCSM.replace(context, "^p", "|"), "^c", "^");
				    }
				    					
					if (context.length() > 1500)
			    		throw new RuntimeException("Please limit cell text contents to 1500 characters");

					HspMember member = hspDEDB.getMemberByName(context);
					HspAlias als = hspAlsDB.getAlias(alsTblId, member);
					if (als != null)
						response.listElement(als.getName());
					else
						response.listElement("");
				}
			}
		response.endList("alss");
		response.submit();
		
		logger.exiting();
	}

	public void queryMembers(String mbrs, String enc) throws LoginException, SAXException, IOException
	{
		logger.entering(mbrs, enc);
		called = true;

		HspJS hspJS = session.getHspJS(home);
		boolean decode = "1".equals(enc);
		
		HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
		
		StringTokenizer token = new StringTokenizer(mbrs, "|");

		// send back the dimension name of each member
		response.startResponse("QueryMembers");
			response.startList("dimNames");
			while (token.hasMoreElements())
			{
				String dimName = null;
				String mbrName = token.nextToken();
				if (decode)
				{
					mbrName = HspCSM.replace(HspCSM.replace(mbrName, "^p", "|"), "^c", "^");
				}
				HspMember mbr = hspDEDB.getMemberByName(mbrName);
				if (mbr != null)
				{
					HspDimension dim = hspDEDB.getDimRoot(mbr.getDimId());
					if (dim != null)
						dimName = dim.getName();
				}
				
				response.listElement(dimName != null ? dimName : "");
			}
			response.endList("dimNames");
		response.submit();

		logger.exiting();
	}

	protected void findMemberInternal(String aliasTbl, String dimName, String searchMember) throws SAXException, IOException, InvalidCubeException, LoginException
	{
		HspJS hspJS = session.getHspJS(home);
		
		setAlsTable(aliasTbl);
		HspPMDimension pmDimension = hspJS.getPMDB(session.getHspSessionId()).getPMDimension(dimName);
		if (pmDimension != null)
		{
			XMLMemberTree xmlMbrTree = new XMLMemberTree(hspJS, 32767, aliasTbl, session.getHspSessionId());
			xmlMbrTree.writeFindPMMbrs(response, pmDimension, searchMember);
		}
		else if (session.isAdhocMode())
		{
			HspDimension dim = hspJS.getDEDB(session.getHspSessionId()).getDimFromNameOrAlias(dimName, session.getPlanType(), alsTableId, session.getHspSessionId());
	        if (dim == null)
	            throw new InvalidDimensionException(dimName);
	        XMLMemberTree xmlMbrTree = new XMLMemberTree(hspJS, session.getPlanType(), aliasTbl, session.getHspSessionId());
	        xmlMbrTree.writeFindMbrs(response, dim, searchMember);
		}
	}
	
	public void findMember(String aliasTbl, String planTypeName, String formName, String dimName, String searchMember) throws SAXException, IOException, InvalidCubeException, LoginException, InvalidFormException
	{
		logger.entering(aliasTbl, planTypeName, formName, dimName, searchMember);

		called = true;

		response.startResponse("FindMember");
		if( formName != null && formName.trim().length() > 0) {
	        findMembersInAForm(dimName, formName, searchMember, aliasTbl);
		}
		else {
			findMemberInternal(aliasTbl, dimName, searchMember);
		}
		response.submit();

		logger.exiting();
	}
	
	/**
	 * Returns a list of members from a dimension in a form and search string.
	 * @param sDim
	 * @param formName
	 * @param searchMember
	 * @param aliasTbl
	 * @return the members that match the search string
	 * @throws LoginException
	 */
	protected Vector<HspMember> findMembersInAForm(String sDim, String formName, String searchMember, String aliasTbl) throws LoginException, InvalidFormException
	{
	    HspJS hspJS = session.getHspJS(home);
	    HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());
	    int aliasTblId = -1;
	    if( aliasTbl != null && aliasTbl.trim().length() > 0 && !aliasTbl.equalsIgnoreCase("none")) {
	        HspAliasTable tbl = hspAlsDB.getAliasTable(aliasTbl);
	        if (tbl == null) {
	            throw new IllegalArgumentException("Alias table does not exist.");
	        }
	        aliasTblId = tbl.getId();
	    }
	    
	    // iterate all members of the form and search each member and its alias member. Find members that match the search string.
	    Vector vFoundMembers = new Vector<HspMember>();
	    
	    HspFMDBImpl hspFMDB = (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
	    HspForm form = getFormByName(formName);
	    if( form == null )
	        throw new InvalidFormException(formName.substring(formName.lastIndexOf('/')+1));
	    HspFormDef formDef = hspFMDB.getFormDef(form.formId, session.getHspSessionId());
	    Vector vOrigFormMembers = formDef.getAllMembers();
	    
	    HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
	    HspDimension dim = hspDEDB.getDimRoot(sDim.trim());
        Vector vEvaluatedMembers = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(vOrigFormMembers, form.getPlanType(), hspJS, hspJS.getMyUserId(session.getHspSessionId()), session.getHspSessionId());

        Vector vFormMembers = new Vector();
        HashSet vMembersHash = new HashSet();
        vMembersHash.add(sDim.trim());
        for( int n=0; n < vEvaluatedMembers.size(); n++ ) {
            HspFormMember fm = (HspFormMember)vEvaluatedMembers.elementAt(n);
            if( fm.getDimId() == dim.getDimId() ) {
                vFormMembers.add(fm);
                vMembersHash.add(fm.getName());
            }
        }

	    // if search string is not wild card search then just find exact match
	    if( searchMember.indexOf("*") == -1 ) {
	        HspMember mbr = null;
	        for( int n=0; n < vFormMembers.size(); n++ ) {
	            HspFormMember fm = (HspFormMember)vFormMembers.elementAt(n);
	            if( aliasTblId != -1 )
	                mbr = hspDEDB.getDimMemberFromAlias(fm.getDimId(), searchMember, aliasTblId);
	            if (mbr == null && ( fm.getName().compareToIgnoreCase(searchMember) == 0 ) )
	                mbr = hspDEDB.getDimMember(fm.getDimId(), fm.getName());
	            if (mbr != null) {
	                vFoundMembers.add(mbr);
	            }
	        }
	    }
	    else {
	        StringBuffer searchPattern = new StringBuffer();
	        StringTokenizer st = new StringTokenizer(searchMember, "*", false);
	        while( st.hasMoreElements() ) {
	            searchPattern.append(((String)st.nextElement()).toUpperCase());
	            searchPattern.append("|");
	        }
	        searchPattern.setLength(searchPattern.length()-1);
	        Pattern pattern = Pattern.compile( searchPattern.toString() );
	        for( int n=0; n < vFormMembers.size(); n++) {
	            HspFormMember hspFormMember = (HspFormMember)vFormMembers.get(n);
	            Matcher matcher = pattern.matcher(hspFormMember.getName().toUpperCase());
	            if( matcher.find() ) {
	                HspMember mbr = hspDEDB.getDimMember(hspFormMember.getDimId(), hspFormMember.getName());
	                if( mbr != null ) {
	                    vFoundMembers.add(mbr);
	                }
	            }
	            if( aliasTblId !=-1) {
	                HspMember member = hspDEDB.getDimMember(hspFormMember.getDimId(), hspFormMember.getMbrId());
	                if( member != null ) {
		                HspAlias alias = hspAlsDB.getAlias(aliasTblId, member.getId());
		                if( alias != null ) {
		                    matcher = pattern.matcher(alias.getName().toUpperCase());
		                    if( matcher.find() && member != null) {
		                        vFoundMembers.add(member);
		                    }
		                }
	                }
	            }
	        }
	    }
	    return vFoundMembers;
	}

	public void getText(String cubeName, POV pov, Cells cells) throws LoginException, Exception
	{
		logger.entering(cubeName, pov, cells);

		called = true;

		HspJS hspJS = session.getHspJS(home);

		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());

		response.startResponse("GetTxts");
			response.startList("txts");
				for (int i = 0; i < cells.size(); i++)
				{
					List<HspCellNote> cellNotes = hspFMDB.getCellNoteMulti(cells.getCoordinates(i, pov), cube.getPlanType(), session.getHspSessionId());
					if(cellNotes != null && cellNotes.size() > 0 && cellNotes.get(cellNotes.size()-1) != null && cellNotes.get(cellNotes.size()-1).contents != null)
						response.listElement(cellNotes.get(cellNotes.size()-1).contents);
					else
						response.listElement("");
				}
			response.endList("txts");
			writeURLs(hspFMDB, cells, pov, null, cube.getPlanType(), response);
		response.submit();

		logger.exiting();
	}

	private void writeURLs(HspFMDB hspFMDB, Cells cells, POV pov, POV currentPage, int planType, XMLResponse response) throws Exception 
	{
		logger.entering(cells, pov, currentPage, planType, response);

		response.startList("urls");
		for (int i = 0; i < cells.size(); i++) 
		{
			List<HspCellAttach> cellAttachs = hspFMDB.getCellAttachMulti(cells.getCoordinates(i, pov, currentPage), planType, session.getHspSessionId());
			if(cellAttachs != null && cellAttachs.size() > 0 && cellAttachs.get(cellAttachs.size()-1) != null && cellAttachs.get(cellAttachs.size()-1).contents != null)
			{
				HspCellAttach cellAttach = cellAttachs.get(cellAttachs.size()-1);
				if ( ((cellAttach.contents.indexOf("http:") != -1) && (cellAttach.contents.indexOf("/workspace/") != -1) && (cellAttach.contents.indexOf("https:") == -1)))
					response.listElement( new StringBuilder(cellAttach.contents).append("&sso_token=").append(HspUtils.encodeURL(getSSOToken())).toString());
				else
					response.listElement(cellAttach.contents);
			}
			else
				response.listElement("");
		}
		response.endList("urls");

		logger.exiting();
	}

	public void getLinkedObjects(String cubeName, POV pov, POV currentPage, Cells cells) throws LoginException, Exception 
	{
		logger.entering(cubeName, pov, currentPage, cells);

		called = true;

		HspJS hspJS = session.getHspJS(home);
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());

		response.startResponse("GetLRO");
		writeURLs(hspFMDB, cells, pov, currentPage, cube.getPlanType(), response);
		response.submit();

		logger.exiting();
	}
	
	/**
	 * Write dimension and its non-shared members
	 */
	private void writeFormMembers(Vector vMembers, XMLResponse response, HspDEDB hspDEDB, int dimId, HspAlsDB hspAlsDB, int alsTblId) throws Exception
	{
		Vector members = new Vector();
		boolean suppressRootMember = true;
		if (vMembers != null && vMembers.size() > 0)
		{
			for (int n = 0; n < vMembers.size(); n++)
			{
			    int mbrId = 0;
			    Object item = vMembers.elementAt(n);
			    if( item instanceof HspFormMember) {
			        HspFormMember formMember = (HspFormMember)item;
			        mbrId = formMember.mbrId;
			    }
			    else if( item instanceof HspFormCell) {
                    HspFormCell cell = (HspFormCell)item;		            
			        mbrId = cell.mbrId;
			    }
				if (mbrId != 0)
				{
					if (dimId == mbrId)
						suppressRootMember = false;
					else
					{
						members.add(hspDEDB.getDimMember(dimId, mbrId).cloneForUpdate());
					}
				}
			}
		}

		HspMember dimMbr = hspDEDB.getDimRoot(dimId);
		members.insertElementAt(dimMbr.cloneForUpdate(), 0);

		// shared members are skipped
		response.startList("mbrs");
		int nStart = suppressRootMember ? 1 : 0;
		for (int n = nStart; n < members.size(); n++)
		{
			HspMember mbr = (HspMember) members.get(n);
			if (!mbr.isSharedMember())
			{
			    if( alsTblId == 0 )
			        response.listElement(mbr.getName());
			    else {
					HspAlias alias = hspAlsDB.getAlias(alsTblId, mbr.getId());
					response.listElement(alias != null ? alias.getName() : mbr.getName());
			    }
			}
		}
		response.endList("mbrs");
		
		HspObjectTree tree = new HspMemberTree(members, null, null, null, -1, dimId, null, false, null);
        parseTreeGeneration((HspMember)tree.getRoot(), 0, suppressRootMember, false, response);
		response.startList("gens");
		for (int n = nStart; n < members.size(); n++)
		{
			Object item = tree.getByIndex(n);
			if (!((HspMember)item).isSharedMember())
			    response.listElement(Integer.toString(((HspMember)item).generation));
		}
		response.endList("gens");
		
        response.startList("parents");
        for (int n = nStart; n < members.size(); n++)
        {
           HspMember mbr = (HspMember)tree.getByIndex(n);
           if (!mbr.isSharedMember())
           {
               String parentName = null;
               HspMember parent = (HspMember)mbr.getParent();
               if (parent != null) {
                  if (alsTblId != 0 && hspAlsDB != null) {
                      HspAlias als = hspAlsDB.getAlias(alsTblId, parent);
                      if (als != null){
                          parentName = als.getName();
                      }
                   }
                  if (parentName == null) {
                    parentName = parent.getName();
                  }
               }
               response.listElement(parentName);
           }
       }
       response.endList("parents");

	}
}
