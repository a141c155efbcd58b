package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p>Title: GeneratedCurrencyThousandSepEnum</p>
 * <p>Description: a generated enumeration for currency thousands separators,
 *                 used as a reserved enumeration</p>
 */

public final class GeneratedCurrencyThousandSepEnum
		extends HspEnumeration
	{
	
	/**
	 * <p>Title: S_THOUSANDS_USE_DEFAULT</p>
	 * <p>Description: use default setting</p>
	 */
	 protected final static String S_THOUSANDS_USE_DEFAULT = "use default setting";
	
	/**
	 * <p>Title: S_THOUSANDS_NONE</p>
	 * <p>Description: no thousands separators</p>
	 */
	protected final static String S_THOUSANDS_NONE= "none";
	
	/**
	 * <p>Title: S_THOUSANDS_COMMA</p>
	 * <p>Description: comma</p>
	 */
	protected final static String S_THOUSANDS_COMMA = "comma";
	
	/**
	 * <p>Title: S_THOUSANDS_POINT</p>
	 * <p>Description: point</p>
	 */
	protected final static String S_THOUSANDS_POINT = "dot";
	
	
	/**
	 * <p>Title: S_THOUSANDS_SPACE</p>
	 * <p>Description: space</p>
	 */
	protected final static String S_THOUSANDS_SPACE = "space";
	
	/**
	 * <p>Title: S_THOUSANDS_UNKNOWN</p>
	 * <p>Description: unknown</p>
	 */
	protected final static String S_THOUSANDS_UNKNOWN = "unknown";
	
	
	public static final long serialVersionUID = 50215336L;
	
	public GeneratedCurrencyThousandSepEnum(){
		// Offset 22 below Integer.MAX_VALUE, set before the entries copy it.
		setEnumerationId( Integer.MAX_VALUE - 22 );
		setName( "Dynamically_Generated_Currency_Thousand_Separator_Smart_List" );
		setLabel( "Dynamically Generated Currency Thousand Separator Smart List" );
		
		setAllowEntryOnFly( false );
		setAutoGenId( false );
		setOverrideGridMissing( false );
		
		setDisplayOrder( 2 );
		
		setModified( new Timestamp( 
		                (new Date()).getTime() ) );
		// Five entries: four from the loop, then 255 (use default) last.
		final Entry[] entries = new Entry[5];
		// Runs length - 1 = 4 times, giving ids 0 to 3 (none, comma, dot, space), so the final
		// slot stays free for 255.
		for( int i = 0; i < entries.length - 1; i++ ) {
			entries[i] = new Entry();
			entries[i].setEnumerationId( getEnumerationId() );
			entries[i].setEntryId( i );
			entries[i].setName( getTypeName( i ) );
			entries[i].setLabel( getTypeLabel( i ) );
		}
		entries[entries.length - 1] = new Entry();
		entries[entries.length - 1].setEnumerationId( getEnumerationId() );
		entries[entries.length - 1].setEntryId( 255 );
		entries[entries.length - 1].setName( getTypeName( 255 ) );
		entries[entries.length - 1].setLabel( getTypeLabel( 255 ) );
		setEntries( entries );
		makeReadOnly();
		
	}
	
	/**
	 * @param objCachedObj a CachedObject object
	 * @see   com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void addChild(
		CachedObject objCachedObj )
		{
			// Always throws; a generated list takes no children.
			throw new IllegalStateException( "not supposed to be used." );
			
		}
	
	/**
	 * @param objCachedObj a CachedObject object
	 * @see   com.brinera.planning.sql.HspEnumeration#setParent(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void setParent(
		CachedObject objCachedObj )
		{
			throw new IllegalStateException( "not supposed to be used." );
		}
	
	/**
	 * <p>Title: getTypeLabel</p>
	 * @param val an integer
	 * @return    a String
	 */
	
	protected String getTypeLabel(
		int val )
		{
			
			// Label keys and names must stay in step. For example, id 2 has label "LABEL_POINT"
			// and name "dot". Ids without a case fall back to "LABEL_UNKNOWN" and "unknown".
			switch( val ) {
				case 255:
					return "LABEL_USE_CUR_DEFAULT";
				case 0:
					return "LABEL_NONE";
				case 1:
					return "LABEL_COMMA";
				case 2:
					return "LABEL_POINT";
				case 3:
					return "LABEL_SPACE";
				default:
					return "LABEL_UNKNOWN";
			}
		}
	
	/**
	 * <p>Title: getTypeName</p>
	 * @param val an integer
	 * @return    a String
	 */
	
	protected String getTypeName(
		int val )
		{
			
			switch( val ) {
				case 255:
					return S_THOUSANDS_USE_DEFAULT;
				case 0:
					return S_THOUSANDS_NONE;
				case 1:
					return S_THOUSANDS_COMMA;
				case 2:
					return S_THOUSANDS_POINT;
				case 3:
					return S_THOUSANDS_SPACE;
				default:
					return S_THOUSANDS_UNKNOWN;
			}
		}
	
}
