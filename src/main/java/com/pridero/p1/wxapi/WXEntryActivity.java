/*
 * Finishes the WeChat authorization started from the login screen or the huifu_pay screen;
 * canshu.i_wx_State tells which one. The SDK parses the launching intent and calls onResp. A
 * successful authorization stores the one-time code and posts msg_wxaccept to the handler. Each
 * later step starts a geturl request and then waits for message 24 in the handler. Before each
 * request, wx_now_state is set so the handler knows which reply has arrived. It reads the reply
 * from the static GetUrlData. Login runs token, then profile, then head image; payment stops after
 * the token and only hands back the openid.
 */
package com.pridero.p1.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pridero.global.baseClass.BaseActivity;
import com.pridero.p1.Login;
import com.pridero.p1.canshu;
import com.pridero.p1.huifu_pay;
import com.pridero.p1.sdcard;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int WX_STATE_TOKEN = 2;
    private static final int WX_STATE_IMAGE = 3;
    private static final int WX_STATE_SAVEIMG = 4;
    /**
     * Names which request the next message 24 answers. It must be assigned before each geturl
     * starts, or the reply is parsed by the wrong step.
     */
    private int wx_now_state;
    private static final int msg_wxaccept = 201;
    private Context context = this;
    /**
     * One-time code from the SendAuth response. It is placed in the access_token request.
     */
    private String wx_resp_code;
    /**
     * Kept from the token reply so it can be passed to Login in the last step, two requests later.
     */
    private String wx_resp_openid;
    /**
     * Static and public. The handler reads it as the reply body whenever message 24 arrives.
     */
    public static String GetUrlData;
    /**
     * Directory list from sdcard.GetInitDir, replaced in onCreate. canshu.GetWriteSdCard picks the
     * write folder from it.
     */
    private List<String> NowSdPath = new ArrayList<String>();
    /**
     * Compared against canshu.i_wx_State. If that holds neither value, no token request is sent
     * and the flow stops there.
     */
    private static final String STATE_LOGIN = "login";
    private static final String STATE_HUIFU = "huifu";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                // Trades the code for an access_token and openid. The app id and secret come from
                // Login or from huifu_pay, to match the screen that started authorization.
                case msg_wxaccept:
                    wx_now_state = WX_STATE_TOKEN;
                    if (canshu.i_wx_State.equals(STATE_LOGIN)) {
                        new geturl("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                                "appid=" + Login.wx_APP_ID +
                                "&secret=" + Login.wx_APP_SECRET +
                                "&code=" + wx_resp_code +
                                "&grant_type=authorization_code" //请注意，这里为authorization_code
                                ,handler,"").execute("");
                    }else if (canshu.i_wx_State.equals(STATE_HUIFU)) {
                        new geturl("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                                "appid=" + huifu_pay.wx_APP_ID +
                                "&secret=" + huifu_pay.wx_APP_SECRET +
                                "&code=" + wx_resp_code +
                                "&grant_type=authorization_code" //请注意，这里为authorization_code
                                ,handler,"").execute("");
                    }
                    break;
                // Reply to the request that is pending, dispatched by wx_now_state.
                case 24:
                    switch (wx_now_state) {
                        case WX_STATE_TOKEN:
                            if (canshu.i_wx_State.equals(STATE_LOGIN)) {
                                GetUserInfo(GetUrlData);
                            }else if (canshu.i_wx_State.equals(STATE_HUIFU)) {
                                // Payment needs only the openid. If the reply has no openid, an
                                // empty string is stored and the payment screen is still
                                // signalled.
                                huifu_pay.wx_openID = GetUserOpenID(GetUrlData);;
                                huifu_pay.btn_wx_end.callOnClick();
                            }
                            break;
                        case WX_STATE_IMAGE:
                            // An IOException while writing the nickname file cancels the login.
                            try {
                                GetUserImg(GetUrlData);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Login.WX_cancel();
                            }
                            break;
                        case WX_STATE_SAVEIMG:
                            // The image request received the im_err path as its third argument.
                            // After it, the openid goes to Login, and clicking btn_WX_end lets the
                            // login screen continue.
                            Login.wx_openID = wx_resp_openid;
                            Login.btn_WX_end.callOnClick();
                            break;
                    }
                    break;
            }
            
        }
    };

    private void handleIntent(Intent intent) {
        // The SDK reads the intent and calls back onReq or onResp on this activity.
        canshu.ncy_wx_api.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        NowSdPath =new sdcard(this).GetInitDir();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
       
        // Keeps getIntent in step with the newest launch.
        setIntent(intent);
        handleIntent(intent);
    }

	// 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {

        // Requests that WeChat starts are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other error code skips every branch and only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 1：授权登录，2：分享消息
                if (resp.getType() == 1) {
                	//微信方面认可授权
                	wx_resp_code= ((SendAuth.Resp) resp).code;
                	// The token exchange continues in the handler, not here.
                	canshu.HandleMSG(handler,msg_wxaccept);
                } else if (resp.getType() == 2) {
                	Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Both cancel and denial tell whichever screen started the flow, so it can reset.
                Toast.makeText(context, "用户取消", Toast.LENGTH_LONG).show();
                if (canshu.i_wx_State.equals(STATE_LOGIN)) {
                    Login.WX_cancel();
                }else if (canshu.i_wx_State.equals(STATE_HUIFU)) {
                    huifu_pay.WX_cancel();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(context, "拒绝授权！", Toast.LENGTH_LONG).show();
                if (canshu.i_wx_State.equals(STATE_LOGIN)) {
                    Login.WX_cancel();
                }else if (canshu.i_wx_State.equals(STATE_HUIFU)) {
                    huifu_pay.WX_cancel();
                }
                break;
        }
        // Runs for every result. Later steps rely only on the handler and on static fields.
        finish();
    }

    /**
     * Reads openid and access_token from the token reply. If either key is missing, a
     * JSONException cancels the login. The state moves to IMAGE before the profile request starts.
     */
    private void GetUserInfo(String resStr) {
        try {
            JSONObject json = new JSONObject(resStr);
            wx_resp_openid = json.getString("openid");
            String access_token = json.getString("access_token");
            wx_now_state = WX_STATE_IMAGE;
            new geturl("https://api.weixin.qq.com/sns/userinfo?access_token="+ access_token +
                    "&openid="+wx_resp_openid
            ,handler,"").execute("");
        } catch (JSONException e) {
            e.printStackTrace();
            Login.WX_cancel();
        }

    }

    /**
     * Returns an empty string instead of throwing when the reply cannot be parsed or has no
     * openid.
     */
    private String GetUserOpenID(String resStr) {
        String returnSTR = "";
        try {
            JSONObject json = new JSONObject(resStr);
            returnSTR =json.getString("openid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnSTR;
    }

    /**
     * Writes the profile nickname to tu_err, overwriting it, using the default-charset bytes. It
     * then asks geturl to fetch headimgurl with the im_err path. A JSON error cancels the login
     * here; an IOException is passed to the handler, which also cancels.
     */
    private void GetUserImg(String resStr)throws IOException {
        try {
            JSONObject json = new JSONObject(resStr);
            String uname = json.getString("nickname");
            //把用户的名字记录下来
            OutputStream os = new FileOutputStream(
                    canshu.GetWriteSdCard(NowSdPath,1)+"/tu_err");
            os.write(uname.getBytes());
            os.close();
            String uimg = json.getString("headimgurl");
            wx_now_state = WX_STATE_SAVEIMG;
            new geturl( uimg
                    ,handler,canshu.GetWriteSdCard(NowSdPath,1)+"/im_err").execute("");
        } catch (JSONException e) {
            e.printStackTrace();
            Login.WX_cancel();
        }

    }
}
