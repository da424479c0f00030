package d.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Stand-in for the JSON library's parser; hands on to the platform's org.json. */
public class d_2 {
    /** Parses a JSON object into a c_2, or returns null where the text does not parse. */
    public static Object d(String text) {
        try {
            JSONObject object = new JSONObject(text);
            c_2 map = new c_2();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
            return map;
        } catch (JSONException exception) {
            return null;
        }
    }
}
