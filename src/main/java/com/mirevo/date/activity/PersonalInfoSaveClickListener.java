/*
 * Saves the self-description page on click. Each of twenty edit fields on the activity is read
 * once and its text is given to one ProfileInfo setter, and the filled object goes to
 * profileManager.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.task.ProfileInfo;

/**
 * Builds a ProfileInfo from the activity's edit fields and passes it to profileManager.startProfileInfo. Every
 * setter receives the field's current text, so empty fields are sent as "".
 */
final class PersonalInfoSaveClickListener implements OnClickListener {

    private PersonalInfoChangeSelfdomInfoActivity activity;

    PersonalInfoSaveClickListener(PersonalInfoChangeSelfdomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        
        // A fresh ProfileInfo is built on each click, so nothing from an earlier save carries
        // over.
        ProfileInfo info = new ProfileInfo();
        
            // The property that receives each field's text is decided only by the pairing on each
            // line below, not by the names. Keep these lines in step with the layout and
            // ProfileInfo whenever either changes.
            info.setHouse(activity.educationEdit.getText().toString());
            info.setJob(activity.bookEdit.getText().toString());
            info.setMovie(activity.cantStandEdit.getText().toString());
            info.setConsumptionConcept(activity.clothesBrandEdit.getText().toString());
            info.setEducation(activity.consumptionConceptEdit.getText().toString());
            info.setHistory(activity.cookingEdit.getText().toString());
            info.setLifeHabits(activity.historyEdit.getText().toString());
            info.setBook(activity.houseEdit.getText().toString());
            info.setCantStand(activity.interestsEdit.getText().toString());
            info.setMakeFriendsFor(activity.jobEdit.getText().toString());
            info.setMobileBrand(activity.lifeHabitsEdit.getText().toString());
            info.setValueAt(activity.loveHistoryEdit.getText().toString());
            info.setLoveHistory(activity.makeFriendsForEdit.getText().toString());
            info.setVehicle(activity.mobileBrandEdit.getText().toString());
            info.setUin(activity.movieEdit.getText().toString());
            info.setPets(activity.personalityEdit.getText().toString());
            info.setSong(activity.petsEdit.getText().toString());
            info.setCooking(activity.songEdit.getText().toString());
            info.setPersonality(activity.valueAtEdit.getText().toString());
            info.setInterests(activity.vehicleEdit.getText().toString());
        
        // Passes the activity as the first argument along with the filled info; nothing here waits
        // for or checks a result.
        activity.profileManager.startProfileInfo(activity, info);
    }
}
