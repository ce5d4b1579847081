// Stand-in for SMSSDK: a code check passes only for the phone the code was asked for and the code a test set (setCodeForTest).
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static String requestedPhone;
    private static String code;

    public static synchronized void setCodeForTest(String smsCode) {
        code = smsCode;
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * Records the phone and always reports success without sending any message, unlike SMSSDK,
     * which sends the code by SMS and can report an error.
     */
    public static synchronized void getVerificationCode(String country, String phone) {
        requestedPhone = phone;
        fire(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static synchronized void submitVerificationCode(String country, String phone, String smsCode) {
        boolean ok = code != null && code.equals(smsCode) && phone != null && phone.equals(requestedPhone);
        fire(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : RESULT_ERROR,
                ok ? phone : new Throwable("verification code is wrong"));
    }

    // The SDK answers on its own thread.
    private static void fire(final int event, final int result, final Object data) {
        final List<EventHandler> targets = new ArrayList<EventHandler>(handlers);
        new Thread() {
            @Override
            public void run() {
                for (EventHandler handler : targets)
                    handler.afterEvent(event, result, data);
            }
        }.start();
    }
}
