/*
 * Lists the device's images grouped by album, lets the user open an album, and then lets them pick
 * one image to crop. loadBuckets queries MediaStore on the calling thread, groups the rows into
 * mMap by album name, and builds a new grid adapter; mBucket tells the adapter whether to show
 * albums or the images of one album. The spinner sets the column count, which is stored in
 * preferences, and each selection reloads the grid. Back, the path label and system back each go
 * up one level or leave. Results from CropActivity come back through onActivityResult under
 * request code 1000.
 */
package com.dalnolin.overlap.activity.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.activity.editor.ImageCustomActivity;
import com.dalnolin.overlap.activity.gallery.model.ImageItem;
import com.dalnolin.overlap.activity.gallery.adapter.GalleryAdapter;
import com.dalnolin.overlap.activity.gallery.view.SpacesItemDecoration;
import com.dalnolin.overlap.custom.ColorSpinnerAdapter;
import com.dalnolin.overlap.custom.CustomSwipeRefreshLayout;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.storage.PreferenceUtils;
import com.dalnolin.sdk.storage.StringUtils;
import com.dalnolin.sdk.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class GalleryActivity extends PermissionActivity {

    /**
     * Marks the top level, where the grid lists albums rather than images.
     */
    String BUCKET_ROOT_PATH = "";

    /**
     * Album currently shown. GalleryItemClickListener reads it to decide whether a tap opens an
     * album or an image.
     */
    public String mBucket = BUCKET_ROOT_PATH;
    String mPathText;

    boolean mbCanLock;
    /**
     * Grid column count, set to the spinner position plus one. loadBuckets reads it when it builds
     * the layout manager and the adapter.
     */
    int mSpan;

    Context mContext;

    /**
     * Maps each album name to its images, with keys compared case-insensitively. loadBuckets
     * replaces the whole map each time it runs.
     */
    TreeMap<String, ArrayList<ImageItem>> mMap;

    GalleryAdapter mAdapter;
    SpanChangeListener mSpanListener;

    @CustomAnnontationInterface.FindView
    LinearLayout empty;
    @CustomAnnontationInterface.FindView
    RecyclerView list;
    @CustomAnnontationInterface.FindView
    ColorSpinnerAdapter spinneradapter;
    @CustomAnnontationInterface.FindView
    Spinner spinner;
    @CustomAnnontationInterface.FindView
    TextView tv_path;
    @CustomAnnontationInterface.FindView
    View btn_back;
    @CustomAnnontationInterface.FindView
    TextView tv_count;
    @CustomAnnontationInterface.FindView
    CustomSwipeRefreshLayout swipe;
    @CustomAnnontationInterface.FindView
    TextView tv_title;
    @CustomAnnontationInterface.FindView
    View layout_loading;

    public void initViews(Bundle savedInstanceState) {
        layout_loading.setVisibility(View.GONE);

        // Init Main list
        list.setItemAnimator(new DefaultItemAnimator());
        list.addItemDecoration(new SpacesItemDecoration(3));

        // Init Span
        spinneradapter = new ColorSpinnerAdapter(mContext,
                R.layout.item_sp_default,
                getResources().getStringArray(R.array.list_span), 21);
        spinner.setAdapter(spinneradapter);
        spinneradapter.setColor(Color.WHITE);
        mSpanListener = new GallerySpanListener(this);

        // The stored value is a column count, so subtracting one gives a spinner position; for
        // example, a stored 3 gives position 2.
        int nSpan = PreferenceUtils.getInteger(mContext, "LIST_SPAN");
        nSpan = nSpan - 1;

        // A stored value of 0 or less leaves a negative position. Portrait then starts at 1 column
        // (position 0) and landscape at 3 columns (position 2).
        if (nSpan < 0) {
            // 첫 설정의 경우, 세로/가로모드에 따라 보기를 다르게 제공
            int config = getResources().getConfiguration().orientation;
            mSpan = (config == Configuration.ORIENTATION_PORTRAIT) ? 1 : 3;
            nSpan = mSpan - 1;
        }

        spinner.setSelection(nSpan);
        // The listener is attached after setSelection. initViews never calls loadBuckets, so the
        // grid is first filled from this listener's selection callback, which also sets mSpan.
        spinner.setOnItemSelectedListener(new SpanSpinnerListener(this));

        tv_path.setOnClickListener(new GalleryPathClickListener(this));
        btn_back.setOnClickListener(new GalleryBackClickListener(this));
        swipe.setOnRefreshListener(new GalleryRefreshListener(this));
    }

    /**
     * At the album list this leaves with RESULT_CANCELED; inside an album it reloads at the top
     * level instead.
     */
    private void navigateUp() {
        if (StringUtils.isEmpty(mBucket)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            loadBuckets(BUCKET_ROOT_PATH);
        }
    }

    /**
     * Rebuilds everything on each call: it reads the whole MediaStore image table even when only
     * one album is shown. It then creates a new adapter and GridLayoutManager, so a changed mSpan
     * takes effect.
     */
    final void loadBuckets(String bucketName) {
        swipe.startRefreshing();

        mBucket = bucketName;

        mMap = new TreeMap<String, ArrayList<ImageItem>>(
                String.CASE_INSENSITIVE_ORDER);

        final String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        CursorLoader loader = new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // loadInBackground runs the query synchronously on this thread, and the callers here run
        // on the main thread, so the map is complete when it returns.
        Cursor c = loader.loadInBackground();

        if (c != null) {
            int fileDataColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int fileNameColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int groupNameColumn = c
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            if (c.moveToFirst()) {
                do {
                    String strBucketName = c.getString(groupNameColumn);
                    String uri = c.getString(fileDataColumn);
                    String display_name = c.getString(fileNameColumn);

                    // Rows without a display name or an album name are skipped.
                    if (TextUtils.isEmpty(display_name) == false && strBucketName != null) {
                        // The first row of an album starts a new list. Rows arrive newest first,
                        // so each list keeps that order. Because keys ignore case, albums such as
                        // "Camera" and "camera" are merged into one.
                        ArrayList<ImageItem> subItem = mMap.get(strBucketName);

                        if (mMap.containsKey(strBucketName) == false)
                            subItem = new ArrayList<ImageItem>();

                        subItem.add(new ImageItem(strBucketName, display_name, uri));
                        mMap.put(strBucketName, subItem);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        swipe.setRefreshing(false);

        updatePathText();

        mAdapter = new GalleryAdapter(this, mBucket, mMap, tv_count, mSpan, new GalleryItemClickListener(this));
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, mSpan);
        list.setHasFixedSize(true);
        list.setLayoutManager(mLayoutManager);
        list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // show empty message
        if (StringUtils.isEmpty(mBucket)) {
            empty.setVisibility((mMap.size() > 0) ? View.GONE : View.VISIBLE);
        } else {
            if (mMap != null && mMap.containsKey(mBucket)) {
                empty.setVisibility((mMap.get(mBucket).size() > 0) ? View.GONE
                        : View.VISIBLE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the path label from the album count and the current album; for example, with 5 albums
     * and 12 images in "Camera" it shows the base label, then "(5)  >  Camera(12)".
     */
    private void updatePathText() {
        String strBucket = (mBucket.length() > 0) ? "  >  " + mBucket + "("
                + ((mMap != null && mMap.containsKey(mBucket) == true) ? mMap
                .get(mBucket).size() : "없음") + ")" : BUCKET_ROOT_PATH;

        // mMap is dereferenced without a null check, so this must only run after loadBuckets has
        // built the map.
        tv_path.setText(mPathText + "(" + mMap.size() + ")" + strBucket);
    }

    /**
     * The nSpan argument is ignored because SpanSpinnerListener has already set mSpan. Result code
     * 11 lasts only until navigateUp or onActivityResult sets another code.
     */
    void onSpanChanged(int nSpan) {
        setResult(11);
        loadBuckets(mBucket);
    }

    void onPathClick(View view) {
        navigateUp();
    }

    void onBackButtonClick(View view) {
        navigateUp();
    }

    /**
     * Posting moves the reload out of the refresh callback and runs it on a later turn of the main
     * loop.
     */
    void onRefreshRequested() {
        swipe.post(new GalleryRefreshRunnable(this));
    }

    void reloadGallery() {
        loadBuckets(mBucket);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only requests started by CropActivity.start, which uses request code 1000, are handled
        // here.
        if (requestCode != 1000) return;

        String url;
        // Any other code, including RESULT_CANCELED from CropActivity.cancelCrop, leaves the
        // gallery open.
        switch (resultCode) {
            // Code 15 comes from CropActivity.onCropComplete; the cropped path, or the source
            // path, is passed to the editor.
            case 15:
                url = intent.getStringExtra("data");
                ImageCustomActivity.launch(this, url);
                break;
            // Result 9 is passed on to this activity's caller as code 12 with the same intent, and
            // then the gallery closes.
            case 9:
                if (intent != null) {
                    setResult(12, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;

            case 12:    // 크롭 시작
                Intent origin = getIntent();
                if (origin != null && StringUtils.isNotEmpty(origin.getStringExtra("data"))) {
                    // Starts cropping again on the path this gallery was itself launched with, but
                    // only when that extra is present.
                    CropActivity.start(this, origin.getStringExtra("data"));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_gallery);
        setup(this, true, true, false);

        // Read before initViews, because updatePathText starts every path label with this text.
        mPathText = getString(R.string.tv_path);

        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.gone"));
    }
}
