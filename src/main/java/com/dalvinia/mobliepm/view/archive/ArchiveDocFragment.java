/*
 * Lists the children of one archive folder, fetched page by page through HttpCommon.Directory, in
 * either a RecyclerView list with an endless-scroll footer or a GridView, chosen by the fragment
 * arguments. Each row is a JSON object from the response; binding adds "pos" and a "holder"
 * reference to it so taps and download callbacks can find the row. A tap opens a subfolder in a
 * new ArchiveDocActivity, shows images in a photo viewer, or opens other files from a local copy
 * in EMDownload. It downloads first when that copy is missing or its length differs from the
 * listed size.
 */
package com.dalvinia.mobliepm.view.archive;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.ui.PhotoViewActivity;
import com.mingle.widget.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.downloader.bizs.DLManager;
import com.dalvinia.mobliepm.common.downloader.interfaces.DLTaskListener;
import com.dalvinia.mobliepm.common.ui.DocUtility;
import com.dalvinia.mobliepm.view.base.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveDocFragment extends BaseFragment {
    /**
     * Argument keys and values; the list-type value decides in onCreateView which of the two
     * layouts is built.
     */
    public static String ARG_NAME_LIST_TYPE = "ARG_NAME_LIST_TYPE";
    public static String ARG_NAME_PARENT_ID = "ARG_NAME_PARENT_ID";
    public static String ARG_VAL_LIST = "ARG_VAL_LIST";
    public static String ARG_VAL_GRID = "ARG_VAL_GRID";

    /**
     * Download folder shared by all instances, created lazily by initDowloadDir.
     */
    public static File downloadDir = null;
    private RecyclerView list;
    private SwipeRefreshLayout mRefreshList;
    private GridView grid;
    private SwipeRefreshLayout mRefreshGrid;
    ProgressDialog pd;
    /**
     * Rows loaded so far across all pages; a page-1 response replaces it and later pages append to
     * it.
     */
    private JSONArray docs = new JSONArray();
    private ListAdapter listAdapter = null;
    private GridAdapter gridAdapter = null;
    private int parentId = 0;
    private String listType = null;
    private TextView emptyTip;

    private int mPageSize = 20;   // 每页展示的记录数
    private int mCurrentPage = 1; // 当前页(1, 2, 3...)
    private boolean hasNextPage = false; // 是否有下一页数据
    private boolean loadingMore = false; // 下一页请求是否进行中

    /**
     * Id of the document tapped last; a finished download opens its file only while this still
     * matches, so downloads resumed by binding or from earlier taps do not launch a viewer.
     */
    private int openingId = -1;

    public static void initDowloadDir() {
        // Only the first call builds the folder and attempts mkdirs; later calls reuse the static
        // value.
        if (downloadDir == null) {
            downloadDir = Environment.getExternalStorageDirectory();
            downloadDir = new File(downloadDir, "EMDownload");
            downloadDir.mkdirs();
        }
    }

    public static void clearDowloadDir() {
        initDowloadDir();
        // initDowloadDir runs first so downloadDir is set before the tree under it is deleted.
        Utility.deleteDirectoryTree(downloadDir);
    }

    private File getFile(JSONObject doc) {
        initDowloadDir();

        int id = doc.optInt("id");
        // getName keeps only the last path segment of "ext", so the local file is "<id>.<ext>"
        // inside downloadDir: id 42 with ext "pdf" gives 42.pdf, and two documents with the same
        // name never share a file.
        String ext = new File(doc.optString("ext")).getName();
        File file = new File(downloadDir, String.format("%d.%s", id, ext));
        Log.d("doc_download&open", file.getAbsolutePath());
        return file;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archive_doc, container, false);

        emptyTip = (TextView) view.findViewById(R.id.empty_tip);

        Bundle args = getArguments();
        if (args != null) {
            parentId = args.getInt(ARG_NAME_PARENT_ID);
            listType = args.getString(ARG_NAME_LIST_TYPE);
        }
        // A saved state overrides the arguments, restoring the parent id and list type after
        // recreation.
        if (savedInstanceState != null) {
            parentId = savedInstanceState.getInt(ARG_NAME_PARENT_ID);
            listType = savedInstanceState.getString(ARG_NAME_LIST_TYPE);
        }

        // A null list type, or one matching neither value, leaves both views unset and loads
        // nothing.
        if (listType != null) {
            if (listType.equalsIgnoreCase(ARG_VAL_LIST)) {
                list = (RecyclerView) view.findViewById(R.id.list);
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                listAdapter = new ListAdapter();
                list.setAdapter(listAdapter);
                mRefreshList = (SwipeRefreshLayout) view
                        .findViewById(R.id.refresh_list);
                mRefreshList
                        .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshData();
                            }
                        });
                mRefreshList.setVisibility(View.VISIBLE);

                pd = new ProgressDialog(getActivity());

                // The first page is requested as soon as the view is built.
                refreshData();
            } else if (listType.equalsIgnoreCase(ARG_VAL_GRID)) {
                grid = (GridView) view.findViewById(R.id.grid);
                gridAdapter = new GridAdapter();
                grid.setAdapter(gridAdapter);
                mRefreshGrid = (SwipeRefreshLayout) view
                        .findViewById(R.id.refresh_grid);
                mRefreshGrid
                        .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                refreshData();
                            }
                        });
                mRefreshGrid.setVisibility(View.VISIBLE);

                pd = new ProgressDialog(getActivity());

                refreshData();
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the parent id and list type are saved; rows and page state are fetched again when
        // onCreateView runs after recreation.
        outState.putInt(ARG_NAME_PARENT_ID, parentId);
        outState.putString(ARG_NAME_LIST_TYPE, listType);

    }

    private void openFile(final JSONObject doc) {
        openingId = doc.optInt("id");
        int type = doc.optInt("type");
        // Types 0 and 1 have their own branches; every other type, including 2, is treated as a
        // file.
        switch (type) {
            case 0: { // 目录
                Intent intent = new Intent(getActivity(), ArchiveDocActivity.class);
                intent.putExtra(ARG_NAME_PARENT_ID, openingId);
                intent.putExtra("title", doc.optString("name"));
                startActivity(intent);

                break;
            }
            case 1: { // 图片
                // "pos" is the row index written during binding; it falls back to 0 if the row was
                // never bound.
                int pos = doc.optInt("pos", 0);
                browserImage(pos);

                break;
            }
            default: { // 其他文件
                double size = doc.optDouble("size");
                File file = getFile(doc);
                // A local copy is used only when its length equals the listed size; otherwise the
                // file is downloaded to the same path. A missing "size" gives NaN from optDouble,
                // which never matches, so such a document is always downloaded.
                if (checkFileSize(file, size)) {
                    openDoc(file);
                } else {
                    String url = HttpCommon.Attachment.getDownLoadLargeURI(openingId);
                    downloadDoc(doc, url, file.getAbsolutePath());
                }
            }
        }
    }

    private void downloadDoc(final JSONObject doc, String url, String path) {
        Log.d("doc_download&open", "url: " + url+ "  ==>>  path: " + path);
        DLTaskListener dlTaskListener = new DLTaskListener() {
            // The holder is looked up at call time instead of captured, because recycling may have
            // moved it to another row; a negative value hides the bar. Updates are posted to the
            // bar's view so they run on the UI thread.
            private void setProgress(final float pos) {
                DocViewHolder holder = (DocViewHolder) doc.opt("holder");
                if (holder != null && holder.progressBar != null) {
                    holder.progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pos < 0) {
                                holder.progressBar.setVisibility(View.GONE);
                            } else {
                                holder.progressBar.setProgressPecentage(pos);
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onStart(String fileName, String url) {
                setProgress(0);
            }

            @Override
            public void onProgress(int progress) {
                // Progress arrives as a whole percentage and is scaled to 0..1, so 45 becomes
                // 0.45.
                setProgress(progress / 100f);
            }

            @Override
            public void onFinish(File file) {
                // -1 hides the bar, both on finish and on error.
                setProgress(-1);
                if (openingId == doc.optInt("id")) {
                    openDoc(file);
                }
            }

            @Override
            public void onError(String errTip) {
                setProgress(-1);
            }
        };
        DLManager.getInstance(getActivity()).dlStart(url, path, dlTaskListener);
    }

    private void openDoc(File file) {
        startActivity(DocUtility.openFile(file.getAbsolutePath()));
    }

    private void browserImage(int pos) {
        JSONArray urls = new JSONArray();
        JSONArray titles = new JSONArray();
        int index = 0;
        int start = 0;
        // Builds a gallery of the image rows (type 1) only and maps pos, an index into docs, to an
        // index among images. For types [0, 1, 2, 1] and pos 3, the URL list holds two entries and
        // start is 1. If pos is not an image row, start stays 0.
        for (int i = 0; i < docs.length(); i++) {
            JSONObject item = docs.optJSONObject(i);
            if (item.optInt("type") == 1) {
                int id = item.optInt("id");
                urls.put(HttpCommon.Attachment.getDownLoadLargeURI(id));
                titles.put(item.optString("name"));

                if (pos == i) start = index;
                index++;
            }
        }

        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        intent.putExtra(PhotoViewActivity.URL_LIST, urls.toString());
        intent.putExtra(PhotoViewActivity.URL_TITLES, titles.toString());
        intent.putExtra(PhotoViewActivity.INDEX, start);

        startActivity(intent);
    }

    public void refreshData() {
        // A refresh restarts at page 1, whose response replaces docs instead of appending to it.
        mCurrentPage = 1;
        loadDocs();
    }

    public void loadMore() {
        // The page number advances before the request and is stepped back on failure.
        mCurrentPage++;
        loadDocs();
    }

    private void loadDocs() {
        // The page asked for is captured so the callbacks can tell whether the response is still
        // current after mCurrentPage changes.
        final int page = mCurrentPage;
        HttpCommon.Directory.getChild(parentId, mPageSize, mCurrentPage, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any next-page response clears the in-flight flag set by the footer bind, even a
                // stale one, so a later footer bind can request again.
                if (page > 1) {
                    loadingMore = false;
                }
                // A next-page response that arrives after a refresh belongs to the old list.
                if (page > mCurrentPage) {
                    // For example, loadMore raises mCurrentPage to 2, a pull-to-refresh sets it
                    // back to 1, and the late page-2 response is dropped because 2 > 1.
                    return;
                }
                if (response.optBoolean("succ")) {
                    if (page == 1) {
                        docs = new JSONArray();
                    }
                    JSONArray ds = response.optJSONArray("data");
                    for (int i = 0; i < ds.length(); i++) {
                        JSONObject d = ds.optJSONObject(i);
                        docs.put(d);
                    }

                    // A full page means more may follow, so the list keeps its footer: with
                    // mPageSize 20, a page of 20 rows keeps it and a page of 7 removes it.
                    hasNextPage = ds.length() >= mPageSize;

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Adapters and refresh spinners are updated on the UI thread, and only
                        // while the fragment is attached to an activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the adapter that onCreateView built is non-null, so these
                                // checks pick the active view and spinner.
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                    mRefreshList.setRefreshing(false);
                                }
                                if (gridAdapter != null) {
                                    gridAdapter.notifyDataSetChanged();
                                    mRefreshGrid.setRefreshing(false);
                                }
                            }
                        });
                    }

                } else {
                    // A response without succ true shows its msg as a toast and leaves docs
                    // unchanged.
                    Toast.makeText(Utility.getApplicationContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String responseString) {
                if (page > 1) {
                    loadingMore = false;
                    // Stepped back so the next load asks for the failed page again.
                    if (page == mCurrentPage) {
                        // If a refresh has reset the page meanwhile, the counter is left alone.
                        mCurrentPage--;
                    }
                }
                if (listAdapter != null) {
                    mRefreshList.setRefreshing(false);
                }
                if (gridAdapter != null) {
                    mRefreshGrid.setRefreshing(false);
                }
                Toast.makeText(Utility.getApplicationContext(),
                        "加载资料失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setFileIcon(JSONObject doc, ImageView img) {
        int type = doc.optInt("type");
        // Folders and generic files get bundled icons, and images load a small thumbnail from the
        // server with the generic icon as placeholder and fallback. Type 2 picks its icon by
        // extension, ignoring case.
        switch (type) {
            case 0: { // 目录
                Picasso.with(getActivity()).load(R.mipmap.icon_files).into(img);
                break;
            }
            case 1: { // 图片
                int id = doc.optInt("id");
                Picasso.with(getActivity()).load(HttpCommon.Attachment.getDownLoadSmallURI(id))
                        .placeholder(R.mipmap.icon_file)
                        .error(R.mipmap.icon_file)
                        .into(img);
                break;
            }
            case 2: {
                String ext = doc.optString("ext");
                if (ext.equalsIgnoreCase("pdf")) {
                    Picasso.with(getActivity()).load(R.mipmap.icon_pdf).into(img);
                } else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
                    Picasso.with(getActivity()).load(R.mipmap.icon_office_word).into(img);
                } else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
                    Picasso.with(getActivity()).load(R.mipmap.icon_office_excel).into(img);
                } else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
                    Picasso.with(getActivity()).load(R.mipmap.icon_office_ppt).into(img);
                } else {
                    Picasso.with(getActivity()).load(R.mipmap.icon_file).into(img);
                }
                break;
            }
        }
    }

    private void setFileSize(TextView text, double size) {
        // The view is hidden when size is 0, negative or NaN, though the text is still set. Units
        // step by 1024 with two decimals above bytes: 1536 gives "1.50KB" and 3145728 gives
        // "3.00MB".
        text.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size < 1024) {
            text.setText(String.format("%dByte", (int) size));
        } else if (size < 1024 * 1024) {
            text.setText(String.format("%.2fKB", size / 1024));
        } else if (size < 1024 * 1024 * 1024) {
            text.setText(String.format("%.2fMB", size / 1024 / 1024));
        } else {
            text.setText(String.format("%.2fGB", size / 1024 / 1024 / 1024));
        }

        String s = text.getText().toString();
        s.toLowerCase();
    }

    private boolean checkFileSize(File file, Double size) {
        // False when no local file exists; otherwise compares its length in bytes with the listed
        // size.
        return file.exists() && file.length() == size;
    }

    private void attachHolder(JSONObject doc, DocViewHolder holder) throws JSONException {
        // Rows are recycled, so a holder can move between documents. The holder is first removed
        // from every other row, so at most one row points at it and download progress only reaches
        // the row that holder now shows.
        for (int i = 0; i < docs.length(); i++) {
            JSONObject item = docs.optJSONObject(i);
            if (item != null && item != doc && item.opt("holder") == holder) {
                item.remove("holder");
            }
        }
        doc.put("holder", holder);
    }

    /**
     * Footer row shown after the last document while hasNextPage is true; binding it loads the
     * next page.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row views for both adapters; it is stored in each row's JSON as "holder" so download
     * callbacks can reach its progress bar.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView size;
        private TextView date;
        private CircularProgressBar progressBar;

        public DocViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
            date = (TextView) itemView.findViewById(R.id.date);

            progressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    public class ListAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reading the count also toggles the empty tip. One extra row is added for the footer
            // when hasNextPage, so 20 documents with a next page give 21.
            emptyTip.setVisibility(docs.length() == 0 ? View.VISIBLE : View.INVISIBLE);
            return docs.length() + (hasNextPage ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last document is the footer (type 1).
            return position == docs.length() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View view = getActivity().getLayoutInflater()
                        .inflate(R.layout.cell_archive_doc_list, parent, false);
                holder = new DocViewHolder(view);
            } else{
                View view = getActivity().getLayoutInflater()
                        .inflate(R.layout.cell_more, parent, false);
                holder = new MoreViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DocViewHolder) {
                final DocViewHolder viewHolder = (DocViewHolder) holder;

                // Only the first row gets a 12dp top inset.
                viewHolder.itemView.setPadding(0, position == 0 ? Utility.dip2px(12) : 0, 0, 0);

                final JSONObject doc = docs.optJSONObject(position);
                try {
                    // openFile reads "pos" later for image rows; attachHolder ties this row to the
                    // holder for progress updates.
                    doc.put("pos", position);
                    attachHolder(doc, viewHolder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setFileIcon(doc, viewHolder.image);
                viewHolder.title.setText(doc.optString("name"));

                double size = doc.optDouble("size");
                setFileSize(viewHolder.size, size);

                File file = getFile(doc);
                // The date is shown only for a local copy whose length matches, taken from the
                // file's last-modified time.
                if (checkFileSize(file, size)) {
                    String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(file.lastModified()));
                    viewHolder.date.setText(date);
                    viewHolder.date.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.date.setVisibility(View.GONE);
                }

                String url = HttpCommon.Attachment.getDownLoadLargeURI(doc.optInt("id"));
                DLManager dlManager = DLManager.getInstance(getActivity());
                // When dlTest returns true for this URL, downloadDoc is called again with the same
                // path, giving the transfer a listener tied to this row, and the bar is shown at
                // once.
                if (dlManager.dlTest(url)) {
                    downloadDoc(doc, url, file.getAbsolutePath());
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFile(doc);
                    }
                });

            } else if (holder instanceof MoreViewHolder) {
                // A bind of the footer requests another page unless one is already pending.
                if (!loadingMore) {
                    // The flag is set before loadMore and cleared in the next-page callbacks, so
                    // repeated binds of the footer do not request the same page twice.
                    loadingMore = true;
                    loadMore();
                }
            }
        }
    }

    /**
     * Grid version of ListAdapter with no footer row. The grid therefore never calls loadMore and
     * shows only the rows already loaded.
     */
    public class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            emptyTip.setVisibility(docs.length() == 0 ? View.VISIBLE : View.INVISIBLE);
            return docs.length();
        }

        @Override
        public Object getItem(int position) {
            return docs.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DocViewHolder holder;
            // A recycled view brings its holder in its tag; a new view is inflated only when none
            // is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_archive_doc, null);
                holder = new DocViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DocViewHolder) convertView.getTag();
            }

            final JSONObject doc = (JSONObject) getItem(position);
            try {
                doc.put("pos", position);
                attachHolder(doc, holder);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setFileIcon(doc, holder.image);
            holder.title.setText(doc.optString("name"));


            // The local path is needed here only as the download target.
            File file = getFile(doc);

            String url = HttpCommon.Attachment.getDownLoadLargeURI(doc.optInt("id"));
            DLManager dlManager = DLManager.getInstance(getActivity());
            // The bar is not made visible here; setProgress shows it on the next progress
            // callback.
            if (dlManager.dlTest(url)) {
                downloadDoc(doc, url, file.getAbsolutePath());
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(doc);
                }
            });

            return convertView;
        }
    }
}
