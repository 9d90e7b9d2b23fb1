/*
 * Robolectric tests of push handling. push() broadcasts a message intent whose custom_content
 * holds a JSON payload, and the tests check what the app then stores, shows or opens. Shown pushes
 * are checked in MessageFragmentPage2's notification list, the tab badge and the 我 tab's counts.
 * Tapped pushes open a screen chosen by the payload's type; opened() finds it among activities
 * started from the application. Two more tests load WebActivity pages and fetch the same URLs over
 * HTTP with get() to check what the server returns.
 */
package com.dalvinia.mobliepm.push;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.base.WebActivity;
import com.dalvinia.mobliepm.view.chat.MessageFragmentPage2;
import com.dalvinia.mobliepm.view.chat.WorkFragment;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.google.gson.JsonObject;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealDetailActivity;
import com.dalvinia.mobliepm.view.worklist.AddEditWorkActivity2;
import com.dalvinia.mobliepm.view.worklist.WorkListActivity2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /** A push as the XG stand-in delivers it: shown ("show") or tapped ("click"). */
    static void push(String xgType, String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers. xg_type selects show or click
        // handling. Every push carries msgId 7 and the same title and content, so only
        // custom_content differs between tests.
        Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        intent.setPackage(app.getPackageName());
        intent.putExtra("xg_type", xgType);
        intent.putExtra("msgId", 7L);
        intent.putExtra("title", "新工单审核结果");
        intent.putExtra("content", "你的工单已审核");
        intent.putExtra("custom_content", payload);
        intent.putExtra("actionType", 0);
        app.sendBroadcast(intent);
        // The condition holds from the start, so this call does only what waitFor does before its
        // first check.
        waitFor("the push", () -> true);
    }

    /** The next activity started from the application (where pushes open their screens) of that class. */
    static Intent opened(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // Each poll drains every started activity and keeps the last one of the wanted class.
        // Starts of other classes, and earlier matches, are consumed and discarded, so a later
        // call only sees activities started after this one returns.
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void shownPushIsStoredListedWithTheBadgeAndOpensFromTheList() {
        HomePageActivity home = login("zhangsan");
        MessageFragmentPage2 messages = fragment(home, MessageFragmentPage2.class);
        // An order push in show mode is stored and listed. The asserted 0 is View.VISIBLE for the
        // badge, and the title counts the item as 通知(1) until it is opened.
        push("show", "{\"type\":\"order\",\"op\":\"new\"}");
        ListView list = messages.getView().findViewById(R.id.notification_list);
        waitFor("the stored push", () -> list.getAdapter().getCount() == 1);
        RecyclerView tabs = tabs(home);
        assertEquals(0, tabs.getChildAt(0).findViewById(R.id.home_page_work_button_message_view).getVisibility());
        assertEquals("通知(1)", ((TextView) messages.getView().findViewById(R.id.notification_title)).getText().toString());

        // Opening the item starts WorkListActivity2, and the title drops back to 通知 with no count.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(WorkListActivity2.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("通知", ((TextView) messages.getView().findViewById(R.id.notification_title)).getText().toString());
    }

    @Test
    public void shownPushReloadsTheCountsOfTheMeTab() {
        HomePageActivity home = login("lisi");
        tabs(home).getChildAt(2).performClick();
        RecyclerView rows = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        // lisi's 我 row 0 first reads 2. After a copied overwork row for auditor 2 is added and
        // pushed, it reads 3.
        waitFor("the counts", () -> rows.getChildCount() == 5 && "2".equals(value(rows)));
        // The copy keeps the found row's other fields; a fresh id from nextId and status 0 make it
        // a separate entry.
        JsonObject another = server.store.find("overwork", "auditorId", 2).deepCopy();
        another.addProperty("id", server.store.nextId("overwork", "id"));
        another.addProperty("status", 0);
        server.store.table("overwork").add(another);
        push("show", "{\"type\":\"overwork\",\"overworkId\":" + another.get("id") + "}");
        waitFor("the new count", () -> "3".equals(value(rows)));
    }

    private static String value(RecyclerView rows) {
        return ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void tappedPushOpensItsScreenByType() throws Exception {
        login("zhangsan");
        // An upper-case ORDER type still opens WorkListActivity2.
        push("click", "{\"type\":\"ORDER\"}");
        opened(WorkListActivity2.class);

        // A work push with workId "2" opens the edit screen in edit mode, with the work's JSON
        // whose id is 2. Notice and app pushes both open WebActivity, passing the boardId from the
        // payload.
        push("click", "{\"type\":\"work\",\"workId\":\"2\"}");
        Intent work = opened(AddEditWorkActivity2.class);
        assertTrue(work.getBooleanExtra("isEdit", false));
        assertEquals(2, new JSONObject(work.getStringExtra("jsonString")).getInt("id"));

        push("click", "{\"type\":\"notice\",\"boardId\":3}");
        assertEquals(3, opened(WebActivity.class).getIntExtra("boardId", -1));
        push("click", "{\"type\":\"app\",\"boardId\":1}");
        assertEquals(1, opened(WebActivity.class).getIntExtra("boardId", -1));
    }

    @Test
    public void tappedPushOpensTheTaskLeaveOrSealItNames() throws Exception {
        login("lisi");
        // taskId comes from the payload's taskid. favorite, contract_id and createUserId are each
        // expected to be 1 for task 1.
        push("click", "{\"type\":\"task\",\"taskid\":1}");
        Intent task = opened(TaskDetailActivity.class);
        assertEquals(1, task.getIntExtra("taskId", 0));
        assertEquals(1, task.getIntExtra("favorite", 0));
        assertEquals(1, task.getIntExtra("contract_id", 0));
        assertEquals(1, task.getIntExtra("createUserId", 0));

        // Leave and seal pushes pass the record as a JSON string extra, whose id matches the
        // payload. Seal 99 instead ends with the toast 审批已流转.
        push("click", "{\"type\":\"askForLeave\",\"askForLeaveId\":2}");
        assertEquals(2, new JSONObject(opened(DayOffApplyDetail.class).getStringExtra("DayOffApplyInfo")).getInt("id"));

        push("click", "{\"type\":\"seal\",\"sealId\":1}");
        assertEquals(1, new JSONObject(opened(SealDetailActivity.class).getStringExtra("data")).getInt("id"));
        push("click", "{\"type\":\"seal\",\"sealId\":99}");
        waitFor("the toast", () -> "审批已流转".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownTypeOrMissingIdOpensNothing() {
        login("zhangsan");
        // Neither an unknown type nor a notice without a boardId starts an activity; the missing
        // id is reported by a toast.
        push("click", "{\"type\":\"weather\",\"boardId\":1}");
        push("click", "{\"type\":\"notice\"}");
        assertEquals("公告ID为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pushTappedWhileSignedOutOpensAfterLogin() {
        // Tapped before any login, the push first leads to LoginActivity. The board opens only
        // after login.
        push("click", "{\"type\":\"notice\",\"boardId\":2}");
        opened(LoginActivity.class);
        login("zhangsan");
        assertEquals(2, opened(WebActivity.class).getIntExtra("boardId", -1));
    }

    @Test
    public void bannerNewsOpensTheBoardPageTheServerServes() throws Exception {
        HomePageActivity home = login("zhangsan");
        WorkFragment work = fragment(home, WorkFragment.class);
        ViewPager banner = find(work.getView(), ViewPager.class);
        // The banner counts as ready once its adapter exists and has at least one page.
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        banner.getChildAt(0).performClick();
        WebActivity web = launch(nextStarted(home));
        // The WebView loads the board detail URL. Fetching it directly checks that the server
        // answers with one of the two board titles.
        String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpCommon.HOST + "board/boarddetail.do?id="));
        String page = get(url, null);
        assertTrue(page, page.contains("公司年会通知") || page.contains("安全生产月活动"));
    }

    @Test
    public void contractPageListsTheUsersContractsAndItsLinksWork() throws Exception {
        HomePageActivity home = login("zhangsan");
        WebActivity web = launch(workCell(home, "合同管理"));
        WebView view = web.findViewById(R.id.webView1);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpCommon.HOST + "www/index.html#"));
        // The part after # is dropped for the HTTP request, and the cookies the WebView holds for
        // HOST are sent. The page then lists two contracts and leaves out a third.
        String page = get(url.substring(0, url.indexOf('#')), CookieManager.getInstance().getCookie(HttpCommon.HOST));
        assertTrue(page, page.contains("变电站运维合同") && page.contains("线路巡检合同"));
        assertFalse(page, page.contains("信号系统维保合同"));

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "pm://attr?title=合同详情");
        assertEquals("合同详情", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "pm://op?action=goback");
        assertTrue(web.isFinishing());
    }

    /** What the server answers a WebView's GET of the page, with the cookies the app handed it. */
    private static String get(String url, String cookies) throws Exception {
        // A plain GET. getInputStream throws for error statuses, so a failing page fails the test
        // with that exception.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookies != null) {
            c.setRequestProperty("Cookie", cookies);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
