/*
 * A value key pairing a server number with a calc number. equals and hashCode both use the two
 * fields, so the key works in hash collections, and toString renders it as "server:calc".
 */
package com.brinera.planning.calcmgr;

import java.io.Serializable;

public class HspCalcMgrCalcKey implements Serializable {
	private int m_svr;
	private long m_calc;

	public HspCalcMgrCalcKey() {
	   // do nothing
	}
	
    public HspCalcMgrCalcKey(int server, long calc) {
        m_svr = server;
        m_calc = calc;
    }

	  public boolean equals(Object o) {
       boolean rc;
		  try {
			  HspCalcMgrCalcKey other = (HspCalcMgrCalcKey) o;
        rc = m_svr == other.m_svr  &&  m_calc == other.m_calc;
		  } catch (Exception e) {
        // class cast or null argument
        rc = false;
		  }
      return rc;
	  }

    public int hashCode() {
       // The long is folded into an int by XOR of its halves. Example: server 2 and calc 5 give
       // 31*2+5 = 67. Changing either field through a setter changes the hash, so a key must not
       // be mutated while it is stored in a hash map.
       return 31 * m_svr + (int) (m_calc ^ (m_calc >>> 32));
    }

    public String toString() {
       return "" + m_svr + ":" + m_calc;
    }

    int getServer() { return m_svr; }

	public long getCalc() {
		 return this.m_calc;
	}

    public void setServer( int m_svr ) {
       this.m_svr = m_svr;
    }

    public void setCalc( long m_calc ) {
       this.m_calc = m_calc;
    }
}
