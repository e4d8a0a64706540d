/*
 * Implements the shared adapter interface without remote configuration: a banner is an image
 * fetched over HTTP into an ImageView, rewarded video is delegated to RewardedVideoAdHelper, and
 * the interstitial to HouseInterstitialAd. The constructor builds one listener for the rewarded
 * source and one for the interstitial source; each turns source events into the event and load
 * codes of whichever listener the base adapter holds at that moment. Each init method wires up its
 * source and reports success at once. Show and load methods store the caller's listener first, so
 * events that arrive later reach it. Banner state is kept in bannerView, bannerShowing and
 * bannerAlign, which together control showBanner, hideBanner and destroyBanner.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.adapter.kit.HouseInterstitialAd;
import com.drateno.advert.adapter.kit.RewardedVideoAdHelper;
import com.drateno.advert.adapter.kit.VideoAdListener;
import com.drateno.advert.banner.BannerAdHelper;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.CacheMode;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.KitLog;

/**
 * 自己适配器,测试使用
 *
 */
public class AdvertAdapteryodo1  extends BaseAdvertAdapter {


    /**
     * Built once in the constructor and handed to RewardedVideoAdHelper by initRewardedVideo.
     */
    private VideoAdListener videoAdListener;//激励视频回调
    /**
     * Null until initInterstitial runs; showInterstitial uses this null check as its only
     * readiness test.
     */
    private HouseInterstitialAd interstitialAd;//插屏广告
    private HouseInterstitialAd.AdListener adListener;//插屏广告回调

    /**
     * Created by initBanner; while it is null, showBanner reports an error instead of showing
     * anything.
     */
    private ImageView bannerView;
    /**
     * True from a showBanner until the next hide or destroy. It stops a second hide from detaching
     * the view again or sending a second close event.
     */
    private boolean bannerShowing;
    private int bannerAlign;

    @Override
    public String getPlatformName() {
        return "Drateno";
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    /**
     * Uses an ACTION_VIEW intent so the system picks the app that handles the link; startActivity
     * throws ActivityNotFoundException if none can.
     */
    public static void openPromotionWebsite(Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://promo.example/");
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * The listeners are built here, not in the init methods, so one instance of each serves every
     * init and show call.
     */
    public AdvertAdapteryodo1(){
        // This default is passed to BannerAdHelper.showBanner until setBannerAlign replaces it.
        bannerAlign = 34;
        bannerShowing = false;

        //激励视频
        videoAdListener = new VideoAdListener(){

            // Every rewarded callback forwards to the listener set by the latest show or load call
            // and does nothing when none is set.
            @Override
            public void onVideoClosed() {
                KitLog.log("[AdvertAdapteryodo1] onVideoClosed");
                if (getRewardedListener() != null) {
                    getRewardedListener().onEvent(0, getPlatformName());
                }
            }

            // The 5 sent here is independent of the 0 sent on close; their order depends only on
            // the order in which RewardedVideoAdHelper calls these methods.
            @Override
            public void onVideoFinish() {
                KitLog.log("[AdvertAdapteryodo1] onVideoFinish");

                if (getRewardedListener() != null) {
                    getRewardedListener().onEvent(5, getPlatformName());
                }
            }

            @Override
            public void onVideoShow() {
                KitLog.log("[AdvertAdapteryodo1] onVideoShow");
                if (getRewardedListener() != null) {
                    getRewardedListener().onEvent(4, getPlatformName());
                }
            }

            @Override
            public void onVideoClicked() {
                KitLog.log("[AdvertAdapteryodo1] onVideoClicked");
                if (getRewardedListener() != null) {
                    getRewardedListener().onEvent(2, getPlatformName());
                }
            }

            @Override
            public void onVideoLoadSuccess() {
                KitLog.log("[AdvertAdapteryodo1] onVideoLoadSuccess");
                if (getRewardedLoadListener() != null) {
                    getRewardedLoadListener().onLoadSuccess(getPlatformName());
                }
            }

            @Override
            public void onVideoLoadFailed() {
                KitLog.log("[AdvertAdapteryodo1] onVideoLoadFailed");
                if (getRewardedLoadListener() != null) {
                    // The helper's failure callback carries no reason, so the failure is reported
                    // as code 6 with an empty message.
                    getRewardedLoadListener().onLoadFailed(6, 0, "", getPlatformName());
                }
            }
        };

        //插屏广告
        adListener = new HouseInterstitialAd.AdListener() {
            // The interstitial callbacks map to the same codes the rewarded path uses: click 2,
            // close 0, shown 4.
            @Override
            public void onAdClick() {
                KitLog.log("[AdvertAdapteryodo1] setOnAdClickListener");
                if (getInterstitialListener() != null) {
                    getInterstitialListener().onEvent(2, getPlatformName());
                }
            }

            @Override
            public void onAdClose() {
                KitLog.log("[AdvertAdapteryodo1] setOnAdCloseListener");
                if (getInterstitialListener() != null) {
                    getInterstitialListener().onEvent(0, getPlatformName());
                }
            }

            @Override
            public void onAdShowSuccess() {
                KitLog.log("[AdvertAdapteryodo1] setOnAdShowSuccessListener");
                if (getInterstitialListener() != null) {
                    getInterstitialListener().onEvent(4, getPlatformName());
                }
            }

            @Override
            public void onAdLoadSuccess() {
                KitLog.log("[AdvertAdapteryodo1] setOnAdLoadSuccessListener");
                if (getInterstitialLoadListener() != null) {
                    getInterstitialLoadListener().onLoadSuccess(getPlatformName());
                }
            }

            @Override
            public void onAdLoadFailed() {
                KitLog.log("[AdvertAdapteryodo1] setOnAdLoadFailedListener");
                if (getInterstitialLoadListener() != null) {
                    // Joining a string with null gives the literal text "error: null" as the
                    // message.
                    getInterstitialLoadListener().onLoadFailed(6, 0, "error: " + null, getPlatformName());
                }
            }
        };

    }

    @Override
    public void initSdk(Activity activity, AdvertInitCallback initCallback) {

        // With a null activity or callback nothing happens and the SDK flag stays false. Otherwise
        // init succeeds at once, because no external SDK is started.
        if(activity == null || initCallback == null){
            return;
        }

        setSdkInitialized(true);
        KitLog.log("[AdvertAdapteryodo1] Initialize sdk successful");
        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void initBanner(final Activity activity, AdvertInitCallback initCallback) {
        if(activity == null || initCallback == null){
            return;
        }

        // The view exists before its image does. loadBannerImage fills it later, so a banner shown
        // early stays blank until the download succeeds.
        bannerView = new ImageView(activity);
        loadBannerImage(bannerView);
        // LinearLayout.LayoutParams takes pixels, so the banner is a fixed 600 by 100 pixels
        // whatever the screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(600, 100);
        bannerView.setLayoutParams(params);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoAdListener != null) {
                    KitLog.log("[AdvertAdapteryodo1] BannerAd onClick");
                    openPromotionWebsite(activity);
                    getBannerListener().onEvent(2, getPlatformName());
                }
            }
        });

        // Success is reported without waiting for the image download started above.
        setBannerInitialized(true);
        KitLog.log("[AdvertAdapteryodo1] Initialize banner ad successful");
        initCallback.onInitSuccess(getPlatformName());

    }

    @Override
    public void showBanner(Activity activity, AdvertShowCallback callback) {
        // Storing the listener first means the image result from loadBannerImage, if it arrives
        // later, is reported to this callback.
        setBannerListener(callback);
        KitLog.log("[AdvertAdapteryodo1] Show banner ad...");
        if(bannerView!=null){
            // The only readiness check is that bannerView is non-null; event 4 is sent as soon as
            // the view is handed to BannerAdHelper.
            bannerShowing = true;
            BannerAdHelper.showBanner(activity,bannerView,bannerAlign);
            callback.onEvent(4, getPlatformName());
        }else{
            // This branch is reached only when initBanner has not run, and it reports code 0 with
            // an empty message.
            callback.onError(0, "", getPlatformName());
        }
    }

    @Override
    public void destroyBanner(Activity activity) {

        // This works the same as hideBanner: it keeps bannerView, so a later showBanner can show
        // the banner again without another init.
        if(bannerView != null && bannerShowing){
            KitLog.log("[AdvertAdapteryodo1] Remove banner ad...");
            bannerShowing = false;
            BannerAdHelper.hideBanner(activity,bannerView);
            if(getBannerListener()!=null){
                getBannerListener().onEvent(0, getPlatformName());
            }
        }

    }

    @Override
    public void hideBanner(Activity activity) {
        if(bannerView != null && bannerShowing){
            KitLog.log("[AdvertAdapteryodo1] Hide banner ad...");
            bannerShowing = false;
            BannerAdHelper.hideBanner(activity,bannerView);
            if(getBannerListener() != null){
                getBannerListener().onEvent(0, getPlatformName());
            }
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int bannerAlign) {
        // The new value is used only by the next showBanner; a banner that is already showing is
        // not moved.
        this.bannerAlign = bannerAlign;
    }

    @Override
    public boolean isBannerReady() {
        // Reports ready even before initBanner; showBanner handles a missing view itself.
        return true;
    }

    /**
     * Fetches the image once through NoHttp's shared request queue and sets it on imageView when
     * the response arrives.
     */
    public void loadBannerImage(final ImageView imageView){
        RequestQueue requestQueue = NoHttp.getRequestQueue();
        Request<Bitmap> request = NoHttp.createImageRequest("https://cdn.example/media/ad-test-resource/ad-banner1.png", RequestMethod.GET);
        // response listener for the banner image
        OnResponseListener<Bitmap> responseListener = new OnResponseListener<Bitmap>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                // Event 3 is sent only if showBanner has already stored a listener. If the image
                // arrives first, it is still set on the view, but no event is sent.
                Bitmap bitmap = response.get();
                if (getBannerListener() != null){
                    getBannerListener().onEvent(3, getPlatformName());
                }
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(int what, Response<Bitmap> response) {
                if (getBannerListener() != null){
                    // A failed download leaves the view without an image, and a stored banner
                    // listener gets code 6.
                    getBannerListener().onError(6, "", getPlatformName());
                }
            }

            @Override
            public void onFinish(int what) {

            }
        };

        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // The 1 is the "what" value passed back to each callback; this listener ignores it.
        requestQueue.add(1, request, responseListener);
    }


    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback callback) {
        if(activity == null || callback == null){
            return;
        }

        // From here on, rewarded events arrive through videoAdListener, which reads the current
        // listeners from the base adapter each time.
        RewardedVideoAdHelper.registerListener(videoAdListener);

        setRewardedInitialized(true);
        KitLog.log("[AdvertAdapteryodo1] Initialize rewarded video ad successful");
        callback.onInitSuccess(getPlatformName());

    }

    @Override
    public void showRewardedVideo(Activity activity, AdvertShowCallback callback) {
        KitLog.log("[AdvertAdapteryodo1] Show rewarded video ad...");
        setRewardedListener(callback);
        // Readiness is checked with the helper at show time. When it is not ready, the error goes
        // only to this call's callback, with code 2.
        if(RewardedVideoAdHelper.isReady()){
            RewardedVideoAdHelper.show(activity);
        }else{
            callback.onError(2, "激励视频广告加载中或者已过期，请稍后再次请求广告后进行广告展示！", getPlatformName());
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback callback) {
        setRewardedLoadListener(callback);
        KitLog.log("[AdvertAdapteryodo1] Loading rewarded video ad...");
        // The load result arrives later, through videoAdListener's load-success or load-failed
        // callback.
        RewardedVideoAdHelper.load(activity);
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        return RewardedVideoAdHelper.isReady();
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback callback) {
        if(activity == null || callback == null){
            return;
        }

        // Each call creates a new HouseInterstitialAd bound to this activity and replaces the
        // previous one.
        interstitialAd = new HouseInterstitialAd(activity);
        interstitialAd.setOnYodo1AdsCallback(adListener);

        setInterstitialInitialized(true);
        KitLog.log("[AdvertAdapteryodo1] Initialize interstitial ad successful");
        callback.onInitSuccess(getPlatformName());

    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback callback) {
        setInterstitialListener(callback);
        KitLog.log("[AdvertAdapteryodo1] Show Interstitial ad ...");
        if (null != interstitialAd) {
            // No load is needed before this, because loadInterstitial requests nothing; only the
            // null check guards the show.
            interstitialAd.show(activity);
        }else {
            callback.onError(2,"未成功预加载", getPlatformName());
        }

    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
        // Only stores the listener. No load is started, so this listener is called only if
        // HouseInterstitialAd reports load events itself.
        setInterstitialLoadListener(callback);
        KitLog.log("[AdvertAdapteryodo1] Loading interstitial ad...");
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // Always true, whether or not initInterstitial has run.
        return true;
    }
}
