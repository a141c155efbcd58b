/*
 * Builds a read-only enumeration for picking a triangulation currency from a caller-supplied
 * currency list. The constructor first drops the currency whose id equals defCurrencyId, then
 * sorts the rest with HspObjectNameComparator. It places the result of generateNoneEntry(0) at
 * index 0, followed by one entry per remaining currency, keyed by its id and named and labelled
 * with the currency's name. Entries are installed, then makeReadOnly seals the object; addChild
 * and setParent throw.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * <p>Title: GeneratedCurrencyTriangEnum</p>
 * <p>Description: used for smart list of currency triangulation</p>
 */

public final class GeneratedCurrencyTriangEnum
		extends HspEnumeration
	{
	
	public static final long serialVersionUID = 50215116L;
	
	public GeneratedCurrencyTriangEnum( Vector<HspCurrency> vCurrencies,
	                                    int defCurrencyId ){
		setEnumerationId( Integer.MAX_VALUE - 21 );
		setName( "Dynamically_Generated_Currency_Triangualtion_Currency_Smart_List" );
		setLabel( "Dynamically Generated Currency Ttiangulation Currency Smart List" );
		
		setAllowEntryOnFly( false );
		setAutoGenId( false );
		setOverrideGridMissing( false );
		
		setDisplayOrder( 2 );
		
		setModified( new Timestamp( 
		                (new Date()).getTime() ) );
      	setRequiresRefresh( true );
		
		// Filtering returns a new vector, so the sort below reorders that vector and leaves the
		// caller's order unchanged. Example: ids {1, 2, 3} with defCurrencyId 2 leave {1, 3},
		// giving three entries in all.
		vCurrencies = filterDefCurrency( vCurrencies, defCurrencyId );
		Collections.sort( vCurrencies, new HspObjectNameComparator() );
		// One extra slot holds the leading entry, so currency i lands at index i + 1.
		final Entry[] entries = new Entry[vCurrencies.size() + 1];
		entries[0] = generateNoneEntry( 0 );
		for( int i = 0; i < vCurrencies.size(); i++ ) {
			entries[i + 1] = new Entry();
			final Entry entry = entries[i + 1];
			entry.setEnumerationId( getEnumerationId() );
			entry.setEntryId( vCurrencies.get( i ).getId() );
			entry.setName( getTypeName( vCurrencies.get( i ) ) );
			entry.setLabel( getTypeLabel( vCurrencies.get( i ) ) );
		}
		setEntries( entries );
		makeReadOnly();
	}
	
	/**
	 * Keeps every currency whose id differs from defCurId, in input order. If no id matches, all
	 * are kept. A null element would throw NullPointerException at getId.
	 */
	private Vector<HspCurrency> filterDefCurrency(
		Vector<HspCurrency> vCurrencies,
		int defCurId )
		{
			// copy over the currencies, minus the defCurId
			Vector<HspCurrency> filtCurrency = new Vector<HspCurrency>();
			for( HspCurrency cur : vCurrencies ) {
				if( cur.getId() != defCurId ) {
					filtCurrency.add( cur );
				}
			}
			return filtCurrency;
		}
	
	/**
	 * <p>Title: addChild</p>
	 * @param objCachedObj
	 * @see   com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void addChild(
		CachedObject objCachedObj )
		{
			throw new IllegalStateException( "not supposed to be used." );
		}
	
	/**
	 * <p>Title: setParent</p>
	 * @param objCachedObj
	 * @see   com.brinera.planning.sql.HspEnumeration#setParent(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void setParent(
		CachedObject objCachedObj )
		{
			throw new IllegalStateException( "not supposed to be used." );
		}
	
	/**
	 * <p>Title: getTypeName</p>
	 * @param  objCurrency
	 * @return     String
	 */
	
	protected String getTypeName(
		HspCurrency objCurrency )
		{
			return getTypeLabel( objCurrency );
		}
	
	/**
	 * <p>Title: getTypeLabel</p>
	 * @param  objCurrency
	 * @return     String
	 */
	
	protected String getTypeLabel(
		HspCurrency objCurrency )
		{
			// This list uses the currency's name, whereas the currency and symbol lists use its
			// currency code.
			return objCurrency.getName();
		}
	
}
