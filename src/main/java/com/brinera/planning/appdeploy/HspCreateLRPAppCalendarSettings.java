/*
 * Holds the calendar choices for creating an application: a year range, whether time is
 * calendar-based, and settings for calendar family, days and months per year, year end, fiscal
 * year end month and week, four-month quarters, the month taking week 53 and five-week months.
 * Every field has a plain getter and setter with no checks, so ints stay 0, the boolean false and
 * strings null until set.
 */
package com.brinera.planning.appdeploy;

public class HspCreateLRPAppCalendarSettings {
	private int startYear;
	/**
	 * Nothing here compares endYear with startYear, so any order between them is accepted.
	 */
	private int endYear;
	/**
	 * Read through isCalendarTime rather than a get method.
	 */
	private boolean calendarTime;
	/**
	 * This and the settings below are kept as raw strings; this class neither parses nor checks
	 * them.
	 */
	private String calendarFamily;
	private String dayPerYr;
	private String monthsPerYr;
	private String yrEndType;
	private String yrEndDay;
	private String fiscalYrEndMonth;
	private String fiscalYrEndWeek;
	private String fourMonthQuarter;
	private String monthForWeek53;
	private String fiveWeekMonth;

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	public int getEndYear() {
		return endYear;
	}

	public void setCalendarFamily(String calendarFamily) {
		this.calendarFamily = calendarFamily;
	}

	public String getCalendarFamily() {
		return calendarFamily;
	}

	public void setYrEndType(String yrEndType) {
		this.yrEndType = yrEndType;
	}

	public String getYrEndType() {
		return yrEndType;
	}

	public void setYrEndDay(String yrEndDay) {
		this.yrEndDay = yrEndDay;
	}

	public String getYrEndDay() {
		return yrEndDay;
	}

	public void setFiscalYrEndMonth(String fiscalYrEndMonth) {
		this.fiscalYrEndMonth = fiscalYrEndMonth;
	}

	public String getFiscalYrEndMonth() {
		return fiscalYrEndMonth;
	}

	public void setFiscalYrEndWeek(String fiscalYrEndWeek) {
		this.fiscalYrEndWeek = fiscalYrEndWeek;
	}

	public String getFiscalYrEndWeek() {
		return fiscalYrEndWeek;
	}

	public void setFourMonthQuarter(String fourMonthQuarter) {
		this.fourMonthQuarter = fourMonthQuarter;
	}

	public String getFourMonthQuarter() {
		return fourMonthQuarter;
	}

	public void setMonthForWeek53(String monthForWeek53) {
		this.monthForWeek53 = monthForWeek53;
	}

	public String getMonthForWeek53() {
		return monthForWeek53;
	}

	public void setFiveWeekMonth(String fiveWeekMonth) {
		this.fiveWeekMonth = fiveWeekMonth;
	}

	public String getFiveWeekMonth() {
		return fiveWeekMonth;
	}

	public void setCalendarTime(boolean calendarTime) {
		this.calendarTime = calendarTime;
	}

	public boolean isCalendarTime() {
		return calendarTime;
	}

	public void setDayPerYr(String dayPerYr) {
		this.dayPerYr = dayPerYr;
	}

	public String getDayPerYr() {
		return dayPerYr;
	}

	public void setMonthsPerYr(String monthsPerYr) {
		this.monthsPerYr = monthsPerYr;
	}

	public String getMonthsPerYr() {
		return monthsPerYr;
	}
}
