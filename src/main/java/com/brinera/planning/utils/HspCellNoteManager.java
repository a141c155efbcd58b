/*
 * Moves cell notes between Planning and XML. Export opens the document, writes the notes and
 * attachments of each plan type in turn, then closes it. Import hands the stream to the cell note
 * parser, which is built on the same bean.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.xml.HspXMLCellNote;
import com.brinera.planning.xml.writer.XMLCellNoteWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class HspCellNoteManager {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    private HyperionPlanningBean planning;
    
    public HspCellNoteManager(HyperionPlanningBean planning) {
        this.planning = planning;
    }

    public void exportCellText(PrintWriter writer) throws Exception {
        logger.entering();
        
        //create xml writer
        XMLCellNoteWriter xmlWriter = new XMLCellNoteWriter(planning, writer);
        
        xmlWriter.openCellNotes();
        
        //for each cube
        Vector cubes = planning.getCubes();
        for (int i=0; i<cubes.size(); i++) {
            HspCube cube = (HspCube)cubes.get(i);
            logger.finer("...retrieving CellNotes for PlanType:  {0}", cube.getPlanTypeName()); 
            //get all cell notes, along with attachments for plan type
            Vector cellNotes = planning.getCellNoteAndAttachsForPlanType(cube.getPlanType()); 
            // A plan type with no notes is skipped and gets no section in the output.
            logger.finer("......CellNotes size: {0}", Integer.valueOf(cellNotes.size())); 
            
            //if there is data to store
            if (cellNotes.size()>0) 
                //store the data in XML format
                xmlWriter.addCellNotes(cellNotes, cube.getPlanTypeName());
        }
        
        // The document is closed after the loop, and the writer is flushed but not closed, so the
        // caller keeps ownership of it; any exception stops the export part way through.
        xmlWriter.closeCellNotes();
        writer.flush();
        logger.exiting();
    }
    
    public void importCellText(InputStream is) throws Exception {
        logger.entering();
        HspXMLCellNote parser = new HspXMLCellNote(planning);
        parser.parse(is);
        logger.exiting();
    }
}
