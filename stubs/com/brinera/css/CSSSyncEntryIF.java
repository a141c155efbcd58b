// Stand-in for the user directory's answer on a list of identities (com.brinera.css), which no
// package registry serves: each identity is identical, updated or deleted; the stand-in finds
// none ambiguous and ignores none.
package com.brinera.css;

import com.brinera.css.sync.impl.CSSDeletedEntry;
import com.brinera.css.sync.impl.CSSUpdatedEntry;

import java.util.List;

public interface CSSSyncEntryIF {
    List getAmbiguousEntries();

    List getIgnoredEntries();

    List<String> getIdenticalEntries();

    List<CSSUpdatedEntry> getUpdatedEntries();

    List<CSSDeletedEntry> getDeletedEntries();
}
