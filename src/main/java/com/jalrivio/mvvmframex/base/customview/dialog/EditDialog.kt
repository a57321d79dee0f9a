/*
 * A dialog with builder setters that each return the dialog itself, so title, hint, content and
 * listener can be chained before show(). It uses the shared base_dialog layout with its edit field
 * made visible.
 */
package com.jalrivio.mvvmframex.base.customview.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.jalrivio.mvvmframex.base.R

/**
 * A title and a text field; sure dismisses and hands the text to the OnSureClickListener, cancel
 * only dismisses.
 */
class EditDialog(context: Context) : Dialog(context) {
    private var mSureListener: OnSureClickListener? = null
    private val mEtContent: EditText

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.base_dialog)
        mEtContent = findViewById(R.id.et_dialog_content)
        mEtContent.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_sure).setOnClickListener {
            // The dialog is dismissed first and the text is read afterwards, so the listener still
            // gets what was typed; with no listener set, the tap only closes the dialog.
            dismiss()
            mSureListener?.onSureClick(it, mEtContent.text.toString())
        }
    }

    fun title(title: String) = apply { findViewById<TextView>(R.id.tv_dialog_title).text = title }

    fun hint(hint: String) = apply { mEtContent.hint = hint }

    /**
     * Text put in the field.
     */
    fun content(content: String?) = apply { mEtContent.setText(content) }

    fun onSureListener(listener: OnSureClickListener) = apply { mSureListener = listener }
}
