/*
 * Shows one image in a crop view and returns the cropped result to the caller. The image comes
 * from the static IMAGE_DATA bytes when they are set, otherwise from the file path in the "data"
 * extra. setupCropper loads the image, removes the old cache output file and wires the buttons
 * through small forwarding listener classes. Save crops asynchronously into that cache file, and
 * onCropComplete returns the file's path with result code 15, or the source path if the crop
 * failed. The back button and system back both finish with RESULT_CANCELED.
 */
package com.dalnolin.overlap.activity.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.util.ImageCodec;
import com.dalnolin.overlap.custom.LoadingDialog;
import com.dalnolin.sdk.annontation.CustomAnnontationInterface;
import com.dalnolin.sdk.permission.PermissionActivity;
import com.dalnolin.sdk.storage.StringUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropActivity extends PermissionActivity {
    /**
     * Source path taken from the "data" extra, or from saved state after a recreation; it is null
     * after startWithoutData.
     */
    String mFilePath;
    /**
     * One-shot static hand-off: setupCropper reads it (again after a recreation) and it is cleared
     * once the cropper finishes, so it must be set just before this activity starts.
     */
    private static byte[] IMAGE_DATA = null;
    /**
     * File URI of the cache output file; saveCroppedImageAsync writes the crop here, and
     * onCropComplete reads its path.
     */
    Uri mTempUri;
    Context mContext;

    @CustomAnnontationInterface.FindView
    CropImageView cropImageView;

    @CustomAnnontationInterface.FindView
    View btn_save;
    @CustomAnnontationInterface.FindView
    View btn_back;
    @CustomAnnontationInterface.FindView
    View btn_circle;
    @CustomAnnontationInterface.FindView
    View btn_square;

    /**
     * Request code 1000 is the only code GalleryActivity.onActivityResult handles.
     */
    public static void start(final Activity activity, final String imagePath) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("data", imagePath);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Puts no path extra, so call setImageData first; otherwise setupCropper has no bytes and
     * builds its URI from a null path.
     */
    public static void startWithoutData(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Stores the array reference itself, not a copy, until onDestroy clears it.
     */
    public static void setImageData(byte[] origin) {
        CropActivity.IMAGE_DATA = origin;
    }

    public void setupCropper(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            mFilePath = getIntent().getStringExtra("data");
        } else {
            mFilePath = savedInstanceState.getString("data");
        }

        // Bytes take priority over the path when at least one byte is present; a null or empty
        // array falls back to the path.
        if(IMAGE_DATA != null && IMAGE_DATA.length >= 1) {
            Bitmap bmp = BitmapFactory.decodeByteArray(IMAGE_DATA, 0, IMAGE_DATA.length);
            cropImageView.setImageBitmap(bmp);
        } else {
            Uri uri = Uri.parse("file://" + mFilePath);
            cropImageView.setImageUriAsync(uri);
        }

        // Starts as a free-ratio rectangle with guidelines; onCircleClick later switches the shape
        // to an oval.
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setAutoZoomEnabled(true);
        cropImageView.setShowProgressBar(false);

        // An earlier output is deleted first, so a crop left from a previous run cannot be
        // returned in its place.
        File imageFile = new File(getCacheDir(), "cropped");
        if (imageFile.exists()) imageFile.delete();

        btn_back.setOnClickListener(new CropBackClickListener(this));
        mTempUri = Uri.fromFile(imageFile);
        btn_circle.setOnClickListener(new CropCircleClickListener(this));
        btn_square.setOnClickListener(new CropSquareClickListener(this));
        btn_save.setOnClickListener(new CropSaveClickListener(this, imageFile));
    }

    void onBackClick(View view) {
        cancelCrop();
    }

    void onCircleClick(View view) {
        cropImageView.setCropShape(CropImageView.CropShape.OVAL);
        btn_circle.setBackgroundResource(R.drawable.shape_circle_selected);
        btn_square.setBackgroundResource(R.drawable.shape_circle_unselected);
    }

    void onSquareClick(View view) {
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        btn_square.setBackgroundResource(R.drawable.shape_circle_selected);
        btn_circle.setBackgroundResource(R.drawable.shape_circle_unselected);
    }

    /**
     * The completion listener is registered before the save starts, so the result reaches
     * onCropComplete; it carries the same file that mTempUri points to.
     */
    void onSaveClick(File imageFile, View v) {
        LoadingDialog.showLoading(mContext, true);

        cropImageView.setOnCropImageCompleteListener(new CropCompleteListener(this, imageFile));
        // PNG keeps the transparency that the oval path relies on; the quality value of 100 has no
        // effect on PNG output.
        cropImageView.saveCroppedImageAsync(mTempUri, Bitmap.CompressFormat.PNG, 100);
    }

    void onCropComplete(File imageFile, CropImageView imageView, CropImageView.CropResult result) {
        Intent intent = new Intent();

        String originalFilePath = mFilePath;
        // The cache path is returned only for a successful crop; otherwise the caller gets the
        // source path, which is null after startWithoutData.
        if (mTempUri != null && !StringUtils.isEmpty(mTempUri.getPath())) {
            if(result.isSuccessful()) {
                originalFilePath = mTempUri.getPath();
            }
        }

        intent.putExtra("data", originalFilePath);

        Bitmap ovalBitmap = null;

        /*
         * 원형 이미지는 투명으로 만들어 반환
         */
        if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
            ovalBitmap = CropImage.toOvalBitmap(cropImageView.getCroppedImage());
            byte[] resultBytes = ImageCodec.encode(ovalBitmap);

            ImageCodec.write(resultBytes, imageFile);

            // Recycled only after the bytes have been written, because encode reads the bitmap's
            // pixels.
            ovalBitmap.recycle();
        }

        LoadingDialog.showLoading(mContext, false);

        // Code 15 makes GalleryActivity pass the "data" path to the editor.
        setResult(15, intent);
        finish();
    }

    /**
     * Shared by the back button and system back, so both finish the same way.
     */
    private void cancelCrop() {
        if(cropImageView != null) {
            cropImageView.clearImage();
        }

        File f = getCacheDir();
        f.delete();

        setResult(Activity.RESULT_CANCELED);
        finish();

    }

    @Override
    public void onBackPressed() {
        cancelCrop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_crop);
        setup(this, true, true, false);

        // Runs last because it uses the annotated view fields, so the layout must be set and setup
        // must have run first.
        setupCropper(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a later launch cannot show these bytes again; a recreated cropper still needs
        // them.
        if (isFinishing()) IMAGE_DATA = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only on the first creation.
        sendBroadcast(new Intent("com.dalnolin.overlap.msg.widget.gone"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // setupCropper reads this back, so a recreated activity keeps its source path.
        outState.putString("data", mFilePath);
    }
}
