// Stand-in gateway: the commands of the app's Journals part (journals, plans, the calendar's trips).
package gateway;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Journals {
    /** Server menu id of 工作汇报 (journals) in rolemenus. */
    static final int MENU = 7;
    static final String SEP = "々";

    static void register(Gateway g) {
        Store s = g.store;

        // DiaryMainActivity / PlanMain / PlanCheck / PlanChecked (WorkDetialsModule.getList, getListPage, UpdateSpl):
        // the journals the user may see; journalSub/Done/Audit: those not summarised / awaiting audit / audited
        g.command("journalSelNo", r -> Reply.page(visible(s, r.s("currentid"), -1), r));
        g.command("journalSub", r -> Reply.page(visible(s, r.s("currentid"), 0), r));
        g.command("journalDone", r -> Reply.page(visible(s, r.s("currentid"), 1), r));
        g.command("journalAudit", r -> Reply.page(visible(s, r.s("currentid"), 3), r));

        // the search dialog of DiaryMain / DiaryUncheck / DiaryCheck / DiaryCheched (WorkDetialsModule.searchWork)
        g.command("journalSel", r -> {
            int[] status = { -1, 0, 1, 3 };
            int type = r.n("type", 0);
            long from = Reply.day(r.s("starttime")), to = Reply.day(r.s("endtime"));
            String depart = r.s("departid"), name = r.s("truename");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> j : visible(s, r.s("currentid"), type >= 0 && type < 4 ? status[type] : -1)) {
                long d = Reply.ms(j.get("plaintime"));
                if (from > 0 && d < from || to > 0 && d > to) continue;
                if (!depart.isEmpty() && !depart.equals("-1") && !depart.equals(String.valueOf(j.get("departid")))) continue;
                if (!name.isEmpty() && !name.equals("部门下所有人") && !name.equals(j.get("truename"))) continue;
                rows.add(j);
            }
            return Reply.page(rows, r);
        });

        // DiaryAddActivity (publicWorkDetial) and PlanAddActivity (setWork, plantime = the first plan's text)
        g.command("journalAdd", r -> {
            Map<String, Object> user = s.get("users", r.s("userid"));
            if (user == null || r.s("p1").isEmpty() && r.s("p2").isEmpty() && r.s("p3").isEmpty()) return Reply.code(-1, "");
            if (right(s, user, 2) != 1) return Reply.code(3, "");
            long d = Reply.day(r.s("plantime"));
            // the plan screen sends no date: its plan is dated the day it is posted
            if (d == 0) d = Reply.day(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            for (Map<String, Object> j : s.t("journals")) {
                if (String.valueOf(j.get("userid")).equals(r.s("userid")) && Reply.ms(j.get("plaintime")) == d) return Reply.code(-2, "");
            }
            String now = Reply.now();
            s.add("journals", Store.row("userid", r.s("userid"), "username", r.s("username"),
                    "truename", user.get("truename"), "departid", String.valueOf(user.get("depart")),
                    "affairsone", r.s("p1"), "affairstwo", r.s("p2"), "affairsthree", r.s("p3"), "detailed", r.s("content"),
                    "affairsonestatus", "0", "affairsoneauditstatus", "0", "affairstwostatus", "0",
                    "affairstwoauditstatus", "0", "affairsthreestatus", "0", "affairsthreeauditstatus", "0",
                    "plaintime", Reply.date(d), "regtime", now, "donetime", now, "audittime", now,
                    "plainstatus", "1", "plainstatusname", "已计划", "donestatus", "0", "donestatusname", "未总结",
                    "auditstatus", "0", "auditstatusname", "未审核", "audituserid", "0", "ausitusername", "",
                    "jstatus", "0", "statusone", "", "statustwo", "", "statusthree", ""));
            return Reply.code(1, "");
        });

        // DiaryDetailActivity.clk_zongjie (updateworkdetialbylogs): the author's summary of the three plans
        g.command("journalUpd", r -> {
            Map<String, Object> j = s.get("journals", r.s("itemid"));
            if (j == null) return Reply.code(-1, "");
            if (!String.valueOf(j.get("userid")).equals(r.s("currentid"))) return Reply.code(2, "");
            if ("3".equals(j.get("jstatus"))) return Reply.code(-3, "");
            j.put("statusthree", r.s("done1") + SEP + r.s("done2") + SEP + r.s("done3"));
            j.put("affairsonestatus", r.has("done1") ? "1" : "0");
            j.put("affairstwostatus", r.has("done2") ? "1" : "0");
            j.put("affairsthreestatus", r.has("done3") ? "1" : "0");
            if (r.has("content") && !r.s("content").equals("null")) j.put("detailed", r.s("content"));
            j.put("donetime", Reply.now());
            j.put("donestatus", "1");
            j.put("donestatusname", "已总结");
            j.put("jstatus", "1");
            return Reply.code(1, "");
        });

        // DiaryDetailActivity / DiaryDetailCheckActivity (getWorkfromNet)
        g.command("journalOneInfo", r -> {
            Map<String, Object> j = s.get("journals", r.s("itemid"));
            return j == null ? Reply.code(-1, "") : Reply.ds(List.of(j));
        });

        // DiaryDetailCheckActivity.clk_check (workcheck): the audit comment of a summarised journal
        g.command("journalAud", r -> {
            Map<String, Object> j = s.get("journals", r.s("itemid"));
            Map<String, Object> auditor = s.get("users", r.s("auditid"));
            if (j == null || auditor == null) return Reply.code(-1, "");
            if (right(s, auditor, 9) != 1) return Reply.code(3, "");
            if (!"1".equals(j.get("jstatus"))) return Reply.code(-3, "");
            j.put("statusone", r.s("auditname") + SEP + r.s("audit"));
            j.put("auditstatus", "1");
            j.put("auditstatusname", "已审核");
            j.put("audituserid", r.s("auditid"));
            j.put("ausitusername", r.s("auditname"));
            j.put("audittime", Reply.now());
            j.put("jstatus", "3");
            return Reply.code(1, "");
        });

        // the long-press menus of the journal lists and the detail screens' popup (delWork)
        g.command("journalDel", r -> {
            if (Core.rights(s, r.n("uroleid", -1), MENU)[4] != 1) return Reply.code(3, "");
            return Reply.code(s.remove("journals", r.s("itemid")) ? 1 : -1, "");
        });

        // DiaryMainActivity.checkRole (checkAuthority): the user's journal rights p1..p10
        g.command("powerJournalAll", r -> {
            Map<String, Object> user = s.get("users", r.s("userid"));
            if (user == null) return Reply.code(-1, "");
            int[] p = Core.rights(s, role(user), MENU);
            Map<String, Object> row = Store.row("roleid", role(user), "menuid", MENU);
            for (int k = 1; k <= 10; k++) row.put("p" + k, p[k]);
            return Reply.ds(List.of(row));
        });

        // MyCalendarActivity 我的行程 (WorkFlowModule.getMyRoute): the user's journals planned for that day
        g.command("QueryTrip", r -> {
            long d = Reply.day(r.s("Time"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> j : s.t("journals")) {
                if (!String.valueOf(j.get("userid")).equals(r.s("Userid")) || Reply.ms(j.get("plaintime")) != d) continue;
                String[] plans = { (String) j.get("affairsone"), (String) j.get("affairstwo"), (String) j.get("affairsthree") };
                List<String> text = new ArrayList<>();
                for (String p : plans) if (!p.isEmpty()) text.add(p);
                int done = 0;
                for (String sum : String.valueOf(j.get("statusthree")).split(SEP)) if (!sum.isEmpty()) done++;
                rows.add(Store.row("itemid", j.get("itemid"), "dailyid", j.get("itemid"), "pstatus", text.size(),
                        "fstatus", done, "sdate", j.get("plaintime"),
                        "pupdated", "1".equals(j.get("donestatus")) ? j.get("donetime") : j.get("regtime"),
                        "pcontent", String.join("；", text), "reguserid", j.get("userid"), "regdepart", j.get("departid"),
                        "regtime", j.get("regtime"), "note1", "", "note2", "", "note3", "", "note4", "", "note5", ""));
            }
            return Reply.ds(rows);
        });
    }

    /** Journals the user sees, newest plan date first: all of them with the audit right, else the user's own;
     *  jstatus -1 = any. */
    static List<Map<String, Object>> visible(Store s, String userid, int jstatus) {
        Map<String, Object> user = s.get("users", userid);
        boolean all = user != null && right(s, user, 9) == 1;
        List<Map<String, Object>> rows = s.where("journals", j -> (all || String.valueOf(j.get("userid")).equals(userid))
                && (jstatus < 0 || String.valueOf(jstatus).equals(j.get("jstatus"))));
        rows.sort(Comparator.comparingLong((Map<String, Object> j) -> Reply.ms(j.get("plaintime")))
                .thenComparingInt(j -> (Integer) j.get("itemid")).reversed());
        return rows;
    }

    static int role(Map<String, Object> user) {
        try { return Integer.parseInt(String.valueOf(user.get("urole"))); } catch (Exception e) { return -1; }
    }

    static int right(Store s, Map<String, Object> user, int k) {
        return Core.rights(s, role(user), MENU)[k];
    }
}
