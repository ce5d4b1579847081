// Stand-in gateway: the commands of the app's Finance part (财务): daily income and expense, receivables and
// payables per contract, the capital flow these make, bank-account statistics, the month's budget, and the
// voucher pages the flow list opens. All are read from one ledger table the app itself cannot write.
package gateway;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Finance {
    /** Ledger entries. kind: "daily" (日常收支), "ys" (应收, per contract), "yf" (应付, per contract); in: 1 income,
     *  0 expense; amount: the sum due (the sum itself for daily); paid: what has been received or paid so far. */
    static final String ENTRIES = "fin_entries", ACCOUNTS = "fin_accounts";

    static void register(Gateway g) {
        Store s = g.store;
        seed(s);

        // DailyBalanceMainActivity: daily income (ftype 1) or expense (0) in a date range, newest first
        g.command("finaceRCSZSearch", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            double sum = 0;
            for (Map<String, Object> e : entries(s, e -> e.get("kind").equals("daily")
                    && num(e.get("in")) == r.n("ftype", 1) && inRange(e, r.s("starttime"), r.s("endtime")))) {
                sum += num(e.get("amount"));
                rows.add(Store.row("itemid", e.get("itemid"), "fdate", Reply.date((Long) e.get("date")), "fcode", e.get("code"),
                        "ftid", e.get("typeid"), "ftname", e.get("type"), "fitid", e.get("itemtypeid"),
                        "fitname", e.get("item"), "fpuserid", e.get("partyid"), "fpusername", e.get("party"),
                        "fpmoney", num(e.get("amount")), "ftype", e.get("in"), "note", e.get("note"),
                        "reguserid", e.get("userid"), "regusername", e.get("user"), "regtime", Reply.date((Long) e.get("date")),
                        "note1", "", "note2", "", "note3", ""));
            }
            return withSum(Reply.page(rows, r), sum);
        });

        // AccountsReceivableMainActivity, WageBudgetActivity / AccountsPayableMainActivity: one row per contract with
        // what is still owed on it (settled ones too, as "0"), the latest first
        g.command("finaceYSNew", r -> contracts(s, "ys", "htno", r));
        g.command("finaceYFNew", r -> contracts(s, "yf", "contractcode", r));
        // AccReceiveDetailActivity / AccPayDetailActivity: the entries of one contract, newest first
        g.command("finaceYSnewDetails", r -> contract(s, "ys", r));
        g.command("finaceYFnewDetails", r -> contract(s, "yf", r));

        // CapitalFlowMainActivity: the money that moved in a date range, of a business type ("" all), newest first
        g.command("financeFlow", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            double in = 0, out = 0;
            for (Map<String, Object> e : entries(s, e -> num(e.get("paid")) > 0 && inRange(e, r.s("starttime"),
                    r.s("endtime")) && (r.s("ywtype").isEmpty() || flowType(e).equals(r.s("ywtype"))))) {
                boolean income = num(e.get("in")) == 1;
                double paid = num(e.get("paid"));
                if (income) in += paid; else out += paid;
                Map<String, Object> row = Store.row("itemid", e.get("itemid"), "ywdate", Reply.date((Long) e.get("date")),
                        "ywcode", e.get("code"), "ywuserid", e.get("userid"), "ywusernaem", e.get("user"),
                        "ywtype", flowType(e), "ywpassuserid", e.get("partyid"), "ywpassusername", e.get("party"),
                        "ywftype", e.get("typeid"), "ywfitypename", e.get("item"), "ywinmoney", income ? paid : 0,
                        "ywoutmoney", income ? 0 : paid, "ywstatus", 1, "note", e.get("note"));
                for (String k : new String[] {"spcode", "spwhouse", "sppnames", "note2", "spshould", "spreceive", "spowe",
                        "bspcode", "bspwhouse", "bsppnames", "bnote2", "bspshould", "bspreceive", "bspowe"}) {
                    row.put(k, "");
                }
                row.put("AccountsReceivable", fmt(num(e.get("amount")) - paid));
                row.put("ContractCode", e.get("contract"));
                rows.add(row);
            }
            return withSum(Reply.page(rows, r), fmt(in) + "*" + fmt(out) + "*" + fmt(in - out));
        });
        // CodeDetailActivity: the address of the voucher page of a flow row (the app adds "http://")
        g.command("finaceFlowDetails", r -> {
            List<Map<String, Object>> l = s.where(ENTRIES, e -> str(e.get("code")).equals(r.s("flowno")));
            return Store.row("url", l.isEmpty() ? "" : "127.0.0.1:" + g.port() + "/fin/findetail.aspx?code=" + r.s("flowno"));
        });
        g.page("findetail.aspx", r -> voucher(s, r.s("code")));

        // AccountMainActivity: each bank account's opening and current balance, and what went out and in between
        // two days
        g.command("QueryBankCardStatistics", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : s.t(ACCOUNTS)) {
                double now = num(a.get("InitialValue")), in = 0, out = 0;
                for (Map<String, Object> e : s.where(ENTRIES, e -> str(e.get("account")).equals(str(a.get("itemid"))))) {
                    double paid = num(e.get("paid")) * (num(e.get("in")) == 1 ? 1 : -1);
                    now += paid;
                    if (inRange(e, r.s("stattime"), r.s("endtime"))) {
                        if (paid > 0) in += paid; else out -= paid;
                    }
                }
                rows.add(Store.row("Bank", a.get("Bank"), "CardNum", a.get("CardNum"),
                        "InitialValue", fmt(num(a.get("InitialValue"))), "CurrentValue", fmt(now), "zc", fmt(out),
                        "sr", fmt(in)));
            }
            return Reply.ds(rows);
        });

        // BudgetActivity: this month's wages (basic and performance), all expenditure and all revenue
        g.command("QueryMonthBudget", r -> {
            Calendar c = Calendar.getInstance();
            String first = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-1";
            double basic = 0, kpi = 0, in = 0, out = 0;
            for (Map<String, Object> e : s.where(ENTRIES, e -> inRange(e, first, ""))) {
                double paid = num(e.get("paid"));
                if (num(e.get("in")) == 1) {
                    in += paid;
                    continue;
                }
                out += paid;
                if (e.get("kind").equals("daily") && e.get("item").equals("基本工资")) basic += paid;
                if (e.get("kind").equals("daily") && e.get("item").equals("绩效工资")) kpi += paid;
            }
            Map<String, Object> m = Reply.code(1, "成功");
            m.put("ds", Store.row("MonthWageAdvanceExpenditure", fmt(basic + kpi),
                    "MonthBasicWageAdvanceExpenditure", fmt(basic), "MonthKPIWageAdvanceExpenditure", fmt(kpi),
                    "MonthRevenue", fmt(in), "MonthAllExpenditure", fmt(out)));
            return m;
        });
    }

    /** Contracts of receivables or payables, each with the sum still owed, the latest first; allmonery: all owed. */
    private static Map<String, Object> contracts(Store s, String kind, String field, Req r) {
        Map<String, Map<String, Object>> byContract = new LinkedHashMap<>();
        double owed = 0;
        for (Map<String, Object> e : entries(s, e -> e.get("kind").equals(kind))) {
            Map<String, Object> c = byContract.computeIfAbsent(str(e.get("contract")), k -> Store.row("ysuserid",
                    str(e.get("partyid")), "ysusername", e.get("party"), field, k, "yscode", e.get("code"), "owed", 0.0));
            double left = num(e.get("amount")) - num(e.get("paid"));
            c.put("owed", num(c.get("owed")) + left);
            owed += left;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : byContract.values()) {
            c.put("qiankuan", fmt(num(c.remove("owed"))));
            rows.add(c);
        }
        return withSum(Reply.page(rows, r), owed);
    }

    /** The entries of one contract (codeno), newest first; allmonery: what is still owed on it. */
    private static Map<String, Object> contract(Store s, String kind, Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        double owed = 0;
        for (Map<String, Object> e : entries(s, e -> e.get("kind").equals(kind)
                && str(e.get("contract")).equals(r.s("codeno")))) {
            double left = num(e.get("amount")) - num(e.get("paid"));
            owed += left;
            rows.add(Store.row("ysuserid", str(e.get("partyid")), "yscode", e.get("code"), "ysusername", e.get("party"),
                    "qiankuan", fmt(left), "ysregtime", new SimpleDateFormat("yyyy/M/d H:mm:ss").format(e.get("date")),
                    "ysgetmoney", fmt(num(e.get("paid"))), "allmonnery", fmt(num(e.get("amount"))),
                    "ystype", e.get("type"), "ysregusername", e.get("user")));
        }
        return withSum(Reply.page(rows, r), owed);
    }

    /** The page of a ledger entry, by its code. */
    private static String voucher(Store s, String code) {
        List<Map<String, Object>> l = s.where(ENTRIES, e -> str(e.get("code")).equals(code));
        if (l.isEmpty()) return "<html><body>单据不存在</body></html>";
        Map<String, Object> e = l.get(0);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
        Object[] rows = {"单据", e.get("code"), "日期", new SimpleDateFormat("yyyy-MM-dd").format(e.get("date")),
                "业务类型", flowType(e), "项目", e.get("item"), "往来", e.get("party"), "合同", e.get("contract"),
                "金额", fmt(num(e.get("amount"))), "已结", fmt(num(e.get("paid"))), "经办", e.get("user"), "备注", e.get("note")};
        for (int i = 0; i < rows.length; i += 2) b.append("<tr><td>").append(rows[i]).append("</td><td>").append(str(rows[i + 1])).append("</td></tr>");
        return b.append("</table></body></html>").toString();
    }

    /** Business type as the flow list names it: daily income is one type, daily expense by its category. */
    private static String flowType(Map<String, Object> e) {
        return e.get("kind").equals("daily") && num(e.get("in")) == 1 ? "日常收支-收入" : str(e.get("type"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> withSum(Map<String, Object> m, Object sum) {
        ((Map<String, Object>) m.get("pagelist")).put("allmonery", sum instanceof Double ? fmt((Double) sum) : sum);
        return m;
    }

    private static List<Map<String, Object>> entries(Store s, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = s.where(ENTRIES, p);
        out.sort(Comparator.comparingLong((Map<String, Object> e) -> (Long) e.get("date"))
                .thenComparingInt(e -> (Integer) e.get("itemid")).reversed());
        return out;
    }

    /** Whether the entry's day lies in from..to ("yyyy-M-d"; empty: open). */
    private static boolean inRange(Map<String, Object> e, String from, String to) {
        return Reply.inDays((Long) e.get("date"), from, to);
    }

    static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double num(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    // ---- what the app lists but cannot create: the bank accounts and the ledger

    /** Adds a ledger entry dated daysAgo days before today (at the start of that day). */
    static Map<String, Object> entry(Store s, String kind, int daysAgo, String code, String type, int typeid,
            String item, String party, int partyid, String contract, double amount, double paid, int in, int account,
            String note) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        Map<String, Object> u = s.get("users", 1);
        return s.add(ENTRIES, Store.row("kind", kind, "date", c.getTimeInMillis(), "code", code, "type", type,
                "typeid", typeid, "item", item, "itemtypeid", typeid * 10, "party", party, "partyid", partyid,
                "contract", contract, "amount", amount, "paid", paid, "in", in, "userid", 1, "user", u.get("truename"),
                "account", account, "note", note));
    }

    private static void seed(Store s) {
        s.add(ACCOUNTS, Store.row("Bank", "工商银行", "CardNum", "6222020200112233445", "InitialValue", 50000));
        s.add(ACCOUNTS, Store.row("Bank", "招商银行", "CardNum", "6225880188889999", "InitialValue", 20000));
        String d = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
        String boss = str(s.get("users", 1).get("truename"));
        entry(s, "daily", 0, "RC" + d + "01", "营业外收入", 1, "利息收入", boss, 1, "", 350, 350, 1, 1, "活期利息");
        entry(s, "daily", 0, "RC" + d + "02", "管理费用", 2, "办公费", boss, 1, "", 800, 800, 0, 1, "打印机耗材");
        entry(s, "daily", 0, "RC" + d + "03", "管理费用", 2, "基本工资", boss, 1, "", 12000, 12000, 0, 1, "本月基本工资");
        entry(s, "daily", 0, "RC" + d + "04", "销售费用", 3, "绩效工资", boss, 1, "", 3000, 3000, 0, 2, "销售提成");
        entry(s, "ys", 0, "YS" + d + "01", "销售收入", 4, "货款", "华联商厦", 1, "HT" + d + "01", 30000, 20000, 1, 1, "首批货款");
        entry(s, "ys", 0, "YS" + d + "02", "交易收入", 5, "货款", "华联商厦", 1, "HT" + d + "01", 5000, 0, 1, 1, "追加订单");
        entry(s, "ys", 0, "YS" + d + "03", "销售收入", 4, "货款", "东方百货", 2, "HT" + d + "02", 12000, 12000, 1, 2, "已结清");
        entry(s, "ys", 0, "YS" + d + "04", "交易收入", 5, "货款", "新世纪超市", 3, "HT" + d + "03", 8000, 3000, 1, 2, "");
        entry(s, "yf", 0, "YF" + d + "01", "进货支出", 6, "采购款", "华强电子", 1, "CG" + d + "01", 24000, 10000, 0, 1, "手机进货");
        entry(s, "yf", 0, "YF" + d + "02", "进货支出", 6, "采购款", "晨光文具", 2, "CG" + d + "02", 750, 750, 0, 2, "已结清");
    }
}
