/*
 * Backs a file-picker grid: each cell shows a name and an icon chosen from a FileInfo entry.
 * getView reuses cells through a ViewHolder kept in the view tag, then picks the icon by testing
 * the entry as a directory first and then against the shared static suffix lists. Each FileInfo
 * test takes the text from the last dot of the name and looks for an exact, case-sensitive match
 * in one list. A name with no known suffix gets the fallback icon.
 */
package com.fenvarel.activity.email;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;

public class FileChooserAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show in the grid
	 * once the adapter is notified.
	 */
	private ArrayList<FileInfo> mFileLists;
	/**
	 * Shared by every FileInfo and filled once in the static block below. Matching uses
	 * ArrayList.contains, so a suffix must equal an entry exactly: ".png" matches, but ".PNG" does
	 * not.
	 */
	private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> EXCEL_SUFFIX ;
	private static ArrayList<String> Text_SUFFIX ;
	private static ArrayList<String> Txt_SUFFIX ;
	private static ArrayList<String> IMG_SUFFIX ;
	private static ArrayList<String> AUDIO_SUFFIX ;
	private static ArrayList<String> VOICE_SUFFIX ;
	private static ArrayList<String> RAR_SUFFIX ;
	static {
		PPT_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".pptx");
		EXCEL_SUFFIX = new ArrayList<String>();
		EXCEL_SUFFIX.add(".xlsx");
		Text_SUFFIX = new ArrayList<String>();
		Text_SUFFIX.add(".doc");
		Txt_SUFFIX = new ArrayList<String>();
		Txt_SUFFIX.add(".txt");
		IMG_SUFFIX = new ArrayList<String>();
		IMG_SUFFIX.add(".png");
		IMG_SUFFIX.add(".jpg");
		IMG_SUFFIX.add(".jpeg");
		IMG_SUFFIX.add(".gif");
		AUDIO_SUFFIX = new ArrayList<String>();
		AUDIO_SUFFIX.add(".mp4");
		AUDIO_SUFFIX.add(".flash");
		AUDIO_SUFFIX.add(".avi");
		AUDIO_SUFFIX.add(".rmvb");
		VOICE_SUFFIX = new ArrayList<String>();
		VOICE_SUFFIX.add(".mp3");
		VOICE_SUFFIX.add(".wav");
		VOICE_SUFFIX.add(".acc");
		RAR_SUFFIX = new ArrayList<String>();
		RAR_SUFFIX.add(".rar");
	}
	
	public FileChooserAdapter(Context context, ArrayList<FileInfo> fileLists) {
		this.mFileLists = fileLists;
		// The inflater comes from the context's system service and is used for every new cell in
		// getView.
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty grid instead of throwing.
		return mFileLists == null ? 0 : mFileLists.size();
	}

	@Override
	public FileInfo getItem(int position) {
		// No bounds check here; getView catches whatever this throws.
		return mFileLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list is reordered.
		return position;
	}
	
	/**
	 * Caches the two child views so findViewById runs once per inflated cell, not on every bind.
	 */
	static class ViewHolder {

		ImageView imgFileIcon;
		TextView tvFileName;

		public ViewHolder(View view) {
			imgFileIcon = (ImageView) view.findViewById(R.id.imgFileIcon);
			tvFileName = (TextView) view.findViewById(R.id.tvFileName);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled view without a tag cannot supply a ViewHolder, so it is inflated again like a
		// new cell.
		if (convertView == null || convertView.getTag() == null) {
			view = mLayoutInflater.inflate(R.layout.filechooser_gridview_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		FileInfo fileInfo = null;
		// Any exception from getItem is swallowed. The view then comes back with no new text or
		// icon, and a recycled cell keeps what it showed before.
		try {
			fileInfo = getItem(position);
		} catch (Exception e) {
		}

		if (fileInfo != null) {
			holder.tvFileName.setText(fileInfo.getFileName());
			// Directory is tested first, and each suffix test also returns false for directories.
			// Example: "notes.pptx" gives ".pptx" and the ppt icon, "a.tar.rar" gives ".rar" and
			// the rar icon, and "README" has no dot and gets the fallback icon.
			if (fileInfo.isDirectory()) {
				holder.imgFileIcon.setImageResource(R.drawable.folder);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isPPTFile()){
				holder.imgFileIcon.setImageResource(R.drawable.ppt);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isTextFile()){
				holder.imgFileIcon.setImageResource(R.drawable.word);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isTxtFile()){
				holder.imgFileIcon.setImageResource(R.drawable.unknowimg);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isImgFile()){
				holder.imgFileIcon.setImageResource(R.drawable.pictures);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isAudioFile()){
				holder.imgFileIcon.setImageResource(R.drawable.video);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isMusicFile()){
				holder.imgFileIcon.setImageResource(R.drawable.music);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isExcelFile()){
				holder.imgFileIcon.setImageResource(R.drawable.access);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else if(fileInfo.isRARFile()){
				holder.imgFileIcon.setImageResource(R.drawable.rar);
				holder.tvFileName.setTextColor(Color.GRAY);
			}else {
				holder.imgFileIcon.setImageResource(R.drawable.weizhi);
				holder.tvFileName.setTextColor(Color.GRAY);
			}
		}
		return view;
	}

	enum FileType {
		FILE, DIRECTORY
	}
	/**
	 * Holds one entry's path, name and kind. The kind is fixed in the constructor and has no
	 * setter, while the name can change.
	 */
	public static  class FileInfo {
		private String filePath;
		private String fileName;
		private FileType fileType;
		
		public FileInfo(String filePath, String fileName, boolean isDirectory) {
			this.filePath = filePath;
			this.fileName = fileName;
			// The boolean flag becomes a FileType so isDirectory can compare against the enum.
			fileType = isDirectory == true ? FileType.DIRECTORY : FileType.FILE;
		}
		
		/**
		 * fileName must be non-null. The suffix runs from the last dot, so "a.b.ppt" yields
		 * ".ppt", and ".ppt" alone (dot at index 0) also counts. A name without a dot makes
		 * lastIndexOf return -1 and skips the lookup.
		 */
		public boolean isPPTFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && PPT_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		
		public boolean isExcelFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && EXCEL_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		
		public boolean isTextFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && Text_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		public boolean isTxtFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && Txt_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		/**
		 * Same last-dot lookup as isPPTFile, against IMG_SUFFIX; "photo.JPG" is not matched
		 * because the compare is case-sensitive.
		 */
		public boolean isImgFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && IMG_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		public boolean isMusicFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && VOICE_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		public boolean isAudioFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && AUDIO_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}
		public boolean isRARFile() {
			boolean result = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				if (isDirectory() == false && RAR_SUFFIX.contains(fileSuffix)) {
					result = true;
				}
			}
			return result;
		}

		public boolean isDirectory() {
			return fileType == FileType.DIRECTORY;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		/**
		 * The type tests recompute the suffix on every call, so renaming an entry can change which
		 * icon getView picks.
		 */
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
		public String getFilePath() {
			return filePath;
		}
		
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		
		@Override
		public String toString() {
			return "FileInfo [fileType=" + fileType
					+ ", fileName=" + fileName + ", filePath=" + filePath + "]";
		}
	}

}
