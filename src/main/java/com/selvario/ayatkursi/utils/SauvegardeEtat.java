/*
 * Holds playback and repeat settings as one mutable object: the constructor receives every value
 * at once, and each getter and setter reads or replaces a single field with no validation or side
 * effect. Three flags, two position values and five repeat values are kept together so they can be
 * passed around or restored as one unit.
 */
package com.selvario.ayatkursi.utils;

public class SauvegardeEtat {
	private boolean isPlaying = false;
	private boolean isPaused = false;
	private boolean repeatOn = false;
	private int repeatFromAyat = 0;
	private int repeatToAyat = 0;
	private int repeatAyatOcc = 0;
	/**
	 * Unlike the other counters this one starts at 1, but the sole constructor assigns every
	 * field, so none of these initializers survives construction.
	 */
	private int repeatAyatCurr = 1;
	private boolean repeatAyat = false;
	
	/**
	 * These two have no initializer and would default to 0, though the constructor always sets
	 * them.
	 */
	private int currentPlayed;
	private int currentPos;		
	
	/**
	 * Parameter order differs from field order, with currentPlayed and currentPos fourth and
	 * fifth, between repeatOn and repeatFromAyat, so positional arguments must follow this
	 * signature.
	 */
	public SauvegardeEtat(boolean isPlaying, boolean isPaused, boolean repeatOn, int currentPlayed, 
							int currentPos, int repeatFromAyat, int repeatToAyat, int repeatAyatOcc, 
							int repeatAyatCurr, boolean repeatAyat) {
		super();
		this.isPlaying = isPlaying;
		this.isPaused = isPaused;
		this.repeatOn = repeatOn;
		this.currentPlayed = currentPlayed;
		this.currentPos = currentPos;
		this.repeatFromAyat = repeatFromAyat;
		this.repeatToAyat = repeatToAyat;
		this.repeatAyatOcc = repeatAyatOcc;
		this.repeatAyatCurr = repeatAyatCurr;
		this.repeatAyat = repeatAyat;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public boolean isRepeatOn() {
		return repeatOn;
	}

	public void setRepeatOn(boolean repeatOn) {
		this.repeatOn = repeatOn;
	}

	public int getCurrentPlayed() {
		return currentPlayed;
	}

	public void setCurrentPlayed(int currentPlayed) {
		this.currentPlayed = currentPlayed;
	}

	public int getRepeatFromAyat() {
		return repeatFromAyat;
	}

	/**
	 * Stored as given; nothing here keeps repeatFromAyat at or below repeatToAyat.
	 */
	public void setRepeatFromAyat(int repeatFromAyat) {
		this.repeatFromAyat = repeatFromAyat;
	}

	public int getRepeatToAyat() {
		return repeatToAyat;
	}

	public void setRepeatToAyat(int repeatToAyat) {
		this.repeatToAyat = repeatToAyat;
	}

	public int getRepeatAyatOcc() {
		return repeatAyatOcc;
	}

	public void setRepeatAyatOcc(int repeatAyatOcc) {
		this.repeatAyatOcc = repeatAyatOcc;
	}

	public int getRepeatAyatCurr() {
		return repeatAyatCurr;
	}

	public void setRepeatAyatCurr(int repeatAyatCurr) {
		this.repeatAyatCurr = repeatAyatCurr;
	}

	public boolean isRepeatAyat() {
		return repeatAyat;
	}

	public void setRepeatAyat(boolean repeatAyat) {
		this.repeatAyat = repeatAyat;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
	}
}
