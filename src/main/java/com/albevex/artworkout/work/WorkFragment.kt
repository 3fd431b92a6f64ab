/*
 * Lists the user's saved pictures and unfinished drafts in two two-column grids, showing one at a
 * time. Works are read from an ArtWorkOut folder in public storage and drafts from the app cache
 * directory, and each refresh rebuilds its whole list for its adapter. Tab clicks and two channel
 * tags switch the visible grid and reload it, while tapping an item opens a detail screen or
 * resumes drawing.
 */
package com.albevex.artworkout.work

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.drake.channel.receiveTag
import com.albevex.artworkout.R
import com.albevex.artworkout.SerialConfig
import com.albevex.artworkout.ad.AdUtil
import com.albevex.artworkout.base.EngineFragment
import com.albevex.artworkout.databinding.FragmentWorkBinding
import com.albevex.artworkout.painting.DrawActivity

class WorkFragment : EngineFragment<FragmentWorkBinding>(R.layout.fragment_work) {

    /**
     * Both adapters are created in initView, and the refresh methods use them, so calling either
     * refresh before initView throws.
     */
    private lateinit var worksAdapter: ImageGridAdapter
    private lateinit var draftsAdapter: ImageGridAdapter

    override fun initView() {
        // The feed ad is requested only when adFlag equals 1.
        if (SerialConfig.adFlag == 1) {
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
        binding.rvWorks.layoutManager = GridLayoutManager(context, 2)
        binding.rvDrafts.layoutManager = GridLayoutManager(context, 2)

        worksAdapter = ImageGridAdapter()
        draftsAdapter = ImageGridAdapter()

        binding.rvWorks.adapter = worksAdapter
        binding.rvDrafts.adapter = draftsAdapter

        // An event on this tag selects the works tab, just as tapping it does.
        receiveTag("refresh_room_flag") {
            binding.tabWorks.setBackgroundResource(R.drawable.bg_mode_selected)
            binding.tabDrafts.setBackgroundResource(R.drawable.bg_mode_unselected)
            binding.rvWorks.visibility = View.VISIBLE
            binding.rvDrafts.visibility = View.GONE
            refreshWorks()
        }
        // This tag selects the drafts tab and reloads the drafts instead.
        receiveTag("refresh_room_true") {
            binding.tabWorks.setBackgroundResource(R.drawable.bg_mode_unselected)
            binding.tabDrafts.setBackgroundResource(R.drawable.bg_mode_selected)
            binding.rvWorks.visibility = View.GONE
            binding.rvDrafts.visibility = View.VISIBLE
            refreshDrafts()
        }

        binding.tabWorks.setOnClickListener {
            binding.tabWorks.setBackgroundResource(R.drawable.bg_mode_selected)
            binding.tabDrafts.setBackgroundResource(R.drawable.bg_mode_unselected)
            binding.rvWorks.visibility = View.VISIBLE
            binding.rvDrafts.visibility = View.GONE
            refreshWorks()
        }

        binding.tabDrafts.setOnClickListener {
            binding.tabWorks.setBackgroundResource(R.drawable.bg_mode_unselected)
            binding.tabDrafts.setBackgroundResource(R.drawable.bg_mode_selected)
            binding.rvWorks.visibility = View.GONE
            binding.rvDrafts.visibility = View.VISIBLE
            refreshDrafts()
        }

        // A finished work opens its detail screen under the name the grid shows for it
        worksAdapter.setOnItemClickListener { item ->
            WorkDetailActivity.start(requireContext(), item.path, item.displayName)
        }
        
        // The name removes every "draft_" and then everything from the last underscore, so
        // "draft_cat_17.png" becomes "cat_17.png" and then "cat". With no underscore left, as in
        // "draft_cat.png", the whole "cat.png" is kept.
        draftsAdapter.setOnItemClickListener { item ->
            // Resume drawing
            DrawActivity.start(requireContext(), imagePath = item.path, name = item.name.replace("draft_", "").substringBeforeLast("_"), mode = "draw")
        }
    }

    /**
     * Loads both lists up front, so either tab already has data when it is first shown.
     */
    override fun initData() {
        refreshWorks()
        refreshDrafts()
    }

    private fun refreshWorks() {
        val list = ArrayList<ImageGridAdapter.ImageItem>()
        // From Android 10 (Q) on, works come from DCIM/ArtWorkOut, and on earlier versions from
        // Pictures/ArtWorkOut.
        val storePath = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM
            ).toString() + "/ArtWorkOut"
        } else {
            android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES
            ).toString() + "/ArtWorkOut"
        }
        val dir = java.io.File(storePath)
        if (dir.exists()) {
            // listFiles returns null when the path cannot be listed, which leaves the list empty.
            // The suffix check is case-sensitive, so ".PNG" files are skipped.
            dir.listFiles()?.filter { it.name.endsWith(".png") || it.name.endsWith(".jpg") }
                ?.forEach {
                    list.add(ImageGridAdapter.ImageItem(it.absolutePath, it.name))
                }
        }
        // An empty list is still submitted, so a missing folder clears any earlier items.
        worksAdapter.submitList(list)
    }

    private fun refreshDrafts() {
        val list = ArrayList<ImageGridAdapter.ImageItem>()
        // If the fragment has no context, the drafts list submitted is empty.
        val cacheDir = context?.cacheDir
        cacheDir?.listFiles()?.filter { it.name.startsWith("draft_") && it.name.endsWith(".png") }
            ?.forEach {
                list.add(ImageGridAdapter.ImageItem(it.absolutePath, it.name))
            }
        draftsAdapter.submitList(list)
    }
}
