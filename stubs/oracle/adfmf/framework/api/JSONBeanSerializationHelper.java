// Stands in for the mobile framework's JSON-to-bean converter; Jackson fills the bean from the
// JSON object's properties, skipping those the bean lacks.
package oracle.adfmf.framework.api;

import oracle.adfmf.json.JSONObject;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JSONBeanSerializationHelper {
    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static Object fromJSON(Class type, JSONObject json) throws Exception {
        return MAPPER.readValue(json.toString(), type);
    }
}
