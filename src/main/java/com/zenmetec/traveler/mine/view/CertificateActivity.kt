/*
 * One activity serves two steps, chosen by the "mIsLicense" extra. In licence mode it collects a
 * picked image and starts a second instance in letter mode, passing that file along. In letter
 * mode it offers a downloadable letter template and uploads the licence plus the picked letter
 * through RequestManager. It then waits on LiveEventBus for the uploaded URLs before saving the
 * certification info. mFileList is shared with AddImageResultCallback, which appends each picked
 * file to it.
 */
package com.zenmetec.traveler.mine.view

import android.os.Environment
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.dto.OfficialLetterDto
import com.zenmetec.traveler.mine.qo.CertificateQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.Url
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxFileTool
import com.tamsiree.rxkit.RxTextTool
import java.io.File
import org.jetbrains.anko.startActivity
import rxhttp.toDownload
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class CertificateActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_enterprise_certificate
    }

    /**
     * Selects the mode. It is true in the first step and false when started by the "下一步" button.
     */
    private var mIsLicense: Boolean = true

    private var mLicenseFile:File? = null

    /**
     * Public so that AddImageResultCallback can append picks. In letter mode, index 0 holds the
     * licence carried over from the first step.
     */
    val mFileList = arrayListOf<File>()

    private val mCertificateQo = CertificateQo()

    /**
     * The template always downloads to this fixed file, so a second download is refused once it
     * exists.
     */
    private val mLetterSavePath =
        Environment.getExternalStorageDirectory().path + "/Download/official_letter.docx"

    override fun init() {
        // The extra defaults to true, so a launch without extras starts in licence mode.
        mIsLicense = intent.getBooleanExtra("mIsLicense", true)
        mLicenseFile = intent.getSerializableExtra("mLicenseFile") as File?
        if (mIsLicense) {
            // 注册关闭事件
            registerCloseEvent()
        } else {
            // Seeding the list with the licence makes index 0 the licence and any later entries
            // letter picks.
            mLicenseFile?.let {
                mFileList.add(it)
            }
            // 监听文件上传事件
            LiveEventBus.get("EKEY_UPLOAD_FILE", List::class.java).observe(this, object :
                Observer<List<*>> {
                override fun onChanged(t: List<*>) {
                    // Payloads with fewer than two entries are ignored. Otherwise they are read as
                    // licence then letter, the order this activity passes files to uploadFiles.
                    if (t.size < 2) {
                        return
                    }
                    mCertificateQo.businessLicenseUrl = t[0] as String
                    mCertificateQo.officialLetterUrl = t[1] as String
                    requestCertificate()
                }
            })
        }
        val noteTitle = if (mIsLicense) { "上传企业工商营业执照\n"} else { "上传认证公函\n"}
        val noteContent = if (mIsLicense) { "为配合国家监管要求，请上传最新工商营业执照"} else { "为配合国家监管要求，请上传公函扫描件"}
        val title = if (mIsLicense) { "企业工商营业执照"} else { "认证公函"}
        RxTextTool.getBuilder(noteTitle)
                .append(noteContent)
                .setForegroundColor(mContext.resources.getColor(R.color.gray_858b9c))
                .setProportion(0.5f)
                .into(findViewById<TextView>(R.id.tv_image_note))
        findViewById<TextView>(R.id.tv_image_title).text = title

        val uploadTitle = if (mIsLicense) { "上传营业执照" } else { "上传清晰的公函扫描件" }
        findViewById<TextView>(R.id.tv_upload_note).text = uploadTitle

        val require = RxTextTool.getBuilder("上传要求\n")
        if (mIsLicense) {
            require.append("请上传中国大陆工商局或市场监督管理局颁发的最新工商营业执照。非中国大陆地区认证请参考海外认证。")
                    .setForegroundColor(mContext.resources.getColor(R.color.gray_858b9c))
                    .setProportion(0.9f)
        } else {
            // The link movement method is required for the ClickableSpan in this text to receive
            // taps.
            findViewById<TextView>(R.id.tv_upload_require).movementMethod = LinkMovementMethod.getInstance()
            val span = object :  ClickableSpan(){
                override fun onClick(widget: View) {
                    // Whether the template is already downloaded is checked by path only. An
                    // existing file, complete or not, just shows a toast with its location.
                    if (RxFileTool.isFileExists(mLetterSavePath)) {
                        Toast.makeText(mContext, "${mLetterSavePath}已存在该文件", Toast.LENGTH_SHORT).show()
                        return
                    }
                    sendLaunchRequest()
                }

                // Left empty so the span keeps the primary colour set by the builder rather than
                // ClickableSpan's default underlined link style.
                override fun updateDrawState(ds: TextPaint) {
                }
            }
            require.append("请下载并填写")
                    .setForegroundColor(mContext.resources.getColor(R.color.gray_858b9c))
                    .setProportion(0.9f)
                    .append("《官方认证通用公函》\n")
                    .setForegroundColor(mContext.resources.getColor(R.color.primary))
                    .setClickSpan(span)
                    .setProportion(0.9f)
                    .append("填写完整后加盖红色公章，上传清晰的公函扫描件。")
                    .setForegroundColor(mContext.resources.getColor(R.color.gray_858b9c))
                    .setProportion(0.9f)
        }
        require.into(findViewById<TextView>(R.id.tv_upload_require))

        findViewById<ImageView>(R.id.iv_add).setOnClickListener(AddImageClickListener(this))

        val okText = if (mIsLicense) { "下一步" } else { "提交认证" }
        findViewById<TextView>(R.id.tv_ok).text = okText
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mIsLicense) {
                    // Only a non-empty list is required here. Any earlier picks stay in the list
                    // but are ignored.
                    if (mFileList.isEmpty()) {
                        Toast.makeText(this@CertificateActivity, "请上传营业执照", Toast.LENGTH_SHORT).show()
                    } else {
                        // The latest picked image is passed on as the licence.
                        startActivity<CertificateActivity>("mIsLicense" to false, "mLicenseFile" to mFileList.last())
                    }
                } else {
                    // With the licence at index 0, two entries mean at least one letter pick. If
                    // no licence was passed, two picks are needed, and the first pick is sent as
                    // the licence.
                    if (mFileList.size < 2) {
                        Toast.makeText(this@CertificateActivity, "请上传公函", Toast.LENGTH_SHORT).show()
                    } else {
                        // The licence and the latest picked letter.
                        RequestManager.uploadFiles(mContext, listOf(mFileList[0], mFileList.last()))
                    }
                }
            }
        })
    }

    /**
     * Fetches the template's URL, then downloads the file, both inside a lifecycle-bound
     * coroutine. A failure in either step lands in the error block, which also dismisses the
     * loading dialog.
     */
    fun sendLaunchRequest() {
        rxLifeScope.launch({
            mLoadingDialog.show()
            val dto = getOfficialLetterUrl()
            val savedPath = requestDownLoadLetter(dto.officialLetterFileUrl)
            mLoadingDialog.dismiss()
            Toast.makeText(this@CertificateActivity, "文件已保存在$savedPath", Toast.LENGTH_LONG).show()
        },{
            mLoadingDialog.dismiss()
            val errorMsg: String = ErrorInfo(it).errorMsg
            // Blank messages and the literal "SUCCESS" are suppressed, so only meaningful errors
            // produce a toast.
            if (errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
        })
    }

    internal suspend fun getOfficialLetterUrl(): OfficialLetterDto {
        return RxHttp.get(MineApi.getOfficialLetterUrl()).toParser(OfficialLetterResponseParser()).await()
    }
    /**
     * 下载公函文件
     */
    internal suspend fun requestDownLoadLetter(officialLetterFileUrl: String): String {
        val urlPrefix = Url.baseUrl
        // Drops as many leading characters as Url.baseUrl has, leaving a path relative to the
        // base. With a 20-character base, the first 20 characters are cut whatever they are, so
        // the URL must start with the base.
        val url = officialLetterFileUrl.substring(urlPrefix.length)
        return RxHttp.get(url).toDownload(mLetterSavePath) {
            // 下载进度 progress，当前已下载大小 currentSize，文件总大小 totalSize
            val progress = it.progress
            val currentSize = it.currentSize
            val totalSize = it.totalSize
        }
                .await()
    }

    /**
     * Called only from the upload event once both URLs are set on mCertificateQo. RxLife.toMain
     * delivers the result on the main thread and ties the subscription to this activity.
     */
    private fun requestCertificate() {
        MineApi.saveCertificationInfo(mCertificateQo).to(RxLife.toMain(this)).subscribe({
            Toast.makeText(mContext,"保存成功", Toast.LENGTH_SHORT).show()
            // The licence-mode instance called registerCloseEvent. This letter-mode instance sends
            // the close event once the save succeeds, before finishing itself.
            sendCloseEvent()
            finish()
        },{
            val errorMsg: String = ErrorInfo(it).errorMsg
            if (errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
        })
    }


}
