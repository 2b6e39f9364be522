/*
 * Declares the activity-scoped Dagger subcomponent that fills the injected fields of each listed
 * screen; it is built with an ActivityModule through ConfigPersistentComponent. Each inject method
 * takes one concrete activity type, and Dagger generates a members injector for exactly that type.
 * An activity is therefore injected only if its own class appears here.
 */
package com.zalmedor.kitaschool.injection.component;

import com.zalmedor.kitaschool.injection.PerActivity;
import com.zalmedor.kitaschool.injection.module.ActivityModule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd.LeaveAddActivity;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail.LeaveDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail.PickupDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingActivity;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent.ParentAddListStudentActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail.QuestionerDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail.UnreadActivity;
import com.zalmedor.kitaschool.ui.forgotpassword.ForgotPasswordActivity;
import com.zalmedor.kitaschool.ui.help.HelpActivity;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.profile.bill.BillActivity;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddActivity;
import com.zalmedor.kitaschool.ui.profile.editprofile.EditProfileActivity;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsActivity;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsActivity;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListActivity;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditActivity;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordActivity;
import com.zalmedor.kitaschool.ui.register.RegisterActivity;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountActivity;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailActivity;

import dagger.Subcomponent;

@PerActivity
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
    /**
     * An activity must call inject with its own class as the argument type. A call that resolves
     * to a supertype's overload fills only that supertype's fields, leaving fields declared in the
     * subclass unset.
     */
    void inject(ParentActivity parentActivity);

    void inject(LeaveAddActivity activity);

    void inject(LeaveDetailActivity activity);

    void inject(NewsDetailActivity activity);

    void inject(PickupDetailActivity activity);

    void inject(TeacherDetailActivity activity);

    void inject(TeacherDetailPollingActivity activity);

    void inject(PickerDetailActivity activity);

    /**
     * Adding a new activity that uses field injection requires a matching inject method in this
     * interface. Without it, Dagger generates no injector for that class and its fields stay
     * unset.
     */
    void inject(TeacherActivity activity);

    void inject(ClassroomDetailActivity activity);

    void inject(ParentAddActivity activity);

    void inject(ParentAddListStudentActivity activity);

    void inject(ParentDetailActivity activity);

    void inject(QuestionerDetailActivity activity);

    void inject(UnreadActivity activity);

    void inject(ForgotPasswordActivity activity);

    void inject(HelpActivity activity);

    void inject(InformationDetailActivity activity);

    void inject(LoginActivity activity);

    /**
     * These injectors can use ActivityModule's bindings and also those exposed by
     * ApplicationComponent's provision methods, such as DataManager and PreferencesHelper. They
     * reach the latter through ConfigPersistentComponent's dependency.
     */
    void inject(MainActivity activity);

    void inject(BillActivity activity);

    void inject(ChangePasswordActivity activity);

    void inject(ContactUsListActivity activity);

    void inject(ContactUsAddActivity activity);

    void inject(EditProfileActivity activity);

    void inject(MessageSettingsActivity activity);

    void inject(NotificationsAndSoundsActivity activity);

    void inject(PickerListActivity activity);

    void inject(PickerAddEditActivity activity);

    void inject(RecoveryPasswordActivity activity);

    void inject(RegisterActivity activity);

    void inject(CreateAccountActivity activity);

    void inject(VerifyEmailActivity activity);
}
