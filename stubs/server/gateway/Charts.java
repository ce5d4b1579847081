// Stand-in gateway: the commands and chart pages of the app's Charts part (analysis screens, boss dashboard).
// Pages are plain HTML tables computed from the stored rows; rows the app can drill into call its bridge
// AndroidWebView.showInfoFromJs(...) with the text the screen's JsInterface splits.
package gateway;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class Charts {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** The office pages' Date=0|1|2: the last 7, 15 or 30 days. */
    static final int[] DAYS = {7, 15, 30};
    static final String[] ACTIONS = {"", "预约", "成交", "关怀", "拜访"};

    static void register(Gateway g) {
        Store s = g.store;

        // CustomChartActivity pages (custom.Fragment1-4), ShowYeJiActivity: customers and deals of the
        // department's salesmen (departid and its sub-departments)
        g.page("cust_count.aspx", r -> table("客户量", new String[] {"业务员", "本月新增", "本季新增", "本年新增", "累计"},
                salesmen(s, r), u -> {
                    List<Map<String, Object>> mine = s.where("customers", c -> same(c.get("reguserid"), u.get("itemid")));
                    return new Object[] {u.get("truename"), since(mine, "regtime", "m"), since(mine, "regtime", "q"),
                            since(mine, "regtime", "y"), mine.size()};
                }));
        g.page("cust_xiaolv.aspx", r -> table("工作效率", new String[] {"业务员", "预约", "成交", "关怀", "拜访", "合计"},
                salesmen(s, r), u -> {
                    Object[] row = new Object[6];
                    row[0] = u.get("truename");
                    for (int t = 1; t <= 4; t++) row[t] = actions(s, u.get("itemid"), String.valueOf(t)).size();
                    row[5] = actions(s, u.get("itemid"), null).size();
                    return row;
                }));
        g.page("cust_huoyue.aspx", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : salesmen(s, r)) {
                for (Map<String, Object> c : s.where("customers", c -> same(c.get("reguserid"), u.get("itemid")))) {
                    List<Map<String, Object>> acts = s.where("customeractions", a -> same(a.get("customerid"), c.get("itemid")));
                    String last = "";
                    for (Map<String, Object> a : acts) if (str(a.get("regtime")).compareTo(last) > 0) last = str(a.get("regtime"));
                    rows.add(Store.row("name", c.get("name"), "by", u.get("truename"), "n", acts.size(), "last", last));
                }
            }
            rows.sort((a, b) -> (Integer) b.get("n") - (Integer) a.get("n"));
            return table("活跃度", new String[] {"客户", "业务员", "跟进次数", "最近跟进"}, rows,
                    c -> new Object[] {c.get("name"), c.get("by"), c.get("n"), c.get("last")});
        });
        g.page("cust_sales.aspx", r -> table("交易额", new String[] {"业务员", "本月", "本季", "本年", "累计"},
                salesmen(s, r), u -> {
                    List<Map<String, Object>> deals = actions(s, u.get("itemid"), "2");
                    return new Object[] {u.get("truename"), sum(deals, "m"), sum(deals, "q"), sum(deals, "y"), sum(deals, "")};
                }));
        g.page("cust_listyeji.aspx", r -> {
            Map<String, Object> u = Core.user(s, r.s("userid"));
            List<Map<String, Object>> deals = actions(s, r.s("userid"), "2");
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[] {"客户数", str(s.where("customers", c -> same(c.get("reguserid"), r.s("userid"))).size())});
            for (int t = 1; t <= 4; t++) rows.add(new String[] {ACTIONS[t] + "次数", str(actions(s, r.s("userid"), String.valueOf(t)).size())});
            rows.add(new String[] {"本月交易额", str(sum(deals, "m"))});
            rows.add(new String[] {"本年交易额", str(sum(deals, "y"))});
            return html(str(u.get("truename")) + "的业绩效率", new String[] {"项目", "数值"}, rows, null);
        });

        // BossmainChartPagerFragment1: the company's deals of the last six months and today's
        g.page("m.htm", r -> {
            List<Map<String, Object>> deals = actions(s, null, "2");
            List<String[]> rows = new ArrayList<>();
            LocalDate first = today().withDayOfMonth(1);
            for (int i = 5; i >= 0; i--) {
                LocalDate from = first.minusMonths(i);
                rows.add(new String[] {from.toString().substring(0, 7), str(between(deals, from, from.plusMonths(1).minusDays(1)))});
            }
            rows.add(new String[] {"今日", str(between(deals, today(), today()))});
            rows.add(new String[] {"客户总数", str(s.t("customers").size())});
            return html("经营概况", new String[] {"月份", "成交额"}, rows, null);
        });

        // OfficeCharActivity / office.Fragment1 (迟到率), Fragment2 + WorkReportActivity (计划提交率),
        // Fragment4 + CooperativeCommunicationActivity (公告阅读率): one row a department, tap -> LateRateActivity
        g.page("lateanalysis.htm", r -> office(s, r, "迟到率", new String[] {"应到", "迟到", "迟到率"}, Charts::late));
        g.page("workplananalysis.htm", r -> office(s, r, "工作计划提交率", new String[] {"应交计划数", "实际提交数", "提交率"},
                Charts::plans));
        g.page("postanalysis.htm", r -> office(s, r, "公告阅读率", new String[] {"应读", "有效阅读", "阅读率"}, Charts::reads));
        // office.Fragment3 (办公效率): flows started by each department's people in the period
        g.page("workflowanalysis.htm", r -> {
            LocalDate to = today(), from = to.minusDays(DAYS[Math.min(2, Math.max(0, r.n("Date", 0)))]);
            List<String[]> rows = new ArrayList<>();
            for (Map<String, Object> d : departs(s, visible(s, r.s("Userid")))) {
                int started = 0, done = 0;
                long hours = 0;
                for (Map<String, Object> f : s.t("wfs")) {
                    LocalDate day = day(f.get("regtime"));
                    if (day == null || day.isBefore(from) || day.isAfter(to)
                            || !same(Core.user(s, str(f.get("userid"))).get("depart"), d.get("itemid"))) continue;
                    started++;
                    long end = num(f.get("lastnodetime"));
                    if (end > 0) {
                        done++;
                        hours += (end - num(f.get("regtime"))) / 3600000;
                    }
                }
                rows.add(new String[] {str(d.get("departname")), str(started), str(done), done == 0 ? "0" : str(hours / done)});
            }
            return html("办公效率（最近" + ChronoUnit.DAYS.between(from, to) + "天）",
                    new String[] {"部门", "发起流程", "已办结", "平均用时(小时)"}, rows, null);
        });
        g.command("Lateanalysis", r -> members(s, r, (u, p) -> {
            int[] n = late(s, u, p[0], p[1]);
            return Store.row("truename", u.get("truename"), "yingdao", str(n[0]), "chidao", str(n[1]), "bilv", rate(n));
        }));
        g.command("WorkPlananalysis", r -> members(s, r, (u, p) -> {
            int[] n = plans(s, u, p[0], p[1]);
            return Store.row("truename", u.get("truename"), "yingjiao", str(n[0]), "shiji", str(n[1]), "bilv", rate(n));
        }));
        g.command("Getpostanalysis", r -> members(s, r, (u, p) -> {
            int[] n = reads(s, u, p[0], p[1]);
            return Store.row("truename", u.get("truename"), "yingducount", str(n[0]), "youxiaocount", str(n[1]), "bilv", rate(n));
        }));

        // PersonnelChartActivity, OrganizationFormatFragment, PersonFlowActivity: the departments the user
        // manages (all for an administrator) as "id,id"; a department's chain from the top down
        g.command("PersonManger", r -> {
            Set<String> ids = managed(s, r.s("userid"));
            if (ids.isEmpty()) return Reply.code(0, "没有管理的部门");
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("ds", String.join(",", ids));
            return m;
        });
        g.command("getParentChiledepart", r -> {
            List<Map<String, Object>> chain = new ArrayList<>();
            for (Map<String, Object> d = s.get("departs", r.s("departid")); d != null && chain.size() < 50;
                    d = s.get("departs", d.get("parentid"))) {
                chain.add(0, Store.row("itemid", d.get("itemid"), "departname", d.get("departname")));
            }
            return Reply.ds(chain);
        });

        // OrganizationFormatFragment / OrganizationActivity / BossmainChartPagerFragment2-3: people by
        // department (Flag 0, tap -> departid) or by 学历/性别/岗位/年龄 in Departid (tap -> "group|departid")
        g.page("organizational.htm", r -> {
            int flag = Math.min(4, Math.max(0, r.n("Flag", 0)));
            String departid = r.s("Departid");
            if (flag == 0) {
                Set<String> ids = departid.isEmpty() || departid.equals("-1") ? visible(s, r.s("Userid")) : subtree(s, departid);
                List<String[]> rows = new ArrayList<>();
                List<String> calls = new ArrayList<>();
                for (Map<String, Object> d : departs(s, ids)) {
                    rows.add(new String[] {str(d.get("departname")), str(staff(s, Set.of(str(d.get("itemid")))).size())});
                    calls.add(str(d.get("itemid")));
                }
                return html("组织构成", new String[] {"部门", "人数"}, rows, calls);
            }
            Map<String, Integer> groups = new LinkedHashMap<>();
            for (Map<String, Object> u : staff(s, scope(s, r.s("Userid"), departid))) groups.merge(label(u, flag), 1, Integer::sum);
            List<String[]> rows = new ArrayList<>();
            List<String> calls = new ArrayList<>();
            for (Map.Entry<String, Integer> e : groups.entrySet()) {
                rows.add(new String[] {e.getKey(), str(e.getValue())});
                calls.add(e.getKey() + "|" + (departid.isEmpty() ? "-1" : departid));
            }
            return html("组织构成（" + GROUPS[flag] + "）", new String[] {GROUPS[flag], "人数"}, rows, calls);
        });
        // PersonnelListActivity biaoshi 0/3: flag 0 -> the members of department id (all when id is empty);
        // else those of departid whose group (label of flag) is id; filtered by truename
        g.command("Organizationalanalysis", r -> {
            int flag = r.n("flag", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            Set<String> ids = flag == 0 && !r.s("id").isEmpty() ? Set.of(r.s("id")) : scope(s, r.s("userid"), r.s("departid"));
            for (Map<String, Object> u : staff(s, ids)) {
                if ((flag == 0 || label(u, flag).equals(r.s("id"))) && str(u.get("truename")).contains(r.s("truename"))) {
                    rows.add(person(u));
                }
            }
            return Reply.page(rows, r);
        });

        // HumanChangeFragment / HumanChangeActivity: people who joined and left in each month (Flow 0), quarter (1)
        // or year (2); tap -> "1|from|to" (joined) or "2|from|to" (left), which FlowabilityNew lists
        g.page("flowabilitynew.htm", r -> {
            List<String[]> rows = new ArrayList<>();
            List<String> calls = new ArrayList<>();
            for (LocalDate[] p : periods(r.n("Flow", 0))) {
                String span = p[0] + "|" + p[1];
                rows.add(new String[] {label(p, r.n("Flow", 0)), "入职", str(flow(s, 1, null, p[0], p[1]).size())});
                calls.add("1|" + span);
                rows.add(new String[] {label(p, r.n("Flow", 0)), "离职", str(flow(s, 2, null, p[0], p[1]).size())});
                calls.add("2|" + span);
            }
            return html("人员流动", new String[] {"时间", "变动", "人数"}, rows, calls);
        });
        g.command("FlowabilityNew", r -> {
            String[] p = r.s("id").split("\\|");
            if (p.length < 3) return Reply.ds(List.of());
            return Reply.ds(persons(flow(s, (int) num(p[0]), null, day(p[1]), day(p[2]))));
        });
        // PersonFlowActivity: a department's staff on the books (0), joined (1) and left (2) between Starttime and
        // Endtime; tap -> "start,end|flag|departid" for FlowabilityIndexNew
        g.page("flowabilityindexnew.htm", r -> {
            Set<String> ids = scope(s, r.s("Userid"), r.s("Departid"));
            LocalDate from = day(r.s("Starttime")), to = day(r.s("Endtime"));
            List<String[]> rows = new ArrayList<>();
            List<String> calls = new ArrayList<>();
            String[] kinds = {"在职", "入职", "离职"};
            for (int k = 0; k < 3; k++) {
                rows.add(new String[] {kinds[k], str(flow(s, k, ids, from, to).size())});
                calls.add(r.s("Starttime") + "," + r.s("Endtime") + "|" + k + "|" + (r.has("Departid") ? r.s("Departid") : "-1"));
            }
            return html("人员流动（" + r.s("Starttime") + "至" + r.s("Endtime") + "）", new String[] {"类别", "人数"}, rows, calls);
        });
        g.command("FlowabilityIndexNew", r -> Reply.ds(persons(flow(s, r.n("flag", 0), scope(s, r.s("userid"), r.s("departid")),
                day(r.s("starttime")), day(r.s("endtime"))))));
        // HumanCostFragment: staff on the books and their pay (wage + basicwage a month) in each period
        g.page("manpowercost.htm", r -> {
            List<String[]> rows = new ArrayList<>();
            for (LocalDate[] p : periods(r.n("Cost", 0))) {
                List<Map<String, Object>> on = flow(s, 0, null, p[0], p[1]);
                double pay = 0;
                for (Map<String, Object> u : on) pay += (dbl(u.get("wage")) + dbl(u.get("basicwage"))) * (ChronoUnit.MONTHS.between(p[0], p[1]) + 1);
                rows.add(new String[] {label(p, r.n("Cost", 0)), str(on.size()), str(pay)});
            }
            return html("人力成本", new String[] {"时间", "在职人数", "工资合计"}, rows, null);
        });
        // ShowPersonnelActivity: a person's record and the files they put in the file cabinet (tap -> the file's address)
        g.page("analysispersoninfo.aspx", r -> {
            Map<String, Object> u = s.get("users", r.s("id"));
            if (u == null) return html("人事档案", new String[] {"项目", "内容"}, List.of(), null);
            Map<String, Object> p = person(u);
            List<String[]> rows = new ArrayList<>();
            String[][] fields = {{"姓名", "truename"}, {"部门", "departname"}, {"岗位", "gangwei"}, {"年龄", "age"}, {"学历", "xueli"},
                    {"电话", "tel"}, {"状态", "title"}};
            for (String[] f : fields) rows.add(new String[] {f[0], str(p.get(f[1]))});
            rows.add(new String[] {"性别", label(u, 2)});
            rows.add(new String[] {"邮箱", str(u.get("email"))});
            List<String> calls = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) calls.add(null);
            String base = g.url().replace("/tel/phonenew.aspx", "");
            for (Map<String, Object> d : s.where("documents", d -> same(d.get("reguserid"), u.get("itemid")))) {
                for (String file : str(d.get("dpath")).split(",")) {
                    String[] f = file.split("\\|");
                    if (f.length < 3) continue;
                    rows.add(new String[] {"附件", f[1]});
                    calls.add(base + "/system/workflow/newwf/filedown.aspx?files=" + f[2]);
                }
            }
            return html(str(u.get("truename")) + "的人事档案", new String[] {"项目", "内容"}, rows, calls);
        });

        // BarChartFragment page 0: deals of each department the user may see, and whether the user heads it
        g.command("DepartSalesAnalyzeM", r -> {
            List<Map<String, Object>> deals = actions(s, null, "2");
            LocalDate from = day(r.s("starttime")), to = day(r.s("endtime"));
            Set<String> mine = managed(s, r.s("userid"));
            Set<String> ids = r.n("departid", 0) > 0 ? subtree(s, r.s("departid")) : visible(s, r.s("userid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : departs(s, ids)) {
                List<Map<String, Object>> of = new ArrayList<>();
                for (Map<String, Object> a : deals) if (same(Core.user(s, str(a.get("userid"))).get("depart"), d.get("itemid"))) of.add(a);
                rows.add(Store.row("depid", d.get("itemid"), "depname", d.get("departname"), "sales", between(of, from, to),
                        "flag", mine.contains(str(d.get("itemid"))) ? "1" : "0"));
            }
            return list(rows);
        });
        // BarChartFragment page 1: each employee's deals in the department (only one's own when flag is not 1)
        g.command("DepartUserSalesAnalyze", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : staff(s, Set.of(r.s("departid")))) {
                if (!r.s("flag").equals("1") && !same(u.get("itemid"), r.s("userid"))) continue;
                rows.add(Store.row("userid", u.get("itemid"), "truename", u.get("truename"),
                        "sales", between(actions(s, u.get("itemid"), "2"), day(r.s("starttime")), day(r.s("endtime")))));
            }
            return list(rows);
        });
        // LineChartFragment: one employee's deals of each day from starttime to endtime
        g.command("UserSalesAnalyze", r -> {
            List<Map<String, Object>> deals = actions(s, r.s("userid"), "2");
            List<Map<String, Object>> rows = new ArrayList<>();
            LocalDate from = day(r.s("starttime")), to = day(r.s("endtime"));
            for (LocalDate d = from; d != null && to != null && !d.isAfter(to) && rows.size() < 366; d = d.plusDays(1)) {
                rows.add(Store.row("date", d.toString(), "username", Core.user(s, r.s("userid")).get("truename"),
                        "sales", between(deals, d, d)));
            }
            return list(rows);
        });
    }

    /** BossMainActivity.getCompanyName (BussinesAPI.ashx?action=GetCompany&host=<server>): the company this gateway serves. */
    static Object company(Gateway g, Req r) {
        if (!r.s("host").equals(g.url().replace("/tel/phonenew.aspx", "")) || g.store.t("company").isEmpty()) {
            return Store.row("code", 0, "msg", "未找到企业");
        }
        return Store.row("code", 1, "company", g.store.t("company").get(0).get("name"));
    }

    // ---- departments and people

    static List<Map<String, Object>> departs(Store s, Set<String> ids) {
        return s.where("departs", d -> ids.contains(str(d.get("itemid"))));
    }

    static Set<String> subtree(Store s, Object id) {
        Set<String> out = new LinkedHashSet<>();
        if (s.get("departs", id) != null) out.add(str(id));
        for (int n = -1; n != out.size(); ) {
            n = out.size();
            for (Map<String, Object> d : s.t("departs")) if (out.contains(str(d.get("parentid")))) out.add(str(d.get("itemid")));
        }
        return out;
    }

    static Set<String> all(Store s) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> d : s.t("departs")) out.add(str(d.get("itemid")));
        return out;
    }

    /** The departments the user heads, with those under them; every one for an administrator. */
    static Set<String> managed(Store s, String userid) {
        if (Core.isAdmin(s, userid)) return all(s);
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> d : s.t("departs")) if (same(d.get("departmanager"), userid)) out.addAll(subtree(s, d.get("itemid")));
        return out;
    }

    /** What the user's charts show: the departments managed and the user's own; everything without a user. */
    static Set<String> visible(Store s, String userid) {
        if (userid.isEmpty()) return all(s);
        Set<String> out = managed(s, userid);
        Object own = Core.user(s, userid).get("depart");
        if (own != null) out.add(str(own));
        return out;
    }

    /** A chosen department (with those under it), or the user's visible ones for none / -1. */
    static Set<String> scope(Store s, String userid, String departid) {
        return departid.isEmpty() || departid.equals("-1") ? visible(s, userid) : subtree(s, departid);
    }

    static boolean active(Map<String, Object> u) {
        return str(u.get("ustatus")).equals("1");
    }

    /** Staff on the books in the departments. */
    static List<Map<String, Object>> staff(Store s, Set<String> ids) {
        return s.where("users", u -> active(u) && ids.contains(str(u.get("depart"))));
    }

    /** kind 0: on the books some time between from and to; 1: joined between them; 2: left between them. */
    static List<Map<String, Object>> flow(Store s, int kind, Set<String> ids, LocalDate from, LocalDate to) {
        return s.where("users", u -> {
            if (ids != null && !ids.contains(str(u.get("depart")))) return false;
            LocalDate in = day(u.get("regtime")), out = active(u) ? null : day(u.get("leavetime"));
            if (kind == 1) return within(in, from, to);
            if (kind == 2) return within(out, from, to);
            return (in == null || to == null || !in.isAfter(to)) && (active(u) || out != null && (from == null || !out.isBefore(from)));
        });
    }

    static final String[] GROUPS = {"部门", "学历", "性别", "岗位", "年龄"};

    /** The group of a person under Flag 1 学历, 2 性别, 3 岗位, 4 年龄. */
    static String label(Map<String, Object> u, int flag) {
        String v = flag == 1 ? str(u.get("xueli")) : flag == 2 ? (str(u.get("sex")).equals("1") ? "男" : str(u.get("sex")).equals("0") ? "女" : "")
                : flag == 3 ? str(u.get("post")) : age(u) == null ? "" : age(u) < 25 ? "25岁以下" : age(u) <= 35 ? "25-35岁"
                : age(u) <= 45 ? "36-45岁" : "45岁以上";
        return v.isEmpty() ? "未登记" : v;
    }

    static Integer age(Map<String, Object> u) {
        LocalDate b = day(u.get("birthday"));
        return b == null ? null : (int) ChronoUnit.YEARS.between(b, today());
    }

    /** A person as the personnel lists read one. */
    static Map<String, Object> person(Map<String, Object> u) {
        String tel = str(u.get("mobile")).isEmpty() ? str(u.get("telphone")) : str(u.get("mobile"));
        LocalDate in = day(u.get("regtime")), out = day(u.get("leavetime"));
        String title = !active(u) ? "离职 " + (out == null ? "" : out) : "入职 " + (in == null ? "" : in);
        return Store.row("userid", str(u.get("itemid")), "username", str(u.get("username")), "truename", str(u.get("truename")),
                "tel", tel, "gangwei", str(u.get("post")), "age", age(u) == null ? "" : str(age(u)),
                "departname", str(u.get("departname")), "xueli", str(u.get("xueli")), "title", title.trim());
    }

    static List<Map<String, Object>> persons(List<Map<String, Object>> users) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users) out.add(person(u));
        return out;
    }

    // ---- customers and deals (Shared: customers, customeractions type 1 appointment, 2 deal, 3 care, 4 visit)

    /** The staff of the page's department (departid with those under it). */
    static List<Map<String, Object>> salesmen(Store s, Req r) {
        return staff(s, subtree(s, r.s("departid")));
    }

    static List<Map<String, Object>> actions(Store s, Object userid, String type) {
        return s.where("customeractions", a -> (type == null || str(a.get("type")).equals(type))
                && (userid == null || same(a.get("userid"), userid)));
    }

    /** Deals paid between from and to (days, both included; null = open). */
    static double between(List<Map<String, Object>> deals, LocalDate from, LocalDate to) {
        double sum = 0;
        for (Map<String, Object> a : deals) if (within(day(a.get("paytime")), from, to)) sum += dbl(a.get("shouldpay"));
        return sum;
    }

    /** Deals of this month (m), quarter (q), year (y) or all (""). */
    static double sum(List<Map<String, Object>> deals, String range) {
        return range.isEmpty() ? between(deals, null, null) : between(deals, start(range), today());
    }

    static int since(List<Map<String, Object>> rows, String field, String range) {
        int n = 0;
        for (Map<String, Object> x : rows) if (within(day(x.get(field)), start(range), today())) n++;
        return n;
    }

    static LocalDate start(String range) {
        LocalDate t = today();
        return range.equals("m") ? t.withDayOfMonth(1) : range.equals("q")
                ? t.withMonth((t.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1) : t.withDayOfYear(1);
    }

    // ---- office rates: {should, did} of one person between two days

    interface Rate { int[] of(Store s, Map<String, Object> u, LocalDate from, LocalDate to); }

    /** Working days (Monday to Friday) from from to to, not after today. */
    static List<LocalDate> workdays(LocalDate from, LocalDate to) {
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = from; d != null && to != null && !d.isAfter(to) && !d.isAfter(today()); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() <= 5) out.add(d);
        }
        return out;
    }

    /** Working days, and those with a late first sign-in (mapsign table signins: userid, signtime, late 1). */
    static int[] late(Store s, Map<String, Object> u, LocalDate from, LocalDate to) {
        List<LocalDate> days = workdays(from, to);
        Set<LocalDate> late = new LinkedHashSet<>();
        for (Map<String, Object> x : s.where("signins", x -> same(x.get("userid"), u.get("itemid")) && str(x.get("late")).equals("1"))) {
            if (days.contains(day(x.get("signtime")))) late.add(day(x.get("signtime")));
        }
        return new int[] {days.size(), late.size()};
    }

    /** Working days, and the days a plan was handed in (Logs dayplans, Journals journals). */
    static int[] plans(Store s, Map<String, Object> u, LocalDate from, LocalDate to) {
        List<LocalDate> days = workdays(from, to);
        Set<LocalDate> done = new LinkedHashSet<>();
        for (Map<String, Object> p : s.where("dayplans", p -> same(p.get("Userid"), u.get("itemid")))) done.add(day(p.get("Logtime")));
        for (Map<String, Object> j : s.where("journals", j -> same(j.get("userid"), u.get("itemid")))) done.add(day(j.get("plaintime")));
        done.retainAll(days);
        return new int[] {days.size(), done.size()};
    }

    /** Notices published in the period that the person may read (not their own), and those they read. */
    static int[] reads(Store s, Map<String, Object> u, LocalDate from, LocalDate to) {
        int should = 0, read = 0;
        for (Map<String, Object> p : s.t("posts")) {
            if (!within(day(p.get("regtime")), from, to) || same(p.get("reguserid"), u.get("itemid")) || !Notices.visible(p, u)) continue;
            should++;
            if (!s.where("postreads", x -> same(x.get("contentId"), p.get("itemid")) && same(x.get("readId"), u.get("itemid"))).isEmpty()) {
                read++;
            }
        }
        return new int[] {should, read};
    }

    static String rate(int[] n) {
        return n[0] == 0 ? "0%" : String.format("%.1f%%", 100.0 * n[1] / n[0]);
    }

    /** An office page: the visible departments' totals over the last Date=0|1|2 (7/15/30) days. */
    static String office(Store s, Req r, String title, String[] head, Rate rate) {
        LocalDate to = today(), from = to.minusDays(DAYS[Math.min(2, Math.max(0, r.n("Date", 0)))]);
        List<String[]> rows = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        for (Map<String, Object> d : departs(s, visible(s, r.s("Userid")))) {
            int[] t = new int[2];
            for (Map<String, Object> u : staff(s, Set.of(str(d.get("itemid"))))) {
                int[] n = rate.of(s, u, from, to);
                t[0] += n[0];
                t[1] += n[1];
            }
            rows.add(new String[] {str(d.get("departname")), str(t[0]), str(t[1]), rate(t)});
            calls.add(d.get("itemid") + "|" + d.get("departname"));
        }
        return html(title + "（最近" + ChronoUnit.DAYS.between(from, to) + "天）", new String[] {"部门", head[0], head[1], head[2]}, rows, calls);
    }

    interface Member { Map<String, Object> of(Map<String, Object> u, LocalDate[] period); }

    /** LateRateActivity's lists: one row a member of departid between starttime and endtime, paged. */
    static Map<String, Object> members(Store s, Req r, Member m) {
        LocalDate[] p = {day(r.s("starttime")), day(r.s("endtime"))};
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : staff(s, Set.of(r.s("departid")))) rows.add(m.of(u, p));
        return Reply.page(rows, r);
    }

    // ---- periods of the turnover and cost pages: the last 6 months (0), 4 quarters (1) or 3 years (2)

    static List<LocalDate[]> periods(int kind) {
        List<LocalDate[]> out = new ArrayList<>();
        LocalDate first = kind == 0 ? start("m") : kind == 1 ? start("q") : start("y");
        int n = kind == 0 ? 6 : kind == 1 ? 4 : 3, months = kind == 0 ? 1 : kind == 1 ? 3 : 12;
        for (int i = n - 1; i >= 0; i--) {
            LocalDate from = first.minusMonths((long) i * months);
            out.add(new LocalDate[] {from, from.plusMonths(months).minusDays(1)});
        }
        return out;
    }

    static String label(LocalDate[] p, int kind) {
        return kind == 0 ? p[0].toString().substring(0, 7) : kind == 1
                ? p[0].getYear() + "年第" + ((p[0].getMonthValue() - 1) / 3 + 1) + "季度" : p[0].getYear() + "年";
    }

    // ---- values

    static String str(Object o) {
        return Core.str(o);
    }

    static boolean same(Object a, Object b) {
        return str(a).equals(str(b)) && !str(a).isEmpty();
    }

    static long num(Object o) {
        try {
            return Long.parseLong(str(o));
        } catch (Exception e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (Exception e) {
            return 0;
        }
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    /** A day from any stored time: milliseconds, "/Date(ms+0800)/" or text with numbers (2024-3-5 09:30). */
    static LocalDate day(Object o) {
        String t = str(o);
        if (t.matches("/Date\\(-?\\d+.*") || t.matches("\\d{10,}")) {
            long ms = Long.parseLong(t.replaceAll("^/Date\\((-?\\d+).*$", "$1"));
            return java.time.Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
        }
        LocalDateTime d = Shared.time(t);
        return d == null ? null : d.toLocalDate();
    }

    static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> m = Reply.code(1, "成功");
        m.put("list", rows);
        return m;
    }

    static <T> String table(String title, String[] head, List<T> items, Function<T, Object[]> row) {
        List<String[]> rows = new ArrayList<>();
        for (T x : items) {
            Object[] v = row.apply(x);
            String[] cells = new String[v.length];
            for (int i = 0; i < v.length; i++) cells[i] = v[i] instanceof Double ? String.valueOf(v[i]) : str(v[i]);
            rows.add(cells);
        }
        return html(title, head, rows, null);
    }

    /** An HTML table; a row with a call (calls.get(i) not null) runs AndroidWebView.showInfoFromJs(call) when tapped. */
    static String html(String title, String[] head, List<String[]> rows, List<String> calls) {
        StringBuilder b = new StringBuilder("<table border='1'><tr>");
        for (String h : head) b.append("<th>").append(Contacts.esc(h)).append("</th>");
        b.append("</tr>");
        for (int i = 0; i < rows.size(); i++) {
            String call = calls == null ? null : calls.get(i);
            b.append(call == null ? "<tr>" : "<tr onclick=\"AndroidWebView.showInfoFromJs('" + Contacts.esc(call) + "')\">");
            for (String c : rows.get(i)) b.append("<td>").append(Contacts.esc(c)).append("</td>");
            b.append("</tr>");
        }
        if (rows.isEmpty()) b.append("<tr><td colspan='").append(head.length).append("'>暂无数据</td></tr>");
        return Contacts.page(title, "<h3>" + Contacts.esc(title) + "</h3>" + b + "</table>");
    }
}
