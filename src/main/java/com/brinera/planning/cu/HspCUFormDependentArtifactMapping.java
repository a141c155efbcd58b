package com.brinera.planning.cu;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * A mapping utility for getting the dependent artifacts for forms: the menus of the form's
 * context menu.
 */
public class HspCUFormDependentArtifactMapping implements HspCUDependentArtifactMapping
{
    private final List<HspCUTextFilter> mappings = new ArrayList<HspCUTextFilter>();

    public HspCUFormDependentArtifactMapping()
    {
        mappings.add(new HspCUDocumentTextFilter("menu"));
    }

    /*
    * (non-Javadoc)
    * @see com.brinera.planning.cu.HspCUDependentArtifactMapping#getMappings()
    */
    @Override
    public List<HspCUTextFilter> getMappings()
    {
        return mappings;
    }
}
