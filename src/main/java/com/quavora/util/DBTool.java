/*
 * Makes sure the app's private ancientwar.db is usable before play: a file shorter than 10 bytes,
 * or one whose stored user record has a different app versionCode, is overwritten with the copy
 * bundled in assets and the user record is reset to starting values. Either way it finishes by
 * sending message 5 to WarActivity's gameHandler.
 */
package com.quavora.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quavora.ancientwar.WarActivity;
import com.quavora.service.UserBaseService;
import com.quavora.vo.UserBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加载db文件
 */
public class DBTool {

	public void loadDBFile() {

		File dbFile = getDBFile();

		boolean isRightVersion = false;

		// File.length returns 0 for a missing file, so a fresh install skips the query and goes
		// straight to copying.
		if (dbFile.length() >= 10) {
			UserBaseService userBaseService = new UserBaseService();
			UserBase userBase = userBaseService.queryUserBase();
			if (userBase != null
					&& getVersionCode().equals(userBase.getVersionCode())) {
				isRightVersion = true;
			}
		}

		if (dbFile.length() < 10 || !isRightVersion) {

			InputStream in = null;
			FileOutputStream fileOutputStream = null;
			try {
				// 获取Assets文件夹下面的db/ancientwar.db文件
				in = WarActivity.gameActivity.getAssets().open("db/ancientwar.db");
				// 将db文件存放在硬盘手机上
				fileOutputStream = WarActivity.gameActivity.openFileOutput(
						"ancientwar.db", Context.MODE_PRIVATE);

				byte[] b = new byte[1024];
				int len = 0;

				// Copies in 1024-byte chunks, writing only len bytes so a short final read adds no
				// stale data.
				while ((len = in.read(b, 0, 1024)) != -1) {
					fileOutputStream.write(b, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}

					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Runs even if the copy failed, because the exceptions above are only printed.
			initUserBase();
			
		}
		
		WarActivity.gameActivity.gameHandler.sendEmptyMessage(5);
	}

	/**
	 * Clears the existing user data before saving one record with starting gold 320, country and
	 * city 1, the guide flag set and the current versionCode, which loadDBFile checks on the next
	 * launch.
	 */
	public void initUserBase() {
		UserBase userBase = new UserBase();
		userBase.setIsClearance(0);
		userBase.setCountry(1);
		userBase.setCity(1);
		userBase.setUserGold(320);
		userBase.setFightCountry(1);
		userBase.setFightCity(1);
		userBase.setGuide(1);
		userBase.setVersionCode(getVersionCode());
		userBase.setSignDate("2014-08-04");

		UserBaseService userBaseService = new UserBaseService();
		userBaseService.clearUserMessage();
		userBaseService.saveUserBase(userBase);
	}

	/**
	 * 获取版本号
	 */
	private String getVersionCode() {
		// Stays null if the package lookup throws, since the exception is swallowed.
		String versionCode = null;
		try {
			// 获取包管理器
			PackageManager pm = WarActivity.gameActivity.getPackageManager();
			// 通过当前的包名获取包的信息
			PackageInfo packInfo = pm.getPackageInfo(
					WarActivity.gameActivity.getPackageName(), 0);
			// 获得版本号
			versionCode = String.valueOf(packInfo.versionCode);

		} catch (Exception e) {

		}
		return versionCode;
	}

	/**
	 * 获取db文件
	 */
	public File getDBFile() {
		String path = WarActivity.gameActivity.getFilesDir() + "/ancientwar.db";
		return new File(path);

	}

}
