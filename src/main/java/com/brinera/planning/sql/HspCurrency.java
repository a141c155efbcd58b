package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspCurDB;

import java.util.Collection;

/**
 * This class encapsulates a single Planning Currency, and its associated methods.
 *
 */

public class HspCurrency extends HspMember
{
	/**
	 * Return the Currency code
	 * @return the currency code
	 */
	public String getCurrencyCode() {
		// The code is the member's object name, so renaming the member changes the code.
		return getObjectName();
	}

	/**
	 * Return the Currency symbol
	 * @return the currency symbol
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * Set the Currency symbol
	 * @param isymbol
	 */
	public void setSymbol(String isymbol) {
		symbol = isymbol;
	}

	/**
	 * Return the Currency scale
	 * @return the currency scale
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * Set the Currency scale
	 * @param iscale
	 */
	public void setScale(int iscale) {
		scale = iscale;
	}

	/**
	 * Return the precision for the Currency
	 * @return the currency precision
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * Set the Currency precision
	 * @param ipecision
	 */
	public void setPrecision(int ipecision) {
		precision = ipecision;
	}

	/**
	 * Return the Currency triangulation Currency ID
	 * @return the triangulation currency id
	 */
	public int getTriangulationCurrencyID() {
		return triangleCur;
	}

	/**
	 * Set the Currency triangulation Currency ID
	 * @param itrangleCur
	 */
	public void setTriangulationCurrencyID(int itrangleCur) {
		triangleCur = itrangleCur;
	}

	/**
	 * Return the currency type.  -1 when it has not been set
	 * @return the currency type
	 */
	public int getCurrencyType() {
		return currencyType;
	}

	/**
	 * Set the currency type
	 * @param icurrencyType
	 */
	public void setCurrencyType(int icurrencyType) {
		currencyType = icurrencyType;
	}
	
	public boolean isReportingCurrency(){
		// The local currency always counts as reporting. Calling setReportingCurrency(false) on it
		// does not change this result.
		return reptCurrency || isLocalCurrency();
	}
	
	public void setReportingCurrency(boolean ireptCurrency){
		reptCurrency=ireptCurrency;
	}
	
	// 850 is the id of the local currency member
	public boolean isLocalCurrency() {
		// Decided by member id alone, not by currency code.
		return (getId()==850);
	}
	
	/**
	 * Return the Thousands Separator of this Currency
	 * @return the Thousands Separator of this Currency
	 */
	public int getThousandsSeparator() {
		return thousandSep;
	}

	/**
	 * Set the Thousands Separator of this Currency
	 * @param setTo
	 */
	public void setThousandsSeparator( int setTo ) {
		thousandSep = setTo;
	}
	
	/**
	 * Return the decimal separator for this currency
	 * @return the decimal separator
	 */
	public int getDecimalSeparator() {
		return decimalSep;
	}

	/**
	 * Set the decimal separator for this currency
	 * @param setTo the decimal separator
	 */
	public void setDecimalSeparator( int setTo ) {
		decimalSep = setTo;
	}
	
	/** 
	 * Return the method to represent negative values
	 * @return the method
	 */
	 public int getNegativeStyle() {
	        return negativeSign;
	}

	/** 
	 * Set the method to represent negative values
	 * @param setTo the method
	 */
	public void setNegativeStyle( int setTo ) {
		negativeSign = setTo;
	}
	
	/**
	 * Return the color code for negative values
	 * @return the color code for negative values
	 */
	 public int getNegativeColor() {
		return negativeColor;
	}
	
	/**
	 * Sets the color code for negative values
	 * @param setTo the color code for negative values
	 */
	public void setNegativeColor( int setTo ) {
		negativeColor = setTo;
	}
	
	@Override
	public String getAuditableType(HspBaseMsgs hspMsgs) {
		return hspMsgs.LABEL_CURRENCY_NAME;
	}

	@Override
	public boolean propertiesEquivalentTo(Object o) {
		return false;
	}

	@Override
	protected void addAuditableFields(String auditType, String actionType,
			HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
		// Compares against the instance this one was cloned from. With no original, the baselines
		// are null, scale 0 and reporting false. The triangulation currency is compared as the
		// looked-up currency objects rather than raw ids. Separators, negative style and negative
		// color are compared as their message labels, so the audit shows readable text instead of
		// numbers.
		HspCurDB hspCurDB = hspJS.getCurDB(sessionId);
		HspCurrency old = (HspCurrency) getClonedFrom();
		addNonEqualField(hspMsgs.LABEL_CURRENCY_SYMBOL, old!=null ? old.getSymbol() : null, getSymbol(), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_CURRENCY_SCALE, old!=null ? old.getScale() : 0, getScale(), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_CURRENCY_TRIANGULATION, old!=null ? hspCurDB.getCurrency(old.getTriangulationCurrencyID()) : null, hspCurDB.getCurrency(getTriangulationCurrencyID()), auditType, actionType, fields, hspJS, sessionId);
		// Uses isReportingCurrency rather than reptCurrency, so the local currency is audited as
		// reporting.
		addNonEqualField(hspMsgs.LABEL_CURRENCY_REPORTING, old!=null ? old.isReportingCurrency() : false, isReportingCurrency(), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_THOUSANDS_SEPARATOR, old!=null ? hspMsgs.getLabelThousandsSeparator(old.getThousandsSeparator()) : null, hspMsgs.getLabelThousandsSeparator(getThousandsSeparator()), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_DECIMAL_SEPARATOR, old!=null ? hspMsgs.getLabelDecimalSeparator(old.getDecimalSeparator()) : null, hspMsgs.getLabelDecimalSeparator(getDecimalSeparator()), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_NEGATIVE_STYLE, old!=null ? hspMsgs.getLabelNegativeStyle(old.getNegativeStyle()) : null, hspMsgs.getLabelNegativeStyle(getNegativeStyle()), auditType, actionType, fields, hspJS, sessionId);
		addNonEqualField(hspMsgs.LABEL_NEGATIVE_COLOR, old!=null ? hspMsgs.getLabelNegativeColor(old.getNegativeColor()) : null, hspMsgs.getLabelNegativeColor(getNegativeColor()), auditType, actionType, fields, hspJS, sessionId);

	}

	
	public String symbol = null;
	public int    scale  = 0;
	/**
	 * Precision, triangulation currency and currency type start at -1; the type uses -1 for not
	 * set.
	 */
	public int    precision = -1;
	public int    triangleCur = -1;
	public int    currencyType = -1;
	public int    currencyId;
	public boolean reptCurrency = false;
	
	//these numbers match the labels that we have
    public int thousandSep = 0; //how to separate thousands
    /**
     * Each value is an index into the matching label lookup in hspMsgs used by the audit.
     */
    public int decimalSep = 0; //how to show the decimal place
    public int negativeSign = 0; //affects how negative values will be shown
    public int negativeColor = 0; //color used for negative values
}
