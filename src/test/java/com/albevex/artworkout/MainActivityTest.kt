/*
 * Robolectric tests of MainActivity's start-up. The activity first shows the home page fragment,
 * and a new intent asking for drafts switches it to the works fragment. An offered update version
 * different from the running one starts the upgrade screen. The offered version lives in shared
 * SerialConfig state, so it is reset to empty afterwards.
 */
package com.albevex.artworkout

import android.content.Intent
import android.os.Looper
import com.albevex.artworkout.homepage.HomePageFragment
import com.albevex.artworkout.homepage.UpgradeActivity
import com.albevex.artworkout.work.WorkFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheHomePageAndDraftsBringUpTheWorksPage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        // Pager fragments are tagged "f" plus their item index, so this finds whichever page is
        // currently selected.
        fun shown() = activity.supportFragmentManager.findFragmentByTag("f${activity.binding.vp2.currentItem}")

        assertTrue(shown() is HomePageFragment)
        assertTrue(shown()!!.isResumed && shown()!!.view!!.isShown)

        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("page", "drafts"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is WorkFragment)
        assertTrue(shown()!!.isResumed && shown()!!.view!!.isShown)
    }

    @Test
    fun anOfferedUpdateToAnotherVersionOpensTheUpgradeScreen() {
        try {
            // An empty offer and the app's own version start nothing; only a different version,
            // here 9.9.9, starts UpgradeActivity.
            for ((offered, started) in listOf("" to null, BuildConfig.VERSION_NAME to null, "9.9.9" to UpgradeActivity::class.java.name)) {
                SerialConfig.versionCode = offered
                val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                assertEquals("versionCode '$offered'", started, shadowOf(activity).nextStartedActivity?.component?.className)
            }
        } finally {
            // Runs even when an assertion fails, so later tests do not see a leftover offer.
            SerialConfig.versionCode = ""
        }
    }
}
