/*
 * Supplies ViewPager pages in one of three modes, chosen by the type string. The instruction mode
 * builds pages from a list of header and text items, the tour mode shows six fixed slides with
 * images from a resource array, and the review mode shows quiz review pages whose content is
 * fetched from a server. Each constructor fills only the fields its mode reads, so type must match
 * the constructor used, for example "review" with the one that takes a quiz id. instantiateItem
 * inflates a page, adds it to the pager and returns the view itself as its key, which
 * isViewFromObject compares and destroyItem removes. Review pages are filled later, when the
 * network response arrives.
 */
package com.velvovik.velvovik.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.activities.quizr.QuizReviewActivity;
import com.velvovik.velvovik.models.Instruction;
import com.velvovik.velvovik.models.ReviewQuiz;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerAdapterQuizrr extends PagerAdapter {

    private Context mContext;
    ArrayList<Instruction> list;
    /**
     * In review mode this is the number of question pages; the other modes do not read it.
     */
    private int value;
    String type;
    String quizid;

    /**
     * Sets neither list nor quizid, so of the three modes it can serve only the tour mode.
     */
    public ViewPagerAdapterQuizrr(Context context,int value,String type) {
        mContext = context;
        this.value = value;

        this.type = type;

    }

    /**
     * Instruction mode needs list: its size is the page count and each item becomes one page.
     */
    public ViewPagerAdapterQuizrr(Context context, ArrayList<Instruction> list,int value,String type) {
        mContext = context;
        this.list = list;
        this.value = value;
        this.type = type;
    }

    /**
     * Takes the review activity itself, which the review pages use as the context for inflating
     * views and for building the solution dialog.
     */
    public ViewPagerAdapterQuizrr(QuizReviewActivity context, String id,int value,String type) {
        mContext = context;
        this.quizid = id;
        this.value = value;
        this.type = type;
    }

    @Override
    public int getCount() {
        int count = 0;

        // A type that matches none of the cases yields zero pages.
        switch (type) {
            case "instruction":
                count = list.size();
                break;
            case "tour":
                count = 6;
                break;
            case "review":
                // Here value doubles as the page count.
                count = value;
                break;

        }

        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = null;
        switch (type) {
            case "instruction":

                layout = inflater.inflate(R.layout.instruction_content, collection, false);
                TextView heading = layout.findViewById(R.id.instructionheading);
                TextView text = layout.findViewById(R.id.instructiontext);
                // Position indexes the instruction list directly, one item per page.
                text.setText(list.get(position).getText());
                heading.setText((list.get(position).getHeader()));
                break;
            case "tour":
                // Both arrays and the tourslide resource array are indexed by position 0 to 5,
                // which matches the fixed count of 6 in getCount.
                String tourHeadings[] = {"Daily Live Quiz", "Quick Fingers", "Wrong Answer", "Get Free Lives", "Elimination","Winners"};
                String tourTexts[] = {"Play live math quiz with other students. Winners get cash prizes.", "Answer all the questions with the least total time to win the quiz.", "One life will save you unless it is the last question if you have lives.", "Share your referral code with friends or use theirs to get lives.", "Wrong or no attempt, late joining or loss of connection will cause elimination.","Winners get coins which get converted to the cash prize. Checkout directly to your Paytm account."};
                TypedArray imageId = mContext.getResources().obtainTypedArray(R.array.tourslide);
                layout = inflater.inflate(R.layout.tourlayout, collection, false);
                ImageView slide = layout.findViewById(R.id.tourslidepic);
                TextView head = layout.findViewById(R.id.toursliideheading);
                TextView txt = layout.findViewById(R.id.textView3);
                head.setText(tourHeadings[position]);
                txt.setText(tourTexts[position]);
                // The slide image is decoded from the drawable id at the same index in the
                // tourslide array.
                Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), imageId.getResourceId(position, 0));
                slide.setImageBitmap(largeIcon);
                // The TypedArray is recycled once its id has been read, as obtainTypedArray
                // requires.
                imageId.recycle();

                break;
            case "review":
                // The page is returned at once with empty views; fetchquizreview fills them when
                // the request completes.
                layout = inflater.inflate(R.layout.quizlayout, collection, false);
                fetchquizreview(position,quizid,layout);
                break;

        }

        collection.addView(layout);
        return layout;
    }

    /**
     * Requests the review of one question for the signed-in user, identified by the Firebase uid,
     * the quiz id and the zero-based page position, and fills the given page's views inside the
     * Retrofit callback.
     */
    private void fetchquizreview(int position, String quizid, View layout) {
        ApiInterface apiInterface = ApiClients.getClient().create(ApiInterface.class);
        apiInterface.revquestion(FirebaseAuth.getInstance().getUid(),quizid,position).enqueue(new Callback<ReviewQuiz>() {
            @Override
            public void onResponse(@NonNull Call<ReviewQuiz> call, @NonNull Response<ReviewQuiz> response) {
                // Only a successful HTTP response is rendered. Otherwise the page stays as
                // inflated, which is also what the empty onFailure leaves.
                if(response.isSuccessful()){
                    ReviewQuiz review = response.body();
                    MathView quizquestion = layout.findViewById(R.id.quizquestion);
                    MathView answerweb1 = layout.findViewById(R.id.responseanswebview1);
                    MathView answerweb2 = layout.findViewById(R.id.responseanswebview2);
                    MathView answerweb3 = layout.findViewById(R.id.responseanswebview3);
                    MathView answerweb4 = layout.findViewById(R.id.responseanswebview4);
                    TextView qno = layout.findViewById(R.id.questionnumbertextview);
                    TextView your = layout.findViewById(R.id.reviewyouanswertime);
                    TextView leasttime = layout.findViewById(R.id.reviewleasttime);
                    TextView average = layout.findViewById(R.id.reviewavganswertime);
                    TextView sol = layout.findViewById(R.id.questionsolutiontextview);
                    RelativeLayout background1 = layout.findViewById(R.id.responseansbackground1);
                    RelativeLayout background2 = layout.findViewById(R.id.responseansbackground2);
                    RelativeLayout background3 = layout.findViewById(R.id.responseansbackground3);
                    RelativeLayout background4 = layout.findViewById(R.id.responseansbackground4);
                    final ImageView responseIcon1 = layout.findViewById(R.id.optionimageA);
                    final ImageView responseIcon2 = layout.findViewById(R.id.optionimageB);
                    final ImageView responseIcon3 = layout.findViewById(R.id.optionimageC);
                    final ImageView responseIcon4 = layout.findViewById(R.id.optionimageD);
                    TypedArray incorrectletter = mContext.getResources().obtainTypedArray(R.array.incorrectletter);
                    TypedArray correctletter = mContext.getResources().obtainTypedArray(R.array.correctletter);

                    LayoutInflater inflater2 = LayoutInflater.from(mContext);
                    // A separate solution dialog is built for each page from this response. The
                    // solution text view opens it and the close image dismisses it.
                    View view = inflater2.inflate(R.layout.dialog_sol, null);
                    AlertDialog solutionDialog = new AlertDialog.Builder(mContext).create();
                    solutionDialog.setView(view);
                    solutionDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    solutionDialog.getWindow().setBackgroundDrawableResource(R.drawable.menubackground);
                    MathView solutiontext = view.findViewById(R.id.solutiontext);
                    ImageView close = view.findViewById(R.id.closeButton);
                    solutiontext.setDisplayText(review.getSolution());
                    solutiontext.setTextSize(15);
                    sol.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            solutionDialog.show();

                        }
                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            solutionDialog.dismiss();

                        }
                    });

                    Log.i("TAG", "onResponse: " + review.getQuestionText());
                    quizquestion.setDisplayText(review.getQuestionText());
                    quizquestion.setTextSize(17);
                    quizquestion.setTextColor(Color.parseColor("#323b43"));
                    // Options are read at indexes 0 to 3, so the response must carry at least four
                    // options. Option n is shown in answer view n+1.
                    answerweb1.setDisplayText(review.getOptions().get(0).getValue());
                    answerweb1.setTextSize(15);
                    answerweb1.setTextColor(Color.parseColor("#323b43"));
                    answerweb2.setDisplayText(review.getOptions().get(1).getValue());
                    answerweb2.setTextSize(15);
                    answerweb2.setTextColor(Color.parseColor("#323b43"));
                    answerweb3.setDisplayText(review.getOptions().get(2).getValue());
                    answerweb3.setTextSize(15);
                    answerweb3.setTextColor(Color.parseColor("#323b43"));
                    answerweb4.setDisplayText(review.getOptions().get(3).getValue());
                    answerweb4.setTextSize(15);
                    answerweb4.setTextColor(Color.parseColor("#323b43"));
                    // Question numbers are shown one-based, so position 0 displays 1.
                    qno.setText((position + 1) + "");
                    // A null winner time shows No Winner in a size-16 font instead of a time in
                    // seconds.
                    if (review.getWinnerTime() == null) {
                        leasttime.setTextSize(16);
                        leasttime.setText("No Winner");
                    } else {
                        leasttime.setText(review.getWinnerTime() + " s");
                    }
                    if (review.getAverageTime() == null) {
                        average.setText("-");
                    } else {
                        average.setText(review.getAverageTime() + " s");
                    }

                    // The correct answer is one-based. With correct equal to 3, the third option
                    // gets the icon at index 2 of correctletter and green text. A value outside 1
                    // to 4 marks no option.
                    int correct = review.getCorrectAnswer();
                    if (correct == 1) {
                        responseIcon1.setImageResource(correctletter.getResourceId(correct - 1, 0));
                        answerweb1.setTextColor(Color.parseColor("#40c057"));
                    } else if (correct == 2) {
                        responseIcon2.setImageResource(correctletter.getResourceId(correct - 1, 0));
                        answerweb2.setTextColor(Color.parseColor("#40c057"));
                    } else if (correct == 3) {
                        responseIcon3.setImageResource(correctletter.getResourceId(correct - 1, 0));
                        answerweb3.setTextColor(Color.parseColor("#40c057"));
                    } else if (correct == 4) {
                        responseIcon4.setImageResource(correctletter.getResourceId(correct - 1, 0));
                        answerweb4.setTextColor(Color.parseColor("#40c057"));
                    }

                    // Only attempted questions show the user's time and a highlighted choice;
                    // unattempted ones show a dash.
                    if (review.getHasAttempted()) {
                        your.setText(review.getTimeTaken() + " s");
                        // A correct choice keeps the green marking set above and only gets the
                        // highlight background. Each inner check repeats the chosen-equals-correct
                        // test for its option.
                        if ((review.getIsCorrect()) && correct == review.getChosenAnswer()) {

                            if ((correct == 1) && (correct == review.getChosenAnswer())) {

                                background1.setBackgroundColor(Color.parseColor("#e9dce8"));

                            } else if ((correct == 2) && (correct == review.getChosenAnswer())) {

                                background2.setBackgroundColor(Color.parseColor("#e9dce8"));
                            } else if ((correct == 3) && (correct == review.getChosenAnswer())) {

                                background3.setBackgroundColor(Color.parseColor("#e9dce8"));
                            } else if ((correct == 4) && (correct == review.getChosenAnswer())) {

                                background4.setBackgroundColor(Color.parseColor("#e9dce8"));
                            }
                        } else {
                            // Otherwise the chosen option, also one-based, gets the highlight
                            // background, the incorrect-letter icon and red text, while the
                            // correct option keeps its green marking. For example, chosen 2 with
                            // correct 4 marks B red and D green.
                            int incorrect = review.getChosenAnswer();
                            if (incorrect == 1) {
                                responseIcon1.setImageResource(incorrectletter.getResourceId(incorrect - 1, 0));
                                background1.setBackgroundColor(Color.parseColor("#e9dce8"));
                                answerweb1.setTextColor(Color.parseColor("#d63f3a"));

                            } else if (incorrect == 2) {
                                background2.setBackgroundColor(Color.parseColor("#e9dce8"));
                                responseIcon2.setImageResource(incorrectletter.getResourceId(incorrect - 1, 0));
                                answerweb2.setTextColor(Color.parseColor("#d63f3a"));

                            } else if (incorrect == 3) {
                                background3.setBackgroundColor(Color.parseColor("#e9dce8"));
                                responseIcon3.setImageResource(incorrectletter.getResourceId(incorrect - 1, 0));
                                answerweb3.setTextColor(Color.parseColor("#d63f3a"));

                            } else if (incorrect == 4) {
                                background4.setBackgroundColor(Color.parseColor("#e9dce8"));
                                responseIcon4.setImageResource(incorrectletter.getResourceId(incorrect - 1, 0));
                                answerweb4.setTextColor(Color.parseColor("#d63f3a"));

                            }
                        }
                    } else {
                        your.setText("-");
                    }
                    // Both arrays are recycled after every lookup is done. They are obtained only
                    // on the success path, so only that path recycles them.
                    incorrectletter.recycle();
                    correctletter.recycle();

                }
            }

            @Override
            public void onFailure(@NonNull Call<ReviewQuiz> call, Throwable t) {

            }
        });
    }

    /**
     * The cast is chosen by the root type of the inflated page (FrameLayout, ScrollView, otherwise
     * LinearLayout).
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {

        if (view instanceof FrameLayout){
            collection.removeView((FrameLayout) view);
        }else if(view instanceof ScrollView){
            collection.removeView((ScrollView)view);
        }
        else{
            collection.removeView((LinearLayout) view);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison
        // matches a page to its key.
        return view == object;
    }
}
