/*
 * Shows a fixed list of twenty pictures in a two-column grid and opens the detail screen for the
 * one tapped. The list is written inline in initView and handed to PicAdapter together with a
 * click lambda. That lambda forwards the item's URL and title to PicDetailActivity.start, where
 * the download and wallpaper actions live. initData does nothing, so this screen has no data step
 * of its own.
 */
package com.albevex.artworkout.pic

import androidx.recyclerview.widget.GridLayoutManager
import com.albevex.artworkout.R
import com.albevex.artworkout.base.EngineFragment
import com.albevex.artworkout.databinding.FragmentPicBinding

class PicFragment : EngineFragment<FragmentPicBinding>(R.layout.fragment_pic) {
    override fun initData() {
    }

    override fun initView() {
        // Each PicItem holds an image URL, a title and a third text value that only PicAdapter
        // uses. The list is rebuilt every time initView runs.
        val picList = listOf(
            PicAdapter.PicItem("https://down.scene5.cn/024/73461747727317_e2ec925493b2cd90d2.jpg", "落日余晖", "2.1万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/11341747727393_a4b95f08c0d84f09d4.jpeg", "晨雾缥缈", "1.8万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/50041747727432_f4f05fa5df4206b4f8.jpg", "火烧乌云", "1.5万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/59771747727562_daa350555c5804b54d.jpg", "山顶余辉", "1.2万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/74071747729716_981d3cb6952b29ed27.jpg", "樱花物语", "9800"),
            PicAdapter.PicItem("https://down.scene5.cn/024/20471747729918_ada6259d93abec8e8c.jpeg", "绿意盎然", "8500"),
            PicAdapter.PicItem("https://down.scene5.cn/024/55731747729922_2d5c60063735ba3370.jpeg", "油画日出", "1.1万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/30741747729907_d5d0fda407a2b2958a.jpg", "画意", "1.3万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/78821747729933_943daa4486742cf116.jpg", "若兰", "1.6万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/45581747727571_b22a68aaf5a607a974.jpg", "湖畔", "1.0万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/62521747727566_ba24405a8b64d5bab6.jpg", "雪山", "1.4万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/58461747730458_8b321b67b3b667655b.jpg", "海滩潮涌",
                "1.2万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/72621747730453_44e557f1758d397a98.jpg", "浪花", "1.7万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/31981747730449_7ad906927144235dda.jpg", "天鹅", "1.9万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/77701747729938_30924829967d1eda00.jpg", "穆芷", "1.3万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/49311747729718_394ffcd452dc9b69c2.jpg", "花海", "1.5万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/58291747729945_84a3513ce3d7be7b4d.jpg", "日照金山", "1.1万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/71531747729940_b52390ab57abe2926b.jpg", "玲珑", "1.6万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/19151747729959_c1da7dc0df6afa7421.jpg", "高山仰止",
                "1.2万"),
            PicAdapter.PicItem("https://down.scene5.cn/024/20801747729947_d5222972f8ccde682e.jpeg", "海岸",
                "1.8万"),
        )

        // Two items per row, so the twenty items fill ten rows.
        binding.rvPicList.layoutManager = GridLayoutManager(context, 2)
        // Only the URL and title reach the detail screen; the third PicItem value is not passed
        // on.
        binding.rvPicList.adapter = PicAdapter(picList) { item ->
            PicDetailActivity.start(requireContext(),item.imageUrl,item.title)
        }

    }

}
