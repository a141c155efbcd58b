/*
 * Evaluates data-validation formula functions for one grid cell. It holds the form grid, the
 * cell's row and column, an axis, a metadata retriever and a value map. The getRefArg-style
 * methods build reference arguments bound to that position. The public functions take mixed
 * arguments: reference arguments, EssbaseNumber values or plain Numbers. Most functions turn each
 * argument into one number through getEssbaseNumber, which sums references; others ask the
 * reference for its counts, values, product, rank or account type.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.olap.EssbaseNumber;
import com.brinera.planning.olap.HspFormGrid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/*
 * This class represents the context of the evaluation. It exposes the arithmetic functions
 * and functions that return values from a particular member in the grid cell range reference.
 * These functions are
 * matched by their names and number of arguments with the MVEL scripts.
 * 
 */
public class HspMVELDVFormulaEvaluatorCtx {
	protected final HspFormGrid formGrid;
	/**
	 * Position of the cell being evaluated; every reference argument built here is resolved
	 * relative to these indexes.
	 */
	protected final int ctxRowIndex, ctxColIndex;
	protected final HspMetadataRetriever metadataRetriever;
	/**
	 * Used only by rank, which passes it to the reference argument.
	 */
	protected final int axis;
	/**
	 * Raw map handed unchanged to every reference argument this context creates.
	 */
	protected final Map ctxValueMap;

	public HspMVELDVFormulaEvaluatorCtx( HspFormGrid formGrid, int ctxRowIndex, int ctxColIndex, int axis
			, final HspMetadataRetriever argMetadataRetriever, final Map ctxValueMap ) {
		this.formGrid = formGrid;
		this.ctxRowIndex = ctxRowIndex;
		this.ctxColIndex = ctxColIndex;
		this.axis = axis;
		this.metadataRetriever = argMetadataRetriever;
		this.ctxValueMap = ctxValueMap;
	}
	
	/**
	 * Passes NaN as the value to use for a non-numeric cell; the overloads taking ifNonNumberValue
	 * let the script supply its own.
	 */
	public HspDVReferenceArgument getRefArg( final String s ) {
		return new HspDVReferenceArgument( s, HspDVFormulaExprToken.TYPE_ARGUMENT, formGrid, ctxRowIndex, ctxColIndex, Double.NaN, metadataRetriever, ctxValueMap );
	}
	
	public HspDVReferenceArgument getRowRefArg( final String s ) {
		return new HspDVReferenceArgument( s, HspDVFormulaExprToken.TYPE_ROW_ARGUMENT, formGrid, ctxRowIndex, ctxColIndex, Double.NaN, metadataRetriever, ctxValueMap );
	}
	
	public HspDVReferenceArgument getRowRefArg( final String s, double ifNonNumberValue ) {
		return new HspDVReferenceArgument( s, HspDVFormulaExprToken.TYPE_ROW_ARGUMENT, formGrid, ctxRowIndex, ctxColIndex, ifNonNumberValue, metadataRetriever, ctxValueMap );
	}
	
	public HspDVReferenceArgument getColRefArg( final String s ) {
		return new HspDVReferenceArgument( s, HspDVFormulaExprToken.TYPE_COL_ARGUMENT, formGrid, ctxRowIndex, ctxColIndex, Double.NaN, metadataRetriever, ctxValueMap );
	}
	
	public HspDVReferenceArgument getColRefArg( final String s, double ifNonNumberValue ) {
		return new HspDVReferenceArgument( s, HspDVFormulaExprToken.TYPE_COL_ARGUMENT, formGrid, ctxRowIndex, ctxColIndex, ifNonNumberValue, metadataRetriever, ctxValueMap );
	}
	
	public HspDVReferenceArgument getRefArg( final String s, double ifNonNumberValue ) {
		return new HspDVReferenceArgument( s, HspDVFormulaExprToken.TYPE_ARGUMENT, formGrid, ctxRowIndex, ctxColIndex, ifNonNumberValue, metadataRetriever, ctxValueMap );
	}
	
	//function requires value arguments
	public int count( final Object... args ) {
		int count = 0;
		for ( Object arg : args ) {
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				count += refArg.getCount();
			} else {
				count++;
			}
		}
		return count;
	}
	
	//function requires value arguments
	public int counta( final Object... args ) {
		int count = 0;
		for ( Object arg : args ) {
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				count += refArg.getCountA();
			} else {
				count++;
			}
		}
		return count;
	}
	
	//function requires value arguments
	public EssbaseNumber max( final Object... args ) {
	    // References append their values through getValues. Other arguments pass through
	    // getEssbaseNumber, so a null or a string enters the list as 0.0. For example, a reference
	    // holding {missing, 4} plus the literal 2 filters down to [4, 2], and the result is 4.
	    ArrayList<EssbaseNumber> valueList = new ArrayList();
		for ( Object arg : args ) {
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				refArg.getValues( valueList );
			} else {
				valueList.add( getEssbaseNumber( arg ) );
			}
		}
		// The filter always returns a new ArrayList, so this cast holds and the original list is
		// left as gathered.
		valueList = (ArrayList)filterMissingAndErrorValues(valueList);
		// If every value was missing or an error, or there were no arguments, the result is
		// MISSING rather than an exception from Collections.max.
		if ( valueList == null || valueList.size() == 0 ) {
			return EssbaseNumber.MISSING;
		}
		return Collections.max( valueList, EssbaseNumber.EssbaseNumberComparator.ESSBASE_NUMBER_COMPARATOR );
	}
	
	//function requires value arguments
	public EssbaseNumber min( final Object... args ) {
        // Gathers and filters values exactly as max does; only the final selection differs.
        ArrayList<EssbaseNumber> valueList = new ArrayList();
		for ( Object arg : args ) {
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				refArg.getValues( valueList );
			} else {
				valueList.add( getEssbaseNumber( arg ) );
			}
		}
		valueList = (ArrayList)filterMissingAndErrorValues(valueList);
		if ( valueList == null || valueList.size() == 0 ) {
			return EssbaseNumber.MISSING;
		}
		return Collections.min( filterMissingAndErrorValues( valueList ), EssbaseNumber.EssbaseNumberComparator.ESSBASE_NUMBER_COMPARATOR );
	}

	/**
	 * Builds a new list and leaves the input untouched; a null or empty input yields an empty
	 * list.
	 */
	private Collection<? extends EssbaseNumber> filterMissingAndErrorValues( final ArrayList<EssbaseNumber> valueList ) {
		final ArrayList<EssbaseNumber> retList = new ArrayList();
		if ( valueList == null || valueList.size() == 0 ) {
			return retList;
		}
		for ( final EssbaseNumber value : valueList ) {
			if ( !value.isMissing() && !value.isError() ) {
				retList.add( value );
			}
		}
		return retList;
	}
	
	//function requires row or column reference arguments
	public EssbaseNumber rank( final Object... args ) {
		if ( !( args[0] instanceof HspDVReferenceArgument ) ) {
			throw new IllegalArgumentException("First argument can only be of row, column, or cell reference type.");
		}
		if ( args[2] != null && !( args[2] instanceof Boolean ) ) {
			throw new IllegalArgumentException("Third argument must be a boolean type.");
		}
		// getOrder maps the second argument to 1 for ascending or 0 for descending, and throws for
		// anything else.
		int order = getOrder( args[1] );
		boolean unique = ( ( args[2] != null ) && (Boolean)args[2] );
		// The rank itself is computed by the reference, using this context's axis.
		return ((HspDVReferenceArgument)args[0]).getRank( axis, order, unique );
	}

	private int getOrder( final Object arg ) {
		int order = -1;
		// Used only to build the error message.
		Object[] orderValues = { "Ascending", "Descending", "Asc", "Des", "Desc", 0, 1 };
		// String matching ignores case, so "desc" and "DESC" both give 0.
		if ( arg instanceof String ) {
			String orderString = (String)arg;
			if ( orderString.equalsIgnoreCase( "Ascending" ) || orderString.equalsIgnoreCase( "Asc" ) ) {
				order = 1;
			} else if ( orderString.equalsIgnoreCase( "Descending" ) || orderString.equalsIgnoreCase( "Des" ) || orderString.equalsIgnoreCase( "Desc") ) {
				order = 0;
			}
		} else if ( arg instanceof Number ) {
			// Numbers are truncated by intValue, so 1.7 becomes 1 and is accepted, while 2 is
			// rejected below.
			order = ((Number)arg).intValue();
		}
		if ( order != 0 && order != 1 ) {
			throw new IllegalArgumentException("Argument must indicate order as one of these: " + HspUtils.toString( orderValues ) );
		}
		return order;
	}

	//function requires value arguments
	public EssbaseNumber average( final Object... args ) {
		int count = 0;
		EssbaseNumber sum = EssbaseNumber.MISSING;
		for ( Object arg : args ) {
			sum = sum.add( getEssbaseNumber( arg ) );
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				count += refArg.getCount();
			} else {
				count++;
			}
		}
		return sum.average( count );
	}
	
	//function requires value arguments
	public EssbaseNumber averagea( final Object... args ) {
		int count = 0;
		EssbaseNumber sum = EssbaseNumber.MISSING;
		for ( Object arg : args ) {
			sum = sum.add( getEssbaseNumber( arg ) );
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				count += refArg.getCountA();
			} else {
				count++;
			}
		}
		return sum.average( count );
	}
	
	//function requires value arguments
	public EssbaseNumber sum( final Object... args ) {
		// Starts from MISSING and lets EssbaseNumber.add combine each converted argument.
		EssbaseNumber sum = EssbaseNumber.MISSING;
		for ( Object arg : args ) {
			sum = sum.add( getEssbaseNumber( arg ) );
		}
		return sum;
	}

	/**
	 * Uses only the first two arguments and ignores any extras; references are summed before
	 * subtracting.
	 */
	public EssbaseNumber subtract(Object... args) {
		final EssbaseNumber arg1 = getEssbaseNumber( args[0] );
		final EssbaseNumber arg2 = getEssbaseNumber( args[1] );
		return arg1.subtract( arg2 );
	}

	public EssbaseNumber multiply(Object... args) {
		final EssbaseNumber arg1 = getEssbaseNumber( args[0] );
		final EssbaseNumber arg2 = getEssbaseNumber( args[1] );
		return arg1.multiply( arg2 );
	}

	/**
	 * Starts as null, so the first recognised argument becomes the product. Arguments of other
	 * types, such as null or strings, are skipped, and if none is recognised the method returns
	 * null.
	 */
	public EssbaseNumber product(Object... args) {
		EssbaseNumber product = null;
		for ( Object arg : args ) {
			if ( arg instanceof HspDVReferenceArgument ) {
				HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg;
				product = product != null ? product.product( refArg.product() ) : refArg.product();
			} else if ( arg instanceof EssbaseNumber ) {
				final EssbaseNumber numArg = (EssbaseNumber)arg; 
				product = product != null ? product.product( numArg ) : numArg;
			} else if ( arg instanceof Number ) {
				final EssbaseNumber numArg = new EssbaseNumber( ((Number)arg).doubleValue() );
				product = product != null ? product.product( numArg ) : numArg;
			}
		}
		return product;
	}
	
	public EssbaseNumber divide(Object... args) {
		final EssbaseNumber arg1 = getEssbaseNumber( args[0] );
		final EssbaseNumber arg2 = getEssbaseNumber( args[1] );
		return arg1.divide( arg2 );
	}

	/**
	 * Takes the absolute value of the first converted argument minus the second, for example |3 -
	 * 10| = 7.
	 */
	public EssbaseNumber difference( Object... args ) {
		final EssbaseNumber essNum1 = getEssbaseNumber( args[0] );
		final EssbaseNumber essNum2 = getEssbaseNumber( args[1] );
		return abs( essNum1.subtract( essNum2 ).getValue() );
	}

	/**
	 * Both arguments must be references because the account type comes from the metadata
	 * retriever. A zero or error value in the second gives ERROR and a missing one gives MISSING;
	 * otherwise the variance is divided by the second value's absolute size. For example, a
	 * variance of -20 against a second value of -200 divides by 200.
	 */
	public EssbaseNumber variancepercent( Object... args ) {
		if ( ( args[0] instanceof HspDVReferenceArgument ) && ( args[1] instanceof HspDVReferenceArgument ) ) {
			final HspDVReferenceArgument regArg1 = (HspDVReferenceArgument)args[0];
			final HspDVReferenceArgument regArg2 = (HspDVReferenceArgument)args[1];
			final DualVal<Integer, EssbaseNumber> dualVal1 = regArg1.getAccountTypeAndValue( metadataRetriever );
			final DualVal<Integer, EssbaseNumber> dualVal2 = regArg2.getAccountTypeAndValue( metadataRetriever );
			// If dualVal2 is null, these checks are skipped and the private variance rejects it
			// through its not-null check.
			if( dualVal2 != null && ( dualVal2.getVal2().isZero() || dualVal2.getVal2().isError() )) {
				return EssbaseNumber.ERROR;
			} else if( dualVal2 != null && dualVal2.getVal2().isMissing() ) {
				return EssbaseNumber.MISSING;
			} else {
				return variance( dualVal1, dualVal2 ).divide( new EssbaseNumber( Math.abs( dualVal2.getVal2().getValue() ) ) );
			}
		} else {
			throw new IllegalArgumentException("Arguments to the variancepercent function can only be of row, column, or cell reference type.");
		}
	}

	/**
	 * Requires two references and delegates to the private variance with each one's account type
	 * and value.
	 */
	public EssbaseNumber variance( Object... args ) {
		if ( ( args[0] instanceof HspDVReferenceArgument ) && ( args[1] instanceof HspDVReferenceArgument ) ) {
			final HspDVReferenceArgument regArg1 = (HspDVReferenceArgument)args[0];
			final HspDVReferenceArgument regArg2 = (HspDVReferenceArgument)args[1];
			final DualVal<Integer, EssbaseNumber> dualVal1 = regArg1.getAccountTypeAndValue( metadataRetriever );
			final DualVal<Integer, EssbaseNumber> dualVal2 = regArg2.getAccountTypeAndValue( metadataRetriever );
			return variance( dualVal1, dualVal2 );
		} else {
			throw new IllegalArgumentException("Arguments to the variance function can only be of row, column, or cell reference type.");
		}
	}

	private EssbaseNumber variance( final DualVal<Integer, EssbaseNumber> dualVal1, final DualVal<Integer, EssbaseNumber> dualVal2 ) {
		HspUtils.verifyArgumentNotNull( dualVal1, "dualVal1" );
		HspUtils.verifyArgumentNotNull( dualVal2, "dualVal2" );
		EssbaseNumber retValue = EssbaseNumber.MISSING;
		// When the two account types differ, or the first is -1, the result is the absolute
		// difference of the absolute values. For example, -50 and 30 give |50 - 30| = 20.
		if ( ( dualVal1.getVal1() != dualVal2.getVal1() ) || ( dualVal1.getVal1().intValue() == -1 ) ) {
			final EssbaseNumber absValue1 = new EssbaseNumber( Math.abs( dualVal1.getVal2().getValue() ) );
			final EssbaseNumber absValue2 = new EssbaseNumber( Math.abs( dualVal2.getVal2().getValue() ) );
			return new EssbaseNumber( Math.abs( absValue1.subtract( absValue2 ).getValue() ) );
		} else {
			// With matching types and a null first value, the result stays MISSING.
			if ( dualVal1.getVal2() != null ) {
				final EssbaseNumber varianceNumber = dualVal1.getVal2().subtract( dualVal2.getVal2() );
				// For type 1, a real non-zero difference is negated and keeps its type. For
				// example, 100 and 120 give -20, which becomes 20; zero, error and missing results
				// pass through unchanged.
				retValue = ( dualVal1.getVal1().intValue() == 1 ) && !varianceNumber.isZero() && !varianceNumber.isError() && !varianceNumber.isMissing() ? new EssbaseNumber( -varianceNumber.getValue(), varianceNumber.getType() ) : varianceNumber;
			}
		}
		return retValue;
	}

	/**
	 * Takes exactly two arguments rather than varargs. For example, 25 and 200 give 0.125 times
	 * 100, which is 12.5.
	 */
	public EssbaseNumber percentoftotal( Object arg1, Object arg2 ) {
		final EssbaseNumber essNum1 = getEssbaseNumber( arg1 );
		final EssbaseNumber essNum2 = getEssbaseNumber( arg2 );
		return new EssbaseNumber( (essNum1.divide( essNum2 ).getValue() * 100.0));
	}

	public EssbaseNumber abs( Object arg ) {
		final EssbaseNumber value = getEssbaseNumber( arg );
		return new EssbaseNumber( Math.abs( value.getValue() ) );
	}
	
	/**
	 * References become their sum, EssbaseNumber values pass through as they are, and Numbers are
	 * converted to double. Anything else, including null and strings, becomes 0.0.
	 */
	private EssbaseNumber getEssbaseNumber( final Object arg1 ) {
		EssbaseNumber arg = new EssbaseNumber( 0.0 );
		if ( arg1 instanceof HspDVReferenceArgument ) {
			HspDVReferenceArgument refArg = (HspDVReferenceArgument)arg1;
			arg = refArg.sum();
		} else if ( arg1 instanceof EssbaseNumber ) {
			arg = (EssbaseNumber)arg1;
		} else if ( arg1 instanceof Number ) {
			arg = new EssbaseNumber( ((Number)arg1).doubleValue() );
		}
		return arg;
	}
	
}
