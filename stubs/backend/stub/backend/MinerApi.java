// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import java.util.Map;

/** The Miner module: /Miner/Json/&lt;Tag&gt;, one handler per Tag. */
final class MinerApi {
    static void routes(Map<String, Backend.Handler> m) {
    }
}
