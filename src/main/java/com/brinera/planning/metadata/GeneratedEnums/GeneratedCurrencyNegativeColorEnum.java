package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p>Title: GeneratedCurrencyNegativeColorEnum</p>
 * <p>Description: a generated enumeration for currency negative colors,
 *                 used as a reserved enumeration</p>
 */

public final class GeneratedCurrencyNegativeColorEnum
		extends HspEnumeration
	{
		
		public static final long serialVersionUID = 51218336L;
		
		/**
		 * <p>Title: S_USE_DEFAULT</p>
		 * <p>Description:  use default setting</p>
		 */
		protected final static String S_USE_DEFAULT = "use default setting";
		
		/**
		 * <p>Title: S_NEGATIVE_BLACK</p>
		 * <p>Description: black</p>
		 */
		protected final static String S_NEGATIVE_BLACK = "black";
		
		/**
		 * <p>Title: S_NEGATIVE_RED</p>
		 * <p>Description: red </p>
		 */
		protected final static String S_NEGATIVE_RED = "red";
		
		
		/**
		 * <p>Title: S_NEGATIVE_UNKNOWN</p>
		 * <p>Description: unknown. </p>
		 */
		protected final static String S_NEGATIVE_UNKNOWN = "unknown";
		
		
		
		
		
		public GeneratedCurrencyNegativeColorEnum(){
			// Offset 25 below Integer.MAX_VALUE keeps this id apart from the other generated lists
			// here (offsets 0, 3, 18 to 22, 24). Set before the entries, which copy it.
			setEnumerationId( Integer.MAX_VALUE - 25 );
			setName( "Dynamically_Generated_Currency_Negative_Color_Smart_List" );
			setLabel( "Dynamically Generated Currency Negative Color Smart List" );
			
			setAllowEntryOnFly( false );
			setAutoGenId( false );
			setOverrideGridMissing( false );
			
			setDisplayOrder( 2 );
			
			setModified( new Timestamp( 
			                (new Date()).getTime() ) );
			// Three fixed entries in this order: 255 (use default), 4 (red), 0 (black). The ids
			// are not contiguous, so each entry is written out rather than built in a loop.
			final Entry[] entries = new Entry[3];
			entries[0] = new Entry();
			entries[0].setEnumerationId( getEnumerationId() );
			entries[0].setEntryId( 255 );
			entries[0].setName( getTypeName( 255 ) );
			entries[0].setLabel( getTypeLabel( 255 ) );
			
			entries[1] = new Entry();
			entries[1].setEnumerationId( getEnumerationId() );
			entries[1].setEntryId( 4 );
			entries[1].setName( getTypeName( 4 ) );
			entries[1].setLabel( getTypeLabel( 4 ) );
			
			entries[2] = new Entry();
			entries[2].setEnumerationId( getEnumerationId() );
			entries[2].setEntryId( 0 );
			entries[2].setName( getTypeName( 0 ) );
			entries[2].setLabel( getTypeLabel( 0 ) );
			
			
			setEntries( entries );
			// Entries are set before this call, and nothing in this constructor changes the list
			// after it.
			makeReadOnly();
			
		}
		

		

		
		
		/**
		 * @param objCachedObj a CachedObject object
		 * @see   com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
		 */
		
		@Override
		public void addChild(
						CachedObject objCachedObj ){
			// Always throws; a generated list takes no children or parent.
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
		 * @param       val the color type id
		 * @return     String
		 */
		
		protected String getTypeLabel(
			int val )
			{
				
				// getTypeLabel returns a label key and getTypeName a plain name. Both need a case
				// for any new entry id, or that entry falls back to "LABEL_UNKNOWN" and "unknown".
				switch( val ) {
					case 255:
						return "LABEL_USE_CUR_DEFAULT";
					case 4:
						return "LABEL_RED";
					case 0:
						return "LABEL_BLACK";
					default:
						return "LABEL_UNKNOWN";
				}
			}
		
		/**
		 * <p>Title: getTypeName</p>
		 * @param       val the color type id
		 * @return     String
		 */
		
		protected String getTypeName(
			int val )
			{

				switch( val ) {
					case 255:
						return S_USE_DEFAULT;
					case 4:
						return S_NEGATIVE_RED;
					case 0:
						return S_NEGATIVE_BLACK;
					default:
						return S_NEGATIVE_UNKNOWN;
				}
			}

	}
