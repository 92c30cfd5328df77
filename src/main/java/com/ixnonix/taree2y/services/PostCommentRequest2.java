/*
 * Builds and sends a multipart POST that adds a comment, optionally with a photo, to the comment
 * service. The constructor stores every field and then builds the whole entity once.
 * getBodyContentType and getBody both read that single entity, so the boundary in the header
 * matches the body. The photo comes from the given file when it exists, downscaled and
 * recompressed in place, or else from the supplied bitmap written to a file. The server reply is
 * delivered as a raw string to the listener.
 */
package com.ixnonix.taree2y.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class PostCommentRequest2 extends Request<String> {

	/**
	 * Built once in the constructor and reused for both the content type and the body bytes.
	 */
	private HttpEntity mEntity;

	private final Response.Listener<String> mListener;

	private String mIsReport = null;
	private String mIsDanger = null;
	private String mIsPHoto = null;
	private String mLatitude = null;
	private String mLongitude = null;
	private String mSpeed = null;
	private String mMainStreetId = null;
	private String mAreaId = null;
	private String mSegId = null;
	private String mHeading = null;
	private String mMessage = null;

	/**
	 * Used only when no existing upload file is given; it is replaced by its scaled copy while the
	 * entity is built.
	 */
	private Bitmap mLastSelectedBitmap = null;

	private final File mFilePart;

	/**
	 * Creates a new multipart request.
	 * 
	 * @param uploadFile
	 *            the image file on the device, may be null
	 * @param listener
	 *            Listener to notify when a response is received
	 * @param errorListener
	 *            Listener to notify when the request fails
	 * @param lastSelectedBitmap
	 *            bitmap to upload when no file is given
	 */
	public PostCommentRequest2(String isphoto, String isreport, String isdanger, String message, String latitude, String longitude, String speed, String heading, String mainstreetid, String areaid, String segid, File uploadFile, Response.Listener<String> listener, Response.ErrorListener errorListener,
			Bitmap lastSelectedBitmap) {
		super(Method.POST, ServicesUrls.SERVICE_ADD_COMMENT, errorListener);

		mListener = listener;
		mFilePart = uploadFile;

		this.mAreaId = areaid;
		this.mSegId = segid;
		this.mMainStreetId = mainstreetid;
		this.mIsDanger = isdanger;
		this.mIsReport = isreport;
		this.mIsPHoto = isphoto;
		this.mSpeed = speed;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mHeading = heading;
		this.mMessage = message;

		this.mLastSelectedBitmap = lastSelectedBitmap;
		// Must run after every field is assigned, because the entity is built from them here at
		// construction rather than when Volley sends the request.
		buildMultipartEntity();
	}

	private Bitmap decodeFile(InputStream inStream) {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inStream, null, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 300;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
				break;
			}
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeStream(inStream, null, o2);
	}

	/**
	 * Decodes the file at reduced size in two passes: the first reads only the dimensions, the
	 * second decodes with a power-of-two sample size; returns null if the file cannot be opened.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			// The file is opened again for the second pass because the bounds-only decode has
			// consumed this stream.
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = 300;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Doubles the sample size while one more halving keeps both sides at least 300 pixels;
			// e.g. 1200x900 gives scale 2, because the next step would make 300x225 and the height
			// falls below 300, so the image decodes to about 600x450.
			while (true) {
				if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (IOException e) {

		}

		return b;
	}

	private void buildMultipartEntity() {
		try {

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			// A file that does not exist falls through to the bitmap branch, and with neither
			// present no uploadFile part is sent.
			if (mFilePart != null && mFilePart.exists()) {
				Bitmap b = decodeFile(mFilePart);
				if (b == null)
					throw new IOException("Cannot decode " + mFilePart);
				// Overwrites the caller's file in place with the downscaled image as JPEG at
				// quality 50, so the uploaded file is the smaller version.
				FileOutputStream out2 = new FileOutputStream(mFilePart);
				b.compress(Bitmap.CompressFormat.JPEG, 50, out2);
				out2.close();

				builder.addPart("uploadFile", new FileBody(mFilePart));
			}
			else if (mLastSelectedBitmap != null) { // if no file is given, save the scaled bitmap to a file and upload it
				
				// Fixes the width at 300 and keeps the aspect ratio; multiplying before dividing
				// keeps integer precision, e.g. 800x600 becomes 300x225.
				mLastSelectedBitmap = Bitmap.createScaledBitmap(mLastSelectedBitmap, 300, 300 * mLastSelectedBitmap.getHeight() / mLastSelectedBitmap.getWidth(), true);
				
				// Written to a fixed path, so each request without a file replaces the previous
				// temporary image.
				File f = new File("sdcard/pic2.jpg");
				FileOutputStream out2 = new FileOutputStream(f);
				mLastSelectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out2);
				out2.close();
				builder.addPart("uploadFile", new FileBody(f));
			}

			// Reads the logged-in user from LoginConst.loginResult, which must be populated before
			// this request is created.
			builder.addTextBody("userId", LoginConst.loginResult.UserId);
			builder.addTextBody("usertoken", LoginConst.loginResult.UserToken);
			builder.addTextBody("username", LoginConst.loginResult.User.name);
			builder.addTextBody("isphoto", mIsPHoto);

			builder.addTextBody("isreport", mIsReport);
			builder.addTextBody("isdanger", mIsDanger);
			
			// Only the message part declares UTF-8; the other text parts use the builder's default
			// text content type.
			builder.addTextBody("message",mMessage,ContentType.create("text/plain", MIME.UTF8_CHARSET));

			builder.addTextBody("source", "Android");

			builder.addTextBody("latitude", mLatitude);
			builder.addTextBody("longitude", mLongitude);
			builder.addTextBody("speed", mSpeed);
			builder.addTextBody("heading", mHeading);

			// These location identifiers are optional and are added only when non-null.
			if (mSegId != null) {
				builder.addTextBody("segid", mSegId);
			}
			if (mAreaId != null) {
				builder.addTextBody("AreaID", mAreaId);
			}
			if (mMainStreetId != null) {
				builder.addTextBody("mainstreetid", mMainStreetId);
			}

			mEntity = builder.build();
		} catch (Exception e) {

		}
	}

	@Override
	public String getBodyContentType() {
		// Taken from the entity so that the multipart boundary in the header matches the one
		// getBody writes.
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Serializes the whole entity into memory on each call; a write failure is logged and
		// whatever bytes were already written are returned.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mEntity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Decodes the reply with the platform default charset and attaches the request's own cache
		// entry rather than one derived from the response headers.
		return Response.success(new String(response.data), getCacheEntry());

	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

}
