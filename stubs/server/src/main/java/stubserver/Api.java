/*
 * Shared helpers of the endpoint groups. page raises pageNum to at least 1 and uses a size of 10
 * when pageSize is not positive; for example, 25 items, page 3, size 10 gives items 20 to 24.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Base of the endpoint groups: the store and the helpers that build answers. */
abstract class Api {
    /** The data of an untyped success. */
    static final Map<String, Object> OK = Map.of();

    final StubServer server;
    final Store st;

    Api(StubServer server) {
        this.server = server;
        this.st = server.store;
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A ListResponseEntity3 page (pageNum counts from 1). */
    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int num = Math.max(1, pageNum), size = pageSize > 0 ? pageSize : 10;
        int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
        int totalPages = (all.size() + size - 1) / size;
        List<?> content = new ArrayList<>(all.subList(from, to));
        return m("size", size, "offset", (num - 1) * size, "content", content, "number", num, "total", all.size(),
                "firstPage", num == 1, "lastPage", num >= totalPages, "totalPages", totalPages, "empty", content.isEmpty());
    }

    static Store.Fail fail(String msg) {
        return new Store.Fail(msg);
    }

    Store.Sku sku(long id) throws Store.Fail {
        Store.Sku s = st.skus.get(id);
        if (s == null) throw fail("发行人不存在");
        return s;
    }

    Store.Project project(long id) throws Store.Fail {
        Store.Project p = st.projects.get(id);
        if (p == null) throw fail("项目不存在");
        return p;
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }
}
