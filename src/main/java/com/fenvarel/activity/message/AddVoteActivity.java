/*
 * Lets the user edit a vote's title, its options and how many options may be chosen, then returns
 * the result to the calling activity. onCreate binds the views. When a "vote" extra is present,
 * getData refills the form and adds one removable row for each option past the second. The add
 * button and each row's delete button keep the items list, the votedetail children and itemindex
 * in step, while the minus and plus buttons step num down to 1 and up to itemindex. saveVote
 * validates the form, packs it into a VoteModel and finishes with result 5; backing out finishes
 * with result 0.
 */
package com.fenvarel.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.model.VoteModel;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;

//编辑投票

public class AddVoteActivity extends BaseActivity implements OnClickListener {
    private EditText title, itemA, itemB;//投票标题
    private RelativeLayout additems;
    private ImageView jianhao, jiahao;
    private TextView count;
    private LinearLayout votedetail;
    private VoteModel votemodel;
    /**
     * Number of options a voter may pick, shown in count; saveVote reads the value back from
     * count, not from this field.
     */
    private int num;//可选项
    /**
     * Index of the last option in items, so the option count is itemindex + 1; it starts at 1 for
     * A and B, and the add button caps it at 9, giving at most ten options.
     */
    private int itemindex;
    /**
     * Option inputs in letter order: A and B sit at 0 and 1, with added rows after them, so
     * deletions only remove from index 2 on.
     */
    private ArrayList<EditText> items;
    /**
     * Tag counter for added rows. It only ever increments, so a row, its delete icon and its
     * EditText share one tag that no later row reuses, even after deletions.
     */
    private int flag0 = 0;

    /**
     * Letters used for option hints and for duplicate messages, indexed by option position; only
     * the first ten are reachable under the ten-option cap.
     */
    private String[] allitems = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addvote);
        setTitle("投票编辑");
        initBottom();
        itemindex = 1;
        num = 1;
        items = new ArrayList<EditText>();


        initview();
        // A serialized VoteModel under "vote" means an existing vote is being edited; getData
        // relies on initview having run first, since it fills the views and the items list built
        // there.
        if (getIntent().getSerializableExtra("vote") != null) {
            getData();
        }
    }

    private void initview() {
        votedetail = (LinearLayout) findViewById(R.id.vote_detail);
        title = (EditText) findViewById(R.id.vote_title);
        itemA = (EditText) findViewById(R.id.vote_item1);
        itemB = (EditText) findViewById(R.id.vote_item2);
        items.add(itemA);
        items.add(itemB);
        additems = (RelativeLayout) findViewById(R.id.vote_additem);
        additems.setOnClickListener(this);
        jianhao = (ImageView) findViewById(R.id.vote_jianhao);
        jianhao.setOnClickListener(this);
        count = (TextView) findViewById(R.id.vote_choosecount);
        jiahao = (ImageView) findViewById(R.id.vote_jiahao);
        jiahao.setOnClickListener(this);
        //返回之前的
        tvback.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Set when the title or any option holds something other than spaces; only then is
                // the discard confirmation shown.
                boolean havedown = false;
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).getText().toString().replace(" ", "").equals("")) {
                        havedown = true;
                    }
                }
                if (!title.getText().toString().replace(" ", "").equals("")) {
                    havedown = true;
                }
                if (havedown) {
                    LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(AddVoteActivity.this);
                    builder.setTitle("放弃编辑？");
                    builder.setMessage("当前已编辑投票，是否放弃编辑？");
                    builder.setPositiveButton("放弃",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    // Result code 0 with type "back" tells the caller nothing was
                                    // saved; the empty-form branch below sets the same result
                                    // without asking.
                                    setResult(0, new Intent().putExtra("type", "back"));
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    setResult(0, new Intent().putExtra("type", "back"));
                    finish();
                }
            }
        });
        tvset.setVisibility(View.GONE);
        tvsend.setVisibility(View.VISIBLE);
        tvsend.setText("保存");
        tvsend.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {//save
                saveVote();
            }
        });
    }

    private void getData() {
        VoteModel getvotemodel = (VoteModel) getIntent().getSerializableExtra("vote");
        title.setText(getvotemodel.getTitle());
        // Options are stored comma-joined, and saveVote turns commas inside an option into
        // full-width ones, so this split yields one entry per option; e.g. "Red,Blue,Green" fills
        // A and B and adds one row for Green.
        String[] itemsarray = getvotemodel.getDetail().split(",");
        itemA.setText(itemsarray[0]);
        itemB.setText(itemsarray[1]);
        for (int i = 2; i < itemsarray.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.newvoteitem, null);
            final EditText newitems = (EditText) view.findViewById(R.id.newitem);
            itemindex++;
            flag0++;
            // itemindex was just incremented, so the first extra row gets allitems[2], letter C.
            newitems.setHint("选项" + allitems[itemindex] + "（20字以内）");
            newitems.setText(itemsarray[i]);
            final ImageView delete = (ImageView) view.findViewById(R.id.delete_button);
            view.setTag(flag0);
            delete.setTag(flag0);
            newitems.setTag(flag0);
            delete.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //上选中的选项删除
                    for (int i = 3; i < votedetail.getChildCount(); i++) {
                        if (Integer.valueOf(delete.getTag().toString()) == Integer.valueOf(votedetail.getChildAt(i).getTag().toString())) {
                            votedetail.removeViewAt(i);
                            for (int j = 2; j < items.size(); j++) {
                                if (Integer.valueOf(items.get(j).getTag().toString()) == Integer.valueOf(delete.getTag().toString())) {
                                    items.remove(j);
                                }
                            }
                            itemindex--;
                        }
                    }
                    //刷新下面的选项标题
                    for (int i = 3; i < votedetail.getChildCount(); i++) {
                        EditText getitem = (EditText) votedetail.getChildAt(i).findViewById(R.id.newitem);
                        getitem.setHint("选项" + allitems[i - 1] + "（20字以内）");
                    }
                }
            });
            items.add(newitems);
            votedetail.addView(view);
        }
        //赋予可选项
        num = Integer.valueOf(getvotemodel.getChooseCount());
        count.setText(num + "");
    }

    private void saveVote() {
        //检测必填
        if (!title.getText().toString().replace(" ", "").equals("")) {
            // Checks each option from A to the last index, with spaces and newlines stripped, so a
            // blank option stops the save.
            for (int i = 0; i <= itemindex; i++) {
                if (items.get(i).getText().toString().replace(" ", "").replace("\n", "").equals("")) {
                    Toast.makeText(AddVoteActivity.this, "请完善选项", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The choose count must not exceed itemindex, i.e. must be less than the option count:
            // with three options (itemindex 2) a count of 3 is refused. Deleting rows does not
            // lower num, so this check also catches a count left too high.
            if (Integer.valueOf(count.getText().toString()) > itemindex) {
                Toast.makeText(AddVoteActivity.this, "可选项数必须小于当前项数", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(AddVoteActivity.this, "请填写标题", Toast.LENGTH_SHORT).show();
            return;
        }

        votemodel = new VoteModel();
        votemodel.setTitle(title.getText().toString());
        votemodel.setChooseCount(count.getText().toString());
        // Type is "1" when more than one option may be chosen, otherwise "0".
        if (Integer.valueOf(count.getText().toString())>1) {
            votemodel.setType("1");
        }else {
            votemodel.setType("0");
        }
        StringBuffer sb = new StringBuffer();
        // ASCII commas are swapped for full-width ones so they cannot be taken for the separator
        // when getData splits the string.
        sb.append(items.get(0).getText().toString().replace(",","，"));
        for (int i = 1; i <= itemindex; i++) {
            sb.append("," + items.get(i).getText().toString().replace(",","，"));
        }
        votemodel.setDetail(sb.toString());
        // 确认选项重复情况
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (items.get(i).getText().toString().equals(items.get(j).getText().toString()) && i != j) {
                    Toast.makeText(AddVoteActivity.this, "选项" + allitems[i] + "与" + allitems[j] + "为相同选项，请修改后提交", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("vote",votemodel);
        intent.putExtra("type","save");
        // Result code 5 with type "save" carries the VoteModel back to the caller.
        setResult(5,intent);
        finish();
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //添加选项
            case R.id.vote_additem:
                // itemindex 9 means ten options, A through J, already exist.
                if (itemindex == 9) {
                    Toast.makeText(AddVoteActivity.this, "最多存在10条选项", Toast.LENGTH_SHORT).show();
                } else {
                    View view = getLayoutInflater().inflate(R.layout.newvoteitem, null);
                    final EditText newitems = (EditText) view.findViewById(R.id.newitem);
                    itemindex++;
                    flag0++;
                    // Same row setup as in getData: the hint letter comes from the freshly
                    // incremented itemindex, and flag0 tags the row, icon and input alike so the
                    // delete handler can find both the view and the list entry.
                    newitems.setHint("选项" + allitems[itemindex] + "（20字以内）");
                    final ImageView delete = (ImageView) view.findViewById(R.id.delete_button);
                    view.setTag(flag0);
                    delete.setTag(flag0);
                    newitems.setTag(flag0);
                    delete.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            //上选中的选项删除
                            for (int i = 3; i < votedetail.getChildCount(); i++) {
                                if (Integer.valueOf(delete.getTag().toString()) == Integer.valueOf(votedetail.getChildAt(i).getTag().toString())) {
                                    votedetail.removeViewAt(i);
                                    for (int j = 2; j < items.size(); j++) {
                                        if (Integer.valueOf(items.get(j).getTag().toString()) == Integer.valueOf(delete.getTag().toString())) {
                                            items.remove(j);
                                        }
                                    }
                                    itemindex--;
                                }
                            }
                            //刷新下面的选项标题
                            for (int i = 3; i < votedetail.getChildCount(); i++) {
                                EditText getitem = (EditText) votedetail.getChildAt(i).findViewById(R.id.newitem);
                                getitem.setHint("选项" + allitems[i - 1] + "（20字以内）");
                            }
                        }
                    });
                    items.add(newitems);
                    votedetail.addView(view);
                }
                break;
            //选项减
            case R.id.vote_jianhao:
                // num never goes below 1.
                if (num != 1) {
                    num--;
                    count.setText(num + "");
                }

                break;
            //选项加
            case R.id.vote_jiahao:

                // Raising stops at itemindex, one less than the option count; e.g. with A, B and C
                // present, num can reach 2.
                if (num < itemindex) {
                    num++;
                    count.setText(num + "");
                }

                break;
            default:
                break;
        }
    }


}
