/*
 * Shows a teacher's classroom list for one account as an animated expandable list, and lets rows
 * post a pickup record back to the server. onCreateView reads the ChooseData passed in the host
 * activity's intent, builds the adapter and service, and calls loadFirstPage at once. The Retrofit
 * callback of loadFirstPage either binds the returned classroom data to the adapter or shows the
 * empty or error layout. doSave sends an encoded pickup record through AndroidNetworking and,
 * after a parsed response, calls loadFirstPage again so the list is fetched anew. A cat loading
 * dialog runs while requests are pending and is dismissed in each callback that passes the view
 * check.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.late_15;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class Late15Fragment extends Fragment {
    private static final String TAG = "Late15Fragment";
    private static final int PAGE_START = 1;
    public static String TITLE = "";
    /**
     * Page number sent with each classroom request; nothing in this class changes it, so every
     * request asks for page PAGE_START, which is 1.
     */
    private int currentPage = PAGE_START;
    Late15ExpandAdapter adapter;
    public AnimatedExpandableListView list_item;
    private View view;
    private LinearLayout lyt_main, lyt_no_internet, lyt_not_found;
    private ProgressBar progressBar;
    private CatLoadingView mcatLoadingView;
    private ProgressDialog mProgressDialog;
    private FinService finService;
    private PreferencesHelper mPreferencesHelper;
    private ChooseData mChooseData;
    /**
     * Copied from ChooseData in onCreateView and handed to the adapter with each data set.
     */
    String schoolAddress = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_classroom_late_15, container, false);
        setHasOptionsMenu(true);
        list_item = (AnimatedExpandableListView) view.findViewById(R.id.list_item);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_main = (LinearLayout) view.findViewById(R.id.lyt_main);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);

        DialogFactory dialogFactory = new DialogFactory();
        mProgressDialog = dialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        DialogFactory dialogFactory2 = new DialogFactory();
        mcatLoadingView = dialogFactory2.createCatLoadingView(getActivity(), getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // The host activity must put a ChooseData under this key; if it is missing, mChooseData is
        // null and the getAccountId call below throws before the view is returned.
        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        Log.i("account_id", "" + mChooseData.getAccountId());
        schoolAddress = mChooseData.getSchoolAddress();
        Log.d("School Address", schoolAddress);
        Log.d("Address", mChooseData.getAddress());

        // initialize the adapter and load the list
        adapter = new Late15ExpandAdapter(getActivity(), this);
        // The adapter and service must exist before loadFirstPage runs, because its callback uses
        // both; the list itself only gets the adapter once data arrives.
        finService = FinService.Creator.newFinService();
        loadFirstPage();

        // Returning true consumes the click so the list's own expand and collapse do not run; the
        // animated variants replace them, chosen from the group's current state.
        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (list_item.isGroupExpanded(groupPosition)) {
                    list_item.collapseGroupWithAnimation(groupPosition);
                } else {
                    list_item.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        adapter.setOnItemClickListener(new Late15ExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ClassroomCategory obj, ClassroomPickup pickupObj) {

            }
        });

        // place the group indicator at the right edge of the screen
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The group indicator is pinned to the last 50dp of the screen width; for example, a
        // 1080px wide screen at density 3 gives 150px, so the bounds run from 930 to 1080.
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // convert 50dp to pixels
        int screenSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        // setIndicatorBoundsRelative exists only from API 18, so older devices fall back to the
        // absolute setIndicatorBounds with the same values.
        if (Build.VERSION.SDK_INT < 18) {
            list_item.setIndicatorBounds(width - screenSize, width);
        } else {
            list_item.setIndicatorBoundsRelative(width - screenSize, width);
        }
        return view;
    }

    /**
     * Hides both error layouts before showing the spinners so a retry starts without a stale
     * message; it is called on first load and again after each parsed save response.
     */
    public void loadFirstPage() {
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        showProgressDialog();

        showProgressBar();
        callClassroomApi().enqueue(new Callback<Classroom>() {
            @Override
            public void onResponse(Call<Classroom> call, Response<Classroom> response) {
                // The callback can arrive after the fragment's view is destroyed; returning early
                // keeps it from touching views that no longer exist.
                if (getView() == null) return;
                // A response without a body, such as an HTTP error, is routed through onFailure so
                // it gets the same no-internet layout and toast, with the status code in the
                // throwable's message.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                List<ClassroomData> classroomData = fetchDataParent(response);
                if (classroomData.size() == 0) {
                    showNoData();
                }
                stopProgressDialog();
                stopProgressBar();
                // Both branches bind the list, so an empty result replaces any rows from an
                // earlier load instead of leaving them on screen; the empty branch also shows the
                // not-found layout.
                if (classroomData.size() > 0) {
                    adapter.setData(classroomData, getActivity(), schoolAddress, 3, mChooseData);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setData(classroomData, getActivity(), schoolAddress, 3, mChooseData);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    showNoData();
                }

            }

            @Override
            public void onFailure(Call<Classroom> call, Throwable t) {
                // Same view check as onResponse; after it, the stack trace is printed, the
                // no-internet layout and toast are shown, and both spinners are hidden.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Builds the request from the login email and id stored in preferences plus the source, source
     * id and account id from ChooseData. A JSONException is only printed, so the request is still
     * sent with whatever fields were added. The JSON text goes through Fin.encodeData and is sent
     * as a text/plain body.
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
        String data = Fin.encodeData(jsonObject.toString());
        RequestBody request_data =
                RequestBody.create(MediaType.parse("text/plain"),
                        data
                );
        return finService.getClassroom(request_data);
    }

    /**
     * onResponse has already checked that body() is non-null, and it calls size() on the result,
     * so it relies on getData() returning a list rather than null.
     */
    private List<ClassroomData> fetchDataParent(Response<Classroom> response) {
        List<ClassroomData> classroomData = response.body().getData();
        return classroomData;
    }

    /**
     * Also hides the progress bar so the not-found layout does not appear under a running spinner.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    public void showProgressDialog() {
        // Shows the cat loading dialog through the activity's support fragment manager with an
        // empty tag.
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets the dismissal run even after the activity has saved its
        // state, where a plain dismiss would throw.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /* error handling */
    private void showNoInternet() {
        // Shows the no-internet layout and a long toast for code KS_APK_G_1; showError also
        // dismisses the loading dialog.
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showError(String errorCode) {
        Toast.makeText(getActivity(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a known error code to its string resource and any other code to ks_apk_g_0; a switch on
     * a String throws NullPointerException if errorCode is null.
     */
    public String getMessage(String errorCode) {
        String errorMessage;
        switch (errorCode) {
            case "KS_SER_1":
                errorMessage = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                errorMessage = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                errorMessage = getString(R.string.ks_ser_5);
                break;
            case "KS_APK_G_1":
                errorMessage = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                errorMessage = getString(R.string.ks_apk_g_2);
                break;
            default:
                errorMessage = getString(R.string.ks_apk_g_0);
                break;
        }

        return errorMessage;
    }

    /**
     * Sends one pickup record: the arguments are put into JSON under the keys shown, encoded with
     * Fin.encodeData, and posted as a string body to the pickup_add endpoint, tagged with TAG. A
     * JSONException while building is only printed. Only the cat loading dialog is shown here; the
     * progress bar is left as it is.
     */
    public void doSave(Integer approved_by,
                       String email,
                       Integer source,
                       Integer source_id,
                       Integer account_id,
                       Integer student_id,
                       String message,
                       Integer status, Integer apk_login_id,
                       double Latitude, double Longitude) {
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
            jsonObject.put("status", status);
            jsonObject.put("latitude", Latitude);
            jsonObject.put("longitude", Longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Data", jsonObject.toString());
        String result = Fin.encodeData(jsonObject.toString());
        Log.d("Data", result);
        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(result)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Guards against a response arriving after the view is gone.
                        if (getView() == null) return;
                        String errorCode = null;
                        try {
                            // getBoolean throws JSONException when success is missing, and
                            // getString does the same for a missing error_code; either case shows
                            // KS_APK_G_2 and skips the reload.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                showSaveSuccessful(response);
                            } else {
                                errorCode = response.getString("error_code");
                                showSaveFailed(errorCode);
                            }

                            // Runs after both a success and a server-reported failure, so the list
                            // is fetched again either way.
                            loadFirstPage();
                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getView() == null) return;
                        // A transport or HTTP error reported by AndroidNetworking shows KS_APK_G_1
                        // without reloading the list.
                        showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * Uses the application context for the toast and dismisses the loading dialog; the list reload
     * is started by doSave's callback, not here.
     */
    public void showSaveFailed(String errorCode) {
        Toast.makeText(getActivity().getApplicationContext(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * The response object is not read; only the fixed success message is shown.
     */
    public void showSaveSuccessful(JSONObject data) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }
}
