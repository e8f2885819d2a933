/*
 * Draws a bitmap through a rounded-rectangle mask and writes bitmaps as JPEG files under the
 * ElriRel folder on external storage. Both file methods share saveJpeg, which closes its stream in
 * a finally block. convertBitmapToFile makes a new, uniquely named file on each call, while
 * convertBitmapToPath overwrites a fixed name.
 */
package com.elrirel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理: 圆角头像, 保存为文件。
 */
public class ImageHelper {

	// 圆角图片, bitmap为空时返回null
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// The corner radius is 12 pixels, whatever the bitmap size.
		final float roundPx = 12;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the source only where the rounded rectangle was drawn, so the corners stay
		// transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 存为imagecache下的临时jpg文件(上传用); bitmap为空时返回null
	public static File convertBitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/ElriRel//imagecache/");
		dir.mkdirs();
		File file = null;
		try {
			// If createTempFile fails, null is returned; if it succeeds but saving fails, the file
			// is still returned and may be empty or partial.
			file = File.createTempFile("IMG_", ".jpg", dir);
			saveJpeg(bitmap, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	// 存为/ElriRel/<name>.jpg(覆盖), 返回绝对路径; bitmap为空时返回""
	public static String convertBitmapToPath(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/ElriRel/");
		dir.mkdirs();
		// The same name always maps to the same file, so an earlier image with that name is
		// replaced.
		File file = new File(dir, name + ".jpg");
		try {
			saveJpeg(bitmap, file);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return file.getAbsolutePath();
	}

	private static void saveJpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// close runs in finally even if compress or flush throws, and the exception still
			// reaches the caller.
			out.flush();
		} finally {
			out.close();
		}
	}
}
