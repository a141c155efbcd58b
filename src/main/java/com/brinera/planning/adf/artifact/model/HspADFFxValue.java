/*
 * Adapts one exchange-rate entry for one time period to an editable row. The row is backed either
 * by a direct rate (HspFxValues) or a triangulated rate (HspFxTriangulationValue), depending on
 * which constructor built it. The string setters take locale-formatted input, normalize it with
 * convertCurrencyToRealValue, parse it to a double and write it into whichever backing object is
 * present. The string getters format a rate back for display and show empty text when the rate is
 * not positive. save persists only the direct value, by adding or updating according to the create
 * flag.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspFxTriangulationValue;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspTimePeriod;

public class HspADFFxValue
{
  private HspFxValues fxValue;
  private HspFxTriangulationValue fxTriangulationValue;
  private HspTimePeriod timePeriod;
  /**
   * When true, triangulated reads use the final-currency-base getters, the setters skip the
   * triangulation fields, and save writes nothing.
   */
  private boolean isDerived = false;

  HyperionPlanningBean planning;
  /**
   * Chooses the persistence call in save: true calls addFxValues, false calls updateFxValues.
   */
  private boolean create = true;

  public HspADFFxValue(HspFxValues fxValue, HspTimePeriod timePeriod, HyperionPlanningBean planning) {
    this.fxValue = fxValue;
    this.timePeriod = timePeriod;
    this.planning = planning;
  }

  public HspADFFxValue(HspFxTriangulationValue fxTriangulationValue, HspTimePeriod timePeriod, HyperionPlanningBean planning) {
    this.fxTriangulationValue = fxTriangulationValue;
    this.timePeriod = timePeriod;
    this.planning = planning;
  }

  public void setFxValue(HspFxValues fxValue) {
    this.fxValue = fxValue;
  }

  public HspFxValues getFxValue() {
    return this.fxValue;
  }

  public void setFxTriangulationValue(HspFxTriangulationValue fxTriangulationValue) {
    this.fxTriangulationValue = fxTriangulationValue;
  }

  public HspFxTriangulationValue getFxTriangulationValue() {
    return this.fxTriangulationValue;
  }

  public void setAverageRate(String averageRate)
  {
    // Example: if ',' is the grouping separator and '.' the decimal separator, "1,234.5" becomes
    // "1234.5" before it is parsed.
    averageRate = convertCurrencyToRealValue(averageRate, this.planning);

    double dRate = 0.0D;
    // Null or empty input leaves dRate at 0.0, so clearing a cell stores a zero rate; text that is
    // not numeric makes parseDouble throw NumberFormatException.
    if ((averageRate != null) && (!"".equalsIgnoreCase(averageRate)))
      dRate = Double.parseDouble(averageRate);
    if (this.fxValue != null)
      this.fxValue.setAvg(dRate);
    // Both backing objects receive the rate when both are set; a derived triangulated value is
    // never overwritten.
    if ((this.fxTriangulationValue != null) && (!getIsDerived()))
      this.fxTriangulationValue.triangularAverageVal = dRate;
  }

  public String getAverageRate()
  {
    String dAmt = "";

    // A direct value with a positive average takes precedence. A zero or negative average falls
    // through to the triangulation branch, and the result is "" when that object is also absent.
    if ((this.fxValue != null) && (this.fxValue.getAvg() > 0.0D)) {
      dAmt = HspUtils.localeFormatCurrencyTableCell(this.fxValue.getDisplayAvgValue(), this.planning);
    }
    else if (this.fxTriangulationValue != null)
    {
      if (getIsDerived()) {
        if (this.fxTriangulationValue.getTrngltdAvgValueWithFinalCrncyBase() > 0.0D)
          dAmt = HspUtils.localeFormatCurrencyTableCell(String.valueOf(this.fxTriangulationValue.getTrngltdAvgValueWithFinalCrncyBase()), this.planning);
      }
      else if (this.fxTriangulationValue.triangularAverageVal > 0.0D)
        dAmt = HspUtils.localeFormatCurrencyTableCell(String.valueOf(this.fxTriangulationValue.triangularAverageVal), this.planning);
    }

    return dAmt;
  }

  /**
   * Returns the raw double with no positivity check, unlike getAverageRate; whenever the direct
   * value exists it wins, even when its average is 0.
   */
  public double getAverage()
  {
    if (this.fxValue != null) {
      return this.fxValue.getAvg();
    }
    if (this.fxTriangulationValue != null) {
      return getIsDerived() ? this.fxTriangulationValue.getTrngltdAvgValueWithFinalCrncyBase() : this.fxTriangulationValue.triangularAverageVal;
    }
    return 0.0D;
  }

  public void setAverage(double rate) {
    if (this.fxValue != null)
      this.fxValue.setAvg(rate);
    if ((this.fxTriangulationValue != null) && (!getIsDerived()))
      this.fxTriangulationValue.triangularAverageVal = rate;
  }

  public void setEndingRate(String endingRate)
  {
    endingRate = convertCurrencyToRealValue(endingRate, this.planning);
    double dRate = 0.0D;
    if ((endingRate != null) && (!"".equalsIgnoreCase(endingRate)))
      dRate = Double.parseDouble(endingRate);
    if (this.fxValue != null) {
      this.fxValue.setEnd(dRate);
    }
    if ((this.fxTriangulationValue != null) && (!getIsDerived())) {
      this.fxTriangulationValue.triangularEndVal = dRate;
    }
  }

  public String getEndingRate() {
    String dAmt = "";

    if ((this.fxValue != null) && (this.fxValue.getEnd() > 0.0D)) {
      dAmt = HspUtils.localeFormatCurrencyTableCell(this.fxValue.getDisplayEndValue(), this.planning);
    }
    else if (this.fxTriangulationValue != null)
    {
      if (getIsDerived()) {
        if (this.fxTriangulationValue.getTrngltdEndValueWithFinalCrncyBase() > 0.0D)
          dAmt = HspUtils.localeFormatCurrencyTableCell(String.valueOf(this.fxTriangulationValue.getTrngltdEndValueWithFinalCrncyBase()), this.planning);
      }
      else if (this.fxTriangulationValue.triangularEndVal > 0.0D)
        dAmt = HspUtils.localeFormatCurrencyTableCell(String.valueOf(this.fxTriangulationValue.triangularEndVal), this.planning);
    }

    return dAmt;
  }

  public double getEnding()
  {
    if (this.fxValue != null) {
      return this.fxValue.getEnd();
    }
    if (this.fxTriangulationValue != null) {
      return getIsDerived() ? this.fxTriangulationValue.getTrngltdEndValueWithFinalCrncyBase() : this.fxTriangulationValue.triangularEndVal;
    }
    return 0.0D;
  }

  public void setEnding(double rate) {
    if (this.fxValue != null) {
      this.fxValue.setEnd(rate);
    }
    if ((this.fxTriangulationValue != null) && (!getIsDerived()))
      this.fxTriangulationValue.triangularEndVal = rate;
  }

  public String getTimePeriodName()
  {
    return this.timePeriod.getName();
  }

  public int getTimePeriodId() {
    return this.timePeriod.getId();
  }

  public void save()
    throws Exception
  {
    // Derived rows are never persisted; every argument passed comes from fxValue, so the
    // triangulated value is not saved here.
    if (!getIsDerived()) {
      if (this.create)
        this.planning.addFxValues(this.fxValue.getTblId(), this.fxValue.getFromCur(), this.fxValue.getToCur(), this.fxValue.getYearId(), this.fxValue.getTpId(), this.fxValue.getAvg(), this.fxValue.getEnd());
      else
        this.planning.updateFxValues(this.fxValue.getTblId(), this.fxValue.getFromCur(), this.fxValue.getToCur(), this.fxValue.getYearId(), this.fxValue.getTpId(), this.fxValue.getAvg(), this.fxValue.getEnd());
    }
  }

  // Strips the user's grouping separator and turns the user's decimal separator into '.'
  private String convertCurrencyToRealValue(String frmCur, HyperionPlanningBean HspPlanning)
  {
    // Null and empty input both come back as "", which the setters then treat as a zero rate.
    if ((frmCur == null) || ("".equals(frmCur)))
      return "";
    String toCur = "";
    String[] currArr = (String[])null;

    HspPrefs userPrefs = HspPlanning.getPreferencesOrDefault();
    String[] prefArr = HspUtils.getPreferences(userPrefs);

    // String.split takes a regular expression, so the separator is prefixed with a backslash to
    // match it literally; joining the pieces then removes every occurrence, e.g. "1,234,567"
    // becomes "1234567".
    if (!"".equals(prefArr[0]))
      currArr = frmCur.split("\\" + prefArr[0]);
    else {
      toCur = frmCur;
    }

    for (int i = 0; (currArr != null) && (i < currArr.length); i++)
      toCur = toCur + currArr[i];

    // Only the first decimal separator is replaced; e.g. with ',' as the decimal separator, "12,5"
    // becomes "12.5".
    if ((!"".equals(prefArr[1])) && (toCur.indexOf(prefArr[1]) != -1)) {
      toCur = toCur.substring(0, toCur.indexOf(prefArr[1])) + '.' + toCur.substring(toCur.indexOf(prefArr[1]) + 1, toCur.length());
    }

    // If removing separators leaves nothing, as with input made only of grouping separators, the
    // input is returned unchanged.
    if ("".equals(toCur))
      return frmCur;
    else {
      return toCur;
    }
  }

  public void setCreate(boolean create) {
    this.create = create;
  }

  public boolean isCreate() {
    return this.create;
  }

  public void setIsDerived(boolean isDerived) {
    this.isDerived = isDerived;
  }

  public boolean getIsDerived() {
    return this.isDerived;
  }
}
