package json;

import com.google.gson.Gson;

/**
 * JSON to object and back, over Gson (fields carry Gson's @SerializedName).
 */
public class GsonParser {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public String toJson(Object obj, Class<?> cls) {
        return gson.toJson(obj, cls);
    }
}
