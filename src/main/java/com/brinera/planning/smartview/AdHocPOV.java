/*
 * Collects one entry per dimension of an ad hoc point of view and writes them as XML. Each entry
 * stores a dimension name, a member name, a pipe-separated member list and a selection flag. On
 * writing, names are looked up through the previous alias table and written out through the
 * current alias table, so a client that used the old aliases gets back names in the new ones.
 * Dimensions that cannot be resolved are left out.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class AdHocPOV
{
	/**
	 * Plain holder for one dimension's raw request values; dimDesc and mbrDesc are kept but never
	 * written by write.
	 */
	class POVDim
	{
		String dimName,mbrName,csel,dimDesc,mbrDesc,mbrs;
		
		public POVDim(String dim,String dimDesc,String mbr,String mbrs,String mbrDesc,String csel)
		{
			dimName = dim;
			this.dimDesc = dimDesc;
			this.mbrName = mbr;
			this.mbrDesc = mbrDesc;
			this.mbrs = mbrs;
			this.csel = csel;
		}
	}
	
	private static final String POV="POV";
	private static final String DIM="DIM";
	private static final String DIMNAME="DIMNAME";
	private static final String DIMDESC="DIMDESC";
	private static final String MBR="MBR";
	private static final String CSEL="CSEL";
	private static final String MBRSNAME="MBRSNAME";	
	private static final String MBRSDESC="MBRSDESC";	
	/**
	 * Entries are written in the order they were added.
	 */
	ArrayList<POVDim> povs;
	final HspDEDB hspDEDB;
	final HspAlsDB hspAlsDB;
	final int sessionId;
	
	public AdHocPOV(HspDEDB hspDEDB, HspAlsDB hspAlsDB, int _sessionId)
	{
		povs = new ArrayList<POVDim>();
		this.hspDEDB = hspDEDB;
		this.hspAlsDB = hspAlsDB;
		this.sessionId = _sessionId;
	}
	
	public void addPOVDim(String dim,String dimDesc,String mbr,String mbrs,String mbrDesc,String csel)
	{
			povs.add(new POVDim(dim,dimDesc,mbr,mbrs,mbrDesc,csel));
	}
	
	public void write
	(
		XMLResponse xmlResponse,
		adHocPrefs adhocPrefs,
		int planType
	)
	throws SAXException
	{
		xmlResponse.startElement(POV);

		for (POVDim p: povs)
		{
			write(xmlResponse, p, adhocPrefs, planType);
		}
		
		xmlResponse.endElement(POV);
	}
	
	protected void write
	(
		XMLResponse xmlResponse,
		POVDim pov,
		adHocPrefs adhocPrefs,
	 	int planType
	) 
	throws SAXException
	{
		// -1 stands for "no alias table" when the preference has none set.
		int prevAlsTblId = adhocPrefs.getPrevAliasTable() != null ?
								adhocPrefs.getPrevAliasTable().getId() : -1;

		int newAlsTblId = adhocPrefs.getAliasTable() != null ?
								adhocPrefs.getAliasTable().getId() : -1;
		
		// Lookup is by the old alias table, because the incoming names were produced under it.
		HspDimension dimN = hspDEDB.getDimFromNameOrAlias
								(pov.dimName, planType, prevAlsTblId, sessionId);
		if (dimN != null)
		{
			xmlResponse.startElement(DIM);
			
			HspAlias alias = hspAlsDB.getAlias(newAlsTblId, dimN.getId());
			
			// The alias in the new table is used when one exists, else the stored name; the same
			// text goes into both DIMNAME and DIMDESC.
			String name = (alias != null) ? alias.getName() : dimN.getName();
			xmlResponse.data(DIMNAME, name);
			xmlResponse.data(DIMDESC, name);

			HspMember mbr = hspDEDB.getMbrFromNameOrAlias
							(dimN.getId(), pov.mbrName, prevAlsTblId); 					
			
			// A member passes only if every bit of planType is set in its usedIn mask: planType 2
			// with usedIn 3 gives 3&2=2 and passes, usedIn 1 gives 0 and fails.
			if (mbr != null && (mbr.getUsedIn() & planType) == planType)
			{
				alias = hspAlsDB.getAlias(newAlsTblId, mbr.getId());
				
				name = (alias != null) ? alias.getName() : mbr.getName();
				xmlResponse.data(MBR, name);
				xmlResponse.data(CSEL, pov.csel);
			}

			// The -1 limit keeps empty trailing pieces, so "a||b|" yields four names: a, empty, b,
			// empty. Names that do not resolve are skipped.
			String mbrNames[] = pov.mbrs.split("\\|", -1);
			
			xmlResponse.startList(MBRSNAME);

			for (int i=0; i<mbrNames.length; i++)
			{
				mbr = hspDEDB.getMbrFromNameOrAlias
							(dimN.getId(), mbrNames[i], prevAlsTblId); 					
			
				if (mbr != null && (mbr.getUsedIn() & planType) == planType)
				{
					alias = hspAlsDB.getAlias(newAlsTblId, mbr.getId());
					
					name = (alias != null) ? alias.getName() : mbr.getName();
					xmlResponse.listElement(name);
				}
			}
			xmlResponse.endList(MBRSNAME);
			// Repeats the same lookup and test so that MBRSDESC gets exactly one empty entry per
			// name written to MBRSNAME, keeping the two lists the same length.
			xmlResponse.startList(MBRSDESC);
			
			for (int i=0; i<mbrNames.length; i++)
			{
				mbr = hspDEDB.getMbrFromNameOrAlias
							(dimN.getId(), mbrNames[i], prevAlsTblId); 					
			
				if (mbr != null && (mbr.getUsedIn() & planType) == planType)
					xmlResponse.listElement("");
			}
						
			xmlResponse.endList(MBRSDESC);
			xmlResponse.endElement(DIM);
		}
	}
}
