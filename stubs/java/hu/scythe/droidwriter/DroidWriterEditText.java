// Stand-in for DroidWriter's rich-text EditText: HTML in and out through android.text.Html.
package hu.scythe.droidwriter;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

public class DroidWriterEditText extends EditText {
    public DroidWriterEditText(Context context) {
        super(context);
    }

    public DroidWriterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DroidWriterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextHTML(String html) {
        setText(Html.fromHtml(html));
    }

    public String getTextHTML() {
        return Html.toHtml(getText());
    }

    public String getHtmlString() {
        return Html.toHtml(getText());
    }

    public String getStringText() {
        return getText().toString();
    }
}
