package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.RuntimeData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: keeps the activity in front (for helpers that start screens for
 * a result) and forwards activity results to the fragments registered with
 * registerActivityResult.
 */
public class SimpleCoreActivity extends AppCompatActivity {
    private static WeakReference<Activity> currentActivity;

    private final List<Fragment> resultFragments = new ArrayList<>();

    /**
     * The activity last resumed and not yet destroyed, or null.
     */
    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RuntimeData.getInstance().getContext() == null) {
            RuntimeData.getInstance().setContext(getApplicationContext());
        }
        currentActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onDestroy() {
        if (getCurrentActivity() == this) {
            currentActivity = null;
        }
        resultFragments.clear();
        super.onDestroy();
    }

    /**
     * Results of screens this activity starts go to the fragment too.
     */
    public void registerActivityResult(Fragment fragment) {
        if (!resultFragments.contains(fragment)) {
            resultFragments.add(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : new ArrayList<>(resultFragments)) {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
