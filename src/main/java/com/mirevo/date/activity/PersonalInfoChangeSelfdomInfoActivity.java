package com.mirevo.date.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.widget.MaxBytesTextWatcher;

import java.util.Map;

/**
 * Screen for editing the extended profile (education, job, tastes and similar). It loads the
 * values through TaskManager and fills twenty text fields from accept(Map).
 */
public class PersonalInfoChangeSelfdomInfoActivity extends BaseActivity
  implements MapListener
{
  private int userId;
  EditText educationEdit;
  EditText jobEdit;
  EditText makeFriendsForEdit;
  EditText loveHistoryEdit;
  EditText lifeHabitsEdit;
  EditText consumptionConceptEdit;
  EditText vehicleEdit;
  EditText houseEdit;
  EditText mobileBrandEdit;
  EditText clothesBrandEdit;
  EditText valueAtEdit;
  EditText cantStandEdit;
  EditText interestsEdit;
  EditText cookingEdit;
  EditText petsEdit;
  EditText personalityEdit;
  EditText movieEdit;
  EditText songEdit;
  EditText historyEdit;
  EditText bookEdit;
  TaskManager profileManager;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
    setContentView(R.layout.personalinfochange_selfdominfo);
    this.profileManager = TaskManager.getInstance();
    this.userId = DataManager.getInstance().getUser().getAge();
    this.educationEdit = ((EditText)findViewById(R.id.sim_education));
    this.jobEdit = ((EditText)findViewById(R.id.sim_job));
    this.makeFriendsForEdit = ((EditText)findViewById(R.id.sim_makeFriendsFor));
    this.loveHistoryEdit = ((EditText)findViewById(R.id.sim_loveHistory));
    this.lifeHabitsEdit = ((EditText)findViewById(R.id.sim_lifeHabits));
    this.consumptionConceptEdit = ((EditText)findViewById(R.id.sim_consumptionConcept));
    this.houseEdit = ((EditText)findViewById(R.id.sim_house));
    this.vehicleEdit = ((EditText)findViewById(R.id.sim_vehicle));
    this.mobileBrandEdit = ((EditText)findViewById(R.id.sim_mobileBrand));
    this.clothesBrandEdit = ((EditText)findViewById(R.id.sim_clothesBrand));
    this.valueAtEdit = ((EditText)findViewById(R.id.sim_valueAt));
    this.cantStandEdit = ((EditText)findViewById(R.id.sim_cantStand));
    this.interestsEdit = ((EditText)findViewById(R.id.sim_interests));
    this.cookingEdit = ((EditText)findViewById(R.id.sim_cooking));
    this.personalityEdit = ((EditText)findViewById(R.id.sim_personality));
    this.petsEdit = ((EditText)findViewById(R.id.sim_pets));
    this.movieEdit = ((EditText)findViewById(R.id.sim_movie));
    this.songEdit = ((EditText)findViewById(R.id.sim_song));
    this.historyEdit = ((EditText)findViewById(R.id.sim_history));
    this.bookEdit = ((EditText)findViewById(R.id.sim_book));
    // Limits passed to MaxBytesTextWatcher: 40 for education, job and makeFriendsFor, and 10 for
    // loveHistory. The other fields get no watcher.
    this.educationEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 40));
    this.jobEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 40));
    this.makeFriendsForEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 40));
    this.loveHistoryEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 10));
    ((ImageButton)findViewById(R.id.sim_save)).setOnClickListener(new PersonalInfoSaveClickListener(this));
    // Requests this user's stored details; the response arrives in accept() because this activity
    // is the listener.
    this.profileManager.startLocation(this, String.valueOf(this.userId));
  }

  @Override
  public final void accept(Map paramMap)
  {
    // Every map must contain "error" and "name", and on success each key read below. A missing
    // value would be dereferenced or passed on as null.
    String str1 = (String)paramMap.get("error");
    if (str1.equals("0"))
    {
      String str2 = (String)paramMap.get("name");
      if (str2.equals("SelfdomInfoShowTask"))
      {
        // Values are written as received, so an empty string clears the field.
        String str3 = (String)paramMap.get("education");
        this.educationEdit.setText(str3);
        String str4 = (String)paramMap.get("job");
        this.jobEdit.setText(str4);
        String str5 = (String)paramMap.get("makeFriendsFor");
        this.makeFriendsForEdit.setText(str5);
        String str6 = (String)paramMap.get("loveHistory");
        this.loveHistoryEdit.setText(str6);
        String str7 = (String)paramMap.get("lifeHabits");
        this.lifeHabitsEdit.setText(str7);
        String str8 = (String)paramMap.get("consumptionConcept");
        this.consumptionConceptEdit.setText(str8);
        String str9 = (String)paramMap.get("vehicle");
        this.vehicleEdit.setText(str9);
        String str10 = (String)paramMap.get("house");
        this.houseEdit.setText(str10);
        String str11 = (String)paramMap.get("mobileBrand");
        this.mobileBrandEdit.setText(str11);
        String str12 = (String)paramMap.get("clothesBrand");
        this.clothesBrandEdit.setText(str12);
        String str13 = (String)paramMap.get("valueAt");
        this.valueAtEdit.setText(str13);
        String str14 = (String)paramMap.get("cantStand");
        this.cantStandEdit.setText(str14);
        String str15 = (String)paramMap.get("interests");
        this.interestsEdit.setText(str15);
        String str16 = (String)paramMap.get("cooking");
        this.cookingEdit.setText(str16);
        String str17 = (String)paramMap.get("pets");
        this.petsEdit.setText(str17);
        String str18 = (String)paramMap.get("personality");
        this.personalityEdit.setText(str18);
        String str19 = (String)paramMap.get("movie");
        this.movieEdit.setText(str19);
        String str20 = (String)paramMap.get("song");
        this.songEdit.setText(str20);
        String str21 = (String)paramMap.get("history");
        this.historyEdit.setText(str21);
        String str22 = (String)paramMap.get("book");
        this.bookEdit.setText(str22);
      }
      else if (str2.equals("SelfdomInfoModifyTask"))
      {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
      }
    }
    else
    {
      // On failure the screen stays open and shows the raw error code, e.g. "error:3".
      AppUtils.showToast(this, "error:" + str1);
    }
  }
}
