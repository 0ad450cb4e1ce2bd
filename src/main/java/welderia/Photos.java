/*
 * Starts the camera or the gallery picker from an activity with request codes 1 and 2, so its
 * onActivityResult can tell the replies apart. A returned picture is saved as a JPEG in a folder
 * under external storage. The camera writes to one fixed file in that folder, while each save gets
 * a new name from the current time in milliseconds. Both setPicToView forms return the saved
 * file's path, or an empty string on any failure.
 */
package welderia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Taking a picture (request 1) or picking one from the album (request 2), and saving a picked or
 * cropped picture as a JPEG file whose path is handed back.
 */
public class Photos {
    public static String picloc = "/jlsx/img/";// 拍照存放目录
    public static String picname = "camera.jpg";// 拍照文件名

    public static void photosupload(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory() + picloc);
        // The folder has to exist before the camera app is asked to write into it.
        dir.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, picname)));
        activity.startActivityForResult(intent, 1);
    }

    public static void localalbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    /** 保存图片，返回文件路径 */
    public static String setPicToView(Uri uri, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // decodeStream returns null for data it cannot decode, which save turns into an
                // empty string.
                return save(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** 系统裁剪返回的图片在 data 里 */
    public static String setPicToView(Intent data) {
        // Only a bitmap under the extra key data is read; with no extras or no such key the result
        // is empty.
        Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
        return photo == null ? "" : save(photo);
    }

    private static String save(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory() + picloc);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90 of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
