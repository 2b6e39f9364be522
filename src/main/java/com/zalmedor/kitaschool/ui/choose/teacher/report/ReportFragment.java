/*
 * Builds the report tab in two stages. fillHeader first draws the teacher's photo, name, school
 * and the first schedule entry's scans from the ChooseData extra. getReport then posts an encoded
 * request to get_report and fills four period blocks from the reply. Requests carry TAG so that
 * onDestroyView can cancel them, and both callbacks return early once the fragment's view is gone.
 * Errors go through showError, which turns the error code into a toast message through getMessage.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.report;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teacher's "report" tab: the teacher's own attendance summary (this and last month, this and
 * last semester) from get_report, under the same header as the teacher's leave and news tabs. It
 * uses the parent report's layout and shows the figures the way the parent report does.
 */
@SuppressWarnings("deprecation")
public class ReportFragment extends Fragment {
    private static final String TAG = ReportFragment.class.getSimpleName();
    public static String TITLE = "";

    /**
     * Root of the inflated layout. Every view lookup in this class goes through it, so none of the
     * fill methods work before onCreateView sets it.
     */
    private View view;
    private PreferencesHelper mPreferencesHelper;
    /**
     * Loading dialog shown together with the inline progress bar while a request runs.
     */
    private CatLoadingView mcatLoadingView;
    private ProgressBar progressBar;
    private LinearLayout lyt_main;
    private LinearLayout lyt_no_internet;
    private ChooseData mChooseData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_parent_report, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        lyt_main = view.findViewById(R.id.lyt_main);
        lyt_no_internet = view.findViewById(R.id.lyt_no_internet);

        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        mcatLoadingView = DialogFactory.createCatLoadingView(getActivity(), getString(R.string.loading));

        // The host activity must carry ChooseData under TeacherActivity.KEY_DATA, because both the
        // header and the request read it.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra(TeacherActivity.KEY_DATA);
        // The header is filled before the request, so it is already visible while the report
        // loads.
        fillHeader();
        getReport();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag drops an unfinished request. The getView() checks in the callbacks
        // cover replies that still arrive after this point.
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
    }

    private void fillHeader() {
        ImageView photoView = view.findViewById(R.id.photo);
        String photo = mChooseData.getPhoto();
        if (photo != null && !photo.isEmpty()) {
            // Source 2 is a teacher, every other source staff, as on the leave and news tabs.
            String folder = mChooseData.getSource().equals(2) ? "teacher/110/" : "staff/110/";
            Picasso.with(getActivity().getBaseContext())
                    .load(Fin.BASE_URL_IMG + folder + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(photoView);
        } else {
            // Gender 1 gets the male placeholder; any other value gets the female one.
            Picasso.with(getActivity().getBaseContext())
                    .load(mChooseData.getGender().equals(1) ? R.drawable.teacher_staff_male : R.drawable.teacher_staff_female)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(photoView);
        }
        ((TextView) view.findViewById(R.id.name)).setText(mChooseData.getName());
        ((TextView) view.findViewById(R.id.school_info)).setText(mChooseData.getSchoolName());
        ((TextView) view.findViewById(R.id.school_info_other)).setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());

        // Only the first schedule entry is read, so the schedule must hold at least one entry.
        fillScan(R.id.scan_in_ico, R.id.scan_in_val, mChooseData.getSchedule().get(0).getScanIn(), mChooseData.getSchedule().get(0).getWorkTimeIn());
        fillScan(R.id.scan_out_ico, R.id.scan_out_val, mChooseData.getSchedule().get(0).getScanOut(), mChooseData.getSchedule().get(0).getWorkTimeOut());
    }

    /**
     * "-" means no scan yet: the planned work time is shown in pink with the work-hour icon, a
     * real scan in green with the attendance icon, both cut to "HH:mm".
     */
    private void fillScan(int icoId, int valId, String scan, String workTime) {
        ImageView ico = view.findViewById(icoId);
        TextView val = view.findViewById(valId);
        // For example, scan "-" with work time "07:30:00" shows "07:30" in pink, and scan
        // "07:12:45" shows "07:12" in green.
        if (scan.equals("-")) {
            ico.setImageResource(R.drawable.ic_work_hour);
            // A work time of "-" is shown as it is, because it has no five characters to cut.
            val.setText(workTime.equals("-") ? workTime : workTime.substring(0, 5));
            val.setTextColor(getResources().getColor(R.color.pink));
        } else {
            ico.setImageResource(R.drawable.ic_nav_attendance);
            val.setText(scan.substring(0, 5));
            val.setTextColor(getResources().getColor(R.color.green));
        }
    }

    public void getReport() {
        // The main content stays hidden until a reply arrives. onResponse shows it again whether
        // the server reports success or not.
        lyt_main.setVisibility(View.GONE);
        showProgressDialog();
        progressBar.setVisibility(View.VISIBLE);

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            requestObject.put("email", mPreferencesHelper.getApkLoginEmail());
            requestObject.put("source", mChooseData.getSource());
            requestObject.put("source_id", mChooseData.getSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the encoded JSON string, and TAG links the request to the cancel in
        // onDestroyView.
        AndroidNetworking.post(Fin.ENDPOINT_API + "get_report")
                .addStringBody(Fin.encodeData(requestObject.toString()))
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // A reply that arrives after the fragment's view is gone is dropped, so no
                        // stale layout gets updated.
                        if (getView() == null) return;
                        lyt_main.setVisibility(View.VISIBLE);
                        stopProgressDialog();
                        progressBar.setVisibility(View.GONE);
                        try {
                            // If success is false, the server's error_code goes to showError. If a
                            // key is missing in the success branch, the handler ends with
                            // KS_APK_G_2, and any blocks already filled stay as they are.
                            if (object.getBoolean("success")) {
                                JSONObject data = object.getJSONObject("data");
                                ((TextView) view.findViewById(R.id.month)).setText(data.getJSONObject("report_current_month").getString("month"));
                                fillCurrent(data.getJSONObject("report_current_month"), R.id.cm_sick_val, R.id.cm_leave_val, R.id.cm_absent_val,
                                        R.id.cm_late_tot, R.id.cm_late_1_val, R.id.cm_late_2_val,
                                        R.id.cm_home_early_tot, R.id.cm_home_early_1_val, R.id.cm_home_early_2_val);
                                fillLast(data.getJSONObject("report_last_month"), R.id.lm_sick_val, R.id.lm_leave_val, R.id.lm_absent_val,
                                        R.id.lm_late_tot, R.id.lm_home_early_tot);
                                String semester = data.getJSONObject("report_current_semester").getString("semester_name");
                                // An empty semester_name keeps whatever semester text the layout
                                // already shows.
                                if (!semester.isEmpty()) ((TextView) view.findViewById(R.id.semester)).setText(semester);
                                fillCurrent(data.getJSONObject("report_current_semester"), R.id.cs_sick_val, R.id.cs_leave_val, R.id.cs_absent_val,
                                        R.id.cs_late_tot, R.id.cs_late_1_val, R.id.cs_late_2_val,
                                        R.id.cs_home_early_tot, R.id.cs_home_early_1_val, R.id.cs_home_early_2_val);
                                fillLast(data.getJSONObject("report_last_semester"), R.id.ls_sick_val, R.id.ls_leave_val, R.id.ls_absent_val,
                                        R.id.ls_late_tot, R.id.ls_home_early_tot);
                            } else {
                                showError(object.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        // On a network error the no-internet layout appears and the main content
                        // stays hidden; showError closes the loading dialog.
                        lyt_no_internet.setVisibility(View.VISIBLE);
                        showError("KS_APK_G_1");
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A current period: each count, and the late and home-early totals with their two parts.
     */
    private void fillCurrent(JSONObject r, int sick, int leave, int absent, int lateTot, int late1, int late2,
                             int homeEarlyTot, int homeEarly1, int homeEarly2) throws JSONException {
        // The totals are sums of their two parts. For example, late_1 = 2 and late_2 = 1 show a
        // late total of 3 with parts 2 and 1.
        setText(sick, "" + r.getInt("sick"));
        setText(leave, "" + r.getInt("leave"));
        setText(absent, "" + r.getInt("absent"));
        setText(lateTot, "" + (r.getInt("late_1") + r.getInt("late_2")));
        setText(late1, "" + r.getInt("late_1"));
        setText(late2, "" + r.getInt("late_2"));
        setText(homeEarlyTot, "" + (r.getInt("home_early_1") + r.getInt("home_early_2")));
        setText(homeEarly1, "" + r.getInt("home_early_1"));
        setText(homeEarly2, "" + r.getInt("home_early_2"));
    }

    /**
     * A past period, each figure after the "before" label.
     */
    private void fillLast(JSONObject r, int sick, int leave, int absent, int lateTot, int homeEarlyTot) throws JSONException {
        // Each figure follows the label and a space; past periods show only the late and
        // home-early totals, not their parts.
        String before = getString(R.string.before) + " ";
        setText(sick, before + r.getInt("sick"));
        setText(leave, before + r.getInt("leave"));
        setText(absent, before + r.getInt("absent"));
        setText(lateTot, before + (r.getInt("late_1") + r.getInt("late_2")));
        setText(homeEarlyTot, before + (r.getInt("home_early_1") + r.getInt("home_early_2")));
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * Shown on the activity's fragment manager with an empty tag.
     */
    public void showProgressDialog() {
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss does not throw if the reply arrives after the activity has
        // saved its state.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showError(String errCode) {
        Toast.makeText(getActivity(), getMessage(errCode), Toast.LENGTH_LONG).show();
        // Also closes the loading dialog, so the error paths need no separate stop call; callers
        // hide the inline progress bar themselves.
        stopProgressDialog();
    }

    public String getMessage(String code) {
        String msg;
        // Any code that is not listed falls back to the general ks_apk_g_0 message.
        switch (code) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }
        return msg;
    }
}
