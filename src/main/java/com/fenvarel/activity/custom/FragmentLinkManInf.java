/*
 * Shows one contact's personal and company details, taken from the CustomModel of the host
 * CustomLinkManNewLActivity. onCreate takes the model from the host, and onCreateView finds the
 * text views and fills them through initData. refreshInf repeats both steps later to show the
 * host's current model. Because onCreate runs before onCreateView, the model is in place before
 * the first fill.
 */
package com.fenvarel.activity.custom;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;

public class FragmentLinkManInf extends Fragment {
	/**
	 * Set by a cast in onCreate, so hosting this fragment in any other activity fails with a
	 * ClassCastException.
	 */
	public CustomLinkManNewLActivity mActivcity;
	private UserModel userModel;
	private CustomModel custonModel;
	private CustomModule customMedule;
	private LinearLayout showLinkInfDetail;
	private CircleImageView linkPhoto;
	private ImageView call, sendMsg;
	private TextView sex, position, workPhone, workEmail, intent, hobby, comName, area, comFax, comPhone, comLocation;
	private TextView comDeatilLocation, comNote,tv_regusername;
	public static final String Tag = "FragmentLinkManInf";

	/**
	 * Message 1 runs bindData on the main thread.
	 */
	Handler cuatomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bindData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity is already available when onCreate runs, so the host's model can be read
		// here.
		mActivcity=(CustomLinkManNewLActivity) getActivity();
		userModel = new UserModel();
		custonModel=new CustomModel();
		customMedule = new CustomModule(mActivcity, userModel);
		getCustomDetailInf();

	}

	private void initView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to
		// container.
		View view = inflater.inflate(R.layout.fragment_link_man_inf, container, false);
		sex = (TextView) view.findViewById(R.id.tv_cus_sex);
		position = (TextView) view.findViewById(R.id.tv_cus_position);
		workPhone = (TextView) view.findViewById(R.id.tv_cus_work_phone);
		workEmail = (TextView) view.findViewById(R.id.tv_cus_work_email);
		intent = (TextView) view.findViewById(R.id.tv_cus_intent);
		hobby = (TextView) view.findViewById(R.id.tv_cus_hobby);

		comName = (TextView) view.findViewById(R.id.tv_com_name);
		area = (TextView) view.findViewById(R.id.tv_com_area);
		comFax = (TextView) view.findViewById(R.id.tv_com_fax);
		comPhone = (TextView) view.findViewById(R.id.tv_com_phone);
		comLocation = (TextView) view.findViewById(R.id.tv_com_location);
		comDeatilLocation = (TextView) view.findViewById(R.id.tv_com_detail_location);
		comNote = (TextView) view.findViewById(R.id.tv_com_note);
		tv_regusername = (TextView) view.findViewById(R.id.tv_regusername);
		initData();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initData() {
		// Each label shows one getter of the current model; note that the view held in intent
		// shows getCnote, while comNote shows getIntroduce.
		sex.setText(custonModel.getCsex());
		position.setText(custonModel.getCposition());
		workPhone.setText(custonModel.getCtel());
		workEmail.setText(custonModel.getCemail());
		intent.setText(custonModel.getCnote());
		hobby.setText(custonModel.getCinterest());

		comName.setText(custonModel.getName());
		area.setText(custonModel.getIndustry_name());
		comFax.setText(custonModel.getFax());
		comPhone.setText(custonModel.getTel());
		comDeatilLocation.setText(custonModel.getComAddress());
		comLocation.setText(custonModel.getArea_name());
		comNote.setText(custonModel.getIntroduce());
		tv_regusername.setText(custonModel.getRegusername());
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void getCustomDetailInf() {
		// Replaces the fragment's model with whatever the host currently returns.
		custonModel = mActivcity.getCustonModel();
	}

	public void bindData() {
	}


	public void refreshInf() {
		// workPhone is set only once onCreateView has run, so a call made before the view exists
		// does nothing instead of writing to labels that don't exist yet.
		if (workPhone != null) {
			getCustomDetailInf();
			initData();
		}
	}
}
