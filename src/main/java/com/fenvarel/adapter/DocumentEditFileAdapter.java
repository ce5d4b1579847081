/*
 * Shows a list of chosen files held as maps with the keys "filename", "filepath" and "size".
 * getView inflates a fresh row for each call and fills its texts from the map. It picks the icon
 * by testing the last-dot suffix of the file name against the static suffix lists. Tapping a row's
 * cancel image removes that map from the shared list and asks the list view to redraw.
 * getLoacalBitmap is a standalone helper that decodes an image file from a path.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentEditFileAdapter extends BaseAdapter {


    private Context context;
    /**
     * Each list is filled once at class load. Entries include the dot and are matched exactly, so
     * case matters; Text_SUFFIX here accepts both ".doc" and ".docx".
     */
    private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
    private static ArrayList<String> EXCEL_SUFFIX;
    private static ArrayList<String> Text_SUFFIX;
    private static ArrayList<String> Txt_SUFFIX;
    private static ArrayList<String> IMG_SUFFIX;
    private static ArrayList<String> AUDIO_SUFFIX;
    private static ArrayList<String> VOICE_SUFFIX;
    private static ArrayList<String> RAR_SUFFIX;

    static {
        PPT_SUFFIX.add(".ppt");
        PPT_SUFFIX.add(".pptx");


        EXCEL_SUFFIX = new ArrayList<String>();
        EXCEL_SUFFIX.add(".xlsx");


        Text_SUFFIX = new ArrayList<String>();
        Text_SUFFIX.add(".doc");
        Text_SUFFIX.add(".docx");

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

    /**
     * The list is stored as given, so a row removed by its cancel image is also gone from the
     * caller's list.
     */
    public DocumentEditFileAdapter(Context context, List<HashMap<String, Object>> datelist) {
        super();
        this.context = context;
        this.datelist = datelist;
    }

    /**
     * Each map must hold "filename"; "filepath" and "size" are cast to String, so a value of
     * another type throws ClassCastException in getView.
     */
    private List<HashMap<String, Object>> datelist;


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
        // The position doubles as the id, so ids shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = null;
        // convertView is ignored, so every call inflates and looks up a new row.
        mView = LayoutInflater.from(context).inflate(R.layout.addfile_list_item4, null);
        ImageView addfileimg = (ImageView) mView.findViewById(R.id.addfile_item_img);
        TextView addfilename = (TextView) mView.findViewById(R.id.addfile_item_filename);
        TextView addfileurl = (TextView) mView.findViewById(R.id.addfile_item_fileurl);
        TextView addfilestate = (TextView) mView.findViewById(R.id.addfile_item_state);
        TextView addfilepost = (TextView) mView.findViewById(R.id.addfile_item_post);
        ImageView addfilecancle = (ImageView) mView.findViewById(R.id.addfile_item_cancle);
        // toString() is called on "filename", so a map without that key throws
        // NullPointerException here.
        addfilename.setText(datelist.get(position).get("filename").toString());
        addfileurl.setText((String) datelist.get(position).get("filepath"));
        addfilepost.setText((String) datelist.get(position).get("size"));
        // The state text is hidden in every row; only the name, path, size and icon are shown.
        addfilestate.setVisibility(View.GONE);

        // Each check reads "filename" from the map again. Example: "notes.docx" fails the PPT
        // check and then matches ".docx" in Text_SUFFIX, which gives the word icon.
        if (isPPTFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.ppt);
        } else if (isTextFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.word);

        } else if (isTxtFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.unknowimg);

        } else if (isImgFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.pictures);

        } else if (isAudioFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.video);

        } else if (isMusicFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.music);

        } else if (isExcelFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.access);

        } else if (isRARFile((String) datelist.get(position).get("filename"))) {
            addfileimg.setImageResource(R.drawable.rar);

        } else {
            addfileimg.setImageResource(R.drawable.weizhi);

        }

        // The listener captures the row's position at the time it is bound. Removing a row shifts
        // every later entry down by one, and notifyDataSetChanged rebinds the rows so that each
        // listener gets its new position.
        addfilecancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // List.remove(int) removes by index, not by value.
                datelist.remove(position);
                System.out.println("adapter  datelistsize" + datelist.size());
                notifyDataSetChanged();

            }
        });


        return mView;
    }


    /**
     * Unlike FileInfo's checks, this one has no directory guard; only the name string matters. A
     * null name throws NullPointerException at lastIndexOf.
     */
    public boolean isPPTFile(String fileName) {
        boolean isPPTFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isPPTFile = PPT_SUFFIX.contains(fileSuffix);
        }

        return isPPTFile;
    }

    public boolean isExcelFile(String fileName) {
        boolean isExcelFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isExcelFile = EXCEL_SUFFIX.contains(fileSuffix);
        }

        return isExcelFile;
    }

    public boolean isTextFile(String fileName) {
        boolean isTextFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isTextFile = Text_SUFFIX.contains(fileSuffix);
        }

        return isTextFile;
    }

    public boolean isTxtFile(String fileName) {
        boolean isTxtFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isTxtFile = Txt_SUFFIX.contains(fileSuffix);
        }

        return isTxtFile;
    }


    public boolean isImgFile(String fileName) {
        boolean isImgFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isImgFile = IMG_SUFFIX.contains(fileSuffix);
        }

        return isImgFile;
    }


    public boolean isMusicFile(String fileName) {
        boolean isMusicFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isMusicFile = VOICE_SUFFIX.contains(fileSuffix);
        }

        return isMusicFile;
    }


    public boolean isAudioFile(String fileName) {
        boolean isAudioFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isAudioFile = AUDIO_SUFFIX.contains(fileSuffix);
        }

        return isAudioFile;
    }


    public boolean isRARFile(String fileName) {
        boolean isRARFile = false;

        if (fileName.lastIndexOf(".") >= 0) {
            String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

            isRARFile = RAR_SUFFIX.contains(fileSuffix);
        }

        return isRARFile;
    }


    /**
     * Returns null when the file cannot be opened, and also when BitmapFactory cannot decode the
     * stream. Only FileNotFoundException is caught while opening and decoding, so any other
     * exception there propagates.
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Stays null until decoding succeeds, so both return paths give null on failure.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);  /////读取本地图片的
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

}
