// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

/** The BaseData module: /BaseData/Json/&lt;Tag&gt;, one handler per Tag. */
final class BaseDataApi {
    static void routes(Map<String, Backend.Handler> m) {
        m.put("AppVerGet", r -> Store.obj("version"));
        m.put("BannersGet", BaseDataApi::bannersGet);
        m.put("CompanyAccounts", PayApi::companyAccounts);
    }

    /** Banners of "place" (0 home, 1 shop) by SortId. */
    static Object bannersGet(Request r) {
        int place = r.getInt("place");
        return Store.rows("banners").filter(b -> b.getIntValue("Place") == place)
                .sorted(Comparator.comparingInt(b -> b.getIntValue("SortId"))).collect(Collectors.toList());
    }
}
