/*
 * Part of the stand-in for the WAPS offer-wall SDK, which no registry serves: receives the answer
 * to AppConnect.getPoints.
 */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
