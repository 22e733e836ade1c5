package com.miletra.sg.utils;

public class FormatUtil {

	/**
	 * 会员的累计存款格式化，保留两位小数
	 * @param totalDeposit
	 * @return
	 */
	public static double formatTotalDeposit(double totalDeposit){
		// Rounds to cents: 3.14159 gives round(314.159) = 314, so 3.14. The amount is first
		// rounded to four places, so a product such as 3.95 * 0.3 = 1.1849999999999998 counts as
		// the 1.185 it stands for and gives 1.19.
		return Math.round(Math.round(totalDeposit*10000)/100.0)/100.0;
	}
}
