/*
 * Runs the query parser and script generator by hand over XML query files. testDataQueries reads
 * every plain file in a "queries" folder under the working directory and parses each through
 * testDataQuery into a list of edges. It then prints the calc script that CalcScriptGenerator
 * builds from that list. testDataQuery holds the reading, parsing, timing and filter printing that
 * both drivers share, and displayEdges prints the parsed edge, segment and expression tree.
 * testDataQueryTimes repeats one query to compare parse time with parse plus script generation.
 */
package com.brinera.awb.datasync.ale2csc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class TestLauncher {
	
	public static void main(String[] args) {
		try {
			BigDecimal pages = new BigDecimal(100);
			BigDecimal pageSize = new BigDecimal(100);
			pages.multiply(pageSize);
			
			testDataQueries();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void testDataQueries() throws Exception {
		File queryFolder = new File("queries");
		if (!queryFolder.exists()) throw new IllegalStateException("Query Folder does not exist: " + queryFolder.getAbsolutePath());
		if (!queryFolder.isDirectory()) throw new IllegalStateException("Query Folder is not a folder: " + queryFolder);
		File[] files = queryFolder.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				String queryFileName = files[i].getAbsolutePath();
				try {
					// Each file is caught on its own, so a failing query is reported on stderr and
					// the loop goes on to the next file.
					System.out.println(CalcScriptGenerator.generateCalcScript(testDataQuery(queryFileName)));
				} catch (Exception e) {
					System.err.println("Query failed: " + queryFileName);
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void testDataQueryTimes() throws Exception {
		String queryFileName = "queries\\segment2.xml";
		
		final List edges = testDataQuery(queryFileName);
		displayEdges(edges);
		
		System.out.println(CalcScriptGenerator.generateCalcScript(edges));
		
		// time parse
		for (int i = 0; i < 10; i++) {
			testDataQuery(queryFileName);
		}
		
		// time parse + script gen
		for (int i = 0; i < 10; i++) {
			CalcScriptGenerator.generateCalcScript(testDataQuery(queryFileName));
		}
	}
	
	private static void displayEdges(List edges) {
		if (edges == null) { System.out.println("EDGES is null."); return; }
		System.out.println("EDGES:");
		for (Iterator edgeIterator = edges.iterator(); edgeIterator.hasNext();) {
			Edge edge = (Edge) edgeIterator.next();
			System.out.println(edge.getName());
			List segments = edge.getSegments();
			// A null segment or expression list is skipped, and the name of its edge or segment
			// has already been printed.
			if (segments == null) continue;
			for (Iterator segmentIterator = segments.iterator(); segmentIterator.hasNext();) {
				Segment segment = (Segment) segmentIterator.next();
				System.out.println("\t" + segment.getName());
				List expressions = segment.getExpressions();
				if (expressions == null) continue;
				for (Iterator expressionIterator = expressions.iterator(); expressionIterator.hasNext();) {
					Expression expression = (Expression) expressionIterator.next();
					System.out.println("\t\t" + expression);
				}
			}
		}
	}
	
	private static List testDataQuery(String fileName) throws Exception {
		long time1 = System.currentTimeMillis();
		// The file is decoded as UTF-8 whatever the platform default is.
		Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
		DataQueryParser parser;
		List edges;
		try {
			parser = new DataQueryParser(reader);
			edges = parser.parse();
		} finally {
			reader.close();
		}
		long time2 = System.currentTimeMillis();
		// The elapsed value is in milliseconds and covers only opening and parsing, not the
		// printing below.
		System.out.println("Executed Query in file [" + fileName + "], Elapsed: " + (time2 - time1));
		
		// display filters
		System.out.println("Filters: " + parser.getFilters());
		System.out.println("SuppressMissing: " + parser.getFilter(DataQueryParser.FILTER_SUPPRESS_MISSING));
		return edges;
	}
}
