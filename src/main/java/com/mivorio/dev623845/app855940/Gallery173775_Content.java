/*
 * Shows the gallery's photos one per page in a swipeable pager, with options to toggle captions,
 * share the current photo or set it as the wallpaper. The adapter builds each page from three
 * parallel string arrays (file names, titles, captions) and keeps weak references to live pages,
 * so a caption toggle can reach them without rebuilding them. Sharing copies the asset into
 * app-private storage and hands it out through a file provider. Setting a wallpaper first checks
 * storage write permission, copies the asset into the public Pictures folder and offers a system
 * "set as" chooser, with a direct write to the wallpaper manager as fallback. The field
 * captionsVisible holds the caption state shared by all pages and is saved and restored across
 * recreation.
 */
package com.mivorio.dev623845.app855940;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery173775_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so one instance serves every instance of this activity; isAdRequired asks it whether
	 * ads apply.
	 */
	private static MivorioActivity.AdHelper checker = new MivorioActivity.AdHelper();
	PhotoPagerAdapter adapter;
	PhotoViewPager viewPager;
	int currentPosition = -1;
	private boolean scrollToIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates the wallpaper menu items, the context menu
	 * entry and setWallpaper.
	 */
	private boolean wallpaperEnabled = !CompatCheck.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Set to 2 before a request so that the dialog's request lands in the case 2 branch of
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
	/**
	 * Set to true just before a direct setStream call, so that only the wallpaper change this
	 * activity started produces the success toast; cleared after the toast or when the write
	 * fails.
	 */
	private boolean wallpaperPending = false;
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Null until onCreate assigns it, and getItem passes it to every new page, so no page should
	 * be built before onCreate reaches that assignment.
	 */
	private ThumbnailLoader thumbnailLoader = null;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps a position to the fragment last instantiated there; the references are weak so that
		 * pages the state adapter destroys can still be collected.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared and the map entry stays, so later readers get null
			// from get() and skip that page.
			WeakReference<Fragment> fragment = fragments.get(position);
			if (fragment != null) {
				fragment.clear();

			}
		}

		public int getCount() {
			// The page count is the length of the file-name array; getItem indexes the title and
			// caption arrays at the same position, so they must be at least this long.
			return getResources().getStringArray(R.array.Gallery173775_photo_files).length;
		}

		public Fragment getItem(int position) {
			final Resources resources = getResources();

			if (resources != null) {
				final String[] fileName = resources.getStringArray(R.array.Gallery173775_photo_files);
				final String[] photoTitle = resources.getStringArray(R.array.Gallery173775_photo_titles);
				final String[] photoCaption = resources.getStringArray(R.array.Gallery173775_photo_captions);

				if (fileName != null && photoTitle != null && photoCaption != null) {
					// Each new page gets the caption state that holds at the moment it is created,
					// so pages built after a toggle already match it.
					return PhotoViewerFragment.newInstance(
							"Gallery173775/gallery_855940_623845_173775/" + fileName[position], photoTitle[position],
							photoCaption[position], captionsVisible, thumbnailLoader);
				}
			}

			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already attached for this position, or calls
			// getItem when there is none, so updateFragment can call this to reach the live page
			// without creating a duplicate.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> oldFragment = fragments.get(position);
				if (oldFragment != null) {
					oldFragment.clear();
				}
				fragments
						.put(position, new WeakReference<Fragment>(photoViewerFragment));
			}

			return fragment;
		}
	}

	private final class WallpaperResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change; the flag limits the toast
			// to changes that setWallpaper started.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri copyPhotoToPictures(int viewPagerItem, boolean isWallpaperPhoto) {
		String sourcePath = getPhotoPath(viewPagerItem);
		Uri fileUri = null;
		String fileName;
		String fileExtension;

		if (sourcePath != "") {
			fileUri = Uri.parse(sourcePath);
		} else {
			return null;
		}

		if (fileUri != null) {
			fileExtension = fileUri.getLastPathSegment();
			// The extension keeps its leading dot, so "rose.png" gives ".png", which uniqueFileUri
			// appends as is.
			fileExtension = fileExtension.substring(fileExtension.lastIndexOf("."));

			if (isWallpaperPhoto) {
				if ((fileUri.getLastPathSegment() != null) && (!"".equals(fileUri.getLastPathSegment()))) {
					fileName = fileUri.getLastPathSegment();
					fileExtension = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					fileExtension = ".jpg";
				}
			} else {
				if ((fileUri.getLastPathSegment() != null) && (!"".equals(fileUri.getLastPathSegment()))) {
					fileName = fileUri.getLastPathSegment();
				} else {
					fileName = "image";
					fileExtension = ".jpg";
				}
			}

			// Create the directory if it doesn't exist.
			File saveFolder;
			// From FROYO on, the platform API gives the public Pictures folder; older devices get
			// the same path built by hand under the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Weapon Wallpapers");
			} else {
				saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
						File.separator + "Weapon Wallpapers");
			}

			if (!saveFolder.exists()) {
				// mkdirs also creates any missing parent folders.
				saveFolder.mkdirs();
			}

			String savePath = saveFolder.getAbsolutePath();
			if (savePath != null) {
				// Create a unique file name.
				String uniqueFileUri = uniqueFileUri(savePath, fileName, fileExtension);

				if (uniqueFileUri != null) {
					fileUri = Uri.parse(uniqueFileUri);
					File copyFile = null;
					if (fileUri != null) {
						copyFile = new File(fileUri.getPath());
					}

					if (copyFile != null) {
						// Copy the asset
						AssetFileDescriptor assetFile;
						try {
							// openFd works only for assets stored uncompressed in the package; an
							// IOException here goes to the catch below, which deletes the partly
							// written copy.
							assetFile = getResources().getAssets().openFd(sourcePath);

							copyAsset(assetFile, copyFile);

							// Tell the MediaScanner to refresh it's database with the new file.
							Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
							// The scan makes the media scanner index the new file, so the
							// MediaStore lookup in setWallpaper can find it.
							sendBroadcast(scanIntent);
							return fileUri;
						} catch (IOException e) {
							e.printStackTrace();
							copyFile.delete();
						}
					}
				}
			} else {
				fileUri = null;
			}
		}

		return fileUri;
	}

	private static String uniqueFileUri(String saveFolderPath, String fileName, String fileExtension) {
		String name = fileName + fileExtension;
		File file = new File(saveFolderPath, name);
		int i = 0;
		while (file.exists()) {
			name = fileName + (++i) + fileExtension;
			file = new File(saveFolderPath, name);
		}
		return "file://" + saveFolderPath + File.separator + name;
	}

	private void updateFragment(int viewPagerItem, boolean showCaption, boolean animate) {
		// Positions outside the range are ignored, so onPageScrolled can pass position + 1 while
		// on the last page.
		if (viewPagerItem >= 0 && viewPagerItem < adapter.getCount()) {
			PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager,
					viewPagerItem);

			if (photoViewerFragment != null) {
				photoViewerFragment.setCaptionVisible(showCaption, animate);
			}
		}
	}

	/**
	 * Copies the asset in 8 KB chunks and closes the input before the output. Errors are printed
	 * and then rethrown, so the caller decides how to clean up.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File copyFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {

			byte[] buffer = new byte[8192]; // Adjust if you want
			int bytesRead;
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(copyFile));

			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// In Java, an exception thrown from this finally block replaces any exception
				// already propagating from the try block.
				throw e;
			}
		}
	}

	/**
	 * Copies the asset into getFilesDir() under a name made of the current time in milliseconds
	 * plus the source extension, for example <millis>.jpg. Returns null when sharing is off, the
	 * path is empty or any step throws.
	 */
	private Intent createShareIntent(int gridIndex) {
		final Intent intent;
		if (shareEnabled) {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");
		} else {
			return null;
		}

		final String srcPath = getPhotoPath(gridIndex);

		if (srcPath != "") {
			String imageExt = srcPath.substring(srcPath.lastIndexOf("."));
			String filename = System.currentTimeMillis() + imageExt;

			final File imagePath = new File(getFilesDir(), filename);

			FileOutputStream fileOutputStream;
			int read;

			try {
				read = 0;
				byte[] bytes = new byte[1024];

				InputStream ins = getAssets().open(srcPath);
				fileOutputStream = new FileOutputStream(imagePath);
				// Reads at most 1024 bytes at a time and stops when read returns 0 or -1.
				while ((read = ins.read(bytes, 0, 1024)) > 0) {
					fileOutputStream.write(bytes, 0, read);
				}
				fileOutputStream.close();
				ins.close();

				// The authority is the package name plus ".provider", so a provider must be
				// declared with exactly that authority, or the call throws and the method returns
				// null.
				Uri imageUrl = FileProviderWrapper.getUriForFile(getApplicationContext(),
						getPackageName() + ".provider", imagePath);

				// The grant lets the receiving app read the content Uri without holding a storage
				// permission of its own.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, imageUrl);

				return intent;
			} catch (Exception e) {

			}
		}

		return null;
	}

	private Intent createShareChooser(int gridIndex) {
		if (shareEnabled) {
			final Intent intent = createShareIntent(gridIndex);

			if (intent != null) {
				// Wrapping the intent in a chooser makes the user pick a target app each time,
				// under the share_using title.
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}

		return null;
	}

	/**
	 * Returns "" for positions outside the file array, and callers test for "" before using the
	 * result.
	 */
	private String getPhotoPath(int viewPagerItem) {
		String sourcePath = "";
		final String[] photoFile = getResources().getStringArray(R.array.Gallery173775_photo_files);

		if (viewPagerItem >= 0 && viewPagerItem < photoFile.length) {
			if (photoFile[viewPagerItem] != "") {
				// Uses the same asset prefix as the adapter's getItem, relative to the assets
				// root.
				sourcePath = "Gallery173775/gallery_855940_623845_173775/" + photoFile[viewPagerItem];
			}
		}

		return sourcePath;
	}

	/**
	 * Has two routes. On GINGERBREAD and later, or when WallpaperHelper.usesChooser() is true, the
	 * photo is copied to Pictures, resolved to a MediaStore content Uri and offered through a "set
	 * as" chooser. Otherwise the asset stream is written straight to WallpaperManager.
	 */
	private void setWallpaper(int gridIndex) {
		if (!wallpaperEnabled) {
			return;
		}

		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.usesChooser()) {
			if (wallpaperEnabled) {
				String srcPath = getPhotoPath(gridIndex);

				if (srcPath != "") {
					// wallpaperEnabled is true on this path, so the copy is named wallpaper plus a
					// counter and the source extension.
					Uri copyUri = copyPhotoToPictures(gridIndex, wallpaperEnabled);

					File imageFile = new File(copyUri.getPath());
					String filePath = imageFile.getAbsolutePath();

					Uri contentUri;
					// Looks up the MediaStore row whose DATA column equals the copy's absolute
					// path.
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));

					} else if (imageFile.exists()) {
						// A broadcast is delivered asynchronously, so the scan may not have
						// indexed the file yet; the row is then inserted directly, pointing at the
						// file path.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						contentUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);

					} else {
						contentUri = null;
					}
					if (cursor != null) {
						cursor.close();
					}

					if (contentUri != null) {

						// ACTION_ATTACH_DATA asks apps that can use the image, such as a wallpaper
						// setter, to take it; the read and write grants let them open the content
						// Uri.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chosen activity start in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
							return;
						} catch (ActivityNotFoundException e) {
							// With no app able to take the image, a helper dialog is shown if one
							// exists; otherwise the asset is written straight to the wallpaper.
							if (WallpaperHelper.hasFallbackDialog()) {
								WallpaperHelper.showFallbackDialog(this);
								return;
							}
							try {
								if (srcPath != "") {
									// Set before setStream, so the receiver sees it when the
									// wallpaper change broadcast arrives and shows the success
									// toast.
									wallpaperPending = true;

									InputStream strm = getResources().getAssets().open(srcPath);
									try {
										WallpaperManager.getInstance(this).setStream(strm);
									} finally {
										strm.close();
									}
								}
							} catch (IOException ie) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException npe) {
							}
							return;
						}
					}
				}
			}
		} else {
			// On this route no copy or MediaStore entry is made, and the asset is streamed
			// directly into the wallpaper.
			String srcPath = getPhotoPath(gridIndex);
			if (srcPath != "") {
				try {
					wallpaperPending = true;

					InputStream strm = getResources().getAssets().open(srcPath);
					try {
						WallpaperManager.getInstance(this).setStream(strm);
					} finally {
						strm.close();
					}
				} catch (IOException ie) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		return;
	}

	/**
	 * Writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE. With the permission
	 * already granted, the current page is set as wallpaper at once; otherwise
	 * onRequestPermissionsResult continues with code 2.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.

				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel ends the flow without a request, so no wallpaper is set.
						if (which != DialogInterface.BUTTON_POSITIVE) {
							return;
						}

						ActivityCompat.requestPermissions(Gallery173775_Content.this,
								new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
					}
				};

				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.file_save_permission_request))
						.setPositiveButton(android.R.string.ok, click)
						.setNegativeButton(android.R.string.cancel, click)
						.create()
						.show();

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			// Permission has already been granted
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, the page leaving and the page entering (position + 1) are both on
		// screen, so both get the current caption state, without animation.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	protected final boolean isNavigationEnabled() {
		return true;
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pendingSelection = null;
		// Reapplies the current caption state to the selected page.
		updateFragment(position, captionsVisible, false);
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getIndexTitle() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery173775_activity_title);
	}

	@Override
	protected final boolean isAdRequired() {
		// Delegates to the shared checker, passing "none".
		return checker.shouldShowAds(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getActivityTheme() {
		final int theme = super.getActivityTheme();
		// Maps each unpinned detail theme to its pinned counterpart and leaves any other theme
		// unchanged.
		switch (theme) {
		case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		case R.style.DetailOverrides_UnpinnedNoImage:
			return R.style.DetailOverrides_PinnedNoImage;
		default:
			return theme;
		}
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean onContextItemSelected(MenuItem item) {
		int selectedItem = viewPager.getCurrentItem();
		// Falls back to the base class when the pager reports no current item.
		if (selectedItem == -1) {
			return super.onContextItemSelected(item);
		}

		// The group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is
		// consumed without any action.
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				requestWallpaperPermission();
			}
			break;
		case 2:
			break;
		case 3:
			if (shareEnabled) {
				Intent shareChooser = createShareChooser(selectedItem);
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeSection();

		if (savedInstanceState != null) {
			// The caption state saved by onSaveInstanceState comes back here, defaulting to true
			// when the key is missing.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		thumbnailLoader = ThumbnailLoader.getInstance(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, intentFilter);
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels, so a screen with density 2.0 gets a 32 px gap between pages.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// The index_position extra opens that page without a scroll animation; when it is missing
		// or -1, the pager stays on page 0.
		if (scrollToIndex) {
			Bundle b = getIntent().getExtras();
			int index = -1;
			if (b != null) {
				index = b.getInt("index_position", -1);
			}
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}

		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.Placement.CONTENT);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The group id, not the item id, is what onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// Share is added in code rather than in the menu resource, and it always shows as an
			// action with its icon.
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		final boolean result;

		switch (id) {
		case R.id.share:
			Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			result = true;
			break;
		case R.id.set_as_wallpaper:
			requestWallpaperPermission();
			result = true;
			break;
		case R.id.captions:
			// Toggles the shared state. The current page animates the change, other live pages
			// change without animation, and pages created later take the new state in getItem.
			captionsVisible = !captionsVisible;
			final int selectedItem = viewPager.getCurrentItem();
			updateFragment(selectedItem, captionsVisible, true);

			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment cachedFragment = null;
				// Positions may have no entry or a cleared reference, and both cases are skipped.
				WeakReference<Fragment> reference = adapter.fragments.get(i);
				if (reference != null) {
					cachedFragment = reference.get();
				}
				final PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
				if (i != selectedItem && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	protected void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission is granted, so the wallpaper flow resumes for whichever page is
				// current now.
				setWallpaper(viewPager.getCurrentItem());
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key as onCreate with the same default of true, before the base class
			// restores the rest.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
