/*
 * Stores ad lists as Java-serialized files in the app's private storage and reads them back. Two
 * fixed file names keep the rich-text list apart from the regular list, and both go through the
 * generic save and load helpers. Those helpers and the list wrappers are static synchronized, so
 * they share the class lock and a read never overlaps a write. Saving reports success as a
 * boolean. Loading returns null when the file is absent or cannot be read.
 */
package com.lenovo.pop.advertise;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdvertiseCache {
	public static synchronized AdList loadRichTextAdvertises(Context context) {
		return (AdList) loadObjectFromFile(context, "AdvertiseList_richtext");
	}
	
	public static synchronized AdList loadAdvertises(Context context) {
		return (AdList) loadObjectFromFile(context, "AdvertiseList_123");
	}	

	/**
	 * A null list is ignored, so the previously cached file stays in place.
	 */
	public static synchronized void saveRichTextAdvertises(Context context, AdList adList) {
		if (adList != null) {
			saveObjectToFile(context, adList, "AdvertiseList_richtext");
		}
	}

	public static synchronized void saveAdvertises(Context context, AdList adList) {
		if (adList != null) {
			saveObjectToFile(context, adList, "AdvertiseList_123");
		}
	}	

	public static synchronized boolean saveObjectToFile(Context context, Serializable object, String path) {
		boolean saved = false;

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try {
			// MODE_PRIVATE truncates any existing file, so each successful save replaces the
			// previous list.
			fos = context.openFileOutput(path, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed separately because, if the ObjectOutputStream constructor
			// throws, oos stays null and only fos is open.
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}

		}
		return saved;
	}
	
	public static synchronized Serializable loadObjectFromFile(Context context, String path) {
		// An absent file, the normal first-run case, returns null without opening a stream.
		if (!fileExists(context, path)) {
			return null;
		}
		Serializable object = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(path);
			ois = new ObjectInputStream(fis);
			// Callers cast the result to AdList, so the file must hold the type its name implies.
			object = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// an incompatible cached object is dropped
			if (e instanceof InvalidClassException) {
				context.getFileStreamPath(path).delete();
			}
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return object;
	}
	
	/**
	 * Resolves the name inside the app's private files directory, the same place openFileOutput
	 * writes to.
	 */
	public static boolean fileExists(Context context, String path) {
		File file = context.getFileStreamPath(path);
		return file.exists();
	}
}
