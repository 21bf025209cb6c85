package com.selvario.ayatkursi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.selvario.ayatkursi.utils.AyatPart;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Helpers that find resources by building their R field names at runtime.
 */
public class GlobalScope {	
	public static long DUREE_ECOULE = 0;
	
	/**
	 * Retourne une liste contenant les différentes parties d'Ayat Kursi
	 * @param ctx Contexte dans lequel on a besoin de la liste
	 * @return Liste des parties d'Ayat Kursi
	 */
	public static ArrayList<AyatPart> getAyatParts(Context ctx) {
		ArrayList<AyatPart> aplist = new ArrayList<AyatPart>();
		// These are kept outside the loop. If a lookup throws, the part is still added, with the
		// strings of the previous part, or empty ones for part 0.
		String arabic = "";
		String translation = "";
		String transcription = "";
		
		/* Accès à la classe R$string de l'application */
		Class<?> R_string = getRSubClass("com.selvario.ayatkursi.R$string");	
		if(R_string == null) return aplist;
		
		/* Récupération des différents éléments d'une partie via réflexion */
		for(int i = 0; i <= 8; i++) {
			try {
				Field field = R_string.getField("part" + i + "_arabic");
				int field_id = field.getInt(null);			
				arabic = ctx.getString(field_id);
				
				field = R_string.getField("part" + i + "_translation");
				field_id = field.getInt(null);
				translation = ctx.getString(field_id);	
				
				field = R_string.getField("part" + i + "_transcription");
				field_id = field.getInt(null);
				transcription = ctx.getString(field_id);				
			} catch(Exception e) {
				Log.e("", e.toString());
			}			
			aplist.add(new AyatPart(arabic, translation, transcription, i));
		}
		return aplist;
	}
	
	/**
	 * Retourne l'identifiant de la partie de l'audio spécifié par le numéro de partie et le récitateur
	 * @param selected_part Numéro de la partie
	 * @param selected_reciter Récitateur
	 * @return Identifiant de la ressource spécifié ou -1 si pas trouvé
	 */
	public static int getSelectAudioNameID(int selected_part, String selected_reciter) {
		Class<?> R_raw = getRSubClass("com.selvario.ayatkursi.R$raw");
		if(R_raw != null) {
			// For example, part 3 with reciter "x" gives the field name "part3_x".
			String audioname = "part" + selected_part + "_" + selected_reciter;
			try {
				Field field = R_raw.getField(audioname);
				return field.getInt(null);
			} catch (Exception e) {e.printStackTrace();}
		}
		return -1;
	}
	
	/**
	 * Retourne une sous-classe de la classe R de l'application
	 * @param subclass Nom complet de la sous-classe de R recherchée
	 * @return La classe contenue dans R spécifiée ou null si pas trouvé
	 */
	public static Class<?> getRSubClass(String subclass) {
		Class<?> classes[] = null;
		try {
			classes = Class.forName("com.selvario.ayatkursi.R").getClasses();
		} catch (ClassNotFoundException e) {
			Log.e("", e.toString());
			return null;
		}
		
		for(int i=0; i< classes.length; i++) {			
			if(classes[i].getName().equals(subclass))
				return classes[i];
		}
		return null;
	}
	
	/**
	 * Détermine si la langue arabe est supportée par la version android de l'utilisateur
	 * @return Vrai si supporté, Faux sinon.
	 */
	public static boolean versionSupportArabic() {
		String version = Build.VERSION.RELEASE;
		// This is a prefix test on the release string, so "10" or "11" still count as supported.
		if(version.startsWith("1.") || version.startsWith("2."))
			return false;		
		return true;
	}
}
