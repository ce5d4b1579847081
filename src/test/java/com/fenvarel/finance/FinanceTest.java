/*
 * Checks the finance screens against the seeded test gateway: the hub's six tiles, receivables and
 * payables per contract with their entry lists, the capital flow with its type search and voucher
 * page, the daily income and expense paging, a finance push turned into a read message, and the
 * account, budget and wage-budget figures. Every test signs in first and then opens a screen
 * directly or follows a tile. Data loads asynchronously, so each assertion waits for a known row
 * before reading totals. The private helpers at the end read the started intent, a TextView's
 * text, or every row of a list, and drive each screen's search dialog.
 */
package com.fenvarel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.financial.AccPayDetailActivity;
import com.fenvarel.activity.financial.AccReceiveDetailActivity;
import com.fenvarel.activity.financial.AccountMainActivity;
import com.fenvarel.activity.financial.AccountsPayableMainActivity;
import com.fenvarel.activity.financial.AccountsReceivableMainActivity;
import com.fenvarel.activity.financial.BudgetActivity;
import com.fenvarel.activity.financial.CapitalFlowMainActivity;
import com.fenvarel.activity.financial.CodeDetailActivity;
import com.fenvarel.activity.financial.DailyBalanceMainActivity;
import com.fenvarel.activity.system.SysMessageActivity;
import com.fenvarel.activity.financial.FinancialMainActivity;
import com.fenvarel.activity.financial.WageBudgetActivity;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.views.BaseActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extends AppTest, which supplies sign-in, screen opening, waiting, the gateway store and the list
 * helpers used here.
 */
public class FinanceTest extends AppTest {

    @Test
    public void hubOpensFromTheHomeTileAndEachTileOpensItsScreen() {
        signInAdmin();
        MainActivity home = clickHomeTile("财务管理");
        FinancialMainActivity hub = next(home, FinancialMainActivity.class);
        AbsListView tiles = hub.findViewById(R.id.gridview);
        // The grid must hold exactly the six tiles listed below; an extra or missing tile fails
        // here before any is clicked.
        assertEquals(6, tiles.getAdapter().getCount());
        Object[][] expect = {{"日常收支", DailyBalanceMainActivity.class}, {"应收账款", AccountsReceivableMainActivity.class},
                {"应付账款", AccountsPayableMainActivity.class}, {"资金流水", CapitalFlowMainActivity.class},
                {"账号统计", AccountMainActivity.class}, {"月预算", BudgetActivity.class}};
        for (Object[] e : expect) {
            clickItem(tiles, (String) e[0]);
            // started() takes the next queued intent, so each click is checked against the one
            // intent that click produced.
            assertEquals(((Class<?>) e[1]).getName(), started(hub));
        }
        // The hub's back control starts the home screen instead of only finishing.
        hub.tvback.performClick();
        assertEquals(MainActivity.class.getName(), started(hub));
    }

    @Test
    public void receivablesPerContractWithTheirEntriesAndTheMenuToPayables() {
        signInAdmin();
        AccountsReceivableMainActivity ar = open(AccountsReceivableMainActivity.class);
        AbsListView list = ar.findViewById(R.id.acc_receive_list);
        waitFor(() -> rows(list).contains("华联商厦"));
        // settled contracts (nothing owed) are left out; the header sums what is owed
        assertTrue(rows(list).contains("新世纪超市") && rows(list).contains("KH00003") && !rows(list).contains("东方百货"));
        assertEquals("应收款总额：20000元", text(ar, R.id.totalmoney));
        // the search only labels the list
        search(ar, "2024-1-1", "2024-1-31", 0);
        // The label joins start, end and type name with "--"; type index 0 leaves the type part
        // empty.
        assertEquals("2024-1-1--2024-1-31--", text(ar, R.id.et_rsearch));
        waitFor(() -> rows(list).contains("华联商厦"));

        // clickItem returns the clicked row's text, which must contain the contract number passed
        // on as the htno extra.
        String contract = clickItem(list, "华联商厦");
        AccReceiveDetailActivity detail = next(ar, AccReceiveDetailActivity.class);
        AbsListView entries = detail.findViewById(R.id.detail_list);
        waitFor(() -> rows(entries).contains("30000"));
        assertTrue(contract.contains(detail.getIntent().getStringExtra("htno")) && texts(detail).contains("华联商厦"));
        assertTrue(rows(entries).contains("交易收入") && rows(entries).contains("10000"));
        // The detail header shows the amount owed on this one contract, not the total of the list
        // screen.
        assertEquals("应收款总额：15000元", text(detail, R.id.totalmoney));

        // tvset opens the title menu; its first item starts the payables screen.
        ar.tvset.performClick();
        ar.lv_group.performItemClick(null, 0, 0);
        assertEquals(AccountsPayableMainActivity.class.getName(), started(ar));
    }

    @Test
    public void payablesPerContractWithTheirEntries() {
        signInAdmin();
        AccountsPayableMainActivity ap = open(AccountsPayableMainActivity.class);
        AbsListView list = ap.findViewById(R.id.acc_pay_list);
        waitFor(() -> rows(list).contains("华强电子"));
        // A settled supplier contract is left out just as on the receivables side.
        assertFalse(rows(list).contains("晨光文具"));
        assertEquals("应付款总额：14000元", text(ap, R.id.totalmoney));
        // An empty end date still yields a label that starts with the start date and the
        // separator.
        search(ap, "2024-2-1", "", 0);
        assertTrue(text(ap, R.id.et_psearch).startsWith("2024-2-1--"));

        clickItem(list, "华强电子");
        AccPayDetailActivity detail = next(ap, AccPayDetailActivity.class);
        AbsListView entries = detail.findViewById(R.id.detail_list);
        waitFor(() -> rows(entries).contains("24000"));
        assertTrue(rows(entries).contains("进货支出") && rows(entries).contains("14000"));
        assertEquals("应付款总额：14000元", text(detail, R.id.totalmoney));
    }

    @Test
    public void capitalFlowSearchedByTypeAndItsVoucher() {
        signInAdmin();
        CapitalFlowMainActivity flow = open(CapitalFlowMainActivity.class);
        AbsListView list = flow.findViewById(R.id.capital_flow_list);
        waitFor(() -> rows(list).contains("华联商厦"));
        // Income amounts carry a leading plus and expenses a leading minus.
        assertTrue(rows(list).contains("+20000") && rows(list).contains("-750"));
        // Income minus expense gives the net total: 35350 − 26550 = 8800.
        assertEquals("35350元|26550元|8800元", text(flow, R.id.tvincome) + "|" + text(flow, R.id.tvoutcome) + "|"
                + text(flow, R.id.totalmoney));

        search(flow, "", "", 3); // 管理费用
        waitFor(() -> !rows(list).contains("华联商厦"));
        assertTrue(rows(list).contains("办公费") && rows(list).contains("基本工资") && !rows(list).contains("绩效工资"));
        // With only expenses matching the type, the net is 0 − 12800 = −12800.
        assertEquals("0元|12800元|-12800元", text(flow, R.id.tvincome) + "|" + text(flow, R.id.tvoutcome) + "|"
                + text(flow, R.id.totalmoney));
        assertTrue(text(flow, R.id.etsearch).endsWith("--管理费用"));

        String row = clickItem(list, "办公费");
        CodeDetailActivity voucher = next(flow, CodeDetailActivity.class);
        WebView web = voucher.findViewById(R.id.web2);
        // The voucher screen loads its page asynchronously into the WebView, so the URL is read
        // only once one is recorded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String code = voucher.getIntent().getStringExtra("ywcodes");
        // The voucher code comes from the clicked row and ends the loaded URL as its code query
        // parameter.
        assertTrue(row.contains(code) && shadowOf(web).getLastLoadedUrl().endsWith("findetail.aspx?code=" + code));

        // a range without flows shows the empty view
        search(flow, "2001-1-1", "2001-1-2", 0);
        waitFor(() -> flow.findViewById(R.id.spaceText).isShown());
        assertEquals("", rows(list));
    }

    @Test
    public void capitalFlowAmountsShowUnderACommaDecimalLocale() {
        Locale old = Locale.getDefault();
        // Germany's locale uses a comma as the decimal separator; amounts must still render with a
        // dot and two decimals.
        Locale.setDefault(Locale.GERMANY);
        try {
            signInAdmin();
            CapitalFlowMainActivity flow = open(CapitalFlowMainActivity.class);
            AbsListView list = flow.findViewById(R.id.capital_flow_list);
            waitFor(() -> rows(list).contains("华联商厦"));
            assertTrue(rows(list), rows(list).contains("+20000.00") && rows(list).contains("-750.00"));
        } finally {
            // Restoring the saved default keeps the changed locale from leaking into later tests
            // in the same JVM.
            Locale.setDefault(old);
        }
    }

    @Test
    public void dailyIncomeAndExpenseSwitchSearchAndPage() {
        signInAdmin();
        Map<String, Object> interest = gw.store.t("fin_entries").get(0);
        for (int i = 0; i < 10; i++) {
            // Each copy drops itemid and gets its own code, giving eleven income entries, the
            // original plus ten.
            Map<String, Object> e = new LinkedHashMap<>(interest);
            e.remove("itemid");
            e.put("code", "RCX" + i);
            gw.store.add("fin_entries", e);
        }
        DailyBalanceMainActivity daily = open(DailyBalanceMainActivity.class);
        AbsListView list = daily.findViewById(R.id.daily_balance_list);
        waitFor(() -> rows(list).contains("营业外收入"));
        // The first load shows one page of 10 of the 11 entries.
        assertEquals(10, count(list));
        assertEquals("总计：3850元", text(daily, R.id.totalmoney));
        daily.onLoadMore();
        waitFor(() -> count(list) == 11);
        daily.onLoadMore();
        // A second load-more with nothing left reports that all data is loaded instead of adding
        // rows.
        assertEquals("您已经加载全部数据", ShadowToast.getTextOfLatestToast());

        ((RadioButton) daily.findViewById(R.id.outcome)).performClick();
        // Clicking the expense radio button reloads the list with expense entries and their own
        // total.
        waitFor(() -> rows(list).contains("管理费用"));
        assertEquals("总计：15800元", text(daily, R.id.totalmoney));
        assertTrue(rows(list).contains("打印机耗材") && !rows(list).contains("营业外收入"));

        // Type index 1 filters to daily income; the start date is far enough back to include every
        // entry.
        search(daily, "2001-1-1", "", 1); // 日常收支-收入 since 2001
        waitFor(() -> rows(list).contains("营业外收入"));
        assertTrue(text(daily, R.id.et_dsearch).startsWith("2001-1-1--") && text(daily, R.id.et_dsearch).endsWith("日常收支-收入"));
    }

    @Test
    public void financePushOpensTheExpensesAndMarksTheMessageRead() {
        signInAdmin();
        // the home screen's first poll of the gateway settles whose messages the device keeps
        AbsListView home = open(MainActivity.class).findViewById(R.id.main_grid);
        waitFor(() -> home.getAdapter() != null);
        // the push as the receiver gets it
        Intent pushed = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgtype\":{\"type\":\"finaceOut\",\"itemid\":\"7\",\"title\":\"支出\"}}");
        // The receiver is called directly with the push intent, so the message is stored without a
        // real push service.
        new MyReceiver().onReceive(app(), pushed);
        SystemMessageModule messages = new SystemMessageModule(app());
        // The message count read from the database for 25 must rise to 1 once the push is handled.
        assertEquals(1, messages.getMessageNumByDataBase(25));

        SysMessageActivity sysmsgs = open(SysMessageActivity.class);
        ListView msgs = sysmsgs.findViewById(R.id.sysmsg_list);
        waitFor(() -> msgs.getAdapter() != null && msgs.getAdapter().getCount() == 1);
        // Opening the message starts the daily screen already switched to expenses and marks the
        // message read, bringing the count back to 0.
        msgs.performItemClick(null, 0, 0);
        DailyBalanceMainActivity daily = next(sysmsgs, DailyBalanceMainActivity.class);
        AbsListView list = daily.findViewById(R.id.daily_balance_list);
        waitFor(() -> rows(list).contains("管理费用"));
        assertTrue(((RadioButton) daily.findViewById(R.id.outcome)).isChecked());
        assertEquals(0, messages.getMessageNumByDataBase(25));
    }

    @Test
    public void accountStatisticsBudgetAndWageBudget() {
        signInAdmin();
        AccountMainActivity accounts = open(AccountMainActivity.class);
        AbsListView list = accounts.findViewById(R.id.account_list);
        waitFor(() -> rows(list).contains("工商银行"));
        // Card numbers appear masked, keeping only the leading and trailing digits.
        assertTrue(rows(list).contains("卡号:6222***********3445") && rows(list).contains("47550")
                && rows(list).contains("招商银行"));
        // both dates are required
        accounts.clksearch(null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.starttime)).setText("");
        // The start date is cleared before confirming, so the dialog must refuse it with the
        // start-time toast.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        BudgetActivity budget = open(BudgetActivity.class);
        waitFor(() -> text(budget, R.id.monthin).length() > 0);
        // The budget shows three expense lines and the month's totals; the month's totals equal
        // the capital-flow expense and income totals above.
        assertEquals("15000|12000|3000|26550|35350", text(budget, R.id.workout) + "|" + text(budget, R.id.gongziout)
                + "|" + text(budget, R.id.jixiaoout) + "|" + text(budget, R.id.monthout) + "|" + text(budget, R.id.monthin));

        WageBudgetActivity wage = open(WageBudgetActivity.class);
        AbsListView rows = wage.findViewById(R.id.account_list);
        waitFor(() -> rows(rows).contains("华联商厦"));
        // The wage budget lists each row with its amount.
        assertTrue(rows(rows).contains("15000"));
    }

    // ---- helpers

    private static android.content.Context app() {
        // Robolectric's application context, needed by the receiver and message module, which take
        // a Context.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // with none queued the call chain fails on null.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        // Works only for views that are TextViews; other view types fail the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen's search dialog, fills the dates (null: keep), picks the type and confirms. */
    private static void search(BaseActivity a, String from, String to, int type) {
        try {
            // Every screen declares its own public clksearch(View); reflection lets one helper
            // drive all of them, and any lookup or call failure is rethrown unchecked.
            a.getClass().getMethod("clksearch", android.view.View.class).invoke(a, (Object) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.starttime)).setText(from);
        ((EditText) d.findViewById(R.id.endtime)).setText(to);
        Spinner s = d.findViewById(R.id.ywtype);
        s.setSelection(type);
        // setSelection alone does not fire the listener until a layout pass, so it is called
        // directly to make the screen record the type before confirming.
        s.getOnItemSelectedListener().onItemSelected(s, null, type, type);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming queues the reload; idling lets it run before the caller reads the list.
        idle();
    }

    /** The texts of every row of the list's data, rows ended by "|". */
    private static String rows(AbsListView l) {
        StringBuilder b = new StringBuilder();
        // Each data row is inflated fresh from the adapter, so rows off screen are included too.
        for (int i = 0; i < count(l); i++) b.append(texts(data(l).getView(i, null, l))).append("|");
        return b.toString();
    }
}
