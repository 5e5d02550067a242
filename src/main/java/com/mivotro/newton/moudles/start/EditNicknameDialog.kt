/*
 * Shows a dialog for editing a nickname, prefilled with the current one, that checks the text on
 * commit and passes the result to onSuccess. Typing is limited by an emoji filter and a
 * 20-character cap. Commit shows a toast and keeps the dialog open when the text is empty or when
 * Checker.isSpecialCharacters flags it. Both the cancel and commit paths call hideInputKeyboard
 * first and then wait 300 ms before dismissing.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.mivotro.newton.R
import com.mivotro.newton.ui.dialog.CustomDialog
import com.mivotro.newton.ui.dialog.UIUtil
import com.mivotro.newton.utils.Checker
import com.mivotro.newton.utils.EmojiFilter
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Dialog for editing a nickname. onSuccess gets the trimmed text on the main thread, and only
 * after the dialog has been dismissed.
 */
class EditNicknameDialog(activity: Activity,
                         private val initNickName: String,
                         val onSuccess: (nickname: String) -> Unit) : CustomDialog(activity) {

    init {
        // The dialog width is four fifths of the screen width, using integer math; for example, a
        // 1080 px screen gives 864 px.
        setWindowWidth(UIUtil.getScreenWidth(activity) * 4 / 5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_nickname)
        val nicknameEt: EditText = findViewById(R.id.nicknameEt)
        // LengthFilter counts UTF-16 chars, so the 20 limit applies after the emoji filter has
        // run.
        nicknameEt.filters = arrayOf<InputFilter>(EmojiFilter(activity), InputFilter.LengthFilter(20))
        nicknameEt.setText(initNickName)
        // Puts the cursor at the end of the prefilled text.
        nicknameEt.setSelection(initNickName.length, initNickName.length)
        RxView.clicks(findViewById<TextView>(R.id.cancelBtn)).subscribe {
            hideInputKeyboard()
            Observable.timer(300L, TimeUnit.MILLISECONDS).subscribe {
                dismiss()
            }
        }
        RxView.clicks(findViewById<TextView>(R.id.commitBtn)).subscribe {
            // This emptiness test uses the raw text, before any trimming.
            if (findViewById<EditText>(R.id.nicknameEt).text
                            .toString().isEmpty()) {
                Toast.makeText(activity, "请输入昵称", Toast.LENGTH_SHORT).show()
            } else if (Checker.isSpecialCharacters(findViewById<EditText>(R.id.nicknameEt).text.toString())) {
                Toast.makeText(activity, "请输入字母,下划线,数字组合名字", Toast.LENGTH_SHORT).show()
            } else {
                hideInputKeyboard()
                // The observeOn call moves dismiss and the callback onto the main thread after the
                // timer fires.
                Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    dismiss()
                    // The field is read again when the timer fires, so the callback gets the text
                    // as it is at that moment.
                    onSuccess(findViewById<EditText>(R.id.nicknameEt)
                            .text
                            .trim()
                            .toString())
                }
            }
        }
    }

    fun hideInputKeyboard() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Nothing is hidden unless the input method is active and a focused view in this dialog
        // has a window token.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
