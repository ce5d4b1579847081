// Stand-in gateway: the commands of the app's Notices part: announcements and their votes (channel 39), the mail
// boxes and labels, and the file cabinet (channel 66; collect and share are Knowledge's mCollection/Share).
package gateway;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Notices {
    static final int NOTICE_MENU = 35, MAIL_MENU = 12, CABINET_MENU = 66;

    static void register(Gateway g) {
        Store s = g.store;

        // MessageMainActivity (and the workflow/diary screens): the role's announcement rights p1-p6, p9
        g.command("powerPostAll", r -> {
            Map<String, Object> rm = rights(s, r.s("userid"), NOTICE_MENU);
            if (rm == null) return Reply.code(0, "无权限");
            Map<String, Object> row = new LinkedHashMap<>();
            for (String p : new String[] {"p1", "p2", "p3", "p4", "p5", "p6", "p9"}) row.put(p, Core.str(Core.right(rm, p)));
            return Reply.ds(List.of(row));
        });
        // MessageMainActivity: the announcements the user may see, pinned (pfire 0) first, then newest first; expired
        // ones left out
        g.command("postList", r -> {
            Map<String, Object> u = Core.user(s, r.s("userid"));
            long now = System.currentTimeMillis();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(s.t("posts"))) {
                if (visible(p, u) && (p.get("enddate") == null || Reply.ms(p.get("enddate")) > now)) rows.add(p);
            }
            rows.sort((a, b) -> num(a.get("pfire")) - num(b.get("pfire")));
            return Reply.page(rows, r.n("currentIndex", 1), r.n("pagesize", 10));
        });
        // MessageDetailActivity, MessageEditActivity: one announcement; Competencename tells whether the user voted
        g.command("postDetails", r -> {
            Map<String, Object> p = s.get("posts", r.s("itemid"));
            if (p == null) return Reply.code(-2, "该条公告已被删除");
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("Competencename", ids(p.get("note6")).contains(r.s("userid")) ? "1" : "0");
            return Reply.ds(List.of(row));
        });
        // MessageAddActivity, MessageSendActivity (participants note5, IsVote, ispublic): ds is the new id
        g.command("postAdd", r -> {
            Map<String, Object> u = Core.user(s, r.s("userid"));
            Map<String, Object> rm = rights(s, r.s("userid"), NOTICE_MENU);
            if (rm == null || num(Core.right(rm, "p2")) != 1) return Reply.code(3, "角色无权限");
            if (r.s("title").trim().isEmpty() || !future(r)) return Reply.code(-1, "用户提交信息有误");
            Map<String, Object> p = Store.row("title", r.s("title"), "content", r.s("content"),
                    "reguserid", num(r.s("userid")), "regusername", u.get("truename"), "regdepart", u.get("depart"),
                    "redepartname", u.get("departname"), "regtime", Reply.now(), "checkuserid", r.s("userid"),
                    "checkusername", u.get("truename"), "ispublic", r.has("ispublic") ? r.s("ispublic") : "1",
                    "IsVote", r.n("IsVote", 0), "psort", 0, "pstatus", r.n("state", 0));
            edit(p, r, r.s("filepath"));
            p.put("note4", "");
            p.put("note5", r.s("note5"));
            p.put("note6", "");
            p.put("note7", "");
            p.put("note8", "");
            p = s.add("posts", p);
            Map<String, Object> m = Reply.code(1, "添加成功");
            m.put("ds", Core.str(p.get("itemid")));
            return m;
        });
        // MessageEditActivity: new attachments join the old ones
        g.command("postEdit", r -> {
            Map<String, Object> p = s.get("posts", r.s("itemid"));
            Map<String, Object> rm = roleRights(s, r.s("roleid"), NOTICE_MENU);
            if (rm == null || num(Core.right(rm, "p3")) != 1) return Reply.code(3, "角色无权限");
            if (p == null || r.s("title").trim().isEmpty() || !future(r)) return Reply.code(-1, "用户提交信息有误");
            edit(p, r, Core.str(p.get("note2")) + r.s("editpostfilepath"));
            return Reply.code(1, "修改成功");
        });
        // MessageMainActivity: delete with its reads and vote
        g.command("postDelete", r -> {
            Map<String, Object> rm = roleRights(s, r.s("roleid"), NOTICE_MENU);
            if (rm == null || num(Core.right(rm, "p4")) != 1) return Reply.code(3, "角色无权限");
            if (!s.remove("posts", r.s("itemid"))) return Reply.code(0, "该条公告已被删除");
            s.t("postreads").removeIf(x -> Core.str(x.get("contentId")).equals(r.s("itemid")));
            s.t("voteitems").removeIf(x -> Core.str(x.get("postid")).equals(r.s("itemid")));
            return Reply.code(1, "删除成功");
        });
        // MessageDetailActivity: the reader is kept once (-2 read before) and joins the post's readers (note4)
        g.command("getAddReadInfo", r -> {
            Map<String, Object> p = s.get("posts", r.s("contentId"));
            if (p == null) return Reply.code(0, "该条公告已被删除");
            if (!s.where("postreads", x -> Core.str(x.get("contentId")).equals(r.s("contentId"))
                    && Core.str(x.get("readId")).equals(r.s("readId"))).isEmpty()) return Reply.code(-2, "已阅读过");
            s.add("postreads", Store.row("contentId", r.s("contentId"), "channelId", r.s("channelId"), "readId", r.s("readId"),
                    "realyName", r.s("realyName"), "readTime", r.s("readTime"), "form", r.s("form"), "ip", r.s("ip")));
            p.put("note4", p.get("note4") + r.s("realyName") + ",");
            return Reply.code(1, "阅读成功");
        });
        // MessageSendActivity: the vote of a new announcement; options come joined by ","
        g.command("PostAddVote", r -> {
            Map<String, Object> p = s.get("posts", r.s("postid"));
            if (p == null) return Reply.code(-3, "操作异常");
            if (!items(s, r.s("postid")).isEmpty()) return Reply.code(-2, "投票已存在");
            String[] options = r.s("IteamDic").split(",");
            int counts = r.n("Counts", 1);
            if (r.s("VoteName").trim().isEmpty() || options.length < 2 || counts < 1 || counts > options.length) {
                return Reply.code(-1, "添加失败");
            }
            for (String o : options) {
                s.add("voteitems", Store.row("postid", r.s("postid"), "voteid", r.s("postid"), "VoteName", r.s("VoteName"),
                        "VoteType", r.s("VoteType"), "Counts", counts, "ItemName", o, "Icount", 0));
            }
            p.put("IsVote", 1);
            return Reply.code(1, "添加成功");
        });
        // VoteActivity, ShowVoteActivity: the options with their votes and share of all votes
        g.command("PostIteamDetails", r -> {
            List<Map<String, Object>> items = items(s, r.s("postid"));
            int all = 0;
            for (Map<String, Object> i : items) all += num(i.get("Icount"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> i : items) {
                int n = num(i.get("Icount"));
                rows.add(Store.row("Counts", i.get("Counts"), "ItemName", i.get("ItemName"), "VoteName", i.get("VoteName"),
                        "iteamsid", i.get("itemid"), "voteid", i.get("voteid"), "Icount", n, "countNum", all,
                        "pre", (all == 0 ? 0 : Math.round(n * 100f / all)) + "%"));
            }
            return rows.isEmpty() ? Reply.code(0, "没有投票") : Reply.ds(rows);
        });
        // VoteActivity: -3 no announcement, -2 no user, -4 voted before, -5 not asked or a wrong choice
        g.command("PostVoteUpdateCount", r -> {
            Map<String, Object> p = s.get("posts", r.s("postid"));
            if (p == null) return Reply.code(-3, "该公告不存在");
            if (s.get("users", r.s("userid")) == null) return Reply.code(-2, "用户不存在");
            if (ids(p.get("note6")).contains(r.s("userid"))) return Reply.code(-4, "已经投票过");
            List<Map<String, Object>> items = items(s, r.s("postid"));
            List<String> chosen = ids(r.s("itemcountid"));
            List<Map<String, Object>> picked = new ArrayList<>();
            for (Map<String, Object> i : items) if (chosen.contains(Core.str(i.get("itemid")))) picked.add(i);
            List<String> asked = ids(p.get("note5"));
            if (picked.isEmpty() || picked.size() != chosen.size() || picked.size() > num(items.get(0).get("Counts"))
                    || (!asked.isEmpty() && !asked.contains(r.s("userid")))) return Reply.code(-5, "非法操作");
            for (Map<String, Object> i : picked) i.put("Icount", num(i.get("Icount")) + 1);
            p.put("note6", p.get("note6") + r.s("userid") + ",");
            return Reply.code(1, "投票成功");
        });

        // Email screens: the role's mail rights (p2 send, p4 delete)
        g.command("emailAllPower", r -> {
            Map<String, Object> rm = rights(s, r.s("userid"), MAIL_MENU);
            if (rm == null) return Reply.code(0, "无权限");
            Map<String, Object> row = Store.row("itemid", rm.get("itemid"), "roleid", num(Core.user(s, r.s("userid")).get("urole")),
                    "menuid", MAIL_MENU, "menupid", 0);
            for (int i = 1; i <= 10; i++) row.put("p" + i, num(Core.right(rm, "p" + i)));
            row.put("note", "");
            return Reply.ds(List.of(row));
        });
        // EmailMainActivity, EmailInLableActivity (GroupId: one label): the inbox, newest first
        g.command("emailGet", r -> mailPage(s, r, "in",
                m -> r.s("GroupId").isEmpty() || Core.str(m.get("groupid")).equals(r.s("GroupId"))));
        // EmailSendBoxActivity: the sent box, newest first
        g.command("emailSend", r -> mailPage(s, r, "sent", m -> true));
        // GetEmailDetailsActivity, SendEmailDetailsActivity: code 4 when it is gone
        g.command("readGet", r -> mail(s, "in", r.s("userid"), r.s("itemid")));
        g.command("readSend", r -> mail(s, "sent", r.s("userid"), r.s("itemid")));
        // GetEmailDetailsActivity: read (mstatus 6); the sender's copy shows when
        g.command("markReadEmail", r -> {
            Map<String, Object> m = s.get("mails", r.s("itemid"));
            if (m == null) return Reply.code(0, "邮件不存在");
            m.put("mstatus", 6);
            m.put("note1", nowText());
            Map<String, Object> sent = s.get("mails", m.get("sentid"));
            if (sent != null && sent.get("note1") == null) sent.put("note1", m.get("note1"));
            return Reply.code(1, "成功");
        });
        // SendEmailActivity: one copy in the sender's sent box, one in each receiver's inbox ("3,7,")
        g.command("emaidAdd", r -> {
            Map<String, Object> u = Core.user(s, r.s("userid"));
            List<String> to = ids(r.s("mailto"));
            if (to.isEmpty() || r.s("title").trim().isEmpty()) return Reply.code(0, "请填写收件人和标题");
            for (String id : to) if (s.get("users", id) == null) return Reply.code(0, "收件人不存在");
            Map<String, Object> sent = s.add("mails", mailRow(s, "sent", r.s("userid"), u, r.s("title"), r.s("content"),
                    r.s("mreceivers"), r.s("filepath").trim(), "", null));
            sent.put("note2", r.s("mreceivers"));
            for (String id : to) {
                s.add("mails", mailRow(s, "in", id, u, r.s("title"), r.s("content"), r.s("mreceivers"),
                        r.s("filepath").trim(), r.s("needreceipt"), sent.get("itemid")));
            }
            return Reply.code(1, "发送成功");
        });
        // GetEmailDetailsActivity: the receipt goes to the sender (note2); mtype names the mail it answers
        g.command("MailReceipt", r -> {
            Map<String, Object> m = s.get("mails", r.s("mtype"));
            if (m == null || !"-1".equals(m.get("note5"))) return Reply.code(0, "无需回执");
            Map<String, Object> u = Core.user(s, r.s("userid"));
            for (String id : ids(r.s("note2"))) {
                Map<String, Object> receipt = mailRow(s, "in", id, u, r.s("title"), r.s("content"), r.s("receivers"), "", "", null);
                receipt.put("ptypename", "回执");
                receipt.put("mtype", r.s("mtype"));
                s.add("mails", receipt);
            }
            m.put("note5", "1");
            return Reply.code(1, "回执已发送");
        });
        // EmailMainActivity, EmailInLableActivity: delete from the inbox
        g.command("delGet", r -> s.t("mails").removeIf(m -> Core.str(m.get("itemid")).equals(r.s("itemid"))
                && "in".equals(m.get("box")) && Core.str(m.get("owner")).equals(r.s("userid")))
                ? Reply.code(1, "删除成功") : Reply.code(0, "删除失败"));
        // LableListActivity and the mail lists: the user's labels
        g.command("QueryMailLabel", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : labels(s, r.s("Userid"))) rows.add(Store.row("FolderName", l.get("FolderName"), "id", l.get("itemid")));
            return Reply.ds(rows);
        });
        g.command("AddMailGroup", r -> {
            if (r.s("LabelName").trim().isEmpty()) return Reply.code(0, "请输入标签名称");
            for (Map<String, Object> l : labels(s, r.s("Userid"))) {
                if (l.get("FolderName").equals(r.s("LabelName"))) return Reply.code(0, "标签已存在");
            }
            s.add("maillabels", Store.row("userid", r.s("Userid"), "FolderName", r.s("LabelName")));
            return Reply.code(1, "添加成功");
        });
        g.command("EditMailLabel", r -> {
            Map<String, Object> l = label(s, r);
            if (l == null || r.s("Editlabel").trim().isEmpty()) return Reply.code(0, "修改失败");
            l.put("FolderName", r.s("Editlabel"));
            return Reply.code(1, "修改成功");
        });
        // LableListActivity: the label's mails go back to the inbox alone
        g.command("RemoveMailLabel", r -> {
            Map<String, Object> l = label(s, r);
            if (l == null) return Reply.code(0, "删除失败");
            s.t("maillabels").remove(l);
            for (Map<String, Object> m : s.t("mails")) if (Core.str(m.get("groupid")).equals(r.s("Groupid"))) m.put("groupid", "");
            return Reply.code(1, "删除成功");
        });
        g.command("MovieToLabel", r -> {
            Map<String, Object> m = s.get("mails", r.s("Mailid"));
            if (label(s, r) == null || m == null || !Core.str(m.get("owner")).equals(r.s("Userid"))) return Reply.code(0, "移动失败");
            m.put("groupid", r.s("Groupid"));
            return Reply.code(1, "移动成功");
        });

        // DocumentMainActivity: the top folders the user may see, a page of them
        g.command("QueryFileCabinetClassify", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : folders(s, r.s("Userid"))) if (Core.str(f.get("parent_id")).equals("0")) rows.add(folderRow(f));
            return cabinetPage(rows, r);
        });
        // DocumentAddActivity: every folder the user may see
        g.command("QueryAllFileCabinetClassify", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : folders(s, r.s("Userid"))) rows.add(folderRow(f));
            return Reply.ds(rows);
        });
        // DocumentClassifyAddActivity: a folder sits one layer below its parent
        g.command("AddFileCabinetClassify", r -> {
            Map<String, Object> f = parse(r.s("json"));
            if (Core.str(f.get("title")).trim().isEmpty()) return Reply.code(0, "文件夹名称不能为空");
            Map<String, Object> parent = s.get("folders", f.get("parent_id"));
            if (parent == null && !"0".equals(f.get("parent_id"))) return Reply.code(0, "上级文件夹不存在");
            f.put("class_layer", parent == null ? "1" : String.valueOf(num(parent.get("class_layer")) + 1));
            f.put("owner_id", r.s("Userid"));
            f.put("regtime", Reply.now());
            s.add("folders", f);
            return Reply.code(1, "添加成功");
        });
        g.command("EditFileCabinetClassify", r -> {
            Map<String, Object> f = parse(r.s("json"));
            Map<String, Object> old = s.get("folders", f.get("id"));
            if (old == null || Core.str(f.get("title")).trim().isEmpty()) return Reply.code(0, "修改失败");
            old.put("title", f.get("title"));
            old.put("is_private", f.get("is_private"));
            return Reply.code(1, "修改成功");
        });
        // DocumentMainActivity: only an empty folder goes
        g.command("CutOutFileCabinetClassify", r -> {
            if (s.get("folders", r.s("Id")) == null) return Reply.code(0, "文件夹不存在");
            if (!s.where("folders", f -> Core.str(f.get("parent_id")).equals(r.s("Id"))).isEmpty()
                    || !s.where("documents", d -> Core.str(d.get("dtype")).equals(r.s("Id"))).isEmpty()) {
                return Reply.code(0, "文件夹不为空，不能删除");
            }
            s.remove("folders", r.s("Id"));
            return Reply.code(1, "删除成功");
        });
        // DocumentListActivity: a folder's folders, then its files
        g.command("QueryFileOperationNext", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : folders(s, r.s("Userid"))) {
                if (!Core.str(f.get("parent_id")).equals(r.s("Parentid"))) continue;
                Map<String, Object> row = folderRow(f);
                row.putAll(Store.row("category", "Folder", "dpath", "", "state", "", "truename", "", "favorite", 0,
                        "regtime", f.get("regtime"), "is_private", "1".equals(f.get("is_private")) ? "私有" : "共享"));
                rows.add(row);
            }
            for (Map<String, Object> d : newestFirst(s.where("documents", d -> Core.str(d.get("dtype")).equals(r.s("Parentid"))))) {
                rows.add(Store.row("parent_id", d.get("dtype"), "id", d.get("itemid"), "category", "File", "dpath", suffix(d),
                        "title", d.get("title"), "state", num(d.get("dstatus")) == 0 ? "未通过" : "已通过",
                        "truename", Core.user(s, Core.str(d.get("reguserid"))).get("truename"),
                        "is_private", "0", "favorite", collected(s, r.s("Userid"), d.get("itemid")) ? 1 : 0,
                        "regtime", d.get("regtime"), "class_layer", "", "owner_id", d.get("reguserid")));
            }
            return cabinetPage(rows, r);
        });
        // DocumentListActivity: files whose title holds the words
        g.command("QueryFileDocument", r -> {
            List<Map<String, Object>> rows = newestFirst(s.where("documents", d -> Core.str(d.get("title")).contains(r.s("Title"))));
            return cabinetPage(rows, r);
        });
        // DocumentDetailActivity
        g.command("QueryDocumentFile", r -> {
            Map<String, Object> d = s.get("documents", r.s("Itemid"));
            if (d == null) return Reply.code(0, "文档不存在");
            Map<String, Object> row = new LinkedHashMap<>(d);
            row.put("is_collected", collected(s, r.s("Userid"), d.get("itemid")) ? "1" : "0");
            return Reply.ds(List.of(row));
        });
        // DocumentAddActivity: a new file waits for audit (dstatus 0)
        g.command("AddDocumentFile", r -> {
            Map<String, Object> d = parse(r.s("json"));
            if (Core.str(d.get("title")).trim().isEmpty() || s.get("folders", d.get("dtype")) == null) return Reply.code(0, "添加失败");
            d.put("reguserid", num(r.s("Userid")));
            d.put("dstatus", 0);
            d.put("regtime", Reply.now());
            d.put("is_collected", "");
            s.add("documents", d);
            return Reply.code(1, "添加成功");
        });
        // DocumentListActivity: the audit right is p9 of the role on the file cabinet
        g.command("AuditDocumentFile", r -> {
            Map<String, Object> d = s.get("documents", r.s("Itemid"));
            Map<String, Object> rm = rights(s, r.s("Userid"), CABINET_MENU);
            if (rm == null || num(Core.right(rm, "p9")) != 1) return Reply.code(0, "无审核权限");
            if (d == null) return Reply.code(0, "文档不存在");
            d.put("dstatus", 1);
            return Reply.code(1, "审核成功");
        });
        // DocumentListActivity, MyDocumentList/MyShareDocumentListActivity: with its favourites and shares
        g.command("CutOutDocumentFile", r -> {
            if (!s.remove("documents", r.s("Itemid"))) return Reply.code(0, "文档不存在");
            s.t("favorites").removeIf(f -> Core.str(f.get("channel_id")).equals("66") && Core.str(f.get("arid")).equals(r.s("Itemid")));
            s.t("shares").removeIf(f -> Core.str(f.get("channel_id")).equals("66") && Core.str(f.get("arid")).equals(r.s("Itemid")));
            return Reply.code(1, "删除成功");
        });
        // MyDocumentListActivity: the user's collected files, newest first
        g.command("QueryDocumentFileFavoriteList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : newestFirst(s.where("favorites", f -> Core.str(f.get("channel_id")).equals("66")
                    && Core.str(f.get("collectorid")).equals(r.s("Userid"))))) {
                Map<String, Object> d = s.get("documents", f.get("arid"));
                if (d == null) continue;
                rows.add(Store.row("collectorid", f.get("collectorid"), "collecttime", f.get("collecttime"), "id", f.get("itemid"),
                        "itemid", d.get("itemid"), "title", d.get("title"),
                        "truename", Core.user(s, Core.str(d.get("reguserid"))).get("truename"), "dpath", suffix(d)));
            }
            return cabinetPage(rows, r);
        });
        // MyShareDocumentListActivity: the files shared to the user, newest first
        g.command("QueryDocumentFileShareList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sh : newestFirst(s.where("shares", x -> Core.str(x.get("channel_id")).equals("66")
                    && Core.str(x.get("to")).equals(r.s("Userid"))))) {
                Map<String, Object> d = s.get("documents", sh.get("arid"));
                if (d == null) continue;
                rows.add(Store.row("id", sh.get("itemid"), "itemid", d.get("itemid"), "title", d.get("title"), "channel_id", 66,
                        "from", sh.get("from"), "dpath", suffix(d), "fromname", sh.get("fromname"),
                        "mreceivers", sh.get("names"), "mreceivers1", sh.get("to")));
            }
            return cabinetPage(rows, r);
        });
    }

    /** The role's row for a menu, null when the role lacks the menu. */
    static Map<String, Object> roleRights(Store s, String roleid, int menu) {
        List<Map<String, Object>> rm = s.where("rolemenus", x -> Core.str(x.get("roleid")).equals(roleid)
                && Core.str(x.get("menuid")).equals(String.valueOf(menu)));
        return rm.isEmpty() ? null : rm.get(0);
    }

    static Map<String, Object> rights(Store s, String userid, int menu) {
        return roleRights(s, Core.str(Core.user(s, userid).get("urole")), menu);
    }

    /** The author sees an announcement; others when it names their department (if any) and them (if any). */
    static boolean visible(Map<String, Object> p, Map<String, Object> u) {
        String uid = Core.str(u.get("itemid"));
        return Core.str(p.get("reguserid")).equals(uid)
                || ((ids(p.get("Competence")).isEmpty() || ids(p.get("Competence")).contains(Core.str(u.get("depart"))))
                && (ids(p.get("note5")).isEmpty() || ids(p.get("note5")).contains(uid)));
    }

    /** The fields postAdd and postEdit both send; stoptime comes as "yyyy-M-d H:m"; attachments go in note2. */
    static void edit(Map<String, Object> p, Req r, String files) throws Exception {
        int ptype = r.n("posttype", 38);
        p.put("title", r.s("title"));
        p.put("content", r.s("content"));
        p.put("ptype", ptype);
        p.put("ptypename", ptype == 39 ? "紧急公告" : "普通公告");
        p.put("pfire", r.n("istop", 1));
        p.put("isend", r.n("stophandle", 0));
        p.put("enddate", r.n("stophandle", 0) == 1 ? Reply.date(new SimpleDateFormat("yyyy-M-d H:m").parse(r.s("stoptime")).getTime()) : null);
        p.put("Competence", r.s("competence"));
        p.put("note1", "");
        p.put("note2", files);
        p.put("note3", r.s("departnames"));
    }

    /** An expiry, when asked for, lies ahead. */
    static boolean future(Req r) {
        if (r.n("stophandle", 0) != 1) return true;
        try {
            return new SimpleDateFormat("yyyy-M-d H:m").parse(r.s("stoptime")).getTime() > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    static List<Map<String, Object>> items(Store s, String postid) {
        return s.where("voteitems", i -> Core.str(i.get("postid")).equals(postid));
    }

    static Map<String, Object> mailRow(Store s, String box, String owner, Map<String, Object> from, String title,
                                       String content, String receivers, String files, String receipt, Object sentid) {
        Map<String, Object> m = Store.row("box", box, "owner", owner, "sentid", sentid, "groupid", "", "mtitle", title,
                "mreceivers", receivers, "mcopyfor", "", "msecretfor", "", "mcontent", content, "reguserid", Core.str(from.get("itemid")),
                "regusername", from.get("truename"), "regtime", Reply.now(), "mstatus", box.equals("in") ? 3 : 6, "mtype", "0",
                "ptypename", "普通邮件", "note1", null, "note2", "", "note3", files, "note4", "", "note5", receipt);
        m.putAll(Store.row("note6", "", "note7", "", "note8", ""));
        return m;
    }

    static Map<String, Object> mailPage(Store s, Req r, String box, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> rows = newestFirst(s.where("mails", m -> box.equals(m.get("box"))
                && Core.str(m.get("owner")).equals(r.s("userid")) && p.test(m)));
        return cabinetPage(rows, r);
    }

    static Map<String, Object> mail(Store s, String box, String userid, String itemid) {
        Map<String, Object> m = s.get("mails", itemid);
        if (m == null || !box.equals(m.get("box")) || !Core.str(m.get("owner")).equals(userid)) return Reply.code(4, "邮件不存在");
        return Reply.ds(List.of(m));
    }

    static List<Map<String, Object>> labels(Store s, String userid) {
        return s.where("maillabels", l -> Core.str(l.get("userid")).equals(userid));
    }

    static Map<String, Object> label(Store s, Req r) {
        Map<String, Object> l = s.get("maillabels", r.s("Groupid"));
        return l != null && Core.str(l.get("userid")).equals(r.s("Userid")) ? l : null;
    }

    /** Shared folders, and the user's own private ones. */
    static List<Map<String, Object>> folders(Store s, String userid) {
        return s.where("folders", f -> !"1".equals(f.get("is_private")) || Core.str(f.get("owner_id")).equals(userid));
    }

    static Map<String, Object> folderRow(Map<String, Object> f) {
        return Store.row("id", f.get("itemid"), "channel_id", 66, "title", f.get("title"), "is_private", f.get("is_private"),
                "class_layer", f.get("class_layer"), "class_list", Core.str(f.get("class_list")), "owner_id", f.get("owner_id"),
                "parent_id", f.get("parent_id"), "sort_id", Core.str(f.get("sort_id")));
    }

    /** ds of the page PageIndex (PageSize rows, 10 by default) of rows, as the mail and cabinet lists ask. */
    static Map<String, Object> cabinetPage(List<Map<String, Object>> rows, Req r) {
        return Reply.page(rows, r.n("PageIndex", 1), r.n("PageSize", 10));
    }

    /** The extension of a file's last attachment ("size|name|path,"), as the lists pick icons by. */
    static String suffix(Map<String, Object> d) {
        String name = Core.str(d.get("dpath")).replaceAll(",$", "");
        name = name.substring(name.lastIndexOf(',') + 1);
        String[] parts = name.split("\\|");
        return parts.length < 2 || parts[1].lastIndexOf('.') < 0 ? "" : parts[1].substring(parts[1].lastIndexOf('.') + 1);
    }

    static boolean collected(Store s, String userid, Object itemid) {
        return !s.where("favorites", f -> Core.str(f.get("channel_id")).equals("66") && Core.str(f.get("collectorid")).equals(userid)
                && Core.str(f.get("arid")).equals(Core.str(itemid))).isEmpty();
    }

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}]*)");

    /** A flat JSON object as the app builds it by hand: strings, bare numbers, null. */
    static Map<String, Object> parse(String json) {
        Map<String, Object> row = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            String v = m.group(3) != null ? m.group(3).replaceAll("\\\\(.)", "$1") : m.group(2).trim();
            row.put(m.group(1), v.equals("null") && m.group(3) == null ? null : v);
        }
        return row;
    }

    /** Comma-joined ids as a list, empty pieces left out. */
    static List<String> ids(Object joined) {
        List<String> out = new ArrayList<>();
        for (String id : Core.str(joined).split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static String nowText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    static int num(Object o) {
        try {
            return Integer.parseInt(Core.str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
