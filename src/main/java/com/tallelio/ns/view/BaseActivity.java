/*
 * Base activity whose navigate helper starts another activity by class and, when asked, finishes
 * the current one so Back no longer returns to it.
 */
package com.tallelio.ns.view;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
    public void navigate(Class<?> targetActivity, boolean finishCurrentActivity)
    {
        startActivity(new Intent(BaseActivity.this, targetActivity));
        if (finishCurrentActivity) finish();
    }
}
