/*
 * Click handler that calls showDropDown on the activity's ageInput field.
 */
package com.mirevo.date.activity;

import android.view.View;

final class ThirdCityDropDownListener
  implements View.OnClickListener
{
  private CityRecommendationActivity activity;

  ThirdCityDropDownListener(CityRecommendationActivity paramCityRecommendationActivity)
  {
    this.activity = paramCityRecommendationActivity;
  }

  public final void onClick(View paramView)
  {
	this.activity.ageInput.showDropDown();
  }
}
