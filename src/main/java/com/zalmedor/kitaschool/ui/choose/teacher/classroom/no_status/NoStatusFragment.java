/*
 * Lists a teacher's classroom data in an animated expandable list and lets the user broadcast to a
 * group's students or save a pickup record. loadFirstPage sends a Retrofit request that carries
 * the account taken from the activity's ChooseData extra, and gives the resulting ClassroomData
 * list to a single reused NoStatusExpandAdapter. sendBroadcast and doSave build JSON, pass it
 * through Fin.encodeData and post it with AndroidNetworking. Each request shows the cat loading
 * view and the progress bar, and its result or error path hides them again. The getView() guards
 * in every callback stop late responses from touching a destroyed view.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.no_status;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.zalmedor.kitaschool.data.model.StudentData;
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

public class NoStatusFragment extends Fragment {
    public static String TITLE = "";
    private static final String TAG = NoStatusFragment.class.getSimpleName();

    private static final int PAGE_START = 1;
    /**
     * Sent as the "page" field by callClassroomApi. It starts at PAGE_START, so a load asks for
     * page 1 unless this value has been changed.
     */
    private int currentPage = PAGE_START;

    public AnimatedExpandableListView list_item;

    private ProgressBar progressBar;

    private LinearLayout lyt_main;

    private LinearLayout lyt_no_internet;

    private LinearLayout lyt_not_found;

    private FinService finService;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    private View view;
    /**
     * Created once in onCreateView and reused by every load. Each response replaces its content
     * through setData before it is attached to list_item again.
     */
    NoStatusExpandAdapter adapter;
    /**
     * Read from the activity's intent. It supplies source, source_id and account_id for the
     * classroom request and the school address passed to the adapter.
     */
    private ChooseData mChooseData;
    String schoolAddress = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_classroom_no_status, container, false);

        setHasOptionsMenu(true);

        list_item = view.findViewById(R.id.list_item);
        progressBar = view.findViewById(R.id.progressBar);
        lyt_main = view.findViewById(R.id.lyt_main);
        lyt_no_internet = view.findViewById(R.id.lyt_no_internet);
        lyt_not_found = view.findViewById(R.id.lyt_not_found);

        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        // showProgressDialog and stopProgressDialog show and dismiss this loading view.
        mcatLoadingView = new DialogFactory().createCatLoadingView(getActivity(), getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());

        // The activity's intent must carry a ChooseData under this key. Without it the
        // getAccountId call on the next line throws NullPointerException.
        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        Log.i("account_id", "" + mChooseData.getAccountId());
        schoolAddress = mChooseData.getSchoolAddress();
        Log.d("School Address", schoolAddress);
        Log.d("Address", mChooseData.getAddress());

        adapter = new NoStatusExpandAdapter(getActivity(), this);

        finService = FinService.Creator.newFinService();

        // The request is asynchronous, so its callback runs after the listeners and indicator
        // bounds below are already set.
        loadFirstPage();

        // Returning true consumes the click, so the list's default expand or collapse does not run
        // as well as the animated one.
        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                if (list_item.isGroupExpanded(i)) {
                    list_item.collapseGroupWithAnimation(i);
                } else {
                    list_item.expandGroupWithAnimation(i);
                }
                return true;
            }
        });

        adapter.setOnItemClickListener(new NoStatusExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ClassroomCategory obj, final ClassroomPickup pickup) {

            }
        });

        // Shows a confirmation dialog. Only the positive button builds the payload and calls
        // sendBroadcast. The account_id comes from the tapped category, not from mChooseData.
        adapter.setOnBroadcastListener(new NoStatusExpandAdapter.OnBroadcastListener() {
            @Override
            public void onItemClick(View view, final List<StudentData> students, final ClassroomCategory category, final int group) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.broadcast)
                        .content(getString(R.string.broadcast_no_status_message))
                        .positiveText(getString(R.string.send))
                        .negativeText(getString(R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
                                    jsonObject.put("account_id", category.getAccount_id());
                                    jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());

                                    // Joins student ids with commas and no trailing separator. For
                                    // ids 4, 7 and 9 the loop gives "4,7,9", and an empty list
                                    // gives "".
                                    StringBuilder studentId = new StringBuilder("");

                                    for (int i = 0; i < students.size(); i++){
                                        if (i == students.size() - 1){
                                            studentId.append(students.get(i).getStudent_id());
                                        }else {
                                            studentId.append(students.get(i).getStudent_id() + ",");
                                        }
                                    }

                                    // The builder is stored as an object, and JSONObject
                                    // serialises it through its toString, so the field is sent as
                                    // a JSON string.
                                    jsonObject.put("student_id", studentId);

                                    sendBroadcast(jsonObject);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).show();
            }
        });

        // Puts the group indicator in the rightmost 50dp of the display width. For example, a
        // 1080px width at density 3 gives indicatorWidth 150 and bounds 930 to 1080.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // variant.
        if (Build.VERSION.SDK_INT < 18)
            list_item.setIndicatorBounds(width - indicatorWidth, width);
        else
            list_item.setIndicatorBoundsRelative(width - indicatorWidth, width);

        return view;
    }

    /**
     * Runs when the view is created and again after each parsed pickup_add response. Both error
     * layouts are hidden first, so a retry clears an earlier "not found" or "no internet" state.
     */
    public void loadFirstPage() {
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        showProgressDialog();
        showProgressBar();

        Call<Classroom> call = callClassroomApi();
        call.enqueue(new Callback<Classroom>() {
            @Override
            public void onResponse(Call<Classroom> call, Response<Classroom> response) {
                // The fragment's view may be gone by the time the response arrives. Returning here
                // avoids touching views and dialogs that no longer belong to a live screen.
                if (getView() == null) return;
                // A missing body, such as from a non-2xx response, is passed to onFailure with the
                // status code, so it shows the no-internet layout.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                List<ClassroomData> data = fetchDataParent(response);

                if(data.size() == 0) {
                    showNoData();
                }

                stopProgressDialog();
                stopProgressBar();

                // Both branches give the list to the adapter, so an empty response also replaces
                // previously shown groups. The empty case then makes lyt_not_found visible.
                if (data.size() > 0) {
                    adapter.setData(data, getActivity(), schoolAddress, 0, mChooseData);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.setData(data, getActivity(), schoolAddress, 0, mChooseData);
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
     * Posts the encoded payload to broadcast_picker_no_status. A success flag of true shows a
     * toast. A false flag maps its error_code through getMessage. A reply without the expected
     * keys throws JSONException, whose text matches no known code, so it gets the default message.
     */
    public void sendBroadcast(JSONObject jsonObject) {

        showProgressDialog();
        showProgressBar();

        Log.d(TAG, "jsonObject => " + jsonObject.toString());
        String data = Fin.encodeData(jsonObject.toString());
        Log.d(TAG, "data => " + data);

        AndroidNetworking.post(Fin.ENDPOINT_API + "broadcast_picker_no_status")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getView() == null) return;
                        Log.i("Data Response ", response.toString());

                        try {
                            stopProgressDialog();
                            stopProgressBar();

                            // getBoolean throws JSONException when "success" is missing or not
                            // boolean-like, which sends control to the catch below.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.success_send_notification, Toast.LENGTH_LONG).show();
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }
                        } catch (JSONException e) {
                            showError(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getView() == null) return;
                        anError.printStackTrace();
                        // Any transport or HTTP failure is reported as KS_APK_G_1.
                        showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * Builds the classroom request from the stored login, the ChooseData source and account, and
     * currentPage. It encodes the JSON and sends it as a text/plain body through FinService. A
     * JSONException is only logged, so whatever fields were already added are still sent.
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

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), data);

        return finService.getClassroom(requestBody);
    }

    /**
     * The caller has already checked that the body is non-null. The returned list is used as
     * given.
     */
    private List<ClassroomData> fetchDataParent(Response<Classroom> response) {
        Classroom classroom = response.body();
        return classroom.getData();
    }

    /**
     * Hides only the progress bar. The loading view is dismissed separately by the caller.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Shown on the activity's fragment manager with an empty tag.
     */
    public void showProgressDialog() {
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss avoids an IllegalStateException when the response arrives after
        // the activity has saved its state.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the no-internet layout and the KS_APK_G_1 toast. Through showError this also stops
     * both indicators.
     */
    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * Every error path ends here or in showSaveFailed. This method hides both the loading view and
     * the progress bar after the toast.
     */
    public void showError(String errorCode) {
        Toast.makeText(getActivity(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        stopProgressBar();
    }

    /**
     * Maps server and app error codes to string resources. Any code not listed, including
     * exception text, gets the ks_apk_g_0 message.
     */
    public String getMessage(String errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case "KS_APK_G_1":
                errorMessage = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                errorMessage = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                errorMessage = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                errorMessage = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                errorMessage = getString(R.string.ks_ser_5);
                break;
            default:
                errorMessage = getString(R.string.ks_apk_g_0);
                break;
        }
        return errorMessage;
    }

    /**
     * Sends one pickup record built from the arguments to pickup_add and shows a toast for the
     * outcome. A parsed response of either outcome then reloads the list through loadFirstPage. A
     * parse error or network error only shows an error and does not reload.
     */
    public void doSave(final Integer approved_by,final String email,final Integer source,final Integer source_id,final Integer account_id,
                       final Integer student_id,final String message,final Integer status,final Integer apk_login_id,final double latitude,final double longitude) {

        // Only the loading view is shown here, not the progress bar.
        showProgressDialog();

        final JSONObject jsonObject = new JSONObject();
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
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("Data", jsonObject.toString());

        final String data = Fin.encodeData(jsonObject.toString());

        Log.d("Data", data);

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
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                showSaveSuccessful(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                showSaveFailed(errorCode);
                            }
                            // Runs after both success and failure responses, so the list reflects
                            // the server state after every parsed answer.
                            loadFirstPage();

                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getView() == null) return;
                        showError("KS_APK_G_1");
                    }
                });
    }

    /**
     * Unlike showError, this leaves the progress bar untouched and uses the application context
     * for the toast.
     */
    public void showSaveFailed(String errorCode) {
        Toast.makeText(getActivity().getApplicationContext(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Shows a fixed success message and dismisses the loading view. The response contents are not
     * read.
     */
    public void showSaveSuccessful(JSONObject jsonObject) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }
}
