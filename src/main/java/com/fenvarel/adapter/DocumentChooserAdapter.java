/*
 * Builds the grid cells of a file chooser from a list of FileInfo entries, one icon and one name
 * per cell. Each FileInfo records a path, a display name and whether it is a directory. Its type
 * checks take the text from the last dot of the name onward and look for it in the shared static
 * suffix lists. getView reuses a recycled cell through a ViewHolder stored as the view tag, then
 * tests directory first and each file type in a fixed order, falling back to a generic icon.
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

import java.util.ArrayList;

public class DocumentChooserAdapter extends BaseAdapter {

    /**
     * Each suffix list is filled once when the class loads and is shared by every FileInfo.
     * Entries keep the leading dot because the suffix is cut at lastIndexOf("."). Matching uses
     * ArrayList.contains, so it is exact and case-sensitive: ".PPT" does not match ".ppt".
     */
    private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
    private static ArrayList<String> EXCEL_SUFFIX;
    private static ArrayList<String> Text_SUFFIX;
    private static ArrayList<String> Txt_SUFFIX;
    private static ArrayList<String> IMG_SUFFIX;
    private static ArrayList<String> AUDIO_SUFFIX;
    private static ArrayList<String> VOICE_SUFFIX;
    private static ArrayList<String> RAR_SUFFIX;
    private LayoutInflater mLayoutInflater = null;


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

    enum FileType {
        FILE, DIRECTORY
    }

    /**
     * The caller's list itself, not a copy; getCount and getItem read it directly.
     */
    private ArrayList<FileInfo> mFileLists;

    public static class FileInfo {

        /**
         * Set only by the constructor; the setters change name and path but never the type.
         */
        private FileType fileType;
        private String fileName;
        private String filePath;

        /**
         * isDirectorys alone decides the type; nothing here looks at the file system.
         */
        public FileInfo(String filePath, String fileName, boolean isDirectorys) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.fileType = isDirectorys ? FileType.DIRECTORY : FileType.FILE;
        }


        public boolean isPPTFile() {
            boolean isPPTFile = false;

            // A name with no dot gives -1 and the result stays false. Example: "report.final.pptx"
            // has its last dot at index 12, so the suffix is ".pptx", which is found in
            // PPT_SUFFIX. ".ppt" on its own has its dot at index 0 and still matches.
            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                // The directory guard means a folder named "slides.ppt" never counts as a
                // presentation. The other type checks below repeat this same pattern with their
                // own lists.
                isPPTFile = !isDirectory() && PPT_SUFFIX.contains(fileSuffix);
            }

            return isPPTFile;
        }

        public boolean isExcelFile() {
            boolean isExcelFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isExcelFile = !isDirectory() && EXCEL_SUFFIX.contains(fileSuffix);
            }

            return isExcelFile;
        }

        public boolean isTextFile() {
            boolean isTextFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isTextFile = !isDirectory() && Text_SUFFIX.contains(fileSuffix);
            }

            return isTextFile;
        }

        public boolean isTxtFile() {
            boolean isTxtFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isTxtFile = !isDirectory() && Txt_SUFFIX.contains(fileSuffix);
            }

            return isTxtFile;
        }


        public boolean isImgFile() {
            boolean isImgFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isImgFile = !isDirectory() && IMG_SUFFIX.contains(fileSuffix);
            }

            return isImgFile;
        }


        public boolean isMusicFile() {
            boolean isMusicFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isMusicFile = !isDirectory() && VOICE_SUFFIX.contains(fileSuffix);
            }

            return isMusicFile;
        }


        public boolean isAudioFile() {
            boolean isAudioFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isAudioFile = !isDirectory() && AUDIO_SUFFIX.contains(fileSuffix);
            }

            return isAudioFile;
        }


        public boolean isRARFile() {
            boolean isRARFile = false;

            if (fileName.lastIndexOf(".") >= 0) {
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                isRARFile = !isDirectory() && RAR_SUFFIX.contains(fileSuffix);
            }

            return isRARFile;
        }

        /**
         * Every isXxxFile method calls this, so the type fixed at construction decides before any
         * suffix is tested.
         */
        public boolean isDirectory() {

            return this.fileType == FileType.DIRECTORY;
        }

        public String getFileName() {
            return fileName;
        }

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
            return "FileInfo [fileType=" + fileType + ", fileName=" + fileName + ", filePath=" + filePath + "]";
        }

    }

    /**
     * Looks up the icon and name views once per inflated cell so that recycled cells skip
     * findViewById.
     */
    static class ViewHolder {
        public ViewHolder(View convertView) {
            imgFileIcon = (ImageView) convertView.findViewById(R.id.imgFileIcon);
            tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
        }

        ImageView imgFileIcon;
        TextView tvFileName;
    }

    /**
     * The inflater is obtained once here, and each new cell in getView is inflated from it.
     */
    public DocumentChooserAdapter(Context mContext, ArrayList<FileInfo> fileLists) {
        this.mFileLists = fileLists;
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        return mFileLists.size();
    }

    @Override
    public FileInfo getItem(int position) {

        return mFileLists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder;

        // A recycled view without a holder tag is treated like no view at all and a new cell is
        // inflated, so the cast in the else branch always sees a tag set here.
        if (convertView == null || convertView.getTag() == null) {
            // Inflated without a parent, so the layout's root parameters come from the grid and
            // not from the layout file.
            v = mLayoutInflater.inflate(R.layout.filechooser_gridview_item, null);
            holder = new ViewHolder(v);
            v.setTag(holder);


        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every call, because a recycled cell still shows the text of its
        // previous position.
        FileInfo fileInfo = getItem(position);
        holder.tvFileName.setText(fileInfo.getFileName());


        // The directory test comes first. The suffix lists share no entries, so the order of the
        // file checks does not change which icon a file gets.
        if (fileInfo.isDirectory()) {
            holder.imgFileIcon.setImageResource(R.drawable.folder);
            holder.tvFileName.setTextColor(Color.GRAY);

        } else if (fileInfo.isPPTFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.ppt);
            holder.tvFileName.setTextColor(Color.GRAY);

        } else if (fileInfo.isTextFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.word);
            holder.tvFileName.setTextColor(Color.GRAY);


        } else if (fileInfo.isTxtFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.unknowimg);
            holder.tvFileName.setTextColor(Color.GRAY);

        } else if (fileInfo.isImgFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.pictures);
            holder.tvFileName.setTextColor(Color.GRAY);
        } else if (fileInfo.isAudioFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.video);
            holder.tvFileName.setTextColor(Color.GRAY);
        } else if (fileInfo.isMusicFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.music);
            holder.tvFileName.setTextColor(Color.GRAY);
        } else if (fileInfo.isExcelFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.access);
            holder.tvFileName.setTextColor(Color.GRAY);
        } else if (fileInfo.isRARFile()) {
            holder.imgFileIcon.setImageResource(R.drawable.rar);
            holder.tvFileName.setTextColor(Color.GRAY);
        } else {
            // Every branch sets the same gray color, so a recycled cell never keeps a different
            // color.
            holder.imgFileIcon.setImageResource(R.drawable.weizhi);
            holder.tvFileName.setTextColor(Color.GRAY);
        }

        return v;
    }

}
