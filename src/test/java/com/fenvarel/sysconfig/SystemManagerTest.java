/*
 * Robolectric tests of the system management screens. They cover the department tree with its add
 * and edit forms, the user list with its add and edit forms, approving join applications, the
 * department, role and person pickers, and the CRM rights read from role menus. pick opens a
 * picker from the for-result intent the form recorded, and answer hands the picker's result back.
 * So the form's click must come before pick, and the choice in the picker must come before answer.
 * The tests check the rows that gw.store then holds.
 */
package com.fenvarel.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.AddDepartActivity;
import com.fenvarel.activity.sysconfig.AddSystemUserActivity;
import com.fenvarel.activity.sysconfig.ApplyListActivity;
import com.fenvarel.activity.sysconfig.ChooseDepartActivity;
import com.fenvarel.activity.sysconfig.ChooseRoleActivity;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.sysconfig.DepartListActivity;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;
import com.fenvarel.activity.sysconfig.ModifyDepartActivity;
import com.fenvarel.activity.sysconfig.ModifySystemUserActivity;
import com.fenvarel.activity.sysconfig.SystemManagerActivity;
import com.fenvarel.activity.sysconfig.UserListActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.sysconfig.SystemUserModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gateway.Store;

/** System management (系统管理 in the toolbox): departments, users, join applications and the pickers. */
public class SystemManagerTest extends AppTest {

    /** Runs a picker the activity started for a result and hands its answer back. */
    static <T extends Activity> T pick(Activity from, Class<T> c) {
        // The next for-result start recorded for from must be the expected picker class. That
        // picker is opened with the same intent.
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static void answer(Activity from, Activity picker) {
        assertTrue(picker.isFinishing());
        // The picker must have finished. Its intent, result code and result intent are replayed
        // into from as the activity result.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The users tile of system management, once the user cache that management fills holds every user:
     * the list screen loads twice at start and a load may read that cache half filled.
     */
    private UserListActivity users() {
        SystemManagerActivity m = manager();
        SystemUserModule cache = new SystemUserModule(m);
        // The wait ends only once the cache holds as many users as the users table.
        waitFor(() -> cache.getSytemUsersByCache().size() == gw.store.t("users").size());
        // Grid tile 1 opens the users list, and tile 0 opens the department tree.
        clickRow(m.findViewById(R.id.gridview), 1);
        return next(m, UserListActivity.class);
    }

    private SystemManagerActivity manager() {
        SystemManagerActivity m = open(SystemManagerActivity.class);
        // The wait ends when no dialog has been shown or the latest one has closed, so later
        // lookups of the latest dialog do not find the screen's own dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return m;
    }

    @Test
    public void addDepartmentFromTheTree() {
        signInAdmin();
        SystemManagerActivity m = manager();
        clickRow(m.findViewById(R.id.gridview), 0);
        DepartListActivity tree = next(m, DepartListActivity.class);
        waitFor(() -> texts(tree).contains("销售部"));
        tree.lv_group.performItemClick(null, 0, 0);
        AddDepartActivity add = next(tree, AddDepartActivity.class);
        Spinner manager = add.findViewById(R.id.spinnermanager);
        // The manager spinner holds two entries once it has loaded. Saving with an empty name
        // shows a toast first.
        waitFor(() -> manager.getCount() == 2);
        add.AddMsgClk(null);
        assertEquals("请填写部门名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.deaprtname)).setText("研发部");
        manager.setSelection(1);
        add.AddMsgClk(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加部门成功"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        DepartListActivity again = next(add, DepartListActivity.class);
        waitFor(() -> texts(again).contains("研发部"));
        Map<String, Object> d = gw.store.get("departs", 4);
        // The new department is departs row 4, under parent 1, with manager 2, which came from
        // spinner position 1.
        assertEquals(1, d.get("parentid"));
        assertEquals(2, d.get("departmanager"));
    }

    @Test
    public void editDepartmentWithAnotherLeader() {
        signInAdmin();
        DepartListActivity tree = open(DepartListActivity.class);
        ListView list = tree.findViewById(R.id.listviewclient);
        waitFor(() -> list.getAdapter() != null);
        // In the list texts the department name is followed by a newline. The assertion message
        // shows the texts if the check fails.
        assertTrue(texts(list), texts(list).contains("销售部\n"));
        clickRow(list, 1);
        ModifyDepartActivity edit = next(tree, ModifyDepartActivity.class);
        assertEquals("销售部", ((EditText) edit.findViewById(R.id.deaprtname)).getText().toString());
        // Three entries in the parent spinner show the edit form has loaded before the leader is
        // chosen.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinnerparent)).getCount() == 3);
        edit.findViewById(R.id.tv_choose_leader).performClick();
        ChooseRoleActivity leaders = pick(edit, ChooseRoleActivity.class);
        XListView people = leaders.findViewById(R.id.lv_role);
        waitFor(() -> people.getAdapter().getCount() == 4);
        // The row view is built with getView rather than taken from the list, and its tv_rolename
        // is clicked. Entry 1 gives 张经理, stored below as manager 1.
        people.getAdapter().getView(1, null, people).findViewById(R.id.tv_rolename).performClick();
        answer(edit, leaders);
        assertTrue(texts(edit).contains("张经理"));
        ((EditText) edit.findViewById(R.id.deaprtname)).setText("销售一部");
        edit.AddMsgClk(null);
        waitFor(() -> "销售一部".equals(gw.store.get("departs", 2).get("departname")));
        assertEquals(1, gw.store.get("departs", 2).get("departmanager"));
        // Renaming the department also rewrites departname on its users' rows, here user 2.
        assertEquals("销售一部", gw.store.get("users", 2).get("departname"));
    }

    @Test
    public void addUserWithPickedDepartmentAndRole() {
        signInAdmin();
        UserListActivity users = users();
        waitFor(() -> texts(users).contains("王丽"));
        users.lv_group.performItemClick(null, 0, 0);
        AddSystemUserActivity add = next(users, AddSystemUserActivity.class);
        ((EditText) add.findViewById(R.id.systruename)).setText("赵六");
        ((EditText) add.findViewById(R.id.sysusername)).setText("zhaoliu");
        // Saving without a department, and later without a role, is refused with a toast each
        // time, and no user row 3 appears in between.
        add.AddMsgClk(null);
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.et_choose_depart).performClick();
        ChooseDepartActivity departs = pick(add, ChooseDepartActivity.class);
        ListView lv = departs.findViewById(R.id.lv_depart);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // Tapping the only department's name expands the picker to two entries. Entry 0's checkbox
        // is then ticked, and this is stored as depart 2.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_departname).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb).performClick();
        answer(add, departs);
        add.AddMsgClk(null);
        idle();
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
        assertEquals(null, gw.store.get("users", 3));
        add.findViewById(R.id.et_choose_role).performClick();
        ChooseRoleActivity roles = pick(add, ChooseRoleActivity.class);
        XListView lr = roles.findViewById(R.id.lv_role);
        waitFor(() -> lr.getAdapter().getCount() == 5);
        // Role entry 2 of the five is stored as urole 2.
        lr.getAdapter().getView(2, null, lr).findViewById(R.id.tv_rolename).performClick();
        answer(add, roles);
        add.AddMsgClk(null);
        waitFor(() -> gw.store.get("users", 3) != null);
        Map<String, Object> u = gw.store.get("users", 3);
        assertEquals("zhaoliu", u.get("username"));
        assertEquals(2, u.get("depart"));
        assertEquals(2, u.get("urole"));
        // No password is typed, so the stored upasswd is 111111.
        assertEquals("111111", u.get("upasswd"));
    }

    @Test
    public void editUserKeepsItsRole() {
        signInAdmin();
        UserListActivity users = users();
        XListView list = users.findViewById(R.id.listviewclient);
        waitFor(() -> texts(users).contains("王丽"));
        // Row 2 of the list is 王丽, user 2.
        clickRow(list, 2);
        ModifySystemUserActivity edit = next(users, ModifySystemUserActivity.class);
        assertEquals("王丽", ((EditText) edit.findViewById(R.id.systruename)).getText().toString());
        ((EditText) edit.findViewById(R.id.spinnerduty)).setText("销售经理");
        edit.AddMsgClk(null);
        waitFor(() -> "销售经理".equals(gw.store.get("users", 2).get("post")));
        // Saving a new post leaves urole 2 unchanged.
        assertEquals(2, gw.store.get("users", 2).get("urole"));
    }

    @Test
    public void approveOneApplicationRefuseAnother() {
        signInAdmin();
        for (String[] a : new String[][] {{"赵六", "13900000009"}, {"钱七", "13900000008"}}) {
            // ustatus is the string "0" until the user is approved. The new users get itemids 3
            // and 4, which the later lookups rely on.
            Map<String, Object> u = gw.store.add("users", Store.row("username", a[1], "upasswd", "111111", "truename", a[0],
                    "depart", 1, "urole", 2, "ustatus", "0"));
            gw.store.add("applications", Store.row("userid", u.get("itemid"), "truename", a[0], "telphone", a[1], "IsActive", 0));
        }
        InviteOthersActivity invite = open(InviteOthersActivity.class, new Intent().putExtra("type", 1));
        invite.findViewById(R.id.ll_apply_list).performClick();
        ApplyListActivity apply = next(invite, ApplyListActivity.class);
        ListView list = apply.findViewById(R.id.lv_apply_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, 1);
        ModifySystemUserActivity approve = next(apply, ModifySystemUserActivity.class);
        // For an application, the user form shows both button2 and button3. AddMsgClk approves and
        // AddMsgClk3 refuses.
        assertTrue(approve.findViewById(R.id.button2).isShown() && approve.findViewById(R.id.button3).isShown());
        approve.AddMsgClk(null);
        // Approval sets IsActive 1 on the application and ustatus "1" on the user.
        waitFor(() -> gw.store.where("applications", x -> x.get("userid").equals(3)).get(0).get("IsActive").equals(1));
        assertEquals("1", gw.store.get("users", 3).get("ustatus"));
        ApplyListActivity again = open(ApplyListActivity.class);
        ListView rest = again.findViewById(R.id.lv_apply_list);
        waitFor(() -> rest.getAdapter() != null && rest.getAdapter().getCount() == 1);
        clickRow(rest, 0);
        ModifySystemUserActivity refuse = next(again, ModifySystemUserActivity.class);
        refuse.AddMsgClk3(null);
        waitFor(() -> gw.store.where("applications", x -> x.get("userid").equals(4)).get(0).get("IsActive").equals(2));
        // Refusal sets IsActive 2 and leaves ustatus at "0". It then returns to a new application
        // list that shows 已拒绝.
        assertEquals("0", gw.store.get("users", 4).get("ustatus"));
        ApplyListActivity last = next(refuse, ApplyListActivity.class);
        waitFor(() -> texts(last).contains("已拒绝"));
    }

    @Test
    public void approvedMemberGetsTheStaffRole() {
        signInAdmin();
        Map<String, Object> u = gw.store.add("users", Store.row("username", "13900000010", "upasswd", "111111", "truename", "孙八",
                "depart", 1, "urole", 47, "ustatus", "0"));
        gw.store.add("applications", Store.row("userid", u.get("itemid"), "truename", "孙八", "telphone", "13900000010", "IsActive", 0));
        InviteOthersActivity invite = open(InviteOthersActivity.class, new Intent().putExtra("type", 1));
        invite.findViewById(R.id.ll_apply_list).performClick();
        ApplyListActivity apply = next(invite, ApplyListActivity.class);
        clickRow(apply.findViewById(R.id.lv_apply_list), 0);
        next(apply, ModifySystemUserActivity.class).AddMsgClk(null);
        waitFor(() -> "1".equals(gw.store.get("users", 3).get("ustatus")));
        // Approval changes ustatus, while urole stays 47 and the stored rolename reads 员工.
        assertEquals(47, gw.store.get("users", 3).get("urole"));
        assertEquals("员工", gw.store.get("users", 3).get("rolename"));
    }

    @Test
    public void pickOnePersonBySearch() {
        signInAdmin();
        // choosedPerson is static, so it is cleared first to make entry 0 this test's own choice.
        YJApplication.choosedPerson.clear();
        ChooseSysUserActivity picker = open(ChooseSysUserActivity.class, new Intent().putExtra("issingle", true));
        ListView all = picker.findViewById(R.id.ch_allusers);
        assertEquals(2, all.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.query)).setText("王");
        // Typing into query filters the adapter immediately, from two users to the one whose name
        // contains 王.
        assertEquals(1, all.getAdapter().getCount());
        clickRow(all, 0);
        // A single-choice pick sets result code 455 and stores the person's id as the string "2".
        assertEquals(455, shadowOf(picker).getResultCode());
        assertEquals("2", YJApplication.choosedPerson.get(0).get("id"));
    }

    @Test
    public void crmRightsFollowTheRoleMenus() {
        signInStaff();
        // p2 is set to 0 on role 2's menu 8 row before the rights are read.
        gw.store.where("rolemenus", x -> x.get("roleid").equals(2) && x.get("menuid").equals(8)).get(0).put("p2", 0);
        RoleMedule rights = new RoleMedule(org.robolectric.RuntimeEnvironment.getApplication());
        rights.CreateTable();
        // The customer rights follow that row: p1 is 1 and p2 is 0.
        CRMCustomerRole customer = rights.getCustomerRoleFromNet(2);
        assertEquals(1, customer.getP1());
        assertEquals(0, customer.getP2());
        gw.store.t("rolemenus").removeIf(x -> x.get("roleid").equals(2) && x.get("menuid").equals(8));
        // With role 2's menu 8 rows removed, the visit rights read back p1 as 0.
        assertEquals(0, rights.getVisiteRoleFromNet(2).getP1());
    }
}
