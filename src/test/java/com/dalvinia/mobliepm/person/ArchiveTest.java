/*
 * Tests of the document library opened from the 工作 grid: a folder opens a new level of the
 * library, an image opens the photo viewer and a file is downloaded and then opened for viewing.
 * The docs helper waits until the adapter holds the expected count and some rows are laid out, and
 * tap clicks the attached row whose title matches, failing otherwise. Paging is checked by seeding
 * extra folders into the "directory" table before the screen opens.
 */
package com.dalvinia.mobliepm.person;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.archive.ArchiveDocActivity;
import com.dalvinia.mobliepm.view.archive.ArchiveDocFragment;
import com.google.gson.JsonObject;
import com.mingle.ui.PhotoViewActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArchiveTest extends PersonTestBase {

    private static RecyclerView docs(ArchiveDocActivity library, int count) {
        RecyclerView list = library.findViewById(R.id.list);
        waitFor("the documents", () -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /**
     * Only children that are laid out are searched, so the title must be on screen.
     */
    private static void tap(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.equals(text.getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void theLibraryOpensFoldersImagesAndDownloadedFiles() {
        ArchiveDocActivity library = launch(workCell(login("zhangsan"), "资料库"));
        RecyclerView list = docs(library, 4);

        tap(list, "公司制度");
        Intent folder = nextStarted(library);
        // The folder's own id goes to the next level as its parent id.
        assertEquals(1, folder.getIntExtra(ArchiveDocFragment.ARG_NAME_PARENT_ID, 0));
        ArchiveDocActivity level = launch(folder);
        assertEquals("公司制度", ((TextView) level.findViewById(R.id.title)).getText().toString());
        docs(level, 1);

        tap(list, "办公区平面图");
        Intent photos = nextStarted(library);
        // An image opens the photo viewer with a URL list carrying its attachment id, starting at
        // index 0.
        assertTrue(photos.getStringExtra(PhotoViewActivity.URL_LIST).contains("attaId=802"));
        assertEquals(0, photos.getIntExtra(PhotoViewActivity.INDEX, -1));

        tap(list, "员工手册");
        Intent view = nextStarted(library);
        File file = new File(view.getData().getPath());
        // A file is saved under its id with its extension and opened with ACTION_VIEW; its size
        // must match the server's bytes.
        assertEquals(Intent.ACTION_VIEW + " 801.pdf", view.getAction() + " " + file.getName());
        assertEquals(server.store.files.get(801).length, file.length());
        tap(list, "员工手册");
        // downloaded whole, it opens at once
        assertEquals(view.getData(), shadowOf(library).getNextStartedActivity().getData());
    }

    @Test
    public void aFullPageLoadsTheNextAtTheBottom() {
        // 20 root folders added to the 4 seeded entries make 24; the first load shows 21, and
        // scrolling to position 20 fetches the rest.
        for (int i = 0; i < 20; i++) {
            JsonObject folder = new JsonObject();
            folder.addProperty("id", 100 + i);
            folder.addProperty("parentId", 0);
            folder.addProperty("type", 0);
            folder.addProperty("name", "目录" + i);
            server.store.table("directory").add(folder);
        }
        ArchiveDocActivity library = launch(workCell(login("zhangsan"), "资料库"));
        RecyclerView list = docs(library, 21);
        list.scrollToPosition(20);
        docs(library, 24);
        // With entries present, the empty tip stays invisible.
        assertEquals(View.INVISIBLE, library.findViewById(R.id.empty_tip).getVisibility());
    }
}
