/*
 * Receives search intents and logs the submitted query text, both for the intent that launched the
 * activity and for later ones delivered through onNewIntent; other intent actions are ignored.
 */
package com.veltara.androidapp;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SearchResultsActivity extends Activity {

  private void handleIntent(Intent intent) {
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String s = intent.getStringExtra(SearchManager.QUERY);
      Log.d("SEARCHx", s);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    handleIntent(getIntent());
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    handleIntent(intent);
  }
}
