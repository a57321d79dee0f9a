// Stands in for the yzq zxing scanner's CaptureActivity (com.yzq.zxinglibrary), a camera device
// that can't run here: the user types the code's text and confirms; the activity returns it as the
// result extra "codedContent" with RESULT_OK.
package com.yzq.zxinglibrary.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this).apply { hint = "扫描结果" }
        val confirm = Button(this).apply { text = "确定" }
        confirm.setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("codedContent", input.text.toString()))
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(confirm)
        })
    }
}
