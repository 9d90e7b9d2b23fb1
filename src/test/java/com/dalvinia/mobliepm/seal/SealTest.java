/*
 * Robolectric tests of the seal approval screens: the list with its 待办审批 and 已办审批 tabs, applying,
 * the detail, forwarding, approving and marking done. Static helpers find a loaded tab list,
 * scroll to and tap rows, choose entries in the form's pickers and confirm dialogs. finished()
 * checks that a screen closed with result code 400, which the test then delivers to the screen
 * below so it reloads. Several tests sign in as a second user to see the same seal from the
 * approver's or handler's side. Assertions cover the shown text, the tab counts and the seal rows
 * in server.store.
 */
package com.dalvinia.mobliepm.seal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinia.mobliepm.AppTestBase;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.ConfirmImageActivity;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.base.HomePageActivity;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealAddActivity;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealDetailActivity;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealFlowActivity;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealListActivity;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealNextActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SealTest extends AppTestBase {

    /** Signs in and taps the 工作 tab's grid cell 审批. */
    static SealListActivity openSeals(String user) {
        return launch(workCell(login(user), "审批"));
    }

    /** The list of tab 0 (待办审批) or 1 (已办审批), once loaded. */
    static RecyclerView list(SealListActivity seals, int tab) {
        // Polls the list screen's fragments for one whose type argument equals tab, whose view
        // exists and whose refresh spinner has stopped. Callers therefore get the list only after
        // its load ends.
        View[] found = new View[1];
        waitFor("tab " + tab, () -> {
            for (Fragment f : seals.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("type") == tab && f.getView() != null
                        && !((SwipeRefreshLayout) f.getView().findViewById(R.id.schedule_base_refresh)).isRefreshing()) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0].findViewById(R.id.schedule_base_recycler_view);
    }

    /**
     * Both overloads read a TextView's text; the Activity one searches the whole window.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first and idling 100 ms lets the RecyclerView bind a holder for the position.
        // findViewHolderForAdapterPosition gives null for an unbound position, and the next call
        // would then throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a screen's list and returns the intent it starts. */
    static Intent tap(Activity from, RecyclerView list, int position) {
        row(list, position).performClick();
        return nextStarted(from);
    }

    /** Taps a picker row, chooses the named entry and confirms. */
    static void choose(BaseActivity activity, RecyclerView form, int position, String name) throws Exception {
        row(form, position).performClick();
        ViewGroup content = activity.getContentView();
        // The picker is taken as the last child of the activity's content view, which is where the
        // row tap is expected to have added it.
        View select = content.getChildAt(content.getChildCount() - 1);
        ListView options = select.findViewById(R.id.list);
        // Clicks every option whose JSON name equals name. If none matches, ok is pressed with
        // whatever selection was already there.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (((JSONObject) options.getAdapter().getItem(i)).getString("name").equals(name)) {
                options.performItemClick(null, i, i);
            }
        }
        select.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        // Idling lets a dialog requested by an earlier click be shown. getLatestDialog gives null
        // when none was, which applyingNeedsAnApproverAndDetails asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void ok(Dialog dialog) {
        dialog.findViewById(R.id.dialog_task_add_item_button_ok).performClick();
    }

    static <T extends Activity> T finished(T activity) {
        waitFor("the screen to close", activity::isFinishing);
        // 400 is the code the seal screens set after a successful action. Callers forward it to
        // the screen below with receiveResult.
        assertEquals(400, shadowOf(activity).getResultCode());
        return activity;
    }

    static String tabTitle(SealListActivity seals, int tab) {
        // The indicator's children are TextViews whose titles carry the counts, e.g. 已办审批(11).
        return ((TextView) ((ViewGroup) seals.findViewById(R.id.table_indicator)).getChildAt(tab)).getText().toString();
    }

    @Test
    public void anApplicationWithAPhotoReachesTheApproversBacklog() throws Exception {
        SealListActivity seals = openSeals("zhangsan");
        // zhangsan starts with 11 entries in 已办审批. After submitting, the tab reads 12 and the new
        // seal heads the list as 待处理.
        assertEquals("已办审批(11)", tabTitle(seals, 1));
        shadowOf(seals).clickMenuItem(R.id.add);
        Intent addIntent = nextStarted(seals);
        SealAddActivity add = launch(addIntent);
        RecyclerView form = add.findViewById(R.id.recycler_view);
        waitFor("the choices", () -> !((SwipeRefreshLayout) add.findViewById(R.id.swipe_refresh)).isRefreshing());
        // Form rows 0, 1 and 2 are pickers, set to 合同章, 李四 and 王五. Row 3 holds the detail text and
        // the image slots.
        choose(add, form, 0, "合同章");
        choose(add, form, 1, "李四");
        choose(add, form, 2, "王五");
        View details = row(form, 3);
        ((EditText) details.findViewById(R.id.edit_item_comment)).setText("对外合同盖章");

        // Image flow: the slot's popup starts a gallery pick, answered with a copied image file.
        // The app then starts ConfirmImageActivity, and returning its filePath extra attaches the
        // image; the slot's delete icon turning visible shows it took.
        details.findViewById(R.id.edit_item_img1).findViewById(R.id.item_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_take_photo_local).performClick();
        Intent gallery = nextStarted(add);
        File photo = File.createTempFile("seal", ".png");
        Files.copy(new File("stubs/pm-server/data/files/board1.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent confirm = nextStarted(add);
        assertEquals(ConfirmImageActivity.class.getName(), confirm.getComponent().getClassName());
        shadowOf(add).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("filePath", confirm.getStringExtra("filePath")));
        assertEquals(View.VISIBLE, row(form, 3).findViewById(R.id.edit_item_img1).findViewById(R.id.image_delete).getVisibility());

        // Submit asks for confirmation. After ok the screen finishes with 400, and the store's
        // seal 14 holds one attachment.
        add.findViewById(R.id.submit).performClick();
        ok(dialog());
        finished(add);
        shadowOf(seals).receiveResult(addIntent, 400, null);
        View mine = row(list(seals, 1), 0);
        assertEquals("已办审批(12)", tabTitle(seals, 1));
        assertEquals("合同章", text(mine, R.id.title));
        assertEquals("待处理", text(mine, R.id.status));
        assertEquals(1, server.store.find("seal", "id", 14).getAsJsonArray("attachments").size());

        // lisi's backlog now has 5 entries with the new seal first: author 张三, action user 王五, and
        // status 我的审批 in colour 0xFFE53935. The second row reads 已同意.
        SealListActivity approver = openSeals("lisi");
        View first = row(list(approver, 0), 0);
        assertEquals("待办审批(5)", tabTitle(approver, 0));
        assertEquals("张三", text(first, R.id.author));
        assertEquals("王五", text(first, R.id.action_user));
        assertEquals("我的审批", text(first, R.id.status));
        assertEquals(0xFFE53935, ((TextView) first.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("已同意", text(row(list(approver, 0), 1), R.id.status));
    }

    @Test
    public void aListRowSpansTheListAndShowsItsFieldsWhole() {
        RecyclerView list = list(openSeals("lisi"), 0);
        View first = row(list, 0);
        // The first row is as wide as the list less its horizontal padding, and each listed field
        // fits on one line.
        assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), first.getWidth());
        for (int id : new int[]{R.id.title, R.id.author, R.id.flow_user, R.id.action_user}) {
            assertEquals(text(first, id), 1, ((TextView) first.findViewById(id)).getLineCount());
        }
    }

    @Test
    public void detailShowsTheApplicationAndOpensItsPhotos() {
        SealListActivity seals = openSeals("lisi");
        // Row 3 of lisi's backlog. Detail rows 0, 1 and 3 show 公章, 张三 and 王五, and row 4 holds the
        // content, which has two images, so the third slot is hidden.
        SealDetailActivity detail = launch(tap(seals, list(seals, 0), 3));
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        assertEquals("(待处理)", text(detail, R.id.sub_title));
        assertEquals("公章", text(row(rows, 0), R.id.list_item_over_time_value));
        assertEquals("张三", text(row(rows, 1), R.id.list_item_over_time_value));
        assertEquals("王五", text(row(rows, 3), R.id.list_item_over_time_value));
        View content = row(rows, 4);
        assertEquals("工程部投标文件盖章", text(content, R.id.edit_item_comment));
        assertEquals(View.GONE, content.findViewById(R.id.edit_item_img3).getVisibility());
        // Tapping the second image opens the full-screen viewer with both paths and index 1.
        content.findViewById(R.id.edit_item_img2).findViewById(R.id.item_image).performClick();
        Intent full = nextStarted(detail);
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getStringArrayExtra("path").length);
        assertEquals(1, full.getIntExtra("ImageIndex", -1));
    }

    @Test
    public void forwardToASuperiorShowsInTheFlowHistory() throws Exception {
        SealListActivity seals = openSeals("lisi");
        Intent detailIntent = tap(seals, list(seals, 0), 3);
        SealDetailActivity detail = launch(detailIntent);
        detail.findViewById(R.id.flow).performClick();
        Intent nextIntent = nextStarted(detail);
        SealNextActivity next = launch(nextIntent);
        RecyclerView form = next.findViewById(R.id.recycler_view);
        waitFor("the approvers", () -> !((SwipeRefreshLayout) next.findViewById(R.id.swipe_refresh)).isRefreshing());
        // Submitting without an approver only toasts. After 王五 and a comment are set, ok finishes
        // the forward screen. Passing its 400 to the detail closes that too, and the detail's 400
        // goes on to the list.
        next.findViewById(R.id.submit).performClick();
        assertEquals("请选择上级审批人", ShadowToast.getTextOfLatestToast());
        choose(next, form, 0, "王五");
        ((EditText) row(form, 1).findViewById(R.id.comment)).setText("请王总审批");
        next.findViewById(R.id.submit).performClick();
        ok(dialog());
        finished(next);
        shadowOf(detail).receiveResult(nextIntent, 400, null);
        finished(detail);
        shadowOf(seals).receiveResult(detailIntent, 400, null);
        // The forwarded seal leaves lisi's backlog, which then holds 3 entries.
        assertEquals(3, list(seals, 0).getAdapter().getItemCount());

        // The forwarded seal is first in 已办审批. Its detail row 5 opens the flow history, newest
        // step first: 王五 待处理, then 转上级审批 with the comment, then 张三's 申请.
        SealDetailActivity done = launch(tap(seals, list(seals, 1), 0));
        row(done.findViewById(R.id.recycler_view), 5).performClick();
        SealFlowActivity flow = launch(nextStarted(done));
        RecyclerView steps = flow.findViewById(R.id.recycler_view);
        waitFor("the flows", () -> steps.getAdapter().getItemCount() == 3);
        assertEquals("王五", text(row(steps, 0), R.id.executor));
        assertEquals("待处理", text(row(steps, 0), R.id.result));
        assertEquals("转上级审批", text(row(steps, 1), R.id.result));
        assertEquals("请王总审批", text(row(steps, 1), R.id.comment));
        assertEquals("张三", text(row(steps, 2), R.id.executor));
        assertEquals("申请", text(row(steps, 2), R.id.result));
    }

    @Test
    public void anAgreedSealIsTheHandlersToMarkDone() {
        // wangwu approves the first backlog seal with the comment 同意, which empties wangwu's
        // backlog and lists the seal as 已同意. lisi then finds 5 backlog entries and marks the first
        // one done, leaving 4 and an 已结束 row in 已办审批.
        SealListActivity seals = openSeals("wangwu");
        Intent detailIntent = tap(seals, list(seals, 0), 0);
        SealDetailActivity detail = launch(detailIntent);
        detail.findViewById(R.id.approve).performClick();
        Dialog agree = dialog();
        ((EditText) agree.findViewById(R.id.edit_content_message)).setText("同意");
        ok(agree);
        finished(detail);
        shadowOf(seals).receiveResult(detailIntent, 400, null);
        assertEquals(0, list(seals, 0).getAdapter().getItemCount());
        assertEquals("已同意", text(row(list(seals, 1), 0), R.id.status));

        SealListActivity handler = openSeals("lisi");
        RecyclerView backlog = list(handler, 0);
        assertEquals(5, backlog.getAdapter().getItemCount());
        Intent doneIntent = tap(handler, backlog, 0);
        SealDetailActivity toDo = launch(doneIntent);
        toDo.findViewById(R.id.done).performClick();
        ok(dialog());
        finished(toDo);
        shadowOf(handler).receiveResult(doneIntent, 400, null);
        assertEquals(4, list(handler, 0).getAdapter().getItemCount());
        assertEquals("已结束", text(row(list(handler, 1), 0), R.id.status));
    }

    @Test
    public void applyingNeedsAnApproverAndDetails() throws Exception {
        SealListActivity seals = openSeals("zhangsan");
        shadowOf(seals).clickMenuItem(R.id.add);
        SealAddActivity add = launch(nextStarted(seals));
        RecyclerView form = add.findViewById(R.id.recycler_view);
        waitFor("the choices", () -> !((SwipeRefreshLayout) add.findViewById(R.id.swipe_refresh)).isRefreshing());
        // Validation order: with only the seal type chosen, the missing approver is toasted. With
        // an approver but a whitespace-only detail, the missing details are toasted and no dialog
        // opens.
        choose(add, form, 0, "公章");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        choose(add, form, 1, "王五");
        ((EditText) row(form, 3).findViewById(R.id.edit_item_comment)).setText("   ");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请填写审批详情", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }

    @Test
    public void scrollingToTheEndShowsTheSecondPage() {
        SealListActivity seals = openSeals("zhangsan");
        RecyclerView finished = list(seals, 1);
        // The first page holds 10 entries. The observer sums the items inserted after this point.
        assertEquals(10, finished.getAdapter().getItemCount());
        int[] inserted = new int[1];
        finished.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // Scrolling to the last row, then idling 2 s for the scroll, loads the next page. Exactly
        // one insertion is expected, and row 10 is that 公章 entry.
        finished.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("page 2", () -> inserted[0] == 1);
        assertEquals("公章", text(row(finished, 10), R.id.title));
    }

    @Test
    public void theMeTabCountsTheSealsWaitingOnMeAndOpensThem() {
        HomePageActivity home = login("lisi");
        tabs(home).getChildAt(2).performClick();
        RecyclerView rows = fragment(home, PersonFragment2.class).getView().findViewById(R.id.recycler_view);
        // Waits until row 3's value is filled. Its label is 审批 and it reads 4 for lisi; tapping it
        // opens SealListActivity.
        waitFor("the counts", () -> rows.getChildCount() == 5 && !text(rows.getChildAt(3), R.id.value).isEmpty());
        assertEquals("审批", text(rows.getChildAt(3), R.id.title));
        assertEquals("4", text(rows.getChildAt(3), R.id.value));
        rows.getChildAt(3).performClick();
        assertEquals(SealListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** The detail as a seal push opens it. */
    static SealDetailActivity detailOf(String user, int sealId) {
        HomePageActivity home = login(user);
        // Calls PushInfo.openSealById directly, with the trailing 0 passed as is, and launches the
        // activity it starts.
        PushInfo.openSealById(home, sealId, 0);
        return launch(nextStarted(home));
    }

    static String buttons(SealDetailActivity detail) {
        StringBuilder shown = new StringBuilder();
        // Visible action buttons' texts, in this fixed order, joined by single spaces.
        for (int id : new int[]{R.id.flow, R.id.reject, R.id.approve, R.id.delete, R.id.done}) {
            if (detail.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(text(detail, id)).append(' ');
            }
        }
        return shown.toString().trim();
    }

    @Test
    public void theButtonsFollowTheStatusAndTheRole() {
        // On seal 1, lisi may forward, reject or approve. The creator zhangsan sees no buttons,
        // and the refresh area's bottom is tied to the parent. On seal 3 lisi can only mark it
        // done, and wangwu sees none on seal 5.
        assertEquals("转上级 不同意 同意", buttons(detailOf("lisi", 1)));
        SealDetailActivity creator = detailOf("zhangsan", 1);
        assertEquals("", buttons(creator));
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID,
                ((ConstraintLayout.LayoutParams) creator.findViewById(R.id.swipe_refresh).getLayoutParams()).bottomToBottom);
        assertEquals("完成", buttons(detailOf("lisi", 3)));
        assertEquals("", buttons(detailOf("wangwu", 5)));
    }
}
