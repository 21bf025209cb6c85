package com.selvario.ayatkursi.utils;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Arabic text for platforms that can't join Arabic letters themselves.
 */
public class ArabicUtilities {

	/**
	 * Remplace les lettres arabes par leurs formes de présentation jointes
	 * @param text Texte arabe
	 * @return Texte avec les lettres jointes, ou le texte donné si la mise en forme échoue
	 */
	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
