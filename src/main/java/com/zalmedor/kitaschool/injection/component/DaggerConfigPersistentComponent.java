/*
 * Wires presenters and a DataManager into Android activities through Dagger providers and members
 * injectors. A Builder takes the application-level component, and its dataManager() is the only
 * source of DataManager for every presenter built here. The outer component creates three
 * providers once, in initialize; the main and login presenters are memoized, so every activity
 * component made from one instance shares them. Each call to activityComponent builds a fresh
 * inner component that sets up one presenter provider and one members injector per screen, all
 * reading the outer providers. Its inject overloads pass an activity to the matching injector, so
 * the call order is builder, applicationComponent, build, activityComponent, then inject.
 */
package com.zalmedor.kitaschool.injection.component;

import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.injection.module.ActivityModule;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity;
import com.zalmedor.kitaschool.ui.choose.parent.ParentActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.ParentPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.ParentPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd.LeaveAddActivity;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd.LeaveAddActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd.LeaveAddPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leaveadd.LeaveAddPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail.LeaveDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail.LeaveDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail.LeaveDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail.LeaveDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail.NewsDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail.PickupDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail.PickupDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail.PickupDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail.PickupDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingPresenter;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailActivity;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.picker.PickerDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.TeacherActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail.ClassroomDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddPresenter;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent.ParentAddListStudentActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail.QuestionerDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail.QuestionerDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail.QuestionerDetailPresenter;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail.QuestionerDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail.UnreadActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail.UnreadActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail.UnreadPresenter;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail.UnreadPresenter_Factory;
import com.zalmedor.kitaschool.ui.forgotpassword.ForgotPasswordActivity;
import com.zalmedor.kitaschool.ui.forgotpassword.ForgotPasswordActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.forgotpassword.ForgotPasswordPresenter;
import com.zalmedor.kitaschool.ui.forgotpassword.ForgotPasswordPresenter_Factory;
import com.zalmedor.kitaschool.ui.help.HelpActivity;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailPresenter;
import com.zalmedor.kitaschool.ui.information.infromationdetail.InformationDetailPresenter_Factory;
import com.zalmedor.kitaschool.ui.login.LoginActivity;
import com.zalmedor.kitaschool.ui.login.LoginActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.login.LoginPresenter;
import com.zalmedor.kitaschool.ui.login.LoginPresenter_Factory;
import com.zalmedor.kitaschool.ui.main.MainActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.main.MainPresenter;
import com.zalmedor.kitaschool.ui.main.MainPresenter_Factory;
import com.zalmedor.kitaschool.ui.main.RibotsAdapter;
import com.zalmedor.kitaschool.ui.main.RibotsAdapter_Factory;
import com.zalmedor.kitaschool.ui.profile.bill.BillActivity;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordActivity;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordPresenter;
import com.zalmedor.kitaschool.ui.profile.changepassword.ChangePasswordPresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListPresenter;
import com.zalmedor.kitaschool.ui.profile.contactus.ContactUsListPresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddActivity;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddPresenter;
import com.zalmedor.kitaschool.ui.profile.contactus.contactusadd.ContactUsAddPresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.editprofile.EditProfileActivity;
import com.zalmedor.kitaschool.ui.profile.editprofile.EditProfileActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.editprofile.EditProfilePresenter;
import com.zalmedor.kitaschool.ui.profile.editprofile.EditProfilePresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsActivity;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsPresenter;
import com.zalmedor.kitaschool.ui.profile.messagesettings.MessageSettingsPresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsActivity;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsPresenter;
import com.zalmedor.kitaschool.ui.profile.notificationsandsounds.NotificationsAndSoundsPresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListActivity;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListPresenter;
import com.zalmedor.kitaschool.ui.profile.picker.PickerListPresenter_Factory;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditActivity;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditPresenter;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditPresenter_Factory;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordActivity;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordPresenter;
import com.zalmedor.kitaschool.ui.recoverypassword.RecoveryPasswordPresenter_Factory;
import com.zalmedor.kitaschool.ui.register.RegisterActivity;
import com.zalmedor.kitaschool.ui.register.RegisterActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.register.RegisterPresenter;
import com.zalmedor.kitaschool.ui.register.RegisterPresenter_Factory;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountActivity;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountPresenter;
import com.zalmedor.kitaschool.ui.register.createaccount.CreateAccountPresenter_Factory;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailActivity;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailActivity_MembersInjector;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailPresenter;
import com.zalmedor.kitaschool.ui.register.verifyemail.VerifyEmailPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build, because the constructor is private. The providers below
 * are assigned once in initialize and only read afterwards, both by this class and by every
 * ActivityComponentImpl it creates.
 */
public final class DaggerConfigPersistentComponent implements ConfigPersistentComponent {
  /**
   * Wrapped in DoubleCheck in initialize. The first get() builds a MainPresenter, and every later
   * call on this component instance returns that same object, including calls from different
   * activity components.
   */
  private Provider<MainPresenter> mainPresenterProvider;

  /**
   * Memoized like mainPresenterProvider, so one LoginPresenter is shared by every LoginActivity
   * injected through any activity component of this instance.
   */
  private Provider<LoginPresenter> loginPresenterProvider;

  /**
   * No caching is added here. Each get() asks the application component again, so whether
   * presenters share one DataManager depends on how ApplicationComponent provides it. Every
   * presenter factory in this class, and four activity injectors, read this field.
   */
  private Provider<DataManager> dataManagerProvider;

  /**
   * Reached only from Builder.build, which has already checked that applicationComponent is set.
   * The assert fires only when assertions are enabled at runtime; otherwise a null builder would
   * fail in initialize when builder.applicationComponent is read.
   */
  private DaggerConfigPersistentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a new, empty Builder on every call. applicationComponent must be set before build, or
   * build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here. The two presenter factories below take the dataManagerProvider
   * reference when they are created, so that field must be assigned first. Otherwise they would
   * capture null and fail on their first get().
   */
  private void initialize(final Builder builder) {
    this.dataManagerProvider =
        new Factory<DataManager>() {
          // Copied from the builder when this factory is created. Setting a different
          // ApplicationComponent on the same Builder later and building again therefore affects
          // only the new component, not this one.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DataManager get() {
            // If the application component's dataManager() returns null, this throws
            // NullPointerException with the given message, so a null DataManager never reaches a
            // presenter constructor.
            return Preconditions.checkNotNull(
                applicationComponent.dataManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // DoubleCheck.provider memoizes with double-checked locking, so the presenter is built at most
    // once even if two threads call get() together. The noOp injector means no fields are injected
    // into the presenter after construction; its only dependency is the DataManager provider.
    this.mainPresenterProvider =
        DoubleCheck.provider(
            MainPresenter_Factory.create(
                MembersInjectors.<MainPresenter>noOp(), dataManagerProvider));
    // Follows the same pattern as mainPresenterProvider: one LoginPresenter per outer component
    // instance, built lazily on the first get().
    this.loginPresenterProvider =
        DoubleCheck.provider(
            LoginPresenter_Factory.create(
                MembersInjectors.<LoginPresenter>noOp(), dataManagerProvider));
  }

  /**
   * Each call builds a new ActivityComponentImpl with its own per-screen providers and injectors.
   * Its initialize sets up every screen, not only the one about to be injected. The main and login
   * presenters still come from this instance's memoized providers, so they are shared across all
   * such components.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Holds the one required dependency. build may be called more than once; each call returns a
   * separate component with its own memoized main and login presenters.
   */
  public static final class Builder {
    /**
     * Stays null until applicationComponent(...) is called, and build checks for that.
     */
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException naming ApplicationComponent if the setter was never called,
     * instead of letting a null reach the constructor and initialize.
     */
    public ConfigPersistentComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerConfigPersistentComponent(this);
    }

    /**
     * Preconditions.checkNotNull rejects a null argument at once with NullPointerException, so
     * build's own check only covers the never-set case. Returns this for chaining, as in
     * builder().applicationComponent(app).build().
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * A non-static inner class, so it can read the enclosing instance's providers through
   * DaggerConfigPersistentComponent.this. For most screens it pairs a presenter provider with a
   * members injector that holds it. None of the presenter providers created here are wrapped in
   * DoubleCheck, so no caching is added at this level.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private MembersInjector<MainActivity> mainActivityMembersInjector;

    /**
     * Created without DoubleCheck, so any reuse of RibotsAdapter instances depends on its factory
     * alone.
     */
    private Provider<RibotsAdapter> ribotsAdapterProvider;

    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    private MembersInjector<RegisterActivity> registerActivityMembersInjector;

    private Provider<RegisterPresenter> registerPresenterProvider;

    private MembersInjector<CreateAccountActivity> createAccountActivityMembersInjector;

    private Provider<CreateAccountPresenter> createAccountPresenterProvider;

    private MembersInjector<MessageSettingsActivity> messageSettingsActivityMembersInjector;

    private Provider<MessageSettingsPresenter> messageSettingsPresenterProvider;

    private MembersInjector<ParentActivity> parentActivityMembersInjector;

    /**
     * Feeds two injectors, for ParentActivity and TeacherActivity, so both screens draw
     * ParentPresenter instances from this one provider.
     */
    private Provider<ParentPresenter> parentPresenterProvider;

    /**
     * There is no TeacherPresenter provider; initialize wires this injector to
     * parentPresenterProvider.
     */
    private MembersInjector<TeacherActivity> teacherActivityMembersInjector;

    private MembersInjector<VerifyEmailActivity> verifyEmailActivityMembersInjector;

    private Provider<VerifyEmailPresenter> verifyEmailPresenterProvider;

    private MembersInjector<EditProfileActivity> editProfileActivityMembersInjector;

    private Provider<EditProfilePresenter> editProfilePresenterProvider;

    private MembersInjector<NotificationsAndSoundsActivity>
        notificationsAndSoundsActivityMembersInjector;

    private Provider<NotificationsAndSoundsPresenter> notificationsAndSoundsPresenterProvider;

    private MembersInjector<InformationDetailActivity> informationDetailActivityMembersInjector;

    private Provider<InformationDetailPresenter> informationDetailPresenterProvider;

    private MembersInjector<NewsDetailActivity> newsDetailActivityMembersInjector;

    private Provider<NewsDetailPresenter> newsDetailPresenterProvider;

    private MembersInjector<LeaveAddActivity> leaveAddActivityMembersInjector;

    private Provider<LeaveAddPresenter> leaveAddPresenterProvider;

    private MembersInjector<LeaveDetailActivity> leaveDetailActivityMembersInjector;

    private Provider<LeaveDetailPresenter> leaveDetailPresenterProvider;

    private MembersInjector<ParentAddActivity> parentAddActivityMembersInjector;

    private Provider<ParentAddPresenter> parentAddPresenterProvider;

    private MembersInjector<TeacherDetailActivity> teacherDetailActivityMembersInjector;

    private Provider<TeacherDetailPresenter> teacherDetailPresenterProvider;

    private MembersInjector<TeacherDetailPollingActivity>
        teacherDetailPollingActivityMembersInjector;

    private Provider<TeacherDetailPollingPresenter> teacherDetailPollingPresenterProvider;

    private MembersInjector<ParentDetailActivity> parentDetailActivityMembersInjector;

    private Provider<ParentDetailPresenter> parentDetailPresenterProvider;

    private MembersInjector<QuestionerDetailActivity> questionerDetailActivityMembersInjector;

    private Provider<QuestionerDetailPresenter> questionerDetailPresenterProvider;

    private MembersInjector<PickupDetailActivity> pickupDetailActivityMembersInjector;

    private Provider<PickupDetailPresenter> pickupDetailPresenterProvider;

    private MembersInjector<ForgotPasswordActivity> forgotPasswordActivityMembersInjector;

    private Provider<ForgotPasswordPresenter> forgotPasswordPresenterProvider;

    private MembersInjector<RecoveryPasswordActivity> recoveryPasswordActivityMembersInjector;

    private Provider<RecoveryPasswordPresenter> recoveryPasswordPresenterProvider;

    private MembersInjector<PickerListActivity> pickerListActivityMembersInjector;

    private Provider<PickerListPresenter> pickerListPresenterProvider;

    private MembersInjector<PickerAddEditActivity> pickerAddEditActivityMembersInjector;

    private Provider<PickerAddEditPresenter> pickerAddEditPresenterProvider;

    private MembersInjector<ContactUsListActivity> contactUsListActivityMembersInjector;

    private Provider<ContactUsListPresenter> contactUsListPresenterProvider;

    private MembersInjector<ContactUsAddActivity> contactUsAddActivityMembersInjector;

    private Provider<ContactUsAddPresenter> contactUsAddPresenterProvider;

    private MembersInjector<ClassroomDetailActivity> classroomDetailActivityMembersInjector;

    private Provider<ClassroomDetailPresenter> classroomDetailPresenterProvider;

    private MembersInjector<ChangePasswordActivity> changePasswordActivityMembersInjector;

    private Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

    private MembersInjector<PickerDetailActivity> pickerDetailActivityMembersInjector;

    private Provider<PickerDetailPresenter> pickerDetailPresenterProvider;

    private MembersInjector<UnreadActivity> unreadActivityMembersInjector;

    private Provider<UnreadPresenter> unreadPresenterProvider;

    /**
     * Does all its setup in initialize, which runs once per instance before the component is
     * returned from activityComponent.
     */
    private ActivityComponentImpl(ActivityModule activityModuleParam) {
      initialize(activityModuleParam);
    }

    /**
     * For each screen, initialize first creates the presenter provider from the outer
     * dataManagerProvider, then creates the activity injector from that field. The injector reads
     * the field's value when it is created, so each pair must stay in this order. Swapping them
     * would give the injector a null provider, which fails only when that activity is injected.
     */
    private void initialize(final ActivityModule activityModuleParam) {
      // A null module fails here with NullPointerException, before any provider or injector is
      // built.
      this.activityModule = Preconditions.checkNotNull(activityModuleParam);
      // RibotsAdapter needs no field injection after construction, hence the noOp injector. It
      // must be set before the MainActivity injector below, which reads this field.
      this.ribotsAdapterProvider = RibotsAdapter_Factory.create(MembersInjectors.<RibotsAdapter>noOp());
      // MainActivity receives the outer, memoized MainPresenter and a RibotsAdapter from the
      // provider just set, so every MainActivity from this outer instance shares one presenter.
      this.mainActivityMembersInjector =
          MainActivity_MembersInjector.create(
              DaggerConfigPersistentComponent.this.mainPresenterProvider, ribotsAdapterProvider);
      // Uses the outer memoized LoginPresenter directly, which is why this inner class has no
      // login presenter provider.
      this.loginActivityMembersInjector =
          LoginActivity_MembersInjector.create(
              DaggerConfigPersistentComponent.this.loginPresenterProvider);
      // From here on every screen's presenter provider follows one pattern: a noOp injector plus
      // the outer DataManager provider, with no memoization here. Two RegisterActivity injections
      // can therefore receive different presenters.
      this.registerPresenterProvider =
          RegisterPresenter_Factory.create(
              MembersInjectors.<RegisterPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Placed after registerPresenterProvider is assigned, because create captures that field's
      // current value.
      this.registerActivityMembersInjector =
          RegisterActivity_MembersInjector.create(this.registerPresenterProvider);
      // Same construction as the register presenter. The account-creation screen has its own
      // provider even though the wiring is identical.
      this.createAccountPresenterProvider =
          CreateAccountPresenter_Factory.create(
              MembersInjectors.<CreateAccountPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.createAccountActivityMembersInjector =
          CreateAccountActivity_MembersInjector.create(this.createAccountPresenterProvider);
      // Built from the same outer dataManagerProvider, so any sharing of DataManager between this
      // screen and the others is decided by the application component.
      this.messageSettingsPresenterProvider =
          MessageSettingsPresenter_Factory.create(
              MembersInjectors.<MessageSettingsPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.messageSettingsActivityMembersInjector =
          MessageSettingsActivity_MembersInjector.create(this.messageSettingsPresenterProvider);
      // This one provider serves both the ParentActivity and TeacherActivity injectors below.
      this.parentPresenterProvider =
          ParentPresenter_Factory.create(
              MembersInjectors.<ParentPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // ParentActivity gets only its presenter; unlike the detail screens below, no separate
      // DataManager is injected.
      this.parentActivityMembersInjector =
          ParentActivity_MembersInjector.create(this.parentPresenterProvider);
      // TeacherActivity is given ParentPresenter through the same provider as ParentActivity.
      // Because that provider is not memoized, the two activities do not share an instance through
      // this wiring.
      this.teacherActivityMembersInjector =
          TeacherActivity_MembersInjector.create(this.parentPresenterProvider);
      // Follows the standard presenter pattern used for the email-verification screen.
      this.verifyEmailPresenterProvider =
          VerifyEmailPresenter_Factory.create(
              MembersInjectors.<VerifyEmailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.verifyEmailActivityMembersInjector =
          VerifyEmailActivity_MembersInjector.create(this.verifyEmailPresenterProvider);
      // Builds the edit-profile presenter with the noOp injector and the outer DataManager
      // provider.
      this.editProfilePresenterProvider =
          EditProfilePresenter_Factory.create(
              MembersInjectors.<EditProfilePresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.editProfileActivityMembersInjector =
          EditProfileActivity_MembersInjector.create(this.editProfilePresenterProvider);
      // Builds the notifications and sounds presenter; its injector follows directly after, as the
      // ordering rule requires.
      this.notificationsAndSoundsPresenterProvider =
          NotificationsAndSoundsPresenter_Factory.create(
              MembersInjectors.<NotificationsAndSoundsPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.notificationsAndSoundsActivityMembersInjector =
          NotificationsAndSoundsActivity_MembersInjector.create(
              this.notificationsAndSoundsPresenterProvider);
      // Builds the information detail presenter in the same way, with no extra dependencies.
      this.informationDetailPresenterProvider =
          InformationDetailPresenter_Factory.create(
              MembersInjectors.<InformationDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.informationDetailActivityMembersInjector =
          InformationDetailActivity_MembersInjector.create(this.informationDetailPresenterProvider);
      // Builds the news detail presenter from the outer DataManager provider.
      this.newsDetailPresenterProvider =
          NewsDetailPresenter_Factory.create(
              MembersInjectors.<NewsDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.newsDetailActivityMembersInjector =
          NewsDetailActivity_MembersInjector.create(this.newsDetailPresenterProvider);
      // Builds the leave-add presenter; it must precede the LeaveAddActivity injector.
      this.leaveAddPresenterProvider =
          LeaveAddPresenter_Factory.create(
              MembersInjectors.<LeaveAddPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.leaveAddActivityMembersInjector =
          LeaveAddActivity_MembersInjector.create(this.leaveAddPresenterProvider);
      // Builds the leave detail presenter, which has a separate provider from the leave-add
      // presenter.
      this.leaveDetailPresenterProvider =
          LeaveDetailPresenter_Factory.create(
              MembersInjectors.<LeaveDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.leaveDetailActivityMembersInjector =
          LeaveDetailActivity_MembersInjector.create(this.leaveDetailPresenterProvider);
      // Builds the parent-add presenter. ParentAddListStudentActivity is not wired to it; that
      // screen's inject method injects nothing.
      this.parentAddPresenterProvider =
          ParentAddPresenter_Factory.create(
              MembersInjectors.<ParentAddPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.parentAddActivityMembersInjector =
          ParentAddActivity_MembersInjector.create(this.parentAddPresenterProvider);
      // Builds the teacher detail presenter; the activity below also takes the DataManager
      // provider.
      this.teacherDetailPresenterProvider =
          TeacherDetailPresenter_Factory.create(
              MembersInjectors.<TeacherDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Besides its presenter, TeacherDetailActivity receives the outer DataManager provider
      // directly, so the activity can reach DataManager without going through the presenter.
      this.teacherDetailActivityMembersInjector =
          TeacherDetailActivity_MembersInjector.create(
              this.teacherDetailPresenterProvider, DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Builds the polling variant's presenter, which has its own provider separate from
      // TeacherDetailPresenter.
      this.teacherDetailPollingPresenterProvider =
          TeacherDetailPollingPresenter_Factory.create(
              MembersInjectors.<TeacherDetailPollingPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Unlike TeacherDetailActivity, this injector takes only the presenter provider, so no
      // DataManager is injected into the polling activity itself.
      this.teacherDetailPollingActivityMembersInjector =
          TeacherDetailPollingActivity_MembersInjector.create(
              this.teacherDetailPollingPresenterProvider);
      this.parentDetailPresenterProvider =
          ParentDetailPresenter_Factory.create(
              MembersInjectors.<ParentDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Like TeacherDetailActivity, ParentDetailActivity receives both its presenter and the
      // DataManager provider.
      this.parentDetailActivityMembersInjector =
          ParentDetailActivity_MembersInjector.create(this.parentDetailPresenterProvider, DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Builds the questioner detail presenter with the standard pattern.
      this.questionerDetailPresenterProvider =
          QuestionerDetailPresenter_Factory.create(
              MembersInjectors.<QuestionerDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.questionerDetailActivityMembersInjector =
          QuestionerDetailActivity_MembersInjector.create(this.questionerDetailPresenterProvider);
      this.pickupDetailPresenterProvider =
          PickupDetailPresenter_Factory.create(
              MembersInjectors.<PickupDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // PickupDetailActivity also receives the DataManager provider alongside its presenter.
      this.pickupDetailActivityMembersInjector =
          PickupDetailActivity_MembersInjector.create(this.pickupDetailPresenterProvider,DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Builds the forgot-password presenter, which is independent of the recovery-password
      // provider that follows.
      this.forgotPasswordPresenterProvider =
          ForgotPasswordPresenter_Factory.create(
              MembersInjectors.<ForgotPasswordPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.forgotPasswordActivityMembersInjector =
          ForgotPasswordActivity_MembersInjector.create(this.forgotPasswordPresenterProvider);
      // Builds the recovery-password presenter in the same way.
      this.recoveryPasswordPresenterProvider =
          RecoveryPasswordPresenter_Factory.create(
              MembersInjectors.<RecoveryPasswordPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.recoveryPasswordActivityMembersInjector =
          RecoveryPasswordActivity_MembersInjector.create(
              this.recoveryPasswordPresenterProvider);
      // Builds the picker list presenter; the add/edit and detail picker screens below each have
      // their own.
      this.pickerListPresenterProvider =
          PickerListPresenter_Factory.create(
              MembersInjectors.<PickerListPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.pickerListActivityMembersInjector =
          PickerListActivity_MembersInjector.create(this.pickerListPresenterProvider);
      // Builds the picker add/edit presenter, which has a separate provider from the list screen.
      this.pickerAddEditPresenterProvider =
          PickerAddEditPresenter_Factory.create(
              MembersInjectors.<PickerAddEditPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.pickerAddEditActivityMembersInjector =
          PickerAddEditActivity_MembersInjector.create(this.pickerAddEditPresenterProvider);
      // Builds the contact-us list presenter from the outer DataManager provider.
      this.contactUsListPresenterProvider =
          ContactUsListPresenter_Factory.create(
              MembersInjectors.<ContactUsListPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.contactUsListActivityMembersInjector =
          ContactUsListActivity_MembersInjector.create(this.contactUsListPresenterProvider);
      // Builds the contact-us add presenter, a separate provider from the list screen.
      this.contactUsAddPresenterProvider =
          ContactUsAddPresenter_Factory.create(
              MembersInjectors.<ContactUsAddPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.contactUsAddActivityMembersInjector =
          ContactUsAddActivity_MembersInjector.create(this.contactUsAddPresenterProvider);
      // Builds the classroom detail presenter with the standard pattern.
      this.classroomDetailPresenterProvider =
          ClassroomDetailPresenter_Factory.create(
              MembersInjectors.<ClassroomDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.classroomDetailActivityMembersInjector =
          ClassroomDetailActivity_MembersInjector.create(this.classroomDetailPresenterProvider);
      // Builds the change-password presenter, which has no link to the forgot-password or
      // recovery-password providers.
      this.changePasswordPresenterProvider =
          ChangePasswordPresenter_Factory.create(
              MembersInjectors.<ChangePasswordPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.changePasswordActivityMembersInjector =
          ChangePasswordActivity_MembersInjector.create(this.changePasswordPresenterProvider);
      // Builds the picker detail presenter; this is the fourth screen whose activity also receives
      // DataManager directly.
      this.pickerDetailPresenterProvider =
          PickerDetailPresenter_Factory.create(
              MembersInjectors.<PickerDetailPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Receives both the presenter and the outer DataManager provider, like the teacher, parent
      // and pickup detail injectors.
      this.pickerDetailActivityMembersInjector =
          PickerDetailActivity_MembersInjector.create(this.pickerDetailPresenterProvider,DaggerConfigPersistentComponent.this.dataManagerProvider);
      // Builds the last provider and injector pair. It has no dependents, so its place in the
      // sequence is free, apart from the presenter coming before its injector.
      this.unreadPresenterProvider =
          UnreadPresenter_Factory.create(
              MembersInjectors.<UnreadPresenter>noOp(),
              DaggerConfigPersistentComponent.this.dataManagerProvider);
      this.unreadActivityMembersInjector =
          UnreadActivity_MembersInjector.create(this.unreadPresenterProvider);
    }

    /**
     * Assigned in initialize after the null check. Declaring the field below that method does not
     * affect when it is assigned.
     */
    private ActivityModule activityModule;

    /**
     * Each inject override passes the activity to its injector. The injector asks its providers
     * for values at that moment, so presenters are created when an activity is injected, not when
     * the component is built.
     */
    @Override
    public void inject(MainActivity mainActivity) {
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      // Draws from the memoized outer provider, so repeated LoginActivity instances all receive
      // the same LoginPresenter.
      loginActivityMembersInjector.injectMembers(loginActivity);
    }

    @Override
    public void inject(RegisterActivity registerActivity) {
      registerActivityMembersInjector.injectMembers(registerActivity);
    }

    @Override
    public void inject(CreateAccountActivity createAccountActivity) {
      createAccountActivityMembersInjector.injectMembers(createAccountActivity);
    }

    /**
     * HelpActivity has no injector field. The noOp injector leaves the activity unchanged, so this
     * override only satisfies the interface.
     */
    @Override
    public void inject(HelpActivity helpActivity) {
      MembersInjectors.<HelpActivity>noOp().injectMembers(helpActivity);
    }

    @Override
    public void inject(MessageSettingsActivity messageSettingsActivity) {
      messageSettingsActivityMembersInjector.injectMembers(messageSettingsActivity);
    }

    @Override
    public void inject(ParentActivity parentActivity) {
      parentActivityMembersInjector.injectMembers(parentActivity);
    }

    @Override
    public void inject(TeacherActivity teacherActivity) {
      // Fills TeacherActivity's members from parentPresenterProvider, so it receives a
      // ParentPresenter.
      teacherActivityMembersInjector.injectMembers(teacherActivity);
    }

    @Override
    public void inject(VerifyEmailActivity verifyEmailActivity) {
      verifyEmailActivityMembersInjector.injectMembers(verifyEmailActivity);
    }

    @Override
    public void inject(EditProfileActivity editProfileActivity) {
      editProfileActivityMembersInjector.injectMembers(editProfileActivity);
    }

    @Override
    public void inject(NotificationsAndSoundsActivity notificationsAndSoundsActivity) {
      notificationsAndSoundsActivityMembersInjector.injectMembers(notificationsAndSoundsActivity);
    }

    @Override
    public void inject(InformationDetailActivity informationDetailActivity) {
      informationDetailActivityMembersInjector.injectMembers(informationDetailActivity);
    }

    @Override
    public void inject(NewsDetailActivity newsDetailActivity) {
      newsDetailActivityMembersInjector.injectMembers(newsDetailActivity);
    }

    @Override
    public void inject(LeaveAddActivity leaveAddActivity) {
      leaveAddActivityMembersInjector.injectMembers(leaveAddActivity);
    }

    @Override
    public void inject(LeaveDetailActivity leaveDetailActivity) {
      leaveDetailActivityMembersInjector.injectMembers(leaveDetailActivity);
    }

    @Override
    public void inject(ParentAddActivity parentAddActivity) {
      parentAddActivityMembersInjector.injectMembers(parentAddActivity);
    }

    @Override
    public void inject(TeacherDetailActivity teacherDetailActivity) {
      // Through its injector this also hands over the DataManager provider, not only the
      // presenter.
      teacherDetailActivityMembersInjector.injectMembers(teacherDetailActivity);
    }

    @Override
    public void inject(TeacherDetailPollingActivity teacherDetailPollingActivity) {
      teacherDetailPollingActivityMembersInjector.injectMembers(teacherDetailPollingActivity);
    }

    @Override
    public void inject(ParentDetailActivity parentDetailActivity) {
      // Like the teacher detail screen, ParentDetailActivity receives its presenter and the
      // DataManager provider here.
      parentDetailActivityMembersInjector.injectMembers(parentDetailActivity);
    }

    @Override
    public void inject(QuestionerDetailActivity questionerDetailActivity) {
      questionerDetailActivityMembersInjector.injectMembers(questionerDetailActivity);
    }

    @Override
    public void inject(PickupDetailActivity pickupDetailActivity) {
      // The pickup detail screen gets both its presenter and the DataManager provider here.
      pickupDetailActivityMembersInjector.injectMembers(pickupDetailActivity);
    }

    @Override
    public void inject(ForgotPasswordActivity forgotPasswordActivity) {
      forgotPasswordActivityMembersInjector.injectMembers(forgotPasswordActivity);
    }

    @Override
    public void inject(RecoveryPasswordActivity recoveryPasswordActivity) {
      recoveryPasswordActivityMembersInjector.injectMembers(recoveryPasswordActivity);
    }

    /**
     * ParentAddListStudentActivity has nothing wired. The noOp injector performs no assignment, so
     * any field it expects to be injected stays unset.
     */
    @Override
    public void inject(ParentAddListStudentActivity parentAddListStudentActivity) {
      MembersInjectors.<ParentAddListStudentActivity>noOp()
          .injectMembers(parentAddListStudentActivity);
    }

    @Override
    public void inject(PickerListActivity pickerListActivity) {
      pickerListActivityMembersInjector.injectMembers(pickerListActivity);
    }

    @Override
    public void inject(PickerAddEditActivity pickerAddEditActivity) {
      pickerAddEditActivityMembersInjector.injectMembers(pickerAddEditActivity);
    }

    @Override
    public void inject(ContactUsListActivity contactUsListActivity) {
      contactUsListActivityMembersInjector.injectMembers(contactUsListActivity);
    }

    @Override
    public void inject(ContactUsAddActivity contactUsAddActivity) {
      contactUsAddActivityMembersInjector.injectMembers(contactUsAddActivity);
    }

    @Override
    public void inject(ClassroomDetailActivity classroomDetailActivity) {
      classroomDetailActivityMembersInjector.injectMembers(classroomDetailActivity);
    }

    @Override
    public void inject(ChangePasswordActivity changePasswordActivity) {
      changePasswordActivityMembersInjector.injectMembers(changePasswordActivity);
    }

    @Override
    public void inject(PickerDetailActivity pickerDetailActivity) {
      // Gets its presenter plus the DataManager provider, matching the wiring in initialize.
      pickerDetailActivityMembersInjector.injectMembers(pickerDetailActivity);
    }

    /**
     * BillActivity, like HelpActivity, goes through a noOp injector, so calling this leaves the
     * activity as it was.
     */
    @Override
    public void inject(BillActivity billActivity) {
      MembersInjectors.<BillActivity>noOp().injectMembers(billActivity);
    }

    /**
     * The last override hands UnreadActivity to its injector, which supplies the UnreadPresenter
     * from the unmemoized provider.
     */
    @Override
    public void inject(UnreadActivity unreadActivity) {
      unreadActivityMembersInjector.injectMembers(unreadActivity);
    }
  }
}
