// Stand-in for net.cc.qbaseframework.corenet.okhttp.OkHttpUtil from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corenet.okhttp;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for net.cc.qbaseframework.corenet.okhttp.OkHttpUtil (outside library), written from its
 * callers in the app.
 */
public final class OkHttpUtil {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpUtil() {
    }

    /**
     * 同步请求，须在子线程调用。
     * GET: params is a map sent as the query string (null values left out). With files: a
     * multipart form of the map's entries and the files. Otherwise: params as a JSON body written
     * by fastjson (through the getters).
     *
     * @param headers may be null
     * @param files   may be null
     * @return the response body (a JSON object) as a String, or the Integer code of a
     * RequestCommonError
     */
    public static Object syncRequest(String method, String url, Map<String, String> headers, Object params, FormFile[] files) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return RequestCommonError.URL_ERROR.getErrorCode();
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if ("GET".equalsIgnoreCase(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        } else if (files != null && files.length > 0) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                    if (entry.getValue() != null) {
                        bodyBuilder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            for (FormFile file : files) {
                bodyBuilder.addFormDataPart(file.getParameterName(), file.getFile().getName(),
                        RequestBody.create(partType(file), file.getFile()));
            }
            builder.url(httpUrl).method(method, bodyBuilder.build());
        } else {
            builder.url(httpUrl).method(method, RequestBody.create(JSON_TYPE, JSON.toJSONString(params)));
        }

        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful() || !body.trim().startsWith("{")) {
                return RequestCommonError.SERVER_ERROR.getErrorCode();
            }
            return body;
        } catch (SocketTimeoutException e) {
            return RequestCommonError.TIMEOUT.getErrorCode();
        } catch (IOException e) {
            // also a cancelled task's interrupted call
            return RequestCommonError.NETWORK_ERROR.getErrorCode();
        }
    }

    /**
     * A multipart type such as "multipart/form-data" cannot describe one file, so the type is then
     * taken from the file name.
     */
    private static MediaType partType(FormFile file) {
        MediaType type = file.getContentType() == null ? null : MediaType.parse(file.getContentType());
        if (type == null || "multipart".equals(type.type())) {
            String guessed = URLConnection.guessContentTypeFromName(file.getFile().getName());
            type = MediaType.parse(guessed != null ? guessed : "application/octet-stream");
        }
        return type;
    }
}
