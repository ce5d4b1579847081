// Stand-in gateway: the commands of the app's Workflow part (flow approvals: the gateway commands and the actions
// of workflow.ashx; tasks and their progress reports; attachment downloads).
package gateway;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Workflow {
    /** Server menu id of 任务管理 in rolemenus. */
    static final int TASK_MENU = 6104;
    static final String ICONS = "http://wf-images.example/images/wf/";

    static void register(Gateway g) {
        Store s = g.store;
        seed(s);

        // WorkflowMainActivityNew badges (getwfcount): counts of the three lists
        g.command("wfcount", r -> {
            String u = r.s("wfcountuid");
            return Reply.ds(List.of(Store.row("mywfcount", mine(s, u).size(), "mywaitcount", waiting(s, u, false).size(),
                    "myhavedone", done(s, u).size())));
        });
        // WorkflowIndoingActivityL / WorkflowCustomActivity / MyWorkflowActivityNewL / MyHaveDoneWorkflowActivityNewL and
        // the calendar (WorkFlowModule.getList modes 0..3): waiting for me, my custom flows waiting, started by me, handled by me
        g.command("mywaitlist", r -> Reply.page(rows(s, r, waiting(s, r.s("userid"), false)), r));
        g.command("mywaitlist0", r -> Reply.page(rows(s, r, waiting(s, r.s("userid"), true)), r));
        g.command("mywflist", r -> Reply.page(rows(s, r, mine(s, r.s("userid"))), r));
        g.command("havedone", r -> Reply.page(rows(s, r, done(s, r.s("userid"))), r));

        // WorkflowDetailActivityL / WorkFlowLineList (readwf: my flow; into: one to approve) and MyHaveDone* (havedoneInfo)
        g.command("readwf", r -> detail(s, r, false));
        g.command("into", r -> detail(s, r, true));
        g.command("havedoneInfo", r -> detail(s, r, false));
        // the approval steps of a flow (getResult) and the applicant's card (getUserData)
        g.command("wfinfospresult", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> st : s.where("wfsteps", x -> str(x.get("nwfid")).equals(r.s("wfinfospresultnwfid")))) {
                rows.add(Store.row("id", str(st.get("step")), "username", st.get("username"),
                        "consuming", st.get("consuming") + "分钟", "result", st.get("result")));
            }
            return Reply.ds(rows);
        });
        g.command("getleaveuserinfo", r -> {
            Map<String, Object> u = s.get("users", r.s("personid"));
            if (u == null) return Reply.code(0, "用户不存在");
            return Reply.ds(List.of(Store.row("headerurl", face(r, u), "truename", u.get("truename"),
                    "departname", u.get("departname"), "rolename", u.get("rolename"))));
        });

        // WorkflowPendActivityL: approve (also "end" with passisdefover 3, and the signed variant with pic), reject,
        // return to an earlier node; donemy0* for flows with isdef 0/2, donemy1* for isdef 1
        for (String t : new String[] { "0", "1" }) {
            g.command("donemy" + t + "pass", r -> {
                Map<String, Object> f = pending(s, r);
                if (f == null) return Reply.code(2, "无权操作");
                boolean free = num(f.get("isdef")) == 2;
                boolean end = r.s("passisdefover").equals("3");
                if (free && !end && r.n("passisdefid", 0) <= 0) return Reply.code(-1, "请选择下一个审批人");
                List<String> chain = chain(f);
                if (!free && !end && num(f.get("nstep")) < chain.size()) {
                    move(f, num(f.get("nstep")) + 1, chain.get(num(f.get("nstep"))));
                } else if (free && !end) {
                    List<String> next = new ArrayList<>(chain.subList(0, num(f.get("nstep"))));
                    next.add(r.s("passisdefid"));
                    f.put("chain", String.join(",", next));
                    move(f, num(f.get("nstep")) + 1, r.s("passisdefid"));
                } else {
                    end = true;
                }
                step(s, f, r, end ? "结束" : "通过");
                if (end) close(f, 1);
                return Reply.code(1, "审批成功");
            });
            g.command("donemy" + t + "reject", r -> {
                Map<String, Object> f = pending(s, r);
                if (f == null) return Reply.code(2, "无权操作");
                step(s, f, r, "驳回");
                close(f, 2);
                return Reply.code(1, "驳回成功");
            });
            g.command("donemy" + t + "return", r -> {
                Map<String, Object> f = pending(s, r);
                int to = r.n("otherstep", 0);
                if (f == null) return Reply.code(2, "无权操作");
                if (to < 1 || to >= num(f.get("nstep"))) return Reply.code(-1, "节点无效");
                step(s, f, r, "退回");
                move(f, to, chain(f).get(to - 1));
                f.put("nwfstatus", 3);
                return Reply.code(1, "退回成功");
            });
        }

        // workflow.ashx (WorkFlowModule.sendPost, key "action")
        g.page("workflow.ashx", r -> {
            switch (r.s("action")) {
                case "workflowlist": // WorkflowFormActivityNew / WorkflowFormActivity: every flow one can start
                    return list(defs(s, null));
                case "workflowlistbytype": // the 筛选 list of flow types
                    List<Map<String, Object>> types = new ArrayList<>();
                    for (Map<String, Object> t : s.t("wftypes")) types.add(Store.row("wftypeid", str(t.get("itemid")), "wftypename", t.get("wftypename")));
                    return list(types);
                case "mworkflowlist": // the flows of one type
                    return list(defs(s, r.s("wftype")));
                case "workform": { // SendWorkFlowActivity: the form of a flow
                    Map<String, Object> d = s.get("wfdefs", r.s("wfid"));
                    if (d == null) return Store.row("code", 0, "msg", "表单不存在");
                    return Store.row("code", 1, "msg", "成功", "data", d.get("form"));
                }
                case "sendworkflow":
                    return send(s, r);
                case "wfrateapprover": // ChooseSysUserActivity: the approvers this user has sent flows of the type to, most used first
                    return rateApprovers(s, r);
                default:
                    return Store.row("code", 0, "msg", "未知操作");
            }
        });

        // attachment links and downloads of the flow screens: <base>/system/workflow/newwf/filedown.aspx?files=<path>
        // (the files Core's uploadHandler.ashx stored)
        g.page("filedown.aspx", r -> {
            String path = r.s("files").startsWith("/") ? r.s("files") : "/" + r.s("files");
            for (Map<String, Object> up : s.t("uploads")) if (path.equals(up.get("path"))) return up.get("data");
            return new byte[0];
        });

        // TasksMainActivity / TasksMainNewActivity / MyCalendarActivity: tasks I assigned (tasklist) and tasks I take
        // part in or lead (mytasklist), newest first; tasksearch filters either list (type 0 / 1)
        g.command("tasklist", r -> Reply.page(taskRows(s, assigned(s, r.s("userid"))), r));
        g.command("mytasklist", r -> Reply.page(taskRows(s, joined(s, r.s("userid"))), r));
        g.command("tasksearch", r -> {
            String status = r.s("status"), title = r.s("title"), who = r.s("joinuserid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : r.n("type", 0) == 0 ? assigned(s, r.s("userid")) : joined(s, r.s("userid"))) {
                if ((status.equals("0") || status.equals("1")) && !status.equals(str(t.get("status")))) continue;
                if (!title.isEmpty() && !title.equals("null") && !str(t.get("title")).contains(title)) continue;
                if (!who.isEmpty() && !who.equals("null") && !ids(t.get("headid")).contains(who) && !ids(t.get("usersid")).contains(who)) continue;
                rows.add(t);
            }
            return Reply.page(taskRows(s, rows), r);
        });
        // WorkTaskDetailsActivity / MyWorkTaskDetailsActivity (getTaskDetailsByNet)
        g.command("lookDetail", r -> {
            Map<String, Object> t = s.get("tasks", r.s("itemid"));
            if (t == null) return Reply.code(-1, "该任务已被删除");
            Map<String, Object> creator = s.get("users", t.get("reguserid"));
            if (creator != null && !str(creator.get("ustatus")).equals("1")) return Store.row("code", 110);
            Map<String, Object> row = taskRows(s, List.of(t)).get(0);
            row.put("head", t.get("headid"));
            row.put("source", t.get("source"));
            return Reply.ds(List.of(row));
        });
        // the task lists' long-press menus: 删除任务 (delTasek), 结束任务 / 强制结束 (closeTask)
        g.command("delTasek", r -> {
            s.t("taskplans").removeIf(p -> str(p.get("taskid")).equals(r.s("itemid")));
            return Reply.code(s.remove("tasks", r.s("itemid")) ? 1 : -1, "");
        });
        g.command("closeTask", r -> {
            Map<String, Object> t = s.get("tasks", r.s("itemid"));
            if (t == null) return Reply.code(-1, "该任务已被删除");
            t.put("status", 0);
            return Reply.code(1, "");
        });
        // WorkTaskPlanActivity and every task list row (getPlanDetailsByNet): the progress reports of a task, one row
        // per report and review (a report without reviews comes once, its appid null)
        g.command("lookPlan", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : s.where("taskplans", x -> str(x.get("taskid")).equals(r.s("itemid")))) {
                List<Map<String, Object>> reviews = s.where("taskreviews", x -> str(x.get("reportid")).equals(str(p.get("itemid"))));
                if (reviews.isEmpty()) reviews = Arrays.asList((Map<String, Object>) null);
                for (Map<String, Object> v : reviews) {
                    rows.add(Store.row("itemid", p.get("itemid"), "taskid", num(p.get("taskid")), "userid", num(p.get("userid")),
                            "details", p.get("details"), "regtime", Reply.date((Long) p.get("regtime")), "truename", p.get("truename"),
                            "note1", "", "note", "", "appid", v == null ? null : str(v.get("itemid")),
                            "ppdetails", v == null ? "" : v.get("ppdetails"), "appuserid", v == null ? "" : str(v.get("appuserid")),
                            "apptruename", v == null ? "" : v.get("apptruename"), "reportid", str(p.get("itemid")),
                            "appregtime", Reply.date(v == null ? (Long) p.get("regtime") : (Long) v.get("appregtime"))));
                }
            }
            return Reply.ds(rows);
        });
        // WorkTaskAddActivity (addWorkTask)
        g.command("addTask", r -> {
            if (r.s("title").trim().isEmpty() || r.s("useridstr").isEmpty() || r.s("headid").isEmpty()) return Reply.code(-1, "信息不完整");
            StringBuilder names = new StringBuilder();
            for (String id : ids(r.s("useridstr"))) {
                Map<String, Object> u = s.get("users", id);
                if (u != null) names.append(";").append(u.get("truename"));
            }
            s.add("tasks", Store.row("title", r.s("title"), "usersid", r.s("useridstr"), "usertruename", names.toString(),
                    "reguserid", r.n("reguserid", 0), "starttime", time(r.s("starttime")), "endtime", time(r.s("endtime")),
                    "details", r.s("details"), "head", r.s("head"), "headid", r.s("headid"), "source", r.s("source").trim(),
                    "status", 1, "regtime", System.currentTimeMillis()));
            return Reply.code(1, "分派成功");
        });
        // MyWorkTaskAddActivity (addMyWorkTaskPlan): a progress report
        g.command("subtask", r -> {
            Map<String, Object> t = s.get("tasks", r.s("taskid"));
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (t == null || u == null) return Reply.code(-1, "该任务已被删除");
            if (r.s("details").trim().isEmpty()) return Reply.code(-1, "请填写任务进度");
            s.add("taskplans", Store.row("taskid", t.get("itemid"), "userid", u.get("itemid"), "truename", u.get("truename"),
                    "departname", u.get("departname"), "details", r.s("details"), "regtime", System.currentTimeMillis()));
            return Reply.code(1, "提交成功");
        });
        // TasksMainActivity / TasksMainNewActivity (getRolesFromNet): the role's task rights p1..p10 (menu 6104);
        // a right the rolemenus row does not name is granted with the menu
        g.command("PowerTaskAll", r -> {
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (u == null) return Reply.code(-1, "用户不存在");
            for (Map<String, Object> m : s.t("rolemenus")) {
                if (!str(m.get("roleid")).equals(str(u.get("urole"))) || num(m.get("menuid")) != TASK_MENU) continue;
                Map<String, Object> row = Store.row("itemid", m.get("itemid") == null ? 0 : m.get("itemid"), "roleid", num(u.get("urole")),
                        "menuid", TASK_MENU, "menupid", 0, "note", "");
                for (int k = 1; k <= 10; k++) row.put("p" + k, m.containsKey("p" + k) ? num(m.get("p" + k)) : 1);
                return Reply.ds(List.of(row));
            }
            return Reply.code(0, "无任务权限");
        });
    }

    /** Flow types and the flows one can start (the app cannot create them): form fields Name/Type/Value/Sort/Data/Flag;
     *  note5 = isdef (0 fixed approvers, 1 custom flow with fixed approvers, 2 each approver names the next one);
     *  approvers = the user of each node. */
    static void seed(Store s) {
        s.add("wftypes", Store.row("itemid", 1, "wftypename", "人事类"));
        s.add("wftypes", Store.row("itemid", 2, "wftypename", "财务类"));
        String date = "\"Type\":\"date\",\"Data\":\"\",\"Flag\":\"true\"";
        s.add("wfdefs", Store.row("itemid", 1, "title", "请假申请", "note5", "0", "note4", "1", "approvers", "1", "path", ICONS + "请假.png",
                "form", "[{\"Name\":\"请假类型\",\"Type\":\"spinner\",\"Value\":\"leavetype\",\"Sort\":\"1\",\"Data\":\"事假,病假,年假\",\"Flag\":\"true\"},"
                        + "{\"Name\":\"开始时间\",\"Value\":\"starttime\",\"Sort\":\"2\"," + date + "},"
                        + "{\"Name\":\"结束时间\",\"Value\":\"endtime\",\"Sort\":\"3\"," + date + "},"
                        + "{\"Name\":\"请假事由\",\"Type\":\"text\",\"Value\":\"reason\",\"Sort\":\"4\",\"Data\":\"\",\"Flag\":\"true\"},"
                        + "{\"Name\":\"部门\",\"Type\":\"text\",\"Value\":\"depart\",\"Sort\":\"5\",\"Data\":\"null\",\"Flag\":\"false\"}]"));
        s.add("wfdefs", Store.row("itemid", 2, "title", "费用报销", "note5", "0", "note4", "2", "approvers", "2,1", "path", ICONS + "报销.png",
                "form", "[{\"Name\":\"报销事由\",\"Type\":\"text\",\"Value\":\"reason\",\"Sort\":\"1\",\"Data\":\"\",\"Flag\":\"true\"},"
                        + "{\"Name\":\"报销明细\",\"Type\":\"odata\",\"Value\":\"items\",\"Sort\":\"2\",\"Data\":\"1|名称,2|金额\",\"Flag\":\"true\"}]"));
        s.add("wfdefs", Store.row("itemid", 3, "title", "用章申请", "note5", "1", "note4", "1", "approvers", "1", "path", ICONS + "用章.png",
                "form", "[{\"Name\":\"用章事由\",\"Type\":\"text\",\"Value\":\"reason\",\"Sort\":\"1\",\"Data\":\"\",\"Flag\":\"true\"}]"));
        s.add("wfdefs", Store.row("itemid", 4, "title", "出差申请", "note5", "2", "note4", "1", "approvers", "", "path", ICONS + "出差.png",
                "form", "[{\"Name\":\"目的地\",\"Type\":\"text\",\"Value\":\"place\",\"Sort\":\"1\",\"Data\":\"\",\"Flag\":\"true\"},"
                        + "{\"Name\":\"开始时间\",\"Value\":\"starttime\",\"Sort\":\"2\"," + date + "},"
                        + "{\"Name\":\"结束时间\",\"Value\":\"endtime\",\"Sort\":\"3\"," + date + "}]"));
    }

    // ---- flows

    /** sendworkflow: a new flow at its first node (title, note and form come URL-encoded). */
    static Object send(Store s, Req r) {
        Map<String, Object> d = s.get("wfdefs", r.s("wfid"));
        Map<String, Object> u = s.get("users", r.s("reuserid"));
        if (d == null || u == null) return Store.row("code", 0, "msg", "流程不存在");
        String title = dec(r.s("title")).trim();
        if (title.isEmpty()) return Store.row("code", 0, "msg", "流程标题不能为空");
        int isdef = num(d.get("note5"));
        String first = isdef == 2 ? r.s("isdefid") : ids(d.get("approvers")).get(0);
        if (num(first) <= 0 || s.get("users", first) == null) return Store.row("code", 0, "msg", "请选择下一个审批人");
        long now = System.currentTimeMillis();
        Map<String, Object> f = s.add("wfs", Store.row("wfid", d.get("itemid"), "wftiel", d.get("title"), "wftypeid", str(d.get("note4")),
                "title", title, "userid", str(u.get("itemid")), "note", dec(r.s("note")), "form", dec(r.s("form")),
                "nattchment", r.s("fileurls").equals("null") ? "" : r.s("fileurls"), "isdef", isdef,
                "chain", isdef == 2 ? first : str(d.get("approvers")), "nwfstatus", 0, "regtime", now, "lastnodetime", -1L));
        move(f, 1, first);
        s.add("wfsteps", Store.row("nwfid", f.get("itemid"), "step", 1, "userid", u.get("itemid"), "username", u.get("truename"),
                "result", "发起", "consuming", 0, "spinote", "", "time", now));
        return Store.row("code", 1, "msg", "流程发起成功");
    }

    static Map<String, Object> pending(Store s, Req r) {
        Map<String, Object> f = s.get("wfs", r.s("itemid"));
        if (f == null || !str(f.get("approver")).equals(r.s("userid"))) return null;
        return num(f.get("nwfstatus")) == 0 || num(f.get("nwfstatus")) == 3 ? f : null;
    }

    static List<String> chain(Map<String, Object> f) {
        return ids(f.get("chain"));
    }

    static void move(Map<String, Object> f, int node, String approver) {
        f.put("nstep", node);
        f.put("approver", approver);
        f.put("prenodetime", System.currentTimeMillis());
    }

    static void close(Map<String, Object> f, int status) {
        f.put("nwfstatus", status);
        f.put("approver", "");
        f.put("lastnodetime", System.currentTimeMillis());
    }

    static void step(Store s, Map<String, Object> f, Req r, String result) {
        Map<String, Object> u = s.get("users", r.s("userid"));
        long now = System.currentTimeMillis();
        int n = s.where("wfsteps", x -> str(x.get("nwfid")).equals(str(f.get("itemid")))).size();
        s.add("wfsteps", Store.row("nwfid", f.get("itemid"), "step", n + 1, "userid", u.get("itemid"), "username", u.get("truename"),
                "result", result, "consuming", (now - (Long) f.get("prenodetime")) / 60000, "spinote", dec(r.s("spinote")),
                "pic", r.s("pic"), "time", now));
    }

    static List<Map<String, Object>> waiting(Store s, String userid, boolean custom) {
        return newest(s.where("wfs", f -> str(f.get("approver")).equals(userid) && (!custom || num(f.get("isdef")) == 1)));
    }

    static List<Map<String, Object>> mine(Store s, String userid) {
        return newest(s.where("wfs", f -> str(f.get("userid")).equals(userid)));
    }

    static List<Map<String, Object>> done(Store s, String userid) {
        return newest(s.where("wfs", f -> !s.where("wfsteps", x -> str(x.get("nwfid")).equals(str(f.get("itemid")))
                && str(x.get("userid")).equals(userid) && !"发起".equals(x.get("result"))).isEmpty()));
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> num(b.get("itemid")) - num(a.get("itemid")));
        return rows;
    }

    /** The list row of each flow, in the fields the list screens read. */
    static List<Map<String, Object>> rows(Store s, Req r, List<Map<String, Object>> flows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : flows) {
            Map<String, Object> u = s.get("users", f.get("userid"));
            Map<String, Object> a = s.get("users", f.get("approver"));
            long last = (Long) f.get("lastnodetime");
            out.add(Store.row("itemid", f.get("itemid"), "wftiel", f.get("wftiel"), "title", f.get("title"),
                    "regtime", Reply.date((Long) f.get("regtime")), "prenodetime", Reply.date((Long) f.get("prenodetime")),
                    "regpeople", str(f.get("userid")), "isdef", f.get("isdef"), "Expr2", str(f.get("userid")),
                    "Expr3", str(f.get("nwfstatus")), "Expr4", Reply.date((Long) f.get("regtime")),
                    "lastnodetime", last < 0 ? "-1" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last)),
                    "Approver", a == null ? "无" : a.get("truename"), "truenamestr", a == null ? "" : a.get("truename"),
                    "wfid", f.get("wfid"), "nwfid", f.get("itemid"), "nwfstatus", f.get("nwfstatus"),
                    "headerurl", face(r, u), "truename", u.get("truename"), "departname", u.get("departname")));
        }
        return out;
    }

    /** readwf / havedoneInfo (into adds the node and approval fields); code 110 when the applicant is disabled. */
    static Object detail(Store s, Req r, boolean into) {
        Map<String, Object> f = s.get("wfs", r.s("itemid"));
        if (f == null) return Reply.code(-1, "该条流程已被删除");
        Map<String, Object> u = s.get("users", f.get("userid"));
        if (!str(u.get("ustatus")).equals("1")) return Store.row("code", 110);
        StringBuilder advice = new StringBuilder();
        for (Map<String, Object> st : s.where("wfsteps", x -> str(x.get("nwfid")).equals(str(f.get("itemid"))))) {
            if (!"发起".equals(st.get("result"))) {
                advice.append(st.get("username")).append("(").append(st.get("result")).append(")：").append(st.get("spinote")).append("\n");
            }
        }
        String content = content(s, f);
        Map<String, Object> row = Store.row("itemid", f.get("itemid"), "nwfid", f.get("itemid"), "frompath", "",
                "note", f.get("note"), "regpeople", str(f.get("userid")), "nwfstatus", f.get("nwfstatus"), "wftiel", f.get("wftiel"),
                "title", f.get("title"), "reguser", u.get("truename"), "regdepartname", u.get("departname"), "Expr2", str(f.get("userid")),
                "regtime", Reply.date((Long) f.get("regtime")), "note1", content, "note2", "[" + advice + "]", "note3", "",
                "Expr18", f.get("wftypeid"), "nattchment", f.get("nattchment"), "path", "");
        if (into) {
            row.putAll(Store.row("nstep", f.get("nstep"), "Expr5", f.get("note"), "Expr6", content, "Expr7", advice.toString(),
                    "Expr8", "", "isdef", f.get("isdef")));
        }
        return Reply.ds(List.of(row));
    }

    /** The filled form as HTML: one line per field of the flow's form, a detail field as its rows. */
    static String content(Store s, Map<String, Object> f) {
        Map<String, Object> d = s.get("wfdefs", f.get("wfid"));
        StringBuilder h = new StringBuilder();
        try {
            JSONObject values = new JSONObject(str(f.get("form")));
            JSONArray fields = new JSONArray(str(d.get("form")));
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                if (!"true".equals(field.getString("Flag"))) continue;
                Object v = values.opt(field.getString("Value"));
                StringBuilder text = new StringBuilder();
                if (v instanceof JSONArray) {
                    for (int k = 0; k < ((JSONArray) v).length(); k++) {
                        JSONObject line = ((JSONArray) v).getJSONObject(k);
                        for (java.util.Iterator<String> keys = line.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            text.append(html(key)).append(":").append(html(line.getString(key))).append(" ");
                        }
                        text.append("<br/>");
                    }
                } else if (v != null) {
                    text.append(html(str(v)));
                }
                h.append("<p>").append(html(field.getString("Name"))).append("：").append(text).append("</p>");
            }
        } catch (Exception e) {
            h.append(html(str(f.get("form"))));
        }
        return h.toString();
    }

    static List<Map<String, Object>> defs(Store s, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : s.t("wfdefs")) {
            if (type != null && !type.equals(str(d.get("note4")))) continue;
            rows.add(Store.row("itemid", str(d.get("itemid")), "title", d.get("title"), "note5", d.get("note5"), "path", d.get("path"),
                    "note4", d.get("note4"), "note", "", "regtime", ""));
        }
        return rows;
    }

    static Object rateApprovers(Store s, Req r) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Map<String, Object> f : s.where("wfs", x -> str(x.get("userid")).equals(r.s("loginid")) && str(x.get("wftypeid")).equals(r.s("wftypeid")))) {
            for (String id : chain(f)) count.merge(id, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(count.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, Object>> ds = new ArrayList<>();
        for (Map.Entry<String, Integer> e : order) {
            Map<String, Object> u = s.get("users", e.getKey());
            if (u == null) continue;
            ds.add(Store.row("itemid", str(u.get("itemid")), "rolename", u.get("rolename"), "truename", u.get("truename"),
                    "departname", u.get("departname"), "departid", str(u.get("depart")), "flag", 1, "fup_files", u.get("fup_files"),
                    "birthday", u.get("birthday"), "username", u.get("username"), "id_card", str(u.getOrDefault("id_card", "")),
                    "telphone", u.get("telphone"), "email", u.get("email")));
        }
        return Store.row("code", 1, "msg", "成功", "data", Store.row("ds", ds));
    }

    static Map<String, Object> list(List<Map<String, Object>> rows) {
        return Store.row("msg", Store.row("code", 1), "list", rows);
    }

    // ---- tasks

    static List<Map<String, Object>> assigned(Store s, String userid) {
        return newest(s.where("tasks", t -> str(t.get("reguserid")).equals(userid)));
    }

    static List<Map<String, Object>> joined(Store s, String userid) {
        return newest(s.where("tasks", t -> ids(t.get("usersid")).contains(userid) || ids(t.get("headid")).contains(userid)));
    }

    /** The list row of each task with its latest progress report ("{}" when it has none). */
    static List<Map<String, Object>> taskRows(Store s, List<Map<String, Object>> tasks) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tasks) {
            List<Map<String, Object>> plans = s.where("taskplans", p -> str(p.get("taskid")).equals(str(t.get("itemid"))));
            Object last = new HashMap<>();
            if (!plans.isEmpty()) {
                Map<String, Object> p = plans.get(plans.size() - 1);
                last = List.of(Store.row("truename", p.get("truename"), "details", p.get("details"),
                        "regtime", Reply.date((Long) p.get("regtime")), "departname", p.get("departname")));
            }
            out.add(Store.row("itemid", t.get("itemid"), "title", t.get("title"), "starttime", Reply.date((Long) t.get("starttime")),
                    "endtime", Reply.date((Long) t.get("endtime")), "details", t.get("details"), "usersid", t.get("usersid"),
                    "reguserid", t.get("reguserid"), "usertruename", t.get("usertruename"), "status", t.get("status"),
                    "note1", "", "note", "", "lastReport", Reply.json(last)));
        }
        return out;
    }

    // ---- helpers

    static List<String> ids(Object csv) {
        List<String> out = new ArrayList<>();
        for (String p : str(csv).split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /** The user's avatar address on this site, "" when the user has none. */
    static String face(Req r, Map<String, Object> u) {
        String f = str(u == null ? "" : u.get("fup_files"));
        return f.isEmpty() ? "" : "http://" + r.host + "/" + f;
    }

    /** A value the app URL-encoded itself (TimeDealUtil.getEecodestr) that Req left as it came. */
    static String dec(String v) {
        return v.indexOf('+') >= 0 && v.indexOf('%') < 0 && v.chars().allMatch(c -> c < 128) ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v;
    }

    static String html(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** "yyyy-MM-dd HH:mm" (or a date) as milliseconds; 0 when it names none. */
    static long time(String t) {
        for (String p : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
            try { return new SimpleDateFormat(p).parse(t.trim()).getTime(); } catch (Exception ignored) { }
        }
        return 0;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        try { return Integer.parseInt(str(o).trim()); } catch (Exception e) { return 0; }
    }
}
