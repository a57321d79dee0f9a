/*
 * Edits the owner's name, ID number and the front and back document images held in a PublishCarQo.
 * newInstance puts the object into the arguments bundle, and onViewCreated reads it back into
 * mPublishCarQo before calling the base implementation. init fills the two text fields from the
 * object and keeps them in step through text watchers. It then shows each stored document image or
 * its placeholder text. Tapping a document frame starts a picker through the click listeners,
 * whose callbacks write the new path into this same mPublishCarQo.
 */
package com.zenmetec.traveler.usedcar.view

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmetec.traveler.usedcar.R
import com.zenmetec.traveler.usedcar.qo.PublishCarQo
import com.jalrivio.mvvmframex.base.customview.ClearEditText
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class UploadDocFragment : BaseFragment() {
    /**
     * Starts as an empty PublishCarQo, so init and the picker callbacks have an object even when
     * no argument was given; the callbacks write into this instance.
     */
    internal var mPublishCarQo: PublishCarQo =
        PublishCarQo()

    companion object {
        // Stores the object under the key "publishCarQo", the same key onViewCreated reads back.
        fun newInstance(
            publishCarQo: PublishCarQo
        ): UploadDocFragment {
            val fragment =
                UploadDocFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "publishCarQo",
                publishCarQo
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        // The object is restored before super.onViewCreated runs, so any setup the base class
        // triggers from there sees the passed-in values rather than the empty default.
        arguments?.run {
            getSerializable("publishCarQo")?.let {
                mPublishCarQo = it as PublishCarQo
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_upload_doc
    }

    /**
     * Every lookup goes through requireView(), so this must run only while the fragment has a
     * view.
     */
    override fun init() {
        // The text is set before the watcher is attached, so the initial fill is not copied back
        // into the object by the watcher.
        requireView().findViewById<ClearEditText>(R.id.et_owner_name).setText(mPublishCarQo.realName)
        requireView().findViewById<ClearEditText>(R.id.et_owner_name)
            .setEditTextWatcher2(object : ClearEditText.EditTextWatcher2 {
                // After each edit the whole field text replaces realName, so the object mirrors
                // what is on screen.
                override fun afterTextChanged(s: Editable) {
                    mPublishCarQo.realName =
                        requireView().findViewById<ClearEditText>(R.id.et_owner_name)
                            .text.toString()
                }
            })

        requireView().findViewById<ClearEditText>(R.id.et_owner_id).setText(mPublishCarQo.idCardNo)
        requireView().findViewById<ClearEditText>(R.id.et_owner_id)
            .setEditTextWatcher2(object : ClearEditText.EditTextWatcher2 {
                override fun afterTextChanged(s: Editable) {
                    mPublishCarQo.idCardNo =
                        requireView().findViewById<ClearEditText>(R.id.et_owner_id)
                            .text.toString()
                }
            })


        // TextUtils.isEmpty treats null and "" alike, so either shows the placeholder text.
        // Otherwise the stored path is loaded and the visibilities are swapped the same way
        // FrontDocResultCallback does after a pick.
        if (TextUtils.isEmpty(mPublishCarQo.newCarDocFrontAttachment.url)) {
            requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_front).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_doc_front).visibility = View.VISIBLE
        } else {
            GlideUtil.setFragmentImage(
                this,
                mPublishCarQo.newCarDocFrontAttachment.url,
                requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_front),
                0
            )
            requireView().findViewById<TextView>(R.id.tv_doc_front).visibility = View.GONE
            requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_front).visibility =
                View.VISIBLE
        }

        // The listener is given this fragment so its callback can update these same views and
        // mPublishCarQo.
        requireView().findViewById<FrameLayout>(R.id.fl_front)
            .setOnClickListener(FrontDocClickListener(this))

        // Same choice for the back side, driven by newCarDocBackAttachment.url.
        if (TextUtils.isEmpty(mPublishCarQo.newCarDocBackAttachment.url)) {
            requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_back).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_doc_back).visibility = View.VISIBLE
        } else {
            GlideUtil.setFragmentImage(
                this,
                mPublishCarQo.newCarDocBackAttachment.url,
                requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_back),
                0
            )
            requireView().findViewById<TextView>(R.id.tv_doc_back).visibility = View.GONE
            requireView().findViewById<QMUIRadiusImageView>(R.id.iv_doc_back).visibility =
                View.VISIBLE
        }

        requireView().findViewById<FrameLayout>(R.id.fl_back)
            .setOnClickListener(BackDocClickListener(this))
    }
}
