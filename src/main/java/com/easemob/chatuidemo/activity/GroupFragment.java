/*
 * Shows the same group list as GroupActivity, without search, as a Fragment inside MainActivity.
 * Setup happens in onActivityCreated, where getView() and the host activity are available. It
 * loads the cached groups, starts a background server fetch when the cache is empty, and ends by
 * calling refresh(). handler rebuilds the list only when the fetch returns groups. onResume
 * re-reads the cache on later resumes unless MainActivity's isConflict flag is set.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.GroupShowAdapter;
import com.easemob.exceptions.EaseMobException;
import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.ThreadPoolUtils;

import java.util.List;

public class GroupFragment extends Fragment {
    public static final String TAG = "GroupsActivity";

    protected List<EMGroup> grouplist;
    private GroupShowAdapter groupAdapter;
	private ListView groupListView;
    private InputMethodManager inputMethodManager;
    /**
     * Static reference to the host MainActivity; it is set in onActivityCreated, cleared in
     * onDestroy, and used as the Context for intents and adapters.
     */
    public static MainActivity instance;
    private boolean isFirstLoad = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        return inflater.inflate(R.layout.fragment_group, container, false);  
    }  

    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be a MainActivity.
        instance = (MainActivity) getActivity();
        isFirstLoad = true;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        grouplist = EMGroupManager.getInstance().getAllGroups();

		if(grouplist.size()==0){
			getGroupsFromServer();
		}

        // Views are looked up through getView(), which returns the layout inflated in
        // onCreateView.
        groupListView = (ListView) getView().findViewById(R.id.list);
        newAddGroup = (ImageView) getView().findViewById(R.id.new_add_group);

        groupAdapter = new GroupShowAdapter(getActivity(), 1, grouplist);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(instance, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", ((EMGroup)groupAdapter.getItem(position-1)).getGroupId());
                startActivityForResult(intent, 0);
            }
        });

        groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same keyboard hiding as in GroupActivity, done through the host activity's
				// window; it returns false so the list keeps its touch handling.
				if (GroupFragment.instance.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& GroupFragment.instance.getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							GroupFragment.instance.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		newAddGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(
						instance, GroupAddActivity.class), 0);
			}
		});
        progressBar = getView().findViewById(R.id.progress_bar);
        
        // groupListView and groupAdapter are set by now, so refresh passes its null check and
        // reads the cache again.
        refresh();
        
    }

    private ImageView newAddGroup;
    private View progressBar;
    @Override
    public void onResume() {
        super.onResume();
        if(!isFirstLoad){
        	// While the host's isConflict flag is set, the list is not reloaded from the cache.
        	if(!((MainActivity)getActivity()).isConflict) {
        		grouplist = EMGroupManager.getInstance().getAllGroups();
            	groupAdapter = new GroupShowAdapter(instance, 1, grouplist);
                groupListView.setAdapter(groupAdapter);
                groupAdapter.notifyDataSetChanged(); 
        	}
        	
        } else {
			isFirstLoad = false;
		}
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

    /**
     * Returns early until the views exist. A non-empty cache rebuilds the adapter; an empty cache
     * starts a server fetch.
     */
    public void refresh() {
    	if(groupListView == null || groupAdapter == null)
			return;
		grouplist = EMGroupManager.getInstance().getAllGroups();
		if(grouplist.size()>0){
			groupAdapter = new GroupShowAdapter(instance, 1, grouplist);
			groupListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}else{
			getGroupsFromServer();
		}

	}
	
	
	/**
	 * Only what 1 is handled. An empty fetch result leaves what at 0, so the default branch runs
	 * and the list stays as it was.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				groupAdapter = new GroupShowAdapter(instance, 1, grouplist);
				groupListView.setAdapter(groupAdapter);
				groupAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Runs the fetch on a pool thread and hands the result to handler, which updates the list on
	 * the main thread.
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
				// Message.obtain() starts with what 0, so only a non-empty result is marked 1.
				if (grouplist.size() > 0)
					msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

}
