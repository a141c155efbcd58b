package com.brinera.planning;

/**
 * Matches exactly the objects that the wrapped filter does not match.
 */
public class NotFilter implements Filter {
    private Filter filter;

    public NotFilter(Filter filter) {
        if (filter == null) throw new IllegalArgumentException("filter may not be null.");
        this.filter = filter;
    }

    public boolean matches(Object object) {
        return !filter.matches(object);
    }

    @Override
    public String toString() {
        return "NotFilter(" + filter + ")";
    }
}
