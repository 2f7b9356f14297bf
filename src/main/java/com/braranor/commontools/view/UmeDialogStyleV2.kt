/*
 * A centered dialog that spans the screen width, with one positive button and a swappable content
 * area, styled for day or night mode. The constructor sizes the window and inflates the layout, so
 * the setters work on views that already exist. The layout is attached as the dialog's view only
 * when show() runs. Tapping the positive button forwards to the registered listener's doSure.
 */
package com.braranor.commontools.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.braranor.commontools.R

open class UmeDialogStyleV2 : AlertDialog, View.OnClickListener {

    private val mContext: Context
    private var scale: Int = 0
    private val mWindow: Window
    private lateinit var layoutInflaterView: View
    private lateinit var mPositive: TextView
    private lateinit var mContainer: LinearLayout
    private lateinit var mLine1: View
    private var mClickListenerInterface: ClickListenerInterface? = null
    private val mIsNight: Boolean


    /**
     * Order matters: mWindow must be set before initWindow uses it, and initView must fill the
     * lateinit views before any setter touches them.
     */
    protected constructor(mContext: Context, themeResId: Int, mIsNight: Boolean) : super(mContext, themeResId) {
        this.mContext = mContext
        this.mIsNight = mIsNight
        this.mWindow = getWindow()
        initWindow()
        initView()
    }

    constructor(context: Context, isNight: Boolean) : this(context, R.style.cleardata_dialog, isNight)

    //初始化Window
    private fun initWindow() {
        mWindow.setGravity(Gravity.CENTER)
        val dm = DisplayMetrics()
        val m = mWindow.getWindowManager()
        m.getDefaultDisplay().getMetrics(dm)
        // Rounds density to a whole multiplier, e.g. 2.75 + 0.5 = 3.25 → 3, giving 30px side
        // padding and 60px bottom padding.
        scale = (dm.density + 0.5f).toInt()
        mWindow.getDecorView().setPadding(10 * scale, 0, 10 * scale, 20 * scale)
        val lp = mWindow.getAttributes()
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        mWindow.setAttributes(lp)
    }

    private fun initView() {
        // Inflated without a parent; the dialog adopts this view in show().
        layoutInflaterView = getLayoutInflater().inflate(R.layout.ume_dialog_stylev2, null, false)
        mContainer = layoutInflaterView.findViewById(R.id.umedialog_stylev2_container) as LinearLayout
        mPositive = layoutInflaterView.findViewById(R.id.umedialog_stylev2_positive) as TextView
        mLine1 = layoutInflaterView.findViewById(R.id.umedialog_stylev2_line1)
        mPositive.setOnClickListener(this)
        // The night flag picks the background, button color and divider color; a later
        // setPositiveColorRes call overrides the button color.
        if (mIsNight) {
            layoutInflaterView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.download_dialog_night))
            mPositive.setTextColor(ContextCompat.getColor(mContext, R.color._3e7292))
            mLine1.setBackgroundColor(ContextCompat.getColor(mContext, R.color._828588))
        } else {
            layoutInflaterView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.download_dialog_day))
            mPositive.setTextColor(ContextCompat.getColor(mContext, R.color._00acea))
            mLine1.setBackgroundColor(ContextCompat.getColor(mContext, R.color._dadcdd))
        }
    }

    fun setGravity(gravity: Int) {
        mWindow.setGravity(gravity)
    }

    fun setPositiveText(str: String) {
        // Empty text is ignored, keeping the label defined in the layout.
        if (!TextUtils.isEmpty(str)) {
            mPositive.setText(str)
        }
    }

    fun setPositiveColorRes(color: Int) {
        mPositive.setTextColor(ContextCompat.getColor(mContext, color))
    }

    /**
     * Clears the container first, so only the most recently added view is shown.
     */
    fun addContentView(v: View) {
        mContainer.removeAllViews()
        mContainer.addView(v)
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.umedialog_stylev2_positive -> {
                // With no listener registered, the tap does nothing, and this code does not
                // dismiss the dialog either.
                if (mClickListenerInterface != null) {
                    mClickListenerInterface!!.doSure()
                }
            }
        }
    }

    override fun show() {
        // Runs on every show(), so content added before showing is included.
        setView(layoutInflaterView)
        super.show()
    }

    interface ClickListenerInterface {
        fun doCancel()

        fun doSure()
    }

    fun setOnClickListenerInterface(clickListenerInterface: ClickListenerInterface) {
        this.mClickListenerInterface = clickListenerInterface
    }

}
