// Stand-in gateway: the reply shapes the app parses, its "/Date(ms+0800)/" times, and a small JSON writer.
package gateway;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Reply {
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
        return page(rows, r.n("pageindex", r.n("currentpage", r.n("pageIndex", 1))), r.n("pagesize", r.n("pageSize", 0)));
    }

    /** ds of page index (from 1) of rows, size rows a page, with pagelist {total, pagesize, currentpage}. */
    public static Map<String, Object> page(List<?> rows, int index, int size) {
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

    /** A time in the gateway's form, "/Date(ms+0800)/". */
    public static String date(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    /** The time now in the gateway's form. */
    public static String now() {
        return date(System.currentTimeMillis());
    }

    /** Milliseconds of a "/Date(ms+0800)/" value, 0 for none. */
    public static long ms(Object date) {
        String t = date == null ? "" : String.valueOf(date);
        return t.isEmpty() ? 0 : Long.parseLong(t.substring(t.indexOf('(') + 1, t.indexOf('+')));
    }

    /** Milliseconds of the start of a "yyyy-M-d" day (a time after it is ignored); 0 for other text. */
    public static long day(String text) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(text.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether milliseconds t lie in the days from..to ("yyyy-M-d"; empty: open). */
    public static boolean inDays(long t, String from, String to) {
        return (from.isEmpty() || t >= day(from)) && (to.isEmpty() || t < day(to) + 86400000L);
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
