/*
 * Builds an enumeration whose entries come from a caller-supplied currency list. Each currency
 * becomes one entry, keyed by the currency's id, with its currency code as both name and label.
 * The constructor does all the work: it sets identity and flags, stamps the current time, marks
 * the list as needing refresh, then fills the entries. The overrides for linking to a parent or
 * child throw, so the object cannot join a tree.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public final class GeneratedCurrencyEnum
		extends HspEnumeration
	{
		
		public static final long serialVersionUID = 51218336L;

		public GeneratedCurrencyEnum( Vector<HspCurrency> vCurrencies ){
			setEnumerationId( Integer.MAX_VALUE );
			setName( "Dynamically_Generated_Currency_Smart_List" );
			setLabel( "Dynamically Generated Currency Smart List" );
			
			setAllowEntryOnFly( false );
			setAutoGenId( false );
			setOverrideGridMissing( true );
		
			
			setDisplayOrder( 2 );
			
			
			setModified( new Timestamp( 
			                (new Date()).getTime() ) );
			setRequiresRefresh( true );
		    // A null list yields an empty entry array. A null element inside a non-null list
		    // throws IllegalStateException before setEntries runs, so no partly built array is
		    // ever installed.
		    if( null == vCurrencies ) {
		      setEntries( new Entry[0] );
		
		    }else{
		      Entry[] entries2 = new Entry[vCurrencies.size()];
		
		
		      for( int i = 0; i < vCurrencies.size(); i++ ){
		        HspCurrency curr = vCurrencies.get( i );
		        if( null == curr ) {
		          throw new IllegalStateException(
		            "Null currency found in selected currency list." );
		        }
		
		        entries2[i] = new Entry();
		        // Each entry carries the id set at the top of the constructor, so setEnumerationId
		        // must run before this loop.
		        entries2[i].setEnumerationId( getEnumerationId() );
		        entries2[i].setEntryId( curr.getId() );
		        entries2[i].setName( curr.getCurrencyCode() );
		        entries2[i].setLabel( curr.getCurrencyCode() );
		      }
		
		      setEntries( entries2 );
		    }
		
		}
		
		
		
		@Override
		public void addChild(
						CachedObject objCachedObj ){
			throw new IllegalStateException(
							"not supposed to be used." );
			
		}
		
		@Override
		public void setParent(
						CachedObject objCachedObj ){
			throw new IllegalStateException(
							"not supposed to be used." );
			
		}
		
		
	}
