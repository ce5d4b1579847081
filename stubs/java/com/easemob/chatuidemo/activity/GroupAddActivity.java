// Stand-in for the EaseMob demo "new group" screen: a name and members, kept by EMGroupManager.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Members are split on commas, full-width commas or whitespace, with empty parts dropped, so "a,
 * b，c" gives a, b and c. The group is created only in memory, and the screen then finishes with
 * RESULT_OK.
 */
public class GroupAddActivity extends Activity {
    private EditText name;
    private EditText members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setHint("群组名称");
        root.addView(name);
        members = new EditText(this);
        members.setHint("群组成员（用逗号分隔）");
        root.addView(members);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(save);
        setContentView(root);
    }

    private void save() {
        String groupName = name.getText().toString().trim();
        if (groupName.length() == 0) {
            Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<String>();
        for (String member : members.getText().toString().split("[,，\\s]+"))
            if (member.length() > 0)
                list.add(member);
        EMGroupManager.getInstance().createPrivateGroup(groupName, list.toArray(new String[0]));
        setResult(RESULT_OK);
        finish();
    }
}
