/*
 * Lets the current user edit twenty free-text profile fields such as education, job, habits,
 * interests and favourite films, songs and books. onCreate binds the fields, attaches length
 * watchers to the first four, wires the save button, and then starts a TaskManager task with the
 * user id and this activity as the listener. accept handles the string-map replies. A show reply
 * copies each key into its matching field, and a modify reply closes the screen. A nonzero error
 * code is shown as a toast.
 */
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

public class PersonalInfoChangeSelfdomInfoActivity extends BaseActivity
  implements MapListener
{
  /**
   * Read once from the current user in onCreate and sent as a decimal string with the load task.
   */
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
    // Feature id 1 is Window.FEATURE_NO_TITLE, and it must come before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.personalinfochange_selfdominfo);
    this.profileManager = TaskManager.getInstance();
    this.userId = DataManager.getInstance().getUser().getUin();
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
    // Only these four fields get watchers, with limits 40 for education, job and make-friends-for
    // and 10 for love history; the other sixteen fields are not limited here.
    this.educationEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 40));
    this.jobEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 40));
    this.makeFriendsForEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 40));
    this.loveHistoryEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 10));
    ((ImageButton)findViewById(R.id.sim_save)).setOnClickListener(new PersonalInfoSaveClickListener(this));
    // Started last, after every field that accept fills has been bound.
    this.profileManager.startLocation(this, String.valueOf(this.userId));
  }

  @Override
  public final void accept(Map paramMap)
  {
    // The error and name keys are read without null checks, so each reply must contain them; a
    // code of 0 means success.
    String error = (String)paramMap.get("error");
    if (error.equals("0"))
    {
      String name = (String)paramMap.get("name");
      // Load reply: every key is copied straight into its field with no empty-value check, so an
      // empty string clears that field.
      if (name.equals("SelfdomInfoShowTask"))
      {
        String education = (String)paramMap.get("education");
        this.educationEdit.setText(education);
        String job = (String)paramMap.get("job");
        this.jobEdit.setText(job);
        String makeFriendsFor = (String)paramMap.get("makeFriendsFor");
        this.makeFriendsForEdit.setText(makeFriendsFor);
        String loveHistory = (String)paramMap.get("loveHistory");
        this.loveHistoryEdit.setText(loveHistory);
        String lifeHabits = (String)paramMap.get("lifeHabits");
        this.lifeHabitsEdit.setText(lifeHabits);
        String consumptionConcept = (String)paramMap.get("consumptionConcept");
        this.consumptionConceptEdit.setText(consumptionConcept);
        String vehicle = (String)paramMap.get("vehicle");
        this.vehicleEdit.setText(vehicle);
        String house = (String)paramMap.get("house");
        this.houseEdit.setText(house);
        String mobileBrand = (String)paramMap.get("mobileBrand");
        this.mobileBrandEdit.setText(mobileBrand);
        String clothesBrand = (String)paramMap.get("clothesBrand");
        this.clothesBrandEdit.setText(clothesBrand);
        String valueAt = (String)paramMap.get("valueAt");
        this.valueAtEdit.setText(valueAt);
        String cantStand = (String)paramMap.get("cantStand");
        this.cantStandEdit.setText(cantStand);
        String interests = (String)paramMap.get("interests");
        this.interestsEdit.setText(interests);
        String cooking = (String)paramMap.get("cooking");
        this.cookingEdit.setText(cooking);
        String pets = (String)paramMap.get("pets");
        this.petsEdit.setText(pets);
        String personality = (String)paramMap.get("personality");
        this.personalityEdit.setText(personality);
        String movie = (String)paramMap.get("movie");
        this.movieEdit.setText(movie);
        String song = (String)paramMap.get("song");
        this.songEdit.setText(song);
        String history = (String)paramMap.get("history");
        this.historyEdit.setText(history);
        String book = (String)paramMap.get("book");
        this.bookEdit.setText(book);
      }
      else if (name.equals("SelfdomInfoModifyTask"))
      {
        finish();
      }
    }
    else
    {
      // Any nonzero code is shown as error: followed by the code, and the screen stays open.
      AppUtils.showToast(this, "error:" + error);
    }
  }
}
