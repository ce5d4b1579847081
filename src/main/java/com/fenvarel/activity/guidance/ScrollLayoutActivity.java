/*
 * Shows a paged guidance screen and leaves it for the next screen when the start button or the
 * login entry is tapped, finishing itself either way. The start button picks the beta or regular
 * first page from the "beta" manifest meta-data flag read in onCreate. It switches to
 * LoginActivity instead when the config URL is non-empty, while the login entry skips that URL
 * check. Page changes from the scroll layout arrive through OnViewChange and update currentItem
 * only within 0..count-1. On destroy it detaches and clears the backgrounds of four layouts.
 */
package com.fenvarel.activity.guidance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.FirstPageActivity;
import com.fenvarel.activity.system.FirstPageBetaActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.module.sysconfig.ConfigModule;
import com.fenvarel.util.util;

public class ScrollLayoutActivity extends Activity implements
		OnViewChangeListener
{
	private String MYTAG = "guidance.ScrollLayoutActivity.java";
	private ScrollLayout mScrollLayout;
	private RelativeLayout mainRLayout;
	private RelativeLayout loginRLayout;
	private Button mButton;
	private int count;
	private int currentItem;
	/**
	 * A value of 1 selects FirstPageBetaActivity; any other value selects FirstPageActivity,
	 * including 0 when the key is absent or the package lookup throws.
	 */
	private int beta;

	private RelativeLayout rl_1, rl_2, rl_3;
	private ConfigModule config = null;

	private View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			if (beta == 1)
			{
				intent.setClass(ScrollLayoutActivity.this,
						FirstPageBetaActivity.class);
			}
			else
			{
				intent.setClass(ScrollLayoutActivity.this,
						FirstPageActivity.class);
			}
			// If getUrl throws, the exception is only logged and the first-page intent chosen
			// above is started; a non-empty URL replaces that intent entirely, discarding the beta
			// choice.
			try
			{
				if (config.getUrl().length() > 0)
				{
					intent = new Intent(ScrollLayoutActivity.this,
							LoginActivity.class);
				}
			}
			catch (Exception e)
			{
				util.logE(MYTAG, e.getMessage());
			}

			startActivity(intent);
			ScrollLayoutActivity.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_guidance);

		try
		{
			ApplicationInfo appi = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, so only an explicit 1 turns on the beta
			// first page.
			beta = appi.metaData.getInt("beta");

		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();

		}
		// config is created before initView attaches the click handler that reads it.
		config = new ConfigModule(this);

		initView();
	}

	private void initView()
	{
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);

		mButton = (Button) findViewById(R.id.startBtn);
		mButton.setOnClickListener(onClick);
		// count bounds the page indices accepted by setcurrentPoint; with 3 children, 0..2 are
		// valid.
		count = mScrollLayout.getChildCount();
		currentItem = 0;

		mScrollLayout.SetOnViewChangeListener(this);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);

		loginRLayout = (RelativeLayout) findViewById(R.id.loginEntrace);
		loginRLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				if (beta == 1)
				{
					intent.setClass(ScrollLayoutActivity.this,
							FirstPageBetaActivity.class);
				}
				else
				{
					intent.setClass(ScrollLayoutActivity.this,
							FirstPageActivity.class);
				}
				startActivity(intent);
				ScrollLayoutActivity.this.finish();
			}
		});
	}

	public void OnViewChange(int view)
	{
		setcurrentPoint(view);
	}

	private void setcurrentPoint(int newPosition)
	{
		// Out-of-range or unchanged indices are ignored; with count 3, a newPosition of 3 or -1
		// leaves currentItem as it was.
		if (newPosition < 0 || newPosition > count - 1
				|| currentItem == newPosition)
		{
			return;
		}

		currentItem = newPosition;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		releaseDrawable();
	}

	private void releaseDrawable()
	{
		releaseBackground(rl_1);
		releaseBackground(rl_2);
		releaseBackground(rl_3);
		releaseBackground(loginRLayout);
	}

	private void releaseBackground(RelativeLayout rl)
	{
		// Relies on initView having assigned rl; a null layout would throw here.
		Drawable d = rl.getBackground();

		if (d != null)
		{
			// Clearing the callback unlinks the drawable from the view it would otherwise call
			// back into.
			d.setCallback(null);
			// setBackground exists from API 16 (Jelly Bean); older releases only have the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				rl.setBackground(null);
			else
				rl.setBackgroundDrawable(null);
		}
	}

}
