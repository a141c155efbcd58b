/*
 * Merges rows of values that differ in just one column into one row whose differing cell holds the
 * values of all the merged rows. mergeLines first wraps every cell in a one-element array of the
 * given component class. It then makes passes over the rows, using findDiffIndex to find runs of
 * consecutive rows that differ from the run's first row in the same single column. Passes repeat
 * until one makes no merge, so merging in one column can enable merging in another.
 */
package com.brinera.planning;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HspFormFromDataUtils
{
    public static List mergeLines(List originalList, Class c)
    {
        Object [] emptyArray = (Object[]) Array.newInstance(c, 0);
        List result = new ArrayList(originalList.size());
        List list = new ArrayList(originalList.size());
        Iterator it = originalList.iterator(); 
        while (it.hasNext())
        {
            Object [][] newLine = null;
            Object [] line = (Object[]) it.next();
            newLine = (Object[][]) Array.newInstance(c, line.length, 1);
            for (int i = 0; i < line.length; i++)
            {
                newLine[i][0] = line[i];
            }
            result.add(newLine);
        }
        // list is a separate copy because result is cleared at the start of each pass, and its
        // contents become the next pass's input.
        list.addAll(result);
        List curLines = new ArrayList();
        int numChanged;
        do
        {
            result.clear();
            numChanged = 0;
            int diffIndex = -1;
            Object [][] baseLine = null;
            Object [][] line = null;
            boolean lastLineAdded = false;
            for (Iterator it1 = list.iterator(); it1.hasNext(); )
            {
                line = (Object[][]) it1.next();
                if (baseLine == null)
                {
                    baseLine = line;
                    continue;
                }
                int curDiffIndex = findDiffIndex(baseLine, line);
                if (diffIndex < 0 && curDiffIndex >= 0)
                {
                    diffIndex = curDiffIndex;
                }
                // A run grows while each following row differs from the base row only at the run's
                // column. Rows [A,X],[A,Y],[B,X] give a run holding [A,Y] at column 1; [B,X]
                // differs at column 0, so it ends the run and yields [A],[X,Y].
                if (curDiffIndex == diffIndex && diffIndex >= 0 && it1.hasNext())
                {
                    curLines.add(line);
                    continue;
                }
                if (!it1.hasNext() && curDiffIndex == diffIndex && diffIndex >= 0)
                {
                    curLines.add(line);
                    lastLineAdded = true;
                }

                if (curLines.size() == 0)
                {
                    result.add(baseLine);
                }
                else
                {
                    numChanged++;
                    // Builds the merged row: cells outside diffIndex come from the base row, and
                    // the cell at diffIndex gathers the base row's values followed by those of
                    // each run row, in order.
                    Object [][] symmetricalLine = (Object[][]) Array.newInstance(c, baseLine.length, 0);
                    for (int i = 0; i < baseLine.length; i++)
                    {
                        if (i == diffIndex)
                        {
                            List memberList = new ArrayList();
                            HspUtils.addObjectsToList(memberList, baseLine[diffIndex]);
                            for (int j = 0; j < curLines.size(); j++)
                            {
                                Object [][] curLine = (Object [][]) curLines.get(j);
                                HspUtils.addObjectsToList(memberList, curLine[diffIndex]);
                            }
                            symmetricalLine[i] = memberList.toArray(emptyArray);
                        }
                        else
                        {
                            symmetricalLine[i] = baseLine[i];
                        }
                    }
                    result.add(symmetricalLine);
                }
                baseLine = line;
                diffIndex = -1;
                curLines.clear();
            }
            // The row that ended the pass is still pending as baseLine unless it was folded into
            // the last merge. A list with a single row also takes this path.
            if (!lastLineAdded && line != null)
                result.add(line);
            list.clear();
            list.addAll(result);
        } while (numChanged > 0);
        return result;
    }

    /**
     * Returns the index of the one column whose arrays differ, -2 when all columns are equal, and
     * -1 when either row is null, the lengths differ, or two or more columns differ. Equal rows
     * therefore never start a merge.
     */
    public static int findDiffIndex(Object [][] line1, Object [][] line2)
    {
        int result = -1;
        if (line1 == null || line2 == null || line1.length != line2.length)
            return result;
        int diffIndex = -2;
        for (int i = 0; i < line1.length; i++)
        {
            if (!Arrays.equals(line1[i], line2[i]))
            {
                if (diffIndex != -2)
                {
                    diffIndex = -1;
                    break;
                }
                diffIndex = i;
            }
        }
        result = diffIndex;
        return result;
    }

}
