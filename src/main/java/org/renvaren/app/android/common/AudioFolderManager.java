package org.renvaren.app.android.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.renvaren.app.android.common.util.Base64Codec;
import org.renvaren.app.android.common.util.FileUtils;
import org.renvaren.app.android.common.util.StorageInfo;
import org.renvaren.app.android.common.util.StorageUtils;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.ResourceLoader;
import org.renvaren.app.lib.common.model.FileRef;
import org.renvaren.app.lib.common.model.Localization;
import org.renvaren.app.lib.common.model.Options;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Finds storage folders that hold audio, keeps a most-recent-first list of folders the user has
 * used, and loads asset text for ResourceLoader.
 */
public class AudioFolderManager extends ResourceLoader {
	private List<StorageInfo> audioFolders;
	private List<String> usedAudioFolders;
	private List<String> foldersWithAudio;
	private ProductBase project;
	private Context context;
	private String errorMessage;
	/**
	 * Number of used-folder entries last written or read, or 0 once the order has changed;
	 * saveUsedFolders only writes when the list has grown beyond this count.
	 */
	private int savedFolderCount = 0;
	
	public AudioFolderManager(Context context, ProductBase project) {
		this.context = context;
		this.project = project;
		audioFolders = null;
		usedAudioFolders = new ArrayList<String>();
		foldersWithAudio = null;
	}
	
	/**
	 * Drops the storage folder lists found so far; they are searched again on next use.
	 */
	public void release() {
		audioFolders = null;
		foldersWithAudio = null;
	}
	
	public static boolean isNetworkAvailable(Activity activity)
	{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}	// isNetworkAvailable
	
	/**
	 * Returns an empty string when getFilesDir gives null. The file name matches the one
	 * saveUsedFolders passes to openFileOutput.
	 */
	private String getUsedFoldersFilePath() {
		String path = "";
		final File dir = context.getFilesDir();
		if (dir != null)
			path = FileUtils.joinPath(dir.getPath(), "audio-folders");
		
		return path;
	} // getUsedFoldersFilePath()

	/**
	 * Search order: external storage root on API 19 and above, then the first storage folder where
	 * the path exists, then the largest writable audio folder. The result is finally checked by
	 * writing a probe file.
	 */
	public String findAudioFile(String filename) {
		String file = null;
		
		// API level 19 and above: use the primary external storage folder
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			file = FileUtils.joinPath(Environment.getExternalStorageDirectory().getPath(), filename);
		}
			
		// For older devices or higher ones that failed to return a path, use our own approach
		if (file == null) {
			// Check the storage folders to find the file
			for (StorageInfo folder : getAudioFolders()) {
				String candidate = FileUtils.joinPath(folder.getPath(), filename);
				// The candidate is tested as a folder, not as a file.
				if (FileUtils.directoryExists(candidate)) {
					file = candidate;
					break;
				}
			}
		}
			
		// fallback is to use largest audio folder from list
		if (file == null) {
			StorageInfo largestFolder = getLargestAudioFolder();
			if (largestFolder != null)
				file = FileUtils.joinPath(largestFolder.getPath(), filename);	// could be null
		}
			
		if (file != null) {
			// If the probe file cannot be written, the path is rebuilt under the external storage
			// root, even when an earlier step chose a different folder.
			if (!FileUtils.canCreateFile(FileUtils.joinPath(file, "test.tmp"))) {	// make sure we can save files to this folder
				file = FileUtils.joinPath(Environment.getExternalStorageDirectory().getPath(), filename);
			}
		}
		return file;
	} // findAudioFile()
	
	/**
	 * Depth-first recursive search: the direct file is checked first, then each subfolder in the
	 * order FileUtils.listFiles returns. Returns null when nothing matches.
	 */
	public String findFileInFolder(String folderPath, String filename) {
		String filePath = FileUtils.joinPath(folderPath, filename);
		if (!FileUtils.fileExists(filePath))
			filePath = null;
				
		if (filePath == null) {
			List<String> subFolders = FileUtils.listFiles(folderPath);
			if (subFolders != null) {
				for (String subName : subFolders) {
					String subPath = FileUtils.joinPath(folderPath, subName);
					filePath = findFileInFolder(subPath, filename);
					if (filePath != null)
						break;
				}
			}
		}
		return filePath;
	}	// findFileInFolder()
	
	/**
	 * Only the top level of each folder is checked; subfolders are not searched. Missing folders
	 * are skipped. Returns null if no folder holds the file.
	 */
	public String findFileInFolders(String filename, Collection<String> folders) {
		String filePath = null;
		for (String folderPath : folders) {
			if (FileUtils.directoryExists(folderPath)) {
				Log.i("Audio", "Looking in folder: " + folderPath);
				filePath = FileUtils.joinPath(folderPath, filename);
				if (!FileUtils.fileExists(filePath))
					filePath = null;
				if (filePath != null)
					break;
			}
		}
		return filePath;
	}

	/**
	 * The list is loaded on first use and cached, so storage mounted later is not seen by this
	 * instance.
	 */
	public List<StorageInfo> getAudioFolders() {
		if (audioFolders == null) {
			audioFolders = StorageUtils.getStorageVolumes();
		}
		return audioFolders;
	} // getAudioFolders()
	

	/** Reads the lines of an asset file, decrypting its last line when encrypted is set */
	@Override
	public List<String> listEntries(String fileName, boolean encrypted) {
		List<String> lines = null;
		String line;
		
		Base64Codec enc = new Base64Codec("MJmsLtinlyaomd");
		String encValue = null;
		try {
			InputStream is = context.getAssets().open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			// In encrypted mode only the last line read is kept and decrypted, and its decrypted
			// text is split on newlines. If the asset cannot be opened, the result is null and
			// errorMessage is set.
			if (!encrypted)
				lines = new ArrayList<String>();
			while((line = br.readLine()) != null) {
				if (encrypted)
					encValue = line;
				else
					lines.add(line);
			}
			is.close();
			
			if (encrypted) {
				encValue = enc.decrypt(encValue);
				lines = StringUtils.split(encValue, '\n');
			}
		}
		catch (IOException e) {
			errorMessage = "Could not open file: " + fileName;
		}
		
		return lines;
	}   // listEntries()
	
    /**
     * Replaces the access value in place with its decrypted form, so each call decrypts whatever
     * value is current at the time.
     */
    public void saveEncryptedValue(ProductBase product) {
      	Base64Codec enc = new Base64Codec("MJmsLtinlyaomd");
    	String encValue = enc.decrypt(product.getModel().getAccess().getAccessCode());
    	product.getModel().getAccess().setAccessCode(encValue); 
    }
    
    @Override
    public String loadText(String resourcePath) {
		InputStream is;
		String content = null;
		try {
			is = context.getAssets().open(resourcePath);
			
			content = readGzipText(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return content;
    }
    
    @Override
    public StringBuilder openResource(String name, boolean encrypted) {
		String line;
		StringBuilder text = null;
		
		Base64Codec enc = new Base64Codec("MJmsLtinlyaomd");
		String encValue = null;
		try {
			InputStream is = context.getAssets().open(name);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			text = new StringBuilder();
			while((line = br.readLine()) != null) {
				if (encrypted)
					encValue = line;
				else {
					text.append(line);
					text.append("\n");	    					
				}
			}
			is.close();
			
			if (encrypted) {
				encValue = enc.decrypt(encValue);
				text.append(encValue);	    	
			}
		}
		catch (IOException e) {
			errorMessage = "Could not open file: " + name;
		}
		
		return text;
	}   // openResource()    

    public void loadAboutText()
    {
    	Localization local = project.getAbout();
    	// Localized text is loaded only when localization is enabled; otherwise the existing text
    	// is left as it is.
    	if (local.isEnabled())
    	{
    		local.setText(loadContent(local.getFilename()));
    	}
    }

	public String findFileInAllFolders(String file) {
		String filePath = null;
		for (StorageInfo folder : getAudioFolders()) {
			filePath = findFileInFolder(folder.getPath(), file);
			if (filePath != null)
				break;
		}

		return filePath;
	}

	public void resolveSettingFolder() {
		Options options = project.getModel().getOptions();
		if (options.hasFile()) {
			options.setContent(loadContent(options.getFileName()));
		}
	} // resolveSettingFolder()

	/**
	 * The loader's name is set to the loaded content, which may be null.
	 */
	public String loadMessageText() {
		FileRef loader = project.getModel().getLoader();
		String fileName = loadContent(loader.getPath());
		loader.setName(fileName);
		return fileName;
	} // loadMessageText()

	/**
	 * Uses the quick top-level scan of foldersWithAudio once findFoldersWithAudio has filled it;
	 * otherwise searches every storage folder recursively.
	 */
	public String findFileAnywhere(String file) {
		String filePath;
		if (foldersWithAudio != null) {
			Log.i("Audio", "Looking in all audio folders");
			filePath = findFileInFolders(file, foldersWithAudio);
		} else {
			Log.i("Audio", "Looking in all folders");
			filePath = findFileInAllFolders(file);
		}
		return filePath;
	} // findFileAnywhere()

	/**
	 * Read-only folders and folders of size 0 are never chosen. On equal sizes the first folder
	 * wins. Returns null when no folder qualifies.
	 */
	public StorageInfo getLargestAudioFolder() {
		long maxFolderSize = 0;
		StorageInfo largestFolder = null;
		for (StorageInfo folder : getAudioFolders()) {
			// must be writeable
			if (!folder.isReadOnly() && folder.getFreeSpaceKb() > maxFolderSize) {
				largestFolder = folder;
				maxFolderSize = largestFolder.getFreeSpaceKb();
			}
		}
		return largestFolder;
	}	// getLargestAudioFolder()

	/**
	 * Keeps the list most-recent-first with no duplicates; for example, [A, B, C] plus C gives [C,
	 * A, B].
	 */
	public void addUsedFolder(String newFolderPath) {
		if (usedAudioFolders.size() == 0) {
			usedAudioFolders.add(newFolderPath);
		} else {
			// insert at the top of the list
			if (!usedAudioFolders.get(0).equals(newFolderPath)) {
				usedAudioFolders.remove(newFolderPath);	// OK if not in list
				usedAudioFolders.add(0, newFolderPath);
				savedFolderCount = 0;	// the new order is written on next save
			}
		}
	} // addUsedFolder()

	
	public String getErrorMessage() {
		return errorMessage;
	}

	public List<String> getUsedFolders() {
		return usedAudioFolders;
	} // getUsedFolders()

	public void saveUsedFolders() {
		// A reorder sets the count to 0, so it is written too.
		if (usedAudioFolders.size() > savedFolderCount) {
			try
			{
				FileOutputStream outputStream;
				// MODE_PRIVATE overwrites the whole file, one path per line.
				outputStream = context.openFileOutput("audio-folders", Context.MODE_PRIVATE);
				for (String folderPath : usedAudioFolders) {
					folderPath += "\n";
					outputStream.write(folderPath.getBytes());
				}
				outputStream.close();
				savedFolderCount = usedAudioFolders.size();
				Log.i("Audio", "Saved used audio folders: " + Integer.toString(savedFolderCount));
			} catch (Exception e) {
			}		
		}
	} // saveUsedFolders()

	/**
	 * Entries are appended to the in-memory list, so loading twice duplicates them. Blank lines
	 * are skipped.
	 */
	public void loadUsedFolders() {
		String audioFoldersFile = getUsedFoldersFilePath();
		if (FileUtils.fileExists(audioFoldersFile)) {
			String line = null;
			InputStream is;
			try {
				is = new FileInputStream(audioFoldersFile);
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				while((line = br.readLine()) != null) {
					if (StringUtils.isNotEmpty(line))
						usedAudioFolders.add(line);
				}
				is.close();
			}
			catch (IOException e) {
				// this exception should never be reached since we checked to make sure the file does exist
			}
			savedFolderCount = usedAudioFolders.size();
			Log.i("Audio", "Loaded used audio folders: " + Integer.toString(savedFolderCount));
		}
	} // loadUsedFolders()

    /**
     * Runs the scan only once. A null result leaves the field null, so a later call scans again.
     */
    public void findFoldersWithAudio() {
    	if (foldersWithAudio == null) {
    		foldersWithAudio = StorageUtils.findMp3Folders();
    		if (foldersWithAudio != null)
    			Log.i("Audio", "Found folders containing audio: " + Integer.toString(foldersWithAudio.size()));
    	}
    }
} // class AudioFolderManager
