package com.brinera.planning.datasync.transformer;

import com.brinera.awb.datasync.connectors.common.AbstractDataTransformer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;

import java.util.Properties;

public class TextToNumericTransformer extends AbstractDataTransformer
{
	public TextToNumericTransformer(HyperionPlanningBean planningBean)
	{
		this.bean = planningBean;
	}

	@Override
	public String convert(String value)
	{
		String convertedValue = null;
		// When there is no bean, the result is "-1".
		int intValue = -1;
		try
		{
			if (bean != null)
			{
				// Any failure in the lookup is wrapped in a conversion error that names the value.
				intValue = bean.getTextCellId(value, true);
			}
			convertedValue = String.valueOf(intValue);
		}
		catch (Exception e)
		{
			Properties props = new Properties();
			props.setProperty("VALUE", value);
			throw new HspRuntimeException("MSG_DATA_CONVERSION_FROM_TEXT_FAILED", props, e);
		}

		return convertedValue;
	}	

	private	HyperionPlanningBean bean = null;

}
