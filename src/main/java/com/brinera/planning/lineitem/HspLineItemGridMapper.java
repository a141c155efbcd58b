package com.brinera.planning.lineitem;

import com.brinera.planning.HspDoubleArrayKey;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Maps sets of data values to line item members
 *
 */
public class HspLineItemGridMapper {

  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
  
  /**
   * used member hash stores the data -> line item member mapping that has been used.
   * 
   * key is of type HspDoubleArrayKey, value is the line item member.
   */
  private Hashtable<Object, Integer> usedMemberHash;

  private LinkedList<Integer> availableMembers;

  private int keySize;

  private final Integer syncKey = new Integer(Integer.MIN_VALUE);

  public HspLineItemGridMapper(int[] rowHeaders, int[] colHeaders, double[][] data, int keySize) {
    availableMembers = new LinkedList<Integer>();
    usedMemberHash = new Hashtable<Object, Integer>();

    this.keySize = keySize;
    map(rowHeaders, colHeaders, data);
  }

  /**
   * @param rowHeaders
   * @param colHeaders
   * @param data
   * @throws IllegalArgumentException
   */
  public void map(int[] rowHeaders, int[] colHeaders, double[][] data) {

    // Resets all state. Null headers leave the mapper empty, so every new key then raises
    // MSG_HAL_NO_AVAILABLE_LINEITEM_MEMBERS.
    availableMembers.clear();
    usedMemberHash.clear();

    if ((rowHeaders == null) || (colHeaders == null)) {
      return;
    }

    for (int i = 0; i < rowHeaders.length; i++) {
      // data must have at least rowHeaders.length rows. Rows without data become free members,
      // handed out in row order.
      if (data[i] == null) {
        availableMembers.addLast(rowHeaders[i]);
      } else {
        if (data[i].length != keySize) {
          throw new IllegalArgumentException("data array of varying column sizes is not supported");
        }
        // Two rows with the same sorted values share a key. The later row's member wins, and the
        // earlier member is neither used nor available.
        usedMemberHash.put(generateKey(data[i]), rowHeaders[i]);
      }
    }
  }

  /**
   * @param values - values used to generate key
   * @return key built from the sorted values
   */
  public static Object generateKey(double[] values) {
    if ((values == null) || (values.length == 0)) {
      throw new IllegalArgumentException("Invalid argument values");
    }

    // Sorts the caller's array in place, so column order does not affect the key. For example,
    // {3,1,2} and {1,2,3} give the same key.
    Arrays.sort(values);

    return new HspDoubleArrayKey(values);
  }


  /**
   * Find the line item member based on the passed in data.
   *
   * Assigning a new member is synchronized.
   *
   * @param values
   * @return line item member id
   */
  public int getLineItemMemberId(double[] values) {
    if ((values == null) || (values.length != keySize)) {
      throw new IllegalArgumentException("Null or invalid size data value");
    }

    Object key = generateKey(values);

    Integer lineItemMbrId = usedMemberHash.get(key);

    if (lineItemMbrId == null) {
      synchronized (syncKey) {
        lineItemMbrId = usedMemberHash.get(key);
        if (lineItemMbrId == null) {
          // Throws only when the values need a new member and none is left.
          if (availableMembers.size() == 0) {
            throw new HspRuntimeException("MSG_HAL_NO_AVAILABLE_LINEITEM_MEMBERS");
          }

          lineItemMbrId = availableMembers.removeFirst();
          usedMemberHash.put(key, lineItemMbrId);
        }
      }
    }

    return lineItemMbrId;
  }

}
