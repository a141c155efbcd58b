/*
 * Streams supporting-detail data as XML to the given writer, so calls must run in order.
 * openColumnDetails writes the XML header, the columnDetails root and a dimMappings table naming
 * each indexed dimension DIM1, DIM2 and so on. Each addColumnDetails call then writes one planType
 * element holding a columnDetail per entry, and closeColumnDetails ends the root. Cell coordinates
 * are tagged with the same DIMn names, so the mapping and the cells both depend on the index order
 * from HspDEDB.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspDimension;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

public class XMLSupportingDetailWriter 
{
	private HyperionPlanningBean planningBean;
	private PrintWriter out;
	/**
	 * Fetched once for the session when the writer is built; addDimensionLocations and
	 * addColumnDetailProperties both rely on its dimension order.
	 */
	private HspDEDB hspDEDB = null;
	
	public XMLSupportingDetailWriter(HyperionPlanningBean planningBean, PrintWriter out)
	{
		this.planningBean = planningBean;
		this.out = out;
		this.hspDEDB = planningBean.getHspJS().getDEDB(planningBean.getSessionId());
	}
	
	public static XMLSupportingDetailWriter CreateInstance(HyperionPlanningBean planningBean, PrintWriter out)
	{
		return new XMLSupportingDetailWriter(planningBean,out);
	}
	
	public void openColumnDetails()
	{
		XMLFormat.openXML(out);
		XMLFormat.openXMLelement(out, "columnDetails");
		addDimensionLocations();
		
		
	}
	
	private void addDimensionLocations()
	{
		int[] dimIndexes = this.hspDEDB.getIndexedDimIds();
		XMLFormat.openXMLelement(out, "dimMappings");
		for(int dimIndex = 0; dimIndex < dimIndexes.length; dimIndex++)
		{
			HspDimension dim = planningBean.getDimension(dimIndexes[dimIndex]);
			Properties props = new Properties();
			props.setProperty("dimName", dim.getName());
			// One-based position in the indexed array, so the dimension at index 0 is mapped as
			// DIM1.
			props.setProperty("mappedAs", "DIM" + (dimIndex + 1));
			XMLFormat.addXMLelmntWithProp(out, "dimMapping", props, null, true);
		}
		XMLFormat.closeXMLelement(out, "dimMappings");
	}
	
	/**
	 * A null list writes nothing, not even the planType element, while an empty list writes an
	 * empty planType. The writer is flushed after each detail.
	 */
	public void addColumnDetails(List clmDtls, String planTypeName)
	{
		if (clmDtls != null){
			openPlanType(planTypeName);
			for(int i = 0; i < clmDtls.size(); i++)
			{
				HspColumnDetail clmDtl = (HspColumnDetail)clmDtls.get(i);
				addColumnDetail(clmDtl, planTypeName);
				out.flush();
			}
			closePlanType();
		}
	}
	
	public void addColumnDetail(HspColumnDetail clmDtl, String planTypeName)
	{
		openColumnDetail();
		addColumnDetailProperties(clmDtl, planTypeName);
		addColumnDetailItems(clmDtl.getDetail());
		closeColumnDetail();
	}
	
	public void openPlanType(String planTypeName)
	{
		Properties props = new Properties();
		props.setProperty("planName", planTypeName);
		// Left open here and closed by closePlanType after its details.
		XMLFormat.addXMLelmntWithProp(out, "planType", props, null, false);
	}
	
	public void openColumnDetail()
	{
		XMLFormat.openXMLelement(out, "columnDetail");
	}
	
	public void addColumnDetailProperties(HspColumnDetail clmDtl, String planTypeName)
	{
		HspFormCell[] coordinates = clmDtl.getCoordinates();
		if (coordinates != null){
			for(int i = 0; i < coordinates.length; i++)
			{
				HspFormCell formCell = coordinates[i];
				if (formCell != null){
					// The tag comes from the cell's dimension index to match dimMappings, so a
					// cell in the dimension at index 2 is written as DIM3. Null cells are skipped.
					int dimIndex = this.hspDEDB.getDimIndex(formCell.getDimId());
					XMLFormat.addXMLelement(out, "DIM" + (dimIndex + 1), formCell.getMbrName());
				}
			}
		}
	}
	
	public void addColumnDetailItems(HspColumnDetailItem columnDtlItms[])
	{
		if (columnDtlItms != null){
			for(int i = 0; i < columnDtlItms.length; i++)
				addColumnDetailItem(columnDtlItms[i]);
		}		
	}

	public void addColumnDetailItem(HspColumnDetailItem clmDtlItm)
	{
		// Value and label are written only when non-null; position, generation and operator are
		// always written, turned into strings by concatenation.
		XMLFormat.openXMLelement(out, "columnDetailItem");
		String value = clmDtlItm.getValue();
		if (value != null) {
			XMLFormat.addXMLelement(out, "value", value);
		}
		XMLFormat.addXMLelement(out, "position", clmDtlItm.getPosition() + "");
		XMLFormat.addXMLelement(out, "generation", clmDtlItm.getGeneration() + "");
		XMLFormat.addXMLelement(out, "operator", clmDtlItm.getOperator() + "");
		String label = clmDtlItm.getLabel();
		if (label != null)
			XMLFormat.addXMLelement(out, "label", label);
		XMLFormat.closeXMLelement(out, "columnDetailItem");
	}
	
	public void closeColumnDetail()
	{
		XMLFormat.closeXMLelement(out, "columnDetail");
	}
	
	public void closePlanType()
	{
		XMLFormat.closeXMLelement(out, "planType");
	}
	
	public void closeColumnDetails()
	{
		XMLFormat.closeXMLelement(out, "columnDetails");
	}
}
