/*
 * Builds calc script text that exports data slice by slice. Each edge's segment list becomes one
 * factor of a CrossProductIterator, so every slice holds one segment per edge. For each slice, the
 * expressions of its segments are gathered into a FIX block rendered by the shared
 * ExpressionTransformFactory, and a DATAEXPORT statement is written inside that block. The
 * list-returning overload also writes a DataExportOptions block before each slice and returns the
 * random file names it used, in slice order.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CalcScriptGenerator {
	private static ExpressionTransformFactory expressionTransformFactory = ExpressionTransformFactory
			.getInstance();
	/**
	 * The script methods print their own matching literals rather than these constants, so editing
	 * a constant here leaves the generated text unchanged.
	 */
	public static final String DATAEXPORT_COL_HEADER = "DATAEXPORTCOLHEADER";
	public static final String DATAEXPORT_COLFORMAT_HEADER = "DATAEXPORTCOLFORMAT ON;";
	public static final String DATAEXPORT_DIM_HEADER = "DATAEXPORTDIMHEADER ON;";
	public static final String DATAEXPORT_DRYRUNON_HEADER = "DATAEXPORTDRYRUN ON;";
	public static final String DATAEXPORT_DRYRUNOFF_HEADER = "DATAEXPORTDRYRUN OFF;";
	public static final String DATAEXPORT_OVERWRITEFILEON_HEADER = "DATAEXPORTOVERWRITEFILE ON;";
	public static final String DATAEXPORT_OVERWRITEFILEOFF_HEADER = "DATAEXPORTOVERWRITEFILE OFF;";
	public static final String DATAEXPORT_DELIMETER = ",";
	public static final String DATAEXPORT_START_HEADER = "SET DataExportOptions\n{";
	public static final String DATAEXPORT_END_HEADER = "};";

	/**
	 * Runs the full generator with no column header, no folder names and dry run on, then returns
	 * the script text and drops the file-name list.
	 */
	public static String generateCalcScript(List edges) {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		generateCalcScript(edges, null, null, null, true, out);
		out.flush();
		String calcScript = sw.toString();
		out.close();

		return calcScript;
	}

	public static String getRandomString() {
		return getRandomString(4);
	}

	/**
	 * Each character first picks digit, lowercase or uppercase with equal odds, then a value in
	 * that range, since 97 and 65 are the codes of 'a' and 'A'; length 4 can give, for example,
	 * "b7Qx".
	 */
	public static String getRandomString(int length) {
		Random random = new Random(Double.doubleToLongBits(Math.random()));

		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			switch (random.nextInt(3)) {
			case 0:
				sb.append(random.nextInt(10));
				break;
			case 1:
				sb.append((char) (random.nextInt(26) + 97));
				break;
			case 2:
				sb.append((char) (random.nextInt(26) + 65));
			}

		}

		return sb.toString();
	}

	public static ArrayList generateCalcScript(List edges, String colHeader,
			String aName, String cName, boolean dryRun, PrintWriter out) {
		if (edges == null) {
			throw new IllegalArgumentException("Edges was null.");
		}

		// Edges whose segment list is null are skipped, so they add no factor to the cross
		// product.
		List segmentsByEdge = new ArrayList();

		Iterator edgeIterator = edges.iterator();
		while (edgeIterator.hasNext()) {
			Edge edge = (Edge) edgeIterator.next();

			List segments = edge.getSegments();

			if (segments != null) {
				segmentsByEdge.add(segments);
			}
		}

		List[] segmentsByEdgeArray = (List[]) segmentsByEdge
				.toArray(new List[segmentsByEdge.size()]);
		ArrayList serverDataFileArray = new ArrayList();

		// Edges with 2 and 3 segments give 2 x 3 = 6 slices, and each slice is written as one
		// options block, FIX and DATAEXPORT.
		CrossProductIterator sliceIterator = new CrossProductIterator(
				segmentsByEdgeArray);

		int sliceIndex = 1;

		try {
			while (sliceIterator.hasNext()) {
				String serverDataFile = null;
				StringBuffer sb = new StringBuffer();

				serverDataFile = getRandomString();

				// A folder prefix needs both names and gives aName\cName\ followed by the random
				// name; the returned list holds only the random part.
				if ((aName != null) && (cName != null)) {
					sb.append(aName).append("\\").append(cName).append("\\")
							.append(serverDataFile);
				} else {
					sb.append(serverDataFile);
				}

				// sliceIndex - 1 always equals the list's current size, so this call appends.
				serverDataFileArray.add(sliceIndex - 1, serverDataFile);
				List sliceSegments = (List) sliceIterator.next();
				generateCalcScript(sliceSegments, colHeader, dryRun,
						sb.toString(), out);
				sliceIndex++;
			}
		} catch (Exception e) {
			// Any failure, including one from an expression transform, is rethrown unchecked with
			// the cause kept.
			throw new RuntimeException(
					"Error occured while generating Calc script.", e);
		}

		return serverDataFileArray;
	}

	/**
	 * Writes one slice: the options block, with dry run set by the flag, an optional column header
	 * and overwrite always off, then the FIX and a comma-delimited DATAEXPORT to serverDataFile
	 * plus .txt with "#MI" as its last argument.
	 */
	public static void generateCalcScript(List sliceSegments, String colHeader,
			boolean dryRun, String serverDataFile, PrintWriter out) {
		out.println("SET DataExportOptions\n{");
		out.println("DATAEXPORTCOLFORMAT ON;");
		out.println("DATAEXPORTDIMHEADER ON;");

		if (dryRun)
			out.println("DATAEXPORTDRYRUN ON;");
		else {
			out.println("DATAEXPORTDRYRUN OFF;");
		}
		if (colHeader != null) {
			out.println("DATAEXPORTCOLHEADER \"" + colHeader + "\";");
		}

		out.println("DATAEXPORTOVERWRITEFILE OFF;");
		out.println("};");

		List expressions = new ArrayList();

		Iterator it = sliceSegments.iterator();

		while (it.hasNext()) {
			Segment segment = (Segment) it.next();

			if (segment.getExpressions() != null) {
				expressions.addAll(segment.getExpressions());
			}
		}

		boolean usedFix = generateFix(expressions, out);

		// The export line is indented only when it sits inside a FIX, and ENDFIX is written only
		// in that case.
		if (usedFix) {
			out.print("    ");
		}

		out.println("DATAEXPORT \"File\" \",\" \"" + serverDataFile + ".txt\" \"#MI\";");

		if (usedFix)
			out.println("ENDFIX;");
	}

	/**
	 * This variant writes no options block, prints each slice to System.out, and exports to
	 * export_1.txt, export_2.txt and so on under a fixed folder.
	 */
	public static void generateCalcScript(List edges, PrintWriter out) {
		if (edges == null) {
			throw new IllegalArgumentException("Edges was null.");
		}

		List segmentsByEdge = new ArrayList();

		Iterator edgeIterator = edges.iterator();
		while (edgeIterator.hasNext()) {
			Edge edge = (Edge) edgeIterator.next();

			List segments = edge.getSegments();

			if (segments != null) {
				segmentsByEdge.add(segments);
			}
		}

		List[] segmentsByEdgeArray = (List[]) segmentsByEdge
				.toArray(new List[segmentsByEdge.size()]);

		CrossProductIterator sliceIterator = new CrossProductIterator(
				segmentsByEdgeArray);

		int sliceIndex = 1;

		while (sliceIterator.hasNext()) {
			List sliceSegments = (List) sliceIterator.next();

			System.out.println("Slice: " + sliceSegments);

			List expressions = new ArrayList();

			Iterator it = sliceSegments.iterator();

			while (it.hasNext()) {
				Segment segment = (Segment) it.next();

				if (segment.getExpressions() != null) {
					expressions.addAll(segment.getExpressions());
				}
			}

			boolean usedFix = generateFix(expressions, out);

			if (usedFix) {
				out.print("    ");
			}

			out.println("DATAEXPORT \"File\" \",\" \"C:\\temp\\export_" + sliceIndex
					+ ".txt\" \"#MI\";");

			if (usedFix) {
				out.println("ENDFIX;");
			}

			sliceIndex++;
		}
	}

	/**
	 * Writes "FIX (" followed by the expressions not named allmembers (ignoring case), separated
	 * by commas and closed with ")", and returns whether anything was written. For [allmembers, A,
	 * B] the output is FIX (a,b), where a and b are the transformed texts; a list holding only
	 * allmembers writes nothing and returns false.
	 */
	public static boolean generateFix(List expressions, PrintWriter out) {
		boolean fixGenerated = false;

		if (expressions.size() <= 0) {
			return fixGenerated;
		}

		Iterator it = expressions.iterator();

		while (it.hasNext()) {
			Expression expression = (Expression) it.next();

			if (!"allmembers".equalsIgnoreCase(expression.getName())) {
				if (!fixGenerated) {
					out.print("FIX (");
				} else {
					out.print(",");
				}

				expressionTransformFactory.transform(expression, out);
				fixGenerated = true;
			}
		}

		if (fixGenerated) {
			out.println(")");
		}

		return fixGenerated;
	}

	/**
	 * Builds fileName with _i inserted before fileExt and returns that File only if it exists,
	 * otherwise null; for data.txt, .txt and 2 it checks data_2.txt.
	 */
	private static File getNextFileInSequence(String fileName, String fileExt,
			int i) {
		File retFile = null;

		// A non-null fileExt must end fileName; with a null fileExt, _i is appended to the whole
		// name.
		if ((fileExt != null) && (!fileName.endsWith(fileExt))) {
			throw new RuntimeException(
					"Invalid file name: " + fileName
							+ ". File name expected to end with: " + fileExt);
		}

		StringBuffer fileBuff = null;

		if (fileExt != null)
			fileBuff = new StringBuffer(fileName.substring(0, fileName.length()
					- fileExt.length()));
		else {
			fileBuff = new StringBuffer(fileName);
		}

		fileBuff.append("_");
		fileBuff.append(i);

		if (fileExt != null) {
			fileBuff.append(fileExt);
		}

		String newFileName = fileBuff.toString();

		File newFile = new File(newFileName);
		boolean exists = newFile.exists();
		if (exists) {
			retFile = newFile;
		}

		return retFile;
	}

	/**
	 * Uses the same naming as getNextFileInSequence but returns the name without checking the file
	 * system.
	 */
	public static String getNextFileNameInSequence(String fileName, String fileExt,
			int i) {
		String retFile = null;

		if ((fileExt != null) && (!fileName.endsWith(fileExt))) {
			throw new RuntimeException(
					"Invalid file name: " + fileName
							+ ". File name expected to end with: " + fileExt);
		}

		StringBuffer fileBuff = null;

		if (fileExt != null)
			fileBuff = new StringBuffer(fileName.substring(0, fileName.length()
					- fileExt.length()));
		else {
			fileBuff = new StringBuffer(fileName);
		}

		fileBuff.append("_");
		fileBuff.append(i);

		if (fileExt != null) {
			fileBuff.append(fileExt);
		}

		String newFileName = fileBuff.toString();

		retFile = newFileName;

		return retFile;
	}
}
