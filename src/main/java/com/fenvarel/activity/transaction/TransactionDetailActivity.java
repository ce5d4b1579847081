/*
 * Android screen that shows one transaction's details and offers a role-dependent action menu.
 * onCreate loads the local user, reads the transaction id from the launching intent and binds the
 * views. It then starts two worker threads: one fetches the user's deal permissions, the other
 * fetches the transaction. Each thread stores its result in a field and posts a numeric code to
 * the handler, which runs the matching UI step on the main thread. The delete action follows the
 * same thread-then-message path, and every exit from the screen starts another activity and
 * finishes this one.
 */
package com.fenvarel.activity.transaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.visit.VisitAddActivity;
import com.fenvarel.model.TransactionModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.role.CRMDealRole;
import com.fenvarel.model.role.RoleMedule;
import com.fenvarel.module.transaction.TransactionModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailActivity extends BaseActivity{

	private TextView  hetongname, hetongnum,customname,hetongtype,yewuposion;
	private TextView signtime,endtime,cycletime;
	private TextView shouldmoney,nowmoney,qianmoney,fukuantime;
	private WebView hetongdetail;
	
	private CustomProgress customProgress;
	private List<String> groups;
	private UserModel userModel;
	private UserModule userModule;
	private TransactionModel transactionModel;
	private TransactionModule transactionModule;
	/**
	 * Id of the transaction to show and delete, taken from the "itemid" extra; it stays 0 when the
	 * extra is absent.
	 */
	private int transid = 0;
	private int Userid;
	private LinearLayout htlayout,fklayout;
	private TextView paytype,jiesuantype,hadpay;
	private RoleMedule roleMedule;
	private CRMDealRole role;
	/**
	 * Created as a field initializer during construction on the main thread, so messages from the
	 * worker threads are handled there and may touch views. Codes come in pairs: 0/1 for the
	 * detail fetch, 10/11 for the role fetch and 20/21 for the delete, with the lower code meaning
	 * failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 0:
		    	customProgress.dismiss();
		    	Toast.makeText(TransactionDetailActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
		    	break;
		    case 1:
		    	// binddate runs before the dialog closes, so the loading indicator stays up until
		    	// every field has been filled.
		    	binddate();
		    	customProgress.dismiss();
		    	break;
		    case 10:
		    	Toast.makeText(TransactionDetailActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				initSet();
				break;	
			case 20:
				Toast.makeText(TransactionDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				break;	
			case 21:
				// After a successful delete this screen has nothing left to show, so it returns to
				// the transaction record list and closes.
				Toast.makeText(TransactionDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				//侦听主页面回退
				Intent intent=new Intent(TransactionDetailActivity.this,TransactionRecordActivity.class);
				startActivity(intent);
				TransactionDetailActivity.this.finish();	
				break;	
		    default:
		    	break;
		    }
		  };
		};
	
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registers the activity with the application object, which keeps its own list of open
			// activities.
			YJApplication.getInstance().addActivity(this);
			setContentView(R.layout.activity_transaction_detail);
			setTitle("交易详情");
			initBottom();
			tvback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//侦听主页面回退
					Intent intent=new Intent(TransactionDetailActivity.this,TransactionRecordActivity.class);
					startActivity(intent);
					TransactionDetailActivity.this.finish();		
				}
			});
			tvset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showWindow(v);
				}
			});
			userModel = new UserModel();
			userModule = new UserModule(this);
			// The freshly built UserModel is replaced by the locally stored user; its id is cached
			// in Userid for the role and delete threads.
			userModel = userModule.getlocalUser();		
			Userid = userModel.getUserID();
			transactionModule = new TransactionModule(this);
			transactionModel = new TransactionModel();
			transid = getIntent().getIntExtra("itemid", 0);
			// Views must be looked up before either worker thread can post 1 or 11, because
			// binddate and initSet write to them.
			initView();
			
			
			//获取角色权限判断
			new Thread() {
				@Override
				public void run() {
					roleMedule = new RoleMedule(getApplicationContext());
					// Network call on a worker thread. role is read only later, in initSet, which
					// runs after message 11 and only when role is non-null.
					role = roleMedule.getDealRoleFromNet(Userid);
					Message message = new Message();
					if (role != null) {
						message.what = 11;
					} else {
						message.what = 10;
					}
					handler.sendMessage(message);
				}
			}.start();	
				
			getDetail();
		}
		
		private void getDetail() {
			// The progress dialog is closed by message 0 or 1.
			customProgress = CustomProgress.show(this,
					"加载中...", true, null);
			new Thread() {
				@Override
				public void run() {
					// Runs off the main thread; transactionModel is replaced by the result, which
					// may be null.
					transactionModel = transactionModule.getTransactionDetailFromNet(userModel.getUserID(),transid);
					Message message = new Message();
					// A model without a title counts as a failed load, so binddate never runs on a
					// result whose getTradetitle is null.
					if (transactionModel != null && transactionModel.getTradetitle() != null) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					handler.sendMessage(message);
	
				}
			}.start();
		}	
		
		protected void initSet() {
			// The label list is rebuilt from the role flags on each call. Labels double as action
			// keys in the click listener below.
			groups = new ArrayList<String>();
			int key = 0;
			// Only users whose role has P2 equal to 1 get the menu; for everyone else the menu
			// button is hidden. P4 adds the delete entry.
			if (role.getP2() == 1) {
				groups.add("添加交易");	
				key = 1;
			}
			if (role.getP4() == 1) {
				groups.add("删除交易");
			}
			// These four entries are added regardless of permissions, but they are only shown when
			// the P2 check above set key.
			groups.add("添加沟通");
			groups.add("添加拜访");
			groups.add("返回客户");
			groups.add("取      消");
			if (key == 1) {	
				this.initpopupWindow(groups);
				lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
						// Items are matched by their display text, so any label changed in groups
						// must also be changed in these comparisons. "取      消" has no branch and
						// only closes the popup.
						if (parent.getItemAtPosition(pos).equals("删除交易")) {
			
							//提示框
							AlertDialog.Builder builder = new AlertDialog.Builder(TransactionDetailActivity.this);						
							builder.setTitle("删除提示");
							builder.setMessage("确认删除吗?");
							builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {					
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									new Thread() {
										@Override
										public void run() {
											// Deletion runs on a new thread once the user
											// confirms. A return value of 1 means success (message
											// 21), and any other value posts 20.
											int reposne = transactionModule.deleteTrade(Userid, transid);
											Message message = new Message();
											if (reposne == 1) {
												message.what = 21;
											} else {
												message.what = 20;
											}
											handler.sendMessage(message);
										}
									}.start();
								}
							});
							builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {				
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
							Dialog dialog = builder.create();
							dialog.show();
						}
						if (parent.getItemAtPosition(pos).equals("添加交易")) {
							Intent showIntent = new Intent();
							showIntent.setClass(TransactionDetailActivity.this, TransactionAddActivity.class);
							startActivity(showIntent);
							TransactionDetailActivity.this.finish();	
						}
						if (parent.getItemAtPosition(pos).equals("添加沟通")) {
							Intent showIntent = new Intent();
							showIntent.setClass(TransactionDetailActivity.this, CommRecordAddActivity.class);
							startActivity(showIntent);
							TransactionDetailActivity.this.finish();
						}
						if (parent.getItemAtPosition(pos).equals("添加拜访")) {
							Intent showIntent = new Intent();
							showIntent.setClass(TransactionDetailActivity.this, VisitAddActivity.class);
							startActivity(showIntent);
							TransactionDetailActivity.this.finish();
						}
						if (parent.getItemAtPosition(pos).equals("返回客户")) {
							Intent showIntent = new Intent();
							showIntent.setClass(TransactionDetailActivity.this, CustomMainActivity.class);
							startActivity(showIntent);
							TransactionDetailActivity.this.finish();
						}
						// Runs after every item click, including the delete item, so the popup
						// closes while the confirmation dialog stays open.
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
			} else {
				tvset.setVisibility(View.GONE);
			}		
		}

		private void binddate() {		
			hetongname.setText(transactionModel.getTradetitle() );
			// The literal text "null" is stripped before the emptiness test. For example, "null"
			// or "  " hides the whole contract-number row, while "A-17" is shown as is.
			if(transactionModel.getNote2().replace("null", "").trim().length()==0)
			{
				htlayout.setVisibility(View.GONE);
				hetongnum.setText(transactionModel.getNote2().replace("null", ""));
			}
			else
			{	hetongnum.setText(transactionModel.getNote2().replace("null", "") );}
			
			// The customer name comes from a static field on the application, not from the
			// transaction model. The next if/else chain maps the trade type code to either a
			// settlement label or a contract-type label.
			customname.setText(YJApplication.Customername);
			//交易结算类型
			if(transactionModel.getTradetype()==2120)
			{jiesuantype.setText("现金");}
			else if(transactionModel.getTradetype()==2121)
			{jiesuantype.setText("刷卡");}
			else if(transactionModel.getTradetype()==2122)
			{jiesuantype.setText("支票");}
			else if(transactionModel.getTradetype()==2123)
			{jiesuantype.setText("汇款");}
			
			
			else if(transactionModel.getTradetype()==111 )
			{hetongtype.setText("交易订单");}
			else if(transactionModel.getTradetype()==113)
			{hetongtype.setText("大宗交易");}
			else if(transactionModel.getTradetype()==2164)
			{hetongtype.setText("产品入库");}
			else if(transactionModel.getTradetype()==2165)
			{hetongtype.setText("产品出库");}
			
			
			// This chain runs independently of the previous one, so when the trade model code
			// matches, its label replaces whatever the trade type code wrote into the same view.
			if(transactionModel.getTrademodel()==111 )
			{hetongtype.setText("交易订单");}
			else if(transactionModel.getTrademodel()==113)
			{hetongtype.setText("大宗交易");}
			else if(transactionModel.getTrademodel()==2164)
			{hetongtype.setText("产品入库");}
			else if(transactionModel.getTrademodel()==2165)
			{hetongtype.setText("产品出库");}
			
			else if(transactionModel.getTrademodel()==2120)
			{jiesuantype.setText("现金");}
			else if(transactionModel.getTrademodel()==2121)
			{jiesuantype.setText("刷卡");}
			else if(transactionModel.getTrademodel()==2122)
			{jiesuantype.setText("支票");}
			else if(transactionModel.getTrademodel()==2123)
			{jiesuantype.setText("汇款");}
			
			yewuposion.setText(transactionModel.getNote3());
			signtime.setText(transactionModel.getTradetime());
			endtime.setText(transactionModel.getEndtime());
			cycletime.setText(transactionModel.getHonglong());
			// Paid and owed amounts are shown with a 元 suffix added to the raw value; the received
			// amount below instead turns "null" into "0.0".
			nowmoney.setText(transactionModel.getHavepay()+"元");
			qianmoney.setText(transactionModel.getArrearsm()+"元");
			
			// The transaction note is rendered as HTML with JavaScript off, text in a single
			// column and a UTF-8 default encoding.
			hetongdetail.getSettings().setJavaScriptEnabled(false);
			hetongdetail.getSettings().setDefaultTextEncodingName("UTF-8") ;
			hetongdetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			hetongdetail.getSettings().setLoadsImagesAutomatically(true);
			hetongdetail.getSettings().setUseWideViewPort(false);
			hetongdetail.getSettings().setPluginState(WebSettings.PluginState.ON); 
			// Opening blockquote tags are removed, and each image tag gets an inline max-width of
			// 100%. For example, "<img src=x>" becomes "<img style = 'max-width:100%;' src=x>",
			// which keeps pictures within the view width.
			String newsContent = transactionModel.getTradenote().toString().replace("<blockquote>", "");
			newsContent = newsContent.replace("<img", "<img style = 'max-width:100%;'");
			// A null base URL means the note is loaded as plain data with no page origin for
			// relative links.
			hetongdetail.loadDataWithBaseURL(null, newsContent,"text/html", "UTF-8", null);
			
			// For example, "null" becomes "0.0元", and "1500" becomes "1500元".
			shouldmoney.setText(transactionModel.getAccountsReceivable().replace("null", "0.0")+"元");
			
			// This uses the same "null"-stripping test as the contract number, here hiding the
			// payment-time row. After it, the pay type label is set only for its two known codes,
			// and the paid flag reads as paid only when the value is exactly "2126".
			if(transactionModel.getNote5().replace("null", "").trim().length()==0)
			{
				fklayout.setVisibility(View.GONE);
				fukuantime.setText(transactionModel.getNote5().replace("null", ""));
			}
			else
			{
				fukuantime.setText(transactionModel.getNote5().replace("null", ""));
			}
			
			//付款方式
			if(transactionModel.getPaytype()==2128)
			{paytype.setText("货到付款");}
			else if(transactionModel.getPaytype()==2129)
			{paytype.setText("预付款");}
			
			//是否付费
			if(transactionModel.getHadpay().equals("2126"))
			{hadpay.setText("已付费");}
			else
			{hadpay.setText("未付费");}
		}

		private void initView() {
			// Each field is bound to its layout view by id. The layout must contain all of these
			// ids, because binddate writes to every one without a null check.
			hetongname = (TextView)findViewById(R.id.hetongname);
			hetongnum = (TextView)findViewById(R.id.hetongnum);
			customname = (TextView)findViewById(R.id.customname);
			hetongtype = (TextView)findViewById(R.id.hetongtype);
			yewuposion = (TextView)findViewById(R.id.yewuposition);
			signtime = (TextView)findViewById(R.id.starttime);
			endtime = (TextView)findViewById(R.id.endtime);
			cycletime = (TextView)findViewById(R.id.cycletime);
			shouldmoney = (TextView)findViewById(R.id.shouldmoney);
			nowmoney = (TextView)findViewById(R.id.nowmoney);
			qianmoney = (TextView)findViewById(R.id.qianmoney);
			hetongdetail = (WebView)findViewById(R.id.htdetail);
			fukuantime = (TextView)findViewById(R.id.fukuantime);

			paytype = (TextView)findViewById(R.id.paytype);
			jiesuantype = (TextView)findViewById(R.id.jiesuantype);
			htlayout = (LinearLayout)findViewById(R.id.hetonglayout);
			fklayout = (LinearLayout)findViewById(R.id.fktimelayout);
			hadpay = (TextView)findViewById(R.id.hadpaymoney);
		}
}
