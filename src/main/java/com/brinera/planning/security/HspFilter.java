package com.brinera.planning.security;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseBrokenConnectionException;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * This class controls design time read/write/neither constraints for
 * user/dimensions. <br>
 * <br>
 * Please note that: This class doesn't support shared members inside a filter
 * definition. But the accessing to shared members will be maintained. Assuming
 * child1, child2 are shared members of ElimNode, Hsp3RD, these members are not
 * members of data intersections in a filter denition, but if we grand a user
 * access to parent ElimNode, (Please note: Hsp3RD is a child of ElimNode), the
 * user will have access to all share members too.
 */

public final class HspFilter {

	/*
	 * LoggerHandle.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/*
	 * Filter prefix
	 */
	public static final String FILTER_PREFIX = "f";

	/**
	 * Maximum length of filter statement in bytes enforced by Essbase.
	 */
	public static final int MAX_LENGTH_IN_BYTES = 65536;

	/**
	 * Minimum length of filter statement in bytes supported in Essbase.
	 */
	public static final int MIN_LENGTH_IN_BYTES = 512;

	/**
	 * Maximum length for a filter name.
	 */
	public static final int MAX_FILTER_NAME_LENGTH = 30;

	// is unicode
	private boolean bUnicode;

	// dims in the current filter.
	private HashMap dimMap;

	// current app name.
	private String appName;

	// cube.
	private HspCube hspCube;

	// none access filter row
	private ArrayList fltRowNone;

	// read access filter row
	private ArrayList fltRowRead;

	// write access filter row.
	private ArrayList fltRowWrite;

	/**
	 * Used as the Essbase filter name in SetFilter and as the start of the print file name.
	 */
	private String fltName;

	// shared members ACL map.
	private HashMap sharedMbrsMap;

	// write access?
	private boolean bWriteSecAccess;

	/**
	 * processFilterRow emits rows only when dimMap holds exactly this many dimensions.
	 */
	private int nSecDimSize = 0;

	// to keep the written essbase filter rows.
	HspEssFltRow[] essRowsWrite;

	/**
	 * Filled by write, one entry per row, in the same order closeFilter later replays them.
	 */
	HspEssFltRow[] essRowsRead;

	HspEssFltRow[] essRowsNone;

	// flag to indicate if user has called processFilterrows.
	boolean bProcessed = false;

	// max filter string length.
	private int nMaxFilterSize = 0;

	public HspFilter(String appName, HspCube cube, String fltName,
			String filterRowNone, int nSecDimSize, boolean bWriteRight,
			int nMaxSize, boolean bUnicodeMode) {
		this.appName = appName;
		this.hspCube = cube;
		this.fltName = fltName;
		this.fltRowNone = new ArrayList();
		// The none row is stored as given: always one entry, never checked against nMaxFilterSize
		// or split.
		fltRowNone.add(filterRowNone);
		this.fltRowRead = new ArrayList();
		this.fltRowWrite = new ArrayList();
		this.sharedMbrsMap = new HashMap();
		this.nSecDimSize = nSecDimSize;
		this.dimMap = new HashMap();
		this.bWriteSecAccess = bWriteRight;
		this.nMaxFilterSize = nMaxSize;
		this.bUnicode = bUnicodeMode;
	}

	/**
	 * Shared member's access need to be processed together for performance
	 * reasons.
	 */
	public void setSharedMbrAccess(HspMember hspMember, HspAccessControl acl) {
		// Keyed by member name, so a second call for a member with the same name replaces the
		// earlier ACL.
		sharedMbrsMap.put(hspMember.getMemberName(), acl);
	}

	/**
	 * Returns the shared members's access.
	 */
	public HspAccessControl getSharedMbrACL(HspMember hspMember) {
		return (HspAccessControl) sharedMbrsMap.get(hspMember.getMemberName());
	}

	/**
	 * Get cube name.
	 */
	protected String getDbName() {
		return hspCube.getCubeName();
	}

	/**
	 * Get cube type: plantype.
	 */
	public int getPlanType() {
		return hspCube.getPlanType();
	}

	/**
	 * Construtor without any parameters.
	 */
	HspFilter() {
	}

	/**
	 * Get the corresponding HspFilterDimension based on the dimension ID.
	 */
	protected HspFilterDimension getHspFltDimension(int dimId) {
		// Creates and registers an empty dimension on first lookup, so this never returns null and
		// even a contains call adds to dimMap, which counts toward the nSecDimSize check.
		Integer nDimId = new Integer(dimId);
		HspFilterDimension hspFilterDimension = (HspFilterDimension) dimMap
				.get(nDimId);
		if (hspFilterDimension == null) {
			hspFilterDimension = new HspFilterDimension(dimId);
			dimMap.put(nDimId, hspFilterDimension);
		}
		return hspFilterDimension;
	}

	/**
	 * Returns if the filter node already exists.Assume child1,child2 are under
	 * parent1, child1 and child2 are share members, But they are also
	 * designated as shared members of ElimNode, then parent1 must be an
	 * 'AllGot' parent for child1 and child2.( Non-share parent). The search
	 * here is based on node's name and parent's name.
	 */
	public boolean contains(int dimId, HspFltRowNode node) {

		HspFilterDimension hspFilterDimension = getHspFltDimension(dimId);
		if (hspFilterDimension == null) {
			throw new IllegalStateException("dim with id " + dimId
					+ " does not exist.");
		}

		return hspFilterDimension.contains(node);
	}

	/**
	 * Adds a filter row node. The calling sequence of addFltRowNode and
	 * addExcludefltRowNode is not important. only HspFltRowNode is used, not
	 * HspMember, HspAccessControl. So non-share parent ID has to be passed in.
	 * For shared members, AccessControl is kept at parent level. See .
	 * addExcludeSharedMbrsFromRowNode. See example there.
	 */
	public void addFltRowNode(int nAccess, HspMember hspMember,
			HspFltRowNode fltNode) {

		// if user is trying to call addFltRowNode with shared mbr, return
		// directly. This method should be only called to add
		// non-shared/stored
		// mbr node.
		if (hspMember.isSharedMember())
			return;

		HspFilterDimension hspFilterDimension = getHspFltDimension(hspMember.dimId);
		if (hspFilterDimension == null) {
			throw new IllegalStateException("dim with id " + hspMember.dimId
					+ " does not exist.");
		}

		hspFilterDimension.addFltRowNode(nAccess, fltNode);
	}

	/**
	 * Computes the length of a string in the local platform's charset. This is
	 * required as the filter length limit is based on the local platform's
	 * charset.
	 * 
	 * @param text
	 *            text.
	 * @param bUnicode
	 *            is unicode.
	 */
	protected int getStringLengthInLocalCharset(String text, boolean bUnicode) {
		// Counts bytes, not chars: UTF-8 when bUnicode, otherwise the platform default charset.
		// For example "é" is one char but two UTF-8 bytes.
		byte bs[];
		try {
			if (bUnicode)
				bs = text.getBytes("UTF-8");
			else
				bs = text.getBytes();

			// get the corresponding string length.
			return bs.length;
		} catch (UnsupportedEncodingException e) {
			logger.fine(e);
			// if we cannot support the charset, just throw the exception back.
			Properties pr = new Properties();
			pr.put("CHARSET", "uknown");
			throw new HspRuntimeException(
					"MSG_FILTER_UNKNOWN_CHARSET", pr);
		}
	}

	/**
	 * According to Essbase platform's charset.
	 * 
	 * @param text
	 *            string to be checked.
	 * @param bUnicode
	 *            is unicode.
	 */
	protected boolean checkStringLengthInlocalizedCharset(String text,
			boolean bUnicode) {
		// here we assume the string we get is java unicode.

		return getStringLengthInLocalCharset(text, bUnicode) < nMaxFilterSize;
	}

	/**
	 * Adds an exclude filter row node to an existing row node.Assume child1
	 * under ElimNode is a shared memebr, it has a non-shared parent: Assume
	 * parent1. For child1, user wants to designate only read to it, but not for
	 * child2. So he calls. addFltRowNode(HSP_SECURITY_READ, parent1);
	 * addExcludeFltRowNode(HSP_SECURITY_READ, parent1, child2); If the user
	 * wants read access to it and 'trace back' the result in essbase, a out of
	 * range error is expected. <br>
	 * <br>
	 * It is user's responsibility to handles siblings' none relationship by
	 * adding them. Here is an example assuming currently parent3,parent2 are
	 * under parent1. child1 is under parent2, right now we try to allow child1
	 * only and exclude child2,child3 under parent1. he has to call
	 * addExcludeFltRowNode(int,parent,parent2); and then
	 * addExcludeFltRowNode(int,parent,parent3)
	 * 
	 */
	public void addExcludeFltRowNode(int dimId, int nAccess,
			HspFltRowNode fltNodeToExcludefrom, HspFltRowNode fltNode) {

		HspFilterDimension hspFilterDimension = getHspFltDimension(dimId);
		if (hspFilterDimension == null) {
			throw new IllegalStateException("dim with id " + dimId
					+ " does not exist.");
		}

		hspFilterDimension.addExcludeFltRowNode(nAccess,
				fltNodeToExcludefrom, fltNode);
	}

	/**
	 * This method is similar concept to addExcludeFltRowNode to grant access to
	 * a shared member while trying to exclude its parent. Assume child1 is
	 * under ChartLocalParent if we want to write/read to ElimNode while
	 * excluding ChartLocalParent, we have to exclude child1. The user need to
	 * call this method on child1. Although parent1 is a non-share parent in its
	 * db, from user's view, he is trying to exclude child1, not parent1.
	 */
	public void addExcludeSharedMbrsFromRowNode(int dimId, int nAccess,
			HspFltRowNode hspFltRowNodeToXcludeFrom) {

		HspFilterDimension hspFilterDimension = getHspFltDimension(dimId);
		if (hspFilterDimension == null) {
			throw new IllegalStateException("dim with id " + dimId
					+ " does not exist.");
		}

		hspFilterDimension.addExcludeSharedMbrsFromRowNode(nAccess,
				hspFltRowNodeToXcludeFrom);
	}

	/**
	 * Builds the filter rows for one access value. The dimension with the most nodes is spread
	 * across rows, and every other dimension's strings form a prefix repeated at the start of each
	 * row, so each row stays under nMaxFilterSize bytes. Example with limit 7, prefix "A,B," and
	 * largest-dimension strings X, Y: "A,B,X," is 6 bytes, and 6 + 1 is not under 7, so the rows
	 * are "A,B,X" and "A,B,Y".
	 */
	protected ArrayList processFilterRow(int access) {

		ArrayList fltRow = new ArrayList();
		Set keys = dimMap.keySet();
		StringBuffer sbFltRow = new StringBuffer();

		// if for some dims, all mbrs nodes are read-only/write-able/none,
		// return an empty list, as they will be denied access by defaut.
		if (nSecDimSize != dimMap.size())
			return fltRow;

		HspFilterDimension maxHspFltDimension = null;
		int nMaxSize = 0;
		// find the dim which has the max tuple node.
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			HspFilterDimension fltDimNodes = (HspFilterDimension) dimMap
					.get(it.next());
			// For access 2 or 3, a dimension with no write nodes ends processing with no rows; for
			// access 1 such a dimension just adds nothing to the row.
			int nNodeSize = fltDimNodes.nodeSize(access);

			// as just one tuple can make the filter meaningless, return
			// here.
			if (nNodeSize == 0
					&& (access == HspConstants.ACCESS_READ_WRITE || access == HspConstants.ACCESS_WRITE))
				return fltRow;

			// Strict comparison: among dimensions with equal counts the first one reached wins,
			// and HashMap order decides which that is.
			if (nNodeSize > nMaxSize) {
				nMaxSize = nNodeSize;
				maxHspFltDimension = fltDimNodes;
			}
		}

		// Only reached when every dimension has zero nodes for this access; no row is produced.
		if (maxHspFltDimension == null)
			return fltRow;

		// loop to add other dim infos to sbFlt row.
		it = keys.iterator();
		while (it.hasNext()) {
			HspFilterDimension fltDimNodes = (HspFilterDimension) dimMap
					.get(it.next());
			if (fltDimNodes == maxHspFltDimension)
				continue;
			String[] strArray = fltDimNodes.getFltStr(access);
			if (strArray == null)
				continue;

			// here we really don't need to care about if the byte size exceeds
			// as it is too rare a case.
			for (int n = 0; n < strArray.length; n++)
				// don't use fltStr.length() here for unicode chars.
				if (strArray[n].length() > 0)
					sbFltRow.append(strArray[n]).append(",");
		}

		// check if the filter row is too long before adding maximum row
		// filters.
		if (!checkStringLengthInlocalizedCharset(sbFltRow.toString(), bUnicode)) {
			// Only the prefix is checked here; it must be strictly under nMaxFilterSize bytes. Any
			// access other than 1 is reported as a write filter.
			Properties pr = new Properties();
			pr
					.setProperty(
							"ACCESS",
							(access == HspConstants.ACCESS_READ) ? "Read Filter."
									: "Write Filter.");
			throw new HspRuntimeException(
					"MSG_FILTER_EXCEEDS_MAXIMUM_LENGTH", pr);
		}

		// Never null here, since this dimension was chosen for having at least one node.
		String[] strArray = maxHspFltDimension.getFltStr(access);
		// safe copy here
		String sReadTemp = sbFltRow.toString();

		// split into multiple rows when the length would reach the max filter
		// size, and remove the "," after the last string of each row.
		if (strArray != null) {
			for (int n = 0; n < strArray.length; n++) {
				// don't use fltStr.length() here for unicode chars.
				if (strArray[n].length() > 0)
					if (getStringLengthInLocalCharset(sbFltRow.toString(),
							bUnicode)
							+ getStringLengthInLocalCharset(strArray[n],
									bUnicode) < nMaxFilterSize)
						sbFltRow.append(strArray[n]).append(",");
					else {
						if (sbFltRow.length() > sReadTemp.length()) {
							// Drops the trailing comma before the full row is emitted.
							removeLastCharacter(sbFltRow);
							fltRow.add(sbFltRow.toString());
							// Each new row restarts from the prefix snapshot, so every row carries all
							// the other dimensions.
							sbFltRow = new StringBuffer(sReadTemp);
						}
						sbFltRow.append(strArray[n]).append(",");
					}
			}
		}

		// The guard keeps removeLastCharacter off an empty buffer; the last row is always added,
		// even if empty.
		if (sbFltRow.length() > 0)
			removeLastCharacter(sbFltRow);
		fltRow.add(sbFltRow.toString());

		return fltRow;
	}

	/**
	 * Processes tuple nodes with <I>filterTuples</I> to generate <I>filter
	 * rows</I>, one read-only filter row and one write-able filter row.
	 * 
	 */
	public void processFilterRows() {

		// here if all the filter rows have been processed just return.
		if (!bProcessed) {
			// Runs once: nodes added after the first call are not reflected. Write rows are built
			// only with write access; otherwise fltRowWrite stays empty.
			if (bWriteSecAccess)
				fltRowWrite = processFilterRow(3);
			fltRowRead = processFilterRow(1);
		}

		bProcessed = true;
	}

	/**
	 * Debugging.
	 */
	public void print(String appName, String cubeName, String path) {
		// With no path the rows go to the fine log; otherwise they go to
		// path/fltName_appName_cubeName.txt.
		if ((path != null) && (path.length() > 0)) {
			StringBuffer fullPath = new StringBuffer(path);
			fullPath.append(File.separator).append(fltName).append("_").append(
					appName).append("_").append(cubeName).append(".txt");

			try {
				File szFile = new File(fullPath.toString());

				PrintWriter writer = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(szFile))));

				this.printRows(writer, "none: ", fltRowNone);
				this.printRows(writer, "read: ", fltRowRead);
				this.printRows(writer, "write: ", fltRowWrite);
				writer.flush();
				writer.close();
			} catch (FileNotFoundException e) {
				logger.fine(e);
			}

		} else {
			this.printRows(null, "none: ", fltRowNone);
			this.printRows(null, "read: ", fltRowRead);
			this.printRows(null, "write: ", fltRowWrite);
		}
	}

	protected void printRows(PrintWriter pr, String Access, ArrayList rows) {
		if (pr != null)
			pr.print(Access);
		else
			logger.fine(Access);

		for (int n = 0; n < rows.size(); n++) {
			if (pr != null)
				pr.println((String) rows.get(n));
			else
				logger.fine((String) rows.get(n));
		}
	}

	/**
	 * The caller must ensure a non-empty buffer; on an empty one setLength(-1) throws
	 * StringIndexOutOfBoundsException.
	 */
	protected void removeLastCharacter(StringBuffer sbf) {
		sbf.setLength(sbf.length() - 1);
	}

	/**
	 * Retries VerifyFilterRow while the connection reports broken, at most three attempts in all;
	 * the third broken connection and any other EssbaseException propagate.
	 */
	protected void SetRow(HspEssConnection connection, String essRow,
			int essAccess) throws EssbaseException {
		boolean fExitLoop = false;
		int nRetry = 0;

		// retry while the connection is broken.
		while (fExitLoop != true) {
			try {
				connection.VerifyFilterRow(essRow);
				fExitLoop = true;
			} catch (EssbaseBrokenConnectionException e) {
				logger.fine(e);
				if (++nRetry == 3)
					throw e;
				continue;
			}
		}// while
	}

	/**
	 * Order matters: openFilter first. Each row is then verified and recorded as write, read,
	 * none. Finally closeFilter sets the filter and sends the recorded rows in that same order.
	 */
	public void write(HspEssConnection connection) throws EssbaseException {

		String sRow = null;
		// processFilterRows must run first; otherwise the read and write lists are still empty.
		if (bProcessed == false)
			throw new IllegalStateException(" Please processFilterRows call first.");

		if (connection == null)
			throw new IllegalArgumentException("connection can not be null.");

		// open for edit
		this.openFilter(connection);

		// Without write access essRowsWrite stays null; setFilterRow skips a null array.
		if (bWriteSecAccess) {
			essRowsWrite = new HspEssFltRow[fltRowWrite.size()];
			for (int n = 0; n < fltRowWrite.size(); n++) {
				sRow = (String) fltRowWrite.get(n);
				SetRow(connection, sRow, 275);
				essRowsWrite[n] = new HspEssFltRow(sRow,
						275);
			}
		}

		essRowsRead = new HspEssFltRow[fltRowRead.size()];
		for (int n = 0; n < fltRowRead.size(); n++) {
			sRow = (String) fltRowRead.get(n);
			SetRow(connection, sRow, 273);
			essRowsRead[n] = new HspEssFltRow(sRow,
					273);
		}

		essRowsNone = new HspEssFltRow[fltRowNone.size()];
		for (int n = 0; n < fltRowNone.size(); n++) {
			sRow = (String) fltRowNone.get(n);
			SetRow(connection, sRow, 0);
			essRowsNone[n] = new HspEssFltRow(sRow,
					0);
		}

		this.closeFilter(connection, essRowsWrite, essRowsRead, essRowsNone);
	}

	protected void openFilter(HspEssConnection connection)
			throws EssbaseException {
		// issue the open command to Essbase server.
		connection.VerifyFilter(appName, getDbName());
	}

	protected void closeFilter(HspEssConnection connection,
			HspEssFltRow[] rw, HspEssFltRow[] rr, HspEssFltRow[] rn)
			throws EssbaseException {

		// An empty row follows the last verified row, and SetFilterRow below gets one after the
		// last set row; keep both after their rows.
		connection.VerifyFilterRow("");

		connection.SetFilter(appName, getDbName(), fltName, true, 375);
		if (bWriteSecAccess)
			setFilterRow(connection, rw);

		setFilterRow(connection, rr);
		setFilterRow(connection, rn);
		connection.SetFilterRow("", 0);
	}

	protected void setFilterRow(HspEssConnection connection, HspEssFltRow[] row)
			throws EssbaseException {
		if (row != null) {
			for (int n = 0; n < row.length; n++)
				connection.SetFilterRow(row[n].getEssFltRow(), row[n]
						.getAccess());
		}
	}

	/**
	 * Get the name of the filter.
	 */
	public String getName() {
		return fltName.toString();
	}
}
