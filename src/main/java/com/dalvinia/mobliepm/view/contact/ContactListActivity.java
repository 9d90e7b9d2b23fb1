/*
 * Shows contacts from the web service in a list grouped under sticky letter headers, with a side
 * letter bar that jumps to a group, a keyword search and pull-to-refresh. loadData fetches either
 * the full list, kept in a static array reused by later openings, or a search result, and passes
 * it to MyAdapter.setList. setList strips a bracketed name prefix, tags each item with its first
 * pinyin letter, sorts by it and rebuilds the letter-to-position map the letter bar uses. A row
 * tap returns the contact to a selecting caller or toggles that row's call, message and mail
 * actions, a mark kept on the JSON item itself.
 */
package com.dalvinia.mobliepm.view.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.promeg.pinyinhelper.Pinyin;
import com.squareup.picasso.Picasso;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.PinyinUtil;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.BoreLetterBar;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Contact listing
 */
public class ContactListActivity extends BaseActivity {
    /**
     * Intent extra keys: the caller passes the select type under the first, and in single-select
     * mode the chosen contact's JSON text comes back under the second.
     */
    public static String PARAM_NAME_SELECT_TYPE = "select_type";
    public static String PARAM_NAME_SELECT_USER = "select_user";
    public static int PARAM_VALUE_SELECT_TYPE_SINGLE = 1;

    /**
     * Start this activity for select contact
     * @param context Parent activity
     * @param requestCode Request code for the new activity
     */
    public static void openForSelect(Activity context, int requestCode) {
        // The chosen contact arrives in the caller's onActivityResult, with the result code set in
        // ViewHolder.onClick and the item's JSON text under PARAM_NAME_SELECT_USER.
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra(PARAM_NAME_SELECT_TYPE, PARAM_VALUE_SELECT_TYPE_SINGLE);
        context.startActivityForResult(intent, requestCode);
    }

    @Bind(R.id.toolbar)
    Toolbar viewToolbar;
    @Bind(R.id.title)
    TextView viewTitle;
    @Bind(R.id.search_keyword)
    EditText viewKeyword;
    @Bind(R.id.search_clear)
    ImageView viewClear;
    @Bind(R.id.refresh_view)
    SwipeRefreshLayout mRefreshView;

    /**
     * The expandable list view container
     */
    @Bind(R.id.expand_list_view)
    ExpandableStickyListHeadersListView expandList;

    /**
     * The contact list letters filter component
     */
    @Bind(R.id.child_type_filter)
    BoreLetterBar childTypeFilter;

    /**
     * Text view which shows the selected letter
     */
    @Bind(R.id.child_type_filter_text)
    TextView childTypeFilterText;

    /**
     * Empty view text of the list
     */
    @Bind(R.id.empty_view)
    TextView mEmptyView;

    /**
     * The list view adapter
     */
    MyAdapter adapter;

    /**
     * Caller select type, see {@link #PARAM_VALUE_SELECT_TYPE_SINGLE}
     */
    int selectType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Must run before anything below touches a view field; loadData and the adapter's sorting
        // also write to mEmptyView and childTypeFilter.
        ButterKnife.bind(this);

        // the back navigate button.
        viewToolbar.setNavigationIcon(R.mipmap.order_backarrow);//back icon
        setSupportActionBar(viewToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // get parameters from the caller.
        selectType = getIntent().getIntExtra(PARAM_NAME_SELECT_TYPE, -1);

        // control the keyword clear button visibility.
        viewKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the input does not
                // change width as text appears and disappears.
                if (s.length() > 0)
                    viewClear.setVisibility(View.VISIBLE);
                else
                    viewClear.setVisibility(View.INVISIBLE);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // listen for the search action in keyword as search input
        viewKeyword
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;

                        // Only the keyboard's search key starts a load; for any other action
                        // handled stays false and the default handling goes on.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            loadData();
                            Utility.closeKeybord(viewKeyword);
                            handled = true;
                        }

                        return handled;
                    }
                });
        viewKeyword.clearFocus();

        // clear the keyword input
        viewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides this button, but starts
                // no load; so the full list is restored here, from the static cache when one
                // exists and from the server otherwise.
                viewKeyword.getText().clear();
                if (contacts == null) {
                    loadData();
                } else {
                    adapter.setList(contacts);
                }
            }
        });

        // initial contact list
        adapter = new MyAdapter(this);
        // The adapter must exist before the first loadData below, because the success handler
        // calls adapter.setList.
        expandList.setAdapter(adapter);
        expandList.setDividerHeight(1);
        expandList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
            }
        });

        // close the keyboard when the user starts scrolling
        expandList
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // Hides the keyboard only when a finger drag begins, not on flings or on
                        // the letter bar's programmatic scrolls.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                            Utility.closeKeybord(viewKeyword);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });

        // handle contacts letters filter selection
        childTypeFilter
                .setOnLetterChangedListener(new BoreLetterBar.OnLetterChangedListener() {
                    @Override
                    public void onLetterSelected(String s) {
                        // A null letter hides the overlay; otherwise the letter is shown and the
                        // list scrolls to the first row of its group as recorded by
                        // updateLetterPositionMap, while a letter with no group gives -1 and no
                        // scroll.
                        if (s == null) {
                            childTypeFilterText.setVisibility(View.GONE);
                        } else {
                            childTypeFilterText.setVisibility(View.VISIBLE);
                            childTypeFilterText.setText(s);
                            int pos = getLetterPosition(s);
                            if (pos != -1) {
                                expandList.smoothScrollToPosition(pos);
                            }
                        }
                    }
                });

        // The static cache lets a later opening in the same process show the last full list
        // without a request; pull-to-refresh and searches still go to the server.
        if (contacts == null) {
            loadData();
        } else {
            adapter.setList(contacts);
        }

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    @Override
    public void setStartBarColor(int color) {
        // Ignores the requested color and always passes the contact header background, so every
        // caller of setStartBarColor on this screen gets that color.
        super.setStartBarColor(getResources().getColor(R.color.contact_header_background));
    }

    /**
     * Map stores header position of letter in expandable list view
     */
    Map<String, Integer> letterPositionMap = new HashMap<String, Integer>();

    /**
     * Retrieve first letter position in the contact list
     * @param firstLetter first letter of contact name
     * @return position of the letter in the contact list
     */
    public int getLetterPosition(String firstLetter) {
        // Keys are header letters from getFirstLetterEcho, so "#" rather than "_" finds the group
        // of names without a latin initial; with sorted letters A, A, B, _ the map holds A to 0, B
        // to 2 and # to 3.
        Integer i = letterPositionMap.get(firstLetter);
        if (i == null) {
            return -1;
        }
        return i.intValue();
    }

    /**
     * Cached original (unordered, unfiltered) contacts
     */
    private static JSONArray contacts = null;

    /**
     * Load or search contacts by web service and refresh the list view
     */
    public void loadData() {
        // Read once and captured by the handler, so each response is checked against the query
        // that produced it rather than whatever the box holds later.
        final String keyword = viewKeyword.getText().toString().trim();
        // Both callbacks turn the spinner off again, on success and on failure alike.
        mRefreshView.setRefreshing(true);
        HttpCommon.ResponseHandler responseHandler = new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mRefreshView.setRefreshing(false);
                // Only a full, unfiltered load replaces the static cache; a response without a
                // "data" array leaves the cache and the list as they were.
                if (keyword.isEmpty()) {
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray != null) {
                        contacts = dataArray;
                        adapter.setList(dataArray);
                    }
                } else {
                    JSONArray result = response.optJSONArray("searcheduserlist");
                    // A search result is shown only if the box still holds the same keyword, so a
                    // slow reply to an older query cannot replace the result of a newer one.
                    if (result != null && keyword.equals(viewKeyword.getText().toString().trim())) {
                        adapter.setList(result);
                    }
                }
            }

            @Override
            public void onFailure(String responseString) {
                mRefreshView.setRefreshing(false);
                Toast.makeText(ContactListActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }
        };
        if (keyword.isEmpty()) {
            HttpCommon.User.getContacts(responseHandler);
        } else {
            HttpCommon.User.searchUser(keyword, 10240, 1, responseHandler);
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish, so the mark is gone even when single-select mode finishes
        // right after a row tap.
        clearSelection();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers recreation without finish.
        clearSelection();
        super.onDestroy();
    }

    /**
     * The selection mark is read back from the item itself, and items may belong to the static
     * contacts array. Clearing it keeps the next opening from starting with a row already selected.
     */
    private void clearSelection() {
        // adapter is still null when BaseActivity.onCreate sends a signed-out user to log in.
        if (adapter != null && adapter.prevItem != null) {
            Utility.setSelected(adapter.prevItem, false);
            adapter.prevItem = null;
        }
    }

    /**
     * The expandable list view adapter.
     */
    public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * Rows in display order, rebuilt by sortList on each setList; getCount, getItem and
         * getHeaderId all index into it.
         */
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();

        HashMap<JSONObject, ArrayList<JSONObject>> dataMap = new HashMap<JSONObject, ArrayList<JSONObject>>();

        /**
         * Unmarks the previous selection first, since the new items may be the same JSON objects.
         * sortList then edits and orders the items, and canMailto is rechecked on every call so
         * mail buttons follow the device's current mail handling.
         */
        public void setList(JSONArray items) {
            if (prevItem != null) {
                Utility.setSelected(prevItem, false);
                prevItem = null;
            }
            sortList(items);
            canMailto = Utility.canMailto(ContactListActivity.this);

            notifyDataSetChanged();
        }

        public void clearExpand(JSONArray items) {
            Utility.clearExpand(items);
        }

        /**
         * JSON text of the sorted list as of the last sortList, handed out by getList0; it already
         * carries stripped names and the added "f" letters.
         */
        String listJson = "";

        public String getList0() {
            return listJson;
        }

        public String getList() {
            JSONArray items = getDataAsArray();
            clearExpand(items);
            return items.toString();
        }

        private JSONArray getDataAsArray() {
            ArrayList<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject item : dataMap.keySet()) {
                items.add(item);
                items.addAll(dataMap.get(item));
            }
            return new JSONArray(items);
        }

        private String getName(JSONObject item) {
            return item.optString("name");
        }

        private String getDept(JSONObject item) {
            return item.optString("department");
        }

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        private String fixName(JSONObject item) {
            String name = getName(item);
            // Drops a leading segment in 【】 brackets, matched lazily so the first closing bracket
            // ends it: "【Sales】Li Lei" becomes "Li Lei". The stripped name is written back into
            // the item, so the row and the returned JSON show it too.
            String newName = name.replaceFirst("^【.*?】", "");
            if (!name.equals(newName)) {
                try {
                    item.put("name", newName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return newName;
        }

        private String getPinyin(String name) {
            String pinyin = PinyinUtil.hanziToPinyin(name, " ");
            pinyin = pinyin.toUpperCase();
            String upper = name.toUpperCase();
            if (pinyin.charAt(0) == upper.charAt(0)) {
                pinyin = pinyin.substring(0, 1) + " " + pinyin.substring(1);
            }
            return pinyin;
        }

        private char getFirstLetter(String name) {
            // Empty names get '_' and so land in the "#" group. Otherwise only the first character
            // is turned into pinyin and uppercased, and its first letter is kept, so a name whose
            // first character reads "zhang" gives 'Z'.
            if (name.isEmpty()) {
                return '_';
            }
            String namePY = Pinyin.toPinyin(name.charAt(0));
            return getFirstLetterByPY(namePY.toUpperCase());
        }

        private char getFirstLetterByPY(String namePY) {
            char f =  namePY.charAt(0);
            // A first pinyin character outside A to Z becomes '_', which the headers show as "#".
            if ('A' <= f && f <= 'Z') {
                return f;
            }
            return '_';
        }

        private void setFirstLetter(JSONObject item, String letter) {
            try {
                // Stored under "f" on the item itself; the comparator, the headers and the letter
                // map all read it back from there.
                item.put("f", letter.toUpperCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String getFirstLetter(JSONObject item) {
            return item.optString("f");
        }

        private void updateLetterPositionMap() {
            // Rebuilt from scratch so letters from an earlier list do not linger. Because list is
            // sorted by "f", each letter's rows are contiguous and the first index seen is where
            // its group starts; the letters reach the side bar in list order.
            letterPositionMap.clear();
            List<String> letters = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.get(i);
                String f = getFirstLetterEcho(item);
                if (!letterPositionMap.containsKey(f)) {
                    letterPositionMap.put(f, i);
                    letters.add(f);
                }
            }
            childTypeFilter.setItems(letters.toArray(new String[letters.size()]));
        }

        private void setPY(JSONObject item, String py) {
            try {
                item.put("py", py.toUpperCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String getPY(JSONObject item) {
            return item.optString("py");
        }

        private String getFirstLetterEcho(JSONObject item) {
            String f = getFirstLetter(item);
            // Both an empty letter and '_' show as "#"; getHeaderId takes the first char of this,
            // so 'A' gives id 65 and "#" gives 35.
            if (f.isEmpty() || f.equals("_"))
                f = "#";
            return f;
        }

        private boolean hasChild(JSONObject item, JSONArray items) {
            boolean has = false;
            int id = item.optInt("childTypeId");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item2 = items.optJSONObject(i);
                if (id == item2.optInt("parentTypeId")) {
                    has = true;
                    break;
                }
            }
            return has;
        }

        private void sortList(JSONArray items) {
            list.clear();
            // optJSONObject returns the objects held in items, so the name fix and "f" tag also
            // change the static contacts array when it is the source.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);

                String name = fixName(item);
                String firstLetter = "" + getFirstLetter(name);

                setFirstLetter(item, firstLetter);
                list.add(item);
            }
            // Orders by the one-letter "f" key only. Collections.sort is stable, so names within a
            // letter keep the server's order, and '_' (0x5F) sorts after 'Z' (0x5A), putting the
            // "#" group last.
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject item1, JSONObject item2) {
                    return getFirstLetter(item1).compareTo(getFirstLetter(item2));
                }
            });
            updateLetterPositionMap();
            listJson = new JSONArray(list).toString();
            // The empty-state text appears only when the new list has no rows.
            if (list.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        private int getId(JSONObject type) {
            return type.optInt("childTypeId");
        }

        private int getPId(JSONObject child) {
            return child.optInt("parentTypeId");
        }

        private boolean isType(JSONObject type) {
            int pid = getPId(type);
            return pid == 0;
        }

        private boolean isChildOfType(JSONObject child, int tid) {
            int ptid = getPId(child);
            return ptid == tid;
        }

        private ArrayList<JSONObject> getChildren(JSONObject type, JSONArray items) {
            ArrayList<JSONObject> children = new ArrayList<JSONObject>();
            int tid = getId(type);
            String f = getFirstLetter(type);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (isChildOfType(item, tid)) {
                    setFirstLetter(item, f);
                    children.add(item);
                }
            }
            return children;
        }

        private void sortList1(JSONArray items) {
            dataMap.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (isType(item)) {
                    String name = getName(item);
                    String py = getPinyin(name);
                    setPY(item, py);
                    String letter = "" + getFirstLetterByPY(py);
                    setFirstLetter(item, letter);
                    ArrayList<JSONObject> expanditems = getChildren(item, items);
                    dataMap.put(item, expanditems);
                }
            }
            list = new ArrayList<JSONObject>(dataMap.keySet());
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject item1, JSONObject item2) {
                    return getPY(item1).compareToIgnoreCase(getPY(item2));
                }
            });
            updateLetterPositionMap();
            listJson = getDataAsArray().toString();
            if (list.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public long getHeaderId(int position) {
            JSONObject item = (JSONObject) getItem(position);
            // Rows sharing an id share one sticky header, which groups correctly only because
            // sortList made equal letters contiguous.
            return getFirstLetterEcho(item).charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            // A recycled header already carries its holder in the tag, so inflation and binding
            // happen only for new views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_header_contact, parent, false);
                holder = new HeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            //set header text as the first letter of the name
            JSONObject item = (JSONObject) getItem(position);
            holder.title.setText(getFirstLetterEcho(item));

            return convertView;
        }

        /**
         * The contact list item view model holder
         */
        class ViewHolder implements View.OnClickListener {
            @Bind(R.id.head)
            RoundedImageView viewHead;
            @Bind(R.id.name)
            TextView viewName;
            @Bind(R.id.dept)
            TextView viewDept;
            @Bind(R.id.action_bar)
            LinearLayout viewActionBar;
            @Bind(R.id.phone)
            ImageView viewPhone;
            @Bind(R.id.email)
            ImageView viewEmail;
            @Bind(R.id.message)
            ImageView viewMessage;
            /**
             * The row's current item, replaced on every setItem as the list recycles this holder.
             */
            private JSONObject item;
            private View view;

            public ViewHolder(View view) {
                this.view = view;
                ButterKnife.bind(this, view);
            }

            public void setItem(JSONObject item) {
                this.item = item;
                initView();
            }

            private void initView() {
                Picasso picasso = Picasso.with(ContactListActivity.this);
                // Cancels any load still aimed at this recycled image view, so the picture for the
                // row's previous contact cannot arrive after the new one is set.
                picasso.cancelRequest(viewHead);
                // A missing headerId reads as -1 and, like 0, gets the default head image.
                int headId = item.optInt("headerId", -1);
                if (headId > 0) {
                    String urlSmall = HttpCommon.Attachment.getDownLoadSmallURI(headId);
                    picasso.load(urlSmall).placeholder(R.mipmap.person_head).into(viewHead);
                } else {
                    picasso.load(R.mipmap.person_head).into(viewHead);
                }
                viewName.setText(getName(item));
                viewDept.setText(getDept(item));
                // Only the selected row shows its action bar; the mark is read from the item, so
                // it survives scrolling and view reuse.
                boolean selected = Utility.isSelected(item);
                viewActionBar.setVisibility(selected ? View.VISIBLE : View.GONE);
                view.setSelected(selected);
                view.setOnClickListener(this);
                initAction();
            }

            private void initAction() {
                // Listeners are reattached on every bind because the holder is reused; each
                // closure captures the current row's phone or email.
                final String phone = item.optString("phone");
                final String email = item.optString("email");
                if (StringUtility.isEmpty(phone)) {
                    viewPhone.setVisibility(View.GONE);
                    viewMessage.setVisibility(View.GONE);
                } else {
                    viewPhone.setVisibility(View.VISIBLE);
                    viewPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // ACTION_VIEW with a tel: URI opens the dialer with the number filled
                            // in instead of placing the call.
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    });
                    viewMessage.setVisibility(View.VISIBLE);
                    viewMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("smsto:" + phone));
                            startActivity(intent);
                        }
                    });
                }
                // The mail button needs both a device mail handler, as checked in setList, and a
                // non-empty address.
                if (canMailto && !StringUtility.isEmpty(email)) {
                    viewEmail.setVisibility(View.VISIBLE);
                    viewEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = Utility.getMailtoIntent(email);
                            startActivity(intent);
                        }
                    });
                } else {
                    viewEmail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // In single-select mode a tap ends the screen with the contact's JSON text as the
                // result; otherwise it toggles this row's action bar.
                if (selectType == PARAM_VALUE_SELECT_TYPE_SINGLE) {
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_NAME_SELECT_USER, item.toString());
                    setResult(9, intent);
                    finish();
                } else {
                    // Keeps at most one row selected: another row's mark is cleared first, and
                    // tapping the selected row again unselects it.
                    if (prevItem != null && prevItem != item) {
                        Utility.setSelected(prevItem, false);
                        prevItem = null;
                    }
                    boolean selected = Utility.isSelected(item);
                    if (selected) {
                        Utility.setSelected(item, false);
                        prevItem = null;
                    } else {
                        Utility.setSelected(item, true);
                        prevItem = item;
                    }
                    // Rebinds every visible row so the old action bar closes and the new one
                    // opens.
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Last selected item
         */
        private JSONObject prevItem = null;

        /**
         * If device support mail client
         */
        private boolean canMailto = false;

        private LayoutInflater inflater;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contact, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject item = (JSONObject) getItem(position);
            // setItem redraws the whole row, including image, texts, selection state and actions,
            // so nothing from the recycled row's earlier contact is left behind.
            holder.setItem(item);

            return convertView;
        }

        class HeaderViewHolder {
            @Bind(R.id.title)
            TextView title;
            public HeaderViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
