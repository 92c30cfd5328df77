package com.ixnonix.taree2y.services;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Volley request that uploads the user's photo as a multipart form: the file, else the bitmap as a
 * JPEG, under "uploadFile", with the logged-in user's id and token. The raw reply body is delivered
 * as a string.
 */
public class EditUserPhotoRequest extends Request<String> {

	private HttpEntity mEntity;

	private final Response.Listener<String> mListener;

	public EditUserPhotoRequest(File uploadFile, Response.Listener<String> listener, Response.ErrorListener errorListener, Bitmap lastSelectedBitmap) {
		super(Method.POST, ServicesUrls.SERVICE_EDIT_USER_PHOTO, errorListener);
		mListener = listener;

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		if (uploadFile != null && uploadFile.exists()) {
			builder.addPart("uploadFile", new FileBody(uploadFile));
		} else if (lastSelectedBitmap != null) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			lastSelectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
			builder.addBinaryBody("uploadFile", jpeg.toByteArray(), ContentType.create("image/jpeg"), "photo.jpg");
		}
		builder.addTextBody("userId", LoginConst.loginResult.UserId);
		builder.addTextBody("usertoken", LoginConst.loginResult.UserToken);
		mEntity = builder.build();
	}

	@Override
	public String getBodyContentType() {
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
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
		return Response.success(new String(response.data), getCacheEntry());
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
