/*
 * Shows shared documents as rows of document_list_item2, each with a title, a fixed approved state
 * and an icon chosen from the entry's dpath. The static suffix lists are filled once by the static
 * initializer when the class loads and are shared by every instance; getView runs the isXxxFile
 * checks in a fixed order and takes the first match. Each check compares the whole dpath string
 * against a list, so dpath must hold just the extension, such as "pptx", for any icon other than
 * the fallback to appear.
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
import com.fenvarel.model.MyShareModel;

import java.util.ArrayList;

public class MyShareDocumentListAdapter extends BaseAdapter {

	//文档
	private static ArrayList<String> PPT_SUFFIX = new ArrayList();
    private static ArrayList<String> EXCEL_SUFFIX = new ArrayList();
    private static ArrayList<String> Text_SUFFIX = new ArrayList();
    private static ArrayList<String> Txt_SUFFIX = new ArrayList();
    //图片
    private static ArrayList<String> IMG_SUFFIX = new ArrayList();
    //视频
    private static ArrayList<String> AUDIO_SUFFIX = new ArrayList();
    //音频
    private static ArrayList<String> VOICE_SUFFIX = new ArrayList();
    //rar
    private static ArrayList<String> RAR_SUFFIX = new ArrayList();
	
	private Context context;
	private ArrayList<MyShareModel> datemap = new ArrayList<MyShareModel>();//数据源
	
	/**
	 * Obtained once in the constructor from the context's layout inflater service and reused by
	 * every getView call.
	 */
	private LayoutInflater inflater = null;
	
	public MyShareDocumentListAdapter(Context context,
			ArrayList<MyShareModel> datemap) {
		super();
		this.datemap = datemap;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	
	}

	@Override
	public int getCount() {
		return datemap.size();
	}

	@Override
	public Object getItem(int position) {
		
		return datemap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row; convertView is ignored.
		View view = inflater.inflate(R.layout.document_list_item2, null);

		TextView title = (TextView) view.findViewById(R.id.title);

		TextView username = (TextView) view.findViewById(R.id.writer);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView state = (TextView) view.findViewById(R.id.state);

		String str =datemap.get(position).getTitle();
		
		ImageView img = (ImageView) view.findViewById(R.id.grid_icon);
		ImageView iscollect = (ImageView) view.findViewById(R.id.iscollect);
		
		
			// Writer and date are hidden and the state reads 已通过 (approved) in green whatever the
			// model holds; the collect marker is hidden as well.
			title.setText(str);
			username.setVisibility(View.GONE);
			date.setVisibility(View.GONE);
			state.setText("已通过");
			state.setTextColor(Color.rgb(0x53, 0xbe, 0x05));
			
			iscollect.setVisibility(View.GONE);
	
			// The first match wins, but the lists share no entries, so the order does not change
			// the result. For example dpath "jpg" reaches the image branch, "txt" gets the
			// unknowimg drawable, and "xls" or "PPT" match no list and fall through to weizhi.
			if(isPPTFile(datemap.get(position))) 
			{
				img.setImageResource(R.drawable.ppt);
			}
			// Word文档
			else if (isTextFile(datemap.get(position)))
			{
				img.setImageResource(R.drawable.word);
			}
			else if (isTxtFile(datemap.get(position))) 
			{
				img.setImageResource(R.drawable.unknowimg);
			}
			// 图片文档
			else if (isImgFile(datemap.get(position)))
			{
				img.setImageResource(R.drawable.pictures);

			}
			
			else if (isAudioFile(datemap.get(position))) 
			{
				img.setImageResource(R.drawable.video);
			}
			else if (isMusicFile(datemap.get(position))) 
			{
				img.setImageResource(R.drawable.music);
			}

			// excel文档
			else if (isExcelFile(datemap.get(position)))
			{
				img.setImageResource(R.drawable.access);
			}
			else if(isRARFile(datemap.get(position)))
			{
				img.setImageResource(R.drawable.rar);
			}
			else {
				img.setImageResource(R.drawable.weizhi);
			}


		return view;
	}
	
	/**
	 * Returns true only when dpath equals "ppt" or "pptx" exactly, with case and surrounding
	 * spaces counted; the trimmed-length test holds for any non-null string, so the contains call
	 * alone decides.
	 */
	public boolean isPPTFile(MyShareModel file){
		boolean flag = false;
		if(file.getDpath().trim().length()>=0){
			String fileSuffix = file.getDpath();
			if(PPT_SUFFIX.contains(fileSuffix)){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Same whole-string test against EXCEL_SUFFIX, which holds only "xlsx".
	 */
	public boolean isExcelFile(MyShareModel file){
		boolean flag = false;
		if(file.getDpath().trim().length()>=0){
			String fileSuffix = file.getDpath();
			if(EXCEL_SUFFIX.contains(fileSuffix)){
				flag = true;
			}
		}
		return flag;
	}
	  public boolean isTextFile(MyShareModel file){
        boolean flag = false;
	        if(file.getDpath().trim().length()>=0){
	            String fileSuffix = file.getDpath();
	            if(Text_SUFFIX.contains(fileSuffix)){
	                flag = true;
	            }
	        }
	        return flag;
	    }
	    
	
	  public boolean isTxtFile(MyShareModel file){
	        boolean flag = false;
	        if(file.getDpath().trim().length()>=0){
	            String fileSuffix = file.getDpath();
	            if(Txt_SUFFIX.contains(fileSuffix)){
	                flag = true;
	            }
	        }
	        return flag;
	    }
	  public boolean isImgFile(MyShareModel file){
	        boolean flag = false;
	        if(file.getDpath().trim().length()>=0){
	            String fileSuffix = file.getDpath();
	            if(IMG_SUFFIX.contains(fileSuffix)){
	                flag = true;
	            }
	        }
	        return flag;
	    }
	  /**
	   * Uses VOICE_SUFFIX (mp3, wav, acc), while isAudioFile below uses AUDIO_SUFFIX, which holds
	   * the video extensions.
	   */
	  public boolean isMusicFile(MyShareModel file){
	        boolean flag = false;
	        if(file.getDpath().trim().length()>=0){
	            String fileSuffix = file.getDpath();
	            if(VOICE_SUFFIX.contains(fileSuffix)){
	                flag = true;
	           }
	        }
	        return flag;
	    }
	  public boolean isAudioFile(MyShareModel file){
	        boolean flag = false;
	        if(file.getDpath().trim().length()>=0){
	            String fileSuffix = file.getDpath();
	            if(AUDIO_SUFFIX.contains(fileSuffix)){
	                flag = true;
	            }
	        }
	        return flag;
	    }
	  public boolean isRARFile(MyShareModel file){
	        boolean flag = false;
	        if(file.getDpath().trim().length()>=0){
	            String fileSuffix = file.getDpath();
	            if(RAR_SUFFIX.contains(fileSuffix)){
	                flag = true;
	            }
	        }
	        return flag;
	    }
	static {
      
		// Runs once at class load, before any adapter instance exists, so the isXxxFile checks run
		// against filled lists from the first getView call onward.
		PPT_SUFFIX.add("ppt");
		PPT_SUFFIX.add("pptx");
		EXCEL_SUFFIX.add("xlsx");
		Text_SUFFIX.add("doc");
        Txt_SUFFIX.add("txt");
        IMG_SUFFIX.add("png");
        IMG_SUFFIX.add("jpg");
        IMG_SUFFIX.add("jpeg");
        IMG_SUFFIX.add("gif");
        AUDIO_SUFFIX.add("mp4");
        AUDIO_SUFFIX.add("flash");
        AUDIO_SUFFIX.add("avi");
        AUDIO_SUFFIX.add("rmvb");
        VOICE_SUFFIX.add("mp3");
        VOICE_SUFFIX.add("wav");
        VOICE_SUFFIX.add("acc");
        RAR_SUFFIX.add("rar");
	}


}
