/*
 * Lists every VOD category from AppSettings as a row of focusable image tiles and opens
 * TabActivity with the index of the chosen category. Each tile gets a caption, an image that loads
 * after a delay, and a focus listener that swaps the caption background and scales the tile. The
 * first tile takes focus when the screen opens. @Subscribe handlers let bus events close the
 * screen or click a tile by view id. A push message with an exit flag shows a five-second
 * countdown, then ends the app's task stack and the process.
 */
package com.valvafen.orcatv.presentation.vod

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.esp.technology.orca.regular.R
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import com.valvafen.orcatv.app.util.BackCommand
import com.valvafen.orcatv.app.util.ClickCommand
import com.valvafen.orcatv.app.util.PushMessage
import com.valvafen.orcatv.playback.AppSettings
import com.valvafen.orcatv.presentation.base.BaseActivity
import com.valvafen.orcatv.presentation.videos.activity.SquareImageView
import com.valvafen.orcatv.presentation.videos.activity.TabActivity
import com.valvafen.orcatv.network.DeviceUtils

class VodLevelOneActivity : BaseActivity() {
    /**
     * This is the same key string VodActivity reads its category index from. Here it is sent to
     * TabActivity.
     */
    val sectionKey = "Key_SECTION_INDEX"
    /**
     * The scale a tile animates to when focused; 1.05 makes it five percent larger.
     */
    private val scaleFocused = 1.05f
    private val scaleUnfocused = 1.0f
    private val categorySizePx = DeviceUtils.dpToPx(40)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_level_one)

        // Every caption shares these two drawables, and the focus listener switches each caption
        // between them.
        val normalBackground = ContextCompat.getDrawable(this, R.drawable.tv_group_round_rectangle_shape)
        val focusedBackground = ContextCompat.getDrawable(this, R.drawable.tv_group_round_rectangle_shape_light)

        val categories = AppSettings.getCategories()

        val categoryContainer = findViewById<LinearLayout>(R.id.movie_categories_container)

        categories?.let {
            for (i in categories.indices) {
                val container = RelativeLayout(this)
                // A width of zero with weight 1 splits the row evenly. With four categories, each
                // tile gets a quarter of the width, less its 20-pixel margins on each side.
                val layoutParams = android.widget.TableRow.LayoutParams(0, android.widget.TableRow.LayoutParams.MATCH_PARENT, 1.0f)

                layoutParams.setMargins(20, 20, 20, 20)
                container.layoutParams = layoutParams

                val imageView = SquareImageView(this)
                val imageLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                // Ids run from 1 to the category count, so a ClickCommand with view id 1 finds the
                // first category's tile, which takes the click.
                container.id = i + 1
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.adjustViewBounds = true

                val textView = TextView(this)
                val textViewLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.background = normalBackground
                } else {
                    textView.setBackgroundDrawable(normalBackground)
                }

                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.movie_category_text_size))
                textView.setPadding(4, 4, 4, 4)

                container.addView(imageView, imageLayoutParams)
                container.addView(textView, textViewLayoutParams)
                categoryContainer.addView(container)

                textView.text = categories[i].name

                val url = categories[i].image
                // The image load is posted to run 200 ms later. Each pass of the loop captures its
                // own url and imageView, so every tile loads its own picture.
                textView.postDelayed({
                    Picasso.with(this@VodLevelOneActivity)
                            .load(url)
                            .noPlaceholder()
                            .noFade()
                            .into(imageView, null)
                }, 200)

                // The image's parent is the RelativeLayout container, so focus, scaling and clicks
                // apply to the whole tile.
                val tile = imageView.parent as View
                tile.isFocusable = true
                tile.setOnFocusChangeListener { v, hasFocus ->

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.background = if (hasFocus) focusedBackground else normalBackground
                    } else {
                        if (hasFocus) {
                            textView.setBackgroundDrawable(focusedBackground)
                        } else {
                            textView.setBackgroundDrawable(normalBackground)
                        }
                    }

                    // Scales the whole tile rather than just the image, so the caption grows with
                    // it.
                    v.animate()
                            .scaleY(if (hasFocus) scaleFocused else scaleUnfocused)
                            .scaleX(if (hasFocus) scaleFocused else scaleUnfocused)
                            .start()
                }

                // Only the first tile asks for focus, which gives D-pad navigation a starting
                // point.
                if (i == 0)
                    tile.requestFocus()

                tile.setOnClickListener {
                    val tabsIntent = Intent(this, TabActivity::class.java)
                    // i is the zero-based position in the categories list, and that is what the
                    // receiving screen gets.
                    tabsIntent.putExtra(sectionKey, i)
                    startActivity(tabsIntent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        registerDevice("sc_vod_1")

    }

    @Subscribe
    fun onBack(event: BackCommand) {
        // runOnUiThread keeps finish on the main thread, whichever thread posted the event.
        runOnUiThread {
            finish()
        }
    }

    @Subscribe
    fun onViewClick(event: ClickCommand) {
        // Clicks the view whose id the event carries
        runOnUiThread {
            val view = findViewById<View?>(event.viewId)
            view?.performClick()
        }
    }

    @Subscribe
    fun getNotificationData(onFireBaseNotification: PushMessage) {
        // Keys match by substring, so any key containing "exit" counts, and its value must be
        // exactly the string "true".
        val params = onFireBaseNotification.data
        // Every enabled exit flag starts the shutdown countdown
        params.keys
                .filter { it.contains("exit") && params[it] == "true" }
                .forEach {
                    // Each matching key starts its own timer, so two exit flags produce two
                    // overlapping countdowns.
                    runOnUiThread({
                        val shutdownContainer = findViewById<RelativeLayout>(R.id.vod_level_one_shutdown_message_container)
                        shutdownContainer.visibility = View.VISIBLE
                        // Runs five seconds in total and ticks once per second. The text shows
                        // whole seconds left, so 4999 ms reads as 4.
                        object : CountDownTimer(5000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                val shutdownMessageText = findViewById<TextView>(R.id.vod_level_one_shutdown_message)
                                shutdownMessageText.text = getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec)
                            }

                            override fun onFinish() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // finishAffinity closes this activity and those below it in
                                    // the same task. ActivityCompat covers APIs older than 16.
                                    finishAffinity()
                                } else {
                                    ActivityCompat.finishAffinity(this@VodLevelOneActivity)
                                }
                                // The process then ends with status 1, so nothing resumes after
                                // the countdown.
                                System.exit(1)
                            }
                        }.start()
                    })
                }
    }
}
