package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.xml.HspXMLSupportingDetail;
import com.brinera.planning.xml.writer.XMLSupportingDetailWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This is utility class to import/export supporting details (column details) as XML.
 */
public class HspSupportingDetailMgr
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean = null;

	public HspSupportingDetailMgr(HyperionPlanningBean bean)
	{
		this.planningBean = bean;
	}

	/**
	 * Writes the supporting details of every plan type, one planType element per plan type named
	 * by its plan type name, after the dimension mappings. out is flushed, not closed.
	 */
	public void getSupportingDetailAsXML(PrintWriter out) throws Exception
	{
		logger.entering();
		XMLSupportingDetailWriter writer = XMLSupportingDetailWriter.CreateInstance(planningBean, out);
		writer.openColumnDetails();
		Vector<HspCube> cubes = planningBean.getCubes(planningBean.getSessionId());
		if (cubes != null)
		{
			for (HspCube cube : cubes)
			{
				if (cube == null)
					continue;
				Vector<HspColumnDetail> columnDetails = planningBean.getColumnDetailsForPlanType(cube.getPlanType());
				writer.addColumnDetails(columnDetails, cube.getPlanTypeName());
			}
		}
		writer.closeColumnDetails();
		out.flush();
		logger.exiting();
	}

	/**
	 * The parser saves the details as it reads them and throws MSG_LCM_ERROR__BULK_IMPORT_ERROR
	 * when some could not be imported. The stream is closed by the parser.
	 */
	public void importSupportingDetailfromXML(InputStream is) throws Exception
	{
		logger.entering();
		HspXMLSupportingDetail xmlSupportingDetail = new HspXMLSupportingDetail(planningBean);
		xmlSupportingDetail.parse(is);
		logger.exiting();
	}
}
