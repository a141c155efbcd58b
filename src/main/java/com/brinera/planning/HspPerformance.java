/*
 * Keeps per-name timing totals in one static map, guarded by synchronizing on the map itself.
 * recordTime adds a time and counts one call, while addTime adds time without counting. The dump
 * methods print the total divided by the count, for one name or for every name.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HspPerformance {
	static private final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	static private Map performance = new HashMap();

	static public void recordTime(String name, long time) {
		synchronized(performance) {
			PerformanceInfo performanceInfo = (PerformanceInfo)performance.get(name);
	
			if (performanceInfo == null) {
				performanceInfo = new PerformanceInfo();
				performance.put(name, performanceInfo);
			}
			
			// Compares time * n with 3 * total, which tests for more than three times the running
			// average without dividing. In main, after 1 is recorded, 100 * 1 > 3 * 1, so the
			// second call logs a warning showing average 1.
			if (performanceInfo.n > 0 && time*performanceInfo.n > 3L*performanceInfo.time)
				logger.finer("Warning: {0} {1} average: {2}", name, time, performanceInfo.time/performanceInfo.n);
	
			performanceInfo.time += time;
			performanceInfo.n++;
		}
	}

	public static void addTime(String name, long time) {
		synchronized(performance) {
			PerformanceInfo performanceInfo = (PerformanceInfo)performance.get(name);
	
			if (performanceInfo == null) {
				performanceInfo = new PerformanceInfo();
				performance.put(name, performanceInfo);
			}
			
			// The count is not raised, so the added time increases the average later reported for
			// this name.
			performanceInfo.time += time;
		}
	}
	
	static public void resetPerformanceInfo(String name) {
		synchronized(performance) {
			// Once the entry is removed, the next recordTime or addTime for this name starts a
			// fresh total and count.
			PerformanceInfo performanceInfo = (PerformanceInfo)performance.remove(name);
			
			if (performanceInfo != null)
				logger.finer("Removing: {0}  {1} ", name,  average(performanceInfo));
		}
	}
	
	static public void dumpPerformanceInfo(PrintWriter out, String name) {
		PerformanceInfo performanceInfo = (PerformanceInfo)performance.get(name);
		
		if (performanceInfo == null)
			out.println("There is no performance info associated with "+name);
		else
			out.println(name+": "+average(performanceInfo));
		out.flush();
	}

	static public void dumpPerformanceInfo(PrintWriter out) {
		synchronized(performance) {
		if (performance.isEmpty()) {
			out.println("performance map is empty");
			out.flush();
			return;
		}
		for (Iterator it = performance.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			PerformanceInfo info = (PerformanceInfo)e.getValue();
			out.println(e.getKey()+": "+average(info)+" milliseconds ("+info.n+")");
		}
		out.flush();
		}
	}

	// With no counted calls the total is reported as the average.
	static private long average(PerformanceInfo info) {
		return info.time / Math.max(info.n, 1);
	}

	static public void dumpPerformanceInfo(OutputStream out) {
		// Output reaches the stream because the called method flushes the writer before returning.
		dumpPerformanceInfo(new PrintWriter(out));
	}
	
	// for debugging 
	static public void main(String[] args) {
		HspPerformance.recordTime("test", 1);
		HspPerformance.recordTime("test", 100);
		HspPerformance.dumpPerformanceInfo(System.out);
	}
	
}
