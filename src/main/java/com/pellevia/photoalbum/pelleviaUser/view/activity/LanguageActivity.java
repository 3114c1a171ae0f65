/*
 * Lets the user pick the app language from a radio group, stores the choice and returns to
 * MainActivity. onCreate styles the toolbar, reads the caller code from the fromWhichActivity
 * extra, reads the stored language from preferences and checks the matching radio button. When the
 * checked button changes, its label is mapped to a language code. setLanguageInSharedPref stores
 * that code, and changeLanguage rewrites the preferences, applies the locale and calls
 * goToMainActivity. The skip button, the toolbar home button and back all lead to goToMainActivity
 * as well.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import java.util.Objects;

public final class LanguageActivity extends AppCompatActivity {
    private Toolbar toolBar;
  /**
   * Caller code from the launching intent; a value of 2 hides the skip area and makes
   * goToMainActivity add frag "4".
   */
  private int fromWhichActivity;
  /**
   * Language code read from preferences at start, "en" when none is stored; it is used only to
   * preselect a button.
   */
  private String language;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    //FLAG_SECURE: blocks screenshots of this screen
    super.getWindow().setFlags(8192, 8192);
    setContentView(R.layout.activity_language);

      toolBar = findViewById(R.id.select_language_toolbar);
      toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
      toolBar.setTitle(getString(R.string.language_settings));
      setSupportActionBar(toolBar);
      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back1);

    Intent i = getIntent();
    // getExtras gives null when the intent carries no extras, so this screen expects to be started
    // with extras; a missing key inside them falls back to 0.
    Bundle intentExtras = i.getExtras();
    fromWhichActivity = intentExtras.getInt("fromWhichActivity", 0);

    language = PrefsHelper.Companion.getPrefString(this, PrefKeys.instance.getLanguage(), "en");

    // Each listed code checks its own button; for example, "hi" checks the Hindi button. A code
    // matching none of the listed ones checks the Marathi button.
    if (Objects.equals(language, "ta"))
    {
      RadioButton fragment_language_dialog_tamil_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_tamil_radioButton);
      fragment_language_dialog_tamil_radioButton.setChecked(true);
    }
    else if (Objects.equals(language, "en"))
    {
      RadioButton fragment_language_dialog_english_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_english_radioButton);
      fragment_language_dialog_english_radioButton.setChecked(true);
    }
    else if (Objects.equals(language, "hi"))
    {
      RadioButton fragment_language_dialog_hindi_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_hindi_radioButton);
        fragment_language_dialog_hindi_radioButton.setChecked(true);
    }
    else if (Objects.equals(language, "te"))
    {
      RadioButton fragment_language_dialog_telugu_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_telugu_radioButton);
      fragment_language_dialog_telugu_radioButton.setChecked(true);
    }
    else if (Objects.equals(language, "ml"))
    {
        RadioButton fragment_language_dialog_malayalam_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_malayalam_radioButton);
        fragment_language_dialog_malayalam_radioButton.setChecked(true);
    }
      else if (Objects.equals(language, "kn"))
      {
          RadioButton fragment_language_dialog_kannada_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_kannada_radioButton);
          fragment_language_dialog_kannada_radioButton.setChecked(true);
      }
        else if (Objects.equals(language, "gu"))
        {
            RadioButton fragment_language_dialog_gujarati_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_gujarati_radioButton);
            fragment_language_dialog_gujarati_radioButton.setChecked(true);
        }
        else if (Objects.equals(language, "mr"))
        {
            RadioButton fragment_language_dialog_marathi_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_marathi_radioButton);
            fragment_language_dialog_marathi_radioButton.setChecked(true);
        }
        else if (Objects.equals(language,"bn"))
        {
            RadioButton fragment_language_dialog_bengali_radioButton  = (RadioButton)findViewById(R.id.fragment_language_dialog_bengali_radioButton);
            fragment_language_dialog_bengali_radioButton.setChecked(true);
        }
        else if(Objects.equals(language,"fr"))
        {
            RadioButton fragment_language_dialog_french_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_French_radioButton);
            fragment_language_dialog_french_radioButton.setChecked(true);
        }
    else
    {
      RadioButton fragment_language_dialog_marathi_radioButton = (RadioButton)findViewById(R.id.fragment_language_dialog_marathi_radioButton);
      fragment_language_dialog_marathi_radioButton.setChecked(true);
    }

    RadioGroup fragment_language_dialog_radioGroup = (RadioGroup)findViewById(R.id.fragment_language_dialog_radioGroup);
    // The preselection above happens before this listener is attached, so it does not store a
    // language or restart anything.
    fragment_language_dialog_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @SuppressLint({"ResourceType"})
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        // Matching uses the button's visible text against string resources, so labels and
        // resources must stay identical. For example, a button showing the Telugu resource text
        // stores "te", and text matching none stores "en".
        RadioButton selectedRadioButton = (RadioButton)findViewById(checkedId);
        // checkedId is -1 when the group is cleared, and findViewById then returns null, so the
        // guard skips that case.
        if ((selectedRadioButton != null) && (checkedId > -1))
        {
          CharSequence languageSelected = selectedRadioButton.getText();
          if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_tamil_radioButton)))
            setLanguageInSharedPref("ta");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_english_radioButton)))
            setLanguageInSharedPref("en");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_hindi_radioButton)))
            setLanguageInSharedPref("hi");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_kanada_radioButton)))
            setLanguageInSharedPref("kn");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_telugu_radioButton)))
            setLanguageInSharedPref("te");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_malayalam_radioButton)))
            setLanguageInSharedPref("ml");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_gujarati_radioButton)))
            setLanguageInSharedPref("gu");
          else if (Objects.equals(languageSelected, getString(R.string.fragment_language_dialog_marathi_radioButton)))
            setLanguageInSharedPref("mr");
          else if (Objects.equals(languageSelected,getString(R.string.fragment_language_dialog_french_radioButton)))
            setLanguageInSharedPref("fr");
          else if (Objects.equals(languageSelected,getString(R.string.fragment_language_dialog_bengali_radioButton)))
              setLanguageInSharedPref("bn");
          else
            setLanguageInSharedPref("en");
        }
      }
    });

    // The whole constraint layout is set to GONE, not just the button, so its space is removed
    // from the screen too.
    if(fromWhichActivity==2)//skip button is not required.
    {
        ConstraintLayout skipConstraintLayout=(ConstraintLayout)findViewById(R.id.skip_constraintLayout);
        skipConstraintLayout.setVisibility(View.GONE);
    }

    // The listener is set even when the skip area is hidden; in that case the button cannot be
    // tapped.
    Button card_done = (Button)findViewById(R.id.skip_button);
      card_done.setOnClickListener(
              new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                      goToMainActivity();
                  }
              }
      );
  }

  /**
   * Stores the code through PrefsHelper under PrefKeys' language key and logs it. It then hands
   * the code to changeLanguage, which ends the flow by opening MainActivity.
   */
  public final void setLanguageInSharedPref(String lang)
  {
    PrefsHelper.Companion.setPrefString(this,PrefKeys.instance.getLanguage(), lang);
    AppUtils.INSTANCE.logMessage("setLanguageInSharedPref", String.valueOf(lang));

      changeLanguage(lang);

  }

    public final void changeLanguage(String languageValue)
    {
        AppUtils.INSTANCE.logMessage("changeLanguage", String.valueOf(languageValue));

        // clear() removes every key in these preferences before the two writes, so nothing else
        // stored there survives. apply() saves in the background, and nothing in this file reads
        // the values back afterwards.
        SharedPreferences.Editor e=PrefsHelper.Companion.getSharedPreferences(this).edit();
        e.clear();
        e.putString("lang",languageValue);
        e.putBoolean("langSelected",true);
        e.apply();

        // Sets the locale for this context through LocaleUtils before MainActivity is launched.
        LocaleUtils.instance.setLocale(this,languageValue);
        goToMainActivity();



    }

    /**
     * CLEAR_TOP brings an existing MainActivity in the task forward and closes the activities
     * above it, including this one, and NO_ANIMATION suppresses the transition. The frag extra "4"
     * is added only for caller code 2.
     */
    public final void goToMainActivity()
    {
        Intent in=new Intent(LanguageActivity.this,MainActivity.class);
        if(fromWhichActivity==2)
            in.putExtra("frag","4");
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(in);

    }

  /**
   * Toolbar home goes to MainActivity instead of finishing, and the method returns true for every
   * item.
   */
  public final boolean onOptionsItemSelected(MenuItem item)
  {
      super.onOptionsItemSelected(item);
      int itemId = item.getItemId();
      if (itemId == android.R.id.home) {
          goToMainActivity();
      }

      return true;
  }

  @Override
  public void onBackPressed() {
      // super.onBackPressed finishes this activity first, and then MainActivity is started anyway,
      // so back behaves like the skip button.
      super.onBackPressed();
      goToMainActivity();
  }

    public final int getFromWhichActivity() {
        return this.fromWhichActivity;
    }

    public final void setFromWhichActivity(int fromWhichActivity) {
        this.fromWhichActivity = fromWhichActivity;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final Toolbar getToolBar() {
        return this.toolBar;
    }

    public final void setToolBar(Toolbar toolBar) {
        this.toolBar = toolBar;
    }
}
