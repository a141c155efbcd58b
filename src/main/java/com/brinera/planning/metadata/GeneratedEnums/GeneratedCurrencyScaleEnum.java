/*
 * Builds a read-only enumeration of ten scaling factors, the powers of ten from 1 to 1000000000.
 * The constructor sets identity and flags, then creates one entry for each id from 0 to 9. Each
 * entry's name and label both come from getTypeLabel, so the id is the exponent: id 3 maps to
 * "<1000>". After setEntries the object is sealed with makeReadOnly, and the tree-linking
 * overrides throw IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

public final class GeneratedCurrencyScaleEnum
		extends HspEnumeration
	{
		
		public static final long serialVersionUID = 51218336L;
		
		
		
		/**
		 * These constants are the labels for ids 0 to 9 in order, and each string is ten raised to
		 * its id.
		 */
		protected final static String S_SCALING_WHOLE = "<1>";
		
		protected final static String S_SCALING_TENS = "<10>";
		
		protected final static String S_SCALING_HUNDREDS = "<100>";

		protected final static String S_SCALING_THOUSANDS = "<1000>";

		protected final static String S_SACLING_TENTHOUSANDS = "<10000>";

		protected final static String S_SACLING_H_THOUSANDS = "<100000>";

		protected final static String S_SCALING_MILLIONS = "<1000000>";
		
		protected final static String S_SCALING_TEN_MILLIONS = "<10000000>";
		
		protected final static String S_SCALING_H_MILLIONS = "<100000000>";
		
		protected final static String S_SCALING_BILLIONS = "<1000000000>";
		
		protected final static String S_SCALING_UNKNOWN = "Unknown";
		
		
		
		
		public GeneratedCurrencyScaleEnum(){
			setEnumerationId( Integer.MAX_VALUE - 19 );
			setName( "Dynamically_Generated_Currency_Scale_Smart_List" );
			setLabel( "Dynamically Generated Currency Scale Smart List" );
			
			setAllowEntryOnFly( false );
			setAutoGenId( false );
			setOverrideGridMissing( false );
			
			setDisplayOrder( 2 );
			
			setModified( new Timestamp( 
			                (new Date()).getTime() ) );
			// The length of 10 matches the ten switch cases, and the loop runs i from 0 to 9, so
			// the default "Unknown" branch is never reached here. Growing the array without adding
			// a case would create "Unknown" entries.
			final Entry[] entries = new Entry[10];
			for( int i = 0; i < entries.length; i++ ) {
				entries[i] = new Entry();
				entries[i].setEnumerationId( getEnumerationId() );
				entries[i].setEntryId( i );
				entries[i].setName( getTypeName( i ) );
				entries[i].setLabel( getTypeLabel( i ) );
			}
			setEntries( entries );
			// This is called last, after setEntries, so the entries are in place before the object
			// becomes read-only.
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
		 * <p>Title: getTypeLabel</p>
		 * @param       val the scale id
		 * @return     String
		 */
		
		protected String getTypeLabel(
			int val )
			{
				
				// Maps an exponent to its label. For example, val 6 returns "<1000000>", and any
				// value outside 0 to 9 returns "Unknown".
				switch( val ) {
					case 0: 
						return S_SCALING_WHOLE;
					case 1:
						return S_SCALING_TENS;
					case 2:
						return S_SCALING_HUNDREDS;
					case 3:
						return S_SCALING_THOUSANDS;
					case 4:
						return S_SACLING_TENTHOUSANDS;
					case 5:
						return S_SACLING_H_THOUSANDS;
					case 6:
						return S_SCALING_MILLIONS;
					case 7:
						return S_SCALING_TEN_MILLIONS;
					case 8:
						return S_SCALING_H_MILLIONS;
					case 9:
						return S_SCALING_BILLIONS;
					default:
						return S_SCALING_UNKNOWN;
				}
			}
		
		/**
		 * <p>Title: getTypeName</p>
		 * @param       val the scale id
		 * @return     String
		 */
		
		protected String getTypeName(
			int val )
			{
				// The name equals the label, so each entry's name and label are the same string.
				return getTypeLabel( val );
			}

	}
