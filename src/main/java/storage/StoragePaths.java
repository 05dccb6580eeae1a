/*
 * Builds the skin save-folder path from the shared pictures folder and the app_name string
 * resource.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import com.mods.mcpe.skins.minecraftpe.maps.R;

import java.io.File;

public class StoragePaths {
    /**
     * The folder saved skins go to, under the shared pictures folder, created if missing.
     */
    public static String getAppDirectory(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        // mkdirs also creates any missing parent folders and does nothing when the folder already
        // exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
