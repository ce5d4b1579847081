/*
 * Keeps the signed-in user and cached staff lists in local SQLite tables, and fetches staff,
 * department, personnel and version data from the gateway. Each local helper opens a fresh
 * DBhelper, adds any missing columns, runs its statement and closes the helper, so no connection
 * is shared between methods. contacts.db holds the company staff list, while moduledepart.db and
 * moduledepart2.db hold the same table shape for two permission types. Gateway calls build a
 * parameter map whose key i names the command, send it through post and parse the JSON reply. Any
 * failure becomes an empty result.
 */
package com.fenvarel.module.users;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户模块: 登录用户(表localuser)、通讯录人员缓存(表contacts)及其网关指令
 */
public class UserModule {

    /**
     * Holds the localuser table, which addLocalUser keeps to the single signed-in user.
     */
    private static final String USERDB = "fenvarel.db";
    /**
     * Company-wide staff cache read by the lookup, count and paging methods below.
     */
    private static final String CONTACTSDB = "contacts.db";
    /** 按模块权限取得的部门人员缓存(type 3 与 type 2 各一份), 表结构同contacts */
    private static final String MODULEDB = "moduledepart.db";
    /**
     * Second module cache, chosen by getCou when the stored TYPE is 2.
     */
    private static final String MODULEDB2 = "moduledepart2.db";

    /**
     * Used for every database open, the gateway client, NullUtil markers and package metadata.
     */
    private Context context;

    public UserModule(Context context) {
        this.context = context;
    }

    // ---------------- 本地表 ----------------

    private DBhelper openContacts(String dbname) {
        // Opens or creates the named database with its contacts table; every caller closes the
        // returned helper itself.
        DBhelper dBhelper = new DBhelper();
        dBhelper.openOrCreateDatabase(context, dbname, "contacts");
        // 旧表没有这几列时补上, 已有时出错忽略
        try {
            // Each ALTER sits in its own try, so a column that already exists does not stop the
            // later ones from being added; on current tables the failure is the expected outcome.
            dBhelper.db.execSQL("ALTER table 'contacts' add COLUMN 'username' TEXT;");
        } catch (Exception e) {
        }
        try {
            dBhelper.db.execSQL("ALTER table 'contacts' add COLUMN 'imusername' TEXT;");
        } catch (Exception e) {
        }
        try {
            dBhelper.db.execSQL("ALTER table 'contacts' add COLUMN 'birthday' TEXT;");
        } catch (Exception e) {
        }
        return dBhelper;
    }

    private DBhelper openLocalUser() {
        // Same pattern as openContacts for the localuser table, adding the mobile column that
        // getlocalUser and addLocalUser use.
        DBhelper dBhelper = new DBhelper();
        dBhelper.openOrCreateDatabase(context, USERDB, "localuser");
        try {
            dBhelper.db.execSQL("ALTER table 'localuser' add COLUMN 'mobile' TEXT;");
        } catch (Exception e) {
        }
        return dBhelper;
    }

    private static String col(Cursor c, String name) {
        // getColumnIndex returns -1 for a column the result lacks; that case and a SQL NULL both
        // come back as an empty string, so fields set through col are never null.
        int i = c.getColumnIndex(name);
        String s = i < 0 ? null : c.getString(i);
        return s == null ? "" : s;
    }

    private static ContactsModel readContact(Cursor c) {
        // Copies the text columns of the current row without moving the cursor; the caller drives
        // the iteration.
        ContactsModel m = new ContactsModel();
        m.itemid = col(c, "itemid");
        m.fup_files = col(c, "fup_files");
        m.telphone = col(c, "telphone");
        m.email = col(c, "email");
        m.rolename = col(c, "rolename");
        m.truename = col(c, "truename");
        m.departname = col(c, "departname");
        m.areaname = col(c, "areaname");
        m.pareaname = col(c, "pareaname");
        m.ppareaname = col(c, "ppareaname");
        m.departid = col(c, "departid");
        m.username = col(c, "username");
        m.imusername = col(c, "imusername");
        return m;
    }

    private ArrayList<ContactsModel> queryContacts(String dbname, String sql, String[] args) {
        // Runs one query on its own connection and maps every row; a null cursor gives an empty
        // list rather than an error.
        ArrayList<ContactsModel> list = new ArrayList<ContactsModel>();
        DBhelper dBhelper = openContacts(dbname);
        Cursor cursor = dBhelper.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(readContact(cursor));
            }
            cursor.close();
        }
        dBhelper.close();
        return list;
    }

    private int countContacts(String dbname, int departid) {
        DBhelper dBhelper = openContacts(dbname);
        // departid -1 means the whole table; any other value filters on departid, passed as a
        // bound string argument.
        Cursor cursor = departid == -1
                ? dBhelper.rawQuery("select count(*) from contacts", new String[] {})
                : dBhelper.rawQuery("select count(*) from contacts where departid=?",
                        new String[] { String.valueOf(departid) });
        // Stays 0 when the query returns no cursor or no row.
        int n = 0;
        if (cursor != null && cursor.moveToFirst()) {
            n = cursor.getInt(0);
            cursor.close();
        }
        dBhelper.close();
        return n;
    }

    private ArrayList<ContactsModel> pageContacts(String dbname, int index, int size, int departid) {
        // Pages are 1-based: index 3 with size 20 gives offset 40, which is rows 41 to 60 in id
        // order, and index 1 gives offset 0.
        String offset = String.valueOf((index - 1) * size);
        if (departid == -1) {
            return queryContacts(dbname, "select * from contacts order by id limit ? offset ?",
                    new String[] { String.valueOf(size), offset });
        }
        return queryContacts(dbname, "select * from contacts where departid=? order by id limit ? offset ?",
                new String[] { String.valueOf(departid), String.valueOf(size), offset });
    }

    /** 按itemid新增或替换一条人员 */
    private boolean saveContact(String dbname, ContactsModel c) {
        // The values are built before the database is opened, so the connection is held only for
        // the delete and the insert.
        ContentValues values = new ContentValues();
        values.put("itemid", c.itemid);
        values.put("fup_files", c.fup_files);
        values.put("telphone", c.telphone);
        values.put("email", c.email);
        values.put("rolename", c.rolename);
        values.put("truename", c.truename);
        values.put("departname", c.departname);
        values.put("areaname", c.areaname);
        values.put("pareaname", c.pareaname);
        values.put("ppareaname", c.ppareaname);
        values.put("departid", c.departid);
        values.put("username", c.username);
        values.put("imusername", c.imusername);
        values.put("birthday", c.birthday);
        DBhelper dBhelper = openContacts(dbname);
        boolean ok = false;
        try {
            // Deleting by itemid first turns the insert into an upsert: saving the same person
            // twice leaves one row holding the newer values.
            dBhelper.db.delete("contacts", "itemid=?", new String[] { c.itemid });
            // insert returns the new row id or -1, so ok is true only when a row was added; an
            // exception also leaves it false.
            ok = dBhelper.db.insert("contacts", null, values) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dBhelper.close();
        return ok;
    }

    private void clearContacts(String dbname) {
        DBhelper dBhelper = openContacts(dbname);
        // Removes all rows but keeps the table and its added columns.
        dBhelper.execSql("delete from contacts");
        dBhelper.close();
    }

    /** 当前登录用户 */
    public UserModel getlocalUser() {
        // When the table is empty, the default UserModel is returned unchanged rather than null.
        UserModel user = new UserModel();
        DBhelper dBhelper = openLocalUser();
        // Reads the newest row by id, though addLocalUser keeps at most one row.
        Cursor cursor = dBhelper.rawQuery("select * from localuser order by id desc limit 1", new String[] {});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user.setUserID(cursor.getInt(cursor.getColumnIndex("itemid")));
                user.setUserName(col(cursor, "username"));
                user.setPassWord(col(cursor, "upasswd"));
                user.setUpasswdencrypt(col(cursor, "upasswdencrypt"));
                user.setTrueName(col(cursor, "truename"));
                user.setDepartID(cursor.getInt(cursor.getColumnIndex("ditemid")));
                user.setDepartname(col(cursor, "departname"));
                user.setURoleid(cursor.getInt(cursor.getColumnIndex("urole")));
                user.setCompentence(col(cursor, "compentence"));
                user.setMobile(col(cursor, "mobile"));
            }
            cursor.close();
        }
        dBhelper.close();
        return user;
    }

    /** 保存当前登录用户(表中只留这一位) */
    public void addLocalUser(UserModel user) {
        ContentValues values = new ContentValues();
        // itemid and uitemid both take the user id, and the department id is stored twice: as text
        // in depart and as a number in ditemid, which getlocalUser reads back.
        values.put("itemid", user.getUserID());
        values.put("uitemid", user.getUserID());
        values.put("username", user.getUserName());
        values.put("upasswd", user.getPassWord());
        values.put("upasswdencrypt", user.getUpasswdencrypt());
        values.put("truename", user.getTureName());
        values.put("depart", String.valueOf(user.getDepartID()));
        values.put("ditemid", user.getDepartID());
        values.put("departname", user.getDepartname());
        values.put("urole", user.getURoleid());
        values.put("compentence", user.getCompentence());
        values.put("mobile", user.getMobile());
        DBhelper dBhelper = openLocalUser();
        // Clearing first keeps the table to one row, so a new login replaces the previous user.
        dBhelper.execSql("delete from localuser");
        dBhelper.db.insert("localuser", null, values);
        dBhelper.close();
    }

    /** 缓存中的人员(取不到时为空对象) */
    public ContactsModel getUserByItemid(String itemid) {
        ArrayList<ContactsModel> list = queryContacts(CONTACTSDB, "select * from contacts where itemid=?",
                new String[] { itemid });
        // A miss yields a fresh ContactsModel instead of null.
        return list.size() > 0 ? list.get(0) : new ContactsModel();
    }

    /** 按即时通讯用户名取人员 */
    public ContactsModel getImUserInfo(String imusername) {
        ArrayList<ContactsModel> list = queryContacts(CONTACTSDB, "select * from contacts where imusername=?",
                new String[] { imusername });
        // Same miss handling as getUserByItemid; imusername must match exactly.
        return list.size() > 0 ? list.get(0) : new ContactsModel();
    }

    public UserModel getMyUser(String userid) {
        ContactsModel c = getUserByItemid(userid);
        UserModel user = new UserModel();
        // The id is parsed only for a non-empty itemid, so a blank cached id leaves the model's
        // default id.
        if (c.itemid.length() > 0) {
            user.setUserID(Integer.parseInt(c.itemid));
        }
        user.setUserName(c.username);
        user.setTrueName(c.truename);
        user.setFaceFile(c.fup_files);
        user.setDepartname(c.departname);
        // The cache's telphone column feeds the user's mobile field.
        user.setMobile(c.telphone);
        return user;
    }

    public String getTelphone(String userid) {
        return getUserByItemid(userid).telphone;
    }

    public String getDepartment(String userid) {
        return getUserByItemid(userid).departname;
    }

    /** 更新缓存中该人员的头像路径 */
    public void updateImg(String path, int userid) {
        DBhelper dBhelper = openContacts(CONTACTSDB);
        ContentValues values = new ContentValues();
        values.put("fup_files", path);
        // Matches on itemid; when the person is not cached, no row changes and nothing is
        // reported.
        dBhelper.db.update("contacts", values, "itemid=?", new String[] { String.valueOf(userid) });
        dBhelper.close();
    }

    public boolean addUser(ContactsModel c) {
        boolean ok = saveContact(CONTACTSDB, c);
        // The AddUser marker is written after every save, whether the insert succeeded or not.
        new NullUtil(context).putAddUser("AddUser", "true");
        return ok;
    }

    public void addUser2(List<ContactsModel> list) {
        for (ContactsModel c : list) {
            // Each person opens and closes the database separately, and the individual results are
            // dropped.
            addUser(c);
        }
    }

    public void clearUserDataBase() {
        clearContacts(CONTACTSDB);
    }

    public ArrayList<ContactsModel> getusersByCache() {
        // An empty result means nothing is cached, which getusers uses to fall back to the
        // gateway.
        return queryContacts(CONTACTSDB, "select * from contacts order by id", new String[] {});
    }

    public ArrayList<ContactsModel> getContactsByDepartidByDB(String departid) {
        // departid is compared as text.
        return queryContacts(CONTACTSDB, "select * from contacts where departid=? order by id",
                new String[] { departid });
    }

    public int getCounts() {
        return countContacts(CONTACTSDB, -1);
    }

    public int getCount(int departid) {
        return countContacts(CONTACTSDB, departid);
    }

    public ArrayList<ContactsModel> getAllsItems(int index, int size) {
        return pageContacts(CONTACTSDB, index, size, -1);
    }

    public ArrayList<ContactsModel> getAllItems(int index, int size, int departid) {
        return pageContacts(CONTACTSDB, index, size, departid);
    }

    public boolean addModuleDepartUser(ContactsModel c) {
        boolean ok = saveContact(MODULEDB, c);
        // Writes its own marker after every save, as addUser does.
        new NullUtil(context).putAddModuleDepartUser("AddModuleDepartUser", "true");
        return ok;
    }

    public boolean addModuleDepartUser2(ContactsModel c) {
        boolean ok = saveContact(MODULEDB2, c);
        // Goes through putAddUser with its own key, AddModuleDepartUser2, unlike
        // addModuleDepartUser.
        new NullUtil(context).putAddUser("AddModuleDepartUser2", "true");
        return ok;
    }

    public void clearDepartPeoplementDataBase() {
        // Only the first module cache is cleared; moduledepart2.db keeps its rows.
        clearContacts(MODULEDB);
    }

    /** 模块部门人员缓存的人数(-1为全部), 权限类型2用第二份缓存 */
    public int getCou(int departid) {
        // Any TYPE other than 2 counts the first module cache.
        return countContacts(new NullUtil(context).getType("TYPE") == 2 ? MODULEDB2 : MODULEDB, departid);
    }

    public ArrayList<ContactsModel> getAllModuleDepartItems(int index, int size, int departid) {
        // Always reads the first module cache, whatever TYPE is stored, with the paging rules of
        // pageContacts.
        return pageContacts(MODULEDB, index, size, departid);
    }

    public ArrayList<ContactsModel> getAllModuleDepartItems2(int index, int size, int departid) {
        return pageContacts(MODULEDB2, index, size, departid);
    }

    // ---------------- 网关 ----------------

    private JSONObject post(HashMap<String, String> params) {
        try {
            // yjclient sends the parameters as a POST, and the whole reply text is parsed as one
            // JSON object.
            return new JSONObject(new yjclient(context).sendPost(params));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, in transport or in parsing, becomes an empty object, so callers find no
            // message and take their empty or failure branch.
            return new JSONObject();
        }
    }

    private static String str(JSONObject o, String key) {
        // optString turns a missing key into an empty string, and replace then strips every
        // occurrence of the text null, so a JSON null that reads as the word null ends up empty.
        return o.optString(key, "").replace("null", "");
    }

    private ArrayList<ContactsModel> parseUsers(JSONObject object) {
        ArrayList<ContactsModel> list = new ArrayList<ContactsModel>();
        JSONObject message = object.optJSONObject("message");
        JSONArray ds = object.optJSONArray("ds");
        // Only a reply whose message.code is 1 and which carries a ds array is used; anything else
        // returns an empty list.
        if (message == null || message.optInt("code") != 1 || ds == null) {
            return list;
        }
        for (int i = 0; i < ds.length(); i++) {
            JSONObject o = ds.optJSONObject(i);
            ContactsModel c = new ContactsModel();
            c.itemid = str(o, "itemid");
            c.username = str(o, "username");
            c.truename = str(o, "truename");
            c.telphone = str(o, "telphone");
            c.email = str(o, "email");
            c.rolename = str(o, "rolename");
            c.departid = str(o, "departid");
            c.departname = str(o, "departname");
            c.fup_files = str(o, "fup_files");
            c.areaname = str(o, "areaname");
            c.pareaname = str(o, "pareaname");
            c.ppareaname = str(o, "ppareaname");
            c.birthday = str(o, "birthday");
            // flag is read as a number and is 0 when absent.
            c.flag = o.optInt("flag");
            list.add(c);
        }
        return list;
    }

    /**
     * 公司人员列表; fromCache为真且本地已有缓存时取缓存, 否则向网关取(getUserList)
     */
    public ArrayList<ContactsModel> getusers(boolean fromCache) {
        // Only a non-empty cache skips the request.
        if (fromCache) {
            ArrayList<ContactsModel> list = getusersByCache();
            if (list.size() > 0) {
                return list;
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "getUserList");
        // The request identifies the caller by the stored local user's id.
        params.put("userid", String.valueOf(getlocalUser().getUserID()));
        // The fetched list is returned without being written to contacts.db.
        return parseUsers(post(params));
    }

    /** 部门人员(departid为-1时全部), 网关指令getContactsByDepart */
    public ArrayList<ContactsModel> getContactsByDepartid(int departid, int roleid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "getContactsByDepart");
        params.put("userid", String.valueOf(getlocalUser().getUserID()));
        // Both ids are sent as decimal strings.
        params.put("departid", String.valueOf(departid));
        params.put("roleid", String.valueOf(roleid));
        return parseUsers(post(params));
    }

    /** 可查看定位的人员, 网关指令getGpsUsers */
    public ArrayList<ContactsModel> getGpsUsers(int userid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "getGpsUsers");
        params.put("userid", String.valueOf(userid));
        return parseUsers(post(params));
    }

    /** 公司全部部门, 网关指令getAllDeparts */
    public ArrayList<MyDepartmentModel> getAlls() {
        ArrayList<MyDepartmentModel> list = new ArrayList<MyDepartmentModel>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "getAllDeparts");
        // This reply is not checked for message.code: any ds array is parsed, and a missing one
        // gives an empty list.
        JSONObject object = post(params);
        JSONArray ds = object.optJSONArray("ds");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject o = ds.optJSONObject(i);
            MyDepartmentModel m = new MyDepartmentModel();
            m.itemid = str(o, "itemid");
            m.departname = str(o, "departname");
            m.parentid = str(o, "parentid");
            m.departmanager = str(o, "departmanager");
            list.add(m);
        }
        return list;
    }

    public ArrayList<SystemUser> getusedSystemUsers(boolean iscache) {
        // Delegates to SystemUserModule with a fixed second argument of 1.
        return new SystemUserModule(context).getSystemUsers(iscache, 1);
    }

    /** 修改密码, 返回网关的code(1为成功) */
    public int updatePassWord(int userid, String oldpwd, String newpwd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "updatePassword");
        params.put("userid", String.valueOf(userid));
        params.put("oldpwd", oldpwd);
        params.put("newpwd", newpwd);
        JSONObject message = post(params).optJSONObject("message");
        // A failed or malformed reply gives 0, which callers can tell apart from success, returned
        // as 1.
        return message == null ? 0 : message.optInt("code");
    }

    /** 人事资料: data(基本信息)、education、train、work、family, 网关指令getUserPersonnal */
    public HashMap<String, ArrayList<ContactsModel>> getUserPersonnal(int userid) {
        HashMap<String, ArrayList<ContactsModel>> map = new HashMap<String, ArrayList<ContactsModel>>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "getUserPersonnal");
        params.put("userid", String.valueOf(userid));
        JSONObject object = post(params);
        JSONObject message = object.optJSONObject("message");
        // On failure the map is empty; on success it always has all five keys, and an absent array
        // becomes an empty list.
        if (message == null || message.optInt("code") != 1) {
            return map;
        }
        String[] keys = { "data", "education", "train", "work", "family" };
        for (String key : keys) {
            ArrayList<ContactsModel> list = new ArrayList<ContactsModel>();
            JSONArray arr = object.optJSONArray(key);
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                // One flat model serves all five sections, so each entry fills only the fields its
                // section sends, and str leaves the rest empty.
                ContactsModel c = new ContactsModel();
                c.birthday = str(o, "birthday");
                c.nation = str(o, "nation");
                c.politics_status = str(o, "politics_status");
                c.address = str(o, "address");
                c.marital_status_id = str(o, "marital_status_id");
                c.time_item = str(o, "time_item");
                c.school = str(o, "school");
                c.major_item = str(o, "major_item");
                c.education_item = str(o, "education_item");
                c.time_training_item = str(o, "time_training_item");
                c.train_organization = str(o, "train_organization");
                c.course = str(o, "course");
                c.credentials = str(o, "credentials");
                c.time_work = str(o, "time_work");
                c.work_unit = str(o, "work_unit");
                c.new_post = str(o, "new_post");
                c.treatment = str(o, "treatment");
                c.dimission = str(o, "dimission");
                c.certifier = str(o, "certifier");
                c.family_title = str(o, "family_title");
                c.family_name = str(o, "family_name");
                c.new_workunit = str(o, "new_workunit");
                c.family_post = str(o, "family_post");
                c.family_address = str(o, "family_address");
                c.family_phone = str(o, "family_phone");
                list.add(c);
            }
            map.put(key, list);
        }
        return map;
    }

    /** 是否可查看该人员的人事资料, 网关指令PersonnalJurisdiction */
    public boolean getPersonnalJurisdiction(int userid, int itemid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "PersonnalJurisdiction");
        params.put("userid", String.valueOf(userid));
        params.put("itemid", String.valueOf(itemid));
        JSONObject message = post(params).optJSONObject("message");
        // Only code 1 grants access; any failure denies it.
        return message != null && message.optInt("code") == 1;
    }

    /** 是否业务部门人员, 网关指令CheckIsBusiness */
    public boolean checkIsBusiness(int userid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "CheckIsBusiness");
        params.put("userid", String.valueOf(userid));
        // isbusiness is read from the top level of the reply, not from message, so an empty reply
        // gives false.
        return post(params).optInt("isbusiness") == 1;
    }

    /**
     * 版本检查(网关指令checkVersion): flag 0 一致, 1 服务器版本较低, -1 程序版本较低,
     * -2 程序低于服务器要求的最低版本; url 为下载地址
     */
    public HashMap<String, Object> checkversion() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // flag stays 0 unless the gateway answers with code 1, so a failed check reads as matching
        // versions.
        map.put("flag", 0);
        String version = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The app version comes from the manifest meta-data entry DefineVersionNo; if reading
            // it throws, version stays empty and compares as all zeros.
            version = appInfo.metaData.getString("DefineVersionNo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("i", "checkVersion");
        params.put("version", version);
        JSONObject object = post(params);
        JSONObject message = object.optJSONObject("message");
        if (message == null || message.optInt("code") != 1) {
            return map;
        }
        // url is present only on a successful reply.
        map.put("url", object.optString("url"));
        // The minimum-version test comes first, so app 2.1 with minversion 2.2 gives -2 whatever
        // the current server version is.
        if (compareVersion(version, object.optString("minversion")) < 0) {
            map.put("flag", -2);
        } else {
            // signum keeps the result within -1..1: app 2.0 against server 2.1 gives -1, and app
            // 2.2 against 2.1 gives 1.
            map.put("flag", Integer.signum(compareVersion(version, object.optString("version"))));
        }
        return map;
    }

    /** 按点分的数字逐段比较, 如 2.1.10 > 2.1.9 */
    static int compareVersion(String a, String b) {
        // split takes a regular expression, hence the escaped dot.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing or non-digit segment counts as 0, so 2.1 equals 2.1.0, and 2.1-beta equals
            // 2.0 because its second segment is not all digits.
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                // The first differing segment decides: for 2.1.10 and 2.1.9, the third segments 10
                // and 9 give 1.
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** 提交前转义文字中的控制字符和反斜杠 */
    public String HTMLString(String in) {
        StringBuffer out = new StringBuffer();
        // A null input returns an empty string.
        for (int i = 0; in != null && i < in.length(); i++) {
            char c = in.charAt(i);
            // Each listed control character becomes a backslash and a letter, so a newline turns
            // into the two characters \ and n; a backslash is doubled, and every other character
            // is copied unchanged.
            if (c == '\b') out.append("\\b");
            else if (c == '\t') out.append("\\t");
            else if (c == '\f') out.append("\\f");
            else if (c == '\r') out.append("\\r");
            else if (c == '\n') out.append("\\n");
            else if (c == '\\') out.append("\\\\");
            else out.append(c);
        }
        return out.toString();
    }
}
