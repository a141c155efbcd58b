/*
 * Holds one currency-triangulation record: rates on the triangulated side and the triangular side,
 * each with a method flag, along with currency ids and names and the year, period and table ids.
 * The four WithFinalCrncyBase getters combine one matching pair of rates (average, end, historic
 * or balance) through valueCalculator into one rate against the final currency. clone copies every
 * declared field into a fresh instance.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class HspFxTriangulationValue extends ReadOnlyCachedObject implements Cloneable
{

	/**
	 * Every instance reports the same id of -1, and the setter ignores its argument.
	 */
	public int getIdForCache()
	{
		return -1;
	}

	public void setIdForCache(int id)
	{
	}

	public String getName()
	{
		return "";
	}
	
	public int getParentId()
	{
		return -1;
	}

	public int getSignificantVal()
	{
		return -1;
	}
	
	public int triangulatedCurrencyId = 0;
	public int triangularCurrencyId = 0;
	public int finalCurrencyId = 0;
	
	public double triangulatedAverageVal = 0.0d;
	public double triangulatedEndVal = 0.0d;
	public double triangularAverageVal = 0.0d;
	public double triangularEndVal = 0.0d;
	public int triangulatedType = 0;
	public int triangulatedMethod = 0;
	public int triangularType = 0;
	public int triangularMethod = 0;
	
	public String triangulatedCurrencyName;
	public String triangularCurrencyName;
	public String finalCurrencyName;
	public double triangulatedHistoricRt;
	public double triangulatedBalanceRt;
	public double triangularHistoricRt;
	public double triangularBalanceRt;
	
	public int yearId = 0;
	public int timePeriodId = 0;
	public int tableId = 0;

	public double getTriangularBalanceRt() {
		return triangularBalanceRt;
	}

	public double getTriangularHistoricRt() {
		return triangularHistoricRt;
	}

	public double getTriangulatedBalanceRt() {
		return triangulatedBalanceRt;
	}

	public double getTriangulatedHistoricRt() {
		return triangulatedHistoricRt;
	}
	
	/**
	 * The same two method flags are applied to all four rate kinds; only the pair of rates changes
	 * between these getters.
	 */
	public double getTrngltdAvgValueWithFinalCrncyBase()
	{
		return valueCalculator(this.triangulatedAverageVal, this.triangularAverageVal, this.triangulatedMethod, this.triangularMethod);
	}
	
	public double getTrngltdEndValueWithFinalCrncyBase()
	{
		return valueCalculator(this.triangulatedEndVal, this.triangularEndVal, this.triangulatedMethod, this.triangularMethod);
	}
	
	public double getTrngltdHstrcValueWithFinalCrncyBase()
	{
		return valueCalculator(this.triangulatedHistoricRt, this.triangularHistoricRt, this.triangulatedMethod, this.triangularMethod);
	}
	
	public double getTrngltdBlncValueWithFinalCrncyBase()
	{
		return valueCalculator(this.triangulatedBalanceRt, this.triangularBalanceRt, this.triangulatedMethod, this.triangularMethod);
	}
	
	/**
	 * A shared static formatter that keeps at most six fraction digits; DecimalFormat is not safe
	 * for concurrent use, so valueCalculator locks on it.
	 */
	private static final DecimalFormat format = new DecimalFormat("#.######");
	
	/**
	 * Example: with cur1=2.0 and method1=1 the first factor stays 2, and with cur2=4.0 and
	 * method2=0 the second becomes 1/4 = 0.250000, giving 0.5. With both at 3.0 and both methods
	 * 0, the product is 0.333333 × 0.333333 = 0.111110888889, which formats to 0.111111.
	 */
	private static double valueCalculator(double cur1, double cur2, int method1, int method2)
	{
		// A zero or negative rate on either side yields 0, which also keeps the inverse branch
		// from dividing by zero.
		if(cur1<=0 || cur2<=0)
		{
			return 0;
		}
		else {
			// method 1 uses the rate as is, otherwise the inverse rate (6 decimals, half up)
			BigDecimal intermediateVal = method1 == 1 ? new BigDecimal(cur1)
					: (new BigDecimal(1).divide(new BigDecimal(cur1),
							6, BigDecimal.ROUND_HALF_UP));
			BigDecimal triangularVal = method2 == 1 ? new BigDecimal(cur2)
					: (new BigDecimal(1).divide(new BigDecimal(cur2),
							6, BigDecimal.ROUND_HALF_UP));
			BigDecimal finalVal = intermediateVal.multiply(triangularVal);
			
			String str;
			// Only the formatting step needs the lock; the BigDecimal arithmetic above works on
			// local values.
			synchronized (format) {
				str = format.format(finalVal.doubleValue());
			}
			// Round-tripping through the formatted string is what applies the six-digit limit to
			// the returned double.
			Number d = HspUtils.parseToNumber(str);
			return d.doubleValue();
		}
		
	}

	/**
	 * Always 1, whatever the two method fields hold.
	 */
	public int getCalculatedMethod()
	{
		return 1;
	}
	
	public String getFinalCurrencyName()
	{
		return this.finalCurrencyName;
	}
	public String getTriangularCurrencyName()
	{
		return this.triangularCurrencyName;
	}
	public String getTriangulatedCurrencyName()
	{
		return this.triangulatedCurrencyName;
	}
	
	public int getTriangulatedMethod()
	{
		return triangulatedMethod;
	}

	/**
	 * The other rate and method fields have no setters here and are assigned through their public
	 * fields.
	 */
	public void setTRIANGULATED_METHOD(int triangulated_method)
	{
		triangulatedMethod=triangulated_method;
	}
	
	public int getFinalCurrencyId()
	{
		return finalCurrencyId;
	}
	
	public double getTriangulatedEndVal()
	{
		return triangulatedEndVal;
	}
	
	public double getTriangulatedAverageVal()
	{
		return triangulatedAverageVal;
	}
	
	public int getTriangulatedCurrencyId()
	{
		return triangulatedCurrencyId;
	}
	
	public int getTriangulatedType()
	{
		return this.triangulatedType;
	}
	
	public double getTriangularAverageVal()
	{
		return this.triangularAverageVal;
	}
	
	public double getTriangularEndVal()
	{
		return triangularEndVal;
	}
	
	public int getTriangularMethod()
	{
		return triangularMethod;
	}
	
	public int getTriangularType()
	{
		return triangularType;
	}
	
	public int getTriangularCurrencyId()
	{
		return triangularCurrencyId;
	}
	
	public int getTableId() 
	{
		return tableId;
	}

	public int getTimePeriodId() 
	{
		return timePeriodId;
	}

	public int getYearId() 
	{
		return yearId;
	}
	
    public boolean isDerivedObject = false;
    public boolean isDerivedObject() {
        return isDerivedObject;
    }

    public void setDerivedObject(boolean isDerivedObject) {
        this.isDerivedObject = isDerivedObject;
    }


    /**
     * Builds a new instance field by field instead of calling super.clone, so no
     * CloneNotSupportedException can arise; any inherited state is whatever the no-argument
     * constructor gives a fresh instance.
     */
    public Object clone() {
		HspFxTriangulationValue val = new HspFxTriangulationValue();
		val.triangulatedCurrencyId = this.triangulatedCurrencyId;
		val.triangularCurrencyId = this.triangularCurrencyId;
		val.finalCurrencyId = this.finalCurrencyId;
		val.triangulatedAverageVal = this.triangulatedAverageVal;
		val.triangulatedEndVal = this.triangulatedEndVal;
		val.triangularAverageVal = this.triangularAverageVal;
		val.triangularEndVal = this.triangularEndVal;
		val.triangulatedType = this.triangulatedType;
		val.triangulatedMethod = this.triangulatedMethod;
		val.triangularType = this.triangularType;
		val.triangularMethod = this.triangularMethod;
		val.triangulatedCurrencyName = this.triangulatedCurrencyName;
		val.triangularCurrencyName = this.triangularCurrencyName;
		val.finalCurrencyName = this.finalCurrencyName;
		val.triangulatedHistoricRt = this.triangulatedHistoricRt;
		val.triangulatedBalanceRt = this.triangulatedBalanceRt;
		val.triangularHistoricRt = this.triangularHistoricRt;
		val.triangularBalanceRt = this.triangularBalanceRt;
		val.yearId = this.yearId;
		val.timePeriodId = this.timePeriodId;
		val.tableId = this.tableId;
   		val.isDerivedObject = this.isDerivedObject;
	
		return val;
	}
}
