/*
 * Asks the player to confirm an action named by an operate string, then carries it out on OK or
 * resumes the battle on Cancel. showOKCancelDialog queues a what=6 Message with title, message and
 * operate to the game handler. doShowOKCancelDialog builds the two-button alert, and each button
 * closes it and routes the same operate string to clickOKButton or clickCancelButton. Skill
 * unlocks check, deduct and save gold through UserBaseService. A shortfall opens a one-button
 * notice that leads back to clickCancelButton.
 */
package com.quavora.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.quavora.ancientwar.WarActivity;
import com.quavora.service.UserBaseService;
import com.quavora.vo.UserBase;

public class OKCancelDialog {

	public static void showOKCancelDialog(String title,String showMessage,String opeate){
		Message msg=new Message();
		msg.what=6;
		Bundle bundle=new Bundle();
		bundle.putString("title", title);
		bundle.putString("showMessage", showMessage);
		bundle.putString("opeate", opeate);
		msg.setData(bundle);
		WarActivity.gameActivity.gameHandler.sendMessage(msg);
	}
	public void doShowOKCancelDialog(String title,String message,final String opeate){
		AlertDialog.Builder build = new AlertDialog.Builder(WarActivity.gameActivity);
		// Back and outside touches can't close it, so it ends through Confirm or Cancel.
		build.setCancelable(false);
		build.setTitle(title);
		build.setMessage(message);
		build.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickOKButton(opeate);
			}
		});
		build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickCancelButton(opeate);
			}
		});
		build.create().show();
	}
	
	public void clickOKButton(String opeate){
		//alert相关
		if (opeate.equals("goldNotEnough")) {
			// goldNotEnough on OK opens the charge screen, but only while a battle view exists.
			if (WarActivity.gameActivity.uiView.gameFrame.battleView!=null) {
				WarActivity.gameActivity.uiView.gameFrame.battleView.showCharge();
			}
		}else if (opeate.equals("unlockSkill5")) {
			UserBaseService baseService = new UserBaseService();
			UserBase base = baseService.queryUserBase();
			// Costs 70 gold: with 75 gold the check passes, 5 is stored and saved, and unLockSkill
			// gets the new balance as the string "5".
			if (base.getUserGold()>=70) {
				base.setUserGold((base.getUserGold()-70));
				// The reduced balance is saved before the screen is touched, so the deduction
				// persists even with no battle view.
				baseService.saveOrUpdateGold(base.getUserGold());
				if (WarActivity.gameActivity.uiView.gameFrame.battleView!=null) {
					WarActivity.gameActivity.uiView.gameFrame.battleView.unLockSkill(5,String.valueOf(base.getUserGold()));
				}
			}else {
				ShowMessage("Not enough gold", "goldNotEnough");
			}
			
		} else if (opeate.equals("unlockSkill6")) {

			UserBaseService baseService = new UserBaseService();
			UserBase base = baseService.queryUserBase();

			// Same flow as skill 5 but at 80 gold; a balance of 75 fails here and shows the
			// notice.
			if (base.getUserGold() >= 80) {
				base.setUserGold((base.getUserGold() - 80));
				baseService.saveOrUpdateGold(base.getUserGold());

				if (WarActivity.gameActivity.uiView.gameFrame.battleView != null) {
					WarActivity.gameActivity.uiView.gameFrame.battleView
							.unLockSkill(6, String.valueOf(base.getUserGold()));
				}
			}else {
			ShowMessage("Not enough gold", "goldNotEnough");
		}
	}
}
	/**
	 * Single-button notice; its Confirm passes the given operate to clickCancelButton, so
	 * "goldNotEnough" resumes the battle.
	 */
	public void ShowMessage(String message, final String opeate) {
		AlertDialog.Builder build = new AlertDialog.Builder(WarActivity.gameActivity);
		build.setCancelable(false);
		build.setTitle("Tips");
		build.setMessage(message);
		build.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickCancelButton(opeate);
			}
		});
		build.create().show();
	}
	/**
	 * Each of the three known operate values unpauses battleLogic when one exists; any other value
	 * does nothing.
	 */
	public void clickCancelButton(String opeate){
		//alert相关
		if (opeate.equals("goldNotEnough")) {
			if (WarActivity.gameActivity.uiView.gameFrame.battleLogic!=null) {
				WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=false;
			}
		}else if (opeate.equals("unlockSkill5")) {
			if (WarActivity.gameActivity.uiView.gameFrame.battleLogic!=null) {
				WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=false;
			}
		}else if (opeate.equals("unlockSkill6")) {
			if (WarActivity.gameActivity.uiView.gameFrame.battleLogic!=null) {
				WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause=false;
			}
		 
		}
	}
}
