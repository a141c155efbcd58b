/*
 * Matches an object when at least one filter in a non-empty array matches it, asking the filters
 * in array order.
 */
package com.brinera.planning;

public class OrFilter implements Filter
{
    public final Filter[] filters;

    public OrFilter(Filter[] filters)
    {
        if (filters == null)
        {
            throw new IllegalArgumentException("filters may not be null.");
        }

        if (filters.length < 1)
        {
            throw new IllegalArgumentException("filters.length must be > 0.");
        }

        this.filters = filters;
    }

    public boolean matches(Object object)
    {
        boolean result = filters[0].matches(object);
        // The loop stops at the first match, so later filters are never asked; with one filter,
        // filters[0] alone decides.
        for (int i = 1, length = filters.length; (i < length) && !result; i++)
        {
            result |= filters[i].matches(object);
        }
        return result;
    }

    public String toString()
    {
        return "OrFilter(" + HspUtils.toString(filters) + ")";
    }
}
