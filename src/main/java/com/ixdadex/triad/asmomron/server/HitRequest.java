/*
 * Sends HTTP requests with OkHttp and hands the response text to a HitRequestCallBack
 * asynchronously. Each method logs the url, builds a Request (a raw JSON POST, a multipart POST
 * with zero, one or two files, or a GET), derives a client from the shared static one with a
 * 50-second read timeout, and enqueues the call. The POST methods first check
 * MainActivity.isNetworkConnected and return false without sending when it is false; true means
 * only that the call was queued. Callbacks run on an OkHttp background thread, and a 2xx body that
 * is empty or exactly null, Null or NULL never reaches onResponse.
 */
package com.ixdadex.triad.asmomron.server;

import android.util.Log;

import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HitRequest {

    /**
     * Content type for the raw body in forJsonOnly; the multipart methods set their own types.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared base client. Each method calls newBuilder on it, which keeps its connection pool and
     * dispatcher and changes only the read timeout.
     */
    public static OkHttpClient client = new OkHttpClient();


    /**
     * Posts json as the raw request body. A non-2xx status, or a 2xx body that is empty or null
     * text, calls neither callback method, so the caller hears nothing.
     */
    public static boolean forJsonOnly(String url, String json, final HitRequestCallBack cb)
    {
        Log.d("TAG", "dana log: "+url);
        Log.d("TAG", "dana log: "+json);
        if (!MainActivity.isNetworkConnected)
        {
            return false;
        }
        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();


        // The connect and write timeouts stay as they are in client; only reads may wait up to 50
        // seconds.
        OkHttpClient timeoutClient = client.newBuilder()
                .readTimeout(50, TimeUnit.SECONDS)
                .build();

        timeoutClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                cb.onFailure(request, e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and can be read only once, so the text
                // is kept in a local before the checks.
                String result = response.body().string();
                Log.d("TAG", "dana log: " + result);
                if (response.isSuccessful()) {
                // The comparisons are exact: a body of "null " with a trailing space, or "nUll",
                // would still be delivered.
                if (!result.equals("") && !result.equals("null") && !result.equals("Null") && !result.equals("NULL"))
                {
                    cb.onResponse(result);
                }

                }
            }
        });

        return true;
    }



    /**
     * With a non-empty filePath, the multipart form carries json under parameterName and the file
     * under fileParameterName, named "pic". Otherwise it carries json alone. Returns false when
     * offline or when the file part cannot be built. An empty answer reaches cb.onFailure.
     */
    public static boolean forJsonAndFile(final String parameterName, final String fileParameterName, String url, String json, String filePath, final HitRequestCallBack cb)
    {
        Log.d("TAG", "dana log: "+url);
        if (!MainActivity.isNetworkConnected)
        {
            return false;
        }
        Log.d("TAG", "dana log: "+json);
        final Request request;
        MultipartBody requestBody = null;
        if (filePath != null && !filePath.isEmpty())
        {
            File file = new File(filePath);
            try {
                // Any exception while building this body, including one from opening the file's
                // URL connection to find its type, is caught and leaves requestBody null. The
                // check below then turns that into a false return.
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(parameterName, json)
                        .addFormDataPart(fileParameterName, "pic",
                                RequestBody.create(MediaType.parse(file.toURI().toURL().openConnection().getContentType()), file))
                        .build();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (requestBody == null)
                return false;

        request = new Request.Builder()
                .header("Accept", "application/json")
                .url(url)
                .post(requestBody)
                .build();
        }
        else
            {
                try {
                    // The body is a multipart form even without a file, so the server receives
                    // json under parameterName in both branches.
                    requestBody=new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(parameterName, json)
                            .build();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                request = new Request.Builder()
                        .header("Accept", "application/json")
                        .url(url)
                        .post(requestBody)
                        .build();
            }


        OkHttpClient timeoutClient = client.newBuilder()
                .readTimeout(50, TimeUnit.SECONDS)
                .build();

        timeoutClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                cb.onFailure(request, e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d("TAG", "dana log: " + result);
                // A non-2xx status calls neither callback method; only a 2xx body that is empty or
                // null text goes to onFailure.
                if (response.isSuccessful()) {
                    if ((result != null && !result.equals("") &&  !result.equals("null") && !result.equals("Null") && !result.equals("NULL"))) {
                        cb.onResponse(result);
                    } else {
                        // An empty answer is a failure to the caller, which would wait on otherwise.
                        cb.onFailure(request, new IOException("Empty response"));
                    }
                }

            }
        });
    return true;

    }

    /**
     * Sends a GET with no network check and no return value, so the caller cannot tell whether it
     * was sent. A 2xx body reaches cb.onResponse only when UtilityMethods.istokenValid accepts it;
     * a body it rejects calls neither callback method.
     */
    public static void forGetRequestOnly(String url, final HitRequestCallBack cb)
    {
        Log.d("TAG", "dana log: "+url);
        final Request request = new Request.Builder()
                .header("Accept", "application/json")
                .url(url)
                .build();


        OkHttpClient timeoutClient = client.newBuilder()
                .readTimeout(50, TimeUnit.SECONDS)
                .build();

        timeoutClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                cb.onFailure(request, e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d("TAG", "dana log: " + result);
                if (response.isSuccessful()) {
                    if (result != null && !result.equals("") && !result.equals("null") && !result.equals("Null") && !result.equals("NULL")) {

                        if (UtilityMethods.istokenValid(result)) {
                            cb.onResponse(result);
                        }

                    } else {
                        // An empty or null-text 2xx body shows a snackbar message instead of
                        // reaching cb.
                        UtilityMethods.ShowSnackBarNotification("Check your internet and try again");
                    }
                }
                }
        });
    }


    /**
     * Posts json with two files named pic1 and pic2, but only when both paths are non-empty. For
     * example, with filePath1 set and filePath2 as "", only json is sent. Returns false when
     * offline or when the two-file body cannot be built.
     */
    public static boolean forJsonAndTwoFiles(final String parameterName, final String fileParameterName1, final String fileParameterName2, String  url, String json, String filePath1,String filePath2, final HitRequestCallBack cb)
    {
        Log.d("TAG", "dana log: "+url);
        if (!MainActivity.isNetworkConnected)
        {
            return false;
        }
        Log.d("TAG", "dana log: "+json);
        final Request request;
        MultipartBody requestBody = null;
        if (filePath1 == null || filePath1.isEmpty() || filePath2 == null || filePath2.isEmpty())
        {
            try {
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(parameterName, json)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else
        {

            File file1 = new File(filePath1);
            File file2 = new File(filePath2);
            try {
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(parameterName, json)
                        .addFormDataPart(fileParameterName1, "pic1",
                                RequestBody.create(MediaType.parse(file1.toURI().toURL().openConnection().getContentType()), file1))
                        .addFormDataPart(fileParameterName2, "pic2",
                                RequestBody.create(MediaType.parse(file2.toURI().toURL().openConnection().getContentType()), file2))
                        .build();
            } catch (Exception e)
            {

                e.printStackTrace();
            }
                // Only the two-file branch checks for a failed build, and such a failure returns
                // false before anything is sent.
                if (requestBody == null)
                    return  false;
        }

        // One request serves both branches, with an Accept header asking for JSON.
        request = new Request.Builder()
                .header("Accept", "application/json")
                .url(url)
                .post(requestBody)
                .build();



        OkHttpClient timeoutClient = client.newBuilder()
                .readTimeout(50, TimeUnit.SECONDS)
                .build();

        timeoutClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                cb.onFailure(request, e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d("TAG", "dana log: " + result);
                // As in forJsonOnly, a non-2xx status or an empty or null-text body calls neither
                // callback method.
                if (response.isSuccessful()) {
                    if ((result != null && !result.equals("") &&  !result.equals("null") && !result.equals("Null") && !result.equals("NULL"))) {
                        cb.onResponse(result);
                    }
                }

            }
        });
        return true;

    }

}
