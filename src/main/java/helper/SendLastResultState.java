/*
 * Sends a locally stored lesson result to the server on a pool thread. doInBackground reads the
 * result as JSON from the local database and stops if it is null or empty or if no token is
 * stored. Otherwise it parses the JSON with Gson and starts the request. A successful reply resets
 * the server path, shows a toast and posts a sticky refresh event, while failures and unsuccessful
 * replies are ignored.
 */
package helper;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import structure.EventBusModelRefresh;
import structure.LessonResult;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceLessonResult;

public class SendLastResultState extends AsyncTask {

    private final Context context;

    public SendLastResultState(Context context) {

        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        String lesson = LocalDatabaseHelper.getInstance(context).getLessonResult();

        if (lesson != null && !lesson.isEmpty()) {
            // Without a stored token the request is not attempted, and nothing here removes the
            // stored result.
            if (LocalDatabaseHelper.getInstance(context).getLastToken() == null)
                return null;

            LessonResult lessonResult = new Gson().fromJson(lesson, LessonResult.class);

            Call<ModelWebServiceLessonResult> call = RetrofitController.getInstance().getApi().lessonResult(lessonResult);

            new RetrofitCallback<>(call, new OnRetrofitResponse<ModelWebServiceLessonResult>() {
                @Override
                public void onResponse(ModelWebServiceLessonResult response) {

                    if (response.success) {
                        AppUtils.setServerPathFirst();
                        Toast.makeText(context, context.getString(R.string.last_lesson_sent_successfully), Toast.LENGTH_LONG).show();
                        // Sticky, so subscribers that register after this post still receive the
                        // refresh.
                        EventBus.getDefault().postSticky(new EventBusModelRefresh());
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(String reason) {
                }
            }).start();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void start() {
        // Uses the shared thread pool rather than the default serial executor, so it does not wait
        // behind other queued tasks.
        this.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
