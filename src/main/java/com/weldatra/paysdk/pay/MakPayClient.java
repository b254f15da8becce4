/*
 * Fetches payment settings for a game from the configured Mak URL, uses them to initialize FWPay,
 * then checks whether the running game is out of date. requestPay stores the context, encodes
 * game_id and promote_id into a POST body and sends it. The response callback Base64-decodes the
 * reply as UTF-8 JSON, keeps appid and customerService on the singleton and calls FWPay.init. If
 * the reply's game_q_version differs from the local game version, a dialog offers the download
 * link and then ends the process.
 */
package com.weldatra.paysdk.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.nordetia.jubaosdk.shell.FWPay;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.util.Base64Codec;
import com.weldatra.paysdk.util.Logger;
import com.weldatra.paysdk.util.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: (Mak支付)
 * <p>
 */
public class MakPayClient {

    private final static String tag = MakPayClient.class.getSimpleName();
    /**
     * Created by the first getInstance call together with its HttpUtils; later calls return the
     * same object, so all fields below are shared state.
     */
    private static MakPayClient instance;
    private HttpUtils httpClient;
    /**
     * Set by requestPay and read later in the response callback for FWPay.init and the update
     * dialog, so a second requestPay before the reply arrives replaces it.
     */
    private Context context;
    /**
     * Null until a reply succeeds, then the reply's appid; optString gives "" when the key is
     * absent.
     */
    private String appId;            //mak id
    private String customerService ;  // mak 客服信息

    private MakPayClient() {
    }

    public static MakPayClient getInstance() {
        if (instance == null) {
            instance = new MakPayClient();
            //单例化
            instance.httpClient = new HttpUtils();
        }
        return instance;
    }

    /**
     * 聚宝appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 组装必要参数
     */
    private String buildParams(String gameId) {
        // The map holds the game id from the caller and the promote id from GameConfig;
        // ParamEncoder turns it into the body string.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("promote_id", GameConfig.getInstance().getPromoteId());
        Logger.debug(tag, "fun#ptb_pay params:" + map.toString());
        return ParamEncoder.encode(map);
    }

    /**
     * Fun: 请求支付配置并初始化聚宝支付
     */
    public void requestPay(String gameId, Context context) {
        this.context = context;
        String params = buildParams(gameId);
        Log.d(tag, params);
        RequestParams requestParams = null;
        try {
            requestParams = new RequestParams();
            requestParams.setBodyEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            // If the body can't be encoded, the request is still posted, with null params and no
            // body.
            requestParams = null;
            Log.e(tag, "fun#jby_pay " + "UnsupportedEncodingException:" + e);
        }
        postRequest(requestParams);
        Log.d(tag, "3213123123123" + ApiConfig.getInstance().getMakUrl() + " " +params);
    }

    private void postRequest(RequestParams params) {
        httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.getInstance().getMakUrl(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Logger.info(tag, "Mak post success : " + responseInfo.result);
                try {
                    // The reply body is expected to be Base64 text of a UTF-8 JSON object, decoded
                    // with Base64Codec.
                    String jsonString = new String(Base64Codec.decode(responseInfo.result), "utf-8");
                    JSONObject json = new JSONObject(jsonString);

                    appId = json.optString("appid");
                    customerService = json.optString("customerService");

                    // Runs on every successful reply, before the version check, with whatever
                    // appid the reply held.
                    FWPay.init(context, appId, true);

                    // 版本号更新
                    String game_q_version = json.optString("game_q_version");
                    final String game_q_url = json.optString("game_q_url");
                    Logger.info("MakLog", "get download Address from json: " + game_q_url);
                    // When the local version is empty the check is skipped entirely, so no dialog
                    // can appear.
                    if(!TextUtils.isEmpty(GameConfig.getInstance().getGameVersion())) {
                        // Exact string compare: local "1.2" against server "1.3" shows the dialog,
                        // and so does a reply with no game_q_version, since optString gives "" and
                        // "" differs from any non-empty version.
                        if (!GameConfig.getInstance().getGameVersion().equals(game_q_version)) {
                            // 需要更新
                            Logger.info("MakInitializer", " current code: " + GameConfig.getInstance().getGameVersion() + " new Version: " + game_q_version);
                            // The dialog is built on the stored context, so that context has to be
                            // one that can show windows, such as an Activity.
                            new AlertDialog.Builder(context).setTitle("发现新的版本")//设置对话框标题
                                    .setMessage("请前往下载新版本")//设置显示的内容
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                            // 启动浏览器下载的intent
                                            Uri downloadUri = Uri.parse(game_q_url);
                                            // Only http or https addresses are opened with
                                            // ACTION_VIEW; the process is killed after either
                                            // branch, so tapping the button always ends the app.
                                            if (isWebUrl(downloadUri)) {
                                                Intent mIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
                                                context.startActivity(mIntent);
                                            } else {
                                                Logger.info("MakLog", "unsupported download Address: " + game_q_url);
                                            }
                                            //杀死该应用进程
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            System.exit(1);
                                        }

                                    }).create().show();//显示此对话框
                        }
                        Logger.debug(tag, "onSuccess: result = " + jsonString);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only a log line is written; appId and customerService keep their
                // earlier values, null on a first attempt.
                Logger.info(tag, "抓取失败");
            }
        });
    }

    /**
     * Scheme compare ignores case, so "HTTPS" passes; an address with no scheme gives null, which
     * matches neither.
     */
    private static boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns "" until a reply has set the value.
     */
    public String getCustomerService() {
        if(customerService != null)
            return customerService;
        return "";
    }
}
