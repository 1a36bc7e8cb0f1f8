/*
 * Hosts a full-screen image editor. The image named by the "Data" extra, or by saved state, is
 * loaded through Glide with caching off. processBitmap sizes it from the frame width and redraws
 * it into a new ARGB_8888 bitmap on an io thread, and an EditorView is then built around it on the
 * UI thread. Each toolbar button does nothing until mImageView exists. Crop and save encode the
 * current bitmap off the UI thread, and save returns the written file's path. Child results under
 * request code 1000 bring a replacement image (code 12) or a cropped one (code 15).
 */
package com.dalnolin.overlap.activity.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalnolin.overlap.R;
import com.dalnolin.overlap.activity.editor.drawing.EditorView;
import com.dalnolin.overlap.activity.gallery.CropActivity;
import com.dalnolin.overlap.common.OverlapApplication;
import com.dalnolin.overlap.common.StorageDirs;
import com.dalnolin.overlap.custom.LoadingDialog;
import com.dalnolin.overlap.custom.ToastHelper;
import com.dalnolin.overlap.util.BitmapUtils;
import com.dalnolin.overlap.util.ImageCodec;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.log.Logger;
import com.dalnolin.sdk.permission.PermissionActivity;
import com.dalnolin.sdk.storage.StringUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageCustomActivity extends PermissionActivity {

    @CustomAnnontationInterface.FindView
    View btn_erager;
    @CustomAnnontationInterface.FindView
    View btn_flood;
    @CustomAnnontationInterface.FindView
    View btn_undo;
    @CustomAnnontationInterface.FindView
    FrameLayout frame_layout;
    @CustomAnnontationInterface.FindView
    View btn_save;
    @CustomAnnontationInterface.FindView
    View btn_crop;
    @CustomAnnontationInterface.FindView
    LinearLayout layout_editor;
    @CustomAnnontationInterface.FindView
    LinearLayout layout_editor_horizontal;
    @CustomAnnontationInterface.FindView
    View btn_rotate;
    @CustomAnnontationInterface.FindView
    View btn_flip_horizontal;
    @CustomAnnontationInterface.FindView
    View btn_back;
    @CustomAnnontationInterface.FindView
    LinearLayout layout_seekbar1;
    @CustomAnnontationInterface.FindView
    LinearLayout layout_seekbar2;
    @CustomAnnontationInterface.FindView
    SeekBar seekbar1;
    @CustomAnnontationInterface.FindView
    SeekBar seekbar2;
    @CustomAnnontationInterface.FindView
    TextView tv_desc1;
    @CustomAnnontationInterface.FindView
    TextView tv_desc2;
    @CustomAnnontationInterface.FindView
    TextView tv_value1;
    @CustomAnnontationInterface.FindView
    TextView tv_value2;
    @CustomAnnontationInterface.FindView
    TextView tv_undo;
    public LinearLayout getLayoutSeekbar1() {
        return layout_seekbar1;
    }
    public LinearLayout getLayoutSeekbar2() {
        return layout_seekbar2;
    }

    public SeekBar getSeekbar1() {
        return seekbar1;
    }

    public SeekBar getSeekbar2() {
        return seekbar2;
    }

    public TextView getTvDesc1() {
        return tv_desc1;
    }

    public TextView getTvDesc2() {
        return tv_desc2;
    }

    public TextView getTvValue1() {
        return tv_value1;
    }

    public TextView getTvValue2() {
        return tv_value2;
    }

    public TextView getTvUndo() {
        return tv_undo;
    }

    /**
     * Path or URL of the image being edited. It is written to saved state under "Data" and read
     * back by setupViews, so a recreated activity loads the same source.
     */
    String mResourceURI;
    Activity mContext;
    EditorView mImageView;
    /**
     * Encoded copy of the editor bitmap. It is set each time createEditorBitmap builds a bitmap,
     * and by a crop result only while it is still null or empty.
     */
    byte[] mBackupBitmap;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setupViews dereferences FindView fields such as layout_seekbar1, so it has to run after
        // setup. mContext must be assigned first because setupViews passes it to LoadingDialog and
        // Glide.
        setup(this, true, true, false);
        mContext = this;
        setupViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The editor is released and detached before its reference is dropped. Glide's memory
        // cache is cleared even when no editor was ever built.
        if (mImageView != null) {
            mImageView.release();
            frame_layout.removeAllViews();
            mImageView = null;
            mBackupBitmap = null;
        }
        Glide.get(mContext).clearMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Data", mResourceURI);
    }

    /**
     * Both the size calculation and the bitmap build run on an io thread, and createEditorBitmap
     * hands the result to the UI thread itself. frame_layout.getWidth() is read on that thread,
     * and it returns 0 if the frame has not been laid out yet.
     */
    final void processBitmap(Bitmap bmp) {
        Observable.fromCallable(() -> measureBitmap(bmp))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((size) -> createEditorBitmap(bmp, size));
    }

    /**
     * Decodes a file into a mutable bitmap in the app's clipart config. BitmapFactory returns null
     * when the file cannot be decoded.
     */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = OverlapApplication.CLIPART_IMAGE_ARGB;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Guards saveImage. Only the error path clears it, because the success path finishes the
     * activity.
     */
    boolean mRunningSave;

    private void saveImage() {
        // A second save tap while one is running returns at once. A failed save tells the user and
        // lets the next tap try again.
        if (mRunningSave)
            return;
        LoadingDialog.showLoading(mContext, true);
        mRunningSave = true;
        // The success callback runs on an io thread and ends with finish(), so mRunningSave is
        // never cleared on that path.
        Observable.fromCallable(this::encodeCurrentBitmapForSave).
                subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((bytes) -> saveToFileAndFinish(bytes),
                (e) -> runOnUiThread(() -> {
                    mRunningSave = false;
                    LoadingDialog.showLoading(mContext, false);
                    ToastHelper.showDefaultToast(mContext, getString(R.string.error_save_failed));
                }));
    }

    public void setupViews(Bundle data) {
        // The result defaults to RESULT_CANCELED, so leaving by back or any other finish reports a
        // cancel; only saveToFileAndFinish replaces it.
        setResult(Activity.RESULT_CANCELED);
        // Saved state wins over the launching intent, so a recreated activity reloads the path it
        // had.
        if (data != null) {
            mResourceURI = data.getString("Data");
        } else {
            mResourceURI = getIntent().getStringExtra("Data");
        }
        LoadingDialog.showLoading(mContext, true);

        // Memory and disk caching are both skipped, so every load decodes the source afresh.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // submit() loads into no view target; the decoded bitmap or the failure reaches
        // ImageLoadCallback.
        Glide.with(mContext).asBitmap().load(mResourceURI).apply(options).listener(new ImageLoadCallback(this)).submit();

        layout_seekbar1.setVisibility(View.GONE);
        layout_seekbar2.setVisibility(View.GONE);

        btn_back.setOnClickListener(v -> onBackClick(v));
        btn_erager.setOnClickListener(v -> onEraserClick(v));
        btn_flood.setOnClickListener(v -> onFloodClick(v));
        btn_undo.setOnClickListener(v -> onUndoClick(v));
        btn_save.setOnClickListener(v -> onSaveClick(v));
        btn_crop.setOnClickListener(v -> onCropClick(v));
        btn_rotate.setOnClickListener(v -> onRotateClick(v));
        btn_flip_horizontal.setOnClickListener(v -> onFlipClick(v));
    }


    void onBackClick(View v) {
        finish();
    }

    void onEraserClick(View v) {
        if (mImageView == null)
            return;
        mImageView.setMode(1);
    }

    void onFloodClick(View v) {
        if (mImageView == null)
            return;
        mImageView.setMode(2);
    }

    void onUndoClick(View v) {
        if (mImageView == null)
            return;
        mImageView.undo();
    }

    void onSaveClick(View v) {
        if (mImageView == null)
            return;
        saveImage();
    }

    void onCropClick(View v) {
        if (mImageView == null)
            return;
        // Encoding and openCrop both run on an io thread. The bytes reach CropActivity through its
        // static setImageData rather than through an intent extra.
        Observable.fromCallable(() -> encodeCurrentBitmap()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                subscribe((bytes) -> openCrop(bytes));
    }

    void onRotateClick(View v) {
        if (mImageView == null)
            return;
        mImageView.setRotate();
    }

    void onFlipClick(View v) {
        if (mImageView == null)
            return;
        mImageView.setFlipHorizontal();
    }


    /**
     * Starts the editor with request code 1000. The caller gets result 9 with the saved file path
     * under "data", or RESULT_CANCELED otherwise.
     */
    public static void launch(Activity activity, String resourceUrl) {
        final Intent intent = new Intent(activity, ImageCustomActivity.class);
        intent.putExtra("Data", resourceUrl);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    // A cancelled child closes this screen too when no editor was ever built,
                    // because there is nothing to edit; with an editor in place the screen stays.
                    case Activity.RESULT_CANCELED:
                        if (mImageView == null) {
                            finish();
                        }
                        break;
                    // Result 12 carries a replacement image path under "data". A null intent or an
                    // empty path changes nothing. Otherwise the current editor is released and
                    // removed before the new image loads through BitmapLoadCallback with caching
                    // off.
                    case 12:
                        if (data == null) {
                            return;
                        }
                        String newPath = data.getStringExtra("data");
                        if (StringUtils.isEmpty(newPath)) {
                            return;
                        }
                        if (mImageView != null) {
                            mImageView.release();
                            frame_layout.removeAllViews();
                            mImageView = null;
                        }
                        LoadingDialog.showLoading(mContext, true);
                        RequestOptions options = new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                        Glide.with(mContext).asBitmap().load(newPath).apply(options).listener(new BitmapLoadCallback(this)).submit();
                        break;

                    // Result 15 carries a cropped image path under "data"; an empty path only
                    // hides the loading dialog.
                    case 15:
                        if (data == null) {
                            return;
                        }
                        String croppedPath = data.getStringExtra("data");
                        if (StringUtils.isEmpty(croppedPath)) {
                            LoadingDialog.showLoading(mContext, false);
                            return;
                        }
                        // saveUndo runs before setBitmap, while the editor still holds the
                        // uncropped bitmap.
                        mImageView.saveUndo();
                        Bitmap bmpResult = decodeBitmap(croppedPath);
                        mImageView.setBitmap(bmpResult);
                        // The backup is filled here only when no earlier load produced one, so
                        // after a normal load it keeps the pre-crop encoding.
                        if (mBackupBitmap == null || mBackupBitmap.length < 1)
                            mBackupBitmap = ImageCodec.encode(bmpResult);
                        break;

                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Returns the target width and height as size[0] and size[1], computed by BitmapUtils from the
     * source and the frame's current width.
     */
    int[] measureBitmap(Bitmap bmp) throws Exception {
        return BitmapUtils.getScaledSize(bmp, frame_layout.getWidth());
    }

    /**
     * Redraws the source into a new ARGB_8888 bitmap of the measured size by mapping its full rect
     * onto the target rect, so a 2000x1000 source with size {1000, 500} is halved on both axes.
     * The bitmap, canvas and paint go to setupEditor in a BitmapDrawingHolder, and the new bitmap
     * is also encoded as mBackupBitmap.
     */
    void createEditorBitmap(Bitmap bmp, int size[]) throws Exception {
        BitmapDrawingHolder holder = null;
        // A zero or negative dimension counts as a load failure, and holder stays null for
        // setupEditor, which shows the error toast on the UI thread.
        if (size[0] >= 1 && size[1] >= 1) {
            {
                holder = new BitmapDrawingHolder(this);
                Bitmap bmpEditor = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpEditor);
                Paint paintsetBitmap = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // A new ColorMatrix is the identity, so this filter leaves colours unchanged;
                // anti-aliasing and dithering smooth the scaling.
                ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                paintsetBitmap.setColorFilter(colorFilter);
                paintsetBitmap.setAntiAlias(true);
                paintsetBitmap.setDither(true);
                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, size[0], size[1]), paintsetBitmap);
                mBackupBitmap = ImageCodec.encode(bmpEditor);
                holder.bm = bmpEditor;
                holder.canvas = canvas;
                holder.paint = paintsetBitmap;
            }
        } else {
            LoadingDialog.showLoading(mContext, false);
        }
        BitmapDrawingHolder finalHolder = holder;
        // EditorView must be created and attached on the UI thread, so the result is posted there,
        // a null holder included.
        mContext.runOnUiThread(() -> setupEditor(finalHolder));
    }

    void setupEditor(BitmapDrawingHolder holder) {
        if (holder != null) {
            mImageView = new EditorView(mContext, frame_layout.getHeight(), holder.bm, holder.paint, holder.canvas);
            RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(laParams);
            frame_layout.addView(mImageView);
        } else {
            ToastHelper.showDefaultToast(mContext, mContext.getString(R.string.error_load_failed));
        }
        // The loading dialog is hidden for both the success and the failure outcome.
        LoadingDialog.showLoading(mContext, false);

    }

    byte[] encodeCurrentBitmap() throws Exception {
        return ImageCodec.encode(mImageView.getBitmap());
    }

    void openCrop(byte[] data) throws Exception {
        CropActivity.setImageData(data);
        LoadingDialog.showLoading(mContext, false);
        CropActivity.startWithoutData(mContext);
    }

    byte[] encodeCurrentBitmapForSave() throws Exception {
        return ImageCodec.encode(mImageView.getBitmap());
    }

    void saveToFileAndFinish(byte[] data) throws Exception {
        // Writes the bytes to a file named with a random id in the images directory, returns its
        // absolute path under "data" with result code 9, and finishes. It runs on the io thread
        // from saveImage.
        File f = new File(StorageDirs.getImagesDir(mContext), StorageDirs.generateRandomId());
        ImageCodec.write(data, f);
        String path = f.getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra("data", path);
        Logger.log("pathpathpathpathpathpathpathpathpath " + path);
        setResult(9, intent);
        finish();
    }
}
