// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import java.util.Map;

/** The Variable module (the app's ApiVariable): /Variable/Json/&lt;Tag&gt;, from the seed's "variables". */
final class VariableApi {
    static void routes(Map<String, Backend.Handler> m) {
        m.put("TramId", r -> Store.obj("variables").getLongValue("TramId"));
    }
}
