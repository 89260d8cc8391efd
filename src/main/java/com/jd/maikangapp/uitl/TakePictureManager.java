package com.jd.maikangapp.uitl;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture from the album or the camera for a screen, crops it to the aspect ratio and
 * size set by setTailor, saves it as a JPEG file and hands that file to the listener. The screen
 * starts the pick, sets the listener, and forwards its onActivityResult to
 * attachToActivityForResult; results that are not the manager's own are ignored.
 * <p>
 * The camera writes its photo through a FileProvider, which the manifest declares with the
 * authority {@code <package>.fileprovider} and the paths in res/xml/file_paths.xml.
 */
public class TakePictureManager {
	/** Request codes of the album and camera pages (lower 16 bits, as FragmentActivity requires). */
	private static final int CODE_ALBUM = 0x7A01;
	private static final int CODE_CAMERA = 0x7A02;
	/** failed() code: the picture could not be read or saved. */
	private static final int ERROR_PICTURE = 1;

	private final Activity activity;
	private int aspectX = 1;
	private int aspectY = 1;
	private int outputX = 350;
	private int outputY = 350;
	private File cameraFile;
	private takePictureCallBackListener listener;

	/** Told what came of the pick. */
	public interface takePictureCallBackListener {
		/**
		 * @param isTailor whether the picture was cropped
		 * @param outFile the saved picture
		 * @param filePath outFile's Uri
		 */
		void successful(boolean isTailor, File outFile, Uri filePath);

		/**
		 * @param errorCode why it failed
		 * @param deniedPermissions permissions that were refused, if that was why (else empty)
		 */
		void failed(int errorCode, List<String> deniedPermissions);
	}

	public TakePictureManager(Activity activity) {
		this.activity = activity;
	}

	/** Crops to the aspect ratio aspectX:aspectY and scales to outputX by outputY pixels. */
	public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
		this.listener = listener;
	}

	/** Opens the album to pick a picture. */
	public void startTakeWayByAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, CODE_ALBUM);
	}

	/** Opens the camera to take a picture (the screen has the CAMERA permission already). */
	public void startTakeWayByCarema() {
		cameraFile = newFile("camera");
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The grant reaches the camera through the clip data.
		intent.setClipData(ClipData.newRawUri("", uri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, CODE_CAMERA);
	}

	/**
	 * Takes the screen's activity result: a picture picked or taken is cropped, saved and passed
	 * to the listener. Cancelled picks and other requests' results are ignored.
	 */
	public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || (requestCode != CODE_ALBUM && requestCode != CODE_CAMERA)) {
			return;
		}
		File outFile = newFile("crop");
		try {
			Bitmap picture;
			if (requestCode == CODE_CAMERA) {
				picture = crop(decode(Uri.fromFile(cameraFile)), rotation(cameraFile));
			} else {
				picture = data == null || data.getData() == null ? null : crop(decode(data.getData()), 0);
			}
			if (picture == null) {
				throw new IOException("no picture");
			}
			FileOutputStream out = new FileOutputStream(outFile);
			try {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.failed(ERROR_PICTURE, new ArrayList<String>());
			}
			return;
		}
		if (listener != null) {
			listener.successful(true, outFile, Uri.fromFile(outFile));
		}
	}

	/** A new file for a picture in the app's cache folder "photos" (the FileProvider's path). */
	private File newFile(String prefix) {
		File dir = new File(activity.getCacheDir(), "photos");
		dir.mkdirs();
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	/** Decodes the picture at uri, sampled down to no less than twice the output size. */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(uri, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= outputX * 2 && options.outHeight / (sample * 2) >= outputY * 2) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(uri, options);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** How far a camera photo must turn to stand upright, from its EXIF orientation. */
	private static int rotation(File file) throws IOException {
		switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * Turns source by degrees, cuts its largest centred part of ratio aspectX:aspectY and scales
	 * that to outputX by outputY; null when source is null (not a picture).
	 */
	private Bitmap crop(Bitmap source, int degrees) {
		if (source == null) {
			return null;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		int width = source.getWidth();
		int height = width * aspectY / aspectX;
		if (height > source.getHeight()) {
			height = source.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
		return Bitmap.createScaledBitmap(part, outputX, outputY, true);
	}
}
