/*
 * Pages through images full screen. onCreate reads the paths and start index from the intent and
 * builds a black ViewPager in code as the whole content view. ImagePagerAdapter makes one
 * tap-to-close ImageView per page, filled by load through Picasso.
 */
package com.dalvinia.mobliepm.view.task;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Full-screen image viewer. Extras: "path" (String[] of image URLs or local file paths) and
 * "ImageIndex" (int, the page shown first). Swipe to turn pages, tap to close.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_IMAGE_INDEX = "ImageIndex";

    private String[] mPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPaths = getIntent().getStringArrayExtra(EXTRA_PATH);
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An out-of-range start index, e.g. 5 with three paths, falls back to the first page.
        if (index < 0 || index >= mPaths.length) {
            index = 0;
        }

        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new ImagePagerAdapter());
        // false jumps straight to the start page without a scroll animation.
        pager.setCurrentItem(index, false);
        setContentView(pager);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns, so a page
            // matches only its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // PagerAdapter expects instantiateItem to add the page to the container itself before
            // returning its key.
            container.addView(imageView);
            load(imageView, mPaths[position]);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // Cancelling first stops a pending load from filling a view the pager has already
            // dropped.
            Picasso.with(container.getContext()).cancelRequest(imageView);
            container.removeView(imageView);
        }
    }

    private void load(ImageView imageView, String path) {
        // A null or empty path leaves that page as a plain black view.
        if (path == null || path.length() == 0) {
            return;
        }
        Picasso picasso = Picasso.with(this);
        RequestCreator request;
        // A path starting with / is read as a local file; anything else, such as an http URL, is
        // handed to Picasso as a URI string.
        if (path.startsWith("/")) {
            request = picasso.load(new File(path));
        } else {
            request = picasso.load(path);
        }
        // fit waits until the view is measured and decodes to that size, and centerInside keeps
        // the whole image visible at its own aspect ratio.
        request.fit().centerInside().into(imageView);
    }
}
