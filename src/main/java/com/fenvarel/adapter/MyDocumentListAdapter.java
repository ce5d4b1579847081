/*
 * Lists CollectionModel items as document rows with title, writer and registration time, a fixed
 * passed state, and an icon picked from the item's getDpath value. The static suffix lists are
 * filled once when the class loads and are read by the isXFile checks, which getView tries in a
 * fixed order until one matches. No suffix appears in two lists, so at most one check matches and
 * the order does not change which icon is chosen.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.CollectionModel;

import java.util.ArrayList;

public class MyDocumentListAdapter extends BaseAdapter {

	/**
	 * Suffix lists are compared by exact, case-sensitive equality, so their entries are lower case
	 * and carry no dot.
	 */
	private static ArrayList<String> PPT_SUFFIX = new ArrayList<>();
	private static ArrayList<String> EXCEL_SUFFIX;
	private static ArrayList<String> Text_SUFFIX;
	private static ArrayList<String> Txt_SUFFIX;
	private static ArrayList<String> IMG_SUFFIX;
	private static ArrayList<String> AUDIO_SUFFIX;
	private static ArrayList<String> VOICE_SUFFIX;
	private static ArrayList<String> RAR_SUFFIX;
	static {
		PPT_SUFFIX.add("ppt");
		PPT_SUFFIX.add("pptx");

		EXCEL_SUFFIX = new ArrayList<>();
		EXCEL_SUFFIX.add("xlsx");

		Text_SUFFIX = new ArrayList<>();
		Text_SUFFIX.add("doc");

		Txt_SUFFIX = new ArrayList<>();
		Txt_SUFFIX.add("txt");

		IMG_SUFFIX = new ArrayList<>();
		IMG_SUFFIX.add("png");
		IMG_SUFFIX.add("jpg");
		IMG_SUFFIX.add("jpeg");
		IMG_SUFFIX.add("gif");

		AUDIO_SUFFIX = new ArrayList<>();
		AUDIO_SUFFIX.add("mp4");
		AUDIO_SUFFIX.add("flash");
		AUDIO_SUFFIX.add("avi");
		AUDIO_SUFFIX.add("rmvb");

		VOICE_SUFFIX = new ArrayList<>();
		VOICE_SUFFIX.add("mp3");
		VOICE_SUFFIX.add("wav");
		VOICE_SUFFIX.add("acc");

		RAR_SUFFIX = new ArrayList<>();
		RAR_SUFFIX.add("rar");
	}

	private ArrayList<CollectionModel> datemap = new ArrayList<CollectionModel>();
	private LayoutInflater inflater = null;
	private Context context;

	public MyDocumentListAdapter(Context context, ArrayList<CollectionModel> datemap) {
		super();
		this.datemap = datemap;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.datemap.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datemap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on each call; the recycled convertView is not used.
		View view = inflater.inflate(R.layout.document_list_item2, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView username = (TextView) view.findViewById(R.id.writer);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView state = (TextView) view.findViewById(R.id.state);
		String titleText = this.datemap.get(position).getTitle();
		ImageView img = (ImageView) view.findViewById(R.id.grid_icon);
		ImageView iscollect=(ImageView) view.findViewById(R.id.iscollect);
		title.setText(titleText);
		date.setText(this.datemap.get(position).getRegtime());
		username.setText(this.datemap.get(position).getTruename());
		// Every row shows the 已通过 state in (83, 190, 5) and a visible collect icon, whatever the
		// model holds.
		state.setText("已通过");
		state.setTextColor(Color.rgb(83, 190, 5));
		iscollect.setVisibility(View.VISIBLE);
		
		
		// The whole getDpath value is looked up in each list: pptx gives the ppt icon, while PPTX
		// or report.pptx matches no list and falls through to weizhi.
		if (isPPTFile(this.datemap.get(position))) {
			img.setImageResource(R.drawable.ppt);
		} else if (isTextFile(this.datemap.get(position))) {
			img.setImageResource(R.drawable.word);
		} else if (isTxtFile(this.datemap.get(position))) {
			// txt has no image of its own here and uses unknowimg.
			img.setImageResource(R.drawable.unknowimg);
		} else if (isImgFile(this.datemap.get(position))) {
			img.setImageResource(R.drawable.pictures);
		} else if (isAudioFile(this.datemap.get(position))) {
			img.setImageResource(R.drawable.video);
		} else if (isMusicFile(this.datemap.get(position))) {
			img.setImageResource(R.drawable.music);
		} else if (isExcelFile(this.datemap.get(position))) {
			img.setImageResource(R.drawable.access);
		}else if(isRARFile(this.datemap.get(position))){
			img.setImageResource(R.drawable.rar);
		} else {
			img.setImageResource(R.drawable.weizhi);
		}
		return view;
	}

	public boolean isPPTFile(CollectionModel model) {
		boolean matched = false;
		// The length test holds for any non-null string, so the result rests only on list
		// membership; a null getDpath throws NullPointerException at trim.
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (PPT_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}

	public boolean isExcelFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (EXCEL_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}

	public boolean isTextFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (Text_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}

	public boolean isTxtFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (Txt_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}

	public boolean isImgFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (IMG_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * Matches the VOICE_SUFFIX entries mp3, wav and acc, which getView shows with the music image.
	 */
	public boolean isMusicFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (VOICE_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * Matches the AUDIO_SUFFIX entries mp4, flash, avi and rmvb, which getView shows with the
	 * video image.
	 */
	public boolean isAudioFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (AUDIO_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}
	
	public boolean isRARFile(CollectionModel model) {
		boolean matched = false;
		if (model.getDpath().trim().length() >= 0) {
			String fileSuffix = model.getDpath();
			if (RAR_SUFFIX.contains(fileSuffix)) {
				matched = true;
			}
		}
		return matched;
	}
	

}
