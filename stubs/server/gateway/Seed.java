// Stand-in gateway: the one company it holds at start.
package gateway;

import java.util.Map;

class Seed {
    /** Server menu ids: top level as MenuUtil/HomeMainActivity name them; 36..6254 are the journal menus (pid 7);
     *  51/62/56/39 are the publish rights ShareInfos checks (knowledge, news, mail, notice); 6301..6304 under 6300
     *  are the analysis pages the bottom bar's 量化工具 offers (MoreWindow opens them by these names). */
    static final Object[][] MENUS = {
            {7, "工作汇报", 0}, {8, "客户管理", 0}, {12, "邮箱", 0}, {17, "人力资源", 0}, {33, "新闻管理", 0},
            {34, "知识管理", 0}, {35, "公告管理", 0}, {42, "流程审批", 0}, {66, "文件柜", 0}, {1104, "出入库设置", 0},
            {4104, "财务", 0}, {6104, "任务管理", 0}, {6114, "监控", 0}, {6116, "GPS定位", 0},
            {36, "日计划", 7}, {37, "周计划", 7}, {79, "月计划", 7}, {6133, "部门周", 7}, {6132, "部门月", 7},
            {6254, "星星社区", 7}, {6169, "绩效查看", 7},
            {51, "知识发布", 34}, {62, "新闻发布", 33}, {56, "写邮件", 12}, {39, "公告发布", 35},
            {6300, "量化分析", 0}, {6301, "业绩分析", 6300}, {6302, "人事分析", 6300}, {6303, "办公分析", 6300},
            {6304, "老板页面", 6300}};
    /** The app takes role 5 as the administrator role (toolbox, settings, shop). */
    static final int ADMIN_ROLE = 5;
    /** The staff roles' menus (no analysis pages): 2, and 47 that the app gives new members; the administrator role holds all. */
    static final int[] STAFF_MENUS = {7, 8, 12, 17, 33, 34, 35, 42, 6104, 36, 37, 79, 6254, 51, 56};

    static void seed(Store s) {
        s.add("company", Store.row("systemno", "8888", "name", "示范科技有限公司", "audit", 1));

        // a top department has parentid -1, as the app's department pickers read it and store a new one
        s.add("departs", Store.row("itemid", 1, "departname", "总经理办公室", "parentid", -1, "departmanager", 1,
                "isbusiness", 0, "note", ""));
        s.add("departs", Store.row("itemid", 2, "departname", "销售部", "parentid", 1, "departmanager", 2,
                "isbusiness", 1, "note", ""));
        s.add("departs", Store.row("itemid", 3, "departname", "行政部", "parentid", 1, "departmanager", 1,
                "isbusiness", 0, "note", ""));

        s.add("roles", Store.row("itemid", 5, "rolename", "管理员"));
        s.add("roles", Store.row("itemid", 2, "rolename", "普通员工"));
        s.add("roles", Store.row("itemid", 47, "rolename", "员工"));

        s.add("users", Store.row("itemid", 1, "username", "admin", "upasswd", "123456", "truename", "张经理",
                "depart", 1, "departname", "总经理办公室", "post", "总经理", "urole", 5, "rolename", "管理员",
                "telphone", "13800000001", "mobile", "13800000001", "email", "admin@example.com", "sex", "1",
                "birthday", "1978-05-01", "compentence", "1", "ustatus", "1", "fup_files", "", "nation", "汉族",
                "politics_status", "群众", "address", "北京市朝阳区", "marital_status_id", "已婚",
                "regtime", "2016-01-04 09:00:00"));
        s.add("users", Store.row("itemid", 2, "username", "wangli", "upasswd", "123456", "truename", "王丽",
                "depart", 2, "departname", "销售部", "post", "销售代表", "urole", 2, "rolename", "普通员工",
                "telphone", "13800000002", "mobile", "13800000002", "email", "wangli@example.com", "sex", "0",
                "birthday", "1990-08-16", "compentence", "", "ustatus", "1", "fup_files", "", "nation", "汉族",
                "politics_status", "团员", "address", "北京市海淀区", "marital_status_id", "未婚",
                "regtime", "2016-01-04 09:00:00"));

        for (Object[] m : MENUS) {
            s.add("menus", Store.row("itemid", m[0], "menuname", m[1], "parentid", m[2]));
            s.add("rolemenus", Store.row("roleid", ADMIN_ROLE, "menuid", m[0]));
        }
        for (int id : STAFF_MENUS) {
            s.add("rolemenus", Store.row("roleid", 2, "menuid", id));
            s.add("rolemenus", Store.row("roleid", 47, "menuid", id));
        }
        // The staff roles' rights within a menu (p1..p10; a key a row lacks counts as granted):
        // journals without audit (p9), knowledge without edit/delete/audit, news and customers without edit/delete.
        rights(s, 7, "p9", 0);
        rights(s, 34, "p3", 0, "p4", 0, "p9", 0);
        rights(s, 33, "p3", 0, "p4", 0);
        rights(s, 8, "p3", 0, "p4", 0);

        // The app's version (manifest DefineVersionNo) and the lowest version this gateway serves.
        s.add("versions", Store.row("module", "app", "version", "1.0.0", "minversion", "1.0.0",
                "url", "http://download.example/app.apk"));
    }

    private static void rights(Store s, int menuid, Object... kv) {
        for (Map<String, Object> r : s.where("rolemenus", r -> !r.get("roleid").equals(ADMIN_ROLE) && r.get("menuid").equals(menuid))) {
            for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        }
    }
}
