package com.brinera.planning.cu;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * A mapping utility for getting the dependent artifacts for task list.
 */
public class HspCUTaskListDependentArtifactMapping implements HspCUDependentArtifactMapping
{
    /**
     * Order is kept: the dataForm filter comes before the busRule filter.
     */
    private final List<HspCUTextFilter> mappings = new ArrayList<HspCUTextFilter>();

    public HspCUTaskListDependentArtifactMapping()
    {
        mappings.add(new HspCUDocumentTextFilter("dataForm"));
        mappings.add(new HspCUDocumentTextFilter("busRule"));
    }

    /*
    * (non-Javadoc)
    * @see com.brinera.planning.cu.HspCUDependentArtifactMapping#getMappings()
    */
    @Override
    public List<HspCUTextFilter> getMappings()
    {
        // Returns the live list, so anything a caller adds or removes changes this instance's
        // mappings.
        return mappings;
    }
}
