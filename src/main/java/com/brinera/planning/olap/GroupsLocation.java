package com.brinera.planning.olap;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class determines groups of elements within the group in the given position OR at the given level.
 */
public final class GroupsLocation {
	/**
	 * Groups are tracked as start index to last index; the first group always begins at 0.
	 */
	public int start = 0; //always starts at 0
	public int end;
	/**
	 * For each index where a group starts, the index of that group's last element;
	 * null where no group starts. Initially a single group spans all elements.
	 */
	Integer[] indexes;
	/**
	 * Dimensions in layout order. Each one keys a list in mbrsList, and all those lists have the
	 * same length.
	 */
	List dims;
	HashMap<HspDimension, ArrayList<HspFormMember>> mbrsList;
	protected int currIndex = 0;

	class groupElements {
		protected ArrayList<HspFormMember[]> elements;
		protected int startIndex;
		public groupElements(ArrayList<HspFormMember[]> elem, int startIndex) {

		}
		public ArrayList<HspFormMember[]> getElements() {
			return elements;
		}
		public int getStartIndex() {
			return startIndex;
		}
		public int getEndIndex() {
			return startIndex + elements.get(0).length - 1;
		}
	}

	protected GroupsLocation(List dims, HashMap<HspDimension, ArrayList<HspFormMember>> mbrsList, int size) {
		indexes = new Integer[size];
		// The whole range starts as one group. The size must be at least 1, or this index is out
		// of bounds.
		indexes[start] = size - 1;
		end = size - 1;
		this.dims = dims;
		this.mbrsList = mbrsList;
	}
	/**
	 * Cuts the group containing index in two at index: [start..index-1] and [index..old end].
	 * Example: size 6 gives indexes[0]=5; splitGroup(3) sets indexes[0]=2 and indexes[3]=5. Index
	 * 0 is always a start, so splitting there does nothing.
	 */
	public void splitGroup(int index) {
		if (index < 0 || index > end) throw new IllegalArgumentException("invalid index.");
		if (indexes[index] != null) return; //already recorded
		//looking back:
		for(int n=index-1; n>=0; n--) {
			if (indexes[n] != null) {
				//record:
				int temp = indexes[n];
				indexes[n] = index - 1;
				indexes[index] = temp;
				//stop
				break;
			}
		}
	}
	public boolean hasGroups() {
		// True once any split has shortened the first group.
		return indexes[0] != end;
	}
	/**
	 * if layer == -1, default is used (last dimension in layout).
	 */
	public static GroupsLocation createLocations(List dims, HashMap<HspDimension, ArrayList<HspFormMember>> mbrsList, int layer) {
		HspUtils.verifyArgumentNotNull(dims, "list of dimensions");
		HspUtils.verifyArgumentNotNull(mbrsList, "elements list.");
		// The row count comes from the first dimension, and every other dimension must match it.
		int size = mbrsList.get(dims.get(0)).size();
		for(int n=0; n<dims.size(); n++) {
			if (mbrsList.get(dims.get(n)).size() != size)
				throw new IllegalArgumentException("size of elements list do no match.");
		}//for
		GroupsLocation loc = new GroupsLocation(dims, mbrsList, size);
		//Decide the start dimension for traversal:
		int startDimIndex = (layer == -1) ? dims.size() - 2 : layer - 1;//layer comes counted from 1
		//if only one dimension
		if (startDimIndex < 0 || size <= 1) return loc; //no other groups
		// The order does not matter: the final groups depend only on the set of change points, and
		// repeated splits are ignored.
		for(int n=startDimIndex; n>=0; n--)
			traverseGroups(dims, mbrsList, loc, n);
		return loc;
	}
	/**
	 * Traverse one column of values, splitting groups wherever the value changes.
	 */
	protected static void traverseGroups(List<HspDimension> dims, HashMap<HspDimension, ArrayList<HspFormMember>> mbrsList, GroupsLocation loc, int dimIndex) {
		ArrayList<HspFormMember> mbrs = mbrsList.get(dims.get(dimIndex));
		HspFormMember fm, prevFm;
		prevFm = mbrs.get(loc.start);
		for(int m=loc.start+1; m < loc.end + 1; m++) { //end == size-1
			fm = mbrs.get(m);
			// A new group starts at each row whose member differs from the previous row in this
			// column.
			if (!fm.equals(prevFm)) { //grouping ended
				loc.splitGroup(m);
			}
			prevFm = fm;
		}
	}
	public int getGroupsNumber() {
		int count = 0;
		for(int n=0; n<indexes.length; n++) {
			if (indexes[n] != null) count++;
		}
		return count;
	}
	/**
	 * Returns one array per dimension holding the current group's members, then moves the cursor
	 * past the group. Example: group [3..5] gives arrays of length 3, and currIndex becomes 6.
	 */
	public ArrayList<HspFormMember[]> getNextGroupElements() {
		if (currIndex > end) throw new NoSuchElementException();
		ArrayList arr = new ArrayList();
		for(int m=0; m<dims.size(); m++) {
			HspFormMember[] ar = new HspFormMember[indexes[currIndex] - currIndex + 1];
			for(int n=currIndex; n<indexes[currIndex]+1;n++) {
				ar[n-currIndex] = mbrsList.get(dims.get(m)).get(n);
			}//inner for
			arr.add(ar);
		}//outer for
		currIndex = indexes[currIndex] + 1;
		return arr;
	}
	/**
	 * Same traversal as getNextGroupElements and shares currIndex, so mixing the two advances a
	 * single cursor.
	 */
	public ArrayList<HspFormMember[]> getNextLocationElements() {
		if (currIndex > end) throw new NoSuchElementException();
		ArrayList arr = new ArrayList();
		for(int m=0; m<dims.size(); m++) {
			HspFormMember[] ar = new HspFormMember[indexes[currIndex] - currIndex + 1];
			for(int n=currIndex; n<indexes[currIndex]+1;n++) {
				ar[n-currIndex] = mbrsList.get(dims.get(m)).get(n);
			}//inner for
			arr.add(ar);
		}//outer for
		currIndex = indexes[currIndex] + 1;
		return arr;
	}
	public boolean hasNext() {
		return currIndex <= end;
	}
}
