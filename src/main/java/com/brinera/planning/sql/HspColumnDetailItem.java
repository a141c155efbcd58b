/*
 * Represents one detail line: a label, an operator code, a string value, a position, a generation
 * (nesting depth) and a parent link that HspColumnDetail.recompile assigns. getValue clears a zero
 * value on an ignore-operator item. ensureValidValue rejects any value that is not a finite
 * number. Sameness is judged two ways: equals matches operator, generation, label and the parent
 * chain, while propertiesEquivalentTo matches the scalar fields and, optionally, the id.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;

import java.util.Properties;

public class HspColumnDetailItem
{
	public HspColumnDetailItem()
	{
	}

	public HspColumnDetailItem( String newLabel, int newOperator, int newId, String newValue, int newPos, int newGen )
	{
		label = newLabel;
		operator = newOperator;
		detailId = newId;
		value = newValue;
		position = newPos;
		generation = newGen;
	}
	public String getLabel()
	{
		return label;
	}

	public void setLabel( String newLabel )
	{
		label = newLabel;
	}

	public int getOperator()
	{
		return operator;
	}

	public void setOperator( int newOperator )
	{
		operator = newOperator;
	}

	public int getId()
	{
		return detailId;
	}

	public void setId( int newId )
	{
		detailId = newId;
	}

	public String getValue()
	{
		//a zero value on an item without an operator is cleared
		if( value != null && getOperator() == HspConstants.OPERATOR_IGNORE && isZero( value ) )
		{
			value = null;
		}
		return value;
	}

	public void setValue( String newValue )
	{
		value = newValue;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition( int newPosition )
	{
		position = newPosition;
	}

	public int getGeneration()
	{
		return generation;
	}

	public void setGeneration( int newGeneration )
	{
		generation = newGeneration;
	}

	@Override
	public String toString()
	{
		String opString;
	
		// For example, label "Rent" with the add operator gives "Rent (+)"; an unknown code shows
		// "?".
		switch( operator )
		{
			case HspConstants.OPERATOR_IGNORE:
				opString = "~";
				break;
			case HspConstants.OPERATOR_ADD:
				opString = "+";
				break;
			case HspConstants.OPERATOR_SUBTRACT:
				opString = "-";
				break;
			case HspConstants.OPERATOR_MULTIPLY:
				opString = "*";
				break;
			case HspConstants.OPERATOR_DIVIDE:
				opString = "/";
				break;
			default:
				opString = "?";
				break;
		}
		String val = getLabel() + " (" + opString + ")";
		return val;
	}

	public void setParent( HspColumnDetailItem newParent )
	{
		parent = newParent;
	}

	public HspColumnDetailItem getParent()
	{
		return parent;
	}
	
	@Override
	public boolean equals( Object oTest )
	{
		boolean equals = false;
		if ( oTest != null && oTest instanceof HspColumnDetailItem ) 
		{
			HspColumnDetailItem test = (HspColumnDetailItem)oTest;
			// Id, value and position are not compared. Parents are compared recursively through
			// equals up to the root.
			if ( getOperator() == test.getOperator()
					&& getGeneration() == test.getGeneration()
					&& ( getLabel() == test.getLabel() || ( getLabel() != null && getLabel().equals( test.getLabel() ) ) )
					&& ( getParent() == test.getParent() || ( getParent() != null && getParent().equals( test.getParent() ) ) )
			)
			{
				equals = true;
			}
		} 
		return equals;

	}
	
	public void ensureValidValue()
	{
		// A null or empty value passes unchecked.
		if( value != null && value.length() > 0 )
		{
			try
			{
				Double d = Double.valueOf( value );
				if( d.isInfinite() || d.isNaN() )
				{
					// This is thrown only to reach the catch below, so NaN, and "1e400" which
					// parses to Infinity, fail the same way as unparsable text, with the text
					// stored under VALUE.
					throw new RuntimeException();
				}
			}
			catch( Exception e )
			{
				Properties p = new Properties();				
				p.put( "VALUE", value );				
				throw new HspRuntimeException( "MSG_INVALID_DETAIL_VALUE", p );
			}
		}
	}
	
	private static boolean isZero( String value )
	{
		if ( value != null )
		{
			
			try 
			{
				// Unparsable text counts as non-zero. "-0" counts as zero because -0.0 != 0 is
				// false.
				double val = Double.valueOf( value ).doubleValue();
				if ( val != 0 )
				{
					return false;
				} else {
					return true;
				}
			} catch ( Exception e ) 
			{
				return false;
			}
		}
		return false;
	}

	public boolean propertiesEquivalentTo( Object o )
	{
		return propertiesEquivalentTo( o, true );
	}

	public boolean propertiesEquivalentTo( Object o, boolean compareId )
	{
		if ( o == null ) return false;
		if ( this == o ) return true;
		if ( !( o instanceof HspColumnDetailItem ) ) return false;
		HspColumnDetailItem colDtlItm = ( HspColumnDetailItem )o;
		// The parent link is not compared here.
		if( compareId && getId() != colDtlItm.getId() )  return false;
		if( getOperator() != colDtlItm.getOperator() ) return false;
		if( getGeneration() != colDtlItm.getGeneration() ) return false;
		if( getPosition() != colDtlItm.getPosition() ) return false;
		if( !HspUtils.equals( getLabel(), colDtlItm.getLabel() ) ) return false;
		if( !HspUtils.equals( getValue(), colDtlItm.getValue() ) ) return false;
		return true;
	}

	public String label = null;
	public int operator = 0;
	public int detailId = -1;
	public String value = null;
	public int position = 0;
	public int generation = 0;
	private HspColumnDetailItem parent;
}
