/*
 * Robolectric tests of the class list on MainActivity's second page and of the detail screen that
 * each row opens. classList switches the pager to index 1 and returns the list. tapRow taps a row
 * and builds InfoDetailActivity from the intent that the tap started, and the tests compare what
 * that screen shows. SerialConfig.adFlag is shared state, so it is reset to 0 after each test.
 */
package com.albevex.artworkout.info

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.artworkout.MainActivity
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassTest {

    @After
    fun resetAds() {
        SerialConfig.adFlag = 0
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity on its class page, and the page's list. */
    private fun classList(): Pair<MainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Smooth scrolling is off so the page changes at once, and idling lets the fragment tagged
        // "f1" be created.
        activity.binding.vp2.setCurrentItem(1, false)
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("f1") as ClassFragment
        return activity to fragment.binding.rvClassList
    }

    /** Scrolls to the row, taps it and starts the InfoDetailActivity that the tap asked for. */
    private fun tapRow(activity: MainActivity, rv: RecyclerView, position: Int): InfoDetailActivity {
        // A holder exists only for a bound row, so scrolling and idling first bring rows that are
        // off screen into view.
        rv.scrollToPosition(position)
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InfoDetailActivity::class.java.name, started.component!!.className)
        // The tap only records the intent, so the detail activity is built from it here to check
        // what it displays.
        return Robolectric.buildActivity(InfoDetailActivity::class.java, started).setup().get()
    }

    @Test
    fun tappingTheThirdClassOpensItsDetail() {
        val (activity, rv) = classList()
        // With ads off, the list holds ten classes and nothing else.
        assertEquals(10, rv.adapter!!.itemCount)
        val card = rv.findViewHolderForAdapterPosition(2)!!.itemView
        val cardDesc = card.findViewById<TextView>(R.id.tvDesc).text.toString()

        val detail = tapRow(activity, rv, 2)
        val b = detail.binding
        assertEquals("插画创作：从灵感到成品", b.tvTitle.text.toString())
        assertEquals("插画创作：从灵感到成品", detail.actionbar.actionTitle.text.toString())
        assertEquals("插画师 · 1小时前", b.tvRoleTime.text.toString())
        assertEquals("2,012", b.tvLike.text.toString())
        assertEquals("110", b.tvComment.text.toString())
        // The detail repeats the card's own description, which the next check ties to this
        // particular class.
        assertEquals(cardDesc, b.tvDesc.text.toString())
        assertTrue(cardDesc.startsWith("本课程将带你体验插画创作的完整流程"))
        assertEquals(
            "https://cdn.example/024/32671747733726_f408b7dadd97a56b07.png",
            detail.intent.getStringExtra("coverUrl")
        )
    }

    @Test
    fun withAdsOnAdRowsSitBetweenClassesAndEveryClassRowOpensItsOwnClass() {
        SerialConfig.adFlag = 1
        val (activity, rv) = classList()
        val adapter = rv.adapter!!
        // With flag 1, four ad rows join the ten classes, giving 14 rows. The ad rows are found as
        // those whose view type differs from row 0's.
        assertEquals(14, adapter.itemCount)
        val adRows = (0 until 14).filter { adapter.getItemViewType(it) != adapter.getItemViewType(0) }
        // An ad follows every two classes.
        assertEquals(listOf(2, 5, 8, 11), adRows)
        rv.scrollToPosition(2)
        idle()
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(2)!!.itemView.visibility)

        // Rows right after an ad, and the last row (after four ads), open their own class.
        val expected = mapOf(
            3 to "插画创作：从灵感到成品",
            6 to "油画技法：色彩与肌理表现",
            13 to "艺术导览：走进美术馆",
        )
        // A row's class index is its position minus the ads before it. Row 3 is class 2, the same
        // one as position 2 with ads off; row 6 is class 4; and row 13 is 13 - 4 = 9, the last
        // class.
        for ((row, title) in expected) {
            assertEquals("row $row", title, tapRow(activity, rv, row).binding.tvTitle.text.toString())
        }

        // Any other nonzero flag keeps the rows but collapses them.
        SerialConfig.adFlag = 2
        // notifyDataSetChanged rebinds the visible rows, so the new flag takes effect on them.
        adapter.notifyDataSetChanged()
        rv.scrollToPosition(11)
        idle()
        assertEquals(14, adapter.itemCount)
        // The row count stays at 14, but ad row 11 is now hidden.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(11)!!.itemView.visibility)
    }
}
