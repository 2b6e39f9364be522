/*
 * Declares the HTTP endpoints called through Retrofit and builds a client for them. Every method
 * POSTs a caller-built RequestBody to a path resolved against Fin.ENDPOINT_API. Each returns an
 * unexecuted Call whose JSON reply Gson converts to the named model. Creator.newFinService puts a
 * shared OkHttpClient, a customized Gson and the converter and call adapter factories into a
 * Retrofit instance that implements this interface.
 */
package com.zalmedor.kitaschool.data.remote;

import com.zalmedor.kitaschool.data.model.Bank;
import com.zalmedor.kitaschool.data.model.Bill;
import com.zalmedor.kitaschool.data.model.BillChoose;
import com.zalmedor.kitaschool.data.model.BillDetail;
import com.zalmedor.kitaschool.data.model.Choose;
import com.zalmedor.kitaschool.data.model.ChoosePickup;
import com.zalmedor.kitaschool.data.model.Classroom;
import com.zalmedor.kitaschool.data.model.Command;
import com.zalmedor.kitaschool.data.model.HistorySaving;
import com.zalmedor.kitaschool.data.model.Information;
import com.zalmedor.kitaschool.data.model.Leave;
import com.zalmedor.kitaschool.data.model.Mutation;
import com.zalmedor.kitaschool.data.model.News;
import com.zalmedor.kitaschool.data.model.Parent;
import com.zalmedor.kitaschool.data.model.Picker;
import com.zalmedor.kitaschool.data.model.Pickup;
import com.zalmedor.kitaschool.data.model.Questioner;
import com.zalmedor.kitaschool.data.model.RincianAbsensi;
import com.zalmedor.kitaschool.data.model.SPP;
import com.zalmedor.kitaschool.data.model.Savings;
import com.zalmedor.kitaschool.data.model.Student;
import com.zalmedor.kitaschool.data.model.Teacher;
import com.zalmedor.kitaschool.data.model.Unread;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.MyGsonTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FinService {

    /**
     * Nothing is sent until the Call is executed or enqueued. A Call can run only once; use
     * clone() to repeat it.
     */
    @POST("get_menu")
    Call<Choose> getChoose(@Body RequestBody body);

    @POST("get_menu_pickup")
    Call<ChoosePickup> getChoosePickup(@Body RequestBody body);

    @POST("get_student_by_class")
    Call<Student> getStudentList(@Body RequestBody body);

    @POST("news")
    Call<News> getNews(@Body RequestBody body);

    @POST("get_list")
    Call<Information> getInformation(@Body RequestBody body);

    /**
     * pickup_list also backs getClassroom, so the same reply is decoded into Pickup here and into
     * Classroom there. A change to that reply's shape affects both models.
     */
    @POST("pickup_list")
    Call<Pickup> getPickup(@Body RequestBody body);

    @POST("child_pickup_list")
    Call<Pickup> getPickUpChild(@Body RequestBody body);

    @POST("report_detail")
    Call<RincianAbsensi> getRincianAbsensi(@Body RequestBody body);

    @POST("pickup_list")
    Call<Classroom> getClassroom(@Body RequestBody body);

    @POST("savings")
    Call<Savings> getSavings(@Body RequestBody body);

    @POST("picker_list")
    Call<Picker> getPickerList(@Body RequestBody body);

    /**
     * Mutation is the result type of three endpoints: balance_class_list, balance_student_list and
     * mutation_list.
     */
    @POST("balance_class_list")
    Call<Mutation> getBalanceRombel(@Body RequestBody body);

    @POST("balance_student_list")
    Call<Mutation> getBalanceStudent(@Body RequestBody body);

    @POST("balance_student_list_detail")
    Call<HistorySaving> getBalanceStudentDetail(@Body RequestBody body);

    @POST("billing/get_invoice")
    Call<Bill> getBill(@Body RequestBody body);

    /**
     * get_invoice_detail is shared with getBillChoose, which parses the same reply as BillChoose.
     */
    @POST("billing/get_invoice_detail")
    Call<BillDetail> getBillDetail(@Body RequestBody body);

    @POST("billing/get_invoice_detail")
    Call<BillChoose> getBillChoose(@Body RequestBody body);

    @POST("billing/get_bank")
    Call<Bank> getBank(@Body RequestBody body);

    @POST("permit_list")
    Call<Leave> getLeave(@Body RequestBody body);

    /**
     * staff_news_list is shared with getParent, which decodes it as Parent.
     */
    @POST("staff_news_list")
    Call<Teacher> getTeacher(@Body RequestBody body);

    @POST("staff_news_list")
    Call<Parent> getParent(@Body RequestBody body);

    @POST("staff_news_command")
    Call<Command> getCommand(@Body RequestBody body);

    @POST("staff_news_action_list")
    Call<Unread> getUnread(@Body RequestBody body);

    @POST("staff_news_questioner_detail")
    Call<Questioner> getQuestionerDetail(@Body RequestBody body);

    @POST("mutation_list")
    Call<Mutation> getMutation(@Body RequestBody body);

    @POST("payment_notify_list")
    Call<SPP> getSPP(@Body RequestBody body);

    class Creator {

        /**
         * Static and shared by every service that newFinService returns, so they reuse one
         * connection pool. Connect, write and read may each wait up to 120 seconds before failing.
         */
        public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        public static FinService newFinService() {
            // Factories registered on GsonBuilder are consulted before Gson's built-in adapters,
            // so types that MyGsonTypeAdapterFactory handles use its adapters. The date pattern
            // treats 'Z' as a literal letter, so times are read in the JVM's default time zone.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(MyGsonTypeAdapterFactory.create())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create();
            // Retrofit requires the base URL to end with '/', or build() throws.
            // RxJavaCallAdapterFactory only serves Observable-style return types, so the Call
            // methods here use the default adapter.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Fin.ENDPOINT_API)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit.create(FinService.class);
        }
    }
}
