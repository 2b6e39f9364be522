package com.zalmedor.kitaschool.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.injection.component.ActivityComponent;
import com.zalmedor.kitaschool.injection.component.DaggerConfigPersistentComponent;
import com.zalmedor.kitaschool.injection.module.ActivityModule;

/**
 * Abstract activity that every other Activity in this application must implement. Its
 * ActivityComponent is built in onCreate, so activityComponent() can be called right after
 * super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    private ActivityComponent mActivityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityComponent = DaggerConfigPersistentComponent.builder()
                .applicationComponent(KitaSchoolApplication.get(this).getComponent())
                .build()
                .activityComponent(new ActivityModule(this));
    }

    public ActivityComponent activityComponent() {
        return mActivityComponent;
    }
}
