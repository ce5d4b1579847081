// Stand-in gateway: the commands of the app's Logs part (day, week and month plans, department plans,
// performance, star community, the people lists of the plan screens).
package gateway;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers one handler per command name on the gateway, each reading and writing tables of the
 * shared store kept in the static field s, which register sets, so register must run before any
 * helper here is used. Day, week and month plans are stored as plan rows whose item rows point
 * back to them through Pid or Parentid. Review, summary and rating move a plan's OperationState to
 * 1, 2 or 3. The list commands rebuild reply rows from those tables, turning stored days into the
 * gateway's date form through net. The posted JSON arrays are read by the small parser in list.
 */
class Logs {
    static Store s;

    static void register(Gateway g) {
        s = g.store;

        // People lists: LogDaysMain/LogWeeksMain/LogMonthsMain/ShowStaffs/LogPerformance (follow marks, update times)
        g.command("QueryDirectLowerDepartManagerNew", r -> people(r, managed(r.n("Userid", 0)), r.s("Type"), true));
        g.command("QueryDirectAllDepartManagerNew", r -> people(r, s.t("users"), r.s("Type"), true));
        g.command("QueryDirectLowerDepartManager", r -> people(r, managed(r.n("Userid", 0)), "day", false));
        g.command("QueryDirectAllDepartManager", r -> people(r, s.t("users"), "day", false));
        g.command("StaffListNew", r -> people(r, r.has("user_competence") ? s.t("users") : colleagues(r.n("userid", 0)), r.s("type"), true));
        g.command("StaffList", r -> people(r, r.has("user_competence") ? s.t("users") : colleagues(r.n("userid", 0)), "day", false));
        g.command("AddAttention", r -> {
            if (s.where("attention", a -> same(a.get("Userid"), r.s("Userid")) && same(a.get("AttUserid"), r.s("AttUserid"))).isEmpty()) {
                s.add("attention", Store.row("Userid", r.n("Userid", 0), "AttUserid", r.n("AttUserid", 0)));
            }
            return Reply.code(1, "关注成功");
        });
        g.command("CancelAttention", r -> {
            s.t("attention").removeIf(a -> same(a.get("Userid"), r.s("Userid")) && same(a.get("AttUserid"), r.s("AttUserid")));
            return Reply.code(1, "已取消关注");
        });

        // Day plans: LogDayAdd/LogSameDayAdd (AddNewLog), LogDayChange (UpdateLog), LogDayWorkLidaily
        // (SubordinateLogListNew, LogListReturnCount), LogDayPersonalMain (SubordinateLogList, LogList, SaveReadRecord),
        // LogDayDetailNew (LogList ltype 0, summary AddDayWorkSummary, audit AddWorkReview, rating WeekEvaluation,
        // JournaReadName), LogDayAddAdapter (UnfinishedPlan)
        g.command("AddNewLog", r -> {
            List<Object> items = list(r.s("LogJson"));
            if (items.isEmpty()) return Reply.code(0, "计划内容不能为空");
            int userid = r.n("Userid", 0);
            String day = ymd(date(r.s("Starttime")));
            Map<String, Object> plan = first(s.where("dayplans", p -> same(p.get("Userid"), userid) && day.equals(p.get("Logtime"))));
            if (plan == null) {
                plan = s.add("dayplans", Store.row("Userid", userid, "Logtime", day, "OperationState", 0,
                        "InsertTime", now(), "TodaySales", "0", "fileinfo", "", "SupAssessment", ""));
            }
            plan.put("UpdateTime", now());
            plan.put("fileinfo", plan.get("fileinfo") + r.s("filepath"));
            addDayItems(plan, items);
            return Reply.code(1, "添加成功");
        });
        g.command("UpdateLog", r -> {
            Map<String, Object> plan = s.get("dayplans", r.s("Pid"));
            if (plan == null || !same(plan.get("Userid"), r.s("Userid"))) return Reply.code(0, "计划不存在");
            s.t("daylogs").removeIf(l -> same(l.get("Pid"), plan.get("itemid")));
            plan.put("UpdateTime", now());
            if (r.has("filepath")) plan.put("fileinfo", r.s("filepath"));
            addDayItems(plan, list(r.s("LogJson")));
            return Reply.code(1, "修改成功");
        });
        g.command("SubordinateLogListNew", r -> Reply.ds(dayRows(r.n("userid", 0), r.s("starttime"), r.s("endtime"), false)));
        g.command("SubordinateLogList", r -> Reply.page(dayRows(r.n("userid", 0), r.s("starttime"), r.s("endtime"), false),
                r.n("pageindex", 1), r.n("pagesize", 0)));
        g.command("LogList", r -> Reply.page(dayRows(r.n("userid", 0), r.s("starttime"), r.s("endtime"), r.n("ltype", 1) == 0),
                r.n("pageindex", 1), r.n("pagesize", 0)));
        g.command("LogListReturnCount", r -> {
            String table = r.s("parameter").equals("week") ? "weekplans" : r.s("parameter").equals("month") ? "monthplans" : "dayplans";
            List<Map<String, Object>> plans = s.where(table, p -> same(p.get(table.equals("dayplans") ? "Userid" : "userid"), r.s("userid")));
            long done = plans.stream().filter(p -> num(p.get("OperationState")) >= 2).count();
            return Reply.ds(List.of(Store.row("havedone", done, "nodone", plans.size() - done, "allcount", plans.size())));
        });
        g.command("UnfinishedPlan", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String today = ymd(LocalDate.now());
            for (Map<String, Object> l : s.where("daylogs", l -> same(l.get("Userid"), r.s("userid")) && num(l.get("Logstate")) == 0)) {
                if (str(l.get("Logtime")).compareTo(today) < 0) {
                    out.add(Store.row("id", l.get("itemid"), "Title", l.get("Title"), "Logcontent", l.get("Logcontent"),
                            "Starttime", str(l.get("Starttime")), "Endtime", str(l.get("Endtime")), "Logtime", net(l.get("Logtime"))));
                }
            }
            return Reply.ds(out);
        });
        g.command("AddDayWorkSummary", r -> {
            Map<String, Object> plan = null;
            for (Object o : list(r.s("LogJson"))) {
                Map<String, Object> j = map(o);
                Map<String, Object> l = s.get("daylogs", j.get("Logid"));
                if (l == null || !same(l.get("Userid"), r.s("Userid"))) return Reply.code(0, "计划不存在");
                l.put("Logstate", num(j.get("Logstate")));
                l.put("Logsummary", str(j.get("Logsummary")));
                l.put("Workscore", str(j.get("Workscore")));
                plan = s.get("dayplans", l.get("Pid"));
            }
            if (plan == null) return Reply.code(0, "没有要总结的计划");
            plan.put("OperationState", 2);
            plan.put("TodaySales", r.has("sales") ? r.s("sales") : "0");
            plan.put("UpdateTime", now());
            return Reply.code(1, "总结成功");
        });
        g.command("AddWorkReview", r -> {
            Map<String, Object> plan = s.get("dayplans", r.s("Pid"));
            if (plan == null) return Reply.code(0, "计划不存在");
            for (Object o : list(r.s("WorkJson"))) {
                Map<String, Object> j = map(o);
                Map<String, Object> l = str(j.get("id")).isEmpty() ? null : s.get("daylogs", j.get("id"));
                if (l == null) {
                    l = s.add("daylogs", dayItem(plan, Store.row("Title", j.get("Title"), "Logcontent", j.get("Logcontent"),
                            "Endtime", j.get("Endtime"), "Worktype", j.get("Worktype"))));
                }
                l.put("Workweight", str(j.get("Workweight")));
                l.put("Logstate", num(j.get("Logstate")));
                l.put("StateeditReason", unq(str(j.get("StateeditReason"))));
                l.put("reviewer", name(r.s("Userid")));
                l.put("reviewerid", r.s("Userid"));
                l.put("audittime", now());
            }
            plan.put("OperationState", 1);
            return Reply.code(1, "审核成功");
        });
        g.command("WeekEvaluation", r -> {
            Map<String, Object> plan = null;
            for (Object o : list(r.s("LogJson"))) {
                Map<String, Object> j = map(o);
                Map<String, Object> l = s.get("daylogs", j.get("id"));
                if (l == null) return Reply.code(0, "计划不存在");
                l.put("Superiorscoring", str(j.get("Superiorscoring")));
                l.put("Superiorreview", unq(str(j.get("Superiorreview"))));
                l.put("evaluationp", name(r.s("SuperiorsUserid")));
                l.put("evaluationid", r.s("SuperiorsUserid"));
                l.put("evaluationtime", now());
                plan = s.get("dayplans", l.get("Pid"));
            }
            if (plan == null) return Reply.code(0, "没有要评价的计划");
            plan.put("OperationState", 3);
            plan.put("SupAssessment", r.s("totalevaluation").replace("''", "'"));
            return Reply.code(1, "评价成功");
        });
        g.command("SaveReadRecord", r -> {
            if (s.where("readrecords", x -> same(x.get("cid"), r.s("cid")) && same(x.get("uid"), r.s("uid"))).isEmpty()) {
                s.add("readrecords", Store.row("cid", r.s("cid"), "uid", r.s("uid"), "uname", r.s("uname")));
            }
            return Store.row("code", 1);
        });
        g.command("JournaReadName", r -> {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> x : s.where("readrecords", x -> same(x.get("cid"), r.s("cid")))) names.add(str(x.get("uname")));
            return Store.row("code", 1, "readlist", String.join(",", names));
        });

        // Week plans: LogWeekAdd/LogWeekEdit (IsExitWeekPlan, AddWeekJournal), LogWeekPersonalMain(New)
        // (WeekPlanList, WeekPlanListPaging(New)), LogWeekConclusion/LogWeekDetailNew (WeekPlan, AddWeekSummary),
        // LogDayAdd (QueryWeekLog: this week's items to link a day item to)
        g.command("IsExitWeekPlan", r -> Store.row("code", weekPlanOf(r.n("userid", 0), date(r.s("starttime"))) == null ? 0 : 1));
        g.command("AddWeekJournal", r -> {
            List<Object> items = list(r.s("jsonlog"));
            if (items.isEmpty()) return msg(0, "计划内容不能为空");
            int userid = r.n("userid", 0);
            Map<String, Object> first = map(items.get(0));
            Map<String, Object> plan;
            if (r.n("itemid", 0) > 0) {
                plan = s.get("weekplans", r.s("itemid"));
                if (plan == null || !same(plan.get("userid"), userid)) return msg(0, "计划不存在");
                s.t("weekitems").removeIf(x -> same(x.get("Parentid"), plan.get("itemid")));
            } else {
                LocalDate start = date(str(first.get("Stardate")));
                if (weekPlanOf(userid, start) != null) return msg(0, "该周计划已存在");
                Map<String, Object> u = user(userid);
                plan = s.add("weekplans", Store.row("userid", userid, "truename", u.get("truename"), "Stardate", ymd(start),
                        "Enddate", ymd(date(str(first.get("Enddate")))), "title", "第" + start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周计划",
                        "Deptid", u.get("depart"), "department", u.get("departname"), "Logsummary", "", "OperationState", 0,
                        "Createtime", now()));
            }
            plan.put("fileinfo", files(r.s("jsonfile")));
            for (Object o : items) {
                Map<String, Object> j = map(o);
                s.add("weekitems", Store.row("Parentid", plan.get("itemid"), "Userid", userid, "Username", plan.get("truename"),
                        "Logcontent", unq(str(j.get("Logcontent"))), "Logstate", 0, "Summary", "", "mid", str(j.get("mid")),
                        "wid", str(j.get("wid")), "Createtime", now()));
            }
            return msg(1, "保存成功");
        });
        g.command("WeekPlan", r -> {
            Map<String, Object> plan = r.has("pid") ? s.get("weekplans", r.s("pid")) : weekPlanOf(r.n("userid", 0), date(r.s("datetime")));
            List<Map<String, Object>> out = new ArrayList<>();
            if (plan != null) {
                for (Map<String, Object> x : s.where("weekitems", x -> same(x.get("Parentid"), plan.get("itemid")))) {
                    Map<String, Object> m = s.get("monthitems", x.get("mid"));
                    Map<String, Object> row = itemRow(plan, x, "Stardate", "Enddate");
                    row.put("mLogcontent", m == null ? null : m.get("Logcontent"));
                    out.add(row);
                }
            }
            return Reply.ds(out);
        });
        g.command("WeekPlanList", r -> Reply.ds(planRows("weekplans", r.n("userid", 0), "", "")));
        g.command("WeekPlanListPaging", r -> Reply.page(planRows("weekplans", r.n("userid", 0), r.s("starttime"), r.s("endtime")),
                r.n("pageindex", 1), r.n("pagesize", 0)));
        g.command("WeekPlanListPagingNew", r -> Reply.page(itemListRows("weekplans", "weekitems", r.n("userid", 0), r.s("starttime"), r.s("endtime")),
                r.n("pageindex", 1), r.n("pagesize", 0)));
        g.command("QueryWeekLog", r -> {
            Map<String, Object> plan = weekPlanOf(r.n("userid", 0), date(r.s("weekdate")));
            List<Map<String, Object>> out = new ArrayList<>();
            if (plan != null) {
                for (Map<String, Object> x : s.where("weekitems", x -> same(x.get("Parentid"), plan.get("itemid")))) {
                    out.add(Store.row("id", x.get("itemid"), "Userid", x.get("Userid"), "Username", x.get("Username"),
                            "Logcontent", x.get("Logcontent"), "Logstartime", net(plan.get("Stardate")),
                            "Logendtime", net(plan.get("Enddate")), "Logsummary", x.get("Summary")));
                }
            }
            return Reply.ds(out);
        });
        g.command("AddWeekSummary", r -> summary("weekplans", "weekitems", r));

        // Month plans: LogMonthAdd/LogWeekEdit (IsExitMonthPlan, AddMonthJournal), LogMonthPersonalMain(New)
        // (QueryMonthLog(New)), LogWeekDetailNew/LogWeekEdit/LogWeekAddAdapter (MonthPlan, AddMonthWorkSummary)
        g.command("IsExitMonthPlan", r -> Store.row("code", monthPlanOf(r.n("userid", 0), ym(r.s("month"))) == null ? 0 : 1));
        g.command("AddMonthJournal", r -> {
            List<Object> items = list(r.s("jsonlog"));
            if (items.isEmpty()) return msg(0, "计划内容不能为空");
            int userid = r.n("userid", 0);
            Map<String, Object> plan;
            if (r.n("itemid", 0) > 0) {
                plan = s.get("monthplans", r.s("itemid"));
                if (plan == null || !same(plan.get("userid"), userid)) return msg(0, "计划不存在");
                s.t("monthitems").removeIf(x -> same(x.get("Parentid"), plan.get("itemid")));
            } else {
                int[] ym = ym(r.s("datetime"));
                if (ym == null) return msg(0, "请选择计划日期");
                if (monthPlanOf(userid, ym) != null) return msg(0, "该月计划已存在");
                Map<String, Object> u = user(userid);
                LocalDate start = LocalDate.of(ym[0], ym[1], 1);
                plan = s.add("monthplans", Store.row("userid", userid, "truename", u.get("truename"), "Year", ym[0], "Month", ym[1],
                        "Stardate", ymd(start), "Enddate", ymd(start.plusMonths(1).minusDays(1)), "title", ym[1] + "月计划",
                        "ywe", "", "khs", "", "Deptid", u.get("depart"), "department", u.get("departname"), "Logsummary", "",
                        "OperationState", 0, "Createtime", now()));
            }
            if (r.has("ywe")) plan.put("ywe", r.s("ywe"));
            if (r.has("khs")) plan.put("khs", r.s("khs"));
            plan.put("fileinfo", files(r.s("jsonfile")));
            for (Object o : items) {
                Map<String, Object> j = map(o);
                s.add("monthitems", Store.row("Parentid", plan.get("itemid"), "Userid", userid, "Username", plan.get("truename"),
                        "Logcontent", unq(str(j.get("Logcontent"))), "Logstate", 0, "Summary", "", "mid", str(j.get("mid")),
                        "Createtime", now()));
            }
            return msg(1, "保存成功");
        });
        g.command("MonthPlan", r -> {
            int[] ym = ym(r.s("datetime"));
            if (ym == null) ym = new int[] {r.n("dateyear", LocalDate.now().getYear()), r.n("datetime", 0)};
            Map<String, Object> plan = ym == null ? null : monthPlanOf(r.n("userid", 0), ym);
            List<Map<String, Object>> out = new ArrayList<>();
            if (plan != null) {
                for (Map<String, Object> x : s.where("monthitems", x -> same(x.get("Parentid"), plan.get("itemid")))) {
                    Map<String, Object> row = itemRow(plan, x, "Stardate", "Enddate");
                    row.put("Genusmonth", plan.get("Month"));
                    row.put("Logsum", plan.get("ywe"));
                    out.add(row);
                }
            }
            Map<String, Object> m = Reply.ds(out);
            m.put("pagelist", Store.row("total", out.size(), "pagesize", out.size()));
            return m;
        });
        g.command("QueryMonthLog", r -> Reply.page(planRows("monthplans", r.n("userid", 0), r.s("starttime"), r.s("endtime")),
                r.n("pageindex", 1), r.n("pagesize", 0)));
        g.command("QueryMonthLogNew", r -> Reply.page(itemListRows("monthplans", "monthitems", r.n("userid", 0), r.s("starttime"), r.s("endtime")),
                r.n("pageindex", 1), r.n("pagesize", 0)));
        g.command("AddMonthWorkSummary", r -> summary("monthplans", "monthitems", r));

        // Department plans (the plans of each department's manager): DepartWeekMain/DepartMonthMain (…PalnGroup),
        // DepartWeekDetail/DepartMonthDetail and the add adapters' department pickers (…Paln)
        g.command("QueryDepartWeekPalnGroup", r -> Reply.ds(departPlans("weekplans", r, null)));
        g.command("QueryDepartMonthPalnGroup", r -> Reply.ds(departPlans("monthplans", r, null)));
        g.command("QueryDepartWeekPaln", r -> Reply.ds(departItems("weekplans", "weekitems", r)));
        g.command("QueryDepartMonthPaln", r -> Reply.ds(departItems("monthplans", "monthitems", r)));

        // Performance: LogPerformance (QueryAchievementsTotal), PerformanceCheck (Achievements),
        // PerformanceCheckList (QueryPersonAssessment)
        g.command("QueryAchievementsTotal", r -> {
            int month = r.n("Date", LocalDate.now().getMonthValue());
            String prefix = LocalDate.now().getYear() + "-" + String.format("%02d", month);
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> users = r.has("UserCom") ? s.t("users") : managed(r.n("Userid", 0));
            for (Map<String, Object> u : users) {
                List<Map<String, Object>> plans = s.where("dayplans", p -> same(p.get("Userid"), u.get("itemid"))
                        && str(p.get("Logtime")).startsWith(prefix));
                Map<String, Object> row = perf(u, plans);
                row.put("Datetimes", LocalDate.now().getYear() + "/" + month + "/1 0:00:00");
                out.add(row);
            }
            return Reply.ds(out);
        });
        g.command("Achievements", r -> Reply.ds(perfDays(r.n("Userid", 0), ymd(LocalDate.now().minusDays(30)), ymd(LocalDate.now().plusDays(7)))));
        g.command("QueryPersonAssessment", r -> Reply.page(perfDays(r.n("Userid", 0), r.s("StarTime"), r.s("EndTime")),
                r.n("PageIndex", 1), r.n("PageSize", 0)));

        // Star community: StarCommunity (QueryStarCommunity/…Month), StarCommunityDetail (praise, comments)
        g.command("QueryStarCommunity", r -> Reply.ds(Store.page(stars("W", date(r.s("Starttime")), date(r.s("Endtime")),
                ymd(date(r.s("Starttime"))) + "~" + ymd(date(r.s("Endtime")))), r.n("pageindex", 1), r.n("pagesize", 0))));
        g.command("QueryStarCommunityMonth", r -> {
            LocalDate start = LocalDate.of(r.n("Year", LocalDate.now().getYear()), r.n("Month", LocalDate.now().getMonthValue()), 1);
            return Reply.ds(Store.page(stars("M", start, start.plusMonths(1).minusDays(1), ymd(start).substring(0, 7)),
                    r.n("pageindex", 1), r.n("pagesize", 0)));
        });
        g.command("EditStarCommunityPraiseWeek", Logs::praise);
        g.command("EditStarCommunityPraiseMonth", Logs::praise);
        g.command("AddStarCommunityComment", r -> {
            if (s.get("stars", r.s("ID")) == null) return Reply.code(0, "记录不存在");
            if (r.s("Content").trim().isEmpty()) return Reply.code(0, "评论内容不能为空");
            s.add("starcomments", Store.row("starid", r.n("ID", 0), "Userid", r.n("Userid", 0), "Content", r.s("Content"),
                    "CommentType", r.s("CommentType"), "RegTime", now()));
            return Reply.code(1, "评论成功");
        });
        g.command("QueryStarWeekComment", Logs::comments);
        g.command("QueryStarMonthComment", Logs::comments);
    }

    // ---- people lists

    /** The users in the departments the user manages and their sub-departments. */
    static List<Map<String, Object>> managed(int userid) {
        List<Object> departs = new ArrayList<>();
        for (Map<String, Object> d : s.where("departs", d -> same(d.get("departmanager"), userid))) departs.add(d.get("itemid"));
        for (int i = 0; i < departs.size(); i++) {
            Object id = departs.get(i);
            for (Map<String, Object> d : s.where("departs", d -> same(d.get("parentid"), id))) {
                if (!departs.contains(d.get("itemid"))) departs.add(d.get("itemid"));
            }
        }
        return s.where("users", u -> departs.stream().anyMatch(d -> same(d, u.get("depart"))) || same(u.get("itemid"), userid));
    }

    /** Without superior rights (user_competence): the people of the user's department. */
    static List<Map<String, Object>> colleagues(int userid) {
        Map<String, Object> me = user(userid);
        return s.where("users", u -> same(u.get("depart"), me.get("depart")));
    }

    /** One page of people: followed flag, last plan time of the kind, whether a plan waits for the viewer. */
    static Map<String, Object> people(Req r, List<Map<String, Object>> users, String kind, boolean isNew) {
        int viewer = r.n("Userid", r.n("userid", 0));
        List<Map<String, Object>> mine = managed(viewer);
        String table = kind.equals("week") ? "weekplans" : kind.equals("month") ? "monthplans" : "dayplans";
        String owner = table.equals("dayplans") ? "Userid" : "userid";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : users) {
            String last = "1900-01-01 00:00:00";
            boolean waiting = false;
            for (Map<String, Object> p : s.where(table, p -> same(p.get(owner), u.get("itemid")))) {
                String t = str(p.getOrDefault("UpdateTime", p.get(table.equals("dayplans") ? "InsertTime" : "Createtime")));
                if (t.compareTo(last) > 0) last = t;
                int state = num(p.get("OperationState"));
                waiting |= !same(u.get("itemid"), viewer) && (state == 0 || state == 2);
            }
            boolean followed = !s.where("attention", a -> same(a.get("Userid"), viewer) && same(a.get("AttUserid"), u.get("itemid"))).isEmpty();
            String seeType = mine.contains(u) ? "0" : "1";
            rows.add(Store.row("itemid", u.get("itemid"), "AttUserid", followed ? 1 : 0, "truename", u.get("truename"),
                    "name", u.get("truename"), "departname", u.get("departname"), "post", u.get("post"), "rolename", u.get("post"),
                    "username", u.get("username"), isNew ? "UpdateTime" : "regtime", isNew ? net(last) : last,
                    "Statue", waiting ? "1" : "0", "seeType", seeType, "seType", seeType));
        }
        return Reply.page(rows, r.n("PageIndex", r.n("pageindex", 1)), r.n("PageSize", r.n("pagesize", 0)));
    }

    // ---- day plans

    static void addDayItems(Map<String, Object> plan, List<Object> items) {
        for (Object o : items) {
            s.add("daylogs", dayItem(plan, map(o)));
        }
    }

    static Map<String, Object> dayItem(Map<String, Object> plan, Map<String, Object> j) {
        Map<String, Object> u = user(plan.get("Userid"));
        Object parent = j.get("Parentid");
        Map<String, Object> week = parent == null ? null : s.get("weekitems", parent);
        return Store.row("Pid", plan.get("itemid"), "Userid", plan.get("Userid"), "Username", u.get("truename"),
                "Title", str(j.get("Title")), "Logcontent", str(j.get("Logcontent")), "Logtime", plan.get("Logtime"),
                "Starttime", plan.get("Logtime"), "Endtime", j.get("Endtime") == null || str(j.get("Endtime")).isEmpty()
                        ? plan.get("Logtime") : ymd(date(str(j.get("Endtime")))),
                "Parentid", parent == null ? "" : str(parent), "weekTitle", week == null ? null : week.get("Logcontent"),
                "Workweight", str(j.get("Workweight")), "Worktype1", num(j.get("Worktype")), "Tid", str(j.get("Tid")),
                "Logstate", 0, "Logsummary", "", "Workscore", "", "StateeditReason", "", "reviewer", "", "reviewerid", "",
                "audittime", "", "Superiorscoring", "", "Superiorreview", "", "evaluationp", "", "evaluationid", "",
                "evaluationtime", "", "InsertTime", now());
    }

    /** The user's day plan items between two days; the list newest day first, the detail grouped by work kind. */
    static List<Map<String, Object>> dayRows(int userid, String from, String to, boolean detail) {
        List<Map<String, Object>> logs = s.where("daylogs", l -> same(l.get("Userid"), userid) && inRange(str(l.get("Logtime")), from, to));
        logs.sort(detail ? Comparator.comparing((Map<String, Object> l) -> num(l.get("Worktype1"))).thenComparing(l -> num(l.get("itemid")))
                : Comparator.comparing((Map<String, Object> l) -> str(l.get("Logtime"))).reversed().thenComparing(l -> num(l.get("itemid"))));
        Map<String, Object> u = user(userid);
        String[] states = {"未完成", "已完成"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : logs) {
            Map<String, Object> p = s.get("dayplans", l.get("Pid"));
            int state = num(l.get("Logstate"));
            Map<String, Object> row = Store.row("id", l.get("itemid"), "Pid", l.get("Pid"), "Userid", userid, "Username", l.get("Username"),
                    "Title", l.get("Title"), "Logcontent", l.get("Logcontent"), "Logtime", net(l.get("Logtime")),
                    "logregtime", net(l.get("InsertTime")), "InsertTime", net(p.get("InsertTime")),
                    "Starttime", net(l.get("Starttime")), "Endtime", net(l.get("Endtime")), "Logsummary", l.get("Logsummary"),
                    "TodaySales", p.get("TodaySales"), "OperationState", p.get("OperationState"),
                    "sh", num(p.get("OperationState")) == 1 ? "1" : "0", "Zt", state < 2 ? states[state] : state == 8 ? "已结束" : "已停止",
                    "Zu", u.get("truename"), "Pu", "", "Departname", u.get("departname"), "Workweight", l.get("Workweight"),
                    "Worksort", "", "Logevaluation", p.get("SupAssessment"), "WorkType", str(l.get("Worktype1")),
                    "Worktype1", l.get("Worktype1"), "Workscore", l.get("Workscore"), "weekTitle", l.get("weekTitle"),
                    "fileinfo", p.get("fileinfo"), "SupAssessment", p.get("SupAssessment"),
                    "StateeditReason", l.get("StateeditReason"), "reviewer", l.get("reviewer"), "reviewerid", l.get("reviewerid"),
                    "Superiorscoring", l.get("Superiorscoring"), "Superiorreview", l.get("Superiorreview"),
                    "evaluationp", l.get("evaluationp"), "evaluationid", l.get("evaluationid"));
            if (!str(l.get("audittime")).isEmpty()) row.put("audittime", net(l.get("audittime")));
            if (!str(l.get("evaluationtime")).isEmpty()) row.put("evaluationtime", net(l.get("evaluationtime")));
            out.add(row);
        }
        return out;
    }

    // ---- week and month plans

    static Map<String, Object> weekPlanOf(int userid, LocalDate day) {
        if (day == null) return null;
        String d = ymd(day);
        return first(s.where("weekplans", p -> same(p.get("userid"), userid) && inRange(d, str(p.get("Stardate")), str(p.get("Enddate")))));
    }

    static Map<String, Object> monthPlanOf(int userid, int[] ym) {
        if (ym == null) return null;
        return first(s.where("monthplans", p -> same(p.get("userid"), userid) && same(p.get("Year"), ym[0]) && same(p.get("Month"), ym[1])));
    }

    /** One item of a week or month plan as WeekPlan / MonthPlan / the department detail give it. */
    static Map<String, Object> itemRow(Map<String, Object> plan, Map<String, Object> x, String startKey, String endKey) {
        return Store.row("id", x.get("itemid"), "Userid", x.get("Userid"), "Username", x.get("Username"), "Logcontent", x.get("Logcontent"),
                "Logday", net(x.get("Createtime")), "Parentid", str(plan.get("itemid")), "Logstartime", net(plan.get(startKey)),
                "Logendtime", net(plan.get(endKey)), "Createtime", net(x.get("Createtime")), "Logstate", x.get("Logstate"),
                "Logtype", 0, "remark", str(plan.get("Logsummary")).isEmpty() ? null : plan.get("Logsummary"), "Logremarks", plan.get("Logsummary"),
                "Logscoring", "", "Superiorscoring", "", "Superiorreview", "", "Logsummary", x.get("Summary"),
                "Pid", plan.get("itemid"), "Deptid", plan.get("Deptid"), "Logevaluation", evaluation(plan), "Review", "", "rzzt", 1,
                "fileinfo", plan.get("fileinfo"), "Title", plan.get("title"), "departname", plan.get("department"),
                "truename", plan.get("truename"));
    }

    /** A week or month plan's evaluation as the plan lists read it: null until summarised, then the summary. */
    static Object evaluation(Map<String, Object> plan) {
        return num(plan.get("OperationState")) < 2 ? null : str(plan.get("Logsummary"));
    }

    /** A user's plans (newest first) overlapping the given days. */
    static List<Map<String, Object>> plansOf(String table, int userid, String from, String to) {
        List<Map<String, Object>> plans = s.where(table, p -> same(p.get("userid"), userid) && overlaps(p, from, to));
        plans.sort(Comparator.comparing((Map<String, Object> p) -> str(p.get("Stardate"))).reversed());
        return plans;
    }

    static List<Map<String, Object>> planRows(String table, int userid, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : plansOf(table, userid, from, to)) {
            out.add(Store.row("itemid", p.get("itemid"), "userid", p.get("userid"), "truename", p.get("truename"), "title", p.get("title"),
                    "Stardate", net(p.get("Stardate")), "Enddate", net(p.get("Enddate")), "Logstartime", net(p.get("Stardate")),
                    "Logendtime", net(p.get("Enddate")), "department", p.get("department"), "departname", p.get("department"),
                    "Logsummary", p.get("Logsummary"), "month", str(p.getOrDefault("Month", "")), "Logevaluation", evaluation(p)));
        }
        return out;
    }

    /** One row per plan item, the items of one plan together, as the …New lists group them. */
    static List<Map<String, Object>> itemListRows(String table, String items, int userid, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : plansOf(table, userid, from, to)) {
            for (Map<String, Object> x : s.where(items, x -> same(x.get("Parentid"), p.get("itemid")))) {
                out.add(Store.row("id", x.get("itemid"), "Userid", p.get("userid"), "userid", p.get("userid"), "Username", p.get("truename"),
                        "truename", p.get("truename"), "title", p.get("title"), "Logstartime", net(p.get("Stardate")),
                        "Logendtime", net(p.get("Enddate")), "Logcontent", x.get("Logcontent"), "Pid", str(p.get("itemid")),
                        "Parentid", str(p.get("itemid")), "OperationState", str(p.get("OperationState")), "departname", p.get("department"),
                        "Logsummary", p.get("Logsummary"), "month", str(p.getOrDefault("Month", "")), "Logevaluation", evaluation(p)));
            }
        }
        return out;
    }

    static Map<String, Object> summary(String table, String items, Req r) {
        Map<String, Object> plan = s.get(table, r.s("pid"));
        if (plan == null) return Reply.code(0, "计划不存在");
        for (Object o : list(r.s("LogJson"))) {
            Map<String, Object> j = map(o);
            Map<String, Object> x = s.get(items, j.get("id"));
            if (x == null || !same(x.get("Parentid"), plan.get("itemid"))) return Reply.code(0, "计划不存在");
            x.put("Logstate", num(j.get("Logstate")));
            x.put("Summary", unq(str(j.get("Summary"))));
        }
        plan.put("Logsummary", r.s("remark").replace("''", "'"));
        plan.put("OperationState", 2);
        plan.put("UpdateTime", now());
        return Reply.code(1, "提交总结成功");
    }

    /** The week or month plans of the department managers the user may see, overlapping the period. */
    static List<Map<String, Object>> departPlans(String table, Req r, Object departid) {
        List<Map<String, Object>> departs = departid != null ? s.where("departs", d -> same(d.get("itemid"), departid))
                : r.has("Com") ? s.t("departs")
                : s.where("departs", d -> same(d.get("itemid"), r.s("Departid")) || same(d.get("departmanager"), r.s("Userid")));
        LocalDate from = date(r.s("StarTime")), to = date(r.s("EndTime"));
        if (table.equals("monthplans") && r.has("Year")) {
            int[] ym = {r.n("Year", 0), r.n("Month", 0)};
            Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})").matcher(r.s("Year"));
            if (m.find()) ym = new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            from = LocalDate.of(ym[0], ym[1], 1);
            to = from.plusMonths(1).minusDays(1);
        }
        String f = from == null ? "" : ymd(from), t = to == null ? "" : ymd(to);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : departs) {
            for (Map<String, Object> p : plansOf(table, num(d.get("departmanager")), f, t)) {
                Map<String, Object> row = Store.row("Userid", str(p.get("userid")), "Deptid", str(d.get("itemid")),
                        "Title", str(d.get("departname")) + p.get("title"), "Logstartime", net(p.get("Stardate")),
                        "Logendtime", net(p.get("Enddate")), "departname", d.get("departname"), "truename", p.get("truename"),
                        "plan", p);
                if (table.equals("monthplans")) {
                    row.put("months", str(p.get("Month")));
                    row.put("years", str(p.get("Year")));
                    row.put("khs", str(p.get("khs")));
                    row.put("ywe", str(p.get("ywe")));
                }
                out.add(row);
            }
        }
        return out;
    }

    static List<Map<String, Object>> departItems(String table, String items, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : departPlans(table, r, r.s("Departid"))) {
            Map<String, Object> p = map(g.remove("plan"));
            for (Map<String, Object> x : s.where(items, x -> same(x.get("Parentid"), p.get("itemid")))) {
                Map<String, Object> row = itemRow(p, x, "Stardate", "Enddate");
                row.putAll(g);
                row.put("car_no", str(out.size() + 1));
                row.put("Logremarks", str(p.get("Logsummary")));
                row.put("Logevaluation", "");
                row.put("Genusmonth", str(p.getOrDefault("Month", "")));
                row.replaceAll((k, v) -> v == null ? "" : v instanceof String ? v : String.valueOf(v));
                out.add(row);
            }
        }
        return out;
    }

    // ---- performance

    static Map<String, Object> perf(Map<String, Object> u, List<Map<String, Object>> plans) {
        int total = 0, complete = 0, pending = 0, rated = 0, score = 0;
        double revenue = 0;
        for (Map<String, Object> p : plans) {
            revenue += dbl(p.get("TodaySales"));
            for (Map<String, Object> l : s.where("daylogs", l -> same(l.get("Pid"), p.get("itemid")))) {
                total++;
                if (num(l.get("Logstate")) == 1) complete++;
                if (num(p.get("OperationState")) < 2) pending++;
                if (!str(l.get("Superiorscoring")).isEmpty()) {
                    rated++;
                    score += num(l.get("Superiorscoring"));
                }
            }
        }
        String rev = String.valueOf(revenue);
        return Store.row("Userid", str(u.get("itemid")), "Username", u.get("truename"), "Departname", u.get("departname"),
                "DateMonth", String.valueOf(LocalDate.now().getMonthValue()), "Sex", u.get("sex"), "Wage", str(u.get("wage")),
                "BasicWage", str(u.get("basicwage")),
                "TodayComplete", String.valueOf(complete), "TodayTotalWork", String.valueOf(total),
                "TodayScore", String.valueOf(rated == 0 ? 0 : score / rated), "Pending", String.valueOf(pending),
                "TodayAchievements", total == 0 ? "0%" : (complete * 100 / total) + "%", "TodayRevenue", rev,
                "TodayAddition", "0", "SameMonthTotalWage", rev, "SameTodayTotalWage", rev);
    }

    /** One row a planned day of the user between two days, newest first. */
    static List<Map<String, Object>> perfDays(int userid, String from, String to) {
        List<Map<String, Object>> plans = s.where("dayplans", p -> same(p.get("Userid"), userid) && inRange(str(p.get("Logtime")), from, to));
        plans.sort(Comparator.comparing((Map<String, Object> p) -> str(p.get("Logtime"))).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : plans) {
            LocalDate d = date(str(p.get("Logtime")));
            Map<String, Object> row = perf(user(userid), List.of(p));
            row.put("DateMonth", String.valueOf(d.getMonthValue()));
            row.put("Datetimes", d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth() + " 0:00:00");
            out.add(row);
        }
        return out;
    }

    // ---- star community

    /** Users with items rated 优 (100) in the period, most stars first; each gets a lasting record for praise and comments. */
    static List<Map<String, Object>> stars(String kind, LocalDate from, LocalDate to, String period) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (from == null || to == null) return out;
        for (Map<String, Object> u : s.t("users")) {
            long n = s.where("daylogs", l -> same(l.get("Userid"), u.get("itemid")) && "100".equals(l.get("Superiorscoring"))
                    && inRange(str(l.get("Logtime")), ymd(from), ymd(to))).size();
            if (n == 0) continue;
            Map<String, Object> star = first(s.where("stars", x -> kind.equals(x.get("kind")) && same(x.get("Userid"), u.get("itemid"))
                    && period.equals(x.get("period"))));
            if (star == null) star = s.add("stars", Store.row("kind", kind, "Userid", u.get("itemid"), "period", period));
            Object id = star.get("itemid");
            List<String> ids = new ArrayList<>(), names = new ArrayList<>();
            for (Map<String, Object> pr : s.where("starpraise", x -> same(x.get("starid"), id))) {
                ids.add(str(pr.get("Userid")));
                names.add(name(pr.get("Userid")));
            }
            out.add(Store.row("id", str(id), "Praise", String.valueOf(ids.size()), "truename", u.get("truename"), "Star", String.valueOf(n),
                    "departname", u.get("departname"), "post", u.get("post"), "PraiseUserid", String.join(",", ids),
                    "PraiseUserNameList", String.join(",", names), "UseridLogoPic", str(u.get("fup_files"))));
        }
        out.sort(Comparator.comparing((Map<String, Object> x) -> num(x.get("Star"))).reversed());
        return out;
    }

    static Object praise(Req r) {
        if (s.get("stars", r.s("ID")) == null) return Reply.code(0, "记录不存在");
        if (!s.where("starpraise", x -> same(x.get("starid"), r.s("ID")) && same(x.get("Userid"), r.s("Userid"))).isEmpty()) {
            return Reply.code(0, "您已经赞过了");
        }
        s.add("starpraise", Store.row("starid", r.n("ID", 0), "Userid", r.n("Userid", 0)));
        return Reply.code(1, "点赞成功");
    }

    static Object comments(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : s.where("starcomments", c -> same(c.get("starid"), r.s("id")))) {
            Map<String, Object> u = user(c.get("Userid"));
            rows.add(Store.row("Userid", str(c.get("Userid")), "WeekStarid", str(c.get("starid")), "Evalid", str(c.get("itemid")),
                    "EvalParid", "0", "EvalType", str(c.get("CommentType")), "EvalSort", "0", "EvalContext", c.get("Content"),
                    "Px", str(rows.size() + 1), "RegTime", str(c.get("RegTime")).substring(0, 16), "UserPic", str(u.get("fup_files")),
                    "Name", str(u.get("truename"))));
        }
        return Reply.ds(List.of(Store.row("CommunityWeekComment", rows)));
    }

    // ---- helpers

    static Map<String, Object> msg(int code, String message) {
        return Store.row("code", code, "msg", Store.row("code", code, "message", message));
    }

    /** Attachments as "size|name|path," pieces, the form the plan screens split. */
    static String files(String json) {
        StringBuilder b = new StringBuilder();
        for (Object o : list(json)) {
            Map<String, Object> f = map(o);
            b.append(str(f.get("FileSize"))).append('|').append(str(f.get("FileName"))).append('|').append(str(f.get("UploadAddress"))).append(',');
        }
        return b.toString();
    }

    static Map<String, Object> user(Object id) {
        Map<String, Object> u = s.get("users", id);
        return u == null ? new LinkedHashMap<>() : u;
    }

    static String name(Object id) { return str(user(id).get("truename")); }

    static Map<String, Object> first(List<Map<String, Object>> l) { return l.isEmpty() ? null : l.get(0); }

    static boolean same(Object a, Object b) { return str(a).equals(str(b)); }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static int num(Object o) {
        try { return (int) Double.parseDouble(str(o).trim()); } catch (Exception e) { return 0; }
    }

    static double dbl(Object o) {
        try { return Double.parseDouble(str(o).trim()); } catch (Exception e) { return 0; }
    }

    /** Texts the app doubles single quotes in (for SQL) come back as typed. */
    static String unq(String v) { return v.replace("''", "'"); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String ymd(LocalDate d) { return d.toString(); }

    /** A day from "yyyy-M-d" (a time after it is ignored); null when the text holds none. */
    static LocalDate date(String v) {
        Matcher m = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})").matcher(v == null ? "" : v);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    /** Year and month from "2024年05月" or "2024-5". */
    static int[] ym(String v) {
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})").matcher(v);
        return m.find() ? new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : null;
    }

    static boolean inRange(String day, String from, String to) {
        LocalDate d = date(day), f = date(from), t = date(to);
        return d != null && (f == null || !d.isBefore(f)) && (t == null || !d.isAfter(t));
    }

    static boolean overlaps(Map<String, Object> p, String from, String to) {
        LocalDate f = date(from), t = date(to);
        return (t == null || !date(str(p.get("Stardate"))).isAfter(t)) && (f == null || !date(str(p.get("Enddate"))).isBefore(f));
    }

    /** A stored day or time (China time) in the gateway's form "/Date(ms+0800)/". */
    static String net(Object v) {
        String t = str(v);
        if (t.isEmpty()) return null;
        LocalDateTime dt = t.length() > 10 ? LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                : date(t).atStartOfDay();
        return Reply.date(dt.atOffset(ZoneOffset.ofHours(8)).toInstant().toEpochMilli());
    }

    // ---- the JSON arrays the app posts (LogJson, WorkJson, jsonlog, jsonfile)

    @SuppressWarnings("unchecked")
    static List<Object> list(String json) {
        if (json == null || json.trim().isEmpty()) return new ArrayList<>();
        Object o = new Object() {
            int i = 0;
            final String t = json.trim();

            Object value() {
                char c = t.charAt(i);
                if (c == '{') {
                    Map<String, Object> m = new LinkedHashMap<>();
                    i++;
                    while (t.charAt(i) != '}') {
                        if (t.charAt(i) == ',' || Character.isWhitespace(t.charAt(i))) { i++; continue; }
                        String k = (String) value();
                        i = t.indexOf(':', i) + 1;
                        m.put(k, value());
                    }
                    i++;
                    return m;
                }
                if (c == '[') {
                    List<Object> l = new ArrayList<>();
                    i++;
                    while (t.charAt(i) != ']') {
                        if (t.charAt(i) == ',' || Character.isWhitespace(t.charAt(i))) { i++; continue; }
                        l.add(value());
                    }
                    i++;
                    return l;
                }
                if (c == '"') {
                    StringBuilder b = new StringBuilder();
                    for (i++; t.charAt(i) != '"'; i++) {
                        char ch = t.charAt(i);
                        if (ch == '\\') {
                            ch = t.charAt(++i);
                            b.append(ch == 'n' ? '\n' : ch == 'r' ? '\r' : ch == 't' ? '\t' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch);
                        } else {
                            b.append(ch);
                        }
                    }
                    i++;
                    return b.toString();
                }
                if (Character.isWhitespace(c)) { i++; return value(); }
                int j = i;
                while (i < t.length() && ",}] \n".indexOf(t.charAt(i)) < 0) i++;
                String w = t.substring(j, i);
                return w.equals("null") ? null : w;
            }
        }.value();
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }
}
