// Stand-in gateway: the commands of the app's Knowledge part: knowledge (channel 34), news (channel 33), and the
// collect, share, comment and praise commands every channel sends (documents, channel 66, collect and share too).
package gateway;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Knowledge {
    static void register(Gateway g) {
        Store s = g.store;
        // Type dictionaries (typeid 34 knowledge, 33 news): the app lists them but cannot create them.
        for (String n : new String[] {"规章制度", "技术资料", "经验交流"}) {
            s.add("knowtypes", Store.row("dictionname", n, "typeid", 34, "parentid", 0, "note", ""));
        }
        for (String n : new String[] {"公司新闻", "行业动态"}) {
            s.add("newtypes", Store.row("dictionname", n, "typeid", 33, "parentid", 0, "note", ""));
        }

        // KnowledgeMainActivity, KnowledgeAdd/EditActivity: categories
        g.command("knowledgeType", r -> Reply.ds(s.t("knowtypes")));
        g.command("knowledgeType_Patch", r -> Reply.ds(s.t("knowtypes")));
        // Knowledge screens: rights of the user's role on menu 34 (p2 add, p3 edit, p4 delete, p9 audit)
        g.command("powerKnowAll", r -> rights(s, r.s("userid"), 34));

        // KnowledgeMainActivity: one page of a category ("-1" all), newest first
        g.command("knowledgeList", r -> {
            Object truename = Core.user(s, r.s("userid")).get("truename");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> k : newestFirst(s.where("knowledge",
                    k -> r.s("ktype").equals("-1") || String.valueOf(k.get("ktype")).equals(r.s("ktype"))))) {
                Map<String, Object> row = new LinkedHashMap<>(k);
                row.put("is_collected", collectors(s, 34, k.get("itemid")));
                row.put("isread", s.where("knowreads", x -> x.get("itemid").equals(k.get("itemid"))
                        && String.valueOf(x.get("truename")).equals(String.valueOf(truename))).isEmpty() ? "0" : "1");
                out.add(row);
            }
            return Reply.page(out, r);
        });
        // KnowledgeEditActivity, KnowledgeDetailsActivity
        g.command("knowledgeInfo", r -> {
            Map<String, Object> k = s.get("knowledge", r.s("itemid"));
            return k == null ? Reply.code(-2, "该条知识已被删除") : Reply.ds(List.of(k));
        });
        // KnowledgeDetailsActivity: the reader is kept by name
        g.command("MarkReadKnowledge", r -> {
            if (s.where("knowreads", x -> String.valueOf(x.get("itemid")).equals(r.s("itemid"))
                    && x.get("truename").equals(r.s("truename"))).isEmpty()) {
                s.t("knowreads").add(Store.row("itemid", r.n("itemid", 0), "truename", r.s("truename")));
            }
            return Reply.code(1, "成功");
        });
        // KnowledgeAddActivity: a new item waits for audit (kstatus 0)
        g.command("knowledgeAdd", r -> {
            Map<String, Object> u = Core.user(s, r.s("userid"));
            Map<String, Object> k = Store.row("title", r.s("title"), "content", r.s("content"),
                    "reguserid", r.n("userid", 0), "regusername", u.get("truename"), "regdepart", str(u.get("depart")),
                    "redepartname", u.get("departname"), "regtime", Reply.now(), "kstatus", 0, "isend", "0", "enddate", "",
                    "kfire", 0, "ksort", "0", "ktype", r.n("ktype", 0), "ktypename", r.s("ktypename"), "ispublic", "1",
                    "Competence", "", "checkuserid", "", "checkusername", "", "filepath", r.s("filepath"));
            for (int i = 1; i <= 8; i++) k.put("note" + i, "");
            s.add("knowledge", k);
            return Reply.code(1, "添加成功");
        });
        // KnowledgeEditActivity
        g.command("knowledgeEdit", r -> {
            Map<String, Object> k = s.get("knowledge", r.s("itemid"));
            if (k == null) return Reply.code(0, "该条知识已被删除");
            k.put("title", r.s("title"));
            k.put("content", r.s("content"));
            k.put("ktype", r.n("ktype", 0));
            k.put("ktypename", r.s("ktypename"));
            return Reply.code(1, "修改成功");
        });
        // KnowledgeMain/Collection, MyKnowledgeActivity
        g.command("knowledgeDelete", r -> delete(s, "knowledge", 34, r.s("itemid")));
        // KnowledgeDetailsActivity: kstatus 1 passed, 2 refused
        g.command("knowledgeAudit", r -> {
            Map<String, Object> k = s.get("knowledge", r.s("itemid"));
            if (k == null) return Reply.code(-2, "该条知识已被删除");
            k.put("kstatus", r.n("kstatus", 0));
            k.put("checkuserid", r.s("userid"));
            k.put("checkusername", Core.user(s, r.s("userid")).get("truename"));
            return Reply.code(1, "审核成功");
        });

        // NewsMain/Add/EditActivity: types
        g.command("newType", r -> Reply.ds(s.t("newtypes")));
        g.command("newtype_patch", r -> Reply.ds(s.t("newtypes")));
        // News screens: rights of the user's role on menu 33 (p1 view, p2 add, p3 edit, p4 delete)
        g.command("powerNewAll", r -> rights(s, r.s("userid"), 33));
        // NewsMainActivity, MyNewsActivity: one page of a type ("-1" all), newest first
        g.command("newList", r -> {
            String uid = r.s("userid");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : newestFirst(s.where("news",
                    n -> r.s("typeid").equals("-1") || String.valueOf(n.get("ntype")).equals(r.s("typeid"))))) {
                Map<String, Object> row = new LinkedHashMap<>(n);
                row.put("is_collected", collectors(s, 33, n.get("itemid")));
                row.put("isread", s.where("newsreads", x -> x.get("itemid").equals(n.get("itemid"))
                        && x.get("userid").equals(uid)).isEmpty() ? "0" : "1");
                out.add(row);
            }
            return Reply.page(out, r);
        });
        // NewsDetailActivity, NewsEditActivity: reading marks the news read for the user and counts the click
        g.command("newInfo", r -> {
            Map<String, Object> n = s.get("news", r.s("itemid"));
            if (n == null) return Reply.code(-2, "该条新闻已被删除");
            if (s.where("newsreads", x -> x.get("itemid").equals(n.get("itemid")) && x.get("userid").equals(r.s("userid"))).isEmpty()) {
                s.t("newsreads").add(Store.row("itemid", n.get("itemid"), "userid", r.s("userid")));
            }
            n.put("clicktimes", (Integer) n.get("clicktimes") + 1);
            return Reply.ds(List.of(n));
        });
        // NewsAddActivity
        g.command("newAdd", r -> {
            Map<String, Object> u = Core.user(s, r.s("reguserid"));
            Map<String, Object> n = Store.row("title", r.s("title"), "content", r.s("content"),
                    "reguserid", r.n("reguserid", 0), "regusername", u.get("truename"), "regdepart", num(u.get("depart")),
                    "redepartname", u.get("departname"), "regtime", Reply.now(), "nstatus", "1", "isend", "0", "enddate", "",
                    "clicktimes", 0, "nsort", r.n("nsort", 0), "ntype", r.n("typeid", 0), "ntypename", r.s("typename"),
                    "ispublic", "1", "Competence", "", "checktimes", "0", "filepath", r.s("filepath"));
            for (int i = 1; i <= 8; i++) n.put("note" + i, "");
            s.add("news", n);
            return Reply.code(1, "添加成功");
        });
        // NewsEditActivity
        g.command("newEdit", r -> {
            Map<String, Object> n = s.get("news", r.s("itemid"));
            if (n == null) return Reply.code(0, "该条新闻已被删除");
            n.put("title", r.s("title"));
            n.put("content", r.s("content"));
            n.put("ntype", r.n("typeid", 0));
            n.put("ntypename", r.s("typename"));
            n.put("nsort", r.n("nsort", 0));
            return Reply.code(1, "修改成功");
        });
        // NewsMainActivity, MyNewsActivity
        g.command("newDelete", r -> delete(s, "news", 33, r.s("itemid")));

        // Lists and details of every channel: collect / uncollect
        g.command("mCollection", r -> {
            if (!favorites(s, r.s("channel_id"), r.s("collectorID"), r.s("arID")).isEmpty()) return Reply.code(0, "已经收藏过了");
            s.add("favorites", Store.row("channel_id", r.n("channel_id", 0), "collectorid", r.n("collectorID", 0),
                    "arid", r.n("arID", 0), "title", r.s("title"), "truename", r.s("truename"), "collecttime", Reply.now()));
            return Reply.code(1, "收藏成功");
        });
        g.command("mUndoCollection", r -> {
            List<Map<String, Object>> f = favorites(s, r.s("channel_id"), r.s("collectorID"), r.s("arID"));
            s.t("favorites").removeAll(f);
            return f.isEmpty() ? Reply.code(0, "没有收藏") : Reply.code(1, "取消收藏成功");
        });
        // KnowledgeCollectionActivity, NewsCollectionActivity: the user's favourites, newest first
        g.command("favoriteList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : newestFirst(s.where("favorites", f -> str(f.get("channel_id")).equals(r.s("typeid"))
                    && str(f.get("collectorid")).equals(r.s("userid"))))) {
                Map<String, Object> a = article(s, r.n("typeid", 0), f.get("arid"));
                if (a == null) continue;
                out.add(Store.row("collectorid", f.get("collectorid"), "collecttime", f.get("collecttime"), "id", f.get("itemid"),
                        "itemid", f.get("arid"), "title", f.get("title"), "regusername", a.get("regusername"), "regtime", a.get("regtime")));
            }
            return Reply.page(out, r);
        });
        // Knowledge/News/DocumentShareActivity: one share a receiver ("to" holds ids, each followed by ",")
        g.command("Share", r -> {
            int n = 0;
            for (String to : r.s("to").split(",")) {
                if (to.trim().isEmpty()) continue;
                s.add("shares", Store.row("channel_id", r.n("channel_id", 0), "from", r.n("collectorID", 0),
                        "fromname", Core.user(s, r.s("collectorID")).get("truename"), "to", Integer.parseInt(to.trim()),
                        "arid", r.n("arID", 0), "title", r.s("title"), "names", r.s("names"), "regtime", Reply.now()));
                n++;
            }
            return n == 0 ? Reply.code(0, "请选择分享人") : Reply.code(1, "分享成功");
        });
        // MyKnowledgeShareActivity, MyNewsShareActivity: what others shared to the user, newest first
        g.command("shareList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sh : newestFirst(s.where("shares", x -> str(x.get("channel_id")).equals(r.s("typeid"))
                    && str(x.get("to")).equals(r.s("userid"))))) {
                Map<String, Object> a = article(s, r.n("typeid", 0), sh.get("arid"));
                if (a == null) continue;
                out.add(Store.row("id", sh.get("itemid"), "itemid", sh.get("arid"), "title", sh.get("title"),
                        "regusername", a.get("regusername"), "regtime", sh.get("regtime"), "channel_id", sh.get("channel_id"),
                        "from", sh.get("from"), "truename", sh.get("fromname"),
                        "iscollected", favorites(s, r.s("typeid"), r.s("userid"), str(sh.get("arid"))).isEmpty() ? 0 : 1));
            }
            return Reply.page(out, r);
        });

        // Knowledge/NewsConmmentActivity: comments of one item, newest first
        g.command("InfoCommentList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(s.where("comments", c -> str(c.get("channel_id")).equals(r.s("channel_id"))
                    && str(c.get("article_id")).equals(r.s("article_id"))))) {
                rows.add(Store.row("user_name", c.get("user_name"), "content", c.get("content"), "add_time", c.get("add_time"),
                        "user_id", c.get("user_id")));
            }
            return Reply.page(rows, r.n("page_index", 1), r.n("page_size", 10));
        });
        g.command("InfoCommentCreate", r -> {
            if (r.s("txtContent").trim().isEmpty()) return Reply.code(0, "评论内容不能为空");
            s.add("comments", Store.row("channel_id", r.n("channel_id", 0), "article_id", r.n("article_id", 0),
                    "user_id", r.n("userid", 0), "user_name", Core.user(s, r.s("userid")).get("truename"),
                    "content", r.s("txtContent"), "add_time", Reply.now()));
            return Reply.code(1, "评论成功");
        });
        // Knowledge/NewsConmmentActivity: one praise (good) or tread (bad) a user and item
        g.command("praise_add", r -> {
            if (diggs(s, r, null).stream().anyMatch(d -> d.get("userid").equals(r.s("userid")))) {
                return Reply.code(6, "您已经评价过了");
            }
            s.t("diggs").add(Store.row("channel_id", r.s("channel_id"), "article_id", r.s("article_id"),
                    "userid", r.s("userid"), "digg_type", r.s("digg_type")));
            return digg(s, r, "操作成功");
        });
        g.command("GetInfoDiggs", r -> digg(s, r, "成功"));
    }

    /** Counts of praise and tread of the request's item, with the ids of who gave them. */
    private static Map<String, Object> digg(Store s, Req r, String msg) {
        List<String> who = new ArrayList<>();
        for (Map<String, Object> d : diggs(s, r, null)) who.add(str(d.get("userid")));
        Map<String, Object> m = Reply.code(1, msg);
        m.put("ds", List.of(Store.row("digg_good", diggs(s, r, "good").size(), "digg_bad", diggs(s, r, "bad").size(),
                "userid", String.join(",", who))));
        return m;
    }

    private static List<Map<String, Object>> diggs(Store s, Req r, String type) {
        return s.where("diggs", d -> d.get("channel_id").equals(r.s("channel_id")) && d.get("article_id").equals(r.s("article_id"))
                && (type == null || d.get("digg_type").equals(type)));
    }

    /** The role's rights on a menu: p1-p10 as the role's menu row gives them (1 when it gives none, p2 from the publish
     *  menu); none without the menu. */
    private static Map<String, Object> rights(Store s, String userid, int menuid) {
        Object role = Core.user(s, userid).get("urole");
        List<Map<String, Object>> rm = s.where("rolemenus", x -> str(x.get("roleid")).equals(str(role)) && str(x.get("menuid")).equals(str(menuid)));
        if (rm.isEmpty()) return Reply.code(0, "无权限");
        Map<String, Object> menu = s.get("menus", menuid);
        Map<String, Object> row = Store.row("itemid", rm.get(0).get("itemid"), "roleid", num(role), "menuid", menuid,
                "menupid", menu == null ? 0 : num(menu.get("parentid")));
        for (int i = 1; i <= 10; i++) row.put("p" + i, rm.get(0).containsKey("p" + i) ? num(rm.get(0).get("p" + i)) : 1);
        // p2 (add) without its own value: the role holds the publish menu (51 knowledge, 62 news)
        if (!rm.get(0).containsKey("p2")) {
            int publish = menuid == 34 ? 51 : 62;
            row.put("p2", s.where("rolemenus", x -> str(x.get("roleid")).equals(str(role)) && num(x.get("menuid")) == publish).isEmpty() ? 0 : 1);
        }
        row.put("note", "");
        return Reply.ds(List.of(row));
    }

    /** Deletes a knowledge or news item with its favourites and shares. */
    private static Map<String, Object> delete(Store s, String table, int channel, String itemid) {
        if (!s.remove(table, itemid)) return Reply.code(0, "删除失败");
        s.t("favorites").removeIf(f -> num(f.get("channel_id")) == channel && str(f.get("arid")).equals(itemid));
        s.t("shares").removeIf(f -> num(f.get("channel_id")) == channel && str(f.get("arid")).equals(itemid));
        return Reply.code(1, "删除成功");
    }

    private static Map<String, Object> article(Store s, int channel, Object itemid) {
        return channel == 34 ? s.get("knowledge", itemid) : channel == 33 ? s.get("news", itemid) : null;
    }

    private static List<Map<String, Object>> favorites(Store s, String channel, String userid, String arid) {
        return s.where("favorites", f -> str(f.get("channel_id")).equals(channel) && str(f.get("collectorid")).equals(userid)
                && str(f.get("arid")).equals(arid));
    }

    /** Ids of the users who collected an item, joined by "," (the lists' is_collected). */
    private static String collectors(Store s, int channel, Object itemid) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> f : s.t("favorites")) {
            if (num(f.get("channel_id")) == channel && str(f.get("arid")).equals(str(itemid))) ids.add(str(f.get("collectorid")));
        }
        return String.join(",", ids);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
