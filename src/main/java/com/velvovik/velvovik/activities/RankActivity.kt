/*
 * Turns an entered exam mark into an estimated rank and handles sharing text that promotes the
 * app. Clicking rankBtn validates the mark, hides the input, shows a loading view for a fixed
 * delay and fills airRanktv with either a fixed label or a value from an exponential formula. The
 * rank text is set at once but stays hidden behind backImage. Only the result card and the two
 * result-screen share buttons reveal it, 15 seconds after a share is started.
 */
package com.velvovik.velvovik.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.velvovik.velvovik.R

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_rank.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class RankActivity : AppCompatActivity(), AnkoLogger {

    lateinit var loadDialog:AlertDialog
    var minRank:Long = 0
    var maxRank:Long = 0

    /**
     * Last estimate from the formula; it is overwritten on each prediction and left unchanged when
     * the "Top 200" branch is taken.
     */
    var approxAir:Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_back_icon1x)

        rankBtn.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden before validation, so it closes even when the input is empty
            // or rejected.
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
            if(editText.text.isNotEmpty()){
                // Too many digits for an Int count as too high.
                val marks:Int = editText.text.toString().toIntOrNull() ?: Int.MAX_VALUE
                info(marks)
                // Checks run in order: above 360 and exactly 0 show an error in textView2 and
                // leave the input visible; anything else hides the input and starts the loading
                // sequence.
                if(marks > 360){
                    textView2.setText(getString(R.string.full_marks_error))
                    textView2.visibility = View.VISIBLE
                } else if(marks == 0){
                    textView2.setText(getString(R.string.zero_marks_error))
                    textView2.visibility = View.VISIBLE
                }else{
                    inputLayout.visibility = View.GONE
                    showDialog()
                    // DecimalFormat applies only the last group size, so digits come out in groups
                    // of three; 74645 becomes "74,645".
                    val nf:DecimalFormat = DecimalFormat("##,##,##,##,##,##,###")
                    // This branch sets a fixed label, so approxAir keeps any earlier value.
                    if(marks >= 320){
                        airRanktv.setText("Top 200")
                    }else if(marks in 290..319){
                        // Worked example: marks 300 gives exp(300 × -0.027 + 13.8505) =
                        // exp(5.7505) ≈ 314.4, which toLong truncates to 314.
                        approxAir = Math.exp(marks*-0.027 + 13.8505).toLong()
                        airRanktv.setText(nf.format(approxAir))
                    }else if(marks in 1..289){
                        // The same constant as the branch above but a smaller slope, so the two
                        // formulas give different values at the 289/290 boundary.
                        approxAir = Math.exp(marks*-0.0263 + 13.8505).toLong()
                        airRanktv.setText(nf.format(approxAir))
                    }
                }
            }
        }

        //Share buttons
        shareBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // No target package is set, so the system picks the handler. If none exists,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = "Hey, I am using StudyNest's IIT JEE Main 2019 Rank Predictor to know my estimated rank.\n\nIf you want to find your rank, download the StudyNest app here: http://studynest.example/app"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                try {
                    startActivity(sharingIntent)
                }catch (e: ActivityNotFoundException){
                    Toast.makeText(this@RankActivity, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }
        })

        waBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which reaches the toast
                // below.
                sharingIntent.setPackage("com.whatsapp");
                val shareBody = "Hey, I am using StudyNest's IIT JEE Main 2019 Rank Predictor to know my estimated rank.\n\nIf you want to find your rank, download the StudyNest app here: http://studynest.example/app"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                try {
                    startActivity(sharingIntent)
                }catch (e: ActivityNotFoundException){
                    Toast.makeText(this@RankActivity, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }
        })

        //Result sharing; the rank is revealed some time after sharing
        resultCard.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Sharing here also starts the rank reveal; the two share buttons above never
                // change visibility.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = "Hey, I am using StudyNest's IIT JEE Main 2019 Rank Predictor to know my estimated rank.\n\nIf you want to find your rank, download the StudyNest app here: http://studynest.example/app"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                try {
                    startActivity(sharingIntent)
                    // The 15-second delay starts when startActivity returns, not when the share
                    // finishes. The reveal is posted even if the user cancels the share. It is
                    // never posted when no app handles the intent, because the exception skips
                    // this line.
                    Handler().postDelayed(object: Runnable {
                        override fun run() {
                            backImage.visibility = View.GONE
                            airRanktv.visibility = View.VISIBLE
                        }
                    }, 15*1000L)
                }catch (e: ActivityNotFoundException){
                    Toast.makeText(this@RankActivity, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }
        })

        // Same plain share and delayed reveal as resultCard.
        shareBtnRank.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = "Hey, I am using StudyNest's IIT JEE Main 2019 Rank Predictor to know my estimated rank.\n\nIf you want to find your rank, download the StudyNest app here: http://studynest.example/app"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                try {
                    startActivity(sharingIntent)
                    Handler().postDelayed(object: Runnable {
                        override fun run() {
                            backImage.visibility = View.GONE
                            airRanktv.visibility = View.VISIBLE
                        }
                    }, 15*1000L)
                }catch (e: ActivityNotFoundException){
                    Toast.makeText(this@RankActivity, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }
        })

        // Combines the single-package share of waBtn with the delayed reveal. If the package is
        // missing, the rank stays hidden.
        waBtnRank.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.setPackage("com.whatsapp");
                val shareBody = "Hey, I am using StudyNest's IIT JEE Main 2019 Rank Predictor to know my estimated rank.\n\nIf you want to find your rank, download the StudyNest app here: http://studynest.example/app"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                try {
                    startActivity(sharingIntent)
                    Handler().postDelayed(object: Runnable {
                        override fun run() {
                            backImage.visibility = View.GONE
                            airRanktv.visibility = View.VISIBLE
                        }
                    }, 15*1000L)
                }catch (e: ActivityNotFoundException){
                    Toast.makeText(this@RankActivity, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }
        })
    }

    /**
     * Shows loadingView, then after 2500 ms swaps it for resultLayout. airRanktv is filled
     * synchronously after this call returns, so the result is ready before the layout appears.
     */
    private fun showDialog() {
        loadingView.visibility = View.VISIBLE

        Handler().postDelayed(object: Runnable {
            override fun run() {
                loadingView.visibility = View.GONE
                resultLayout.visibility = View.VISIBLE
            }
        }, 2500)
    }

    /**
     * The toolbar's up arrow acts as back and is reported as handled. Any other item returns false
     * without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId){
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            false
        }
    }
}
