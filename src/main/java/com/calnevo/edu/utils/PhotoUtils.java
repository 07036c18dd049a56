/*
 * Image, camera and video picking through PictureSelector, plus file-size measurement.
 * changeAvatar shows a bottom dialog; its top and bottom items each request storage and camera
 * permissions and then open the gallery or the camera. Every picker uses request code 188, so the
 * calling Activity receives the result in onActivityResult under that code. getFileOrFilesSize
 * sums a file or a whole directory tree through getFileSizes and getFileSize, then converts the
 * byte count with FormetFileSize into the chosen unit, rounded to two decimals.
 */
package com.calnevo.edu.utils;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack;
import com.calnevo.edu.utils.permissions.PermissionManager;
import com.calnevo.edu.view.DialogUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.tbruyelle.rxpermissions.Permission;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PhotoUtils {
    /**
     * Shared across all calls: the click lambda reads this field when a click happens, so it
     * always acts on the dialog from the most recent changeAvatar call.
     */
    public static DialogUtils mDialog;
    //SIZETYPE_B表示B为单位 SIZETYPE_KB表示KB为单位
    public static final int SIZETYPE_B = 1;
    /**
     * Unit selectors for FormetFileSize; any other value makes it return 0.
     */
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * isTrue is passed on to both single pickers and turns cropping, free-style cropping and the
     * crop frame on or off together.
     */
    public static void changeAvatar(Activity activity, String ismodify, boolean isTrue) {
        View.OnClickListener onClickListener = v -> {

            switch (v.getId()) {
                case R.id.tv_top:
                    // Each item first hides the dialog, so the permission prompt and the picker
                    // are not shown on top of it.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Three permissions are requested together; the granted callback receives them
                    // as varargs.
                    PermissionManager.getInstance(activity).checkMorePermission(new MorePermissionsCallBack() {
                                @Override
                                protected void permissionGranted(String... permission) {

                                    String readText = permission[0];
                                    // Only proceeds when the first granted permission is
                                    // WRITE_EXTERNAL_STORAGE; any other first entry leaves the
                                    // callback with nothing opened.
                                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(readText)) {
                                        pictureSelector(activity,isTrue);
                                    }
                                }

                                @Override
                                protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
                                    ToastUtil.showToast(Application.getIntance(), "请先开启权限");
                                }

                                @Override
                                protected void permissionRejected(Permission permission) {
                                    ToastUtil.showToast(Application.getIntance(), "您已拒绝手机存储权限,请先开启权限");
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    break;
                case R.id.tv_bottom:
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    //检测权限
                    PermissionManager.getInstance(activity).checkMorePermission(new MorePermissionsCallBack() {
                                @Override
                                protected void permissionGranted(String... permission) {

                                    String readText = permission[0];
                                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(readText)) {
                                        // Same permission flow as the top item, but opens the
                                        // camera instead of the gallery.
                                        photoSelector(activity, isTrue);
                                    }
                                }

                                @Override
                                protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
                                    ToastUtil.showToast(Application.getIntance(), "请先开启权限");
                                }

                                @Override
                                protected void permissionRejected(Permission permission) {
                                    ToastUtil.showToast(Application.getIntance(), "您已拒绝手机存储权限,请先开启权限");

                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    break;
                case R.id.tv_cancle:
                    // Cancel only closes the dialog; no picker is opened.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
            }
        };
        // All three click targets share one listener, which chooses the action by view id.
        mDialog = new DialogUtils.Builder(activity)
                .view(R.layout.dialog_pickphoto_video)
                .gravity(Gravity.BOTTOM)
                .cancelTouchout(true)
                .style(R.style.Dialog)
                .addViewOnclick(R.id.tv_top, onClickListener)
                .addViewOnclick(R.id.tv_bottom, onClickListener)
                .addViewOnclick(R.id.tv_cancle, onClickListener)
                .build();
        mDialog.show();

    }

    /**
     * Multi-select gallery: between 1 and num images, with cropping off, so the crop-related
     * settings below have no visible effect here.
     */
    public static void pictureSelector(Activity context, int num) {
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(num)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".JPEG")
                .isZoomAnim(false)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(16, 9)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否隐藏裁剪框网格 false为隐藏
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)
                .forResult(188);
    }

    //    相册
    public static void pictureSelector(Activity context, boolean isTrue) {
        // Single-image gallery; with isTrue false the image is returned uncropped, and with isTrue
        // true a free-style crop with a frame is offered.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".JPEG")
                .isZoomAnim(false)
                .sizeMultiplier(0.5f)
                .enableCrop(isTrue)
                .compress(true)
                .withAspectRatio(16, 9)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(isTrue)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(isTrue)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否隐藏裁剪框网格 false为隐藏
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(false)
                .forResult(188);

    }

    //    相机
    public static void photoSelector(Activity context, boolean isTrue) {
        // Same options as the single gallery picker, but openCamera takes a new photo instead of
        // choosing an existing one.
        PictureSelector.create(context)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".JPEG")
                .isZoomAnim(false)
                .sizeMultiplier(0.5f)
                .enableCrop(isTrue)
                .compress(true)
                .withAspectRatio(16, 9)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(isTrue)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(isTrue)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否隐藏裁剪框网格 false为隐藏
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(false)
                .forResult(188);
    }

    public static void doVideo(Activity activity) {
        // Video gallery picker with default selection limits; the result comes back under the same
        // request code 188 as the image pickers.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .videoQuality(1)// 视频录制质量 0 or 1
                .forResult(188);
    }
    /**
     * 取得文件大小
     * @param filePath
     * @param sizeType
     * @return
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        // Any exception from either branch is caught and blockSize stays 0, so a failed
        // measurement is reported as size 0.
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormetFileSize(blockSize, sizeType);
    }
    /**
     * 取得文件夹大小
     * @param f
     * @return
     * @throws Exception
     */
    public static long getFileSizes(File f) throws Exception {
        long size = 0;
        // Recurses into each subdirectory and sums the sizes of the regular files it finds.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }
    /**
     * 取得文件大小，文件不存在时创建空文件
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            // Opening the stream makes an unreadable existing file throw here, which
            // getFileOrFilesSize turns into 0.
            try (FileInputStream fis = new FileInputStream(file)) {
                // length() returns the full size as a long, including files over 2 GB.
                size = file.length();
            }
        } else {
            // A missing file is created empty and reported as 0 bytes; if it cannot be created the
            // IOException propagates to the caller.
            file.createNewFile();
        }
        return size;
    }

    //转换文件大小单位(b/kb/mb/gb)
    public static double FormetFileSize(long fileS, int sizeType) {
        // "#.00" rounds to two decimals and drops a leading zero, for example ".50";
        // Double.valueOf still parses that as 0.5.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                // The format always uses a dot as the decimal separator, so Double.valueOf can
                // parse the formatted string.
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                // Example: 1536 bytes becomes 1.5 KB, which formats as "1.50" and is returned as
                // 1.5.
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                // 1048576 is 1024 × 1024, so 5242880 bytes gives 5.0 MB.
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                // 1073741824 is 1024³; a file under about 5 MB, for example 5,000,000 bytes,
                // rounds down to 0.0 GB at two decimals.
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

}
