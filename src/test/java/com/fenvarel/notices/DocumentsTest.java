/*
 * Exercises the file cabinet screens against the test gateway's store: creating folders and
 * documents, auditing, folder rules, search, favourites, shares and the cloud list. Some tests
 * build their starting data through DocumentModule calls, others through the screens. Each then
 * opens activities with extras and waits through waitFor for asynchronous loads before checking
 * screen text, toasts or gw.store rows. File picking and context-menu items reuse NoticesTest
 * helpers.
 */
package com.fenvarel.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.fenvarel.AppTest;
import com.fenvarel.activity.document.DocumentAddActivity;
import com.fenvarel.activity.document.DocumentClassifyAddActivity;
import com.fenvarel.activity.document.DocumentDetailActivity;
import com.fenvarel.activity.document.DocumentListActivity;
import com.fenvarel.activity.document.DocumentMainActivity;
import com.fenvarel.activity.document.DocumentShareActivity;
import com.fenvarel.activity.document.DocumentYunActivity;
import com.fenvarel.activity.document.MyDocumentListActivity;
import com.fenvarel.activity.document.MyShareDocumentListActivity;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.FileChooserAdapter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.module.document.DocumentModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/** The file cabinet (文件柜): folders, documents, favourites and shares. */
public class DocumentsTest extends AppTest {

    /** Folder "制度" (1) holding document "员工手册" (1), made through the app's own module. */
    private DocumentModule folderWithDocument() {
        DocumentModule m = new DocumentModule(RuntimeEnvironment.getApplication());
        DocumentModel folder = new DocumentModel();
        folder.setTitle("制度");
        // The module returns 1 on success, so a failed insert stops the test here rather than
        // later in a screen.
        assertEquals(1, m.addFiles(1, folder));
        DocumentModel doc = new DocumentModel();
        doc.setTitle("员工手册");
        doc.setDtype(1);
        // The stored path uses "|"-separated fields ending in a comma; the detail screen later
        // shows its file name 手册.doc.
        doc.setDpath("12|手册.doc|/upload/手册.doc,");
        doc.setIntroduce("入职必读");
        assertEquals(1, m.addFile(1, doc));
        return m;
    }

    @Test
    public void addFolderAndDocumentThenAuditIt() throws Exception {
        signInAdmin();
        DocumentClassifyAddActivity classify = open(DocumentClassifyAddActivity.class);
        ((EditText) classify.findViewById(R.id.classify_title)).setText("制度");
        // Called directly with a null view, as a click handler would be.
        classify.saveClassify(null);
        waitFor(classify::isFinishing);
        DocumentMainActivity main = next(classify, DocumentMainActivity.class);
        waitFor(() -> texts(main).contains("制度"));
        clickRow((XListView) main.findViewById(R.id.gridview), 1);
        DocumentListActivity folder = next(main, DocumentListActivity.class);
        // The new folder has no documents yet, so the list shows its empty placeholder.
        waitFor(() -> folder.findViewById(R.id.spaceLayout).isShown());

        DocumentAddActivity add = open(DocumentAddActivity.class);
        // The folder spinner fills asynchronously; one entry means the folder made above has
        // loaded.
        waitFor(() -> ((Spinner) add.findViewById(R.id.doc_folder)).getCount() == 1);
        ((EditText) add.findViewById(R.id.doc_title)).setText("员工手册");
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // A real file in external storage is needed for the chooser to list it.
        Files.write(new File(dir, "手册.txt").toPath(), "第一章".getBytes());
        add.findViewById(R.id.doc_file).performClick();
        FileChooserActivity chooser = NoticesTest.forResult(add, FileChooserActivity.class);
        assertTrue(texts(chooser).contains("手册.txt"));
        GridView grid = (GridView) chooser.findViewById(R.id.gvFileChooser);
        for (int i = 0; i < grid.getCount(); i++) {
            // Picks the row by file name, not position, since the chooser may list other files
            // too.
            if (((FileChooserAdapter.FileInfo) grid.getItemAtPosition(i)).getFileName().equals("手册.txt")) grid.performItemClick(null, i, i);
        }
        NoticesTest.giveBack(add, chooser);
        // The upload finishes asynchronously, so the test waits for its toast before saving the
        // document.
        waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        add.addDocument(null);
        waitFor(add::isFinishing);
        DocumentListActivity list = next(add, DocumentListActivity.class);
        // A new document is listed as not passed (未通过) until it is audited.
        waitFor(() -> texts(list).contains("员工手册") && texts(list).contains("未通过"));
        // The stored path begins with the uploaded file's "|"-separated fields, naming 手册.txt.
        assertTrue(String.valueOf(gw.store.get("documents", 1).get("dpath")).startsWith("9|手册.txt|"));
        // The audit goes through the context menu; the admin holds the right, so the row turns to
        // 已通过.
        list.onContextItemSelected(NoticesTest.menuItem(1, "审核文档", 1));
        waitFor(() -> texts(list).contains("已通过"));
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderRulesAndSearch() {
        signInStaff();
        folderWithDocument();
        DocumentMainActivity main = open(DocumentMainActivity.class);
        waitFor(() -> texts(main).contains("制度"));
        // A folder that still holds a document cannot be deleted.
        main.onContextItemSelected(NoticesTest.menuItem(2, "删除文件夹", 1));
        waitFor(() -> "文件夹不为空，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        DocumentListActivity list = open(DocumentListActivity.class, new Intent().putExtra("title", "制度").putExtra("id", "1"));
        waitFor(() -> texts(list).contains("员工手册"));
        list.onContextItemSelected(NoticesTest.menuItem(1, "审核文档", 1));
        // Staff lack the audit right, so the same menu item only shows a toast.
        waitFor(() -> "无审核权限".equals(ShadowToast.getTextOfLatestToast()));
        // Search reuses the list screen with issearch set, the keyword in inputs and folder id
        // "0".
        DocumentListActivity found = open(DocumentListActivity.class, new Intent().putExtra("title", "文档搜索")
                .putExtra("issearch", 1).putExtra("inputs", "手册").putExtra("id", "0"));
        waitFor(() -> texts(found).contains("员工手册"));
        DocumentListActivity none = open(DocumentListActivity.class, new Intent().putExtra("title", "文档搜索")
                .putExtra("issearch", 1).putExtra("inputs", "报表").putExtra("id", "0"));
        // A keyword with no match shows the empty placeholder instead of rows.
        waitFor(() -> none.findViewById(R.id.spaceLayout).isShown());
    }

    @Test
    public void collectedDocumentOpensFromFavourites() {
        signInAdmin();
        folderWithDocument();
        DocumentListActivity list = open(DocumentListActivity.class, new Intent().putExtra("title", "制度").putExtra("id", "1"));
        waitFor(() -> texts(list).contains("员工手册"));
        clickRow((XListView) list.findViewById(R.id.gridview), 1);
        DocumentDetailActivity opened = next(list, DocumentDetailActivity.class);
        waitFor(() -> texts(opened).contains("入职必读"));
        // Collecting from the detail screen adds a favourite, which the favourites list then opens
        // again.
        clickText(opened.findViewById(R.id.doc_collect), "收藏");
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        MyDocumentListActivity mine = open(MyDocumentListActivity.class);
        waitFor(() -> texts(mine).contains("员工手册"));
        clickRow((XListView) mine.findViewById(R.id.gridview), 1);
        DocumentDetailActivity detail = next(mine, DocumentDetailActivity.class);
        waitFor(() -> texts(detail).contains("入职必读"));
        assertTrue(texts(detail).contains("手册.doc"));
        clickText(detail.findViewById(R.id.doc_collect), "取消收藏");
        // Cancelling the favourite empties the favourites table.
        waitFor(() -> gw.store.t("favorites").isEmpty());
        detail.tvback.performClick();
        DocumentListActivity back = next(detail, DocumentListActivity.class);
        // Back from a detail opened through favourites leads to the document's folder list, id
        // "1".
        assertEquals("1", back.getIntent().getStringExtra("id"));
    }

    @Test
    public void shareDocumentAndSeeWhatWasShared() {
        signInAdmin();
        DocumentModule m = folderWithDocument();
        // The share screen reads the document's id and title from these statics.
        YJApplication.ShareId = "1";
        YJApplication.ShareTitle = "员工手册";
        HashMap<String, String> wangli = new HashMap<>();
        wangli.put("itemid", "2");
        wangli.put("truename", "王丽");
        // The picked people arrive as a list of groups, each a list of maps with itemid and
        // truename.
        ArrayList<ArrayList<HashMap<String, String>>> picked = new ArrayList<>();
        picked.add(new ArrayList<>(java.util.List.of(wangli)));
        Bundle bundle = new Bundle();
        // The raw cast gets past the Parcelable bound of putParcelableArrayList at compile time.
        bundle.putParcelableArrayList("list", (ArrayList) picked);
        DocumentShareActivity share = open(DocumentShareActivity.class, new Intent().putExtra("action", "select").putExtras(bundle));
        share.findViewById(R.id.addem_button1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享成功"));
        // The stored share goes to 王丽's itemid, held as the number 2.
        assertEquals(2, gw.store.t("shares").get(0).get("to"));

        // A further share made through the module returns code 1; the shared-documents list is
        // then checked for the document.
        assertEquals(1, m.addShare(2, 1, "员工手册", "1,", "张经理;").getCode());
        MyShareDocumentListActivity shared = open(MyShareDocumentListActivity.class);
        waitFor(() -> texts(shared).contains("员工手册"));
    }

    @Test
    public void documentFromTheCloudListIsPrefilled() {
        signInAdmin();
        DocumentAddActivity start = open(DocumentAddActivity.class);
        start.findViewById(R.id.doc_yun).performClick();
        DocumentYunActivity yun = next(start, DocumentYunActivity.class);
        clickRow((XListView) yun.findViewById(R.id.yun_list), 1);
        DocumentAddActivity add = next(yun, DocumentAddActivity.class);
        // Picking the first cloud row reopens the add screen with its title filled in.
        assertEquals("共享文档10", ((EditText) add.findViewById(R.id.doc_title)).getText().toString());
        add.addDocument(null);
        // No folder exists in this test, so saving is refused.
        assertEquals("请先添加文件夹", ShadowToast.getTextOfLatestToast());
    }
}
