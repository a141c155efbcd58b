/*
 * Streams cell notes as XML to a caller-supplied writer. Calls must run in order: openCellNotes
 * writes the declaration, the cellNotes root and a dimMappings list, then addCellNotes runs once
 * per plan type, then closeCellNotes ends the root. The data-entry database fetched from the
 * session in the constructor serves both the mapping list and each note's coordinates, so both use
 * the same one-based DIMn names.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspUser;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

public class XMLCellNoteWriter extends XMLWriter {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    private HyperionPlanningBean planningBean;

    /**
     * Owned by the caller; this class flushes it after each note but never closes it.
     */
    private PrintWriter out;
    private HspDEDB hspDEDB = null;
 
    public XMLCellNoteWriter(HyperionPlanningBean planningBean, PrintWriter out)    {
	this.planningBean = planningBean;
	this.out = out;
	this.hspDEDB = planningBean.getHspJS().getDEDB(planningBean.getSessionId());
    }

 // ****  Methods to write the dimension mappings used by the cell note locations ***
    private void addDimensionLocations() {
	logger.entering();
	// -- Each indexed dimension is mapped to a DIMn element name
	int dimIndexes[] = hspDEDB.getIndexedDimIds();
	
	XMLFormat.openXMLelement(out, "dimMappings");
	for (int dimIndex = 0; dimIndex < dimIndexes.length; dimIndex++) {
        HspDimension dim = planningBean.getDimension(dimIndexes[dimIndex]);
        Properties props = new Properties();
        props.setProperty("dimName", dim.getName());
        props.setProperty("mappedAs", "DIM" + (dimIndex + 1));
        XMLFormat.addXMLelmntWithProp(out, "dimMapping", props, null, true);
	    
	}
	XMLFormat.closeXMLelement(out,"dimMappings");
	logger.exiting();
    }

    public void addCellNotes(List cellNotes,String planTypeName) {
	logger.entering();
	// A null list writes nothing, not even the planType element; an empty list writes an empty
	// planType.
	if (cellNotes != null)  {
	    openPlanType(planTypeName);
	    for (int i = 0; i < cellNotes.size(); i++) {
	        HspCellNote cellNote = (HspCellNote) cellNotes.get(i);
		addCellNote(cellNote,planTypeName);
		out.flush();
	    }
	    closePlanType();
	}
	logger.exiting();
    }
    
	private void addCellNote(HspCellNote cellNote,String planTypeName) {
	    openCellNote();
	    addCellNoteIntersection(cellNote,planTypeName);
	    XMLFormat.addXMLelement(out, "noteType", cellNote.getNoteType() + "");
	    
	    // Missing contents, title and modification time, and an author id with no matching user or
	    // name, are written as empty elements rather than left out, so every cellNote has the same
	    // children.
	    String content = cellNote.getContents() != null? cellNote.getContents() : "";
	    XMLFormat.addXMLelement(out, "contents", content);
	    
	    HspUser user = planningBean.getUser(cellNote.getAuthorId());
	    String authorName =  user != null && user.getName() != null? user.getName() : "";
	    XMLFormat.addXMLelement(out, "author", authorName + "");
	    
	    XMLFormat.addXMLelement(out, "modified", cellNote.getModified() == null ? "" : cellNote.getModified() + "");
	    
	    String title = cellNote.getTitle() != null? cellNote.getTitle() : "";
	    XMLFormat.addXMLelement(out, "title", title);
	    closeCellNote();
	}

 

	private void addCellNoteIntersection(HspCellNote cellNote, String planTypeName) {
	    HspFormCell[] coordinates = cellNote.getCoordinates();
	    // A null coordinates array writes no DIMn elements and null slots are skipped, so a note
	    // can carry fewer coordinates than there are dimensions.
	    if (coordinates != null) 
	    for (int i = 0; i < coordinates.length; i++) {
		HspFormCell formCell = coordinates[i];
		if (formCell != null) { 
		    // Adds one to the looked-up index, giving the same DIMn name that
		    // addDimensionLocations wrote when getDimIndex returns the position in
		    // getIndexedDimIds.
		    int dimIndex = hspDEDB.getDimIndex(formCell.getDimId());
		    XMLFormat.addXMLelement(out, "DIM" + (dimIndex + 1), formCell.getMbrName());
		}
	    }
	}

    private void openCellNote()  {
	XMLFormat.openXMLelement(out, "cellNote");
    }

    private void closeCellNote()  {
	XMLFormat.closeXMLelement(out, "cellNote");
    }

    private void openPlanType(String planTypeName)  {
	Properties props = new Properties();
	props.setProperty("planName",planTypeName);
	// planType stays open for the notes that follow until closePlanType ends it.
	XMLFormat.addXMLelmntWithProp(out, "planType", props, null, false);
	
    }
    private void closePlanType()  {
	XMLFormat.closeXMLelement(out, "planType");
    }
    public void openCellNotes() {
	XMLFormat.openXML(out);
	XMLFormat.openXMLelement(out, "cellNotes");
	addDimensionLocations();
    }

    /**
     * Does not flush or close the writer.
     */
    public void closeCellNotes() {
	XMLFormat.closeXMLelement(out,"cellNotes");
    }
}
