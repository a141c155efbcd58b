package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exports the data of a form, page by page, to a text file, and loads such data back into a form.
 * The form export embeds the file as the driver data of global assumptions forms.
 * <p>
 * The file is UTF-8 with a byte order mark. Its first line names the dimensions, each in double
 * quotes, separated by commas. Every other line is one data cell that is not #missing: its member
 * for each of those dimensions, quoted the same way, then the cell value. A double quote inside a
 * name is doubled. For example:
 * <pre>
 * "Account","Period","Scenario","Version","Entity","Year"
 * "Inflation Rate","Jan","Plan","Working","No Entity","FY12",0.03
 * </pre>
 */
public class HspFormDataExporter
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean = null;

	public HspFormDataExporter(HyperionPlanningBean bean)
	{
		this.planningBean = bean;
	}

	/**
	 * Writes the data of every page of the form to a new temporary file and returns its path, or
	 * null when the form does not exist. The caller deletes the file.
	 */
	public String exportFormData(String formName) throws Exception
	{
		logger.entering(formName);
		HspFMDB hspFMDB = planningBean.getHspJS().getFMDB(planningBean.getSessionId());
		if (planningBean.getForm(formName) == null)
		{
			logger.finer("Form {0} not found, no data exported.", formName);
			return null;
		}
		HspFormGrid grid = hspFMDB.getFormGrid(planningBean.getForm(formName).getId(), null, planningBean.getSessionId());

		File file = File.createTempFile("HspFormData", ".txt");
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try
		{
			out.print('\ufeff');
			List<Integer> dimIds = null;
			for (String page : getPageNames(grid))
			{
				if (page != null)
				{
					hspFMDB.loadPage(grid, page, planningBean.getSessionId());
				}
				for (int row = grid.getFirstDataRow(); row < grid.getNumRows(); row++)
				{
					for (int col = grid.getFirstDataCol(); col <= grid.getLastDataCol(); col++)
					{
						HspFormCell cell = grid.getCell(row, col);
						if (cell == null || cell.isMissing() || cell.isError())
							continue;
						HspFormCell[] members = grid.getDataCellMembers(row, col, true);
						if (dimIds == null)
						{
							// The first cell fixes the dimension order of the file.
							dimIds = new ArrayList<Integer>();
							StringBuffer header = new StringBuffer();
							for (HspFormCell member : members)
							{
								dimIds.add(member.getDimId());
								appendQuoted(header, planningBean.getDimension(member.getDimId()).getName());
							}
							out.println(header.toString());
						}
						StringBuffer line = new StringBuffer();
						for (int dimId : dimIds)
						{
							HspFormCell member = findMember(members, dimId);
							appendQuoted(line, member == null ? "" : member.getName());
						}
						line.append(cell.getDataVal());
						out.println(line.toString());
					}
				}
			}
		}
		finally
		{
			out.close();
		}
		logger.exiting();
		return file.getPath();
	}

	/**
	 * Loads data in the format written by exportFormData into the form, page by page, and saves
	 * each page that received values. Cells of the form that the data does not name keep their
	 * values; lines whose members are not all on the form are skipped. Returns the number of cells
	 * set.
	 */
	public int loadFormData(String formName, String data) throws Exception
	{
		logger.entering(formName);
		BufferedReader reader = new BufferedReader(new StringReader(data));
		String headerLine = reader.readLine();
		while (headerLine != null && headerLine.trim().length() == 0)
		{
			headerLine = reader.readLine();
		}
		if (headerLine == null)
		{
			return 0;
		}
		if (headerLine.length() > 0 && headerLine.charAt(0) == '\ufeff')
		{
			headerLine = headerLine.substring(1);
		}
		List<String> header = splitLine(headerLine);
		List<Integer> dimIds = new ArrayList<Integer>();
		for (String dimName : header)
		{
			if (planningBean.getDimension(dimName) == null)
			{
				throw new IllegalArgumentException("Unknown dimension " + dimName + " in the data of form " + formName);
			}
			dimIds.add(planningBean.getDimension(dimName).getDimId());
		}
		Map<String, Double> values = new HashMap<String, Double>();
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.trim().length() == 0)
				continue;
			List<String> fields = splitLine(line);
			if (fields.size() != dimIds.size() + 1)
			{
				throw new IllegalArgumentException("Invalid data line for form " + formName + ": " + line);
			}
			double value = Double.parseDouble(fields.remove(fields.size() - 1));
			values.put(toKey(fields), Double.valueOf(value));
		}

		HspFMDB hspFMDB = planningBean.getHspJS().getFMDB(planningBean.getSessionId());
		if (planningBean.getForm(formName) == null)
		{
			logger.finer("Form {0} not found, no data loaded.", formName);
			return 0;
		}
		HspFormGrid grid = hspFMDB.getFormGrid(planningBean.getForm(formName).getId(), null, planningBean.getSessionId());
		int count = 0;
		for (String page : getPageNames(grid))
		{
			if (page != null)
			{
				hspFMDB.loadPage(grid, page, planningBean.getSessionId());
			}
			int pageCount = 0;
			for (int row = grid.getFirstDataRow(); row < grid.getNumRows(); row++)
			{
				for (int col = grid.getFirstDataCol(); col <= grid.getLastDataCol(); col++)
				{
					HspFormCell[] members = grid.getDataCellMembers(row, col, true);
					List<String> names = new ArrayList<String>();
					for (int dimId : dimIds)
					{
						HspFormCell member = findMember(members, dimId);
						names.add(member == null ? "" : member.getName());
					}
					Double value = values.get(toKey(names));
					if (value != null)
					{
						grid.setCellVal(row, col, value.doubleValue());
						pageCount++;
					}
				}
			}
			if (pageCount > 0)
			{
				planningBean.SaveFormGrid(grid);
				count += pageCount;
			}
		}
		logger.exiting();
		return count;
	}

	/**
	 * The pages of the grid as page strings, one per combination of page members; a grid without
	 * page dimensions gives the single entry null, its only page, which is already loaded.
	 */
	private List<String> getPageNames(HspFormGrid grid)
	{
		List<String> pages = new ArrayList<String>();
		HspFormCell[][] pageMembers = grid.getPages();
		if (pageMembers == null || pageMembers.length == 0)
		{
			pages.add(null);
			return pages;
		}
		addPages(grid, pageMembers, 0, new HspFormCell[pageMembers.length], pages);
		return pages;
	}

	private void addPages(HspFormGrid grid, HspFormCell[][] pageMembers, int dimIndex, HspFormCell[] page, List<String> pages)
	{
		if (dimIndex == pageMembers.length)
		{
			pages.add(grid.getPageAsString(page));
			return;
		}
		if (pageMembers[dimIndex] == null)
			return;
		for (HspFormCell member : pageMembers[dimIndex])
		{
			page[dimIndex] = member;
			addPages(grid, pageMembers, dimIndex + 1, page, pages);
		}
	}

	private static HspFormCell findMember(HspFormCell[] members, int dimId)
	{
		if (members != null)
		{
			for (HspFormCell member : members)
			{
				if (member != null && member.getDimId() == dimId)
					return member;
			}
		}
		return null;
	}

	private static String toKey(List<String> names)
	{
		StringBuffer key = new StringBuffer();
		for (String name : names)
		{
			key.append(name.toLowerCase()).append('\u0000');
		}
		return key.toString();
	}

	private static void appendQuoted(StringBuffer sb, String name)
	{
		sb.append('"').append(name.replace("\"", "\"\"")).append('"').append(',');
	}

	/**
	 * Splits a line into its quoted names and a last unquoted value, if any.
	 */
	private static List<String> splitLine(String line) throws IOException
	{
		List<String> fields = new ArrayList<String>();
		int i = 0;
		int n = line.length();
		while (i < n)
		{
			if (line.charAt(i) == '"')
			{
				StringBuffer field = new StringBuffer();
				i++;
				while (true)
				{
					if (i >= n)
						throw new IOException("Unterminated quote in: " + line);
					char c = line.charAt(i++);
					if (c == '"')
					{
						if (i < n && line.charAt(i) == '"')
						{
							field.append('"');
							i++;
						}
						else
						{
							break;
						}
					}
					else
					{
						field.append(c);
					}
				}
				fields.add(field.toString());
				if (i < n && line.charAt(i) == ',')
					i++;
			}
			else
			{
				int comma = line.indexOf(',', i);
				String field = (comma < 0) ? line.substring(i) : line.substring(i, comma);
				fields.add(field.trim());
				i = (comma < 0) ? n : comma + 1;
			}
		}
		return fields;
	}
}
