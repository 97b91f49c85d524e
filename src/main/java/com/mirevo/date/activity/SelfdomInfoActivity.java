/*
 * Shows another user's detailed profile. onCreate reads the "UIN" extra and, for a non-zero uin,
 * starts a TaskManager task with this activity and the uin as a string, then shows a progress
 * dialog. accept handles only results named SelfdomInfoShowTask: it dismisses the dialog and, when
 * the error code is "0", fills twenty label/value view pairs, tx1 through tx40. A field with empty
 * text hides both views of its pair, and a filled field sets the value view's text and clears
 * contentIsNull. When all twenty are empty, tx0 is shown as a placeholder.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;

import java.util.Map;

public class SelfdomInfoActivity extends BaseActivity implements MapListener {

	/**
	 * A uin of 0 means onCreate starts no task and shows no dialog, so the screen keeps its layout
	 * defaults.
	 */
	private int uin=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selfdominfo);
		Intent intent = getIntent();
		uin = intent.getExtras().getInt("UIN");
		// A missing "UIN" key also reads as 0 and takes this no-task path.
		if(uin!=0){
			TaskManager.getInstance().startLocation(this, String.valueOf(uin));
			AppUtils.showProgressDialog(this, null);
		}
		
		
	}
	@Override
	public void accept(Map args) {
	    // Both entries must be Strings present in the map, since they are cast and taskName is
	    // dereferenced before any other check.
	    String errorcode = (String) args.get("error");//返回结果
	    String taskName=(String) args.get("name");//返回任务name
	    // These start empty, so a "0" code for education or love history ends up treated exactly
	    // like an empty value.
	    String loveHistory="";
	    String education="";
	        	
	    boolean contentIsNull=true;
	    // The name is compared ignoring case. Results under any other name skip everything,
	    // including the dialog dismissal.
	    if (taskName.equalsIgnoreCase("SelfdomInfoShowTask")) {
	    	AppUtils.dismissProgressDialog();
	    	// Any other error code falls into the empty else branch at the end: the dialog is
	    	// gone, but no view is changed.
	    	if(errorcode.equals("0")){
	    		// Only education and loveHistory count "0" as unset. Every other field counts only
	    		// the empty string, so a "0" job is displayed as the text 0.
	    		if (!((String) args.get("education")).equalsIgnoreCase("0")) {
	    			education=(String) args.get("education");
	    		}
	    		
	    		if (!((String) args.get("loveHistory")).equalsIgnoreCase("0")) {
	    			loveHistory=(String) args.get("loveHistory");
	        	}
	    		//受教育程度
					if (education.equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx1))
							.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx2))
			    			.setVisibility(View.GONE);
					} else {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx2))
			        		.setText(education);
						// One filled field is enough to keep tx0 hidden at the end.
						contentIsNull=false;
					}
					
					//从事行业
					if (((String) args.get("job")).equalsIgnoreCase("")){
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx3))
		            		.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx4))
			    			.setVisibility(View.GONE);
					}else{
				    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx4))
			            		.setText((String) args.get("job"));
							// From job on, each field is read straight from the map. Each key must
							// be present, since its value is dereferenced without a null check.
							contentIsNull=false;
					}
					
					//交友目的
					if (((String) args.get("makeFriendsFor")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx5))
    						.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx6))
			    			.setVisibility(View.GONE);
					} else {
				        ((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx6))
    						.setText((String) args.get("makeFriendsFor"));
				        contentIsNull=false;
					}
					
					//恋爱史
					if (loveHistory.equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx7))
	        				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx8))
			    			.setVisibility(View.GONE);
					} else {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx8))
	        				.setText(loveHistory);
						// This branch uses the local loveHistory, so a "0" from the map hides tx7
						// and tx8 and leaves contentIsNull unchanged.
						contentIsNull=false;
					}
					
					//日常习惯
					if (((String) args.get("lifeHabits")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx9))
	            			.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx10))
			    			.setVisibility(View.GONE);
					} else {
	            		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx10))
	            			.setText((String) args.get("lifeHabits"));
	            		contentIsNull=false;
					}
					
					//收入及消费观
					if (((String) args.get("consumptionConcept")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx11))
				    		.setVisibility(View.GONE);
				   		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx12))
				   			.setVisibility(View.GONE);
					} else {
			            	((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx12))
				        		.setText((String) args.get("consumptionConcept"));
			            	contentIsNull=false;
					}
					
					//住房情况
					if (((String) args.get("house")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx13))
	    					.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx14))
			    			.setVisibility(View.GONE);
					} else {
				            ((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx14))
				        		.setText((String) args.get("house"));
				            contentIsNull=false;
					}
							
					//交通工具
					if (((String) args.get("vehicle")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx15))
	    					.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx16))
			    			.setVisibility(View.GONE);
							} else {
				            ((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx16))
				            	.setText((String) args.get("vehicle"));
				            contentIsNull=false;
									}
					
					//手机品牌
					if (((String) args.get("mobileBrand")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx17))
	        				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx18))
			    			.setVisibility(View.GONE);
					} else {
				        ((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx18))
				        	.setText((String) args.get("mobileBrand"));
				        contentIsNull=false;
					}
							
							//服装品牌
					if (((String) args.get("clothesBrand")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx19))
	            			.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx20))
			    			.setVisibility(View.GONE);
					} else {
	            		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx20))
	            			.setText((String) args.get("clothesBrand"));
	            		contentIsNull=false;
					}
					
					//价值观
					if (((String) args.get("valueAt")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx21))
			    			.setVisibility(View.GONE);
			   			((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx22))
			   				.setVisibility(View.GONE);
					} else {
			            	((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx22))
				            	.setText((String) args.get("valueAt"));
			            	contentIsNull=false;
					}
							
					//无法容忍
					if (((String) args.get("cantStand")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx23))
    						.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx24))
			    			.setVisibility(View.GONE);
					} else {
				            ((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx24))
				        		.setText((String) args.get("cantStand"));
				            contentIsNull=false;
					}
					
					//兴趣爱好
					if (((String) args.get("interests")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx25))
	        				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx26))
			    			.setVisibility(View.GONE);
					} else {
				          	((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx26))
	            				.setText((String) args.get("interests"));
	            		contentIsNull=false;
					}
					
					//烹饪
					if (((String) args.get("cooking")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx27))
	            			.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx28))
			    			.setVisibility(View.GONE);
					} else {
	            		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx28))
	            			.setText((String) args.get("cooking"));
	            		contentIsNull=false;
	               	}
							
					//个性
					if (((String) args.get("personality")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx29))
		            		.setVisibility(View.GONE);
				    	((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx30))
				    		.setVisibility(View.GONE);
					}else{
				        	((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx30))
				            	.setText((String) args.get("personality"));
				            // Hiding uses View.GONE, so an empty field's rows take no space and
				            // the filled rows close up around them.
				            contentIsNull=false;
					}
					
							//宠物
					if (((String) args.get("pets")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx31))
		    				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx32))
			    			.setVisibility(View.GONE);
					} else {
	    					((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx32))
	    						.setText((String) args.get("pets"));
	    					contentIsNull=false;
	        				}
							
							//电影
					if (((String) args.get("movie")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx33))
		    				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx34))
			    			.setVisibility(View.GONE);
					} else {
		    				((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx34))
		    					.setText((String) args.get("movie"));
		    				contentIsNull=false;
		        				}
							
							//歌曲类型
					if (((String) args.get("song")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx35))
		    				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx36))
			    			.setVisibility(View.GONE);
					} else {
	    					((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx36))
	    						.setText((String) args.get("song"));
	    					contentIsNull=false;
	        				}
					
					//历史(文化情怀)
					if (((String) args.get("history")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx37))
		    				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx38))
			    			.setVisibility(View.GONE);
					} else {
	    				((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx38))
	    					.setText((String) args.get("history"));
			    		contentIsNull=false;
            			}
					
					// This is the last pair, for book. Throughout, the odd id is the label, which
					// is only ever hidden, and the even id receives the text.
					if (((String) args.get("book")).equalsIgnoreCase("")) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx39))
		    				.setVisibility(View.GONE);
			    		((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx40))
			    			.setVisibility(View.GONE);
					} else {
	    				((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx40))
	    					.setText((String) args.get("book"));
			    		contentIsNull=false;
            			}
					
					// contentIsNull stays true only when all twenty fields were empty; tx0 is only
					// made visible here.
					if (contentIsNull) {
						((TextView) SelfdomInfoActivity.this.findViewById(R.id.tx0))
							.setVisibility(View.VISIBLE);
						//以上各项均为空时显示提示
					}
	            
	    	}else{
	            		
				
	    	}
	    }
	}

}
