/*
 * Tracks which tree nodes are expanded and, as a filter, removes the descendants of collapsed
 * nodes. State is a default mode plus a set of keys toggled away from it, so expandAll and
 * collapseAll reset every node at once by clearing the set.
 */
package com.brinera.planning;

import java.util.HashSet;
import java.util.Set;

public class ExpandCollapseTreeFilter implements TreeFilter {
    private final Set<Object> toggled = new HashSet<Object>();

    private boolean defaultIsExpanded = true;

    @Override
    public int shouldRemove(Object object) {
        return isExpanded(object) ? TreeFilter.REMOVE_NONE : TreeFilter.REMOVE_DESC;
    }

    protected Object createKey(Object object) {
        return object;
    }

    synchronized public void collapse(Object object) {
        if (defaultIsExpanded) {
            toggled.add(createKey(object));
        }
        else {
            toggled.remove(createKey(object));
        }
    }

    synchronized public void expand(Object object) {
        if (defaultIsExpanded) {
            toggled.remove(createKey(object));
        }
        else {
            toggled.add(createKey(object));
        }
    }

    synchronized public boolean isExpanded(Object object) {
        // Example: after collapseAll the default is false; expand(X) adds X's key, so contains is
        // true, true != false, and X counts as expanded.
        return toggled.contains(createKey(object)) != defaultIsExpanded;
    }

    synchronized public void collapseAll() {
        defaultIsExpanded = false;
        toggled.clear();
    }

    synchronized public void expandAll() {
        defaultIsExpanded = true;
        toggled.clear();
    }
}
