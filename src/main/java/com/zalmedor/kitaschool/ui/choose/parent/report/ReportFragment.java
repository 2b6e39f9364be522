/*
 * Shows one student's attendance report. The header (photo, name, school and today's scan-in/out)
 * is filled at once from a ChooseData object passed in the host activity's intent. getReport then
 * posts an encoded request and fills the month and semester counters from the JSON reply. While
 * the request runs, the main layout is hidden and a loading dialog and progress bar are shown; the
 * response and error callbacks undo this, and onDestroyView cancels requests by TAG. Failures end
 * in a toast whose text getMessage picks from an error code.
 */
package com.zalmedor.kitaschool.ui.choose.parent.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.zalmedor.kitaschool.data.model.ChooseDataSchedule;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deprecation warnings come from the int-only Resources.getColor overload used for the scan
 * colours, and from ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class ReportFragment extends Fragment {
    /**
     * Serves as both the log tag and the network request tag, so onDestroyView's cancel(TAG)
     * reaches the request started by getReport.
     */
    private static final String TAG = ReportFragment.class.getSimpleName();
    public static String TITLE = "";

    /**
     * These header views are filled in onCreateView from the intent's ChooseData, not from the
     * network reply, so they show even when the request fails.
     */
    private ImageView mPhoto;
    private TextView mName;
    private TextView mSchoolInfo;
    private TextView mSchoolInfoOther;
    private ImageView mScanInIco;
    private TextView mScanInVal;
    private ImageView mScanOutIco;
    private TextView mScanOutVal;
    private TextView mMonth;
    /**
     * The cm, lm, cs and ls views are filled from report_current_month, report_last_month,
     * report_current_semester and report_last_semester. The current-period views show late and
     * home-early as two parts plus a total. The last-period views show only totals, prefixed by
     * the before string.
     */
    private TextView cmSickVal;
    private TextView cmLeaveVal;
    private TextView cmAbsentVal;
    private TextView cmLateTot;
    private TextView cmLate1Val;
    private TextView cmLate2Val;
    private TextView cmHomeEarlyTot;
    private TextView cmHomeEarly1Val;
    private TextView cmHomeEarly2Val;
    private TextView lmSickVal;
    private TextView lmLeaveVal;
    private TextView lmAbsentVal;
    private TextView lmLateTot;
    private TextView lmHomeEarlyTot;
    private TextView mSemester;
    private TextView csSickVal;
    private TextView csLeaveVal;
    private TextView csAbsentVal;
    private TextView csLateTot;
    private TextView csLate1Val;
    private TextView csLate2Val;
    private TextView csHomeEarlyTot;
    private TextView csHomeEarly1Val;
    private TextView csHomeEarly2Val;
    private TextView lsSickVal;
    private TextView lsLeaveVal;
    private TextView lsAbsentVal;
    private TextView lsLateTot;
    private TextView lsHomeEarlyTot;

    private View view;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    /**
     * This is the loading dialog that showProgressDialog and stopProgressDialog actually show and
     * dismiss.
     */
    private CatLoadingView mcatLoadingView;
    private ProgressBar progressBar;

    /**
     * lyt_main is hidden while the request runs and shown again only in onResponse.
     * lyt_no_internet is made visible only by showNoInternet on a network error.
     */
    private LinearLayout lyt_main;
    private LinearLayout lyt_no_internet;

    private FinService finService;

    /**
     * Read once in onCreateView. getReport reads its source and source id, so getReport must not
     * run before onCreateView has set it.
     */
    private ChooseData mChooseData;

    /**
     * Belongs to the activity's layout, not this fragment's, and is hidden each time this
     * fragment's view is created.
     */
    private Button bottomButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_parent_report, container, false);
        // Registers this fragment to take part in the host's options menu callbacks.
        setHasOptionsMenu(true);

        progressBar = view.findViewById(R.id.progressBar);

        lyt_main = view.findViewById(R.id.lyt_main);
        lyt_no_internet = view.findViewById(R.id.lyt_no_internet);

        mPhoto = view.findViewById(R.id.photo);
        mName = view.findViewById(R.id.name);
        mSchoolInfo = view.findViewById(R.id.school_info);
        mSchoolInfoOther = view.findViewById(R.id.school_info_other);
        mScanInIco = view.findViewById(R.id.scan_in_ico);
        mScanInVal = view.findViewById(R.id.scan_in_val);
        mScanOutIco = view.findViewById(R.id.scan_out_ico);
        mScanOutVal = view.findViewById(R.id.scan_out_val);

        mMonth = view.findViewById(R.id.month);
        cmSickVal = view.findViewById(R.id.cm_sick_val);
        cmLeaveVal = view.findViewById(R.id.cm_leave_val);
        cmAbsentVal = view.findViewById(R.id.cm_absent_val);
        cmLateTot = view.findViewById(R.id.cm_late_tot);
        cmLate1Val = view.findViewById(R.id.cm_late_1_val);
        cmLate2Val = view.findViewById(R.id.cm_late_2_val);
        cmHomeEarlyTot = view.findViewById(R.id.cm_home_early_tot);
        cmHomeEarly1Val = view.findViewById(R.id.cm_home_early_1_val);
        cmHomeEarly2Val = view.findViewById(R.id.cm_home_early_2_val);
        lmSickVal = view.findViewById(R.id.lm_sick_val);
        lmLeaveVal = view.findViewById(R.id.lm_leave_val);
        lmAbsentVal = view.findViewById(R.id.lm_absent_val);
        lmLateTot = view.findViewById(R.id.lm_late_tot);
        lmHomeEarlyTot = view.findViewById(R.id.lm_home_early_tot);

        mSemester = view.findViewById(R.id.semester);
        csSickVal = view.findViewById(R.id.cs_sick_val);
        csLeaveVal = view.findViewById(R.id.cs_leave_val);
        csAbsentVal = view.findViewById(R.id.cs_absent_val);
        csLateTot = view.findViewById(R.id.cs_late_tot);
        csLate1Val = view.findViewById(R.id.cs_late_1_val);
        csLate2Val = view.findViewById(R.id.cs_late_2_val);
        csHomeEarlyTot = view.findViewById(R.id.cs_home_early_tot);
        csHomeEarly1Val = view.findViewById(R.id.cs_home_early_1_val);
        csHomeEarly2Val = view.findViewById(R.id.cs_home_early_2_val);
        lsSickVal = view.findViewById(R.id.ls_sick_val);
        lsLeaveVal = view.findViewById(R.id.ls_leave_val);
        lsAbsentVal = view.findViewById(R.id.ls_absent_val);
        lsLateTot = view.findViewById(R.id.ls_late_tot);
        lsHomeEarlyTot = view.findViewById(R.id.ls_home_early_tot);

        // Built on the application context; it supplies the login id and email that getReport puts
        // in the request.
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // Both dialogs come from DialogFactory with the same loading text; only mcatLoadingView is
        // shown by the methods below.
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        mcatLoadingView = DialogFactory.createCatLoadingView(getActivity(), getString(R.string.loading));


        // get intent extra
        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.parent.ParentActivity");

        // A missing intent extra leaves mChooseData null, and this call then throws
        // NullPointerException before any view is filled.
        String photo = mChooseData.getPhoto();
        Integer gender = mChooseData.getGender();
        // Only element 0 of the schedule is read, for work times and scans alike; an empty
        // schedule list makes get(0) throw IndexOutOfBoundsException.
        String workTimeIn = ((ChooseDataSchedule) mChooseData.getSchedule().get(0)).getWorkTimeIn();
        String  workTimeOut = ((ChooseDataSchedule) mChooseData.getSchedule().get(0)).getWorkTimeOut();
        String scanIn = ((ChooseDataSchedule) mChooseData.getSchedule().get(0)).getScanIn();
        String scanOut = ((ChooseDataSchedule) mChooseData.getSchedule().get(0)).getScanOut();

        // A non-empty photo name is appended to a fixed remote path. Both this and the fallback
        // drawables are resized to 100 by 100 and cropped to a circle by CircleTransform.
        if (photo != null && !photo.isEmpty()) {
            String photoUrl = "http://app.example/assets/images/" + "student/110/";
            Picasso.with(getActivity().getBaseContext())
                    .load(photoUrl + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);

        } else { // no image
            // Gender 1 picks the male placeholder and any other value picks the female one; a null
            // gender throws NullPointerException on equals.
            if (gender.equals(1)) {
                Picasso.with(getActivity().getBaseContext())
                        .load(R.drawable.student_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            } else { // female
                Picasso.with(getActivity().getBaseContext())
                        .load(R.drawable.student_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(mPhoto);
            }
        }

        mName.setText(mChooseData.getName());
        // String concatenation prints a null getter result as the text null, e.g. a null class
        // name gives "School, null".
        mSchoolInfo.setText(mChooseData.getSchoolName() + ", " + mChooseData.getClassName());
        mSchoolInfoOther.setText(mChooseData.getSchoolAddress() + ", " + mChooseData.getSchoolPhone());

        // A scan value of "-" means no scan yet. Then the scheduled start time is shown in pink
        // with the work-hour icon; otherwise the actual scan time is shown in green.
        // substring(0,5) keeps hours and minutes, e.g. "07:15:00" becomes "07:15". A non-dash
        // value shorter than five characters throws StringIndexOutOfBoundsException.
        if(scanIn.equals("-")) {

            mScanInIco.setImageResource(R.drawable.ic_work_hour);

            if(!workTimeIn.equals("-")){
                mScanInVal.setText(workTimeIn.substring(0,5));
            }else{
                mScanInVal.setText(workTimeIn);
            }

            mScanInVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanInIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanInVal.setText(scanIn.substring(0,5));
            mScanInVal.setTextColor(getResources().getColor(R.color.green));
        }

        // Same rule as scan-in, for the departure side: "-" falls back to the scheduled end time,
        // e.g. "14:30:00" shows as "14:30" in pink.
        if(scanOut.equals("-")) {

            mScanOutIco.setImageResource(R.drawable.ic_work_hour);

            if(!workTimeOut.equals("-")){
                mScanOutVal.setText(workTimeOut.substring(0,5));
            }else{
                mScanOutVal.setText(workTimeOut);
            }

            mScanOutVal.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mScanOutIco.setImageResource(R.drawable.ic_nav_attendance);
            mScanOutVal.setText(scanOut.substring(0,5));
            mScanOutVal.setTextColor(getResources().getColor(R.color.green));
        }

        // Called only after the header is filled, so the header stays visible in the activity
        // state while the report section loads.
        getReport();

        bottomButton = getActivity().findViewById(R.id.bottomButton);
        bottomButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling by TAG stops the pending report request when the view goes away. The
        // getView() checks in the callbacks guard any reply that still arrives.
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
    }

    /**
     * Builds a JSON request from stored login data and the student's source and source id, encodes
     * it with Fin.encodeData, and posts it to the get_report endpoint. The reply is handled later
     * in the listener, on the callback, not in this method.
     */
    public void getReport() {
        // hide main layout
        hideLytMain();
        // The dialog and progress bar stay up until onResponse or onError dismisses them.
        showProgressDialog();
        showProgressBar();

        JSONObject requestObject = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whichever keys were
        // put before the failure.
        try {
            requestObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            requestObject.put("email", mPreferencesHelper.getApkLoginEmail());
            requestObject.put("source", mChooseData.getSource());
            requestObject.put("source_id", mChooseData.getSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "data original => " + requestObject.toString());

        // The server receives the encoded string as a plain body, not the raw JSON; both forms are
        // logged for comparison.
        String encodedData = Fin.encodeData(requestObject.toString());

        Log.d(TAG, "data encoded => " + encodedData);

        // The tag ties this request to the cancel call in onDestroyView; the reply body is parsed
        // as a JSONObject before onResponse runs.
        AndroidNetworking.post(Fin.ENDPOINT_API + "get_report")
                .addStringBody(encodedData)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // A null view means onDestroyView already ran, so touching the bound views
                        // or resources would act on a dead layout.
                        if (getView() == null) return;
                        // The main layout is restored before parsing, so it becomes visible even
                        // when success is false or parsing fails.
                        showLytMain();
                        stopProgressDialog();
                        stopProgressBar();
                        try {
                            Log.d("Data", object.toString());
                            // success true fills the report. success false shows the server's
                            // error_code. Any missing key or wrong type throws JSONException and
                            // ends in the KS_APK_G_2 message.
                            if (object.getBoolean("success")) {

                                JSONObject data = new JSONObject();
                                data = object.getJSONObject("data");

                                String date = data.getString("date");

                                JSONObject workTime = new JSONObject();
                                JSONObject scan = new JSONObject();
                                JSONObject reportCurrentMonth = new JSONObject();
                                JSONObject reportLastMonth = new JSONObject();
                                JSONObject reportCurrentSemester = new JSONObject();
                                JSONObject reportLastSemester = new JSONObject();

                                // All six objects must be present. A missing one throws before any
                                // report view changes, so the layout keeps its inflated
                                // placeholders.
                                workTime = data.getJSONObject("work_time");
                                scan = data.getJSONObject("scan");
                                reportCurrentMonth = data.getJSONObject("report_current_month");
                                reportLastMonth = data.getJSONObject("report_last_month");
                                reportCurrentSemester = data.getJSONObject("report_current_semester");
                                reportLastSemester = data.getJSONObject("report_last_semester");

                                String workTimeIn = workTime.getString("in");
                                String workTimeOut = workTime.getString("out");
                                String scanIn = scan.getString("in");
                                String scanOut = scan.getString("out");

                                //populate Report current month
                                String month = reportCurrentMonth.getString("month");
                                Integer cmSickVal = reportCurrentMonth.getInt("sick");
                                Integer cmLeaveVal = reportCurrentMonth.getInt("leave");
                                Integer cmAbsentVal = reportCurrentMonth.getInt("absent");
                                Integer cmLate1Val = reportCurrentMonth.getInt("late_1");
                                Integer cmLate2Val = reportCurrentMonth.getInt("late_2");

                                Integer cmHomeEarly1Val = reportCurrentMonth.getInt("home_early_1");
                                Integer cmHomeEarly2Val = reportCurrentMonth.getInt("home_early_2");

                                // Totals are sums of the two parts, e.g. late_1 = 2 and late_2 = 1
                                // show 3 in cmLateTot, with 2 and 1 in the breakdown.
                                Integer cmLateTot = cmLate1Val + cmLate2Val;
                                Integer cmHomeEarlyTot = cmHomeEarly1Val + cmHomeEarly2Val;

                                //populate Report Last month
                                Integer lmSickVal = reportLastMonth.getInt("sick");
                                Integer lmLeaveVal = reportLastMonth.getInt("leave");
                                Integer lmAbsentVal = reportLastMonth.getInt("absent");
                                Integer lmLate1Val = reportLastMonth.getInt("late_1");
                                Integer lmLate2Val = reportLastMonth.getInt("late_2");
                                // Last month keeps only totals, e.g. late_1 = 0 and late_2 = 4 end
                                // up as the before text, a space, and 4.
                                Integer lmLateTot = lmLate1Val + lmLate2Val;

                                Integer lmHomeEarly1Val = reportLastMonth.getInt("home_early_1");
                                Integer lmHomeEarly2Val = reportLastMonth.getInt("home_early_2");
                                Integer lmHomeEarlyTot = lmHomeEarly1Val + lmHomeEarly2Val;

                                mMonth.setText(month);
                                // ReportFragment.this is required because the local Integer
                                // variables shadow the TextView fields of the same names. The
                                // month views are set before the semester keys are read, so a
                                // reply lacking semester data still updates the month section.
                                ReportFragment.this.cmSickVal.setText(cmSickVal.toString());
                                ReportFragment.this.cmLeaveVal.setText(cmLeaveVal.toString());
                                ReportFragment.this.cmAbsentVal.setText(cmAbsentVal.toString());
                                ReportFragment.this.cmLateTot.setText(cmLateTot.toString());
                                ReportFragment.this.cmLate1Val.setText(cmLate1Val.toString());
                                ReportFragment.this.cmLate2Val.setText(cmLate2Val.toString());
                                ReportFragment.this.cmHomeEarlyTot.setText(cmHomeEarlyTot.toString());
                                ReportFragment.this.cmHomeEarly1Val.setText(cmHomeEarly1Val.toString());
                                ReportFragment.this.cmHomeEarly2Val.setText(cmHomeEarly2Val.toString());

                                // Each last-month value is prefixed with the localized before
                                // string and one space.
                                ReportFragment.this.lmSickVal.setText(getString(R.string.before) + " " + lmSickVal.toString());
                                ReportFragment.this.lmLeaveVal.setText(getString(R.string.before) + " " + lmLeaveVal.toString());
                                ReportFragment.this.lmAbsentVal.setText(getString(R.string.before) + " " + lmAbsentVal.toString());
                                ReportFragment.this.lmLateTot.setText(getString(R.string.before) + " " + lmLateTot.toString());
                                ReportFragment.this.lmHomeEarlyTot.setText(getString(R.string.before) + " " + lmHomeEarlyTot.toString());

                                //populate Report current semester
                                String semester = reportCurrentSemester.getString("semester_name");
                                Integer csSickVal = reportCurrentSemester.getInt("sick");
                                Integer csLeaveVal = reportCurrentSemester.getInt("leave");
                                Integer csAbsentVal = reportCurrentSemester.getInt("absent");
                                Integer csLate1Val = reportCurrentSemester.getInt("late_1");
                                Integer csLate2Val = reportCurrentSemester.getInt("late_2");

                                Integer csHomeEarly1Val = reportCurrentSemester.getInt("home_early_1");
                                Integer csHomeEarly2Val = reportCurrentSemester.getInt("home_early_2");

                                Integer csLateTot = csLate1Val + csLate2Val;
                                Integer csHomeEarlyTot = csHomeEarly1Val + csHomeEarly2Val;

                                //populate last semester
                                Integer lsSickVal = reportLastSemester.getInt("sick");
                                Integer lsLeaveVal = reportLastSemester.getInt("leave");
                                Integer lsAbsentVal = reportLastSemester.getInt("absent");
                                Integer lsLate1Val = reportLastSemester.getInt("late_1");
                                Integer lsLate2Val = reportLastSemester.getInt("late_2");

                                Integer lsHomeEarly1Val = reportLastSemester.getInt("home_early_1");
                                Integer lsHomeEarly2Val = reportLastSemester.getInt("home_early_2");

                                Integer lsLateTot = lsLate1Val + lsLate2Val;
                                Integer lsHomeEarlyTot = lsHomeEarly1Val + lsHomeEarly2Val;

                                //set
                                if (semester != null && !semester.isEmpty() ) {
                                    mSemester.setText(semester);
                                }

                                // The same layout as the current month: three plain counts, then
                                // late and home-early totals with their two parts.
                                ReportFragment.this.csSickVal.setText(csSickVal.toString());
                                ReportFragment.this.csLeaveVal.setText(csLeaveVal.toString());
                                ReportFragment.this.csAbsentVal.setText(csAbsentVal.toString());
                                ReportFragment.this.csLateTot.setText(csLateTot.toString());
                                ReportFragment.this.csLate1Val.setText(csLate1Val.toString());
                                ReportFragment.this.csLate2Val.setText(csLate2Val.toString());
                                ReportFragment.this.csHomeEarlyTot.setText(csHomeEarlyTot.toString());
                                ReportFragment.this.csHomeEarly1Val.setText(csHomeEarly1Val.toString());
                                ReportFragment.this.csHomeEarly2Val.setText(csHomeEarly2Val.toString());

                                // Last-semester values get the same before prefix as last month
                                // and show totals only.
                                ReportFragment.this.lsSickVal.setText(getString(R.string.before) + " " + lsSickVal.toString());
                                ReportFragment.this.lsLeaveVal.setText(getString(R.string.before) + " " + lsLeaveVal.toString());
                                ReportFragment.this.lsAbsentVal.setText(getString(R.string.before) + " " + lsAbsentVal.toString());
                                ReportFragment.this.lsLateTot.setText(getString(R.string.before) + " " + lsLateTot.toString());
                                ReportFragment.this.lsHomeEarlyTot.setText(getString(R.string.before) + " " + lsHomeEarlyTot.toString());
                            } else {
                                // If error_code is also absent, getString throws, and the catch
                                // shows the KS_APK_G_2 message instead.
                                String errCode = object.getString("error_code");
                                showError(errCode);
                            }
                        } catch (JSONException e) {
                            // The code for a reply that could not be parsed as expected.
                            showError("KS_APK_G_2");
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // The network error path shows the no-internet layout and the KS_APK_G_1
                        // toast. lyt_main stays hidden, since only onResponse shows it.
                        if (getView() == null) return;
                        showNoInternet();
                        stopProgressDialog();
                        stopProgressBar();
                    }
                });

    }

    public void showLytMain() {
        lyt_main.setVisibility(View.VISIBLE);
    }

    public void hideLytMain() {
        lyt_main.setVisibility(View.GONE);
    }

    public void showProgressDialog() {
        // Shown through the activity's support fragment manager with an empty tag.
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");

    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss avoids IllegalStateException when dismissal happens after the
        // activity saved its state. Error paths call this twice, once directly and once via
        // showError.
        mcatLoadingView.dismissAllowingStateLoss();
    }


    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called only from onError; the layout change comes first, then the toast for KS_APK_G_1.
     */
    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * Also dismisses the loading dialog, so callers need not do it, but the progress bar is left
     * to the caller.
     */
    public void showError(String errCode) {
        Toast.makeText(getActivity(), getMessage(errCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps a known code to its string resource; every other code, including server codes not
     * listed here, falls to ks_apk_g_0. A null code makes the string switch throw
     * NullPointerException.
     */
    public String getMessage(String code) {
        String msg = "";
        switch (code) {
            // custom
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            // server error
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
