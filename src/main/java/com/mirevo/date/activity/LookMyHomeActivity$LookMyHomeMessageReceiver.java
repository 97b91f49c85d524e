/*
 * Turns server result broadcasts for greeting, chat-answer, delete, upgrade and downgrade requests
 * into toasts, dialogs or follow-up screens on the owning home-page activity. It shares state with
 * that activity: every broadcast clears its questions list, and a greeting result stores greetUin.
 * A greeting result can also refill questions before the answer screen starts with request code 2.
 * The activity's onActivityResult then pairs those questions with the returned answers, so the
 * list must stay untouched between launch and result.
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

public class LookMyHomeActivity$LookMyHomeMessageReceiver extends BroadcastReceiver
{
	/**
	 * The owning activity; every branch reads or writes its package-level fields and uses it as
	 * the Context for toasts and dialogs.
	 */
	private LookMyHomeActivity activity;

    public LookMyHomeActivity$LookMyHomeMessageReceiver(LookMyHomeActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      Bundle bundle = intent.getExtras();
      // Cleared before the extras check, so even an empty broadcast drops questions left over from
      // an earlier greeting.
      activity.questions.clear();
      if (bundle != null) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("SvrGreetPeoplePacket_sucess"))
        {
          // The result byte picks the outcome: 0 sent, 1 questions to answer, 2 a smart question,
          // 3 refused, 10 a verification code is needed, and other listed codes a toast; unlisted
          // codes such as 12 do nothing.
          byte ret = bundle.getByte("SvrGreetPeoplePacket_sucess");
          // Stored before branching because the fallback sendGreeting and the answer paths in
          // onActivityResult send to this uin.
          activity.greetUin = bundle.getInt("SvrGreetPeoplePacket_UIN");
          String url = bundle.getString("SvrGreetPeoplePacket_URL");

          if (0 == ret)
          {
            AppUtils.showToast(activity, "好友请求发送成功！耐心等待对方的回应吧！"); } else {
            if (1 == ret)
            {
              byte questionNum = bundle.getByte("SvrGreetPeoplePacket_QuestionNum");

              if (questionNum != 0)
              {
                // Five slots are always read whatever the count; a key missing from the bundle
                // leaves its slot null.
                String[] question = new String[5];

                question[0] = bundle.getString("SvrGreetPeoplePacket_Question1");
                question[1] = bundle.getString("SvrGreetPeoplePacket_Question2");
                question[2] = bundle.getString("SvrGreetPeoplePacket_Question3");
                question[3] = bundle.getString("SvrGreetPeoplePacket_Question4");
                question[4] = bundle.getString("SvrGreetPeoplePacket_Question5");

                // Clamps the count to the array: 7 becomes 5, and a negative byte such as -1
                // becomes 0, so nothing is added and the answer screen gets a count of 0.
                questionNum = (byte) Math.max(0, Math.min(questionNum, question.length));

                for (int index = 0; index < questionNum; ++index) {
                  activity.questions.add(question[index]);
                }

                Intent intent2 = new Intent(activity, AnswerQuestionActivity.class);
                Bundle b = new Bundle();
                b.putInt("questionNum", questionNum);
                // The whole five-slot array is sent, with the clamped count beside it telling how
                // many slots matter.
                b.putSerializable("question", question);
                intent2.putExtras(b);
                // Request code 2 matches the branch in onActivityResult that sends the answers
                // with the questions gathered here.
                activity.startActivityForResult(intent2, 2);
                return;
              }

              ArrayList notes = new ArrayList();
              notes.add("questionNum is 0!");
              // With no questions to answer, the greeting goes straight out through the service
              // manager, which needs dateService to be bound.
              activity.dateService.getManager().sendGreeting(activity.greetUin);

              AppUtils.showToast(activity, "好友请求发送成功！耐心等待对方的回应吧！");
            } else if (2 == ret)
            {
              String smartQuestion = bundle.getString("SvrGreetPeoplePacket_SmartQuestion");

              Intent intent2 = new Intent(activity, AnswerSmartQuestionActivity.class);
              Bundle b = new Bundle();
              b.putString("smartQuestion", smartQuestion);
              b.putInt("iToUin", activity.greetUin);
              intent2.putExtras(b);
              activity.startActivity(intent2);
            } else if (3 == ret)
            {
            	// The refused dialog names the page's targetUin, not greetUin, and shows an empty
            	// name when that contact is not cached.
            	PersonInfo personInfo = DataManager.getInstance().getContact(activity.targetUin);
                String nickname="";
                if(personInfo!=null){
                	nickname=personInfo.nickname;
                }
                AppUtils.showOkDialog(activity,nickname+"拒绝任何人加TA为普通朋友","提示");
            } else if (4 == ret)
            {
              AppUtils.showToast(activity, "用户已经是你的好友！"); } else {
              if (5 == ret)
              {
                AppUtils.showToast(activity, "超过了最大允许的好友数！");
              } else if (6 == ret)
              {
                AppUtils.showToast(activity, "指定的数字帐号不存在！");
              } else if (7 == ret)
              {
                AppUtils.showToast(activity, "加好友频率过快！");
              } else if (8 == ret)
              {
                AppUtils.showToast(activity, "自己加自己！");
              } else if (9 == ret)
              {
                AppUtils.showToast(activity, "在对方黑名单中！");
              } else if (10 == ret) {
                // The server's url goes to the verify dialog, which requests the code image from
                // it.
                LookMyHomeActivity.showVerifyDialog(activity, url);
              } else if (11 == ret)
              {
                AppUtils.showToast(activity, "验证码错误！");
              } else if (13 == ret)
              {
                AppUtils.showToast(activity, "未知！");
              }
            }
          }
        }
        else if (action.equalsIgnoreCase("SvrMsgPacket_sucess"))
        {
          // The byte is widened to int; 100 means the request went out, 101 a wrong answer, and
          // any other type returns without feedback.
          int type = bundle.getByte("SvrMsgPacket_type");

          if (type == 100)
          {
            AppUtils.showToast(activity, "好友请求发送成功！耐心等待对方的回应吧！"); } else {
            if (type != 101)
              return;
            AppUtils.showToast(activity, "回答错误"); }

        }
        else if (action.equals("SvrDeletContracterPacket_sucess")) {
          int iToUin = bundle.getInt("SvrDeletContracterPacket_UIN");
          // Only this result byte decides the outcome; 0 is success.
          int resu = bundle.getByte("SvrDeletContracterPacket_sucess");
          int iFromTeamId = bundle.getShort("SvrDeletContracterPacket_TEAMID");

          if (resu == 0)
          {
            AppUtils.showToast(activity, "解除成功！");
            // A successful removal closes the home page.
            activity.finish();
          } else {
            AppUtils.showToast(activity, "对不起，操作失败！");
          }
        } else if (action.equals("SvrUpgradeFriendPacket_sucess")) {
          int touin = bundle.getInt("SvrUpgradeFriendPacket_UIN");
          int res = bundle.getByte("SvrUpgradeFriendPacket_sucess");
          String result = "";

          if (res == 0)
            result = "升级成功，你们成为好朋友了！";
          else if (res == 6) {
            result = "升级请求已发送，请耐心等待回应。";
          } else {
            result = "对不起，操作失败！";
          }
          AppUtils.showToast(activity, result);
        } else if (action.equals("SvrDegradeFriendPacket_sucess")) {
          int touin = bundle.getInt("SvrDegradeFriendPacket_UIN");
          int res = bundle.getByte("SvrDegradeFriendPacket_sucess");
          int iFromTeamId = bundle.getShort("SvrDegradeFriendPacket_TEAMID");
          String result = "";

          if (res == 0)
            result = "降级成功，你们成为了普通朋友！";
          else {
            result = "对不起，操作失败！";
          }
          AppUtils.showToast(activity, result);
        }
      }
    }
}
