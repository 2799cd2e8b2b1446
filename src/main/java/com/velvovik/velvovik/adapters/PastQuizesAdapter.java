/*
 * Binds a list of past quizzes to rows that show a day-month date, a topic and two buttons, and
 * reuses inflated rows through a view holder kept in the row's tag. Clicks on either button go to
 * the hosting ListView as item clicks, carrying the button view and the row position, so the
 * list's own item-click listener handles both buttons.
 */
package com.velvovik.velvovik.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.PastQuizes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class PastQuizesAdapter extends ArrayAdapter<PastQuizes> {

    Context context;
    ArrayList<PastQuizes> list;

    /**
     * The layout resource passed to the superclass is 0 because getView inflates its own row
     * layout. The data lives in list, which getCount and getItem read in place of the superclass's
     * storage.
     */
    public PastQuizesAdapter(@NonNull Context context,ArrayList<PastQuizes> pastQuizes) {
        super(context, 0);
        this.context = context;
        this.list = pastQuizes;
    }

    /**
     * Row ids are simply the row positions.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public PastQuizes getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position,@Nullable View convertView,@NonNull final ViewGroup parent) {
            // if there is no recycled view, inflate one and attach a view holder
            if(convertView == null){
                // The row is inflated against parent for its layout params but not attached,
                // because the list attaches the returned row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.pastquizlayout, parent, false);
                TextView dateview = convertView.findViewById(R.id.datetextview);
                TextView topicview = convertView.findViewById(R.id.topictextview);
                Button leaderboardbtn = convertView.findViewById(R.id.leaderboardtextview);
                Button quizreviewbtn = convertView.findViewById(R.id.quizreviewtextview);
                QuizViewHolder holder = new QuizViewHolder(dateview,topicview,leaderboardbtn,quizreviewbtn);

                convertView.setTag(holder);
            }
            // get the item to be displayed at this position
            final PastQuizes quiz = getItem(position);

            // retrieve the holder
            QuizViewHolder holder = (QuizViewHolder)convertView.getTag();
        // bind data for rendering
        holder.datetextview.setText(formatDate(quiz.getDate().longValue()*1000));

        holder.topictextview.setText(quiz.getTopic());

        // The button view is passed as the clicked view, so a listener can tell the two buttons
        // apart by view id. This cast requires the adapter's parent to be a ListView.
        holder.leaderboardbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        holder.quizreviewbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);

            }
        });

        return convertView;
    }

    /**
     * The buttons are stored as TextView, their superclass, because only click listeners are set
     * on them.
     */
    static class QuizViewHolder {
        TextView datetextview;
        TextView topictextview;
        TextView leaderboardbtn;
        TextView quizreviewbtn;

        QuizViewHolder(TextView datetextview, TextView topictextview,Button leaderboardbtn,Button quizreviewbtn) {
            this.datetextview = datetextview;
            this.topictextview = topictextview;
            this.leaderboardbtn = leaderboardbtn;
            this.quizreviewbtn = quizreviewbtn;
        }
    }

    /**
     * Takes milliseconds. getView multiplies the quiz's seconds value by 1000, so 1,600,000,000 s
     * becomes 1,600,000,000,000 ms. The output is the day and the short month name, such as 05
     * Mar.
     */
    private String formatDate(long date){
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Create a calendar object that will convert the date and time value in milliseconds to date.
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(date);
        // This replaces the UTC zone set above, so the day shown is computed in the device's
        // default time zone.
        formatter.setTimeZone(TimeZone.getDefault());
         return  formatter.format(calendar.getTime());

    }
}
