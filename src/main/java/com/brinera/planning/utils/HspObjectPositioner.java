package com.brinera.planning.utils;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.sql.HspObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Assigns double positions that order HspObjects between 0 and maxPosition. The object being
 * placed gets its position through setPosition. Siblings that must move come back as (new
 * position, member) pairs, which the caller has to save.
 */
public class HspObjectPositioner {

    private final double         gap;

    private final int            maxPosition;

    private final double         middlePosition;

    private static final Comparator POSITION_COMPARATOR = new HspObjectPositionComparator();

    public HspObjectPositioner() {
        this(256.0, 2147483000);
    }

    public HspObjectPositioner(double gap, int maxPosition) {
        this.gap = gap;
        this.maxPosition = maxPosition;

        // This is integer division before widening, so an odd maxPosition loses the half. The
        // default 2147483000 gives 1073741500.0.
        middlePosition = maxPosition / 2;
    }

    /**
     * Passing a positioned (i.e., non-special position) "objects" in which the
     * "object" is actually a member will likely produce undefined results. For
     * example, if "object" is certainly bound to be returned in the result set,
     * passing a list that contains "object" as one of its elements will likely
     * cause it to be returned twice.
     * 
     * A position of -2.0 places "object" first, -1.0 places it last.
     */
    public <T extends HspObject> List<DualVal<Double, T>> setMemberAndGetSiblingPositioningActions(
            List<T> objects, T object, T existingObject) {
        List<DualVal<Double, T>> retList = null;

        // Only -2.0, -1.0 or a non-negative value passes. NaN fails the >= test and throws, as
        // does any other negative value.
        if (object.getPosition() != -2.0
                && object.getPosition() != -1.0
                && !(object.getPosition() >= 0.0)) {
            throw new IllegalArgumentException("Invalid position specified \"" + object.getPosition() + "\" for object \"" + object.getName() + "\".");
        }

        retList = new ArrayList<DualVal<Double, T>>();

        // With no siblings nothing else moves. The object keeps the older version's position if
        // there is one, otherwise it takes the middle.
        if (objects == null || objects.size() == 0) {
            // null list
            if (object.getPosition() == -2.0
                    || object.getPosition() == -1.0) {
                // the first/last object in null an empty list
                if (existingObject == null) {
                    object.setPosition(middlePosition);
                } else {
                    object.setPosition(existingObject.getPosition());
                }
            } else {
                // object is an internal position
                if (existingObject != null) {
                    object.setPosition(existingObject.getPosition());
                } else {
                    object.setPosition(middlePosition);
                }
            }

            return retList;
        } else {
            // object is not the only member in the list (though it might be on
            // the list, but it's "this" version has not been added to list.

            if (existingObject != null) {
                // there was an older version of "object" present in the list.

                if (object.getPosition() == -2.0
                        && Double.compare(existingObject.getPosition(), objects.get(0).getPosition()) < 0) {
                    // object is the new first object in the list and the
                    // existingObject was originally the first object in the list
                    object.setPosition(existingObject.getPosition());
                    return retList;
                }

                if (object.getPosition() == -1.0
                        && Double.compare(existingObject.getPosition(), objects.get(objects.size() - 1).getPosition()) > 0) {
                    // object is the new last object and the existingObject was
                    // originally the last object in the list.
                    object.setPosition(existingObject.getPosition());
                    return retList;
                }

                if (object.getPosition() != -2.0
                        && object.getPosition() != -1.0) {
                    // object is an internally positioned object that existed
                    // previously position at or just after itself

                    int index = Collections.binarySearch(objects, object, POSITION_COMPARATOR);
                    // Both searches need objects sorted by POSITION_COMPARATOR. The object counts
                    // as unmoved in two cases. Either both miss with the same insertion point. Or
                    // the object equals the member at index and the old version's insertion point
                    // is just after it.
                    int existingObjectIndex = Collections.binarySearch(objects, existingObject, POSITION_COMPARATOR);

                    if ((index < 0 && index == existingObjectIndex)
                            || (index >= 0 && (-existingObjectIndex - 1) == (index + 1))) {
                        // object is in the same position as it was when originally in the list.
                        object.setPosition(existingObject.getPosition());
                        return retList;
                    }

                }
            }

            // determine where to put it based on list of existing objects

            if (object.getPosition() == -2.0
                    || (object.getPosition() < objects.get(0).getPosition()
                            && object.getPosition() != -1.0)) {
                // positioning as first in a list

                if (objects.get(0).getPosition() - gap >= 0.0) {
                    // One gap ahead of the first member, e.g. first at 1000 with gap 256 gives
                    // 744.
                    object.setPosition(objects.get(0).getPosition() - gap);
                } else {
                    // Otherwise halve the first position, e.g. 100 gives 50. At 1 or below no
                    // integer room is left, so everything is renumbered.
                    if (objects.get(0).getPosition() > 1) {
                        object.setPosition(Math.rint(objects.get(0).getPosition() / 2.0));
                    } else {
                        retList = totalReorder(objects, object);
                    }
                }
            } else if (object.getPosition() == -1.0
                    || (object.getPosition() >= objects.get(objects.size() - 1).getPosition()
                            && object.getPosition() != -2.0)) {
                // positioning as last in a list

                if (objects.get(objects.size() - 1).getPosition() + gap <= maxPosition) {
                    // One gap past the last member, as long as that stays within maxPosition.
                    object.setPosition(objects.get(objects.size() - 1).getPosition() + gap);
                } else {
                    if (maxPosition - objects.get(objects.size() - 1).getPosition() > 1) {
                        // Take half the remaining room. With the last member at 2147482900 and the
                        // default max, this gives 2147482950.
                        object.setPosition(objects.get(objects.size() - 1).getPosition() + Math.rint((maxPosition - Math.rint(objects.get(objects.size() - 1).getPosition())) / 2.0));
                    } else {
                        retList = totalReorder(objects, object);
                    }
                }
            } else {
                // positioning in object as an internal positional member.

                double prev = -1.0;
                double next = -1.0;
                double prevPrev = -1.0;
                double nextNext = -1.0;
                double prevPrevPrev = -1.0;

                // Here the position lies between the first and last member. On a miss, prev and
                // next are the neighbours around the insertion point. On a hit the object goes
                // just after the matching member, so prev is that member and next always exists.
                int index = Collections.binarySearch(objects, object, POSITION_COMPARATOR);

                if (index < 0) {
                    // On a miss, step back to the member just before the insertion point.
                    index = -index - 2;
                }

                {
                    prev = objects.get(index).getPosition();

                    next = ((index < objects.size() - 1) ? objects.get(index + 1).getPosition() : -1);

                    // When no member lies beyond next, an invented position three gaps on gives
                    // the spread step below room to use. It falls back to next + 1 near
                    // maxPosition.
                    if (index + 2 <= objects.size() - 1) {
                        nextNext = objects.get(index + 2).getPosition();
                    } else {
                        // forge "next-next". This creates a window into new space without
                        // relying on the entity who instructs us to make the move to
                        // check prospectively.
                        if (next + 3 * gap < maxPosition) {
                            nextNext = next + 3 * gap;
                        } else {
                            nextNext = next + 1;
                        }
                    }

                    if (index - 1 >= 0) {
                        prevPrev = objects.get(index - 1).getPosition();
                    } else {
                        // The same invented room before the first member, kept above 0.
                        if (prev - 3 * gap > 0.0) {
                            prevPrev = prev - 3 * gap;
                        } else {
                            prevPrev = prev - 1;
                        }
                    }

                    if (index - 2 >= 0) {
                        prevPrevPrev = objects.get(index - 2).getPosition();
                    } else {
                        if (prevPrev - 3 * gap > 0.0) {
                            prevPrevPrev = prevPrev - 3 * gap;
                        } else {
                            prevPrevPrev = prevPrev - 1;
                        }
                    }
                }

                // Midpoint, rounded. For example, 1000 and 1256 give 1128.
                if (gapExists(prev, next)) {
                    object.setPosition(prev + Math.rint((next - prev) / 2));
                } else {
                    // Spread prevPrev..next into thirds. The member at index moves to the first
                    // third and the object takes the second. For example, 700, 1000, 1001 gives
                    // third 100, the member moves to 800 and the object to 900.
                    if (gapExists(prevPrev, prev)) {
                        double third = Math.rint((next - prevPrev) / 3.0);

                        object.setPosition(prevPrev + third * 2.0);

                        // only change members past the index (starting with the
                        // member at it) once.
                        if (Double.compare(prevPrev + third, objects.get(index).getPosition()) != 0) {
                            retList.add(new DualVal<Double, T>(prevPrev + third, objects.get(index)));
                        }
                    } else {
                        // Spread prev..nextNext into thirds. The object takes the first third and
                        // the member after index moves to the second. For example, 1000, 1001,
                        // 1300 gives the object 1100 and next 1200.
                        if (gapExists(next, nextNext)) {
                            double third = Math.rint((nextNext - prev) / 3.0);

                            object.setPosition(prev + third);

                            if (Double.compare(prev + third * 2, objects.get(index + 1).getPosition()) != 0) {
                                retList.add(new DualVal<Double, T>(prev + third * 2, objects.get(index + 1)));
                            }
                        } else {
                            // Spread prevPrevPrev..next into quarters, moving two members down.
                            // For example, 601, 999, 1000, 1001 gives 701, 801 and the object 901.
                            if (gapExists(prevPrevPrev, prevPrev)) {
                                double fourth = Math.rint((next - prevPrevPrev) / 4.0);

                                object.setPosition(prevPrevPrev + fourth * 3);

                                // only change members past the index (starting with the
                                // member at it) once.
                                if (index - 1 >= 0
                                        && Double.compare(prevPrevPrev + fourth, objects.get(index - 1).getPosition()) != 0) {
                                    retList.add(new DualVal<Double, T>(prevPrevPrev + fourth, objects.get(index - 1)));
                                }
                                if (index >= 0
                                        && Double.compare(prevPrevPrev + fourth * 2, objects.get(index).getPosition()) != 0) {
                                    retList.add(new DualVal<Double, T>(prevPrevPrev + fourth * 2, objects.get(index)));
                                }
                            } else {
                                // No room within three neighbours, so every member is renumbered.
                                retList = totalReorder(objects, object);
                            }
                        }
                    }
                }
            }
        }
        return retList;
    }

    public <T extends HspObject> List<DualVal<Double, T>> totalReorder(
            List<T> objects) {
        return totalReorder(objects, null);
    }

    /**
     * @param objects
     *            - should be ordered
     * @param object
     *            - the "object" to insert among "objects" (into a copy of the
     *            list); its position is set directly.
     * @return - list of objects to save to accomplish the repositioning.
     */
    public <T extends HspObject> List<DualVal<Double, T>> totalReorder(
            List<T> objects, T object) {
        List<DualVal<Double, T>> retList = new ArrayList<DualVal<Double, T>>();

        if (objects == null || objects.size() == 0) {

            if (object != null) {
                object.setPosition(middlePosition);
            }

            return retList;
        } else {

            // Works on a copy, so the caller's list is left unchanged.
            List<T> objects2 = new ArrayList<T>(objects);

            if (object != null) {
                if (object.getPosition() == -2.0) {
                    objects2.add(0, object);
                } else if (object.getPosition() == -1.0) {
                    objects2.add(objects2.size(), object);
                } else {
                    // On an equal position the object is placed after the matching member.
                    int index = Collections.binarySearch(objects2, object, POSITION_COMPARATOR);

                    if (index < 0) {
                        index = -index - 1;
                    } else {
                        // skip the duplicate
                        ++index;
                    }
                    objects2.add(index, object);
                }
            }

            // Every item needs at least one unit of position space.
            if (objects2.size() > maxPosition) {
                // yikes. all space is taken
                throw new IllegalStateException("Insertion yields a list size greater than the maximum allowable.");
            }

            double rotatingPosition;

            // maxPosition / size is integer division. With the defaults and 1000 items, min(256,
            // 2147483) = 256.
            double itemGap = Math.min(gap, (maxPosition / objects2.size()));

            // Centers the run on the middle. 1000 items start at 1073741500 - 500 * 256 =
            // 1073613500, clamped at 0.
            rotatingPosition = Math.max(0.0, Math.rint(
                    middlePosition - (objects2.size() / 2) * itemGap));

            for (T pObject : objects2) {
                // Null entries take no slot.
                if (pObject == null) {
                    continue;
                }
                // Identity check. The inserted object is set directly and never appears in the
                // returned moves.
                if (object == pObject) {
                    // new dude. add, don't update.
                    object.setPosition(rotatingPosition);
                } else {
                    // ok, that exists (or should exist) in the database as is.
                    if (Double.compare(rotatingPosition, pObject.getPosition()) != 0) {
                        retList.add(new DualVal<Double, T>(
                                Double.valueOf(rotatingPosition), pObject));

                    }
                }
                // Rounding keeps positions whole numbers even when itemGap is not.
                rotatingPosition = Math.rint(rotatingPosition + itemGap);
            }

            return retList;
        }
    }

    /**
     * Reorders all objects if space permits.
     * 
     * @param objects
     *            - list of objects to reposition. Should not contain nulls.
     */
    public <T extends HspObject> List<DualVal<Double, T>> reorder(
            List<T> objects) {
        List<DualVal<Double, T>> retList = new ArrayList<DualVal<Double, T>>();

        // Lists of zero or one member need no moves.
        if (objects != null && objects.size() > 1) {
            List<T> objects2 = new ArrayList<T>(objects);

            if (objects2.size() > maxPosition) {
                // yikes. all space is taken
                throw new IllegalStateException("Insertion yields a list size greater than the maximum allowable.");
            }

            double itemGap = Math.min(gap, (maxPosition / objects2.size()));

            double runningPosition;

            // The forward pass keeps the first member fixed. Each later member that is not
            // strictly above the running position is pushed to one itemGap past it.
            runningPosition = objects2.get(0).getPosition();

            T last = null;

            List<DualVal<Double, T>> retListRev = new ArrayList<DualVal<Double, T>>();

            // identify members that need moving in "forward direction".
            for (T member : objects2) {
                if (member != null && last != null) {
                    if (Double.compare(member.getPosition(), runningPosition) <= 0) {
                        runningPosition = Math.rint(runningPosition + itemGap);
                        // Running past maxPosition abandons this pass for a full renumbering.
                        if (runningPosition > maxPosition) {
                            // reset and add totaler reordering
                            retList = totalReorder(objects);
                            break;
                        }

                        retList.add(new DualVal<Double, T>(runningPosition, member));
                    } else {
                        runningPosition = member.getPosition();
                    }
                }

                if (member != null) {
                    last = member;
                }

            }

            // identify members that need moving in "reverse order"
            runningPosition = objects2.get(objects.size() - 1).getPosition();

            last = null;

            // The reverse pass keeps the last member fixed and pushes earlier members down,
            // falling back below 0.
            for (int i = objects.size() - 1; i >= 0; i--) {
                T member = objects.get(i);

                if (member != null && last != null) {
                    if (Double.compare(member.getPosition(), runningPosition) >= 0) {
                        runningPosition = Math.rint(runningPosition - itemGap);

                        if (runningPosition < 0.0) {
                            retListRev = totalReorder(objects);
                            break;
                        }
                        retListRev.add(new DualVal<Double, T>(runningPosition, member));
                    } else {
                        runningPosition = member.getPosition();
                    }
                }

                if (member != null) {
                    last = member;
                }
            }

            // Return the pass with fewer moves. A tie goes to the forward pass.
            if (retListRev.size() < retList.size()) {
                return retListRev;
            } else {
                return retList;
            }
        } else {
            return retList;
        }
    }

    /**
     * @return only if two objects are sequential in position (don't have
     *         sizeable gap in between them) is the gap not allowed.
     */
    private boolean gapExists(double position1, double position2) {
        // Gaps of 1 or less leave no whole number strictly between the two positions. Argument
        // order does not matter.
        return getGapSize(position1, position2) > 1.0;
    }

    private double getGapSize(double position1, double position2) {
        return Math.abs(position1 - position2);
    }
}
