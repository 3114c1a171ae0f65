/*
 * Shows custom toasts built from one layout, custom_toast, in four looks: plain with no icon,
 * success, failure and alert. Each show method inflates a fresh copy through the Activity's
 * layoutInflater, hides or sets the icon, writes the message and tints the container background
 * with custom_toast_color. It then shows a Toast anchored to the bottom with a 100-pixel offset.
 * The short-named methods in the companion forward to these, so icon and duration follow the
 * target, and nothing is kept between calls.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R

/**
 * All members live in the companion, so callers use the class name without creating an instance.
 */
class ToastMessages {
    companion object {
        /** The companion itself, for callers that reach the toasts through presenter or instance. */
        @JvmField
        val presenter: Companion = this

        @JvmField
        val instance: Companion = this

        /**
         * Function form of the same companion reference that presenter and instance hold.
         */
        fun getPresenter(): Companion = this

        /**
         * showToast and showMessage are interchangeable names for the short plain toast with no
         * icon.
         */
        fun showToast(mContext: Context, message: String) = showPlainToast(mContext, message)

        fun showMessage(mContext: Context, message: String) = showPlainToast(mContext, message)

        /**
         * Gives the long toast with the success icon.
         */
        fun success(mContext: Context, message: String) = showSuccessToast(mContext, message)

        /**
         * showError and showErrorToast both give the long failure toast.
         */
        fun showError(mContext: Context, message: String) = showFailureToast(mContext, message)

        fun showErrorToast(mContext: Context, message: String) = showFailureToast(mContext, message)

        /**
         * Gives the short toast with the alert icon.
         */
        fun coloredInfo(mContext: Context, message: String) = showAlertToast(mContext, message)

        /**
         * Requires mContext to be an Activity: the cast on the inflate line throws
         * ClassCastException for an application or service context. Each call inflates a new view,
         * so toasts never share views.
         */
        fun showPlainToast(mContext: Context, message: String) {

            /**
             * Creating Toast for simple messages.
             * In this function toast is changed according to the custom toast layout.
             */
            val layout =
                (mContext as Activity).layoutInflater.inflate(R.layout.custom_toast, null)
            // The layout must contain these three ids with these view types; a missing id or a
            // different type makes the cast throw before anything is shown.
            val toastImageView =
                layout.findViewById(R.id.custom_toast_imageView) as ImageView
            val toastCardView =
                layout.findViewById(R.id.custom_toast_cardView) as LinearLayout
            val toastTextView =
                layout.findViewById(R.id.custom_toast_textView) as TextView
            // GONE takes the icon out of the layout as well as out of sight, unlike INVISIBLE,
            // which would keep its space.
            toastImageView.visibility = View.GONE
            val mColorDrawable = toastCardView.background
            toastTextView.text = message
            // The background's actual class decides how its color is set; a background of any
            // other drawable type keeps the color from the layout.
            if (mColorDrawable is ShapeDrawable) {
                mColorDrawable.paint.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            } else if (mColorDrawable is GradientDrawable) {
                // setColor changes only the fill of a GradientDrawable, so corners and stroke
                // defined in the resource stay.
                mColorDrawable.setColor(ContextCompat.getColor(mContext, R.color.custom_toast_color))
            } else if (mColorDrawable is ColorDrawable) {
                mColorDrawable.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            }
            // A Toast from the constructor has no view of its own; the inflated layout set on the
            // next line is what appears.
            val toast = Toast(mContext)
            toast.view = layout
            // Offsets are in pixels: x 0 and y 100 lift the toast 100 px above the bottom edge.
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                100
            )
            // Short duration, as in showAlertToast; the other three show methods use LENGTH_LONG.
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }

        /**
         * Same steps as showPlainToast but with LENGTH_LONG; no alias forwards here, so callers
         * use this name directly.
         */
        fun showPlainLongToast(mContext: Context, message: String) {

            /**
             * Creating Toast for simple messages.
             * In this function toast is changed according to the custom toast layout.
             */
            val layout =
                (mContext as Activity).layoutInflater.inflate(R.layout.custom_toast, null)
            val toastImageView =
                layout.findViewById(R.id.custom_toast_imageView) as ImageView
            val toastCardView =
                layout.findViewById(R.id.custom_toast_cardView) as LinearLayout
            val toastTextView =
                layout.findViewById(R.id.custom_toast_textView) as TextView
            toastImageView.visibility = View.GONE
            val mColorDrawable = toastCardView.background
            toastTextView.text = message
            if (mColorDrawable is ShapeDrawable) {
                mColorDrawable.paint.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            } else if (mColorDrawable is GradientDrawable) {
                mColorDrawable.setColor(ContextCompat.getColor(mContext, R.color.custom_toast_color))
            } else if (mColorDrawable is ColorDrawable) {
                mColorDrawable.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            }
            val toast = Toast(mContext)
            toast.view = layout
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                100
            )
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }

        /**
         * Same steps with the success icon and long duration, reached directly or through success.
         */
        fun showSuccessToast(mContext: Context, message: String) {

            /**
             * Creating Toast for success messages.
             * In this function toast is changed according to the custom toast layout.
             */
            val layout =
                (mContext as Activity).layoutInflater.inflate(R.layout.custom_toast, null)
            val toastImageView =
                layout.findViewById(R.id.custom_toast_imageView) as ImageView
            val toastCardView =
                layout.findViewById(R.id.custom_toast_cardView) as LinearLayout
            val toastTextView =
                layout.findViewById(R.id.custom_toast_textView) as TextView
            // The icon comes from the mipmap resources, whereas the failure and alert toasts take
            // theirs from drawable.
            toastImageView.setImageResource(R.mipmap.ic_success)
            val mColorDrawable = toastCardView.background
            toastTextView.text = message
            if (mColorDrawable is ShapeDrawable) {
                mColorDrawable.paint.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            } else if (mColorDrawable is GradientDrawable) {
                mColorDrawable.setColor(ContextCompat.getColor(mContext, R.color.custom_toast_color))
            } else if (mColorDrawable is ColorDrawable) {
                mColorDrawable.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            }
            val toast = Toast(mContext)
            toast.view = layout
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                100
            )
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }

        /**
         * Failure variant, reached directly or through showError and showErrorToast; it stays up
         * for the long duration.
         */
        fun showFailureToast(mContext: Context, message: String) {

            /**
             * Creating Toast for failure messages.
             * In this function toast is changed according to the custom toast layout.
             */
            val layout =
                (mContext as Activity).layoutInflater.inflate(R.layout.custom_toast, null)
            val toastImageView =
                layout.findViewById(R.id.custom_toast_imageView) as ImageView
            val toastCardView =
                layout.findViewById(R.id.custom_toast_cardView) as LinearLayout
            val toastTextView =
                layout.findViewById(R.id.custom_toast_textView) as TextView
            // The icon is set rather than hidden, so the visibility the layout gives the image
            // view decides whether it appears.
            toastImageView.setImageResource(R.drawable.ic_failure)
            val mColorDrawable = toastCardView.background
            toastTextView.text = message
            if (mColorDrawable is ShapeDrawable) {
                mColorDrawable.paint.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            } else if (mColorDrawable is GradientDrawable) {
                mColorDrawable.setColor(ContextCompat.getColor(mContext, R.color.custom_toast_color))
            } else if (mColorDrawable is ColorDrawable) {
                mColorDrawable.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            }
            val toast = Toast(mContext)
            toast.view = layout
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                100
            )
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }

        /**
         * Alert variant used by coloredInfo; unlike success and failure it stays on screen only
         * for the short duration.
         */
        fun showAlertToast(mContext: Context, message: String) {

            /**
             *  Creating Toast for alert messages.
             * In this function toast is changed according to the custom toast layout.
             */
            val layout =
                (mContext as Activity).layoutInflater.inflate(R.layout.custom_toast, null)
            val toastImageView =
                layout.findViewById(R.id.custom_toast_imageView) as ImageView
            val toastCardView =
                layout.findViewById(R.id.custom_toast_cardView) as LinearLayout
            val toastTextView =
                layout.findViewById(R.id.custom_toast_textView) as TextView
            toastImageView.setImageResource(R.drawable.alert_icon)
            val mColorDrawable = toastCardView.background
            toastTextView.text = message
            if (mColorDrawable is ShapeDrawable) {
                mColorDrawable.paint.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            } else if (mColorDrawable is GradientDrawable) {
                mColorDrawable.setColor(ContextCompat.getColor(mContext, R.color.custom_toast_color))
            } else if (mColorDrawable is ColorDrawable) {
                mColorDrawable.color = ContextCompat.getColor(mContext, R.color.custom_toast_color)
            }
            val toast = Toast(mContext)
            toast.view = layout
            toast.setGravity(
                Gravity.BOTTOM,
                0,
                100
            )
            // The only toast with an icon that uses LENGTH_SHORT.
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }
    }
}
