// Stand-in gateway: the commands of the app's Mapsign part (attendance sign-in).
package gateway;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Mapsign {
    /** The sign-ins (table signins): shift 0-5 the work slots (even: on duty, odd: off duty), 100 a customer
     *  visit, 101 another sign-in; signtime "yyyy-MM-dd HH:mm:ss"; late / early "1" against the set times. */
    static final String SIGNINS = "signins";
    /** The set times of the six work slots, in shift order (table attendset, one row for the company). */
    static final String[] SLOTS = {"morningtime", "morningaftertime", "afternoontime", "afternoonaftertime", "nighttime",
            "nightaftertime"};
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(Gateway g) {
        Store s = g.store;
        // the company's working hours and the attendance texts: the app cannot set them
        s.add("attendset", Store.row("morningtime", "09:00", "morningaftertime", "12:00", "afternoontime", "13:30",
                "afternoonaftertime", "18:00", "nighttime", "", "nightaftertime", ""));
        for (String t : new String[] {"天道酬勤，今天的坚持是明天的收获。", "准时到岗，从容开始每一天。", "认真对待每一件小事，就是成功的开始。"}) {
            s.add("attendtexts", Store.row("text", t));
        }

        // ShowSignTypeActivity: the slots set for the user, today's text
        g.command("QueryAttendanSet", r -> Reply.ds(s.t("attendset")));
        g.command("AttendText", r -> {
            LocalDateTime t = Shared.time(r.s("time"));
            List<Map<String, Object>> texts = s.t("attendtexts");
            if (t == null || texts.isEmpty()) return Reply.code(0, "无激励语");
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("ds", texts.get(t.getDayOfYear() % texts.size()).get("text"));
            return m;
        });

        // SignPostActivity: a work slot (SignIn), a customer visit (VisitSignIn), another sign-in (SignInOther)
        g.command("SignIn", r -> {
            int shift = r.n("shift", -1);
            if (shift < 0 || shift > 5) return Reply.code(0, "签到类型错误");
            LocalDateTime now = LocalDateTime.now(Shared.ZONE);
            if (!day(s, r.s("userid"), now.toLocalDate(), shift).isEmpty()) return Reply.code(0, "该时段已签到");
            String set = Shared.str(s.t("attendset").get(0).get(SLOTS[shift]));
            String hm = now.format(DateTimeFormatter.ofPattern("HH:mm"));
            boolean off = !set.isEmpty() && (shift % 2 == 0 ? hm.compareTo(set) > 0 : hm.compareTo(set) < 0);
            sign(s, r.s("userid"), shift, r.s("type"), r.s("phone"), r.s("lx"), r.s("ly"), r.s("picurl"), r.s("signinaddr"),
                    r.s("remark"), now).put(shift % 2 == 0 ? "late" : "early", off ? "1" : "0");
            return Reply.code(1, "签到成功");
        });
        g.command("VisitSignIn", r -> {
            sign(s, r.s("userid"), 100, "1", r.s("phone"), r.s("lx"), r.s("ly"), r.s("picurl"), r.s("signinaddr"), "",
                    LocalDateTime.now(Shared.ZONE));
            return Store.row("success", 1);
        });
        g.command("SignInOther", r -> {
            sign(s, r.s("Userid"), 101, "1", r.s("Phone"), r.s("Lx"), r.s("Ly"), r.s("Picurl"), r.s("signinaddr"),
                    r.s("Content"), LocalDateTime.now(Shared.ZONE));
            return Reply.code(1, "签到成功");
        });

        // ShowSignTypeActivity (today), ShowSignHisActivity (a day of the calendar): the day's record, none without sign-ins
        g.command("QueryUsersByDay", r -> {
            LocalDateTime t = Shared.time(r.s("datetime"));
            String userid = r.s("Userid");
            if (t == null || day(s, userid, t.toLocalDate(), -1).isEmpty()) return Reply.ds(List.of());
            LocalDate d = t.toLocalDate();
            Map<String, Object> rec = Store.row("itemid", d.toEpochDay(), "userid", userid,
                    "departid", Core.user(s, userid).get("depart"));
            String[] pics = {"zs", "zx", "xs", "xx", "ws", "wx"};
            for (int shift = 0; shift < 6; shift++) {
                String k = (shift % 2 == 0 ? "gowork" : "offwork") + (shift / 2 + 1);
                Map<String, Object> x = last(day(s, userid, d, shift));
                boolean off = x != null && "1".equals(x.get(shift % 2 == 0 ? "late" : "early"));
                rec.put(k, x == null ? "" : Shared.netDate(Shared.str(x.get("signtime"))));
                rec.put(k + "Mode", x == null ? "null" : x.get("type"));
                rec.put(k + "Remark", x == null ? "" : x.get("remark"));
                rec.put(k + "Note", x == null ? "" : x.get("signinaddr"));
                rec.put(k + "info", x == null ? "" : off ? (shift % 2 == 0 ? "迟到" : "早退") : "正常");
                rec.put(pics[shift], x == null ? "" : x.get("picurl"));
            }
            Map<String, Object> visit = last(day(s, userid, d, 100)), other = last(day(s, userid, d, 101));
            rec.put("bfqd", visit == null ? "" : minute(visit));
            rec.put("bffj", visit == null ? "" : visit.get("picurl"));
            rec.put("qtqd", other == null ? "" : minute(other));
            rec.put("qtfj", other == null ? "" : other.get("picurl"));
            rec.put("qtaddress", other == null ? "" : other.get("signinaddr"));
            rec.put("qtnote", other == null ? "" : other.get("remark"));
            return Reply.ds(List.of(rec));
        });

        // CalendarSignHisActivity: each day from StartTime to Endtime (statu -1 no sign-in, 0 normal, 1 late,
        // 2 left early; workdayflag 1 Saturday and Sunday) and the period's counts
        g.command("QueryUsersByMonth", r -> {
            LocalDateTime from = Shared.time(r.s("StartTime")), to = Shared.time(r.s("Endtime"));
            String userid = r.s("Userid");
            if (from == null || to == null) return Reply.code(0, "时间错误");
            List<Map<String, Object>> data = new ArrayList<>();
            int normal = 0, late = 0, early = 0, nosign = 0;
            for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
                List<Map<String, Object>> signs = day(s, userid, d, -1);
                boolean workday = d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
                int l = 0, e = 0;
                for (Map<String, Object> x : signs) {
                    if ("1".equals(x.get("late"))) l++;
                    if ("1".equals(x.get("early"))) e++;
                }
                late += l;
                early += e;
                String statu = signs.isEmpty() ? "-1" : l > 0 ? "1" : e > 0 ? "2" : "0";
                if (workday && signs.isEmpty()) nosign++;
                if (statu.equals("0")) normal++;
                data.add(Store.row("time", d.toString(), "workdayflag", workday ? "0" : "1", "statu", statu));
            }
            if (data.stream().allMatch(x -> x.get("statu").equals("-1"))) return Reply.code(0, "暂无签到数据");
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("IListJson", List.of(Store.row("data", data, "datacount", List.of(Store.row("normalday", normal,
                    "leaveday", 0, "latecount", late, "earlycount", early, "nosignincount", nosign)))));
            return m;
        });
    }

    static Map<String, Object> sign(Store s, String userid, int shift, String type, String phone, String lx, String ly,
            String picurl, String addr, String remark, LocalDateTime now) {
        return s.add(SIGNINS, Store.row("userid", userid, "truename", Core.user(s, userid).get("truename"), "shift", shift,
                "type", type, "phone", phone, "lx", lx, "ly", ly, "picurl", picurl, "signinaddr", addr, "remark", remark,
                "signtime", now.format(Shared.FULL), "late", "0", "early", "0"));
    }

    /** The user's sign-ins of a day, oldest first; shift -1 for all of them. */
    static List<Map<String, Object>> day(Store s, String userid, LocalDate d, int shift) {
        return s.where(SIGNINS, x -> Shared.str(x.get("userid")).equals(userid)
                && d.equals(Shared.time(Shared.str(x.get("signtime"))).toLocalDate())
                && (shift < 0 || Shared.str(x.get("shift")).equals(String.valueOf(shift))));
    }

    static Map<String, Object> last(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    static String minute(Map<String, Object> x) {
        return Shared.time(Shared.str(x.get("signtime"))).format(MINUTE);
    }
}
