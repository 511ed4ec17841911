/*
 * Runs the SocialSharing plugin through Cordova's own plugin machinery and checks what each share
 * hands to the WeChat, QQ and Weibo stub SDKs. setUp clears the stubs' static records, loads the
 * plugin and writes a 400x300 red PNG whose file URL most tests share. exec then sends one action
 * with JSON arguments, waits on the single-thread pool, and reads the answer recorded for that
 * call. Tests inspect the stubs' records, and for QQ outcomes and Weibo authorization they feed
 * activity results through cordova and read the latest toast.
 */
package com.elrarel.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the plugin as a Cordova app does: the host's CordovaInterfaceImpl and CordovaWebViewImpl
 * load it from its plugin entry, and each call goes through PluginManager.exec like the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSharingTest {

    /**
     * Gives each test a fresh folder for the picture file and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keyed by callback id; a concurrent map because sendPluginResult may run on the pool thread
     * while the test thread reads it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private ExecutorService pool;
    private CordovaInterfaceImpl cordova;
    private CordovaWebViewImpl webView;
    /**
     * Counts exec calls so that each call gets its own callback id.
     */
    private int calls;
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        // The stubs keep their records in static fields, which outlive a test, so a share seen
        // here could otherwise have been made by an earlier test.
        WXAPIFactory.sentRequests.clear();
        Tencent.lastQQShare = null;
        Tencent.lastQzoneShare = null;
        WeiboShareSDK.lastRequest = null;
        WeiboShareSDK.lastToken = null;
        WeiboShareSDK.lastListener = null;
        SsoHandler.waiting = null;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pool = Executors.newSingleThreadExecutor();
        // The pool passed here is the thread pool cordova offers its plugins, which lets exec wait
        // for their background work.
        cordova = new CordovaInterfaceImpl(activity, pool);
        CordovaPreferences prefs = new CordovaPreferences();
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, prefs)) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                // Records "<status name> <message>", so a success carrying 1 reads "OK 1" and an
                // error carrying -1 reads "ERROR -1".
                answers.put(callbackId, PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
            }
        };
        // With onload false, Cordova creates the plugin only when the first call for
        // "SocialSharing" arrives.
        webView.init(cordova, Arrays.asList(new PluginEntry("SocialSharing", SocialSharing.class.getName(), false)), prefs);

        // 400x300 is the size later tests expect for a full image; any thumbnail asserted at
        // another size was scaled from it.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imageUrl = file.toURI().toURL().toString();
    }

    @After
    public void tearDown() {
        // Stops the pool thread so it does not outlive the test.
        pool.shutdownNow();
    }

    /** Calls an action as the JS bridge does and returns its answer ("OK 1", "ERROR -1"), or null. */
    private String exec(String action, Object... args) throws Exception {
        // A fresh id per call keeps one call's answer apart from the next.
        String callbackId = "SocialSharing" + (++calls);
        webView.getPluginManager().exec("SocialSharing", action, callbackId, new JSONArray(Arrays.asList(args)).toString());
        // An empty task on the single-thread pool runs only after every task queued before it, so
        // get() returns once the plugin's background work for this call has finished.
        pool.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // Null when nothing was sent back for this call.
        return answers.get(callbackId);
    }

    /**
     * Fails with a NullPointerException if the bytes are not a decodable image, since
     * decodeByteArray then gives null.
     */
    private static int[] size(byte[] png) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        return new int[] {bitmap.getWidth(), bitmap.getHeight()};
    }

    /**
     * Throws when no request was sent, so call it only after a share that should reach WeChat.
     */
    private SendMessageToWX.Req lastWeChatRequest() {
        return WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
    }

    @Test
    public void wechatImageGoesToSessionWithScaledThumbnail() throws Exception {
        assertEquals("OK 1", exec("wechat", "img", "session", imageUrl));

        SendMessageToWX.Req req = lastWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Expects a transaction id made of the type and a suffix.
        assertTrue(req.transaction.startsWith("img-"));
        // The full image keeps its 400x300 size, while the thumbnail is expected at 200x80.
        assertArrayEquals(new int[] {400, 300}, size(((WXImageObject) req.message.mediaObject).imageData));
        assertArrayEquals(new int[] {200, 80}, size(req.message.thumbData));
    }

    @Test
    public void wechatBuildsEachTypeAnyCaseAndOtherScenesGoToTimeline() throws Exception {
        // "TEXT" in capitals is accepted, so the WeChat type is matched without regard to case.
        assertEquals("OK 1", exec("wechat", "TEXT", "timeline", "hello"));
        SendMessageToWX.Req req = lastWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("hello", req.message.description);

        // An empty scene goes to the timeline too; of the scenes tried, only "session" picks the
        // chat.
        assertEquals("OK 1", exec("wechat", "music", "", "http://m/song.mp3", "Song", "A song", imageUrl));
        req = lastWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://m/song.mp3", ((WXMusicObject) req.message.mediaObject).musicUrl);
        assertEquals("Song", req.message.title);
        assertEquals("A song", req.message.description);
        // Unlike the image share, the music thumbnail keeps the picture's full 400x300.
        assertArrayEquals(new int[] {400, 300}, size(req.message.thumbData));

        assertEquals("OK 1", exec("wechat", "Video", "session", "http://v/clip.mp4", "Clip", "A clip", imageUrl));
        assertEquals("http://v/clip.mp4", ((WXVideoObject) lastWeChatRequest().message.mediaObject).videoUrl);
        assertEquals("Clip", lastWeChatRequest().message.title);

        assertEquals("OK 1", exec("wechat", "url", "session", "http://page", "Page", "A page", imageUrl));
        req = lastWeChatRequest();
        assertEquals("http://page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("A page", req.message.description);
        // A web page's thumbnail is expected smaller still, at 100x50.
        assertArrayEquals(new int[] {100, 50}, size(req.message.thumbData));
        assertEquals(4, WXAPIFactory.sentRequests.size());
    }

    @Test
    public void wechatUnknownTypeOrUnreadableImageAnswersMinusOne() throws Exception {
        // An unknown type, or a file URL that cannot be read as an image or as a thumbnail,
        // answers -1 as an error.
        assertEquals("ERROR -1", exec("wechat", "gif", "session", imageUrl));
        assertEquals("ERROR -1", exec("wechat", "img", "session", "file:/no/such/picture.png"));
        assertEquals("ERROR -1", exec("wechat", "music", "session", "http://m/song.mp3", "Song", "A song", "file:/no/such/picture.png"));
        // Shows that a failed call sends nothing at all to WeChat.
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }

    @Test
    public void qqSharesEachTypeWithItsBundle() throws Exception {
        // Arguments are the platform, then the type, then the type's own fields in order; 1 and 2
        // are the req_type and cflag values the plugin is expected to put in the bundle.
        assertEquals("OK 1", exec("qq", "qq", "img_text", "Title", "Summary", "http://target", "http://img", "App"));
        Bundle params = Tencent.lastQQShare;
        assertEquals(1, params.getInt("req_type"));
        assertEquals("Title", params.getString("title"));
        assertEquals("Summary", params.getString("summary"));
        assertEquals("http://target", params.getString("targetUrl"));
        assertEquals("http://img", params.getString("imageUrl"));
        assertEquals("App", params.getString("appName"));
        assertEquals(2, params.getInt("cflag"));

        // A local image share sends a path, not a URL, under imageLocalUrl.
        assertEquals("OK 1", exec("qq", "qq", "img", "/sdcard/a.png", "App"));
        assertEquals(5, Tencent.lastQQShare.getInt("req_type"));
        assertEquals("/sdcard/a.png", Tencent.lastQQShare.getString("imageLocalUrl"));
        assertEquals("App", Tencent.lastQQShare.getString("appName"));

        assertEquals("OK 1", exec("qq", "qq", "music", "Song", "Sum", "http://t", "http://i", "http://a.mp3", "App"));
        assertEquals(2, Tencent.lastQQShare.getInt("req_type"));
        assertEquals("http://a.mp3", Tencent.lastQQShare.getString("audio_url"));
        assertEquals("App", Tencent.lastQQShare.getString("appName"));

        assertEquals("OK 1", exec("qq", "qq", "app", "Game", "Sum", "http://i", "App"));
        params = Tencent.lastQQShare;
        assertEquals(6, params.getInt("req_type"));
        assertEquals("http://i", params.getString("imageUrl"));
        assertEquals("App", params.getString("appName"));
        // An app share carries no target URL.
        assertFalse(params.containsKey("targetUrl"));
    }

    @Test
    public void qzoneSharesTitleSummaryUrlAndImages() throws Exception {
        // Qzone takes its image URLs as a JSON array, which must arrive as a string ArrayList.
        assertEquals("OK 1", exec("qq", "qzone", "Title", "Summary", "http://target", new JSONArray(Arrays.asList("http://a", "http://b"))));
        Bundle params = Tencent.lastQzoneShare;
        assertEquals(1, params.getInt("req_type"));
        assertEquals("Title", params.getString("title"));
        assertEquals("Summary", params.getString("summary"));
        assertEquals("http://target", params.getString("targetUrl"));
        assertEquals(new ArrayList<String>(Arrays.asList("http://a", "http://b")), params.getStringArrayList("imageUrl"));
        // Qzone shares go only through shareToQzone, never through shareToQQ.
        assertNull(Tencent.lastQQShare);
    }

    @Test
    public void qqUnknownTypeOrPlatformAnswersMinusOne() throws Exception {
        // Unlike WeChat, QQ types and the platform name are matched case by case: "Img_Text" and
        // "QQ" both answer -1.
        assertEquals("ERROR -1", exec("qq", "qq", "Img_Text", "Title", "Summary", "http://t", "http://i", "App"));
        assertEquals("ERROR -1", exec("qq", "QQ", "img", "/sdcard/a.png", "App"));
        assertNull(Tencent.lastQQShare);
        assertNull(Tencent.lastQzoneShare);
    }

    @Test
    public void qqShareOutcomeShowsErrorAndCancelToasts() throws Exception {
        exec("qq", "qq", "img", "/sdcard/a.png", "App");
        // Cordova passes the result on to the plugin, which is expected to hand it to the Tencent
        // stub; result code 3 is neither OK nor cancelled, so the stub reports a UiError with code
        // 3.
        cordova.onActivityResult(Tencent.REQUEST_CODE, 3, null);
        // The expected toast joins the error's code, message and detail.
        assertEquals("onError  code:3, msg:share failed, detail:result code 3", ShadowToast.getTextOfLatestToast());

        exec("qq", "qzone", "Title", "Summary", "http://target", new JSONArray());
        // An empty image array is enough for a Qzone share to reach the point where its outcome is
        // reported.
        cordova.onActivityResult(Tencent.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("onCancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinaImageTextSendsTextWithUrlAndScaledImage() throws Exception {
        // The text is the given words followed directly by the URL, and the image is expected
        // scaled from 400x300 to 200x80.
        assertEquals("OK 1", exec("sina", "img_text", "Look at this ", "http://page", imageUrl));
        WeiboMultiMessage message = WeiboShareSDK.lastRequest.multiMessage;
        assertEquals("Look at this http://page", message.textObject.text);
        assertArrayEquals(new int[] {200, 80}, size(message.imageObject.imageData));
        assertNull(message.mediaObject);

        // Cleared so that the null check below proves none of the three failed calls sent a
        // request.
        WeiboShareSDK.lastRequest = null;
        assertEquals("ERROR -1", exec("sina", "img_text", "Look at this ", "http://page", "file:/no/such/picture.png"));
        assertEquals("ERROR -1", exec("sina", "webpage", "Page", "A page", "file:/no/such/picture.png", "http://page"));
        // A music share with no URL argument answers -1 as well.
        assertEquals("ERROR -1", exec("sina", "music", "Song", "A song", imageUrl));
        assertNull(WeiboShareSDK.lastRequest);
    }

    @Test
    public void sinaBuildsWebpageAndMusicAnyCaseAndOtherTypesSendNothing() throws Exception {
        // "WebPage" in mixed case is accepted; the arguments are title, description, image URL and
        // page URL.
        assertEquals("OK 1", exec("sina", "WebPage", "Page", "A page", imageUrl, "http://page"));
        WebpageObject webpage = (WebpageObject) WeiboShareSDK.lastRequest.multiMessage.mediaObject;
        assertEquals("Page", webpage.title);
        assertEquals("A page", webpage.description);
        assertEquals("http://page", webpage.actionUrl);
        // The web-page thumbnail keeps the picture's full 400x300.
        assertArrayEquals(new int[] {400, 300}, size(webpage.thumbData));
        assertFalse(webpage.identify.isEmpty());

        assertEquals("OK 1", exec("sina", "music", "Song", "A song", imageUrl, "http://song"));
        MusicObject music = (MusicObject) WeiboShareSDK.lastRequest.multiMessage.mediaObject;
        assertEquals("Song", music.title);
        assertEquals("http://song", music.actionUrl);
        // The music share is expected to carry a duration of 10.
        assertEquals(10, music.duration);
        // Each share gets its own identify value, so two shares never share one.
        assertFalse(music.identify.equals(webpage.identify));

        // An unknown Weibo type still answers OK and sends a message with nothing in it, unlike
        // WeChat, which answers -1.
        assertEquals("OK 1", exec("sina", "gif"));
        WeiboMultiMessage message = WeiboShareSDK.lastRequest.multiMessage;
        assertNull(message.textObject);
        assertNull(message.imageObject);
        assertNull(message.mediaObject);
    }

    @Test
    public void sinaAuthorizationSavesTokenForTheNextShare() throws Exception {
        // With no token saved yet, the share starts an authorization and is still sent, with an
        // empty token.
        exec("sina", "img_text", "Hi ", "http://page", imageUrl);
        assertNotNull(SsoHandler.waiting);
        assertEquals("", WeiboShareSDK.lastToken);

        Intent result = new Intent();
        result.putExtra("access_token", "token-1");
        result.putExtra("expires_in", "3600");
        // These extras become the token, and the success toast reads "授权成功" (authorization
        // succeeded).
        cordova.onActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        assertEquals("OK 1", exec("sina", "img_text", "Hi ", "http://page", imageUrl));
        // Once a token is saved, the next share starts no new authorization and passes that token.
        assertNull(SsoHandler.waiting);
        assertEquals("token-1", WeiboShareSDK.lastToken);

        Bundle values = new Bundle();
        values.putString("access_token", "token-2");
        values.putString("expires_in", "3600");
        // The listener handed along with the share also saves the token it receives, without
        // putting the token in its toast.
        WeiboShareSDK.lastListener.onComplete(values);
        assertFalse(ShadowToast.getTextOfLatestToast().contains("token-2"));
        exec("sina", "gif");
        assertEquals("token-2", WeiboShareSDK.lastToken);
    }

    @Test
    public void sinaAuthorizationFailuresShowToastsAndSaveNothing() throws Exception {
        exec("sina", "gif");
        Intent result = new Intent();
        // An OK result carrying an error code and no token gives the failure toast "授权失败:21338"
        // (authorization failed).
        result.putExtra("code", "21338");
        cordova.onActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals("授权失败:21338", ShadowToast.getTextOfLatestToast());

        exec("sina", "gif");
        // Each "gif" share starts a fresh authorization because no token was saved, so every
        // result here has a listener waiting; a cancelled result gives "取消授权" (authorization
        // cancelled).
        cordova.onActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

        exec("sina", "gif");
        // Any other result code makes the SsoHandler stub raise a WeiboException, whose message
        // follows "Auth exception : ".
        cordova.onActivityResult(SsoHandler.REQUEST_CODE, 5, null);
        assertEquals("Auth exception : authorization failed, result code 5", ShadowToast.getTextOfLatestToast());

        // After all three failures, a share still starts an authorization and passes an empty
        // token, which shows no failure saved a token.
        exec("sina", "gif");
        assertNotNull(SsoHandler.waiting);
        assertEquals("", WeiboShareSDK.lastToken);
    }
}
