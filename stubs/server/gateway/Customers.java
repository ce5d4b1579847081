// Stand-in gateway: the commands of the app's Customers part: CRM rights, visits, transactions, communication
// records with their reservations, the actions with a contact, and the service bills (ServiceBill.ashx).
package gateway;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Customers {
    /** The customer menu whose rights (p1 menu, p2 add/view, p3 edit, p4 delete) the CRM screens read. */
    static final int MENU = 8;
    static final String[] REMARKS = {"", "处理完成", "开始处理", "驳回"};

    static void register(Gateway g) {
        Store s = g.store;
        // dictionaries the transaction screens map by itemid: settlement ways (type 0), payment methods (1), deal types (2)
        for (Object[] d : new Object[][] {{2120, "现金", 0}, {2121, "刷卡", 0}, {2122, "支票", 0}, {2123, "汇款", 0},
                {2128, "货到付款", 1}, {2129, "预付款", 1}, {111, "交易订单", 2}, {113, "大宗交易", 2}, {2164, "产品入库", 2},
                {2165, "产品出库", 2}}) {
            s.add("tradedictions", Store.row("itemid", d[0], "dictionname", d[1], "note", "", "parentid", 0, "typeid", d[2]));
        }
        // the steps of the seeded service flows
        String[][] flows = {{"售后维修", "受理", "维修", "回访"}, {"上门安装", "受理", "安装", "验收"}};
        for (String[] f : flows) {
            for (Map<String, Object> flow : s.where("billflows", b -> b.get("name").equals(f[0]))) {
                for (int k = 1; k < f.length; k++) s.add("billflowitems", Store.row("flowid", flow.get("itemid"), "name", f[k]));
            }
        }

        // CRM rights (model.crm/model.role RoleMedule): every customer screen asks for them
        for (String c : new String[] {"customerAllPower", "visitAllPower", "commAllPower", "tradeAllPower"}) {
            g.command(c, r -> {
                Map<String, Object> user = s.get("users", r.s("userid"));
                if (user == null) return Reply.code(0, "用户不存在");
                int[] p = Core.rights(s, user.get("urole"), MENU);
                Map<String, Object> row = Store.row("itemid", MENU, "roleid", Journals.role(user), "menuid", MENU, "menupid", 0);
                for (int k = 1; k <= 10; k++) row.put("p" + k, p[k]);
                row.put("note", "");
                return Reply.ds(List.of(row));
            });
        }

        // VisitMainActivity, VisitAddActivity, VisitEditActivity (VisitModule)
        g.command("visitAll", r -> ofCustomer(s, "visits", r));
        g.command("visitInfo", r -> one(s, "visits", r, "拜访记录不存在"));
        g.command("visitAdd", r -> {
            Map<String, Object> c = s.get("customers", r.s("customerid"));
            if (c == null) return Reply.code(0, "客户不存在");
            Map<String, Object> u = Core.user(s, r.s("userid"));
            return Shared.withId(s.add("visits", Store.row("customerid", c.get("itemid"), "customername", c.get("name"),
                    "visitdate", Shared.netDate(r.s("visitDate")), "visitnote", r.s("note"), "userid", r.s("userid"),
                    "truename", u.get("truename"), "userdepartid", Shared.str(u.get("depart")), "regtime", Reply.now(), "note1", "",
                    "note2", "")));
        });
        g.command("visitEdit", r -> {
            Map<String, Object> v = s.get("visits", r.s("itemid"));
            if (v == null) return Reply.code(0, "拜访记录不存在");
            v.put("visitdate", Shared.netDate(r.s("visitDate")));
            v.put("visitnote", r.s("note"));
            return Reply.code(1, "修改成功");
        });

        // TransactionRecordActivity, TransactionDetailActivity, TransactionAddActivity (TransactionModule)
        g.command("tradeAll", r -> ofCustomer(s, "trades", r));
        g.command("tradeInfo", r -> one(s, "trades", r, "交易不存在"));
        g.command("tradeAdd", r -> {
            Map<String, Object> c = s.get("customers", r.s("customerid"));
            if (c == null) return Reply.code(0, "客户不存在");
            Map<String, Object> type = s.get("tradedictions", r.s("typeid"));
            return Shared.withId(s.add("trades", Store.row("customerid", c.get("itemid"), "customername", c.get("name"),
                    "tradetitle", r.s("title"), "tradetime", Shared.netDate(r.s("tradedate")), "endtime", Shared.netDate(r.s("endtime")),
                    "note5", r.s("paytime"), "havepay", num(r.s("havepay")), "arrearsm", num(r.s("arrearsm")),
                    "AccountsReceivable", r.s("receivables"), "tradetype", r.n("typeid", 0), "trademodel", r.n("modeid", 0),
                    "tradetypename", type == null ? "" : type.get("dictionname"), "hadpay", r.s("hadpay"),
                    "paytype", r.n("paytype", 0), "tradenote", r.s("content"), "reguserid", r.s("userid"),
                    "regdepart", Shared.str(Core.user(s, r.s("userid")).get("depart")),
                    "note3", Core.user(s, r.s("userid")).get("truename"), "regtime", Reply.now(), "ContractCode", "", "note1", "",
                    "note2", "", "note4", "", "honglong", "", "additional", "", "Expr1", "", "noteshare", "", "ysmoney", "",
                    "ssmoney", "")));
        });
        g.command("tradeDel", r -> s.remove("trades", r.s("itemid")) ? Reply.code(1, "删除成功") : Reply.code(0, "交易不存在"));
        String[] dicts = {"QuerySettlementWay", "QueryMethodOfPayment", "QueryDealType"};
        for (int k = 0; k < dicts.length; k++) {
            int type = k;
            g.command(dicts[k], r -> Reply.ds(s.where("tradedictions", d -> d.get("typeid").equals(type))));
        }

        // CommunicationRecordActivity, CommRecordAddActivity, CommRecordDetailsActivity, EditCommRecordActivity, and
        // the calls and messages the customer screens log (CommunicationRecordModule)
        g.command("commAll", r -> ofCustomer(s, "comms", r));
        g.command("commInfo", r -> one(s, "comms", r, "沟通记录不存在"));
        g.command("commAdd", r -> {
            Map<String, Object> user = s.get("users", r.s("userid"));
            if (user == null || Core.rights(s, user.get("urole"), MENU)[2] != 1) return Reply.code(0, "没有添加沟通记录的权限");
            Map<String, Object> customer = s.get("customers", r.s("customerid"));
            if (customer == null) return Reply.code(0, "客户不存在");
            Map<String, Object> c = s.add("comms", Store.row("customerid", customer.get("itemid"), "customername", customer.get("name"),
                    "content", r.s("content"), "isreserve", String.valueOf(r.s("isreserve").equals("1")),
                    "reguserid", r.s("userid"), "regusername", user.get("truename"), "regdepart", Shared.str(user.get("depart")),
                    "regdepartname", Shared.str(user.get("departname")), "regtime", Reply.now(), "note1", "", "note2", "", "note3", "",
                    "note4", "", "note5", ""));
            Object reserve = 0;
            if (r.s("isreserve").equals("1")) reserve = reserve(s, c, r).get("itemid");
            Map<String, Object> m = Reply.code(1, "添加成功");
            m.put("Table1", List.of(Store.row("预约编号", reserve, "沟通编号", c.get("itemid"))));
            return m;
        });
        g.command("commEdit", r -> {
            Map<String, Object> c = s.get("comms", r.s("itemid"));
            if (c == null) return Reply.code(0, "沟通记录不存在");
            c.put("content", r.s("content"));
            c.put("isreserve", String.valueOf(r.s("isreserve").equals("1")));
            List<Map<String, Object>> old = reservations(s, c);
            if (!r.s("isreserve").equals("1")) {
                s.t("reservations").removeAll(old);
            } else if (old.isEmpty()) {
                reserve(s, c, r);
            } else {
                old.get(0).put("reservationtime", Shared.netDate(r.s("reservetime")));
                old.get(0).put("reservationnote", r.s("note"));
            }
            return Reply.code(1, "修改成功");
        });
        g.command("reserveInfo", r -> Reply.ds(s.where("reservations", v -> Shared.str(v.get("note1")).equals(r.s("commid")))));

        // CustomLinkManNewLActivity's 沟通记录 tab (FragmentLinkManAction): the actions with a contact
        g.command("customerActionList", r -> Reply.ds(Shared.newest(s.where("customeractions",
                a -> Shared.str(a.get("contactid")).equals(r.s("contactid"))))));

        // service bills (CustomerMaintenanceModule, posted to ServiceBill.ashx): CustomFlowListActivity,
        // ListWarningManageActivity, ListDetailActivity, CreateFlowRemarkActivity
        g.command("servicebillList", r -> {
            String key = r.s("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : Shared.newest(s.t("servicebills"))) {
                if ((Shared.str(b.get("orderno")).contains(key) || Shared.str(b.get("customername")).contains(key))
                        && (r.s("billflowid").isEmpty() || Shared.str(b.get("flowid")).equals(r.s("billflowid")))) rows.add(b);
            }
            return Reply.page(rows, r);
        });
        g.command("warningbillList", r -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : Shared.newest(s.t("servicebills"))) {
                long due = Reply.ms(b.get("duetime"));
                boolean over = due < now;
                boolean soon = !over && due < now + 86400000L;
                if (!b.get("orderstatus").equals("2") && (r.n("overduestatus", 1) == 1 ? over : soon)
                        && (r.s("billflowid").isEmpty() || Shared.str(b.get("flowid")).equals(r.s("billflowid")))) rows.add(b);
            }
            return Reply.page(rows, r);
        });
        g.command("phonebillDetail", r -> {
            Map<String, Object> b = s.get("servicebills", r.s("billid"));
            if (b == null) return Reply.code(0, "服务单不存在");
            StringBuilder items = new StringBuilder();
            for (Map<String, Object> i : steps(s, b)) items.append(items.length() > 0 ? "," : "").append(i.get("itemid")).append(':').append(i.get("name"));
            return Reply.ds(List.of(Store.row("duetime", b.get("duetime"), "flowname", b.get("flowname"), "billname", b.get("name"),
                    "curflowitem", b.get("flowitemname"), "flowitems", items.toString(), "flowitemid", b.get("flowitemid"),
                    "createname", b.get("creatername"), "billfiles", b.get("sattach"), "billcontent", b.get("content"),
                    "orders", b.get("orderstatus"))));
        });
        g.command("flowitemRemarks", r -> {
            List<Map<String, Object>> rows = s.where("billremarks", m -> Shared.str(m.get("billid")).equals(r.s("orderno"))
                    && Shared.str(m.get("flowitemid")).equals(r.s("flowitemid")));
            return Reply.ds(rows.isEmpty() ? rows : List.of(rows.get(rows.size() - 1)));
        });
        g.command("createflowremark", r -> {
            Map<String, Object> b = s.get("servicebills", r.s("orderno"));
            if (b == null) return Reply.code(0, "服务单不存在");
            if (b.get("orderstatus").equals("2")) return Reply.code(0, "服务单已办结");
            if (!Shared.str(b.get("flowitemid")).equals(r.s("flowitemid"))) return Reply.code(0, "该步骤不是当前步骤");
            int status = r.n("status", 0);
            if (status < 1 || status > 3) return Reply.code(0, "处理结果不正确");
            String creater = r.s("creater");
            s.add("billremarks", Store.row("billid", b.get("itemid"), "flowitemid", r.s("flowitemid"),
                    "createtime", LocalDateTime.now(Shared.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    "author", creater.substring(creater.indexOf('|') + 1), "statusTxt", REMARKS[status], "attaches", r.s("file_name"),
                    "comment", r.s("comment")));
            List<Map<String, Object>> steps = steps(s, b);
            int at = 0;
            for (int k = 0; k < steps.size(); k++) if (Shared.str(steps.get(k).get("itemid")).equals(r.s("flowitemid"))) at = k;
            if (status == 1 && at == steps.size() - 1) {
                b.put("orderstatus", "2");
            } else {
                Map<String, Object> next = steps.get(status == 1 ? at + 1 : status == 3 ? Math.max(at - 1, 0) : at);
                b.put("flowitemid", next.get("itemid"));
                b.put("flowitemname", next.get("name"));
                b.put("orderstatus", "1");
            }
            b.put("status", String.valueOf(status));
            b.put("statusTxt", REMARKS[status]);
            return Reply.code(1, "处理成功");
        });
    }

    /** The reservation of a communication record (note1 = the record's id). */
    static Map<String, Object> reserve(Store s, Map<String, Object> comm, Req r) {
        Map<String, Object> u = Core.user(s, r.s("userid"));
        return s.add("reservations", Store.row("customerid", comm.get("customerid"), "userid", r.s("userid"),
                "reservationtime", Shared.netDate(r.s("reservetime")), "reservationnote", r.s("note"), "rstatus", 0,
                "userdepartid", Shared.str(u.get("depart")), "regtime", Reply.now(), "note1", Shared.str(comm.get("itemid")), "note2", ""));
    }

    static List<Map<String, Object>> reservations(Store s, Map<String, Object> comm) {
        return s.where("reservations", v -> Shared.str(v.get("note1")).equals(Shared.str(comm.get("itemid"))));
    }

    /** The steps of the bill's flow, in order. */
    static List<Map<String, Object>> steps(Store s, Map<String, Object> bill) {
        return s.where("billflowitems", i -> Shared.str(i.get("flowid")).equals(Shared.str(bill.get("flowid"))));
    }

    /** The page of the request's customer's rows of a table, newest first. */
    static Map<String, Object> ofCustomer(Store s, String table, Req r) {
        return Reply.page(Shared.newest(s.where(table, x -> Shared.str(x.get("customerid")).equals(r.s("customerid")))), r);
    }

    /** The row of a table the request's itemid names; code 0 with the message when there is none. */
    static Map<String, Object> one(Store s, String table, Req r, String missing) {
        Map<String, Object> x = s.get(table, r.s("itemid"));
        return x == null ? Reply.code(0, missing) : Reply.ds(List.of(x));
    }

    static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
