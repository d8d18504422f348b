package com.sydevia.karl.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The SSH flow's screens are AppCompat screens with their own toolbars. */
public class BaseActivity extends AppCompatActivity {
}
