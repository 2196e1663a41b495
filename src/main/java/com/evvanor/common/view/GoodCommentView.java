/*
 * Runs the rating prompt. init reports a display event, shows GoodCommentDialog and wires its rate
 * and close buttons. It then loads up to three images on a background thread and hands each one to
 * a handler that fills the dialog. Rating opens the appraisal URL in a browser, and when no
 * screenshot is needed it asks for the gift code at once. Otherwise the screenshot button opens
 * UploadImageView to pick an image, and a successful pick triggers the request. The reply appears
 * in an alert. The dialog, context and loading indicator are static, so the latest init supplies
 * them to every instance and static method.
 */
package com.evvanor.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvanor.common.QxSDK;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.GoodCommentInfo;
import com.evvanor.common.model.QxUser;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;
import com.evvanor.utils.threadpool.NetWorkThreadManager;
import com.evvanor.utils.time.TodayUtil;
import com.evvanor.utils.ui.FindResHelper;
import com.evvanor.utils.ui.ToastUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodCommentView extends LinearLayout implements View.OnClickListener {
    /**
     * These fields are static because requestGift and showAlertDialog are static. Those methods
     * therefore depend on values set by an earlier init.
     */
    static GoodCommentDialog goodCommentDialog;
    ImageView click_common;
    ImageView click_back;
    static Context mContext;
    CheckBox ignore_gift_tip_toast;
    /**
     * isIgnoreToast sets this flag, and a click on a view tagged 3 reads it to decide whether to
     * store the ignore-tip preference.
     */
    Boolean isCheckedToastShow = false;
    static Loading loading;
    ExecutorService executorService;

    public GoodCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoodCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodCommentView(Context context) {
        super(context);
    }

    public void init(final Context context) {
        mContext = context;
        // The pool must exist before reportGoodComment, which submits its work to this executor.
        executorService = NetWorkThreadManager.newLooperTaskPool();
        // Type 2 is reported as soon as the prompt opens. Clicks later report 1 for rating and 3
        // for the screenshot path.
        reportGoodComment("2");
        //弹窗
        goodCommentDialog = new GoodCommentDialog(mContext);
        goodCommentDialog.setCanceledOnTouchOutside(true);
        goodCommentDialog.setCancelable(true);
        goodCommentDialog.show();

        // Both ids belong to the layout that GoodCommentDialog sets in its constructor.
        click_common = (ImageView) goodCommentDialog.findViewById(FindResHelper.RId("good_common_ok"));
        click_back = (ImageView) goodCommentDialog.findViewById(FindResHelper.RId("good_common_cancel"));
        goodCommentDialog.getScreenWidth();
        goodCommentDialog.getScreenHeight();

        // Does the same as tag 1 in onClick: opens the URL, asks for the gift directly when
        // is_screenshot is 0, and reports type 1.
        click_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(GoodCommentInfo.getInstance().getAppraise_url());//指定网址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);//创建Intent，使用默认游览器打开
                mContext.startActivity(intent);
                if (GoodCommentInfo.getInstance().getIs_screenshot() == 0) {
                    requestGift();
                }
                reportGoodComment("1");
            }
        });

        click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodCommentDialog.dismiss();
            }
        });

        String imageUrl = GoodCommentInfo.getInstance().getContent();
        String imageUrlComment = GoodCommentInfo.getInstance().getComment_img();
        String imageUrlScreenshot = GoodCommentInfo.getInstance().getScreenshot_img();

        // The images load one after another on a plain thread. Each result is posted with what 0,
        // 1 or 2 to name its target view, and the screenshot image only when its URL is non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载图片
                Bitmap bitmap = getUrlImage(imageUrl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bitmap;
                handle.sendMessage(msg);

                //加载图片
                bitmap = getUrlImage(imageUrlComment);
                msg = new Message();
                msg.what = 1;
                msg.obj = bitmap;
                handle.sendMessage(msg);

                //加载图片
                if (imageUrlScreenshot != null) {
                    bitmap = getUrlImage(imageUrlScreenshot);
                    msg = new Message();
                    msg.what = 2;
                    msg.obj = bitmap;
                    handle.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * This Handler binds to the looper of the thread that builds the view, so the image work in
     * handleMessage runs there.
     */
    private Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A failed load (null bitmap) leaves the placeholder, and the screenshot button hidden.
            if (msg.obj == null) {
                return;
            }
            // msg.what indexes this array, mapping 0 to the content image, 1 to the rate button
            // and 2 to the screenshot button.
            String[] ids = {"good_common_content", "good_common_ok", "good_common_screenshot"};
            ImageView imageView = (ImageView) goodCommentDialog.findViewById(FindResHelper.RId(ids[msg.what]));
            imageView.setImageBitmap((Bitmap) msg.obj);
            // Only the screenshot button gets tag 2 and this view as its listener, and it becomes
            // visible only once its image has loaded.
            if (msg.what == 2) {
                imageView.setTag(2);
                imageView.setOnClickListener(GoodCommentView.this);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The view's Integer tag picks the action: 1 rates, 2 opens the image picker, and 3 closes
        // the dialog.
        int click_tag = (int) view.getTag();
        switch (click_tag) {
            case 1:
                Uri uri = Uri.parse(GoodCommentInfo.getInstance().getAppraise_url());//指定网址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);//创建Intent，使用默认游览器打开
                mContext.startActivity(intent);

                if (GoodCommentInfo.getInstance().getIs_screenshot() == 0) {
                    requestGift();
                }
                reportGoodComment("1");
                break;
            case 2:
                reportGoodComment("3");
                LoggerUtil.d("系统图库");
                Intent intent2 = new Intent(mContext, UploadImageView.class);
                mContext.startActivity(intent2);
                break;
            case 3:
                // When the checkbox state is true, the current time and an ignore flag are stored
                // in now_date before the dialog closes.
                if (isCheckedToastShow) {
                    String nowDateTime = new TodayUtil().getTime();
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("now_date", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("gift_tip_time", nowDateTime);
                    editor.putBoolean("ignore_gift_tip", true);
                    editor.commit();
                }
                goodCommentDialog.dismiss();
                break;
        }
    }

    public Bitmap getUrlImage(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL myFileUrl = new URL(imageUrl);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            // The connect timeout is 6000 ms. No read timeout is set, so reading keeps the
            // connection default.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and the handler treats that the
            // same as a failed download.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream when reading or decoding failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Records the checkbox state for a later tag-3 click and returns it unchanged.
     */
    public boolean isIgnoreToast(Boolean isChecked) {
        isCheckedToastShow = isChecked;
        return isChecked;
    }

    //获取礼包码
    public static void requestGift() {
        // In screenshot mode a loading indicator covers the request. showAlertDialog dismisses it
        // under the same condition.
        if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
            loading = new Loading(mContext);
            loading.show();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(GoodCommentInfo.getInstance().getUser_id()));
        // The request is signed with the current user's new_sign taken from QxUser.
        map.put("sign", QxUser.getInstance().new_sign);
        ApiClient.getInstance(mContext).goodCommentGift(map, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(final ResultInfo result) {
                LoggerUtil.d("goodComment-发起礼包码请求结果：" + result);
                if (GoodCommentInfo.getInstance().getIs_screenshot() == 0) {
                    showAlertDialog(result);
                } else {
                    // new Handler() here binds to the looper of the thread that runs onFinish, and
                    // in screenshot mode the alert appears 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog(result);
                        }
                    }, 2000);
                }
            }
        });
    }

    public static void showAlertDialog(final ResultInfo result) {
        if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
            loading.dismiss();
        }
        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        String res = result.data;
        // Code 0 means success. The data is parsed as JSON, and optString gives an empty string
        // when cp_gift_id is missing. Data that is not valid JSON only prints a stack trace.
        if (result.code == 0) {
            try {
                final String giftCode = new JSONObject(res).optString("cp_gift_id");
                new AlertDialog.Builder(mContext).setTitle("恭喜获得礼包码")
                    .setMessage(giftCode)
                    .setPositiveButton("复制并确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //复制到粘贴板
                            ClipData clip = ClipData.newPlainText("giftCode", giftCode);
                            if (manager != null) {
                                manager.setPrimaryClip(clip);
                            }
                            Toast.makeText(mContext, " 礼包码已复制", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            goodCommentDialog.dismiss();
                            // The screenshot path also finishes the activity that UploadImageView
                            // recorded in instance.
                            if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
                                UploadImageView.instance.finish();
                            }
                        }
                    }).create().show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Any nonzero code shows the server's message. Closing that alert also closes the
            // rating dialog.
            new AlertDialog.Builder(mContext).setTitle("领取失败")
                .setMessage(result.msg)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goodCommentDialog.dismiss();
                        if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
                            UploadImageView.instance.finish();
                        }
                    }
                }).create().show();
        }
    }

    public void reportGoodComment(final String type) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // prepare() gives this pool thread a looper for the request callback. loop() then
                // runs that queue until the callback quits it.
                Looper.prepare();
                //请求参数
                HashMap<String, String> map = new HashMap<>();
                // The parameters are read from GoodCommentInfo when the pool runs the task, not
                // when it is submitted.
                map.put("channel", GoodCommentInfo.getInstance().getChannel());
                map.put("user_id", String.valueOf(GoodCommentInfo.getInstance().getUser_id()));
                map.put("type", type);
                map.put("is_screenshot", String.valueOf(GoodCommentInfo.getInstance().getIs_screenshot()));
                //打点上报
                ApiClient.getInstance(mContext).reportGoodCommentData(map, new HttpsRequest.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        if (result.code == 0) {
                            LoggerUtil.d("goodComment-打点上报成功");
                        }
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        });
    }

    /**
     * Opens the gallery picker with request code 0 and stores itself in instance, so
     * showAlertDialog can finish it after the gift alert.
     */
    public static class UploadImageView extends Activity {
        public static UploadImageView instance;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0);
            instance = this;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The result goes to QxSDK first and is then handled here.
            QxSDK.getInstance().onActivityResult(requestCode, resultCode, data);

            // No data means the pick was cancelled, so a hint is shown and the activity closes.
            // Any returned data starts the gift request.
            if (data == null) {
                ToastUtil.getToastUtil().showToast("上传好评截图可以免费领取超值礼包");
                finish();
            } else {
                requestGift();
                finish();
            }
        }
    }

}
