/*
 * Builds or rewrites the rows and columns of an existing Planning form from a space-separated flat
 * file. The first line gives quoted column headers, and each later line gives quoted member names
 * followed by numbers. Each number pairs the line's quoted names with the header of its column to
 * make one cell. Names are resolved to members and split by the form's row and column dimensions
 * into de-duplicated lines, which are seeded with the form's current rows and columns. The lines
 * are then sorted by outline order, merged, written into an editable form definition, validated
 * and saved. Call the setters and setDynamic before the single createFromDef call; main wires this
 * up from command-line switches.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspPasswordUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Use this class to create or update a Planning form from a flat
 * file containing your dimension defining members and additional
 * members you wish to define in columns or rows.
 */
public class HspFormFromDataCreator
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	/**
	 * Starts as the saved definition so the constructor can read its axes; createFromDef swaps in
	 * an editable copy and reloads the saved one when it finishes.
	 */
	private HspFormDef formDef = null;
	/**
	 * Only set while createFromDef runs; it supplies the existing header, page and POV cells.
	 */
	private HspFormGrid formGrid = null;
	private final HspForm form;
	/**
	 * Dimension ids, as Integer, whose members may vary freely; a dimension not in this set is
	 * static, and its cells must use members already on the form.
	 */
	private final Set isDynamicSet;
	private final HyperionPlanningBean planning;
	/**
	 * Maps a static dimension's Integer id to the set of member names found on the existing form;
	 * a static dimension with no entry accepts any member.
	 */
	private final Map staticMemberSetMap;
	private final Reader reader;
	private boolean addRows = true;
	private boolean addCols = true;
	private boolean sortRows = true;
	private boolean sortCols = true;
	private boolean sortPages = false;
	private boolean mergeRows = true;
	private boolean mergeCols = true;
	private boolean keepExistingRows = true;
	private boolean keepExistingCols = true;
	private boolean showIgnored = false;
	/**
	 * Row lines in insertion order; each entry starts as an HspMember[] in row-dimension order,
	 * and after merging may also be an HspMember[][] block.
	 */
	private final List rowsList = new ArrayList();
	private final List colsList = new ArrayList();
	/**
	 * HspMultipartKey of every line in rowsList, used to drop duplicate row lines.
	 */
	private final Set rowsSet = new HashSet();
	private final Set colsSet = new HashSet();
	private MemberLineComparator memberLineComparator = null;
	/**
	 * Set only after a successful createFromDef; a run that throws leaves it false.
	 */
	private boolean loaded = false;
	private boolean debug = false;
	/**
	 * Base dimension ids of the form's plan type, searched in this order when resolving a name.
	 */
	private int[] dimIds;
	private final static String[] EMPTY_STRING_ARRAY = new String[0];
	private final static HspMember[] EMPTY_MEMBER_ARRAY = new HspMember[0];
	/**
	 * Outcomes of getValidForFormData for a name that matches no member: keep it as valid, drop
	 * just the name, or drop the whole record.
	 */
	private final static int VD_VALID_MEMBER = 0;
	private final static int VD_REMOVE_MEMBER = 1;
	private final static int VD_SKIP_LINE = 2;

	/**
	 * Parses the switches, prompts for or reads the password, logs in, and runs a creator on the
	 * named form and file. It exits with 0 on success and with 1 on help, bad arguments or any
	 * error.
	 */
	public static void main(String[] args)
	{
		//Set Exit Code Accordingly
		int errorCode = 0;

		boolean showHelp = false;
		boolean invalidArgs = false;

		String user = null;
		String app = null;
		boolean isFileMode = false;
		String passwordFile = "";
		String password = null;
		String formName = null;
		String filename = null;
		boolean addRows = true;
		boolean addCols = true;
		boolean sortRows = true;
		boolean sortCols = true;
		boolean mergeRows = true;
		boolean mergeCols = true;
		boolean keepExistingRows = true;
		boolean keepExistingCols = true;
		boolean debug = false;
		if (args != null && args.length > 0)
		{
			// A leading -f: switch supplies a password file, so the password is read from it
			// instead of from standard input.
			if (args[0].regionMatches(true, 0, "-f:", 0, 3))
			{
				passwordFile = args[0].substring(3);
				isFileMode = true;
				args = HspPasswordUtil.arrayCopy(args);
			}

			String arg;
			// Options are matched case-insensitively, and parsing stops at the first unrecognized
			// one; the /-XX forms turn off switches that default to on.
			loop: for (int i = 0; i < args.length; i++)
			{
				arg = args[i];
				if (arg == null)
				{
					continue;
				}
				else if (arg.equalsIgnoreCase("/DEBUG"))
				{
					debug = true;
				}
				else if (arg.regionMatches(true, 0, "/A:", 0, 3))
				{
					app = arg.substring(3);
				}
				else if (arg.regionMatches(true, 0, "/U:", 0, 3))
				{
					user = arg.substring(3);
				}
				else if (arg.regionMatches(true, 0, "/F:", 0, 3))
				{
					formName = arg.substring(3);
				}
				else if (arg.regionMatches(true, 0, "/D:", 0, 3))
				{
					filename = arg.substring(3);
				}
				else if (arg.equalsIgnoreCase("/AR"))
				{
					addRows = true;
				}
				else if (arg.equalsIgnoreCase("/AC"))
				{
					addCols = true;
				}
				else if (arg.equalsIgnoreCase("/SR"))
				{
					sortRows = true;
				}
				else if (arg.equalsIgnoreCase("/SC"))
				{
					sortCols = true;
				}
				else if (arg.equalsIgnoreCase("/MR"))
				{
					mergeRows = true;
				}
				else if (arg.equalsIgnoreCase("/MC"))
				{
					mergeCols = true;
				}
				else if (arg.equalsIgnoreCase("/KR"))
				{
					keepExistingRows = true;
				}
				else if (arg.equalsIgnoreCase("/KC"))
				{
					keepExistingCols = true;
				}
				else if (arg.equalsIgnoreCase("/-AR"))
				{
					addRows = false;
				}
				else if (arg.equalsIgnoreCase("/-AC"))
				{
					addCols = false;
				}
				else if (arg.equalsIgnoreCase("/-SR"))
				{
					sortRows = false;
				}
				else if (arg.equalsIgnoreCase("/-SC"))
				{
					sortCols = false;
				}
				else if (arg.equalsIgnoreCase("/-MR"))
				{
					mergeRows = false;
				}
				else if (arg.equalsIgnoreCase("/-MC"))
				{
					mergeCols = false;
				}
				else if (arg.equalsIgnoreCase("/-KR"))
				{
					keepExistingRows = false;
				}
				else if (arg.equalsIgnoreCase("/-KC"))
				{
					keepExistingCols = false;
				}
				else if (arg.equalsIgnoreCase("/?"))
				{
					showHelp = true;
				}
				else
				{
					System.err.println("Unrecognized option: " + arg);
					invalidArgs = true;
					break loop;
				}
			}
			// The four required values are checked in this order, and only the first missing one
			// is reported.
			if (!invalidArgs && !showHelp)
			{
				if (user == null)
				{
					invalidArgs = true;
					System.err.println("User must be specified.");
				}
				else if (app == null)
				{
					invalidArgs = true;
					System.err.println("Application must be specified.");
				}
				else if (formName == null)
				{
					invalidArgs = true;
					System.err.println("Form name must be specified.");
				}
				else if (filename == null)
				{
					invalidArgs = true;
					System.err.println("File name must be specified.");
				}
			}
		}
		else
		{
			//No arguments received
			invalidArgs = true;
		}

		if (invalidArgs || showHelp)
		{
			errorCode = 1;
			System.out.println("");
			System.out.println(
					"Usage: [-f:<passwordFile>] ImportFormDefinition /A:appname /U:username /F:formname /D:filename [/AR] [/AC] [/SR] [/SC] [/KR] [/KC]");
		}
		if (showHelp)
		{
			errorCode = 1;

			System.out.println("");
			System.out.println("Options:");
			System.out.println("      -f\t\tPath to password file");
			System.out.println("      /A      Hyperion Planning application name");
			System.out.println("      /U      Administrator user name");
			System.out.println("      /F      Hyperion Planning form name");
			System.out.println("      /D      Data file path");

			System.out.println("");
			System.out.println("All of the following can be disabled with a - (hyphen) like this: /-AC.");
			System.out.println("These switches are turned on by default.");
			System.out.println("      /AR     Add rows found in data file");
			System.out.println("      /AC     Add columns found in data file");
			System.out.println("      /SR     Sort rows in the form");
			System.out.println("      /SC     Sort columns in the form");
			System.out.println("      /KR     Keep existing rows in the form");
			System.out.println("      /KC     Keep existing columns in the form");
		}

		if (!invalidArgs && !showHelp)
		{	
			if (!isFileMode)
			{
				password = HspPasswordUtil.getPassword(System.in, "Enter administrator password: ");	
			}
			else
			{
				password = HspPasswordUtil.getPasswordFromFile(passwordFile);
			}

			//Disable System.err while the static home is initialized
			PrintStream err = System.err;
			try
			{
				// Standard error goes to a discarded buffer during static home startup, and any
				// Throwable there is swallowed; the finally restores the original stream.
				System.setErr(new PrintStream(new ByteArrayOutputStream()));
				HspJSHomeImpl.getStaticHome(false);		
			}
			catch (Throwable t)
			{
				//Squelch
			}
			finally
			{
				System.setErr(err);
			}

			HyperionPlanningBean planning = null;	
			try
			{
				planning = new HyperionPlanningBean();

				HspLogger.setDebug(false);
				logger.finer("Logging on to Hyperion Planning.");
				// Only an administrator or application owner may continue, because the form
				// definition is edited and saved.
				planning.Login("localhost", user, password, app);
				if (!planning.isAdmin())
				{
					throw new RuntimeException("Please login as an Administrator or Application Owner.");
				}
				HspForm form = planning.getForm(formName);
				if (form == null)
				{
					throw new IllegalArgumentException("Unknown form name: " + formName);
				}

				BufferedReader reader = new BufferedReader(new FileReader(filename));

				logger.finer("Loading metadata from Hyperion Planning.");

				// The three-argument constructor also sets sortPages, which no switch changes.
				HspFormFromDataCreator creator = new HspFormFromDataCreator(planning, form, reader);
				creator.setDebug(debug);
				creator.setAddRows(addRows);
				creator.setAddCols(addCols);
				creator.setSortRows(sortRows);
				creator.setSortCols(sortCols);
				creator.setMergeRows(mergeRows);
				creator.setMergeCols(mergeCols);
				creator.setKeepExistingRows(keepExistingRows);
				creator.setKeepExistingCols(keepExistingCols);
				logger.finer("Creating form.");
				creator.createFromDef();
				logger.finer("Form created.");		
			}
			catch (Throwable t)
			{
				System.err.println("Error occurred: " + t);
				if (debug)
				{
					t.printStackTrace();
				}
				logger.finer("Error occurred: ", t);
				errorCode = 1;
			}
		}
		System.exit(errorCode);
	}

	/**
	 * @param planning
	 * @param form
	 * @param reader
	 */
	public HspFormFromDataCreator(HyperionPlanningBean planning, HspForm form, Reader reader)
	{
		// Passes true for sortRows, sortCols and sortPages.
		this(planning, form, reader, true, true, true);
	}

	/**
	 * @param planning
	 * @param form
	 * @param reader
	 * @param sortRows if set to true, the rows of the form will be sorted by member outline order
	 * @param sortCols if set to true, the columns of the form will be sorted by member outline order
	 * @param sortPages if set to true, the member order comparator is created even when rows and columns are not sorted
	 */
	public HspFormFromDataCreator(HyperionPlanningBean planning, HspForm form, Reader reader, boolean sortRows, boolean sortCols,
							  boolean sortPages)
	{
		// All three arguments are required, so a null fails at once rather than inside
		// createFromDef.
		if (planning == null)
		{
			throw new IllegalArgumentException("HyperionPlanningBean may not be null.");
		}
		if (form == null)
		{
			throw new IllegalArgumentException("HspForm may not be null.");
		}
		if (reader == null)
		{
			throw new IllegalArgumentException("Reader may not be null.");
		}
		this.planning = planning;
		this.form = form;
		// Wrapping is needed because StreamTokenizer reads the stream one char at a time.
		if (!(reader instanceof BufferedReader))
		{
			reader = new BufferedReader(reader);
		}
		this.reader = reader;
		this.sortRows = sortRows;
		this.sortCols = sortCols;
		this.sortPages = sortPages;
		
		// The saved definition is loaded here so resetToDefaultDynamicValues can read its POV,
		// page, row and column dimensions.
		formDef = planning.getFormDef(form.getId());
		if (formDef == null)
		{
			throw new IllegalArgumentException("Unable to locate an HspFromDef for the form specified.");
		}

		isDynamicSet = new HashSet();
		staticMemberSetMap = new HashMap();
		resetToDefaultDynamicValues();
	}

	/**
	 * The order matters: POV and page dimensions become static, then row and column dimensions
	 * become dynamic. So a dimension listed both as a page and a row ends up dynamic unless it is
	 * a POV dimension.
	 */
	public void resetToDefaultDynamicValues()
	{
		setDynamic(formDef.getPOVDimensions(), false);
		setDynamic(formDef.getPageDimensions(), false);
		setDynamic(formDef.getRowDimensions(), true);
		setDynamic(formDef.getColDimensions(), true);
	}

	public void setDynamic(int dimId, boolean dynamic)
	{
		setDynamic(new Integer(dimId), dynamic);
	}

	/**
	 * A POV dimension is always forced static, whatever value is passed.
	 */
	private void setDynamic(Integer dimId, boolean dynamic)
	{
		Vector povDims = formDef.getPOVDimensions();
		if (povDims != null && povDims.contains(dimId))
		{
			dynamic = false;
		}
		if (dynamic)
		{
			isDynamicSet.add(dimId);
		}
		else
		{
			isDynamicSet.remove(dimId);
		}
	}

	/**
	 * A null vector is ignored.
	 */
	private void setDynamic(Vector dimIds, boolean dynamic)
	{
		Integer key;
		if (dimIds != null)
		{
			for (int i = 0; i < dimIds.size(); i++)
			{
				key = (Integer) dimIds.elementAt(i);
				setDynamic(key, dynamic);
			}
		}
	}

	public boolean isDynamic(int dimId)
	{
		return isDynamicSet.contains(new Integer(dimId));
	}

	public boolean isDynamic(Integer dimId)
	{
		return isDynamicSet.contains(dimId);
	}

	public void setShowIgnored(boolean showIgnored)
	{
		this.showIgnored = showIgnored;
	}

	public void setDebug(boolean val)
	{
		debug = val;
	}
	
	public void setAddRows(boolean addRows)
	{
		this.addRows = addRows;
	}

	public void setAddCols(boolean addCols)
	{
		this.addCols = addCols;
	}

	public void setSortRows(boolean sort)
	{
		this.sortRows = sort;
	}

	public void setSortCols(boolean sort)
	{
		this.sortCols = sort;
	}
	
	public void setMergeRows(boolean merge)
	{
		this.mergeRows = merge;
	}
	
	public void setMergeCols(boolean merge)
	{
		this.mergeCols = merge;
	}
	
	public void setKeepExistingRows(boolean keepExisting)
	{
		this.keepExistingRows = keepExisting;
	}
	
	public void setKeepExistingCols(boolean keepExisting)
	{
		this.keepExistingCols = keepExisting;
	}
	
	/**
	 * Runs the whole pipeline once: editable definition, existing lines, file parsing, sorting,
	 * merging, rewriting axes and saving. On any exception the edit is cancelled and the exception
	 * rethrown. Either way formDef is reloaded from Planning and formGrid dropped.
	 */
	public void createFromDef() throws Exception
	{
		final char QUOTE_CHAR = '\"';
		long time1 = 0;
		long time2 = 0;
		List memberList;
		int col, numHeaders;
		int lineNum;

		// The row and column lists and sets keep their contents after a run, so a second load on
		// the same instance is refused.
		if (loaded)
		{
			throw new RuntimeException(
					"Form definiton may only be loaded once.  If you "
					+ "need to load this form definition again, "
					+ "please create a new instance of this class.");
		}
		try
		{
			// Uses the saved formDef's base form plan type, before formDef is swapped for the
			// editable copy.
			loadDimIds();
			// removeInvalidDimensions runs only on a non-null definition, and a null result from
			// either call is reported as a missing definition.
			formDef = planning.editExistingFormDefinition(form.getId());
			if(formDef != null)
				formDef = planning.removeInvalidDimensions(formDef);
			if (formDef == null)
			{
				throw new IllegalArgumentException("Unable to locate an HspFromDef for the form specified.");
			}
			formGrid = createFormGrid();
			if (formGrid == null)
			{
				throw new IllegalArgumentException("Unable to create Grid for the form specified.");
			}
			planning.setWorkingFormDefinition(formDef);
			// Existing lines go in first, so file lines that duplicate them are skipped and they
			// keep their place ahead of new lines until sorting.
			addFormDefMembersToLists();

			// Only spaces separate tokens, line ends are returned as TT_EOL, and double quotes
			// delimit member names; numbers still parse as TT_NUMBER.
			StreamTokenizer st = new StreamTokenizer(reader);
			st.eolIsSignificant(true);
			st.wordChars(0, 0xffff);
			st.whitespaceChars(' ', ' ');
			st.quoteChar(QUOTE_CHAR);

			//// headers
			st.nextToken();
			List headerList = new ArrayList();
			// Only non-empty quoted tokens become headers. An unquoted token is reported and
			// skipped, so it does not take a header position.
			while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF)
			{
				if (st.ttype != QUOTE_CHAR)
				{
					System.err.println("Ignoring Illegal Column Header: " + st.sval);
				}
				else if (st.sval != null && st.sval.length() > 0)
				{
					headerList.add(st.sval);
				}

				st.nextToken();
			}
			try
			{
				// Resolves the headers only to fail early on an unknown name; the result is
				// discarded, and cells resolve the header names again.
				getMembers(headerList);
			}
			catch (Exception e)
			{
				if (debug)
				{
					e.printStackTrace();
				}

				throw new RuntimeException("Error occurred while parsing headers: " + e);
			}
			String[] headers = (String[]) headerList.toArray(EMPTY_STRING_ARRAY);
			numHeaders = headers.length;

			debug("Headers: " + HspUtils.toString(headers));
			//// data
			time1 = System.currentTimeMillis();
			lineNum = 0;
			// Example: headers "Jan" "Feb" and the line "Sales" "Actual" 10 20 make the cells
			// [Sales, Actual, Jan] and [Sales, Actual, Feb].
			while (st.ttype != StreamTokenizer.TT_EOF)
			{
				col = -1;
				memberList = new ArrayList();
				while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF)
				{
					if (st.ttype != QUOTE_CHAR)
					{
						// Every unquoted token takes the next header position, but only a number
						// adds a cell. A word in that position adds nothing, and numbers past the
						// last header are ignored.
						if (++col < numHeaders && st.ttype == StreamTokenizer.TT_NUMBER)
						{
							// The header name is appended for this one cell and removed again, so
							// memberList keeps only the line's quoted names for the next number.
							memberList.add(headers[col]);
							addCell(memberList);
							memberList.remove(memberList.size() - 1);
						}
					}
					else if (st.sval != null)
					{
						// Quoted names may appear anywhere on the line, so a name after a number
						// joins only the cells for later numbers.
						memberList.add(st.sval);
					}

					st.nextToken();
				}

				lineNum++;
				if (lineNum % 1000 == 0)
				{
					debug("Line: " + lineNum);
				}

				// Skips the TT_EOL that ended the inner loop; at end of file this returns TT_EOF
				// again and the outer loop stops.
				st.nextToken();
			}
			time2 = System.currentTimeMillis();
			debug("Parsing files / creating member lists took: " + (time2 - time1));

			time1 = System.currentTimeMillis();
			// With only sortPages set, the comparator is built but neither list is sorted.
			if (sortRows || sortCols || sortPages)
			{
				debug("Creating comparator.");

				memberLineComparator = new MemberLineComparator();

				debug("Comparator created. Sorting lines.");

				if (sortRows)
				{
					sortAxisList(rowsList);
				}
				if (sortCols)
				{
					sortAxisList(colsList);
				}
			}

			time2 = System.currentTimeMillis();
			debug("Sorting took: " + (time2 - time1));

			debug("Merging lists into symmetrical blocks.");

			time1 = System.currentTimeMillis();
			// Merging runs after sorting, so it works on lines already in outline order.
			if (mergeRows)
			{
				mergeLines(rowsList);
			}
			if (mergeCols)
			{
				mergeLines(colsList);
			}

			time2 = System.currentTimeMillis();
			debug("Merging took: " + (time2 - time1));

			time1 = System.currentTimeMillis();
			// The existing row and column definitions are cleared first, then replaced with the
			// lists built here.
			addMembersToFormDef();
			time2 = System.currentTimeMillis();
			debug("Adding members to form def took: " + (time2 - time1));
			debug("Rows Definitions: " + rowsList.size());
			debug("Column Definitions: " + colsList.size());

			time1 = System.currentTimeMillis();
			saveFormDef();
			time2 = System.currentTimeMillis();
			debug("Saving form def took: " + (time2 - time1));

			if (debug)
			{
				System.out.println("Rows: ");
				for (int i = 0; i < rowsList.size(); i++)
				{
					System.out.println(HspUtils.toString((Object[]) rowsList.get(i)));
				}
				System.out.println("Cols: ");
				for (int i = 0; i < colsList.size(); i++)
				{
					System.out.println(HspUtils.toString((Object[]) colsList.get(i)));
				}
			}
		}
		catch (Exception e)
		{
			// Drops the pending edit so the failed run leaves no working definition open.
			planning.cancelFormDefEditing(form.getId());
			throw e;
		}
		finally
		{
			// Runs on both success and failure, so afterwards formDef holds what Planning has
			// stored.
			formDef = planning.getFormDef(form.getId());
			formGrid = null;
		}
		loaded = true;
	}

	/**
	 * Fills dimIds in the order getBaseDimensions returns, which sets the search order used by
	 * getMembers.
	 */
	private void loadDimIds()
	{
		Vector dimensions = planning.getBaseDimensions(formDef.getBaseForm().getPlanType());
		if (dimensions == null)
		{
			throw new IllegalStateException("Planning contains no dimensions.");
		}

		dimIds = new int[dimensions.size()];
		int i = 0;
		HspDimension dim;
		for (Iterator it = dimensions.iterator(); it.hasNext();)
		{
			dim = (HspDimension) it.next();
			dimIds[i] = dim.getId();
			i++;
		}
	}

	/**
	 * Records the member name under its dimension only when that dimension is static at this
	 * moment, so setDynamic must be called before createFromDef.
	 */
	private void addToStaticMemberSetMapIfStatic(HspFormMember member)
	{
		if (member != null)
		{
			String memberName = member.getMbrName();
			if (memberName != null)
			{
				int dimId = member.getDimId();
				Integer dimKey = new Integer(dimId);
				if (!isDynamic(dimKey))
				{
					Set memberSet = (Set) staticMemberSetMap.get(dimKey);
					if (memberSet == null)
					{
						memberSet = new HashSet();
						staticMemberSetMap.put(dimKey, memberSet);
					}
					if (!memberSet.contains(memberName))
					{
						memberSet.add(memberName);
					}
				}
			}
		}
	}

	/**
	 * Returns null when no member of that dimension was seen on the form.
	 */
	private Set getStaticMemberSet(int dimId)
	{
		Integer dimKey = new Integer(dimId);
		Set memberSet = (Set) staticMemberSetMap.get(dimKey);
		return memberSet;
	}

	private void addFormDefMembersToLists()
	{
		// Each data row's header cells, grid columns 0 to getFirstDataCol() - 1, become one row
		// line. A line for which HspUtils.containsNull reports a gap is not kept.
		if (keepExistingRows)
		{
			debug("Adding existing rows.");

			HspFormCell cell;
			int numRows = formGrid.getNumRows();
			int numHeaders;
			HspMember[] members;
			for (int row = formGrid.getFirstDataRow(); row < numRows; row++)
			{
				// Recomputed each row although it stays the same for the whole loop.
				numHeaders = formGrid.getFirstDataCol();
				members = new HspMember[numHeaders];
				for (int col = 0; col < numHeaders; col++)
				{
					cell = formGrid.getCell(row, col);
					if (cell != null)
					{
						addToStaticMemberSetMapIfStatic(cell);
						members[col] = planning.getDimMember(cell.getDimId(), cell.getMbrId());
					}
				}
				if (!HspUtils.containsNull(members))
				{
					addRow(members);
				}
			}
		}

		if (keepExistingCols)
		{
			debug("Adding existing columns.");

			HspFormCell cell;
			int numCols = formGrid.getNumCols();
			int numHeaders;
			HspMember[] members;
			for (int col = formGrid.getFirstDataCol(); col < numCols; col++)
			{
				// Column headers are read from grid rows 1 to getFirstDataRow() - 1, so grid row 0
				// is skipped; for example, a first data row of 3 gives two header members per
				// column.
				numHeaders = formGrid.getFirstDataRow() - 1;
				members = new HspMember[numHeaders];
				for (int row = 0; row < numHeaders; row++)
				{
					cell = formGrid.getCell(row + 1, col);
					if (cell != null)
					{
						addToStaticMemberSetMapIfStatic(cell);
						members[row] = planning.getDimMember(cell.getDimId(), cell.getMbrId());
					}
				}
				if (!HspUtils.containsNull(members))
				{
					addCol(members);
				}
			}
		}
		debug("Adding existing pages.");
		// Page and POV cells only feed the static member sets; they never become rows or columns.
		HspFormCell[][] pages = formGrid.getPages();
		HspFormCell[] dimPages;
		HspFormCell cell;
		if (pages != null)
		{
			for (int dim = 0; dim < pages.length; dim++)
			{
				dimPages = pages[dim];
				if (dimPages != null)
				{
					for (int i = 0; i < dimPages.length; i++)
					{
						cell = dimPages[i];
						if (cell != null)
						{
							addToStaticMemberSetMapIfStatic(cell);
						}
					}
				}
			}
		}
		debug("Adding existing pov members.");
		Vector povMembers = formGrid.getPOVs();
		if (povMembers != null)
		{
			HspFormCell povMember;
			for (Iterator iterator = povMembers.iterator(); iterator.hasNext();)
			{
				povMember = (HspFormCell) iterator.next();
				addToStaticMemberSetMapIfStatic(povMember);
			}
		}

	}

	/**
	 * A null line, such as one getAxisMembers could not build, is ignored; a repeat key is dropped
	 * and only reported when showIgnored is set.
	 */
	private void addRow(HspMember[] members)
	{
		if (members != null)
		{
			Object key = new HspMultipartKey(members);
			if (!rowsSet.contains(key))
			{
				rowsList.add(members);
				rowsSet.add(key);
			}
			else if (showIgnored)
			{
				System.out.println("Ignoring duplicate row: " + HspUtils.toString(members));
			}
		}
	}

	private void addCol(HspMember[] members)
	{
		if (members != null)
		{
			Object key = new HspMultipartKey(members);
			if (!colsSet.contains(key))
			{
				colsList.add(members);
				colsSet.add(key);
			}
		}
	}

	/**
	 * For each axis dimension in order, takes the first cell member of that dimension. Example:
	 * row dimensions [Account] and cell [Actual, Sales, Jan] give [Sales]. It returns null if the
	 * cell has fewer members than axis dimensions, or if any axis dimension is missing.
	 */
	private HspMember[] getAxisMembers(HspMember[] members, Vector axisDimIds)
	{
		HspMember[] axisMembers = null;
		if (members != null && members.length >= axisDimIds.size())
		{
			axisMembers = new HspMember[axisDimIds.size()];
			for (int i = 0; i < axisMembers.length; i++)
			{
				int dimId = ((Integer) axisDimIds.elementAt(i)).intValue();
				boolean foundMatch = false;
				HspMember member;
				for (int j = 0; j < members.length; j++)
				{
					member = members[j];
					if (member.getDimId() == dimId)
					{
						axisMembers[i] = member;
						foundMatch = true;
						break;
					}
				}

				if (!foundMatch)
				{
					axisMembers = null;
					break;
				}
			}
		}
		return axisMembers;
	}

	/**
	 * A null result means a name asked to skip the record. Any failure is printed and the record
	 * dropped, so one bad line does not stop the load.
	 */
	private void addCell(List memberNames)
	{
		try
		{
			HspMember[] members = getMembers(memberNames);
			if (members != null)
			{
				addCell(members);
			}
		}
		catch (Throwable t)
		{
			System.err.println("Error loading following record: " + memberNames);
			System.err.println(t);
		}
	}

	/**
	 * A cell is used only if it passes the static member check. With both add flags set, its row
	 * and column lines are added independently. With one flag, the new line is added only when the
	 * other axis line is already known, from the form or from an earlier cell.
	 */
	private void addCell(HspMember[] members)
	{
		try
		{
			boolean ignored = true;
			if ((addRows || addCols) && !cellContainsInvalidStaticMember(members))
			{
				HspMember[] rowMembers = getAxisMembers(members, formDef.getRowDimensions());
				HspMember[] colMembers = getAxisMembers(members, formDef.getColDimensions());
				if (addRows && addCols)
				{
					addRow(rowMembers);
					addCol(colMembers);
					ignored = false;
				}
				else if (addRows && !addCols)
				{
					Object key = new HspMultipartKey(colMembers);
					if (colsSet.contains(key))
					{
						addRow(rowMembers);
						ignored = false;
					}
				}
				else if (addCols && !addRows)
				{
					Object key = new HspMultipartKey(rowMembers);
					if (rowsSet.contains(key))
					{
						addCol(colMembers);
						ignored = false;
					}
				}
			}
			if (ignored && showIgnored)
			{
				System.out.println("Ignoring cell: " + HspUtils.toString(members));
			}
		}
		catch (Throwable t)
		{
			System.err.println("Error loading following record: " + HspUtils.toString(members));
			System.err.println(t);
		}
	}

	/**
	 * Flags a cell when any member in a static dimension with a recorded set is not in that set.
	 * Members of dynamic dimensions, and of static dimensions with no recorded set, always pass.
	 */
	private boolean cellContainsInvalidStaticMember(HspMember[] members)
	{
		boolean invalid = false;
		HspMember member;
		for (int i = 0; i < members.length; i++)
		{
			member = members[i];
			if (!isDynamic(member.getDimId()))
			{
				Set staticMemberSet = getStaticMemberSet(member.getDimId());

				if (staticMemberSet != null)
				{
					String memberName = member.getMemberName();
					if (memberName != null && !staticMemberSet.contains(memberName))
					{
						invalid = true;
					}
				}
			}
		}
		return invalid;
	}

	/**
	 * Returns the resolved members in input order. Null names are skipped, and a skip-line name
	 * makes the whole result null; any other unknown name throws.
	 */
	private HspMember[] getMembers(List names)
	{
		HspMember[] members = null;
		if (names != null)
		{
			List memberList = new ArrayList(names.size());
			String name;
			HspMember member;
			for (Iterator it = names.iterator(); it.hasNext();)
			{
				name = (String) it.next();
				if (name != null)
				{
					member = null;
					// The first base dimension holding a member of that name wins, so a name found
					// in several dimensions resolves by dimIds order.
					for (int j = 0; j < dimIds.length; j++)
					{
						member = planning.getDimMember(dimIds[j], name);
						if (member != null)
						{
							break;
						}
					}

					if (member == null)
					{
						// Example: "HSP_InputValue" is dropped from the record and the rest kept,
						// while "HSP_Rate_" followed by anything returns null so the cell is
						// skipped.
						int validType = getValidForFormData(name);
						if (validType == VD_SKIP_LINE)
						{
							return null;
						}
						else if (validType == VD_REMOVE_MEMBER)
						{
							continue;
						}
						else
						{
							throw new RuntimeException("Unknown Member Name: " + name);
						}
					}
					memberList.add(member);
				}
			}
			members = (HspMember[]) memberList.toArray(EMPTY_MEMBER_ARRAY);
		}
		return members;
	}

	/**
	 * All names are compared case-insensitively; a name not listed here is treated as valid, so
	 * the caller throws for it as unknown.
	 */
	private int getValidForFormData(String name)
	{
		if (name == null)
		{
			return VD_REMOVE_MEMBER;
		}
		else if ("HSP_Historical".equalsIgnoreCase(name))
		{
			return VD_SKIP_LINE;
		}
		else if ("HSP_Average".equalsIgnoreCase(name))
		{
			return VD_SKIP_LINE;
		}
		else if ("HSP_Ending".equalsIgnoreCase(name))
		{
			return VD_SKIP_LINE;
		}
		else if ("HSP_RateType".equalsIgnoreCase(name))
		{
			return VD_SKIP_LINE;
		}
		else if ("HSP_InputValue".equalsIgnoreCase(name))
		{
			return VD_REMOVE_MEMBER;
		}
		else if ("HSP_InputCurrency".equalsIgnoreCase(name))
		{
			return VD_REMOVE_MEMBER;
		}
		else if ("HSP_Rates".equalsIgnoreCase(name))
		{
			return VD_SKIP_LINE;
		}
		else if (name.regionMatches(true, 0, "HSP_Rate_", 0, 9))
		{
			return VD_SKIP_LINE;
		}
		else
		{
			return VD_VALID_MEMBER;
		}
	}

	/**
	 * Reaches the form's empty grid through the session's HspFMDB. A failure is printed and
	 * returned as null, which createFromDef turns into an exception.
	 */
	private HspFormGrid createFormGrid()
	{
		final int sessionId = planning.getSessionId();
		HspFormGrid grid = null;
		HspJS hspJS = (HspJS) planning.getHspJSStats();
		HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
		try
		{
			grid = hspFMDB.getEmptyFormGrid(form.getId(), sessionId);
		}
		catch (Exception e)
		{
			grid = null;
			System.err.println("Error loading form: " + form.getName());
			System.err.println(e.toString());
		}
		return grid;
	}

	/**
	 * Sorts a copy and refills the list in place, because other code holds the same list.
	 * Arrays.sort on objects is stable, so lines the comparator calls equal keep their order.
	 */
	private void sortAxisList(List list)
	{
		if (list != null)
		{
			Object[] lines = list.toArray(new Object[0]);
			Arrays.sort(lines, memberLineComparator);
			list.clear();
			for (int i = 0; i < lines.length; i++)
			{
				list.add(lines[i]);
			}
		}
	}

	/**
	 * Replaces the contents in place with HspFormFromDataUtils.mergeLines output, whose entries
	 * addMembersToFormDef accepts as HspMember[] or HspMember[][].
	 */
	private void mergeLines(List list)
	{
		if (list != null)
		{
			List result = HspFormFromDataUtils.mergeLines(list, HspMember.class);
			list.clear();
			list.addAll(result);
		}
	}

	// axis 2 = rows, axis 3 = columns
	private void addMembersToFormDef()
	{
		// Both axes are emptied before either is refilled.
		removeFormDefMembers(formDef.getRowLocations(), formDef.getRowDimensions(), 2);
		removeFormDefMembers(formDef.getColumnLocations(), formDef.getColDimensions(), 3);

		addMembersToFormDef(rowsList, 2);
		addMembersToFormDef(colsList, 3);
	}

	private void removeFormDefMembers(Vector locations, Vector vDimIds, int axis)
	{
		// The dimension ids are copied before any rows or columns are deleted.
		Integer[] dimIds = (Integer[]) vDimIds.toArray(new Integer[0]);

		if (locations != null)
		{
			Number location;
			for (Iterator iterator = locations.iterator(); iterator.hasNext();)
			{
				location = (Number) iterator.next();
				if (axis == 2)
				{
					formDef.deleteRow(location.intValue());
				}
				else if (axis == 3)
				{
					formDef.deleteCol(location.intValue());
				}
			}
		}
		// After the locations are deleted, each axis dimension's members are also cleared from the
		// definition.
		for (int i = 0; i < dimIds.length; i++)
		{
			formDef.clearMembers(1, dimIds[i].intValue());
		}
	}

	/**
	 * Writes one form row or column per list entry; any axis other than 2 or 3 throws.
	 */
	private void addMembersToFormDef(List memberList, int axis)
	{
		if (memberList == null)
		{
			return;
		}
		switch (axis)
		{
		case 2:
		case 3:
			// The first entry fills location 1; later locations come from addRow or addCol.
			int curLocation = 1;
			Iterator iterator = memberList.iterator();
			while (iterator.hasNext())
			{
				Object next = iterator.next();
				// A merged block holds one member group per dimension. Each group's members share
				// the group index as ordinal and go in together under that dimension.
				if (next instanceof HspMember[][])
				{
					HspMember[][] members = (HspMember[][]) next;

					HspMember[] subList;
					HspMember member;
					HspFormMember fm;
					for (int i = 0; i < members.length; i++)
					{
						subList = members[i];
						Vector newMembers = new Vector(subList.length);
						final int dimId = subList[0].getDimId();
						for (int j = 0; j < subList.length; j++)
						{
							member = subList[j];
							fm = new HspFormMember(member);
							fm.setOrdinal(i);
							fm.setLocation(curLocation);
							fm.setDimId(dimId);
							newMembers.add(fm);
							// The check runs after the member has been added to the vector, but
							// before addMembers, so a mixed group never reaches the definition.
							if (dimId != member.getDimId())
							{
								throw new IllegalStateException("Members in the same list have different " + "dimension ids: "
										+ dimId + " != " + member.getDimId());
							}
						}
						formDef.addMembers(curLocation, dimId, newMembers);
					}
				}
				else if (next instanceof HspMember[])
				{
					// A plain line adds each member alone, with its array index as ordinal.
					HspMember[] members = (HspMember[]) next;
					HspMember member;
					HspFormMember fm;
					for (int i = 0; i < members.length; i++)
					{
						member = members[i];
						Vector newMembers = new Vector(1);
						fm = new HspFormMember(member);
						fm.setOrdinal(i);
						fm.setLocation(curLocation);
						fm.setDimId(member.getDimId());
						newMembers.add(fm);

						formDef.addMembers(curLocation, member.getDimId(), newMembers);
					}
				}
				else if (next == null)
				{
					// A null or unknown entry writes nothing, but the location still advances
					// below.
					System.err.println("Unexpected null member found in list.");
				}
				else
				{
					System.err.println("Unexpected type found in list: " + next.getClass());
				}

				// A new location is created only when another entry follows, so none is left empty
				// at the end.
				if (iterator.hasNext())
				{
					if (axis == 2)
					{
						curLocation = formDef.addRow();
					}
					else if (axis == 3)
					{
						curLocation = formDef.addCol();
					}
				}
			}
			break;
		default:
			throw new IllegalArgumentException("Unsupported axis passed to addMembersToFormDef method: " + axis);
		}
	}

	/**
	 * Validation comes first, so the form is stored only if the definition passes.
	 */
	private void saveFormDef() throws Exception
	{
		planning.validateFormDefinition(formDef);
		planning.updateForm(formDef);
	}

	private void debug(String line)
	{
		if (debug)
		{
			System.out.println(line);
		}
	}

	/**
	 * Orders lines member by member using each member's outline position within its dimension.
	 */
	private class MemberLineComparator implements Comparator
	{
		private final Map dimensionToMemberPostionMap = new HashMap();

		public MemberLineComparator()
		{
			Vector dimensions = planning.getBaseDimensions(form.getPlanType());
			if (dimensions != null)
			{
				for (Iterator iterator = dimensions.iterator(); iterator.hasNext();)
				{
					HspDimension dimension = (HspDimension) iterator.next();
					HspMember root = planning.getDimMember(dimension.getId(), dimension.getId());
					Map memberPostionMap = new HashMap();
					calculateMemberPositions(root, memberPostionMap, 0);
					dimensionToMemberPostionMap.put(new Integer(dimension.getId()), memberPostionMap);
				}
			}
		}

		/**
		 * Numbers members in post-order, children before their parent, and returns the next free
		 * position. Example: root with children A (leaves a1, a2) and B gives a1=0, a2=1, A=2,
		 * B=3, root=4.
		 */
		private int calculateMemberPositions(HspMember parent, Map map, int startPosition)
		{
			int curPosition = startPosition;
			if (parent != null)
			{
				Vector children = parent.getChildren();
				if (children != null)
				{
					HspMember child;
					for (Iterator iterator = children.iterator(); iterator.hasNext();)
					{
						child = (HspMember) iterator.next();
						curPosition = calculateMemberPositions(child, map, curPosition);
					}
				}
				map.put(new Integer(parent.getId()), new Integer(curPosition));
			}
			return curPosition + 1;
		}

		public int compare(Object o1, Object o2)
		{
			return compare((HspMember[]) o1, (HspMember[]) o2);
		}

		/**
		 * A null line sorts first. Lines of different length, or with different dimensions at any
		 * position, compare as equal, so the stable sort leaves them in place. Otherwise the first
		 * differing outline position decides.
		 */
		public int compare(HspMember[] line1, HspMember[] line2)
		{
			if (line1 == null)
			{
				return -1;
			}
			else if (line2 == null)
			{
				return 1;
			}
			else if (line1.length != line2.length)
			{
				return 0;
			}
			Integer dimId;
			for (int i = 0; i < line1.length; i++)
			{
				int result;
				if (line1[i].getDimId() != line2[i].getDimId())
				{
					return 0;
				}

				dimId = new Integer(line1[i].getDimId());
				int position1 = getPosition(dimId, new Integer(line1[i].getId()));
				int position2 = getPosition(dimId, new Integer(line2[i].getId()));

				// Example: positions 1 and 3 give -2, so line1 sorts first.
				result = position1 - position2;
				if (result != 0)
				{
					return result;
				}
			}
			return 0;
		}

		/**
		 * Returns 0 for a dimension or member with no recorded position, so such members sort with
		 * the first member of the outline.
		 */
		private int getPosition(Integer dimId, Integer memberId)
		{
			int result = 0;
			Map memberPositionMap = (Map) dimensionToMemberPostionMap.get(dimId);
			if (memberPositionMap != null)
			{
				Integer position = (Integer) memberPositionMap.get(memberId);
				if (position != null)
				{
					result = position.intValue();
				}
			}
			return result;
		}
	}
}
