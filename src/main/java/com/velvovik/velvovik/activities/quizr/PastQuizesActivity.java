/*
 * Shows the signed-in user's past quizzes in a list that loads further pages from the backend as
 * the user scrolls to its end, and opens the leaderboard or review screen for a tapped row. The
 * scroll listener and the Retrofit callback share three fields: the list behind the adapter, the
 * next page number and a loading flag. The first request, for page 0, runs with the flag false, so
 * its result replaces the list. Later pages go through loadMoreData, which raises the flag so the
 * callback appends the page and no second request starts while one is pending.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.adapters.PastQuizesAdapter;
import com.velvovik.velvovik.models.PastQuizes;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PastQuizesActivity extends AppCompatActivity {

  ArrayList<PastQuizes> list;
  ListView listView;
  TextView emptyView;
  PastQuizesAdapter mAdapter;
  /**
   * The first request asks for page 0, so the first scroll to the end asks for page 1.
   */
  int nextPage = 1;
  /**
   * Set only by loadMoreData and cleared by either callback. While it is set, the scroll listener
   * sends no request, and a successful response is appended rather than replacing the list.
   */
  boolean loadingMore = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_past_quizes);
    listView = findViewById(R.id.listview);
    emptyView = findViewById(R.id.empty);
    list = new ArrayList<>();

    // Page 0 with a scroll position of 0. The loading flag is still false, so the response
    // replaces the list instead of appending to it.
    fetchquizes(0, 0);
    mAdapter = new PastQuizesAdapter(this, list);
    listView.setAdapter(mAdapter);
    listView.setFocusable(false);

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.i("TAG", "onScroll: " + firstVisibleItem + "  visible item count " + visibleItemCount + "totalitem" + totalItemCount);
        // Request the next page once the last item is visible
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
          // The counter advances on every request; a failed page is asked for again.
          if (!loadingMore)
            loadMoreData(nextPage++, totalItemCount);
        }
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The branch is chosen by the id of the clicked view. Both known ids pass the quiz id and
        // topic of the row at this position, and the review screen also gets the question count.
        // Any other id only shows a toast with the row id.
        long viewId = view.getId();
        if (viewId == R.id.leaderboardtextview) {
          Intent intent = new Intent(PastQuizesActivity.this, LeaderBoardActivity.class);
          intent.putExtra("quizid", list.get(position).getId());
          intent.putExtra("topic", list.get(position).getTopic());
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startActivity(intent);
        } else if (viewId == R.id.quizreviewtextview) {
          Intent intent = new Intent(PastQuizesActivity.this, QuizReviewActivity.class);
          intent.putExtra("quizid", list.get(position).getId());
          intent.putExtra("topic", list.get(position).getTopic());
          intent.putExtra("noofquestions", list.get(position).getQuestionsno());
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startActivity(intent);

        } else {
          Toast.makeText(PastQuizesActivity.this, "ListView clicked" + id, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }


  /**
   * Example: with 10 rows shown and nextPage at 1, the listener calls this with page 1 and 10, and
   * nextPage becomes 2. The flag is raised before the request so that scroll events during the
   * request start no duplicate.
   */
  private void loadMoreData(final int page, int totalItemCount) {
    loadingMore = true;
    fetchquizes(page, totalItemCount);
  }

  /**
   * Requests one page for the current Firebase user id. totalItemCount is the row count before
   * this page and is used only to place the list after the adapter is rebuilt.
   */
  private void fetchquizes(final int page, final int totalItemCount) {
    ApiInterface apiInterface = ApiClients.getClient().create(ApiInterface.class);
    Call<ArrayList<PastQuizes>> call = apiInterface.pastquiz(FirebaseAuth.getInstance().getUid(), page);
    call.enqueue(new retrofit2.Callback<ArrayList<PastQuizes>>() {
      @Override
      public void onResponse(@NonNull Call<ArrayList<PastQuizes>> call, @NonNull Response<ArrayList<PastQuizes>> response) {
        // An unsuccessful HTTP response is passed to onFailure with its message, so it takes the
        // same rewind path as a network error.
        if (response.isSuccessful()) {
          // This local list holds only the new page and hides the field of the same name. The
          // field is reached through PastQuizesActivity.this.
          ArrayList<PastQuizes> list = response.body();
          if (loadingMore)
            PastQuizesActivity.this.list.addAll(list);
          else
            PastQuizesActivity.this.list = list;
          // Only a non-empty page rebuilds the adapter over the combined list. Example: 10 old
          // rows plus 10 new ones give setSelection(10), which puts the first row of the new page
          // at the top.
          if (list.size() > 0) {
            mAdapter = new PastQuizesAdapter(PastQuizesActivity.this, PastQuizesActivity.this.list);
            listView.setAdapter(mAdapter);
            listView.setSelection(totalItemCount);
          }
          mAdapter.notifyDataSetChanged();
          // Cleared only after the page has been applied, so a scroll event fired by setSelection
          // cannot request the next page while this one is still being merged.
          loadingMore = false;
          // The empty view replaces the list only when no rows exist at all. An empty later page
          // leaves the rows already shown.
          if (PastQuizesActivity.this.list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
          }
        } else onFailure(call, new Throwable(response.message()));
      }

      @Override
      public void onFailure(@NonNull Call<ArrayList<PastQuizes>> call, @NonNull Throwable t) {
        // A failed page is asked for again on the next scroll to the end.
        if (loadingMore) {
          // Example: page 2 came from nextPage++, so nextPage is 3, and resetting it to 2 asks for
          // the same page again. A failure of the initial page 0 has the flag false, so nothing is
          // rewound.
          loadingMore = false;
          nextPage = page;
        }
      }
    });
  }

  /**
   * Takes a View so it can serve as a click handler, and simply runs the normal back behaviour.
   */
  public void backbtn(View view) {
    onBackPressed();
  }
}
