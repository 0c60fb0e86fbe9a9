package com.didi.waptb;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The About screen: the app's name and a word from its makers.
 */
public class InfoMain extends AppCompatActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_info);
   }
}
