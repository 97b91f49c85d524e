/*
 * Handles the two server broadcasts that WhoFirstSightToMeActivity registers, and reads and writes
 * that activity's fields. A greeting result code leads to a toast, an OK dialog, a question screen
 * or a captcha dialog. After that, the pair list is requested again with the activity's rightUin
 * and offset, except for the captcha case and the no-question case, which returns early after its
 * own request. A message result only shows a toast for types 100 and 101.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.util.AppUtils;

import java.util.ArrayList;

public class WhoFirstSightToMeActivity$WhoFirstSightToMeMessageReceiver extends BroadcastReceiver
{
  private WhoFirstSightToMeActivity activity;

  public WhoFirstSightToMeActivity$WhoFirstSightToMeMessageReceiver(WhoFirstSightToMeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    // questionList is cleared on every broadcast, even one without extras. A later answer send
    // therefore pairs answers only with the questions of the newest greeting result.
    this.activity.questionList.clear();

    if (extras == null)
      return;
    String action = intent.getAction();
    if (action.equalsIgnoreCase("SvrGreetPeoplePacket_sucess"))
    {
      // Code 0 shows the sent message, 1 and 2 open answer screens, and 10 opens a captcha dialog.
      // Codes 3 to 9, 11 and 13 each show a fixed message, and any other code shows nothing before
      // the reload.
      byte result = extras.getByte("SvrGreetPeoplePacket_sucess");
      this.activity.targetUin = extras.getInt("SvrGreetPeoplePacket_UIN");
      String url = extras.getString("SvrGreetPeoplePacket_URL");
      boolean refresh = true;
      String message;
      if (result == 0)
      {
        message = "好友请求发送成功！耐心等待对方的回应吧！";
        AppUtils.showToast(this.activity, message);
      }
      else if (1 == result)
      {
        byte questionNum = extras.getByte("SvrGreetPeoplePacket_QuestionNum");
        // With zero questions, the greeting is sent at once and the pair list is reloaded here.
        // The early return keeps the refresh below from running a second time.
        if (questionNum == 0)
        {
          ArrayList answerList = new ArrayList();
          answerList.add(" ");
          this.activity.dateService.getManager().sendGreeting(this.activity.targetUin);
          AppUtils.showToast(this.activity, "好友请求发送成功！耐心等待对方的回应吧！");
          this.activity.dataManager.startPairRequest(this.activity, this.activity.rightUin, this.activity.offset);
          AppUtils.showProgressDialog(this.activity, null);
          return;
        }
        // All five question keys go into the array that is passed to AnswerQuestionActivity. Only
        // the first questionNum entries go into questionList, which onActivityResult later pairs
        // with the answers.
        String[] questions = new String[5];
        questions[0] = extras.getString("SvrGreetPeoplePacket_Question1");
        questions[1] = extras.getString("SvrGreetPeoplePacket_Question2");
        questions[2] = extras.getString("SvrGreetPeoplePacket_Question3");
        questions[3] = extras.getString("SvrGreetPeoplePacket_Question4");
        questions[4] = extras.getString("SvrGreetPeoplePacket_Question5");
        for (int index = 0; index < questionNum; index++)
          this.activity.questionList.add(questions[index]);
        Intent answerIntent = new Intent(this.activity, AnswerQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("questionNum", questionNum);
        bundle.putSerializable("question", questions);
        answerIntent.putExtras(bundle);
        // Request code 2 matches the onActivityResult branch that sends the answered question
        // list.
        this.activity.startActivityForResult(answerIntent, 2);
      }
      else if (2 == result)
      {
        String smartQuestion = extras.getString("SvrGreetPeoplePacket_SmartQuestion");
        Intent answerIntent = new Intent(this.activity, AnswerSmartQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("smartQuestion", smartQuestion);
        bundle.putInt("iToUin", this.activity.targetUin);
        answerIntent.putExtras(bundle);
        // Request code 1 matches the onActivityResult branch that sends the single answer as chat
        // text to targetUin.
        this.activity.startActivityForResult(answerIntent, 1);
      }
      else if (3 == result)
      {
        PersonInfo finalPerson = DataManager.getInstance().getContact(this.activity.targetUin);
        // A contact unknown to DataManager gives an empty name in the message.
        String name = finalPerson != null ? finalPerson.nickname : "";
        message = name + "拒绝任何人加TA为普通朋友";
        AppUtils.showOkDialog(this.activity, message, "提示");
      }
      else if (4 == result)
      {
        message = "用户已经是你的好友！";
        AppUtils.showToast(this.activity, message);
      }
      else if (5 == result)
      {
        message = "超过了最大允许的好友数！";
        AppUtils.showToast(this.activity, message);
      }
      else if (6 == result)
      {
        message = "指定的数字帐号不存在！";
        AppUtils.showToast(this.activity, message);
      }
      else if (7 == result)
      {
        message = "加好友频率过快！";
        AppUtils.showToast(this.activity, message);
      }
      else if (8 == result)
      {
        message = "自己加自己！";
        AppUtils.showToast(this.activity, message);
      }
      else if (9 == result)
      {
        message = "在对方黑名单中！";
        AppUtils.showToast(this.activity, message);
      }
      else if (10 == result)
      {
        WhoFirstSightToMeActivity.showVerifyDialog(this.activity, url);
        // The captcha dialog takes over, so the pair list is not reloaded until it is answered.
        refresh = false;
      }
      else if (11 == result)
      {
        message = "验证码错误！";
        AppUtils.showToast(this.activity, message);
      }
      else if (13 == result)
      {
        message = "未知！";
        AppUtils.showToast(this.activity, message);
      }
      if (refresh)
      {
        this.activity.dataManager.startPairRequest(this.activity, this.activity.rightUin, this.activity.offset);
        AppUtils.showProgressDialog(this.activity, null);
      }
    }
    else if (action.equalsIgnoreCase("SvrMsgPacket_sucess"))
    {
      byte type = extras.getByte("SvrMsgPacket_type");
      // Other message types are ignored.
      if (type == 100)
      {
        AppUtils.showToast(this.activity, "好友请求发送成功！耐心等待对方的回应吧！");
      }
      else if (type == 101)
      {
        AppUtils.showToast(this.activity, "回答错误");
      }
    }
  }
}
