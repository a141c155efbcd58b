package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedCurrencyPrecisionEnum
	extends HspEnumeration
	{
	
	public static final long serialVersionUID = 51237336L;
	
	
	public GeneratedCurrencyPrecisionEnum(){
		// Offset 20 below Integer.MAX_VALUE, set before the entries copy it.
		setEnumerationId( Integer.MAX_VALUE - 20 );
		setName( "Dynamically_Generated_Currency_Precision_Smart_List" );
		setLabel( "Dynamically Generated Currency Precision Smart List" );
		
		setAllowEntryOnFly( false );
		setAutoGenId( false );
		setOverrideGridMissing( false );
		
		// set the display order
		setDisplayOrder( 2 );
		// set the override grid missing flag to true
		setOverrideGridMissing( true );
		// set the date
		setModified( new Timestamp( (new Date()).getTime() ) );
		// set the entries
		final Entry[] entries = new Entry[12];
		// Slot 0 comes from generateNoneEntry(-1). The loop then fills slots 1 to 11 with ids 0 to
		// 10, so slot i + 1 holds id i.
		entries[0] = generateNoneEntry( -1 );
		for( int i = 0; i < (entries.length - 1); i++ ) {
			entries[i + 1] = new Entry();
			final Entry entry = entries[i + 1];
			entry.setEnumerationId( getEnumerationId() );
			entry.setEntryId( i );
			entry.setName( getTypeName( i ) );
			entry.setLabel( getTypeLabel( i ) );
		}
		setEntries( entries );
		makeReadOnly();
		
	}
	
	/**
	 * 
	 * <p>Title: addChild</p>
	 * @param child a CachedObject
	 * @see com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void addChild(
		CachedObject child )
		{
			// Always throws; a generated list takes no children.
			throw new IllegalStateException( "not supposed to be used." );
			
		}
	
	/**
	 * 
	 * <p>Title: setParent</p>
	 * @param parent a CachedObject 
	 * @see com.brinera.planning.sql.HspEnumeration#setParent(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void setParent(
		CachedObject parent )
		{
			throw new IllegalStateException( "not supposed to be used." );
		}
	
	/**
	 * 
	 * <p>Title: getTypeLabel</p>
	 * @param val an integer value
	 * @return a string
	 */
	
	protected String getTypeLabel(
		int val )
		{
			
			// Name and label are the same bracketed number: id 3 becomes "<3>".
			return '<' + Integer.toString( val ) + '>';
		}
	
	/**
	 * 
	 * <p>Title: getTypeName</p>
	 * @param val an integer value
	 * @return a string
	 */
	
	protected String getTypeName(
		int val )
		{
			return getTypeLabel( val );
		}
	
}
