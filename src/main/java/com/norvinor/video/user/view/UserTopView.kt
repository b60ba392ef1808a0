package com.norvinor.video.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvinor.video.user.UserR

class UserTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, // A set of attributes from the AttributeSet belong to this XML element.
    defStyleAttr: Int = 0 // An attribute in the current theme that contains a reference to a style resource that supplies default values for the view.
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the root attaches the inflated layout's views as children of this
     * ConstraintLayout during construction.
     */
    init {
        // Inflate the top part layout into this view.
        LayoutInflater.from(this.context).inflate(UserR.LayoutResources.user_top_part, this)
    }
}
