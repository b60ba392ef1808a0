/*
 * A bottom-anchored dialog for typing a comment or a reply. When the send button is tapped, it
 * passes the typed text and the bound view object to OnSubmitListener. Construction sets up the
 * window and inflates the input layout once. After that, bindViewObject chooses the reply target,
 * and the hint changes to the target's user name when its data is a Comment. A TextWatcher keeps
 * the send button and the length counter in step with the text. Every dismissal hides the soft
 * keyboard first.
 */
package com.norvinor.video.feed.comment

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norvinor.video.feed.R
import com.norvinor.video.feed.comment.model.Comment
import com.galbelix.commonres.widget.BaseDialog
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject
import com.xiaomi.bn.utils.coreutils.KeyboardUtils

class CommentDialog(context: Context, val listener: OnSubmitListener?) : BaseDialog(context, R.style.CommentDialogStyle) {

  /**
   * 此回调发生在主线程
   */
  interface OnSubmitListener {

    /**
     * 点击发送按钮后，在此处回传viewObject
     */
    fun onSubmit(text: String, viewObject: BaseViewObject<*>?)

  }

  /**
   * These properties must stay above the init block, because Kotlin runs initializers in textual
   * order; if moved below it, their null initializers would overwrite the views that createView
   * assigns.
   */
  private var inputText: EditText? = null

  private var postButton: Button? = null

  private var lengthText: TextView? = null

  private var viewObject: BaseViewObject<*>? = null

  init {
    // requestFeature has to run before setContent adds the content view, or Android throws.
    val window = dialog.window
    window?.requestFeature(Window.FEATURE_NO_TITLE)
    window?.decorView?.setPadding(0, 0, 0, 0)
    window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
    val attr = window?.attributes
    attr?.width = WindowManager.LayoutParams.MATCH_PARENT
    attr?.height = WindowManager.LayoutParams.WRAP_CONTENT
    // With ADJUST_RESIZE the window shrinks when the keyboard opens, so this bottom-gravity input
    // stays visible above it.
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // The changed attributes object is assigned back so that the MATCH_PARENT width and
    // WRAP_CONTENT height take effect.
    window?.attributes = attr
    window?.setGravity(Gravity.BOTTOM)
    setContent(createView(context), ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
  }

  private fun createView(context: Context): View {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_post_comment, null)
    inputText = view.findViewById(R.id.et_input)
    postButton = view.findViewById(R.id.btn_post)
    lengthText = view.findViewById(R.id.tv_input_length)
    // Emptiness is tested with isNullOrEmpty, so whitespace-only text still enables sending;
    // typing "hi" enables the button and formats the counter with 2.
    inputText!!.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        postButton?.isEnabled = !(s.isNullOrEmpty())
        lengthText!!.text = context.getString(R.string.comment_input_length, s?.length ?: 0)
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
    val comment = viewObject?.data as? Comment
    if (comment != null) {
      inputText!!.hint = context.getString(R.string.comment_reply, comment.userName)
    }
    // dismiss runs first, which hides the keyboard, and the text is read afterwards; the input is
    // not cleared here, so only clearInput or binding a different object empties it.
    postButton!!.setOnClickListener {
      dismiss()
      listener?.onSubmit(inputText!!.text.toString(), viewObject)
    }
    lengthText!!.text = context.getString(R.string.comment_input_length, 0)
    return view
  }

  /**
   * Rebinding an equal object, including null after null, returns early and keeps the draft. Any
   * other object resets the hint to the reply or default string and clears the text.
   */
  fun bindViewObject(viewObject: BaseViewObject<*>?) {
    if (this.viewObject == viewObject) return
    this.viewObject = viewObject
    val comment = viewObject?.data as? Comment
    inputText?.hint =
        if (comment == null) dialog.context.getString(R.string.comment_input_hint)
        else dialog.context.getString(R.string.comment_reply, comment.userName)
    inputText?.text = null
  }

  fun clearInput() {
    inputText?.text = null
  }

  /**
   * The keyboard is hidden while the EditText is still attached, before the base dialog closes.
   */
  override fun dismiss() {
    inputText?.let { KeyboardUtils.hideSoftInput(it) }
    super.dismiss()
  }

}
