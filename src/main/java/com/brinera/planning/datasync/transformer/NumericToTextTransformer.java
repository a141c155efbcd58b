/*
 * Turns a numeric text-cell id into its text through HyperionPlanningBean.getTextCellValue. With
 * no bean every value converts to null.
 */
package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.HyperionPlanningBean;

public class NumericToTextTransformer extends AbstractDataTransformer
{
	public NumericToTextTransformer(HyperionPlanningBean bean)
	{
		this.bean = bean;
	}


	@Override
	public String convert(String value)
	{
		String convertedValue = null;
		if (bean != null)
		{
			// Parsing happens only when a bean exists, so non-integer input throws
			// NumberFormatException only then.
			convertedValue = bean.getTextCellValue( Integer.parseInt(value) );
		}
		return convertedValue;
	}
	
	private HyperionPlanningBean bean = null;
}
