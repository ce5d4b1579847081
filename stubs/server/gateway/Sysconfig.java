// Stand-in gateway: the commands of the app's Sysconfig part (departments, system users and roles, join
// applications and invitations, personal data, CRM rights, desktop and store, company registration, demo sign-in).
package gateway;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Sysconfig {
    /** CRM rights (model.crm/role.RoleMedule) are the rolemenus row of the customer menu. */
    static final int CRM_MENU = 8;

    static void register(Gateway g) {
        Store s = g.store;
        // the modules the store sells (dictionary rows the app cannot make): group, name, price, menus it opens
        module(s, 101, "视频会议", "1980", "6114", "多人在线视频会议，支持屏幕共享");
        module(s, 102, "GPS定位", "980", "6116", "外勤人员实时定位与轨迹查看");
        module(s, 103, "进销存", "2980", "1104", "采购、销售、库存一体化管理");

        // ---- departments: DepartListActivity, Add/ModifyDepartActivity, ChooseDepartActivity, pickers of other parts
        g.command("getdepart", r -> Reply.page(departRows(s, s.t("departs")), r));
        g.command("DeplistChoose", r -> {
            List<Object> own = subtree(s, r.s("departid"));
            List<Map<String, Object>> rows = departRows(s, s.where("departs", d -> !own.contains(d.get("itemid"))));
            return Store.row("code", 1, "list", rows);
        });
        g.command("AddDepart2", r -> {
            String name = r.s("Departname").trim();
            int parent = top(s, r.s("Parentid"));
            if (name.isEmpty()) return Reply.code(0, "请填写部门名称");
            if (!s.where("departs", d -> name.equals(d.get("departname")) && top(s, Core.str(d.get("parentid"))) == parent).isEmpty()) {
                return Reply.code(0, "该部门已存在");
            }
            Map<String, Object> d = s.add("departs", Store.row("departname", name, "parentid", parent,
                    "departmanager", r.n("Departmanagerid", 0), "isbusiness", r.n("Isbusiness", 0), "note", r.s("Note")));
            return withMessage(Reply.code(1, "添加成功"), "departid", d.get("itemid"));
        });
        g.command("EditDepart", r -> {
            Map<String, Object> d = s.get("departs", r.s("departid"));
            if (d == null) return Store.row("code", 0, "msg", "部门不存在");
            if (r.s("depname").trim().isEmpty()) return Store.row("code", 0, "msg", "请填写部门名称");
            int parent = top(s, r.s("pid"));
            if (subtree(s, d.get("itemid")).contains(parent)) return Store.row("code", 0, "msg", "上级部门不能是本部门或其下级");
            d.put("departname", r.s("depname").trim());
            d.put("parentid", parent);
            if (r.n("depmanagerid", 0) > 0) d.put("departmanager", r.n("depmanagerid", 0));
            d.put("isbusiness", r.n("isbussiness", 0));
            d.put("note", r.s("remark"));
            for (Map<String, Object> u : s.where("users", u -> Core.str(u.get("depart")).equals(Core.str(d.get("itemid"))))) {
                u.put("departname", d.get("departname"));
            }
            return Store.row("code", 1, "msg", "修改成功");
        });
        // people of a module the user may see: everyone for an administrator (type 2), else the own department
        // and its sub-departments (type 3)
        g.command("getModuleDepart", r -> {
            boolean admin = Core.isAdmin(s, r.s("userid"));
            List<Object> departs = subtree(s, Core.user(s, r.s("userid")).get("depart"));
            return withMessage(Reply.ds(Core.contacts(s, admin ? s.t("users")
                    : s.where("users", u -> departs.contains(num(u.get("depart")))))), "type", admin ? 2 : 3);
        });
        // the user's department and its sub-departments
        g.command("getMydepart", r -> {
            List<Object> ids = subtree(s, Core.user(s, r.s("userid")).get("depart"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : s.where("departs", d -> ids.contains(d.get("itemid")))) {
                rows.add(Store.row("itemid", d.get("itemid"), "departname", d.get("departname"),
                        "parentid", top(s, Core.str(d.get("parentid"))), "departmanager", d.get("departmanager")));
            }
            return Core.table1(rows);
        });

        // ---- roles and system users: ChooseRoleActivity, UserListActivity, Add/ModifySystemUserActivity, SystemManagerActivity
        g.command("QueryRole", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : s.t("roles")) {
                rows.add(Store.row("itemid", Core.str(x.get("itemid")), "rolename", x.get("rolename"), "rstatus", "1",
                        "rnote", Core.str(x.get("rnote")), "rcolumn", "", "rcshare", ""));
            }
            return Reply.ds(rows);
        });
        g.command("selectusers", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : s.t("users")) rows.add(sysuser(u));
            return Reply.page(rows, r.n("PageNum", 1), r.n("PageSize", 0));
        });
        g.command("AddUser", r -> {
            String username = r.s("Username").trim();
            if (username.isEmpty() || r.s("Truename").trim().isEmpty()) return Reply.code(0, "请填写用户名和真实姓名");
            if (!s.where("users", u -> username.equals(u.get("username"))).isEmpty()) return Reply.code(0, "用户名已存在");
            Map<String, Object> u = Store.row("username", username, "upasswd", "111111", "regtime", now(),
                    "regpeopleid", r.s("RegUserid"), "regpeoplename", r.s("RegTruename"), "fup_files", "", "sex", "", "birthday", "",
                    "email", "", "compentence", "", "telphone", phone(username), "mobile", phone(username));
            userFields(s, u, r);
            u = s.add("users", u);
            return withMessage(Reply.code(1, "添加成功"), "userid", u.get("itemid"));
        });
        g.command("EditUser", r -> {
            Map<String, Object> u = s.get("users", r.s("uid"));
            if (u == null) return Store.row("code", 0, "msg", "用户不存在");
            if (r.s("Truename").trim().isEmpty()) return Store.row("code", 0, "msg", "请填写真实姓名");
            userFields(s, u, r);
            return Store.row("code", 1, "msg", "修改成功");
        });

        // ---- join applications: JoinActivity, ApplyListActivity, ModifySystemUserActivity (the invitations that
        // AddAndInviteActivity records with SendInviteSms are in table "invites", see Contacts.java)
        // an invited phone joins at once; any other waits for the administrator (code 0); a member gets -3
        g.command("AddInCompany", r -> {
            String phone = r.s("telphone").trim();
            if (s.where("company", c -> Core.str(c.get("systemno")).equals(r.s("systemno"))).isEmpty()) {
                return Store.row("code", -2, "msg", "企业编号无效");
            }
            Map<String, Object> u = s.get("users", r.s("uid"));
            if (u == null) {
                List<Map<String, Object>> byPhone = s.where("users", x -> phone.equals(x.get("username")));
                u = byPhone.isEmpty() ? null : byPhone.get(0);
            }
            if (u == null) return Store.row("code", -2, "msg", "用户不存在");
            if (Core.str(u.get("ustatus")).equals("1")) return Store.row("code", -3, "msg", "您已经是公司成员了");
            if (!r.s("username").trim().isEmpty()) u.put("truename", r.s("username").trim());
            if (!s.where("invites", x -> phone.equals(x.get("telphone"))).isEmpty()) {
                u.put("ustatus", "1");
                return Store.row("code", 1, "msg", "加入公司成功");
            }
            Object uid = u.get("itemid");
            Map<String, Object> app = first(s.where("applications", x -> Core.str(x.get("userid")).equals(Core.str(uid))));
            if (app == null) {
                app = s.add("applications", Store.row("userid", uid, "telphone", phone, "regtime", now()));
            }
            app.put("truename", u.get("truename"));
            app.put("IsActive", 0);
            return Store.row("code", 0, "msg", "申请已提交，请等待管理员审核");
        });
        g.command("NotInvitSmslist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : newest(s.t("applications"))) {
                Map<String, Object> u = s.get("users", a.get("userid"));
                rows.add(Store.row("userid", a.get("userid"), "truename", a.get("truename"), "telphone", a.get("telphone"),
                        "IsActive", a.get("IsActive"), "ustatus", u != null && Core.str(u.get("ustatus")).equals("1") ? "true" : "false"));
            }
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("list", Store.row("ds", rows));
            return m;
        });
        // status 1 approves (the applicant's account is enabled), 2 refuses
        g.command("UpdateStatus", r -> {
            Map<String, Object> a = first(s.where("applications", x -> Core.str(x.get("userid")).equals(r.s("uid"))));
            Map<String, Object> u = s.get("users", r.s("uid"));
            if (a == null || u == null) return Reply.code(0, "申请不存在");
            a.put("IsActive", r.n("status", 0));
            if (r.n("status", 0) == 1) u.put("ustatus", "1");
            return Reply.code(1, "成功");
        });

        // ---- own data: ModifyPersonalUserActivity
        g.command("UserInfo", r -> {
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (u == null) return Reply.ds(List.of());
            return Reply.ds(List.of(Store.row("truename", u.get("truename"), "telphone", Core.str(u.get("telphone")),
                    "gender", Core.str(u.get("sex")), "email", Core.str(u.get("email")), "id_card", Core.str(u.get("id_card")),
                    "qq", Core.str(u.get("qq")), "address", Core.str(u.get("address")), "hobby", Core.str(u.get("hobby")),
                    "skill", Core.str(u.get("skill")))));
        });
        g.command("EditInfo", r -> {
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (u == null) return Store.row("code", 0, "msg", "用户不存在");
            if (r.s("truename").isEmpty()) return Store.row("code", 0, "msg", "请输入真实姓名");
            u.put("truename", r.s("truename"));
            u.put("sex", r.s("sex"));
            u.put("telphone", r.s("telphone"));
            u.put("mobile", r.s("telphone"));
            u.put("email", r.s("email"));
            u.put("id_card", r.s("idcard"));
            u.put("qq", r.s("qq"));
            u.put("address", r.s("address"));
            u.put("hobby", r.s("techang"));
            u.put("skill", r.s("jineng"));
            return Store.row("code", 1, "msg", "修改成功");
        });

        // ---- CRM rights (customer, visit, communication, deal screens of other parts, RoleTestActivity)
        for (String c : new String[] {"customerAllPower", "visitAllPower", "commAllPower", "tradeAllPower"}) {
            g.command(c, r -> {
                Object role = Core.user(s, r.s("userid")).get("urole");
                Map<String, Object> rm = first(s.where("rolemenus", x -> Core.str(x.get("roleid")).equals(Core.str(role))
                        && Core.str(x.get("menuid")).equals(String.valueOf(CRM_MENU))));
                if (rm == null) return Reply.code(0, "无权限");
                Map<String, Object> row = Store.row("itemid", s.t("rolemenus").indexOf(rm) + 1, "roleid", num(role),
                        "menuid", CRM_MENU, "menupid", 0);
                for (int i = 1; i <= 10; i++) row.put("p" + i, Core.right(rm, "p" + i));
                row.put("note", "");
                return Reply.ds(List.of(row));
            });
        }

        // ---- desktop and store: CustomizedActivity, AppListActivity, ApplyBuyListActivity, WXPayEntryActivity
        g.command("UpdateDesktop", r -> {
            Map<String, Object> d = first(s.where("desktops", x -> Core.str(x.get("userid")).equals(r.s("userid"))));
            if (d == null) d = s.add("desktops", Store.row("userid", r.s("userid")));
            d.put("desktopstr", r.s("desktopstr"));
            return Reply.code(1, "成功");
        });
        g.command("OtherSoftList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : s.t("modules")) {
                Map<String, Object> row = Store.row();
                row.putAll(m);
                row.remove("itemid");
                row.put("IsBuy", s.where("orders", o -> "1".equals(Core.str(o.get("paid")))
                        && List.of(Core.str(o.get("groupids")).split(",")).contains(Core.str(m.get("groupid")))).isEmpty() ? 0 : 1);
                rows.add(row);
            }
            return Store.row("menu", rows);
        });
        // modules someone applied for and nobody bought yet
        g.command("OrderList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : s.t("buyapplies")) rows.add(Store.row("TmpGroupIds", a.get("groupids")));
            return Store.row("ds", Store.row("ds", rows));
        });
        g.command("ApplyBuy", r -> {
            if (r.s("groupids").isEmpty()) return Reply.code(0, "请选择要购买的模块");
            s.add("buyapplies", Store.row("userid", r.s("userid"), "username", Core.user(s, r.s("userid")).get("truename"),
                    "groupids", r.s("groupids"), "groupnames", r.s("groupnames"), "reason", r.s("reason"),
                    "createtime", "/Date(" + System.currentTimeMillis() + ")/"));
            return Reply.code(1, "申请已提交");
        });
        // createtime as ApplyBuyListActivity reads it (NullUtil.getYMDay: /Date(ms)/)
        g.command("ApplyBuylist", r -> Reply.ds(newest(s.t("buyapplies"))));
        // no payment reaches this stand-in: the order is kept as unpaid and refused
        g.command("CreateOrder", r -> {
            s.add("orders", Store.row("groupids", r.s("groupids"), "orderno", r.s("orderno"), "url", r.s("url"), "paid", 0,
                    "regtime", now()));
            return Reply.code(0, "未查到该订单的支付记录");
        });

        // ---- other services: register (RegisterActivity), system payment (WXPayEntryActivity), company name (BossMainActivity)
        g.page("BussinesAPI.ashx", r -> {
            if (r.s("action").equals("GetCompany")) return Charts.company(g, r);
            if (r.s("action").equals("PayRecords")) {
                s.add("payrecords", Store.row("truename", r.s("truename"), "telphone", r.s("telphone"), "amount", r.s("amount"),
                        "originalno", r.s("originalno"), "pushcode", r.s("pushcode"), "paid", 0, "regtime", now()));
                return Store.row("code", 0, "msg", "未查到支付记录");
            }
            if (!r.s("action").equals("RegisterSystem")) return Store.row("code", -1, "msg", "未知操作");
            String phone = r.s("telphone").trim();
            if (r.s("company").trim().isEmpty() || r.s("truename").trim().isEmpty()) {
                return Store.row("code", -1, "msg", "请填写公司名称和您的姓名");
            }
            if (phone.isEmpty()) return Store.row("code", -1, "msg", "请填写手机号");
            if (!s.where("company", c -> r.s("company").trim().equals(c.get("name"))).isEmpty()) {
                return Store.row("code", -1, "msg", "该公司已注册");
            }
            if (!s.where("users", u -> phone.equals(u.get("username"))).isEmpty()) return Store.row("code", -1, "msg", "该手机号已注册");
            int no = 0;
            for (Map<String, Object> c : s.t("company")) no = Math.max(no, num(c.get("systemno")));
            String systemno = String.valueOf(no + 1);
            s.add("company", Store.row("systemno", systemno, "name", r.s("company").trim(), "audit", 1, "pushcode", r.s("pushcode"),
                    "truename", r.s("truename").trim(), "telphone", phone, "email", r.s("email"), "qq", r.s("qq"),
                    "address", r.s("address"), "regtime", now()));
            // the new company's administrator, with the administrator's role (that of user 1)
            Object role = Core.user(s, "1").get("urole");
            s.add("users", Store.row("username", phone, "upasswd", "111111", "truename", r.s("truename").trim(), "depart", 1,
                    "departname", Core.str(departName(s, 1)), "post", "", "urole", role, "rolename", roleName(s, role),
                    "telphone", phone, "mobile", phone, "email", r.s("email"), "sex", "", "birthday", "", "compentence", "1",
                    "ustatus", "1", "fup_files", "", "regtime", now()));
            return Store.row("code", 1, "systemno", systemno, "url", g.url().replace("/tel/phonenew.aspx", ""));
        });

        // ---- demo sign-in (BetaActivity): the phone's demo account (a staff member like user 2), made on first use
        g.command("FeelLogin", r -> {
            String phone = r.s("telphone").trim();
            if (phone.isEmpty() || r.s("truename").trim().isEmpty()) return Reply.code(0, "请输入您的手机号、姓名和职务");
            Map<String, Object> u = first(s.where("users", x -> phone.equals(x.get("username"))));
            if (u == null) {
                Map<String, Object> staff = Core.user(s, "2");
                u = s.add("users", Store.row("username", phone, "upasswd", "111111", "truename", r.s("truename").trim(),
                        "depart", staff.get("depart"), "departname", Core.str(departName(s, staff.get("depart"))),
                        "post", r.s("post"), "urole", staff.get("urole"), "rolename", roleName(s, staff.get("urole")),
                        "telphone", phone, "mobile", phone, "email", "", "sex", "", "birthday", "", "compentence", "",
                        "ustatus", "1", "fup_files", "", "regtime", now()));
            }
            return Reply.ds(List.of(Store.row("username", u.get("username"))));
        });
    }

    /** The reply with one more field in its "message". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> withMessage(Map<String, Object> m, String key, Object value) {
        ((Map<String, Object>) m.get("message")).put(key, value);
        return m;
    }

    static void module(Store s, int groupid, String name, String price, String menus, String summary) {
        s.add("modules", Store.row("groupid", groupid, "showname", name, "price", price, "summary", summary,
                "des", "<p>" + name + "：" + summary + "</p>", "dgroupid", groupid, "chidids", menus, "pid", 0, "pname", "",
                "icourl", ""));
    }

    /** A department's parent as the app keeps it: -1 for the top level. */
    static int top(Store s, String parentid) {
        int p;
        try { p = Integer.parseInt(parentid.trim()); } catch (Exception e) { return -1; }
        return s.get("departs", p) == null ? -1 : p;
    }

    /** The department and every department under it. */
    static List<Object> subtree(Store s, Object departid) {
        List<Object> ids = new ArrayList<>();
        Map<String, Object> d = s.get("departs", departid);
        if (d == null) return ids;
        ids.add(d.get("itemid"));
        for (int i = 0; i < ids.size(); i++) {
            Object id = ids.get(i);
            for (Map<String, Object> c : s.where("departs", x -> Core.str(x.get("parentid")).equals(Core.str(id)))) {
                if (!ids.contains(c.get("itemid"))) ids.add(c.get("itemid"));
            }
        }
        return ids;
    }

    /** Departments as getdepart answers them: ancestors (arrparentid), the subtree (arrchildid), children count. */
    static List<Map<String, Object>> departRows(Store s, List<Map<String, Object>> departs) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : departs) {
            List<String> up = new ArrayList<>();
            for (int p = top(s, Core.str(d.get("parentid"))); p != -1 && !up.contains(String.valueOf(p));
                 p = top(s, Core.str(s.get("departs", p).get("parentid")))) up.add(0, String.valueOf(p));
            up.add(0, "0");
            List<String> down = new ArrayList<>();
            for (Object id : subtree(s, d.get("itemid"))) down.add(Core.str(id));
            int children = s.where("departs", x -> Core.str(x.get("parentid")).equals(Core.str(d.get("itemid")))).size();
            rows.add(Store.row("itemid", d.get("itemid"), "departname", d.get("departname"), "parentid", top(s, Core.str(d.get("parentid"))),
                    "arrparentid", String.join(",", up), "child", String.valueOf(children), "arrchildid", String.join(",", down),
                    "listorder", d.containsKey("listorder") ? d.get("listorder") : d.get("itemid"),
                    "departmanager", Core.str(d.get("departmanager")), "note", Core.str(d.get("note")),
                    "isbusiness", num(d.get("isbusiness"))));
        }
        return rows;
    }

    /** The editable user fields AddUser and EditUser send. */
    static void userFields(Store s, Map<String, Object> u, Req r) {
        u.put("truename", r.s("Truename").trim());
        u.put("urole", r.n("Roleid", 0));
        u.put("rolename", roleName(s, r.n("Roleid", 0)));
        u.put("depart", r.n("Departid", 0));
        u.put("departname", Core.str(departName(s, r.n("Departid", 0))));
        u.put("post", r.s("Post"));
        u.put("ustatus", r.s("Ustatus").equals("1") ? "1" : "0");
        u.put("wage", r.s("Wage"));
        u.put("basicwage", r.s("BasicWage"));
        u.put("note", r.s("Note"));
        u.put("ismanager", r.s("ismanager"));
    }

    static Map<String, Object> sysuser(Map<String, Object> u) {
        return Store.row("itemid", u.get("itemid"), "username", u.get("username"), "upasswd", "", "truename", u.get("truename"),
                "ustatus", Core.str(u.get("ustatus")), "depart", Core.str(u.get("depart")), "post", Core.str(u.get("post")),
                "urole", Core.str(u.get("urole")), "roleinfo", "", "note", Core.str(u.get("note")),
                "basicwage", Core.str(u.get("basicwage")), "wage", Core.str(u.get("wage")), "regtime", Core.str(u.get("regtime")),
                "regpeopleid", Core.str(u.get("regpeopleid")), "regpeoplename", Core.str(u.get("regpeoplename")),
                "Sex", Core.str(u.get("sex")), "BirthDay", Core.str(u.get("birthday")), "departname", Core.str(u.get("departname")),
                "rolename", Core.str(u.get("rolename")));
    }

    static Object departName(Store s, Object id) {
        Map<String, Object> d = s.get("departs", id);
        return d == null ? "" : d.get("departname");
    }

    static String roleName(Store s, Object id) {
        Map<String, Object> x = s.get("roles", id);
        return x == null ? "" : Core.str(x.get("rolename"));
    }

    /** A login name that is a mobile number is also the user's phone. */
    static String phone(String username) {
        return username.matches("1\\d{10}") ? username : "";
    }

    static Map<String, Object> first(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static int num(Object o) {
        try { return Integer.parseInt(Core.str(o).trim()); } catch (Exception e) { return 0; }
    }

    static String now() {
        return LocalDateTime.now(Shared.ZONE).format(Shared.FULL);
    }
}
