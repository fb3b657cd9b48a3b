package stub.backend;

import java.util.Map;

/** The Agency module: /Agency/Json/&lt;Tag&gt;, one handler per Tag. */
final class AgencyApi {
    static void routes(Map<String, Backend.Handler> m) {
    }
}
