/*
 * Builds a fixed list of ten ClassAdapter.ClassItem entries in initView and shows them in a
 * vertical RecyclerView, with no loading step. Tapping a row opens InfoDetailActivity and passes
 * that item's six string fields to it one at a time. The list is rebuilt from the same literals
 * each time initView runs, so the content and order never change. Nothing is cached, and no state
 * is shared between runs.
 */
package com.albevex.artworkout.info

import androidx.recyclerview.widget.LinearLayoutManager

import com.albevex.artworkout.R
import com.albevex.artworkout.base.EngineFragment
import com.albevex.artworkout.databinding.FragmentClassBinding

/**
 * The layout id given to EngineFragment must be the fragment_class layout that
 * FragmentClassBinding was generated from, because initView reads rvClassList through the binding.
 */
class ClassFragment :
    EngineFragment<FragmentClassBinding>(R.layout.fragment_class) {
    /**
     * Every value here is a literal String, so nothing is parsed. Counts such as like = "2,384"
     * already include a thousands separator and are shown exactly as written.
     */
    override fun initView() {
        // The list order is the display order. Each roleTime holds a role and a relative time in
        // one string joined by " · ", and it is never split.
        val list = listOf(
            ClassAdapter.ClassItem(
                roleTime = "艺术评论家 · 2小时前",
                title = "水彩绘画入门：光影技法详解",
                coverUrl = "https://cdn.example/024/73621747733725_54424af59cdc2bb3eb.png",
                desc = "在这节课中，我们将深入探讨水彩绘画中的光影处理技巧。通过实例演示，您将学习如何运用色彩对比、颜色叠加等技法，创造出富有层次感的光影效果，让画作更具立体感和空间感。课程还将介绍常见的水彩工具选择与纸张特性分析，帮助你从零基础逐步掌握水彩画的精髓。适合所有对水彩艺术感兴趣的学员。",
                like = "2,384",
                comment = "128"
            ),
            ClassAdapter.ClassItem(
                roleTime = "画廊经理人 · 4小时前",
                title = "色彩构成基础：三要素详解",
                coverUrl = "https://cdn.example/024/22651747733725_9da5de46356c5c5661.png",
                desc = "本课程将为您详细讲解色彩的三要素：色相、明度和纯度。通过实战练习，您将掌握调色技巧，了解色彩搭配原理，为创作打下坚实基础。课程包含多个实验案例，帮助您快速掌握色彩构成的核心知识，并能灵活运用到不同的绘画风格中。",
                like = "1,856",
                comment = "92"
            ),
            ClassAdapter.ClassItem(
                roleTime = "插画师 · 1小时前",
                title = "插画创作：从灵感到成品",
                coverUrl = "https://cdn.example/024/32671747733726_f408b7dadd97a56b07.png",
                desc = "本课程将带你体验插画创作的完整流程，从灵感捕捉到成品输出，涵盖构图、配色、细节刻画等关键环节，助你提升插画表达力。课程还会分享插画师的创作心得与行业经验，适合想要提升插画技能的学员。",
                like = "2,012",
                comment = "110"
            ),
            ClassAdapter.ClassItem(
                roleTime = "美术教师 · 3小时前",
                title = "素描基础训练：结构与明暗",
                coverUrl = "https://cdn.example/024/66861747733725_19f2ffe351c19d304a.png",
                desc = "通过本课程，您将掌握素描的基本结构和明暗关系，提升造型能力。课程包含大量实例讲解，适合零基础学员。还将介绍常见素描工具的使用方法，帮助你打下坚实的绘画基础。",
                like = "1,432",
                comment = "76"
            ),
            ClassAdapter.ClassItem(
                roleTime = "自由艺术家 · 5小时前",
                title = "油画技法：色彩与肌理表现",
                coverUrl = "https://cdn.example/024/38821747733726_d4a25222455014b45a.png",
                desc = "本课程将介绍油画的常用技法，包括色彩叠加、肌理塑造等，帮助你提升油画表现力。课程还会讲解油画材料的选择与保养，适合有一定基础的绘画爱好者进一步提升。",
                like = "1,978",
                comment = "101"
            ),
            ClassAdapter.ClassItem(
                roleTime = "艺术讲师 · 6小时前",
                title = "速写入门：动态与结构",
                coverUrl = "https://cdn.example/024/73451747733725_ba1f3c3d55771f88cc.png",
                desc = "学习速写的基本方法，掌握人物动态与结构的表现技巧，提升绘画速度和准确性。课程包含丰富的实战演练，帮助你快速提升速写能力。",
                like = "1,234",
                comment = "88"
            ),
            ClassAdapter.ClassItem(
                roleTime = "水彩画家 · 2小时前",
                title = "水彩风景画：自然之美",
                coverUrl = "https://cdn.example/024/71621747733725_efce43a4db1e5512fb.png",
                desc = "本课程将带你领略水彩风景画的魅力，学习自然景色的表现方法，提升画面意境。课程还会介绍不同季节与天气下的风景表现技巧，适合喜欢自然题材的绘画爱好者。",
                like = "1,765",
                comment = "95"
            ),
            ClassAdapter.ClassItem(
                roleTime = "艺术评论家 · 7小时前",
                title = "艺术史赏析：名作背后的故事",
                coverUrl = "https://cdn.example/024/31931747733725_679794725de29a5b61.png",
                desc = "通过本课程，了解世界著名艺术作品背后的历史与故事，提升艺术鉴赏能力。课程将结合大量经典案例，帮助你建立系统的艺术史知识体系。",
                like = "1,543",
                comment = "67"
            ),
            ClassAdapter.ClassItem(
                roleTime = "画廊策展人 · 8小时前",
                title = "展览策划：从创意到落地",
                coverUrl = "https://cdn.example/024/91991747733725_a818c663c5e9edc522.png",
                desc = "本课程将介绍展览策划的流程与要点，帮助你掌握从创意到落地的全流程。课程还会分享实际案例，提升你的策展实操能力。",
                like = "1,321",
                comment = "54"
            ),
            ClassAdapter.ClassItem(
                roleTime = "美术馆讲解员 · 9小时前",
                title = "艺术导览：走进美术馆",
                coverUrl = "https://cdn.example/024/77751747733892_fae226c941f50c93ae.png",
                desc = "带你走进美术馆，了解展品背后的故事，提升艺术素养。课程还会介绍美术馆的参观礼仪与艺术品保护知识，适合所有艺术爱好者。",
                like = "1,210",
                comment = "49"
            )
        )
        //设置线性列表 适配器
        binding.rvClassList.layoutManager = LinearLayoutManager(context)
        // The LinearLayoutManager has to be set for the RecyclerView to lay out any rows. The
        // click lambda gets the tapped ClassItem and forwards its fields in the positional order
        // of InfoDetailActivity.start: title, coverUrl, desc, roleTime, like, comment. All six are
        // Strings, so swapping two arguments would still compile but put the wrong text in the
        // wrong view. requireContext throws if the fragment is detached when the tap arrives.
        binding.rvClassList.adapter = ClassAdapter(list) { item ->
            InfoDetailActivity.start(
                requireContext(),
                item.title,
                item.coverUrl,
                item.desc,
                item.roleTime,
                item.like,
                item.comment
            )
        }
    }

    override fun initData() {

    }

}
