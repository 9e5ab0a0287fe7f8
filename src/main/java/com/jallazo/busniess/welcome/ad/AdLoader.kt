/*
 * Requests a splash ad and suspends until it closes or fails, returning status 0 when it closes
 * and 1 when it fails. loadAd builds the request, creates the SplashAd and binds an
 * AdCallbackAdapter. The adapter shows the ad once it loads and resumes the caller's continuation.
 * The optional AdLoadListener hears when the ad is shown and when it is dismissed.
 */
package com.jallazo.busniess.welcome.ad

import android.app.Activity
import android.widget.FrameLayout
import com.xyz.xyzad.AdSdk
import com.xyz.xyzad.splash.SplashAd
import com.xyz.xyzad.splash.SplashListener
import com.xyz.xyzad.model.AdItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object AdLoader {

    interface AdLoadListener {
        fun onAdDismissed()
        fun onAdShown()
    }
    private class AdCallbackAdapter(
        private val splashAd: SplashAd,
        private val continuation: CancellableContinuation<AdResultInfo<SplashAd>>,
        private val gameType: String,
        private val activity: Activity,
        private val layout: FrameLayout?,
        private val listener: AdLoadListener?
    ) : SplashListener {

        /**
         * Showing is posted to the container's thread and skipped if the caller was already
         * cancelled or resumed; with a null layout nothing is posted, so nothing is shown.
         */
        override fun onLoaded() {
            splashAd.presenter?.getTopAd()
            layout?.post(){
                if (continuation.isActive) splashAd.show(activity, layout)
            }
        }

        override fun onAdClosed(ad: AdItem?) {
            listener?.onAdDismissed()
            // The isActive check keeps a later callback from resuming the continuation a second
            // time.
            if (continuation.isActive) {
                continuation.resume(AdResultInfo<SplashAd>().apply {
                    status = 0
                })
            }
        }

        override fun onAdShown(ad: AdItem?) {
            listener?.onAdShown()
        }

        /**
         * Failure also calls onAdDismissed, so the listener gets the same signal as a normal
         * close.
         */
        override fun onFailed() {
            listener?.onAdDismissed()
            if (continuation.isActive) {
                continuation.resume(AdResultInfo<SplashAd>().apply {
                    status = 1
                })
            }
        }

        override fun onAdClicked(ad: AdItem?) {
            // 广告点击时的处理（如有）
        }
    }

    suspend fun loadAd(
        activity: Activity,
        adContainer: FrameLayout?,
        gameType: String,
        listener: AdLoadListener?
    ): AdResultInfo<SplashAd> = suspendCancellableCoroutine { continuation ->
        val adPlaceId = if (AdSdk.isTestModel()) "3000133" else "3000143"
        val params = AdRequestInfo(
            gameType = gameType,
            pgType = "open",
            placementId = adPlaceId,
            fetchAdTimeout = 18000
        )
        val splashAd = SplashAd(WeakReference(activity).get()!!, params.placementId)

        // 绑定回调
        val adCallbackAdapter = AdCallbackAdapter(splashAd, continuation, gameType, activity, adContainer, listener)
        // The listener is bound before requestAd, so no load callback can arrive without a
        // handler.
        splashAd.setListener(adCallbackAdapter)
        // A cancelled caller drops the adapter, so the pending ad keeps no listener or activity.
        continuation.invokeOnCancellation { splashAd.setListener(null) }

        // 请求广告
        splashAd.requestAd()
    }
}
