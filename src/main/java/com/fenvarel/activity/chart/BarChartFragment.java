/*
 * Shows sales figures, and in other branches attendance, customer growth and log statistics, as
 * MPAndroidChart bar charts inside an Android activity. onCreate sets title to the sales string
 * before the chart-setup branch, so only the single-series sales setup runs. It reads page and
 * departid from the intent to pick a company-wide view (page 0) or a department drill-down (page
 * 1), then calls initData. initData fills the shared sourceList on a worker thread and posts a
 * result code to handler, which on the main thread builds labels and series and calls one of the
 * set…Data methods. The date dialog re-runs initData, and tapping a sales bar opens a deeper view
 * through OnBarChartValueSelectedListener.
 */
package com.fenvarel.activity.chart;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.module.chart.BarChartModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BarChartFragment extends BaseActivity {
	
	private BarChart barChart;
	/**
	 * Declared with the same generic signature that Chart0 extends.
	 */
	Chart<ChartData<? extends DataSet<? extends Entry>>> chart;
	private Context context;
	
	private CustomProgress customProgress;
	private BarChartModule barChartModule;
	private UserModule userModule;
	
	private EditText et_search;
	private Button btn_search;
	private TextView data_explain;//营收量化显示说明
	
	private OnBarChartValueSelectedListener onBarChartValueSelectedListener;
	/**
	 * Label source for the demo data in setSingleData, cycled with i % 12.
	 */
	protected String[] mMonths = new String[] {
	    "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt",
	    "Nov", "Dec"
	};
	private Typeface tf;
	private View mainView;
	private String title="";
	private String description="";
	/**
	 * Rows loaded by initData on the worker thread and read by handler and the bar listener. Row i
	 * feeds the bar at x index i, so the listener can map a tapped bar back to its row.
	 */
	private List<HashMap<String,Object>> sourceList=new ArrayList<HashMap<String,Object>>();//数据源
	/**
	 * X-axis labels rebuilt by handler from one field of each row before the set…Data call.
	 */
	private List<String> xAxisScaleList=new ArrayList<String>();//x轴刻度
	/**
	 * Series definitions rebuilt by initElementList. Each map's "key" names a column in the
	 * sourceList rows and "name" is the legend or stack label; list order fixes series order and
	 * color index.
	 */
	private List<HashMap<String,Object>> elementList=new ArrayList<HashMap<String,Object>>();//图元素设置（列表）
	private List<List<HashMap<String,Object>>> scaleList=new ArrayList<List<HashMap<String,Object>>>();//刻度设置
	private int currentIndex=-1;
	/**
	 * Start and end of the queried range as yyyy-MM-dd text. Set in onCreate and by the search
	 * dialog, read by the sales query, the summary text and the drill-down intents.
	 */
	private String starttime;
	private String endtime;
	private String condition;//查询的时间段
	private String sub="";
	private int ismanager=0;
	/**
	 * 0 when the intent has no "page" extra. onValueSelected sets 1 when it opens a department
	 * drill-down, which switches labels to employee names and changes tap behaviour.
	 */
	private int page ;//1 部门经理查询页面跳转至员工营收
	private int departid;
	/**
	 * Arrives with a department drill-down intent and is passed unchanged to
	 * getSalesDataOfDepartEmployees.
	 */
	String flag="";
	/**
	 * Toggled by the dialog's focus listeners so that only every other focus event opens a date
	 * picker. Reset to false when the dialog is confirmed or cancelled.
	 */
	boolean pow1=false;
	/**
	 * Only ever set to false here; no shown code reads it.
	 */
	boolean pow2=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application-wide activity list.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.fragment_barchart);
		context=this;
		initBottom();
		// page and departid fall back to 0 when the activity is launched without these extras,
		// which selects the company-wide view.
		page=getIntent().getIntExtra("page", 0);
		departid=getIntent().getIntExtra("departid", 0);
		
		barChartModule=new BarChartModule(context);
		userModule=new UserModule(context);
		
		// Back closes the activity with the slide animation pair.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		
		// title drives four places: the chart-setup branch below, the query branch in initData,
		// initElementList and the tap handling in the listener.
		title="销售统计";
		initViews();
		// Must be looked up before the init…Chart call, since every one of them configures
		// barChart directly.
		barChart=(BarChart)findViewById(R.id.barchart);
		if("人事管理".equals(title)){
			initMultiChart();
		}else if("营销管理".equals(title)){
			initStackedChart();
		}
		else if("工作管理".equals(title)){
			initMultiChart2();
		}
		else
			initSingleChart();
		
		// Company-wide view: the range runs from NullUtil.getBeforeDate(-7) to the current date.
		// Each value is cut at its first space so only the date part before the time remains.
		if(page==0){
			setTitle("公司营收量化分析");
			starttime=NullUtil.getBeforeDate(-7).split(" ")[0];
			endtime=NullUtil.getCurrentDate().split(" ")[0];
		}else{
			setTitle(getIntent().getStringExtra("departname")+"营收量化分析");
			starttime=getIntent().getStringExtra("start");
			endtime=getIntent().getStringExtra("end");
			flag=getIntent().getStringExtra("flag");
		}
		// Shows the range in the same "start--end" form the dialog writes back after a search.
		et_search.setText(starttime+"--"+endtime);
		// Runs last because the sales query reads starttime, endtime and departid, all set above.
		initData();
	}
	
	private void initViews(){
		et_search=(EditText)findViewById(R.id.et_search);
		btn_search=(Button)findViewById(R.id.btn_search);
		data_explain=(TextView)findViewById(R.id.data_explain);
	
		// Opening the dialog on focus covers the first tap, which on Android only focuses an
		// unfocused EditText. The click listener below covers later taps once the field already
		// has focus.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(et_search.isFocused()){
					showSearchDialog();
				}
			}
		});
		
		et_search.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
	}
	/**搜索框
	 * 
	 */
	protected void showSearchDialog() {
		// Builds a dialog with start and end date fields. Confirming it replaces starttime/endtime
		// and reloads the chart.
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		LayoutInflater inflater = getLayoutInflater();
		View shareView = inflater.inflate(R.layout.sales_search_dialog, null);
		final EditText etstartTimeEditText=(EditText)shareView.findViewById(R.id.starttime);
		final EditText etendTimeEditText=(EditText)shareView.findViewById(R.id.endtime);
							
		// Tests the activity's et_search field, not the dialog field, for focus. When a focus
		// event passes that test, a picker opens only if pow1 is false, then pow1 flips. Starting
		// from false, the first such event opens a picker (pow1 becomes true) and the next one
		// does not (pow1 back to false).
		etstartTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(et_search.isFocused()){
					if(pow1==false){
						Calendar calendar = Calendar.getInstance();
						DatePickerDialog dpd = new DatePickerDialog(BarChartFragment.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, hence +1. Month and day are
								// not zero-padded, which SimpleDateFormat still parses since its
								// number fields accept fewer digits.
								etstartTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
						dpd.show();
					}
					pow2=false;
					pow1=!pow1;
				}
			}
		});
		// A click opens a picker on every tap, independent of pow1.
		etstartTimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(BarChartFragment.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						etstartTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		etendTimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(et_search.isFocused()){
					if(pow1==false){
						Calendar calendar = Calendar.getInstance();
						DatePickerDialog dpd = new DatePickerDialog(BarChartFragment.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								etendTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
						dpd.show();
					}
					pow2=false;
					pow1=!pow1;
				}
			}
		});
		etendTimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(BarChartFragment.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						etendTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		builder.setView(shareView);
		// Confirm requires both fields non-empty, both parseable as yyyy-MM-dd, and start not
		// after end. Only then are the fields, the search box and the chart updated.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!etstartTimeEditText.getText().toString().equals("")&&!etendTimeEditText.getText().toString().equals("")){
					SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
					Date start=null;
					Date end=null;
					try {
						start=simple.parse(etstartTimeEditText.getText().toString());
						end=simple.parse(etendTimeEditText.getText().toString());
					} catch (ParseException e) {
						e.printStackTrace();
						Toast.makeText(context, "日期格式应为yyyy-MM-dd", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// after() is strict, so equal start and end dates are accepted as a one-day
					// range.
					if(start.after(end)){
						Toast.makeText(context, "开始时间应在结束时间之前", Toast.LENGTH_SHORT).show();;
					}else{
						// Stores the text exactly as typed, so unpadded dates from the picker go
						// to the query as they are.
						starttime=etstartTimeEditText.getText().toString();
						endtime=etendTimeEditText.getText().toString();
						String conditions =	starttime+"--"+endtime;
						et_search.setText(conditions);
						initData();
						pow2=false;
						pow1=false;
						dialog.dismiss();
					}
				}else{
					Toast.makeText(context, "输入框不能为空", Toast.LENGTH_SHORT).show();
				}
						
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2=false;
				pow1=false;
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
		// Resizes the dialog window after show(): full width, height fitted to the content.
		WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
		lp.width=WindowManager.LayoutParams.FILL_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}
	/**单图例图*/
	private void initSingleChart() {
		// Removes any data already on the chart before it is reconfigured.
		barChart.clear();
		// Tap listener shared by every chart setup. Only the sales title reacts to taps.
		onBarChartValueSelectedListener = new OnBarChartValueSelectedListener();
		barChart.setOnChartValueSelectedListener(onBarChartValueSelectedListener);
		
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(true);//设置数值显示在条形上方
		barChart.setDescription(description);
		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		barChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		barChart.setPinchZoom(false);// 如果设置为true，x与y轴一起缩放
		barChart.setDrawGridBackground(false);

		XAxis xAxis = barChart.getXAxis();	
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);
		
		new MyValueFormatter();
		YAxis leftAxis = barChart.getAxisLeft();
		// Drill-down case: the "sales" extra set by onValueSelected is parsed here. When it is
		// zero, both axes are pinned to a maximum of 0 with only min/max labels and no grid. Any
		// page other than 0 needs that extra as a number, or Float.valueOf throws.
		if(page!=0&&Float.valueOf(getIntent().getStringExtra("sales").toString())==0){
			leftAxis.mAxisMaximum = 0f;
			leftAxis.setShowOnlyMinMax(true);
			leftAxis.setDrawGridLines(false);
		}else{
			// Normal case: eight labels outside the chart, with 15% headroom above the tallest
			// bar.
			leftAxis.setLabelCount(8);
			leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setSpaceTop(15f);
		}
		
		YAxis rightAxis = barChart.getAxisRight();
		/**销售额为0*/
		
		if(page!=0&&Float.valueOf(getIntent().getStringExtra("sales").toString())==0){
			rightAxis.mAxisMaximum = 0f;
			rightAxis.setShowOnlyMinMax(true);
			rightAxis.setDrawGridLines(false);
		}else{
			rightAxis.setDrawGridLines(false);
			rightAxis.setLabelCount(8);
			 rightAxis.setSpaceTop(15f);
		}
		
		
		// Square legend forms below the chart on the left.
		Legend l = barChart.getLegend();
		l.setPosition(LegendPosition.BELOW_CHART_LEFT);
		l.setForm(LegendForm.SQUARE);
		l.setFormSize(9f); // set the size of the legend forms/shapes
		l.setTextSize(11f);
		l.setXEntrySpace(4f);
	}
	/**
	 * Fills the chart with random demo bars. There are count bars labelled with month
	 * abbreviations that wrap, so count 14 gives Jan…Dec, Jan, Feb, and each value is uniform in
	 * [0, range + 1).
	 */
	private void setSingleData(int count, float range) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			xVals.add(mMonths[i % 12]);
		}

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < count; i++) {
			float mult = (float) (range + 1);
			float val = (float) (Math.random() * mult);
			yVals1.add(new BarEntry(val, i));
		}

	
		BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
		set1.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		barChart.setData(data);
		
		// Closes the loading dialog if it is still up.
		if(customProgress!=null&&customProgress.isShowing())
			customProgress.dismiss();
	}
	
	/**单图例图,营收量化*/
	private void setSingleDataOfSales() {
		// Sums the "sales" field of every row for the summary line. Each row must hold a numeric
		// sales value or Float.valueOf throws.
		int count = sourceList.size();
		float salescounts=0;
		for(int i=0;i<sourceList.size();i++){
			salescounts+=Float.valueOf(sourceList.get(i).get("sales").toString());
		}
		data_explain.setText((starttime+"--"+endtime+"营收量化\n共收入：￥"+salescounts+"元"));
		ArrayList<String> xVals = new ArrayList<String>();
				
		// Labels are department names in the company-wide view and employee names in the
		// drill-down. Any other page value adds no labels.
		for (int i = 0; i < count; i++) {
			if(page==0)
				xVals.add(sourceList.get(i).get("departname").toString());
			else if(page==1){
				xVals.add(sourceList.get(i).get("truename").toString());
			}
		}

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		// Bar i takes x index i, matching row i of sourceList, which onValueSelected relies on.
		for (int i = 0; i < count; i++) {
			float val = Float.valueOf(sourceList.get(i).get("sales").toString());
			yVals1.add(new BarEntry(val, i));
		}
		/*Y轴当前显示元素*/
		BarDataSet set1 = new BarDataSet(yVals1, "销售额");
		set1.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);//设置数值的字体大小
		barChart.setData(data);
		// Integer division happens before the float conversion: 12 rows give 2.0 (about five bars
		// per screen width), and 7 rows give 1.0.
		float zoomx=count/5;//屏幕内显示x轴项目的数量
		// The viewport is reset first, then only the X axis is scaled around the origin.
		barChart.fitScreen();
		barChart.zoom(zoomx, 1f, 0.0f, 0.0f);
		barChart.invalidate();
		// handler has already closed the dialog before calling here, so this only acts if it was
		// shown again in between.
		if(customProgress!=null&&customProgress.isShowing())
			customProgress.dismiss();
	}
	/**初始化多图例柱状图
	 */
	private void initMultiChart(){
		onBarChartValueSelectedListener = new OnBarChartValueSelectedListener();
		barChart.setOnChartValueSelectedListener(onBarChartValueSelectedListener);
		barChart.setDescription(description);
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);//设置没有阴影
		barChart.setDrawGridBackground(false);
		
		/** 显示代表选中的直线 **/
		MyMarkerView mv = new MyMarkerView(this,R.layout.custom_marker_view);
		barChart.setMarkerView(mv);
		
		Legend l = barChart.getLegend();
		l.setPosition(LegendPosition.RIGHT_OF_CHART_INSIDE);
		l.setYOffset(0f);
		l.setYEntrySpace(0f);
		l.setTextSize(8f);
		
		XAxis xl = barChart.getXAxis();
		xl.setPosition(XAxisPosition.BOTTOM);
		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setValueFormatter(new LargeValueFormatter());
		leftAxis.setDrawGridLines(false);//设置y轴数据点的点网格线,false 无横向的网格线即无数据点的点网格
		leftAxis.setSpaceTop(30f);
		YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setEnabled(false);		
	}
	/**设置多图例柱状图数据
	 */
	private void setMultiData(){
		//x轴坐标
		ArrayList<String> xVals = new ArrayList<String>();
		for(int i=0;i<xAxisScaleList.size();i++){
			xVals.add(xAxisScaleList.get(i));
		}
	
		//y轴坐标
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

		/*1.正常*/
		for (int i = 0; i < sourceList.size(); i++) {
			float val = (float) (Float.parseFloat(String.valueOf(sourceList.get(i).get("ChuQinRenShu"))));
			yVals1.add(new BarEntry(val, i));
		}
		/*2.迟到*/
		for (int i = 0; i < sourceList.size(); i++) {
			float val = (float) (Float.parseFloat(String.valueOf(sourceList.get(i).get("ChiDao"))));
			yVals2.add(new BarEntry(val, i));
		}
		/*3.早退*/
		for (int i = 0; i < sourceList.size(); i++) {
			float val = (float) (Float.parseFloat(String.valueOf(sourceList.get(i).get("ZaoTui"))));
			yVals3.add(new BarEntry(val, i));
		}
		/*每个柱*/
		BarDataSet set1 = new BarDataSet(yVals1, "正常");
		set1.setColor(Color.rgb(104, 241, 175));
		BarDataSet set2 = new BarDataSet(yVals2, "迟到");
		set2.setColor(Color.rgb(164, 228, 251));
		BarDataSet set3 = new BarDataSet(yVals3, "早退");
		set3.setColor(Color.rgb(242, 247, 158));
		
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		dataSets.add(set3);

		/*柱综合数据*/
		BarData data = new BarData(xVals, dataSets);
		// Gap between bar groups, passed straight to BarData.
		data.setGroupSpace(100);
		barChart.setData(data);
		barChart.invalidate();
	}
	
	/**设置多图例柱状图数据1
	 */
	private void setMultiData1(List<String>xAxisScaleList,List<HashMap<String,Object>>sourceList,List<HashMap<String,Object>>elementList){
		//x轴坐标
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.addAll(xAxisScaleList);
		List<Integer> colors=ChartUtils.initColors();
		/*Y轴当前显示元素*/
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		for(int i=0;i<elementList.size();i++){
			String key=String.valueOf(elementList.get(i).get("key"));
			String label=String.valueOf(elementList.get(i).get("name"));
			ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
			for (int j=0;j<sourceList.size();j++) {
				float val = (float)(Float.parseFloat(String.valueOf(sourceList.get(j).get(key))));
				yVals.add(new BarEntry(val, j));
			}
			BarDataSet set = new BarDataSet(yVals, label);
			set.setBarSpacePercent(15);
			set.setColor(colors.get(i%colors.size()));
			dataSets.add(set);
		}
		BarData data = new BarData(xVals, dataSets);
		// Same value formatter as the y axis, so bar labels use the same large-number form.
		data.setValueFormatter(new LargeValueFormatter());//转换为整数，百分位无，去掉小数点
		data.setGroupSpace(80);
		barChart.setData(data);
		barChart.invalidate();
	}
	
	/**
	 * Like initMultiChart, but without the large-value y formatter and with x labels spaced by 10.
	 */
	private void initMultiChart2(){
		onBarChartValueSelectedListener = new OnBarChartValueSelectedListener();
		barChart.setOnChartValueSelectedListener(onBarChartValueSelectedListener);
		
		barChart.setDescription(description);
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);//设置没有阴影
		barChart.setDrawGridBackground(false);
		
		/** 显示代表选中的直线 **/
		MyMarkerView mv = new MyMarkerView(this,R.layout.custom_marker_view);
		barChart.setMarkerView(mv);
		
		Legend l = barChart.getLegend();
		l.setPosition(LegendPosition.RIGHT_OF_CHART_INSIDE);
		l.setYOffset(0f);
		l.setYEntrySpace(0f);
		l.setTextSize(8f);
		
		XAxis xl = barChart.getXAxis();
		xl.setPosition(XAxisPosition.BOTTOM);
		xl.setSpaceBetweenLabels(10);
		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);//设置y轴数据点的点网格线,false 无横向的网格线即无数据点的点网格
		leftAxis.setSpaceTop(30f);
		YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setEnabled(false);		
	}
	/**
	 * Builds one data set whose bar j reads the column of element j from row j, the diagonal of
	 * elements × rows. This matches the result-1 rows from initData, where row k holds only the
	 * k-th count under its own key. With seven elements and seven rows there are seven bars; the
	 * bar count is the smaller of the two sizes.
	 */
	private void setMultiData2(List<String>xAxisScaleList,List<HashMap<String,Object>>sourceList,List<HashMap<String,Object>>elementList){
		//x轴坐标
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.addAll(xAxisScaleList);
		List<Integer> colors=ChartUtils.initColors();
		/*Y轴当前显示元素*/
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		for(int i=0;i<elementList.size();i++){
			String key=String.valueOf(elementList.get(i).get("key"));
			String label=String.valueOf(elementList.get(i).get("name"));
			for (int j=0;j<sourceList.size();j++) {
				if(i==j){
					float val = (float)(Float.parseFloat(String.valueOf(sourceList.get(j).get(key))));
					yVals.add(new BarEntry(val, j));
				}
			}
		}
		
		BarDataSet set = new BarDataSet(yVals, "");
		set.setBarSpacePercent(5);
		// setColor replaces the set's color list on each call, so the set keeps the color of the
		// last matched index: with seven matches that is colors[6 % colors.size()].
		for (int i=0;i<elementList.size();i++) {
			for (int j=0;j<sourceList.size();j++) {
				if(i==j){
					set.setColor(colors.get(i%colors.size()));
				}
			}
		}
		
		dataSets.add(set);
		
		
		BarData data = new BarData(xVals, dataSets);
		data.setValueFormatter(new LargeValueFormatter());//转换为整数，百分位无，去掉小数点
		data.setGroupSpace(80);
		barChart.setData(data);
		barChart.invalidate();
	}
	/**初始化堆叠柱状图
	 */
	private void initStackedChart(){
		onBarChartValueSelectedListener = new OnBarChartValueSelectedListener();
		barChart.setOnChartValueSelectedListener(onBarChartValueSelectedListener);
		barChart.setDescription(description);
		barChart.setMaxVisibleValueCount(100);
		barChart.setDrawValuesForWholeStack(true);
		barChart.setPinchZoom(false);
		barChart.setDrawGridBackground(false);

		barChart.setDrawBarShadow(false);//设置没有阴影
		barChart.setDrawValueAboveBar(false);//设置数值显示在条形下方
		
		/** 显示代表选中的直线 **/
		MyMarkerView mv = new MyMarkerView(this,R.layout.custom_marker_view);
		barChart.setMarkerView(mv);
		
		YAxis yLabels = barChart.getAxisLeft();
        yLabels.setDrawGridLines(false);
        yLabels.setValueFormatter(new LargeValueFormatter());
        barChart.getAxisRight().setValueFormatter(new LargeValueFormatter());
        barChart.getAxisRight().setDrawGridLines(false);

        XAxis xLabels = barChart.getXAxis();
        xLabels.setPosition(XAxisPosition.BOTTOM);

        Legend l = barChart.getLegend();
        l.setPosition(LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
	     barChart.getAxisRight().setEnabled(false);	
	}
	
	/**设置堆叠柱状图数据
	 */
	
	private void setStackedData(List<String>xAxisScaleList,List<HashMap<String,Object>>sourceList,List<HashMap<String,Object>>elementList){
		//x轴坐标
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.addAll(xAxisScaleList);
		/*Y轴当前显示元素*/
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		/*每个柱*/
		for (int i = 0; i < xAxisScaleList.size(); i++) {
			float[]f=new float[elementList.size()];
			for(int j=0;j<elementList.size();j++){
				String key=String.valueOf(elementList.get(j).get("key"));
				f[j]=(float)(Float.parseFloat(String.valueOf(sourceList.get(i).get(key))));
			}
			yVals1.add(new BarEntry(f, i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, "");
		List<Integer> colors=ChartUtils.initColors();
		List<Integer> colorsTemp=new ArrayList<Integer>();
		for(int i=0;i<elementList.size();i++){
			colorsTemp.add(colors.get(i%colors.size()));
		}
		set1.setColors(colorsTemp);
		String []labels=new String[elementList.size()];
		for(int i=0;i<elementList.size();i++){
			labels[i]=String.valueOf(elementList.get(i).get("name"));
		}
		set1.setStackLabels(labels);
		
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		
		BarData data = new BarData(xVals, dataSets);
		data.setValueFormatter(new LargeValueFormatter());//转换为整数，百分位无，去掉小数点
		barChart.setData(data);
		barChart.invalidate();
	}
	
	private void initData(){
		// Loading dialog that an outside touch cannot dismiss; handler closes it when the result
		// arrives.
		customProgress= CustomProgress.show(this, "加载中...",true,null);//自定义
		customProgress.setCanceledOnTouchOutside(false);
		// Queries run off the main thread. The worker assigns or appends to sourceList, then posts
		// one message whose what code tells handler how to draw it.
		new Thread(new Runnable() {
			public void run() {
				// what stays 0 when no title branch matches, which handler's default case ignores.
				Message message=Message.obtain();
				/*1.日内出勤天数统计*/
				if("人事管理".equals(title)){
					// Codes 1 and 2 mean rows found or none for attendance; 3 and 4 mean the same
					// for customer growth.
					sourceList=barChartModule.getAttendanceInaPeriod("0",condition);
					if(sourceList.size()>0){
						message.what=1;
					}else{
						message.what=2;
					}
				}
				/*2.各部门当前公司客户增长情况*/
				if("营销管理".equals(title)){
					sourceList=barChartModule.getGrowthDataOfAllDeparts(starttime,endtime);
					if(sourceList.size()>0){
						message.what=3;
					}else{
						message.what=4;
					}
				}
				/*3.日志综合统计*/
				if("工作管理".equals(title)){
					String userId=String.valueOf(userModule.getlocalUser().getUserID());
					String departId=String.valueOf(userModule.getlocalUser().getDepartID());
					List<HashMap<String,Object>>temp=new ArrayList<HashMap<String,Object>>();
					HashMap<String,Object>map=new HashMap<String,Object>();
					temp=barChartModule.getLogStatistics(userId,departId,condition);
					// The first row's "result" picks the path. 1 expands that single summary row
					// into seven rows, each with a "partname" label and one count under its own
					// key; 2 appends all returned rows; 3 reports an error as code 6. These rows
					// are appended, so rows from an earlier load stay in sourceList.
					if(temp.size()>0){
						int result=(Integer)temp.get(0).get("result");
						Bundle bundle=new Bundle();
						switch (result) {
						case 1:
							map=temp.get(0);
							HashMap<String,Object>map1=new HashMap<String,Object>();
							map1.put("partname", "正常");
							map1.put("Normal", map.get("Normal"));
							sourceList.add(map1);
							
							HashMap<String,Object>map2=new HashMap<String,Object>();
							map2.put("partname", "未交");
							map2.put("WeiJiao", map.get("WeiJiao"));
							sourceList.add(map2);
							
							HashMap<String,Object>map3=new HashMap<String,Object>();
							map3.put("partname", "补交");
							map3.put("BuJiao", map.get("BuJiao"));
							sourceList.add(map3);
							
							HashMap<String,Object>map4=new HashMap<String,Object>();
							map4.put("partname", "审核");
							map4.put("Shenhe", map.get("Shenhe"));
							sourceList.add(map4);
							
							HashMap<String,Object>map5=new HashMap<String,Object>();
							map5.put("partname", "未审");
							map5.put("WeiShen", map.get("WeiShen"));
							sourceList.add(map5);
							
							HashMap<String,Object>map6=new HashMap<String,Object>();
							map6.put("partname", "评价");
							map6.put("PingJia", map.get("PingJia"));
							sourceList.add(map6);
							
							HashMap<String,Object>map7=new HashMap<String,Object>();
							map7.put("partname", "未评");
							map7.put("WeiPing", map.get("WeiPing"));
							sourceList.add(map7);
							
							message.what=5;
							bundle.putString("result", "1");
							message.setData(bundle);
							break;
						case 2:
							sourceList.addAll(temp);
							message.what=5;
							bundle.putString("result", "2");
							message.setData(bundle);
							break;
						case 3:
							message.what=6;
							if(map.get("code")!=null){
								bundle.putString("code", String.valueOf(map.get("code")));
								bundle.putString("message", String.valueOf(map.get("message")));
							}else{
								bundle.putString("message", "网络连接错误");	
							}
							message.setData(bundle);
							break;
						default:
							break;
						}
					}
					else{
						// An empty result is also reported as code 6 with a fixed message.
						message.what=6;
						Bundle bundle=new Bundle();	
						bundle.putString("message", "未知错误");
						message.setData(bundle);
					}
				}
				/*4.销售量化分析*/
				if("销售统计".equals(title)){
					// Company-wide view loads per-department totals. The drill-down loads the
					// department's employees, filtered by the flag received in the intent.
					if(page==0)
						sourceList=barChartModule.getSalesDataOfAllDepartsM(departid,starttime,endtime,userModule.getlocalUser().getUserID());//老板
					else
						sourceList=barChartModule.getSalesDataOfDepartEmployees(String.valueOf(departid),starttime,endtime,userModule.getlocalUser().getUserID(),flag);//部门经理
					// Codes 7 and 8 mean sales rows found or none.
					if(sourceList.size()>0){
				  		message.what=7;
					}else{
					  	message.what=8;
					}				
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Created during activity construction, so handleMessage runs on the main thread, where chart
	 * and view updates are allowed.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Closes the loading dialog first, so it goes away on every code, including errors and
			// empty results.
			if(customProgress.isShowing())
				customProgress.dismiss();
			// Day count for the description text: "30" when condition is empty, otherwise
			// condition itself.
			String day="";
			if("".equals(condition)){
				day="30";
			}else
				day=condition;
			switch (msg.what) {
			case 1:
				description="各部门"+day+"日内出勤统计";
				// Labels are rebuilt from scratch on each load; the attendance and growth paths
				// take them from each row's "departname".
				xAxisScaleList.clear();
				for(int i=0;i<sourceList.size();i++){
					String s=String.valueOf(((HashMap<String,Object>)sourceList.get(i)).get("departname"));
					xAxisScaleList.add(s);
				}
				initElementList("");
				setMultiData1(xAxisScaleList, sourceList, elementList);
				barChart.animateXY(1000, 1000);
				break;
			case 2:
				Toast.makeText(context, "未查询到数据！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				description="各部门"+day+"日内客户增长";
				xAxisScaleList.clear();
				for(int i=0;i<sourceList.size();i++){
					String s=String.valueOf(((HashMap<String,Object>)sourceList.get(i)).get("departname"));
					xAxisScaleList.add(s);
				}
				initElementList("");
				setStackedData(xAxisScaleList, sourceList, elementList);
				barChart.animateXY(1000, 1000);
				break;
			case 4:
				Toast.makeText(context, "未查询到数据！", Toast.LENGTH_SHORT).show();
				break;
			case 5:		
				// Result "1" draws the seven summary rows as single diagonal bars labelled by
				// "partname". Result "2" draws per-department grouped bars labelled by
				// "DepartName".
				if("1".equals(msg.getData().get("result"))){
					xAxisScaleList.clear();
					for(int i=0;i<sourceList.size();i++){
						String s=String.valueOf(((HashMap<String,Object>)sourceList.get(i)).get("partname"));
						xAxisScaleList.add(s);
					}
					initElementList(String.valueOf(msg.getData().get("result")));
					setMultiData2(xAxisScaleList, sourceList, elementList);
					barChart.animateXY(1000, 1000);
				}else if("2".equals(msg.getData().get("result"))){
					xAxisScaleList.clear();
					for(int i=0;i<sourceList.size();i++){
						String s=String.valueOf(((HashMap<String,Object>)sourceList.get(i)).get("DepartName"));
						xAxisScaleList.add(s);
					}		
					initElementList(String.valueOf(msg.getData().get("result")));
					setMultiData1(xAxisScaleList, sourceList, elementList);
					barChart.animateXY(1000, 1000);
				}else{
					Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				// Shows the worker's message when present, otherwise a generic error toast.
				if(msg.getData().get("message")!=null){
					Toast.makeText(context, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 7:
				// Only the sales path calls setSingleDataOfSales, which reads sourceList and the
				// current range directly.
				setSingleDataOfSales();
				break;
			case 8: {
				Toast.makeText(context, "未查询到数据！", Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Rebuilds elementList for the current title. Each entry's "key" must match a column name in
	 * the rows that the matching set…Data method reads.
	 */
	private void initElementList(String bz){
		elementList.clear();
		if("人事管理".equals(title)){
			HashMap<String,Object>map1=new HashMap<String,Object>();
			map1.put("key", "ChuQinRenShu");
			map1.put("name", "正常");
			elementList.add(map1);
			
			HashMap<String,Object>map2=new HashMap<String,Object>();
			map2.put("key", "ChiDao");
			map2.put("name", "迟到");
			elementList.add(map2);
			
			HashMap<String,Object>map3=new HashMap<String,Object>();
			map3.put("key", "ZaoTui");
			map3.put("name", "早退");
			elementList.add(map3);
		}
		if("营销管理".equals(title)){
			HashMap<String,Object>map2=new HashMap<String,Object>();
			map2.put("key", "RecentCount");
			map2.put("name", "新增");
			elementList.add(map2);
			
			HashMap<String,Object>map1=new HashMap<String,Object>();
			map1.put("key", "original");
			map1.put("name", "原有");
			elementList.add(map1);
			
		}		
		if("工作管理".equals(title)){
			HashMap<String,Object>map1=new HashMap<String,Object>();
			map1.put("key", "Normal");
			map1.put("name", "正常");
			map1.put("index", 0);
			elementList.add(map1);
			
			HashMap<String,Object>map3=new HashMap<String,Object>();
			map3.put("key", "WeiJiao");
			map3.put("name", "未交");
			map3.put("index", 0);
			elementList.add(map3);
			
			HashMap<String,Object>map2=new HashMap<String,Object>();
			map2.put("key", "BuJiao");
			map2.put("name", "补交");
			map2.put("index", 0);
			elementList.add(map2);
			
			HashMap<String,Object>map4=new HashMap<String,Object>();
			map4.put("key", "Shenhe");
			map4.put("name", "审核");
			map4.put("index", 1);
			elementList.add(map4);
			
			HashMap<String,Object>map5=new HashMap<String,Object>();
			map5.put("key", "WeiShen");
			map5.put("name", "未审");
			map5.put("index", 1);
			elementList.add(map5);
			
			HashMap<String,Object>map6=new HashMap<String,Object>();
			map6.put("key", "PingJia");
			map6.put("name", "评价");
			map6.put("index", 2);
			elementList.add(map6);
			
			HashMap<String,Object>map7=new HashMap<String,Object>();
			map7.put("key", "WeiPing");
			map7.put("name", "未评");
			map7.put("index", 2);
			elementList.add(map7);
		}
	}
		
	/**
	 * Maps a tapped bar back to its row by x index. It acts only under the sales title; taps on
	 * other charts are ignored.
	 */
	class OnBarChartValueSelectedListener implements OnChartValueSelectedListener {
		
		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			// Equals the row index in sourceList, because the sales bars are created with x index
			// i for row i.
			int position=e.getXIndex();
			if("销售统计".equals(title)){
				// Company-wide tap restarts this activity as a drill-down (page 1) for the tapped
				// department. It passes the department's id, name, flag, sales total and the
				// current range; the sales extra feeds the zero check in initSingleChart.
				if(page==0){
					Intent intent=new Intent(BarChartFragment.this, BarChartFragment.class);
					String departid=((HashMap<String,Object>)sourceList.get(position)).get("departid").toString();
					String flag=((HashMap<String,Object>)sourceList.get(position)).get("flag").toString();
					intent.putExtra("departid", Integer.parseInt(departid));
					intent.putExtra("page", 1);
					intent.putExtra("departname", ((HashMap<String,Object>)sourceList.get(position)).get("departname").toString());
					intent.putExtra("start", starttime);
					intent.putExtra("end", endtime);
					intent.putExtra("sales", ((HashMap<String,Object>)sourceList.get(position)).get("sales").toString());
					intent.putExtra("flag", flag);
					startActivity(intent);
				}
				else{
					// Drill-down tap opens LineChartFragment for the tapped employee with the same
					// date range.
					Intent intent=new Intent(BarChartFragment.this, LineChartFragment.class);
					intent.putExtra("userid", ((HashMap<String,Object>)sourceList.get(position)).get("userid").toString());
					intent.putExtra("truename", ((HashMap<String,Object>)sourceList.get(position)).get("truename").toString());
					intent.putExtra("starttime", starttime);
					intent.putExtra("endtime", endtime);
					startActivity(intent);
				}
			}
		}
		@Override
		public void onNothingSelected() {
		}
	}
	
	/**
	 * Smallest concrete Chart subclass: the y range is reported as 0 to 0, getMarkerPosition
	 * returns null, and the recalculation hooks do nothing.
	 */
	class Chart0 extends Chart<ChartData<? extends DataSet<? extends Entry>>> {

		public Chart0(Context context) {
			super(context);
		}

		@Override
		public float getYChartMin() {
			return 0;
		}

		@Override
		public float getYChartMax() {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
		}

		@Override
		protected void calculateOffsets() {
		}

		@Override
		protected float[] getMarkerPosition(Entry e, int dataSetIndex) {
			return null;
		}

		@Override
		protected void calcMinMax() {
		}
		
	}

	
}
