/*
 * Shows a full-screen celebration once a habit is done, then closes itself. onCreate sets an OK
 * result that carries EXTRA_SHOW_FEEDBACK from the starting intent, picks a random message, and
 * posts a circular reveal of the container from its bottom centre. Each animation starts the next:
 * the end of the container reveal calls revealIcon, the start of the icon reveal calls
 * showSuccessText, and the end of the text popup calls startExitReveal. That last step shrinks the
 * container back to nothing and then finishes the activity.
 */
package com.welvovik.habittrackerapp.ui

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welvovik.habittrackerapp.R
import kotlin.math.hypot
import kotlin.random.Random

class DoneSuccessActivity : AppCompatActivity() {

    /**
     * One of these is picked at random in onCreate for successText.
     */
    private val messages = arrayOf(
        "Simply amazing!",
        "Awesome work!",
        "Amazing effort!",
        "You're doing great!",
        "Fantastic, keep it up!",
        "What a champion",
        "You make it look easy!",
        "You won the day",
        "You conquered today!",
        "Well done!"
    )

    private fun showSuccessText() {
        // The popup waits 400 ms, then plays over 100 ms; its end hands control on to the exit
        // reveal.
        val popup = AnimationUtils.loadAnimation(this@DoneSuccessActivity, R.anim.popup_enter).apply {
            duration = 100
            startOffset = 400
        }

        popup.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                startExitReveal()
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })

        findViewById<TextView>(R.id.successText).apply {
            visibility = View.VISIBLE
            animation = popup
        }

        findViewById<TextView>(R.id.successText).animate()
    }

    private fun revealIcon() {
        val successIcon = findViewById<ImageView>(R.id.successIcon)
        // The reveal grows from the icon's centre out to half its width.
        val cx = successIcon.width / 2
        val cy = successIcon.height / 2

        val radius = successIcon.width / 2

        val anim =
            ViewAnimationUtils.createCircularReveal(
                successIcon,
                cx,
                cy,
                0F,
                radius.toFloat()
            )

        anim.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: android.animation.Animator?) {

            }

            override fun onAnimationEnd(p0: android.animation.Animator?) {
            }

            override fun onAnimationCancel(p0: android.animation.Animator?) {
            }

            // The text popup is scheduled when the icon reveal begins, and the icon is made
            // visible only now, so it appears through the growing circle.
            override fun onAnimationStart(p0: android.animation.Animator?) {
                showSuccessText()

                findViewById<ImageView>(R.id.successIcon).apply {
                    visibility = View.VISIBLE
                }
            }
        })

        anim.interpolator = OvershootInterpolator(5F)
        anim.duration = 800
        anim.startDelay = 200

        anim.start()
    }

    /**
     * Every container reveal is centred on the bottom middle of the container.
     */
    private fun createRevealAnimator(startRadius: Int, endRadius: Int) : Animator {
        val containerLayout = findViewById<ConstraintLayout>(R.id.doneSuccessContainer)
        val cx = containerLayout.width / 2

        return ViewAnimationUtils.createCircularReveal(
            containerLayout,
            cx,
            containerLayout.height, // bottom
            startRadius.toFloat(),
            endRadius.toFloat()
        )
    }

    private fun startExitReveal() {
        val containerLayout = findViewById<ConstraintLayout>(R.id.doneSuccessContainer)
        // hypot of the full width and height is at least the distance from the bottom centre to a
        // top corner, so the circle starts out covering the whole container; for example,
        // 1080x1920 gives about 2202.
        val finalRadius = hypot(containerLayout.width.toDouble(), containerLayout.height.toDouble()).toInt()

        val anim = createRevealAnimator(finalRadius, 0)

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {}
            override fun onAnimationRepeat(p0: Animator?) {}

            override fun onAnimationEnd(p0: Animator?) {
                findViewById<ConstraintLayout>(R.id.doneSuccessContainer).apply {
                    visibility = View.GONE
                }
                // Finishing after the shrink delivers the result set in onCreate.
                finish()
            }

            override fun onAnimationCancel(p0: Animator?) {}
        })

        // Holds the message on screen for 1.5 s before the exit reveal starts.
        anim.startDelay = 1500
        anim.start()
    }

    override fun finish() {
        super.finish()
        // No exit transition, since the shrinking reveal already serves as the exit.
        this.overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_done_success)

        // The feedback flag is passed back unchanged, defaulting to false when the caller did not
        // set it.
        val completeIntent = Intent().apply {
            putExtra(
                "EXTRA_SHOW_FEEDBACK",
                intent.getBooleanExtra("EXTRA_SHOW_FEEDBACK", false)
            )
        }
        setResult(Activity.RESULT_OK, completeIntent)

        val successText = findViewById<TextView>(R.id.successText)
        // The upper bound of nextInt is exclusive, so every index from 0 to size - 1 can be
        // picked.
        successText.text = messages[Random.nextInt(0, messages.size)]

        val containerLayout = findViewById<ConstraintLayout>(R.id.doneSuccessContainer)

        // Posting defers the reveal until after layout, when width and height are known. Before
        // layout both are 0, so the radius would also be 0.
        containerLayout.post(object: Runnable {
            override fun run() {
                val finalRadius = hypot(containerLayout.width.toDouble(), containerLayout.height.toDouble()).toInt()

                val anim = createRevealAnimator(0, finalRadius)
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {}
                    override fun onAnimationRepeat(p0: Animator?) {}
                    override fun onAnimationCancel(p0: Animator?) {}
                    override fun onAnimationEnd(p0: Animator?) {
                        revealIcon()
                    }
                })

                anim.start()
            }
        })

    }

}
