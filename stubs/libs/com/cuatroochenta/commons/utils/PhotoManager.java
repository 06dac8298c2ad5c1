// Stands in for the maker's commons library (not available): lets the user pick an image from the
// gallery or take one with the camera, and hands its uri to the listener.
package com.cuatroochenta.commons.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public abstract class PhotoManager {

    public interface IOnImageRetrieved {
        void onGetImageFile(String uri);

        void onGetImageError();
    }

    private static final int REQUEST_GALLERY = 4801;
    private static final int REQUEST_CAMERA = 4802;
    private static final int REQUEST_CAMERA_PERMISSION = 4803;

    private final Activity mActivity;
    private final IOnImageRetrieved mListener;

    public PhotoManager(Activity activity, IOnImageRetrieved listener, Bundle savedInstanceState) {
        mActivity = activity;
        mListener = listener;
    }

    public abstract String getGalleryOptionString();

    public abstract String getCameraOptionString();

    public abstract String getChooseFromString();

    public abstract String getGaleriaRelativePath();

    public void addImageToHolder() {
        new AlertDialog.Builder(mActivity).setTitle(getChooseFromString())
                .setItems(new String[]{getGalleryOptionString(), getCameraOptionString()}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            mActivity.startActivityForResult(intent, REQUEST_GALLERY);
                        } else if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        } else {
                            startCamera();
                        }
                    }
                }).show();
    }

    private void startCamera() {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * True when the result was one of this manager's requests.
     */
    public boolean manageActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        try {
            if (requestCode == REQUEST_GALLERY) {
                mListener.onGetImageFile(data.getData().toString());
            } else {
                // The camera returns its picture as a bitmap extra, which is kept as a file under
                // the gallery path.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File dir = new File(mActivity.getExternalFilesDir(null) + getGaleriaRelativePath());
                dir.mkdirs();
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                mListener.onGetImageFile(Uri.fromFile(file).toString());
            }
        } catch (Exception e) {
            LogUtils.e(e);
            mListener.onGetImageError();
        }
        return true;
    }

    public boolean manageOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return false;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            mListener.onGetImageError();
        }
        return true;
    }
}
