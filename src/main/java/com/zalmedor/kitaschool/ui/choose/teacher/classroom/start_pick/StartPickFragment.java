/*
 * Shows a teacher's classrooms in an animated expandable list loaded from a remote service, and
 * posts pickup records on behalf of the adapter it creates. onCreateView reads the ChooseData
 * passed in the host activity's intent, builds the adapter and service, and starts loadFirstPage.
 * loadFirstPage sends encoded login and selection fields, then fills the adapter or reveals the
 * not-found or no-internet layout. doSave posts one pickup as encoded JSON, toasts the outcome,
 * and after any parsed server reply calls loadFirstPage again. The cat loading view and progress
 * bar are shown when a request starts and hidden in its response and failure handlers.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.start_pick;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Classroom;
import com.zalmedor.kitaschool.data.model.ClassroomCategory;
import com.zalmedor.kitaschool.data.model.ClassroomData;
import com.zalmedor.kitaschool.data.model.ClassroomPickup;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartPickFragment extends Fragment {

    /**
     * Also tags the pickup request built in doSave.
     */
    private static final String TAG = "StartPickFragment";
    private static final int PAGE_START = 1;
    String schoolAddress = "";
    public static String TITLE = "";
    private PreferencesHelper mPreferencesHelper;
    private CatLoadingView mcatLoadingView;
    private ProgressDialog mProgressDialog;
    private View view;
    private ChooseData mChooseData;
    public AnimatedExpandableListView list_item;
    StartPickExpandAdapter adapter;
    private FinService finService;
    private LinearLayout lyt_no_internet, lyt_not_found, lyt_main;
    /**
     * Sent as "page" in every classroom request; nothing here changes it from PAGE_START, so each
     * load asks for page 1.
     */
    private int currentPage = PAGE_START;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_classroom_start_pick, container, false);

        setHasOptionsMenu(true);

        list_item = (AnimatedExpandableListView) view.findViewById(R.id.list_item);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_main = (LinearLayout) view.findViewById(R.id.lyt_main);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);

        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        mcatLoadingView = DialogFactory.createCatLoadingView(getActivity(), getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        Intent intent = getActivity().getIntent();
        // getSerializableExtra returns null when the extra is absent, and the account id log below
        // then throws a NullPointerException, so the host activity must supply this extra.
        mChooseData = (ChooseData) intent.getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");

        Log.i("account_id", mChooseData.getAccountId() + "");

        schoolAddress = mChooseData.getSchoolAddress();

        Log.d("School Address", schoolAddress);

        Log.d("Address", mChooseData.getAddress());

        // The adapter receives this fragment so it can call back into it, for example into doSave.
        adapter = new StartPickExpandAdapter(getActivity(), this);

        finService = FinService.Creator.newFinService();

        // The request is asynchronous, so the listeners and indicator bounds below are set before
        // its callback runs.
        loadFirstPage();

        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int group, long id) {
                if (list_item.isGroupExpanded(group))
                    list_item.collapseGroupWithAnimation(group);
                else
                    list_item.expandGroupWithAnimation(group);
                // Returning true consumes the click so the list's default expand or collapse
                // doesn't run alongside the animated one.
                return true;
            }
        });

        adapter.setOnItemClickListener(new StartPickExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ClassroomCategory classroomCategory, final ClassroomPickup classroomPickup) {
            }
        });


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Converts 50 dp to pixels and truncates. At a density of 3 this gives 150, so on a
        // 1080-pixel-wide screen the group indicator spans pixels 930 to 1080 at the right edge.
        int widthInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        // setIndicatorBoundsRelative exists only from API 18. On newer devices the bounds follow
        // the layout direction, while older ones use absolute left and right.
        if (Build.VERSION.SDK_INT < 18) {
            list_item.setIndicatorBounds(width - widthInDp, width);
        } else {
            list_item.setIndicatorBoundsRelative(width - widthInDp, width);
        }

        return view;
    }

    public void loadFirstPage() {

        // Hides both message layouts so a reload doesn't leave an earlier error showing.
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        showProgressDialog();
        showProgressBar();

        callClassroomApi().enqueue(new Callback<Classroom>() {
            @Override
            public void onResponse(Call<Classroom> call, Response<Classroom> response) {
                // The view may be destroyed before the reply arrives; returning early avoids
                // touching detached views.
                if (getView() == null) return;
                // Retrofit gives a null body for non-success replies. Those go through onFailure
                // with the status code, so an HTTP 500 shows the no-internet layout and logs "HTTP
                // 500".
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                List<ClassroomData> results = fetchDataParent(response);

                if (results.size() == 0) {
                    showNoData();
                }

                stopProgressDialog();
                stopProgressBar();

                // Both branches hand the results to the adapter, so an empty reply also replaces
                // rows from an earlier load.
                if (results.size() > 0) {

                    adapter.setData(results, getActivity(), schoolAddress, 0, mChooseData);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {

                    adapter.setData(results, getActivity(), schoolAddress, 0, mChooseData);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    showNoData();
                }
            }

            @Override
            public void onFailure(Call<Classroom> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Builds the classroom request. The JSON fields are serialized, passed through Fin.encodeData
     * and sent as a text/plain body. If a put throws, that key and the later ones are left out,
     * but the request is still sent.
     */
    private Call<Classroom> callClassroomApi() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("source", mChooseData.getSource());
            jsonObject.put("source_id", mChooseData.getSourceId());
            jsonObject.put("account_id", mChooseData.getAccountId());
            jsonObject.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = Fin.encodeData(jsonObject.toString());
        RequestBody _json = RequestBody.create(MediaType.parse("text/plain"), json);

        return finService.getClassroom(_json);
    }

    /**
     * The body is known to be non-null here because onResponse checks it before calling this.
     */
    private List<ClassroomData> fetchDataParent(Response<Classroom> response) {
        Classroom classroom = response.body();
        List<ClassroomData> classroomData = classroom.getData();
        return classroomData;

    }

    /**
     * Hides the progress bar itself because it runs before the caller's stopProgressBar.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    public void showProgressDialog() {
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // Dismissing while allowing state loss avoids an exception when the reply lands after the
        // activity has saved its state.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        // Besides showing the layout, this toasts the message for this code.
        showError("KS_APK_G_1");
    }

    /**
     * Show Error
     */
    public void showError(String code) {
        // Also dismisses the loading view, so this is enough to end any request's spinner on
        // error.
        String error = getMessage(code);
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Get Message
     */
    public String getMessage(String code) {
        String message;
        // Maps a client or server error code to a string resource. Any other code, including
        // unknown server codes, gets the ks_apk_g_0 text.
        switch (code) {
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = getString(R.string.ks_ser_5);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }

        return message;
    }

    /**
     * Posts one pickup record. Each argument is copied into the JSON under its key, and
     * pickup_status is sent as "status".
     */
    public void doSave(final Integer approved_by, final String email, final Integer source, final Integer source_id, final Integer account_id, final Integer student_id, final String message, final Integer pickup_status, final Integer apk_login_id, final double latitude, final double longitude) {

        // The loading view opened here is closed by showSaveSuccessful, showSaveFailed or
        // showError.
        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", apk_login_id);
            jsonObject.put("email", email);
            jsonObject.put("source", source);
            jsonObject.put("source_id", source_id);
            jsonObject.put("account_id", account_id);
            jsonObject.put("student_id", student_id);
            jsonObject.put("approved_by", approved_by);
            jsonObject.put("message", message);
            jsonObject.put("status", pickup_status);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the payload both before and after encoding.
        Log.d("Data", jsonObject.toString());
        String data = Fin.encodeData(jsonObject.toString());
        Log.d("Data", data);

        // The encoded string is the whole body, posted to the pickup_add path under
        // Fin.ENDPOINT_API.
        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getView() == null) return;

                        try {
                            // A missing or non-boolean "success" throws JSONException, which jumps
                            // to the KS_APK_G_2 toast and skips the reload.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                showSaveSuccessful(response);
                            } else {
                                // The server's error code is turned into text through getMessage,
                                // so codes it doesn't list show the default message.
                                String error_code = response.getString("error_code");
                                showSaveFailed(error_code);
                            }

                            // Reloads the list after both success and a reported failure, showing
                            // the loading view again.
                            loadFirstPage();

                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        // On a network error it only shows a toast; the list is not reloaded and
                        // keeps its current rows.
                        showError("KS_APK_G_1");
                    }

                });
    }

    /**
     * Show Save Failed
     */
    public void showSaveFailed(String error_code) {
        String error = getMessage(error_code);
        // Uses the application context for the toast rather than the activity.
        Toast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Show Save Successful
     */
    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }
}
