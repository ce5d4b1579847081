/*
 * Shows the current user's customers in a paged list with pull-to-refresh, load-more and search,
 * and hands the tapped customer back to the calling screen. Each fetch runs on a background
 * thread. It asks the customer module for one page of rows, using the user id, the search text, a
 * page index and a page size of 10. It then posts a code to the main-thread handler, which binds
 * or appends the rows, switches the empty view and stops the list's spinners. The first page
 * replaces the list and adapter, and later pages are appended to the same list the adapter holds.
 */
package com.fenvarel.activity.customermaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChooseCustomActivity extends BaseActivity implements XListView.IXListViewListener
{
    private Context context;
    private CustomModule customModule;
    private EditText et_search;
    /**
     * Current rows, each a map of field name to value; the adapter wraps this same list, so rows
     * appended here show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> customlist;
    private XListView listView;
    private RelativeLayout nodata;
    private CustomProgress customProgress;
    private Button search;
    /**
     * Rows asked for per request; the handler also compares page sizes against it to decide
     * whether load-more stays enabled.
     */
    private int pagesize = 10;
    /**
     * One-based page of the latest request; search and refresh reset it to 1, and load-more
     * increments it.
     */
    private int pageindex = 1;
    /**
     * Total page count reported by the module after each fetch; onLoadMore compares it with
     * pageindex.
     */
    private int pagecount = 0;
    /**
     * Search text snapshot taken on the main thread before each fetch starts, so the worker thread
     * never reads the EditText.
     */
    private String valuekey = "";
    private Adapter adapter;
    private UserModule userModule;
    private UserModel userModel;
    private LinearLayout cangone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customlist);
        initBottom();
        setTitle("选择客户");
        // Values come before views, and both come before getData, which needs the module, the user
        // and the search box.
        initValus();
        initViews();
        // The dialog stays up until the handler receives its first message, whatever the code.
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        getData();
    }

    private void initValus()
    {

        context = ChooseCustomActivity.this;
        userModule = new UserModule(context);
        // The locally stored user; its id is sent with every fetch.
        userModel = userModule.getlocalUser();

        customModule = new CustomModule(context, userModel);
        customlist = new ArrayList<HashMap<String, Object>>();
    }

    private void initViews()
    {
        cangone = (LinearLayout) this.findViewById(R.id.cangone);
        cangone.setVisibility(View.GONE);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        et_search = (EditText) findViewById(R.id.et_search);
        search = (Button) findViewById(R.id.search);
        listView = (XListView) findViewById(R.id.lv_showcustoms);
        listView.setVisibility(View.VISIBLE);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(ChooseCustomActivity.this);
        listView.setPullLoadEnable(true);

        // Loads the refresh-time preferences into application-wide fields; the header shows the
        // stored time, or the default text when none is saved.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        listView.setRefreshTime(YJApplication.notice.getString("choosecustom", "刚刚"));

        tvback.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        tvset.setVisibility(View.GONE);
        search.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getSearchData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // Returns the row map under "data" with result code 433, so the caller must check
                // for that code.
                intent.putExtra("data", (HashMap<String, Object>) listView.getItemAtPosition(position));
                ChooseCustomActivity.this.setResult(433, intent);
                ChooseCustomActivity.this.finish();
            }
        });
    }

    private void getData()
    {

        valuekey = et_search.getText().toString();
        new Thread()
        {
            @Override
            public void run()
            {
                // The network call runs off the main thread and replaces the customlist reference;
                // pagecount is read only after the call returns.
                customlist = customModule.getPersonalCustoms(String.valueOf(userModel.getUserID()), valuekey, pageindex, pagesize);
                pagecount = customModule.pagecount;
                Message message = new Message();
                // Code 433 means the first page has rows, and 442 means it came back empty.
                if (customlist.size() > 0)
                {
                    message.what = 433;
                }
                else
                {
                    message.what = 442;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void getSearchData()
    {
        // A new search always restarts from page 1, so the results replace what was listed.
        pageindex = 1;
        valuekey = et_search.getText().toString();
        new Thread()
        {
            @Override
            public void run()
            {
                customlist = customModule.getPersonalCustoms(String.valueOf(userModel.getUserID()), valuekey, pageindex, pagesize);
                pagecount = customModule.pagecount;
                Message message = new Message();
                if (customlist.size() > 0)
                {
                    message.what = 433;
                }
                else
                {
                    message.what = 442;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void bindData()
    {
        // A fresh adapter over the current customlist; later pages are appended to this list
        // rather than rebuilding it.
        adapter = new Adapter(customlist);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        // Hides the keyboard once results are shown, since results usually follow a search.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

    }

    @Override
    public void onRefresh()
    {
        pageindex = 1;
        // The refresh time below is saved as soon as the fetch starts, not when it completes.
        getData();
        Date now = new Date();
        // Month-day and time with seconds, stored under "choosecustom" and shown in the header by
        // onLoad.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("choosecustom", strDate);
        YJApplication.editor.commit();
    }

    @Override
    public void onLoadMore()
    {
        // With pagecount 3, pageindex 2 moves to page 3 and fetches it; at pageindex 3 the toast
        // shows and load-more is turned off.
        if (pageindex < pagecount)
        {
            pageindex++;
            loadMoreItems();
        }
        else
        {
            Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
            listView.setPullLoadEnable(false);
            onLoad();
        }
    }

    /**
     * 加载下一页客户数据
     */
    private void loadMoreItems()
    {
        valuekey = et_search.getText().toString();
        new Thread()
        {
            @Override
            public void run()
            {
                // Fetched into a separate list so the rows already shown stay untouched until the
                // handler appends them on the main thread.
                ArrayList<HashMap<String, Object>> newlist = customModule.getPersonalCustoms(String.valueOf(userModel.getUserID()), valuekey, pageindex, pagesize);
                pagecount = customModule.pagecount;
                Message message = new Message();
                if (newlist.size() > 0)
                {
                    // The new page rides in obj; an empty page sends 4098 instead.
                    message.what = 4097;
                    message.obj = newlist;
                }
                else
                {
                    message.what = 4098;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 停止刷新和加载，更新刷新时间
     */
    private void onLoad()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Re-reads the saved time so the header reflects the latest refresh.
        listView.setRefreshTime(YJApplication.notice.getString("choosecustom", "刚刚"));
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Any message ends the loading dialog, whether the fetch succeeded or returned
                // nothing.
                if (customProgress != null && customProgress.isShowing())
                {
                    customProgress.dismiss();
                }
                switch (msg.what)
                {
                    // 无数据
                    case 442:
                        listView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        // Only the offline case changes the empty view's text; otherwise the
                        // layout's own text stays.
                        if (!util.isNetworkAvailable(context))
                        {
                            TextView text_no = (TextView) findViewById(R.id.text_no);
                            text_no.setText("数据获取失败，请检查网络");
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                        break;

                    // 首页数据
                    case 433:
                        // A short first page, for example 7 rows against a page size of 10, means
                        // no further page exists, so load-more is disabled.
                        if (customlist.size() < pagesize)
                        {
                            listView.setPullLoadEnable(false);
                        }
                        else
                        {
                            listView.setPullLoadEnable(true);
                        }
                        bindData();
                        onLoad();
                        break;

                    // 加载更多
                    case 4097:
                        ArrayList<HashMap<String, Object>> newlist = (ArrayList<HashMap<String, Object>>) msg.obj;
                        if (newlist.size() < pagesize)
                        {
                            listView.setPullLoadEnable(false);
                        }
                        else
                        {
                            listView.setPullLoadEnable(true);
                        }
                        // Appends to the very list the adapter holds, which is why notifying is
                        // enough.
                        customlist.addAll(newlist);
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    // 没有更多数据
                    case 4098:
                        Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
                        listView.setPullLoadEnable(false);
                        onLoad();
                    default:
                        break;

                }
            }
        };

    class Adapter extends BaseAdapter
    {

        private ArrayList<HashMap<String, Object>> datalist;

        public Adapter(ArrayList<HashMap<String, Object>> datalist)
        {
            this.datalist = datalist;
        }

        @Override
        public int getCount()
        {
            return datalist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; callers identify rows by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            if (convertView == null)
            {
                // Inflated only when no recycled view is offered, and the holder caches the
                // TextView lookup.
                convertView = getLayoutInflater().inflate(R.layout.oneimage_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row map must hold a non-null "name" entry, or toString throws here.
            holder.textView.setText(datalist.get(position).get("name").toString());
            holder.textView.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolder
        {
            TextView textView;

            public ViewHolder(View view)
            {
                textView = (TextView) view.findViewById(R.id.onetext);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Refreshes only when both the request code and the result code are 110.
        if (requestCode == 110 && resultCode == 110)
        {
            onRefresh();
        }
    }
}
