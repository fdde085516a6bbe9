package com.selverex.customerv2;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of every screen of the app.
 */
public class MasterActivity extends AppCompatActivity {
}
