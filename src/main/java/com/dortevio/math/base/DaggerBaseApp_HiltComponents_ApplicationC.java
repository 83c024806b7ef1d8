/*
 * Builds the app's tree of dependency components and wires MVUtils through it. The application
 * component owns one provider and hands out builders for retained-activity and service components.
 * A retained component builds activity components, which build fragment and view components, and a
 * fragment component builds view-with-fragment components. Each child is an inner class of its
 * parent, so every level reads the same getMVUtilsProvider field and injects the same object into
 * the app, activities and fragments. Every builder takes one required object, null-checks it when
 * it is set, and checks it again in build().
 */
package com.dortevio.math.base;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.math.ui.LoginActivity;
import com.dortevio.math.ui.LoginActivity_MembersInjector;
import com.dortevio.math.ui.MainActivity;
import com.dortevio.math.ui.MainActivity_MembersInjector;
import com.dortevio.math.ui.MyTaskActivity;
import com.dortevio.math.ui.MyTaskActivity_MembersInjector;
import com.dortevio.math.ui.QuestionBankActivity;
import com.dortevio.math.ui.SettingActivity;
import com.dortevio.math.ui.SettingActivity_MembersInjector;
import com.dortevio.math.ui.TaskDetailActivity;
import com.dortevio.math.ui.TeacherCommissionActivity;
import com.dortevio.math.ui.WebActivity;
import com.dortevio.math.ui.WebActivity_MembersInjector;
import com.dortevio.math.ui.fragment.AiChatFragment;
import com.dortevio.math.ui.fragment.AiChatFragment_MembersInjector;
import com.dortevio.math.ui.fragment.CourseScheduleFragment;
import com.dortevio.math.ui.fragment.CourseScheduleFragment_MembersInjector;
import com.dortevio.math.ui.fragment.HomeFragment;
import com.dortevio.math.ui.fragment.HomeFragment_MembersInjector;
import com.dortevio.math.ui.fragment.MeFragment;
import com.dortevio.math.ui.fragment.MeFragment_MembersInjector;
import com.dortevio.math.ui.fragment.TaskManageFragment;
import com.dortevio.math.ui.fragment.TaskManageFragment_MembersInjector;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.MVUtils_GetMVUtilsFactory;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

/**
 * The Dagger implementation of BaseApp_HiltComponents, written as Dagger generates it for that
 * component tree (no annotation processor runs in this build). MVUtils is the only binding: one
 * instance per application (the component is @Singleton).
 */
public final class DaggerBaseApp_HiltComponents_ApplicationC extends BaseApp_HiltComponents.ApplicationC {
  /**
   * Read by every nested component through the outer instance; because it is wrapped in
   * DoubleCheck, the first get() creates MVUtils and each later call returns that same object.
   */
  private final Provider<MVUtils> getMVUtilsProvider;

  private DaggerBaseApp_HiltComponents_ApplicationC(ApplicationContextModule applicationContextModuleParam) {
    // Chains the factories: the module supplies the application Context, MVUtils_GetMVUtilsFactory
    // turns that Context into an MVUtils, and DoubleCheck.provider memoizes the result under a
    // lock, so two threads calling get() first at the same time still share one instance.
    this.getMVUtilsProvider = DoubleCheck.provider(MVUtils_GetMVUtilsFactory.create(ApplicationContextModule_ProvideContextFactory.create(applicationContextModuleParam)));
  }

  /**
   * The constructor is private, so Builder.build() is the only way to get an instance.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectBaseApp(BaseApp baseApp) {
    // Reached from Hilt_BaseApp.onCreate, which BaseApp.onCreate enters through super.onCreate();
    // mvUtils is set once that call returns, not before it.
    BaseApp_MembersInjector.injectMvUtils(baseApp, getMVUtilsProvider.get());
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Returns a new retained component on each call; it keeps no state of its own and reads
    // MVUtils through the outer provider.
    return new ActivityRetainedCBuilder();
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  /**
   * The one input is the ApplicationContextModule; applicationContextModule(...) has to be called
   * before build().
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module throws NullPointerException here, at the point of the mistake, rather than
      // later inside build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public BaseApp_HiltComponents.ApplicationC build() {
      // Throws when applicationContextModule(...) was never called, so the provider chain in the
      // constructor is never built around a null module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerBaseApp_HiltComponents_ApplicationC(applicationContextModule);
    }
  }

  private final class ActivityRetainedCBuilder implements BaseApp_HiltComponents.ActivityRetainedC.Builder {
    @Override
    public ActivityRetainedComponent build() {
      return new ActivityRetainedCImpl();
    }
  }

  /**
   * Binds nothing itself; its single job is to open activity components.
   */
  private final class ActivityRetainedCImpl extends BaseApp_HiltComponents.ActivityRetainedC {
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }

    /**
     * Collects the Activity for one activity component; build() throws if activity(...) was
     * skipped.
     */
    private final class ActivityCBuilder implements BaseApp_HiltComponents.ActivityC.Builder {
      private Activity activity;

      @Override
      public ActivityCBuilder activity(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public ActivityComponent build() {
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityCImpl();
      }
    }

    /**
     * Activity-level injector: each method passes the cached MVUtils to that screen's members
     * injector, so every screen injected here shares the object the application got.
     */
    private final class ActivityCImpl extends BaseApp_HiltComponents.ActivityC {
      @Override
      public void injectLoginActivity(LoginActivity loginActivity) {
        LoginActivity_MembersInjector.injectMvUtils(loginActivity, getMVUtilsProvider.get());
      }

      @Override
      public void injectMainActivity(MainActivity mainActivity) {
        MainActivity_MembersInjector.injectMvUtils(mainActivity, getMVUtilsProvider.get());
      }

      @Override
      public void injectMyTaskActivity(MyTaskActivity myTaskActivity) {
        MyTaskActivity_MembersInjector.injectMvUtils(myTaskActivity, getMVUtilsProvider.get());
      }

      /**
       * Empty body, as for TaskDetailActivity and TeacherCommissionActivity below: calling it puts
       * nothing into the screen.
       */
      @Override
      public void injectQuestionBankActivity(QuestionBankActivity questionBankActivity) {
      }

      @Override
      public void injectSettingActivity(SettingActivity settingActivity) {
        SettingActivity_MembersInjector.injectMvUtils(settingActivity, getMVUtilsProvider.get());
      }

      @Override
      public void injectTaskDetailActivity(TaskDetailActivity taskDetailActivity) {
      }

      @Override
      public void injectTeacherCommissionActivity(TeacherCommissionActivity teacherCommissionActivity) {
      }

      @Override
      public void injectWebActivity(WebActivity webActivity) {
        WebActivity_MembersInjector.injectMvUtils(webActivity, getMVUtilsProvider.get());
      }

      @Override
      public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
        // No ViewModel factory is contributed at activity level.
        return Collections.<ViewModelProvider.Factory>emptySet();
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentCBuilder();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        return new ViewCBuilder();
      }

      /**
       * Same pattern one level down: the Fragment is null-checked when set and required again in
       * build().
       */
      private final class FragmentCBuilder implements BaseApp_HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public FragmentComponent build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl();
        }
      }

      /**
       * Fragment-level injector; like the activity level, each listed fragment receives the one
       * cached MVUtils through its members injector.
       */
      private final class FragmentCImpl extends BaseApp_HiltComponents.FragmentC {
        @Override
        public void injectAiChatFragment(AiChatFragment aiChatFragment) {
          AiChatFragment_MembersInjector.injectMvUtils(aiChatFragment, getMVUtilsProvider.get());
        }

        @Override
        public void injectCourseScheduleFragment(CourseScheduleFragment courseScheduleFragment) {
          CourseScheduleFragment_MembersInjector.injectMvUtils(courseScheduleFragment, getMVUtilsProvider.get());
        }

        @Override
        public void injectHomeFragment(HomeFragment homeFragment) {
          HomeFragment_MembersInjector.injectMvUtils(homeFragment, getMVUtilsProvider.get());
        }

        @Override
        public void injectMeFragment(MeFragment meFragment) {
          MeFragment_MembersInjector.injectMvUtils(meFragment, getMVUtilsProvider.get());
        }

        @Override
        public void injectTaskManageFragment(TaskManageFragment taskManageFragment) {
          TaskManageFragment_MembersInjector.injectMvUtils(taskManageFragment, getMVUtilsProvider.get());
        }

        @Override
        public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
          // No ViewModel factory is contributed at fragment level either.
          return Collections.<ViewModelProvider.Factory>emptySet();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          return new ViewWithFragmentCBuilder();
        }

        /**
         * Needs a View; build() throws when view(...) was not called first.
         */
        private final class ViewWithFragmentCBuilder implements BaseApp_HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          @Override
          public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
          }

          @Override
          public ViewWithFragmentComponent build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl();
          }
        }

        /**
         * Empty body: this level adds no bindings or injectors.
         */
        private final class ViewWithFragmentCImpl extends BaseApp_HiltComponents.ViewWithFragmentC {
        }
      }

      /**
       * View builder opened from the activity component, apart from the fragment-scoped one above;
       * it has the same non-null View requirement.
       */
      private final class ViewCBuilder implements BaseApp_HiltComponents.ViewC.Builder {
        private View view;

        @Override
        public ViewCBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public ViewComponent build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl();
        }
      }

      /**
       * Empty body, so a view component offers nothing beyond its base class.
       */
      private final class ViewCImpl extends BaseApp_HiltComponents.ViewC {
      }
    }
  }

  /**
   * Service components hang off the application directly rather than off an activity; the Service
   * is required and null-checked.
   */
  private final class ServiceCBuilder implements BaseApp_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl();
    }
  }

  /**
   * Empty body: no service injectors are declared at this level.
   */
  private final class ServiceCImpl extends BaseApp_HiltComponents.ServiceC {
  }
}
