// Stand-in for AdvancedWebView: a WebView that reports page events to its listener (unless the caller sets its own client).
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        /**
         * No code here ever calls onDownloadRequested or onExternalPageRequest, while
         * AdvancedWebView reports downloads and external links through them.
         */
        void onExternalPageRequest(String url);
    }

    private Listener listener;
    private Activity activity;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setWebViewClient is not overridden here, so a client set by a caller replaces this one
        // and the listener gets no more page events, while AdvancedWebView keeps its own client
        // and forwards the calls to the caller's.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null)
                    listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null)
                    listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null)
                    listener.onPageError(errorCode, description, failingUrl);
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    // No file chooser in the stand-in, so there is no pending upload to hand the result to.
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
        destroy();
    }
}
