/*
 * Builder collects the settings, and build lays out a rating bar, a hidden feedback field and a
 * hidden submit button in code, one above the other. The bar's change listener picks the path. A
 * low rating reveals the field and the button, and submit passes the typed text on and closes the
 * dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatDialog
import minovex.headphonejackfix.disableheadphone.enablespeaker.R

/**
 * Asks for a star rating. A rating at or above min stars opens the app's store page; a lower one
 * asks for feedback text, which goes to the feedback listener.
 */
object RatingDialog {

    class Builder(private val context: Context) {
        private var stars = 5f
        private var title = ""
        private var hint = ""
        private var minStars = 3f
        private var feedbackListener: ((String) -> Unit)? = null

        fun setStars(stars: Float) = apply { this.stars = stars }

        fun setTitle(title: String) = apply { this.title = title }

        fun setHint(hint: String) = apply { this.hint = hint }

        /**
         * Takes whole stars. With the default of 3 and a step of one, ratings of 3, 4 or 5 open
         * the store page, while 1 or 2 ask for feedback.
         */
        fun setMinStars(minStars: Int) = apply { this.minStars = minStars.toFloat() }

        fun setOnFeedbackListener(listener: (String) -> Unit) = apply { feedbackListener = listener }

        fun build(): Dialog {
            val dialog = AppCompatDialog(context)
            dialog.setTitle(title)
            val ratingBar = RatingBar(context).apply {
                // This sets how many stars the bar shows, not a preset rating: 5f gives five, and
                // 4.5f truncates to 4.
                numStars = stars.toInt()
                stepSize = 1f
            }
            val feedback = EditText(context).apply {
                hint = this@Builder.hint
                visibility = View.GONE
            }
            val submit = Button(context).apply {
                setText(R.string.submit)
                visibility = View.GONE
                setOnClickListener {
                    // Without a listener, submit still closes the dialog; the text goes as typed,
                    // empty included.
                    feedbackListener?.invoke(feedback.text.toString())
                    dialog.dismiss()
                }
            }
            ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                if (rating >= minStars) {
                    PendingIntentFlags.openStorePage(context, context.packageName)
                    dialog.dismiss()
                } else {
                    feedback.visibility = View.VISIBLE
                    submit.visibility = View.VISIBLE
                }
            }
            dialog.setContentView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                addView(feedback)
                addView(submit)
            })
            return dialog
        }
    }
}
