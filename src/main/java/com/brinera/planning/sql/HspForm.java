/*
 * Holds a data form's display settings: three minimum and maximum precision pairs, scaling, sizes,
 * cube and plan type, and a 64-bit option word, formOpt, in which each boolean setting owns one
 * bit. Each flag getter tests one bit, and its setter sets or clears that same bit, so both must
 * use the same mask when a flag is added. A few flags are stored inverted, where a set bit means
 * the feature is off. Auditing extends HspObject by comparing the name with the form this one was
 * cloned from.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;

import java.util.Collection;

/**
 * A Dataform
 *
 */

public class HspForm
		extends
			HspObject {


	public int getMinPrecision1() {
		return precisionMin1;
	}

	public int getMinPrecision2() {
		return precisionMin2;
	}

	public int getMinPrecision3() {
		return precisionMin3;
	}
	
	public int getMaxPrecision1() {
		return precisionMax1;
	}

	public int getMaxPrecision2() {
		return precisionMax2;
	}

	public int getMaxPrecision3() {
		return precisionMax3;
	}

	public void setMinPrecision1( int mp1 ) {
		precisionMin1 = mp1;
	}

	public void setMinPrecision2( int mp2 ) {
		precisionMin2 = mp2;
	}

	public void setMinPrecision3( int mp3 ) {
		precisionMin3 = mp3;
	}
	
	public void setMaxPrecision1( int mp1 ) {
		precisionMax1 = mp1;
	}

	public void setMaxPrecision2( int mp2 ) {
		precisionMax2 = mp2;
	}

	public void setMaxPrecision3( int mp3 ) {
		precisionMax3 = mp3;
	}
	
	/**
	 * Maps precision slot 1, 2 or 3 to its stored minimum; any other slot, such as 0 or 4, yields
	 * 0 instead of failing.
	 */
	public int getMinPrecision( int precision ) {
		switch( precision ) {
			case 1 : return getMinPrecision1();
			case 2 : return getMinPrecision2();
			case 3 : return getMinPrecision3();
			default: {
				return 0;
			}
		}
	}
	
	/**
	 * Same mapping as getMinPrecision but for maximums; an unknown slot yields 0, while a slot 1
	 * to 3 left at its default yields -1.
	 */
	public int getMaxPrecision( int precision ) {
		switch( precision ) {
			case 1 : return getMaxPrecision1();
			case 2 : return getMaxPrecision2();
			case 3 : return getMaxPrecision3();
			default: {
				return 0;
			}
		}
	}

	/**
	 * Assigns p1 to slot 1, p2 to slot 2 and p3 to slot 3 directly, without going through the
	 * single-slot setters.
	 */
	public void setMinPrecisions( int p1, int p2, int p3 ) {
		precisionMin1 = p1;
		precisionMin2 = p2;
		precisionMin3 = p3;
	}
	
	public void setMaxPrecisions( int p1, int p2, int p3 ) {
		precisionMax1 = p1;
		precisionMax2 = p2;
		precisionMax3 = p3;
	}
	
	public int getScaling() {
		return scaling;
	}
	
	public int getFmtPrecedence() {
		return fmtPrecedence;
	}
	
	public int getFormType() {
		return formType;
	}
	
	public int getCubeId() {
		return cubeId;
	}
	
	public void setCubeId( int newCubeId ) {
		cubeId = newCubeId;
	}
	
	public int getPlanType() {
		return planType;
	}
	
	public void setPlanType( int pt ) {
		planType = pt;
	}
	
	public long getOptions() {
		return formOpt;
	}
	
	public boolean supportsSubPUAnnotations() {
		// Each flag test masks formOpt with a single bit, here 0x100; the matching setter clears
		// it with the inverse of that bit, so ~0x100 gives 0xFFFFFFFFFFFFFEFF.
		return ( ( formOpt&0x100L ) != 0L );
	}
	
	public void setSubPUAnnotations( boolean set ) {
		// Setting ORs the bit in and clearing ANDs with its complement, so every other option bit
		// keeps its value.
		if( set )
			formOpt |= 0x100L;
		else
			formOpt &= 0xFFFFFFFFFFFFFEFFL;
	}

	public boolean showPoundMissing() {
		// The default formOpt 0xE000000405 contains 0x400, so a new form returns true here until
		// this flag is cleared.
		return( ( formOpt&0x400L ) != 0L );
	}

	public void setShowPoundMissing( boolean set ) {
		if( set )
			formOpt |= 0x400L;
		else
			formOpt &= 0xFFFFFFFFFFFFFBFFL;
	}
	
	public boolean doesRequireMultiCurrency() {
		return( ( formOpt&0x800L ) != 0L );
	}

	public void setRequiresMultiCurrency( boolean set ) {	
		if( set )
			formOpt |= 0x800L;
		else	
			formOpt &= 0xFFFFFFFFFFFFF7FFL;			
	}
	
	public boolean gridSpreadEnabled() {
		// Inverted flag: bit 0x1000000 records that spreading is off, so a clear bit, which is the
		// default, means spreading is enabled.
		return( ( formOpt&0x1000000L ) == 0L );
	}
	
	public void setGridSpreadEnabled( boolean setTo ) {
		// Passing false sets the bit and passing true clears it, the reverse of the plain flags.
		if( ! setTo )
			formOpt |= 0x1000000L;
		else
			formOpt &= 0xFFFFFFFFFEFFFFFFL;
	}

	public boolean massAllocateEnabled() {
		return( ( formOpt&0x2000000L ) != 0L );
	}
	
	public void setMassAllocateEnabled( boolean setTo ) {
		if( setTo )
			formOpt |= 0x2000000L;
		else
			formOpt &= 0xFFFFFFFFFDFFFFFFL;
	}
	
	public boolean OfflineUsageEnabled() {
		return (( formOpt&0x4000000L ) != 0L );
	}
	
	public void setOfflineUsageEnabled( boolean setTo ) {
		if( setTo )
			formOpt |= 0x4000000L;
		else
			formOpt &= 0xFFFFFFFFFBFFFFFFL;
	}

	public boolean isAdhocEnabled() {
		// Ad hoc state comes from formType, not from a formOpt bit.
		return( formType == HspConstants.FORM_TYPE_ADHOC );
	}
	
	public void setAdhocEnabled( boolean set ) {
		// Writes 1 when set and 0 otherwise; canUseAdHoc and setCanUseAdHoc delegate to this pair,
		// so both names share one state.
		if( set )
			formType = 1;
		else
			formType = 0;
	}
	
	public boolean canUseAdHoc() {
		return( isAdhocEnabled() );
	}

	public void setCanUseAdHoc( boolean setTo ) {
		setAdhocEnabled( setTo );
	}

	public boolean getSuppressMissingRows() {
		return( ( ( formOpt&0x2000L ) != 0L ) );
	}

	public void setSuppressMissingRows( boolean set ) {
		if( set )
			formOpt |= 0x2000L;
		else
			formOpt &= 0xFFFFFFFFFFFFDFFFL;
	}

	public boolean getSuppressEmptyBlocks() {
		return( ( formOpt&0x400000L ) != 0L );
	}

	public void setSuppressEmptyBlocks( boolean set ) {	
		if( set )
			formOpt |= 0x400000L;
		else	
			formOpt &= 0xFFFFFFFFFFBFFFFFL;			
	}

	public boolean getSuppressMissingCols() {
		return( ( formOpt&0x4000L ) != 0L );
	}

	public void setSuppressMissingCols(boolean set) {	
		if( set )
			formOpt |= 0x4000L;
		else	
			formOpt &= 0xFFFFFFFFFFFFBFFFL;		
	}
	
	public boolean getAllowAddRows() {
		return( ( formOpt&0x8000L ) != 0L );
	}
	
	public void setAllowAddRows( boolean set ) {	
		if( set )
			formOpt |= 0x8000L;
		else	
			formOpt &= 0xFFFFFFFFFFFF7FFFL;			
	}
	
	public boolean enableCustomAttributeDisplay() {
		return( ( formOpt&0x10000L ) != 0L );
	}
	
	public void setEnableCustomAttributeDisplay( boolean set ) {
		if( set )
			formOpt |= 0x10000L;
		else
			formOpt &= 0xFFFFFFFFFFFEFFFFL;
	}

	public boolean isFormReadonly() {
		return( ( formOpt&0x20000L ) != 0L  );					
	}
	
	public void setFormReadonly( boolean set ) {	
		if( set )
			formOpt |= 0x20000L;
		else	
			formOpt &= 0xFFFFFFFFFFFDFFFFL;		
	}

	public boolean isFormHidden() {
		return( ( formOpt&0x800000L ) != 0L  );					
	}
	
	public void setFormHidden( boolean set ) {	
		if( set )
			formOpt |= 0x800000L;
		else	
			formOpt &= 0xFFFFFFFFFF7FFFFFL;
	}

	public boolean areEnumerationsEnabled() {
		// Inverted like gridSpreadEnabled: a set 0x40000 bit turns enumerations off, and the bit
		// is clear by default, so enumerations start enabled.
		return( ( formOpt&0x40000L ) == 0L );
	}

	public void setEnableEnumerations( boolean setTo ) {	
		if( ! setTo )
			formOpt |= 0x40000L;
		else	
			formOpt &= 0xFFFFFFFFFFFBFFFFL;		
	}
	
	public boolean areDynamicUserVariablesEnabled() {
		return( ( formOpt&0x80000L ) != 0L );
	}

	public void setEnableDynamicUserVariables( boolean setTo ) {	
		if( setTo )
			formOpt |= 0x80000L;
		else	
			formOpt &= 0xFFFFFFFFFFF7FFFFL;		
	}

	
	public boolean applySegmentPropsToAllRows() {
		return( ( formOpt&0x100000L ) != 0L );
	}

	public void setApplySegmentPropsToAllRows( boolean setTo ) {	
		if( setTo )
			formOpt |= 0x100000L;
		else	
			formOpt &= 0xFFFFFFFFFFEFFFFFL;			
	}


	public boolean applySegmentPropsToAllCols() {
		return( ( formOpt&0x200000L ) != 0L );
	}

	public void setApplySegmentPropsToAllCols( boolean setTo ) {	
		if( setTo )
			formOpt |= 0x200000L;
		else	
			formOpt &= 0xFFFFFFFFFFDFFFFFL;			
	}


	public boolean applyDisplayPropsToAllPOVDims() {
		// The display-prop flags for POV, page, row and column dims use bits 0x400000000,
		// 0x200000000, 0x80000000 and 0x100000000; a new flag must avoid these and every other
		// mask in use.
		return( ( formOpt&0x400000000L ) != 0L );
	}
	
	public void setApplyDisplayPropsToAllPOVDims( boolean set ) {
		if( set )
			formOpt |= 0x400000000L;
		else
			formOpt &= 0xFFFFFFFBFFFFFFFFL;
	}

	
	public boolean applyDisplayPropsToAllPageDims() {
		return( ( formOpt&0x200000000L ) != 0L );
	}
	
	public void setApplyDisplayPropsToAllPageDims( boolean set ) {
		if( set )
			formOpt |= 0x200000000L;
		else
			formOpt &= 0xFFFFFFFDFFFFFFFFL;
	}

	
	public boolean applyDisplayPropsToAllRowDims() {
		return( ( formOpt&0x80000000L ) != 0L );
	}
	
	public void setApplyDisplayPropsToAllRowDims( boolean set ) {
		if( set )
			formOpt |= 0x80000000L;
		else
			formOpt &= 0xFFFFFFFF7FFFFFFFL;
	}
	
	public boolean applyDisplayPropsToAllColDims() {
		return( ( formOpt&0x100000000L ) != 0L );
	}
	
	public void setApplyDisplayPropsToAllColDims( boolean set ) {
		if( set )
			formOpt |= 0x100000000L;
		else
			formOpt &= 0xFFFFFFFEFFFFFFFFL;
	}

	public int getColumnWidth() {
		return columnWidth;
	}
	
	public void setColumnWidth( int colWidth ) {
		columnWidth = colWidth;
	}
	
	public int getRowHeight() {
		return rowHeight;
	}
	
	public void setRowHeight( int height ) {
		rowHeight = height;
	}
	
	public int getDisplayWidth() {
		return displayWidth;
	}
	
	public void setDisplayWidth( int displayWidth ) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}
	
	public void setDisplayHeight( int displayHeight ) {
		this.displayHeight = displayHeight;
	}
	

	public void setFormId(int newFormId) {
		this.formId = newFormId;
	}
	
	/**
	 * @see HspObject#getAuditableType(HspBaseMsgs)
	 */
	public String getAuditableType(HspBaseMsgs bMsgs)
    {
		return bMsgs.LABEL_FORM;		
    }

	public String getRowLabel(){
        return rowLabel;
    }
	
	public void setRowLabel(String rowLabel){
		// Only this setter checks the read-only state before writing; the other setters assign
		// their fields directly.
		verifyNotReadOnly();
        this.rowLabel = rowLabel;
    }
	
    /**
     * Overrides the parent method to add fields specific to this subclass.
     */
    protected void addAuditableFields( String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId )
    {
        super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
        
        // add name
        HspForm old = (HspForm)getClonedFrom();
        // old is the form this one was cloned from, or null; when it is null, the previous name is
        // passed as null to addNonEqualField.
        addNonEqualField(hspMsgs.LABEL_NAME, old == null? null : old.getName(), getName(),auditType, actionType, fields, hspJS, sessionId);
        // One form-level audit record is always added after the name check, whether or not the
        // name changed.
        fields.add(createAuditRecord(auditType, actionType, hspMsgs.LABEL_FORM, null, null, hspJS, sessionId));
    }
	
	public boolean cellAttachEnabled() {
		// Inverted flag: a set 0x800000000 bit disables cell attachments, and the bit is clear by
		// default, so attachments start enabled.
		return( ( formOpt&0x800000000L ) == 0L );
	}

	public void setCellAttachEnabled( boolean setTo ) {	
		if( ! setTo )
			formOpt |= 0x800000000L;
		else	
			formOpt &= 0xFFFFFFF7FFFFFFFFL;			
	}
    
	public HspFormAdHocOptions getAdHocOptions() {
		return adHocOptions;
	}
	
	public void setAdHocOptions( HspFormAdHocOptions adHocOptions ) {
		this.adHocOptions = adHocOptions;
	}
	
	public HspPDFPrintOptions getPrintOptions() {
		return printOptions;
	}
	
	public void setPrintOptions( HspPDFPrintOptions printOptions ) {
		this.printOptions = printOptions;
	}


	public boolean getValidateOnlyForUsersWithAccessToForm() {
		// The three validation bits 0x2000000000, 0x4000000000 and 0x8000000000 are all set in the
		// default formOpt, so these three getters start out true.
		return( ( formOpt&0x2000000000L ) != 0L );
	}
	
	public void setValidateOnlyForUsersWithAccessToForm( boolean set ) {
		if( set )
			formOpt |= 0x2000000000L;
		else
			formOpt &= 0xFFFFFFDFFFFFFFFFL;
	}

	public boolean getRunValidationsAsLoggedInUser() {
		return( ( formOpt&0x4000000000L ) != 0L );
	}
	
	public void setRunValidationsAsLoggedInUser( boolean set ) {
		if( set )
			formOpt |= 0x4000000000L;
		else
			formOpt &= 0xFFFFFFBFFFFFFFFFL;
	}	
	
	public boolean getValidateOnlyForPagesWithBlocks() {
		return( ( formOpt&0x8000000000L ) != 0L );
	}
	
	public void setValidateOnlyForPagesWithBlocks( boolean set ) {
		if( set )
			formOpt |= 0x8000000000L;
		else
			formOpt &= 0xFFFFFF7FFFFFFFFFL;
	}
	
	public boolean getUseCurrencyPrecision() {
		// Bits 0x10000000000 and 0x20000000000 are clear in the default formOpt, so currency
		// precision and the global assumptions flag start false.
		return( ( formOpt&0x10000000000L ) != 0L );
	}
	
	public void setUseCurrencyPrecision( boolean set ) {
		if( set )
			formOpt |= 0x10000000000L;
		else
			formOpt &= 0xFFFFFEFFFFFFFFFFL;
	}
	
	public boolean getGlobalAssumptionsForm() {
		return( ( formOpt&0x20000000000L ) != 0L );
	}
	
	public void setGlobalAssumptionsForm( boolean set ) {
		if( set )
			this.formOpt |= 0x20000000000L;
		else
			this.formOpt &= 0xFFFFFDFFFFFFFFFFL;
	}
	

	/**
	 * Stays -1 until setFormId assigns an id.
	 */
	public int formId=-1;

	public int precisionMin1=0;
	public int precisionMin2=0;
	public int precisionMin3=0;
	/**
	 * Maximums default to -1, while minimums default to 0.
	 */
	public int precisionMax1=-1;
	public int precisionMax2=-1;
	public int precisionMax3=-1;
	
	public int scaling=1;
	public int fmtPrecedence=0;
	public int formType=0;
	public int cubeId=1;
	public int planType=0;
	
	/**
	 * The default sets 0x400, the three validation bits 0x2000000000, 0x4000000000 and
	 * 0x8000000000, and low bits 0x1 and 0x4 that no method here reads; every inverted flag bit is
	 * clear, so those features start enabled.
	 */
	public long formOpt=0xE000000405L; // 64 bit option flags
	
	public int columnWidth=100;
	public int rowHeight=22;
	public int displayWidth=14;
	public int displayHeight=24;

	/**
	 * Both option objects start null, so their getters return null until a setter or a direct
	 * field write supplies one.
	 */
	public HspPDFPrintOptions printOptions=null;  
	public HspFormAdHocOptions adHocOptions=null;

	/**
	 * Has no initializer, so getRowLabel returns null until setRowLabel is called.
	 */
	public String rowLabel;

}
