/*
 * A vertical A–Z and # index bar that keeps a contact list and a highlighted letter in step both
 * ways. Touching or dragging picks a letter from the finger's height, shows it in a floating
 * bubble window, and asks the list's adapter where that letter's section starts. Scrolling the
 * list converts the first visible contact's name to pinyin and highlights its first letter. The
 * adapter class assumed depends on the hosting activity, so the context must be an Activity and
 * setListView must be called before the bar is touched.
 */
package com.fenvarel.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.model.ContactsModel;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View implements View.OnTouchListener {
    // 字母索引（A-Z 及 #）
    private List<Character> letters;
    /**
     * Index into letters of the highlighted entry; 0 is 'A' and 26 is '#'.
     */
    private int currentItem = 0;
    /**
     * ARGB colors: grey for normal letters, red for the highlighted one.
     */
    private int unSelectColor = 0xFF858C94;
    private int selectColor = 0xFFFF0000;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private ListView listView;
    private Context context;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SideBar(Context context) {
        this(context,null);
    }


    private void init() {
        char[] l = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
        letters = toList(l);

        mDialogText = (TextView) LayoutInflater.from(context).inflate(
                R.layout.text_dialog, null);
        // Starts hidden; onTouch shows it only while the finger is down.
        mDialogText.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The bubble is its own window, added at construction; it is neither focusable nor
        // touchable, so touches pass through it to the screen below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(26);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float widthCenter = getMeasuredWidth() / 2;
        // Each letter gets an equal slot, with the integer division done before conversion to
        // float. Letters sit with their baseline at the bottom of their slot: with a height of 540
        // each slot is 20, so 'A' is drawn at 20 and '#' at 540.
        float height = getMeasuredHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            if (currentItem == i) {
                paint.setColor(selectColor);
            } else {
                paint.setColor(unSelectColor);
            }
            canvas.drawText(String.valueOf(letters.get(i)), widthCenter, (i + 1) * height, paint);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // The same slot size maps the finger's y back to a letter: with height 540, y =
                // 105 gives 105 / 20 = 5, which is 'F'. Dragging above or below the bar gives an
                // index out of range, so it is clamped to the first or last letter.
                currentItem = y / (getMeasuredHeight() / letters.size());
                if (currentItem >= letters.size()) {
                    currentItem = letters.size()-1;
                } else if (currentItem < 0) {
                    currentItem = 0;
                }
                mDialogText.setText(""+ String.valueOf(letters.get(currentItem)));
                mDialogText.setVisibility(View.VISIBLE);
                this.setBackgroundColor(Color.rgb(0xbb, 0xbb, 0xbb));
                Activity activity = (Activity) context;
                if (activity instanceof ContactsMainActivity) {// 如果为通信录界面
                    ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                    // The letter's char value is passed as the section; -1 means the adapter has
                    // no section for it, and the list is left where it is.
                    int listIndex = adapter.getSectionForPosition(letters.get(currentItem).charValue());
                    if (listIndex != -1) {
                        listView.setSelection(listIndex);
                    }
                    this.invalidate();
                } else if (activity instanceof ContactsPhoneActivity) {// 如果为打电话界面
                    ContactPhoneAdapter adapter = (ContactPhoneAdapter) listView.getAdapter();
                    int listIndex = adapter.getSectionForPosition(letters.get(currentItem).charValue());
                    if (listIndex != -1) {
                        listView.setSelection(listIndex);
                    }
                    this.invalidate();
                } else if (activity instanceof ChooseSysUserActivity) {
                    ContactAdapterSelect adapter = (ContactAdapterSelect) listView
                            .getAdapter();
                    int listIndex = adapter.getSectionForPosition(letters.get(currentItem).charValue());
                    if (listIndex != -1) {
                        listView.setSelection(listIndex);
                    }
                    this.invalidate();
                } else {
                    ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                    int listIndex = adapter.getSectionForPosition(letters.get(currentItem).charValue());
                    if (listIndex != -1) {
                        listView.setSelection(listIndex);
                    }
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                mDialogText.setVisibility(View.INVISIBLE);
                this.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Replaces any scroll listener the list already had.
     */
    public void setListView(ListView _listView) {
        listView = _listView;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    Activity activity = (Activity) context;
                    if (activity instanceof ContactsMainActivity) {// 如果为通信录界面
                        ContactAdapter adapter = (ContactAdapter) view.getAdapter();
                        // firstVisibleItem indexes the adapter's contact list directly, and the
                        // uppercased pinyin of that name picks the letter. An empty result
                        // highlights 'A'. A first character not in letters, such as a digit, makes
                        // indexOf return -1, so no letter is highlighted.
                        ContactsModel contact = (ContactsModel) adapter.getContacts().get(firstVisibleItem);
                        String firstZm = PingYinUtil.getPingYin(contact.getTruename()).toUpperCase();
                        if (TextUtils.isEmpty(firstZm)) {
                            currentItem = 0;
                        } else {
                            currentItem = letters.indexOf(firstZm.charAt(0));
                        }
                        invalidate();
                    } else if (activity instanceof ContactsPhoneActivity) {// 如果为打电话界面
                        ContactPhoneAdapter adapter = (ContactPhoneAdapter) view.getAdapter();
                        ContactsModel contact = (ContactsModel) adapter.getContacts().get(firstVisibleItem);
                        String firstZm = PingYinUtil.getPingYin(contact.getTruename()).toUpperCase();
                        if (TextUtils.isEmpty(firstZm)) {
                            currentItem = 0;
                        } else {
                            currentItem = letters.indexOf(firstZm.charAt(0));
                        }
                        invalidate();
                    } else {
                        ContactAdapter adapter = (ContactAdapter) view.getAdapter();
                        ContactsModel contact = (ContactsModel) adapter.getContacts().get(firstVisibleItem);
                        String firstZm = PingYinUtil.getPingYin(contact.getTruename()).toUpperCase();
                        // In this branch a name whose pinyin is BUMEN is also sent to 'A'.
                        if (TextUtils.isEmpty(firstZm) || firstZm.equals("BUMEN")) {
                            currentItem = 0;
                        } else {
                            currentItem = letters.indexOf(firstZm.charAt(0));
                        }
                        invalidate();
                    }
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }
        });

    }


    //将数组转换为List
    private List<Character> toList(char[] letters) {
        // Returns null for a null or empty array, otherwise a list in the same order.
        List<Character> letterList = null;
        if (letters != null && letters.length >= 1) {
            letterList = new ArrayList<Character>();
            for (char l : letters) {
                letterList.add(l);
            }
        }
        return letterList;
    }


}
