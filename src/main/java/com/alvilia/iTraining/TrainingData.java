package com.alvilia.iTraining;

/**
 * One training record: the day it was done ("yyyy/MM/dd"), the calories and the count of each
 * exercise.
 */
public class TrainingData {
	public String date;
	public float KCal;
	public int PushUp;
	public int SitUp;
	public int Squat;
}
