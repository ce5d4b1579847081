/*
 * Checks helper rules that need no gateway: ID card validation, gateway date parsing and week
 * bounds, and pinyin keys. It runs under the Robolectric runner directly, without the AppTest
 * setup.
 */
package com.fenvarel.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvarel.activity.contacts.PingYinUtil;
import com.fenvarel.cache.util.IdCheckUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import utils.map.sort.TimeDealUtil;

/** Rules of the shared classes: the ID card check (personal data), gateway dates, the pinyin sort keys (pickers). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void idCardCheck() {
        assertTrue(IdCheckUtil.IDCardValidate("11010519491231002X"));
        // A lower-case x passes as the check digit.
        assertTrue(IdCheckUtil.IDCardValidate("11010519491231002x"));
        // The 15-digit form, with a two-digit year, is accepted.
        assertTrue(IdCheckUtil.IDCardValidate("110105491231002"));
        assertFalse(IdCheckUtil.IDCardValidate("110105194912310021")); // check digit
        assertFalse(IdCheckUtil.IDCardValidate("110105194913310029")); // month 13
        assertFalse(IdCheckUtil.IDCardValidate("990105194912310021")); // no such province
        assertFalse(IdCheckUtil.IDCardValidate("1101051949123100")); // length
    }

    @Test
    public void gatewayDatesAndWeeks() throws Exception {
        // 1500000000000 ms is 2017-07-14 02:40 UTC, which is the same date at +08:00.
        assertEquals("2017-07-14", TimeDealUtil.getYMDay("/Date(1500000000000+0800)/"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Weeks run Monday to Sunday: Sunday 2024-06-09 maps back to Monday 06-03.
        assertEquals("2024-06-03", day.format(TimeDealUtil.getFirstDayOfWeek(day.parse("2024-06-09"))));
        assertEquals("2024-06-09", day.format(TimeDealUtil.getLastDayOfWeek(day.parse("2024-06-03"))));
        // Text that is not a date gives 0 instead of throwing.
        assertEquals(0, TimeDealUtil.getDateLong("no date"));
    }

    @Test
    public void pinyinSortKeys() {
        // Latin letters pass through unchanged, and 绿 becomes lv.
        assertEquals("zhangsanalv", PingYinUtil.getPingYin("张三a绿"));
        assertEquals("zsa", PingYinUtil.getFirstSpell("张三a"));
    }
}
