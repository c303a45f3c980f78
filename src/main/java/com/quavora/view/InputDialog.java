/*
 * Collects a single line of text in a modal alert. showInputDialog queues a what=3 Message
 * carrying resource, title, hint and nullTitle to the game handler. doShowInputDialog builds the
 * dialog around a single-line EditText, and passes a non-empty entry with its resource to
 * afterInputDialog.
 */
package com.quavora.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.quavora.ancientwar.WarActivity;

public class InputDialog {

	public static void showInputDialog(String resource,String title,String hint, String nullTitle){
		Message msg=new Message();
		msg.what=3;
		Bundle bundle=new Bundle();
		bundle.putString("resource", resource);
		bundle.putString("title", title);
		// A null hint is replaced by a default prompt, so the field is never shown without one.
		if(hint==null)
			hint="点此输入";
		bundle.putString("hint", hint);
		bundle.putString("nullTitle", nullTitle);
		msg.setData(bundle);
		WarActivity.gameActivity.gameHandler.sendMessage(msg);
	}
	
	public  void doShowInputDialog(final String resource, String title, String hint, final String nullTitle){
		final EditText entryText = new EditText(WarActivity.gameActivity);
		entryText.setHint(hint);
		entryText.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(WarActivity.gameActivity);
		// Back and outside touches can't close it; only the two buttons do.
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setView(entryText);
		builder.setPositiveButton("确认",
			new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog,  int which) {
				  // Any entry of at least one character counts, so a single space passes; an empty
				  // entry shows nullTitle as a toast instead.
				  if(entryText.getText().toString().length()>0){
					  afterInputDialog(resource,entryText.getText().toString());
				  }else{
					  Toast.makeText(WarActivity.gameActivity, nullTitle, Toast.LENGTH_SHORT).show();
				  }
				  // The dialog closes in both cases, so an empty entry is not asked for again.
				  dialog.dismiss();
			  }
			});
		builder.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog,  int whichButton) {
				 dialog.dismiss();
			  }
			});
		builder.create().show();
	}
	
	
	public void afterInputDialog(String resource,String result){
		if (resource.equals("自定义")){

		}
	}
}
