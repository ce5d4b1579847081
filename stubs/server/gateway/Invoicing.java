// Stand-in gateway: the commands of the app's Invoicing part (进销存): warehouses, goods and their stock,
// stock checks, loss/overflow sheets, stock warnings, trade and product sales orders, purchase documents,
// and the detail pages the app's WebViews load.
package gateway;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's Invoicing commands from tables in the shared in-memory store. register seeds
 * those tables once with two warehouses, six goods with stock in each warehouse, and three each of
 * purchases, stock checks and loss/overflow sheets. List commands filter rows in memory and return
 * one page of them. Both order commands read their lines from JSON text with regular expressions.
 * They check stock first and take it only afterwards, then store the document so that
 * jxcdetail.aspx can show it by kind and id.
 */
class Invoicing {
    /** Customers as the Customers part stores them (itemid, name, phone, caddress; contacts in "linkmen"). */
    static final String CUSTOMERS = "customers";
    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern OBJ = Pattern.compile("\\{[^{}]*\\}");

    static void register(Gateway g) {
        Store s = g.store;
        seed(s);

        // Warehouses: WarningModule/InvoiceModule.getHouseListFromNet (Warning, ReportLoss, ShoppingCar,
        // Inventory, StockDocList, SaleList)
        g.command("houseList", r -> Reply.ds(s.t("jxc_houses")));
        // InvoiceModule.getAllStore/getStoreList (GoodsList, SaleGoods, Inventory, ReportLoss, Warning)
        g.command("storageList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> h : s.t("jxc_houses")) out.add(Store.row("id", h.get("itemid"), "title", h.get("whname")));
            return Reply.list(out, out.size());
        });
        // InvoiceModule.getType/getKtypeNew (GoodsList, GoodsClassify)
        g.command("categoryList", r -> Reply.list(s.t("jxc_categories"), s.t("jxc_categories").size()));
        // SaleProductsActivity: payment types
        g.command("paytype", r -> Reply.ds(s.t("jxc_paytypes")));

        // GoodsListActivity: stock lines (one per goods and warehouse) holding goods, by warehouse, category, key word
        g.command("proInventory", r -> {
            int stid = r.n("stid", 0), gcid = r.n("gcid", 0);
            String key = r.s("keywords");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> st : s.t("jxc_stock")) {
                Map<String, Object> p = s.get("jxc_products", st.get("proid"));
                if (num(st.get("pcount")) <= 0 || (stid != 0 && num(st.get("storageid")) != stid)
                        || (gcid != 0 && !inCategory(s, p, gcid))
                        || !(str(p.get("title")).contains(key) || str(p.get("code")).contains(key))) continue;
                Map<String, Object> row = goods(s, p);
                Map<String, Object> h = s.get("jxc_houses", st.get("storageid"));
                row.put("id", st.get("itemid"));
                row.put("proid", p.get("itemid"));
                row.put("storageid", st.get("storageid"));
                row.put("storage_name", h.get("whname"));
                row.put("storage_emps", h.get("comuser"));
                row.put("pcount", st.get("pcount"));
                row.put("avgcostprice", p.get("costprice"));
                out.add(row);
            }
            return page(out, r.n("pageIndex", 1), r.n("pageSize", 10));
        });
        // GoodsDetailsActivity, ProductsDetailsActivity: one goods
        g.command("proDetails", r -> {
            Map<String, Object> p = s.get("jxc_products", r.s("spid"));
            if (p == null) return Store.row("msg", Store.row("code", 0));
            return Store.row("msg", Store.row("code", 1), "list", goods(s, p));
        });
        // GoodsDetailsActivity, ProductsDetailsActivity: the goods' stock in each warehouse and in all
        g.command("psDetails", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            int count = 0;
            for (Map<String, Object> st : s.where("jxc_stock", st -> str(st.get("proid")).equals(r.s("pid")))) {
                Map<String, Object> h = s.get("jxc_houses", st.get("storageid"));
                out.add(Store.row("storageid", st.get("storageid"), "storage_name", h.get("whname"),
                        "storage_emps", h.get("comuser"), "proid", st.get("proid"),
                        "title", s.get("jxc_products", st.get("proid")).get("title"), "pcount", st.get("pcount")));
                count += num(st.get("pcount"));
            }
            return Store.row("msg", Store.row("code", 1), "count", count, "list", out);
        });
        // StockDocListActivity: goods held in a warehouse (0: all warehouses), by name
        g.command("proinfoInboss", r -> {
            int stid = r.n("storageid", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.t("jxc_products")) {
                int count = 0;
                for (Map<String, Object> st : s.t("jxc_stock")) {
                    if (st.get("proid").equals(p.get("itemid")) && (stid == 0 || num(st.get("storageid")) == stid)) {
                        count += num(st.get("pcount"));
                    }
                }
                if (count <= 0 || !str(p.get("title")).contains(r.s("proname"))) continue;
                Map<String, Object> c = s.get("jxc_categories", p.get("categoryid"));
                out.add(Store.row("itemid", p.get("itemid"), "pname", p.get("title"), "pcode", p.get("code"),
                        "ptype", str(p.get("categoryid")), "pdw", str(p.get("unitid")), "pguige", p.get("spec"),
                        "pckxs", p.get("saleprice"), "pckjh", p.get("costprice"), "pzdsj", p.get("newprice"),
                        "pzdkc", str(p.get("safecount")), "pzgkc", str(p.get("maxcount")), "ptxm", p.get("code"),
                        "pstatus", "1", "note", p.get("remark"), "note1", "", "note2", "", "note3", "",
                        "isdel", "0", "ptcz", "", "pptype", c.get("title"), "ppunit", p.get("unit_name"),
                        "count", String.valueOf(count)));
            }
            return Reply.page(out, r);
        });

        // WarningMainActivity (rtnflag "0"): goods of a warehouse below their lowest or above their highest stock
        g.command("pdWarnList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> st : s.where("jxc_stock", st -> str(st.get("storageid")).equals(r.s("houseid")))) {
                Map<String, Object> p = s.get("jxc_products", st.get("proid"));
                int now = num(st.get("pcount"));
                if (now < num(p.get("safecount")) || now > num(p.get("maxcount"))) {
                    out.add(Store.row("productid", p.get("itemid"), "name", p.get("title"), "code", p.get("code"),
                            "zdkc", p.get("safecount"), "zgkc", p.get("maxcount"), "nowkc", now));
                }
            }
            return page(out, r.n("currentpage", 1), r.n("pagesize", 10));
        });
        // WarningMainActivity (rtnflag "1"): goods below their safety stock in a warehouse (0: all warehouses)
        g.command("proAlarm", r -> {
            int stid = r.n("stid", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.t("jxc_products")) {
                int now = 0;
                boolean held = false;
                for (Map<String, Object> st : s.t("jxc_stock")) {
                    if (st.get("proid").equals(p.get("itemid")) && (stid == 0 || num(st.get("storageid")) == stid)) {
                        now += num(st.get("pcount"));
                        held = true;
                    }
                }
                if (held && now < num(p.get("safecount"))) {
                    out.add(Store.row("id", p.get("itemid"), "title", p.get("title"), "code", p.get("code"),
                            "safecount", p.get("safecount"), "pcount", now));
                }
            }
            return page(out, r.n("pageIndex", 1), r.n("pagesize", 10));
        });

        // InventoryMainActivity: stock-check sheets in a date range, of a warehouse (pdtype, 0: all), newest first
        g.command("productPDSearch", r -> Reply.page(newest(s.where("jxc_pds", p -> inRange(p.get("pddate"), r.s("starttime"),
                r.s("endtime")) && (r.n("pdtype", 0) == 0 || ("," + p.get("pdhids") + ",").contains("," + r.n("pdtype", 0) + ","))),
                "pddate"), r));
        // InventoryDetailActivity: the sheet's page address (the app adds "http://")
        g.command("pdDetails", r -> Store.row("url", address(g, "pd", r.s("itemid"))));

        // ReportLossOverflowMainActivity, ShoppingCarActivity: loss/overflow sheets, newest first (userid: the viewer)
        g.command("lossandbenifits", r -> Reply.page(newest(s.t("jxc_losses"), "spselldate"), r));
        // ReportLossOverflowMainActivity after a search: the sheets of Starttime..Endtime and of a warehouse
        // (Warehouseid, 0: all), newest first, the warehouse's name as whname
        g.command("QueryTermsProfitAndLoss", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : newest(s.where("jxc_losses", x -> inRange(x.get("spselldate"), r.s("Starttime"),
                    r.s("Endtime")) && (r.n("Warehouseid", 0) == 0 || num(x.get("spwhouse")) == r.n("Warehouseid", 0))), "spselldate")) {
                Map<String, Object> row = new LinkedHashMap<>(l);
                row.put("whname", l.get("house"));
                out.add(row);
            }
            return Reply.page(out, r.n("Pageindex", 1), r.n("Pagesize", 10));
        });
        // OverflowDetailActivity: the sheet's page address by its code (row note1; the app adds "http://")
        g.command("syDetails", r -> {
            List<Map<String, Object>> l = s.where("jxc_losses", x -> str(x.get("note1")).equals(r.s("pdcode")));
            return Store.row("url", l.isEmpty() ? "" : address(g, "sy", str(l.get(0).get("itemid"))));
        });

        // SaleGoodsActivity: a trade sales order; the goods leave the chosen warehouse
        g.command("makewOrder", r -> {
            String json = r.s("jsondata");
            Map<String, String> o = pairs(json.replaceAll("\"plist\":\\[.*\\]", ""));
            List<Map<String, String>> lines = new ArrayList<>();
            Matcher m = OBJ.matcher(json.substring(Math.max(0, json.indexOf("\"plist\""))));
            while (m.find()) lines.add(pairs(m.group()));
            int storageid = num(o.get("storageid"));
            // The stock check runs before the customer-and-lines test but is reported after it.
            // Stock changes only in the second take call, which runs only after both tests pass.
            String lack = take(s, storageid, lines, "pid", "count", true);
            if (num(o.get("customerid")) == 0 || lines.isEmpty()) return Store.row("code", 0, "msg", "客户和商品不能为空");
            if (lack != null) return Store.row("code", 0, "msg", lack + "库存不足");
            take(s, storageid, lines, "pid", "count", false);
            Map<String, Object> c = customer(s, o.get("customerid"));
            Map<String, Object> u = user(s, o.get("creatuid"));
            Map<String, Object> h = s.get("jxc_houses", storageid);
            double pmoney = 0;
            int pcount = 0;
            for (Map<String, String> l : lines) {
                pmoney += Double.parseDouble(l.get("amount"));
                pcount += num(l.get("count"));
            }
            String dt = Reply.date(Reply.day(o.get("creattime")));
            s.add("jxc_sells", Store.row("type", 1, "storageid", storageid, "number", o.get("ordercode"),
                    "dt", dt, "supplierid", 0, "customerid", num(o.get("customerid")), "empid", num(o.get("creatuid")),
                    "storageid_in", 0, "pcount", pcount, "pmoney", String.valueOf(pmoney),
                    "cheap", String.valueOf(pmoney - Double.parseDouble(o.get("ysmonery"))), "fmoney", o.get("ysmonery"),
                    "remark", o.get("remark"), "finish", "1", "suspend", "0", "operatorid", num(o.get("creatuid")),
                    "optdt", Reply.now(), "return_occurdt", dt, "return_occurnumber", "",
                    "operator_name", u.get("truename"), "operator_number", u.get("username"), "ename", u.get("truename"),
                    "enumber", u.get("username"), "customer_number", str(c.get("itemid")), "customer_name", str(c.get("name")),
                    "supplier_title", "", "storage_name", h.get("whname"), "storagein_name", "", "supplier_man", "",
                    "supplier_addr", "", "supplier_tel", "", "supplier_mobilephone", "", "customer_man", str(c.get("cname")),
                    "customer_tel", str(c.get("phone")), "customer_mobilephone", str(c.get("cphone")),
                    "customer_addr", str(c.get("caddress")),
                    "discount", (int) Math.round(Double.parseDouble(o.get("discount")) * 10), "received", o.get("ssmonery"),
                    "lines", lines));
            return Store.row("code", 1, "msg", "提交成功");
        });
        // OrderListActivity: trade sales orders in a date range, newest first
        g.command("sellList", r -> docs(s, "jxc_sells", r));
        // PurchaseListActivity: purchase documents in a date range, newest first
        g.command("buyList", r -> docs(s, "jxc_buys", r));
        // OrderDetailsActivity, StockDocDetailsActivity: page addresses loaded as given
        g.command("sellDetails", r -> Store.row("url", "http://" + address(g, "sell", r.s("sid"))));
        g.command("buyDetails", r -> Store.row("url", "http://" + address(g, "buy", r.s("bid"))));

        // SaleProductsActivity: a product sales order; the goods leave the cart's warehouse (0: any warehouse)
        g.command("makesellorder", r -> {
            List<Map<String, String>> lines = new ArrayList<>();
            Matcher m = OBJ.matcher(r.s("projsonArray"));
            while (m.find()) lines.add(pairs(m.group()));
            int storageid = r.n("storageid", 0);
            String lack = take(s, storageid, lines, "sppitemid", "sppcount", true);
            if (r.n("custid", 0) == 0 || lines.isEmpty()) return Reply.code(0, "客户和商品不能为空");
            if (lack != null) return Reply.code(0, lack + "库存不足");
            take(s, storageid, lines, "sppitemid", "sppcount", false);
            Map<String, Object> h = s.get("jxc_houses", storageid);
            Map<String, Object> doc = s.add("jxc_bosssells", Store.row("spcustomer", r.n("custid", 0),
                    "spwhouse", storageid, "sppass", r.n("puserid", 0), "spselldate", Reply.date(Reply.day(r.s("spdate"))),
                    "sppnames", r.s("pnames"), "spjtype", r.s("mtypeid"), "spjtypename", r.s("mtypename"),
                    "spshould", r.s("spshould"), "spdrate", r.s("discount"), "spother", r.s("spother"),
                    "spreceive", r.s("spshould"), "spowe", "0", "spmaker", r.s("makeuid"),
                    "spregtime", Reply.now(), "note1", r.s("vehicleinfo"), "note2", r.s("pusername"),
                    "note3", r.s("remark"), "customer", r.s("custname"), "house", h == null ? "全部仓库" : h.get("whname"),
                    "spstatus", "1", "department", r.s("makeudepartid"), "lines", lines));
            // The code is built from the stored row's itemid, so itemid 7 gives "XS", then today's
            // yyyyMMdd, then "0007".
            String code = "XS" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
                    + String.format("%04d", num(doc.get("itemid")));
            doc.put("spcode", code);
            doc.put("showcodeno", code);
            return Reply.code(1, "提交成功");
        });
        // ShowSaleListActivity: product sales orders by date range, code, warehouse and handler name, newest first
        g.command("selllist", r -> Reply.page(newest(s.where("jxc_bosssells", x -> inRange(x.get("spselldate"),
                r.s("starttime"), r.s("endtime")) && str(x.get("spcode")).contains(r.s("codeno"))
                && (r.n("storageid", 0) == 0 || num(x.get("spwhouse")) == r.n("storageid", 0))
                && (r.s("passuser").isEmpty() || str(x.get("note2")).equals(r.s("passuser")))), "spselldate"), r));
        // SaleDetailsActivity: page address by order code, loaded as given
        g.command("selldetails", r -> {
            List<Map<String, Object>> l = s.where("jxc_bosssells", x -> str(x.get("spcode")).equals(r.s("spcode")));
            return Store.row("url", l.isEmpty() ? "" : "http://" + address(g, "sale", str(l.get(0).get("itemid"))));
        });

        // The detail pages the addresses above name
        g.page("jxcdetail.aspx", r -> detail(s, r.s("kind"), r.s("id")));
    }

    // ---- replies and pages

    /** {"msg","list","pageinfo"} of one page of documents whose date dt lies in startTime..endTime. */
    private static Map<String, Object> docs(Store s, String table, Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : newest(s.where(table, d -> inRange(d.get("dt"), r.s("startTime"), r.s("endTime"))), "dt")) {
            Map<String, Object> row = new LinkedHashMap<>(d);
            row.put("id", d.get("itemid"));
            rows.add(row);
        }
        return page(rows, r.n("pageIndex", 1), r.n("pageSize", 10));
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, int index, int size) {
        return Reply.list(Store.page(rows, index, size), rows.size());
    }

    private static String address(Gateway g, String kind, String id) {
        return "127.0.0.1:" + g.port() + "/jxc/jxcdetail.aspx?kind=" + kind + "&id=" + id;
    }

    /** The page of a stock-check sheet, loss/overflow sheet, trade order, purchase or product sales order. */
    @SuppressWarnings("unchecked")
    private static String detail(Store s, String kind, String id) {
        String table = Map.of("pd", "jxc_pds", "sy", "jxc_losses", "sell", "jxc_sells", "buy", "jxc_buys",
                "sale", "jxc_bosssells").getOrDefault(kind, "");
        Map<String, Object> d = table.isEmpty() ? null : s.get(table, id);
        if (d == null) return "<html><body>单据不存在</body></html>";
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
        for (String k : new String[] {"pdcode", "spcode", "number", "pddate", "spselldate", "dt", "pdhnames", "house",
                "storage_name", "customer", "customer_name", "supplier_man", "pdusername", "note2", "operator_name",
                "spjtypename", "fmoney", "spshould", "pdnote", "note3", "remark"}) {
            Object v = d.get(k);
            if (v != null) b.append("<tr><td>").append(k).append("</td><td>").append(show(v)).append("</td></tr>");
        }
        b.append("</table><table>");
        for (Map<String, String> l : (List<Map<String, String>>) d.getOrDefault("lines", List.of())) {
            Map<String, Object> p = s.get("jxc_products", l.getOrDefault("pid", l.get("sppitemid")));
            b.append("<tr><td>").append(p == null ? "" : p.get("title")).append("</td><td>")
                    .append(l.getOrDefault("count", l.get("sppcount"))).append("</td><td>")
                    .append(l.getOrDefault("amount", l.getOrDefault("spptmoney", ""))).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    private static String show(Object v) {
        String t = str(v);
        return t.startsWith("/Date(") ? new SimpleDateFormat("yyyy-MM-dd").format(Reply.ms(t)) : t;
    }

    /** A goods row as proList/proDetails/proInventory name its fields. */
    private static Map<String, Object> goods(Store s, Map<String, Object> p) {
        Map<String, Object> c = s.get("jxc_categories", p.get("categoryid"));
        return Store.row("id", p.get("itemid"), "title", p.get("title"), "code", p.get("code"), "spec", p.get("spec"),
                "costprice", p.get("costprice"), "saleprice", p.get("saleprice"), "memberprice", p.get("memberprice"),
                "newprice", p.get("newprice"), "categoryid", str(p.get("categoryid")), "safecount", p.get("safecount"),
                "unitid", p.get("unitid"), "unit_name", p.get("unit_name"), "unitname", p.get("unit_name"),
                "tctype", "0", "tc", "0", "point", "0", "pic", p.get("pic"), "remark", p.get("remark"),
                "operatorid", 1, "optdt", p.get("optdt"), "deltag", "0", "categoryname", c.get("title"),
                "clocation", c.get("location"));
    }

    private static boolean inCategory(Store s, Map<String, Object> p, int gcid) {
        Map<String, Object> c = s.get("jxc_categories", p.get("categoryid"));
        // Locations are paths such as "0_1_3", so a category id matches its own goods and those of
        // every category below it. For example, gcid 1 finds "_1_" in "_0_1_3_", so phones match
        // the electronics category.
        return num(c.get("itemid")) == gcid || ("_" + c.get("location") + "_").contains("_" + gcid + "_");
    }

    // ---- stock

    /**
     * Checks (check true) or takes the lines' counts from the warehouse's stock; warehouse 0 takes from each
     * warehouse in turn. Returns the name of the first goods short of stock, or null.
     */
    private static String take(Store s, int storageid, List<Map<String, String>> lines, String pid, String count,
            boolean check) {
        // Stock lines are drained in store order until the wanted count reaches zero. For goods 1
        // with warehouse 0, an order of 35 takes 30 from warehouse 1 and 5 from warehouse 2,
        // leaving 0 and 3. Counts are rounded to whole numbers when written back. A check run
        // changes nothing and returns the short goods' title, or its raw id if no such goods
        // exist.
        for (Map<String, String> l : lines) {
            double want = Double.parseDouble(l.get(count));
            List<Map<String, Object>> stock = s.where("jxc_stock", st -> str(st.get("proid")).equals(l.get(pid))
                    && (storageid == 0 || num(st.get("storageid")) == storageid));
            for (Map<String, Object> st : stock) {
                double part = Math.min(want, num(st.get("pcount")));
                if (!check) st.put("pcount", (int) Math.round(num(st.get("pcount")) - part));
                want -= part;
            }
            if (want > 0) {
                Map<String, Object> p = s.get("jxc_products", l.get(pid));
                return p == null ? l.get(pid) : str(p.get("title"));
            }
        }
        return null;
    }

    // ---- helpers

    private static Map<String, String> pairs(String json) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher x = PAIR.matcher(json);
        while (x.find()) m.put(x.group(1), x.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        return m;
    }

    private static Map<String, Object> customer(Store s, String id) {
        Map<String, Object> c = s.get(CUSTOMERS, id);
        return c == null ? Store.row("itemid", id) : Shared.customerRow(s, c, "");
    }

    private static Map<String, Object> user(Store s, String id) {
        Map<String, Object> u = s.get("users", id);
        return u == null ? Store.row("truename", "", "username", "") : u;
    }

    /** Rows sorted by a "/Date(ms+0800)/" field, newest first (the later added first on the same time). */
    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, Object> x) -> Reply.ms(x.get(field)))
                .thenComparingInt(x -> num(x.get("itemid"))).reversed());
        return out;
    }

    /** Whether a "/Date(ms+0800)/" value lies in the days from..to ("yyyy-M-d"; empty: open). */
    private static boolean inRange(Object date, String from, String to) {
        return Reply.inDays(Reply.ms(date), from, to);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return (int) Math.round(Double.parseDouble(str(o).trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- what the app lists but cannot create: warehouses, categories, goods and stock, payment types,
    // purchase documents, stock-check and loss/overflow sheets

    private static void seed(Store s) {
        s.add("jxc_houses", Store.row("itemid", 1, "whname", "一号仓库", "whcode", "CK001", "whp", "", "whstatus", "1",
                "comuser", "张经理", "comtelphone", "010-88880001", "comemail", "", "compostcode", "100020",
                "comaddress", "北京市朝阳区建国路1号", "note", "", "isdelete", "0"));
        s.add("jxc_houses", Store.row("itemid", 2, "whname", "二号仓库", "whcode", "CK002", "whp", "", "whstatus", "1",
                "comuser", "王丽", "comtelphone", "010-88880002", "comemail", "", "compostcode", "100080",
                "comaddress", "北京市海淀区中关村路8号", "note", "", "isdelete", "0"));
        Object[][] cats = {{1, "电子产品", "0_1", "0", 1}, {2, "办公用品", "0_2", "0", 1}, {3, "手机", "0_1_3", "0_1", 2},
                {4, "电脑", "0_1_4", "0_1", 2}, {5, "纸张", "0_2_5", "0_2", 2}, {6, "文具", "0_2_6", "0_2", 2}};
        for (Object[] c : cats) {
            s.add("jxc_categories", Store.row("itemid", c[0], "id", c[0], "title", c[1], "location", c[2],
                    "parentlocation", c[3], "nodelevel", c[4], "orderid", c[0]));
        }
        long now = System.currentTimeMillis();
        Object[][] goods = {{"智能手机A", "SJ001", "64G", "1200", "1500", 3, 10, 100, 1, "台"},
                {"笔记本电脑B", "DN001", "14寸", "3500", "4200", 4, 5, 50, 1, "台"},
                {"A4复印纸", "ZZ001", "70g", "18", "25", 5, 50, 500, 2, "包"},
                {"签字笔", "WJ001", "0.5mm", "1.5", "3", 6, 100, 1000, 3, "支"},
                {"订书机", "WJ002", "标准", "12", "20", 6, 20, 200, 4, "个"},
                {"平板电脑C", "DN002", "10寸", "1800", "2300", 4, 5, 60, 1, "台"}};
        for (Object[] p : goods) {
            s.add("jxc_products", Store.row("title", p[0], "code", p[1], "spec", p[2], "costprice", p[3],
                    "saleprice", p[4], "memberprice", p[4], "newprice", p[4], "categoryid", p[5], "safecount", p[6],
                    "maxcount", p[7], "unitid", p[8], "unit_name", p[9], "pic", "", "remark", "",
                    "optdt", Reply.date(now)));
        }
        int[][] stock = {{1, 1, 30}, {2, 1, 3}, {3, 1, 600}, {4, 1, 200}, {5, 1, 15}, {6, 1, 12},
                {1, 2, 8}, {2, 2, 10}, {3, 2, 120}, {4, 2, 80}, {5, 2, 30}, {6, 2, 4}};
        for (int[] st : stock) s.add("jxc_stock", Store.row("proid", st[0], "storageid", st[1], "pcount", st[2]));
        for (String n : new String[] {"现金", "银行转账", "支票"}) {
            s.add("jxc_paytypes", Store.row("dictionname", n, "typeid", 1, "parentid", 0, "note", ""));
        }
        String ymd = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        String[][] buys = {{"华强电子", "1", "1", "20", "24000"}, {"晨光文具", "1", "4", "500", "750"},
                {"华强电子", "2", "2", "5", "17500"}};
        for (int i = 0; i < buys.length; i++) {
            String[] b = buys[i];
            String dt = Reply.date(now - (buys.length - i) * 60000L);
            Map<String, Object> h = s.get("jxc_houses", b[1]);
            s.add("jxc_buys", Store.row("type", 2, "storageid", num(b[1]), "number", "JH" + ymd + "00" + (i + 1),
                    "dt", dt, "supplierid", i + 1, "customerid", 0, "empid", 1, "storageid_in", num(b[1]),
                    "pcount", num(b[3]), "pmoney", b[4], "cheap", "0", "fmoney", b[4], "remark", "", "finish", "1",
                    "suspend", "0", "operatorid", 1, "optdt", dt, "return_occurdt", dt, "return_occurnumber", "",
                    "operator_name", "张经理", "operator_number", "admin", "ename", "张经理", "enumber", "admin",
                    "customer_number", "", "customer_name", "", "supplier_title", b[0], "storage_name", h.get("whname"),
                    "storagein_name", h.get("whname"), "supplier_man", b[0], "supplier_addr", "", "supplier_tel", "",
                    "supplier_mobilephone", "", "customer_man", "", "customer_tel", "", "customer_mobilephone", "",
                    "customer_addr", "", "discount", 10,
                    "lines", List.of(Map.of("pid", b[2], "count", b[3], "amount", b[4]))));
        }
        String[][] pds = {{"1", "1,2,3", "智能手机A,笔记本电脑B,A4复印纸", "月度盘点"},
                {"2", "3,4,5", "A4复印纸,签字笔,订书机", "抽查"}, {"1", "4,5,6", "签字笔,订书机,平板电脑C", "季度盘点"}};
        for (int i = 0; i < pds.length; i++) {
            String[] p = pds[i];
            String dt = Reply.date(now - (pds.length - i) * 60000L);
            List<Map<String, String>> lines = new ArrayList<>();
            for (String pid : p[1].split(",")) {
                Object count = s.where("jxc_stock", st -> str(st.get("proid")).equals(pid)
                        && str(st.get("storageid")).equals(p[0])).get(0).get("pcount");
                lines.add(Map.of("pid", pid, "count", str(count)));
            }
            s.add("jxc_pds", Store.row("pddate", dt, "pdcode", "PD" + ymd + "00" + (i + 1), "pdhids", p[0],
                    "pdhnames", s.get("jxc_houses", p[0]).get("whname"), "pdpids", p[1], "pdpnames", p[2],
                    "pduserid", 1, "pdusername", "张经理", "regtime", dt, "pdnote", p[3], "pdnote1", "", "pdnote2", "",
                    "pdnote3", "", "lines", lines));
        }
        String[][] losses = {{"报损", "1", "4", "签字笔", "-5", "运输破损"}, {"报溢", "2", "3", "A4复印纸", "3", "盘点多出"},
                {"报损", "1", "5", "订书机", "-1", "样品损坏"}};
        for (int i = 0; i < losses.length; i++) {
            String[] l = losses[i];
            String dt = Reply.date(now - (losses.length - i) * 60000L);
            s.add("jxc_losses", Store.row("spselldate", dt, "spcode", "SY" + ymd + "00" + (i + 1),
                    "spwhouse", num(l[1]), "spcustomer", "", "spmaker", 1, "sppass", "1", "sppnames", l[3],
                    "spstatus", 1, "spjtype", l[0].equals("报损") ? "1" : "2", "spjtypename", l[0], "spshould", "0",
                    "spdrate", "", "spother", "", "spowe", "0", "spreceive", "0", "spregtime", dt,
                    "note1", "BY" + ymd + "00" + (i + 1), "note2", "张经理", "note3", l[5], "customer", "",
                    "house", s.get("jxc_houses", l[1]).get("whname"),
                    "lines", List.of(Map.of("pid", l[2], "count", l[4]))));
        }
    }
}
