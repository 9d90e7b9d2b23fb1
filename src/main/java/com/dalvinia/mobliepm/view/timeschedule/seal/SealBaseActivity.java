/*
 * Shared shell for seal screens: a toolbar whose back arrow finishes the activity, a tab indicator
 * over a view pager, and an add menu item that opens SealAddActivity with request code 400.
 * Subclasses supply the tab titles through getTableItems, which onCreate reads to size and label
 * the indicator.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.ViewPagerIndicator;

import java.util.List;

public abstract class SealBaseActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar viewToolbar;
    @Bind(R.id.title)
    TextView viewTitle;
    @Bind(R.id.table_indicator)
    ViewPagerIndicator viewPagerIndicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_base);
        // Binding must follow setContentView, since the fields are looked up in the inflated
        // layout, and must come before any use of them below.
        ButterKnife.bind(this);
        viewToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        // setSupportActionBar has to run before getSupportActionBar so the next two calls act on
        // this toolbar.
        setSupportActionBar(viewToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SealBaseActivity.this.finish();
            }
        });
        // 设置indicator
        viewPagerIndicator.setVisibleTabCount(getTableItems().size());
        viewPagerIndicator.setTabItemTitles(getTableItems());
    }


    // 状态栏固定使用印章页头的背景色
    @Override
    public void setStartBarColor(int bgColorId) {
        // The passed colour id is ignored.
        super.setStartBarColor(getResources().getColor(R.color.seal_header_background));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_seal_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.add:
                Intent intent = new Intent(this, SealAddActivity.class);
                startActivityForResult(intent, 400);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Tab titles, in the order the indicator shows them.
     */
    protected abstract List<String> getTableItems();

    // 通知每一项的数据量
    public interface NotifyItemCount {
        void notifyItemCount(int itemCount, int type);
    }
}
