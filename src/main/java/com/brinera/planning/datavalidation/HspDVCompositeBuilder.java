/*
 * Forwards each result-builder call to every builder in the array, in array order, so several
 * builders see one call sequence. There is no exception handling, so a builder that throws stops
 * that call for the builders after it.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.olap.HspFormCell;

public class HspDVCompositeBuilder implements HspDVResultBuilder
{
	/**
	 * Public Constructor
	 * @param builders	the composing builders
	 */
	public HspDVCompositeBuilder( HspDVResultBuilder [] builders )
	{
		// The array is stored, not copied, and getBuilders returns the same array, so changes to
		// it affect later calls. A null array fails at the first call.
		this.builders = builders;
	}
	
	/**
	 * Get the composing builders. 
	 * @return the composing builders
	 */
    public HspDVResultBuilder [] getBuilders ()
    {
        return builders;
    }

    public void startForm (int formId)
    {
        for ( HspDVResultBuilder builder : builders )
        {
            builder.startForm (formId);
        }
    }

    public void startPage (HspFormCell [] currPage)
    {
        for ( HspDVResultBuilder builder : builders )
        {
            builder.startPage (currPage);
        }
    }

    public void addRecord (HspDVResultRecord rec)
    {
        for ( HspDVResultBuilder builder : builders )
        {
            // Every builder receives the same record object.
            builder.addRecord (rec);
        }
    }

    public void endPage ()
    {
        for ( HspDVResultBuilder builder : builders )
        {
            builder.endPage ();
        }
    }

    public void endForm ()
    {
        for ( HspDVResultBuilder builder : builders )
        {
            builder.endForm ();
        }
    }
    

    private HspDVResultBuilder [] builders;
}
