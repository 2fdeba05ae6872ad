/*
 * Sorts bookmarks by reference, ignoring case and the listed accents, by comparing uppercased
 * copies with each accented capital replaced by its plain letter, e.g. "Êxodo 2" compares as
 * "EXODO 2".
 */
package app.bible.util;

import app.model.Bookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AccentSorter {
	
	/**
	 * Must equal the length of both arrays, which pair each accented capital with its replacement
	 * by index.
	 */
	private static int numberOfAccents = 11;
	private static String[] accents = {"Á","Â","Ã","Ê","É","Í","Õ","Ô","Ó","Ú","Ç"};
	private static String[] replacements = {"A","A","A","E","E","I","O","O","O","U","C"};
	
	public static String stripAccents(String s)
	{
		String corrected = s.toUpperCase();
		
		for(int i = 0; i < numberOfAccents; i++)
			corrected = corrected.replaceAll(accents[i], replacements[i]);
		
		return corrected;
	}
	
	public static void sortByName(ArrayList<Bookmark> bookmarks)
	{	
		Collections.sort(bookmarks, new Comparator<Bookmark>() {

			@Override
			public int compare(Bookmark a, Bookmark b)
			{
				return stripAccents(a.getReference()).compareTo(stripAccents(b.getReference()));
			}
		});
	}
}
