/*
 * Builds a Volley POST whose multipart/form-data body is packed once, in the constructor, into an
 * HttpEntity. That entity then supplies both the Content-Type header, with its boundary, and the
 * body bytes, so the two always agree. The two shorter constructors turn one part name into a list
 * that repeats it once per file, then delegate to the list form. Text fields go first, then the
 * files in list order. The reply is decoded as UTF-8 and passed to the listener.
 */
package welderia;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: the map as text parts, then the file parts; the reply as a String.
 */
public class MultipartRequest extends Request<String> {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Response.Listener<String> mListener;
    private HttpEntity entity;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            String partName, ContentBody file, Map<String, String> params) {
        // A null file yields zero names and an empty body list, so the request carries only the
        // text fields.
        this(url, listener, errorListener, names(partName, file == null ? 0 : 1), bodies(file), params);
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            String partName, List<ContentBody> files, Map<String, String> params) {
        // Every file is sent under the same part name; files itself must not be null, since its
        // size is read here.
        this(url, listener, errorListener, names(partName, files.size()), files, params);
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            List<String> partNames, List<ContentBody> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF8);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as empty text rather than passed to the builder.
                builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(),
                        ContentType.create("text/plain", UTF8));
            }
        }
        // The loop runs over files, so partNames needs at least files.size() entries; extra names
        // are ignored.
        for (int i = 0; i < files.size(); i++) {
            builder.addPart(partNames.get(i), files.get(i));
        }
        entity = builder.build();
        // Replies to this upload are not stored in Volley's cache.
        setShouldCache(false);
    }

    private static List<String> names(String name, int count) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            names.add(name);
        }
        return names;
    }

    private static List<ContentBody> bodies(ContentBody file) {
        List<ContentBody> bodies = new ArrayList<ContentBody>();
        if (file != null) {
            bodies.add(file);
        }
        return bodies;
    }

    @Override
    public String getBodyContentType() {
        // Reading the type from the built entity keeps its boundary the same as the one getBody
        // writes.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The reply is always read as UTF-8, whatever charset the response headers name.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
