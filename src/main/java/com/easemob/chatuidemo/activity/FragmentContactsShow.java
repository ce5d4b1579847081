/*
 * Shows the cached contacts in a checkable list for picking forward recipients, and lets the user
 * filter that list by typing. onCreate starts a background load of the cache, and the handler on
 * the main thread binds the result to the list and fills in each contact's section header. Tapping
 * a row toggles a userId/contact entry in the activity's shared forwordSelect list and the
 * contact's checked flag, which getView reads back. Each text change in the search box rebuilds
 * the adapter through setSearchContacts, which either narrows the rows already shown or filters
 * the full cached list again.
 */
package com.easemob.chatuidemo.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chatuidemo.domain.User;
import com.fenvarel.activity.contacts.PingYinUtil;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.users.UserModule;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentContactsShow extends Fragment {
  ChooseForwordPeopeleActivity mActivity;
  private List<User> listUser = new ArrayList<>();

  ListView listView;
  ContactsAdapter contactsAdapter;
  ContactsModel contactsModel;
  UserModule userModule;
  EditText query;
  ImageButton clearSearch;
  /**
   * Full list loaded from the cache. It stays null until the load finishes, and setSearchContacts
   * filters from it whenever a query cannot just narrow the rows already shown.
   */
  ArrayList<ContactsModel> contactsModels;
  private InputMethodManager inputMethodManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = (ChooseForwordPeopeleActivity) getActivity();
    userModule = new UserModule(mActivity);
    getContactsFromCache();
    // The selection list belongs to the activity and is shared, so this clears entries added
    // anywhere else and this list starts with nothing selected.
    if (mActivity.forwordSelect != null && mActivity.forwordSelect.size() > 0) {
      mActivity.forwordSelect.clear();
    }
  }

  private void initClick() {

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Index i refers to the adapter's current, possibly filtered, list rather than to the full
        // cached list.
        String imusername = contactsAdapter.contacts.get(i).getImusername();
        Map<String, String> map = new HashMap<>();
        if (imusername.equals(mActivity.curUserModel.getImusername())) {
          Toast.makeText(mActivity, "有什么东西是您不知道的,这条消息就不用发给您自己了吧...", Toast.LENGTH_SHORT).show();
        } else {
          // Toggles the checkbox on screen; the code below keeps forwordSelect and the contact's
          // checked flag in step with it.
          view.findViewById(R.id.cb_check).performClick();
          if (mActivity.forwordSelect.size() == 0) {
            map.put("userId", imusername);
            map.put("type", "contact");
            mActivity.forwordSelect.add(map);
            contactsAdapter.contacts.get(i).setIschecked(true);
          } else {
            // The entry for this userId is removed if found and added otherwise, so each tap flips
            // the contact between selected and not selected.
            boolean isadd = true;
            for (int j = 0; j < mActivity.forwordSelect.size(); j++) {
              if (imusername.equals(mActivity.forwordSelect.get(j).get("userId"))) {
                mActivity.forwordSelect.remove(j);
                contactsAdapter.contacts.get(i).setIschecked(false);
                isadd = false;
              }
            }
            if (isadd) {
              map.put("userId", imusername);
              map.put("type", "contact");
              mActivity.forwordSelect.add(map);
              contactsAdapter.contacts.get(i).setIschecked(true);
            }
          }
        }

      }
    });
    query.addTextChangedListener(new TextWatcher() {
      private String startText = null;
      private String endText = null;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        endText = s.toString();

        // beforeTextChanged runs before this and has stored the old text in startText.
        if (!endText.equals(startText)) {
          // Text that only grew, for example "zh" to "zha", can only match a subset of the rows
          // already shown, so only those are filtered. Deletions and other edits filter the full
          // list again.
          if (endText.startsWith(startText)) {
            setSearchContacts(endText, true);
          } else {
            setSearchContacts(endText, false);
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        startText = s.toString();
      }

      @Override
      public void afterTextChanged(Editable s) {

        if (query.getText() != null
            && !"".equals(query.getText().toString())) {
          clearSearch.setVisibility(View.VISIBLE);

        } else {
          clearSearch.setVisibility(View.GONE);
        }
      }
    });
    clearSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        query.getText().clear();
        hideSoftKeyboard();
      }
    });
  }

  public void setSearchContacts(String param, boolean isAppend) {
    ArrayList<ContactsModel> usersShow = null;
    // Returns until the background load has filled contactsModels.
    if (contactsModels == null) {
      return;
    }
    if (isAppend && contactsAdapter != null) {
      usersShow = contactsAdapter.contacts;
    } else {
      usersShow = contactsModels;
    }
    ArrayList<ContactsModel> usersTemp = new ArrayList<ContactsModel>();
    int workType = getWordType(param);

    if (workType == 0) {
      // An empty or blank query shows the source list unchanged.
      usersTemp = usersShow;
    } else {
      // 先转成拼音
      String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();
      // Types 1 and 3 keep names that contain the raw query. Type 2 keeps names whose upper-cased
      // pinyin starts with the query's pinyin, or whose upper-cased first-spell string contains
      // the upper-cased query. Matching uses the untrimmed param, although the type was chosen
      // from the trimmed one.
      for (int i = 0; i < usersShow.size(); ++i) {
        String name = usersShow.get(i).getTruename();
        String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();
        boolean isChineseMatch = (workType == 1 && name.contains(param));// 汉字匹配
        boolean isWordMatch = (workType == 2 && ((pinyinName.startsWith(pinyinParam)) || PingYinUtil
            .getFirstSpell(name).toUpperCase().contains(param.toUpperCase())));// 类型为2的话是首字母全拼

        boolean isEnglishonlyMatch = (workType == 3 && name.contains(param));
        if (isChineseMatch || isWordMatch || isEnglishonlyMatch) {
          usersTemp.add(usersShow.get(i));
        }
      }
    }
    // The new adapter replaces the old one, so contactsAdapter.contacts becomes the filtered list
    // that item clicks and the next narrowing search work from.
    contactsAdapter = new ContactsAdapter(usersTemp);
    listView.setAdapter(contactsAdapter);
  }

  /**
   * 判断搜索词类型 : 0代表空，1代表不以字母开头，2代表全为字母，3代表以字母开头但含其他字符
   */
  private int getWordType(String word) {
    // For example, "ab" gives 2, "a1" gives 3, "张" or "1a" gives 1, and "  " gives 0. Only the
    // ASCII letters A to Z count as letters after upper-casing.
    if (word == null || TextUtils.isEmpty(word.trim())) {
      return 0;
    }
    word = word.trim().toUpperCase();
    if (word.charAt(0) >= 'A' && word.charAt(0) <= 'Z') {
      for (int i = 0; i < word.length(); i++) {
        if (word.charAt(i) < 'A' || word.charAt(i) > 'Z') {
          return 3;
        }
      }
      return 2;
    }
    return 1;
  }

  void hideSoftKeyboard() {
    inputMethodManager = (InputMethodManager) mActivity
        .getSystemService(Context.INPUT_METHOD_SERVICE);

    // Hides the keyboard only when the window's soft input mode is not the hidden state and some
    // view holds focus, because the window token comes from the focused view.
    if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        && mActivity.getCurrentFocus() != null)
      inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
          .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_show_contacts, container, false);
    listView = (ListView) view.findViewById(R.id.list);
    query = (EditText) view.findViewById(R.id.query);
    query.setHint(R.string.search);
    clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
    // initClick needs listView, query and clearSearch, which are bound above.
    initClick();
    return view;
  }

  public void getContactsFromCache() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        contactsModel = new ContactsModel();
        contactsModels = userModule.getusersByCache();
        Message msg = handler.obtainMessage();
        // An empty cache posts what=2. handleMessage has no case for it, so the list gets no
        // adapter.
        if (contactsModels.size() > 0) {
          msg.what = 1;
        } else {
          msg.what = 2;
        }
        handler.sendMessage(msg);
      }
    }).start();
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // Runs on the main thread and binds the full cached list.
          contactsAdapter = new ContactsAdapter(contactsModels);
          listView.setAdapter(contactsAdapter);
          for (int i = 0; i < contactsModels.size(); i++) {
            ContactsModel contactsModel = contactsModels.get(i);
            // Each header is the uppercased first pinyin letter of truename. A truename with no
            // pinyin gets an empty header, which is hidden.
            String pinyin = PingYinUtil.getPingYin(contactsModel.truename);
            contactsModel.setHeader(TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(
                0, 1).toUpperCase());
          }
          break;
      }
    }
  };

  class ContactsAdapter extends BaseAdapter {
    ArrayList<ContactsModel> contacts;

    public ContactsAdapter(ArrayList<ContactsModel> contactsModels) {
      this.contacts = contactsModels;
    }

    @Override
    public int getCount() {
      return contacts.size();
    }

    @Override
    public Object getItem(int i) {
      return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      ViewHolder holder;
      if (view == null) {
        view = View.inflate(mActivity, R.layout.item_show_forword_contacts_fragment, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      holder.cb_check.setChecked(contacts.get(i).ischecked);
      holder.name.setText(contacts.get(i).getTruename());
      // Rows named "部门" get the department icon, and no image is loaded for rows named "讨论组". All
      // other rows load the avatar from fup_files, or the default icon when fup_files is blank.
      if (contacts.get(i).getTruename().equals("部门"))
        Glide.with(mActivity).load(R.drawable.contacts_depart).into(holder.head);
      else if (!contacts.get(i).getTruename().equals("讨论组")) {
        if (contacts.get(i).getFup_files().trim().length() > 0) {
          try {
            yjconfig config = new yjconfig(mActivity);
            // Drops "/tel/phonenew.aspx" from the configured URL and appends the URL-encoded file
            // path, with its folder separators kept, and "?a=100". For example,
            // "base/tel/phonenew.aspx" with "a b.jpg" becomes "base/a%20b.jpg?a=100".
            String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(
                contacts.get(i).getFup_files(), "UTF-8").replace("+", "%20").replace("%2F", "/");
            String urls = url + "?a=100";
            Glide.with(mActivity).load(urls).into(holder.head);
          } catch (Exception e) {
            // An encoding failure is only logged, and no image is loaded for this row.
            e.printStackTrace();
          }
        } else {
          Glide.with(mActivity).load(R.drawable.headericon).into(holder.head);
        }
      }

      String header = contacts.get(i).getHeader();
      // && binds tighter than ||, so a header shows on the first row or when it differs from the
      // previous row's header. For example, headers A, A, B show on rows 0 and 2 only. An empty
      // header stays hidden.
      if (i == 0 || header != null
          && !header.equals(contacts.get(i - 1).getHeader())) {
        if ("".equals(header)) {
          holder.header.setVisibility(View.GONE);
        } else {
          holder.header.setVisibility(View.VISIBLE);
          holder.header.setText(header);
        }
      } else {
        holder.header.setVisibility(View.GONE);
      }

      return view;
    }

    /**
     * Holds the row's child views, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
      CircleImageView head;
      TextView name;
      CheckBox cb_check;
      TextView header;

      public ViewHolder(View view) {
        head = (CircleImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        cb_check = (CheckBox) view.findViewById(R.id.cb_check);
        header = (TextView) view.findViewById(R.id.header);
      }
    }
  }
}
