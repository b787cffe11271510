/*
 * Downloads files, for example ad APKs, as requested by intents, and installs each one when it
 * completes. onStartCommand turns the intent extras into a Download whose paths are named by the
 * MD5 of the URL. preDeal then rejects a URL that is already in progress and deletes any leftover
 * temporary file. The request is enqueued on OkHttp, and download() streams the body into the
 * temporary file on OkHttp's callback thread. Completion is posted to the main thread, where the
 * file is renamed and installed; any failure deletes the temporary file. The static list of active
 * downloads is shared by these threads.
 */
package com.draralio.sdk.ui.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.draralio.sdk.common.BaseApp;
import com.draralio.sdk.common.util.FSFile;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.MD5Util;
import com.draralio.sdk.common.util.ToastUtil;
import com.draralio.sdk.ui.ad.report.AdReport;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    public static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Intent extra keys that callers must use. Only REQUEST_URL is required; the others fall back
     * to defaults or stay null.
     */
    public static final String REQUEST_URL = "request_path";
    public static final String SAVE_PATH = "save_path";
    public static final String TMP = ".tmp";
    public static final String EXTRA = "extra";
    public static final String SHOW_NAME = "file_name";
    public static final String REPORT_BEGIN = "report_begin";
    public static final String REPORT_FINISH = "report_finish";

    /**
     * Posts work to the main thread: toasts and completion handling run there even though
     * streaming runs on a background thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpClient mOkHttpClient;

    /**
     * The list is static, so it outlives any single service instance. It is synchronized because
     * the main thread and OkHttp's threads both change it. contains and remove match entries by
     * URL through Download.equals.
     */
    public static List<Download> mDownloadingList = Collections.synchronizedList(new ArrayList<Download>());

    public ExecutorService executor;

    public String defaultSaveDir;


    /**
     * Builds a plain GET request and enqueues it asynchronously, so this method returns at once
     * and the callbacks run on OkHttp's own threads.
     */
    private void initDownload(final Download download) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(download.getRequestUrl());
        Request request = requestBuilder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also covers the connect and read timeouts set in onCreate.
                e.printStackTrace();
                onDownloadError(download, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody body = response.body();
                // Only a 2xx answer is the file; a failed transfer is dropped from the list so the
                // URL can be tried again.
                if (!response.isSuccessful()) {
                    body.close();
                    onDownloadError(download, new IOException("HTTP " + response.code()));
                    return;
                }
                // download() closes its own streams in a finally block; the catch then closes the
                // body and clears the job.
                try {
                    download(download, body);
                } catch (IOException e) {
                    body.close();
                    onDownloadError(download, e);
                }
            }
        });
    }


    /**
     * Runs on the main thread. The entry leaves the list first, so the same URL can be requested
     * again. FINISHED is set before installIfFinished, so that check passes and the install starts
     * here.
     */
    private void onDownloadComplete(Download download) {
        AdReport.getInstance().reportUrls(download.getReportFinish(), 0);
        mDownloadingList.remove(download);
        download.setProgress(100);
        download.setFinished(Download.FINISHED);
        final File file = new File(download.getTmpPath());
        File realFile = new File(download.getAbsolutePath());
        file.renameTo(realFile);
        installIfFinished(download);
    }

    /**
     * May run on an OkHttp thread. The partial temporary file is deleted, and the entry is removed
     * so that a retry is accepted.
     */
    private void onDownloadError(Download download, Exception e) {
        toast("下载失败 " + download.getShowName());
        download.setProgress(Download.ERROR);
        File file = new File(download.getTmpPath());
        if (file.exists()) {
            file.delete();
        }
        mDownloadingList.remove(download);
    }

    /**
     * Returns true when the caller must stop because a download for the same URL is active.
     * Otherwise it clears a stale temporary file from an earlier attempt, so writing starts from
     * byte zero, and registers the job.
     */
    private boolean preDeal(Download download) {

        if (mDownloadingList.contains(download)) {
            toast("正在下载" + download.getShowName());
            return true;
        }

        File file = new File(download.getTmpPath());
        if (file.exists()) {
            file.delete();
        }
        mDownloadingList.add(download);
        return false;
    }


    private void installIfFinished(Download download) {

        if (download.getFinished() == Download.FINISHED) {
            // 下载完成后安装
            FSFile.installAPK(this,download.getAbsolutePath());
        }
    }

    /**
     * Can be called from any thread, because the toast itself is always shown from the main
     * thread.
     */
    private void toast(final String toast){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(BaseApp.get(),toast);
            }
        });
    }

    /**
     * 开始下载
     */
    public void download(final Download download, final ResponseBody body) throws IOException {
        toast("开始下载应用 "+download.getShowName());
        AdReport.getInstance().reportUrls(download.getReportBegin(),0);
        // Reads in 1 KB chunks from an 8 KB buffered stream.
        byte[] buffer = new byte[1024];
        long sum = 0;

        long contentLength = body.contentLength();

        InputStream inputStream = new BufferedInputStream(body.byteStream(), 8192);
        File file = new File(download.getTmpPath());
        OutputStream outputStream = new FileOutputStream(file);

        int len;

        long beginTime = System.currentTimeMillis();

        int second = 1;

        try {
            while ((len = inputStream.read(buffer)) != -1) {
                sum += len;
                // Uses whole megabytes: a contentLength of 10,485,760 gives 10.
                int totalSize = (int) (contentLength / Math.pow(1024, 2));
                double currentSize = Math.round(sum / Math.pow(1024, 2));

                // When the server sends no length, contentLength is -1 and progress stays 0.
                // Otherwise 2,621,440 of 10,485,760 bytes gives 25, computed in long arithmetic.
                int percent = contentLength > 0 ? (int) (100 * sum / contentLength) : 0;
                long currentTime = System.currentTimeMillis();

                long diffTime = currentTime - beginTime;

                download.setTotalFileSize(totalSize);


                // Updates only when the elapsed time passes the next whole-second mark. After a
                // stall, each following read passes the mark again until the counter catches up,
                // one second per read.
                if (diffTime > second * 1000) {
                    download.setCurrentFileSize((int) currentSize);
                    download.setProgress(percent);
                    second++;
                }

                outputStream.write(buffer, 0, len);
            }

            // The finally block closes both streams even when a read or write fails. Completion is
            // posted only after the loop has reached end of stream.
            outputStream.flush();
        } finally {
            outputStream.close();
            inputStream.close();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadComplete(download);
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The pool only calls initDownload, which enqueues the request; the transfer itself runs
        // on OkHttp's threads.
        executor = Executors.newFixedThreadPool(10);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(10, TimeUnit.SECONDS);

        builder.readTimeout(20, TimeUnit.SECONDS);

        mOkHttpClient = builder.build();

        // Files go to the app's cache directory unless the intent gives SAVE_PATH.
        defaultSaveDir = getCacheDir().getAbsolutePath();

    }

    @Override
    public void onDestroy() {
        // Tasks already queued may still run, but no new ones are accepted.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent starts nothing.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String url = intent.getStringExtra(REQUEST_URL);

        if (TextUtils.isEmpty(url)) {
            FSLogcat.e(TAG, "empty request url ");
            return super.onStartCommand(intent, flags, startId);
        }

        String parentDir = TextUtils.isEmpty(intent.getStringExtra(SAVE_PATH)) ?
                defaultSaveDir : intent.getStringExtra(SAVE_PATH);

        String extra = intent.getStringExtra(EXTRA);
        String showName = intent.getStringExtra(SHOW_NAME);

        // Naming by the MD5 of the URL maps the same URL to the same final and temporary paths.
        // The final file has no extension.
        String md5 = MD5Util.getMD5(url);

        String realPath = parentDir + File.separator + md5;
        String tmpPath = parentDir + File.separator + md5 + TMP;

        if (TextUtils.isEmpty(showName)) {
            showName = FSFile.guessFileName(url);
        }

        // Creates the target directory and any missing parents before the temporary file is
        // opened.
        new File(parentDir).mkdirs();

        int notifyId = url.hashCode();

        final Download download = new Download();

        download.setTmpPath(tmpPath);
        download.setRequestUrl(url);
        download.setNotifyId(notifyId);
        download.setAbsolutePath(realPath);
        download.setTmpPath(tmpPath);
        download.setShowName(showName);
        download.setExtra(extra);
        download.setReportBegin(intent.getStringArrayListExtra(REPORT_BEGIN));
        download.setReportFinish(intent.getStringArrayListExtra(REPORT_FINISH));

        // A duplicate URL stops here after its toast, so no second request is sent.
        if (preDeal(download)) {
            return super.onStartCommand(intent, flags, startId);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                initDownload(download);
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so other components cannot bind to this service; it is driven only through
        // start intents.
        return null;
    }

    /**
     * Overridden with an empty body, so removing the app's task triggers no action here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }
}
