/*
 * Holds the Arabic text, translation and transcription of one part of the passage, plus its index;
 * all four are set once by the constructor, and the three texts are read through getters.
 */
package com.selvario.ayatkursi.utils;

/**
 * One part of the passage: its Arabic text, translation, transcription and index.
 */
public class AyatPart {
	private String arabicPart;
	private String translationPart;
	private String transcriptionPart;
	private int index;

	public AyatPart(String arabicPart, String translationPart, String transcriptionPart, int index) {
		this.arabicPart = arabicPart;
		this.translationPart = translationPart;
		this.transcriptionPart = transcriptionPart;
		this.index = index;
	}

	public String getArabicPart() {
		return arabicPart;
	}

	public String getTranslationPart() {
		return translationPart;
	}

	public String getTranscriptionPart() {
		return transcriptionPart;
	}
}
