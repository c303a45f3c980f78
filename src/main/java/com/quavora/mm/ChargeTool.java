/*
 * Unpauses battle logic after an order is cancelled, but only while a battle view exists.
 */
package com.quavora.mm;

import com.quavora.ancientwar.WarActivity;

/**
 * 计费工具类
 * 
 */

public class ChargeTool {
	/*
	 * 取消支付订单后，若战斗界面存在则恢复战斗
	 */
	public static void cancelOrder() {
		if (WarActivity.gameActivity.uiView.gameFrame.battleView != null) {
			WarActivity.gameActivity.uiView.gameFrame.battleLogic.isPause = false;
		}
	}
}
