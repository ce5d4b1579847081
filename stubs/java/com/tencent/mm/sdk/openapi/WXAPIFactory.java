// Stand-in for the WeChat SDK: a pay request is answered unpaid (cancelled) unless a test called setPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_TRANSACTION = "_wxapi_transaction";
    // Answers are kept here, not in the intent, so no other intent can carry a "paid" result.
    private static final Map<String, Integer> answers = new HashMap<String, Integer>();
    private static boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Returns true and ignores the id here, while the WeChat SDK registers the app id
                // with the installed WeChat app.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5)
                    return false;
                Integer code;
                synchronized (answers) {
                    code = answers.remove(intent.getStringExtra(EXTRA_TRANSACTION));
                }
                PayResp resp = new PayResp();
                // A transaction not found here, such as one already handled, is answered as
                // cancelled.
                resp.errCode = code != null ? code : BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }

            // WeChat answers a pay request by opening <package>.wxapi.WXPayEntryActivity with the result.
            @Override
            public boolean sendReq(BaseReq req) {
                // Only pay requests (type 5) are accepted here, while the WeChat SDK also sends
                // other request types, such as sharing.
                if (req.getType() != 5)
                    return false;
                String transaction = UUID.randomUUID().toString();
                synchronized (answers) {
                    answers.put(transaction, paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                }
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_TYPE, 5).putExtra(EXTRA_TRANSACTION, transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
