package com.brinera.planning.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A set of integers written as a comma separated list of numbers and ranges, such as the
 * generations a planning unit hierarchy enables ("1-3,5"), the relative generations allowed for
 * secondary members, or a rank range of decision package members.
 * A range "a-b" holds a through b, both included, and needs a &lt;= b. Spaces around the numbers
 * are ignored and numbers may be negative ("-3--1" holds -3, -2 and -1). Null or blank text gives
 * an empty range; any other malformed text throws IllegalArgumentException.
 */
public class HspRange
{
    private static final Pattern PART = Pattern.compile("\\s*(-?\\d+)\\s*(?:-\\s*(-?\\d+)\\s*)?");

    /**
     * The parts of the range in the order written, each as {low, high}.
     */
    private final List<int[]> parts = new ArrayList<int[]>();

    public HspRange(String range)
    {
        if (range == null || range.trim().length() == 0)
            return;
        String[] tokens = range.split(",", -1);
        for (int i = 0; i < tokens.length; i++)
        {
            Matcher m = PART.matcher(tokens[i]);
            if (!m.matches())
                throw new IllegalArgumentException("Invalid range: " + range);
            try
            {
                int low = Integer.parseInt(m.group(1));
                int high = (m.group(2) == null) ? low : Integer.parseInt(m.group(2));
                if (low > high)
                    throw new IllegalArgumentException("Invalid range: " + range);
                parts.add(new int[] { low, high });
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Invalid range: " + range);
            }
        }
    }

    public boolean isEmpty()
    {
        return parts.isEmpty();
    }

    public boolean contains(int value)
    {
        for (int[] part : parts)
        {
            if (value >= part[0] && value <= part[1])
                return true;
        }
        return false;
    }

    /**
     * The largest value of the range, or Integer.MIN_VALUE when it is empty.
     */
    public int getMaxValue()
    {
        int max = Integer.MIN_VALUE;
        for (int[] part : parts)
        {
            max = Math.max(max, part[1]);
        }
        return max;
    }

    /**
     * The range in its written form without spaces, e.g. "1-3,5".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int[] part : parts)
        {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(part[0]);
            if (part[1] != part[0])
                sb.append('-').append(part[1]);
        }
        return sb.toString();
    }
}
