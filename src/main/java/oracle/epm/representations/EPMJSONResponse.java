package oracle.epm.representations;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * An EPM response as it arrives in JSON, before EPMUtils.createEPMResponse turns its items and its
 * error into beans: the "items" array, the "error" object and the "type" text. Any of them may be
 * null.
 */
public class EPMJSONResponse {

	private final JSONArray items;
	private final JSONObject error;
	private final String type;

	public EPMJSONResponse(JSONArray items, JSONObject error, String type) {
		this.items = items;
		this.error = error;
		this.type = type;
	}

	public JSONArray getItems() {
		return items;
	}

	public JSONObject getError() {
		return error;
	}

	public String getType() {
		return type;
	}
}
