package stub.backend;

import java.util.Map;

/** The User module: /User/Json/&lt;Tag&gt;, one handler per Tag. */
final class UserApi {
    static void routes(Map<String, Backend.Handler> m) {
    }
}
