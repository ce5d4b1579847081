/*
 * Feeds a list of DocumentModel entries to an Android list view, inflating one row per getView
 * call that shows title, writer, date, status, a collect marker and a type icon. The icon comes
 * from an ordered chain of is...File checks. Each check first rules out folders through
 * isDirectory, then compares the item's getDpath() value against one static extension list. The
 * adapter keeps the caller's ArrayList itself, so changes to that list appear once the owner calls
 * notifyDataSetChanged.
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
import com.fenvarel.model.DocumentModel;

import java.util.ArrayList;

public class DocumentListAdapter extends BaseAdapter{


    /**
     * Holds the list passed to the constructor, which replaces this initial empty list. Every
     * other method reads this field, so a null argument makes getCount throw a
     * NullPointerException.
     */
    private ArrayList<DocumentModel> datemap = new ArrayList<DocumentModel>();
    private LayoutInflater inflater = null;
    private Context context;


    public DocumentListAdapter(Context context, ArrayList<DocumentModel> maplist) {
        this.datemap = maplist;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Extension lists used by the type checks below. They are static, so all adapter instances
     * share them. Matching uses ArrayList.contains, which is exact and case-sensitive, so "PPT"
     * does not match "ppt".
     */
    private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
    static {
        PPT_SUFFIX.add("ppt");
        PPT_SUFFIX.add("pptx");
    }
    private static ArrayList<String> EXCEL_SUFFIX = new ArrayList<String>();
    static {
        EXCEL_SUFFIX.add("xlsx");
    }
    private static ArrayList<String> Text_SUFFIX = new ArrayList<String>();
    static {
        Text_SUFFIX.add("doc");
    }
    private static ArrayList<String> Txt_SUFFIX = new ArrayList<String>();
    static {
        Txt_SUFFIX.add("txt");
    }

    private static ArrayList<String> IMG_SUFFIX = new ArrayList<String>();
    static {
        IMG_SUFFIX.add("png");
        IMG_SUFFIX.add("jpg");
        IMG_SUFFIX.add("jpeg");
        IMG_SUFFIX.add("gif");
    }
    /**
     * Entries here lead getView to the video icon.
     */
    private static ArrayList<String> AUDIO_SUFFIX = new ArrayList<String>();
    static {
        AUDIO_SUFFIX.add("mp4");
        AUDIO_SUFFIX.add("flash");
        AUDIO_SUFFIX.add("avi");
        AUDIO_SUFFIX.add("rmvb");
    }
    private static ArrayList<String> VOICE_SUFFIX = new ArrayList<String>();
    static {
        VOICE_SUFFIX.add("mp3");
        VOICE_SUFFIX.add("wav");
        VOICE_SUFFIX.add("acc");
    }
    private static ArrayList<String> RAR_SUFFIX = new ArrayList<String>();
    static {
        RAR_SUFFIX.add("rar");
    }
    public int getCount()
    {
        return this.datemap.size();
    }

    public Object getItem(int position)
    {
        return this.datemap.get(position);
    }

    /**
     * Row ids are just positions, so they change when items are inserted or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row view is inflated on every call and convertView is not used, so nothing set on
        // one row carries over to another.
        View view = this.inflater.inflate(R.layout.document_list_item2, null);
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView truename = (TextView)view.findViewById(R.id.writer);
        TextView date = (TextView)view.findViewById(R.id.date);
        TextView state =(TextView)view.findViewById(R.id.state);
        String str = ((DocumentModel)this.datemap.get(position)).getTitle();
        ImageView grid_icon = (ImageView)view.findViewById(R.id.grid_icon);
        ImageView iscollect = (ImageView)view.findViewById(R.id.iscollect);

        title.setText(str);
        date.setText(this.datemap.get(position).getDate());
        truename.setText(this.datemap.get(position).getTruename());
        state.setText(this.datemap.get(position).getState());
        // Status text exactly equal to "已通过" is drawn green (83,190,5). Any other value, including
        // an empty string, is drawn red (201,78,77). getState() must not be null.
        if(this.datemap.get(position).getState().equals("已通过")){
            state.setTextColor(Color.rgb(83, 190, 5));
        }else{
            state.setTextColor(Color.rgb(201, 78, 77));
        }
        // The collect marker shows only for the exact string "true"; "TRUE" or "1" hide it.
        if(this.datemap.get(position).getIsCollect().equals("true")){
            iscollect.setVisibility(View.VISIBLE);
        }else{
            iscollect.setVisibility(View.GONE);
        }
        // Folders are tested first: they get the folder icon, lose the status and date, and show
        // getType() in the writer field. The remaining checks run in this order and the first
        // match wins. An item matching none of them gets the weizhi icon.
        if (isDirectory(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.folder);
            state.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            truename.setText(this.datemap.get(position).getType());
        }else if (isPPTFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.ppt);
        }else if (isTextFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.word);
        }else if (isTxtFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.unknowimg);
        }else if (isImgFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.pictures);
        }else if (isAudioFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.video);
        }else if (isMusicFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.music);
        }else if (isExcelFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.access);
        }else if (isRARFile(((DocumentModel) this.datemap.get(position)))) {
            grid_icon.setImageResource(R.drawable.rar);
        }else{
            grid_icon.setImageResource(R.drawable.weizhi);
        }

        return view;
    }
    /**
     * Returns true only when the item is not a folder and its whole getDpath() value equals an
     * entry in PPT_SUFFIX. For example, "pptx" matches but "report.pptx" does not. getDpath() and
     * getCategory() must be non-null, or trim() and equals throw.
     */
    public boolean isPPTFile(DocumentModel item) {
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (PPT_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Same test as isPPTFile against EXCEL_SUFFIX, so only "xlsx" matches and "xls" falls through
     * to the default icon.
     */
    public boolean isExcelFile(DocumentModel item) {
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (EXCEL_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Same exact-match test; only "doc" matches, so "docx" gets the default icon.
     */
    public boolean isTextFile(DocumentModel item) {
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (Text_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Same exact-match test; only "txt" matches, and getView then shows the unknowimg icon.
     */
    public boolean isTxtFile(DocumentModel item) {
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (Txt_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
    /**
     * 判断是否是图像文件
     *
     * @param item
     * @return
     */
    public boolean isImgFile(DocumentModel item) {
        // 图像
        if (item.getDpath().trim().length() >= 0) {
            // Same exact-match rule: png, jpg, jpeg and gif lead to the pictures icon in getView.
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (IMG_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * 判断是否是声音文件
     *
     * @param item
     * @return
     */
    public boolean isMusicFile(DocumentModel item) {
        // Same exact-match rule against VOICE_SUFFIX (mp3, wav, acc). A match gives the music icon
        // in getView.
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (VOICE_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * 判断是否音频文件 音频
     *
     * @param item
     * @return
     */
    public boolean isAudioFile(DocumentModel item) {
        // AUDIO_SUFFIX holds mp4, flash, avi and rmvb, and a match gives the video icon in
        // getView. It is checked before isMusicFile, so the two lists decide between the video and
        // music icons.
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (AUDIO_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
    /**
     * 判断是否是rar文件
     *
     * @param item
     * @return
     */
    public boolean isRARFile(DocumentModel item) {
        // Only "rar" matches; other archive extensions get the default icon.
        if (item.getDpath().trim().length() >= 0) {
            String suffix = item.getDpath();
            if (isDirectory(item) == false) {
                if (RAR_SUFFIX.contains(suffix)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
    /**
     * 是否是目录文件夹
     *
     * @return
     */
    public boolean isDirectory(DocumentModel item) {
        // A folder is any item whose category equals "Folder" exactly, and getCategory() must be
        // non-null. Every file check calls this first, so folders never match an extension list.
        return item.getCategory().equals("Folder");
    }
}
