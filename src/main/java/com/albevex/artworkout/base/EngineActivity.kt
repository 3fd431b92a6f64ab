package com.albevex.artworkout.base

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

/**
 * Sets the layout as content and binds it, then runs initView and initData. Clicks handed to this
 * activity as a View.OnClickListener arrive in onClick.
 */
abstract class EngineActivity<B : ViewDataBinding>(protected val contentLayoutId: Int) :
    FragmentActivity(), View.OnClickListener {

    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent()
        initView()
        initData()
    }

    protected open fun setContent() {
        binding = DataBindingUtil.setContentView(this, contentLayoutId)
    }

    abstract fun initView()

    abstract fun initData()

    override fun onClick(v: View) {
    }

    fun requireActivity(): FragmentActivity = this

    fun finishTransition() = finishAfterTransition()
}
