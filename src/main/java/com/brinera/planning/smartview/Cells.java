package com.brinera.planning.smartview;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUIUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Captures coordinates associated with SmartView XML cells.
 *
 */
public class Cells {

    /**
     * One Vector of HspFormCell per pipe-separated position.
     */
    private Vector coordinates = new Vector();

    /**
     * A set, so a repeated dimension is counted once.
     */
    private Set<Integer> dimId = new HashSet<Integer>();

    private final HspJS hspJS;

    private final HspDEDB hspDEDB;

    private final int alsTableId;

    private final int hspSessionId;

    private Vector<HspFormCell> members = new Vector<HspFormCell>();

    /**
     * Ad hoc members per dimension id, kept positionally with blanks so indexes line up.
     */
    private HashMap<Integer, String[]> dimMbrs = new HashMap<Integer, String[]>();

    private ArrayList<Double> values;

    /**
     * Stays 1 until adHocSetDimMembers stores members.
     */
    private int size = 1;

    private ArrayList<String> vTxts = new ArrayList<String>();
    
    private ArrayList<HspCellAttach[]> cellAttach = new ArrayList<HspCellAttach[]>();
    private ArrayList<HspCellNote[]> cellNotes = new ArrayList<HspCellNote[]>();

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
    
    /**
     * Constructor
     * 
     * @param hspJS
     *            Calculation application API
     * @param alsTableId
     *            Alias table id
     * @param sessionId
     *            DE session id
     */
    public Cells(HspJS hspJS, int alsTableId, int sessionId) {
        this.hspJS = hspJS;
        hspDEDB = hspJS.getDEDB(sessionId);
        this.alsTableId = alsTableId;
        hspSessionId = sessionId;
    }

    /**
     * Returns scenario for a cell
     * 
     * @param nPlanType
     *            Plan type
     * @return HspScenario
     */
    public HspScenario getScenario(int nPlanType) {
        // getFormCells rewrites members in place. The first cell with dimension id 31 decides, and
        // the result is null if there is none.
        HspFormCell[] frmCells = getFormCells(nPlanType);
        HspScenario selScenario = null;
        for (HspFormCell hspFormCell : frmCells) {
            if (hspFormCell.getDimId() == HspConstants.kDimensionScenario) {
                selScenario = hspDEDB.getScenario(hspFormCell.getName());
                break;
            }
        }
        return selScenario;
    }

    /**
     * Returns version for a cell
     * 
     * @param nPlanType
     *            Plan Type
     * @return HspVersion
     */
    public HspVersion getVersion(int nPlanType) {
        // Same pattern as getScenario, matching dimension id 35; null if absent.
        HspFormCell[] frmCells = getFormCells(nPlanType);
        HspVersion selVersion = null;
        for (HspFormCell hspFormCell : frmCells) {
            if (hspFormCell.getDimId() == HspConstants.kDimensionVersion) {
                selVersion = hspDEDB.getVersion(hspFormCell.getName());
                break;
            }
        }
        return selVersion;
    }

    /**
     * Resolves each captured member against its dimension in the plan type and
     * drops the HspRates dimension entry
     * 
     * @param nPlanType
     *            Plan type
     * @return Array of resolved hspFormCell
     */
    public HspFormCell[] getFormCells(int nPlanType) {

        int nHspRatesDimIndex = -1;
        for (int n = 0; n < members.size(); n++) {
            HspFormCell hspFormCell = members.elementAt(n);

            HspDimension dim = HspRTPUtils.getDimension(hspFormCell.getDimName(), nPlanType, hspDEDB, alsTableId,
                    hspSessionId);

            // An unknown dimension name aborts the whole resolution.
            if (dim == null)
                throw new InvalidDimensionException(hspFormCell.getDimName());

            // the HspRates dimension is not kept
            if (dim.dimId == HspConstants.kDimensionRates) {
                // The index is only remembered here, because removing inside the loop would shift
                // the indexes still to be visited. If several entries match, only the last is
                // removed.
                nHspRatesDimIndex = n;
            }

            // Replaces the raw entry with a cell carrying the resolved dimension and member ids.
            members.set(n, createHspFormCell(dim, hspFormCell.getMbrName()));

        }
        if (nHspRatesDimIndex != -1)
            members.remove(nHspRatesDimIndex);
        return members.toArray(new HspFormCell[members.size()]);
    }

    /**
     * Sets dimension, member and map to the vector
     * 
     * @param dimName
     *            Dimension name
     * @param enc
     *            Optional escape character flag
     * @param col
     *            Optional column expression
     * @param row
     *            Optional row expression
     * @param pov
     *            Optional POV expression
     * @param mbrName
     *            Member name
     */
    public void setDimMembersWithLocation(String dimName, String enc, String col, String row, String pov, String mbrName) {

        HspFormCell hspFormCell = new HspFormCell(mbrName);
        hspFormCell.setDimName(dimName);
        
        // Precedence is POV, then column, then row. A POV value other than "page" or "pov" keeps
        // the default layout type but still sets ordinal 0.
        if (pov != null && pov.length() > 0) {
        	
            if (pov.compareToIgnoreCase("page") == 0) {
                hspFormCell.setLayoutType(1);
            }
            else if (pov.compareToIgnoreCase("pov") == 0) {
                hspFormCell.setLayoutType(0);
            }
            hspFormCell.setOrdinal(0);
        }
        else if (col != null && col.length() > 0) {
            hspFormCell.setLayoutType(3);
            // Column and row values must be integers, otherwise NumberFormatException.
            hspFormCell.setOrdinal(Integer.parseInt(col));

        }
        else if (row != null && row.length() > 0) {
            hspFormCell.setLayoutType(2);
            hspFormCell.setOrdinal(Integer.parseInt(row));
        }
        else {
            // At least one of pov, col or row must be non-empty.
            throw new InvalidMemberException(mbrName);
        }
        members.add(hspFormCell);

    }

    /**
     * Splits the pipe separated members of a dimension into the coordinates,
     * decoding escaped members when requested
     */
    public void setDimMembers(String dimName, String enc, String mbrName) {

        boolean decode = "1".equals(enc);
        // Delimiters come back as tokens, so i counts every '|', including those around empty
        // positions.
        StringTokenizer token = new StringTokenizer(mbrName, "|", true);

        int i = 0;
        HspDimension dim = HspRTPUtils.getDimension(dimName, HspConstants.PLAN_TYPE_ALL, hspDEDB, alsTableId,
                hspSessionId);
        if (dim == null) {
            throw new InvalidDimensionException(dimName);
        }

        // the HspRates dimension is skipped
        if (dim.dimId == HspConstants.kDimensionRates) {
            // HspRates is neither recorded in dimId nor added to any coordinate.
            return;
        }

        dimId.add(dim.getDimId());

        while (token.hasMoreElements()) {
            String value = token.nextToken();

            if ("|".equals(value)) {
                i++;
            }
            else {
                // ^p is decoded before ^c, so "a^cpb" becomes "a^pb"; the reverse order would turn
                // it into "a|b".
                if (decode && value != null && value.length() > 0)
                    value = HspCSM.replace(HspCSM.replace(value, "^p", "|"),
                            "^c", "^");

                // Later dimensions append to the existing list at that position, so each
                // coordinate collects one member per dimension.
                if (i < coordinates.size()) {
                    members = (Vector) coordinates.get(i);
                }
                else {
                    // Positions left empty so far get their own empty coordinates first.
                    while (coordinates.size() < i) coordinates.add(new Vector());
                    members = new Vector();
                    coordinates.add(i, members);
                }

                members.add(createHspFormCell(dim, value));
            }

        }
    }

    /**
     * Obtains form cells for a coordinate, processes the POV and the current
     * page POV
     * 
     * @param index
     *            Coordinate index
     * @param pov
     *            POV
     * @param currentPage
     *            Current axis page POV
     * @return HspFormCell array of the coordinate
     */
    public HspFormCell[] getCoordinates(int index, POV pov, POV currentPage) {
        // index must be below size(), else ArrayIndexOutOfBoundsException.
        Vector members = new Vector((Vector) coordinates.get(index));
        // Result order is coordinate members, then POV members, then current page members.
        if (pov != null) {
            members.addAll(pov.values());
        }
        if (currentPage != null) {
            members.addAll(currentPage.values());
        }
        return (HspFormCell[]) members.toArray(new HspFormCell[members.size()]);
    }

    /**
     * Obtains form cells for a coordinate and POV
     * 
     * @param index
     *            Coordinates index
     * @param pov
     *            POV
     * @return HspFormCell array if the coordinates
     */
    public HspFormCell[] getCoordinates(int index, POV pov) {
        Vector members = new Vector((Vector) coordinates.get(index));
        if (pov != null) {
            members.addAll(pov.values());
        }
        return (HspFormCell[]) members.toArray(new HspFormCell[members.size()]);
    }

    /**
     * Returns number of coordinates
     * 
     * @return Coordinates size
     */
    public int size() {
        return coordinates.size();
    }

    public int[] getDimIds() {
        // The order follows HashSet iteration, not the order in which dimensions were added.
        int[] dimId = new int[this.dimId.size()];
        Iterator it = this.dimId.iterator();
        for (int i = 0; i < dimId.length; i++) {
            dimId[i] = ((Integer) it.next()).intValue();
        }
        return dimId;
    }

    public void adHocSetVals(String vals) {
        // Null or blank input leaves values untouched, and values stays null if it was never set.
        if (vals == null || vals.trim().length() == 0)
            return;

        values = new ArrayList<Double>();

        // Limit -1 keeps trailing empty fields. Empty or non-numeric fields are skipped, so "1||2"
        // gives [1.0, 2.0] and later values shift left.
        String[] sVals = vals.split("\\|", -1);
        if (sVals != null) {
            for (String s : sVals) {
                try {
                    values.add(Double.parseDouble(s));
                }
                catch (Exception x) {
                    // non-numeric values are logged and skipped
                    logger.throwing(x);
                }
            }
        }
    }

    public void adHocSetDimMembers(String dimName, String enc, String mbrName) {

        HspDimension dim = HspRTPUtils.getDimension(dimName, HspConstants.PLAN_TYPE_ALL, hspDEDB, alsTableId,
                hspSessionId);
        if (dim == null) {
            throw new InvalidDimensionException(dimName);
        }

        // Skip the HspRates dimension
        if (dim.dimId == HspConstants.kDimensionRates) {
            return;
        }
        // Recorded before the blank check, so a dimension with no members still appears in
        // getDimIds.
        dimId.add(dim.getDimId());

        if (mbrName == null || mbrName.trim().length() == 0)
            return;

        // Blank entries are kept so positions stay aligned; "A||B" gives three entries, and the
        // middle one is later filled from the POV.
        String[] vals = mbrName.split("\\|", -1);
        if ("1".equals(enc)) {//decode
            for (int n = 0; n < vals.length; n++) {
                if (vals[n] != null && vals[n].trim().length() > 0)
                    vals[n] = HspCSM.replace(HspCSM.replace(vals[n], "^p", "|"),
                            "^c", "^");
            }
        }

        // Each call overwrites size, so the last dimension set decides how many cells
        // adHocGetFormCells replicates.
        size = vals.length;
        dimMbrs.put(dim.getDimId(), vals);
    }

    /**
     * Obtain HspFormCells for the coordinate for a given member. Used for an ad-hoc
     * query
     * 
     * @param pov
     *            AdHocBackgroud Pov
     * @param hspAlsDB
     *            Aliases DB
     * @param planType
     *            Plan type
     * @param dimId
     *            Dimension Id
     * @return Vector of HspFormCell
     */
    public Vector adHocGetFormCells(AdHocBackGroundPOV pov, HspAlsDB hspAlsDB, int planType, int dimId) {

        HspDimension dim = hspDEDB.getDimRoot(dimId, hspSessionId);
        if (dim == null) {
            throw new IllegalStateException("unknown dimension");
        }

        HspAlias alias = hspAlsDB.getAlias(alsTableId, dim.getId());
        // The POV lookup uses the alias from alsTableId when one exists, else the dimension name.
        String dimName = (alias != null) ? alias.getName() : dim.getName();

        Vector<HspFormCell> v = new Vector<HspFormCell>();
        String[] s = dimMbrs.get(dimId);
        if (s == null) {// replicate the same member to all cells in the dim
            for (int n = 0; n < size; n++) {
                v.add(createHspFormCell(dim, pov.getMbrForDim(dimName)));
            }
        }
        else {// positional, blank entries fall back to the POV member
            for (String mbr : s) {
                if (mbr != null && mbr.trim().length() > 0)
                    v.add(createHspFormCell(dim, mbr));
                else
                    v.add(createHspFormCell(dim, pov.getMbrForDim(dimName)));
            }
        }

        return v;

    }

    /**
     * Returns HspFormCell by creating a new object, populating it with the
     * dimension and the member
     * 
     * @param dim
     *            HspDimension
     * @param mbrName
     *            Member name
     * @return HspFormCell
     */
    private HspFormCell createHspFormCell(HspDimension dim, String mbrName) {

        HspFormCell hspFormCell = new HspFormCell();

        hspFormCell.setDimId(dim.getDimId());
        hspFormCell.setDimName(dim.getName());

        HspMember dimMember = HspRTPUtils.getMember(dim.getDimId(), mbrName, alsTableId, hspDEDB);

        if (dimMember == null) {
            if (dim.getDimId() == HspConstants.kDimensionTimePeriod) {//The special case: time balance DTS member
                HspAdHocHelper hspAdhocHelper = new HspAdHocHelper(hspJS,
                        HspConstants.PLAN_TYPE_ALL, hspSessionId);
                hspAdhocHelper.setAliasTable(alsTableId);
                HspFormMember frmMbr = hspAdhocHelper.getDTSMember(mbrName);
                if (frmMbr == null)
                    throw new InvalidMemberException(mbrName);
                // Returns a separate cell built from the DTS form member; the dimension fields set
                // above are not carried over.
                return new HspFormCell(frmMbr);
            }
            else
                throw new InvalidMemberException(mbrName);
        }

        hspFormCell.setMbrId(dimMember.getId());
        hspFormCell.setName(dimMember.getName());

        return hspFormCell;
    }

    public ArrayList<Double> getValues() {
        return values;
    }

    public int adHocGetMbrsSize() {
        return size;
    }

    /**
     * Adds an editable text value
     * 
     * @param text
     *            Final extracted text
     */
    public void setTxt(String text) {

        // Null or empty text is stored as "" so indexes stay in grid order.
        vTxts.add((text != null && text.length() > 0) ? text  : "");
    }

    /**
     * Gets the editable text by it's index.
     * 
     * @param index
     *            The grid order based index of the editable text
     * @return The editable text
     */
    public String getTxt(int index) {
        return vTxts.get(index);
    }

    /**
     * Number of editable text values
     * 
     * @return Number of editable text values
     */
    public int getTxtSize() {
        return vTxts.size();
    }
    
    /**
     * Sets CellNotes params for a cell
     * @param id CSV string of IDs
     * @param txt CSV string of comments
     * 
     */
    public void setCellNotesParams(String id, String txt) {
    	logger.entering(id, txt);
    	Integer[] ids = null;
    	String[] txts = null;
    	
    	if (id != null && id.trim().length() > 0) {
    		ids = HspUtils.convertSVListToIntArray(id);
    	}
    	if (txt != null && txt.length() > 0) {
    		txts = HspUtils.convertSVListToStringArray(txt, true);
    	}
    	
    	// The count comes from txts when present, else from ids; when both are given, ids needs at
    	// least as many entries as txts.
    	int cellsSize = 0;
    	if(txts != null){
    		cellsSize = txts.length;
    	}else if(ids != null){
    		cellsSize = ids.length;
    	}else{
    		throw new IllegalArgumentException("required input parameter is null.");
    	}
    	
    	HspCellNote[] cellCellNotes = new HspCellNote[cellsSize];
    	try {
    		for (int n = 0; n < cellsSize; n++) {
        		cellCellNotes[n] = new HspCellNote();

        		cellCellNotes[n].setNoteType(0);
        		// Missing ids become -1.
        		cellCellNotes[n].setNoteId((ids != null && ids[n] != null) ?ids[n].intValue() : -1);
        		if(txts != null && txts[n] != null){
            		cellCellNotes[n].setContents(HspUIUtils.safeHTML(txts[n], txts[n].length()));
            	}else{
            		cellCellNotes[n].setContents("");
            	}
        		
        		
        	}
    	} catch (Exception e) {
    		// Any exception in the loop, including index errors, is rethrown as
    		// HspSmartViewProviderException 1000 with this message.
    		logger.error("HSP-16013", e);
    		throw new HspSmartViewProviderException(1000, "missing ESAPI jar files.");
    	}
    	// One array per call, so the cellNotes index follows the call order.
    	cellNotes.add(cellCellNotes);
    	
    	logger.exiting();
    }
    
    /**
     * Sets attachment params for a cell
     * @param id CSV string of IDs
     * @param url CSV string of attachment URLs
     * @param title CSV string of attachment titles
     */
    public void setAttachmentParams(String id, String url, String title) {
    	
    	Integer[] ids = null;
    	String[] urls = null;
    	String[] titles = null;
    	
    	if (id != null && id.trim().length() > 0) {
    		ids = HspUtils.convertSVListToIntArray(id);
    	}
    	if (url != null && url.trim().length() > 0) {
    		urls = HspUtils.convertSVListToStringArray(url, true);
    	}
    	if (title != null && title.trim().length() > 0) {
    		titles = HspUtils.convertSVListToStringArray(title, true);
    	}
    	
    	// The count comes from urls when present, else from ids. When ids or titles are given,
    	// they need at least that many entries, or this throws ArrayIndexOutOfBoundsException.
    	int cellsSize = 0;
    	if(urls != null){
    		cellsSize = urls.length;
    	}else if(ids != null){
    		cellsSize = ids.length;
    	}else{
    		throw new IllegalArgumentException("required input parameter is null.");
    	}
    	
    	HspCellAttach[] cellAttachments = new HspCellAttach[cellsSize];
    	
    	for (int n = 0; n < cellsSize; n++) {
    		cellAttachments[n] = new HspCellAttach();

    		// Attachments use note type 1; setCellNotesParams uses 0.
    		cellAttachments[n].setNoteType(1);
    		cellAttachments[n].setNoteId((ids != null && ids[n] != null) ? ids[n].intValue() : -1);
    		cellAttachments[n].setContents((urls != null && urls[n] != null) ? urls[n] : "");
    		cellAttachments[n].setTitle((titles != null && titles[n] != null) ? titles[n] : "");
    	}

    	cellAttach.add(cellAttachments);
    	
    }
    
    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<HspCellAttach[]> getCellAttachments() {
    	return cellAttach;
    }
    
    public ArrayList<HspCellNote[]> getCellNotes() {
    	return cellNotes;
    }
}
