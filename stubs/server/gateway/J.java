// Stand-in gateway: the reply shapes the app parses, and a small JSON writer.
package gateway;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class J {
    /** {"message":{"code":c,"message":msg}} */
    public static Map<String, Object> code(int c, String msg) {
        return Store.row("message", Store.row("code", c, "message", msg));
    }

    /** {"message":{"code":1,...},"ds":rows} */
    public static Map<String, Object> ds(List<?> rows) {
        Map<String, Object> m = code(1, "成功");
        m.put("ds", rows);
        return m;
    }

    /** ds of one page of rows, with pagelist {total, pagesize, currentpage}; the page is read from
     *  pageindex/currentpage/pageIndex and pagesize/pageSize of the request. */
    public static Map<String, Object> page(List<?> rows, Req r) {
        int size = r.n("pagesize", r.n("pageSize", 0));
        int index = r.n("pageindex", r.n("currentpage", r.n("pageIndex", 1)));
        Map<String, Object> m = ds(Store.page(rows, index, size));
        m.put("pagelist", Store.row("total", rows.size(), "pagesize", size, "currentpage", index));
        return m;
    }

    /** {"msg":{"code":1},"list":rows,"pageinfo":{"count":n}} */
    public static Map<String, Object> list(List<?> rows, int count) {
        return Store.row("msg", Store.row("code", 1), "list", rows, "pageinfo", Store.row("count", count));
    }

    /** {"Table1":rows} */
    public static Map<String, Object> table1(List<?> rows) {
        return Store.row("Table1", rows);
    }

    public static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                str(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object v : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                write(b, v);
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            str(b, String.valueOf(o));
        }
    }

    private static void str(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
            }
        }
        b.append('"');
    }
}
