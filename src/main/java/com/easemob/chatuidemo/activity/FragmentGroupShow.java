/*
 * Lists the user's chat groups, fetched from the server, so they can be picked as forward targets.
 * onCreate shows a progress dialog and fetches on a pool thread. The handler on the main thread
 * then binds the groups, shows a toast for an empty list, or finishes the activity when no list
 * came back. Tapping a row toggles a groupId/group entry in the activity's shared forwordSelect
 * list together with the matching isCheck slot, which getView reads to draw the checkbox.
 */
package com.easemob.chatuidemo.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.views.CustomProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGroupShow extends Fragment {
  ChooseForwordPeopeleActivity mActivity;
  private ListView groupListView;
  private GroupAdapter groupAdapter;
  private CustomProgress customProgress;
  protected List<EMGroup> grouplist;
  /**
   * One flag per group, indexed the same way as grouplist and created when the list is bound.
   */
  private boolean[] isCheck;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = (ChooseForwordPeopeleActivity) getActivity();
    getGroupsFromServer();
    // The selection list is shared by the activity, so this drops entries added elsewhere, such as
    // contacts picked in the other fragment.
    if (mActivity.forwordSelect != null && mActivity.forwordSelect.size() > 0) {
      mActivity.forwordSelect.clear();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_group_forword_choose, container, false);
    groupListView = (ListView) view.findViewById(R.id.list);
    initClick();
    return view;
  }

  private void initClick() {
    groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.findViewById(R.id.cb_check).performClick();
        Map<String, String> map = new HashMap<>();
        // 把选中人员群组的id代入到forwordselct中
        String imusername = groupAdapter.grouplist.get(position).getGroupId();
        // 判断是否已经存在，如果存在，则移除
        if (mActivity.forwordSelect.size() == 0) {
          map.put("groupId", imusername);
          map.put("type", "group");
          mActivity.forwordSelect.add(map);
          isCheck[position] = true;
        } else {
          boolean isadd = true;
          // Removes an existing entry for this groupId, or adds one if none is found, so each tap
          // flips the group's selection.
          for (int j = 0; j < mActivity.forwordSelect.size(); j++) {
            if (imusername.equals(mActivity.forwordSelect.get(j).get("groupId"))) {
              mActivity.forwordSelect.remove(j);
              isadd = false;
              isCheck[position] = false;
            }
          }
          if (isadd) {
            map.put("groupId", imusername);
            map.put("type", "group");
            mActivity.forwordSelect.add(map);
            isCheck[position] = true;
          }
        }

      }
    });
  }

  /**
   * 获取群聊列表
   */
  private void getGroupsFromServer() {
    customProgress = CustomProgress.show(mActivity, "正在获取群组", true, null);
    // we init group list from server
    ThreadPoolUtils.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // If the call throws, the exception is only logged and grouplist keeps its earlier
          // value. That value is null on a first load, which leads to what=3.
          grouplist = EMGroupManager.getInstance().getGroupsFromServer();
        } catch (EaseMobException e) {
          e.printStackTrace();
        }
        Message msg = handler.obtainMessage();
        if (grouplist == null) {
          msg.what = 3;
        } else if (grouplist.size() > 0) {
          msg.what = 1;
        } else {
          msg.what = 2;
        }
        handler.sendMessage(msg);
      }
    });
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          dismissProgress();
          groupAdapter = new GroupAdapter(grouplist);
          groupListView.setAdapter(groupAdapter);
          // The array is sized to match the bound list so that click positions and getView indexes
          // fall inside it. Java already fills it with false, as the loop below does again.
          isCheck = new boolean[grouplist.size()];
          for (int i = 0; i < isCheck.length; i++) {
            isCheck[i] = false;
          }
          break;
        case 2:
          dismissProgress();
          Toast.makeText(mActivity, "请选择联系人", Toast.LENGTH_SHORT).show();
          break;
        case 3:
          dismissProgress();
          Toast.makeText(mActivity, "网络不佳,请稍后重试", Toast.LENGTH_SHORT).show();
          // A failed fetch closes the whole picking activity, not just this fragment.
          mActivity.finish();
          break;
      }
    }
  };

  public void dismissProgress() {
    if (customProgress != null)
      customProgress.dismiss();
  }

  class GroupAdapter extends BaseAdapter {
    List<EMGroup> grouplist;

    public GroupAdapter(List<EMGroup> grouplist) {
      this.grouplist = grouplist;
    }

    @Override
    public int getCount() {
      return grouplist.size();
    }

    @Override
    public Object getItem(int i) {
      return grouplist.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      // Inflates a fresh row on every call and ignores the recycled view, so the checkbox is
      // always set from isCheck.
      view = View.inflate(mActivity, R.layout.item_group_show_fragment, null);
      ImageView headView = (ImageView) view.findViewById(R.id.avatar);
      TextView group_name = (TextView) view.findViewById(R.id.name);
      CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
      group_name.setText(grouplist.get(i).getGroupName());
      cb_check.setChecked(isCheck[i]);
      return view;
    }
  }
}
