package com.miletra.sg.utils;

public class FormatUtil {

	/**
	 * 会员的累计存款格式化，保留两位小数
	 * @param totalDeposit
	 * @return
	 */
	public static float formatTotalDeposit(float totalDeposit){
		// Rounds to cents: 3.14159f gives round(314.159) = 314, so 3.14.
		return Math.round(totalDeposit*100)/100f;
	}
}
