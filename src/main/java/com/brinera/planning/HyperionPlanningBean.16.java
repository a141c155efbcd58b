package com.brinera.planning;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGridCache;
import com.brinera.planning.sql.HspSupportingDetail;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
    private HspFMDB hspFMDB;
    private HspAuditDB hspAuditDB;
    private int sessionId = -1;
    private HspJSImpl hspJS;
    private HspSecDB hspSecDB;

    private HspGridCache dataGridCache = null;

    public List<HspCellAttach>[][] getCellAttachMulti(HspWebGrid wGrid, int row1, int col1, int row2, int col2) throws Exception {
        

        HspFormGrid fGrid = wGrid.formGrid;
        List<HspCellAttach>[][] cellAttachArray = new ArrayList[row2 - row1 + 1][col2 - col1 + 1];

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();

        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        HspFormCell[] members;
        List<HspCellAttach> cellAttachs = null;
        HspCellAttach cellAttach;
        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                members = fGrid.getDataCellMembers(row, col, false);
                cellAttachs = getCellAttachMulti(members, form.getPlanType());
                
                ArrayList cellAttachList = new ArrayList();
                for (Iterator iter = cellAttachs.iterator(); iter.hasNext();) {
                    cellAttach = (HspCellAttach) iter.next();
                    
                    if (cellAttach == null)
                        cellAttach = new HspCellAttach();

                    cellAttach.setGridCoordinates(row, col);
                    cellAttach.setRowDimIds(rowDimIds);
                    cellAttach.setColDimIds(colDimIds);
                    cellAttach.setCoordinates(members);
                    cellAttach.setPlanType(planType);

                    cellAttachList.add(cellAttach);
                }
                cellAttachArray[row - row1][col - col1] = cellAttachList;
            }

        return cellAttachArray;
    }
    
    public List<HspCellAttach> getCellAttachMulti(HspFormCell[] coordinates, int planType) throws Exception {
        return hspFMDB.getCellAttachMulti(coordinates, planType, sessionId);
    }

    public void saveCellNotesMulti(String webGridIdentity, String text, int row1, int col1, int row2, int col2) throws Exception {
        HspWebGrid wGrid = getDataGrid(webGridIdentity);
        HspFormGrid fGrid = wGrid.formGrid;

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();
        
        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        HspCellNote[] notes = new HspCellNote[((row2 - row1) + 1) * ((col2 - col1) + 1)];

        int index = 0;
        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);

				HspCellNote cellNote = new HspCellNote();
				cellNote.setGridCoordinates(row, col);
				cellNote.setRowDimIds(rowDimIds);
				cellNote.setColDimIds(colDimIds);
				cellNote.setCoordinates(members);
				cellNote.setPlanType(planType);
				cellNote.setContents(text);
				cellNote.setAuthorID(hspJS.getMyUserId(sessionId));
	
                notes[index++] = cellNote;
                wGrid.getCell(row, col).hasCellNote = true;
           }

        hspFMDB.saveCellNotesMulti(notes, sessionId);
    }
    
    public void saveCellAttachsMulti(String webGridIdentity, String text, String title, int row1, int col1, int row2, int col2) throws Exception {
        HspWebGrid wGrid = getDataGrid(webGridIdentity);
        HspFormGrid fGrid = wGrid.formGrid;

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();
        
        
        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        HspCellAttach[] attachs = new HspCellAttach[((row2 - row1) + 1) * ((col2 - col1) + 1)];

        int index = 0;
        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);

				HspCellAttach cellAttach = new HspCellAttach();
				cellAttach.setGridCoordinates(row, col);
				cellAttach.setRowDimIds(rowDimIds);
				cellAttach.setColDimIds(colDimIds);
				cellAttach.setCoordinates(members);
				cellAttach.setPlanType(planType);
				cellAttach.setContents(text);
				cellAttach.setTitle(title);
				cellAttach.setAuthorID(hspJS.getMyUserId(sessionId));
	
               attachs[index++] = cellAttach;
               wGrid.getCell(row, col).hasCellAttach = true;
            }

        hspFMDB.saveCellAttachsMulti(attachs, sessionId);
    }
    
    public void deleteCellNotesMulti(List<HspCellNote>[][] cellNotes) throws Exception {
        if (cellNotes != null) {
            for (int r=0; r < cellNotes.length; r++)
                for (int c=0; c < cellNotes[r].length; c++) {
                    List<HspCellNote> cellNoteList = cellNotes[r][c];
                    for (Iterator iter = cellNoteList.iterator(); iter.hasNext();) {
                        HspCellNote note = (HspCellNote) iter.next();
                        deleteCellNote(note);
                    }
                }
        }
    }

    public String[][] getAllCellNotesMultiEx(HspWebGrid dataGrid) throws Exception {
        List<HspCellNote>[][] cellNotes = getCellNotesMulti(dataGrid, dataGrid.DataOrigin_r, dataGrid.DataOrigin_c, dataGrid.nRows - 1, dataGrid.nCols - 1);
        
        String[][] stringNotes = null;
        
        List<HspCellNote> notes = null;
        HspCellNote note = null;
        String content = null;
        StringBuffer noteContents = new StringBuffer();
        
        if (cellNotes != null) {
            stringNotes = new String[dataGrid.nRows-dataGrid.DataOrigin_r+1][dataGrid.nCols-dataGrid.DataOrigin_c+1];

            for (int i=0; i < cellNotes.length; i++) {
                for (int j=0; j < cellNotes[i].length; j++) {
                    notes = cellNotes[i][j];
                    if (notes != null) {
                        for (Iterator iter = notes.iterator(); iter.hasNext();) {
                            note = (HspCellNote) iter.next();
                            content = note.getContents();
                            if (content != null && content.length() > 0) {
                                noteContents.append(content);
                                noteContents.append("---");
                                noteContents.append(getUserDisplayName(note.getAuthorId()));
                                noteContents.append("---");
                                noteContents.append(note.getModified());
                            }
                            noteContents.append("\n");
                        }
                    }
                    stringNotes[i][j] = noteContents.toString();
                    noteContents.setLength(0);
                }
            }
        }
     
        return stringNotes;
    }

    public void updateCellAttachMulti(String webGridIdentity, int row, int col, String contents, String title, int noteId) throws Exception {
        hspSecDB.getUser(sessionId);
        List<HspCellAttach>[][] allAtts = getCellAttachMulti(webGridIdentity, row, col, row, col);

        HspCellAttach attachment = null;
        if (allAtts != null && allAtts.length > 0) {
            List<HspCellAttach> atts = allAtts[0][0];
            if (atts != null) {
                for (Iterator iter = atts.iterator(); iter.hasNext();) {
                    HspCellAttach att = (HspCellAttach) iter.next();
                    if (att.getNoteId() == noteId) {
                        attachment = att;
                        break;
                    }
                }
            }
        }
        if (attachment == null) {
            throw new RuntimeException("Could not find attachment with the given coordinates and noteId.");
        }
        attachment.setContents(contents);
        attachment.setTitle(title);
        hspFMDB.updateCellAttach(attachment, sessionId);
    }

	public void deleteCellAttachMulti(String webGridIdentity, int row, int col, int noteId) throws Exception {
		List<HspCellAttach>[][] allAtts = getCellAttachMulti(webGridIdentity, row, col, row, col);
		
		HspCellAttach attachment = null;
		if (allAtts != null && allAtts.length > 0) {
			List<HspCellAttach> atts = allAtts[0][0];
			if (atts != null) {
				for (Iterator iter = atts.iterator(); iter.hasNext();) {
					HspCellAttach att = (HspCellAttach) iter.next();
					if (att.getNoteId() == noteId) {
						attachment = att;
						break;
					}
				}
			}
		}

		if (attachment == null) {
			throw new RuntimeException("Could not find attachment with the given coordinates and noteId.");
		}
		
		hspFMDB.deleteCellAttach(attachment, sessionId);
	}
	
	public HspCellNote getCellNoteByNoteIdMulti(String webGridIdentity, int row, int col, int noteId) throws Exception {
		List<HspCellNote>[][] allNotes = getCellNotesMulti(webGridIdentity, row, col, row, col);
		
		HspCellNote note = null;
		if (allNotes != null && allNotes.length > 0) {
			List<HspCellNote> notes = allNotes[0][0];
			if (notes != null) {
				for (Iterator iter = notes.iterator(); iter.hasNext();) {
					HspCellNote nt = (HspCellNote) iter.next();
					if (nt.getNoteId() == noteId) {
						note = nt;
						break;
					}
				}
			}
		}

		return note;
	}
	
	public HspCellAttach getCellAttachByNoteIdMulti(String webGridIdentity, int row, int col, int noteId) throws Exception {
		List<HspCellAttach>[][] allAttachs = getCellAttachMulti(webGridIdentity, row, col, row, col);
		
		HspCellAttach attach = null;
		if (allAttachs != null && allAttachs.length > 0) {
			List<HspCellAttach> attachs = allAttachs[0][0];
			if (attachs != null) {
				for (Iterator iter = attachs.iterator(); iter.hasNext();) {
					HspCellAttach at = (HspCellAttach) iter.next();
					if (at.getNoteId() == noteId) {
						attach = at;
						break;
					}
				}
			}
		}
		
		return attach;
	}
	
	public void updateGridHasNotesForCell(String webGridIdentity, int row, int col) throws Exception{
		updateGridHasNotesAttachsForCell(webGridIdentity, row, col, 0);
	}
	
	public void updateGridHasAttachsForCell(String webGridIdentity, int row, int col) throws Exception{
		updateGridHasNotesAttachsForCell(webGridIdentity, row, col, 1);
	}
	
	private boolean isNotesAttachsValidForCell(List[][] data) {
		if (data == null) {
			return false;
		}
		for (List[] row : data) {
			for (List col : row) {
				for (Iterator iterator = col.iterator(); iterator.hasNext();) {
					iterator.next();
					return true;
				}
			}
		}
		return false;
	}
	
	private void updateGridHasNotesAttachsForCell(String webGridIdentity, int row, int col, int type) throws Exception{
		
		if (type != 0 && type != 1 && type != 2) {
			throw new IllegalArgumentException("Invalid type argument.");
		}
		
		HspWebGrid webGrid = getDataGrid(webGridIdentity);
		
		if (webGrid == null) {
			throw new IllegalArgumentException("Invalid webGridIdentity argument.");
		}
		
		if (type == 0 || type == 2) {
			List<HspCellNote>[][] notes = getCellNotesMulti(webGridIdentity, row, col, row, col);
			if (!isNotesAttachsValidForCell(notes)){
				webGrid.getCell(row, col).hasCellNote = false;
			} else {
				webGrid.getCell(row, col).hasCellNote = true;
			}
		}
		
		if (type == 1 || type == 2) {
			List<HspCellAttach>[][] attachs = getCellAttachMulti(webGridIdentity, row, col, row, col);
			if (!isNotesAttachsValidForCell(attachs)){
				webGrid.getCell(row, col).hasCellAttach = false;
			} else {
				webGrid.getCell(row, col).hasCellAttach = true;
			}
		}
	}
	
	public HspCellAttach[][] getCellAttachs(String webGridIdentity, int row1, int col1, int row2, int col2) throws Exception {
		HspCellAttach[][] cellAttachs = null;
		HspWebGrid dataGrid = getDataGrid(webGridIdentity);
		if (dataGrid != null) {
			cellAttachs = getCellAttachs(dataGrid, row1, col1, row2, col2);
			dataGrid.cellAttachs = cellAttachs;
			dataGridCache.updateCachedGrid(dataGrid);
		}
		return cellAttachs;
	}

    public HspCellNote[][] getCellNotes(HspWebGrid wGrid, int row1, int col1, int row2, int col2) throws Exception {
		HspFormGrid fGrid = wGrid.formGrid;
		HspCellNote[][] cellNoteArray = new HspCellNote[row2 - row1 + 1][col2 - col1 + 1];
		
		if (fGrid == null)
			throw new Exception("FormGrid was null");

		HspForm form = fGrid.getOverrideForm();
		
		if (form == null)
			form = getForm(fGrid.getFormName());
		
		int planType = form.getPlanType();
		
		Vector cDimIds = fGrid.getColDimIds();
		int[] colDimIds = new int[cDimIds.size()];
		for (int c=0; c < cDimIds.size(); c++)
			colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

		Vector rDimIds = fGrid.getRowDimIds();
		int[] rowDimIds = new int[rDimIds.size()];
		for (int r=0; r < rDimIds.size(); r++)
			rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

		for (int row=row1; row <= row2; row++)
			for (int col=col1; col <= col2; col++) {
				HspCellNote cellNote = null;
				HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
                cellNote = getCellNote(members, form.getPlanType());
				
				if (cellNote == null)
					cellNote = new HspCellNote();

				cellNote.setGridCoordinates(row, col);
				cellNote.setRowDimIds(rowDimIds);
				cellNote.setColDimIds(colDimIds);
				cellNote.setCoordinates(members);
				cellNote.setPlanType(planType);

				cellNoteArray[row - row1][col - col1] = cellNote;
			}

		return cellNoteArray;
	}    
	
    public HspCellAttach[][] getCellAttachs(HspWebGrid wGrid, int row1, int col1, int row2, int col2) throws Exception {
        HspFormGrid fGrid = wGrid.formGrid;
        HspCellAttach[][] cellAttachArray = new HspCellAttach[row2 - row1 + 1][col2 - col1 + 1];

        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspForm form = fGrid.getOverrideForm();
        
        if (form == null)
            form = getForm(fGrid.getFormName());
        
        int planType = form.getPlanType();

        Vector cDimIds = fGrid.getColDimIds();
        int[] colDimIds = new int[cDimIds.size()];
        for (int c=0; c < cDimIds.size(); c++)
            colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();

        Vector rDimIds = fGrid.getRowDimIds();
        int[] rowDimIds = new int[rDimIds.size()];
        for (int r=0; r < rDimIds.size(); r++)
            rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();

        for (int row=row1; row <= row2; row++)
            for (int col=col1; col <= col2; col++) {
                HspCellAttach cellAttach = null;
                HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
                cellAttach = getCellAttach(members, form.getPlanType());

                if (cellAttach == null)
                    cellAttach = new HspCellAttach();

                cellAttach.setGridCoordinates(row, col);
                cellAttach.setRowDimIds(rowDimIds);
                cellAttach.setColDimIds(colDimIds);
                cellAttach.setCoordinates(members);
                cellAttach.setPlanType(planType);

                cellAttachArray[row - row1][col - col1] = cellAttach;
            }
        
        return cellAttachArray;
    }    
    
    public HspCellNote[][] getAllCellNotes(String webGridIdentity) throws Exception {
		HspWebGrid dataGrid = getDataGrid(webGridIdentity);
		return getAllCellNotes(dataGrid);
    }

    public HspCellAttach[][] getAllCellAttachs(String webGridIdentity) throws Exception {
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        return getAllCellAttachs(dataGrid);
    }
    
    public HspCellNote[][] getAllCellNotes(HspWebGrid dataGrid) throws Exception {
        HspCellNote[][] cellNotes = getCellNotes(dataGrid, dataGrid.DataOrigin_r, dataGrid.DataOrigin_c, dataGrid.nRows - 1, dataGrid.nCols - 1);
        
        boolean anyFound = false;
        HspCellNote note = null;
        String contents = null;
        outer: for (int r=0; r < cellNotes.length; r++) {
            for (int c=0; c < cellNotes[r].length; c++) {
                note = cellNotes[r][c];
                if (note != null) {
                    contents = note.getContents();
                    if (contents != null && contents.length() > 0) {
                        anyFound = true;
                        break outer;
                    }
                }
            }
        }
        
        if (!anyFound) {
            return null;
        } else {
            return cellNotes;
        }
    }

    public HspCellAttach[][] getAllCellAttachs(HspWebGrid dataGrid) throws Exception {
        HspCellAttach[][] cellAttachs = getCellAttachs(dataGrid, dataGrid.DataOrigin_r, dataGrid.DataOrigin_c, dataGrid.nRows - 1, dataGrid.nCols - 1);
        
        boolean anyFound = false;
        HspCellAttach attach = null;
        String contents = null;
        outer: for (int r=0; r < cellAttachs.length; r++) {
            for (int c=0; c < cellAttachs[r].length; c++) {
                attach = cellAttachs[r][c];
                if (attach != null) {
                    contents = attach.getContents();
                    if (contents != null && contents.length() > 0) {
                        anyFound = true;
                        break outer;
                    }
                }
            }
        }
        
        if (!anyFound) {
            return null;
        } else {
            return cellAttachs;
        }
    }
    
    public HspCellNote getCellNote(HspFormCell[] coordinates, int planType) throws Exception {
        return hspFMDB.getCellNote(coordinates, planType, sessionId);
    }
    
    public java.util.Vector<HspCellNote> getCellNotesAndAttachmentsForDPDim(int dpDimensionId) throws Exception {
        return hspFMDB.getCellNotesAndAttachmentsForDPDim(dpDimensionId);
    }
    
    public HspCellAttach getCellAttach(HspFormCell[] coordinates, int planType) throws Exception {
        return hspFMDB.getCellAttach(coordinates, planType, sessionId);
    }

    public java.util.Vector<HspAuditRecord> getAuditRecords(HspFormCell[] coordinates) throws Exception {
        return hspAuditDB.getAuditRecords(coordinates, sessionId);
    }
    
    public java.util.Vector<HspAuditRecord> getAuditRecords(HspWebGrid wGrid, int row, int col) throws Exception {
        HspFormGrid fGrid = wGrid.formGrid;
        if (fGrid == null)
            throw new Exception("FormGrid was null");

        HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
        return getAuditRecords(members);
    }
    
    public void initializeSupportingDetail(String webGridIdentity, int row1, int col1, int row2, int col2) throws Exception {
        initializeSupportingDetail(webGridIdentity, row1, col1, row2, col2, (boolean[][]) null);
    }
    
    public com.brinera.planning.sql.HspSupportingDetail initializeSupportingDetail(String webGridIdentity, int row1, int col1, int row2, int col2, boolean[][] locked) throws Exception {
        HspSupportingDetail supportingDetail = null;
        HspWebGrid dataGrid = getDataGrid(webGridIdentity);
        if (dataGrid != null) {
            supportingDetail = getSupportingDetail(dataGrid.formGrid, dataGrid, row1, col1, row2, col2, true, locked);
            dataGrid.supportingDetail = supportingDetail;
            dataGridCache.updateCachedGrid(dataGrid);
        }
        return supportingDetail;
    }
}
