/*
 * Checks the single-sharer picker, which the share screen opens for a result. It refuses an empty
 * choice and a second pick, and returns the chosen user's itemid, after which the share screen
 * shows that user's name. The test then checks that the record screen's back link returns to the
 * share screen.
 */
package com.fenvarel.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.share.SelectShareMemberActivity;
import com.fenvarel.activity.share.ShareMainActivity;
import com.fenvarel.activity.share.ShareRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {
    @Test
    public void picksExactlyOneSharer() {
        signInAdmin();
        ShareMainActivity share = open(ShareMainActivity.class);
        share.findViewById(R.id.share_member).performClick();
        // The picker is started for a result, so the test opens it with that intent and later
        // hands its result back through receiveResult.
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        SelectShareMemberActivity sel = open(SelectShareMemberActivity.class, pick);
        ListView list = (ListView) sel.findViewById(R.id.select_charge_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        sel.findViewById(R.id.select_charge_selected).performClick();
        assertEquals("您还未选择分享人！", ShadowToast.getTextOfLatestToast());
        // The second click is refused with a toast and the first choice stands, so itemid 2 is
        // returned.
        ChatTest.click(list, "王丽");
        ChatTest.click(list, "张经理");
        assertEquals("分享人只能选一个！", ShadowToast.getTextOfLatestToast());
        sel.findViewById(R.id.select_charge_selected).performClick();
        Intent result = shadowOf(sel).getResultIntent();
        assertEquals("2", result.getStringExtra("itemid"));
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("分享人：王丽", ((TextView) share.findViewById(R.id.share_member)).getText().toString());

        share.findViewById(R.id.share_record).performClick();
        ShareRecordActivity record = next(share, ShareRecordActivity.class);
        record.tvback.performClick();
        next(record, ShareMainActivity.class);
    }
}
