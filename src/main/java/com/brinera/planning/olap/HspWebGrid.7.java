package com.brinera.planning.olap;
import com.brinera.planning.sql.HspSpreadPattern;
import java.util.Vector;

public class HspWebGrid extends HspGrid
{

	public HspWebCell Grid[][];

	/**
	 * The spread and roll-up methods in this class do anything only when this is 2 or 3.
	 */
	public int nTPDimAxis;

	/*-----------------------methods-----------------------*/

	private Vector SpreadToChildren_Fill( int row,
			int col, Vector changed, String spreadValue)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		Vector allDescendants = null;

		HspWebCell parentCell = getCell( row, col, true);

		{
			// Fill copies the parent's value to descendants at every level, not just the direct
			// children.
			allDescendants = getTimePeriodDescendants( row, col, false);

			// Spreading and rolling up act only when nTPDimAxis is 2 or 3. Otherwise the list
			// comes back unchanged.
			if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
			{
				if ( allDescendants != null   )
				{
					if( allDescendants.size() != -1)
					{
						String newParentVal = parentCell.CellValue;

						// All descendants are written before any roll-up starts, so each roll-up
						// sums the new values.
						for ( int i = 0; i < allDescendants.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) allDescendants.get( i );
							setCellValue( ( HspWebCell ) allDescendants.get( i ), newParentVal);
							if ( changed.contains( currentCell) == false )
							{
								changed.add( currentCell );
							}
						}

						// Each descendant rolls up in turn so that intermediate parents are
						// recomputed from the filled values.
						for ( int i = 0; i < allDescendants.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) allDescendants.elementAt( i );

							changed = RollUpToParent_Fill( currentCell.row, currentCell.col, false, parentCell, changed);
						}
					}
					else
					{
						changed = RollUpToParent_Fill( parentCell.row, parentCell.col, false, parentCell, changed);
					}
				}
				else
				{
					changed = RollUpToParent_Fill( parentCell.row, parentCell.col, false, parentCell, changed);
				}
			}

		}

		return changed;
	}

	/**
	 * Collects what doSpread returns for each non-null changed cell. A cell returned twice appears
	 * twice.
	 */
	private Vector spreadModifiedCells(Vector changed)
	{
		Vector changedCells = new Vector();
		if(changed != null)
		{
			for ( int c = 0; c < changed.size(); c++ )
			{
				HspWebCell oneChange = ( HspWebCell ) changed.elementAt( c );
				if(oneChange != null)
					changedCells.addAll(doSpread(oneChange));
			}
		}
		return changedCells;

	}

	/**
	 * Sums a cell's siblings into its parent and then repeats one level up, until there is no
	 * parent or a redirect happens.
	 */
	private Vector RollUpToParent_Fill(  int row,
			int col, boolean reflecting, HspWebCell initiatingCell, Vector changed)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		double newVal = 0.0;

		HspWebCell currentCell = null;
		String siblingCode = "";
		String childCode = "";

		if ( doesRequireMultiCurrency() )
		{
			childCode = initiatingCell.currencyCode;
		}

		if ( nTPDimAxis == 3 || nTPDimAxis == 2 )
		{
			HspWebCell parentCell = getTimePeriodParent( row, col, reflecting);
			boolean allChildrenMissing = true;

			if ( parentCell != null )
			{
				// A parent that cannot take a new value keeps it. Instead, its children are spread
				// again from it, and isLocked is set only for that call.
				if ( parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked )
				{	// parent is locked or already spread, redirect
					// Roll up did not do anything for this level
					if ( reflecting == false )
					{
						parentCell.isLocked = true;
						// This redirect happens only when not reflecting, which stops a re-spread
						// from redirecting again.
						SpreadToChildren_Flow( parentCell.row, parentCell.col, false, changed);
						parentCell.isLocked = false;
					}
				}
				else
				{
					Vector children = getTimePeriodChildren( parentCell.row, parentCell.col, reflecting);
					boolean isZero;

					for ( int i = 0; i < children.size(); i++ )
					{
						currentCell = ( HspWebCell ) children.elementAt( i );
						double currentVal;
						try
						{
							// A value that does not parse adds 0 to the sum.
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
						}
						catch(Exception e)
						{
							currentVal = 0.0;
						}

						isZero= !isMissingValue(currentCell.CellValue) && (currentVal == 0.0);

						if ( allChildrenMissing && !isMissingValue( currentCell.CellValue ) )
						{
							allChildrenMissing = false;
						}
						if ( doesRequireMultiCurrency() )
						{
							siblingCode = currentCell.currencyCode;
							if ( siblingCode.equals( childCode ) == false )
							{
								// A sibling in another currency stops the roll-up here. Cells
								// changed so far are still returned.
								return changed;
							}
						}

						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							newVal += currentVal; }
						catch(Exception e)
						{
							currentVal = 0.0;
						}
					}

					// A parent whose children are all missing becomes missing, not 0.
					if ( allChildrenMissing )
					{
						setCellValue( parentCell, getPoundMissing() );
						if ( changed.contains( parentCell) == false )
						{
							changed.add( parentCell );
						}
					}
					else
					{
						setCellValue( parentCell, newVal );
						if ( changed.contains( parentCell) == false )
						{
							changed.add( parentCell );
						}
					}
					// Recursion climbs ancestor by ancestor, and each level reads the total just
					// written below it.
					changed = RollUpToParent_Fill( parentCell.row, parentCell.col, reflecting, initiatingCell, changed);
				}
			}
		}

		return changed;
	}

	/**
	 * Walks the children from last to first and returns the first one the cell's skip type does
	 * not exclude. Skip type 1 excludes missing children, 2 excludes zero children, and 3 excludes
	 * both.
	 */
	private HspWebCell getLastChild(int row, int col)
	{
		boolean isMissing= false;
		boolean isZero = false;
		int skip = 0;

		HspWebCell currentCell = Grid[row][col];
		if (currentCell != null)
		{
			skip = currentCell.getSkipType();

		}

		HspWebCell currentChild = null;

		if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
		{
			Vector allDescendants = this.getTimePeriodChildren( row, col, false);
			for ( int index = allDescendants.size()-1; index >= 0; index-- )
			{
				currentChild = ( HspWebCell ) allDescendants.elementAt( index );
				if ( currentChild != null )
				{
					double parsedVal;
					try
					{
					// A value that fails to parse counts as zero here.
					parsedVal = Double.valueOf( currentChild.CellValue ).doubleValue();
					}
					catch(Exception e)
					{
						parsedVal = 0.0;
					}
					isMissing = isMissingValue(currentChild.CellValue);
					isZero = parsedVal == 0.0;
					if (skip == 0 || ((isMissing == false || (skip != 1 && skip != 3))  && (isZero == false || (skip != 2 && skip != 3))))
						return currentChild;
				}
			}
		}
		// When every child is excluded, this is the child at index 0. It is null when there are no
		// children or the axis check fails.
		return currentChild;
	}

	private Vector SpreadToChildren_Average( int row,
			int col, boolean reflecting, Vector changed, int skipArg)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}
		HspWebCell currentCell;

		HspWebCell parentCell = getCell( row, col, true);
		int skip = 0;
		if (parentCell != null)
		{
			skip = parentCell.getSkipType();

		}
		// -1 means use the parent cell's own skip type.
		if (skipArg != -1)
		{
			skip = skipArg;

		}
		int skipped = 0;
		String newParentVal = parentCell.CellValue;

		double newParentValue = 0.0;
	    try
	    {
	    	newParentValue = Double.valueOf( newParentVal ).doubleValue();
	    }
	    catch (Exception e)
	    {
	    	newParentValue = 0.0;
	    }
		Vector openChildren = new Vector();
		double openSum = 0.0;
		double lockedSum = 0.0;
		currentCell = null;
		String curCode = "";
		Vector allDescendants = null;
		boolean honorSkip = false;

		if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
		{
			 allDescendants = getTimePeriodChildren( row, col, reflecting);

			if ( allDescendants != null && allDescendants.size() > 0 )
			{
				// A missing parent clears every open child, and recursively its subtree. Locked,
				// read-only or supporting children keep their values.
				if ( isMissingValue( newParentVal ) )
				{
					boolean hasNonMissingLockedChildren = false;
					lockedSum = 0.0;

					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( currentCell == null || currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
						{
							if ( isMissingValue( currentCell.CellValue ) == false )
							{
								try
								{
									currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
								}
								catch(Exception e)
								{
									currentVal = 0.0;
								}
								hasNonMissingLockedChildren = true;
							}
							else{
								currentVal = 0.0;
							}

							lockedSum += currentVal;
						}
						else
						{
							setCellValue( currentCell, getPoundMissing() );
							if ( !changed.contains( currentCell) )
							{
								changed.add( currentCell );
							}
							SpreadToChildren_Average( currentCell.row, currentCell.col, reflecting, changed, -1);
						}
					}
				}
				else
				{
					lockedSum = 0.0;
					openSum = 0.0;
					for(int i=0; i<allDescendants.size(); i++)
					{
						String cellValue = ((HspWebCell)(allDescendants.elementAt(i))).CellValue;
						double cellValueAsDbl = 0.0;
						try
						{
							cellValueAsDbl = Double.valueOf( cellValue ).doubleValue();
						}
						catch (Exception e)
						{
							cellValueAsDbl = 0.0;
						}

						if(skip == 3)
						{
							if(!isMissingValue(cellValue) && cellValueAsDbl != 0.0)
							{
								honorSkip= true;
								break; 
							}
						} else if(skip == 2)
						{
							if(cellValueAsDbl != 0.0)
							{
								honorSkip= true;
								break; 
							}
						} else if(skip == 1)
						{
							if(!isMissingValue(cellValue))
							{
								honorSkip= true;
								break; 
							}
						}
					} 
					// If every child would be skipped, the skip is cleared so that all children
					// take part. Otherwise the counted child total would be zero.
					if (!honorSkip)
						skip = 0;

					int cellsIgnored = 0;
					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( doesRequireMultiCurrency() )
						{
							if ( curCode == "" )
							{
								curCode = currentCell.currencyCode;
							}
							else
							{
								if(curCode != currentCell.currencyCode )
								{
									return null;
								}
							}

						}

						if ( isMissingValue( currentCell.CellValue ) == false )
						{
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch(Exception e)
							{
								currentVal = 0.0;
							}
						}
						else
						{
							currentVal = 0.0;
						}

						if ( (skip == 1) && isMissingValue(currentCell.CellValue))
						{
							skipped+=1;
						}
						else if ( (skip == 2) && !isMissingValue(currentCell.CellValue) && currentVal == 0.0)
						{
							skipped+=1;
						} 
						else if ( (skip == 3) && ( isMissingValue(currentCell.CellValue) || currentVal == 0.0))
						{
							skipped+=1;
						}
						else if ( currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
						{
							lockedSum += currentVal;
						}
						else
						{
							openChildren.add( currentCell );
							openSum += currentVal;
						}
					}


					// Each open child must end up averaging this value, so the parent's average is
					// scaled back to a total over the counted children, the locked total is taken
					// off, and the rest is split over the open ones. Example: parent 10, four
					// children, one locked at 4: (10*4 - 4)/3 = 12.
					newParentValue = ( ( newParentValue * ( allDescendants.size() - skipped - cellsIgnored ) ) - lockedSum ) / openChildren.size();

					// When every open child is zero or missing, a proportional split has nothing
					// to scale. Each open child is set to 1 first, so the loop below divides the
					// target equally.
					if ( openSum == 0 )
					{	// Distribute equally

						for ( int childLoop = 0; childLoop < openChildren.size(); childLoop++ )
						{
							HspWebCell childCell = ( HspWebCell ) openChildren.elementAt( childLoop );
							setCellValue( childCell, 1.00 );
							openSum = openSum + 1.00;
						}

					}

					for ( int i = 0; i < openChildren.size(); i++ )
					{
						currentCell = ( HspWebCell ) openChildren.elementAt( i );
						double currentVal;
						double newVal;

						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							// prevent divide by 0
							if ( openSum != 0.0 )
							{
								// This scales the open children in proportion to their current
								// values so that their mean equals newParentValue. Example: open
								// values 1, 2, 3 (sum 6) with target 12 become 6, 12, 18. Adding
								// the locked 4 gives 40, and 40/4 = 10, the parent's value.
								newVal = ( ( currentVal / openSum ) * newParentValue ) * openChildren.size();
							}
							else
							{
								newVal = newParentValue;
							}

							setCellValue( currentCell, newVal );
							if ( !changed.contains( currentCell ) )
							{
								changed.add( currentCell );
							}
							// The parent's effective skip is passed down, so deeper levels follow
							// the same rule rather than their own skip type.
							SpreadToChildren_Average( currentCell.row, currentCell.col, reflecting, changed, skip);
						}
						catch(Exception e)
						{
							currentVal = 0.0;
							 newVal = 0.0;
						}

					}
					return changed;
				}
			}
			else
			{
				if ( reflecting == false )
				{
					changed = RollUpToParent_Average( parentCell.row, parentCell.col, reflecting, parentCell, changed, skip);
				}
			}

		}
		return changed;
	}

	private Vector RollUpToParent_Average( int row,
			int col, boolean reflecting, HspWebCell initiatingCell, Vector changed, int skipArg)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		double newVal = 0.0;

		String siblingCode = "";
		String childCode = "";

		if ( doesRequireMultiCurrency() )
		{
			childCode = initiatingCell.currencyCode;
		}

		// The skip type comes from the cell that started the roll-up unless skipArg overrides it,
		// so every level applies the same rule.
		int skip = initiatingCell.skipType;
		if(skipArg != -1)
			skip = skipArg;
		boolean isMissing =false;
		boolean isZero = false;
		int count = 0;

		if ( nTPDimAxis == 3 || nTPDimAxis == 2 )
		{
			HspWebCell parentCell = getTimePeriodParent( row, col, reflecting);
			newVal = 0.0;
			boolean allChildrenMissing = true;

			if ( parentCell != null )
			{
				if ( parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked )
				{	// parent is locked or already spread, redirect
					// Roll up did not do anything for this level
					if ( reflecting == false )
					{
						parentCell.isLocked = true;
						// Passing true means that a leaf reached during this re-spread does not
						// start another roll-up.
						SpreadToChildren_Average( parentCell.row, parentCell.col, true, changed, skip);
						parentCell.isLocked = false;
					}
				}
				else
				{
					Vector children = getTimePeriodChildren( parentCell.row, parentCell.col, reflecting);

					if ( children != null && children.size() > 0 )
					{
						for ( int i = 0; i < children.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) children.elementAt( i );
							double currentVal;
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch (Exception e)
							{
								currentVal = 0.0;
							}
							isMissing = isMissingValue(currentCell.CellValue);
							isZero = currentVal == 0.0;
							if ( allChildrenMissing && isMissingValue( currentCell.CellValue ) == false )
							{
								allChildrenMissing = false;
							}

							if ( doesRequireMultiCurrency() )
							{
								siblingCode = currentCell.currencyCode;
								if ( siblingCode.equals( childCode ) == false )
								{
									return changed;
								}
							}

							// Skipped children count toward neither the sum nor the count. Example
							// with skip 3: children 5, missing and 0 give 5/1 = 5.
							if ( (isMissing && (skip == 1 || skip == 3)) || (isZero && (skip == 2 || skip == 3)) )
							{
								//skipped child, not counted in the average
							}
							else
							{										
								count++;
								newVal += currentVal;
							}
						}

						if ( allChildrenMissing )
						{
							setCellValue( parentCell, getPoundMissing() );
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						else
						{
							// Every child was skipped, but at least one was not missing. Skip 2
							// then gives 0, and any other skip gives missing.
							if ( count == 0 )
							{
								if (skip == 2)
									setCellValue( parentCell, 0.0 );
								else
									setCellValue( parentCell, getPoundMissing() );
							}
							else
							{
								// Plain mean of the counted children, for example (3 + 6)/2 = 4.5.
								setCellValue( parentCell, newVal / count );
							}
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						changed = RollUpToParent_Average( parentCell.row, parentCell.col, reflecting, initiatingCell, changed, skip);
					}
				}
			}
		}

		return changed;
	}

	private Vector SpreadToChildren_WeightedAverage( int row,
			int col, boolean reflecting, Vector changed)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}
		HspWebCell currentCell;

		HspWebCell parentCell = getCell( row, col, true);
		int skip = 0;
		if (parentCell != null)
		{
			skip = parentCell.getSkipType();

		}
		int skipped = 0;
		String newParentVal = parentCell.CellValue;

		double newParentValue = 0.0;
	    try
	    {
	    	newParentValue = Double.valueOf( newParentVal ).doubleValue();
	    }
	    catch (Exception e)
	    {
	    	newParentValue = 0.0;
	    }
		Vector openChildren = new Vector();
		double openSum = 0.0;
		double openWeights = 0.0;
		double lockedSum = 0.0;
		double lockedWeights = 0.0;
		currentCell = null;
		String curCode = "";
		Vector allDescendants = null;

		if ( nTPDimAxis == 2 || nTPDimAxis == 3 )
		{
			 allDescendants = getTimePeriodDescendants( row, col, reflecting);

			if ( allDescendants != null && allDescendants.size() > 0 )
			{
				if ( isMissingValue( newParentVal ) )
				{
					boolean hasNonMissingLockedChildren = false;
					lockedSum = 0.0;
					lockedWeights = 0.0;

					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( currentCell == null || currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
						{
							if ( isMissingValue( currentCell.CellValue ) == false )
							{
								try
								{
									currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
								}
								catch(Exception e)
								{
									currentVal = 0.0;
								}
								hasNonMissingLockedChildren = true;
							}
							else{
								currentVal = 0.0;
							}

							lockedSum += (currentVal * currentCell.timePeriodWeight);
							lockedWeights += currentCell.timePeriodWeight;
						}
						else
						{
							setCellValue( currentCell, getPoundMissing() );
							if ( !changed.contains( currentCell) )
							{
								changed.add( currentCell );
							}
						}
					}
				}
				else
				{
					lockedSum = 0.0;
					lockedWeights = 0.0;
					openSum = 0.0;
					openWeights = 0.0;

					for ( int i = 0; i < allDescendants.size(); i++ )
					{
						currentCell = ( HspWebCell ) allDescendants.elementAt( i );
						double currentVal;

						if ( doesRequireMultiCurrency() )
						{
							if ( curCode == "" )
							{
								curCode = currentCell.currencyCode;
							}
							else
							{
								if(curCode != currentCell.currencyCode )
								{
									return null;
								}
							}

						}

						if ( isMissingValue( currentCell.CellValue ) == false )
						{
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch(Exception e)
							{
								currentVal = 0.0;
							}
						}
						else
						{
							currentVal = 0.0;
						}

						if ( (skip == 1 || skip == 3) && isMissingValue(currentCell.CellValue))
						{
							skipped+=1;
					    }
						else if ( (skip == 2 || skip == 3) && currentVal == 0.0)
						{
							skipped+=1;
					    }
						else
						{
							if ( currentCell.bReadOnly || currentCell.isSupporting || currentCell.hasSupportingDetail || currentCell.isLocked )
							{
								lockedSum += (currentVal * currentCell.timePeriodWeight);
								lockedWeights += currentCell.timePeriodWeight;
							}
							else
							{
								openChildren.add( currentCell );
								openSum += (currentVal * currentCell.timePeriodWeight);
								openWeights += currentCell.timePeriodWeight;
							}
						}
					}

					// Weighted form of the same rule. Example: parent 10 with weight 3, three
					// children of weight 1, one locked at 4: (10*3 - 4)/2 = 13 per unit of open
					// weight.
					newParentValue = ( ( newParentValue * (parentCell.timePeriodWeight - skipped) ) - lockedSum ) / openWeights;

					if ( openSum == 0 )
					{	// Distribute equally

						for ( int childLoop = 0; childLoop < openChildren.size(); childLoop++ )
						{
							HspWebCell childCell = ( HspWebCell ) openChildren.elementAt( childLoop );
							setCellValue( childCell, 1.00 );
							openSum = openSum + (1.00 * childCell.timePeriodWeight);
						}

					}

					for ( int i = 0; i < openChildren.size(); i++ )
					{
						currentCell = ( HspWebCell ) openChildren.elementAt( i );
						double currentVal;
						double newVal;

						try
						{
							currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							// prevent divide by 0
							if ( openSum != 0.0 )
							{
								// Open values 2 and 4 (openSum 6, openWeights 2) with target 13
								// become 8.67 and 17.33. Adding the locked 4 gives a weighted
								// total of 30, and 30/3 = 10.
								newVal = ( ( ( ( currentVal * currentCell.timePeriodWeight )/ openSum ) * newParentValue ) * openWeights ) / currentCell.timePeriodWeight;
							}
							else
							{
								newVal = newParentValue;
							}

							setCellValue( currentCell, newVal );
							if ( !changed.contains( currentCell ) )
							{
								changed.add( currentCell );
							}
						}
						catch(Exception e)
						{
							currentVal = 0.0;
							 newVal = 0.0;
						}

					}
				}

				// After spreading, every descendant rolls up so that parents in between reflect
				// the new weighted values.
				for ( int i = 0; i < allDescendants.size(); i++ )
				{
					currentCell = ( HspWebCell ) allDescendants.elementAt( i );
					changed = RollUpToParent_WeightedAverage( currentCell.row, currentCell.col, reflecting, currentCell, changed);
				}

			}
			else
			{
				changed = RollUpToParent_WeightedAverage( parentCell.row, parentCell.col, reflecting, parentCell, changed);
			}
		}

		return changed;
	}

	private Vector RollUpToParent_WeightedAverage( int row,
			int col, boolean reflecting, HspWebCell initiatingCell, Vector changed)
	{
		if ( changed == null )
		{
			changed = new Vector();
		}

		double newVal = 0.0;

		String siblingCode = "";
		String childCode = "";

		if ( doesRequireMultiCurrency() )
		{
			childCode = initiatingCell.currencyCode;
		}

		int skip = initiatingCell.skipType;
		boolean isMissing=false;
		boolean isZero = false;

		int count = 0;

		if ( nTPDimAxis == 3 || nTPDimAxis == 2 )
		{
			HspWebCell parentCell = getTimePeriodParent( row, col, reflecting);
			newVal = 0.0;
			double totalWeight = 0.0;
			boolean allChildrenMissing = true;

			if ( parentCell != null )
			{
				if ( parentCell.bReadOnly || parentCell.isSupporting || parentCell.hasSupportingDetail || parentCell.isLocked )
				{	// parent is locked or already spread, redirect
					// Roll up did not do anything for this level
					if ( reflecting == false )
					{
						parentCell.isLocked = true;
						// With reflecting true, the roll-ups after this re-spread do not redirect
						// again at a locked parent.
						SpreadToChildren_WeightedAverage( parentCell.row, parentCell.col, true, changed);
						parentCell.isLocked = false;
					}
				}
				else
				{
					Vector children = getTimePeriodChildren( parentCell.row, parentCell.col, reflecting);

					if ( children != null && children.size() > 0 )
					{
						for ( int i = 0; i < children.size(); i++ )
						{
							HspWebCell currentCell = ( HspWebCell ) children.elementAt( i );
							double currentVal;
							try
							{
								currentVal = Double.valueOf( currentCell.CellValue ).doubleValue();
							}
							catch (Exception e)
							{
								currentVal = 0.0;
							}
							isMissing = isMissingValue(currentCell.CellValue);
							isZero = currentVal == 0.0;
							if ( allChildrenMissing && isMissingValue( currentCell.CellValue ) == false )
							{
								allChildrenMissing = false;
							}

							if ( doesRequireMultiCurrency() )
							{
								siblingCode = currentCell.currencyCode;
								if ( siblingCode.equals( childCode ) == false )
								{
									return changed;
								}
							}

							if ( (isMissing && (skip == 1 || skip == 3)) || (isZero && (skip == 2 || skip == 3)) )
							{
								//skipped child, not counted in the average
							}
							else
							{										
								count++;
								newVal += ( currentVal * currentCell.timePeriodWeight );
								totalWeight += currentCell.timePeriodWeight;
							}
						}

						if ( allChildrenMissing )
						{
							setCellValue( parentCell, getPoundMissing() );
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						else
						{
							// No counted weight is left, so the same skip-2-gives-zero rule as the
							// plain average applies.
							if ( totalWeight == 0 )
							{
								if (skip == 2)
								{
									setCellValue( parentCell, 0.0 );
								}
								else
								{
									setCellValue( parentCell, getPoundMissing() );
								}
							}
							else
							{
								// Weighted mean, for example values 10 and 20 with weights 31 and
								// 28 give 870/59, about 14.75.
								setCellValue( parentCell, newVal / totalWeight );
							}
							if ( changed.contains( parentCell) == false )
							{
								changed.add( parentCell );
							}
						}
						changed = RollUpToParent_WeightedAverage( parentCell.row, parentCell.col, reflecting, initiatingCell, changed);
					}
				}
			}
		}

		return changed;
	}

    /**
     * Spreads a value to this cell's children.
     *@param row row axis of cell to be spread
     *@param col col axis of cell to be spread
     *@param value value to be spread to the cell
     *@param pattern either 'PROPORTIONAL' or an explicit pattern
     *@return cells that were affected by this operation
     */
	public Vector<HspWebCell> spreadToChildren_Pattern(int row, int col, String value, String pattern) throws Exception
	{	
		// pattern must not be null.
		HspSpreadPattern spreadPattern = new HspSpreadPattern();

		//Check to see what type of pattern is passed into the function
		if(pattern.equalsIgnoreCase("PROPORTIONAL"))
		{
			// "PROPORTIONAL", in any letter case, is replaced by a pattern built from the cell's
			// current children. Any other string is used as an explicit pattern.
			pattern = this.createProportionalPattern(row,col);
		}
		
		spreadPattern.setPattern(pattern);

		return this.spreadToChildren_Pattern(row, col, value, spreadPattern);
	}
	
}
