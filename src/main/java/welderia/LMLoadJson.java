/*
 * Sends form POSTs and multipart image uploads through the application's shared Volley queue,
 * tagged with TAG, and hands each reply to a caller callback. Every success path runs the body
 * through json_jiaoyan, so callers get a JSONObject rather than raw text, and then closes the
 * shared LMTool progress dialog. Every failure path also closes it and, when an activity was
 * supplied, toasts a readable error. Only LM_post can open that dialog itself; the uploads only
 * close one the caller may have opened.
 */
package welderia;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class LMLoadJson {
	/**
	 * May be null; the error listeners then skip the toast and only close the dialog.
	 */
	LMFragmentActivity lmFActivity;

	public LMLoadJson(LMFragmentActivity lmActivity) {
		this.lmFActivity = lmActivity;
	}

	public void LM_post(String url, final Map<String, String> params,
			String TAG, final LMFragmentActivity.LMMessage lmMessage, boolean showDialog) {
		// The loop only logs the parameters as a query-string tail for debugging; the request
		// sends them through getParams, not in the URL.
		if (params != null) {
			String url1 = "";
			for (String key : params.keySet()) {
				Log.d("LMTAG", "&" + key + "=" + params.get(key));
				url1 += "&" + key + "=" + params.get(key);
			}
			Log.d("LMTAG", url + url1);
		}
		if(showDialog){
			LMTool.ShowDialog();
		}
		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						Log.d("LMTAG", string);
						lmMessage.LM(json_jiaoyan(string));
						LMTool.DismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("LMTAG", ""+error);
						LMTool.DismissDialog();
						if(lmFActivity!=null){
							lmFActivity.toast(VolleyErrorHelper.getMessage(error));
						}
					}
				}) {
			protected final String TYPE_UTF8_CHARSET = "charset=UTF-8";

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Rewrites Content-Type so the charset StringRequest reads from it is UTF-8. A
				// missing header becomes the charset alone, and a header without "UTF-8" gets it
				// appended, so "text/html" becomes "text/html;charset=UTF-8". Any exception, such
				// as an unmodifiable header map, is swallowed and the response is parsed as
				// received.
				String mimeType;
				try {
					mimeType = response.headers.get("Content-Type");// 获取content-type
					if (mimeType == null) {
						mimeType = TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", TYPE_UTF8_CHARSET);
					} else if (!mimeType.contains("UTF-8")) {
						mimeType += ";" + TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", mimeType);// 没有utf-8时追加charset
					}
				} catch (Exception e) {
				}
				return super.parseNetworkResponse(response);
			}
		};
		stringRequest.setShouldCache(true);
		LMApplication.getInstance().addToRequestQueue(stringRequest, TAG);
	}

	// 单张
	public void LM_post_file(String url, String partName, String filePath,
			Map<String, String> map, final LMFragmentActivity.LMMessage lmMessage, String TAG) {
		ContentBody cbFile = null;
		// An empty filePath means no file part, and cbFile is passed on as null; a null filePath
		// throws here.
		if (!filePath.equals("")) {
			File file = new File(filePath);
			// The part is always labelled image/jpeg, whatever the file actually holds.
			cbFile = new FileBody(file, "image/jpeg");
		}
		// 上传到服务器
		MultipartRequest multipartRequest = new MultipartRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d("LMTAG", s);
						lmMessage.LM(json_jiaoyan(s));
						LMTool.DismissDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LMTool.DismissDialog();
						if(lmFActivity!=null){
							lmFActivity.toast(VolleyErrorHelper.getMessage(volleyError));
						}
					}
				}, partName, cbFile, map);

		// No dialog is opened here, yet both listeners dismiss the shared one, so a dialog the
		// caller opened with LMTool.ShowDialog closes when the upload ends.
		LMApplication.getInstance().addToRequestQueue(multipartRequest, TAG);
	}

	// 多张
	public void LM_post_files(String url, String partName,
			ArrayList<String> filePaths, Map<String, String> map,
			final LMFragmentActivity.LMMessage lmMessage, String TAG) {
		// Every path becomes one image/jpeg body in list order, all sent under the single
		// partName; an empty filePaths passes an empty list on.
		List<ContentBody> cbs = new ArrayList<ContentBody>();
		if (filePaths.size() > 0) {
			for (int i = 0; i < filePaths.size(); i++) {
				File file = new File(filePaths.get(i));
				cbs.add(new FileBody(file, "image/jpeg"));
				Log.i("wen", "post filse" + file.getPath());
			}
		}
		// 上传到服务器
		MultipartRequest multipartRequest = new MultipartRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d("LMTAG", s);
						lmMessage.LM(json_jiaoyan(s));
						LMTool.DismissDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LMTool.DismissDialog();
						if(lmFActivity!=null){
							lmFActivity.toast(VolleyErrorHelper.getMessage(volleyError));
						}
					}
				}, partName, cbs, map);

		LMApplication.getInstance().addToRequestQueue(multipartRequest, TAG);
	}

	public void LM_post_files(String url, ArrayList<String> partNames,
			ArrayList<String> filePaths, Map<String, String> map,
			final LMFragmentActivity.LMMessage lmMessage, String TAG) {
		// The bodies are built exactly as in the single-name overload, but the part names go to
		// MultipartRequest as their own list, partNames, next to the bodies in filePaths order.
		List<ContentBody> cbs = new ArrayList<ContentBody>();
		if (filePaths.size() > 0) {
			for (int i = 0; i < filePaths.size(); i++) {
				File file = new File(filePaths.get(i));
				cbs.add(new FileBody(file, "image/jpeg"));
				Log.i("wen", "post filse" + file.getPath());
			}
		}
		// 上传到服务器
		MultipartRequest multipartRequest = new MultipartRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d("LMTAG", s);
						lmMessage.LM(json_jiaoyan(s));
						LMTool.DismissDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LMTool.DismissDialog();
						if(lmFActivity!=null){
							lmFActivity.toast(VolleyErrorHelper.getMessage(volleyError));
						}
					}
				}, partNames, cbs, map);
		LMApplication.getInstance().addToRequestQueue(multipartRequest, TAG);
	}

	// 以下为服务器返回内容正确性验证
	public JSONObject json_jiaoyan(String results) {
		// Returns the parsed reply when it is valid JSON. Otherwise it returns a new object
		// holding only a "message" entry, so "abc" yields {"message":"json校验异常！"}. Callers
		// therefore see the same shape for a server message and a local parse failure.
		JSONObject myJsonObject=null;
		try {// 判定返回值是否json格式
			myJsonObject = new JSONObject(results);
		} catch (JSONException e1) {
			try {
				myJsonObject = new JSONObject();
				myJsonObject.put("message", "json校验异常！");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return myJsonObject;
	}
}
