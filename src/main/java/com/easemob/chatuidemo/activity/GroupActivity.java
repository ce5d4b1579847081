/*
 * Shows the user's chat groups in a list with a search box that filters them by name or pinyin,
 * opens a group chat on tap, and opens group creation from a button. Groups come from
 * EMGroupManager's local cache. When the cache is empty, getGroupsFromServer fetches them on a
 * pool thread and posts a message to handler, which rebuilds the adapter on the main thread or
 * shows group_image_show when nothing came back. The adapter is replaced, not mutated, on every
 * data or filter change, so groupAdapter always holds the list on screen, and search reads it back
 * to narrow further.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.GroupShowAdapter;
import com.easemob.exceptions.EaseMobException;
import com.fenvarel.activity.contacts.PingYinUtil;
import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity {
    public static final String TAG = "GroupsActivity";
    protected List<EMGroup> grouplist;
    private GroupShowAdapter groupAdapter;
	private ListView groupListView;
    private InputMethodManager inputMethodManager;
    /**
     * Set in onCreate and cleared in onDestroy; the listeners, search and handler use it as the
     * Context for intents and new adapters.
     */
    public static GroupActivity instance;
    private RelativeLayout group_image_show;
    /**
     * True only between onCreate and the first onResume, so that onResume skips its own reload
     * once; refresh() still runs on every resume.
     */
    private boolean isFirstLoad = false;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_group);
        initBottom();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        query = (EditText) this.findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) this.findViewById(R.id.search_clear);
        

        
        // Must run after query and clearSearch are looked up, because it attaches listeners to
        // both.
        initClickAction();
        grouplist = EMGroupManager.getInstance().getAllGroups();

		// With an empty cache the fetch runs in the background; its result arrives later through
		// handler, which replaces the adapter built below.
		if(grouplist.size()==0){
			getGroupsFromServer();
		}
		instance = this;
		isFirstLoad = true;
        groupListView = (ListView) findViewById(R.id.list);
        newAddGroup = (ImageView) findViewById(R.id.new_add_group);
        group_image_show = (RelativeLayout)findViewById(R.id.group_image_show);

        groupAdapter = new GroupShowAdapter(this, 1, grouplist);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(instance, ChatActivity.class);
                intent.putExtra("chatType", 2);
                // The group is read from the current adapter, not from grouplist, so the tapped
                // position still matches the right group while a search filter is showing.
                intent.putExtra("groupId", ((EMGroup)groupAdapter.getItem(position)).getGroupId());
                startActivityForResult(intent, 0);
            }
        });

        groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the list still scrolls and delivers item clicks after the
				// keyboard is hidden.
				if (GroupActivity.instance.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& GroupActivity.instance.getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							GroupActivity.instance.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		newAddGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(instance, GroupAddActivity.class), 0);
			}
		});
        progressBar = findViewById(R.id.progress_bar);
    }

    private EditText query;
    private ImageButton clearSearch;
    private ImageView newAddGroup;
    private View progressBar;

    private void initClickAction(){
    	   query.addTextChangedListener(new TextWatcher() {
               private String startText = null;
               private String endText = null;

               @Override
               public void onTextChanged(CharSequence s , int start, int before,
                                         int count) {
                   endText = s.toString();

                   // Typing onto the old text, e.g. "ab" to "abc", narrows the already filtered
                   // adapter list; a deletion or replacement, e.g. "abc" to "ab", must search
                   // again from the full grouplist.
                   if (!endText.equals(startText)) {
                       if (endText.startsWith(startText)) {
                           setSearchContacts(endText, true);
                       } else {
                           setSearchContacts(endText, false);
                       }
                   }

               }

               @Override
               public void beforeTextChanged(CharSequence s , int start, int count,
                                             int after) {
                   startText = s.toString();
               }

               @Override
               public void afterTextChanged(Editable s) {
            	   // The clear button is shown only while the box holds text.
            	   if(query.getText()==null||"".equals(query.getText().toString())) {
            		   clearSearch.setVisibility(View.GONE);
            	   }else {
            		   clearSearch.setVisibility(View.VISIBLE); 
            	   }
               }
           });
           
           clearSearch.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   // Clearing fires the watcher with "", which getWordType reports as 0, so the
                   // full source list is shown again.
                   query.getText().clear();
                   hideSoftKeyboard();
               }
           });
    }
    
    public void setSearchContacts(String param,boolean isAppend) {
    	// When isAppend is true, the groups currently in the adapter are filtered instead of
    	// grouplist; the shared rule behind it is described in the watcher.
    	List<EMGroup> groupsShow;//是否取已经过滤后的数据
    	
    	if(isAppend) {
    		groupsShow = groupAdapter.getGroups();
    	} else {
    		groupsShow = grouplist;
    	}
    	

    	List<EMGroup> groupsTemp = new ArrayList<EMGroup>();
    	int workType = getWordType(param);
		// Type 0 (blank input) shows the source list unchanged, as the same list object.
		if(workType==0) {
			groupsTemp = groupsShow;
		}else {
			//筛选
			String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();
			// Type 1 keeps names that contain the raw input. Type 2 keeps names whose uppercase
			// pinyin starts with the input's pinyin, or whose first-spell string contains the
			// uppercased input.
			for(int i=0;i<groupsShow.size();i++) {
				String name = groupsShow.get(i).getGroupName();
				String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();
				//名称包含参数
				boolean flag1 = ((workType==1)&&name.contains(param));
				//拼音以参数开头或首字母包含参数
				boolean flag2 = (workType==2&&(pinyinName.startsWith(pinyinParam)
						||PingYinUtil.getFirstSpell(name).toUpperCase().contains(param.toUpperCase())));
				// Type 3, e.g. "ab1", is a plain case-sensitive substring test on the raw name,
				// like type 1.
				boolean flag3 = ((workType==3)&&name.contains(param)); 
				if(flag1||flag2||flag3)
					groupsTemp.add(groupsShow.get(i));
			}
		}
	   
		// A new adapter is built each time, so groupAdapter.getGroups() returns this filtered list
		// for the next incremental search.
		groupAdapter = new GroupShowAdapter(instance, 1, groupsTemp);
        groupListView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
	}
    
    /**
     * type=0,为空
     * type=1,首字符不是字母
     * type=2,全是字母
     * type=3,以字母开头但含其他字符
     */
   private int getWordType(String word) {
	   // The input is trimmed and uppercased first, and only ASCII A–Z count as letters. Examples:
	   // " ab " becomes "AB" and gives 2, "a-b" gives 3, "1ab" gives 1, and a first character
	   // outside A–Z gives 1.
	   if(word==null||TextUtils.isEmpty(word.trim()))
		   return 0;
	   String param = word.trim().toUpperCase();
	   if(!(param.charAt(0)>='A'&&param.charAt(0)<='Z')) {
		   return 1;
	   }else {
		   for(int i=0;i<param.length();i++) {
			   if(!(param.charAt(i)>='A'&&param.charAt(i)<='Z')) {
				   return 3;
			   }
		   }
		   return 2;
	   }
	  
   }
   
   /**
    * Acts only when the window's soft input mode is not the hidden state and some view has focus,
    * since the focused view supplies the window token.
    */
   void hideSoftKeyboard() {
       if (GroupActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
               && GroupActivity.this.getCurrentFocus() != null)
           inputMethodManager.hideSoftInputFromWindow(
        		   GroupActivity.this.getCurrentFocus().getWindowToken(),
                   InputMethodManager.HIDE_NOT_ALWAYS);
   }
   
	
    @Override
    public void onResume() {
        super.onResume();
        
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // On later resumes the cache is read again, so groups joined or created in ChatActivity or
        // GroupAddActivity appear.
        if(!isFirstLoad){
        	grouplist = EMGroupManager.getInstance().getAllGroups();
        	groupAdapter = new GroupShowAdapter(instance, 1, grouplist);
            groupListView.setAdapter(groupAdapter);
            groupAdapter.notifyDataSetChanged();
        }else {
			isFirstLoad=false;
		}
        // Runs on every resume, including the first; in onCreate, refresh would return early
        // because the adapter does not exist yet.
        refresh();
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

    /**
     * Returns early until groupListView and groupAdapter exist. A non-empty cache rebuilds the
     * list and hides the placeholder; an empty cache starts a server fetch.
     */
    public void refresh() {

    	if(groupListView == null || groupAdapter == null){
			return;
		}
		grouplist = EMGroupManager.getInstance().getAllGroups();
		if(grouplist.size()>0){
			groupAdapter = new GroupShowAdapter(instance, 1, grouplist);
			groupListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
            group_image_show.setVisibility(View.GONE);
		}else{
			getGroupsFromServer();


		}
		
	}

	/**
	 * Created with the main thread's looper, so the UI changes below run on that thread. what 1
	 * means the fetch found groups, and what 2 means it found none.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				groupAdapter = new GroupShowAdapter(instance, 1, grouplist);
				groupListView.setAdapter(groupAdapter);
				groupAdapter.notifyDataSetChanged();
                group_image_show.setVisibility(View.GONE);
				break;
            case 2:
                group_image_show.setVisibility(View.VISIBLE);
                break;
			default:
				break;
			}


		}
	};
	
	/**
	 * grouplist is assigned on the pool thread, and handler reads it after the message arrives.
	 */
	private void getGroupsFromServer() {
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				try {
					grouplist = EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				if (grouplist.size() > 0)
					msg.what = 1;
				else
					msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
    
}
