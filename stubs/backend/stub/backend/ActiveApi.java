// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import java.util.Map;

/** The Active module: /Active/Json/&lt;Tag&gt;, one handler per Tag. */
final class ActiveApi {
    static void routes(Map<String, Backend.Handler> m) {
    }
}
