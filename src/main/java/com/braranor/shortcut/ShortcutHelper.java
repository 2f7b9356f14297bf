/*
 * Starts the bookmark, folder, shortcut and offline-save screens by packing title, URL, id, folder
 * and favicon data into intent extras, and runs a compose dialog for actions that need a confirmed
 * title. Favicons are compressed to PNG byte arrays before they go into extras or storage. The
 * dialog calls its ShortcutCallback's onConfirmed only for a non-empty trimmed title, and then
 * dismisses itself; the confirmed actions then save a web archive, post a top site, or fetch a
 * site icon and install a launcher shortcut. Domain extraction uses the same regex as
 * HomepageFiles, and the icon request URL comes from HomepageFiles.iconServiceUrl.
 */
package com.braranor.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.bookmarks.AddShortcutCombination;
import com.braranor.bookmarks.AddShortcutCombinationChanges;
import com.braranor.bookmarks.BookMarkActivity;
import com.braranor.bookmarks.BookmarkFolders;
import com.braranor.bookmarks.FolderActivity;
import com.braranor.bookmarks.R;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.StorageUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.homeview.view.TopSitesView;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for bookmark, folder, offline page and shortcut actions.
 */
public class ShortcutHelper {
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Launched as an implicit intent, so an activity must declare this action or startActivity
	 * throws ActivityNotFoundException.
	 */
	public static final String ACTION_EDIT_BOOKMARK = "com.braranor.sumebrowser.intent.bookmarkeditactivity";
	public static final String ACTION_COMPOSE_SHORTCUT = "com.braranor.sumebrowser.intent.composeShortcut";
	public static final String MHT_EXTENSION = ".mht";

	public static void launchAddBookmark(Context context, String title, String url, Bitmap favicon) {
		byte[] img = null;
		if (favicon != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Quality 100 is ignored for lossless PNG; a null favicon leaves img null, and that
			// null is stored in the extra.
			favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
			img = os.toByteArray();
		}
		Intent intent = new Intent(ACTION_EDIT_BOOKMARK);
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("url", url);
		b.putInt("type", 0);
		b.putByteArray("favicon", img);
		// A new bookmark is sent with id -1, folder 0 and flag false, whereas launchEditBookmark
		// sends the stored id, folder and flag true.
		b.putLong("id", -1L);
		b.putLong("folder_id", 0L);
		b.putBoolean("flag", false);
		intent.putExtras(b);
		context.startActivity(intent);

	}

	public static void launchEditBookmark(Activity context, Bookmark favorite) {
		Intent intent = new Intent(ACTION_EDIT_BOOKMARK);
		String title = favorite.getTitle();
		String url = favorite.getUrl();
		long id = favorite.getId();
		long parent = favorite.getFolderId();
		int type = favorite.getType();
		byte[] favicon = favorite.getFavicon();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("title", title);
		b.putLong("id", id);
		b.putInt("type", type);
		b.putLong("folder_id", parent);
		b.putByteArray("favicon", favicon);
		// flag true is the only extra that sets an edit apart from launchAddBookmark, which sends
		// the same keys.
		b.putBoolean("flag", true);
		intent.putExtras(b);
		context.startActivity(intent);

	}

	public static void launchAddShortcut(Context context, String url, String title, Bitmap favicon) {
		Intent i = new Intent(context, AddShortcutCombination.class);
		byte[] img = null;
		if (favicon == null) {
			img = null;
		} else {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
			img = os.toByteArray();
		}
		Bundle b = new Bundle();
		// These keys are "favicon", "url" and "title", the same literals launchAddBookmark writes.
		b.putByteArray(BookmarkConstants.EXTRA_FAVICON, img);
		b.putString(BookmarkConstants.EXTRA_URL, url);
		b.putString(BookmarkConstants.EXTRA_TITLE, title);
		i.putExtras(b);
		context.startActivity(i);
	}



	/**
	 * Opens the bookmark list.
	 */

	public static void openBookmarks(Context context) {

		Intent intent = new Intent(context, BookMarkActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Asks for a title and saves the tab's page as an offline archive.
	 */
	public static void saveWebPageOffline(Context context, final Tab currentTab, String thumbnail_temp) {
		String title = currentTab.getTitle();
		final String url = currentTab.getUrl();
		final BrowserDBService service = BrowserDBService.getInstance();
		// The archive path is built from the title confirmed in the dialog.
		final String savedPageDir = StorageUtils.getSavedPageDir() + File.separator;
		showShortcutComposeDialog(context, R.string.slidingmenu_saveoffline, title, url, new ShortcutCallback() {
			@Override
			public void onConfirmed(String title, String address) {

				// The favicon is read when the user confirms, not when the dialog was opened.
				Bitmap favicon = currentTab.getFavicon();
				byte[] img = null;
				if (favicon == null) {
					img = null;
				} else {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
					img = os.toByteArray();
				}

			// Any stored offline page with the same title blocks the save: a toast is shown and
			// neither the archive nor the database entry is written.
			int offlinesCnt = service.getSameTitleOfflineCnts(title);
				if (offlinesCnt > 0) {
					Toast.makeText(context, R.string.same_url_warning_edit_to_save_webpage, Toast.LENGTH_SHORT).show();
				} else {
					// The confirmed title, which shadows the tab's title, names the file, so a
					// title the user edited in the dialog is what gets checked and stored.
					final String thumbnail = buildMhtFilePath(savedPageDir, title);
					currentTab.saveWebArchive(thumbnail);
					// The database entry gets the tab's url, the archive path, the current time in
					// milliseconds and the PNG favicon bytes or null.
					service.addOfflinesEntity(null, title, url, thumbnail, System.currentTimeMillis(), img);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	public static String buildMhtFilePath(String dirPath, String title) {
		Random r = new Random();
		// TextUtils.isEmpty treats null like "", so a null or empty title gets a generated
		// "SavePage-" name; either name passes through sanitizeFileName before ".mht" is added.
		return dirPath + sanitizeFileName(TextUtils.isEmpty(title) ? "SavePage-" + r.toString() : title) + MHT_EXTENSION;
	}

	public static String sanitizeFileName(String input) {
		// Each of the nine characters \ / : ? * " < > | becomes "_", e.g. "a/b:c?" becomes
		// "a_b_c_"; other characters are kept, and a null input throws NullPointerException.
		return input.replace("\\", "_").replace("/", "_").replace(":", "_").replace("?", "_").replace("*", "_")
				.replace("\"", "_").replace("<", "_").replace(">", "_").replace("|", "_");
	}

	/**
	 * Opens the editor for a new bookmark folder.
	 */
	public static void openNewFolderEditor(Activity activity, long parentId, int requestCode) {

		Intent intent = new Intent(activity, FolderActivity.class);
		Bundle b = new Bundle();
		// edit false with an empty name opens the folder screen in create mode; openEditFolder
		// sends edit true along with the folder's id.
		b.putBoolean("edit", false);
		b.putString("name", "");
		b.putLong("parentId", parentId);
		intent.putExtras(b);
		activity.startActivity(intent);
	}

	public static void openEditFolder(Activity activity, String folderName, long folderId, long parentId) {
		Intent intent = new Intent(activity, FolderActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("edit", true);
		b.putString("name", folderName);
		b.putLong("id", folderId);
		b.putLong("parentId", parentId);
		intent.putExtras(b);
		activity.startActivity(intent);
	}

	public static void addSiteShortcut(final Context context, final String url, String title) {
		showShortcutComposeDialog(context, R.string.slidingmenu_addshortcut, title, url, new ShortcutCallback() {
			@Override
			public void onConfirmed(String title, String url) {
				// The address field is disabled, so the url received here is the one originally
				// passed in.
				TopSitesView.postTopSite(url, title, null);
			}

			@Override
			public void onCancelled() {
			}
		});
	}


	public static void installShortcutToDesktop(final Context context, String title, final String url) {
		showShortcutComposeDialog(context, R.string.handleset_desktop, title, url, new ShortcutCallback() {
			@Override
			public void onConfirmed(String title, String url) {
				addShortcutWithIcon(context, title, url);
			}

			@Override
			public void onCancelled() {
			}
		});
	}


	/**
	 * Shows a dialog with an editable title and a read-only address; a non-empty title is passed to the callback.
	 */
	private static void showShortcutComposeDialog(final Context context, int title, String titleStr, final String address, final ShortcutCallback callback) {
		LayoutInflater li = LayoutInflater.from(context);
		View layout = li.inflate(R.layout.slidemenu_shorcut_compose, null);
		final EditText title_edit = (EditText) layout.findViewById(R.id.url_title);
		final EditText address_edit = (EditText) layout.findViewById(R.id.address);
		TextView titleText = (TextView) layout.findViewById(R.id.titleText);
		TextView addressText = (TextView) layout.findViewById(R.id.addressText);
		LinearLayout titleWrapper = (LinearLayout) layout.findViewById(R.id.title_wrapper);
		LinearLayout addressWrapper = (LinearLayout) layout.findViewById(R.id.address_wrapper);
		address_edit.setEnabled(false);
		address_edit.setText(address);
		title_edit.setText(titleStr);
		// titleStr must not be null, or length throws; the cursor is placed at the end of the
		// prefilled title.
		title_edit.setSelection(titleStr.length());
		ThemeManager themeManager = ThemeManager.getInstance(context.getApplicationContext());
		boolean isNightMode = themeManager.isNightMode();
		// The cast requires that context be an Activity, or it throws ClassCastException.
		final UmeDialog dialog = new UmeDialog((Activity) context, isNightMode);
		dialog.setTitle(title);
		dialog.setContentView(layout);
		// Day and night mode each set the same six views, differing only in text color and border
		// drawable.
		if (!isNightMode) {
			titleText.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
			addressText.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
			title_edit.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
			address_edit.setTextColor(ContextCompat.getColor(context, R.color.black_2f2f2f));
			titleWrapper.setBackgroundResource(R.drawable.custom_border_black);
			addressWrapper.setBackgroundResource(R.drawable.custom_border_black);

		} else {
			titleText.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
			addressText.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
			title_edit.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
			address_edit.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
			titleWrapper.setBackgroundResource(R.drawable.custom_border_night);
			addressWrapper.setBackgroundResource(R.drawable.custom_border_night);
		}

		dialog.setCallback(new UmeDialog.ButtonCallback() {
			@Override
			public void doSure() {
				String title = title_edit.getText().toString().trim();
				// trim turns a title of only spaces into "", which shows an error and leaves the
				// dialog open instead of confirming.
				if (title == null || "".equals(title)) {
					Resources resource = context.getResources();
					title_edit.setError(resource.getText(R.string.dialog_title));
				} else {
					callback.onConfirmed(title, address);
					dialog.dismiss();
				}
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void addQuickSite(final String url, String title) {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !url.startsWith("file")) {
			TopSitesView.postTopSite(url, title, null);
		}
	}


	/**
	 * Loads the site's icon and installs a desktop shortcut, falling back to the default icon.
	 */
	public static void addShortcutWithIcon(final Context context, final String title, final String url) {
		String domain = null;
		String realUrl = null;

		domain = extractDomain(url);
		try {
			realUrl = domain != null ? URLEncoder.encode(domain, "utf-8") : null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ImageLoader.loadBitmap(context, HomepageFiles.iconServiceUrl() + realUrl, new ImageLoader.LoadCallback() {

			@Override
			public void onLoaded(Bitmap bitmap) {
				// A null bitmap and a failed load both fall back to the home_quick_default
				// drawable, which must be a BitmapDrawable for the cast to work.
				if (bitmap == null) {
					bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.home_quick_default)).getBitmap();
					// The same bitmap is passed for both image arguments.
					ShortcutHelper2.installShortcut(context, url, title, bitmap, bitmap);
				} else {
					ShortcutHelper2.installShortcut(context, url, title, bitmap, bitmap);
				}
			}

			@Override
			public void onFailed() {
				Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.home_quick_default)).getBitmap();
				ShortcutHelper2.installShortcut(context, url, title, bitmap, bitmap);
			}
		});
	}


	/**
	 * Same pattern and null handling as HomepageFiles.extractDomain; changing one without the
	 * other lets the two produce different domains for the same URL.
	 */
	public static String extractDomain(String tempUrl) {
		String domain = null;
		if (tempUrl != null) {
			try {
				// main domain name such as name.com or name.com.cn
				Pattern r_domain = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com\\.cn|com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
				Matcher matcher = r_domain.matcher(tempUrl);
				// If find returns false, group throws IllegalStateException, which the catch turns
				// into a null return.
				matcher.find();
				domain = matcher.group();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return domain;
	}


	public static void incrementBookmarkTableVersion(Context context) {
		// The stored value must be a Long for the cast; when it is absent the default is 1, so the
		// first call stores 2, and a stored 5 becomes 6.
		long tableVersion = (Long) PreferenceUtils.getValue(context, "bookmark_table", 1L);
		PreferenceUtils.putValue(context, "bookmark_table", Long.valueOf(tableVersion + 1L));
	}


	public static void openShortcutCombinationChanges(Activity context, String title, String url, long parent) {
		Intent in = new Intent(context, AddShortcutCombinationChanges.class);
		// The keys "title", "url" and "parent" have the same text as EXTRA_TITLE, EXTRA_URL and
		// EXTRA_PARENT, and parent is sent as a long extra.
		in.putExtra("title", title);
		in.putExtra("url", url);
		in.putExtra("parent", parent);
		context.startActivity(in);
	}
	public static void openBookmarkFolders(Activity context, long currentFolder) {
		Intent intent = new Intent(context, BookmarkFolders.class);
		// The folder id is sent as a long under "current_folder".
		intent.putExtra(BookmarkConstants.EXTRA_CURRENT_FOLDER, currentFolder);
		context.startActivity(intent);
	}
}
