/*
 * Click handler that calls showDropDown on the activity's cityInput field.
 */
package com.mirevo.date.activity;

import android.view.View;

final class SecondCityDropDownListener
  implements View.OnClickListener
{
  private CityRecommendationActivity activity;

  SecondCityDropDownListener(CityRecommendationActivity paramCityRecommendationActivity)
  {
    this.activity = paramCityRecommendationActivity;
  }

  public final void onClick(View paramView)
  {
	this.activity.cityInput.showDropDown();
  }
}
