/*
 * Holds the settings for printing a grid to PDF as public fields with defaults, such as an A4
 * page, 8-point data and ten data columns per page. Supporting-detail display is packed into the
 * showSupport bit field. The supportingDetail and supportingDetailOrder bean properties are kept
 * in step with it through setShowSupport, so callers may use either form.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspImages;

import java.util.Locale;

public class HspPDFPrintOptions extends HspObject
{
	public String	pageSize		= "A4";
	public int		orientation		= 0;
	public String	font			= null;
	public int		fontSize		= 8;
	public int		rowHeaderWidth	= 35;
	public int		numDataCols		= 10;
	public boolean	repeatHeaders	= true;
	public boolean	formatData		= true;
	public boolean	limitPrecision	= false;
	public int		showSupport		= 0;
	public boolean	showAdesc		= true;
	public boolean	showCellNote	= false;
	public boolean	showAttrib		= true;
	public boolean	showCurrency	= true;
	public boolean	headerShade	= true;
	public String rootFont = null ;
	public String rootEncoding = null ;

	public int pageFontSize = 12 ;
	public int headerFontSize = 10 ;
	public int dataFontSize = 8 ;
	
	public  Locale locale = Locale.ENGLISH ;	

	public HspPDFPrintOptions()
	{
	};

	public boolean showSupportingDetail()
	{
		// Tests the low bit, so showSupport 1 or 3 gives true and 0 or 2 gives false.
		return (showSupport & 1) == 1 ;
	};

	public boolean reverseSupportingDetail()
	{
		// Tests the second bit, so it is true for 3 and false for 1, even though both values show
		// the detail.
		return (showSupport & 2) == 2 ;
	};
	
	// bit 1: show supporting detail, bit 2: reverse its order
	public void setShowSupport(boolean showSupporting, boolean reverse)
	{
		// Reverse order only counts when the detail is shown: setShowSupport(false, true) stores
		// 0, so reverseSupportingDetail then answers false.
		if (showSupporting)
		{
			if (reverse)
			{
				showSupport = 3 ;
			} else {
				showSupport = 1 ;
			}
		} else {
			showSupport = 0 ;
		}
	};

	public void setFonts(HspImages HspImgs)
	{
	};
	
	public boolean supportingDetailOrder = false ;
	public boolean supportingDetail = false ;

	public void setShowAdesc(boolean showAdesc) {
		this.showAdesc = showAdesc;
	}
	
	public boolean getShowAdesc() {
		return showAdesc;
	}
	

	public void setShowCellNote(boolean showCellNote) {
		this.showCellNote = showCellNote;
	}
	
	public boolean getShowCellNote() {
		return showCellNote;
	}
	
	public void setShowAttrib(boolean showAttrib) {
		this.showAttrib = showAttrib;
	}
	
	public boolean getShowAttrib() {
		return showAttrib;
	}
	
	public void setShowCurrency(boolean showCurrency) {
		this.showCurrency = showCurrency;
	}
	
	public boolean getShowCurrency() {
		return showCurrency;
	}
	
	public void setFormatData(boolean formatData) {
		this.formatData = formatData;
	}
	
	public boolean getFormatData() {
		return formatData;
	}

	public void setLimitPrecision(boolean limitPrecision) {
		this.limitPrecision = limitPrecision;
	}
	
	public boolean getLimitPrecision() {
		return limitPrecision;
	}	
	
	public void setSupportingDetail(boolean supportingDetail) {
		this.supportingDetail = supportingDetail;
		// Rebuilds showSupport from the new flag and the last stored order flag, so an order
		// chosen earlier survives switching the detail off and on.
		setShowSupport(supportingDetail,supportingDetailOrder);
	}
	
	public boolean getSupportingDetail() {
		// Reads the bit field rather than the supportingDetail field, so a direct setShowSupport
		// call is reflected here.
		return (showSupport & 1) == 1;
	}
	
	public void setSupportingDetailOrder(boolean supportingDetailOrder) {
		// Passes the new order straight in, because the field is only assigned on the next line;
		// supportingDetail must already be true for the order to reach showSupport.
		setShowSupport(supportingDetail,supportingDetailOrder);
		this.supportingDetailOrder = supportingDetailOrder;		
	}
	
	public boolean getSupportingDetailOrder() {
		// Refreshes the field from the second bit so it matches showSupport after a direct
		// setShowSupport call.
		supportingDetailOrder = reverseSupportingDetail();
		
		return supportingDetailOrder;		
	}
}
