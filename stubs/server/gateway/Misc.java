// Stand-in for the outside services the Misc part calls by name, reached through the proxy: the video-meeting
// service (token, room list, room login; JSONP replies) and the distribution shop (user creation page, share menu).
package gateway;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Misc {
    static void register(Gateway g) {
        Store s = g.store;
        seed(s);

        // VieoTvListActivity: a token for an account of the organisation whose password (MD5) matches
        g.page("token", r -> {
            List<Map<String, Object>> u = s.where("meeting_users", x -> x.get("orgid").equals(r.s("orgid"))
                    && x.get("u").equals(r.s("u")) && Core.md5(String.valueOf(x.get("p"))).equalsIgnoreCase(r.s("p")));
            if (u.isEmpty()) return jsonp(Store.row("error", "用户名或密码错误"));
            Map<String, Object> t = s.add("meeting_tokens", Store.row("orgid", r.s("orgid"), "u", r.s("u")));
            t.put("token", Core.md5("token" + t.get("itemid") + r.s("u") + System.nanoTime()));
            return jsonp(Store.row("token", t.get("token")));
        });
        // VieoTvListActivity: the rooms of the organisation the token belongs to
        g.page("list", r -> {
            Map<String, Object> t = token(s, r.s("accessKey"));
            if (t == null || !t.get("orgid").equals(r.s("orgid"))) return jsonp(Store.row("error", "accessKey无效"));
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> x : s.where("meeting_rooms", x -> x.get("orgid").equals(t.get("orgid")))) {
                rooms.add(Store.row("cid", x.get("cid"), "confname", x.get("confname"), "verifycode", x.get("verifycode")));
            }
            return jsonp(rooms);
        });
        // VieoTvListActivity: the servers and room id to enter a room with
        g.page("login", r -> {
            Map<String, Object> t = token(s, r.s("accessKey"));
            List<Map<String, Object>> room = s.where("meeting_rooms", x -> String.valueOf(x.get("cid")).equals(r.s("cid")));
            if (t == null || room.isEmpty() || !room.get(0).get("orgid").equals(t.get("orgid"))) {
                return jsonp(Store.row("error", "会议室不存在"));
            }
            return jsonp(Store.row("ips", room.get(0).get("servers"), "rid", room.get(0).get("rid")));
        });

        // FenXiaoActivity: signs a company user in to the shop ("systemno|||username"), creating them on the first
        // visit (iscreator=1: the company's shop owner); answers with the user's shop page
        g.page("user.php", r -> {
            String name = r.s("usernamestr");
            List<Map<String, Object>> l = s.where("shop_users", x -> x.get("usernamestr").equals(name));
            Map<String, Object> u = l.isEmpty() ? s.add("shop_users", Store.row("usernamestr", name, "creator", 0)) : l.get(0);
            if (r.s("iscreator").equals("1")) u.put("creator", 1);
            String shop = "http://" + r.host + "/wap/?u=" + u.get("itemid");
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>云商城</h3><p>" + name.replace("<", "&lt;")
                    + (num(u.get("creator")) == 1 ? "（店主）" : "") + "</p><a href=\"" + shop + "\">我的店铺 uid="
                    + u.get("itemid") + "</a></body></html>";
        });
        // FenXiaoActivity: the shop's page menu, keys "1".."6", names URL-encoded
        g.page("index.php", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map<String, Object> x : s.t("shop_menu")) {
                m.put(String.valueOf(x.get("itemid")), URLEncoder.encode(String.valueOf(x.get("name")), StandardCharsets.UTF_8));
            }
            return m;
        });
    }

    private static Map<String, Object> token(Store s, String key) {
        List<Map<String, Object>> l = s.where("meeting_tokens", x -> key.equals(x.get("token")));
        return l.isEmpty() ? null : l.get(0);
    }

    private static String jsonp(Object o) {
        return "null(" + Reply.json(o) + ")";
    }

    private static int num(Object o) {
        return Integer.parseInt(String.valueOf(o));
    }

    // ---- what the services hold and the app cannot create: the meeting accounts 1000-1005 of the organisation the
    // app names (empty passwords, as the app sends), its rooms, and the shop's menu
    private static void seed(Store s) {
        for (int u = 1000; u <= 1005; u++) s.add("meeting_users", Store.row("orgid", "YOUR_ORG_ID", "u", String.valueOf(u), "p", ""));
        s.add("meeting_rooms", Store.row("cid", "2001", "confname", "周例会", "orgid", "YOUR_ORG_ID", "rid", "88001",
                "servers", "127.0.0.1:8800;127.0.0.1:8801", "verifycode", ""));
        s.add("meeting_rooms", Store.row("cid", "2002", "confname", "销售部会议室", "orgid", "YOUR_ORG_ID", "rid", "88002",
                "servers", "127.0.0.1:8802", "verifycode", ""));
        for (String n : new String[] {"后退", "前进", "首页", "返回BOSS", "分享到微信", "生成二维码"}) {
            s.add("shop_menu", Store.row("name", n));
        }
    }
}
