package com.calrovex.zeemarathitalent.data

import android.content.Context
import android.util.AttributeSet
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows its image as a circle.
 */
class CircularImageView(context: Context, attrs: AttributeSet?) : CircleImageView(context, attrs)
