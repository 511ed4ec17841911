/*
 * Cordova plugin that receives a share action from JavaScript and hands its positional arguments
 * to the WeChat, QQ/Qzone or Sina Weibo SDK. execute keeps the caller's callback, makes sure the
 * chosen service's SDK handle exists, and then calls the matching send method. That method reads
 * the arguments by index, downloads any image URL into a Bitmap, builds the service's message
 * object, and answers the callback with 1 or -1. WeChat work runs on Cordova's thread pool, while
 * QQ and Weibo work runs on the calling thread. The SDK handles and the latest callback are fields
 * shared across calls, and onActivityResult passes activity results back to the QQ and Weibo SSO
 * handles.
 */
package com.elrarel.plugins;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSharing extends CordovaPlugin {

    /**
     * Action names are matched exactly and case-sensitively in execute; any other name matches no
     * branch, so the callback is never answered.
     */
    private static final String ACTION_SHARING_WECHAT = "wechat";
    private static final String ACTION_SHARING_SINA = "sina";
    private static final String ACTION_SHARING_QQ = "qq";
    
    /** 新浪微博APP ID */
    private static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    /* Sina App Key */
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /** 微博Web授权回调地址 */
    public static final String WEIBO_REDIRECT_URL = "http://www.sina.com";
    /** 微博授权所需的 scope */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    
    /** 新浪微博API */
    private IWeiboShareAPI mWeiboShareAPI = null;
    
    /** 微信APP ID */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    
    /** 微信API */
    private IWXAPI weApi;
    
    /** 缩略图的宽 */
    private static final int THUMB_WIDTH = 200;
    /** 缩略图的高 */
    private static final int THUMB_HEIGHT = 80;
    
    /** 回调函数 */
    private CallbackContext _callbackContext;
    
    /** 腾讯QQ开放平台申请的APPID */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** SSO授权认证实例 */
    private SsoHandler mSsoHandler;
    /** QQ API*/
    private Tencent mTencent;
    
    /**
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Nothing is set up here; each SDK handle is created on first use by the init method for
        // its action, just before sending.
        super.initialize(cordova, webView);

    }
    
    /**
     * Dispatches on the action name and returns the send method's result, which tells Cordova
     * whether the action was accepted, not whether sharing finished.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Set on every call so that activities the QQ or Weibo SDK start (login, SSO, share)
        // return their results to onActivityResult in this plugin.
        cordova.setActivityResultCallback(this);
        // Stays true for an unrecognised action, which is then accepted without any callback
        // reply.
        boolean result = true;
        // Only the latest call's context is kept. The WeChat worker takes its own copy before it
        // starts, so a later call does not change whom it answers.
        this._callbackContext = callbackContext;

        // Each branch calls its init method before sending because the send methods use weApi,
        // mTencent or mWeiboShareAPI directly and would fail if the handle were still null.
        if (ACTION_SHARING_WECHAT.equals(action)) {
            //初始化微信上下文
            this.initWechatContext();
            //微信分享
            result = this.sendSharingToWeChat(args);

        } else if (ACTION_SHARING_QQ.equals(action)) {
            //初始化腾讯QQ上下文
            this.initQQContext();
            //QQ分享
            result = this.sendSharingToQQ(args);
            
        } else if (ACTION_SHARING_SINA.equals(action)) {
            //初始化新浪微博上下文
            this.initWeiboContext();
            //新浪微博分享
            result = this.sendSharingToSINA(args);
        }
        
        // WeChat always yields true because its work is still pending; QQ yields false only for an
        // unknown platform or type; Weibo yields true.
        return result;
    }
    
    /**
     * Starts Weibo SSO authorization when no valid token is stored, then creates and registers the
     * share API. Unlike the QQ and WeChat handles, the share API is rebuilt on every Weibo call.
     */
    private void initWeiboContext() {
        // 获取当前已保存过的 Token
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(cordova.getActivity());
        // The share that follows does not wait for this authorization; sendSharingToSINA reads
        // whatever token is stored at the moment it sends.
        if (!accessToken.isSessionValid()) {
            AuthInfo authInfo = new AuthInfo(cordova.getActivity(), WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
            // Kept in a field so that onActivityResult can pass the SSO activity's result to
            // authorizeCallBack, which then reports to AuthListener.
            mSsoHandler = new SsoHandler(cordova.getActivity(), authInfo);
            mSsoHandler.authorize(new AuthListener());
        }
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(cordova.getActivity(), WEIBO_APP_KEY);
        // 注册到新浪微博
        mWeiboShareAPI.registerApp();
    }
    
    private void initQQContext() {
        // Created once per plugin instance from the application context and reused by every later
        // QQ share.
        if (mTencent == null) {
            //Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
            mTencent = Tencent.createInstance(QQ_APP_ID, cordova.getActivity().getApplicationContext());
        }
    }

    private void initWechatContext() {
        // Only the first WeChat call creates the API and registers the app ID; later calls reuse
        // the same handle.
        if (weApi == null) {
            this.weApi = WXAPIFactory.createWXAPI(cordova.getActivity(), WECHAT_APP_ID, true);
            this.weApi.registerApp(WECHAT_APP_ID);
        }
        
    }
    

    /**
     * Builds a Weibo multi-message from args[0] (the type, compared in lower case) and the
     * arguments that follow, sends it, and reports 1. A type other than img_text, webpage or music
     * leaves the message empty; it is still sent and reported as success.
     */
    private boolean sendSharingToSINA(JSONArray args) throws JSONException {
        //初始化一个 WeiboMultiMessage 对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Read outside any try, so a missing args[0] throws JSONException out of execute instead
        // of reporting -1.
        String type = args.getString(0);
        
        if ("img_text".equals(type.toLowerCase())) {
            //文字消息
            TextObject textObject = new TextObject();
            // The two strings are joined with no separator: text "Look" and URL "a/b" become
            // "Looka/b".
            textObject.text = args.getString(1) + args.getString(2); //分享文本 + 页面URL
            //设置图片对象
            InputStream is = null;
            ImageObject imageObject = new ImageObject(); 
            try {
                // The image is downloaded here, on the thread that called execute, before anything
                // is sent.
                String urlStr = args.getString(3);
                URL url = new URL(urlStr);
                is = url.openStream();
                Bitmap imageBitmap = BitmapFactory.decodeStream(is);
                // Scaled to a fixed 200 by 80 whatever its shape, so a 1000 by 1000 image is
                // squeezed to 200 by 80; only the scaled copy is kept, which is why the original
                // is recycled.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(imageBitmap, THUMB_WIDTH, THUMB_HEIGHT, true);
                imageBitmap.recycle();
                imageObject.setImageObject(thumbBmp);
            } catch (Exception e) {
                // Reporting -1 finishes the callback; the isFinished check below reads that state
                // to skip sending.
                _callbackContext.error(-1);
            } finally {
                try {
                    // Closing in finally releases the stream on both paths; any failure while
                    // closing is only printed.
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Text and image go into the same multi-message and are shared together.
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            
        } else if ("webpage".equals(type.toLowerCase())) {
            //网页分享消息 调用 getWebpageObj() 方法返回
            weiboMessage.mediaObject = this.getWebpageObj(args);
            
        } else if ("music".equals(type.toLowerCase())) {
            //音乐分享消息 调用 getMusicObj() 方法返回
            weiboMessage.mediaObject = this.getMusicObj(args);
            
        }
        // A failed image or argument read above has already reported -1, so nothing is sent.
        if (_callbackContext.isFinished()) {
            return true;
        }
        
        // 第三方程序发送时，用来标识请求的唯一性
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction ID.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // Built from the same key, redirect and scope as in initWeiboContext, so both
        // authorization paths ask for the same rights.
        AuthInfo authInfo = new AuthInfo(cordova.getActivity(), WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(cordova.getActivity());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // If the SDK authorizes during send, onComplete stores the new token so that later calls
        // to initWeiboContext find a valid session; exceptions and cancellation are ignored.
        mWeiboShareAPI.sendRequest(cordova.getActivity(), request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException( WeiboException e ) {
            }
            @Override
            public void onComplete( Bundle bundle ) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(cordova.getActivity(), newToken);
                Toast.makeText(cordova.getActivity(), "onAuthorizeComplete", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
            }
        });
        // Success is reported as soon as the request is handed to the SDK; how the user's share
        // ends never reaches JavaScript.
        _callbackContext.success(1);
        
        return true;
    }

    /**
     * 获取网页对象
     * args.getString(0); //类型
     * args.getString(1); //标题
     * args.getString(2); //描述
     * args.getString(3); //图片地址
     * args.getString(4); //跳转地址
     */
    private WebpageObject getWebpageObj(JSONArray args) {
        // Fills a webpage object from args 1 to 4 with a fresh GUID as its identify. The
        // downloaded bitmap is set as the thumbnail at its full size. On any failure it reports -1
        // and returns the partly filled object, and the caller then skips sending through its
        // isFinished check.
        WebpageObject mediaObject = new WebpageObject();
        InputStream is = null;
        try {
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = args.getString(1);
            mediaObject.description = args.getString(2);
            // 设置 Bitmap 类型的图片到网页对象里
            String urlStr = args.getString(3);
            URL url = new URL(urlStr);
            is = url.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            mediaObject.setThumbImage(bitmap);
            
            mediaObject.actionUrl = args.getString(4);
            // The default text is fixed and not taken from args.
            mediaObject.defaultText = "Webpage 默认文案";
            is.close();
            
        } catch (Exception e) {
            // 出错时报告 -1，不再分享
            _callbackContext.error(-1);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
         
        return mediaObject;
    }
    /**
     * 获取Music分享消息
     * args.getString(0); //类型
     * args.getString(1); //标题
     * args.getString(2); //描述
     * args.getString(3); //封面图片地址
     * args.getString(4); //跳转地址
     */
    private MusicObject getMusicObj(JSONArray args) {
        // Same flow as getWebpageObj, using args 1 to 4 for title, description, cover image and
        // action URL. dataUrl, dataHdUrl and duration are fixed values and not read from args.
        MusicObject musicObject = new MusicObject();
        InputStream is = null;
        try {
            musicObject.identify = Utility.generateGUID();
            musicObject.title = args.getString(1);
            musicObject.description = args.getString(2);
            //设置 Bitmap 类型的图片到音乐对象里
            String urlStr = args.getString(3);
            URL url = new URL(urlStr);
            is = url.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            musicObject.setThumbImage(bitmap);
            
            musicObject.actionUrl = args.getString(4);
            musicObject.dataUrl = "www.musichost.example";
            musicObject.dataHdUrl = "www.musichost.example";
            musicObject.duration = 10;
            musicObject.defaultText = "Music 默认文案";
        } catch (Exception e) {
            // 出错时报告 -1，不再分享
            _callbackContext.error(-1);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned even after a failure; sendSharingToSINA relies on the finished callback, not on
        // this object, to decide whether to send.
        return musicObject;
    }
    
    /**
     * QQ分享，args.getString(0); 平台分享类型qq/qzone
     *
     * "qq"时的参数：
     * args.getString(1); 类型（图文:img_text/纯图片:img/音乐:music/应用:app）
     * *** 图文
     * args.getString(2); 分享标题
     * args.getString(3); 分享描述
     * args.getString(4); 外链URL
     * args.getString(5); 分享图片网络链接
     * args.getString(6); 应用程序名称
     * *** 纯图片
     * args.getString(2); 分享本地文件路径
     * args.getString(3); 应用程序名称
     * *** 音乐
     * args.getString(2); 分享标题
     * args.getString(3); 分享描述
     * args.getString(4); 外链URL
     * args.getString(5); 分享图片网络链接
     * args.getString(6); 分享音频的URL
     * args.getString(7); 应用程序名称
     * *** 应用
     * args.getString(2); 分享标题
     * args.getString(3); 分享描述
     * args.getString(4); 分享图片网络链接
     * args.getString(5); 应用程序名称
     * 
     * "qzone"时的参数：
     * args.getString(1); 分享标题
     * args.getString(2); 分享摘要
     * args.getString(3); 需要跳转的链接，URL字符串
     * args.getJSONArray(4); 分享图片的网络链接数组
     */
    private boolean sendSharingToQQ(JSONArray args) throws JSONException {
        // args[0] selects "qq" or "qzone", and for "qq" args[1] selects the content type, both
        // compared case-sensitively, unlike the WeChat and Weibo types. Every known branch passes
        // a Bundle to the Tencent instance and reports 1 at once. BaseUiListener only shows
        // toasts, so a user's cancel or error never reaches JavaScript. An unknown platform or
        // type reports -1 and returns false.
        boolean result = true;
        String platform = args.getString(0);
        if ("qq".equals(platform)) {
            String type = args.getString(1);
            if ("img_text".equals(type)) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);  //分享的类型
                params.putString("title", args.getString(2));  //分享的标题
                params.putString("summary", args.getString(3));  //分享的摘要
                params.putString("targetUrl", args.getString(4)); //此活动的网页地址
                params.putString("imageUrl", args.getString(5));  //分享图片的URL或者本地路径
                params.putString("appName", args.getString(6));  //应用程序名称
                params.putInt("cflag", 2);  //分享额外选项
                // The share runs in the QQ SDK's own UI; the success below is sent without waiting
                // for it.
                mTencent.shareToQQ(cordova.getActivity(), params, new BaseUiListener());
                
                _callbackContext.success(1);

            } else if ("img".equals(type)) {
                Bundle params = new Bundle();
                // The image comes from a local file path here, not from a URL as in the other
                // types.
                params.putString("imageLocalUrl", args.getString(2));  //分享本地图片路径
                params.putString("appName", args.getString(3));  //应用程序名称
                params.putInt("req_type", 5);  //分享的类型
                params.putInt("cflag", 2); //分享额外选项
                mTencent.shareToQQ(cordova.getActivity(), params, new BaseUiListener());
                
                _callbackContext.success(1);

            } else if ("music".equals(type)) {
                Bundle params = new Bundle();
                params.putInt("req_type", 2);  //分享的类型
                params.putString("title", args.getString(2));  //分享的标题
                params.putString("summary", args.getString(3));  //分享的摘要
                params.putString("targetUrl", args.getString(4)); //此活动的网页地址
                params.putString("imageUrl", args.getString(5));  //分享图片的URL或者本地路径
                params.putString("audio_url", args.getString(6));  //分享音频的URL
                params.putString("appName", args.getString(7));  //应用程序名称
                params.putInt("cflag", 2);  //分享额外选项
                mTencent.shareToQQ(cordova.getActivity(), params, new BaseUiListener());
                
                _callbackContext.success(1);
            } else if ("app".equals(type)) {
                // Unlike the other QQ types, no cflag is put into this Bundle.
                Bundle params = new Bundle();
                params.putInt("req_type", 6);  //分享的类型
                params.putString("title", args.getString(2));  //分享的标题
                params.putString("summary", args.getString(3));  //分享的摘要
                params.putString("imageUrl", args.getString(4));  //分享图片的URL或者本地路径
                params.putString("appName", args.getString(5));  //应用程序名称
                mTencent.shareToQQ(cordova.getActivity(), params, new BaseUiListener());
                
                _callbackContext.success(1);
            } else {
                result = false;
                _callbackContext.error(-1);
            }
        } else if ("qzone".equals(platform)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);  //分享的类型，图文分享
            params.putString("title", args.getString(1));  //分享的标题
            params.putString("summary", args.getString(2));  //分享的摘要
            params.putString("targetUrl", args.getString(3)); //需要跳转的链接，URL字符串
            
            // Every URL in the args[4] array is copied; an empty array gives an empty list, which
            // is still sent.
            ArrayList<String> imageUrls = new ArrayList<String>();
            JSONArray paramsArray = args.getJSONArray(4);
            for (int i = 0; i < paramsArray.length(); i++) {
                imageUrls.add(paramsArray.getString(i));
            }
            params.putStringArrayList("imageUrl", imageUrls); //分享的图片，以ArrayList<String>的类型传入，以便支持多张图片
            mTencent.shareToQzone(cordova.getActivity(), params, new BaseUiListener());
            
            _callbackContext.success(1);
        } else {
            result = false;
            _callbackContext.error(-1);
        }
        
        return result;
    }
    
    /**
     * onActivityResult回调，转发给QQ及微博SSO授权
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handle receives the result only if it has been created, and when both exist, both
        // are given the same result.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Reads args[0] as the message type (compared in lower case) and args[1] as the scene, then
     * builds and sends a WeChat request on a pool thread. The text type uses args[2]. The img type
     * downloads the image from args[2]. The music, video and url types take a media URL from
     * args[2], a title and description from args[3] and args[4], and a thumbnail URL from args[5].
     */
    private boolean sendSharingToWeChat(final JSONArray args) throws JSONException {
        // The WeChat work runs on Cordova's thread pool because it downloads images. This method
        // returns true at once, and the real result arrives later through this call's callback.
        final CallbackContext _callbackContext = this._callbackContext;
        // Work that downloads images runs here, off the thread that called execute.
        cordova.getThreadPool().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String type = args.getString(0);
                            String scene = args.getString(1);
                            
                            if ("text".equals(type.toLowerCase())) { //文本分享
                                WXTextObject textObj = new WXTextObject();
                                textObj.text = args.getString(2); //分享文本
                                
                                // 用WXTextObject对象初始化一个WXMediaMessage对象
                                final WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = textObj;
                                // The same args[2] text serves as both the text object's content
                                // and the message description.
                                msg.description = args.getString(2);
                    
                                // 构造一个Req
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction is the type name plus a random UUID, so two
                                // shares of the same type still get different IDs.
                                req.transaction = "text-" + UUID.randomUUID();
                                req.message = msg;
                                // Only the exact string "session" selects the chat scene; any
                                // other value, including "Session" or an empty one, selects the
                                // timeline.
                                req.scene = "session".equals(scene) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                
                                // 调用api接口发送数据到微信
                                weApi.sendReq(req);
                                // Reported once sendReq returns; whether the user finishes the
                                // share in WeChat is not awaited.
                                _callbackContext.success(1);

                                
                            } else if ("img".equals(type.toLowerCase())) { //图片分享
                                InputStream is = null;
                                try {
                                    String urlStr = args.getString(2); // 链接
                                    URL url = new URL(urlStr);
                                    is = url.openStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    
                                    // The full-size bitmap becomes the shared image, while the
                                    // message thumbnail is a 200 by 80 scaled copy made from it.
                                    WXImageObject imgObj = new WXImageObject(bitmap);
                                    final WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = imgObj;
                               
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_HEIGHT, true);
                                    bitmap.recycle();
                                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  //设置缩略图
                                    
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "img-" + UUID.randomUUID();
                                    req.message = msg;
                                    req.scene = "session".equals(scene) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                    
                                    // 调用api接口发送数据到微信
                                    weApi.sendReq(req);
                                    
                                    _callbackContext.success(1);

                                } catch (Exception e) {
                                    // Failures inside a type branch are caught here, so the outer
                                    // catch sees only failures while reading type or scene, or any
                                    // failure in the text branch, which has no inner try.
                                    _callbackContext.error(-1);
                                } finally {
                                    try {
                                        is.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if ("music".equals(type.toLowerCase())) { //音频分享
                                InputStream is = null;
                                try {
                                    WXMusicObject music = new WXMusicObject();
                                    music.musicUrl = args.getString(2); //分享音乐URL
                                    
                                    final WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = music;
                                    msg.title = args.getString(3); //分享标题
                                    msg.description = args.getString(4);  //分享描述
                                    
                                    //设置缩略图
                                    String urlStr = args.getString(5); // 链接
                                    URL url = new URL(urlStr);
                                    is = url.openStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    // The music thumbnail keeps the downloaded bitmap's own size,
                                    // whereas the img and url branches scale theirs first.
                                    msg.thumbData = Util.bmpToByteArray(bitmap, true);
                                    
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "music-" + UUID.randomUUID();
                                    req.message = msg;
                                    req.scene = "session".equals(scene) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                    
                                    // 调用api接口发送数据到微信
                                    weApi.sendReq(req);
                                    _callbackContext.success(1);

                                } catch (Exception e) {
                                    _callbackContext.error(-1);
                                } finally {
                                    try {
                                        is.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if ("video".equals(type.toLowerCase())) { //视频分享
                                InputStream is = null;
                                try {
                                    WXVideoObject video = new WXVideoObject();
                                    video.videoUrl = args.getString(2);  //分享视频URL
                                    
                                    final WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = video;
                                    msg.title = args.getString(3); //分享标题
                                    msg.description = args.getString(4);  //分享描述
                                    
                                    //设置缩略图
                                    String urlStr = args.getString(5); // 链接
                                    URL url = new URL(urlStr);
                                    is = url.openStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    // Like the music branch, the video thumbnail is not scaled.
                                    msg.thumbData = Util.bmpToByteArray(bitmap, true);
                                    
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "video-" + UUID.randomUUID();
                                    req.message = msg;
                                    req.scene = "session".equals(scene) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                    
                                    // 调用api接口发送数据到微信
                                    weApi.sendReq(req);
                                    _callbackContext.success(1);

                                } catch (Exception e) {
                                    _callbackContext.error(-1);
                                } finally {
                                    try {
                                        is.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if ("url".equals(type.toLowerCase())) { //网址分享
                                InputStream is = null;
                                try {
                                    WXWebpageObject webpage = new WXWebpageObject();
                                    webpage.webpageUrl = args.getString(2);  //网站URL
                                    
                                    final WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = webpage;
                                    msg.title = args.getString(3); //分享标题
                                    msg.description = args.getString(4);  //分享描述
                                    
                                    //设置缩略图
                                    String urlStr = args.getString(5); // 链接
                                    URL url = new URL(urlStr);
                                    is = url.openStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    // The url thumbnail is half of THUMB_WIDTH by 50, so 200 / 2
                                    // gives 100 by 50, smaller than the 200 by 80 used in the img
                                    // branch.
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH/2, 50, true);
                                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                        
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "url-" + UUID.randomUUID();
                                    req.message = msg;
                                    req.scene = "session".equals(scene) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                    
                                    // 调用api接口发送数据到微信
                                    weApi.sendReq(req);
                                    _callbackContext.success(1);

                                } catch (Exception e) {
                                    _callbackContext.error(-1);
                                } finally {
                                    try {
                                        is.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // An unknown WeChat type reports -1. A failure while reading type
                                // or scene is caught by the outer catch, which reports -1 too.
                                _callbackContext.error(-1);
                            }
                            
                            
                        } catch (Exception e) {
                            // 参数读取失败
                            _callbackContext.error(-1);
                        }
                    }
                });
        
        // Returns before the pool task runs, so the JavaScript result always comes later through
        // the callback copied above.
        return true;
    }
    
    /**
     * Receives the Weibo SSO result through mSsoHandler. A valid token is stored for later shares
     * and shows a success toast; an invalid one shows the returned code. Cancel and exceptions
     * only show toasts, and no outcome here answers the JavaScript callback.
     */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            //从这里获取用户输入的 电话号码信息
            accessToken.getPhoneNum();
            // Only a valid session is saved, so a failed authorization leaves any previously
            // stored token as it was.
            if (accessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(cordova.getActivity(), accessToken);
                Toast.makeText(cordova.getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                // The code string comes from the same Bundle the token was parsed from.
                Toast.makeText(cordova.getActivity(), "授权失败:" + code, Toast.LENGTH_LONG).show();
            }
            
        }

        @Override
        public void onCancel() {
            // Cancelling only shows a toast; sendSharingToSINA has already reported its own
            // result.
            Toast.makeText(cordova.getActivity(), "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(cordova.getActivity(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * onComplete 完成 onError 错误 onCancel 取消
     */
    private class BaseUiListener implements IUiListener {

        /**
         * The QQ response is cast to JSONObject and passed to doComplete, which has an empty body,
         * so a completed QQ share produces no visible effect.
         */
        @Override
        public void onComplete(Object response) {
           doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {
        }
        
        @Override
        public void onError(UiError e) {
            // The toast joins the SDK's error code, message and detail into one line.
            String tip = "onError  code:" + e.errorCode + ", msg:" + e.errorMessage
                    + ", detail:" + e.errorDetail;
            Toast.makeText(cordova.getActivity().getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onCancel() {
            // Shown when the user cancels a QQ or Qzone share; the callback was already answered
            // when the share started.
            String tip = "onCancel";
            Toast.makeText(cordova.getActivity().getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
        
    }

}
