/*
 * Turns a broadcast carrying an encoded message into a system notification. onReceive reads the
 * version, code and message extras and decodes the message with Fin.decodeData. If both version
 * and code are present, everything goes to createNotificationV2; otherwise the decoded cmd_type
 * picks one of the legacy builders. Each builder decodes the raw message again, creates its
 * channel on Android O and later, and builds a notification with a tap target activity. It then
 * applies the sound, vibration and light settings stored in PreferencesHelper, and posts only when
 * the status setting is "on".
 */
package com.zalmedor.kitaschool.data.socket.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.InformationData;
import com.zalmedor.kitaschool.data.model.InformationDataDetailPerson;
import com.zalmedor.kitaschool.data.model.SPPData;
import com.zalmedor.kitaschool.ui.choose.parent.spp.spp_detail.SPPDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailActivity;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.notif.NotifDetailActivity;
import com.zalmedor.kitaschool.util.Fin;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by every create method, so those methods only
     * work when reached through onReceive.
     */
    Context context;

    private static final String TAG = NotificationHandler.class.getSimpleName();
    /**
     * Rebuilt from the received context on every broadcast; each builder reads the notification
     * sound settings JSON from it just before posting.
     */
    private PreferencesHelper mPreferencesHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        mPreferencesHelper = new PreferencesHelper(context);

        // A missing extra becomes the text "failed", so an extra whose real value is "failed" is
        // handled exactly like a missing one.
        String version;
        if (intent.getStringExtra("version") == null) {
            version = "failed";
        } else {
            version = intent.getStringExtra("version");
        }

        String code;
        if (intent.getStringExtra("code") == null) {
            code = "failed";
        } else {
            code = intent.getStringExtra("code");
        }

        String message;
        if (intent.getStringExtra("message") == null) {
            message = "failed";
        } else {
            message = intent.getStringExtra("message");
        }
        Log.d(TAG, "message => " + message);
        // Without a message there is nothing to decode, so the broadcast is ignored.
        if (!message.equals("failed")) {
            try {
                // Decoding here both rejects payloads that are not a JSON object, which throw into
                // the catch below, and exposes cmd_type for routing. The raw string, not this
                // object, is passed on, and each builder decodes it again.
                JSONObject mResultDecode = new JSONObject(Fin.decodeData(message));
                Log.d(TAG, "decodeData => " + mResultDecode);

                // Both extras present selects the versioned format, where code chooses the layout
                // and cmd_type is never read.
                if (!version.equals("failed") && !code.equals("failed")) {
                    createNotificationV2(version, code, message);
                } else {
                    // Legacy routing: C1 to C5 and general each have their own builder, and any
                    // other cmd_type is silently ignored. A missing cmd_type makes getString throw
                    // JSONException, which the catch below prints.
                    if (mResultDecode.getString("cmd_type").equals("C1")) {
                        createNotification(message);
                    } else if (mResultDecode.getString("cmd_type").equals("C2")) {
                        createNotificationC2(message);
                    } else if (mResultDecode.getString("cmd_type").equals("C3")) {
                        createNotificationC3(message);
                    } else if (mResultDecode.getString("cmd_type").equals("C4")) {
                        createNotificationC4(message);
                    } else if (mResultDecode.getString("cmd_type").equals("C5")) {
                        createNotificationC5(message);
                    } else if (mResultDecode.getString("cmd_type").equals("general")) {
                        createGeneralNotification(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the legacy C1 notification. The payload has a data object whose databases field is
     * itself a JSON string, parsed a second time here, holding the record and a detail_person
     * object. Those fields are copied into an InformationData with a one-person list and handed to
     * InformationDetailActivity on tap.
     */
    private void createNotification(String receivedData) {
        try {
            JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));

            JSONObject mData = JSONReceivedData.getJSONObject("data");
            // getString on databases followed by a new JSONObject means the server sends this part
            // as an escaped string, not a nested object.
            JSONObject mDatabase = new JSONObject(mData.getString("databases"));
            JSONObject mDetailPerson = mDatabase.getJSONObject("detail_person");

            InformationDataDetailPerson detailPerson = new InformationDataDetailPerson();
            detailPerson.setSchoolStudentId(mDetailPerson.getString("school_student_id"));
            detailPerson.setNationalStudentId(mDetailPerson.getString("national_student_id"));
            detailPerson.setNames(mDetailPerson.getString("name"));
            detailPerson.setGender(mDetailPerson.getInt("gender"));
            detailPerson.setPhoto(mDetailPerson.getString("photo"));

            // The model holds a list of people; this payload always contributes exactly one.
            List<InformationDataDetailPerson> explodes = new ArrayList<>();
            explodes.add(detailPerson);

            InformationData data = new InformationData();
            data.setApkLoginId(mDatabase.getInt("apk_login_id"));
            data.setSource(mDatabase.getInt("source"));
            data.setSourceId(mDatabase.getInt("source_id"));
            data.setTitle(mData.getString("title"));
            data.setDesc(mDatabase.getString("desc"));
            data.setCreatedAt(mDatabase.getString("created_at"));
            data.setDetailPerson(explodes);

            // The id must parse as an int, or the catch below swallows the message. It is also the
            // PendingIntent request code, so each notification keeps its own intent and extras.
            int notificationId = Integer.parseInt(Fin.generateDateTimeNotif());
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating c1 again on each message is allowed and
            // leaves the user's settings for that channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "c1";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Scan Notif",
                        NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
            android.support.v4.app.NotificationCompat.Builder mBuilder =
                    new android.support.v4.app.NotificationCompat.Builder(context, "c1");
            String mTitle = mData.getString("title");
            // Titles containing one of these fixed server phrases are replaced by localized string
            // resources. The checks run in order, so the first match wins; any other title is
            // shown as sent.
            if (mTitle.contains("Pengajuan Izin")) {
                mBuilder.setContentTitle(context.getString(R.string.leave_information));
            } else if (mTitle.contains("Anak Anda melakukan scan")) {
                mBuilder.setContentTitle(context.getString(R.string.scan_information));
            } else if (mTitle.contains("Laporan murid tidak masuk sekolah")) {
                mBuilder.setContentTitle(context.getString(R.string.absent_information));
            } else {
                mBuilder.setContentTitle(mData.getString("title"));
            }
            mBuilder.setContentText(mData.getString("desc"));
            mBuilder.setTicker("New message from Server");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId("c1");

            // On Android O and later the channel's high importance governs instead of this
            // priority.
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);
            Intent mIntent = new Intent(context, InformationDetailActivity.class);
            mIntent.putExtra("click_from", "notif");
            mIntent.putExtra("message", mData.getString("desc"));
            mIntent.putExtra("notificationId", notificationId);
            mIntent.putExtra("data", data);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. Because the
            // request code is the unique notification id, that only happens if an id repeats.
            PendingIntent mContentIntent = PendingIntent.getActivity(context, notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(mContentIntent);

            // The stored settings are a JSON string with status, tone, vibrate and light keys,
            // each compared to "on". A missing key or unparsable string throws into the catch
            // below, so nothing is posted.
            JSONObject mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
            boolean success = false;
            // status is the master switch. When it is not "on", success stays false and the built
            // notification is never posted, whatever the other three keys say.
            if (mSettings.get("status").toString().equals("on")) {
                success = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (mSettings.get("vibrate").toString().equals("on")) {
                    // Pattern: wait 1000 ms, then vibrate for 1000 ms.
                    mBuilder.setVibrate(new long[]{1000, 1000});
                }
                if (mSettings.get("light").toString().equals("on")) {
                    // Blue light on for 3000 ms and off for 3000 ms, on devices that have a
                    // notification light.
                    mBuilder.setLights(Color.BLUE, 3000, 3000);
                }
            }
            if (success)
                notificationManager.notify(notificationId, mBuilder.build());

            Log.d("notification id", "" + notificationId);
            Log.d("notif decode", "" + JSONReceivedData);
        } catch (Exception e) {
            Log.d("notification handler", "" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Builds the legacy C2 notification for a staff news thread using the framework
     * Notification.Builder. If the local database has rows with status 0 for the message's
     * staff_news_id, they are shown as an inbox list and the news id becomes the notification id,
     * so later messages for the same thread replace the earlier one. Otherwise title and desc are
     * shown as big text.
     */
    private void createNotificationC2(String receivedData) {
        {
            try {
                android.app.Notification.InboxStyle inboxStyle = new android.app.Notification.InboxStyle();
                JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));
                // Default id, replaced below by staff_news_id when matching rows exist.
                Integer notificationId = Integer.parseInt(Fin.generateDateTimeNotif());
                NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent pIntent = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "c2";
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Announcement Notif",
                            NotificationManager.IMPORTANCE_HIGH);
                    assert notificationManager != null;
                    notificationManager.createNotificationChannel(channel);
                }

                // The tap target depends on the recipient: "ORTU" opens TeacherDetailActivity and
                // any other to value opens ParentDetailActivity. Both receive the whole raw
                // encoded message, not the decoded object.
                if (JSONReceivedData.getString("to").equals("ORTU")) {
                    // NEW_TASK with CLEAR_TASK clears any existing task of the target activity
                    // before starting it.
                    Intent notificationIntent = new Intent(context, TeacherDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationIntent.putExtra("message", receivedData);
                    // Request code 0 means every C2 notification aimed at the same activity shares
                    // one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its message extra with
                    // the latest payload.
                    pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    Intent notificationIntent = new Intent(context, ParentDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationIntent.putExtra("message", receivedData);
                    pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher);
                // This builder takes no channel argument; the channel is attached through
                // setChannelId only on Android O and later.
                android.app.Notification.Builder mBuilder =
                        new android.app.Notification.Builder(context);

                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                mBuilder.setLargeIcon(icon);

                mBuilder.setAutoCancel(true);
                // Baseline vibration for this type; the settings block below replaces it with
                // 1000/1000 when vibrate is "on".
                long[] pattern = {100, 100, 100, 100};
                mBuilder.setVibrate(pattern);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "c2";
                    mBuilder.setChannelId(channelId);
                }

                // Opens the app's local SQLite file directly, creating it if absent. Both cursor
                // and database are closed once the content is built.
                SQLiteDatabase mDatabase = context.openOrCreateDatabase("kitaschool.db", Context.MODE_PRIVATE, null);
                // staff_news_id is bound to the placeholder rather than concatenated, and rows
                // come newest first, so the inbox lists the latest entry at the top.
                Cursor mCursor = mDatabase.rawQuery("SELECT * From news_chat where staff_news_id=? and status=0 order by created_at desc",
                        new String[]{JSONReceivedData.getJSONObject("data").getString("staff_news_id")});
                if (mCursor.getCount() != 0) {
                    // From here the news id is the notification id, so it must parse as an int.
                    notificationId = Integer.parseInt(JSONReceivedData.getJSONObject("data").getString("staff_news_id"));
                    if (mCursor.moveToFirst()) {
                        do {
                            // Each row becomes one inbox line: the trimmed from_ value in bold, a
                            // space, then the trimmed command.
                            SpannableString sender = new SpannableString((mCursor.getString(mCursor.getColumnIndexOrThrow("from_"))).trim());
                            SpannableString command = new SpannableString(("" + mCursor.getString(mCursor.getColumnIndexOrThrow("command"))).trim());


                            sender.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sender.length(), 0);

                            SpannableStringBuilder finalText = new SpannableStringBuilder();
                            finalText.append(sender);
                            finalText.append(" ");
                            finalText.append(command);
                            inboxStyle.addLine(finalText);
                        } while (mCursor.moveToNext());
                    }

                    inboxStyle.setBigContentTitle(Fin.firstCapitalString(JSONReceivedData.getJSONObject("data").getString("title")));
                    // Example: three matching rows give the summary and collapsed title "3 "
                    // followed by the new_chat string, plus a number badge of 3.
                    inboxStyle.setSummaryText(mCursor.getCount() + " " + context.getString(R.string.new_chat));

                    mBuilder.setContentTitle(mCursor.getCount() + " " + context.getString(R.string.new_chat));
                    mBuilder.setNumber(mCursor.getCount());
                    mBuilder.setContentText(Fin.firstCapitalString(JSONReceivedData.getJSONObject("data").getString("title")));
                    mBuilder.setStyle(inboxStyle);
                } else {
                    // With no stored rows, the plain title and desc are shown, and desc is
                    // repeated as expandable big text.
                    mBuilder.setContentTitle(Fin.firstCapitalString(JSONReceivedData.getJSONObject("data").getString("title")));
                    mBuilder.setContentText(JSONReceivedData.getJSONObject("data").getString("desc"));
                    android.app.Notification.BigTextStyle bigTextStyle = new android.app.Notification.BigTextStyle();
                    bigTextStyle.bigText(JSONReceivedData.getJSONObject("data").getString("desc"));
                    bigTextStyle.setBigContentTitle(Fin.firstCapitalString(JSONReceivedData.getJSONObject("data").getString("title")));
                    mBuilder.setStyle(bigTextStyle);
                }

                mCursor.close();
                mDatabase.close();

                mBuilder.setContentIntent(pIntent);
                JSONObject mSettings = new JSONObject();
                // Same settings rules as the other builders, but here only JSONException is
                // caught, so a missing key also drops the notification.
                mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
                boolean success = false;
                if (mSettings.get("status").toString().equals("on")) {
                    success = true;
                    if (mSettings.get("tone").toString().equals("on")) {
                        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    }
                    if (mSettings.get("vibrate").toString().equals("on")) {
                        mBuilder.setVibrate(new long[]{1000, 1000});
                    }
                    if (mSettings.get("light").toString().equals("on")) {
                        mBuilder.setLights(Color.BLUE, 3000, 3000);
                    }
                }
                // Tag and id together identify the notification, so a later C2 with the same news
                // id replaces this one in place.
                if (success)
                    notificationManager.notify("KitaSchool", notificationId, mBuilder.build());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the legacy C3 notification on channel c3 from the decoded data object. Tapping it
     * opens NotifDetailActivity with data passed as a JSON string.
     */
    private void createNotificationC3(String receivedData) {
        try {
            int notificationId;
            JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));
            JSONObject mData = JSONReceivedData.getJSONObject("data");
            notificationId = Integer.parseInt(Fin.generateDateTimeNotif());
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "c3";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "PickUp Notif",
                        NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
            android.support.v4.app.NotificationCompat.Builder mBuilder =
                    new android.support.v4.app.NotificationCompat.Builder(context, "c3");
            // Known server title and desc phrases are each replaced independently by localized
            // reminder texts; anything else is shown unchanged.
            if (mData.getString("title").contains("Reminder Penjemputan")) {
                mBuilder.setContentTitle(context.getString(R.string.reminder_pick_up));
            } else
                mBuilder.setContentTitle(mData.getString("title"));

            if (mData.getString("desc").contains("Anak anda sudah waktunya pulang")) {
                mBuilder.setContentText(context.getString(R.string.reminder_pick_up_content));
            } else
                mBuilder.setContentText(mData.getString("desc"));

            mBuilder.setTicker("New message from Server");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId("c3");
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);

            Intent mIntent = new Intent(context, NotifDetailActivity.class);
            mIntent.putExtra("click_from", "notif");
            mIntent.putExtra("message", mData.getString("desc"));
            mIntent.putExtra("notificationId", notificationId);
            // data travels as a JSON string, not a model object, so the receiving activity has to
            // parse it itself.
            mIntent.putExtra("data", mData.toString());
            PendingIntent mContentIntent = PendingIntent.getActivity(context, notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(mContentIntent);

            JSONObject mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
            boolean success = false;
            if (mSettings.get("status").toString().equals("on")) {
                success = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (mSettings.get("vibrate").toString().equals("on")) {
                    mBuilder.setVibrate(new long[]{1000, 1000});
                }
                if (mSettings.get("light").toString().equals("on")) {
                    mBuilder.setLights(Color.BLUE, 3000, 3000);
                }
            }
            if (success)
                notificationManager.notify(notificationId, mBuilder.build());

            Log.d("notification id", "" + notificationId);
            Log.d("notif decode", "" + JSONReceivedData);
        } catch (Exception e) {
            Log.d("notification handler", "" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Builds the payment notification on channel c4. The title is payment_name and the text is
     * student_name, both taken from the databases JSON string inside data.
     */
    private void createNotificationC4(String receivedData) {
        try {
            JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));
            JSONObject mData = JSONReceivedData.getJSONObject("data");
            JSONObject mDatabase = new JSONObject(mData.getString("databases"));
            int notificationId = Integer.parseInt(Fin.generateDateTimeNotif());

            // A top-level notif_id overrides the generated id, so two messages with the same
            // notif_id replace each other and share one PendingIntent.
            if (JSONReceivedData.has("notif_id"))
                notificationId = JSONReceivedData.getInt("notif_id");
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "c4";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Payment Notif",
                        NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
            android.support.v4.app.NotificationCompat.Builder mBuilder =
                    new android.support.v4.app.NotificationCompat.Builder(context, "c4");

            mBuilder.setContentTitle(mDatabase.getString("payment_name"));
            mBuilder.setContentText(mDatabase.getString("student_name"));
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId("c4");
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);

            Intent mIntent = new Intent(context, SPPDetailActivity.class);
            mIntent.putExtra("click_from", "notif");
            mIntent.putExtra("data_notif", mData.toString());
            // Gson maps the databases JSON onto SPPData. The cast selects the Serializable
            // putExtra overload and throws ClassCastException, which the catch below swallows, if
            // SPPData does not implement it.
            mIntent.putExtra("data", (Serializable) new Gson().fromJson(mDatabase.toString(), SPPData.class));
            PendingIntent mContentIntent = PendingIntent.getActivity(context, notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(mContentIntent);

            JSONObject mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
            boolean success = false;
            if (mSettings.get("status").toString().equals("on")) {
                success = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (mSettings.get("vibrate").toString().equals("on")) {
                    mBuilder.setVibrate(new long[]{1000, 1000});
                }
                if (mSettings.get("light").toString().equals("on")) {
                    mBuilder.setLights(Color.BLUE, 3000, 3000);
                }
            }
            if (success)
                notificationManager.notify(notificationId, mBuilder.build());

            Log.d("notification id", "" + notificationId);
            Log.d("notif decode", "" + JSONReceivedData);
        } catch (Exception e) {
            Log.d("notification handler", "" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Builds the savings withdrawal notification on channel c5. Title and ticker are a fixed
     * string resource; only student_name and desc come from the payload.
     */
    private void createNotificationC5(String receivedData) {
        try {
            JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));
            JSONObject mData = JSONReceivedData.getJSONObject("data");
            int notificationId = Integer.parseInt(Fin.generateDateTimeNotif());
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "c5";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Saving Notif",
                        NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
            android.support.v4.app.NotificationCompat.Builder mBuilder =
                    new android.support.v4.app.NotificationCompat.Builder(context, "c5");

            mBuilder.setContentTitle(context.getString(R.string.savings_withdrawal));
            mBuilder.setContentText(mData.getString("student_name"));
            mBuilder.setTicker(context.getString(R.string.savings_withdrawal));
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId("c5");
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);

            Intent mIntent = new Intent(context, NotifDetailActivity.class);
            mIntent.putExtra("click_from", "notif");
            mIntent.putExtra("message", mData.getString("desc"));
            mIntent.putExtra("notificationId", notificationId);
            // The payload goes under data_savings, unlike C3 and general, which use the data key
            // for the same kind of JSON string.
            mIntent.putExtra("data_savings", mData.toString());
            PendingIntent mContentIntent = PendingIntent.getActivity(context, notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(mContentIntent);

            JSONObject mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
            boolean success = false;
            if (mSettings.get("status").toString().equals("on")) {
                success = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (mSettings.get("vibrate").toString().equals("on")) {
                    mBuilder.setVibrate(new long[]{1000, 1000});
                }
                if (mSettings.get("light").toString().equals("on")) {
                    mBuilder.setLights(Color.BLUE, 3000, 3000);
                }
            }
            if (success)
                notificationManager.notify(notificationId, mBuilder.build());

            Log.d("notification id", "" + notificationId);
            Log.d("notif decode", "" + JSONReceivedData);
        } catch (Exception e) {
            Log.d("notification handler", "" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds a general notification on channel general with the payload title and desc, plus an
     * expandable big text copy of desc. Tapping it opens NotifDetailActivity.
     */
    private void createGeneralNotification(String receivedData) {
        try {
            JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));
            JSONObject mData = JSONReceivedData.getJSONObject("data");
            int notificationId = Integer.parseInt(Fin.generateDateTimeNotif());
            // An optional number is added to the generated id, so different numbers on the same
            // base give different ids. Example: base 1000 and number 7 give 1007.
            if (mData.has("number")) notificationId = notificationId + mData.getInt("number");
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "general";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "General Notif",
                        NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
            // This builder takes no channel argument; setChannelId below attaches the channel only
            // on Android O and later.
            android.app.Notification.Builder mBuilder =
                    new android.app.Notification.Builder(context);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);

            mBuilder.setContentTitle(mData.getString("title"));
            mBuilder.setContentText(mData.getString("desc"));
            mBuilder.setTicker("New message from Server");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setLargeIcon(icon);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "general";
                mBuilder.setChannelId(channelId);
            }
            android.app.Notification.BigTextStyle bigTextStyle = new android.app.Notification.BigTextStyle();
            bigTextStyle.bigText(mData.getString("desc"));
            bigTextStyle.setBigContentTitle(mData.getString("title"));
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);

            // Unlike C3 and C5, no click_from or notificationId extras are added here.
            Intent mIntent = new Intent(context, NotifDetailActivity.class);
            mIntent.putExtra("message", mData.getString("desc"));
            mIntent.putExtra("data", mData.toString());
            PendingIntent mContentIntent = PendingIntent.getActivity(context, notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(mContentIntent);

            JSONObject mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
            boolean success = false;

            if (mSettings.get("status").toString().equals("on")) {
                success = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (mSettings.get("vibrate").toString().equals("on")) {
                    mBuilder.setVibrate(new long[]{1000, 1000});
                }
                if (mSettings.get("light").toString().equals("on")) {
                    mBuilder.setLights(Color.BLUE, 3000, 3000);
                }
            }

            if (success)
                notificationManager.notify(notificationId, mBuilder.build());

            Log.d("notification id", "" + notificationId);
            Log.d("notif decode", "" + JSONReceivedData);
        } catch (Exception e) {
            Log.d("notification handler", "" + e.toString());
            e.printStackTrace();
        }
    }



    /**
     * Builds a notification from the versioned payload, whose fields sit at the top level of the
     * decoded object rather than under data. code chooses the title, text and tap target. The
     * channel id is the code itself, so each code gets its own channel. The whole body is one try,
     * so any JSON or parse error drops the notification.
     */
    private void createNotificationV2(String version, String code, String receivedData) {
        Log.d(TAG, "createNotificationV2 => " + version);
        Log.d(TAG, "createNotificationV2 => " + code);
        Log.d(TAG, "createNotificationV2 => " + receivedData);
        try {
            JSONObject JSONReceivedData = new JSONObject(Fin.decodeData(receivedData));
            Log.d(TAG, "createNotificationV2 decodeData => " + JSONReceivedData);

            // Defaults: the channel is named after the code, and title and text stay "-" for codes
            // not handled below.
            String channel_name = code;
            String content_title = "-";
            String content_text = "-";
            String ticker = context.getResources().getString(R.string.set_ticker_message);

            int notificationId = Integer.parseInt(Fin.generateDateTimeNotif());

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pIntent = null;

            if (code.equals("C1")) {
                Log.d(TAG, "createNotification C1");
                JSONObject mDetailPerson = JSONReceivedData.getJSONObject("detail_person");

                // Only C1 replaces the channel name; every other code keeps the code as its
                // channel name.
                channel_name = "app.example Test";
                InformationDataDetailPerson detailPerson = new InformationDataDetailPerson();
                detailPerson.setSchoolStudentId(mDetailPerson.getString("school_student_id"));
                detailPerson.setNationalStudentId(mDetailPerson.getString("national_student_id"));
                detailPerson.setNames(mDetailPerson.getString("name"));
                detailPerson.setGender(mDetailPerson.getInt("gender"));
                detailPerson.setPhoto(mDetailPerson.getString("photo"));

                List<InformationDataDetailPerson> explodes = new ArrayList<>();
                explodes.add(detailPerson);

                InformationData data = new InformationData();
                data.setApkLoginId(JSONReceivedData.getInt("apk_login_id"));
                data.setSource(JSONReceivedData.getInt("source"));
                data.setSourceId(JSONReceivedData.getInt("source_id"));
                data.setTitle(JSONReceivedData.getString("title"));
                data.setDesc(JSONReceivedData.getString("desc"));
                data.setCreatedAt(JSONReceivedData.getString("created_at"));
                data.setDetailPerson(explodes);

                // codes is optional; when it is absent or not an int it stays 0, and the server
                // title and preview are used as they are.
                int codes = 0;
                try {
                    codes = JSONReceivedData.getInt("codes");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                content_title = JSONReceivedData.getString("title");
                content_text = JSONReceivedData.getString("preview");

                // codes 1 builds the title from the name, the class in parentheses and a resource
                // suffix. Example: name A and class 3B give "A (3B) " followed by codes_1_1_title.
                // If class_name is missing, the name is kept and the class part stays empty.
                if (codes == 1) {
                    String student_name = "";
                    String class_name = "";
                    try {
                        student_name = mDetailPerson.getString("name");
                        class_name = " (" + mDetailPerson.getString("class_name") + ") ";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    content_title = student_name + "" + class_name + "" + context.getResources().getString(R.string.codes_1_1_title);
                    content_text = "";
                } else if (codes == 2) {
                    content_title = context.getResources().getString(R.string.codes_1_2_title);
                    content_text = "";
                }

                Log.d(TAG, "contentTitle => " + content_title);
                Log.d(TAG, "contentText => " + content_text);

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, InformationDetailActivity.class);
                Log.d(TAG, "resultIntent => " + resultIntent);
                // CLEAR_TOP with SINGLE_TOP reuses an existing InformationDetailActivity at the
                // top of the task, which then receives this intent through onNewIntent instead of
                // being recreated.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("version", version);
                resultIntent.putExtra("click_from", "notif");
                resultIntent.putExtra("message", JSONReceivedData.getString("desc"));
                resultIntent.putExtra("notificationId", notificationId);
                resultIntent.putExtra("data", data);

                // The unique notification id as request code keeps each notification's data extra
                // separate.
                pIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (code.equals("C2")) {
                Log.d(TAG, "createNotification C2");

                content_title = JSONReceivedData.getString("title");
                content_text = "";

                Log.d(TAG, "contentTitle => " + content_title);
                Log.d(TAG, "contentText => " + content_text);

                Intent resultIntent = new Intent();
                // C2, C3 and C101 all open MainActivity with the same four extras and no model
                // object.
                resultIntent = new Intent(context, MainActivity.class);
                Log.d(TAG, "resultIntent => " + resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                resultIntent.putExtra("version", version);
                resultIntent.putExtra("click_from", "notif");
                resultIntent.putExtra("message", JSONReceivedData.getString("desc"));
                resultIntent.putExtra("notificationId", notificationId);

                pIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (code.equals("C3")) {
                Log.d(TAG, "createNotification C3");

                content_title = context.getResources().getString(R.string.codes_3_1_title);
                // The text is a resource prefix followed by the school_name field.
                content_text = context.getResources().getString(R.string.codes_3_1_desc) + " " + JSONReceivedData.getString("school_name");

                Log.d(TAG, "contentTitle => " + content_title);
                Log.d(TAG, "contentText => " + content_text);

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, MainActivity.class);
                Log.d(TAG, "resultIntent => " + resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                resultIntent.putExtra("version", version);
                resultIntent.putExtra("click_from", "notif");
                resultIntent.putExtra("message", JSONReceivedData.getString("desc"));
                resultIntent.putExtra("notificationId", notificationId);

                pIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (code.equals("C101")) {
                Log.d(TAG, "createNotification C101");
                String picker_name = "";
                int status = 0;
                try {
                    // status is read before picker_name, so a missing status leaves both at their
                    // defaults: an empty name and status 0.
                    status = JSONReceivedData.getInt("status");
                    picker_name = JSONReceivedData.getString("picker_name");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // status 0, 2 and 3 map to their own strings, and every other value, including 1,
                // maps to codes_101_1. Example: picker B with status 2 gives "B " followed by
                // codes_101_2.
                content_title = picker_name + " " +
                        (status == 0 ? context.getResources().getString(R.string.codes_101_0) : (status == 2 ? context.getResources().getString(R.string.codes_101_2) : (status == 3 ? context.getResources().getString(R.string.codes_101_3) :
                                context.getResources().getString(R.string.codes_101_1))));
                content_text = "";

                Log.d(TAG, "contentTitle => " + content_title);
                Log.d(TAG, "contentText => " + content_text);

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, MainActivity.class);
                Log.d(TAG, "resultIntent => " + resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                resultIntent.putExtra("version", version);
                resultIntent.putExtra("click_from", "notif");
                resultIntent.putExtra("message", JSONReceivedData.getString("desc"));
                resultIntent.putExtra("notificationId", notificationId);

                pIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            }

            // The channel is created only after the branch so that C1 can rename it. Unhandled
            // codes still get a channel and a notification titled "-" with no tap intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(code,
                        "" + channel_name,
                        NotificationManager.IMPORTANCE_HIGH);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, code);

            //set title
            mBuilder.setContentTitle(content_title);
            // "-" marks an unset text and "" a cleared one; in both cases no content text is set.
            if (!content_text.equals("-") && !content_text.equals("")) {
                mBuilder.setContentText(content_text);
            }

            mBuilder.setTicker(ticker);

            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);

            mBuilder.setChannelId(code);
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);

            // Only the four handled codes set pIntent; for any other code the notification has no
            // tap action.
            if (pIntent != null) {
                mBuilder.setContentIntent(pIntent);
                Log.d(TAG, "contentintent => " + pIntent);
            }

            boolean success = false;

            // Same settings JSON and "on" checks as the legacy builders; a missing key throws into
            // the catch below and nothing is posted.
            JSONObject mSettings = new JSONObject(mPreferencesHelper.getApkLoginNotificationSound());
            Log.d(TAG, "mSettings => " + mSettings);

            if (mSettings.get("status").toString().equals("on")) {
                success = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (mSettings.get("vibrate").toString().equals("on")) {
                    mBuilder.setVibrate(new long[]{1000, 1000});
                }
                if (mSettings.get("light").toString().equals("on")) {
                    mBuilder.setLights(Color.BLUE, 3000, 3000);
                }
            }

            // The id from Fin.generateDateTimeNotif is never overridden in this path, so a
            // notification here replaces another only if the generated ids coincide.
            if (success)
                notificationManager.notify(notificationId, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
