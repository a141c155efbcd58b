// Stands in for the mobile framework's JSON object; org.json does the parsing and the access.
package oracle.adfmf.json;

public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    public JSONObject(String source) {
        super(source);
    }
}
