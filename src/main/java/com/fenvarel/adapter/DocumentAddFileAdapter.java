/*
 * Shows attached files from maps keyed "filename", "filepath" and "size", each with a downloaded
 * or not-downloaded label and an icon chosen by extension. Download state is found by looking for
 * the part of filepath after its last "/" under MyDownload on external storage. The icon comes
 * from suffix tests on filename, tried in the order PPT, Word, txt, image, video, music, Excel,
 * RAR. Image files get a thumbnail fetched from the server through ImageLoader instead of a fixed
 * icon. All tests read static suffix lists filled once by the static block.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.util.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentAddFileAdapter extends BaseAdapter {
	/**
	 * Entries are lowercase extensions including the dot, and contains compares them
	 * case-sensitively, so "A.PPT" matches nothing and gets the weizhi icon.
	 */
	private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> EXCEL_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> Text_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> Txt_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> IMG_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> AUDIO_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> VOICE_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> RAR_SUFFIX = new ArrayList<String>();
	static {
		PPT_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".pptx");

		EXCEL_SUFFIX.add(".xlsx");

		Text_SUFFIX.add(".doc");
		Text_SUFFIX.add(".docx");

		Txt_SUFFIX.add(".txt");

		IMG_SUFFIX.add(".png");
		IMG_SUFFIX.add(".jpg");
		IMG_SUFFIX.add(".jpeg");
		IMG_SUFFIX.add(".gif");

		AUDIO_SUFFIX.add(".mp4");
		AUDIO_SUFFIX.add(".flash");
		AUDIO_SUFFIX.add(".avi");
		AUDIO_SUFFIX.add(".rmvb");

		VOICE_SUFFIX.add(".mp3");
		VOICE_SUFFIX.add(".wav");
		VOICE_SUFFIX.add(".acc");

		RAR_SUFFIX.add(".rar");
	}

	private Context context;
	/**
	 * getView calls toString on "filename" and substring on "filepath", so a map missing either
	 * key throws while binding its row.
	 */
	private List<HashMap<String, Object>> datelist;

	public DocumentAddFileAdapter(Context context,
			List<HashMap<String, Object>> datelist) {
		this.context = context;
		this.datelist = datelist;
	}

	@Override
	public int getCount() {
		return datelist.size();
	}

	@Override
	public Object getItem(int position) {
		return datelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated anew on every call, so each bind repeats the file-exists check and, for images,
		// the thumbnail request.
		View view = LayoutInflater.from(context).inflate(
				R.layout.addfile_list_item3, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.addfile_item_img);
		TextView name = (TextView) view
				.findViewById(R.id.addfile_item_filename);
		TextView url = (TextView) view.findViewById(R.id.addfile_item_fileurl);
		TextView state = (TextView) view.findViewById(R.id.addfile_item_state);

		TextView size = (TextView) view.findViewById(R.id.addfile_item_post);

		name.setText(datelist.get(position).get("filename").toString());
		url.setText((String) datelist.get(position).get("filepath"));
		size.setText((String) datelist.get(position).get("size")); // 显示文件大小

		// 判断此文件是否已成功下载
		String urlDownload = (String) datelist.get(position).get("filepath");
		// When filepath has no "/", lastIndexOf gives -1, so the whole string is used. For
		// example, "docs/report.doc" gives "report.doc" and "report.doc" stays unchanged.
		String newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
		util.logE("newFilename", "" + newFilename);
		File newfile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/MyDownload/" + newFilename);
		// Only the presence of a file with that name is checked; its size and contents are not
		// compared with the server copy.
		if (newfile.exists()) {
			// 存在该文件
			state.setText("已下载");
			state.setTextColor(Color.rgb(83, 190, 5));
		} else {
			// 不存在
			state.setText("未下载");
			state.setTextColor(Color.rgb(201, 78, 77));
		}

		// The first matching test wins. A name with no "." fails every test and falls through to
		// the weizhi icon.
		if (isPPTFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.ppt);
		} else if (isTextFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.word);
		} else if (isTxtFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.unknowimg);
		} else if (isImgFile((String) datelist.get(position).get("filename"))) {

			try {
				// A new yjconfig is built for each image row to read the configured server URL.
				yjconfig config = new yjconfig(context);
				// The server base is the configured URL with "/tel/phonenew.aspx" removed. The
				// path is URL-encoded with "/" kept and a space as "%20": "up/a b.jpg" becomes
				// "up/a%20b.jpg".
				String path = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(
								urlDownload,
								"UTF-8").replace("+", "%20").replace("%2F", "/");
				// A new ImageLoader is created for every image row bound.
				ImageLoader imageLoader = new ImageLoader(context);
				imageLoader.DisplayImage(path + "?a=100",
						imageView, false);
				Log.i("====", urlDownload);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (isAudioFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.video);
		} else if (isMusicFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.music);
		} else if (isExcelFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.access);
		} else if (isRARFile((String) datelist.get(position).get("filename"))) {
			imageView.setImageResource(R.drawable.rar);
		} else {
			imageView.setImageResource(R.drawable.weizhi);
		}
		return view;
	}

	/**
	 * 检测是否是PPT文件
	 */
	public boolean isPPTFile(String filename) {
		// The suffix runs from the last "." to the end, dot included, so "slides.v2.pptx" gives
		// ".pptx". A name without any "." returns false.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (PPT_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是Excel文件
	 */
	public boolean isExcelFile(String filename) {
		// EXCEL_SUFFIX holds only ".xlsx", so "sheet.xls" returns false here.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (EXCEL_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是Word文件
	 */
	public boolean isTextFile(String filename) {
		// Matches ".doc" and ".docx" by the same last-dot rule as isPPTFile.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (Text_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是txt文件
	 */
	public boolean isTxtFile(String filename) {
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (Txt_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是图片文件
	 */
	public boolean isImgFile(String filename) {
		// getView tests this before the video, music, Excel and RAR checks, and a match loads a
		// thumbnail instead of a fixed icon.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (IMG_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是音频文件
	 */
	public boolean isMusicFile(String filename) {
		// Reads VOICE_SUFFIX, and getView calls it after isAudioFile.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (VOICE_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是视频文件
	 */
	public boolean isAudioFile(String filename) {
		// Reads AUDIO_SUFFIX, which holds the video extensions, and maps a match to the video icon
		// in getView.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (AUDIO_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 检测是否是RAR压缩文件
	 */
	public boolean isRARFile(String filename) {
		// Only ".rar" matches; other archive extensions get the weizhi icon.
		String suffix = "";
		if (filename.lastIndexOf(".") >= 0) {
			suffix = filename.substring(filename.lastIndexOf("."));

			if (RAR_SUFFIX.contains(suffix)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public static Bitmap getLoacalBitmap(String url) {
		// Delegates to DocumentEditFileAdapter.getLoacalBitmap with the same url and returns its
		// result.
		return DocumentEditFileAdapter.getLoacalBitmap(url);
	}

}
