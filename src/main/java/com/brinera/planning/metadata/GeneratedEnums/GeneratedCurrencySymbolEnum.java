/*
 * Builds a read-only enumeration from the predefined currencies that curDB returns for the given
 * session. Each currency becomes one entry, keyed by its id, with its currency code as both name
 * and label. All loading happens in the constructor, so curDB is queried once per instance. After
 * setEntries the object is sealed by makeReadOnly, and the tree-linking overrides throw.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public final class GeneratedCurrencySymbolEnum
		extends HspEnumeration
	{
		
		public static final long serialVersionUID = 51215336L;
		
		
		
		public GeneratedCurrencySymbolEnum( HspCurDB curDB, int sessionId ){
			setEnumerationId( Integer.MAX_VALUE - 18 );
			setName( "Dynamically_Generated_Currency_Symbol_Smart_List" );
			setLabel( "Dynamically Generated Currency Symbol Smart List" );
			
			setAllowEntryOnFly( false );
			setAutoGenId( false );
			setOverrideGridMissing( false );
			
			setDisplayOrder( 2 );
			
			setModified( new Timestamp( 
			                (new Date()).getTime() ) );
			// The array is sized from this vector, so an empty result gives an enumeration with no
			// entries. The vector is used directly with no null check, so curDB must return a
			// non-null vector.
			Vector<HspCurrency> vCurrencies = curDB.getPredefinedCurrencies( sessionId );
			final Entry[] entries = new Entry[ vCurrencies.size() ];
			for( int i = 0; i < vCurrencies.size(); i++ ) {
				entries[i] = new Entry();
				entries[i].setEnumerationId( getEnumerationId() );
				entries[i].setEntryId( vCurrencies.get( i ).getId());
				entries[i].setName( getTypeName( vCurrencies.get(i) ) );
				entries[i].setLabel( getTypeLabel( vCurrencies.get(i) ) );
			}
			setEntries( entries );
			makeReadOnly();
			
		}
		

		

		
		
		/**
		 * @param objCachedObj a CachedObject object
		 * @see   com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
		 */
		
		@Override
		public void addChild(
						CachedObject objCachedObj ){
			throw new IllegalStateException(
							"not supposed to be used." );
			
		}

		
		/**
		 * @param objCachedObj a CachedObject object
		 * @see   com.brinera.planning.sql.HspEnumeration#setParent(com.brinera.planning.sql.CachedObject)
		 */
		
		@Override
		public void setParent(
						CachedObject objCachedObj ){
			throw new IllegalStateException(
								"not supposed to be used." );						
		}

		
		/**
		 * This delegates to getTypeLabel so that an entry's name and label stay identical.
		 */
		protected String getTypeName(
			HspCurrency currency )
			{
				return getTypeLabel( currency );
			}
		
		protected String getTypeLabel(
			HspCurrency currency )
			{
				return currency.getCurrencyCode();
			}

	}
