package stub.backend;

import java.util.Map;

/** The Pay module: /Pay/Json/&lt;Tag&gt;, one handler per Tag. */
final class PayApi {
    static void routes(Map<String, Backend.Handler> m) {
    }
}
