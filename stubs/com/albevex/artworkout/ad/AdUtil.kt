// Stands in for the app's ad service wrapper (com.albevex.artworkout.ad.AdUtil); no ad service is built here.
package com.albevex.artworkout.ad

import android.app.Activity
import android.view.ViewGroup

object AdUtil {

    interface AdListener {
        fun onSuccess()
        fun onFailure()
    }

    /** Whether a reward ad reports success; false (no ad, not rewarded) unless a test sets it. */
    var rewarded = false

    /** Shows no ad: the container is left as it is. */
    fun requestFeedsAd(activity: Activity, container: ViewGroup) {
    }

    /** Reports onSuccess when [rewarded] is set, otherwise onFailure. */
    fun requestRewardAd(activity: Activity, listener: AdListener) {
        if (rewarded) listener.onSuccess() else listener.onFailure()
    }
}
