// Stands in for the mobile framework's JSON array; org.json does the parsing and the access.
package oracle.adfmf.json;

public class JSONArray extends org.json.JSONArray {
    public JSONArray() {
    }

    public JSONArray(String source) {
        super(source);
    }

    @Override
    public JSONObject getJSONObject(int index) {
        return new JSONObject(super.getJSONObject(index).toString());
    }
}
