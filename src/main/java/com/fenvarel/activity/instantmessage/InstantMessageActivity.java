/*
 * Chat screen that shows ChatEntity messages in a ListView through a ChatAdapter. It is seeded
 * with two sample messages, one outgoing and one incoming. Pressing send with non-blank input
 * appends a timestamped outgoing message, scrolls to it and clears the input box.
 */
package com.fenvarel.activity.instantmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.views.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstantMessageActivity extends BaseActivity
{

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			 super.onCreate(savedInstanceState);
			 setContentView(R.layout.activity_instant_message);
			 // initView must run first: initData sets the adapter on list, and the listener below
			 // is attached to send.
			 initView();
			 initData();

			 send.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Whitespace-only input is ignored, but send() stores the untrimmed text.
						if(contentinput.getText().toString().trim().length()!=0)
						{
						   send();
						}
					}
				});
		}
		
		
		private void initData()
		{
			chatList = new ArrayList<ChatEntity>();
			// Even i gives an outgoing message (comeMsg false) and odd i an incoming one, so two
			// passes produce one of each.
			for(int i=0;i<2;i++)
			{
				ChatEntity chatEntity=new ChatEntity();
				if(i%2 ==0)
				{
					chatEntity.setComeMsg(false);
					chatEntity.setContent("Hello");
					chatEntity.setChatTime("2014-03-14 15:12:32");
				}else{
					chatEntity.setComeMsg(true);
					chatEntity.setContent("Hello,nice to meet you!");
					chatEntity.setChatTime("2014-03-14 15:13:32");
				}
				chatList.add(chatEntity);
			}
			chatAdapter = new ChatAdapter(this,chatList);
			list.setAdapter(chatAdapter);
		}
		
		
		
		private void send() 
		{
			ChatEntity chatEntity=new ChatEntity();
		    Date data=new Date();
	        // Uses the same pattern as the seeded chat times, so all entries display alike.
	        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String time = format1.format(data);
	        chatEntity.setChatTime(time);
	        chatEntity.setContent(contentinput.getText().toString());
	        chatEntity.setComeMsg(false);
	        chatList.add(chatEntity);
	        chatAdapter.notifyDataSetChanged();
	        // Scrolls to the newest entry; the list has at least one item here because one was
	        // just added.
	        list.setSelection(chatList.size()-1);
	        contentinput.setText("");
			
		}


		/**
	     * 初始化View
	     */
	    private void initView() {
	        list = (ListView) findViewById(R.id.instant_list);
	        contentinput = (EditText) findViewById(R.id.instant_inputcontent);
	        send = (Button) findViewById(R.id.instant_send);
	    }
	    
		
		private ListView list;
		private EditText contentinput;
		private Button send;
		private List<ChatEntity> chatList;
		private ChatAdapter chatAdapter;
		
		
}
