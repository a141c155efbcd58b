package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspLMPaneNavDetails;
import com.brinera.planning.sql.HspPaneCoordinates;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * LayoutManager utility class to manipulate navigation table in the context of
 * composite form panes
 */
public class HspLMNavTableUtil
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	/***************************************************************************
	 * Builds the navigation table and the screen coordinates table for the
	 * given pane and, recursively, for its child panes. 1. Navigation List -
	 * Contains the Navigation Details that holds data about the relative
	 * position of a pane with respect to the other panes and the orientation
	 * of the parent pane to which it is a child 2. Screen CoOrdinates Table -
	 * Contains the coordinates on the screen for a given pane
	 **************************************************************************/
	public void createNavTable(HyperionPlanningBean HspPlanning,
			HspCompositeFormPane pane)
	{
		// Get various items from the bean
		HashMap<Integer, HspPaneCoordinates> coordinateTable = HspPlanning
				.getCoordinateTable();
		// Entries for a split pane's children are added below before the recursive call reaches
		// them, so each pane being split is expected to already have an entry here.
		ArrayList<HspLMPaneNavDetails> navigationTable = HspPlanning
				.getNavigationTable();

		// Loop through the navigation table to find the node of interest
		HspLMPaneNavDetails parentNav = new HspLMPaneNavDetails();
		for (int i = 0; i < navigationTable.size(); i++)
		{
			parentNav = (navigationTable.get(i));
			if (parentNav.getPaneID() == pane.getPaneId())
				break;
		}

		// Fetch the parent coordinates
		HspPaneCoordinates parentCoordinates = coordinateTable
				.get(parentNav.getPaneID());

		// Fetch split axis of pane
		String splitAxis = pane.getSplitOrientation();

		// If split orientation is null, pane is not split
		// Set Leaf property of node to true and drop
		if (splitAxis != null)
		{
			// Marked non-leaf before the neighbor searches below, because calculateNbr considers
			// only leaves and this pane's edges contain its children's edges.
			parentNav.setLeaf(false);

			int[] parentLT = null;
			int[] parentRT = null;
			int[] parentLB = null;
			int[] parentRB = null;

			// Fetch coordinates from parent
			parentLT = parentCoordinates.getLt();
			parentRT = parentCoordinates.getRt();
			parentLB = parentCoordinates.getLb();
			parentRB = parentCoordinates.getRb();

			// Declare the child panes and their associated navigation and
			// coordinate nodes
			HspCompositeFormPane child1 = pane.getPane1();
			HspCompositeFormPane child2 = pane.getPane2();
			HspPaneCoordinates child1Coordinates = new HspPaneCoordinates();
			HspPaneCoordinates child2Coordinates = new HspPaneCoordinates();
			HspLMPaneNavDetails child1Nav = new HspLMPaneNavDetails();
			HspLMPaneNavDetails child2Nav = new HspLMPaneNavDetails();

			// Populate the paneID's and navigation details for the child nodes
			// Child navigation details - up,down,left,right
			// match that of the parent
			if (child1 != null)
			{
				// Both children start with the parent's four neighbors. The split then links them
				// to each other, and one child's neighbors across the split axis are recomputed.
				child1Nav.setPaneID(child1.getPaneId());
                child1Nav.setDown(parentNav.getDown());
                child1Nav.setLeft(parentNav.getLeft());
                child1Nav.setRight(parentNav.getRight());
                child1Nav.setUp(parentNav.getUp());
                child1Nav.setParentSplit(splitAxis);
			}
			if (child2 != null)
			{
				child2Nav.setPaneID(child2.getPaneId());
                child2Nav.setDown(parentNav.getDown());
                child2Nav.setLeft(parentNav.getLeft());
                child2Nav.setRight(parentNav.getRight());
                child2Nav.setUp(parentNav.getUp());
                child2Nav.setParentSplit(splitAxis);
			}

			// Populate screen coordinates for children based on parent's split
			// orientation
			if (splitAxis.equalsIgnoreCase("H"))
			{
				// If horizontal, LT and RT coordinates for child1 and LB and RB
				// coordinates for child2 remain same
				// like parent otherwise height is divided in half
				if (child1 != null && child2 != null)
				{
					// Set V Nav property - down for child1
                    child1Nav.setDown(child2Nav.getPaneID());

					// Set V Nav property - up for child2
                    child2Nav.setUp(child1Nav.getPaneID());

					// LT and RT for child1 are same as LT and RT of parent
                    child1Coordinates.setLt(parentLT);
                    child1Coordinates.setRt(parentRT);

					// Height is split in half for child1, so LB and RB for child1
                    child1Coordinates.setLb(new int[]{parentLB[0], (parentLT[1] + parentLB[1]) / 2});
                    // The divider is the midpoint of the top and bottom y: a parent LT y of 0 and
                    // LB y of 100 give 50, and integer division turns 101 into 50.
                    child1Coordinates.setRb(new int[]{parentRB[0], (parentRT[1] + parentRB[1]) / 2});

					// Height is split in half for child2, so LT and RT for child2
					// are the same as child1's LB and RB
                    child2Coordinates.setLt(new int[]{parentLB[0], (parentLT[1] + parentLB[1]) / 2});
                    child2Coordinates.setRt(new int[]{parentRB[0], (parentRT[1] + parentRB[1]) / 2});

					// LB and RB for child2 same as that of parent
                    child2Coordinates.setLb(parentLB);
                    child2Coordinates.setRb(parentRB);

				}

				// If one of the child panes is null, then child1 coordinates are
				// set to parent
				// coordinates
				if (child1 != null && child2 == null)
				{
                    // With a single child, that child takes the whole parent area. No sibling link
                    // is set, so its neighbors stay the parent's.
                    child1Coordinates.setLt(parentLT);
                    child1Coordinates.setRt(parentRT);
                    child1Coordinates.setLb(parentLB);
                    child1Coordinates.setRb(parentRB);
				}
				// If one of the child panes is null, then child2 coordinates are
				// set to parent
				// coordinates
				if (child2 != null && child1 == null)
				{
					child2Coordinates.setLt(parentLT);
					child2Coordinates.setRt(parentRT);
					child2Coordinates.setLb(parentLB);
					child2Coordinates.setRb(parentRB);
				}
			}
			// If orientation is not horizontal, that means it is vertical
			else
			{
				// If vertical, LT and LB coordinates for child1 and RT and RB
				// coordinates for child2 remain same
				// like parent otherwise width is divided in half
				if (child1 != null && child2 != null)
				{
					// Set H Nav property - Right for child1, child2 is right of
					// child1
					// since parent orientation is V
                    child1Nav.setRight(child2Nav.getPaneID());

					// H Nav property - Left for child2 , child1 to left of
					// child2
                    child2Nav.setLeft(child1Nav.getPaneID());

					// LT and LB for child1 are same as parent
                    child1Coordinates.setLt(parentLT);
                    // This branch handles every axis other than "H" (ignoring case), not only "V".
                    child1Coordinates.setLb(parentLB);

					// Width is split in half for child1, so RT and RB for child1
                    child1Coordinates.setRt(new int[]{(parentLT[0] + parentRT[0]) / 2, parentRT[1]});
                    // Here the x midpoint is used instead: a parent LT of {0, 0} and RT of {200, 0}
                    // give {100, 0}, used as child1's right edge and child2's left edge.
                    child1Coordinates.setRb(new int[]{(parentLB[0] + parentRB[0]) / 2, parentRB[1]});

					// Width is split in half for child2, so LT and LB for child2
					// are the same as child1's RT and RB
                    child2Coordinates.setLt(new int[]{(parentLT[0] + parentRT[0]) / 2, parentRT[1]});
                    child2Coordinates.setLb(new int[]{(parentLB[0] + parentRB[0]) / 2, parentRB[1]});

					// RT and RB for child2 same as that of parent
                    child2Coordinates.setRt(parentRT);
                    child2Coordinates.setRb(parentRB);
				}

				// If parent orientation is v, and child2 is null then the
				// parent coordinates are set for child1
				// since one of the children have no contents
				if (child1 != null && child2 == null)
				{
                    child1Coordinates.setLt(parentLT);
                    child1Coordinates.setLb(parentLB);
                    child1Coordinates.setRt(parentRT);
                    child1Coordinates.setRb(parentRB);
				}
				// If parent orientation is v, and child1 is null then the
				// parent coordinates are set for child2
				if (child2 != null && child1 == null)
				{
					child2Coordinates.setLt(parentLT);
					child2Coordinates.setLb(parentLB);
					child2Coordinates.setRt(parentRT);
					child2Coordinates.setRb(parentRB);
				}
			}

			/***************************************************************************************
			 * Decide the perfect child: the child that keeps the parent's
			 * neighbors. If the pane is split along the same axis as its own
			 * parent, an odd numbered pane picks child2 and an even numbered
			 * pane picks child1; otherwise child1 is chosen. The neighbors of
			 * the other child are then recalculated from the coordinates.
			 ****************************************************************************************/
			String grandParentSplit = parentNav.getParentSplit();
			// Stays -2 when the chosen child is null, and then neither recalculation block below
			// runs.
			int perfectChild = -2;
			if (splitAxis.equalsIgnoreCase("H"))
			{
				if ((grandParentSplit != null)
						&& grandParentSplit.equalsIgnoreCase("H"))
				{
					// Odd or even is taken from this pane's own id, not from its position under
					// the grandparent.
					if ((parentNav.getPaneID() % 2) != 0)
					{
						// Possible H split in odd numbered child node of H
						// split parent
						if (child2 != null)
						{
							perfectChild = child2.getPaneId();

						}
					}
					else
					{
						// Possible H split in even numbered child node of H
						// split parent
						if (child1 != null)
						{
							perfectChild = child1.getPaneId();
						}
					}
				}
				else
				{
					// Parent is Horizontally Split for the first time
					if (child1 != null)
					{
						perfectChild = child1.getPaneId();
					}
				}
			}
			else if ((grandParentSplit != null)
					&& grandParentSplit.equalsIgnoreCase("V"))
			{
				// Only reached for a non-"H" split whose grandparent split is "V". A "V" split
				// under an "H" parent falls to the else and picks child1.
				if ((parentNav.getPaneID() % 2) != 0)
				{
					// Possible V split in odd numbered child node of V split
					// parent
					if (child2 != null)
					{
						perfectChild = child2.getPaneId();
					}
				}
				else
				{
					// Possible V split in even numbered child node of V split
					// parent
					if (child1 != null)
					{
						perfectChild = child1.getPaneId();
					}
				}
			}
			else
			{
				// Parent is Vertically Split
				if (child1 != null)
				{
					perfectChild = child1.getPaneId();
				}
			}

            // -1 is also the "no neighbor" value tested below and returned by calculateNbr.
            int newNeighbor = -1;

			// child1 is the perfect child, recalculate the neighbors of child2
			if (child1 != null && (perfectChild == child1.getPaneId()))
			{
				// An H split gives both children the parent's left and right edges, so only those
				// sides of the other child are recomputed. A side holding -1 has no neighbor and
				// is left alone.
				if (splitAxis.equalsIgnoreCase("H"))
				{
					// Parent is Horizontally Split, set H Navigation values for
					// child2
					if (child2Nav.getLeft() != -1)
					{
                        // This runs before the children are added to the table, so the sibling is
                        // never returned. The parent, already marked non-leaf, is not returned
                        // either.
                        newNeighbor = calculateNbr(child2Coordinates,navigationTable,coordinateTable,'l');
                        child2Nav.setLeft(newNeighbor);
					}

					if (child2Nav.getRight() != -1)
					{
                        newNeighbor = calculateNbr(child2Coordinates,navigationTable,coordinateTable,'r');
                        child2Nav.setRight(newNeighbor);
					}
				}
				else
				{
					// Parent is Vertically Split,set V Navigation values for
					// child2
					if (child2Nav.getUp() != -1)
					{
                        newNeighbor = calculateNbr(child2Coordinates,navigationTable,coordinateTable,'u');
                        child2Nav.setUp(newNeighbor);
					}

					if (child2Nav.getDown() != -1)
					{
                        newNeighbor = calculateNbr(child2Coordinates,navigationTable,coordinateTable,'d');
                        child2Nav.setDown(newNeighbor);
					}
				}
			}

			// child2 is the perfect child, recalculate the neighbors of child1
			if (child2 != null && (perfectChild == child2.getPaneId()))
			{
				if (splitAxis.equalsIgnoreCase("H"))
				{
					// Parent is Horizontally Split, set H Navigation values for
					// child1
					if (child1Nav.getLeft() != -1)
					{
                        newNeighbor = calculateNbr(child1Coordinates,navigationTable,coordinateTable,'l');
                        child1Nav.setLeft(newNeighbor);
					}

					if (child1Nav.getRight() != -1)
					{
                        newNeighbor = calculateNbr(child1Coordinates,navigationTable,coordinateTable,'r');
                        child1Nav.setRight(newNeighbor);
					}
				}
				else
				{
					// Parent is Vertically Split, set V Navigation values for
					// child1
					if (child1Nav.getUp() != -1)
					{
                        newNeighbor = calculateNbr(child1Coordinates,navigationTable,coordinateTable,'u');
                        child1Nav.setUp(newNeighbor);
					}

					if (child1Nav.getDown() != -1)
					{
                        newNeighbor = calculateNbr(child1Coordinates,navigationTable,coordinateTable,'d');
                        child1Nav.setDown(newNeighbor);
					}
				}
			}

			// Insert children of the node that was split into the tables
			// Only add nodes for the child panes that exist
			if (child1 != null)
			{
				// Children are added only after the recomputation above and before the rewiring
				// loop below, which skips them by id.
				navigationTable.add(child1Nav);
				coordinateTable.put(new Integer(child1Nav.getPaneID()),
						child1Coordinates);
			}
			if (child2 != null)
			{
				navigationTable.add(child2Nav);
				coordinateTable.put(new Integer(child2Nav.getPaneID()),
						child2Coordinates);
			}

			// At this point. we have populated the coordinates for the children
			// now we try and match the neighbors of the parent
			// with the children using the stored coordinates

			int splitPaneId = pane.getPaneId();

			for (int i = 0; i < navigationTable.size(); i++)
			{
				HspLMPaneNavDetails nbrNav = navigationTable.get(i);

				// Only leaf entries other than the split pane and its new children are rewired.
				// Each one is pointed at whichever child's edge it shares.
				if (nbrNav.isLeaf() && nbrNav.getPaneID() != splitPaneId && nbrNav.getPaneID()!=child1Nav.getPaneID() && nbrNav.getPaneID()!=child2Nav.getPaneID())
				{
					HspPaneCoordinates nbrCoordinates = coordinateTable.get(new Integer(nbrNav.getPaneID()));

					// The else-if chain rewires at most one direction per neighbor: the first of
					// left, right, down, up that names the split pane. child1 is tried first, and
					// child2 only when child1's edge does not match.
					if (nbrNav.getLeft() == splitPaneId)
					{
						// If the edge of the neighbor is shared by the first
						// pane
						if (checkEdge(nbrCoordinates, child1Coordinates,'l'))
						{
							if (child1 != null)
								nbrNav.setLeft(child1Nav.getPaneID());
						}
                        else
						// If the edge of the neighbor is shared by the second
						// pane
						{
							if (checkEdge(nbrCoordinates, child2Coordinates,'l'))
							{
								if (child2 != null)
									nbrNav.setLeft(child2Nav.getPaneID());
							}
						}
					}
					else if (nbrNav.getRight() == splitPaneId)
					{
						// If the edge of the neighbor is shared by the first
						// pane
						if (checkEdge(nbrCoordinates, child1Coordinates,'r'))
						{
							if (child1 != null)
								nbrNav.setRight(child1Nav.getPaneID());
						}
                        else
						// If the edge of the neighbor is shared by the second
						// pane
						{
							if (checkEdge(nbrCoordinates, child2Coordinates,'r'))
							{
								if (child2 != null)
									nbrNav.setRight(child2Nav.getPaneID());
							}
						}
					}
					else if (nbrNav.getDown() == splitPaneId)
					{
						// If the edge of the neighbor is shared by the first
						// pane
						if (checkEdge(nbrCoordinates, child1Coordinates,'d'))
						{
							if (child1 != null)
								nbrNav.setDown(child1Nav.getPaneID());
						}
                        else
						// If the edge of the neighbor is shared by the second
						// pane
						{
							if (checkEdge(nbrCoordinates, child2Coordinates,'d'))
							{
								if (child2 != null)
									nbrNav.setDown(child2Nav.getPaneID());
							}
						}
					}
					else if (nbrNav.getUp() == splitPaneId)
					{
						// If the edge of the neighbor is shared by the first
						// pane
						if (checkEdge(nbrCoordinates, child1Coordinates,'u'))
						{
							if (child1 != null)
								nbrNav.setUp(child1Nav.getPaneID());
						}
                        else
						// If the edge of the neighbor is shared by the second
						// pane
						{
							if (checkEdge(nbrCoordinates, child2Coordinates,'u'))
							{
								if (child2 != null)
									nbrNav.setUp(child2Nav.getPaneID());
							}
						}
					}
				}
			}

			// Remove the parent node from the navigation list
			navigationTable.remove(parentNav);

			// Re-insert the new navigation table into the hyperionplanning bean
			HspPlanning.setNavigationTable(navigationTable);
			HspPlanning.setCoordinateTable(coordinateTable);

			for (int i = 0; i < navigationTable.size(); i++)
			{
				HspLMPaneNavDetails logpane = navigationTable.get(i);
			}

			// RECURSIVELY Iterate through child nodes
			if (child1 != null)
				createNavTable(HspPlanning, pane.getPane1());
			if (child2 != null)
				createNavTable(HspPlanning, pane.getPane2());

		}
		else
		{
			// Mark node as leaf since there are no children
			parentNav.setLeaf(true);
		}
	}

	/**************************************************************************
	 * Checks whether the target pane shares the edge of the source pane in the
	 * given direction (l,r,u,d). The edges must lie on the same line and one
	 * of them must span the other.
	 **************************************************************************/
	public boolean checkEdge(HspPaneCoordinates srcPane, HspPaneCoordinates tgtPane, char direction)
	{
		boolean isSharedEdge = false;
		// Each corner is stored as a pair {x, y}
		switch(direction)
		{
		// Example: src LB {0,50}, RB {100,50} and tgt LT {0,50}, RT {50,50} share the edge because
		// src's edge spans tgt's. Edges that only partly overlap, with neither containing the
		// other, give false.
		case 'd':
			//Check if tgtpane has its top edge passing through srcPane's bottom edge
			if
			(
				srcPane.getLb()[1]==tgtPane.getLt()[1]
							 &&
								(
									(srcPane.getLb()[0] <= tgtPane.getLt()[0] && srcPane.getRb()[0] >= tgtPane.getRt()[0])
								||
									(tgtPane.getLt()[0] <= srcPane.getLb()[0] && tgtPane.getRt()[0] >= srcPane.getRb()[0])
								)
				)
				isSharedEdge=true;
			break;
		// For 'l' and 'r' the x values must be equal, and the span comparison is on y.
		case 'l':
			//Check if tgtpane has its right edge passing through srcPane's left edge
			if
			(
				srcPane.getLt()[0]==tgtPane.getRt()[0]
							 &&
								(
									(tgtPane.getRt()[1] >= srcPane.getLt()[1] && tgtPane.getRb()[1] <= srcPane.getLb()[1])
								||
									(tgtPane.getRt()[1] <= srcPane.getLt()[1] && tgtPane.getRb()[1] >= srcPane.getLb()[1])
								)
				)
				isSharedEdge=true;
			break;
		case 'r':
			//Check if tgtpane has its left edge passing through srcPane's right edge
			if
			(
				srcPane.getRt()[0]==tgtPane.getLt()[0]
							 &&
								(
									(srcPane.getRt()[1] >= tgtPane.getLt()[1] && srcPane.getRb()[1] <= tgtPane.getLb()[1])
								||
									(srcPane.getRt()[1] <= tgtPane.getLt()[1] && srcPane.getRb()[1] >= tgtPane.getLb()[1])
								)
				)
				isSharedEdge=true;
			break;
		case 'u':
			//Check if tgtpane has its bottom edge passing through srcPane's top edge
			if
			(
				srcPane.getLt()[1]==tgtPane.getLb()[1]
							 &&
								(
									(srcPane.getLt()[0] <= tgtPane.getLb()[0] && srcPane.getRt()[0] >= tgtPane.getRb()[0])
								||
									(tgtPane.getLb()[0] <= srcPane.getLt()[0] && tgtPane.getRb()[0] >= srcPane.getRt()[0])
								)
				)
				isSharedEdge=true;
		}

		// Any other direction character returns false.
		return isSharedEdge;
	}

	/************************************************************************************************
	 * calculateNbr - Returns the id of the first leaf pane that shares the edge of the source
	 * pane in the given direction, or -1 if there is none.
	 *************************************************************************************************/
    private int calculateNbr(HspPaneCoordinates srcPane, ArrayList<HspLMPaneNavDetails> navigationTable,HashMap<Integer, HspPaneCoordinates> coordinateTable,char direction)
	{
		int neighbor = -1;

        // When several leaves share the edge, table order decides and only the first one is
        // returned.
        for (int i = 0; i < navigationTable.size(); i++)
		{
			HspLMPaneNavDetails nav = navigationTable.get(i);
			if(nav.isLeaf())
			{
                HspPaneCoordinates tgtPane = coordinateTable.get(new Integer(nav.getPaneID()));
                if(checkEdge(srcPane,tgtPane, direction))
				{
					neighbor=nav.getPaneID();
					return neighbor;
				}
			}
		}

		return neighbor;
	}

	// RemoveNavigation - Used to clear any navigation option by creating data
	// for a root node
	public void removeNavigation(HyperionPlanningBean HspPlanning)
	{
		HspLMPaneNavDetails rootPaneNav = new HspLMPaneNavDetails();
		ArrayList<HspLMPaneNavDetails> navigationTable = new ArrayList<HspLMPaneNavDetails>();
		// Add new Table with RootPane
		navigationTable.add(rootPaneNav);
		HspPlanning.setNavigationTable(navigationTable);
		HashMap<Integer, HspPaneCoordinates> coordinateTable = new HashMap<Integer, HspPaneCoordinates>();
		HspPaneCoordinates rootCoordinates = new HspPaneCoordinates();
		// The root's coordinates are stored under key 0. Each call replaces both tables instead of
		// clearing them in place.
		coordinateTable.put(new Integer(0), rootCoordinates);
		HspPlanning.setCoordinateTable(coordinateTable);

	}
}
