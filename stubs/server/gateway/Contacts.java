// Stand-in gateway: the commands and pages of the app's Contacts part (phone-book invitations, the personnel
// record page, birthday cards).
package gateway;

import java.net.URI;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

class Contacts {
    /** Personnel record lists (tables personnel_<key>, as getUserPersonnal reads them): key, title, fields. */
    static final String[][] SECTIONS = {
            {"education", "教育经历", "time_item", "school", "major_item", "education_item"},
            {"train", "培训经历", "time_training_item", "train_organization", "course", "credentials"},
            {"work", "工作经历", "time_work", "work_unit", "new_post", "treatment", "dimission", "certifier"},
            {"family", "家庭成员", "family_title", "family_name", "new_workunit", "family_post", "family_address",
                    "family_phone"}};

    static void register(Gateway g) {
        Store s = g.store;

        // ContactsPhoneActivity (and sysconfig AddAndInviteActivity): an invitation SMS went to telphone
        g.command("SendInviteSms", r -> {
            s.add("invites", Store.row("systemno", r.s("systemno"), "telphone", r.s("telphone"),
                    "status", r.s("status"), "regtime", now()));
            return Reply.code(1, "成功");
        });

        // ShowPersonalInfoActivity: person id's record, for a viewer (userid) that PersonnalJurisdiction allows
        g.page("MobilePersonInfo.aspx", r -> {
            Object answer = g.commands.get("PersonnalJurisdiction").handle(new Req("POST", new URI("/tel/phonenew.aspx"),
                    "127.0.0.1", "i=PersonnalJurisdiction&userid=" + r.s("userid") + "&itemid=" + r.s("id")));
            Map<String, Object> u = s.get("users", r.s("id"));
            if (u == null || !Reply.json(answer).contains("\"code\":1")) return page("人事资料", "<p>无权查看该人员的人事资料</p>");
            StringBuilder b = new StringBuilder("<h3>" + esc(u.get("truename")) + "</h3><p>" + esc(u.get("departname"))
                    + " " + esc(u.get("post")) + "</p><p>出生日期：" + esc(u.get("birthday")) + "</p><p>民族：" + esc(u.get("nation"))
                    + "</p><p>政治面貌：" + esc(u.get("politics_status")) + "</p><p>户籍：" + esc(u.get("address"))
                    + "</p><p>婚姻状况：" + esc(u.get("marital_status_id")) + "</p>");
            for (String[] sec : SECTIONS) {
                b.append("<h4>").append(sec[1]).append("</h4>");
                for (Map<String, Object> x : s.where("personnel_" + sec[0], x -> Core.str(x.get("userid")).equals(r.s("id")))) {
                    b.append("<p>");
                    for (int i = 2; i < sec.length; i++) b.append(esc(x.get(sec[i]))).append(' ');
                    b.append("</p>");
                }
            }
            return page("人事资料", b.toString());
        });

        // SendCardActivity, itemid 0: the cards fromuserid sent to touserid, then writing a new one. The page
        // calls the app's "heka" bridge (hide/showSendButton, showToast) and answers its setTxt/sendText calls.
        g.page("listcard.aspx", r -> {
            StringBuilder b = new StringBuilder("<div id='list'>");
            List<Map<String, Object>> cards = s.where("cards", c -> Core.str(c.get("touserid")).equals(r.s("touserid"))
                    && Core.str(c.get("fromuserid")).equals(r.s("fromuserid")));
            for (int i = cards.size() - 1; i >= 0; i--)
                b.append("<p>").append(esc(cards.get(i).get("regtime"))).append(' ').append(esc(cards.get(i).get("content"))).append("</p>");
            b.append("<a href='#' onclick='write1()'>写贺卡</a></div><div id='card' style='display:none'><p>祝")
                    .append(esc(Core.user(s, r.s("touserid")).get("truename"))).append("生日快乐！</p><p id='txt'></p></div>")
                    .append("<script>function show(a,b){document.getElementById('list').style.display=a;")
                    .append("document.getElementById('card').style.display=b;}")
                    .append("function write1(){show('none','');heka.showSendButton();}")
                    .append("function setTxt(t){document.getElementById('txt').innerText=t;}")
                    .append("function post(q){var x=new XMLHttpRequest();x.open('POST','card.ashx',false);")
                    .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.send(q);return x.responseText;}")
                    .append("function sendText(to,from,birthday,t){var a=post('act=send&touserid='+to+'&fromuserid='+from+")
                    .append("'&birthday='+birthday+'&content='+encodeURIComponent(t));if(a=='发送成功')heka.showToast(a);else alert(a);}")
                    .append("heka.hideSendButton();</script>");
            return page("生日贺卡", b.toString());
        });
        // SendCardActivity, itemid > 0: one card; its receiver may thank the sender once
        g.page("showcard.aspx", r -> {
            Map<String, Object> c = s.get("cards", r.s("id"));
            if (c == null) return page("生日贺卡", "<p>贺卡不存在</p>");
            return page("生日贺卡", "<p>" + esc(Core.user(s, Core.str(c.get("fromuserid"))).get("truename")) + "祝"
                    + esc(Core.user(s, Core.str(c.get("touserid"))).get("truename")) + "生日快乐！</p><p>" + esc(c.get("content"))
                    + "</p><script>function SendThanks(a){var x=new XMLHttpRequest();x.open('POST','card.ashx',false);"
                    + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.send('act=thanks&id=" + c.get("itemid")
                    + "');}function SendThanksMy(){heka.showToast('感谢成功');}heka.checkShowTanks(" + c.get("touserid") + ","
                    + c.get("isthanks") + ");</script>");
        });
        // The card pages' requests: send a card (content required), thank for one
        g.page("card.ashx", r -> {
            if (r.s("act").equals("thanks")) {
                Map<String, Object> c = s.get("cards", r.s("id"));
                if (c == null) return "贺卡不存在";
                c.put("isthanks", 1);
                return "感谢成功";
            }
            if (r.s("content").trim().isEmpty()) return "请填写祝福语";
            s.add("cards", Store.row("fromuserid", r.s("fromuserid"), "touserid", r.s("touserid"), "birthday",
                    r.s("birthday"), "content", r.s("content"), "isthanks", 0, "regtime", now()));
            return "发送成功";
        });
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String page(String title, String body) {
        return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(Object o) {
        return Core.str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
