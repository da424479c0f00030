package d.a.a;

import java.util.HashMap;

/** Stand-in for the JSON library the plug-in was built with: one JSON object as a map. */
public class c_2 extends HashMap<String, Object> {
}
