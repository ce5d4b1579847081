// Stand-in gateway: the commands of the classes several parts share: customers and their contacts
// (CustomModule), the colleagues' zodiac right and head image (ContactModule), positions (MapModule).
package gateway;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Shared {
    /** Customer fields and the request keys customerAdd/customerEdit send them under. */
    static final String[][] CUSTOMER = {{"name", "name"}, {"industry", "industry"}, {"phone", "phone"},
            {"business", "business"}, {"caddress", "addressstr"}, {"qq", "QQ"}, {"note4", "fileUp"}, {"area", "area"},
            {"ctype", "ctype"}, {"tel", "tel"}, {"fax", "fax"}, {"postcode", "postcode"}, {"email", "email"},
            {"linkurl", "linkurl"}, {"cregtime", "cregtime"}, {"cnote", "cnote"}, {"introduce", "introduce"}};
    /** Contact fields and their keys in customerAdd/customerEdit. */
    static final String[][] LINKMAN = {{"cname", "cname"}, {"cphone", "cphone"}, {"cposition", "position"},
            {"cage", "age"}, {"cbirthday", "birthday"}, {"ctel", "hometel"}, {"cinterest", "interest"}, {"csex", "sex"},
            {"cdepartment", "Ldepartment"}, {"cfax", "Lfax"}, {"chomephone", "Lhomephone"}, {"cemail", "Lemail"},
            {"cphone2", "Lphone2"}, {"chomeaddress", "Lhomeaddress"}, {"cpostcode", "Lpostcode"}, {"cqq", "LQQ"},
            {"ccnote", "Lcnote"}};
    /** Contact fields that linkmanAdd/linkmanEdit send under their own names. */
    static final String[] LINKMAN_KEYS = {"cname", "csex", "cphone", "ctel", "cposition", "cbirthday", "chomeaddress",
            "cinterest", "state"};
    static final String[] STYLES = {"", "短信", "电话", "其他", "拜访"};
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Gateway g) {
        Store s = g.store;
        // dictionary rows the app cannot make: typeid 1 industry, 2 customer type, 3 intention; service flows; report hours
        for (String n : new String[] {"制造业", "软件与信息服务", "批发零售"}) dict(s, n, 1);
        for (String n : new String[] {"重要客户", "普通客户", "潜在客户"}) dict(s, n, 2);
        for (String n : new String[] {"有意向", "考虑中", "无意向"}) dict(s, n, 3);
        s.add("billflows", Store.row("name", "售后维修"));
        s.add("billflows", Store.row("name", "上门安装"));
        s.add("gpstime", Store.row("workdays", "12345", "amstartime", "08:30", "amendtime", "12:00", "pmstartime", "13:30",
                "pmendtime", "18:00", "nightstartime", "19:00", "nightendtime", "21:00"));

        // CustomModule lists: all customers, newest first, filtered by salesman (1), contact name (2) or name (3)
        g.command("customerAll", r -> {
            String key = r.s("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : newest(s.t("customers"))) {
                int type = r.n("searchtype", 0);
                boolean ok = type == 1 ? str(c.get("reguserid")).equals(key)
                        : type == 2 ? !s.where("linkmen", l -> same(l, c) && str(l.get("cname")).contains(key)).isEmpty()
                        : type != 3 || str(c.get("name")).contains(key);
                if (ok) rows.add(customerRow(s, c, r.s("isnew")));
            }
            return Reply.page(rows, r);
        });
        g.command("customerInfo", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : s.where("customers", c -> r.has("itemid") ? str(c.get("itemid")).equals(r.s("itemid"))
                    : str(c.get("name")).equals(r.s("name")))) {
                rows.add(customerRow(s, c, ""));
            }
            return Reply.ds(rows);
        });
        g.command("customerAdd", r -> {
            Map<String, Object> c = Store.row("reguserid", r.s("userid"), "regusername", Core.user(s, r.s("userid")).get("truename"),
                    "regtime", LocalDateTime.now(ZONE).format(FULL));
            copy(c, r, CUSTOMER);
            c = s.add("customers", c);
            if (r.has("cname")) {
                Map<String, Object> l = Store.row("customerid", c.get("itemid"), "state", "0", "photopath", "",
                        "reguserid", r.s("userid"));
                copy(l, r, LINKMAN);
                s.add("linkmen", l);
            }
            return withId(c);
        });
        g.command("customerEdit", r -> {
            Map<String, Object> c = s.get("customers", r.s("itemid"));
            if (c == null) return Reply.code(0, "客户不存在");
            copy(c, r, CUSTOMER);
            Map<String, Object> l = s.get("linkmen", r.s("cid"));
            if (l != null) copy(l, r, LINKMAN);
            return Reply.code(1, "修改成功");
        });
        g.command("customerDel", r -> {
            if (!s.remove("customers", r.s("itemid"))) return Reply.code(0, "客户不存在");
            s.t("linkmen").removeIf(l -> str(l.get("customerid")).equals(r.s("itemid")));
            return Reply.code(1, "删除成功");
        });

        // contacts of a customer
        g.command("linkmanAll", r -> {
            Map<String, Object> c = s.get("customers", r.s("customerid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : s.where("linkmen", l -> str(l.get("customerid")).equals(r.s("customerid")))) {
                Map<String, Object> row = Store.row();
                row.putAll(l);
                row.put("cid", l.get("itemid"));
                row.put("itemid", l.get("customerid"));
                row.put("name", c == null ? "" : c.get("name"));
                row.put("cstatus", Integer.parseInt(str(l.get("state")).isEmpty() ? "0" : str(l.get("state"))));
                rows.add(row);
            }
            return Reply.ds(rows);
        });
        g.command("linkmanAdd", r -> {
            if (s.get("customers", r.s("customerid")) == null) return Reply.code(0, "客户不存在");
            Map<String, Object> l = Store.row("customerid", r.s("customerid"), "reguserid", r.s("userid"), "photopath", "",
                    "state", "0");
            for (String k : LINKMAN_KEYS) if (r.has(k)) l.put(k, r.s(k));
            return withId(s.add("linkmen", l));
        });
        g.command("linkmanEdit", r -> {
            Map<String, Object> l = s.get("linkmen", r.s("cid"));
            if (l == null) return Reply.code(0, "联系人不存在");
            for (String k : LINKMAN_KEYS) if (r.p.containsKey(k)) l.put(k, r.s(k));
            return Reply.code(1, "修改成功");
        });
        g.command("linkmanImg", r -> {
            Map<String, Object> l = s.get("linkmen", r.s("cid"));
            if (l == null) return Reply.code(0, "联系人不存在");
            l.put("photopath", r.s("photopath"));
            return Reply.code(1, "上传成功");
        });
        g.command("linkmanInfo", r -> {
            Map<String, Object> l = s.get("linkmen", r.s("contactid"));
            if (l == null) return Reply.ds(List.of());
            Map<String, Object> c = s.get("customers", l.get("customerid"));
            Map<String, Object> row = Store.row();
            row.putAll(l);
            row.put("cnote", str(l.get("intention")));
            row.put("cemail", str(l.get("cemail")));
            for (String k : new String[] {"name", "industry_name", "industry_id", "fax", "tel", "area_name", "introduce",
                    "regusername"}) row.put(k, str(c.get(k)));
            row.put("comAddress", str(c.get("caddress")));
            row.put("comphotopath", str(c.get("logo")));
            return Reply.ds(List.of(row));
        });

        // dictionaries
        g.command("customerIndustry", r -> Reply.ds(s.where("dictions", d -> str(d.get("typeid")).equals("1"))));
        g.command("customerType", r -> Reply.ds(s.where("dictions", d -> str(d.get("typeid")).equals("2"))));
        g.command("industryAdd", r -> {
            String n = r.s("dictionname").trim();
            if (!s.where("dictions", d -> str(d.get("typeid")).equals("1") && str(d.get("dictionname")).equals(n)).isEmpty()) {
                return Reply.code(0, "该行业已存在");
            }
            Map<String, Object> m = withId(dict(s, n, 1));
            m.put("msg", "添加成功");
            return m;
        });

        // the new-style screens: a contact in a company (new or chosen), the user's own customers
        g.command("customerLoadInfo", r -> {
            List<Map<String, Object>> companies = new ArrayList<>();
            for (Map<String, Object> c : s.t("customers")) {
                Map<String, Object> row = customerRow(s, c, "");
                companies.add(Store.row("itemid", c.get("itemid"), "name", c.get("name"), "area", str(c.get("area_name")),
                        "industry", str(row.get("industry_name")), "fax", str(c.get("fax")), "tel", str(c.get("tel")),
                        "caddress", str(c.get("caddress")), "cnote", str(c.get("introduce")), "logo", str(c.get("logo"))));
            }
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("company", companies);
            m.put("industry", s.where("dictions", d -> str(d.get("typeid")).equals("1")));
            m.put("intent", s.where("dictions", d -> str(d.get("typeid")).equals("3")));
            return m;
        });
        g.command("customerAddNew", r -> {
            Map<String, Object> c = s.get("customers", r.s("customerid"));
            if (c == null) {
                c = s.add("customers", Store.row("name", r.s("companyname"), "industry_id", r.s("industry_id"),
                        "industry_name", r.s("industry_name"), "area", r.s("area_id"), "area_name", r.s("area_name"),
                        "fax", r.s("fax"), "tel", r.s("tel"), "caddress", r.s("caddress"), "introduce", r.s("introduce"),
                        "logo", r.s("logo"), "reguserid", r.s("userid"),
                        "regusername", Core.user(s, r.s("userid")).get("truename"), "regtime", LocalDateTime.now(ZONE).format(FULL)));
            }
            Object cid = c.get("itemid");
            if (!s.where("linkmen", l -> str(l.get("customerid")).equals(str(cid)) && str(l.get("cname")).equals(r.s("lname"))
                    && str(l.get("cphone")).equals(r.s("cphone"))).isEmpty()) return Reply.code(-1, "该联系人已存在");
            Map<String, Object> l = Store.row("customerid", cid, "reguserid", r.s("userid"), "state", "0");
            newStyle(l, r);
            return withId(s.add("linkmen", l));
        });
        g.command("customerEditNew", r -> {
            Map<String, Object> l = s.get("linkmen", r.s("contactid"));
            if (l == null) return Reply.code(0, "联系人不存在");
            newStyle(l, r);
            return Reply.code(1, "修改成功");
        });
        g.command("customerPersonal", r -> {
            String key = r.s("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : newest(s.where("customers", c -> str(c.get("reguserid")).equals(r.s("userid"))))) {
                List<Map<String, Object>> contacts = new ArrayList<>();
                boolean hit = str(c.get("name")).contains(key);
                for (Map<String, Object> l : s.where("linkmen", l -> same(l, c))) {
                    contacts.add(Store.row("itemid", l.get("itemid"), "name", l.get("cname"), "phone", str(l.get("cphone")),
                            "photopath", str(l.get("photopath"))));
                    hit |= str(l.get("cname")).contains(key);
                }
                if (hit) rows.add(Store.row("itemid", c.get("itemid"), "name", c.get("name"), "lname", str(c.get("regusername")),
                        "logo", str(c.get("logo")), "contact", contacts));
            }
            return Reply.page(rows, r);
        });
        g.command("customerCount", r -> {
            List<Map<String, Object>> mine = s.where("customers", c -> str(c.get("reguserid")).equals(r.s("userid")));
            int links = 0;
            for (Map<String, Object> c : mine) links += s.where("linkmen", l -> same(l, c)).size();
            return Reply.ds(List.of(Store.row("customercount", mine.size(), "linkcount", links)));
        });

        // actions with a contact (type 1 appointment, 2 deal, 3 care, 4 visit), reminders and income from them
        g.command("customerAction", r -> {
            Map<String, Object> l = s.get("linkmen", r.s("contactid"));
            if (l == null) return Reply.code(0, "联系人不存在");
            Map<String, Object> a = Store.row();
            a.putAll(r.p);
            a.remove("i");
            a.replaceAll((k, v) -> "null".equals(v) ? "" : v);
            a.put("customerid", l.get("customerid"));
            a.put("lname", l.get("cname"));
            a.put("cname", s.get("customers", l.get("customerid")).get("name"));
            a.put("regtime", LocalDateTime.now(ZONE).format(FULL));
            return withId(s.add("customeractions", a));
        });
        g.command("reserveNotice", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : s.where("customeractions", a -> str(a.get("type")).equals("1")
                    && str(a.get("userid")).equals(r.s("userid")))) {
                LocalDateTime t = time(str(a.get("starttime")));
                LocalDateTime day = time(r.s("day"));
                if (t == null || day == null || t.isBefore(day)) continue;
                int style = Integer.parseInt(str(a.get("style")).isEmpty() ? "0" : str(a.get("style")));
                rows.add(Store.row("dtime", t.format(FULL), "waytype", STYLES[style], "cname", a.get("cname"),
                        "lname", a.get("lname"), "mudi", a.get("purpose"), "contactid", a.get("contactid")));
            }
            return Reply.ds(rows);
        });
        g.command("incomeList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> deals = s.where("customeractions", a -> str(a.get("type")).equals("2"));
            deals.sort(Comparator.comparing((Map<String, Object> a) -> str(time(str(a.get("paytime"))))).reversed());
            for (Map<String, Object> a : deals) {
                LocalDateTime t = time(str(a.get("paytime")));
                rows.add(Store.row("time", t == null ? "" : t.format(DateTimeFormatter.ofPattern("HH:mm")),
                        "title", a.get("dealtitle"), "value", a.get("shouldpay"), "day", t == null ? "" : t.toLocalDate().toString()));
            }
            return Reply.page(rows, r);
        });
        g.command("dayIncome", r -> {
            double sum = 0;
            for (Map<String, Object> a : s.where("customeractions", a -> str(a.get("type")).equals("2"))) {
                LocalDateTime t = time(str(a.get("paytime")));
                if (t != null && t.toLocalDate().equals(LocalDate.now(ZONE))) sum += Double.parseDouble(str(a.get("shouldpay")));
            }
            return Reply.ds(List.of(Store.row("income", sum)));
        });
        g.command("lastScore", r -> {
            List<Map<String, Object>> d = s.t("diagnoses");
            return Reply.ds(d.isEmpty() ? List.of() : List.of(Store.row("score", d.get(d.size() - 1).get("score"))));
        });

        // service bills (CustomFlowSendActivity; Customers lists and processes table servicebills)
        g.command("billflowList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : s.t("billflows")) rows.add(Store.row("id", f.get("itemid"), "name", f.get("name")));
            return Reply.ds(rows);
        });
        g.command("servicebillAdd", r -> {
            Map<String, Object> f = s.get("billflows", r.s("flowid"));
            if (f == null) return Reply.code(0, "流程不存在");
            Map<String, Object> b = s.add("servicebills", Store.row("name", r.s("pdname"), "flowid", f.get("itemid"),
                    "flowname", f.get("name"), "customername", r.s("cname"), "lname", r.s("lname"), "lphone", r.s("lphone"),
                    "duetime", netDate(r.s("duetime")), "content", r.s("content"), "sattach", r.s("sattach"), "createrid", r.s("userid"),
                    "creatername", Core.user(s, r.s("userid")).get("truename"), "status", "0", "statusTxt", "", "orderstatus", "0",
                    "regtime", LocalDateTime.now(ZONE).format(FULL)));
            b.put("id", b.get("itemid"));
            b.put("orderno", "FW" + b.get("itemid"));
            // the bill starts at the first step of its flow (Customers: billflowitems)
            Map<String, Object> first = Customers.steps(s, b).get(0);
            b.put("flowitemid", first.get("itemid"));
            b.put("flowitemname", first.get("name"));
            return withId(b);
        });

        // ContactModule: the zodiac match needs the user's birthday; the head image
        g.command("zodiacRole", r -> str(Core.user(s, r.s("userid")).get("birthday")).isEmpty()
                ? Reply.code(0, "未填写生日") : Reply.code(1, "成功"));
        g.command("updateFaceImg", r -> {
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (u == null) return Reply.code(0, "用户不存在");
            u.put("fup_files", r.s("fup_files"));
            return Reply.code(1, "修改成功");
        });

        // MapModule: positions (lx/ly degrees x 1000000) and the hours they are reported in
        g.command("userLocationAdd", r -> withId(s.add("locations", Store.row("userid", r.s("userid"),
                "lx", r.n("lx", 0), "ly", r.n("ly", 0), "regtime", r.s("regtime")))));
        g.command("userLocation", r -> {
            List<Map<String, Object>> mine = track(s, r.s("userid"));
            return Reply.ds(mine.isEmpty() ? List.of() : List.of(mine.get(mine.size() - 1)));
        });
        g.command("userTrack", r -> {
            LocalDateTime from = time(r.s("starttime")), to = time(r.s("endtime")), last = null;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : track(s, r.s("userid"))) {
                LocalDateTime t = time(str(p.get("regtime")));
                if (t == null || (from != null && t.isBefore(from)) || (to != null && t.isAfter(to))) continue;
                if (last != null && t.isBefore(last.plusMinutes(r.n("interval", 0)))) continue;
                rows.add(p);
                last = t;
            }
            return Reply.ds(rows);
        });
        g.command("gpsTime", r -> Reply.ds(s.t("gpstime")));
    }

    static String str(Object o) {
        return Core.str(o);
    }

    static Map<String, Object> dict(Store s, String name, int typeid) {
        return s.add("dictions", Store.row("dictionname", name, "typeid", typeid, "parentid", 0, "note", ""));
    }

    static boolean same(Map<String, Object> linkman, Map<String, Object> customer) {
        return str(linkman.get("customerid")).equals(str(customer.get("itemid")));
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Map<String, Object> c) -> Integer.parseInt(str(c.get("itemid")))).reversed());
        return out;
    }

    static Map<String, Object> withId(Map<String, Object> row) {
        Map<String, Object> m = Reply.code(1, "成功");
        m.put("id", row.get("itemid"));
        return m;
    }

    /** Puts the request's values (by request key) into the row's fields; absent keys leave a field as it is. */
    static void copy(Map<String, Object> row, Req r, String[][] fields) {
        for (String[] f : fields) if (r.p.containsKey(f[1])) row.put(f[0], r.s(f[1]));
    }

    static void newStyle(Map<String, Object> l, Req r) {
        l.put("cname", r.s("lname"));
        for (String k : new String[] {"csex", "cphone", "cposition", "ctel", "cemail", "intention", "intent_id", "cinterest",
                "photopath"}) l.put(k, r.s(k));
    }

    /** A customer with its first contact (cid and the c... fields), dates as the app reads them. */
    static Map<String, Object> customerRow(Store s, Map<String, Object> c, String isnew) {
        Map<String, Object> row = Store.row("cid", 0, "cname", "", "cphone", "", "cposition", "", "csex", "", "cbirthday", "");
        List<Map<String, Object>> links = s.where("linkmen", l -> same(l, c));
        if (!links.isEmpty()) {
            row.putAll(links.get(0));
            row.put("cid", links.get(0).get("itemid"));
            row.put("state", str(links.get(0).get("state")));
        }
        row.putAll(c);
        row.put("cbirthday", netDate(str(row.get("cbirthday"))));
        row.put("isnew", str(c.get("itemid")).equals(isnew) ? 1 : 0);
        for (Map<String, Object> d : s.where("dictions", d -> str(d.get("itemid")).equals(str(c.get("industry")))
                || str(d.get("itemid")).equals(str(c.get("ctype"))))) {
            row.put(str(d.get("typeid")).equals("1") ? "industry_name" : "ctype_name", d.get("dictionname"));
        }
        return row;
    }

    /** The user's positions, oldest first. */
    static List<Map<String, Object>> track(Store s, String userid) {
        List<Map<String, Object>> rows = s.where("locations", p -> str(p.get("userid")).equals(userid));
        rows.sort(Comparator.comparing((Map<String, Object> p) -> str(time(str(p.get("regtime"))))));
        return rows;
    }

    static final Pattern NUMBERS = Pattern.compile("\\d+");

    /** A time written with any separators (2024-3-5, 2024年03月05日 09:30, 2024-03-05 09:30:00), or null. */
    static LocalDateTime time(String text) {
        List<Integer> n = new ArrayList<>();
        Matcher m = NUMBERS.matcher(text);
        while (m.find() && n.size() < 6) n.add(Integer.parseInt(m.group()));
        if (n.size() < 3 || n.get(0) < 1000) return null;
        try {
            return LocalDateTime.of(n.get(0), n.get(1), n.get(2), n.size() > 3 ? n.get(3) : 0, n.size() > 4 ? n.get(4) : 0,
                    n.size() > 5 ? n.get(5) : 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** A date in the form the app's date parsers take: "/Date(<ms>+0800)/"; "" for no date. */
    static String netDate(String text) {
        LocalDateTime t = time(text);
        return t == null ? "" : Reply.date(t.atZone(ZONE).toInstant().toEpochMilli());
    }
}
