/*
 * Click handler that calls showDropDown on the activity's provinceInput field, opening its
 * suggestion list on a tap.
 */
package com.mirevo.date.activity;

import android.view.View;

final class FirstCityDropDownListener
  implements View.OnClickListener
{
  private CityRecommendationActivity activity;

  FirstCityDropDownListener(CityRecommendationActivity paramCityRecommendationActivity)
  {
    this.activity = paramCityRecommendationActivity;
  }

  public final void onClick(View paramView)
  {
	this.activity.provinceInput.showDropDown();
  }
}
