/*
 * Shows one folder of the archive. It reads an optional title and a parent id from its intent and
 * hosts an ArchiveDocFragment in list mode for that id, with a back button that finishes.
 * ArchiveDocFragment starts a new instance of this activity for each subfolder, so each level of
 * nesting is its own screen.
 */
package com.dalvinia.mobliepm.view.archive;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.BaseActivity;

public class ArchiveDocActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_archive_doc);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveDocActivity.this.finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        if (title != null && !title.isEmpty()) {
            TextView tvTitle = (TextView) findViewById(R.id.title);
            tvTitle.setText(title);
        }

        Bundle args = new Bundle();
        args.putString(ArchiveDocFragment.ARG_NAME_LIST_TYPE, ArchiveDocFragment.ARG_VAL_LIST);
        // A missing extra gives parent id 0.
        int parentId = getIntent().getIntExtra(ArchiveDocFragment.ARG_NAME_PARENT_ID, 0);
        args.putInt(ArchiveDocFragment.ARG_NAME_PARENT_ID, parentId);
        ArchiveDocFragment docListFragment = new ArchiveDocFragment();
        docListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.archive_content, docListFragment)
                .commit();
    }

    @Override
    public void setStartBarColor(int color) {
        // The colour passed in is ignored; the status bar always gets the document header colour.
        super.setStartBarColor(getResources().getColor(R.color.document_header_background));
    }
}
