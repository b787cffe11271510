/*
 * Shows a bottom share sheet with session, timeline and cancel buttons and sends either a local
 * image or a WeChat media message. The constructors choose a mode: image mode (imagePath), webpage
 * mode (title, url, thumbnail, with thumbnail loading started at once), or a fixed fallback
 * message. The dialog must be opened through showForActivity or showForFragment, because show()
 * throws. onClick routes a button to shareToTarget, tells the listener, then dismisses, and
 * dismiss clears the host references. Image shares first save a JPEG copy under DCIM, register it
 * with the media store, then send it through an ACTION_SEND intent.
 */
package app.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnorex.fast.App;
import com.belnorex.fast.R;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.share.ActivityResultHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于展示分享
 *
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
    
    /**
     * Used only by doShareImage when inWx is true, to create the API object for the install check.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * These values are only what shareToTarget switches on; onClick reports different numbers to
     * the listener: 1 for session, 2 for timeline.
     */
    private static final int SHARE_TARGET_TIMELINE = 1;
    private static final int SHARE_TARGET_SESSION = 0;
    
    /**
     * Called from onClick after shareToTarget returns and before dismiss; never called for cancel.
     */
    public interface ShareListener {
        void onShare(int platform);
    }
    
    /**
     * 页面上下文
     */
    public Context context;
    
    /**
     * 页面上下文
     */
    public Activity activity;
    
    /**
     * 页面上下文
     */
    public Fragment fragment;
    
    public ShareListener listener;
    public String title;
    public String description;
    public String url;
    /**
     * buildMessage checks imageMode before webpageMode, and if neither flag is set it builds the
     * fixed fallback message.
     */
    public boolean imageMode = false;
    public boolean webpageMode = false;
    public String thumbUrl;
    /**
     * No constructor sets this; whenever it is non-empty it replaces imagePath in every image
     * share and in buildMessage.
     */
    public String localPath;
    public String imagePath;
    /**
     * Filled asynchronously by loadThumb; stays null until the bitmap arrives.
     */
    public Bitmap thumbImage;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param themeResId 主题
     */
    public ShareDialog(Context context, int themeResId) {
        // Neither mode flag is set here, so buildMessage takes the fallback branch.
        this(context, null, themeResId);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param imagePath 本地图片地址
     */
    public ShareDialog(Context context, String imagePath) {
        this(context, imagePath, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param imagePath 本地图片地址
     * @param listener 分享回调事件
     */
    public ShareDialog(Context context, String imagePath, ShareListener listener) {
        // Theme 0 is passed on to the base dialog.
        this(context, 0);
        this.imagePath = imagePath;
        this.imageMode = true;
        this.listener = listener;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param title 标题
     * @param description 描述
     * @param url 地址
     * @param thumbUrl 缩略图地址
     */
    public ShareDialog(Context context, String title, String description, String url, String thumbUrl) {
        this(context, 0);
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.webpageMode = true;
        // The thumbnail load starts here; a share made before it finishes falls back to the
        // launcher icon.
        loadThumb();
    }

    /**
     * Sets the layout and routes all three button ids to onClick; the other constructors reach
     * this one first, so context and the click wiring exist before their fields are set.
     */
    public ShareDialog(Context context, ShareListener listener, int defStyleRes) {
        super(context, defStyleRes);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_to_session).setOnClickListener(this);
        findViewById(R.id.share_to_timeline).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }
    
    /**
     * Returns at once on an empty thumbUrl; otherwise submits a Glide bitmap request on
     * App.executor and stores the result in thumbImage. onLoadCleared leaves thumbImage unchanged.
     */
    public final void loadThumb() {
        if (TextUtils.isEmpty(thumbUrl)) return;
        App.executor.submit(new Runnable() {
            @Override
            public void run() {
                RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                builder.load(thumbUrl);
                builder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        thumbImage = resource;
                    }
                });
            }

        });
    }

    /**
     * Image mode uses localPath when non-empty, else imagePath. Webpage mode uses the caller's
     * title, description and url. The fallback uses an empty url, the text from buildTitle and a
     * fixed description.
     */
    public final WXMediaMessage buildMessage() {
        if (imageMode) {
            WXImageObject imageObject = new WXImageObject();
            // 设置图片路径
            imageObject.setImagePath(TextUtils.isEmpty(localPath) ? imagePath : localPath);
            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            return msg;
        } else if (webpageMode) {
            // 初始化一个WXWebpageObject，填写url
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = title;
            msg.description = description;
            // Decoded on every call because compressBitmap(bmp, true) recycles it, so one bitmap
            // cannot be reused across messages.
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
            // Example: thumbUrl is set but the load has not finished, so thumbImage is null and
            // the launcher icon becomes the thumbnail.
            if (TextUtils.isEmpty(thumbUrl)) {
                msg.thumbData = compressBitmap(bmp, true);
            } else {
                if (thumbImage == null) {
                    msg.thumbData = compressBitmap(bmp, true);
                } else {
                    msg.setThumbImage(thumbImage);
                }
            }
            return msg;
        } else {
            // 初始化一个WXWebpageObject，填写url
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = "";
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = buildTitle();
            msg.description = "财务管理第一步，从记录消费生活开始";
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
            msg.thumbData = compressBitmap(bmp, true);
            return msg;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_timeline:
                shareToTarget(SHARE_TARGET_TIMELINE);
                if (listener != null) {
                    listener.onShare(2);
                }
                dismiss();
                break;
            case R.id.share_to_session:
                shareToTarget(SHARE_TARGET_SESSION);
                if (listener != null) {
                    listener.onShare(1);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
        }
    }
    
    /**
     * The activity is checked before the fragment; if neither is set, nothing is sent. From an
     * activity, image mode goes straight into the app (inWx true). From a fragment, a session
     * image share uses the system chooser, while a timeline share always goes through
     * buildMessage, even in image mode.
     */
    public final void shareToTarget(int target) {
        switch (target) {
            case SHARE_TARGET_SESSION:
                if (activity != null) {
                    if (imageMode) {
                        doShareImage(context, TextUtils.isEmpty(localPath) ? imagePath : localPath, false, true);
                    } else {
                        ActivityResultHelper.shareToWeChatFromActivity(activity, buildMessage(), false);
                    }
                } else if (fragment != null) {
                    if (imageMode) {
                        shareImage(context, TextUtils.isEmpty(localPath) ? imagePath : localPath, false);
                    } else {
                        ActivityResultHelper.shareToWeChatFromFragment(fragment, buildMessage(), false);
                    }
                }
                break;
            case SHARE_TARGET_TIMELINE:
                if (activity != null) {
                    if (imageMode) {
                        doShareImage(context, TextUtils.isEmpty(localPath) ? imagePath : localPath, true, true);
                    } else {
                        ActivityResultHelper.shareToWeChatFromActivity(activity, buildMessage(), true);
                    }
                } else if (fragment != null) {
                    ActivityResultHelper.shareToWeChatFromFragment(fragment, buildMessage(), true);
                }
                break;
        }
    }
    
    /**
     * Stores the host and then calls super.show(), bypassing the overridden show() that throws.
     */
    public void showForActivity(Activity activity) {
        this.activity = activity;
        super.show();
    }
    
    public void showForFragment(Fragment fragment) {
        this.fragment = fragment;
        super.show();
    }

    @Override
    public void show() {
        // Forces callers to pass a host, because shareToTarget does nothing without one.
        throw new RuntimeException("call Show(Activity)");
    }

    @Override
    public void dismiss() {
        // Clears the hosts so the dialog holds no reference to them after closing; shareToTarget
        // does nothing until the dialog is shown again.
        activity = null;
        fragment = null;
        super.dismiss();
    }

    /**
     * 构建分享标题
     *
     * @return 分享标题
     */
    public String buildTitle() {
        return getContext().getResources().getString(R.string.app_name) + ",一种快速实现财务自由的方式~";
    }

    /**
     * 压缩图片
     *
     * @param bmp 图片数据
     * @param bRecycle 是否回收图片数据
     * @return 压缩后的字节数据
     */
    public static byte[] compressBitmap(Bitmap bmp, boolean bRecycle) {
        // PNG is lossless, so the quality value 100 is ignored. With bRecycle true, the caller's
        // bitmap can't be drawn afterwards; the bytes are already in the stream before it is
        // recycled.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (bRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Routes through doShareImage with inWx false, so the app-install check and the fixed
     * component are skipped and the system chooser is shown.
     */
    public void shareImage(final Context context, String localPath, boolean timeline) {
        doShareImage(context, localPath, timeline, false);
    }

    public final void doShareImage(final Context context, String localPath, boolean timeline, boolean inWx) {
        if (inWx) {
            // The install check runs only for direct shares; when the app is missing, a short
            // toast is shown and nothing is saved.
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShort("您还未安装微信客户端");
                return;
            }
        }
        Uri uriToImage = null;
        // A new copy is saved on every share; a null result means the source could not be decoded
        // or the copy was not written.
        File saved = saveImageToGallery(context, localPath);
        if (saved == null) {
            ToastUtils.showShort("分享出错");
            return;
        }
        String path = saved.getAbsolutePath();
        // Above API 23, a content URI comes from FileProvider under that authority; if it throws,
        // for example because the path is not covered by the provider's configuration, a file URI
        // is used instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                uriToImage = FileProvider.getUriForFile(context, "com.belnorex.fast.fileprovider", new File(path));
            } catch (Throwable e) {
                uriToImage = Uri.fromFile(new File(path));
            }
        } else {
            uriToImage = Uri.fromFile(new File(path));
        }
        if (uriToImage == null) {
            return;
        }
        Intent shareIntent = new Intent();
        // For direct shares, the intent is pinned to a fixed activity in the com.tencent.mm
        // package, the timeline one or the session one; otherwise no component is set and a
        // chooser wraps the intent.
        if (inWx) {
            ComponentName comp;
            if (timeline) {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            } else {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }
            shareIntent.setComponent(comp);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.setType("image/*");
        // If no activity can handle the intent, startActivity throws, and the failure shows a
        // toast instead of crashing.
        try {
            if (inWx) {
                context.startActivity(shareIntent);
            } else {
                context.startActivity(Intent.createChooser(shareIntent, "分享图片"));
            }
        } catch (Exception e) {
            ToastUtils.showShort("无可分享平台");
        }
    }

    /**
     * Returns null when the image cannot be read or its copy cannot be written.
     */
    public final File saveImageToGallery(Context context, String localPath) {
        // decodeFile returns null for an unreadable path.
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if (bitmap == null) {
            return null;
        }
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        // The file name is the current time in milliseconds plus .jpg; on devices whose
        // Build.BRAND equals the checked brand, the copy goes into DCIM/Camera, otherwise directly
        // into DCIM.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String path = "";
        if (Build.BRAND.equals("Xiaomi")) {
            path = externalStorageDirectory.getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera/" + fileName;
        } else {
            path = externalStorageDirectory.getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + fileName;
        }
        File file = new File(path);
        FileOutputStream fos = null;
        // Becomes true only after compress returns true and the flush succeeds; a later failure in
        // insertImage leaves the written copy in place.
        boolean written = false;
        try {
            fos = new FileOutputStream(file);
            // A false return is turned into an IOException so that it takes the same path as a
            // stream failure and leaves written false.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("the copy could not be written");
            }
            fos.flush();
            written = true;
            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        } finally {
            // Runs on every path after a successful decode, so the decoded bitmap is always
            // released and the stream closed.
            bitmap.recycle();
            if (fos != null) {
                MediaUtils.closeQuietly(fos);
            }
        }
        if (!written) {
            // A missing or partial copy is not shared.
            file.delete();
            return null;
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        // Returned only after the media scanner broadcast has been sent for the file path.
        return file;
    }
}
