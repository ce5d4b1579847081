// Stand-in gateway: the commands of the app's Core part (server address lookup, sign-in, menu rights, system
// message alerts, the user list and departments, password change, version check).
package gateway;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Core {
    /** Server menu id of 量化分析, the parent of the analysis pages. */
    static final int ANALYSIS_MENU = 6300;

    static void register(Gateway g) {
        Store s = g.store;

        // UserSetingActivity: company number (sent as "YJ" + number) -> this gateway's site address
        g.page("seturl.ashx", r -> {
            String no = r.s("yjno").replaceFirst("^YJ", "");
            if (!no.matches("\\d+")) return "系统编号无效";
            List<Map<String, Object>> c = s.where("company", x -> str(x.get("systemno")).equals(no));
            if (c.isEmpty()) return "无效的系统编号";
            if (!str(c.get(0).get("audit")).equals("1")) return "站点暂未审核通过！";
            return g.url().replace("/tel/phonenew.aspx", "");
        });
        // yjclient.GetIpList: the addresses of a host; the host's own address, so the app opens no extra proxy
        g.page("index.aspx", r -> {
            try {
                return InetAddress.getByName(r.s("host")).getHostAddress();
            } catch (Exception e) {
                return "";
            }
        });

        // Attachments from every screen that uploads: multipart part "file" posted to <site>/tel/uploadHandler.ashx;
        // the reply "size|name|path," (callers keep what follows the last "|" without the last character).
        g.page("uploadHandler.ashx", r -> {
            String body = new String(r.raw, StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"[^\n]*\n(?:[^\n]+\n)*?\r?\n").matcher(body);
            if (!m.find()) return "0||,";
            String boundary = body.substring(0, body.indexOf("\r\n"));
            int end = body.indexOf("\r\n" + boundary, m.end());
            byte[] data = Arrays.copyOfRange(r.raw, m.end(), end < 0 ? r.raw.length : end);
            String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Map<String, Object> f = s.add("uploads", Store.row("name", name, "size", data.length, "data", data));
            String path = "/uploadfiles/" + f.get("itemid") + "/" + name;
            f.put("path", path);
            return data.length + "|" + name + "|" + path + ",";
        });
        // the uploaded files, served where the upload's reply says
        g.page("/uploadfiles/", r -> {
            for (Map<String, Object> f : s.t("uploads")) {
                if (URI.create(str(f.get("path")).replace(" ", "%20")).getRawPath().equals(r.path)
                        || str(f.get("path")).equals(r.path)) return f.get("data");
            }
            return Reply.code(0, "no file");
        });

        // ShareInfos: a shared article (outside web page at <host>/s?...): the page stored for that host and path
        g.page("s", r -> {
            for (Map<String, Object> w : s.where("webpages", x -> r.host.equals(x.get("host")) && r.path.equals(x.get("path")))) {
                return w.get("html");
            }
            return "";
        });

        // yjclient.doLogin (POST m=dologin): the user's row (without the password) on success
        g.command("dologin", r -> {
            List<Map<String, Object>> u = s.where("users", x -> str(x.get("username")).equals(r.s("Pname")));
            if (u.isEmpty()) return Reply.code(0, "用户名不存在");
            if (!str(u.get(0).get("upasswd")).equals(r.s("Ppwd"))) return Reply.code(0, "用户名或密码错误");
            if (!str(u.get(0).get("ustatus")).equals("1")) return Reply.code(0, "该用户已停用");
            Map<String, Object> row = Store.row();
            row.putAll(u.get(0));
            row.remove("upasswd");
            row.put("upasswdencrypt", md5(r.s("Ppwd")));
            row.put("companyname", s.t("company").get(0).get("name"));
            return Reply.ds(List.of(row));
        });

        // MenuCheckModule: the user's top-level menus (GetNewMenu), the menus under pid (getMenu), the rights (getMenuRole)
        g.command("GetNewMenu", r -> table1(menus(s, r.s("userid"), "0")));
        g.command("getMenu", r -> table1(menus(s, r.s("userid"), r.s("pid"))));
        g.command("getMenuRole", r -> {
            Object role = user(s, r.s("userid")).get("urole");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> rm : s.where("rolemenus", x -> str(x.get("roleid")).equals(str(role)))) {
                rows.add(Store.row("menuid", rm.get("menuid"), "roleid", role, "p1", right(rm, "p1"),
                        "p2", right(rm, "p2"), "p3", right(rm, "p3")));
            }
            return table1(rows);
        });

        // MenuCheckModule.getLianghua (at sign-in): the names of the analysis pages (menus under 量化分析) the user's role holds
        g.command("GetMenuanalysisPage", r -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> m : menus(s, r.s("userid"), String.valueOf(ANALYSIS_MENU))) names.add(m.get("menuname"));
            return Store.row("msg", Store.row("code", 1, "menuname", names));
        });

        // SystemMessageModule.getServerSysMessage: the newest item of each kind for the user, taken from the
        // list command of the part that stores it; code 0 when there is none
        g.command("postInfo", r -> alert(first(g, "postList", "userid", r.s("userid"), "pagesize", 1, "currentIndex", 1),
                "itemid", "title"));
        g.command("emailAlert", r -> alert(first(g, "emailGet", "userid", r.s("userid"), "PageSize", 1, "PageIndex", 1,
                "GroupId", ""), "itemid", "mtitle"));
        g.command("waitWfAlert", r -> alert(first(g, "mywaitlist", "userid", r.s("userid"), "pagesize", 1, "pageindex", 1),
                "itemid", "wftiel"));
        g.command("myTaskAlert", r -> alert(first(g, "tasklist", "userid", r.s("userid"), "pagesize", 1, "pageindex", 1),
                "itemid", "title"));
        g.command("ShareAlert", r -> {
            Map<String, Object> sh = first(g, "shareList", "typeid", r.s("channel_id"), "userid", r.s("userid"),
                    "pagesize", 1, "currentpage", 1);
            if (sh == null) return Reply.code(0, "没有新的分享");
            return Reply.ds(List.of(Store.row("itemid", sh.get("itemid"), "title", sh.get("title"), "truename", sh.get("truename"),
                    "from", sh.get("from"), "channel_id", sh.get("channel_id"), "iscollected", sh.get("iscollected"))));
        });

        // UserModule: company people, by department, those whose position the user may see, departments
        g.command("getUserList", r -> Reply.ds(contacts(s, s.t("users"))));
        g.command("getContactsByDepart", r -> Reply.ds(contacts(s, r.n("departid", -1) <= 0 ? s.t("users")
                : s.where("users", u -> str(u.get("depart")).equals(r.s("departid"))))));
        g.command("getGpsUsers", r -> Reply.ds(contacts(s, isAdmin(s, r.s("userid")) ? s.t("users")
                : s.where("users", u -> str(u.get("itemid")).equals(r.s("userid"))))));
        g.command("getAllDeparts", r -> Reply.ds(s.t("departs")));
        // UpdatePasswordActivity
        g.command("updatePassword", r -> {
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (u == null) return Reply.code(0, "用户不存在");
            if (!str(u.get("upasswd")).equals(r.s("oldpwd"))) return Reply.code(0, "原密码错误");
            u.put("upasswd", r.s("newpwd"));
            return Reply.code(1, "修改成功");
        });
        // PersonnelInfoActivity: basic data from the user's row; the record lists (none stored by the app)
        g.command("getUserPersonnal", r -> {
            Map<String, Object> u = s.get("users", r.s("userid"));
            if (u == null) return Reply.code(0, "用户不存在");
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("data", List.of(Store.row("birthday", u.get("birthday"), "nation", u.get("nation"),
                    "politics_status", u.get("politics_status"), "address", u.get("address"),
                    "marital_status_id", u.get("marital_status_id"))));
            for (String k : new String[] {"education", "train", "work", "family"}) {
                m.put(k, s.where("personnel_" + k, x -> str(x.get("userid")).equals(r.s("userid"))));
            }
            return m;
        });
        // PersonalInfoFragment: one's own file, or anyone's for an administrator or the person's department manager
        g.command("PersonnalJurisdiction", r -> {
            Map<String, Object> d = s.get("departs", user(s, r.s("itemid")).get("depart"));
            boolean ok = r.s("userid").equals(r.s("itemid")) || isAdmin(s, r.s("userid"))
                    || (d != null && str(d.get("departmanager")).equals(r.s("userid")));
            return ok ? Reply.code(1, "有权限") : Reply.code(0, "无权限");
        });
        // LogsMainActivity: whether the user's department is a business (sales) department
        g.command("CheckIsBusiness", r -> {
            Map<String, Object> d = s.get("departs", user(s, r.s("userid")).get("depart"));
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("isbusiness", d == null ? 0 : d.get("isbusiness"));
            return m;
        });
        // UserModule.checkversion (module "app") and UpdateManager.moduleCheckInstall (module "video" ...)
        g.command("checkVersion", r -> {
            String module = r.has("module") ? r.s("module") : "app";
            List<Map<String, Object>> v = s.where("versions", x -> str(x.get("module")).equals(module));
            if (v.isEmpty()) return Reply.code(0, "暂无新版本");
            Map<String, Object> m = Reply.code(1, "成功");
            m.putAll(v.get(0));
            return m;
        });
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static Map<String, Object> user(Store s, String userid) {
        Map<String, Object> u = s.get("users", userid);
        return u == null ? Store.row() : u;
    }

    static boolean isAdmin(Store s, String userid) {
        return str(user(s, userid).get("urole")).equals(String.valueOf(Seed.ADMIN_ROLE));
    }

    /** The menus under pid that the user's role holds, in menu order. */
    static List<Map<String, Object>> menus(Store s, String userid, String pid) {
        Object role = user(s, userid).get("urole");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : s.where("menus", x -> str(x.get("parentid")).equals(pid))) {
            if (!s.where("rolemenus", x -> str(x.get("roleid")).equals(str(role))
                    && str(x.get("menuid")).equals(str(m.get("itemid")))).isEmpty()) {
                rows.add(Store.row("menuid", m.get("itemid"), "menuname", m.get("menuname")));
            }
        }
        return rows;
    }

    /** p1..p10 (index 1..10) of a role's rolemenus row for a menu (as right gives them), 0 without the row. */
    static int[] rights(Store s, Object roleid, int menu) {
        int[] p = new int[11];
        for (Map<String, Object> m : s.t("rolemenus")) {
            if (str(m.get("roleid")).equals(str(roleid)) && str(m.get("menuid")).equals(String.valueOf(menu))) {
                for (int k = 1; k <= 10; k++) p[k] = Integer.parseInt(str(right(m, "p" + k)));
            }
        }
        return p;
    }

    /** A right the role row does not name comes with the menu. */
    static Object right(Map<String, Object> rm, String p) {
        return rm.containsKey(p) ? rm.get(p) : 1;
    }

    static Map<String, Object> table1(List<Map<String, Object>> rows) {
        Map<String, Object> m = Reply.code(1, "成功");
        m.put("Table1", rows);
        return m;
    }

    /** Users as the contact rows UserModule reads. */
    static List<Map<String, Object>> contacts(Store s, List<Map<String, Object>> users) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : users) {
            out.add(Store.row("itemid", u.get("itemid"), "username", u.get("username"), "truename", u.get("truename"),
                    "telphone", u.get("telphone"), "email", u.get("email"), "rolename", u.get("rolename"),
                    "departid", u.get("depart"), "departname", u.get("departname"), "fup_files", str(u.get("fup_files")),
                    "areaname", "", "pareaname", "", "ppareaname", "", "birthday", u.get("birthday"),
                    "flag", u.containsKey("flag") ? u.get("flag") : 0));
        }
        return out;
    }

    /** The first row ("ds") another command of this gateway answers, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> first(Gateway g, String command, Object... kv) throws Exception {
        Gateway.Handler h = g.commands.get(command);
        if (h == null) return null;
        StringBuilder body = new StringBuilder("i=" + command + "&");
        for (int i = 0; i + 1 < kv.length; i += 2) body.append(kv[i]).append('=').append(kv[i + 1]).append('&');
        Object out = h.handle(new Req("POST", new URI("/tel/phonenew.aspx"), "127.0.0.1", body.toString()));
        Object ds = out instanceof Map ? ((Map<String, Object>) out).get("ds") : null;
        return ds instanceof List && !((List<?>) ds).isEmpty() ? (Map<String, Object>) ((List<?>) ds).get(0) : null;
    }

    /** {"message":{"code":1},"Table1":[{itemid, <title key>}]} from a row, code 0 without one. */
    static Map<String, Object> alert(Map<String, Object> row, String id, String title) {
        if (row == null) return Reply.code(0, "没有新消息");
        Map<String, Object> m = Reply.code(1, "成功");
        m.put("Table1", List.of(Store.row("itemid", row.get(id), title, row.get(title))));
        return m;
    }

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
