package com.albevex.artworkout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.albevex.artworkout.R

/**
 * A [RecyclerView] that limits its height to a maximum value provided in its layout
 * xml. Use it as a normal RecyclerView but supply its maxHeight attribute with the max height.
 */
class MaxHeightRecyclerView : RecyclerView {

    private var mMaxHeight = 0

    /**
     * Throws on a null context and reads no attributes, so there is no limit until setMaxHeight.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context, attrs)
    }

    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        requestLayout()
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Reads index 0, the first attribute declared in the styleable.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        mMaxHeight =
            typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val customHeightSpec = if (mMaxHeight > 0) {
            // Caps the height at mMaxHeight pixels with AT_MOST, replacing the parent's spec. Zero
            // or negative keeps the parent's spec.
            View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, customHeightSpec)
    }
}
