/*
 * Writes the application's data load settings as one dataLoadSettings element, ignoring the
 * argument given to write. Each base dimension that has a driver dimension becomes a
 * dataLoadDimension named by both dimensions. It holds a comma-separated list of its driver
 * members and an advanceSettings section with one lineItemMember for each line item whose member
 * still exists. Members are written as strings built by HspCSM.getMemberFunction from form
 * members.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public class HspXMLDataLoadSettingsWriter extends HspLCMXMLWriter
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspXMLDataLoadSettingsWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		super(planning, out, closeWriterAfterWrite);
	}
	
	@Override
	protected void writeArtifact(Object obj) throws Exception
	{
		addDataLoadSettings();
	}

	private void addDataLoadSettings()
	{
		logger.entering();
		openXMLelement(out, "dataLoadSettings");

		Vector<HspDimension> dims = planning.getBaseDimensions();
		for (HspDimension dim : dims)
		{
			addDataLoadDimension(dim);
		}
		closeXMLelement(out, "dataLoadSettings");
		logger.exiting();

	}

	private void addDataLoadDimension(HspDimension baseDim)
	{
		// Dimensions with a driver id of zero or less are skipped silently. A positive id whose
		// dimension cannot be found is skipped with a log message.
		if (baseDim == null || baseDim.getDriverDimId() <= 0)
		{
			return;
		}

		HspDimension drDim = planning.getDimension(baseDim.getDriverDimId());

		if (drDim == null)
		{
			logger.fine("...skipping data load dimension ({0}) with driver dimId ({1}) as driver dimension is NULL.", baseDim
					.getName(), baseDim.getDriverDimId());
			return;
		}

		Properties args = new Properties();
		args.setProperty("baseDim", baseDim.getName());
		args.setProperty("driverDim", drDim.getName());
		addXMLelementWithProp(out, "dataLoadDimension", args, "", false);

		addDriverMembers(baseDim);
		addAdvanceSettings(baseDim);
		closeXMLelement(out, "dataLoadDimension");

	}

	private void addAdvanceSettings(HspDimension baseDim)
	{
		Vector<HspLineItemMember> liMems = planning.getLineItemMembers(baseDim.getDimId());
		openXMLelement(out, "advanceSettings");
		// advanceSettings is always written and is left empty when the dimension has no line item
		// members.
		if (liMems.size() > 0)
		{
			addLineItemMembers(liMems);
		}

		closeXMLelement(out, "advanceSettings");

	}

	private void addLineItemMembers(Vector<HspLineItemMember> liMems)
	{
		for (HspLineItemMember liMem : liMems)
		{
			// The line item's member is looked up in its base dimension. If it no longer exists,
			// the whole lineItemMember is omitted.
			HspMember parentMem = planning.getDimMember(liMem.getBaseDimId(), liMem.getLineItemMbrId());
			if (parentMem == null)
			{
				logger.fine("...skipping line item member ({0}) with base dimId ({1}) as member is NULL.", liMem.getLineItemMbrId(),
						liMem.getBaseDimId());
				continue;
			}

			Properties args = new Properties();
			args.setProperty("dataLoadDimParent", parentMem.getName());
			addXMLelementWithProp(out, "lineItemMember", args, "", false);
			addDriverDimensionUniqueIdentifiers(liMem);
			closeXMLelement(out, "lineItemMember");

		}
	}

	private void addDriverDimensionUniqueIdentifiers(HspLineItemMember liMem)
	{
		// Joins the member function of every member selection with commas, adding a comma only
		// once the builder is non-empty, so there is no leading or trailing separator.
		StringBuilder sb = new StringBuilder();
		HspFormMember[] liMemSels = liMem.getMemberSelections().getMemberSelections();
		for (HspFormMember fMem : liMemSels)
		{
			if (sb.length() != 0)
			{
				sb.append(",");
			}
			sb.append(HspCSM.getMemberFunction(fMem));
		}

		addXMLelement(out, "driverDimensionUniqueIdentifiers", sb.toString());
	}

	private void addDriverMembers(HspDimension baseDim)
	{
		Vector<HspDriverMember> drMems = planning.getDriverMembers(baseDim.getDimId());
		String driverMembersStr = generateDriverMembersString(drMems);
		addXMLelement(out, "driverMembers", driverMembersStr);

	}

	/**
	 * Driver members whose form member comes back null are logged and left out. For example, with
	 * drivers A, B and C where B yields no form member, the result is A's function, a comma, then
	 * C's. No drivers give an empty string.
	 */
	private String generateDriverMembersString(Vector<HspDriverMember> drMems)
	{
		StringBuilder sb = new StringBuilder();
		for (HspDriverMember drMem : drMems)
		{
			HspFormMember fMem = planning.createFormMember(drMem);
			if (fMem != null)
			{
				if (sb.length() != 0)
				{
					sb.append(",");
				}
				sb.append(HspCSM.getMemberFunction(fMem));
			}
			else
			{
				logger.fine("...skipping driver member ({0}) as its generated form member is NULL.", drMem.getName());
			}
		}
		return sb.toString();
	}

}
