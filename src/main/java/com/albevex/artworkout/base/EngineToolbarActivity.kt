/*
 * Builds each screen from activity_engine_toolbar. It binds the toolbar, then inflates the
 * subclass layout into fl_content, so initView and initData find both bindings set, since they run
 * after setContent.
 */
package com.albevex.artworkout.base

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.albevex.artworkout.R
import com.albevex.artworkout.databinding.LayoutEngineToolbarBinding

/**
 * An EngineActivity under the toolbar layout_engine_toolbar: the title shows in actionTitle and
 * actionLeft goes back.
 */
abstract class EngineToolbarActivity<B : ViewDataBinding>(contentLayoutId: Int) :
    EngineActivity<B>(contentLayoutId) {

    lateinit var actionbar: LayoutEngineToolbarBinding

    override fun setContent() {
        setContentView(R.layout.activity_engine_toolbar)
        actionbar = DataBindingUtil.bind(findViewById(R.id.actionbar))!!
        actionbar.actionLeft.throttleClick { onBackPressedDispatcher.onBackPressed() }
        // attachToParent true places the content inside fl_content; binding is set here because
        // this override replaces the base setContent.
        binding = DataBindingUtil.inflate(layoutInflater, contentLayoutId, findViewById<ViewGroup>(R.id.fl_content), true)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Activity calls this on setTitle, so the toolbar text follows the title; actionbar must
        // already be bound.
        actionbar.actionTitle.text = title
    }
}
