/*
 * Fetches news, news types, permissions, collections, shares, comments and likes from the server,
 * and keeps local SQLite copies in news.db across three tables: news (full article rows), allstype
 * (type entries tagged with a user) and mynews (collected items per user). Each network method
 * puts the server action name under the "i" key of a parameter map, posts it through a client,
 * parses the JSON reply and usually returns an empty or default result instead of a populated one
 * when parsing fails or the code is not the success value. The paged news fetch joins both sides:
 * it copies items the current user has collected into mynews and, when page 1 holds a type's whole
 * list, removes mynews rows of that type that the server no longer returns. The create methods
 * build the tables with IF NOT EXISTS, and the query methods rely on those tables being present.
 * Several methods write the shared public total field, so a caller should read it straight after
 * the call that set it.
 */
package com.fenvarel.module.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.activity.news.NewsDetailActivity;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.Utility;
import com.fenvarel.model.AllTypes;
import com.fenvarel.model.CollectionModel;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.NewsPermission;
import com.fenvarel.model.NewsType;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.map.sort.TimeDealUtil;

public class NewsModule {
    private static final String DATABASE_NAME = "news.db";
    private static final String TABLE_NAME = "news";
    private static final int DATABASE_VERSION =1;
    /**
     * Reassigned to a new list at the start of each list-building method, so a list returned
     * earlier keeps its items while the field moves on to the latest result.
     */
    private ArrayList<NewsModel> newsList;
    /**
     * Like newsList, replaced by a fresh list on every call to getTypename or getTypenameNew.
     */
    private ArrayList<NewsType> typeList;
    public String MYTAG = "module.news.NewsModule";
    yjclient client = null;
    private Context context ;
    private UserModel user = null ;
    /**
     * Opens news.db at version 1 for every database method below; each method gets its own handle
     * from this helper and most of them close it before returning.
     */
    private DataBaseHelper dbHelper = null ;
 /**
  * One instance shared by every item that getNewsListPagefromNet processes: its status and itemid
  * are overwritten for each read item right before it is passed to sysmsgModule.updateStatus3.
  */
 private SystemMessageModel sysmsgModel = null;
    private SystemMessageModule sysmsgModule = null;
    /**
     * Server-reported item count, written by getNewsListPagefromNet (only when the reply echoes
     * the requested page), getCollectionList, getMyShareList and getCommentList, which also sets
     * it to 0 on code 2. A failed call leaves the previous value in place, so after a failure it
     * can still describe an earlier list.
     */
    public int total=0;
    /**
     * Builds the client and the database helper, but does not create or open any table; the create
     * methods must run before the local queries are used.
     */
    public NewsModule(Context context, UserModel user){
        this.context = context ;
        this.user = user ;
        this.client = new yjclient(context);
        this.dbHelper = new DataBaseHelper(context, DATABASE_NAME,null,DATABASE_VERSION);
        sysmsgModel = new SystemMessageModel();
        sysmsgModule = new SystemMessageModule(context);
    }
    /**
     * Requests page 1 of a type in one large page and maps each entry of "ds" to a NewsModel.
     * Items are added only when the reply has code 1 and its pagelist echoes currentpage 1. Any
     * exception (send failure, a reply that is not a JSON object, a missing or non-numeric field)
     * is caught, and the method returns the items parsed before it, which can be an empty list.
     * Unlike the paged variant, it does not set total, collection flags or read state.
     */
    public ArrayList<NewsModel> getNewsListfromNet(Context context, UserModel user,String typeid){
        this.newsList = new ArrayList();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newList" );
        params.put("userid", String.valueOf(user.getUserID()));
        params.put("typeid", typeid);
        params.put("pagesize", "1020");
        params.put("currentpage", "1");
        util.logE("\u65b0\u95fb\u5217\u886870", String.valueOf(user.getUserID())+";"+typeid);
        try
         {
            String jsonStr=client.sendPost(params);
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1&&return_object.getJSONObject("pagelist").getInt("currentpage")==1) {
                JSONArray jarray = return_object.getJSONArray("ds");
                for(int i = 0; i<jarray.length(); i++) {
                    // Each array element is read as a string and parsed again, so every element
                    // must be a JSON object; getInt and getString throw on a missing key, which
                    // ends the loop and keeps only the earlier items.
                    JSONObject jsonObj = new JSONObject(jarray.getString(i));
                    NewsModel news=new NewsModel();
                    news.setItemid(jsonObj.getInt("itemid"));
                    news.setTitle(jsonObj.getString("title"));
                    news.setContent(jsonObj.getString("content"));
                    news.setReguserid(jsonObj.getInt("reguserid"));
                    news.setRegusername(jsonObj.getString("regusername"));
                    news.setRegdepart(jsonObj.getInt("regdepart"));
                    news.setRedepartname(jsonObj.getString("redepartname"));
                    // The server's regtime text goes through Utility.convertDateFromString before
                    // it is stored on the model.
                    news.setRegtime(Utility.convertDateFromString(jsonObj.getString("regtime")));
                    news.setNstatus(jsonObj.getString("nstatus"));
                    news.setIsend(jsonObj.getString("isend"));
                    news.setEnddate(jsonObj.getString("enddate"));
                    news.setClicktimes(jsonObj.getInt("clicktimes"));
                    news.setNsort(jsonObj.getInt("nsort"));
                    news.setNtype(jsonObj.getInt("ntype"));
                    news.setNtypename(jsonObj.getString("ntypename"));
                    news.setIspublic(jsonObj.getString("ispublic"));
                    news.setCompetence(jsonObj.getString("Competence"));
                    news.setChecktimes(jsonObj.getString("checktimes"));
                    news.setNote1(jsonObj.getString("note1"));
                    news.setNote2(jsonObj.getString("note2"));
                    news.setNote3(jsonObj.getString("note3"));
                    news.setNote4(jsonObj.getString("note4"));
                    news.setNote5(jsonObj.getString("note5"));
                    news.setNote6(jsonObj.getString("note6"));
                    news.setNote7(jsonObj.getString("note7"));
                    news.setNote8(jsonObj.getString("note8"));
                    newsList.add(news);
                }
            }
        } catch (Exception e) {
            // The exception is only captured in a local, so callers cannot tell a failed request
            // from an empty type except by the empty list.
            String message = e.getMessage();
        }
        return newsList;
    }
    /**
     * Fetches one page of 10 items of a type, where index is the server's currentpage starting at
     * 1; for example, with a total of 23, pages 1, 2 and 3 return 10, 10 and 3 items. Besides
     * mapping fields, it works out whether the current user collected each item, copies collected
     * items into mynews, updates system-message state for read items, and may prune mynews for the
     * type. An exception stops the loop and returns the items parsed so far.
     */
    public ArrayList<NewsModel> getNewsListPagefromNet(Context context, UserModel user,String typeid,int index){
        this.newsList = new ArrayList();
        int pagesize=10;
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newList" );
        params.put("userid", String.valueOf(user.getUserID()));
        params.put("typeid", typeid);
        params.put("pagesize", String.valueOf(pagesize));
        params.put("currentpage", String.valueOf(index));
        // Parsed before the try block, so a non-numeric typeid throws NumberFormatException to the
        // caller before any request is sent.
        int ntype=Integer.valueOf(typeid);
        util.logE("\u65b0\u95fb\u5217\u8868142", String.valueOf(user.getUserID())+";"+typeid);
        try
        {
            String jsonStr=client.sendPost(params);
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1) {
                // total is taken only when the reply's currentpage equals the requested index, so
                // a reply for a different page leaves total unchanged while its items are still
                // added.
                if(return_object.getJSONObject("pagelist").getInt("currentpage")==index){
                    total = return_object.getJSONObject("pagelist").getInt("total");
                }
                JSONArray jarray = return_object.getJSONArray("ds");
                for(int i = 0; i<jarray.length(); i++) {
                    JSONObject jsonObj = new JSONObject(jarray.getString(i));
                    NewsModel news=new NewsModel();
                    news.setItemid(jsonObj.getInt("itemid"));
                    news.setTitle(jsonObj.getString("title"));
                    news.setContent(jsonObj.getString("content"));
                    news.setReguserid(jsonObj.getInt("reguserid"));
                    news.setRegusername(jsonObj.getString("regusername"));
                    news.setRegdepart(jsonObj.getInt("regdepart"));
                    news.setRedepartname(jsonObj.getString("redepartname"));
                    news.setRegtime(Utility.convertDateFromString(jsonObj.getString("regtime")));
                    news.setNstatus(jsonObj.getString("nstatus"));
                    news.setIsend(jsonObj.getString("isend"));
                    news.setEnddate(jsonObj.getString("enddate"));
                    news.setClicktimes(jsonObj.getInt("clicktimes"));
                    news.setNsort(jsonObj.getInt("nsort"));
                    news.setNtype(jsonObj.getInt("ntype"));
                    news.setNtypename(jsonObj.getString("ntypename"));
                    news.setIspublic(jsonObj.getString("ispublic"));
                    news.setCompetence(jsonObj.getString("Competence"));
                    news.setChecktimes(jsonObj.getString("checktimes"));
                    news.setNote1(jsonObj.getString("note1"));
                    news.setNote2(jsonObj.getString("note2"));
                    news.setNote3(jsonObj.getString("note3"));
                    news.setNote4(jsonObj.getString("note4"));
                    news.setNote5(jsonObj.getString("note5"));
                    news.setNote6(jsonObj.getString("note6"));
                    news.setNote7(jsonObj.getString("note7"));
                    news.setNote8(jsonObj.getString("note8"));
                    // is_collected is a comma-separated list of user ids; the text "null" is
                    // removed first. For example, "12,34" splits into "12" and "34", and user 34
                    // is then marked as a collector.
                    news.setIs_collected(jsonObj.getString("is_collected").replace("null",""));
                    String [] collectid = news.getIs_collected().split(",");
                    boolean iscollect = false;
                    // An empty is_collected string splits into one empty element, which never
                    // equals a user id, so the item stays uncollected.
                    if(collectid.length>0){
                        for (int j = 0;j<collectid.length;j++){
                            util.logE("idcompare==",collectid[j]+";"+String.valueOf(user.getUserID()));
                            if (collectid[j].equals(String.valueOf(user.getUserID()))){
                                iscollect = true;
                            }
                        }
                    }
                    // Stored as the text "true" or "false", not as a boolean.
                    news.setIsCollect(iscollect+"");
                    // Collected items are copied into mynews; insertMyNews updates an existing
                    // (itemid, userid) row or inserts a new one, and an exception there is caught
                    // by the outer try and stops the loop.
                    if(iscollect){
                        insertMyNews(user.getUserID(),news.getItemid(),news.getNtype()
                                ,news.getTitle(),news.getRegusername(),news.getRedepartname(),news.getRegtime());
                    }
                    // The isread field is optional: if it is missing or not an integer, the catch
                    // below sets the read flag to 1.
                    try {
                        news.setIsRead(Integer.valueOf(jsonObj.getString("isread")));
                        // For read items, the shared sysmsgModel gets status 0 and this item's id,
                        // and is passed to updateStatus3 with a literal list string; that state
                        // change happens on every fetch that returns the item as read.
                        if(Integer.valueOf(jsonObj.getString("isread"))==1){
                            sysmsgModel.status = 0;
                            sysmsgModel.itemid = jsonObj.getInt("itemid");
                            sysmsgModule.updateStatus3(context,sysmsgModel,"(8,11,28)");
                        }
                    }catch (Exception e){
                        // Reached when isread is missing or not numeric, and also when
                        // updateStatus3 throws, since the call sits in the same try; either way
                        // the item counts as read.
                        news.setIsRead(1);
                    }
                    newsList.add(news);
                }
                // This runs only after a code-1 response has been fully parsed, and only when the
                // first page holds every item of the type. It removes local mynews rows of this
                // type whose itemid does not appear in the list just built.
                if(index==1&&return_object.getJSONObject("pagelist").getInt("total")<=pagesize){
                    // For example, with pagesize 10 and total 7, page 1 holds all 7 items, and a
                    // mynews row of this type with itemid 42 that is not among them is deleted for
                    // every user, because isdeletebyNet calls cancleMyNews(itemid) without a user
                    // id.
                    isdeletebyNet(newsList, ntype);
                }
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        util.logE("newsList219==",newsList.size()+"");
        return newsList;
    }

    /**
     * Loads the details of one item for newsModel's userid and itemid. On code 1 only the first
     * "ds" element is read. Returns null on reply code -2 or on a top-level code 110 without a
     * "message" object, and in both cases sets the static NewsDetailActivity.TOAST_MESSAGE;
     * callers must check for null. Any other code or an exception returns the NewsModel as built
     * so far, which may have no fields set.
     */
    public NewsModel getNews(Context context, NewsModel newsModel){
        NewsModel news=new NewsModel();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newInfo" );
        params.put("userid", String.valueOf(newsModel.getUserid()));
        params.put("itemid", String.valueOf(newsModel.getItemid()));
        util.logE("\u65b0\u95fb\u8be6\u60c5", String.valueOf(newsModel.getUserid())+";"+String.valueOf(newsModel.getItemid()));
        try
        {
            String jsonStr=client.sendPost(params);
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject return_object = (JSONObject) tokener.nextValue();

            // Two reply shapes are handled: the usual one with a "message" object, and a flat one
            // whose top-level "code" is checked only when "message" is absent.
            if(return_object.has("message")){
                if (return_object.getJSONObject("message").getInt("code")==1) {
                    JSONArray jarray = return_object.getJSONArray("ds");

                    // An empty "ds" array throws here; the exception is caught and an empty
                    // NewsModel is returned, not null.
                    JSONObject jsonObj = new JSONObject(jarray.getString(0));
                    news.setItemid(jsonObj.getInt("itemid"));
                    news.setTitle(jsonObj.getString("title"));
                    news.setRegusername(jsonObj.getString("regusername"));
                    news.setRegtime(Utility.convertDateFromString(jsonObj.getString("regtime")));
                    news.setContent(jsonObj.getString("content"));
                    news.setNtypename(jsonObj.getString("ntypename"));
                    news.setRedepartname(jsonObj.getString("redepartname"));
                    // For note4, note1 and note2, the text "null" is replaced with an empty string
                    // before storing; the other fields are stored as received.
                    news.setNote4(jsonObj.getString("note4").replace("null",""));
                    news.setNote1(jsonObj.getString("note1").replace("null",""));
                    news.setNote2(jsonObj.getString("note2").replace("null",""));
                }else if (return_object.getJSONObject("message").getInt("code")==-2) {
                    news=null;
                    NewsDetailActivity.TOAST_MESSAGE="\u8be5\u6761\u65b0\u95fb\u5df2\u88ab\u5220\u9664\uff01";
                }
            }else if (return_object.has("code") && return_object.getInt("code")== 110 ){
                news=null;
                NewsDetailActivity.TOAST_MESSAGE = "\u6240\u64cd\u4f5c\u7528\u6237\u5df2\u7ecf\u88ab\u7981\u7528!";
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return news;
    }

    /**
     * Submits a new item with title, encoded content, type, sort order, author id and a file path.
     * The reply's message code is copied into return_codeint without interpretation; on an
     * exception that field is left as the ReturnMsg constructor set it.
     */
    public WorkDetialsModule.ReturnMsg addNews(Context context, NewsModel newsModel,String filepath){
        WorkDetialsModule.ReturnMsg return_msg =new WorkDetialsModule.ReturnMsg();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newAdd" );
        params.put("title", newsModel.getTitle());
        // Content is encoded by TimeDealUtil.getEecodestr here, while updateNews encodes content
        // with URLEncoder.encode.
        params.put("content", TimeDealUtil.getEecodestr(newsModel.getContent()));
        params.put("typeid", String.valueOf(newsModel.getNtype()));
        params.put("typename", newsModel.getNtypename());
        params.put("nsort", String.valueOf(newsModel.getNsort()));
        params.put("reguserid",String.valueOf(newsModel.getReguserid()));
        // The concatenation turns a null filepath into the text "null" instead of a missing value.
        params.put("filepath",""+filepath);


        try
        {
            String jsonObjec=client.sendPost(params);
            JSONObject return_object= new JSONObject(jsonObjec);
            int result=return_object.getJSONObject("message").getInt("code");
            return_msg.return_codeint=result;
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return return_msg;
    }

    /**
     * Deletes an item on the server by userid and itemid. Returns true only when the reply code is
     * 1; any other code, or any exception while sending or parsing, falls through and returns
     * false.
     */
    public boolean delNews(Context context, NewsModel newsModel){
        boolean result=true;
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newDelete" );
        params.put("userid", String.valueOf(newsModel.getUserid()));
        params.put("itemid", String.valueOf(newsModel.getItemid()));
        util.logD(MYTAG +"userid",String.valueOf(newsModel.getUserid()));
        util.logD(MYTAG +"itemid",String.valueOf(newsModel.getItemid()));
        try
        {
            String jsonObjec=client.sendPost(params);
            JSONObject return_object= new JSONObject(jsonObjec);
            if (return_object.getJSONObject("message").getInt("code")==1) {
                return result;
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        // result is still true here, so this always returns false.
        return !result;
    }

    /**
     * Edits an existing item identified by itemid and userid, with the same reply handling as
     * addNews: the raw message code goes into return_codeint and is left as constructed on an
     * exception.
     */
    public WorkDetialsModule.ReturnMsg updateNews(Context context, NewsModel newsModel){
        WorkDetialsModule.ReturnMsg return_msg =new WorkDetialsModule.ReturnMsg();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newEdit" );
        params.put("title", newsModel.getTitle());
        // This runs before the try block, so a null content throws NullPointerException to the
        // caller; URLEncoder.encode with one argument uses the platform's default charset.
        params.put("content", URLEncoder.encode(newsModel.getContent()));
        params.put("typeid", String.valueOf(newsModel.getNtype()));
        // String.valueOf turns a null type name into "null", while addNews puts the name into the
        // map as it is.
        params.put("typename", String.valueOf(newsModel.getNtypename()));
        params.put("nsort", String.valueOf(newsModel.getNsort()));
        params.put("itemid", String.valueOf(newsModel.getItemid()));
        params.put("userid", String.valueOf(newsModel.getUserid()));
        try
        {
            String jsonObjec=client.sendPost(params);
            JSONObject return_object= new JSONObject(jsonObjec);
            int result=return_object.getJSONObject("message").getInt("code");
            return_msg.return_codeint=result;
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return return_msg;
    }


    /**
     * Fetches the type list and maps "dictionname", "typeid", "parentid" and "note" into NewsType
     * objects; it writes nothing locally. On an exception it returns the types parsed so far.
     */
    public ArrayList<NewsType> getTypename(){
        typeList = new ArrayList<NewsType>();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newType" );
        try
        {
            String jsonStr=client.sendPost(params);
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject return_object = (JSONObject) tokener.nextValue();

            if (return_object.getJSONObject("message").getInt("code")==1) {
                JSONArray jarray = return_object.getJSONArray("ds");
                for(int i = 0; i<jarray.length(); i++) {
                    JSONObject jsonObj = new JSONObject(jarray.getString(i));
                    NewsType newsType=new NewsType();
                    newsType.setItemid(jsonObj.getInt("itemid"));
                    newsType.setDictionname(jsonObj.getString("dictionname"));
                    newsType.setTypeid(jsonObj.getInt("typeid"));
                    newsType.setParentid(jsonObj.getInt("parentid"));
                    newsType.setNote(jsonObj.getString("note"));
                    typeList.add(newsType);
                    util.logE(MYTAG+"typename",jsonObj.getString("dictionname"));

                }
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return typeList;
    }


    /**
     * Same type fetch as getTypename but with a different server action; for each type it also
     * adds an allstype row tagged with userid when no row with that typeid and itemid pair exists
     * yet, then returns the full list.
     */
    public ArrayList<NewsType> getTypenameNew(int userid){
        typeList = new ArrayList<NewsType>();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "newtype_patch" );
        try
        {
            String jsonStr=client.sendPost(params);
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1) {
                JSONArray jarray = return_object.getJSONArray("ds");
                for(int i = 0; i<jarray.length(); i++) {
                    JSONObject jsonObj = new JSONObject(jarray.getString(i));
                    NewsType newsType=new NewsType();
                    newsType.setItemid(jsonObj.getInt("itemid"));
                    newsType.setDictionname(jsonObj.getString("dictionname"));
                    newsType.setTypeid(jsonObj.getInt("typeid"));
                    newsType.setParentid(jsonObj.getInt("parentid"));
                    newsType.setNote(jsonObj.getString("note"));

                    // The existence check uses sortid and itemid only, so a row already stored
                    // under another userid stops a row from being added for this user.
                    boolean hasflag = hasDataBase(jsonObj.getString("typeid"),jsonObj.getString("itemid"));
                    if (hasflag){
                         util.logE("\u5b58\u5728","\u5373\u662f\u5408\u7406");
                    }else {
                        util.logE("\u4e0d\u5b58\u5728","\u5373\u662f\u6dfb\u52a0");
                        ContentValues values = new ContentValues();
                        values.put("itemid",jsonObj.getString("itemid"));
                        values.put("parentid",jsonObj.getString("parentid"));
                        // In allstype, sortid holds the server's typeid and typename holds its
                        // dictionname.
                        values.put("sortid",jsonObj.getString("typeid"));
                        values.put("typename",jsonObj.getString("dictionname"));
                        values.put("userid",String.valueOf(userid));
                        // The insert result is not checked; a failed insert (-1) still leaves the
                        // type in the returned list.
                        insertData("allstype",values);
                    }

                    util.logE(MYTAG+"typename428==",jsonObj.getString("dictionname")+jarray.length());

                    typeList.add(newsType);
                }
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return typeList;
    }

    /**
     * Returns true when allstype has at least one row whose sortid and itemid match, whatever its
     * userid. The cursor and the handle are closed before returning. A missing allstype table
     * makes rawQuery throw to the caller.
     */
    public boolean hasDataBase(String sortid,String itemid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from allstype where sortid=? and itemid = ?",new String[]{sortid,itemid});
        boolean ishave;
        if (cursor.getCount()==0){
            ishave = false;
        }else {
            ishave = true;
        }
        cursor.close();
        db.close();
        return ishave;
    }
    /**
     * Inserts one allstype row from an AllTypes object using bound arguments; this handle is not
     * closed here.
     */
    public void save(AllTypes alltype)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into allstype (sortid,userid,itemid,parentid,typename) values(?,?,?,?,?)",
                new Object[] { alltype.getSortid(),alltype.getUserid(),alltype.getItemid()
                        ,alltype.getParentid(),alltype.getTypename()});
    }


    /**
     * Inserts a ContentValues row into any table and returns the row id from
     * SQLiteDatabase.insert, which is -1 on failure; if the handle reports it is not open, 0 is
     * returned and nothing is written.
     */
    public Long insertData(String table, ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = 0;
        if (db.isOpen()) {
            result = db.insert(table, null, values);
        }
        return result;
    }

    /**
     * Removes allstype rows matching both sortid and itemid for all users; this handle is not
     * closed here.
     */
    public void delete(String sortid,String itemid)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from allstype where sortid=? and itemid=?",
                new Object[] { sortid,itemid});
    }

    /**
     * Reads allstype rows for one user and sort id, looking columns up by name so the column order
     * does not matter. Any exception, for example a missing table, is swallowed, and the rows read
     * so far are returned.
     */
    public ArrayList<AllTypes> getScrollData(String userid,String sortid){
        ArrayList<AllTypes> types = new ArrayList<AllTypes>();
        try{
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from allstype where userid=? and sortid=?", new String[]{userid,sortid});
            while (cursor.moveToNext()) {
                AllTypes alltype = new AllTypes();
                alltype.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
                alltype.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                alltype.setSortid(cursor.getInt(cursor.getColumnIndex("sortid")));
                alltype.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
                alltype.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                types.add(alltype);
            }

            util.logE("sfs","" + types.size());
            cursor.close();
        }catch (Exception e){

        }
        return types;
    }


    /**
     * Creates the news table; the column order here matters because getNewsByTypeFromDatabase,
     * look, getNewsListfromDatabase and getNewsFromDatabase read columns by position, with ID at
     * 0, itemid at 1 and note8 at 26. Adding or moving a column means updating those indices.
     */
    public void createTable(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String sql = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (ID INTEGER PRIMARY KEY,"+
                    " itemid INTEGER," +
                    " title VARCHAR," +
                    " content VARCHAR," +
                    " reguserid INTEGER," +
                    " regusername VARCHAR," +
                    " regdepart INTEGER," +
                    " redepartname VARCHAR," +
                    " regtime VARCHAR," +
                    " nstatus VARCHAR," +
                    " isend VARCHAR," +
                    " enddate VARCHAR," +
                    " clicktimes INTEGER," +
                    " nsort INTEGER," +
                    " ntype INTEGER," +
                    " ntypename VARCHAR," +
                    " ispublic VARCHAR," +
                    " Competence VARCHAR," +
                    " checktimes VARCHAR," +
                    " note1 VARCHAR," +
                    " note2 VARCHAR," +
                    " note3 VARCHAR," +
                    " note4 VARCHAR," +
                    " note5 VARCHAR," +
                    " note6 VARCHAR," +
                    " note7 VARCHAR," +
                    " note8 VARCHAR);";
            db.execSQL(sql);

        } catch (Exception e) {
            util.logE(MYTAG+"creatable()", "LOG=====" + e);
        }
        db.close();
    }
    /**
     * Creates allstype with an autoincrement key; sortid, itemid and userid are the columns that
     * hasDataBase, delete and getScrollData filter on.
     */
    public void creatNewType(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String sql = "CREATE TABLE IF NOT EXISTS allstype (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " sortid INTEGER," +
                    " itemid INTEGER," +
                    " userid INTEGER," +
                    " parentid INTEGER," +
                    " typename VARCHAR);";
            util.logD(MYTAG + "CreateSql", sql);
            db.execSQL(sql);
        } catch (Exception e) {
            util.logE(MYTAG+"creatable()", "LOG=====" + e);
        }
        db.close();
    }
    /**
     * Creates mynews, the per-user list of collected items; it is filled by insertMyNews and
     * pruned by cancleMyNews and isdeletebyNet.
     */
    public void createTable2(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String sql = "CREATE TABLE IF NOT EXISTS mynews (ID INTEGER PRIMARY KEY," +
                    " itemid INTEGER," +
                    " userid INTEGER," +
                    " typeid INTEGER," +
                    " title VARCHAR," +
                    " regusername VARCHAR," +
                    " redepartname VARCHAR," +
                    " regtime VARCHAR);";
            util.logD(MYTAG + "CreateSql", sql);
            db.execSQL(sql);
        } catch (Exception e) {
            util.logE(MYTAG+"creatable()", "LOG=====" + e);
        }
        db.close();
    }

    /**
     * Reads every row of the news table without filtering by type and copies only itemid, title
     * and content into each model; the other columns are read but not used. On an exception it
     * returns the rows read so far.
     */
    public ArrayList<NewsModel> getNewsByTypeFromDatabase() {
        ArrayList<NewsModel> newslist = new ArrayList<NewsModel>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from " + " news", null);
            while (cursor.moveToNext()) {
                NewsModel newsModel = new NewsModel();
                // Column positions follow the CREATE TABLE order in createTable.
                int ID = cursor.getInt(0);
                int itemid = cursor.getInt(1);
                String title = cursor.getString(2);
                String content = cursor.getString(3);
                String reguserid = cursor.getString(4);
                String regusername = cursor.getString(5);
                String regdepart = cursor.getString(6);
                String redepartname = cursor.getString(7);
                String regtime = cursor.getString(8);
                String nstatus = cursor.getString(9);
                String isend = cursor.getString(10);
                String enddate = cursor.getString(11);
                String clicktimes = cursor.getString(12);
                String nsort = cursor.getString(13);
                String ntype = cursor.getString(14);
                String ntypename = cursor.getString(15);
                String ispublic = cursor.getString(16);
                String Competence = cursor.getString(17);
                String checktimes = cursor.getString(18);
                String note1 = cursor.getString(19);
                String note2 = cursor.getString(20);
                String note3 = cursor.getString(21);
                String note4 = cursor.getString(22);
                String note5 = cursor.getString(23);
                String note6 = cursor.getString(24);
                String note7 = cursor.getString(25);
                String note8 = cursor.getString(26);
                newsModel.setItemid(itemid);
                newsModel.setTitle(title);
                newsModel.setContent(content);
                newslist.add(newsModel);
            }
        } catch (Exception e) {
            util.logE(MYTAG+"look()", "log===" + e);
        }
        db.close();
        return newslist;

    }
    /**
     * Inserts one full row into news with 26 bound values in the same order as the column list.
     * Returns true when a row with this itemid exists afterwards, so a row that already existed
     * also yields true, and a duplicate insert adds a second row for the same itemid.
     */
    public boolean insert(NewsModel news) {
        boolean result=false;
        String insertSql="insert into news (itemid,title,content,reguserid,regusername,regdepart,redepartname,regtime,nstatus,isend,enddate,clicktimes,nsort,ntype,ntypename,ispublic,Competence,checktimes,note1,note2,note3,note4,note5,note6,note7,note8)"+" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        // The argument array is built before the try, so a null content throws
        // NullPointerException to the caller; single quotes in the content are stored as double
        // quotes.
        Object[] insertArgs = new Object[] { news.getItemid(), news.getTitle(),
                news.getContent().replace("'", "\""), news.getReguserid(), news.getRegusername(),
                news.getRegdepart(), news.getRedepartname(), news.getRegtime(), news.getNstatus(),
                news.getIsend(), news.getEnddate(), news.getClicktimes(), news.getNsort(),
                news.getNtype(), news.getNtypename(), news.getIspublic(), news.getCompetence(),
                news.getChecktimes(), news.getNote1(), news.getNote2(), news.getNote3(),
                news.getNote4(), news.getNote5(), news.getNote6(), news.getNote7(), news.getNote8()};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(insertSql, insertArgs);
            result=ExistINDatabase(news);
        } catch (Exception e) {
            util.logE(MYTAG+ "insert(String sql)", "log===" + e);
        }
        db.close();
        return result;
    }
    /**
     * Returns true when the news table has any row with this itemid. It opens its own handle and
     * closes it, and logs an exception instead of throwing, returning false.
     */
    public boolean ExistINDatabase(NewsModel newsModel){
        boolean result=false;
        try {
            String select;
            Cursor cursor;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The itemid is an int joined into the SQL text, so no quoting is needed.
            select = "select * from news where itemid  = " + newsModel.getItemid();
            cursor = db.rawQuery(select, null);
            int count = cursor.getCount();
            if (count > 0) {
                result = true;
            } else {
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            util.logE(MYTAG,"log==" + e);
        }
        return  result;
    }

    /**
     * Deletes all news rows with this itemid, then returns true when ExistINDatabase finds none
     * left; an exception during the delete is logged and gives false.
     */
    public boolean delete(NewsModel newsModel) {
        boolean result=false;
        String sql="delete from news where itemid = " + newsModel.getItemid();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            boolean temp = ExistINDatabase(newsModel);
            if (temp==false){
                result=true;}
            else {
                result=false;
            }
        } catch (Exception e) {

            util.logE(MYTAG+ "delete(String sql)", "log===" + e);
        }
        db.close();
        return result;
    }

    /**
     * Runs any SQL statement passed in as is, logging and swallowing the exception on failure.
     */
    public void update(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            util.logE(MYTAG+"update(String sql)", "log====" + e);
        }
        db.close();
    }

    /**
     * Bound-argument form used by isExsit for both its insert and its update.
     */
    private void update(String sql, Object[] bindArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            util.logE(MYTAG+"update(String sql)", "log====" + e);
        }
        db.close();
    }


    /**
     * Drops the news table; createTable must run again before any news query.
     */
    public void dropTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "drop table if exists "+ TABLE_NAME;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            util.logD(MYTAG+" dropTable()", "log====" + e);
        }
        db.close();
    }
    /**
     * Drops mynews, which removes every user's collected items; createTable2 must run again before
     * mynews is used.
     */
    public void dropTable2() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "drop table if exists mynews";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            util.logD(MYTAG+" dropTable()", "log====" + e);
        }
        db.close();
    }
    /**
     * Logs every news row field by field for debugging; it returns nothing and changes no data.
     */
    public void look() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from " + " news", null);
            while (cursor.moveToNext()) {
                int ID = cursor.getInt(0);
                int itemid = cursor.getInt(1);
                String title = cursor.getString(2);
                String content = cursor.getString(3);
                String reguserid = cursor.getString(4);
                String regusername = cursor.getString(5);
                String regdepart = cursor.getString(6);
                String redepartname = cursor.getString(7);
                String regtime = cursor.getString(8);
                String nstatus = cursor.getString(9);
                String isend = cursor.getString(10);
                String enddate = cursor.getString(11);
                String clicktimes = cursor.getString(12);
                String nsort = cursor.getString(13);
                String ntype = cursor.getString(14);
                String ntypename = cursor.getString(15);
                String ispublic = cursor.getString(16);
                String Competence = cursor.getString(17);
                String checktimes = cursor.getString(18);
                String note1 = cursor.getString(19);
                String note2 = cursor.getString(20);
                String note3 = cursor.getString(21);
                String note4 = cursor.getString(22);
                String note5 = cursor.getString(23);
                String note6 = cursor.getString(24);
                String note7 = cursor.getString(25);
                String note8 = cursor.getString(26);
                util.logD(MYTAG + "Look", " " + itemid + " " + title + " " + content + " " + reguserid + " " + regusername + " " + regtime + " " + nstatus + " " +isend + " " +enddate + " " +clicktimes + " " +nsort + " " +ntype + " " + ntypename + " " + ispublic + " " + Competence  + " " + checktimes  + " " + note1  + " " + note2  + " " + note3  + " " + note4  + " " + note5  + " " + note6  + " " + note7  + " " + note8 );
            }
        } catch (Exception e) {
            util.logE(MYTAG+"look()", "log===" + e);
        }
        db.close();
    }

    /**
     * Writes a news item by itemid: when no row has that itemid it inserts all 26 columns,
     * otherwise it overwrites all 26 columns of the matching rows. For example, itemid 5 absent
     * gives one new row, and itemid 5 present gives an update of every row with itemid 5. A null
     * content throws NullPointerException to the caller.
     */
    public void isExsit(NewsModel news) {
        String insertSql, updateSql;
        insertSql="insert into news (itemid,title,content,reguserid,regusername,regdepart,redepartname,regtime,nstatus,isend,enddate,clicktimes,nsort,ntype,ntypename,ispublic,Competence,checktimes,note1,note2,note3,note4,note5,note6,note7,note8)"+" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String select = "select * from news where itemid = " + news.getItemid();
        Cursor cursor = db.rawQuery(select, null);
        int count = cursor.getCount();

        if (count == 0) {
            update(insertSql, new Object[] { news.getItemid(), news.getTitle(),
                    news.getContent().replace("'", "\""), news.getReguserid(), news.getRegusername(),
                    news.getRegdepart(), news.getRedepartname(), news.getRegtime(), news.getNstatus(),
                    news.getIsend(), news.getEnddate(), news.getClicktimes(), news.getNsort(),
                    news.getNtype(), news.getNtypename(), news.getIspublic(), news.getCompetence(),
                    news.getChecktimes(), news.getNote1(), news.getNote2(), news.getNote3(),
                    news.getNote4(), news.getNote5(), news.getNote6(), news.getNote7(), news.getNote8()});
        } else {
            // The update binds 27 values: the 26 column values in SET order, then itemid again for
            // the WHERE clause.
            updateSql = " UPDATE news SET " +
                    "itemid = ?," +
                    "title = ?, " +
                    "content = ?," +
                    "reguserid = ?," +
                    "regusername = ?," +
                    "regdepart = ?," +
                    "redepartname = ?," +
                    "regtime = ?," +
                    "nstatus = ?," +
                    "isend = ?," +
                    "enddate = ?," +
                    "clicktimes = ?," +
                    "nsort = ?," +
                    "ntype = ?," +
                    "ntypename = ?," +
                    "ispublic = ?," +
                    "Competence = ?," +
                    "checktimes = ?," +
                    "note1 = ?," +
                    "note2 = ?," +
                    "note3 = ?," +
                    "note4 = ?," +
                    "note5 = ?," +
                    "note6 = ?," +
                    "note7 = ?," +
                    "note8 = ? WHERE itemid = ?";
            update(updateSql, new Object[] { news.getItemid(), news.getTitle(),
                    news.getContent().replace("'", "\""), news.getReguserid(), news.getRegusername(),
                    news.getRegdepart(), news.getRedepartname(), news.getRegtime(), news.getNstatus(),
                    news.getIsend(), news.getEnddate(), news.getClicktimes(), news.getNsort(),
                    news.getNtype(), news.getNtypename(), news.getIspublic(), news.getCompetence(),
                    news.getChecktimes(), news.getNote1(), news.getNote2(), news.getNote3(),
                    news.getNote4(), news.getNote5(), news.getNote6(), news.getNote7(), news.getNote8(),
                    news.getItemid()});
        }
        db.close();
    }

    /**
     * Reads all news rows ordered by itemid from high to low, logs each one, and copies title,
     * author name, department name, type name, registration time and itemid into the returned
     * list, which also replaces the newsList field.
     */
    public ArrayList<NewsModel> getNewsListfromDatabase(Context context){
        this.newsList = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from " + " news order  by  itemid  desc ", null);
            while (cursor.moveToNext()) {
                int ID = cursor.getInt(0);
                int itemid = cursor.getInt(1);
                String title = cursor.getString(2);
                String content = cursor.getString(3);
                String reguserid = cursor.getString(4);
                String regusername = cursor.getString(5);
                String regdepart = cursor.getString(6);
                String redepartname = cursor.getString(7);
                String regtime = cursor.getString(8);
                String nstatus = cursor.getString(9);
                String isend = cursor.getString(10);
                String enddate = cursor.getString(11);
                String clicktimes = cursor.getString(12);
                String nsort = cursor.getString(13);
                String ntype = cursor.getString(14);
                String ntypename = cursor.getString(15);
                String ispublic = cursor.getString(16);
                String Competence = cursor.getString(17);
                String checktimes = cursor.getString(18);
                String note1 = cursor.getString(19);
                String note2 = cursor.getString(20);
                String note3 = cursor.getString(21);
                String note4 = cursor.getString(22);
                String note5 = cursor.getString(23);
                String note6 = cursor.getString(24);
                String note7 = cursor.getString(25);
                String note8 = cursor.getString(26);
                util.logD(MYTAG + "Look", " " + itemid + " " + title + " " + content + " " + reguserid + " " + regusername + " " + regtime + " " + nstatus + " " +isend + " " +enddate + " " +clicktimes + " " +nsort + " " +ntype + " " + ntypename + " " + ispublic + " " + Competence  + " " + checktimes  + " " + note1  + " " + note2  + " " + note3  + " " + note4  + " " + note5  + " " + note6  + " " + note7  + " " + note8 );
                NewsModel news=new NewsModel();

                news.setTitle(title);
                news.setRegusername(regusername);
                news.setRedepartname(redepartname);
                news.setNtypename(ntypename);
                news.setRegtime(regtime);
                news.setItemid(itemid);
                newsList.add(news);

            }
        } catch (Exception e) {
            util.logE(MYTAG + "getNewsListfromDatabase(Context context)","log===" + e);
        }
        db.close();
        return  newsList;
    }


    /**
     * Fetches the user's news permission record and copies the first "ds" element's ids, p1 to p10
     * and note into a NewsPermission. On a non-1 code, an empty array or any exception, it returns
     * the NewsPermission as built so far, possibly with no fields set.
     */
    public NewsPermission getPermision(int userId) {
        NewsPermission newsPermission = new NewsPermission();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "powerNewAll");
        params.put("userid", String.valueOf(userId));
        util.logD(MYTAG + "userid", String.valueOf(userId));
        try {
            String jsonStr = client.sendPost(params);
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code") == 1) {
                JSONArray jarray = return_object.getJSONArray("ds");
                JSONObject jsonObj = new JSONObject(jarray.getString(0));
                newsPermission.setItemid(jsonObj.getInt("itemid"));
                newsPermission.setRoleid(jsonObj.getInt("roleid"));
                newsPermission.setMenuid(jsonObj.getInt("menuid"));
                newsPermission.setMenupid(jsonObj.getInt("menupid"));
                newsPermission.setP1(jsonObj.getInt("p1"));
                newsPermission.setP2(jsonObj.getInt("p2"));
                newsPermission.setP3(jsonObj.getInt("p3"));
                newsPermission.setP4(jsonObj.getInt("p4"));
                newsPermission.setP5(jsonObj.getInt("p5"));
                newsPermission.setP6(jsonObj.getInt("p6"));
                newsPermission.setP7(jsonObj.getInt("p7"));
                newsPermission.setP8(jsonObj.getInt("p8"));
                newsPermission.setP9(jsonObj.getInt("p9"));
                newsPermission.setP10(jsonObj.getInt("p10"));
                newsPermission.setNote(jsonObj.getString("note"));
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return newsPermission;
    }

    /**
     * A typeid greater than -1 deletes only rows of that ntype, for example typeid 0 deletes ntype
     * 0 rows; -1 or any lower value deletes every news row.
     */
    public void clearDatabase(int typeid) {
        String sql = "";
        if (typeid > -1) {
            sql = "delete from news" + " where ntype = "+typeid;
        }else{
            sql="delete from news";
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.execSQL(sql);
            util.logD(MYTAG+"clearDatabase", sql);
        } catch (Exception e) {
            util.logE(MYTAG+"clearDatabase()", "log===" + e);
        }
        db.close();
    }


    /**
     * Loads the locally stored item with newsModel's itemid into a new model; if several rows
     * share the itemid, the loop leaves the last one's values, and if none match, an empty
     * NewsModel is returned.
     */
    public NewsModel getNewsFromDatabase(NewsModel newsModel){
        NewsModel news=new NewsModel();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from "+ " news where itemid = " + newsModel.getItemid(), null);
            while (cursor.moveToNext()) {
                int ID = cursor.getInt(0);
                int itemid = cursor.getInt(1);
                String title = cursor.getString(2);
                String content = cursor.getString(3);
                int reguserid = cursor.getInt(4);
                String regusername = cursor.getString(5);
                int  regdepart= cursor.getInt(6);
                String redepartname = cursor.getString(7) ;
                String regtime = cursor.getString(8) ;
                String nstatus = cursor.getString(9);
                String isend = cursor.getString(10) ;
                String enddate = cursor.getString(11) ;
                int clicktimes = cursor.getInt(12);
                int nsort = cursor.getInt(13) ;
                int ntype = cursor.getInt(14);
                String ntypename = cursor.getString(15) ;
                String ispublic = cursor.getString(16) ;
                String Competence = cursor.getString(17) ;
                String checktimes = cursor.getString(18) ;
                String note1 = cursor.getString(19) ;
                String note2 = cursor.getString(20) ;
                String note3 = cursor.getString(21) ;
                String note4 = cursor.getString(22) ;
                String note5 = cursor.getString(23) ;
                String note6 = cursor.getString(24) ;
                String note7 = cursor.getString(25) ;
                String note8 = cursor.getString(26);

                news.setItemid(itemid);
                news.setTitle(title);
                news.setContent(content);
                news.setReguserid(reguserid);
                news.setRegusername(regusername);
                news.setRegdepart(regdepart);
                news.setRedepartname(redepartname);
                news.setRegtime(regtime);
                news.setNstatus(nstatus);
                news.setIsend(isend);
                news.setEnddate(enddate);
                news.setClicktimes(clicktimes);
                news.setNsort(nsort);
                news.setNtype(ntype);
                news.setNtypename(ntypename);
                news.setIspublic(ispublic);
                news.setCompetence(Competence);
                news.setChecktimes(checktimes);
                news.setNote1(note1);
                news.setNote2(note2);
                news.setNote3(note3);
                news.setNote4(note4);
                news.setNote5(note5);
                news.setNote6(note6);
                news.setNote7(note7);
                news.setNote8(note8);
            }
        } catch (Exception e) {
            util.logE(MYTAG+"ERRgetCustomFromDatabase(String itemid)", "log===" + e);
        }
        db.close();
        return news;
    }




    /**
     * Returns true when mynews has a row for this itemid and userid pair.
     */
    public boolean isHave(int itemid,int userid){
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        Cursor cursor = db2.rawQuery("select * from mynews where itemid = ? and userid = ?",new String[] {String.valueOf(itemid),String.valueOf(userid)});
        cursor.moveToFirst();
        boolean ishave;
        if(cursor.getCount()>0){
            ishave = true;
        }else {
            ishave = false;
        }
        db2.close();
        return ishave;
    }
    /**
     * Stores a collected item for one user and reports what happened: 1 when a row for the itemid
     * and userid pair already existed and was updated, 2 when a new row was inserted and can be
     * read back, and 0 when the insert did not produce a readable row. There is no try block, so
     * database exceptions reach the caller.
     */
    public int insertMyNews(int userid,int itemid,int typeid,String title,String regusername,
                            String regdepartname,String date){
        int code=0;
        boolean ishave = isHave(itemid,userid);
        if(ishave){
            code = 1;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // This update is matched by itemid and userid, like the existence check above.
            db.execSQL("update mynews set userid = ?,typeid = ?,title = ?,regusername = ?,redepartname = ?,regtime = ? where itemid = ? and userid = ?",
                    new Object[] {userid,typeid,title,regusername,regdepartname,date,itemid,userid});
            db.close();
        }else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into mynews (userid,itemid ,typeid,title,regusername,redepartname,regtime)values(?,?,?,?,?,?,?)",
                    new Object[] {userid,itemid,typeid,title,regusername,regdepartname,date});
            db.close();

            SQLiteDatabase db3 = dbHelper.getWritableDatabase();
            Cursor cursor2 = db3.rawQuery("select * from mynews where itemid = ? and userid = ?",new String[] {String.valueOf(itemid),String.valueOf(userid)});
            cursor2.moveToFirst();
            if(cursor2.getCount()>0){
                code = 2;
            }
            db3.close();
        }
        return code;
    }

    /**
     * Returns one user's mynews rows, each with itemid, title, author name, department name and
     * registration time; an empty result gives an empty list.
     */
    public ArrayList<NewsModel> getMyNews(int userid){
        ArrayList<NewsModel> arrayList = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from mynews where userid = ?",new String[]{String.valueOf(userid)} );
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            while (!cursor.isAfterLast()){
                NewsModel model =new NewsModel();
                model.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
                model.setRedepartname(cursor.getString(cursor.getColumnIndex("redepartname")));
                model.setRegtime(cursor.getString(cursor.getColumnIndex("regtime")));
                arrayList.add(model);
                cursor.moveToNext();
            }
        }
        db.close();
        return arrayList;
    }

    /**
     * A type of -1 returns every mynews row; any other value returns rows with that typeid. Rows
     * of all users are included, which is what isdeletebyNet relies on.
     */
    public ArrayList<NewsModel> getMyNewsBytype(int type){
        ArrayList<NewsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor ;
        if(type==-1){
            cursor = db.rawQuery("select * from mynews ",null );
        }else {
            cursor = db.rawQuery("select * from mynews where typeid = ?",new String[]{String.valueOf(type)} );
        }
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            while (!cursor.isAfterLast()){
                NewsModel model =new NewsModel();
                model.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setRegusername(cursor.getString(cursor.getColumnIndex("regusername")));
                model.setRedepartname(cursor.getString(cursor.getColumnIndex("redepartname")));
                model.setRegtime(cursor.getString(cursor.getColumnIndex("regtime")));
                arrayList.add(model);
                cursor.moveToNext();
            }
        }
        db.close();
        return arrayList;
    }

    // Removes locally saved entries of this type that are missing from the list fetched from the server
    public void isdeletebyNet(ArrayList<NewsModel> NetList,int type){
        // For each stored row, the whole fetched list is scanned for the same itemid. For example,
        // stored itemids 3, 7 and 9 against fetched 3 and 9 remove only itemid 7.
        ArrayList<NewsModel> DatabaseList = getMyNewsBytype(type);
        for(int i = 0;i<DatabaseList.size();i++){
            int samer=0;
            for(int j = 0;j<NetList.size();j++){
                if(NetList.get(j).getItemid()==DatabaseList.get(i).getItemid()){
                    samer=1;
                }
            }
            if(samer==0){
                cancleMyNews(DatabaseList.get(i).getItemid());
            }
        }
    }
    /**
     * Deletes every mynews row with this itemid for all users, then returns true when none remain.
     */
    public boolean cancleMyNews(int itemid){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from mynews where itemid = "+itemid);
        db.close();
        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        Cursor cursor = db2.rawQuery("select * from mynews where itemid = ? ",new String[] {String.valueOf(itemid)});
        cursor.moveToFirst();
        boolean iscancle;
        if(cursor.getCount()==0){
            iscancle = true;
        }else {
            iscancle = false;
        }
        return iscancle;
    }

    /**
     * Deletes the mynews row for one itemid and userid pair and returns true when that pair is
     * gone; rows of other users with the same itemid stay.
     */
    public boolean cancleMyNews(int itemid,int userid){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from mynews where itemid = "+itemid+" and userid = "+userid);
        db.close();

        SQLiteDatabase db2 = dbHelper.getWritableDatabase();
        Cursor cursor = db2.rawQuery("select * from mynews where itemid = ? and userid = ?",new String[] {String.valueOf(itemid),String.valueOf(userid)});
        cursor.moveToFirst();
        boolean iscancle;
        if(cursor.getCount()==0){
            iscancle = true;
        }else {
            iscancle = false;
        }
        return iscancle;
    }

    /**
     * Registers a collection on the server for the user and item, then returns the reply's code
     * and message text in a ReturnModel. A local client is created for this call instead of the
     * client field.
     */
    public com.fenvarel.model.ReturnModel addCollection(int userid, int arID, String title, String truename) {
        com.fenvarel.model.ReturnModel returnModel = new com.fenvarel.model.ReturnModel();
        yjclient client = new yjclient(context);
        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "mCollection");
        mapParams.put("channel_id", "33");
        mapParams.put("collectorID", String.valueOf(userid));
        mapParams.put("arID", String.valueOf(arID));
        mapParams.put("title", title);
        mapParams.put("truename", truename);
        util.logE("添加收藏1211",String.valueOf(userid)+";"+String.valueOf(arID)+";"+title+";"+truename);
        // sendPost runs outside the try; the catch handles only JSONException, so a reply whose
        // top value is not a JSON object throws ClassCastException to the caller.
        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        try {
            return_object = (JSONObject) tokener.nextValue();
            returnModel.setCode(return_object.getJSONObject("message").getInt("code"));
            returnModel.setMessage(return_object.getJSONObject("message").getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnModel;
    }

    /**
     * Undoes a collection on the server; returns 1 when the reply code is 1, otherwise 0, which
     * includes a JSONException while parsing.
     */
    public int cancleCollection(int userid, int arID) {
        int code = 0;
        yjclient client = new yjclient(context);
        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "mUndoCollection");
        mapParams.put("channel_id", "33");
        mapParams.put("collectorID", String.valueOf(userid));
        mapParams.put("arID", String.valueOf(arID));

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        try {
            return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1){
                code = 1;
            }else {
                code = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Shares an item with the given recipients; toids and tonames are sent as they are under "to"
     * and "names", and the reply's code and message are returned.
     */
    public com.fenvarel.model.ReturnModel addShare(int userid, int arID, String title, String toids, String tonames) {
        com.fenvarel.model.ReturnModel model = new com.fenvarel.model.ReturnModel();
        yjclient client = new yjclient(context);
        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "Share");
        mapParams.put("channel_id", "33");
        mapParams.put("collectorID", String.valueOf(userid));
        mapParams.put("arID", String.valueOf(arID));
        mapParams.put("title", title);
        mapParams.put("to", toids);
        mapParams.put("names", tonames);

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        try {
            return_object = (JSONObject) tokener.nextValue();
            model.setCode(return_object.getJSONObject("message").getInt("code"));
            model.setMessage(return_object.getJSONObject("message").getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Fetches one page of 10 collected items, with index as the page number, maps each "ds" entry
     * to a CollectionModel, and sets total from the reply on code 1.
     */
    public ArrayList<CollectionModel> getCollectionList(int userid, int index) {
        ArrayList<CollectionModel> arrayList = new ArrayList<>();
        yjclient client = new yjclient(context);
        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "favoriteList");
        mapParams.put("typeid", "33");
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("pagesize", String.valueOf(10));
        mapParams.put("currentpage", String.valueOf(index));

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        try {
            return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1){
                total = return_object.getJSONObject("pagelist").getInt("total");
                JSONArray array = return_object.getJSONArray("ds");
                for (int i = 0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    CollectionModel model = new CollectionModel();
                    model.setCollectorid(object.getInt("collectorid"));
                    model.setCollecttime(Utility.convertDateFromString(object.getString("collecttime")));
                    model.setId(object.getInt("id"));
                    model.setItemid(object.getInt("itemid"));
                    model.setTitle(object.getString("title"));
                    model.setRegustername(object.getString("regusername"));
                    model.setRegtime(Utility.convertDateFromString(object.getString("regtime")));
                    arrayList.add(model);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Fetches one page of 10 items shared with or by the user, with the same paging and total
     * handling as getCollectionList.
     */
    public ArrayList<MyShareModel> getMyShareList(int userid, int index) {
        ArrayList<MyShareModel> arrayList = new ArrayList<>();
        yjclient client = new yjclient(context);
        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "shareList");
        mapParams.put("typeid", "33");
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("pagesize", String.valueOf(10));
        mapParams.put("currentpage", String.valueOf(index));

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        try {
            return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1){
                total = return_object.getJSONObject("pagelist").getInt("total");
                JSONArray array = return_object.getJSONArray("ds");
                for (int i = 0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    MyShareModel model = new MyShareModel();
                    model.setId(object.getInt("id"));
                    model.setItemid(object.getInt("itemid"));
                    model.setTitle(object.getString("title"));
                    model.setRegusername(object.getString("regusername"));
                    model.setRegtime(Utility.convertDateFromString(object.getString("regtime")));
                    model.setChannel_id(object.getInt("channel_id"));
                    model.setFrom(object.getInt("from"));
                    model.setTruename(object.getString("truename"));
                    model.setIscollected(object.getInt("iscollected"));
                    arrayList.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Fetches one page of comments for an item as maps with the keys commentator_from,
     * comment_content, comment_ptime and commentator_fromid. Code 1 sets total from pagelist, code
     * 2 sets total to 0 and returns an empty list, and any other code leaves total unchanged.
     */
    public ArrayList<HashMap<String, String>> getCommentList(int userid, int index,int newsid,int pagesize) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        yjclient client = new yjclient(context);

        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "InfoCommentList");
        mapParams.put("channel_id", "33");
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("article_id", String.valueOf(newsid));
        mapParams.put("page_size", String.valueOf(pagesize));
        mapParams.put("page_index", String.valueOf(index));

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        try {
            return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1){
                total = return_object.getJSONObject("pagelist").getInt("total");
                JSONArray array = return_object.getJSONArray("ds");
                for (int i = 0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    HashMap<String,String> map = new HashMap<>();
                    map.put("commentator_from",object.getString("user_name"));
                    // Every "<br />" in the comment text is removed.
                    map.put("comment_content",object.getString("content").replace("<br />",""));
                    // getYMDay throws NumberFormatException for an add_time it cannot parse; that
                    // is not a JSONException, so it reaches the caller of getCommentList.
                    map.put("comment_ptime",getYMDay(object.getString("add_time")));
                    map.put("commentator_fromid",object.getString("user_id"));
                    arrayList.add(map);
                }
            }else if (return_object.getJSONObject("message").getInt("code")==2){
                total = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Submits a like of the given kind for an item and returns the updated counts as a map. On
     * code 1, the digg_good, digg_bad, message, code and userid values come from "ds" and the
     * reply; on code 6, the counts are "0" and the server's message and code are kept; any other
     * code gives "0" counts, a fixed failure text and code "0".
     */
    public HashMap<String, String> getPraiseList(int userid, String praisetype, int newsid) {
        yjclient client = new yjclient(context);

        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "praise_add");
        mapParams.put("channel_id", "33");
        mapParams.put("digg_type", praisetype);
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("article_id", String.valueOf(newsid));

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        HashMap<String,String> map = new HashMap<>();
        try {
            return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1){
                JSONArray array = return_object.getJSONArray("ds");
                // If "ds" has several elements, each one overwrites the same keys, so the last
                // element's values remain.
                for (int i = 0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    // The text "null" is replaced with "0" so a count that is not set reads as
                    // zero.
                    map.put("digg_good",object.getString("digg_good").replace("null","0"));
                    map.put("digg_bad",object.getString("digg_bad").replace("null","0"));
                    map.put("message",return_object.getJSONObject("message").getString("message"));
                    map.put("code",return_object.getJSONObject("message").getString("code"));
                    map.put("userid",object.getString("userid"));
                }
            }else if (return_object.getJSONObject("message").getInt("code")==6){
                map.put("digg_good","0");
                map.put("digg_bad","0");
                map.put("message",return_object.getJSONObject("message").getString("message"));
                map.put("code",return_object.getJSONObject("message").getString("code"));
            }else {
                map.put("digg_good","0");
                map.put("digg_bad","0");
                map.put("message","操作失败");
                map.put("code","0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads the like counts for an item without changing them. An empty "ds" gives "0" counts and
     * no userid key; a code other than 1 gives "0" counts and an empty userid; a JSONException
     * returns whatever keys were set before it.
     */
    public HashMap<String, String> getPraiseNum(int userid, int newsid) {
        yjclient client = new yjclient(context);

        HashMap<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("i", "GetInfoDiggs");
        mapParams.put("channel_id", "33");
        mapParams.put("userid", String.valueOf(userid));
        mapParams.put("article_id", String.valueOf(newsid));

        String jsonStr=client.sendPost(mapParams);
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject return_object = null;
        HashMap<String,String> map = new HashMap<>();
        try {
            return_object = (JSONObject) tokener.nextValue();
            if (return_object.getJSONObject("message").getInt("code")==1){
                JSONArray array = return_object.getJSONArray("ds");
                if (array.length() == 0){
                    map.put("digg_good","0");
                    map.put("digg_bad","0");
                }else {
                    for (int i = 0;i<array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        map.put("digg_good",object.getString("digg_good").replace("null","0"));
                        map.put("digg_bad",object.getString("digg_bad").replace("null","0"));
                        map.put("userid",object.getString("userid"));
                    }
                }
            }else {
                map.put("digg_good","0");
                map.put("digg_bad","0");
                map.put("userid","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Posts a comment for the item through the shared client field and returns the reply's code
     * and message; on an exception the ReturnModel is returned as constructed.
     */
    public ReturnModel addNewsComment(int userid, String content,int newsid) {
        ReturnModel return_msg =new ReturnModel();
        HashMap<String, String> params = new HashMap<String, String>( );
        params.put("i", "InfoCommentCreate" );
        params.put("txtContent", content);
        params.put("channel_id", "33");
        params.put("userid",String.valueOf(userid));
        params.put("article_id",String.valueOf(newsid));
        try
        {
            String jsonObjec=client.sendPost(params);
            JSONObject return_object= new JSONObject(jsonObjec);

            return_msg.setCode(return_object.getJSONObject("message").getInt("code"));
            return_msg.setMessage(return_object.getJSONObject("message").getString("message"));
        } catch (Exception e) {
            String message = e.getMessage();
        }
        return return_msg;
    }

    /**
     * Turns a "/Date(millis+0800)/" string into "yyyy-MM-dd HH:mm:ss" text. For example,
     * "/Date(1500000000000+0800)/" is stripped to "1500000000000" and parsed as epoch
     * milliseconds. Any other offset or extra text stays in the string and makes Long.valueOf
     * throw NumberFormatException.
     */
    public String getYMDay(String time){
        String stime = time.replace("/Date(","").replace("+0800)/","");
        long sstime = Long.valueOf(stime);
        TimeZone  zone = TimeZone.getTimeZone("GMT+0800");
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(sstime);
        Date d = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  format.format(d);
    }

    /**
     * Replaces backspace, tab, form feed, carriage return, newline and backslash with
     * two-character escapes, and copies every other character, quotes included, unchanged. For
     * example, the text a, newline, b becomes a, backslash, n, b. The null check in the loop
     * condition makes a null input return an empty string.
     */
    public static String HTMLString(String in) {
        StringBuffer out = new StringBuffer();
        for(int i=0; in!=null && i<in.length(); i++) {
            char c = in.charAt(i);
            if(c=='\b')       out.append("\\b");
            else if(c=='\t')  out.append("\\t");
            else if(c=='\f')  out.append("\\f");
            else if(c=='\r')  out.append("\\r");
            else if(c=='\n')  out.append("\\n");
            else if(c=='\\')  out.append("\\\\");
            else				 out.append(c);
        }

        return out.toString();
    }
}
